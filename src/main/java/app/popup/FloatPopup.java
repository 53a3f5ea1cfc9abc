package app.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.codes.ResourceUtils;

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
            if (selected != null && selected.length() > 0 && items[i].length > 1 && selected.equals(items[i][1])) {
                checked = i;
            }
        }
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The rows are 40 dp high, as the callers size their menus, each label one dark line on the
        // white ground; the choice marks show where a row is the selected one.
        list.setDividerHeight(0);
        list.setAdapter(new ArrayAdapter<String>(activity, checked >= 0 ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_1, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(0xFF333333);
                row.setTextSize(14);
                row.setSingleLine();
                row.setMinHeight(0);
                row.setMinimumHeight(0);
                row.setPadding(ResourceUtils.intDpToPx(8), 0, ResourceUtils.intDpToPx(8), 0);
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.intDpToPx(40)));
                return row;
            }
        });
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
