/*
 * Measures how long an H5 page stays open. State "0" stamps the start time, and state "1" reports
 * the elapsed whole seconds as a timed event for the subscribed event found under the page URL.
 * Other states do nothing, and the reply is always code 1.
 */
package app.analytics5;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.analytics.config.remote.SubscribeEventBean;

import analytics.AnalyticsManager;
import analytics.StatisticAgent;

import org.json.JSONObject;

/**
 * H5 页面停留时长
 */
@Deprecated
public class PageDurationHandler implements IMessageHandler {

    /**
     * This is static because the module creates a new handler per message. The stamp from a "0"
     * message must outlive that instance so the later "1" message can read it.
     */
    public static long startTime;

    @Override
    public String handlerMessage(Context context, AppMessage msg) {
        JSONObject content = msg.getContent();
        String pageTitle = content.optString("pageTitle");
        String pageUrl = content.optString("pageUrl");
        String state = content.optString("state");

        if ("0".equals(state)) {
            startTime = System.currentTimeMillis();
        } else if ("1".equals(state)) {
            SubscribeEventBean subscribeEventBean = com.jalvirex.analytics.config.remote.SubscribedEventManager.getInstance().findByName(pageUrl);

            if (subscribeEventBean != null) {
                String pageEvent = subscribeEventBean.getValue();

                // Integer division truncates. For example, a start of 10,000 ms and a current time
                // of 73,500 ms give 63,500 / 1000 = 63 seconds.
                long duration = (System.currentTimeMillis() - startTime) / 1000;

                AnalyticsManager.getInstance(StatisticAgent.app).reportTimedEvent(pageTitle, pageUrl,
                        pageEvent, "", "", (int) duration);
            }
        }


        return MessageManager.getInstance(context).buildMessageReturn(1,
                null, null);
    }
}
