package app.analytics6;

import android.app.Activity;

/**
 * The page path of the anchor's pick: its activity's class name.
 */
public class ViewPathUtil {

    public static String getActivityPath(Activity activity) {
        return activity == null ? "" : activity.getClass().getName();
    }
}
