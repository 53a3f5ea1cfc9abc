/*
 * Draws an image span centered vertically between the line's top and bottom, instead of aligning
 * it to the baseline.
 */
package app.ui2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // The bottom of the drawable's bounds is used as its height. For example, top 0, bottom 40
        // and bounds bottom 20 give (40 - 0 - 20) / 2 + 0 = 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;

        canvas.translate(x, transY);
        b.draw(canvas);
        // restore undoes the save above, so later text drawing is not shifted.
        canvas.restore();
    }
}
