// Stand-in for the X5 web view engine's CookieManager (outside code that no registry serves): the
// engine's web view is the system one, so its cookies are the system cookie store's.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }

    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }

    public void removeSessionCookie() {
        android.webkit.CookieManager.getInstance().removeSessionCookies(null);
    }

    /** The system store drops expired cookies by itself. */
    public void removeExpiredCookie() {
    }
}
