/*
 * Resets the detector without giving it new motions, clears the owner's phase clock and motion
 * index, and sets state to 2. It differs from ResetAndSetMotionsAction only in skipping setMotions
 * and setComplexity and in the state value.
 */
package facedetect;

import com.sensetime.ssidmobile.sdk.InteractiveDetector;
import com.sensetime.ssidmobile.sdk.STException;

import face.interactive.LivenessHandler;
import x7.HandlerServer;

public class ResetStateAction implements HandlerServer.ResultCallback {
    public final LivenessHandler owner;

    public ResetStateAction(LivenessHandler owner) {
        this.owner = owner;
    }

    @Override
    public void execute(InteractiveDetector aDetector) {
        if (aDetector != null) {
            // If reset throws STException, state is not updated, though the clock and index are
            // already cleared.
            try {
                owner.phaseStartTime = 0;
                owner.motionIndex = -1;
                aDetector.reset();
                owner.state = 2;
            } catch (STException e) {
                e.printStackTrace();
            }
        }
    }
}
