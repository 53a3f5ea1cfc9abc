/*
 * Callbacks reporting when a header view is shown, hidden or selected.
 */
package ui.visibility;

import android.view.View;

public interface ViewVisibilityListener {

    void onViewShown(View headerView);

    void onViewHidden(View headerView);


    void onViewSelected(View headerView, boolean selected);
}
