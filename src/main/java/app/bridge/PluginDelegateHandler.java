/*
 * Passes the message content straight to AccountPluginHub.dispatchAction and answers with success
 * code 1, without checking any result of that dispatch.
 */
package app.bridge;

import android.content.Context;

import app.sdk.AccountPluginHub;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

public class PluginDelegateHandler implements IMessageHandler
{
    @Override
    public String handlerMessage(Context context,final AppMessage msg) {

		AccountPluginHub.dispatchAction( context , msg.getContent() );

        return MessageManager.getInstance( context ).buildMessageReturn( 1 , null, null );
    }


}
