package face;

import android.hardware.Camera;

/**
 * The camera a LivenessDetector reads from.
 */
public interface LivenessView {
    Camera getCamera();

    int getCameraId();
}
