// Stand-in for the video-witness service's engine set-up (vendor SDK with a native engine; no registry serves it):
// it keeps who is signed in and where the service is.
package com.zalderel.zegoservice;

import android.app.Application;

import com.zego.zegoliveroom.entity.ZegoUser;

public class ZegoApiManager {
    private static final ZegoApiManager INSTANCE = new ZegoApiManager();
    public ZegoUser user;
    public String domain;

    public static ZegoApiManager getInstance() {
        return INSTANCE;
    }

    public void initSDK(Application app, ZegoUser user, long appId, String signData, String domain, boolean https) {
        this.user = user;
        this.domain = domain;
    }

    public void uninit() {
        user = null;
        domain = null;
    }
}
