/*
 * Draws eight rounded rectangles 45° apart around the view, each rotated to match its angle.
 * Positions come from circleAt, and each item's size and opacity come from the scales and alphas
 * arrays of RingIndicatorBase.
 */
package app.progress.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class SpinRectIndicator extends RingIndicatorBase {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float shortSide = getWidth() / 10;
        for (int i = 0; i < 8; i++) {
            canvas.save();
            Point2 point2 = circleAt(getWidth(), getHeight(), getWidth() / 2.5f - shortSide, Math.PI / 4 * i);
            canvas.translate(point2.x, point2.y);
            canvas.scale(scales[i], scales[i]);
            canvas.rotate(i * 45);
            paint.setAlpha(alphas[i]);
            RectF rectF = new RectF(-shortSide, -shortSide / 1.5f, 1.5f * shortSide, shortSide / 1.5f);
            canvas.drawRoundRect(rectF, 5, 5, paint);
            canvas.restore();
        }
    }

}
