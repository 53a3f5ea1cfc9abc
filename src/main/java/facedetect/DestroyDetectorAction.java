/*
 * Destroys the detector passed to execute, then clears the owner's detector field so
 * LivenessHandler no longer refers to it. The field is cleared even when the detector passed in is
 * null.
 */
package facedetect;

import com.sensetime.ssidmobile.sdk.InteractiveDetector;

import face.interactive.LivenessHandler;
import x7.HandlerServer;

public class DestroyDetectorAction implements HandlerServer.ResultCallback {
    public final LivenessHandler owner;

    public DestroyDetectorAction(LivenessHandler owner) {
        this.owner = owner;
    }

    @Override
    public void execute(InteractiveDetector aDetector) {
        if (aDetector != null) {
            aDetector.destroy();
        }
        owner.detector = null;
    }
}
