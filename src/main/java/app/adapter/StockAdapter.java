/*
 * Feeds one group of a market page's list into a RecyclerView and leaves building and filling the
 * rows to a listener. The page sets the listener, then hands in either stock structs or radar
 * entries together with the group's index. Whichever list was handed in last decides the row count
 * and the row type. Creating a row asks the listener for a holder, binding passes it the group and
 * row index, and a tap reports the row's current position along with the stock list.
 * StockViewHolder looks up a row's widgets by resource name, so one holder class serves every
 * page's layout.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

import app.codes.ResourceUtils;
import app.quote.rank.QuoteModel;

/**
 * The stock rows inside one group of a market page (or that group's radar entries); the page makes
 * and binds each row and is told which row was tapped.
 */
public class StockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks through which the page owns the rows: the adapter only counts them and forwards
     * creation, binding and taps.
     */
    public interface StockItemListener {
        void onStockClick(View view, List<tztShiChangStockListStruct> stocks, int index);

        RecyclerView.ViewHolder createViewHolder(View view, int type);

        void onBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int position);
    }

    /**
     * Starts empty and is never null, because setItems swaps a null list for an empty one, so
     * getItemCount can always read its size.
     */
    public List<tztShiChangStockListStruct> items = new ArrayList<>();
    /**
     * When non-null it overrides items for both the count and the row type; setItems sets it back
     * to null.
     */
    public List<QuoteModel.Item> radarItems;
    /**
     * The index of this adapter's group in the page, handed back on every bind.
     */
    public int groupPosition;
    public StockItemListener listener;

    public void setItemListener(StockItemListener listener) {
        this.listener = listener;
    }

    public void setItems(List<tztShiChangStockListStruct> items, int groupPosition) {
        // setItems(null, 2) gives zero rows, not a crash, and clearing radarItems switches the
        // rows back to stock type 0.
        this.items = items == null ? new ArrayList<tztShiChangStockListStruct>() : items;
        this.radarItems = null;
        this.groupPosition = groupPosition;
        notifyDataSetChanged();
    }

    public void setRadarItems(List<QuoteModel.Item> radarItems, int groupPosition) {
        // items is left as it was, but getItemCount now follows radarItems: five entries give five
        // rows of type 3.
        this.radarItems = radarItems;
        this.groupPosition = groupPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return radarItems != null ? radarItems.size() : items.size();
    }

    /** Radar entries are rows of type 3, the type the pages make a radar row for; stock rows are type 0. */
    @Override
    public int getItemViewType(int position) {
        return radarItems != null ? 3 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener must be set before rows are created, because it is called here without a
        // check. No view is passed in, so it has to inflate the row itself; the tag lets code
        // holding only the view get back to its holder.
        RecyclerView.ViewHolder holder = listener.createViewHolder(null, viewType);
        holder.itemView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (listener == null) {
            return;
        }
        listener.onBindViewHolder(holder, groupPosition, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, because the bind-time position goes stale once
                // rows shift. It is -1 while the row is leaving the list, and that case is
                // skipped.
                int at = holder.getAdapterPosition();
                if (listener != null && at >= 0) {
                    listener.onStockClick(v, items, at);
                }
            }
        });
    }

    /** One stock row; each page fills the parts of it that it shows. */
    public static class StockViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, stockNameText, codeText, industryText, marketText;
        public TextView priceText, percentText, valueText, changeText, changeValueText;
        public TextView extraText, tagText, flagText;
        public ImageView flushImage, flashImage, favoriteView, indexIcon;
        public View indexIconLayout;
        /**
         * Kept for the page's binder, which decides how to fill a sub row.
         */
        public boolean isSub;

        public StockViewHolder(View itemView, boolean isSub) {
            super(itemView);
            this.isSub = isSub;
            nameText = find(itemView, "tzt_shichang_stock_name");
            stockNameText = find(itemView, "tzt_shichang_stock_subname");
            codeText = find(itemView, "tzt_shichang_stock_code");
            industryText = find(itemView, "tzt_shichang_stock_industry");
            marketText = find(itemView, "tzt_shichang_stock_market");
            priceText = find(itemView, "tzt_shichang_stock_price");
            percentText = find(itemView, "tzt_shichang_stock_percent");
            valueText = find(itemView, "tzt_shichang_stock_value");
            changeText = find(itemView, "tzt_shichang_stock_change");
            changeValueText = find(itemView, "tzt_shichang_stock_changevalue");
            extraText = find(itemView, "tzt_shichang_stock_extra");
            tagText = find(itemView, "tzt_shichang_stock_tag");
            flagText = find(itemView, "tzt_shichang_stock_flag");
            // Both names point to the same image view.
            flushImage = flashImage = find(itemView, "tzt_shichang_stock_flush");
            favoriteView = find(itemView, "tzt_shichang_stock_favorite");
            indexIcon = find(itemView, "tzt_shichang_stock_indexicon");
            indexIconLayout = find(itemView, "tzt_shichang_stock_indexiconlayout");
        }

        /**
         * The cast is unchecked, so a field whose type differs from the found view fails with
         * ClassCastException when it is assigned in the constructor.
         */
        @SuppressWarnings("unchecked")
        static <T extends View> T find(View itemView, String name) {
            return (T) itemView.findViewById(ResourceUtils.getViewId(itemView.getContext(), name));
        }
    }
}
