package app.encode;

import android.util.Base64;

/**
 * Base64 text of binary data, in lines of 76 characters.
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
