/*
 * Forwards progress and title updates from an X5 WebView to an optional WebEventListener, after
 * TkWebChromeClient's own handling has run for each.
 */
package app.webview;

import android.content.Context;

import com.android.jalvirex.framework.view.MyWebView;
import com.android.jalvirex.framework.view.TkWebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class ProgressChromeClient extends TkWebChromeClient implements WebEventBinder {

    public WebEventListener listener;

    public ProgressChromeClient(Context context, MyWebView mWebView) {
        super(context, mWebView);
    }

    @Override
    public void setListener(WebEventListener listener) {
        this.listener = listener;
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The superclass runs first, so the base client has handled newProgress before the
        // listener sees it. With no listener set, only the base handling happens.
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            listener.onProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if (listener != null) {
            listener.onReceivedTitle(title);
        }
    }

}
