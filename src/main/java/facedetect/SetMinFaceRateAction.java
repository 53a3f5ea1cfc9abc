/*
 * Sets the detector's minimum face rate to the stored float, skipping the call when execute
 * receives a null detector.
 */
package facedetect;

import com.sensetime.ssidmobile.sdk.InteractiveDetector;

import face.interactive.LivenessHandler;
import x7.HandlerServer;

public class SetMinFaceRateAction implements HandlerServer.ResultCallback {
    public final float rate;

    public SetMinFaceRateAction(LivenessHandler owner, float rate) {
        this.rate = rate;
    }

    @Override
    public void execute(InteractiveDetector aDetector) {
        if (aDetector != null) {
            aDetector.setMinFaceRate(rate);
        }
    }
}
