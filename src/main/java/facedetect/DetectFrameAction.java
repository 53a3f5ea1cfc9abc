/*
 * Feeds one camera frame into the detector and posts any face location to the owner's UI handler
 * as a LocationNotifier. Once the phase has run longer than the owner's timeout, it requests
 * result code 104. The phase clock lives on the owner and is shared with the reset actions, which
 * set it back to zero.
 */
package facedetect;

import android.os.Handler;
import android.os.SystemClock;

import com.sensetime.ssidmobile.sdk.InteractiveDetector;
import com.sensetime.ssidmobile.sdk.model.InteractivePhaseStatus;
import com.sensetime.ssidmobile.sdk.model.Location;

import face.interactive.LivenessHandler;
import x7.HandlerServer;

public class DetectFrameAction implements HandlerServer.ResultCallback {
    public final byte[] frameData;
    public final int width;
    public final int height;
    public final int stride;
    public final LivenessHandler owner;

    public DetectFrameAction(LivenessHandler owner, byte[] frameData, int width, int height, int stride) {
        this.owner = owner;
        this.frameData = frameData;
        this.width = width;
        this.height = height;
        this.stride = stride;
    }

    @Override
    public void execute(InteractiveDetector aDetector) {
        if (aDetector != null) {
            // Zero means no frame has been processed since the last reset, so the first frame
            // after a reset starts the phase clock.
            if (owner.phaseStartTime == 0) {
                owner.phaseStartTime = SystemClock.elapsedRealtime();
            }
            InteractivePhaseStatus triggerStatus = aDetector.input(frameData, width, height, stride);
            if (triggerStatus != null) {
                Location location = triggerStatus.location;
                if (location != null) {
                    LocationNotifier actionNotifier = new LocationNotifier(owner, location);
                    Handler mUIhanlder = owner.uiHandler;
                    // If the owner has no UI handler, the location is dropped rather than queued.
                    if (mUIhanlder != null) {
                        mUIhanlder.post(actionNotifier);
                    }
                }
            }
            long curTime = SystemClock.elapsedRealtime();
            // The test is strictly greater: with timeoutMillis 5000 and a start of 1000, a frame
            // at 6000 passes and a frame at 6001 requests the result. This check runs on every
            // frame, including frames that return no status.
            if (curTime - owner.phaseStartTime > owner.timeoutMillis) {
                owner.requestResult(104);
            }
        }
    }
}
