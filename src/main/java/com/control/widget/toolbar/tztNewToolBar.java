package com.control.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.scroll.ScrollChecker;
import base.BaseFragment;

/**
 * A bar of buttons built from a string table (toolBarConfig, one row per button:
 * label|event id|identifier), such as the root screen's bottom tabs ("newcomtoolbar"). A tap
 * marks the button selected and hands its event id and identifier to the checker
 * (canScrollChild(view, event, identifier)).
 */
public class tztNewToolBar extends RelativeLayout {
    public BaseFragment toolBarCallback;
    public ScrollChecker checker;
    public String toolBarConfig;
    public String[][] toolBarItems;
    public String[][] toolBarActions;
    public Vector<View> buttonList = new Vector<View>();
    public int maxButtonCount;
    public int selectedIndex = -1;

    public tztNewToolBar(Context context) {
        super(context);
    }

    public tztNewToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztNewToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Builds the bar from the named string table and selects the button of defaultType. */
    public void init(BaseFragment callback, String configName, int defaultType, ScrollChecker checker) {
        this.toolBarCallback = callback;
        this.toolBarConfig = configName;
        this.checker = checker;
        createToolBar();
        int index = indexOfType(defaultType);
        setSelectedIndex(index);
        // The default button acts as if tapped, so its page shows from the start.
        if (index >= 0) {
            buttonList.get(index).performClick();
        }
    }

    public void createToolBar() {
        removeAllViews();
        buttonList = new Vector<View>();
        toolBarItems = StringUtils.parseTable(ResourceUtils.getStringValue(null, toolBarConfig));
        toolBarActions = toolBarItems;
        if (maxButtonCount <= 0) {
            maxButtonCount = toolBarItems.length;
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < toolBarItems.length; i++) {
            final int index = i;
            TextView button = createTextView(toolBarItems[i][0], 14, Gravity.CENTER, 0, LinearLayout.LayoutParams.MATCH_PARENT);
            ((LinearLayout.LayoutParams) button.getLayoutParams()).weight = 1;
            button.setTag(i);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] item = toolBarItems[index];
                    int identifier = item.length >= 3 ? StringUtils.parseInt(item[2]) : -1;
                    setSelectedIndex(index);
                    onToolBarItemClick(v, StringUtils.parseInt(item[1]), identifier);
                }
            });
            row.addView(button);
            buttonList.addElement(button);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applySkin();
    }

    /** A label for the bar; textSize in sp, width and height as layout sizes. */
    public TextView createTextView(String text, int textSize, int gravity, int width, int height) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(gravity);
        if (textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return view;
    }

    public void onToolBarItemClick(View view, int eventId, int identifier) {
        if (checker != null) {
            checker.canScrollChild(view, eventId, identifier);
        }
    }

    public int indexOfType(int eventId) {
        if (toolBarItems != null) {
            for (int i = 0; i < toolBarItems.length; i++) {
                if (toolBarItems[i].length > 1 && StringUtils.parseInt(toolBarItems[i][1]) == eventId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The label of the button that opens eventId, or "". */
    public String getTabTitle(int eventId) {
        int index = indexOfType(eventId);
        return index < 0 ? "" : toolBarItems[index][0];
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).setSelected(i == index);
        }
        applySkin();
    }

    /** Unread counts per button, "|"-separated; none by default. */
    public String getShowNotificationTabs() {
        return "";
    }

    /** The i-th "|"-separated value of tabs, or "". */
    public String getTabValue(String tabs, int index) {
        String[] values = StringUtils.isEmpty(tabs) ? new String[0] : tabs.split("\\|", -1);
        return index >= 0 && index < values.length ? values[index] : "";
    }

    public void applySkin() {
        setBackgroundColor(ResourceUtils.getColor4(getContext(), "tzt_v23_tabbar_background_color"));
        int normal = ResourceUtils.getColor4(getContext(), "tzt_v23_tabbar_text_color");
        int selected = ResourceUtils.getColor4(getContext(), "tzt_v23_tabbar_text_select_color");
        for (View button : buttonList) {
            if (button instanceof TextView) {
                ((TextView) button).setTextColor(button.isSelected() ? selected : normal);
            }
        }
    }

    public void refreshToolBar() {
        createToolBar();
        setSelectedIndex(selectedIndex);
    }

    public void onToolBarShow() {
    }

    public void onToolBarHide() {
    }
}
