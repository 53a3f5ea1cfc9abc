package app.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamEncoder {

    /**
     * Reads in 100-byte chunks until read returns 0 or -1, then encodes as a single line; the
     * stream is closed on every path, and a read failure reaches the caller.
     */
    public static String encodeStreamToBase64(InputStream inputStream) throws IOException {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int len;
            byte[] buffer = new byte[100];
            while ((len = inputStream.read(buffer, 0, 100)) > 0) {
                out.write(buffer, 0, len);
            }
            bytes = out.toByteArray();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
