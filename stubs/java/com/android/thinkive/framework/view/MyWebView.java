// Stand-in for the hybrid web framework's web view (outside code that no registry serves): the
// class the framework creates; the implementation is com.android.jalvirex.framework.view.MyWebView.
package com.android.thinkive.framework.view;

import android.content.Context;
import android.util.AttributeSet;

public class MyWebView extends com.android.jalvirex.framework.view.MyWebView {
    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
