/*
 * Builds a date-range bar from an option string and reports the chosen range to one listener as
 * yyyyMMdd numbers. initBar must run first: it builds the option row and the two date cells, then
 * picks a first range. select fills begin and end from a preset, or keeps them when the 自定义 option
 * is chosen. In that mode, taps on the date cells ask the listener for a picker, and the picked
 * date comes back through setSelectedDate. Every path ends in notifyChanged, which rewrites both
 * cells and calls onDateChanged.
 */
package com.control.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.codes.ResourceUtils;
import ui.canvas.Bounds;

/**
 * Date-range bar of the query pages (2116): a row of range options ("label,index|...", e.g.
 * 三天/一周/一月/自定义) over the begin and end dates. Picking an option, or a date while 自定义 is
 * chosen, reports the range as yyyyMMdd numbers.
 */
public class tztSelectBarLayout extends LinearLayout {

    /**
     * Dates reach onDateChanged as toNumber values, so later dates compare as larger numbers.
     */
    public interface OnSelectBarListener {
        void onDateChanged(long begin, long end);

        /** 1 leaves today out of the range (it ends yesterday). */
        int getIncludeTodayType();

        /** Asks for a date picker on the begin (type 0) or end (type 1) date. */
        void onShowDatePicker(int year, int month, int day, int type);

        void startDialog(int type, String title, String message, int action);
    }

    public OnSelectBarListener listener;
    public final List<TextView> optionViews = new ArrayList<>();
    public final List<String> options = new ArrayList<>();
    public TextView beginView;
    public TextView endView;
    public Calendar begin = Calendar.getInstance();
    public Calendar end = Calendar.getInstance();
    /**
     * -1 means nothing is chosen yet; isRangeMode checks for it before it indexes options.
     */
    public int selected = -1;

    public tztSelectBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Can run again on the same bar: it clears the views, both lists and the selection first.
     */
    public void initBar(Bounds rc, OnSelectBarListener listener, String params) {
        this.listener = listener;
        removeAllViews();
        optionViews.clear();
        options.clear();
        selected = -1;
        // Half the bounds height, but never less than 36dp.
        int rowHeight = Math.max(rc.height() / 2, ResourceUtils.intDpToPx(36));
        LinearLayout optionRow = new LinearLayout(getContext());
        for (String item : params.split("\\|")) {
            if (item.length() == 0) {
                continue;
            }
            // Taken before the add, so it is this option's position, which the click handler
            // passes to select.
            final int index = options.size();
            // Only the label before the first comma is kept; for "一周,2", "一周" is stored and "2" is
            // dropped.
            options.add(item.split(",")[0]);
            TextView option = newCell(options.get(index));
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            optionViews.add(option);
            optionRow.addView(option, new LayoutParams(0, rowHeight, 1));
        }
        if (!options.isEmpty()) {
            addView(optionRow, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
        LinearLayout dateRow = new LinearLayout(getContext());
        beginView = newCell("");
        endView = newCell("");
        beginView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(0);
            }
        });
        endView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(1);
            }
        });
        dateRow.addView(beginView, new LayoutParams(0, rowHeight, 1));
        dateRow.addView(endView, new LayoutParams(0, rowHeight, 1));
        addView(dateRow, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        refreshSkin();
        // With no options there is nothing to select, so the range collapses to a single day:
        // end's day, used as both begin and end.
        if (options.isEmpty()) {
            setRange(0, Calendar.DAY_OF_MONTH);
            notifyChanged();
        } else {
            select(0);
        }
    }

    public TextView newCell(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public void select(int index) {
        selected = index;
        String label = options.get(index);
        // selected is set first, so choosing 自定义 keeps the current dates rather than replacing
        // them.
        if (!isRangeMode()) {
            if (label.contains("周")) {
                setRange(-7, Calendar.DAY_OF_MONTH);
            } else if (label.contains("月")) {
                // Calendar.add moves the month and clamps the day to the shorter month's last day.
                setRange(-1, Calendar.MONTH);
            } else {
                setRange(-3, Calendar.DAY_OF_MONTH);
            }
        }
        refreshSkin();
        notifyChanged();
    }

    public void setRange(int amount, int field) {
        end = Calendar.getInstance();
        if (listener != null && listener.getIncludeTodayType() == 1) {
            end.add(Calendar.DAY_OF_MONTH, -1);
        }
        // begin is a clone; adding to end itself would move both dates.
        begin = (Calendar) end.clone();
        begin.add(field, amount);
    }

    /** 自定义: the dates are picked one by one. */
    public boolean isRangeMode() {
        return selected >= 0 && options.get(selected).contains("自定义");
    }

    public void showPicker(int type) {
        if (!isRangeMode() || listener == null) {
            return;
        }
        Calendar c = type == 0 ? begin : end;
        // Calendar.MONTH counts from 0, and setSelectedDate expects the same month back.
        listener.onShowDatePicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), type);
    }

    /** Sets the begin (type 0) or end (type 1) date; month counts from 0. */
    public void setSelectedDate(int year, int type, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        Calendar newBegin = type == 0 ? c : begin;
        Calendar newEnd = type == 0 ? end : c;
        // Equal numbers pass, so a one-day range is allowed. On a reversed range the listener gets
        // a dialog and both dates stay unchanged.
        if (toNumber(newBegin) > toNumber(newEnd)) {
            if (listener != null) {
                listener.startDialog(1901, "", "开始日期不能晚于结束日期", 2);
            }
            return;
        }
        begin = newBegin;
        end = newEnd;
        notifyChanged();
    }

    /**
     * Needs the cells built by initBar.
     */
    public void notifyChanged() {
        beginView.setText("开始 " + format(begin));
        endView.setText("结束 " + format(end));
        if (listener != null) {
            listener.onDateChanged(toNumber(begin), toNumber(end));
        }
    }

    public static String format(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    public static long toNumber(Calendar c) {
        // MONTH is 0-based, hence +1. December (11) yields 12 in the middle two digits, and
        // year*10000 puts the year first, so the number sorts like the date.
        return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    public void refreshSkin() {
        int normal = ResourceUtils.getColor4(null, "tzt_v23_tabbar_text_color");
        int chosen = ResourceUtils.getColor4(null, "tzt_v23_tabbar_text_select_color");
        for (int i = 0; i < optionViews.size(); i++) {
            optionViews.get(i).setTextColor(i == selected ? chosen : normal);
        }
        // Can run before initBar has built the cells. The date cells take the selected color only
        // in 自定义 mode, the one mode where tapping them does something.
        if (beginView != null) {
            beginView.setTextColor(isRangeMode() ? chosen : normal);
            endView.setTextColor(isRangeMode() ? chosen : normal);
        }
    }
}
