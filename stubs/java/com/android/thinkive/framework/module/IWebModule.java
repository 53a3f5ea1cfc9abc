// Stand-in for the hybrid web framework's web module type (outside code that no registry serves):
// a module that shows a page; the messages its page sends reach its onMessageReceive.
package com.android.thinkive.framework.module;

import com.android.thinkive.framework.message.AppMessage;

public interface IWebModule extends IModule {
    String returnWebViewName();

    void sendMessageByWebModule(AppMessage message);
}
