/*
 * Static wrappers over android.util.Log that write every message under the tag "debug". They are
 * silenced when the public enabled flag is false.
 */
package app.log2;

import android.util.Log;

/**
 * 调试日志，enabled 为 false 时不输出
 */

public class Logger {
    private static final String LOG_TAG = "debug";
    public static boolean enabled = true;


    /**
     * The caller's tag is prefixed in brackets with no space, so ("net", "ok") logs "[net]ok".
     */
    public static void logInfo(String tag, String msg) {
        if (enabled)
            Log.d(LOG_TAG, "[" + tag + "]" + msg);
    }

    public static void logErrorMessage(String msg) {
        if (enabled)
            Log.e(LOG_TAG, String.valueOf(msg));

    }
    public static void logError(String tag, String msg) {
        if (enabled)
            Log.e(LOG_TAG, "[" + tag + "]" + msg);
    }


    public static void logWarning(String tag, String msg) {
        if (enabled)
            Log.w(LOG_TAG, "[" + tag + "]" + msg);
    }

}
