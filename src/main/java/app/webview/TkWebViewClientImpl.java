/*
 * Forwards page events from the Tencent X5 WebView (com.tencent.smtt) to an optional
 * WebEventListener and to AccountPluginHub. Its method bodies match LegacyWebViewClient's step for
 * step, using the X5 WebView and SSL types instead of the android.webkit ones. topPadding is fixed
 * at construction, and each callback checks the listener for null, so setListener may be called at
 * any time.
 */
package app.webview;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.jalvirex.framework.util.NetWorkUtil;
import com.android.jalvirex.framework.util.ScreenUtil;
import com.android.jalvirex.framework.view.TkWebViewClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

import app.sdk.AccountPluginHub;
import app.sdk.FxcConfig;
import app.util.LogUtils2;
import app.util.StatusBarUtil;
import app.util.UrlHandler;

public class TkWebViewClientImpl extends TkWebViewClient implements WebEventBinder {
    public Context context;
    /**
     * Stays 0 unless the client is built in full mode. Otherwise it is the status-bar height
     * converted by ScreenUtil.pxToDp and cut to an int, for example 24.9 to 24.
     */
    public int topPadding = 0;

    public WebEventListener listener;

    public TkWebViewClientImpl(Context context, boolean isFullMode) {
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
        // Only the six codes in the switch add a reason. Any other code leaves this prefix alone
        // in the log.
        String errorLog = "web页面异常了：";
        if (listener != null) {
            listener.onReceivedError(webView, errorCode, description, failingUrl);
        }
        AccountPluginHub.notifyViewUpdate(webView, errorCode, description, failingUrl);
        // The codes are written as literals but paired with the same messages LegacyWebViewClient
        // uses for its named constants. For example, -8 yields "Connection timed out".
        switch (errorCode) {
            case -2:
                errorLog += "Server or proxy hostname lookup failed";
                break;
            case -6:
                errorLog += "Failed to connect to the server";
                break;
            case -7:
                errorLog += "Failed to read or write to the server";
                break;
            case -8:
                errorLog += "Connection timed out";
                break;
            case -14:
                errorLog += "File not found";
                break;
            case -1:
                errorLog += "Generic error";
                break;
            default:
                break;
        }
        LogUtils2.logError(errorLog);
        String errorViewUrl = FxcConfig.getErrorViewUrl();
        try {
            // Connectivity alone picks the page: nowifi.html when offline, 404.html otherwise,
            // whatever the error code. With topPadding 0 the URL ends in ?paddingTop=0px.
            if (!NetWorkUtil.isNetworkConnected(context)) {
                webView.loadUrl(errorViewUrl + "/nowifi.html?paddingTop=" + topPadding + "px");
            } else {
                webView.loadUrl(errorViewUrl + "/404.html?paddingTop=" + topPadding + "px");
            }
        } catch (Exception e) {
            // A failure in the check or in loadUrl is only printed, and the superclass call below
            // still runs.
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
        // Consumed before any other check, so neither UrlHandler nor the listener ever sees such a
        // URL.
        if (url.contains("javascripts:void(0)")) {
            return true;
        }
        // Handled URLs return here, ahead of the marker tests and all notifications.
        if (UrlHandler.handleUrl(context, url)) {
            return true;
        }
        // The back test comes first, so a URL with both back and reload markers is treated as
        // back. Returning true keeps the WebView from loading the marker URL.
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
            // Unmarked URLs are reported to the listener and hub before the superclass's answer
            // decides loading.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
