// Stand-in for the video-witness (TChat) SDK's build information that its native engine is initialised with.
package sdkinfo;

import android.os.Build;

public final class SdkInfo {
    private SdkInfo() {
    }

    public static String getVersion() {
        return "stand-in";
    }

    /** The device as the system names it. */
    public static String getDeviceId() {
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

    /** No vendor app id is issued to this build. */
    public static String getAppId() {
        return "";
    }
}
