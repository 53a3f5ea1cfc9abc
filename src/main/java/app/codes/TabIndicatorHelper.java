package app.codes;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Sizes the tabs of a TabLayout: measureTabs or measureTabWidth give the width of one tab, and
 * applyTabs gives every tab that width (the layout scrolls when they do not fit); setupIndicator
 * narrows the tabs by a margin instead.
 */
public class TabIndicatorHelper {
    /** Text size of a tab title, in sp. */
    public static final int TITLE_SIZE_SP = 15;
    /** Space left and right of a tab title, in dp. */
    public static final int TITLE_PADDING_DP = 12;

    /**
     * The width of one tab: itemWidth when it is given (above 0); else, with average, the screen
     * width shared equally among the titles; else the width of the widest title.
     */
    public int measureTabs(Context context, int itemWidth, List<String> titles, boolean average) {
        if (titles == null || titles.isEmpty()) {
            return 0;
        }
        if (itemWidth > 0) {
            return itemWidth;
        }
        if (average) {
            return context.getResources().getDisplayMetrics().widthPixels / titles.size();
        }
        return measureTabWidth(context, titles);
    }

    /** The widest title's text plus its padding. */
    public int measureTabWidth(Context context, List<String> titles) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE_SP,
                context.getResources().getDisplayMetrics()));
        float widest = 0;
        if (titles != null) {
            for (String title : titles) {
                widest = Math.max(widest, paint.measureText(title == null ? "" : title));
            }
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TITLE_PADDING_DP,
                context.getResources().getDisplayMetrics());
        return (int) Math.ceil(widest) + 2 * padding;
    }

    public void applyTabs(TabLayout tabLayout, int tabWidth, List<String> titles) {
        if (tabLayout == null || tabWidth <= 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int screenWidth = tabLayout.getResources().getDisplayMetrics().widthPixels;
        tabLayout.setTabMode(tabWidth * strip.getChildCount() > screenWidth ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setMinimumWidth(0);
            if (tab.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                params.width = tabWidth;
                params.weight = 0;
                tab.setLayoutParams(params);
            }
        }
    }

    /**
     * Narrows each tab, and with it the selection indicator under it, by the margin on both
     * sides.
     */
    public void setupIndicator(TabLayout tabLayout, int margin, List<String> titles) {
        if (tabLayout == null || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            if (tab.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                params.leftMargin = margin;
                params.rightMargin = margin;
                tab.setLayoutParams(params);
            }
        }
    }

    /** Pages that are plain views, each under its title. */
    public static class TabPagerAdapter extends PagerAdapter {
        public final List<String> titles;
        public final List<? extends View> views;

        public TabPagerAdapter(List<String> titles, List<? extends View> views) {
            this.titles = titles;
            this.views = views;
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles != null && position < titles.size() ? titles.get(position) : "";
        }
    }
}
