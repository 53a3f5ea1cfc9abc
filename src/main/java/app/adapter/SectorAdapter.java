package app.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.codes.ResourceUtils;
import app.model.Request2;

/**
 * The group list of a market page: one row per group (its title bar with the expand arrow and
 * "more" tag, an extra block, and the group's own stock list), in the order the page built the
 * groups. The page creates each row's view and binds it; a tap on a title bar folds or unfolds
 * that group and a tap on its tag goes to the page.
 */
public class SectorAdapter extends RecyclerView.Adapter<SectorAdapter.IndexViewHolder> {

    public interface OnItemEventListener {
        void onBindItem(IndexViewHolder holder, int position);

        View onCreateItemView(View itemView, int type);

        void onTagClick(View itemView, String tag);
    }

    public ArrayList<Request2> items = new ArrayList<>();
    public OnItemEventListener listener;

    public void setOnItemEventListener(OnItemEventListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<Request2> items) {
        this.items = items == null ? new ArrayList<Request2>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The row's type from its group's kind, as the pages make their views: 0 the top block (kind 1), 2 the
     * rise/fall distribution bar (kind 5), 3 the closing note (kind 6), 1 a titled group.
     */
    @Override
    public int getItemViewType(int position) {
        int kind = items.get(position).getTimeout();
        return kind == 1 ? 0 : kind == 5 ? 2 : kind == 6 ? 3 : 1;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = listener.onCreateItemView(null, viewType);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new IndexViewHolder(view);
    }

    /** Rows the page built from views of its own (no title bar) are left as they are. */
    @Override
    public void onBindViewHolder(final IndexViewHolder holder, int position) {
        if (holder.rowLayout == null || listener == null) {
            return;
        }
        listener.onBindItem(holder, position);
        if (holder.titleLayout != null) {
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int at = holder.getAdapterPosition();
                    if (at >= 0 && at < items.size() && items.get(at) != null) {
                        items.get(at).setEnabled(!items.get(at).isEnabled());
                        notifyItemChanged(at);
                    }
                }
            });
        }
        if (holder.tagView != null) {
            holder.tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && v.getTag() instanceof String) {
                        listener.onTagClick(v, (String) v.getTag());
                    }
                }
            });
        }
    }

    public static class IndexViewHolder extends RecyclerView.ViewHolder {
        public View rowLayout;
        public View groupHeaderLayout;
        public TextView groupHeaderText;
        public View titleLayout;
        public ImageView arrowImage;
        public TextView titleText;
        public View tagView;
        public LinearLayout extraLayout;
        public RecyclerView childList;

        public IndexViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(ResourceUtils.getViewId(itemView.getContext(), "tzt_shichang_group_row"));
            groupHeaderLayout = itemView.findViewById(ResourceUtils.getViewId(itemView.getContext(), "tzt_shichang_group_header"));
            groupHeaderText = itemView.findViewById(ResourceUtils.getViewId(itemView.getContext(), "tzt_shichang_group_header_text"));
            titleLayout = itemView.findViewById(ResourceUtils.getViewId(itemView.getContext(), "tzt_shichang_group_title"));
            arrowImage = itemView.findViewById(ResourceUtils.getViewId(itemView.getContext(), "tzt_shichang_group_arrow"));
            titleText = itemView.findViewById(ResourceUtils.getViewId(itemView.getContext(), "tzt_shichang_group_title_text"));
            tagView = itemView.findViewById(ResourceUtils.getViewId(itemView.getContext(), "tzt_shichang_group_more"));
            extraLayout = itemView.findViewById(ResourceUtils.getViewId(itemView.getContext(), "tzt_shichang_group_extra"));
            childList = itemView.findViewById(ResourceUtils.getViewId(itemView.getContext(), "tzt_shichang_group_list"));
            if (childList != null) {
                childList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                childList.setNestedScrollingEnabled(false);
                childList.setAdapter(new StockAdapter());
            }
        }
    }
}
