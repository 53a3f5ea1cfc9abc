// Stand-in for the hybrid web framework's message callback (outside code that no registry serves):
// gets the answer of a message sent with MessageManager.sendMessage.
package com.android.thinkive.framework.message;

public interface ICallBack {
    void callback(Object result);
}
