package com.control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid inside a list row: it takes the height of all its rows instead of scrolling by itself.
 */
public class tztGridView extends GridView {
    public tztGridView(Context context) {
        super(context);
    }

    public tztGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
