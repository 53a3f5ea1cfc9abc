/*
 * Writes info and error lines to Android's log; String.valueOf turns a null message into the text
 * "null".
 */
package com.brirovo.sdk;

import android.util.Log;

/**
 * Log lines of the account-opening SDK.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
