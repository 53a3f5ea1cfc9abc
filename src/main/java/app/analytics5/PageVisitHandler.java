/*
 * Records an H5 page visit only while the message's WebView is showing. It flushes the statistics
 * agent and then, if a page name was sent, logs a page event for it. The reply is always code 1.
 */
package app.analytics5;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import analytics.StatisticAgent;
import analytics.WebViewStateManager;

/**
 * H5 向SDK上报页面访问
 */
public class PageVisitHandler implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage msg) {
        ViewGroup webView = null;

        // A WebMessage carries its own bound WebView, which is used instead of the one AppMessage
        // holds.
        if(msg instanceof WebMessage){
            webView = ((WebMessage) msg).getBoundWebView();
        }else{
            webView = msg.getWebView();
        }

        if(WebViewStateManager.getInstance().isWebViewShowing(webView)){
            String visitPage = msg.getContent().optString("visitPage");
            StatisticAgent.flush();

            // A JSON null comes back from optString as the text "null", so it is excluded along
            // with empty values. The flush above runs either way.
            if (!TextUtils.isEmpty(visitPage) && !visitPage.equals("null")) {
                StatisticAgent.onPageEvent(visitPage);
            }
        }

        return MessageManager.getInstance(context).buildMessageReturn(1,
                null, null);
    }
}
