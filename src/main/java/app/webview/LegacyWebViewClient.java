/*
 * Passes android.webkit page events to an optional WebEventListener and to AccountPluginHub, and
 * replaces a failed page with an error page under FxcConfig's error view URL. The constructor
 * fixes topPadding once. Every callback checks the listener for null, so setListener may run
 * before or after loading starts. Page callbacks run the superclass first, then the listener, then
 * the hub. shouldOverrideUrlLoading decides in a fixed order which URLs are consumed.
 */
package app.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.jalvirex.framework.util.NetWorkUtil;
import com.android.jalvirex.framework.util.ScreenUtil;

import app.sdk.AccountPluginHub;
import app.sdk.FxcConfig;
import app.util.LogUtils2;
import app.util.StatusBarUtil;
import app.util.UrlHandler;

public class LegacyWebViewClient extends WebViewClient implements WebEventBinder {
    public Context context;
    /**
     * Zero unless built in full mode. In full mode it is the status-bar height in pixels,
     * converted by ScreenUtil.pxToDp and truncated by the int cast (24.9 becomes 24). It is sent
     * to the error pages as paddingTop.
     */
    public int topPadding = 0;

    public WebEventListener listener;

    public LegacyWebViewClient(Context context, boolean isFullMode) {
        this.context = context;
        if (isFullMode) {
            int paddingTop = StatusBarUtil.getStatusBarHeight(context);
            topPadding = (int) ScreenUtil.pxToDp(context, paddingTop);
        }
    }

    @Override
    public void setListener(WebEventListener listener) {
        this.listener = listener;
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        LogUtils2.logErrorWithTag("asos2", "onPageFinished == " + url);
        super.onPageFinished(webView, url);
        if (listener != null) {
            listener.onPageFinished(webView, url);
        }
        AccountPluginHub.notifyPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        LogUtils2.logErrorWithTag("asos2", "onPageStarted == " + url);
        super.onPageStarted(webView, url, favicon);
        if (listener != null) {
            listener.onPageStarted(webView, url);
        }
        AccountPluginHub.notifyPageStarted(webView, url);
    }


    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Fixed prefix. The switch below appends a reason for only six known codes, so any other
        // code is logged as the bare prefix.
        String errorLog = "web页面异常了：";
        if (listener != null) {
            listener.onReceivedError(webView, errorCode, description, failingUrl);
        }
        AccountPluginHub.notifyViewUpdate(webView, errorCode, description, failingUrl);
        // For example, ERROR_TIMEOUT logs the prefix followed by "Connection timed out".
        switch (errorCode) {
            case ERROR_HOST_LOOKUP:
                errorLog += "Server or proxy hostname lookup failed";
                break;
            case ERROR_CONNECT:
                errorLog += "Failed to connect to the server";
                break;
            case ERROR_IO:
                errorLog += "Failed to read or write to the server";
                break;
            case ERROR_TIMEOUT:
                errorLog += "Connection timed out";
                break;
            case ERROR_FILE_NOT_FOUND:
                errorLog += "File not found";
                break;
            case ERROR_UNKNOWN:
                errorLog += "Generic error";
                break;
            default:
                break;
        }
        LogUtils2.logError(errorLog);
        String errorViewUrl = FxcConfig.getErrorViewUrl();
        try {
            // The page depends only on connectivity, not on errorCode: offline loads nowifi.html,
            // online loads 404.html. With topPadding 24 the URL ends in /404.html?paddingTop=24px.
            if (!NetWorkUtil.isNetworkConnected(context)) {
                webView.loadUrl(errorViewUrl + "/nowifi.html?paddingTop=" + topPadding + "px");
            } else {
                webView.loadUrl(errorViewUrl + "/404.html?paddingTop=" + topPadding + "px");
            }
        } catch (Exception e) {
            // Any exception from the connectivity check or loadUrl is printed and swallowed, so
            // the superclass call below still runs.
            e.printStackTrace();
        }
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils2.logErrorWithTag("asos2", "shouldOverrideUrlLoading == " + url);
        // Returning true cancels navigation for any URL containing this exact text, before
        // UrlHandler or the listener see it.
        if (url.contains("javascripts:void(0)")) {
            return true;
        }
        // A URL that UrlHandler accepts stops here and never reaches the marker checks, the
        // listener or the hub.
        if (UrlHandler.handleUrl(context, url)) {
            return true;
        }
        // Back markers are tested before reload markers, so a URL containing both counts as back.
        // Either kind returns true, so the WebView never loads the marker URL itself.
        if (url.contains("fxc_kh_error_back") || url.contains("tk_web_error_back")) {
            if (listener != null) {
                listener.onErrorBack(view);
            }
            AccountPluginHub.notifyViewShown(view);
            return true;
        } else if (url.contains("fxc_kh_error_reload") || url.contains("tk_web_error_reload")) {
            if (listener != null) {
                listener.onErrorReload(view);
            }
            AccountPluginHub.notifyViewHidden(view);
            return true;
        } else {
            if (listener != null) {
                listener.onUrlLoading(view, url);
            }
            AccountPluginHub.notifyViewEvent(view, url);
            // Only unmarked URLs reach the listener and hub; the superclass's answer then decides
            // whether the WebView loads them.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


}
