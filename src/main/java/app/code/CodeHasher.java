package app.code;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The check code of a certificate request: the page's random value authenticated with its key.
 */
public final class CodeHasher {

    private CodeHasher() {
    }

    /** Lower-case hex of HMAC-SHA256 over random, keyed with key (both as UTF-8). */
    public static String computeCode(String random, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] code = mac.doFinal(random.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(code.length * 2);
            for (byte b : code) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
