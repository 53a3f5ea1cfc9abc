/*
 * Sends a numbered signal to the page in a `MyWebView` by running the JavaScript function
 * `callMessage` with a JSON payload. The payload carries the function number and a flow number.
 * When a callback is supplied, it is registered in the view's callback manager under that flow
 * number, so a reply can be matched to it. Nothing happens unless the view is present and finished
 * loading.
 */
package app.message;

import androidx.annotation.NonNull;

import com.android.thinkive.framework.js.ICallBack;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向h5发送系统信号
 */
public class WebMessageSender {
    /**
     * `callJsWithCallback` sets this field to the view passed in, but then uses its parameter
     * rather than the field.
     */
    public MyWebView webView;
    public AppMessage message;

    /**
     * 构造函数
     * @return WebMessageSender
     */
    @NonNull
    public static WebMessageSender create() {
        return new WebMessageSender();
    }

    @NonNull
    public final AppMessage getMessage() {
        if (message == null) {
            // Default message: source "TKDefault", empty target, id -1 and null content, until the
            // setters change them.
            message = new AppMessage("TKDefault", "", -1, null);
        }
        return message;
    }

    /**
     * 设置message中的flowNo
     */
    public WebMessageSender setFlowNo(long flowNo) {
        getMessage().setFlowNo(flowNo);
        return this;
    }

    /**
     * 设置message中的sourceModule
     */
    public WebMessageSender setSourceModule(@NonNull String sourceModule) {
        getMessage().setSourceModule(sourceModule);
        return this;
    }

    /**
     * 设置message中的targetModule
     */
    public WebMessageSender setTargetModule(@NonNull String targetModule) {
        getMessage().setTargetModule(targetModule);
        return this;
    }

    /**
     * 设置webView
     */
    public WebMessageSender setWebView(@NonNull MyWebView webView) {
        this.webView = webView;
        return this;
    }

    /**
     * 向h5发信号，不带回调函数
     */
    public void callJs(MyWebView webView, int msgId, JSONObject content) {
        // Delegates with a null callback, so the script call carries no second argument.
        callJsWithCallback(webView, msgId, content, null);
    }

    /**
     * 发信号，并带回调函数
     */
    public void callJsWithCallback(MyWebView webView, int msgId, JSONObject content, ICallBack callback) {
        // A null view, or one still loading, drops the signal without any error or retry.
        if (webView != null && webView.isLoadComplete()) {
            if (content == null) {
                content = new JSONObject();
            }
            setWebView(webView);
            getMessage().setMsgId(msgId);
            // A flow number of zero or less is replaced by the current time in milliseconds. The
            // same number then identifies the callback.
            if (getMessage().getFlowNo() <= 0) {
                getMessage().setFlowNo(System.currentTimeMillis());
            }
            // The message keeps a reference to the same content object, so the two keys added next
            // are also visible through the message.
            getMessage().setContent(content);
            try {
                content.put("funcNo", getMessage().getMsgId());
                content.put("flowNo", getMessage().getFlowNo());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (callback != null) {
                // The callback is keyed by the flow number as text, for example "1700000000000". A
                // reply carrying that flow number can then be routed back to it.
                webView.getH5CallBackManager().registerCallBack(
                        getMessage().getFlowNo() + "", callback);
                // The trailing ",1" argument is added only on this path, where a callback was
                // registered.
                webView.loadUrl("javascript:callMessage(" + content.toString() + ",1)");
            } else {
                webView.loadUrl("javascript:callMessage(" + content.toString() + ")");
            }
        }
    }
}
