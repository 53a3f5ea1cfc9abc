/*
 * Registers itself as the image view's touch listener and passes every touch event to a
 * GestureDetector, whose callbacks turn taps, double taps and flings into calls on three optional
 * listeners. A double tap toggles a stored zoom between 1 and 2 and applies it as the view's image
 * matrix. getDisplayRect maps the drawable's intrinsic size through that matrix, so taps can be
 * tested against the drawn image. cleanup unhooks the listener and clears the view and all
 * listeners.
 */
package com.jalvirex.fxc.open.base.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView's image zoomable by double tap and reports taps, flings and matrix changes
 * to the listeners set on it.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnFlingListener {
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    /**
     * onViewTap gets taps inside the drawn image in view coordinates; onOutsideTap gets all
     * others, including taps when there is no drawable.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);

        void onOutsideTap();
    }

    private ImageView imageView;
    private GestureDetector gestureDetector;
    private OnMatrixChangedListener matrixChangeListener;
    private OnFlingListener flingListener;
    private OnViewTapListener viewTapListener;
    private float scale = 1f;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        // Replaces any touch listener already on the view.
        imageView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            // The confirmed single tap arrives only after the detector rules out a double tap, so
            // a double tap never also reports two single taps.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        viewTapListener.onViewTap(imageView, e.getX(), e.getY());
                    } else {
                        viewTapListener.onOutsideTap();
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 resets to 1, otherwise it becomes 2, so successive double taps
                // alternate 2, 1, 2.
                scale = scale > 1f ? 1f : 2f;
                Matrix matrix = new Matrix();
                // Pivoting on the tap point keeps that point still: a tap at (100, 50) with scale
                // 2 moves the image origin to (-100, -50).
                matrix.setScale(scale, scale, e.getX(), e.getY());
                // Other scale types make the view compute its own matrix, so MATRIX must be set
                // for the new matrix to apply.
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageMatrix(matrix);
                if (matrixChangeListener != null) {
                    matrixChangeListener.onMatrixChanged(getDisplayRect());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // With no listener this returns false, so the fling is not treated as handled.
                return flingListener != null && flingListener.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    /** Where the image is drawn inside the view, or null without an image. */
    public RectF getDisplayRect() {
        if (imageView == null || imageView.getDrawable() == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, imageView.getDrawable().getIntrinsicWidth(),
                imageView.getDrawable().getIntrinsicHeight());
        // mapRect turns the drawable-space rect into view coordinates in place.
        imageView.getImageMatrix().mapRect(rect);
        return rect;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnFlingListener(OnFlingListener listener) {
        flingListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /** Lets go of the view; a cleaned attacher does nothing more. */
    public void cleanup() {
        if (imageView != null) {
            imageView.setOnTouchListener(null);
        }
        imageView = null;
        matrixChangeListener = null;
        flingListener = null;
        viewTapListener = null;
    }
}
