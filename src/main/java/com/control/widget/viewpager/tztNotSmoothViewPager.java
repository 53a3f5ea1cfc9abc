/*
 * A ViewPager whose one-argument setCurrentItem always jumps to the page without animation, and
 * whose touch handling is switched off while allowScroll is false; the two-argument setCurrentItem
 * still follows its own flag.
 */
package com.control.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that changes page at once, without the sliding animation, and whose swiping can be
 * turned off (setAllowScroll).
 */
public class tztNotSmoothViewPager extends ViewPager {
    public boolean allowScroll = true;

    public tztNotSmoothViewPager(Context context) {
        super(context);
    }

    public tztNotSmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowScroll(boolean allowScroll) {
        this.allowScroll = allowScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While allowScroll is false, both touch methods return false without calling the
        // superclass, so the pager neither takes drags from its children nor consumes them itself.
        return allowScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allowScroll && super.onTouchEvent(ev);
    }
}
