// Stand-in for the live-video SDK's log entry point (vendor SDK, no registry serves it).
package com.zego.zegoliveroom;

import android.util.Log;

public class ZegoLiveRoom {
    public static void _logPrint(String format, Object... args) {
        Log.i("ZegoLiveRoom", String.format(format, args));
    }
}
