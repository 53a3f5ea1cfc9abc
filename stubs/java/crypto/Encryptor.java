// Stand-in for the hybrid SDK's login-data cipher (vendor code that no registry serves; the SDK's
// TKLoginEvent imports it under this package): AES/ECB/PKCS5 with the configured key (its UTF-8
// bytes, zero-padded or cut to 16), the result Base64-encoded.
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {
    private byte[] key;

    public void setKey(String key) {
        this.key = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
    }

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
