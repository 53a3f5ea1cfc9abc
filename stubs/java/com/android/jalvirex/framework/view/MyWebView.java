// Stand-in for the hybrid web framework's web view (outside code that no registry serves); the
// framework's views are created as com.android.thinkive.framework.view.MyWebView, which extends
// this class. A page talks to native code through the script object "tkBridge":
//   tkBridge.callMessage(JSON.stringify({funcNo: 60018, ...}))
// returns the immediate answer {"error_no":..,"error_info":..,"results":[..]} of the module that
// owns the page (BaseWebFragment / BaseWebActivity); a module that gives none (null) passes the
// message on to the handler registered for the number (MessageManager), and where none is
// registered either, the module has taken it and answers later, if at all, so the page is told 1.
// A page that no module owns gets the answer of the handler registered for the number. Native code
// pushes later results to the page as callMessage({funcNo:..}).
// A page answers a call that carried a flowNo by sending back {flowNo: .., ...}. Message 50100
// tells that the page has finished initialising.
package com.android.jalvirex.framework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.js.H5CallBackManager;
import com.android.thinkive.framework.js.ICallBack;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.util.Log;

import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class MyWebView extends com.tencent.smtt.sdk.WebView {
    private boolean loadComplete;
    private boolean persistence = true;
    private String urlPrefix;
    private IWebModule webModule;
    private View loadingView;
    private final H5CallBackManager h5CallBackManager = new H5CallBackManager();

    protected MyWebView(Context context) {
        super(context);
        init(context);
    }

    protected MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), "tkBridge");
        setWebViewClient(new TkWebViewClient() {
            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                loadComplete = false;
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                loadComplete = true;
            }
        });
        setWebChromeClient(new TkWebChromeClient(context, this));
    }

    public boolean isLoadComplete() {
        return loadComplete;
    }

    public void setIsLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
    }

    public boolean isPersistence() {
        return persistence;
    }

    public void setIsPersistence(boolean persistence) {
        this.persistence = persistence;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public H5CallBackManager getH5CallBackManager() {
        return h5CallBackManager;
    }

    /** The module whose page this view shows; it answers the page's messages first. */
    public void setWebModule(IWebModule webModule) {
        this.webModule = webModule;
    }

    /** A view shown over the page until it has loaded (see TkWebChromeClient). */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    /** What the page's tkBridge.callMessage(json) does, on the main thread. */
    public String onPageMessage(String json) {
        try {
            JSONObject content = new JSONObject(json);
            String flowNo = content.optString("flowNo");
            ICallBack callBack = TextUtils.isEmpty(flowNo) ? null : h5CallBackManager.remove(flowNo);
            if (callBack != null) {
                callBack.callback(content);
                return MessageManager.getInstance().buildMessageReturn(1, null, null);
            }
            int msgId = content.optInt("funcNo");
            if (msgId == 50100) {
                loadComplete = true;
            }
            AppMessage message = new AppMessage(webModule == null ? null : webModule.returnWebViewName(),
                    content.optString("targetModule", null), msgId, content);
            message.setWebView((com.android.thinkive.framework.view.MyWebView) this);
            if (webModule == null) {
                return MessageManager.getInstance().sendMessage(message);
            }
            String result = webModule.onMessageReceive(message);
            if (result == null && ConfigManager.getInstance().getCatalogValues("message").containsKey(String.valueOf(msgId))) {
                result = MessageManager.getInstance().sendMessage(message);
            }
            return result != null ? result : MessageManager.getInstance().buildMessageReturn(1, null, null);
        } catch (Exception e) {
            Log.e("page message " + json + " failed", e);
            return MessageManager.getInstance().buildMessageReturn(-1, String.valueOf(e), null);
        }
    }

    private final class Bridge {
        @JavascriptInterface
        public String callMessage(final String json) throws Exception {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return onPageMessage(json);
            }
            FutureTask<String> task = new FutureTask<>(new Callable<String>() {
                public String call() {
                    return onPageMessage(json);
                }
            });
            new Handler(Looper.getMainLooper()).post(task);
            return task.get(30, TimeUnit.SECONDS);
        }
    }
}
