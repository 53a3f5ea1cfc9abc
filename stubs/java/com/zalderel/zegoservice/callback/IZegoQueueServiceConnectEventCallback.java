// Stand-in for the video-witness service's connection events (vendor SDK, no registry serves it).
package com.zalderel.zegoservice.callback;

import com.zalderel.zegoservice.ResultCode;

public interface IZegoQueueServiceConnectEventCallback {
    void onReceiveConnectEvent(int sessionId, ResultCode resultCode);

    void onUserLogin(int serialId);

    void onLoginRoomComplete(int serialId);
}
