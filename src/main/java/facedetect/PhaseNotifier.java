/*
 * Runnable that passes a phase number to the owner's listener through onStatus. It reads the
 * listener when it runs and skips the call if none is set.
 */
package facedetect;

import face.interactive.LivenessHandler;
import face.interactive.LivenessListener2;

public class PhaseNotifier implements Runnable {
    public final int phase;
    public final LivenessHandler owner;

    public PhaseNotifier(LivenessHandler handler, int phase) {
        this.owner = handler;
        this.phase = phase;
    }

    @Override
    public void run() {
        LivenessListener2 aListener = owner.listener;
        if (aListener != null) {
            aListener.onStatus(phase);
        }
    }

}
