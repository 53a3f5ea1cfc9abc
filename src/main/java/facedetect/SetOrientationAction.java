/*
 * Sets the detector's orientation to the stored int and skips a null detector. An STException from
 * the detector is printed and swallowed, so the code that runs this action never sees the failure.
 */
package facedetect;

import com.sensetime.ssidmobile.sdk.InteractiveDetector;
import com.sensetime.ssidmobile.sdk.STException;

import face.interactive.LivenessHandler;
import x7.HandlerServer;

public class SetOrientationAction implements HandlerServer.ResultCallback {
    public final int orientation;

    public SetOrientationAction(LivenessHandler owner, int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void execute(InteractiveDetector aDetector) {
        if (aDetector != null) {
            try {
                aDetector.setOrientation(orientation);
            } catch (STException e) {
                e.printStackTrace();
            }
        }
    }
}
