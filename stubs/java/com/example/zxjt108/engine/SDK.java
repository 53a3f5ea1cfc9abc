// Stand-in for the video-witness SDK's entry point (vendor SDK with its own video screens and server; no registry
// serves it): it keeps the listener through which the SDK answers the page.
package com.example.zxjt108.engine;

import android.content.Context;

import com.example.zxjt108.ui.activity.urlInterface.ISendToH5Listener;

public class SDK {
    public static ISendToH5Listener listener;

    public static void initCallBack(Context context, ISendToH5Listener h5Listener) {
        listener = h5Listener;
    }
}
