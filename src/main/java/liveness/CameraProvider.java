package liveness;

import android.graphics.Rect;
import android.hardware.Camera;

/**
 * The liveness screen's camera and the frame area the face is to fill.
 */
public interface CameraProvider {
    Camera getCamera();

    int getDisplayOrientation();

    Rect getFaceRect();
}
