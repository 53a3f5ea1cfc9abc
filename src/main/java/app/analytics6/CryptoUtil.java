package app.analytics6;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import app.analytics4.AnalyticsSettings;

/**
 * Decrypts a setting that the statistics config keeps encrypted (the IP location key): Base64 of
 * DES/ECB/PKCS5, under the key that the config names keyName.
 */
public class CryptoUtil {

    public static String decrypt(String text, String keyName) throws Exception {
        String key = AnalyticsSettings.getInstance().getConfigValue(keyName);
        if (key == null) {
            throw new IllegalStateException("no key " + keyName);
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }
}
