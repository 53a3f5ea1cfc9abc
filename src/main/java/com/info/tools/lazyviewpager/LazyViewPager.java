package com.info.tools.lazyviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.info.fragment.tztWebView10061Fragment;

import ui.pager.CachedPagerAdapter;

import app.codes.ResourceUtils;

/**
 * A ViewPager which can lazy-load it's items automatically while scrolling.
 * Every ViewPager pagers adapters can apply with this ViewPager.
 */
public class LazyViewPager extends ViewPager {

    public CachedPagerAdapter lazyAdapter;
    // The lazy item offset while scroll to this
    public float lazyItemOffset = 0.5f;

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The styleable array and its index are looked up from these names at run time.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceUtils.getStyleableArray(getContext(), "LazyViewPager"));
        setInitLazyItemOffset(typedArray.getFloat(ResourceUtils.getStyleableInt(getContext(), "LazyViewPager_init_lazy_item_offset"), 0.5f));
        typedArray.recycle();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // If there's an cached view in the direction of sliding, start/finish the attach()
        if(this.lazyAdapter != null) {
            if(getCurrentItem() == position) {
                // Sliding to right
                int lazyItem = position + 1;
                // With lazyItemOffset 0.5, a drag from item 2 reaching positionOffset 0.6 attaches
                // item 3.
                if(positionOffset >= this.lazyItemOffset && this.lazyAdapter.isLazyItem(lazyItem)) {
                    // startUpdate and finishUpdate bracket the attach, as the PagerAdapter
                    // contract requires for changes outside the pager's own cycle.
                    this.lazyAdapter.startUpdate(this);
                    this.lazyAdapter.attachItem(this, lazyItem);
                    this.lazyAdapter.finishUpdate(this);
                }
            }
            else if(getCurrentItem() > position) {
                // Sliding to left
                int lazyItem = position;
                if((1 - positionOffset >= this.lazyItemOffset && this.lazyAdapter.isLazyItem(lazyItem))) {
                    this.lazyAdapter.startUpdate(this);
                    this.lazyAdapter.attachItem(this, lazyItem);
                    this.lazyAdapter.finishUpdate(this);
                }
            }
        }
        // super runs after the attach, so page-change listeners see the page already attached.
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }



    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // A non-CachedPagerAdapter, or null, disables lazy attaching.
        lazyAdapter = (adapter != null && adapter instanceof CachedPagerAdapter)?(CachedPagerAdapter)adapter:null;
    }

    /**
     * Set the initial lazy load item offset.
     * Note: Valid offset should be: 0 < offset <= 1
     *
     * @param offset The offset percentage of the view's width.
     */
    public void setInitLazyItemOffset(float offset) {
        // Out-of-range values are dropped and the earlier offset stays.
        if(offset <= 0 || offset > 1) {
            return;
        }

        this.lazyItemOffset = offset;
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // v is this pager only on ViewPager's top-level call. On item 3 with a tztWebView10061Fragment as
        // the primary item, a touch with y under 350 px reports scrollable, so the pager does not
        // page. Lower touches return false without asking children.
        if(getCurrentItem() == 3 && v instanceof LazyViewPager && lazyAdapter != null && lazyAdapter.getPrimaryItem() instanceof tztWebView10061Fragment) {
            return y < 350 ? true:false;
        }
            return super.canScroll(v, checkV, dx, x, y);
    }
}
