package app.log;

import android.util.Log;

/**
 * Log of the analytics and location code under the tag "Logger"; only errors are written while
 * debug is false.
 */
public class Logger {

    private static final String TAG = "Logger";

    /** Set from the analytics settings. */
    public static boolean debug;

    public static void debug(String msg) {
        if (debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        if (debug) Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void success(String msg) {
        info(msg);
    }

    public static void json(String json) {
        info(json);
    }

    public static void format(String format, Object... args) {
        if (debug) info(String.format(format, args));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        error(msg);
    }
}
