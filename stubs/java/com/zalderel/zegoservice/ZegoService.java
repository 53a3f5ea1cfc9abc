// Stand-in for the video-witness service (vendor SDK with its own video server; no registry serves it). No video
// flows here: starting connects to an in-process room; the agent's login there is whatever a test or the run hands
// in with agentLogin, after which the room login completes.
package com.zalderel.zegoservice;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.zalderel.zegoservice.callback.IZegoQueueServiceConnectEventCallback;
import com.zalderel.zegoservice.callback.IZegoQueueServiceVideoCallback;
import com.zego.zegoliveroom.entity.ZegoUser;

public class ZegoService {
    private static ZegoService current;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ZegoUser user;
    private String roomId, tokenUrl;
    private IZegoQueueServiceConnectEventCallback loginCallback;
    private IZegoQueueServiceVideoCallback videoCallback;
    private boolean started;

    private ZegoService(ZegoUser user) {
        this.user = user;
    }

    public static ZegoService serviceWithUser(ZegoUser user) {
        current = new ZegoService(user);
        return current;
    }

    public void setRoomID(String roomId) {
        this.roomId = roomId;
    }

    public void setCatch(boolean enable) {
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    public void setLoginCallback(IZegoQueueServiceConnectEventCallback callback) {
        loginCallback = callback;
    }

    public void setVideoCallback(IZegoQueueServiceVideoCallback callback) {
        videoCallback = callback;
    }

    public void setPreviewView(SurfaceView self, SurfaceView remote) {
    }

    public void startVideo() {
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (loginCallback != null) loginCallback.onReceiveConnectEvent(0, new ResultCode(0, roomId));
            }
        });
    }

    /** The agent signs in to the room of the running service. */
    public static void agentLogin() {
        final ZegoService s = current;
        if (s == null || !s.started) return;
        s.main.post(new Runnable() {
            @Override
            public void run() {
                if (s.loginCallback == null) return;
                s.loginCallback.onUserLogin(0);
                s.loginCallback.onLoginRoomComplete(0);
            }
        });
    }

    public void quitVideo() {
        started = false;
    }
}
