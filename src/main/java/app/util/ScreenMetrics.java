/*
 * Reports the display size in pixels from the Context held by a process-wide instance; each height
 * or width call queries the WindowManager afresh instead of caching.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * <p>
 * 手机屏幕参数
 */
public class ScreenMetrics {

    public static ScreenMetrics instance;
    public Context context;

    public ScreenMetrics(Context context) {
        this.context = context;
        // The constructor itself replaces the shared instance, so getInstance returns whichever
        // object was built last, and contexts passed to getInstance are ignored once one exists.
        instance = this;
    }

    /**
     * 获得屏幕参数
     */
    public static ScreenMetrics getInstance(Context context) {
        return instance != null ? instance : (instance = new ScreenMetrics(context));
    }

    /**
     * 获得屏幕的实际尺寸
     * Returns the absolute dimensions and other settings of the display.
     * Includes all system decorations (status bar, navigation bar, etc.)
     */
    @NonNull
    public DisplayMetrics getDisplayMetrics() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        } else {
            // Before API 17 getMetrics is used, which can leave out the areas taken by system
            // decorations.
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics;
    }

    /**
     * 获得屏幕高
     */
    public int getHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * 获得屏幕宽
     */
    public int getWidth() {
        return getDisplayMetrics().widthPixels;
    }

}
