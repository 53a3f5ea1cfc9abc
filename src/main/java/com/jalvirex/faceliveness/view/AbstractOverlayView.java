package com.jalvirex.faceliveness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Layer over the liveness preview; the face frame and texts are laid out on it.
 */
public class AbstractOverlayView extends View {

    public AbstractOverlayView(Context context) {
        super(context);
    }

    public AbstractOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
