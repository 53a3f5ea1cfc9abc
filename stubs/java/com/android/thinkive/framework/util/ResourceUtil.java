// Stand-in for the hybrid web framework's resource lookup (outside code that no registry serves).
package com.android.thinkive.framework.util;

import android.content.Context;

public class ResourceUtil {
    /** The id of the app's resource of that type and name, 0 when there is none. */
    public static int getResourceID(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
