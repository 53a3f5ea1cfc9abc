// Stand-in for the hybrid web framework's chrome client (outside code that no registry serves):
// hides the web view's loading view once the page has loaded.
package com.android.jalvirex.framework.view;

import android.content.Context;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

public class TkWebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {
    private final MyWebView webView;

    public TkWebChromeClient(Context context, MyWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress >= 100 && webView.getLoadingView() != null) {
            webView.getLoadingView().setVisibility(View.GONE);
        }
    }
}
