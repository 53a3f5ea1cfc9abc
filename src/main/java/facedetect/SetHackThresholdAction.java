/*
 * Applies the stored float as the detector's hack threshold, doing nothing when execute receives a
 * null detector.
 */
package facedetect;

import com.sensetime.ssidmobile.sdk.InteractiveDetector;

import face.interactive.LivenessHandler;
import x7.HandlerServer;

public class SetHackThresholdAction implements HandlerServer.ResultCallback {
    public final float thresh;

    public SetHackThresholdAction(LivenessHandler owner, float thresh) {
        this.thresh = thresh;
    }

    @Override
    public void execute(InteractiveDetector aDetector) {
        if (aDetector != null) {
            aDetector.setHackThreshold(thresh);
        }
    }
}
