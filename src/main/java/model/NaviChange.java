package model;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.control.widget.relativeLayout.tztRelativeLayout;

import app.page.PageHost;

/**
 * Watches a page's body layout for the navigation bar appearing or going (the visible window
 * frame ends above or at the bottom of the screen) and tells the layout and the page, with
 * View.VISIBLE or View.GONE and the bar's height.
 */
public class NaviChange implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PageHost host;
    public tztRelativeLayout layout;
    public int lastHeight = -1;

    public NaviChange(PageHost host) {
        this.host = host;
    }

    public void attachLayout(tztRelativeLayout layout) {
        if (layout == null) {
            return;
        }
        this.layout = layout;
        layout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (layout == null) {
            return;
        }
        View root = layout.getRootView();
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int barHeight = Math.max(0, root.getHeight() - frame.bottom);
        if (barHeight == lastHeight) {
            return;
        }
        lastHeight = barHeight;
        layout.adjustBottomMargin(0, barHeight);
        host.dealNavigationBarVisiableChange(barHeight > 0 ? View.VISIBLE : View.GONE, barHeight);
    }
}
