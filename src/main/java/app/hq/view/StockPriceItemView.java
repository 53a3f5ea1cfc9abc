/*
 * Renders one price row in a list: it inflates a row layout, looks up four text views and fills
 * them from a PriceItemData. bind copies the data into the text views, keeps the item for refresh,
 * and builds a fresh tztStockStruct that a click on the row sends in a Bundle under
 * "PARAM_STOCKSTRUCT" to the registered BundleCallback. The click handler calls the callback
 * without a null check, so setmGGQQStockCallBack has to be called before the row can be clicked.
 */
package app.hq.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.layout.tztTrendLayout;

public class StockPriceItemView extends LinearLayout {
    /**
     * Inflated child that holds every widget of the row; bind inflates it again if it is null.
     */
    public LinearLayout layout;
    /**
     * Last non-null data passed to bind, which refresh binds again.
     */
    public PriceItemData item;
    public TextView priceView;
    public TextView changeView;
    public TextView pctView;
    public TextView rangeView;
    public com.hq.trendtech.layout.BundleCallback listener;
    /**
     * Rebuilt on every bind with non-null data and read by the click handler when a click happens,
     * so a click always sends the struct from the latest bind; null before the first such bind.
     */
    public tztStockStruct stock;

    public StockPriceItemView(Context context) {
        super(AppContext.getApplication());
        initViews();
    }

    /**
     * Each call inflates a new layout and appends it, so callers must clear the old children
     * first, as refresh does, or the rows stack up.
     */
    public final void initViews() {
        layout = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), ""), null);
        // -1 is MATCH_PARENT for both width and height.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        // The chained assignment gives the left and right margins the same 4dp.
        layoutParams.rightMargin =
                layoutParams.leftMargin = ResourceUtils.intDpToPx(4);
        layout.setLayoutParams(layoutParams);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("PARAM_STOCKSTRUCT", StockPriceItemView.this.stock);
                StockPriceItemView.this.listener.onBundle(bundle);
            }
        });
        // findViewById returns null when the inflated layout lacks the id, which is why bind
        // checks each view before writing to it.
        priceView = layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), ""));
        changeView = layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_ggqqstocknewprice"));
        pctView = layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), ""));
        rangeView = layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_ggqqstockpricerange"));
        addView(layout);
    }

    /**
     * Null data is ignored, so the views, item and stock keep whatever the previous bind set.
     */
    public void bind(PriceItemData priceItemData) {
        if (priceItemData != null) {
            if (layout == null) {
                initViews();
            }
            item = priceItemData;
            // A new struct on each bind means a Bundle already handed to the callback keeps the
            // struct it was sent with.
            stock = new tztStockStruct();
            stock.setCode(priceItemData.getName());
            stock.setType(priceItemData.getIndexValue());
            stock.setSubType(priceItemData.getVolume());
            stock.setName(priceItemData.getLatestPrice());
            if (priceView != null) {
                // Concatenating with "" turns a null latestPrice into the text "null" instead of
                // throwing.
                priceView.setText(priceItemData.getLatestPrice()+"");
            }
            if (changeView != null) {
                // Labels and colors are paired by index: label1 and color1 go to changeView, 2 to
                // pctView, 3 to rangeView.
                changeView.setText(priceItemData.getLabel1());
                changeView.setTextColor(priceItemData.getColor1());
            }
            if (pctView != null) {
                pctView.setText(priceItemData.getLabel2());
                pctView.setTextColor(priceItemData.getColor2());
            }
            if (rangeView != null) {
                rangeView.setText(priceItemData.getLabel3());
                rangeView.setTextColor(priceItemData.getColor3());
            }
        }
    }

    /**
     * Removing all children before initViews stops a second layout from stacking; if bind never
     * got non-null data, bind(null) does nothing and the new views stay empty.
     */
    public void refresh() {
        removeAllViews();
        initViews();
        bind(item);
    }

    public void setmGGQQStockCallBack(com.hq.trendtech.layout.BundleCallback bundleCallback) {
        listener = bundleCallback;
    }

    /**
     * Mutable holder that bind reads; ints default to 0 and strings to null until set, and the
     * colour ints go straight to setTextColor as colour values.
     */
    public static class PriceItemData {
        public int color1;
        public int color2;
        public int color3;
        public int flagA;
        public int flagB;
        public String label1;
        public String label2;
        public String label3;
        public String latestPrice;
        public int indexValue;
        public String name;
        public int volume;

        public String getLabel1() {
            return label1;
        }

        public void setLabel1(String str) {
            label1 = str;
        }

        public int getColor1() {
            return color1;
        }

        public void setColor1(int i) {
            color1 = i;
        }

        public String getLabel3() {
            return label3;
        }

        public void setLabel3(String str) {
            label3 = str;
        }

        public int getColor3() {
            return color3;
        }

        public void setColor3(int i) {
            color3 = i;
        }

        public String getName() {
            return name;
        }

        public void setName(String str) {
            name = str;
        }

        public void setFlagB(int i) {
        	flagB = i;
        }

        public int getVolume() {
        	return volume;
        }

        public void setVolume(int i) {
        	volume = i;
        }

        public String getLatestPrice() {
            return latestPrice;
        }

        public void setLatestPrice(String str) {
            latestPrice = str;
        }

        public void setFlagA(int i) {
        	flagA = i;
        }

        public int getIndexValue() {
            return indexValue;
        }

        public void setIndexValue(int i) {
            indexValue = i;
        }

        public String getLabel2() {
            return label2;
        }

        public void setLabel2(String str) {
            label2 = str;
        }

        public int getColor2() {
            return color2;
        }

        public void setColor2(int i) {
            color2 = i;
        }
    }
}
