/*
 * Adds a view the height of the status bar to the top of the window's decor view, hidden at first.
 * It can be shown or hidden and given a background, so it colours a translucent status bar from
 * below.
 */
package com.brirovo.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours a translucent status bar: a view of the bar's height drawn under it.
 */
public class SystemBarTintManager {

    private final View tintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The height is read from the platform's status_bar_height dimen; if that resource is not
        // found, the height is 0 and the tint stays invisible even when enabled.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        tintView.setVisibility(View.GONE);
        // The view is added once, when the manager is built; later calls only change its
        // visibility and background.
        decor.addView(tintView, params);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        tintView.setBackgroundResource(res);
    }
}
