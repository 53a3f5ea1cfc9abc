/*
 * An editable text field whose opacity can pulse, driven by a CountDownTimer that the
 * three-argument constructor creates. The timer's callbacks and stopPulse share currentAlpha and
 * fadingIn: each tick may flip the direction at a bound and then moves alpha 0.02 that way.
 * stopPulse cancels the timer and restores full opacity.
 */
package com.jalvirex.account.v4.android.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class AlphaImageView extends AppCompatEditText {
    public float currentAlpha = 1.0f;
    public boolean fadingIn = false;
    /**
     * Created by createPulseTimer in the three-argument constructor, which the two-argument one
     * calls, so stopPulse finds it set on every constructed instance.
     */
    public CountDownTimer pulseTimer;

    public AlphaImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public void stopPulse() {
        this.pulseTimer.cancel();
        // currentAlpha is reset as well, so the next run starts at 1.0 and fades out first.
        this.currentAlpha = 1.0f;
        this.setAlpha(1.0f);
    }

    // Fades the view between 1.0 and 0.1 alpha every 50 ms for three minutes
    public void createPulseTimer() {
        this.pulseTimer = new CountDownTimer(180000, 50) {
            @Override
            public void onFinish() {
                AlphaImageView.this.setAlpha(1.0f);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The direction changes only at the bounds: 1.0 to about 0.1 takes 45 steps of
                // 0.02, about 2.25 s at one step per 50 ms.
                if (AlphaImageView.this.currentAlpha >= 1.0f) {
                    AlphaImageView.this.fadingIn = false;
                } else if (AlphaImageView.this.currentAlpha <= 0.1f) {
                    AlphaImageView.this.fadingIn = true;
                }
                if (AlphaImageView.this.fadingIn) {
                    AlphaImageView.this.currentAlpha = AlphaImageView.this.currentAlpha + 0.02f;
                } else {
                    AlphaImageView.this.currentAlpha = AlphaImageView.this.currentAlpha - 0.02f;
                }
                AlphaImageView.this.setAlpha(AlphaImageView.this.currentAlpha);
            }
        };
    }

    public AlphaImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        createPulseTimer();
    }
}
