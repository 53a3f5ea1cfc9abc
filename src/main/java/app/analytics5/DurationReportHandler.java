/*
 * Handles a message that reports a time span for an H5 page. It reads the page title, the URL and
 * a seconds count from the message content, then looks up the subscribed event registered under
 * that page URL. It passes the event's value and the parsed seconds to the analytics manager as a
 * timed event. The reply is code 1 in every case, including when nothing is reported.
 */
package app.analytics5;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.analytics.config.remote.SubscribeEventBean;

import analytics.AnalyticsManager;
import analytics.StatisticAgent;

import org.json.JSONObject;

/**
 * 上报时长
 */
@Deprecated
public class DurationReportHandler implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage msg) {
        JSONObject content = msg.getContent();
        String pageTitle = content.optString("pageTitle");
        String pageUrl = content.optString("pageUrl");
        // Must be an integer string. Anything else is not reported.
        String seconds = content.optString("seconds");

        if (!TextUtils.isEmpty(seconds)) {
            // A page URL with no subscribed event yields null, and then nothing is reported.
            SubscribeEventBean bean = com.jalvirex.analytics.config.remote.SubscribedEventManager.getInstance().findByName(pageUrl);

            if (bean != null) {
                String value = bean.getValue();
                try {
                    int duration = Integer.parseInt(seconds);
                    AnalyticsManager.getInstance(StatisticAgent.app).reportTimedEvent(pageTitle, pageUrl,
                            value, "", "", duration);
                } catch (NumberFormatException ignored) {
                }
            }
        }

        return MessageManager.getInstance(context).buildMessageReturn(1,
                null, null);
    }
}
