package com.control.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * The pager under a trade form (chart, holdings, today's orders). Swiping between pages can be
 * turned off for pages whose content takes horizontal drags itself; mPager is the pager such a
 * page asks to leave its touches alone.
 */
public class tztTradeBuySellViewPager extends ViewPager {
    public boolean scrollable;
    public ViewPager mPager;

    public tztTradeBuySellViewPager(Context context, boolean scrollable) {
        super(context);
        this.scrollable = scrollable;
    }

    public void setmPager(ViewPager pager) {
        this.mPager = pager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
