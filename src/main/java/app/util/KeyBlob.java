package app.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Device quirks: the phone maker's system (for the status-bar icon colour), the Android 8.0
 * crash of translucent or floating activities that ask for a fixed orientation, and the device's
 * code (mdcode).
 */
public final class KeyBlob {

    private static final KeyBlob instance = new KeyBlob();

    private KeyBlob() {
    }

    public static KeyBlob getInstance() {
        return instance;
    }

    /** The device's code sent with the probe requests: the MD5 of the system's Android id. */
    public String getMdCode() {
        String id = android.provider.Settings.Secure.getString(
                app.codes.AppContext.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return app.analytics6.Md5Utils.md5(id == null ? "" : id);
    }

    /** "sys_miui", "sys_flyme" or "sys_other". */
    public static String getRomType() {
        if (!systemProperty("ro.miui.ui.version.name").isEmpty()) {
            return "sys_miui";
        }
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        if (display.toLowerCase().contains("flyme")) {
            return "sys_flyme";
        }
        return "sys_other";
    }

    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** True when the activity's window is translucent or floating (Android 8.0 refuses a fixed orientation). */
    public static boolean isFullScreenLandscape(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return a.getBoolean(0, false) || a.getBoolean(1, false);
        } finally {
            a.recycle();
        }
    }

    /** Drops the fixed orientation of the activity, so that it may start. */
    public static boolean applyFullScreenFix(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
