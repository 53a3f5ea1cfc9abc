package app.progress.indicators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.jcodecraeer.xrecyclerview.progressindicator.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class RotatingArcIndicator extends BaseIndicatorController {

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();

        // The object from getTarget() is rotated through its "rotation" property; nothing is redrawn per
        // frame. 360° equals 0°, so each 600 ms repeat joins seamlessly.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(), "rotation",
                0f, 180f, 360f);
        rotateAnim.setDuration(600);
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnim.start();

        animators.add(rotateAnim);
        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // This is a 120° arc from -60° to +60°, centred on 0°, inside bounds from (0, 0) to (getWidth(),
        // getHeight()).
        canvas.drawArc(rectF, -60f, 120, false, paint);
    }
}
