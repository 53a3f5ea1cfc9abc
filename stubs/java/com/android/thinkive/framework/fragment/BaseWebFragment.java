// Stand-in for the hybrid web framework's web page fragment (outside code that no registry
// serves): shows a page in a MyWebView, with an optional loading view over it until the page has
// loaded, and pull-to-refresh when asked for. When the fragment is an IWebModule, the messages
// its page sends reach its onMessageReceive (see MyWebView); a view preloaded under the module's
// web-view name (WebViewManager.preLoad) is taken over when it is free.
package com.android.thinkive.framework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.thinkive.framework.WebViewManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebFragment extends Fragment {
    protected Context mContext;
    private MyWebView webView;
    private View loadingView;
    private boolean disableWebViewCache;
    private boolean supportWebPullrefresh;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(mContext);
        if (webView == null) {
            String name = this instanceof IWebModule ? ((IWebModule) this).returnWebViewName() : null;
            MyWebView preloaded = name == null || disableWebViewCache ? null : WebViewManager.getInstance().getWebView(name);
            webView = preloaded != null && preloaded.getParent() == null ? preloaded : new MyWebView(mContext);
            if (this instanceof IWebModule) {
                webView.setWebModule((IWebModule) this);
            }
        }
        if (supportWebPullrefresh) {
            final SwipeRefreshLayout refresh = new SwipeRefreshLayout(mContext);
            refresh.addView(webView);
            refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webView.reload();
                    refresh.setRefreshing(false);
                }
            });
            root.addView(refresh, new FrameLayout.LayoutParams(-1, -1));
        } else {
            root.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        }
        if (loadingView != null) {
            webView.setLoadingView(loadingView);
            root.addView(loadingView);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        if (loadingView != null && loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
    }

    public MyWebView getWebView() {
        return webView;
    }

    public void reloadUrl(String url) {
        if (webView != null) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            webView.setIsLoadComplete(false);
            webView.loadUrl(url);
        }
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /** With the cache off, the fragment never takes over a preloaded web view. */
    public void setDisableWebViewCache(boolean disable) {
        this.disableWebViewCache = disable;
    }

    /** With pull-to-refresh, pulling the page down reloads it. */
    public void setSupportWebPullrefresh(boolean support) {
        this.supportWebPullrefresh = support;
    }

    /** Pushes a message to the page as callMessage({funcNo: id, ...content}). */
    public void sendMessageToH5(AppMessage message) {
        if (message != null && webView != null && message.getContent() != null) {
            JSONObject json = message.getContent();
            try {
                json.put("funcNo", message.getMsgId());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            webView.evaluateJavascript("javascript:callMessage(" + json + ")", null);
        }
    }
}
