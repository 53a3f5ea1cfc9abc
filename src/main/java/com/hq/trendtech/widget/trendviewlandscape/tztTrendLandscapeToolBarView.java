/*
 * Builds a horizontal tab bar from a string resource named by tabKey, which is split into rows of
 * label and value, and reports tab taps to a ScrollChecker. The constructor loads colors and calls
 * refresh, which reads the resource and passes it to buildTabs; reload does the same after
 * reloading the colors. buildTabs measures the labels, shrinks the font toward a floor of 10 until
 * they fit tabProvider's width, and spreads the leftover width evenly over the tabs. A tap passes
 * the tab's value to selectTab, which restyles the tabs, stores the value and calls
 * callback.canScrollChild.
 */
package com.hq.trendtech.widget.trendviewlandscape;

import ui.canvas.Painter;
import PrineVo.tztAjaxLog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.scroll.ScrollChecker;
import com.control.widget.autofitTextView.tztAutoFitTextView;
import ui.canvas.Bounds;

public class tztTrendLandscapeToolBarView extends RelativeLayout {
    public ScrollChecker callback;
    /**
     * Area the bar is laid out in: its width is shared among the tabs and its height is the bar
     * height.
     */
    public Bounds tabProvider;
    /**
     * Resource key whose string value lists the tabs.
     */
    public String tabKey;
    public int textColor;
    public int backgroundColor;
    /**
     * Index of the tab styled as selected, updated by buildTabs and styleTab.
     */
    public int selectedIndex = 0;
    /**
     * Value of the selected tab, meaning the second field of its row, not its index.
     */
    public int selectedValue;
    public int selectedTextColor;
    public LinearLayout tabLayout;
    public String[][] tabItems;

    /**
     * Initializer, build and rebuild the component.
     */
    public void reload() {
        loadColors();
        removeAllViews();
        refresh();
    }

    public static ScrollChecker getCallback(tztTrendLandscapeToolBarView view) {
        return view.callback;
    }

    /**
     * Grows the bar's right edge by totalChildViewWidth and adds an equal integer share to each
     * tab's width, dropping the remainder. Example: 100 px over 3 tabs adds 33 px to each. This
     * needs tabLayout from buildTabs and at least one tab, since the share is divided by the child
     * count.
     */
    public void adjustTabWidths(int offset, int totalChildViewWidth) {
        tabProvider.right += totalChildViewWidth;
        int childCount = tabLayout.getChildCount();
        int widthAdjust = totalChildViewWidth / childCount;
        for (int i = 0; i < childCount; i++) {
            View child = tabLayout.getChildAt(i);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (param != null) {
                param.width += widthAdjust;
                tabLayout.getChildAt(i).setLayoutParams(param);
            }

        }
    }

    public void buildTabs(String[][] tabItems, int selectedValue) {
        if (tabItems == null || tabItems.length <= 0)
            return;

        int totalWidth = 0;
        int fontSize = 16;
        tabLayout = new LinearLayout(AppContext.getApplication());
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabProvider.height());
        // The measuring below reads the field this.tabItems while the building loop reads the
        // parameter; refresh passes the field, so both are the same array.
        tabLayout.setWeightSum(this.tabItems.length);
        tabLayout.setLayoutParams(param);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        int[] tabitemwidth = new int[this.tabItems.length];
        for (int i = 0; i < this.tabItems.length; i++) {
            // Rows with fewer than two fields are skipped and keep width 0, but they still count
            // in the length and so still take a share of the spare width.
            if (this.tabItems[i] == null || this.tabItems[i].length < 2)
                continue;
            // The selection is matched against the field selectedValue, not the parameter.
            if (this.tabItems[i][1].equals(this.selectedValue + "")) {
                selectedIndex = i;
            }
            int textwidth = Painter.getTextWidth(this.tabItems[i][0], 16);
            tabitemwidth[i] = textwidth;
            totalWidth += textwidth;
        }

        int totalspace = 0;
        // When the labels at size 16 do not fit, the font is set to 14 and the loop steps down by
        // 2 before remeasuring, so the sizes measured are 12 and then 10. Below 10 it clamps to
        // 10, remeasures and stops, even if the labels still overflow.
        if (totalWidth >= tabProvider.width()) {
            fontSize = 14;
            // shrink the font until the tab texts fit, down to 10
            while (totalWidth > tabProvider.width()) {
                fontSize = fontSize - 2;
                totalWidth = 0;
                if (fontSize < 10) {
                    fontSize = 10;
                    for (int i = 0; i < this.tabItems.length; i++) {
                        if (this.tabItems[i] == null || this.tabItems[i].length < 2)
                            continue;
                        int textwidth = Painter.getTextWidth(this.tabItems[i][0], fontSize);
                        tabitemwidth[i] = textwidth;
                        totalWidth += textwidth;
                    }
                    break;
                }
                for (int i = 0; i < this.tabItems.length; i++) {
                    if (this.tabItems[i] == null || this.tabItems[i].length < 2)
                        continue;
                    int textwidth = Painter.getTextWidth(this.tabItems[i][0], fontSize);
                    tabitemwidth[i] = textwidth;
                    totalWidth += textwidth;
                }
            }
            // Spare width is split evenly per tab and is negative if the labels still overflow.
            // Example: width 600 with labels of 100, 120 and 80 gives 100 spare each, so tabs of
            // 200, 220 and 180.
            totalspace = (tabProvider.width() - totalWidth) / this.tabItems.length;
        } else {
            totalspace = (tabProvider.width() - totalWidth) / this.tabItems.length;
        }

        for (int i = 0; i < tabItems.length; i++) {
            String[] tab = tabItems[i];
            if (tab == null || tab.length < 2)
                continue;
            int itemValue = StringUtils.toInt(tab[1]);
            LinearLayout tabItem = new LinearLayout(AppContext.getApplication());
            LinearLayout.LayoutParams tabItemParams = null;
            if (tabItems.length > 6)
                tabItemParams = new LinearLayout.LayoutParams((int) (tabitemwidth[i] + totalspace), LayoutParams.MATCH_PARENT);
            else
                tabItemParams = new LinearLayout.LayoutParams((int) (tabitemwidth[i] + totalspace), LayoutParams.MATCH_PARENT);
            tabItem.setGravity(Gravity.CENTER);
            tabItem.setLayoutParams(tabItemParams);
            tabItem.setBackgroundColor(backgroundColor);

            TextView text = new tztAutoFitTextView(AppContext.getApplication());
            text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            text.setTextSize(fontSize);
            text.setPadding(0, 0, 0, 0);
            text.setGravity(Gravity.CENTER);
            text.setText(tab[0]);
            // The tag carries the tab's value, which the click listener reads back; the id is the
            // tab's index.
            text.setTag(itemValue);
            text.setId(i);
            text.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
            text.setOnClickListener(tabClickListener);
            text.setBackgroundColor(backgroundColor);
            styleTab(text, i, i == selectedIndex);
            tabItem.addView(text);
            tabLayout.addView(tabItem);
        }
        addView(tabLayout);
    }

    /**
     * The passed context is not used, and views are created on the application context. Colors and
     * tabs are built right away.
     */
    public tztTrendLandscapeToolBarView(Context context, Bounds tabProvider, int selectedValue, ScrollChecker callback, String toolbarKey) {
        super(AppContext.getApplication());
        this.tabProvider = tabProvider;
        this.selectedValue = selectedValue;
        this.callback = callback;
        this.tabKey = toolbarKey;
        loadColors();
        refresh();
    }

    public void loadColors() {
        textColor = ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_trend_tabbar_text_color");
        selectedTextColor = ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_trend_tabbar_text_select_color");
        backgroundColor = ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_trend_tabbar_background_color");
    }

    /**
     * This constructor sets no bounds, key or colors, so those must be assigned before reload,
     * which measures against tabProvider.
     */
    public tztTrendLandscapeToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Taps are ignored while the callback reports isTop.
                if (getCallback(tztTrendLandscapeToolBarView.this) != null) {
                    if (getCallback(tztTrendLandscapeToolBarView.this).isTop())
                        return;
                }
                // The tag is the tab's value, so selectTab receives a value rather than an index.
                int getPosition = StringUtils.toInt(v.getTag().toString());
                selectTab(getPosition);
            } catch (Exception ex) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
            }


        }
    };

    public void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(i);
            if (linearLayout != null)
                if (linearLayout.getChildAt(0) != null) {
                    // Each tab is matched by its value tag, and styleTab records the matching
                    // index in selectedIndex.
                    int index = StringUtils.toInt(linearLayout.getChildAt(0).getTag().toString());
                    TextView text = (TextView) linearLayout.getChildAt(0);
                    styleTab(text, i, index == position);
                }

        }
        selectedValue = position;
        if (callback != null) {
            // Reports the chosen value to the callback; this runs even when the value matched no
            // tab.
            callback.canScrollChild(null, position, -1);
        }
    }

    public void refresh() {
        this.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_trend_tabbar_background_color"));
        removeAllViews();
        // Each call rereads the resource, so the tabs follow the current string value.
        tabItems = StringUtils.splitToTable(ResourceUtils.getStringValue(null, tabKey));
        buildTabs(tabItems, selectedValue);
    }

    /**
     * Selected tabs get the selector drawable as their background, and unselected ones go back to
     * the plain background color.
     */
    public void styleTab(TextView tabItem, int index, boolean selected) {
        if (selected) {
            selectedIndex = index;
            tabItem.setTextColor(selectedTextColor);
            tabItem.setSelected(true);
            tabItem.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_v23_shichang_radioviewpage_selector"));
        } else {
            tabItem.setTextColor(textColor);
            tabItem.setSelected(false);
            tabItem.setBackgroundColor(backgroundColor);
        }

    }
}
