package popup;

import android.app.Activity;

import java.util.List;

import app.popup.BottomListPopup;

/**
 * A picker of the add-account form: the bottom list with the current choice ticked; opening it
 * closes the form's keyboard and a tap hands the row's index to refresh.
 */
public class SelectPopupWindow extends BottomListPopup {
    public interface OnSelectListener {
        void closeKeyboard();

        void refresh(int position);
    }

    public SelectPopupWindow(Activity activity, List<String> items, int selectedIndex, final OnSelectListener listener) {
        super(activity, items, selectedIndex, 0, new OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                listener.refresh(index);
            }
        });
        listener.closeKeyboard();
    }
}
