/*
 * Camera preview of the photo screens, built on the platform Camera API. open releases any camera
 * it holds, picks the first camera with the requested facing, turns its preview by 90 degrees and
 * starts the preview once the surface exists. takePicture hands the JPEG bytes to the
 * JpegCallback. restartPreview resumes the preview afterwards, and closeCamera stops and releases
 * the camera.
 */
package com.jalvirex.fxc.open.base.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.util.JpegCallback;

/**
 * Camera preview of the photo screens: opens the front or back camera, shows its preview and
 * hands each picture taken to the JpegCallback as JPEG bytes.
 */
public class OpenPhotoView extends SurfaceView implements SurfaceHolder.Callback {

    public static final int BACK_CAMERA = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int FRONT_CAMERA = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Back camera until setCamera_Orientation or open changes it.
     */
    private int cameraFacing = BACK_CAMERA;
    private Camera camera;
    private JpegCallback jpegCallback;
    private boolean surfaceReady;

    public OpenPhotoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public OpenPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** The camera that open and openWithStoredOrientation use. */
    public void setCamera_Orientation(int facing) {
        cameraFacing = facing;
    }

    public void setMyJpegCallback(JpegCallback callback) {
        jpegCallback = callback;
    }

    public void openWithStoredOrientation() {
        open(cameraFacing);
    }

    public void open(int facing) {
        // Releases the current camera first, because a camera must be released before it, or
        // another, can be opened again.
        closeCamera();
        cameraFacing = facing;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // The first camera with the matching facing wins; for example, asking for the front
            // camera on a device with cameras 0 back and 1 front opens 1.
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        try {
            // With no match, Camera.open() opens the first back-facing camera or returns null when
            // there is none, while cameraFacing still records the facing asked for.
            camera = id >= 0 ? Camera.open(id) : Camera.open();
            if (camera == null) {
                return;
            }
            // A fixed 90-degree turn, applied whatever the device's current rotation is.
            camera.setDisplayOrientation(90);
            startPreview();
        } catch (RuntimeException e) {
            Log.e("OpenPhotoView", "cannot open the camera", e);
            camera = null;
        }
    }

    /**
     * Called from both open and surfaceCreated; whichever runs second actually starts the preview.
     */
    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            // A failed preview is only logged; the camera stays open.
            Log.e("OpenPhotoView", "cannot start the preview", e);
        }
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is given, so the shutter and raw stages get no handler.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                if (jpegCallback != null) {
                    // The platform stops the preview once a picture is taken, so the screen stays
                    // frozen until restartPreview is called.
                    jpegCallback.onMyJpegCallback(data, cam);
                }
            }
        });
    }

    public void restartPreview() {
        if (camera != null) {
            // Used after takePicture to show the live picture again.
            camera.startPreview();
        }
    }

    public void closeCamera() {
        if (camera != null) {
            // Stops the preview before releasing, and clears the field so later calls do nothing
            // until the next open.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open; only the flag drops, so the preview restarts on the next
        // surfaceCreated.
        surfaceReady = false;
    }
}
