/*
 * Serves a fixed list of prebuilt views to a pager that appears endless: getCount reports
 * Integer.MAX_VALUE and instantiateItem maps each position onto the list by modulo. Views are
 * reused rather than destroyed, so destroyItem does nothing, and instantiateItem detaches a view
 * from any current parent before adding it to the pager again.
 */
package app.ui.trend;

import PrineVo.tztAjaxLog;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.hq.trendtech.widget.newviewpager.tztTrendRecyclableViewPager;

import java.util.ArrayList;

public class TrendPagerAdapter extends PagerAdapter {

    public tztTrendRecyclableViewPager pager;
    public ArrayList<View> views;

    public TrendPagerAdapter(final tztTrendRecyclableViewPager pager) {
        this.pager = pager;
    }

    public ArrayList<View> getViews() {
        return views;
    }

    public void setViews(ArrayList<View> views) {
        this.views = views;
        // A null list becomes an empty one, but instantiateItem still needs at least one view,
        // since position % 0 throws.
        if (views == null) {
            this.views = new ArrayList<>();
        }
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
    }

    // Effectively endless; positions wrap around the views
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

    @Override
    public Object instantiateItem(View view, int position) {
        // With 3 views, position 7 maps to index 1, so the same view serves many positions.
        int nViewIndex = position % views.size();
        tztAjaxLog.i("", "nViewIndex InstantiateItem " + nViewIndex);
        // A view can have only one parent, so it is removed before it is added again at index 0.
        if (views.get(nViewIndex).getParent() != null) {
            ((ViewPager) view).removeView(views.get(nViewIndex));
        }
        ((ViewPager) view).addView(views.get(nViewIndex), 0);
        return views.get(nViewIndex);
    }

}
