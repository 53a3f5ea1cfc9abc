/*
 * Asks the analytics manager for an element's object info on behalf of H5. When the asynchronous
 * answer arrives, it parses the answer as JSON and passes it back into the page by calling a
 * JavaScript function with the request's flow number. The message itself is answered at once with
 * code 1, before that answer comes back.
 */
package app.analytics5;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import analytics.AnalyticsManager;
import analytics.StatisticAgent;
import app.http2.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次H5向native注册一个回调
 */
public class WebCallbackHandler implements IMessageHandler {
    /**
     * webView and flowNo are set by handlerMessage before the request starts, and the callback
     * reads them later. Since each message gets its own handler, each request keeps its own pair.
     */
    public WebView webView;

    public long flowNo;

    public ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onError(final Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onSuccess(final String s) {
            Log.d("Message50401", "reigster content  = " + s);

            try {
                JSONObject jsonObject = new JSONObject(s);

                dispatchToWeb(webView, flowNo + "", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public String handlerMessage(Context context, AppMessage msg) {
        JSONObject content = msg.getContent();
        webView = msg instanceof WebMessage ? ((WebMessage) msg).getBoundWebView() : msg.getWebView();
        // A missing flowNo becomes 0 and is echoed back to the page as '0'.
        flowNo = content.optLong("flowNo");
        AnalyticsManager.getInstance(StatisticAgent.app).postObjectInfo(true, content.optString("xpath"),
                content.optString("pageUrl"), content.optString("objectId"), callback);

        return MessageManager.getInstance(context).buildMessageReturn(1,
                null, null);
    }

    public void dispatchToWeb(final WebView webView, final String flowNo, final JSONObject
            content) {
        if (webView == null || content == null) {
            return;
        }

        // WebView calls must run on the UI thread, so the load is posted to the current activity.
        // For example, flowNo "7" and content {"a":1} load
        // javascript:callMessageByFlowNo('7',{"a":1}).
        StatisticAgent.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = "javascript:callMessageByFlowNo('" + flowNo + "'," + content
                        .toString() + ")";

                webView.loadUrl(url);
            }
        });
    }
}
