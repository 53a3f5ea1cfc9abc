/*
 * A RelativeLayout that can pulse: startRipple scales it in and out around its centre until
 * stopRipple clears the animation.
 */
package com.hq.paihang.widget.newtable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * The ring around the voice-search button: it pulses while the recognizer listens.
 */
public class tztSearchRippleLayout extends RelativeLayout {

    public tztSearchRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRipple() {
        // Scales from 1 to 1.3 in 600 ms and back, repeating without end; starting again replaces
        // the running pulse.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        startAnimation(pulse);
    }

    public void stopRipple() {
        clearAnimation();
    }
}
