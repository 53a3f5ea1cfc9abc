/*
 * Hands each message to NetRequestHelper.applyConfigMessage and then replies with code 1; no
 * content field is checked here.
 */
package app.bridge;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import app.util.NetRequestHelper;

public class MessageForwardHandler implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        appMessage.getContent();
        NetRequestHelper.applyConfigMessage(appMessage);
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
