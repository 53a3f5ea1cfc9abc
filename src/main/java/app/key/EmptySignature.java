/*
 * Supplies a key that adds nothing to a digest, exposed through one shared static instance.
 */
package app.key;

import java.security.MessageDigest;

import image.options.Key2;

public final class EmptySignature implements Key2 {

    public static final EmptySignature INSTANCE = new EmptySignature();

    public static EmptySignature getInstance()
    {
        return INSTANCE;
    }

    /**
     * Leaves the digest untouched, so this key changes no hash computed with it.
     */
    @Override
    public void updateDigest(MessageDigest messageDigest){
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
