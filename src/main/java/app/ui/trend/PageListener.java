/*
 * Callbacks reporting a selected page position and a min-max page range.
 */
package app.ui.trend;

public interface PageListener {

    void onPageSelected(int position);

    void onPageRangeChanged(int min, int max);
}
