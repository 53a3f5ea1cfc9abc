/*
 * Exposes one view id from the app's generated R class as a constant.
 */
package ui.visibility;

import com.jalrevo.activity.R;

public final class ViewIds {

    public final static int layoutId = R.id.headline_item_layout;


}
