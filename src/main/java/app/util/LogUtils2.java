/*
 * Thin wrappers over the framework Log: setDebug flips its global isDebug flag, and the tag
 * variants send one message formatted as tag:message, e.g. ("Net", "timeout") logs Net:timeout.
 */
package app.util;

import com.android.thinkive.framework.util.Log;

public class LogUtils2 {

    /**
     * 设置是否为调试模式
     */
    public static void setDebug(boolean debug) {
        Log.isDebug = debug;
    }

    public static void logError(String message) {
        Log.e(message);
    }

    public static void logDebug(String message) {
        Log.d(message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag + ":" + message);
    }

    public static void logErrorWithTag(String tag, String message) {
        Log.e(tag + ":" + message);
    }
}
