/*
 * An ExpandableListView subclass that adds no behaviour: each of its three constructors only
 * passes context, attributes and default style to the platform list, so it acts exactly like
 * ExpandableListView.
 */
package com.control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The app's expandable list (the ranking groups of the market page).
 */
public class tztExpandableListView extends ExpandableListView {
    public tztExpandableListView(Context context) {
        super(context);
    }

    public tztExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
