/*
 * Produces the lowercase hex MD5 of a string's bytes in the platform default charset: 32
 * characters for the 16-byte digest.
 */
package app.analytics6;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return toHex(digest);
    }

    public static String toHex(byte[] bytes) {
        String result = "";
        int bytle = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns the signed byte into 0 to 255, and single digits get a leading zero.
            // Byte -1 becomes 255 and then "ff"; byte 10 becomes "a" and then "0a".
            bytle = (bytes[i] & 0xff);
            String str = Integer.toHexString(bytle);
            if (str.length() == 1) {
                result += "0";
            }
            result += str;
        }
        return result;
    }
}
