/*
 * A ViewPager whose paging can be switched off. While canScroll is false, it reports that it
 * cannot scroll horizontally and neither intercepts nor consumes touch events.
 */
package com.jalvirex.account.v4.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {
    public boolean canScroll = true;

    @Override
    public boolean canScrollHorizontally(int direction) {
        return this.canScroll && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When canScroll is false the && skips the superclass call, so the pager does not see
        // these events at all.
        return this.canScroll && super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return this.canScroll && super.onTouchEvent(motionEvent);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public BaseViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
