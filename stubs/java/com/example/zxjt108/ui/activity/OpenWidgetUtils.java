// Stand-in for the video-witness SDK's launcher (vendor SDK with its own video screens and server; no registry
// serves it). There is no video screen here: opening takes the queue place with the page's parameters and waits.
package com.example.zxjt108.ui.activity;

import android.content.Context;

import com.example.zxjt108.ui.activity.queue.AnychatQueueEntry;

public class OpenWidgetUtils {
    public static void openSDK(Context context, String videoParams, AnychatQueueEntry entry) {
        if (entry != null) {
            entry.params = videoParams;
            entry.queued = true;
        }
    }
}
