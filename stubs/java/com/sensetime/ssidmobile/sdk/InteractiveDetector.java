// Stand-in for the face-liveness SDK's detector (vendor SDK, no registry serves it). Its licence check stays in
// force: Launcher accepts no licence, so the constructor always refuses and the app reports the failure.
package com.sensetime.ssidmobile.sdk;

import com.sensetime.ssidmobile.sdk.model.InteractivePhaseStatus;
import com.sensetime.ssidmobile.sdk.model.InteractiveResult;

public class InteractiveDetector {
    public interface OnInteractivePhaseStatusListener {
        void changePhaseStatus(int status);
    }

    public InteractiveDetector(String modelPath, String motionPath, String payload, String payload2, String payload3)
            throws STException {
        throw new STException("no licence loaded", -1003);
    }

    // Unreachable without a licence; present because the app calls them.
    public InteractivePhaseStatus input(byte[] frame, int width, int height, int stride) {
        return null;
    }

    public InteractiveResult getResult() {
        return null;
    }

    public void setInteractivePhaseStatusListener(OnInteractivePhaseStatusListener listener) {
    }

    public void reset() throws STException {
    }

    public void setMotions(int[] motions) throws STException {
    }

    public void setComplexity(int complexity) throws STException {
    }

    public void setOrientation(int orientation) throws STException {
    }

    public void setHackThreshold(float threshold) {
    }

    public void setMaxFaceRate(float rate) {
    }

    public void setMinFaceRate(float rate) {
    }

    public void setApertureRect(int left, int top, int right, int bottom) {
    }

    public void destroy() {
    }
}
