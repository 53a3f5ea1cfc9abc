/*
 * Reads this app's own package name and its channel meta-data through PackageManager, turning
 * lookup failures into empty strings.
 */
package app.analytics6;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {
    public static PackageInfo getPackageInfo(Context context) {
        String appPkgName = context.getPackageName();
        try {
            return context.getPackageManager().getPackageInfo(appPkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null when the package manager cannot resolve the app's own name;
            // getPackageName maps that to "".
            return null;
        }
    }

    /**
     * Takes the name from PackageInfo, and returns "" for a null context or a failed lookup.
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return "";
        }
        return packageInfo.packageName;
    }

    public static String getChannelName(Context context) {
        String channel = "";
        try {
            // GET_META_DATA is passed because the metaData bundle is only filled when it is
            // requested.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(getPackageName(context),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                channel = appInfo.metaData.getString("JALVIREX_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing entry, a missing bundle or a failed lookup all give "" rather than null.
        return TextUtils.isEmpty(channel) || (channel == null) ? "" : channel;
    }
}
