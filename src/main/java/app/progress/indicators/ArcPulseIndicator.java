/*
 * Draws two filled arcs that open and close around the centre while a dot slides in from the right
 * edge and fades. createAnimation starts four 650 ms animators that repeat forever. Their
 * listeners write circleX, alpha, startAngle and secondAngle, then request a redraw. draw reads
 * those fields on each frame. The fields are shared between the animator callbacks and draw, so
 * each frame shows whatever values were last written.
 */
package app.progress.indicators;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.jcodecraeer.xrecyclerview.progressindicator.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class ArcPulseIndicator extends BaseIndicatorController {


    /**
     * Horizontal centre of the dot, written by the first animator; it stays 0 until that animator
     * first fires.
     */
    private float circleX;
    /**
     * Dot opacity on Paint's 0–255 scale, going from 255 down to 122; the arcs set their own alpha
     * back to 255.
     */
    private int alpha;

    /**
     * Rotation in degrees for the first arc, going from 0 to 45 and back each cycle; secondAngle
     * mirrors it from 0 to -45 and back.
     */
    private float startAngle;
    private float secondAngle;


    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        float circleR = getWidth() / 11;

        // The circle's x runs from getWidth() - circleR down to getWidth() / 2, which is the arcs' centre.
        // circleR is getWidth() / 11, the same radius drawCircle uses.
        ValueAnimator animator = ValueAnimator.ofFloat(getWidth() - circleR, getWidth() / 2);
        animator.setDuration(650);
        // Linear, so the dot moves at a constant speed; the other three animators keep
        // ValueAnimator's default easing.
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                circleX = (float) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();

        // Same 650 ms duration as the slide, so the fade starts again each time the dot goes back
        // to the edge.
        ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 122);
        alphaAnim.setDuration(650);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                alpha = (int) valueAnimator.getAnimatedValue();
                postInvalidate();

            }
        });
        alphaAnim.start();

        // Three keyframes bring the value back to its start within one cycle, so each infinite
        // repeat begins where the last one ended.
        ValueAnimator startAngleAnim = ValueAnimator.ofFloat(0, 45, 0);
        startAngleAnim.setDuration(650);
        startAngleAnim.setRepeatCount(ValueAnimator.INFINITE);
        startAngleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                startAngle = (float) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });
        startAngleAnim.start();

        ValueAnimator endAngleAnim = ValueAnimator.ofFloat(0, -45, 0);
        endAngleAnim.setDuration(650);
        endAngleAnim.setRepeatCount(ValueAnimator.INFINITE);
        endAngleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                secondAngle = (float) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });
        endAngleAnim.start();
        // The animators are already running; the list only hands them to the base controller.
        animators.add(animator);
        animators.add(alphaAnim);
        animators.add(startAngleAnim);
        animators.add(endAngleAnim);
        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Arcs first, so the dot drawn afterwards appears on top of them.
        drawArcs(canvas, paint);
        drawCircle(canvas, paint);
    }

    private void drawCircle(Canvas canvas, Paint paint) {
        float circleR = getWidth() / 11;
        paint.setAlpha(alpha);
        canvas.drawCircle(circleX, getHeight() / 2, circleR, paint);
    }


    private void drawArcs(Canvas canvas, Paint paint) {
        float transX = getWidth() / 2;
        float transY = getHeight() / 2;
        canvas.save();
        // Translating before rotating makes the arc pivot on the view centre; save and restore
        // stop this transform from reaching the second arc and the dot.
        canvas.translate(transX, transY);
        canvas.rotate(startAngle);
        paint.setAlpha(255);
        // The bounds are the centred half-size divided by 1.7. With getWidth() of 170, the rectangle
        // spans -50 to 50 horizontally. The second arc reuses this rectangle.
        RectF rectF = new RectF(-transX / 1.7f, -transY / 1.7f, transX / 1.7f, transY / 1.7f);
        // With useCenter true this is a 270° pie wedge. At angle 0 the two wedges together fill
        // the whole disc. At the 45° peak both cover 45° to 315°, leaving a 90° gap that faces the
        // right edge, where the dot travels in.
        canvas.drawArc(rectF, 0, 270, true, paint);
        canvas.restore();

        canvas.save();
        canvas.translate(transX, transY);
        canvas.rotate(secondAngle);
        paint.setAlpha(255);
        canvas.drawArc(rectF, 90, 270, true, paint);
        canvas.restore();
    }

}
