/*
 * Draws one stroked arc that turns and whose length grows and shrinks once per unit of progress,
 * changing colour at each whole unit. start runs a linear ValueAnimator from 0 to 1000; each
 * update stores the value in progress and invalidates, and draw derives the start angle, sweep and
 * colour from it. stop cancels and drops the animator, and isRunning reports whether one is held.
 * Instances come only from the nested builder, which supplies the colours, speeds, stroke width,
 * cap style and sweep interpolator.
 */
package com.jalvirex.fxc.open.base.widget.circularprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * A turning arc that grows and shrinks, changing colour on each sweep.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final int[] colors;
    private final float rotationSpeed;
    private final float sweepSpeed;
    private final float strokeWidth;
    private final Interpolator sweepInterpolator;
    private ValueAnimator animator;
    private float progress;

    private CircularProgressDrawable(CircularProgressDrawableBuilder b) {
        colors = b.colors;
        rotationSpeed = b.rotationSpeed;
        sweepSpeed = b.sweepSpeed;
        strokeWidth = b.strokeWidth;
        sweepInterpolator = b.interpolator;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Style 1 gives round caps; any other value, including the builder's default 0, gives flat
        // ones.
        paint.setStrokeCap(b.style == 1 ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    }

    @Override
    public void draw(Canvas canvas) {
        // Insetting by half the stroke keeps the stroke's outer edge inside the bounds; without it
        // half the stroke would be clipped at the edges.
        float half = strokeWidth / 2f;
        bounds.set(getBounds().left + half, getBounds().top + half, getBounds().right - half, getBounds().bottom - half);
        int turn = (int) progress;
        float phase = progress - turn;
        // Phase runs 0 to 1 within a turn and folds to 0, then 1, then 0. Example: progress 3.25
        // gives turn 3, phase 0.25 and input 0.5, so a linear interpolator gives 20 + 140 = 160
        // degrees. Phase 0.5 gives the longest arc (300 degrees) and phase 0 the shortest (20).
        float sweep = 20f + 280f * sweepInterpolator.getInterpolation(phase < 0.5f ? phase * 2 : (1 - phase) * 2);
        // With no colours a fixed colour is used; otherwise the colour steps once per turn, e.g.
        // three colours and turn 4 pick index 1.
        paint.setColor(colors.length == 0 ? 0xFF188ACF : colors[turn % colors.length]);
        // With rotationSpeed 1 the start angle makes one full circle per unit of progress.
        canvas.drawArc(bounds, progress * 360f * rotationSpeed, sweep, false, paint);
    }

    @Override
    public void start() {
        // A second start while an animator is held does nothing.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1000f);
        // Each unit of progress lasts 1,000,000 / 1000 / sweepSpeed ms, so sweepSpeed 1 gives 1000
        // ms and 2 gives 500 ms. The 0.01 floor keeps a zero or negative speed from dividing by
        // zero or giving a negative duration.
        animator.setDuration((long) (1000000 / Math.max(sweepSpeed, 0.01f)));
        // Progress rises evenly; the easing of the arc's length comes only from sweepInterpolator
        // in draw.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                progress = (Float) a.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field lets a later start build a fresh animator; progress keeps its
            // last value.
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class CircularProgressDrawableBuilder {
        private int[] colors = new int[0];
        private float rotationSpeed = 1f;
        private float sweepSpeed = 1f;
        private float strokeWidth;
        private int style;
        private Interpolator interpolator = new LinearInterpolator();

        public CircularProgressDrawableBuilder(Context context) {
            strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        }

        public CircularProgressDrawableBuilder colors(int[] colors) {
            this.colors = colors;
            return this;
        }

        public CircularProgressDrawableBuilder rotationSpeed(float speed) {
            rotationSpeed = speed;
            return this;
        }

        public CircularProgressDrawableBuilder sweepSpeed(float speed) {
            sweepSpeed = speed;
            return this;
        }

        public CircularProgressDrawableBuilder strokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        /** 1: round ends, else flat. */
        public CircularProgressDrawableBuilder style(int style) {
            this.style = style;
            return this;
        }

        /**
         * Sets the interpolator that draw applies to the sweep length; the rotation itself stays
         * linear.
         */
        public CircularProgressDrawableBuilder animator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public CircularProgressDrawable build() {
            return new CircularProgressDrawable(this);
        }
    }
}
