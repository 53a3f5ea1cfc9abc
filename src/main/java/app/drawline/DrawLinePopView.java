/*
 * Builds a vertical white bar with a hidden statistics line on top and a horizontally scrolling
 * row of text buttons below it. The ten tool buttons come from the parallel TYPES and NAMES arrays
 * and are kept in toolViews so setSelectIndex can recolor them. A tool click passes its type to
 * ToolbarActions.setProgress and marks that button red. The delete, hide/show, settings and share
 * buttons each call one ToolbarActions method. setInfoVisible shows the statistics line and
 * setRectangleRealTime fills it.
 */
package app.drawline;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.PeriodStats;
import app.touch.DrawLineType;
import app.trend.api.ToolbarActions;

/**
 * The draw-line bar of the landscape K-line: one button per drawing tool (the chosen tool is kept
 * through setProgress), then delete, hide or show, settings and share, above a line with the
 * statistics of a selected interval.
 */
public class DrawLinePopView extends LinearLayout {
    /**
     * TYPES and NAMES must keep the same length and order, because NAMES[i] labels the button for
     * TYPES[i]; toolViews is sized from TYPES.
     */
    private static final int[] TYPES = {DrawLineType.TWO_POINT_LINE, DrawLineType.TWO_POINT_SHAPE, DrawLineType.PARALLEL_CHANNEL,
            DrawLineType.FIBONACCI, DrawLineType.RANGE_SELECTION, DrawLineType.SELECTION_SHAPE, DrawLineType.SHAPE_LIST,
            DrawLineType.QUOTE_MARKER, DrawLineType.QUOTE_LABEL, DrawLineType.TRADE_SIGNAL};
    private static final String[] NAMES = {"线段", "射线", "平行线", "黄金分割", "区间", "区间统计", "时间轴", "涨箭头", "跌箭头", "标注"};

    public final ToolbarActions actions;
    public final TextView[] toolViews = new TextView[TYPES.length];
    public final TextView infoView;

    public DrawLinePopView(Context context, ToolbarActions actions) {
        super(context);
        this.actions = actions;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        infoView = new TextView(context);
        infoView.setTextColor(Color.DKGRAY);
        infoView.setVisibility(GONE);
        // The info line is added before the scroll view, so in this vertical layout it sits above
        // the buttons and takes space only when visible.
        addView(infoView);
        LinearLayout row = new LinearLayout(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row);
        addView(scroll);
        for (int i = 0; i < TYPES.length; i++) {
            final int type = TYPES[i];
            toolViews[i] = addButton(row, NAMES[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DrawLinePopView.this.actions.setProgress(type);
                    // setSelectIndex takes the type, not the array index, and recolors by
                    // comparing each TYPES entry with it.
                    setSelectIndex(type);
                }
            });
        }
        addButton(row, "删除", new OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawLinePopView.this.actions.reset();
            }
        });
        addButton(row, "隐藏", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets enabled to the opposite of isActive, then labels the button from isActive
                // read again, so the label follows whatever state actions reports after the
                // change.
                DrawLinePopView.this.actions.setEnabled(!DrawLinePopView.this.actions.isActive());
                ((TextView) v).setText(DrawLinePopView.this.actions.isActive() ? "隐藏" : "显示");
            }
        });
        addButton(row, "设置", new OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawLinePopView.this.actions.pause();
            }
        });
        addButton(row, "分享", new OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawLinePopView.this.actions.start();
            }
        });
    }

    /**
     * Padding is in pixels. The button is returned so the tool buttons can be kept in toolViews.
     */
    private TextView addButton(LinearLayout row, String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(24, 16, 24, 16);
        button.setTextColor(Color.DKGRAY);
        button.setOnClickListener(listener);
        row.addView(button);
        return button;
    }

    /** Marks the button of the chosen tool (DrawLineType.NONE marks none). */
    public void setSelectIndex(int type) {
        for (int i = 0; i < TYPES.length; i++) {
            // For example, FIBONACCI turns the fourth button red and the rest dark gray; a type
            // not in TYPES leaves them all gray.
            toolViews[i].setTextColor(TYPES[i] == type ? Color.RED : Color.DKGRAY);
        }
    }

    public void setInfoVisible(boolean visible) {
        infoView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The statistics of the selected interval, shown while it is moved. */
    public void setRectangleRealTime(PeriodStats stats) {
        // A null statistics keeps the previous text; this method never changes visibility.
        if (stats == null) {
            return;
        }
        infoView.setText("涨跌 " + stats.getChange() + "  涨幅 " + stats.getChangePercent() + "  振幅 " + stats.getAmplitude()
                + "  成交量 " + stats.getVolume() + "  成交额 " + stats.getAmount() + "  阳线 " + stats.getUpCount() + "  阴线 " + stats.getDownCount());
    }
}
