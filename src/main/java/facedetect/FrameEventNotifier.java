/*
 * Runnable that reports motion progress to the owner's listener. It passes the stored index and
 * the owner's motionList entry at that index, read when run rather than when built, and does
 * nothing without a listener.
 */
package facedetect;

import face.interactive.LivenessHandler;
import face.interactive.LivenessListener2;

public class FrameEventNotifier implements Runnable {
    public final int index;
    public final LivenessHandler owner;

    public FrameEventNotifier(LivenessHandler owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        LivenessHandler ownerRef = this.owner;
        LivenessListener2 aListener = ownerRef.listener;
        if (aListener != null) {
            // index must lie inside motionList, or this throws ArrayIndexOutOfBoundsException.
            aListener.onProgress(index, ownerRef.motionList[index]);
        }
    }
}
