/*
 * Thin wrappers over android.util.Log that turn a null message into "null" through String.valueOf;
 * one error overload appends a byte array as two-digit lowercase hex.
 */
package PrineVo;

import android.util.Log;

/**
 * The app's log, written to android.util.Log.
 */
public class tztAjaxLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** msg followed by data as hex bytes, for cipher input and output. */
    public static void e(String tag, String msg, byte[] data) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        if (data != null) {
            for (byte b : data) {
                // Masking with 0xFF keeps negative bytes positive, so -1 prints as ff.
                sb.append(String.format("%02x", b & 0xFF));
            }
        }
        Log.e(tag, sb.toString());
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
