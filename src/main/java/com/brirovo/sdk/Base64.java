/*
 * Converts between bytes and standard Base64 text, using '+' and '/' as the last two symbols and
 * '=' as padding. encode takes the input three bytes at a time and writes four symbols per group,
 * then pads a one- or two-byte tail. decode drops trailing padding and whitespace, gathers six
 * bits per symbol and writes three bytes for every four symbols. The class holds no state and
 * cannot be instantiated.
 */
package com.brirovo.sdk;

import java.io.UnsupportedEncodingException;

public final class Base64 {
    private static final byte[] MAP = {
            (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E',
            (byte)'F', (byte)'G', (byte)'H', (byte)'I', (byte)'J',
            (byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O',
            (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T',
            (byte)'U', (byte)'V', (byte)'W', (byte)'X', (byte)'Y',
            (byte)'Z', (byte)'a', (byte)'b', (byte)'c', (byte)'d',
            (byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i',
            (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n',
            (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s',
            (byte)'t', (byte)'u', (byte)'v', (byte)'w', (byte)'x',
            (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2',
            (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7',
            (byte)'8', (byte)'9', (byte)'+', (byte)'/'};

    private Base64() {
    }

    public static byte[] decode(byte[] in) {
        return decode(in, in.length);
    }

    public static String encode(byte[] in) {
        byte[] out = new byte[(in.length+2) * 4/3];
        // end is the largest multiple of three within the length. The loop handles the full groups
        // and the switch handles the 0, 1 or 2 leftover bytes; for 7 input bytes, end is 6 and one
        // byte is left over.
        int end = in.length - in.length % 3;
        int index = 0;
        int o = 0;
        while (index < end) {
            // Masking with 0xff stops Java's signed bytes from sign-extending before the shift.
            // For "Man" (77, 97, 110) the indices are 19, 22, 5 and 46, which gives "TWFu".
            out[o++] = MAP[(in[index  ] & 0xff) >> 2];
            out[o++] = MAP[((in[index  ] &   3) << 4) | ((in[index+1] & 0xff) >> 4)];
            out[o++] = MAP[((in[index+1] &  15) << 2) | ((in[index+2] & 0xff) >> 6)];
            out[o++] = MAP[ (in[index+2] &  63)];
            index += 3;
        }
        switch (in.length % 3) {
            case 2: {
                out[o++] = MAP[(in[index] & 0xff) >> 2];
                out[o++] = MAP[((in[index  ] &   3) << 4) | ((in[index+1] & 0xff) >> 4)];
                out[o++] = MAP[ (in[index+1] &  15) << 2];
                out[o++] = (byte)'=';
                break;
            }
            case 1: {
                out[o++] = MAP[(in[index] & 0xff) >> 2];
                out[o++] = MAP[ (in[index  ] &   3) << 4];
                out[o++] = (byte)'=';
                out[o++] = (byte)'=';
                break;
            }
        }
        try {
            return new String(out, 0, o, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static byte[] decode(byte[] in, int length) {
        // This is an upper bound of three bytes per four characters; the copy at the end trims it.
        // An input shorter than four bytes returns an empty array without being inspected.
        byte[] out = new byte[length / 4 * 3];
        if (out.length == 0) return new byte[0];
        // Strip trailing whitespace and count the '=' padding characters.
        int pad = 0;
        // Scans backward from the end, counting '=' and skipping whitespace, so that length ends
        // at the last data symbol. Whitespace inside the text is skipped later by the main loop.
        while (length > 0) {
            byte last = in[length-1];
            if (last == '=') {
                pad++;
            } else if (last != '\n' && last != '\r' && last != ' ' && last != '\t') {
                break;
            }
            length--;
        }

        int o = 0;
        int shift = 0;
        int value = 0;
        for (int i = 0; i < length; i++) {
            byte c = in[i];
            int bits = 0;
            if ( c == '\n' || c == '\r' || c == ' ' || c == '\t' ) {
                continue;
            } else if (c >= 'A' && c <= 'Z') {
                bits = c - 'A';
            } else if (c >= 'a' && c <= 'z') {
                bits = c - 'a' + 26;
            } else if (c >= '0' && c <= '9') {
                bits = c - '0' + 52;
            } else if (c == '+')  {
                bits = 62;
            } else if (c == '/') {
                bits = 63;
            } else {
                return null;
            }

            // shift counts symbols, and every fourth symbol completes 24 bits whose three low
            // bytes are written out. Older bits move above bit 24 and the byte casts discard them.
            value = value << 6 | bits;
            if (shift % 4 == 3) {
                out[o++] = (byte)(value >> 16);
                out[o++] = (byte)(value >> 8);
                out[o++] = (byte)value;
            }
            shift++;
        }
        if (pad > 0) {
            // The partial group is shifted as if the padded symbols were zero bits, then one byte
            // is kept for '==' or two for '='. For "QQ==", value is 1040; shifting by 12 gives
            // 4259840, and bits 16 to 23 give the byte 65.
            value <<= pad * 6;
            out[o++] = (byte)(value >> 16);
            if (pad == 1) {
                out[o++] = (byte)(value >> 8);
            }
        }

        byte[] ret = new byte[o];
        System.arraycopy(out, 0, ret, 0, o);
        return ret;
    }
}
