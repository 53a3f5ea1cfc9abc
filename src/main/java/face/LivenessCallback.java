/*
 * Receives a LivenessDetector's reports: ready and tracking states, step progress and requested
 * actions, face and frame problems, then success, failure or error.
 */
package face;

/**
 * What a LivenessDetector reports while it checks a face.
 */
public interface LivenessCallback {
    void onReady();

    void onTracking();

    void onProgress(int index, int action);

    void onAction(int action);

    void onNoFace();

    void onMultipleFaces();

    void onNoSuitableFace();

    void onTooManyFrames();

    void onMotionMismatch();

    void onSuccess(String action, String imagePath);

    void onFailed(String message);

    void onError(String message);
}
