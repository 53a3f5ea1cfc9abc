// Stand-in for the hybrid web framework's web view manager (outside code that no registry
// serves): web views preloaded by name, so that a page opens at once when its fragment takes the
// view over (BaseWebFragment). The stand-in has no upgradable H5 package of its own to unzip.
package com.android.thinkive.framework;

import com.android.thinkive.framework.view.MyWebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebViewManager {
    public enum unZipState { STATUS_FINISHED }

    private static WebViewManager instance;
    private final Map<String, MyWebView> fixed = new LinkedHashMap<>();

    public static synchronized WebViewManager getInstance() {
        if (instance == null) {
            instance = new com.android.jalvirex.framework.WebViewManager();
        }
        return instance;
    }

    public void preLoad(String url, String name, boolean showAnimation) {
        preLoad(url, name, showAnimation, null);
    }

    /** Loads url in a web view kept under name (a view already there is reused). */
    public void preLoad(String url, String name, boolean showAnimation, WebViewClient client) {
        MyWebView webView = fixed.get(name);
        if (webView == null) {
            webView = new MyWebView(JalvirexInitializer.getInstance().getContext());
            fixed.put(name, webView);
        }
        if (client != null) {
            webView.setWebViewClient(client);
        }
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public MyWebView getWebView(String name) {
        return fixed.get(name);
    }

    public List<MyWebView> getFixedWebViewList() {
        return new ArrayList<>(fixed.values());
    }

    /** A view that is no longer to be kept (setIsPersistence(false)) is dropped and destroyed. */
    public void releaseWebView(MyWebView webView) {
        if (webView != null && !webView.isPersistence()) {
            fixed.values().remove(webView);
            webView.destroy();
        }
    }

    public boolean isSupportH5Upgrade() {
        return false;
    }

    public unZipState getH5UnZipState() {
        return unZipState.STATUS_FINISHED;
    }
}
