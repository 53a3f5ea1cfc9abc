package app.progress.indicators;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.jcodecraeer.xrecyclerview.progressindicator.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the indicators that place eight marks on a ring: each mark pulses in size (scales) and
 * fades (alphas) in turn, 120 ms after the one before it.
 */
public abstract class RingIndicatorBase extends BaseIndicatorController {

    public float[] scales = new float[]{1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
    public int[] alphas = new int[]{255, 255, 255, 255, 255, 255, 255, 255};

    /** A point on the ring. */
    public static final class Point2 {
        public final float x;
        public final float y;

        public Point2(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /** The point at angle (radians) on the circle of the given radius around the view's centre. */
    public Point2 circleAt(int width, int height, float radius, double angle) {
        return new Point2((float) (width / 2 + radius * Math.cos(angle)), (float) (height / 2 + radius * Math.sin(angle)));
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, 0.4f, 1f);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(i * 120L);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            scaleAnim.start();
            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 77, 255);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnim.setStartDelay(i * 120L);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            alphaAnim.start();
            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }
}
