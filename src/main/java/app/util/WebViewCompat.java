/*
 * Bridges the app's MyWebView to whichever engine it extends, the platform WebView or the
 * com.tencent.smtt.sdk WebView, detected by class hierarchy on each call. Client creation, debug
 * switching and cookie reads all branch on that check. syncCookie reads the engine's cookies for a
 * URL, merges them over the network layer's cookies using parseCookieString, and writes the result
 * back to NetWorkService, so native requests share the web session.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.http.CookieUtils;
import com.android.thinkive.framework.view.MyWebView;

import java.util.LinkedHashMap;

import app.webview.LegacyWebViewClient;
import app.webview.ProgressChromeClient;
import app.webview.TkWebViewClientImpl;
import app.webview.WebEventBinder;

public class WebViewCompat {


    /**
     * Splits on ; and keeps everything after the first = as the value, so a=1; b=x=y gives a to 1
     * and b to x=y. Keys are trimmed but values are not, and an entry without a value, such as c=,
     * maps to null. Entries go into parentMap when it is given, so that map is modified, and a
     * repeated key overwrites the earlier value.
     */
    public static LinkedHashMap<String, String> parseCookieString(LinkedHashMap<String, String> parentMap, String cookieString) {

        String[] keyValue = cookieString.split(";");
        if (parentMap == null) {
            parentMap = new LinkedHashMap<>();
        }
        for (int i = 0; i < keyValue.length; i++) {
            String itemStr = keyValue[i];
            String[] itemKV = itemStr.split("=");
            if (itemKV.length >= 2) {
                parentMap.put(itemKV[0].trim(), itemStr.substring(itemStr.indexOf("=") + 1));
            } else {
                parentMap.put(itemKV[0].trim(), null);
            }

        }
        return parentMap;
    }

    public static String getSystemCookie(String url, Context context) {
        String cookiestr = null;
        // The platform engine is checked first; if MyWebView matches neither engine, null is
        // returned.
        if (isSystemWebViewUsed()) {
            CookieSyncManager.createInstance(context).sync();
            cookiestr = android.webkit.CookieManager
                    .getInstance().getCookie(url);
            Log.e("WebViewCompat", "sync cookie from system CookieManager");
        } else if (isTencentWebViewUsed()) {
            com.tencent.smtt.sdk.CookieSyncManager.createInstance(context).sync();
            cookiestr = com.tencent.smtt.sdk.CookieManager
                    .getInstance().getCookie(url);
            Log.e("WebViewCompat", "sync cookie from tencent CookieManager");
        }
        return cookiestr;
    }

    public static boolean isSystemWebViewUsed() {
        boolean ret = false;
        Class cls = MyWebView.class;
        // True when MyWebView is the platform WebView or a subclass of it.
        if (WebView.class.isAssignableFrom(cls)) {
            ret = true;
        }
        return ret;
    }

    public static boolean isTencentWebViewUsed() {
        boolean ret = false;
        try {
            // Looked up by name, so the check returns false instead of failing when that SDK is
            // absent.
            Class cls = Class.forName("com.tencent.smtt.sdk.WebView");
            if (cls.isAssignableFrom(MyWebView.class)) {
                ret = true;
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public static WebEventBinder createChromeClient(View view, Activity activity) {
        WebEventBinder chromeClient = null;
        if (isTencentWebViewUsed()) {
            chromeClient = new ProgressChromeClient(activity, (MyWebView) view);
            ((com.tencent.smtt.sdk.WebView) view).setWebChromeClient((ProgressChromeClient) chromeClient);
        } else if (isSystemWebViewUsed()) {
            Log.e("WebViewCompat", "setWebChromeClient by sysWebView");
            // With the platform engine no chrome client is installed and null is returned, as it
            // also is when neither engine matches.
            chromeClient = null;
        }
        return chromeClient;
    }


    public static void setWebDebugEnabled(boolean enabled) {
        if (isSystemWebViewUsed()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(enabled);
            }
        } else if (isTencentWebViewUsed()) {
            com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    public static WebEventBinder createWebViewClient(View view, Activity activity, boolean isForBack) {
        WebEventBinder mWebviewClient = null;
        if (isTencentWebViewUsed()) {
            mWebviewClient = new TkWebViewClientImpl(activity, isForBack);
            ((com.tencent.smtt.sdk.WebView) view).setWebViewClient((TkWebViewClientImpl) mWebviewClient);
        } else if (isSystemWebViewUsed()) {
            // Returns null when neither engine matches. The view must be an instance of the
            // detected engine's WebView, or the cast throws.
            mWebviewClient = new LegacyWebViewClient(activity, isForBack);
            ((WebView) view).setWebViewClient((LegacyWebViewClient) mWebviewClient);
        }
        return mWebviewClient;
    }

    public static void syncCookie(Context context, String jumpToServerUrl) {
        if (jumpToServerUrl != null) {
            String cookiestr = null;

            cookiestr = WebViewCompat.getSystemCookie(jumpToServerUrl, context);
            Log.e("WebViewCompat", "serverUrl == " + jumpToServerUrl);
            // An empty engine cookie leaves the network layer's cookie unchanged.
            if (!TextUtils.isEmpty(cookiestr)) {
                String localCookie = NetWorkService.getInstance().getCookie(jumpToServerUrl);
                if (localCookie != null) {
                    LinkedHashMap<String, String> appconfigCookieMap = parseCookieString(null, localCookie);
                    LinkedHashMap<String, String> systemCookieMap = parseCookieString(null, cookiestr);
                    // Engine values win: app cookies a=1; s=old merged with engine cookies s=new;
                    // b=2 give a=1, s=new, b=2 in that order, keeping names only the app had.
                    appconfigCookieMap.putAll(systemCookieMap);

                    cookiestr = CookieUtils.formatCookieMapToStr(appconfigCookieMap);
                }
                // When the network layer had no cookie, the engine's string is stored as is.
                NetWorkService.getInstance().setCookie(jumpToServerUrl, cookiestr);
            }
        }

    }
}
