// Stand-in for the account-opening SDK's resource helper (vendor SDK, no registry serves it): resources by name
// and dimensions as written in the XML.
package com.zalderel.common.utils;

import android.content.Context;
import android.util.TypedValue;

public class ResourceUtil {
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static String getStringByResName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static int getDimenPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    /** The dimension's number in the unit the XML gives it (18sp -> 18). */
    public static float getXmlDef(Context context, int resId) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(resId, value, true);
        return TypedValue.complexToFloat(value.data);
    }
}
