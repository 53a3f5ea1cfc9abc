// Stand-in for the certificate SDK's entry point (vendor SDK, no registry serves it): the last result code, set by
// the certificate and signing classes, and the settings it was started with.
package cn.com.brivotia.mobile.android;

import android.content.Context;

public class IMSSdk {
    public static int resultCode;
    public static Context context;

    public static void init(Context ctx, String appId, String appKey, String server) {
        context = ctx.getApplicationContext();
    }
}
