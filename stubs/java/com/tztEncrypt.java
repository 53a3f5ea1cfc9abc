/*
 * Stand-in for the broker's payload cipher (a vendor library that no registry serves). The app and the stand-in
 * server in stubs/ share this class, so what one side encrypts the other decrypts. Its own scheme: each byte is
 * XORed with a keystream from a small linear congruential generator, one seed per use; applying a method twice
 * gives the input back, so the paired methods (c/b, encrypt/decrypt, Encrypt/Decrypt) are one operation.
 */
package com;

public final class tztEncrypt {

    private static final int PACKET_SEED = 0x2013;
    private static final int FILE_SEED = 0x7a74;
    private static final int LOCAL_SEED = 0x5348;
    private static final int WEB_SEED = 0x4a53;

    private tztEncrypt() {
    }

    private static byte[] xor(byte[] data, int seed) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        int state = seed;
        for (int i = 0; i < data.length; i++) {
            state = state * 1103515245 + 12345;
            out[i] = (byte) (data[i] ^ (state >>> 16));
        }
        return out;
    }

    /** Encrypts a request packet body. */
    public static byte[] c(byte[] data) {
        return xor(data, PACKET_SEED);
    }

    /** Decrypts an answer packet body. */
    public static byte[] b(byte[] data) {
        return xor(data, PACKET_SEED);
    }

    /** Decodes (and encodes) a file of the local web bundle or a saved list file. */
    public static byte[] a(byte[] data) {
        return xor(data, FILE_SEED);
    }

    /** Encodes and decodes the preference stores. */
    public static byte[] crypt(byte[] data) {
        return xor(data, LOCAL_SEED);
    }

    public static byte[] encrypt(byte[] data) {
        return xor(data, WEB_SEED);
    }

    public static byte[] decrypt(byte[] data) {
        return xor(data, WEB_SEED);
    }

    public static byte[] Encrypt(byte[] data) {
        return xor(data, WEB_SEED);
    }

    public static byte[] Decrypt(byte[] data) {
        return xor(data, WEB_SEED);
    }
}
