/*
 * Encrypts and decrypts byte arrays with AES in ECB mode and PKCS7 padding. It passes a Bouncy
 * Castle provider object straight to Cipher.getInstance, so the provider never has to be
 * registered. Each call wraps the raw key bytes in a key spec and builds a fresh Cipher, so calls
 * share no cipher state.
 */
package app.analytics6;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AesUtils {

    public static final Provider provider = new BouncyCastleProvider();
    /**
     * Both encrypt and decrypt read this on every call, so reassigning this public field changes
     * both at once.
     */
    public static String transformation = "AES/ECB/PKCS7Padding";

    /**
     * The byte count must be a valid AES key length (16, 24 or 32); any other length fails later
     * in cipher.init with InvalidKeyException.
     */
    public static Key makeKey(final byte[] keyBytes) {
        return new SecretKeySpec(keyBytes, "AES");
    }

    public static byte[] encrypt(final byte[] data, final byte[] keyBytes) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key = makeKey(keyBytes);
        Cipher cipher = Cipher.getInstance(transformation, provider);
        // PKCS7 always appends padding, so the output is the input rounded up to the next multiple
        // of 16 bytes: 20 bytes become 32, and 16 bytes also become 32.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(final byte[] data, final byte[] keyBytes) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key = makeKey(keyBytes);
        Cipher cipher = Cipher.getInstance(transformation, provider);
        // Input whose length is not a multiple of 16 throws IllegalBlockSizeException, and a wrong
        // key usually surfaces as BadPaddingException when the padding is stripped.
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
