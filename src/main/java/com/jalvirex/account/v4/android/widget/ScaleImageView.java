package com.jalvirex.account.v4.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvirex.mobile.account.R;

@Deprecated
public class ScaleImageView extends ImageView {
    /**
     * This is width divided by height. For WIDTH, a width of 600 with a ratio of 1.5 gives a
     * height of 400.
     */
    public float scaleRadio;
    public int scaleType = 0;

    // scaleType 1 derives the height from the width, 2 derives the width from the height
    @Override
    public void onMeasure(int i, int i2) {
        // A scaleType of 0 turns scaling off. A ratio of 0 falls back to normal measuring, so no
        // division by zero is done.
        if (this.scaleType == 0 || this.scaleRadio == 0.0f) {
            super.onMeasure(i, i2);
            return;
        }
        int mode = MeasureSpec.getMode(i);
        int mode2 = MeasureSpec.getMode(i2);
        int size = MeasureSpec.getSize(i);
        int size2 = MeasureSpec.getSize(i2);
        // 1073741824 is MeasureSpec.EXACTLY. When both sides are exact and non-zero, both sizes
        // are kept and the ratio is ignored.
        if (mode != 1073741824 || mode2 != 1073741824 || size == 0 || size2 == 0) {
            int i3 = this.scaleType;
            if (i3 != 1 || mode != 1073741824 || size == 0) {
                int i4 = this.scaleType;
                if (i4 != 2 || mode2 != 1073741824 || size2 == 0) {
                    super.onMeasure(i, i2);
                    return;
                }
                // The cast truncates. A height of 400 with a ratio of 1.5 gives 400 / 1.5 =
                // 266.67, so the width is 266.
                setMeasuredDimension((int) (((float) size2) / this.scaleRadio), size2);
            } else {
                setMeasuredDimension(size, (int) (((float) size) / this.scaleRadio));
            }
        } else {
            setMeasuredDimension(size, size2);
        }
    }

    /**
     * invalidate only redraws. The new ratio takes effect at the next measure pass.
     */
    public void setScaleRadio(float f) {
        this.scaleRadio = f;
        invalidate();
    }

    public void setScaleType(ImageScaleType imageScaleType) {
        switch (imageScaleType) {
            case WIDTH:
                this.scaleType = 1;
                break;
            case HEIGHT:
                this.scaleType = 2;
                break;
            default:
                break;
        }
        invalidate();
    }

    public ScaleImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScaleImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ScaleImageView);
        this.scaleRadio = obtainStyledAttributes.getFloat(R.styleable.ScaleImageView_viewScaleRadio, 0.0f);
        // The XML value uses the same codes as the field: 0 off, 1 WIDTH, 2 HEIGHT.
        this.scaleType = obtainStyledAttributes.getInt(R.styleable.ScaleImageView_viewScaleType, 0);
        obtainStyledAttributes.recycle();
    }

    public enum ImageScaleType {
        WIDTH,
        HEIGHT
    }
}
