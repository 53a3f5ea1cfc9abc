// Stand-in for the hybrid web framework's screen helper (outside code that no registry serves).
package com.android.thinkive.framework.util;

import android.content.Context;

public class ScreenUtil {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
