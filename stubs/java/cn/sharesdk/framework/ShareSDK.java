// Stand-in for the share/sign-in SDK's registry of platforms (vendor SDK, no registry serves it).
package cn.sharesdk.framework;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {
    static final List<String> NAMES = Arrays.asList("Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo", "ShortMessage");
    private static final Map<String, Platform> platforms = new LinkedHashMap<>();

    /** The platform of that name, or null for one the SDK does not have. */
    public static synchronized Platform getPlatform(String name) {
        if (!NAMES.contains(name)) return null;
        Platform p = platforms.get(name);
        if (p == null) platforms.put(name, p = new Platform(name));
        return p;
    }

    public static String[] getPlatformNames() {
        return NAMES.toArray(new String[0]);
    }

    /** Shares with one platform (for the one-key share screen). */
    public static void share(Platform platform, Platform.ShareParams params, PlatformActionListener callback) {
        platform.share(params, callback);
    }
}
