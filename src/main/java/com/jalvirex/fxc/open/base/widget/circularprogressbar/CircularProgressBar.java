/*
 * A ProgressBar subclass whose two constructors pass the context and attributes through unchanged
 * and add no behaviour of their own.
 */
package com.jalvirex.fxc.open.base.widget.circularprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate progress bar drawn by a CircularProgressDrawable.
 */
public class CircularProgressBar extends ProgressBar {

    public CircularProgressBar(Context context) {
        super(context);
    }

    /**
     * The form taking attributes is the one used when the view is inflated from a layout.
     */
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
