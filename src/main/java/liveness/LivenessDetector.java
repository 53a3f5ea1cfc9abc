/*
 * Calls before init, or after release, do nothing, because every forwarding method checks for a
 * null detector and every report checks for a null listener. Each init creates a new SDK detector,
 * sets this object as its callback and resets the step count. Reports come in as SDK callbacks:
 * several are merged into one screen hint, and actionIndex carries the step number from onProgress
 * into onAction, which reports only the action.
 */
package liveness;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

import com.android.thinkive.framework.config.ConfigManager;

import app.liveness.SenseTimeLivenessDetector;
import app.liveness.TencentLivenessDetector;
import face.LivenessCallback;
import face.LivenessView;

import java.util.Map;

/**
 * The liveness check of the face liveness screen: one shared instance that runs the SDK named by
 * config FXC.InteractiveLiveType ("11" the silent one, otherwise the interactive one) and turns
 * its reports into the screen's SessionResetter calls.
 */
public class LivenessDetector implements LivenessCallback {

    /**
     * Created lazily; getInstance is synchronized so that two threads racing on the first call get
     * the same object.
     */
    private static LivenessDetector instance;

    private face.LivenessDetector detector;
    private SessionResetter listener;
    /**
     * The step index from the last onProgress, reused by onAction; reset to 0 on every init.
     */
    private int actionIndex;

    public static synchronized LivenessDetector getInstance() {
        if (instance == null) {
            instance = new LivenessDetector();
        }
        return instance;
    }

    public void init(Context context, Map<String, String> params, final CameraProvider provider) throws Exception {
        String type = ConfigManager.getInstance().getSystemConfigValue("FXC.InteractiveLiveType");
        // A missing config value also falls to the second branch, because equals is called on the
        // literal.
        detector = "11".equals(type) ? new TencentLivenessDetector() : new SenseTimeLivenessDetector();
        // The callback is set before the SDK's own init runs.
        detector.setCallback(this);
        actionIndex = 0;
        detector.init(context, params, new LivenessView() {
            @Override
            public Camera getCamera() {
                return provider.getCamera();
            }

            // The screen uses the front camera.
            @Override
            public int getCameraId() {
                Camera.CameraInfo info = new Camera.CameraInfo();
                // Cameras are scanned in id order and the first front-facing one wins; with none,
                // id 0 is used.
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        return i;
                    }
                }
                return 0;
            }
        });
    }

    public void setListener(SessionResetter listener) {
        this.listener = listener;
    }

    public boolean isInitialized() {
        return detector != null && detector.isInitialized();
    }

    public void detect(byte[] data, int width, int height, Rect faceRect, int facing) {
        if (detector != null) {
            detector.processFrame(data, width, height, faceRect, facing);
        }
    }

    public void start() {
        if (detector != null) {
            detector.start();
        }
    }

    public void stop() {
        if (detector != null) {
            detector.stop();
        }
    }

    public void release() {
        if (detector != null) {
            detector.release();
            // Cleared so that isInitialized turns false and detect, start and stop do nothing
            // until the next init.
            detector = null;
        }
        listener = null;
    }

    @Override
    public void onReady() {
        // Scene 0 is reported when the SDK is ready and scene 1 when it is tracking.
        if (listener != null) listener.onHintCleared(0);
    }

    @Override
    public void onTracking() {
        if (listener != null) listener.onHintCleared(1);
    }

    @Override
    public void onProgress(int index, int action) {
        actionIndex = index;
        if (listener != null) listener.onActionChanged(index, action);
    }

    @Override
    public void onAction(int action) {
        if (listener != null) listener.onActionChanged(actionIndex, action);
    }

    @Override
    public void onNoFace() {
        if (listener != null) listener.onFaceIncomplete();
    }

    @Override
    public void onMultipleFaces() {
        if (listener != null) listener.onMultiFaces();
    }

    @Override
    public void onNoSuitableFace() {
        // No suitable face is shown to the user as being too far away.
        if (listener != null) listener.onTooFar();
    }

    @Override
    public void onTooManyFrames() {
        // Both too many frames and a motion mismatch appear on the screen as moving too fast.
        if (listener != null) listener.onMoveTooFast();
    }

    @Override
    public void onMotionMismatch() {
        if (listener != null) listener.onMoveTooFast();
    }

    @Override
    public void onSuccess(String action, String imagePath) {
        if (listener != null) listener.onFinished(action, imagePath);
    }

    @Override
    public void onFailed(String message) {
        if (listener != null) listener.onFailed(message);
    }

    @Override
    public void onError(String message) {
        if (listener != null) listener.onError(message);
    }
}
