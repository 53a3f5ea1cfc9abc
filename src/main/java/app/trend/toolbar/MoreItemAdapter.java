/*
 * Provides one page of toolbar items, eight per page, to a grid of icon-and-label cells. The
 * constructor slices the full list; getView reuses cells through a tagged ViewHolder. The icon
 * comes from a base64 bitmap in the item id or, when the id is empty, from a drawable named after
 * the item code.
 */
package app.trend.toolbar;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.codes.BitmapUtils;
import app.codes.ResourceUtils;

public class MoreItemAdapter extends BaseAdapter {
    public List<ToolbarItem> items = new ArrayList<>();

    public MoreItemAdapter(List<ToolbarItem> items, int page) {
        // Page 0 takes items 0–7 and page 1 takes 8–15. With 11 items, page 1 holds 3; a page past
        // the end gives an empty adapter.
        int offset = page * 8;
        for (int i = offset; i < items.size() && i < offset + 8; i++) {
            this.items.add(items.get(i));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but without attaching keeps the grid's layout params for
            // the cell.
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(parent.getContext(), "tzt_trendtoolbar_more_item"), parent, false);
            holder.setIcon((ImageView) view.findViewById(ResourceUtils.getViewId(view.getContext(), "tzt_trendtoolbar_slideviewitem_img")));
            holder.setLabel((TextView) view.findViewById(ResourceUtils.getViewId(view.getContext(), "tzt_trendtoolbar_slideviewitem_text")));
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view must show the item of the current position
        holder.item = items.get(position);

        // A null item leaves a recycled cell showing its previous text and icon.
        if (holder.item != null) {
            holder.getLabel().setText(holder.item.getName());
            if (!TextUtils.isEmpty(holder.item.getId())) {
                // If decoding yields null, the icon is left as it was.
                Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(holder.item.getId());
                if (bitmap != null) {
                    holder.getIcon().setImageBitmap(bitmap);
                }
            } else {
                // The drawable is looked up by the name that getIconName builds from the item
                // code.
                holder.getIcon().setImageResource(ResourceUtils.getDrawableId(parent.getContext(), holder.item.getIconName()));
            }
        }

        return convertView;
    }

    /**
     * Stored as the cell's tag so recycled cells skip the view lookups; item records what the cell
     * currently shows.
     */
    public class ViewHolder {
        private ImageView icon;
        private TextView label;

        public ToolbarItem item;

        public ImageView getIcon() {
            return icon;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }

        public TextView getLabel() {
            return label;
        }

        public void setLabel(TextView label) {
            this.label = label;
        }
    }
}
