/*
 * Encrypts data with triple DES in ECB mode with PKCS7 padding under a caller-supplied key,
 * building a fresh key and Cipher on each call.
 */
package sdk.level2;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DesEdeCipher {

    public final String name = "tzt3DesECB";

    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        // DESedeKeySpec needs at least 24 key bytes and throws InvalidKeyException for fewer.
        DESedeKeySpec keySpec = new DESedeKeySpec(key);
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("desede/ECB/PKCS7Padding");
        cipher.init(1, secretKey);
        return cipher.doFinal(data);
    }
}
