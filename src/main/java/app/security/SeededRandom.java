/*
 * Pairs a SecureRandom with a bit length; only the generator has a getter, and the length is a
 * public field.
 */
package app.security;

import java.security.SecureRandom;

public class SeededRandom {
    public SecureRandom random = null;
    public int          bitLength;

    public SeededRandom(SecureRandom random, int bitLength) {
        this.random     = random;
        this.bitLength = bitLength;
    }

    public SecureRandom getRandom() {
        return random;
    }
}
