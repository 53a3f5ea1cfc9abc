/*
 * Builder opens the first camera whose facing matches (back by default). It sets the supported
 * preview size whose pixel count is closest to the one asked for (640x480 by default). It also
 * sets the display orientation from the screen rotation of the Activity it was given. CameraConfig
 * then holds the open camera together with these choices.
 */
package camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Size;
import android.view.Surface;

import java.util.List;

/**
 * An opened camera with the preview size nearest to the one asked for and its display
 * orientation set for the screen it is built on.
 */
public class CameraConfig {

    private final Camera camera;
    private final int facing;
    private final int displayOrientation;
    private final Size previewSize;

    /**
     * Package-private, so callers get instances from Builder.build, which has already opened and
     * set up the camera.
     */
    CameraConfig(Camera camera, int facing, int displayOrientation, Size previewSize) {
        this.camera = camera;
        this.facing = facing;
        this.displayOrientation = displayOrientation;
        this.previewSize = previewSize;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getFacing() {
        return facing;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        camera.setPreviewCallback(callback);
    }

    public static class Builder {
        private final Context context;
        private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        private int width = 640;
        private int height = 480;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        /** In the camera's own (landscape) orientation: width is the longer side. */
        public Builder setPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Opens the camera; throws when there is no camera of that facing or it cannot be opened. */
        public CameraConfig build() {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int id = -1;
            // The loop stops at the first match, so info still holds that camera's data, including
            // the sensor orientation used below.
            for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                }
            }
            if (id < 0) {
                throw new IllegalStateException("no camera facing " + facing);
            }
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    // Sizes are compared by area, not shape: against 640x480 (307200 pixels),
                    // 640x480 scores 0 and 1280x720 scores 614400. On a tie the earlier size
                    // stays, because the test is strict.
                    if (best == null || Math.abs(size.width * size.height - width * height)
                            < Math.abs(best.width * best.height - width * height)) {
                        best = size;
                    }
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
            // When the camera lists no preview sizes, the requested size is reported even though
            // it was never set on the camera.
            Size previewSize = best != null ? new Size(best.width, best.height) : new Size(width, height);

            int degrees = 0;
            // A context that is not an Activity leaves degrees at 0, as if the screen were in its
            // natural rotation.
            if (context instanceof Activity) {
                switch (((Activity) context).getWindowManager().getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_90: degrees = 90; break;
                    case Surface.ROTATION_180: degrees = 180; break;
                    case Surface.ROTATION_270: degrees = 270; break;
                    default: break;
                }
            }
            // The front camera's result is mirrored: a sensor at 270 with the screen at 0 gives
            // (360 - 270) % 360 = 90, while a back sensor at 90 with the screen at 90 gives (90 -
            // 90 + 360) % 360 = 0.
            int orientation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(orientation);
            return new CameraConfig(camera, facing, orientation, previewSize);
        }
    }
}
