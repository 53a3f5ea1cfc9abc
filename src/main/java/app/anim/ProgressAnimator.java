package app.anim;

import android.view.animation.Interpolator;

/**
 * Pace of the busy circle's sweep: slow at both ends, fast in the middle.
 */
public class ProgressAnimator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0) + 0.5f;
    }
}
