// Stand-in for the hybrid web framework's module type (outside code that no registry serves): a
// named receiver of messages (ModuleManager.registerModule).
package com.android.thinkive.framework.module;

import com.android.thinkive.framework.message.AppMessage;

public interface IModule {
    /** Answers a message sent to this module (MessageManager.sendMessage). */
    String onMessageReceive(AppMessage message);

    void onModuleMessage(ModuleMessage message);
}
