/*
 * Shows a landscape order-book ladder: a vertical list with sell levels stacked above a blank
 * middle row and buy levels below it, each row giving a label, a price and volumes. setup stores
 * the stock source, the refresh listener and the available height, then builds the list and fills
 * it. updateWuDang reads each level's price, volumes and price color from the stock data through
 * reflective getter names and hands the rows to the inner adapter. The adapter draws the middle
 * row as two bars whose widths split by the summed volumes on either side, and taps on the list or
 * any row call the listener's onRefresh.
 */
package com.hq.trendtech.widget.trendviewlandscape;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.ReflectionInvoker;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.trend.BaseTrendView;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;
import com.hq.trendtech.layout.TrendLandscapeLayout;

import java.util.ArrayList;

/**
 * 横屏盘口view
 */
public class tztTrendLandscapeWuDangView extends RelativeLayout implements View.OnClickListener {


    public int rowGap = ResourceUtils.intDpToPx(5);

    /**
     * Starting value read from settings; setup and every updateWuDang call overwrite it.
     */
    public int hkWuDangCount = AppContext.session.settings.quoteSettings.getInt(-1);
    public tztRecyclerView recyclerView;
    public WuDangAdapter adapter;
    public tztStockStruct stockStruct;

    public BaseTrendView stockProvider;
    public TrendLandscapeLayout.RefreshListener wuDangListener;
    /**
     * Set by setup before initViews, which sizes the list to this height; rowHeight is derived
     * from it and read by each view holder when it is created.
     */
    public int totalHeight;
    public int rowHeight;
    public boolean scrollDone = false;
    public int minHeight = ResourceUtils.intDpToPx(16);
    public int labelColor;
    public int valueColor;
    /**
     * Makes updateWuDang's initial scroll happen at most once per view.
     */
    public boolean scrolled = false;

    /**
     * All three constructors pass the application context to super and ignore the context they are
     * given.
     */
    public tztTrendLandscapeWuDangView(Context context) {
        super(AppContext.getApplication());
    }

    public tztTrendLandscapeWuDangView(Context context, AttributeSet attrs) {
        super(AppContext.getApplication(), attrs);
    }

    public tztTrendLandscapeWuDangView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(AppContext.getApplication(), attrs, defStyleAttr);
    }

    public void refresh() {
        updateWuDang(false);
    }

    /**
     * Needs setup to have run first: the loop calls stockProvider.getStockData() and the
     * main-thread branch uses adapter.
     */
    public void updateWuDang(boolean canRetry) {
        // Non-HK stocks get 5; the stored count is the raw value, but at least 5 levels are shown
        // on each side.
        int num = getHKWuDangCount();
        hkWuDangCount = num;
        if (num < 5) {
            num = 5;
        }

        if (stockProvider != null) {
            stockProvider.resetDrawLine();
        }

        if (num < 5) {
            setPadding(getPaddingLeft(), rowHeight * (5 - num), getPaddingRight(), rowHeight * (5 - num));
        } else {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        }

        // The row list starts with only the blank middle row, so later inserts at index 0 land
        // above it and appends land below it.
        ArrayList<String[]> data = new ArrayList();
        ArrayList<int[]> colors = new ArrayList<>();
        data.add(new String[]{"", "", ""});
        colors.add(new int[]{Pub.colorRed, 0, Pub.colorGreen});

        // For num = 5 this yields 11 rows: 卖5 down to 卖1, the blank row, then 买1 to 买5, so level 1
        // on each side sits next to the middle.
        for (int i = 0; i < num; i++) {
            // Each row is {label, price, volume, long volume}, fetched by building getter names
            // such as "getStock_Sell1Vol"; column 3 is used only for the middle-row bar ratio.
            data.add(0, new String[]{"卖" + (i + 1), (String) ReflectionInvoker.invokeNoArgMethod(stockProvider.getStockData(), "getStock_Sell" + (i + 1), 0), ReflectionInvoker.invokeNoArgMethod(stockProvider.getStockData(), "getStock_Sell" + (i + 1) + "Vol", 1) + "", ReflectionInvoker.invokeNoArgMethod(stockProvider.getStockData(), "getStock_long_Sell" + (i + 1) + "Vol", 1) + ""});
            data.add(new String[]{"买" + (i + 1), (String) ReflectionInvoker.invokeNoArgMethod(stockProvider.getStockData(), "getStock_Buy" + (i + 1), 0), ReflectionInvoker.invokeNoArgMethod(stockProvider.getStockData(), "getStock_Buy" + (i + 1) + "Vol", 1) + "", ReflectionInvoker.invokeNoArgMethod(stockProvider.getStockData(), "getStock_long_Buy" + (i + 1) + "Vol", 1) + ""});

            // Colors run parallel to rows: the label color, the price color taken from the stock
            // data for that level, and the value color.
            colors.add(0, new int[]{labelColor, (int) ReflectionInvoker.invokeNoArgMethod(stockProvider.getStockData(), "getColor_Sell" + (i + 1), 1), valueColor});
            colors.add(new int[]{labelColor, (int) ReflectionInvoker.invokeNoArgMethod(stockProvider.getStockData(), "getColor_Buy" + (i + 1), 1), valueColor});
        }

        // Always divides by 11, the row count for five levels a side, even when more levels are
        // shown.
        computeRowHeight(11);

        // Adapter updates must run on the UI thread; other threads post a rerun of the whole
        // method, which rebuilds the data there.
        if (StringUtils.isMainThread()) {
            adapter.setData(data, colors);
            adapter.notifyDataSetChanged();
            // With 5 levels the list has 11 items and half is 5, so no scroll happens; with 10
            // levels there are 21 items, half is 10, and it scrolls to item 5.
            int half = adapter.getItemCount() / 2;
            if (half > 5 && !scrolled) {
                scrolled = true;
                recyclerView.scrollToItem(half - 5);
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    updateWuDang(true);
                }
            });
        }
    }


    public void loadColors() {
        labelColor = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_lable_color");
        valueColor = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_value_text_color");
    }

    /**
     * For example, a totalHeight of 330px with count 11 gives 30px per row; 110px would give 10px,
     * which is raised to minHeight (16dp).
     */
    public void computeRowHeight(int count) {
        rowHeight = totalHeight / count;
        if (rowHeight < minHeight) {
            rowHeight = minHeight;
        }
    }


    /**
     * Colors must load before refresh, because updateWuDang copies labelColor and valueColor into
     * the color rows.
     */
    public void initViews() {
        loadColors();
        recyclerView = new tztRecyclerView(AppContext.getApplication());
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, totalHeight));

        recyclerView.setPadding(ResourceUtils.intDpToPx(1), 0, 0, ResourceUtils.intDpToPx(1));
        adapter = new WuDangAdapter(AppContext.getApplication());
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
        recyclerView.setOnClickListener(this);
        refresh();
    }

    /**
     * The single entry point that readies the view; it finishes by building the list and filling
     * it once.
     */
    public void setup(BaseTrendView viewProvider, TrendLandscapeLayout.RefreshListener listener, int totalHeight, tztStockStruct stockStruct) {
        wuDangListener = listener;
        this.totalHeight = totalHeight;
        this.stockProvider = viewProvider;
        this.stockStruct = stockStruct;

        // This 1 lasts only until initViews runs refresh, which replaces it with
        // getHKWuDangCount's result.
        if (StockCodeUtil.isHkType(viewProvider.getStockData().getStock_Type())) {
            hkWuDangCount = 1;
        }

        initViews();
    }

    /**
     * Returns 5 unless both stockStruct and stockProvider are set and the type is HK; then it uses
     * the stock's HK level count, treating 1 or less as 5.
     */
    public int getHKWuDangCount() {
        int count = 5;
        if (stockStruct != null && stockProvider != null && StockCodeUtil.isHkType(stockStruct.getType())) {
            count = stockProvider.getStockData().getStock_HKWuDangCount();
            if (count <= 1) {
                count = 5;
            }
        }

        return count;
    }

    @Override
    public void onClick(View view) {
        wuDangListener.onRefresh();
    }

    public void release() {}

    /**
     * Any text that is not a whole number after trimming gives -1, which the volume sums skip.
     */
    private static long parseVol(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }


    /**
     * Holds parallel row and color lists; the middle index is drawn as a volume bar, every other
     * index as a label/price/volume row.
     */
    public class WuDangAdapter extends RecyclerView.Adapter<WuDangAdapter.WuDangViewHolder> {
        public LayoutInflater inflater = null;
        public Context context;
        public ArrayList<String[]> rows;
        public ArrayList<int[]> colors;

        public WuDangAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public WuDangViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(
                    ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_newxml_superlevel2hq_recyclerviewholder"), parent, false);
            return new WuDangViewHolder(view);
        }

        @Override
        public void onBindViewHolder(WuDangViewHolder holder, int position) {

            // Positions outside the current rows list are ignored.
            if (holder == null || position < 0 || rows == null || rows.size() < 0 || position >= rows.size()) return;


            // With the odd row count updateWuDang builds (2 × levels + 1), half is the index of
            // the blank middle row.
            int half = rows.size() / 2;
            if (position == half) {

                // Local bar height that shadows the outer rowHeight field for the middle row only.
                int rowHeight = ResourceUtils.intDpToPx(8);
                if (holder.sellPriceLabel != null && holder.sellCountValue != null) {
                    long allVolSell = 0;
                    // Adds column 3 of the rows after the middle row, the 买 rows, into allVolSell.
                    for (int i = half + 1; i < rows.size(); i++) {
                        long vol = parseVol(rows.get(i)[3]);
                        if (vol >= 0) {
                            allVolSell += vol;
                        }
                    }

                    long allVolBuy = 0;
                    // Adds column 3 of the rows before the middle row, the 卖 rows, into allVolBuy.
                    for (int i = 0; i < half; i++) {
                        long vol = parseVol(rows.get(i)[3]);
                        if (vol >= 0) {
                            allVolBuy += vol;
                        }
                    }

                    // getWidth here is the enclosing view's width, with 30dp taken off for the
                    // bars.
                    int iWidth = getWidth() - ResourceUtils.intDpToPx(30);
                    holder.leftHqText.setVisibility(View.VISIBLE);
                    holder.rightHqText.setVisibility(View.VISIBLE);

                    int leftWidth;
                    int rightWidth;
                    // With no volume on either side the bars split the width evenly and use the
                    // level background pair.
                    if (allVolSell <= 0 && allVolBuy <= 0) {
                        leftWidth = iWidth / 2;
                        rightWidth = iWidth / 2;
                        holder.sellPriceLabel.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_pingleftbg"));
                        holder.sellCountValue.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_pingrightbg"));
                        holder.leftHqText.setTextColor(Pub.colorRed);
                        holder.rightHqText.setTextColor(Pub.colorGreen);
                    } else {

                        // Example: allVolSell 300, allVolBuy 100, iWidth 400 gives leftWidth 300
                        // and rightWidth 100; float truncation can leave the two a pixel or so
                        // short of iWidth.
                        leftWidth = (int) (allVolSell / (float) (allVolSell + allVolBuy) * (float) iWidth);
                        rightWidth = (int) (allVolBuy / (float) (allVolSell + allVolBuy) * (float) iWidth);
                        holder.sellPriceLabel.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_buybg"));
                        holder.sellCountValue.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_sellbg"));
                        // When one side rounds to zero width, the other bar switches to its
                        // full-width background.
                        if (leftWidth == 0) {
                            holder.sellCountValue.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_sellallbg"));
                        }

                        if (rightWidth == 0) {
                            holder.sellPriceLabel.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_buyallbg"));
                        }

                        holder.leftHqText.setTextColor(Pub.colorRed);
                        holder.rightHqText.setTextColor(Pub.colorGreen);
                    }

                    holder.sellPriceLabel.setText("");
                    holder.sellCountValue.setText("");
                    holder.highlightLayout.setVisibility(View.GONE);
                    LinearLayout.LayoutParams sellLp = new LinearLayout.LayoutParams(leftWidth, rowHeight);
                    holder.sellPriceLabel.setLayoutParams(sellLp);
                    LinearLayout.LayoutParams buyLp = new LinearLayout.LayoutParams(rightWidth, rowHeight);
                    holder.sellCountValue.setLayoutParams(buyLp);
                    holder.sellPriceValue.setVisibility(View.GONE);
                }
            } else {
                // Holders are reused, so a normal row must undo what the middle branch set:
                // backgrounds, fixed widths, the hidden price and the shown bar texts.
                holder.sellPriceLabel.setBackgroundColor(Color.TRANSPARENT);
                holder.sellCountValue.setBackgroundColor(Color.TRANSPARENT);
                holder.sellPriceLabel.setText(rows.get(position)[0]);
                holder.sellPriceLabel.setTextColor(colors.get(position)[0]);
                holder.sellPriceValue.setText(rows.get(position)[1]);
                holder.sellPriceValue.setTextColor(colors.get(position)[1]);
                holder.sellPriceValue.setVisibility(View.VISIBLE);
                holder.sellCountValue.setText(rows.get(position)[2]);
                holder.sellCountValue.setTextColor(colors.get(position)[2]);
                holder.highlightLayout.setVisibility(View.VISIBLE);
                holder.leftHqText.setVisibility(View.GONE);
                holder.rightHqText.setVisibility(View.GONE);

                // Label and count share one params object with equal weight, so they split the
                // spare width evenly.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                lp.weight = 1f;
                holder.sellPriceLabel.setLayoutParams(lp);
                holder.sellCountValue.setLayoutParams(lp);

                holder.highlightLayout.setVisibility(View.GONE);
                holder.imageRight.setVisibility(View.GONE);

            }

            // Every row forwards taps to the enclosing view's onClick, which calls the refresh
            // listener.
            holder.rootView.setOnClickListener(tztTrendLandscapeWuDangView.this);
        }

        @Override
        public int getItemCount() {
            return rows == null ? 0 : rows.size();
        }

        /**
         * Stores the caller's lists as they are; the caller must call notifyDataSetChanged
         * afterwards.
         */
        public void setData(ArrayList<String[]> data, ArrayList<int[]> colors) {
            rows = data;
            this.colors = colors;
        }

        public class WuDangViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView sellPriceLabel;
            public TextView sellPriceValue;
            public TextView sellCountValue;
            public ImageView imageRight;
            public TextView leftHqText;
            public TextView rightHqText;
            public LinearLayout highlightLayout;

            /**
             * Finds its child views by resource name and sets the row height from the enclosing
             * view's rowHeight as it is when the holder is created.
             */
            public WuDangViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                sellPriceLabel = (TextView) itemView.findViewById(ResourceUtils.getViewId(
                        AppContext.getApplication(), "tzt_trade_linear_buysell_5_sellpricelable"));
                sellPriceValue = (TextView) itemView.findViewById(ResourceUtils.getViewId(
                        AppContext.getApplication(), "tzt_trade_linear_buysell_5_sellpricevalue"));
                sellCountValue = (TextView) itemView.findViewById(ResourceUtils.getViewId(
                        AppContext.getApplication(), "tzt_trade_linear_buysell_5_sellcountvalue"));
                imageRight = (ImageView) itemView.findViewById(ResourceUtils.getViewId(
                        AppContext.getApplication(), "image_right"));
                leftHqText = (TextView) itemView.findViewById(ResourceUtils.getViewId(
                        AppContext.getApplication(), "tzt_hqleft"));
                rightHqText = (TextView) itemView.findViewById(ResourceUtils.getViewId(
                        AppContext.getApplication(), "tzt_hqright"));

                highlightLayout = (LinearLayout) itemView.findViewById(ResourceUtils.getViewId(
                        AppContext.getApplication(), "tzt_trade_linear_buysell_5_hightlight"));
                // Reuses the inflated params when present, otherwise creates full-width ones, so
                // the height change applies in both cases.
                ViewGroup.MarginLayoutParams rowLp = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                if (rowLp == null) {
                    rowLp = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
                } else {
                    rowLp.height = rowHeight;
                }

                rootView.setLayoutParams(rowLp);
            }
        }
    }

}
