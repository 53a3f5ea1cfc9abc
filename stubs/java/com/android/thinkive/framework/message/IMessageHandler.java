// Stand-in for the hybrid web framework's message handler type (outside code that no registry
// serves): answers one message at once with a JSON string (see MessageManager.buildMessageReturn).
package com.android.thinkive.framework.message;

import android.content.Context;

public interface IMessageHandler {
    String handlerMessage(Context context, AppMessage message);
}
