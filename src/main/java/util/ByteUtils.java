/*
 * Static helpers that convert between byte arrays, Byte lists, ints, shorts and hex strings. Byte
 * order differs per method: intToBytes is little-endian, while intToByteList, bytesToInt,
 * decodeInt and bytesToShort are big-endian, so check each method before pairing them.
 */
package util;

import java.util.ArrayList;
import java.util.Locale;

public final class ByteUtils {
    public static final byte[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Produces two uppercase hex digits per byte, high nibble first, e.g. {0x1F, (byte) 0xA0}
     * gives "1FA0"; an empty array gives "".
     */
    public static String toHexString(final byte[] bytes) {
        int length = bytes.length;
        byte[] hexBytes = new byte[(length << 1)];
        int i = 0;
        int count = 0;

        while(count < length) {
            byte b = bytes[count];
            count++;
            int value = ((b & 0xFF)) & 0xFF;
            int next = i + 1;
            hexBytes[i] = HEX_DIGITS[value >>> 4];
            i = next + 1;
            hexBytes[next] = HEX_DIGITS[value & 0xF];
        }

        return new String(hexBytes);
    }

    public static ArrayList<Byte> intToByteList(int value, final int byteCount) {
        ArrayList<Byte> list = new ArrayList<>();
        int i = 0;
        while(i < byteCount) {
            // Writes the low byteCount bytes of value big-endian, e.g. 0x0102 with byteCount 3
            // gives [0x00, 0x01, 0x02]. Keep byteCount at most 4: Java masks int shift distances
            // to five bits, so a shift of 32 acts as 0.
            list.add(((byte)(value >> ((byteCount - i - 1) * 8))));
            ++i;
        }
        return list;
    }

    public static ArrayList<Byte> toReversedByteList(final byte[] bytes, int length) {
        int i = 0;
        ArrayList<Byte> list = new ArrayList<>();
        byte[] reversed = new byte[2];
        // Only the first two bytes are used and returned swapped, e.g. {0x12, 0x34, ...} gives
        // [0x34, 0x12]; bytes must hold at least two elements.
        while(i < 2) {
            reversed[2 - 1 - i] = bytes[i];
            ++i;
        }
        i = 0;
        while(i < 2) {
            list.add(new Byte(reversed[i]));
            ++i;
        }
        return list;
    }

    public static boolean prefixEquals(byte[] lhs, byte[] rhs, int prefixLen) {
        int len;
        if(lhs.length < rhs.length) {
            len = lhs.length;
        }
        else {
            len = rhs.length;
        }

        // Compares up to the smallest of both lengths and prefixLen. So {1,2,3} and {1,2} with
        // prefixLen 3 count as equal, and prefixLen 0 or less gives true.
        if(prefixLen < len) {
            len = prefixLen;
        }

        for(int i = 0; i < len; ++i) {
            if(lhs[i] != rhs[i]) {
                return false;
            }
        }

        return true;
    }

    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        // Little-endian: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
        for(int i = 0; i < bytes.length; ++i) {
            bytes[i] = new Integer(value & 255).byteValue();
            value >>= 8;
        }

        return bytes;
    }

    public static byte[] hexToBytes(final String hex) {
        String upperHex = hex.toUpperCase(Locale.US);
        char[] chars = upperHex.toCharArray();
        // An odd trailing digit is ignored. Characters outside 0-9 and A-F are not rejected:
        // indexOf returns -1, so "G0" becomes (byte) 0xF0.
        int length = upperHex.length() / 2;
        byte[] result = new byte[length];
        for(int i = 0; i < length; i++) {
            int index = 2 * i;
            result[i] = (byte)(("0123456789ABCDEF".indexOf(chars[index]) << 4) +
                    "0123456789ABCDEF".indexOf(chars[index + 1]));
        }
        return result;

    }

    public static byte[] toByteArray(final ArrayList<Byte> arr) {
        int count = arr.size();
        byte[] res = new byte[count];

        for (int i = 0; i < count; ++i) {
            Byte b = arr.get(i);
            // Null elements stay 0 in the result.
            if (b != null)
                res[i] = b.byteValue();
        }
        return res;
    }

    public static boolean isDigits(final String str) {
        // An empty string gives true, and Character.isDigit also accepts non-ASCII Unicode digits.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }

        return true;
    }

    // 前两个字节按大端序解析为无符号整数
    public static int bytesToInt(final byte[] values) {
        int res = 0;

        for (int i = 1; i >= 0; --i) {

            // For {0x01, (byte) 0xFF}, i=1 adds 255 and i=0 adds 1 << 8, giving 511; values needs
            // at least two elements.
            res = res + ((values[i] >= 0 ? values[i] : values[i] + 256) << ((1 - i) * 8));
        }

        return res;
    }

    /** The first count bytes as a list. */
    public static ArrayList<Byte> copyToList(byte[] bytes, int count) {
        ArrayList<Byte> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(bytes[i]);
        }
        return list;
    }

    /** The bytes as one unsigned big-endian number, e.g. {0x01, 0x03} gives 0x103. */
    public static int decodeInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // An empty array gives 0; with more than four bytes the earliest ones are shifted out
            // of the int.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static short bytesToShort(byte[] bytes) {
        int low = (bytes[1]) & 255;
        int high = (bytes[0]) & 255;
        // Big-endian and signed, e.g. {(byte) 0xFF, (byte) 0xFE} gives -2.
        return ((short)(low | high << 8));
    }

    public static ArrayList<Byte> toByteList(byte[] bytes) {
        ArrayList<Byte> list = null;
        // A null array gives null, not an empty list.
        if(bytes == null) {
            return list;
        }

        list = new ArrayList<>();
        for(int i = 0; i < bytes.length; ++i) {
            list.add(Byte.valueOf(bytes[i]));
        }

        return list;
    }
}
