/*
 * Queries top and bottom scroll position, and whether a view at x, y can scroll.
 */
package app.scroll;

import android.view.View;

public interface ScrollChecker {
    boolean isTop();

    boolean isBottom();

    boolean canScrollChild(View view, int x, int y);
}
