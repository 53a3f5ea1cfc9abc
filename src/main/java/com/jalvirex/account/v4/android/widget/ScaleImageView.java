/*
 * An ImageView that can size one side from the other with a ratio and a mode, read from XML
 * attributes or set later. onMeasure falls back to normal ImageView measuring when the mode or
 * ratio is 0, or when the side it needs is not an exact non-zero size. Otherwise the missing side
 * is width / ratio in mode 1, or height * ratio in mode 2. When both sides are exact, both are
 * kept.
 */
package com.jalvirex.account.v4.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvirex.mobile.account.R;

@Deprecated
public class ScaleImageView extends ImageView {
    /**
     * Width divided by height. The XML default of 0 turns scaling off.
     */
    public float scaleRadio;
    /**
     * 0 means off, 1 means height from width, and 2 means width from height.
     */
    public int scaleType = 0;

    // scaleType 1 derives the height from the width, 2 derives the width from the height
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.scaleType == 0 || this.scaleRadio == 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // When both sides are exact and non-zero, both sizes are kept and the ratio is ignored.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY || widthSize == 0 || heightSize == 0) {
            // Mode 1 needs an exact non-zero width. For example, width 600 with ratio 1.5 gives
            // height 400. If that fails, mode 2 is tried, then normal measuring.
            if (this.scaleType != 1 || widthMode != MeasureSpec.EXACTLY || widthSize == 0) {
                if (this.scaleType != 2 || heightMode != MeasureSpec.EXACTLY || heightSize == 0) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                // The cast truncates. A height of 401 with a ratio of 1.5 gives 401 * 1.5 =
                // 601.5, so the width is 601.
                setMeasuredDimension((int) (((float) heightSize) * this.scaleRadio), heightSize);
            } else {
                setMeasuredDimension(widthSize, (int) (((float) widthSize) / this.scaleRadio));
            }
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    public void setScaleRadio(float ratio) {
        this.scaleRadio = ratio;
        invalidate();
    }

    public void setScaleType(ImageScaleType imageScaleType) {
        // Each enum value maps to its mode number. There is no enum value for 0, so scaling can be
        // turned off here only through the ratio.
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

    public ScaleImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ScaleImageView);
        this.scaleRadio = obtainStyledAttributes.getFloat(R.styleable.ScaleImageView_viewScaleRadio, 0.0f);
        this.scaleType = obtainStyledAttributes.getInt(R.styleable.ScaleImageView_viewScaleType, 0);
        // The ratio and mode are primitives already read out, so recycling the TypedArray does not
        // affect them.
        obtainStyledAttributes.recycle();
    }

    public enum ImageScaleType {
        WIDTH,
        HEIGHT
    }
}
