// Stand-in for the video-witness SDK's place in the agents' queue (vendor SDK, no registry serves it).
package com.example.zxjt108.ui.activity.queue;

public class AnychatQueueEntry {
    public boolean queued;
    public String params;

    public void quitQueue() {
        queued = false;
    }
}
