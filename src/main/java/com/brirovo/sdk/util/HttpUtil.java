/*
 * Each call starts a new thread that posts the JSON text as a UTF-8 body, reads the answer and
 * passes its status and body to the callback. Failures are logged and reported as code -1.
 */
package com.brirovo.sdk.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts JSON to a server on a background thread.
 */
public final class HttpUtil {

    /** Gets the status code and the body of the answer; the code is -1 when the post failed. */
    public interface Callback {
        /**
         * Called on the background thread that made the request, not on the main thread, so a
         * caller that touches views must switch threads itself.
         */
        void onResult(int code, String body);
    }

    private HttpUtil() {
    }

    /**
     * Each call starts its own thread; there is no queue or limit, so parallel calls run at the
     * same time.
     */
    public static void PostData(final String url, final String json, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These stay -1 and null when an exception comes before the response code is read;
                // if reading the body fails, the real code is kept with a null body.
                int code = -1;
                String body = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    // Connecting and each read may take up to 10 seconds before failing.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                    code = conn.getResponseCode();
                    // Codes of 400 and above take the body from the error stream; a null stream
                    // leaves the body as "".
                    try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        byte[] b = new byte[4096];
                        for (int n; in != null && (n = in.read(b)) > 0; ) {
                            buf.write(b, 0, n);
                        }
                        body = buf.toString("UTF-8");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e("HttpUtil", "post to " + url + " failed: " + e);
                }
                // The callback runs on success and on failure alike, unless it is null.
                if (callback != null) {
                    callback.onResult(code, body);
                }
            }
        }).start();
    }
}
