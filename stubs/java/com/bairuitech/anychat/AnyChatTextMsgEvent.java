// Stand-in for the video-chat SDK's text-message event (vendor SDK, no registry serves it).
package com.bairuitech.anychat;

public interface AnyChatTextMsgEvent {
    void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message);
}
