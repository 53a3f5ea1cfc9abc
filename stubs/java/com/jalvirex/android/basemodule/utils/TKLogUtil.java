// Stand-in for the hybrid SDK base module's logger (vendor library code that no registry serves).
package com.jalvirex.android.basemodule.utils;

public class TKLogUtil {
    public static void d(String msg) {
        android.util.Log.d("TKLog", msg);
    }
}
