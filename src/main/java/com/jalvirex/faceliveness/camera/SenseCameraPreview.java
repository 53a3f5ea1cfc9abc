/*
 * Starts a camera's preview on this surface only when both a camera has been given through start
 * and the surface exists. Whichever of the two comes last, start or surfaceCreated, triggers
 * startIfReady. The listener hears of a failed start, a successful start (size change first, then
 * started) and surface loss. stop halts the preview but keeps the camera, and release frees the
 * camera and forgets it.
 */
package com.jalvirex.faceliveness.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import camera.CameraConfig;

/**
 * Shows a camera's preview once both the camera is given and the surface exists, and tells the
 * listener how that went.
 */
public class SenseCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public interface PreviewListener {
        void onStartFailed();

        void onStarted();

        void onSurfaceDestroyed();

        void onPreviewSizeChanged();
    }

    private PreviewListener listener;
    private CameraConfig camera;
    private boolean surfaceReady;

    public SenseCameraPreview(Context context) {
        this(context, null);
    }

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers for surface events so surfaceReady tracks the real surface.
        getHolder().addCallback(this);
    }

    public void setPreviewListener(PreviewListener listener) {
        this.listener = listener;
    }

    /**
     * If the surface does not exist yet, the preview starts later from surfaceCreated.
     */
    public void start(CameraConfig camera) {
        this.camera = camera;
        startIfReady();
    }

    public void stop() {
        if (camera != null) {
            // Only the preview stops; the camera is kept and can be restarted by start or a new
            // surface.
            camera.getCamera().stopPreview();
        }
    }

    public void release() {
        if (camera != null) {
            // The preview callback is cleared before release, and camera is set to null so later
            // stop or release calls do nothing.
            camera.getCamera().setPreviewCallback(null);
            camera.getCamera().release();
            camera = null;
        }
    }

    private void startIfReady() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.getCamera().setPreviewDisplay(getHolder());
            camera.getCamera().startPreview();
        } catch (Exception e) {
            if (listener != null) listener.onStartFailed();
            return;
        }
        if (listener != null) {
            // The size notice is sent before onStarted, so a listener can lay out for the new size
            // first.
            listener.onPreviewSizeChanged();
            listener.onStarted();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is not stopped here; the camera is kept, and the next surfaceCreated starts
        // it again.
        surfaceReady = false;
        if (listener != null) listener.onSurfaceDestroyed();
    }
}
