package com.jalvirex.account.v4.android.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button whose background is a rounded, outlined shape drawn in code.
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills with fillColor and outlines with the colour resource strokeColorRes; radius and width in dp. */
    public void setBgcDrawable(int fillColor, int strokeColorRes, int radiusDp, int strokeDp) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radiusDp * density);
        drawable.setStroke((int) (strokeDp * density), getResources().getColor(strokeColorRes));
        setBackground(drawable);
    }
}
