/*
 * Exposes two view ids from the app's generated R class as constants.
 */
package ui.visibility;

import com.jalrevo.activity.R;

public final class ButtonIds {

    public final static int headerLayoutId = R.id.button_item_layout;
    public final static int itemLayoutId = R.id.button_view;


}
