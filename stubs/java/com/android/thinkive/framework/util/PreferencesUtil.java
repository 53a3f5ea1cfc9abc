// Stand-in for the hybrid web framework's preferences helper (outside code that no registry
// serves).
package com.android.thinkive.framework.util;

import android.content.Context;

public class PreferencesUtil {
    private static final String FILE = "tk_framework_preferences";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
