package com.brirovo.sdk.util;

import android.content.Context;
import android.widget.Toast;

import java.util.Locale;

/**
 * Small helpers of the account SDK's screens.
 */
public final class BaseMethod {

    private BaseMethod() {
    }

    /** Seconds as "mm:ss", or "hh:mm:ss" from one hour on. */
    public static String getTimeShowString(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
