package com.jalvirex.fxc.open.base.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of a taken photo that can be turned step by step.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the image by the given degrees from where it stands. */
    public void setRotationBy(float degrees) {
        setRotation(getRotation() + degrees);
    }
}
