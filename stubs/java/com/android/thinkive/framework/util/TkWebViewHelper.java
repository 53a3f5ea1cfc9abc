// Stand-in for the hybrid web framework's pop-up web page helper (outside code that no registry
// serves): shows a page, or a piece of HTML, in a full-screen dialog over the given activity.
// Init data reach the page as the query parameter initDatas.
package com.android.thinkive.framework.util;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import com.android.thinkive.framework.view.MyWebView;

public class TkWebViewHelper {
    private final Context context;
    private String initDatas;

    private TkWebViewHelper(Context context) {
        this.context = context;
    }

    public static TkWebViewHelper builder(Context context) {
        return new TkWebViewHelper(context);
    }

    public TkWebViewHelper setInitDatas(String initDatas) {
        this.initDatas = initDatas;
        return this;
    }

    public void loadUrl(String url) {
        if (initDatas != null) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("initDatas", initDatas).build().toString();
        }
        show().loadUrl(url);
    }

    public void loadHtmlData(String html) {
        show().loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private MyWebView show() {
        MyWebView webView = new MyWebView(context);
        Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
        return webView;
    }
}
