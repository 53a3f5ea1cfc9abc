package com.control.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The app's drop-down (the account-type choice of the trade login form).
 */
public class tztSpinner extends Spinner {
    public tztSpinner(Context context) {
        super(context);
    }

    public tztSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
