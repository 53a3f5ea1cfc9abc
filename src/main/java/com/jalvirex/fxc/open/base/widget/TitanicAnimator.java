/*
 * Pulses a TitanicTextView by animating its alpha until stop is called.
 */
package com.jalvirex.fxc.open.base.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Makes a TitanicTextView pulse (fade out and in) until stopped.
 */
public class TitanicAnimator {

    private ObjectAnimator animator;

    public void start(TitanicTextView textView) {
        // Cancels any earlier pulse so only one animator drives the view at a time.
        stop();
        animator = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0.3f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Running back and forth, 1 to 0.3 in 800 ms and back, gives one full pulse every 1.6
        // seconds.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
