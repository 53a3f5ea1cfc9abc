/*
 * Draws one dot per page of a ViewPager's adapter, filling the dot at the current index in red and
 * outlining the others in gray. The owner keeps it in step through updatePosition, which stores
 * the pager and index and requests a redraw. onDraw asks the pager for the page count on every
 * draw.
 */
package com.control.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A row of dots under a pager, one per page, the current one filled.
 */
public class CircleFlowIndicator extends View {
    public ViewPager pager;
    public int current;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFlowIndicator(Context context, ViewPager pager) {
        super(context);
        this.pager = pager;
        this.current = pager == null ? 0 : pager.getCurrentItem();
    }

    public void updatePosition(ViewPager pager, int position) {
        this.pager = pager;
        this.current = position;
        invalidate();
    }

    public int getCount() {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // With zero or one page, including no pager or no adapter, nothing is drawn.
        if (count <= 1) {
            return;
        }
        // The radius is a sixth of the view height, at least 2 px, and centres sit four radii
        // apart; a height of 30 gives radius 5 and gap 20, so three dots sit at W/2-20, W/2 and
        // W/2+20.
        float radius = Math.max(2f, getHeight() / 6f);
        float gap = radius * 4;
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == current ? Color.rgb(0xE8, 0x46, 0x3E) : Color.GRAY);
            canvas.drawCircle(startX + gap * i, y, radius, paint);
        }
    }
}
