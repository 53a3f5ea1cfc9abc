// Stand-in for the hybrid web framework's web view manager under its second package name: the
// same single instance as com.android.thinkive.framework.WebViewManager.
package com.android.jalvirex.framework;

public class WebViewManager extends com.android.thinkive.framework.WebViewManager {
    public static WebViewManager getInstance() {
        return (WebViewManager) com.android.thinkive.framework.WebViewManager.getInstance();
    }
}
