package ui.pager;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter extends CachedPagerAdapter<View> {

    @Override
    public View attachItem(final ViewGroup container, int position) {
        // 容器里没有带此标签的视图时，取出已创建的视图加入容器
        View view = container.findViewWithTag(getAttachTag(position));
        if (view == null) {
            // Reached only when no view with this tag is in the container. The view is removed
            // from lazyItems after being added, so it is not added twice.
            view = lazyItems.get(position);
            view.setTag(getAttachTag(position));
            container.addView(view);
            lazyItems.remove(position);
        }
        return view;
    }

    /**
     * Attach Tag format, for generate section tag from view pager.
     *
     * @param position page position
     * @return tag for this attach item
     */
    public final String getAttachTag(int position) {
        // The tag is unique per position. For example, position 3 gives "Attach #3 to ViewPager".
        return String.format("Attach #%d to ViewPager", position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view already in the container for this position is reused. Otherwise the view is only
        // stored here. It is added to the container later, when its page becomes primary.
        View attached = container.findViewWithTag(getAttachTag(position));
        if (attached != null) {
            return attached;
        }
        View view = createItem(container, position);
        lazyItems.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // never remove item
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
