/*
 * Finishes the Activity that receives the message unless the message names a different target
 * module, and replies with code 1 after finishing.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

public class CloseActivityHandler implements IMessageHandler {

    public final String moduleName;

    public CloseActivityHandler(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        String targetModule = appMessage.getTargetModule();

        // An empty target counts as a match: for moduleName "exit_open", a target of "" or
        // "exit_open" finishes the Activity, while "other" returns null with no built reply.
        if (!TextUtils.isEmpty(targetModule) && !moduleName.equals(targetModule)) return null;

        Activity activity = (Activity) context;
        activity.finish();
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
