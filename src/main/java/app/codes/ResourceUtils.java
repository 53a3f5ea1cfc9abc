/*
 * Provides unit conversions from cached display metrics and name-based resource lookups through
 * Resources.getIdentifier in the application's package. Most lookups replace their Context
 * argument with AppContext.getApplication(), so null may be passed; getResourceField, and the
 * styleable helpers built on it, use the argument as given. Color, dimension, drawable, layout and
 * view-id lookups try the skin-specific name from AjaxEngine.getResourcesNameBySkinType first and
 * fall back to the plain name. initScreen fills the metric fields, so conversions made before it
 * runs return 0.
 */
package app.codes;

import PrineVo.AjaxEngine;
import PrineVo.tztAjaxLog;

import android.content.Context;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

/**
 * 资源工具类
 */
public class ResourceUtils {

    //屏幕宽高
    public static int screenWidth, screenHeight;
    /**
     * Zero until initScreen runs.
     */
    public static float density, scaledDensity;

    public static int dpToPx(float dp) {
        // Adds 0.5 and truncates in order to round: 10 dp at density 2.75 gives 27.5 + 0.5 = 28
        // px.
        return (int) (dp * density + 0.5F);
    }

    public static int intDpToPx(int w) {
        return (int) (w * density + 0.5F);
    }

    public static int dipToPx(int w) {
        return intDpToPx(w);
    }

    public static int dip2px(int w) {
        return intDpToPx(w);
    }

    public static void initScreen() {
        DisplayMetrics dm = AppContext.getApplication().getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        // The densities do not depend on orientation and are always stored. Width and height are
        // stored only when height >= width; in landscape the previous values are kept, or they
        // stay 0 if initScreen never ran in portrait.
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        if (height >= width) {
            screenWidth = width;
            screenHeight = height;
        }
    }

    public static float pxToDp(float px) {
        // Removes dpToPx's rounding offset before dividing: 28 px at density 2.75 gives 27.5 /
        // 2.75 = 10 dp.
        return (px - 0.5F) / density;
    }

    public static int spToPx(float sp) {
        float v = sp * scaledDensity;
        // 16 sp at scaledDensity 3 gives 48 px.
        return (int) (v + 0.5f);
    }

    public static int getAnimId(Context ctx, String id) {
        // The passed context is ignored.
        ctx = AppContext.getApplication();
        return ctx.getResources().getIdentifier(id, "anim", ctx.getPackageName());
    }

    public static int getAttrId(Context ctx, String id) {
        ctx = AppContext.getApplication();
        return ctx.getResources().getIdentifier(id, "attr", ctx.getPackageName());
    }

    public static int getColor4(Context ctx, String id) {
        return getColorWithSuffix(ctx, id, -1);
    }

    public static int getColor(Context ctx, String id) {
        return getColor4(ctx, id);
    }

    public static int getColorWithSuffix(Context ctx, String id, int suffix) {
        int resId;
        ctx = AppContext.getApplication();
        // Suffix -1 uses the skin-specific name with a fallback to the plain name; suffix 1 looks
        // up name + "_1"; any other suffix looks up the plain name with no skin lookup.
        if (suffix == -1) {
            resId = ctx.getResources().getIdentifier(AjaxEngine.getResourcesNameBySkinType(id), "color", ctx.getPackageName());
            if (resId <= 0) {
                resId = ctx.getResources().getIdentifier(id, "color", ctx.getPackageName());
            }
        } else {
            resId = ctx.getResources().getIdentifier(id + (suffix == 1 ? "_1" : ""), "color", ctx.getPackageName());
        }

        // Resources.getColor throws NotFoundException when no name resolved and resId is 0.
        return ctx.getResources().getColor(resId);
    }

    public static boolean isDensityChanged() {
        DisplayMetrics dm = AppContext.getApplication().getResources().getDisplayMetrics();
        // Compares exactly against the cached value, so it reports true before initScreen has run.
        if (density != dm.density) {
            return true;
        }
        return false;
    }

    public static int getDimenId(Context ctx, String id) {
        ctx = AppContext.getApplication();
        // Returns 0, the not-found value of getIdentifier, when neither the skin-specific name nor
        // the plain name exists.
        int resId = ctx.getResources().getIdentifier(AjaxEngine.getResourcesNameBySkinType(id), "dimen", ctx.getPackageName());
        if (resId <= 0) {
            resId = ctx.getResources().getIdentifier(id, "dimen", ctx.getPackageName());
        }
        return resId;
    }

    public static int getDimenPixelSize(Context ctx, String id) {
        ctx = AppContext.getApplication();
        int resId = getDimenId(ctx, id);
        // A missing dimension yields 0 instead of an exception.
        if (resId > 0) {
            return ctx.getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }

    public static int getDrawableId(Context ctx, String id) {
        return getDrawableIdWithSuffix(ctx, id, -1);
    }

    public static int getDrawableIdWithSuffix(Context ctx, String id, int suffix) {
        int drawableId;
        ctx = AppContext.getApplication();
        if (suffix == -1) {
            drawableId = ctx.getResources().getIdentifier(AjaxEngine.getResourcesNameBySkinType(id), "drawable", ctx.getPackageName());

            if (drawableId <= 0) {
                drawableId = ctx.getResources().getIdentifier(id, "drawable", ctx.getPackageName());
            }
        } else {
            drawableId = ctx.getResources().getIdentifier(id + (suffix == 1 ? "_1" : ""), "drawable", ctx.getPackageName());
        }
        return drawableId;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getLayoutId(Context ctx, String id) {
        ctx = AppContext.getApplication();
        int resId = ctx.getResources().getIdentifier(AjaxEngine.getResourcesNameBySkinType(id), "layout", ctx.getPackageName());
        if (resId <= 0) {
            resId = ctx.getResources().getIdentifier(id, "layout", ctx.getPackageName());
        }

        return resId;
    }

    public static Object getResourceField(Context ctx, String name, String rStr) {
        Object obj = null;
        // ctx is used directly and outside the try, so a null context throws NullPointerException
        // to the caller.
        String pkgName = ctx.getPackageName();
        String className = ".R";
        className = pkgName + className;

        try {
            // Finds the nested class of <package>.R whose simple name equals rStr, such as
            // "styleable", then the public field called name, and returns its static value. A
            // missing class or field, or any reflection failure, yields null.
            Class<?> rClass = Class.forName(className);
            Class<?>[] rClasses = rClass.getClasses();
            Class<?> aClass;
            Field[] fields;
            int class2len = rClasses.length;
            for (int i = 0; i < class2len; i++) {
                aClass = rClasses[i];
                if (aClass.getSimpleName().equals(rStr)) {
                    fields = aClass.getFields();
                    for (Field filed : fields) {
                        String fieldName = filed.getName();
                        if (fieldName.equals(name)) {
                            tztAjaxLog.i("", fieldName);
                            obj = filed.get(null);
                            break;
                        }
                    }
                    // Stops after the first nested class with that name, whether or not the field
                    // was found.
                    break;
                }
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        return obj;
    }

    public static String getStringValue(Context ctx, String id) {
        ctx = AppContext.getApplication();
        int resId = ctx.getResources().getIdentifier(id, "string", ctx.getPackageName());
        // Returns null when no string has that name.
        if (resId > 0) {
            return ctx.getResources().getString(resId);
        }
        return null;
    }

    public static String getString(Context ctx, String id) {
        return getStringValue(ctx, id);
    }

    public static int getStringId(Context ctx, String id) {
        ctx = AppContext.getApplication();
        return ctx.getResources().getIdentifier(id, "string", ctx.getPackageName());
    }

    public static int getStyleId(Context ctx, String id) {
        ctx = AppContext.getApplication();
        return ctx.getResources().getIdentifier(id, "style", ctx.getPackageName());
    }

    public static int[] getStyleableArray(Context ctx, String name) {
        Object data = getResourceField(ctx, name, "styleable");
        // A null result passes through the cast as null; a field that is not an int array throws
        // ClassCastException.
        return (int[]) data;
    }

    public static int getStyleableInt(Context ctx, String name) {
        Object obj = getResourceField(ctx, name, "styleable");

        // Unboxing throws NullPointerException when the field was not found.
        return ((Integer) obj).intValue();
    }

    public static int getViewId(Context ctx, String id) {
        ctx = AppContext.getApplication();
        int resId = ctx.getResources().getIdentifier(AjaxEngine.getResourcesNameBySkinType(id), "id", ctx.getPackageName());
        if (resId <= 0) {
            resId = ctx.getResources().getIdentifier(id, "id", ctx.getPackageName());
        }

        return resId;
    }

    /**
     * These overloads pass a null context, which the delegated lookups replace with the
     * application.
     */
    public static int getViewId(String id) {
        return getViewId(null, id);
    }

    public static int getLayoutId(String id) {
        return getLayoutId(null, id);
    }

    public static int getDrawableId(String id) {
        return getDrawableId(null, id);
    }

    /**
     * Performs the same skinned lookup as getViewId.
     */
    public static int getId(Context ctx, String id) {
        return getViewId(ctx, id);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }
}
