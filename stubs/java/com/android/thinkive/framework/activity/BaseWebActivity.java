// Stand-in for the hybrid web framework's web page activity (outside code that no registry
// serves): a title bar slot over a MyWebView. When the activity is an IWebModule, the messages
// its page sends reach its onMessageReceive (see MyWebView); it leaves the module registry and
// the framework's activity list when it is destroyed.
package com.android.thinkive.framework.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebActivity extends Activity {
    private FrameLayout titleBar;
    private MyWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new FrameLayout(this);
        root.addView(titleBar, new LinearLayout.LayoutParams(-1, -2));
        webView = new MyWebView(this);
        if (this instanceof IWebModule) {
            webView.setWebModule((IWebModule) this);
        }
        root.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
        JalvirexInitializer.getInstance().pushActivity(toString(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this instanceof IWebModule) {
            ModuleManager.getInstance().unRegisterModule(((IWebModule) this).returnWebViewName(), (IWebModule) this);
        }
        JalvirexInitializer.getInstance().popActivity(toString());
        webView.destroy();
    }

    public MyWebView getWebView() {
        return webView;
    }

    public void setTitleBar(View view) {
        titleBar.removeAllViews();
        titleBar.addView(view);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** Pushes a message to the page as callMessage({funcNo: id, ...content}). */
    public void sendMessageToH5(AppMessage message) {
        if (message != null && message.getContent() != null) {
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
