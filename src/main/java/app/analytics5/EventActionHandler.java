/*
 * Checks that a message carries a non-empty objectId, eventType and actionId, then hands those
 * three to the analytics manager's event-duration report and replies with code 1. Each missing
 * field gets its own error code and message.
 */
package app.analytics5;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import analytics.AnalyticsManager;
import analytics.StatisticAgent;

import org.json.JSONObject;

public class EventActionHandler implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, AppMessage msg) {
        JSONObject content = msg.getContent();
        String objectId = content.optString("objectId");
        String eventType = content.optString("eventType");
        String actionId = content.optString("actionId");

        // optString returns an empty string for an absent key, so absent and empty fields are
        // rejected alike. The checks run in this order, so the first failing field decides the
        // reply.
        if (TextUtils.isEmpty(objectId)) {
            return MessageManager.getInstance(context).buildMessageReturn(-5041001,
                    "objectId不能为空！", null);
        }
        if (TextUtils.isEmpty(eventType)) {
            return MessageManager.getInstance(context).buildMessageReturn(-5041002,
                    "eventType不能为空！", null);
        }
        if (TextUtils.isEmpty(actionId)) {
            return MessageManager.getInstance(context).buildMessageReturn(-5041003,
                    "actionId不能为空！", null);
        }

        AnalyticsManager.getInstance(StatisticAgent.app).reportEventDuration(objectId,
                eventType, actionId);

        return MessageManager.getInstance(context).buildMessageReturn(1,
                null, null);
    }
}
