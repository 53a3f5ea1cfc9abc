/*
 * Supplies the compression function and padding for a hash with a 32-byte state and 64-byte
 * blocks. compress turns the state and block into eight and sixteen 32-bit words, expands the
 * block to 68 and 64 words, runs 64 rounds and XORs the registers back into the input words.
 * padMessage appends a single 1 bit, zero bits and an 8-byte bit count. Words are converted to and
 * from bytes through HexCodec plus byte reversal, and rotateLeft works on that byte form.
 */
package app.hash;

import codec.HexCodec;

public class HashFunctions {
    public static final byte[] initialVector = {115, Byte.MIN_VALUE, 22, 111, 73, 20, -78, -71, 23, 36, 66, -41, -38, -118, 6, 0, -87, 111, 48, -68, 22, 49, 56, -86, -29, -115, -18, 77, -80, -5, 14, 78};
    /**
     * Filled once by the static block; compressBlock rotates entry i left by i bits, taken mod 32,
     * in each round.
     */
    public static int[] roundConstants = new int[64];

    // One constant for rounds 0..15, another for rounds 16..63
    static {
        int i = 0;
        while (i < 16) {
            roundConstants[i] = 2043430169;
            i++;
        }
        for (int round = 16; round < 64; round++) {
            roundConstants[round] = 2055708042;
        }
    }

    public static byte[] compress(byte[] state, byte[] block) {
        return intsToBytes(compressBlock(bytesToInts(state), bytesToInts(block)));
    }

    /**
     * Expects eight state words and sixteen block words; in each round the registers shift along
     * and new values enter at a and e.
     */
    public static int[] compressBlock(int[] hState, int[] block) {
        int a = hState[0];
        int b = hState[1];
        int c = hState[2];
        int d = hState[3];
        int e = hState[4];
        int f = hState[5];
        int g = hState[6];
        int h = hState[7];
        int[][] expanded = expandMessage(block);
        int[] w = expanded[0];
        int[] wPrime = expanded[1];
        for (int i = 0; i < 64; i++) {
            // ss1 mixes a, e and the rotated round constant; ss2 reuses ss1 with a rotated by 12,
            // so the two new words share that term.
            int ss1 = rotateLeft(rotateLeft(a, 12) + e + rotateLeft(roundConstants[i], i), 7);
            int ss2 = ss1 ^ rotateLeft(a, 12);
            int a2 = d + ffFunction(a, b, c, i) + ss2 + wPrime[i];
            int b2 = h + ggFunction(e, f, g, i) + ss1 + w[i];
            d = c;
            c = rotateLeft(b, 9);
            b = a;
            a = a2;
            h = g;
            g = rotateLeft(f, 19);
            f = e;
            e = permuteP0(b2);
        }
        // XORs each final register with the matching input word to form the new state.
        int[] p = {a ^ hState[0], b ^ hState[1], c ^ hState[2], d ^ hState[3], e ^ hState[4], f ^ hState[5], g ^ hState[6], h ^ hState[7]};
        return p;
    }

    public static int ffFunction(int x, int y, int z, int round) {
        // Rounds 0 to 15 use plain XOR, and any other index, negative ones included, selects
        // majority.
        if (round < 0 || round > 15) {
            return ffMajority(x, y, z);
        }
        return ffXor(x, y, z);
    }

    public static int ffXor(int x, int y, int z) {
        return (x ^ y) ^ z;
    }

    public static int ffMajority(int x, int y, int z) {
        return ((x & z) | (x & y)) | (y & z);
    }

    public static int ggFunction(int x, int y, int z, int round) {
        if (round < 0 || round > 15) {
            return ggChoose(x, y, z);
        }
        return ggXor(x, y, z);
    }

    public static int ggXor(int x, int y, int z) {
        return (x ^ y) ^ z;
    }

    public static int ggChoose(int x, int y, int z) {
        // Takes y's bit wherever x has a 1 and z's bit wherever x has a 0.
        return (~x & z) | (y & x);
    }

    public static int permuteP0(int x) {
        rotateRight(x, 9);
        rotateRight(x, 17);
        return (x ^ rotateLeft(x, 9)) ^ rotateLeft(x, 17);
    }

    public static int permuteP1(int x) {
        return rotateLeft(x, 23) ^ (rotateLeft(x, 15) ^ x);
    }

    public static int rotateRight(int i, int bits) {
        // Java takes the shift count mod 32, so a bits value of 0 returns i unchanged.
        return (i >>> bits) | (i << (32 - bits));
    }

    public static byte[] reverseBytes(byte[] b) {
        int len = b.length;
        byte[] r = new byte[len];
        for (int i = 0; i < len; i++) {
            r[i] = b[(len - i) - 1];
        }
        return r;
    }

    public static int bytesToInt(byte[] b) {
        return HexCodec.decodeInt(reverseBytes(b));
    }

    public static byte[] intToBytes(int i) {
        return reverseBytes(HexCodec.encodeInt(i));
    }

    // Rotation done by moving whole bytes first, then the remaining bits
    public static int rotateLeft(int i, int bits) {
        // Handles whole bytes first, then the leftover bits; for example, a bits value of 12
        // rotates the byte array one place and then shifts every byte 4 bits, taking the low bits
        // from the next byte.
        int n = bits % 32;
        byte[] c = intToBytes(i);
        int n8 = n / 8;
        int nMod8 = n % 8;
        if (n8 > 0) {
            c = rotateBytes(c, n8);
        }
        if (nMod8 > 0) {
            c = shiftBytesLeft(c, nMod8);
        }
        return bytesToInt(c);
    }

    public static byte[] shiftBytesLeft(byte[] c, int n8) {
        int len = c.length;
        byte[] r = new byte[len];
        for (int i = 0; i < len; i++) {
            // The &255 masks keep both shifts unsigned, and the last byte borrows from the first,
            // which makes this a rotation; callers pass n8 from 1 to 7.
            r[i] = (byte) (((byte) ((c[i] & 255) << n8)) | ((byte) ((c[(i + 1) % len] & 255) >> (8 - n8))));
        }
        return r;
    }

    public static byte[] rotateBytes(byte[] c, int n) {
        byte[] r = new byte[c.length];
        // Rotates left by n places, so n must lie between 0 and c.length.
        System.arraycopy(c, n, r, 0, c.length - n);
        System.arraycopy(c, 0, r, c.length - n, n);
        return r;
    }

    public static byte[] intsToBytes(int[] ints) {
        byte[] b = new byte[ints.length * 4];
        for (int i = 0; i < ints.length; i++) {
            System.arraycopy(intToBytes(ints[i]), 0, b, i * 4, 4);
        }
        return b;
    }

    public static int[] bytesToInts(byte[] b) {
        // b.length must be a multiple of 4, or the last arraycopy throws
        // IndexOutOfBoundsException.
        int[] i = new int[b.length / 4];
        byte[] temp = new byte[4];
        int k = 0;
        for (int j = 0; j < b.length; j += 4) {
            System.arraycopy(b, j, temp, 0, 4);
            i[k] = bytesToInt(temp);
            k++;
        }
        return i;
    }

    public static int[][] expandMessage(int[] blockWords) {
        int[] w = new int[68];
        int[] wPrime = new int[64];
        for (int i = 0; i < blockWords.length; i++) {
            w[i] = blockWords[i];
        }
        for (int i = 16; i < 68; i++) {
            // Each new word draws on the words 16, 13, 9, 6 and 3 places back, so 16 seed words
            // are needed.
            w[i] = (permuteP1(w[i - 16] ^ w[i - 9] ^ rotateLeft(w[i - 3], 15)) ^ rotateLeft(w[i - 13], 7)) ^ w[i - 6];
        }
        for (int i = 0; i < 64; i++) {
            // wPrime reads w[i+4], which is why 68 words give 64 entries.
            wPrime[i] = w[i] ^ w[i + 4];
        }
        return new int[][]{w, wPrime};
    }

    public static byte[] padMessage(byte[] message, int previousBlocksLength) {
        // For example, a 3-byte message has 25 bits counting the marker, so k is 423 and k2 is
        // 424, giving 53 padding bytes, and 3 + 53 + 8 is one 64-byte block.
        int k = 448 - ((1 + (message.length * 8)) % 512);
        if (k < 0) {
            // For a 60-byte message, 448 - 481 is negative, so k becomes 479 and k2 480, giving 60
            // padding bytes and a total of 128 bytes.
            k = 960 - ((1 + (message.length * 8)) % 512);
        }
        int k2 = k + 1;
        byte[] padding = new byte[k2 / 8];
        // -128 has the bit pattern 10000000, which puts the single 1 bit right after the message.
        padding[0] = Byte.MIN_VALUE;
        // Counts earlier blocks at 512 bits each, and uses long arithmetic so large totals do not
        // overflow int.
        long l = (message.length * 8L) + (previousBlocksLength * 512L);
        byte[] out = new byte[message.length + padding.length + 8];
        System.arraycopy(message, 0, out, 0, message.length);
        int i = 0 + message.length;
        System.arraycopy(padding, 0, out, i, padding.length);
        byte[] b = reverseBytes(HexCodec.encodeLong(l));
        System.arraycopy(b, 0, out, i + padding.length, b.length);
        return out;
    }
}
