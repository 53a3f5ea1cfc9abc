package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Links a web page cannot load itself (phone, SMS, mail, market and app schemes) go to the
 * system, which opens the app that handles them.
 */
public final class UrlHandler {

    private static final String[] SYSTEM_SCHEMES = {"tel:", "sms:", "smsto:", "mailto:", "geo:", "market:", "intent:"};

    private UrlHandler() {
    }

    /** True when the url was handed to the system (whether or not an app took it). */
    public static boolean handleUrl(Context context, String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        for (String scheme : SYSTEM_SCHEMES) {
            if (lower.startsWith(scheme)) {
                try {
                    Intent intent = lower.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            : new Intent(lower.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(url));
                    if (lower.startsWith("intent:")) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException | java.net.URISyntaxException e) {
                    android.util.Log.w("UrlHandler", "no app for " + url);
                }
                return true;
            }
        }
        return false;
    }
}
