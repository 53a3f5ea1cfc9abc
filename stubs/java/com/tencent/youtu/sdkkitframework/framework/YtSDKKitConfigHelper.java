// Stand-in for the second face-liveness SDK's settings helper (vendor SDK, no registry serves it).
package com.tencent.youtu.sdkkitframework.framework;

import org.json.JSONObject;

public class YtSDKKitConfigHelper {
    /** The settings of one work mode: the SDK settings' entry named after the mode, or all of them. */
    public static JSONObject getSDKConfig(YtSDKKitFramework.YtSDKKitFrameworkWorkMode mode, JSONObject sdkSettings) {
        JSONObject own = sdkSettings.optJSONObject(mode.name());
        return own != null ? own : sdkSettings;
    }

    public static String[] getPipleStateNames(YtSDKKitFramework.YtSDKKitFrameworkWorkMode mode) {
        return new String[0];
    }
}
