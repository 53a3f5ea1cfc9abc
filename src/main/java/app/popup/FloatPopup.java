package app.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import ui.canvas.Bounds;

/**
 * A popup at a given place on the screen (screen coordinates), showing either a pick list or a
 * view of the caller. List rows are {label, value, ...}; the row whose value equals the selected
 * value is checked, and a tap reports the list's mode, the rows and the row index.
 */
public class FloatPopup extends PopupWindow {
    public interface OnItemClickListener {
        void onItemClick(int mode, String[][] items, int index);

        /** A listener may take a close without a pick; the popup itself reports none. */
        default void onCancel() {
        }
    }

    public final Activity activity;
    public OnItemClickListener listener;

    /** activity may be null: the one handed to show is used. */
    public FloatPopup(Activity activity) {
        super();
        this.activity = activity;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, Bounds rect, String[][] items, int mode) {
        show(activity, rect, items, mode, null, 0);
    }

    public void show(Activity activity, Bounds rect, String[][] items, int mode, String selected) {
        show(activity, rect, items, mode, selected, 0);
    }

    /** arrowOffset: where the popup's pointer meets its anchor, from its top; not drawn here. */
    public void show(Activity activity, Bounds rect, final String[][] items, final int mode, String selected, int arrowOffset) {
        if (items == null) {
            return;
        }
        ListView list = new ListView(activity);
        String[] labels = new String[items.length];
        int checked = -1;
        for (int i = 0; i < items.length; i++) {
            labels[i] = items[i].length > 0 ? items[i][0] : "";
            if (selected != null && items[i].length > 1 && selected.equals(items[i][1])) {
                checked = i;
            }
        }
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, labels));
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(mode, items, position);
                }
            }
        });
        show(activity, rect, list);
    }

    public void show(Activity activity, Bounds rect, View content) {
        setContentView(content);
        setWidth(rect.width() > 0 ? rect.width() : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(rect.height() > 0 ? rect.height() : ViewGroup.LayoutParams.WRAP_CONTENT);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, rect.left, rect.top);
    }
}
