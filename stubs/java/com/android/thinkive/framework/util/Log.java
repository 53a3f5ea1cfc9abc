// Stand-in for the hybrid web framework's logger (outside code that no registry serves): debug
// and info lines only while isDebug is set (TKModuleSDK.setLogEnabled).
package com.android.thinkive.framework.util;

public class Log {
    private static final String TAG = "TKFramework";
    public static boolean isDebug;

    public static void d(String msg) {
        if (isDebug) {
            android.util.Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            android.util.Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        android.util.Log.e(TAG, String.valueOf(msg), t);
    }
}
