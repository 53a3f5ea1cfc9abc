/*
 * Encodes bytes to standard Base64 text using the + and / alphabet with = padding, and decodes
 * such text back, through two lookup tables built once in the static block. decode drops spaces,
 * tabs, CR and LF anywhere in the input, then needs a multiple of four characters, and returns
 * null for malformed input rather than throwing. encode emits four characters per three input
 * bytes and pads a final one- or two-byte group with == or =. Both methods return null for null
 * input, and encode never inserts line breaks.
 */
package com.veltefen.sdk.utils;

public final class Base64 {

    private static final char[] ENCODE_TABLE;
    /**
     * Maps an ASCII code below 128 to its 6-bit value, or to -1 for characters outside the
     * alphabet, '=' included.
     */
    private static final byte[] DECODE_TABLE;

    static {
        int i;
        // Every slot starts at -1, so only the ranges filled below count as valid.
        DECODE_TABLE = new byte[128];
        for (i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        // Codes 65..90 ('A'..'Z') get 0..25, 97..122 ('a'..'z') get 26..51, and 48..57 ('0'..'9')
        // get 52..61; e.g. 'c' (99) becomes 99-97+26 = 28.
        for (i = 90; i >= 65; i--) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (i = 122; i >= 97; i--) {
            DECODE_TABLE[i] = (byte) (i - 97);
            DECODE_TABLE[i] = (byte) (DECODE_TABLE[i] + 26);
        }
        for (i = 57; i >= 48; i--) {
            DECODE_TABLE[i] = (byte) (i - 48);
            DECODE_TABLE[i] = (byte) (DECODE_TABLE[i] + 52);
        }

        // '+' (43) and '/' (47) take the last two values, 62 and 63.
        DECODE_TABLE[43] = (byte) 62;
        DECODE_TABLE[47] = (byte) 63;
        // ENCODE_TABLE is the inverse of DECODE_TABLE: index 0 is 'A', 26 is 'a', 52 is '0', 62 is
        // '+' and 63 is '/'.
        ENCODE_TABLE = new char[64];
        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) (i + 65);
        }
        i = 26;
        int j = 0;
        while (i <= 51) {
            ENCODE_TABLE[i] = (char) (j + 97);
            i++;
            j++;
        }
        i = 52;
        j = 0;
        while (i <= 61) {
            ENCODE_TABLE[i] = (char) (j + 48);
            i++;
            j++;
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }


    private static boolean isPadding(char padding) {
        return padding == '=';
    }

    private static boolean isValidChar(char c) {
        // The c < 128 test comes first so the lookup never runs past the table's 128 slots. '='
        // fails this check because its slot holds -1.
        return c < '\u0080' && DECODE_TABLE[c] != (byte) -1;
    }

    public static byte[] decode(String base64Encoded) {
        byte[] result = null;
        if (base64Encoded == null) {
            return null;
        }
        // toCharArray gives a fresh array, so the in-place whitespace removal below leaves the
        // input String untouched.
        char base64EncodedChar[] = base64Encoded.toCharArray();
        int base64EncodedCharLength;
        if (base64EncodedChar != null) {
            base64EncodedCharLength = 0;
            char[] source = base64EncodedChar;
            int sourceLength = source.length;
            int index = 0;
            // drop whitespace in place
            while (index < sourceLength) {
                char c = source[index];
                boolean isSpace = c == ' ' || c == '\r' || c == '\n' || c == '\t';
                if (!isSpace) {
                    // The write index never passes the read index, so kept characters shift left
                    // without overwriting unread ones; e.g. "TW E=" becomes "TWE=" with a length
                    // of 4.
                    base64EncodedChar[base64EncodedCharLength] = base64EncodedChar[index];
                    base64EncodedCharLength++;
                }
                index++;
            }
        } else {
            base64EncodedCharLength = 0;
        }
        // The length counts only kept characters: "TWE" (3) returns null, while an all-whitespace
        // string gives 0 and an empty array below.
        if (base64EncodedCharLength % 4 != 0) {
            return null;
        }
        int base64EncodedCharCount = base64EncodedCharLength / 4;
        if (base64EncodedCharCount == 0) {
            return new byte[0];
        }
        // Allocated for full 3-byte groups; a shorter copy is made later when the last group is
        // padded.
        byte[] raw = new byte[(base64EncodedCharCount * 3)];
        int offset = 0;
        int i = 0;
        int rawIndex = 0;
        // Every group but the last is decoded here and must hold four alphabet characters; '=' or
        // any other character in these groups returns null.
        while (i < base64EncodedCharCount - 1) {
            int offset2 = offset + 1;
            char c1 = base64EncodedChar[offset];
            if (!isValidChar(c1)) {
                return null;
            }
            offset = offset2 + 1;
            char c2 = base64EncodedChar[offset2];
            if (!isValidChar(c2)) {
                return null;
            }
            offset2 = offset + 1;
            char c3 = base64EncodedChar[offset];
            if (!isValidChar(c3)) {
                return null;
            }
            offset = offset2 + 1;
            char c4 = base64EncodedChar[offset2];
            if (!isValidChar(c4)) {
                return null;
            }
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            byte b4 = DECODE_TABLE[c4];
            int rawIndex2 = rawIndex + 1;
            // Packs four 6-bit values into three bytes as 6+2, 4+4 and 2+6 bits; the byte casts
            // drop bits shifted above position 7.
            raw[rawIndex] = (byte) ((b1 << 2) | (b2 >> 4));
            rawIndex = rawIndex2 + 1;
            raw[rawIndex2] = (byte) (((b2 & 15) << 4) | ((b3 >> 2) & 15));
            rawIndex2 = rawIndex + 1;
            raw[rawIndex] = (byte) ((b3 << 6) | b4);
            i++;
            rawIndex = rawIndex2;
        }
        // last quantum, may carry padding
        int offset2 = offset + 1;
        // In the last group c1 and c2 must be valid; otherwise result is still null and null is
        // returned.
        char c1 = base64EncodedChar[offset];
        if (isValidChar(c1)) {
            offset = offset2 + 1;
            char c2 = base64EncodedChar[offset2];
            if (isValidChar(c2)) {
                byte b1 = DECODE_TABLE[c1];
                byte b2 = DECODE_TABLE[c2];
                offset2 = offset + 1;
                char c3 = base64EncodedChar[offset];
                char c4 = base64EncodedChar[offset2];
                if (!isValidChar(c3) || !isValidChar(c4)) {
                    // "xx==" yields one byte, and the low four bits of b2 would be lost, so they
                    // must be zero. Example "TQ==": T=19, Q=16, 16&15 = 0, byte (19<<2)|(16>>4) =
                    // 77.
                    if (isPadding(c3) && isPadding(c4)) {
                        if ((b2 & 15) != 0) {
                            return null;
                        }
                        // After the loop rawIndex equals i*3, so the extra byte lands right after
                        // the copied full groups.
                        byte[] tmp = new byte[((i * 3) + 1)];
                        System.arraycopy(raw, 0, tmp, 0, i * 3);
                        tmp[rawIndex] = (byte) ((b1 << 2) | (b2 >> 4));
                        return tmp;
                    } else if (!isPadding(c3) && isPadding(c4)) {
                        byte b3 = DECODE_TABLE[c3];
                        if ((b3 & 3) != 0) {
                            return null;
                        }
                        byte[] tmp2 = new byte[((i * 3) + 2)];
                        System.arraycopy(raw, 0, tmp2, 0, i * 3);
                        tmp2[rawIndex] = (byte) ((b1 << 2) | (b2 >> 4));
                        tmp2[rawIndex + 1] = (byte) (((b3 >> 2) & 15) | ((b2 & 15) << 4));
                        result = tmp2;
                    }
                } else {
                    // Four valid characters: the last group fills the final three bytes, and the
                    // full-sized array is returned.
                    byte b3 = DECODE_TABLE[c3];
                    byte b4 = DECODE_TABLE[c4];
                    raw[rawIndex] = (byte) ((b1 << 2) | (b2 >> 4));
                    raw[rawIndex + 1] = (byte) (((b2 & 15) << 4) | ((b3 >> 2) & 15));
                    raw[rawIndex + 2] = (byte) (b4 | (b3 << 6));
                    return raw;
                }
            }
        }
        // Holds the two-byte array from the "xxx=" case, or null for any other pattern in the last
        // group, such as '=' before a non-padding character.
        return result;
    }

    public static String encode(byte[] raw) {
        if (raw == null) {
            return null;
        }
        // The bit count sets the layout: bits/24 full groups, with rem being 0, 8 or 16 for a
        // length of 0, 1 or 2 modulo 3. Output has four characters per started group, e.g. 4 bytes
        // give 32 bits, 2 groups and 8 characters.
        int bits = raw.length << 3;
        if (bits == 0) {
            return "";
        }
        int offset = 0;
        int encodedIndex = 0;
        int rem = bits % 24;
        int base64EncodedCharCount = bits / 24;
        if (rem != 0) {
            base64EncodedCharCount++;
        }
        char[] base64EncodedChar = new char[(base64EncodedCharCount << 2)];
        for (int i = 0; i < bits / 24; i++) {
            int offset2 = offset + 1;
            byte b1 = raw[offset];
            offset = offset2 + 1;
            byte b2 = raw[offset2];
            offset2 = offset + 1;
            byte b3 = raw[offset];
            byte b4 = (byte) (b2 & 15);
            byte b5 = (byte) (b1 & 3);
            // Bytes are signed, so >> copies the sign bit. XOR with 192 clears the two copied bits
            // in the low byte, and the cast drops the rest. Example 0x80 (-128): -128>>2 = -32,
            // and ^192 leaves a low byte of 0x20 = 32, the unsigned result.
            int byte1 = b1 >> 2;
            if ((b1 & Byte.MIN_VALUE) != 0) {
                byte1 ^= 192;
            }
            byte1 = (byte) byte1;
            // Same sign fix for the top four bits of b2, using 240. byte2 stays an int here, and
            // the byte cast on index2 trims its higher bits.
            int byte2 = b2 >> 4;
            if ((b2 & Byte.MIN_VALUE) != 0) {
                byte2 ^= 240;
            }
            // >> binds tighter than ^, so this is (b3>>6)^252, which leaves the top two bits of b3
            // as 0..3 after the cast.
            int byte3 = (b3 & Byte.MIN_VALUE) == 0 ? b3 >> 6 : b3 >> 6 ^ 252;
            byte3 = (byte) byte3;
            int encodedIndex2 = encodedIndex + 1;
            byte index1 = (byte) byte1;
            base64EncodedChar[encodedIndex] = ENCODE_TABLE[index1];
            // Example "Man" (77, 97, 110): indices 19, (1<<4)|6 = 22, (1<<2)|1 = 5 and 110&63 = 46
            // give "TWFu".
            byte index2 = (byte) ((b5 << 4) | byte2);
            encodedIndex = encodedIndex2 + 1;
            base64EncodedChar[encodedIndex2] = ENCODE_TABLE[index2];
            int index3 = (b4 << 2) | byte3;
            // encodedIndex2 is reused here to hold the third table index, not an output position.
            encodedIndex2 = (byte) index3;
            byte index4 = (byte) (b3 & 63);
            offset = offset2;
            base64EncodedChar[encodedIndex] = ENCODE_TABLE[encodedIndex2];
            encodedIndex += 1;
            encodedIndex2 = encodedIndex + 1;
            base64EncodedChar[encodedIndex] = ENCODE_TABLE[index4];
            encodedIndex = encodedIndex2;
        }
        // One byte left: two characters come from its 8 bits, the second padded with four zero
        // bits, then "=="; e.g. 77 gives indices 19 and 16, "TQ==".
        if (rem == 8) {
            byte b1 = raw[offset];
            byte b2 = (byte) 0;
            byte b5 = (byte) (b1 & 3);
            int byte1 = b1 >> 2;
            if ((b1 & Byte.MIN_VALUE) != 0) {
                byte1 ^= 192;
            }
            byte1 = (byte) byte1;
            int encodedIndex2 = encodedIndex + 1;
            byte index1 = (byte) byte1;
            base64EncodedChar[encodedIndex] = ENCODE_TABLE[index1];
            byte index2 = (byte) ((b5 << 4) | b2);
            encodedIndex = encodedIndex2 + 1;
            base64EncodedChar[encodedIndex2] = ENCODE_TABLE[index2];
            encodedIndex2 = encodedIndex + 1;
            base64EncodedChar[encodedIndex] = '=';
            base64EncodedChar[encodedIndex2] = '=';
        } else if (rem == 16) {
            int offset2 = offset + 1;
            byte b1 = raw[offset];
            byte b2 = raw[offset2];
            byte b4 = (byte) (b2 & 15);
            byte b5 = (byte) (b1 & 3);
            int byte1 = b1 >> 2;
            if ((b1 & Byte.MIN_VALUE) != 0) {
                byte1 ^= 192;
            }
            byte1 = (byte) byte1;
            int byte2 = b2 >> 4;
            if ((b2 & Byte.MIN_VALUE) != 0) {
                byte2 ^= 240;
            }
            int encodedIndex2 = encodedIndex + 1;
            byte index1 = (byte) byte1;
            base64EncodedChar[encodedIndex] = ENCODE_TABLE[index1];
            byte index2 = (byte) (byte2 | (b5 << 4));
            encodedIndex = encodedIndex2 + 1;
            base64EncodedChar[encodedIndex2] = ENCODE_TABLE[index2];
            int index3 = b4 << 2;
            index2 = (byte) index3;
            encodedIndex2 = encodedIndex + 1;
            base64EncodedChar[encodedIndex] = ENCODE_TABLE[index2];
            base64EncodedChar[encodedIndex2] = '=';
        }
        return new String(base64EncodedChar);
    }
}
