/*
 * A process-wide singleton that moves the fixed web views listed by WebViewManager into a
 * full-size FrameLayout placed at the bottom of the activity's content, then asks WebViewManager
 * to preload a URL. removeWebviewLayout later empties that layout. Each detach also sets the URL
 * prefix on the web view for instanceId, taken as the first element of SplitUtil.splitUrl(url).
 */
package com.jalvirex.android.basemodule.helper;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.jalvirex.framework.WebViewManager;
import com.android.jalvirex.framework.view.MyWebView;
import com.jalvirex.android.basemodule.utils.SplitUtil;

public class TKPreloadHelper {

    /**
     * Created lazily by get().
     */
    private static TKPreloadHelper mTKPreloadHelper;

    private FrameLayout mFrameLayout;

    public static TKPreloadHelper get() {
        if (mTKPreloadHelper == null) {
            synchronized (TKPreloadHelper.class) {
                if (mTKPreloadHelper == null) {
                    mTKPreloadHelper = new TKPreloadHelper();
                }
            }
        }
        return mTKPreloadHelper;
    }

    /**
     * Removes children from index 0 until none remain, then sets the URL prefix on the web view
     * for instanceId.
     */
    private void removeContainerView(ViewGroup viewGroup, String url, String instanceId) {
        while (viewGroup.getChildCount() > 0) {
            viewGroup.removeViewAt(0);
        }
        MyWebView myWebView = WebViewManager.getInstance().getWebView(instanceId);
        String urlPrefix = SplitUtil.splitUrl(url)[0];
        myWebView.setUrlPrefix(urlPrefix);
    }

    public void preLoad(@NonNull Activity activity, String url, String instanceId,boolean isShowAnimation) {
        ViewGroup rootGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        mFrameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mFrameLayout.setLayoutParams(flParams);
        for (MyWebView myWebView : WebViewManager.getInstance().getFixedWebViewList()) {
            // A view can have only one parent, so each web view is detached first, which clears
            // every child of that old parent.
            ViewGroup parent = (ViewGroup) myWebView.getParent();
            if (parent != null) {
                removeContainerView(parent, url, instanceId);
            }
            mFrameLayout.addView(myWebView);
        }
        // Index 0 puts the layout beneath the existing content children in drawing order.
        rootGroup.addView(mFrameLayout, 0);
        //预加载
        WebViewManager.getInstance().preLoad(url, instanceId,isShowAnimation);
    }

    public void removeWebviewLayout(String url, String instanceId) {
        if (mFrameLayout != null) {
            removeContainerView(mFrameLayout, url, instanceId);
        }
    }
}
