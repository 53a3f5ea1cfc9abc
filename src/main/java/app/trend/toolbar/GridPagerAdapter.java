/*
 * Serves a list of prebuilt GridView pages to a ViewPager. setPages replaces the pages, and
 * instantiate and destroy add and remove those same view objects.
 */
package app.trend.toolbar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class GridPagerAdapter extends PagerAdapter {
    public List<GridView> pages = new ArrayList<>();

    public void setPages(List<GridView> pages) {
        if (this.pages.size() > 0) this.pages.clear();

        // Element references are copied into the adapter's own list, so later changes to the
        // caller's list do not affect it.
        this.pages.addAll(pages);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page after notifyDataSetChanged,
        // which setPages needs because it can replace all the views.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself.
        return view == object;
    }
}
