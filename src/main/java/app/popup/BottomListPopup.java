/*
 * Shows a list of strings in a full-screen popup and reports the tapped row. The constructor
 * stores the items, selection, mode and listener, inflates the container layout, then setupViews
 * wires a tap-to-close view and passes the ListView on to setupList. setupList attaches an adapter
 * that draws each row from those fields, marking the row at selectedIndex with a check icon in
 * mode 0 or a green text color in mode 1. Tapping a row calls the listener with its position and
 * then dismisses the popup.
 */
package app.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import app.codes.ResourceUtils;

/**
 * 全屏底部列表弹窗。
 * - mode == 0：选中项显示对勾图标，其余项图标不可见。
 * - mode == 1：选中项文字变为绿色，其余项为正文色。
 */
public class BottomListPopup extends PopupWindow {

    /**
     * Receives the tapped row's position, which is also its index into items.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int index);
    }

    public Context context;
    public List<String> items;
    public OnItemSelectListener listener;
    /**
     * Compared with each row position while drawing, so a value outside 0..items.size()-1, such as
     * -1, leaves no row marked.
     */
    public int selectedIndex;        // 选中项索引
    public int mode = 0;             // 样式：0=带勾，1=变色
    /**
     * Static, so the 45dp conversion runs once, when the class loads.
     */
    public static final int itemHeight = ResourceUtils.intDpToPx(45); // 行最小高度

    public BottomListPopup(Context context, List<String> items,
                           int selectedIndex, int mode,
                           OnItemSelectListener listener) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.mode = mode;
        this.listener = listener;

        // Inflated without a parent, so the popup's width and height are set explicitly right
        // after.
        View contentView = LayoutInflater.from(context)
                .inflate(ResourceUtils.getLayoutId(null, "tzt_v23_bottomlist_popupwindow"), null);
        this.setContentView(contentView);
        // Both are MATCH_PARENT, so the popup covers the whole window instead of sizing to its
        // content.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setupViews(contentView, context);
    }

    public final void setupViews(View contentView, Context context) {
        // Tapping this view closes the popup without calling the listener.
        contentView.findViewById(ResourceUtils.getViewId(context, "linear_top"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        ListView listView = (ListView) contentView.findViewById(
                ResourceUtils.getViewId(context, "lv_main"));
        setupList(listView);
    }

    public final void setupList(ListView listView) {
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() { return items.size(); }

            @Override
            public Object getItem(int position) { return items.get(position); }

            @Override
            public long getItemId(int position) { return position; }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is never reused, so each row
                // starts from the layout defaults: in mode 1 the icon keeps its layout visibility,
                // and in mode 0 the text keeps its layout color.
                View view = LayoutInflater.from(context).inflate(
                        ResourceUtils.getLayoutId(context, "tzt_v23_bottomlist_popupwindow_viewholder"), null);
                TextView bottomlist_popupwindow_viewholder = (TextView) view.findViewById(
                        ResourceUtils.getViewId(context, "tv_bottomlist_popupwindow_viewholder"));
                // 选中对勾图标
                ImageView ivSelectedIcon = (ImageView) view.findViewById(
                        ResourceUtils.getViewId(context, "tv_bottomlist_popupwindow_viewholder_selected_icon"));
                bottomlist_popupwindow_viewholder.setText(items.get(position));
                // A mode other than 0 or 1 changes neither the color nor the icon, so no row is
                // marked.
                if (mode == 1) {
                    // 选中项绿色，其余正文色
                    if (position == selectedIndex) {
                        bottomlist_popupwindow_viewholder.setTextColor(
                                ResourceUtils.getColor4(context, "tzt_v23_comm_green_color"));
                    } else {
                        bottomlist_popupwindow_viewholder.setTextColor(
                                ResourceUtils.getColor4(context, "tzt_v23_datapicker_header_text_color"));
                    }
                } else if (mode == 0) {
                    if (position == selectedIndex) {
                        ivSelectedIcon.setVisibility(View.VISIBLE);  // 选中项显示对勾
                    } else {
                        ivSelectedIcon.setVisibility(View.INVISIBLE); // 未选项隐藏对勾但保留占位
                    }
                }
                // This is only a minimum, so a row whose text wraps can grow taller.
                view.setMinimumHeight(itemHeight);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener must not be null, and it runs before the popup is dismissed.
                listener.onItemSelected(position);
                dismiss();
            }
        });
        adapter.notifyDataSetChanged();
    }
}
