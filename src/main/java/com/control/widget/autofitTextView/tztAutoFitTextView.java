/*
 * TextView subclass that attaches an AutofitHelper in its three-argument constructor, which the
 * other two call. It forwards text size and max-lines changes to that helper.
 */
package com.control.widget.autofitTextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text shrinks to fit its width (AutofitHelper); setSizeToFit turns that on or
 * off.
 */
public class tztAutoFitTextView extends TextView {
    public AutofitHelper helper;

    public tztAutoFitTextView(Context context) {
        this(context, null, 0);
    }

    public tztAutoFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public tztAutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper = AutofitHelper.createFor(this, attrs, defStyle);
    }

    public void setSizeToFit(boolean sizeToFit) {
        helper.setEnabled(sizeToFit);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // helper is still null while the superclass constructor runs, so a call made from there
        // skips forwarding.
        if (helper != null) {
            helper.setTextSize(unit, size);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        if (helper != null) {
            helper.setMaxLines(maxLines);
        }
    }
}
