package com.info.tools.lazyviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import ui.pager.CachedPagerAdapter;

import app.codes.ResourceUtils;

/**
 * A ViewPager which can lazy-load it's items automatically while scrolling.
 * Every ViewPager pagers adapters can apply with this ViewPager.
 */
public class DispatchTouchLazyViewPager extends ViewPager {

    public CachedPagerAdapter lazyAdapter;
    public float touchDownX = 0;
    public float touchDownY = 0;
    // The lazy item offset while scroll to this
    public float lazyItemOffset = 0.5f;
    public int touchSlop;

    public DispatchTouchLazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceUtils.getStyleableArray(getContext(), "LazyViewPager"));
        // A missing attribute falls back to 0.5. The value goes through the setter, so an
        // out-of-range XML value leaves the default in place.
        setInitLazyItemOffset(typedArray.getFloat(ResourceUtils.getStyleableInt(getContext(), "LazyViewPager_init_lazy_item_offset"), 0.5f));
        typedArray.recycle();

        // Slop is in pixels scaled for the device density, the same units as ev.getX() and
        // ev.getY().
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is not masked, so secondary-pointer events carry index bits and match none
        // of these cases.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                // The parent is blocked on every down so it cannot take the gesture before its
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Past the slop, a mostly horizontal drag keeps the parent blocked and a mostly
                // vertical one hands it back. Inside the slop, or with equal distances, the last
                // request stays.
                if(Math.abs(ev.getX() - touchDownX) > Math.abs(ev.getY() - touchDownY) && (Math.abs(ev.getX() - touchDownX) > touchSlop)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if(Math.abs(ev.getX() - touchDownX) < Math.abs(ev.getY() - touchDownY) && (Math.abs(ev.getY() - touchDownY) > touchSlop)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Only the parent's intercept flag changes here; the pager still gets every event.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // If there's an cached view in the direction of sliding, start/finish the attach()
        if(this.lazyAdapter != null) {
            // position is the page at the left edge. If it equals the current item, the drag is
            // toward the next page; if it is lower, toward the previous one.
            if(getCurrentItem() == position) {
                // Sliding to right
                int lazyItem = position + 1;
                // This is checked on every scroll callback, so the attach repeats while past the
                // threshold and isLazyItem stays true.
                if(positionOffset >= this.lazyItemOffset && this.lazyAdapter.isLazyItem(lazyItem)) {
                    this.lazyAdapter.startUpdate(this);
                    this.lazyAdapter.attachItem(this, lazyItem);
                    this.lazyAdapter.finishUpdate(this);
                }
            }
            else if(getCurrentItem() > position) {
                // Sliding to left
                int lazyItem = position;
                // Sliding left, the offset falls from 1. With lazyItemOffset 0.5 and
                // positionOffset 0.3, 1 - 0.3 = 0.7 passes.
                if((1 - positionOffset >= this.lazyItemOffset && this.lazyAdapter.isLazyItem(lazyItem))) {
                    this.lazyAdapter.startUpdate(this);
                    this.lazyAdapter.attachItem(this, lazyItem);
                    this.lazyAdapter.finishUpdate(this);
                }
            }
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter, or null, clears lazyAdapter and turns off lazy attaching.
        lazyAdapter = (adapter != null && adapter instanceof CachedPagerAdapter)?(CachedPagerAdapter)adapter:null;
    }

    /**
     * Set the initial lazy load item offset.
     * Note: Valid offset should be: 0 < offset <= 1
     *
     * @param offset The offset percentage of the view's width.
     */
    public void setInitLazyItemOffset(float offset) {
        // Out-of-range values are ignored and the previous offset is kept.
        if(offset <= 0 || offset > 1) {
            return;
        }

        this.lazyItemOffset = offset;
    }
}
