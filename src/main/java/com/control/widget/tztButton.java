package com.control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button; made in code it can start selected (the first of a row of tab buttons).
 */
public class tztButton extends Button {
    public tztButton(Context context) {
        super(context);
    }

    public tztButton(Context context, boolean selected) {
        super(context);
        setSelected(selected);
    }

    public tztButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
