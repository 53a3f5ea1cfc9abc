/*
 * Stores the session id sent by H5 under "sid" in the statistics context's shared common
 * parameters and replies with code 1.
 */
package app.analytics5;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import analytics.StatisticContext;

/**
 * 向统计SDK提供sessionId
 */
public class SessionIdHandler implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage msg) {
        // An absent sid yields an empty string, which still overwrites any stored value.
        String sid = msg.getContent().optString("sid");

        StatisticContext.commonParams.put("sid", sid);

        return MessageManager.getInstance(context).buildMessageReturn(1,
                null, null);
    }
}
