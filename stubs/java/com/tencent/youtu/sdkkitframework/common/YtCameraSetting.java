// Stand-in for the second face-liveness SDK's camera setup (vendor SDK, no registry serves it): no camera tuning.
package com.tencent.youtu.sdkkitframework.common;

import android.content.Context;
import android.hardware.Camera;

public class YtCameraSetting {
    /** The preview rotation in degrees for the given camera, from the camera's own mounting. */
    public static int getRotate(Context context, int cameraId, int mode) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.orientation;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int initCamera(Context context, Camera camera, int cameraId) {
        return camera == null ? -1 : 0;
    }
}
