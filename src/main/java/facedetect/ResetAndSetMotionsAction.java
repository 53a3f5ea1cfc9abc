/*
 * Restarts the detector with a new motion sequence and complexity, then marks the owner's state as
 * 1. It first clears the owner's phase clock and motion index, so the next DetectFrameAction
 * starts timing afresh.
 */
package facedetect;

import com.sensetime.ssidmobile.sdk.InteractiveDetector;
import com.sensetime.ssidmobile.sdk.STException;

import face.interactive.LivenessHandler;
import x7.HandlerServer;

public class ResetAndSetMotionsAction implements HandlerServer.ResultCallback {
    public final int[] motions;
    public final int complexity;
    public final LivenessHandler owner;

    public ResetAndSetMotionsAction(LivenessHandler owner, int[] motions, int complexity) {
        this.owner = owner;
        this.motions = motions;
        this.complexity = complexity;
    }

    @Override
    public void execute(InteractiveDetector aDetector) {
        if (aDetector != null) {
            // The owner fields are cleared before the detector calls. If any of those calls throws
            // STException, the fields stay cleared while state keeps its old value.
            try {
                owner.phaseStartTime = 0;
                owner.motionIndex = -1;
                aDetector.reset();
                aDetector.setMotions(motions);
                aDetector.setComplexity(complexity);
                owner.state = 1;
            } catch (STException e) {
                e.printStackTrace();
            }
        }
    }
}
