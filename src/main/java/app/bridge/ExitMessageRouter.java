/*
 * Routes a message to CloseActivityHandler only when its content moduleName is "exit_open". Any
 * other value, including a missing one read as an empty string, gets a reply with code -1.
 */
package app.bridge;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

public class ExitMessageRouter implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject jsonObj = appMessage.getContent();
        String moduleStr = jsonObj.optString("moduleName");
        if ("exit_open".equals(moduleStr)) {
            // The handler is built with the same name, so its target check compares the message's
            // target module against "exit_open".
            CloseActivityHandler handler = new CloseActivityHandler(moduleStr);
            return handler.handlerMessage(context,appMessage);
        }

        return MessageManager.getInstance(context).buildMessageReturn(-1, null, null);
    }
}
