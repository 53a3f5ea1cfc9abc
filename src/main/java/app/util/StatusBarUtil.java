/*
 * Adjusts the status bar across Android versions and vendor ROMs: its color, its translucency,
 * whether content fits under it, and whether its icons are dark. setLightStatusBar picks a
 * strategy by API level and by the ROM type from KeyBlob. It dispatches through
 * setLightStatusBarByType to the standard API 23 flag or to reflective vendor hooks, which report
 * false instead of throwing when unsupported. setStatusBarColor2 colors the bar directly on API
 * 21+, or falls back to a translucent bar with a tint manager on API 19 and 20.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.thinkive.framework.compatible.SystemBarTintManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name; returns 0 if the id is
        // missing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 设置状态栏黑色字体
     * android6.0 ,直接调用系统api接口
     *
     * @return boolean 成功执行返回true
     */
    public static boolean setLightStatusBarM(Activity activity, boolean dark) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            if (decor != null) {
                // The flag is toggled within the current visibility bits, so other flags already
                // set on the decor view survive.
                int ui = decor.getSystemUiVisibility();
                if (dark) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                // Only writes when the bits change, but still returns true when they were already
                // as requested.
                if (decor.getSystemUiVisibility() != ui) {
                    decor.setSystemUiVisibility(ui);
                }
                result = true;
            }

        }
        return result;
    }

    /**
     * 设置魅族手机 黑色字体图标调用
     *
     * @return boolean 成功执行返回true
     */
    public static boolean setLightStatusBarMeizu(Activity activity, boolean dark) {
        boolean result = false;
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields are vendor-specific and absent from stock Android. There
            // getDeclaredField throws, the exception is caught, and false is returned.
            Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            field.setAccessible(true);
            darkFlag.setAccessible(true);
            // The flag is a static field, so null is passed as the instance; the dark bit is then
            // set in or cleared from meizuFlags.
            int bit = field.getInt(null);
            int value = darkFlag.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            darkFlag.setInt(lp, value);
            window.setAttributes(lp);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 小米手机 黑色字体图标调用
     *
     * @param dark 是否设置为状态栏字体及图标为黑色
     * @return boolean 成功执行返回true
     */
    public static boolean setLightStatusBarMiui(Activity activity, boolean dark) {
        boolean result = false;
        try {
            Window window = activity.getWindow();
            Class<? extends Window> clazz = activity.getWindow().getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // getInt on a static field ignores the object argument.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getDeclaredMethod("setExtraFlags", int.class, int.class);
            extraFlagField.setAccessible(true);
            //setExtraFlags 第一个int是要设置的值,第二个int是标志位
            if (dark) {
                // setExtraFlags takes a value and a mask: passing the flag as both sets the bit,
                // and passing 0 with the flag as mask clears it.
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Expects the content view's first child to be a ViewGroup; a plain View there causes a
     * ClassCastException. Does nothing before API 19 or when the content has no children.
     */
    public static void setContentFitsSystemWindows(Activity activity, boolean flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup contentFrameLayout = (ViewGroup) activity.findViewById(android.R.id.content);
            if (contentFrameLayout.getChildCount() > 0) {
                ViewGroup parentView = (ViewGroup) contentFrameLayout.getChildAt(0);
                if (parentView != null) {
                    parentView.setFitsSystemWindows(flag);
                }
            }
        }
    }

    /**
     * 状态栏兼容设置，api 19 之后才支持修改
     *
     * @param color
     */
    public static void setStatusBarColor2(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and 20 the bar cannot be colored directly, so it is made translucent and
            // SystemBarTintManager is given the color. Below API 19 nothing changes.
            setTranslucentStatusBar(activity);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);

        }
    }


    /**
     * 设置状态栏字体图标为深色
     *
     * @param dark true :黑色图标文字 false：白色图标文字
     * @return 找到适用的设置方式时返回 true
     */
    public static boolean setLightStatusBar(Activity activity, boolean dark) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android官方
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // android 6.0以上version code 23
                setLightStatusBarByType(activity, 3, dark);
            } else {
                // Below API 23, only the two ROM types matched against KeyBlob.getRomType are
                // handled; any other ROM returns false without changing anything.
                if ("sys_miui".equals(KeyBlob.getRomType())) {
                    setLightStatusBarByType(activity, 0, dark);
                } else if ("sys_flyme".equals(KeyBlob.getRomType())) {
                    setLightStatusBarByType(activity, 1, dark);
                } else {
                    return false;
                }
            }
            result = true;
        }
        return result;
    }

    public static boolean setLightStatusBarByType(Activity activity, int type, boolean dark) {
        boolean isSuccess;
        // 0 selects setLightStatusBarMiui and 1 selects setLightStatusBarMeizu. Any other value,
        // including the 3 passed by setLightStatusBar, uses the API 23 flag.
        switch (type) {
            case 0:
                isSuccess = setLightStatusBarMiui(activity, dark);
                break;
            case 1:
                isSuccess = setLightStatusBarMeizu(activity, dark);
                break;
            default:
                isSuccess = setLightStatusBarM(activity, dark);
                break;
        }
        return isSuccess;
    }


    /**
     * 状态栏兼容设置，api 19 之后才支持修改
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // Replaces all existing system UI visibility flags, including the light-status-bar
            // flag, so call setLightStatusBarM after this, not before.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//把状态栏设为透明
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置半透明状态栏
            Window window = activity.getWindow();
            WindowManager.LayoutParams localLayoutParams = window
                    .getAttributes();
            // ORs the flag into the existing window flags so the other flags are kept.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            window.setAttributes(localLayoutParams);
        }
    }
}
