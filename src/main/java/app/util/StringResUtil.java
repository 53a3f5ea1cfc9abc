/*
 * Looks up a string resource by its name through ResourceUtil and returns its text for the given
 * context.
 */
package app.util;

import android.content.Context;

import com.android.thinkive.framework.util.ResourceUtil;

public class StringResUtil extends ResourceUtil {

    public static String getStringResource(Context context, String name) {
        return context.getResources().getString(
                ResourceUtil.getResourceID(context, "string", name));
    }
}
