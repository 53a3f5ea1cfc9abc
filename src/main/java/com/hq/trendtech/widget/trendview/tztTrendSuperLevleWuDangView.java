/*
 * Shows bid and ask price levels as a RecyclerView list: sell levels stacked above a middle
 * summary row, with buy levels below it. updateWuDang decides how many levels to show. It reads
 * each level's price, volume, long volume and color from the stock data by building getter names,
 * then fills two parallel lists, rows and colors. setData stores these lists in the outer fields,
 * and DepthAdapter binds directly from those fields. The middle row totals the long volumes on
 * each side and draws two bars sized in proportion to them. Data is swapped only on the main
 * thread, and clicks on the list or any row are forwarded to wuDangListener.
 */
package com.hq.trendtech.widget.trendview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.hq.trendtech.widget.trendviewlandscape.tztTrendLandscapeWuDangView;

import java.util.ArrayList;

/**
 * 走势-超级盘口-五档相关View
 */

public class tztTrendSuperLevleWuDangView extends tztTrendLandscapeWuDangView {

    /**
     * Passes the application context to the parent instead of the given one, and records
     * scrollDone, which computeRowHeight later uses to choose between 11 and 21 rows per view
     * height.
     */
    public tztTrendSuperLevleWuDangView(Context context, boolean scrollDone) {
        super(AppContext.getApplication());
        this.scrollDone = scrollDone;
    }

    public tztTrendSuperLevleWuDangView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public tztTrendSuperLevleWuDangView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created in initViews and used by updateWuDang, so initViews must run before any update
     * reaches the adapter.
     */
    public DepthAdapter depthAdapter;

    /**
     * Row texts handed over by DepthAdapter.setData, ordered highest sell level first, then the
     * middle row, then the buy levels. Each level row holds label, price, volume and long volume;
     * the middle row holds three empty strings.
     */
    public ArrayList<String[]> rows;

    /**
     * Parallel to rows index for index; each entry holds the label, price and count text colors.
     */
    public ArrayList<int[]> colors;




    /**
     * 数据刷新
     */

    @Override
    public void refresh() {
        // Rebuilds everything from the current stock data; off the main thread the update re-posts
        // itself.
        updateWuDang(false);
    }

    /**
     * 刷新五档数据
     */
    @Override
    public void updateWuDang(boolean isPost) {
        //只有港股进行切换5&10档切换
        if (AppContext.session.quote.hk.isTenLevelEnabled() && StockCodeUtil.isHkType(stockProvider.getStockData().getStock_Type())) {//默认港股10档
            // Hong Kong stocks show 10 levels when ten-level quotes are enabled in the session,
            // otherwise one. Other stocks show 10 when the stock data reports levels 6 to 10, else
            // 5.
            hkWuDangCount = 10;
        } else if (StockCodeUtil.isHkType(stockProvider.getStockData().getStock_Type())) {//切换1档
            hkWuDangCount = 1;
        } else if (stockProvider.getStockData().getStock_6_10Data()) {//6_10档
            hkWuDangCount = 10;
        } else {
            hkWuDangCount = 5;
        }
        // Fresh local lists shadow the fields and reach the adapter only through setData below, so
        // a half-built list is never bound.
        ArrayList<String[]> rows = new ArrayList<String[]>();
        ArrayList<int[]> colors = new ArrayList<int[]>();
        //买卖中间分割行
        rows.add(new String[] { "", "", "" });
        colors.add(new int[]{ Pub.colorRed, 0,Pub.colorGreen });
        int dynamicWuDangNumber = hkWuDangCount;//港股可切换5档与10档
        // Each pass inserts the sell row at index 0 and appends the buy row. With 5 levels the
        // list ends as 卖5..卖1, separator, 买1..买5: 11 rows with the separator at index 5, which
        // onBindViewHolder finds as rows.size() / 2.
        for (int i = 0; i < dynamicWuDangNumber; i++) {
            // Getters are called by name, e.g. getStock_Sell3 and getStock_Sell3Vol for i = 2. The
            // fourth column, long volume, is not shown on level rows and only feeds the middle-row
            // totals.
            rows.add(0, new String[] { "卖" + String.valueOf(i + 1),
                    (String) ReflectionInvoker.invokeNoArgMethod(
                            stockProvider.getStockData(), "getStock_Sell" + String.valueOf(i + 1), 0),
                    String.valueOf(ReflectionInvoker.invokeNoArgMethod(
                            stockProvider.getStockData(), "getStock_Sell" + String.valueOf(i + 1) + "Vol", 1)),
                    String.valueOf(ReflectionInvoker.invokeNoArgMethod(
                            stockProvider.getStockData(), "getStock_long_Sell" + String.valueOf(i + 1) + "Vol", 1))
            });
            rows.add(new String[] { "买" + String.valueOf(i + 1),
                    (String) ReflectionInvoker.invokeNoArgMethod(
                            stockProvider.getStockData(), "getStock_Buy" + String.valueOf(i + 1), 0),
                    String.valueOf(ReflectionInvoker.invokeNoArgMethod(
                            stockProvider.getStockData(), "getStock_Buy" + String.valueOf(i + 1) + "Vol", 1)),
                    String.valueOf(ReflectionInvoker.invokeNoArgMethod(
                            stockProvider.getStockData(), "getStock_long_Buy" + String.valueOf(i + 1) + "Vol", 1))
            });
            // Colors are inserted at the same positions as the rows, so both lists stay aligned:
            // the fixed label color, the level's own price color fetched by getter name, and
            // Pub.colorBorder for the volume.
            colors.add(0,
                    new int[] { ResourceUtils.getColor4(null,
                                      "tzt_v23_trend_quote_wudang_lable_color"),
                    ((Integer) ReflectionInvoker.invokeNoArgMethod(
                            stockProvider.getStockData(), "getColor_Sell" + String.valueOf(i + 1), 1)),
                    Pub.colorBorder});
            colors.add(new int[] { ResourceUtils.getColor4(null,
                                           "tzt_v23_trend_quote_wudang_lable_color"),
                    ((Integer) ReflectionInvoker.invokeNoArgMethod(
                            stockProvider.getStockData(), "getColor_Buy" + String.valueOf(i + 1), 1)),
                    Pub.colorBorder});

        }
        //设置行高
        computeRowHeight(rows.size());
        // Adapter data is swapped only on the main thread, the same thread that binds from it.
        if (StringUtils.isMainThread()) {
            depthAdapter.setData(rows, colors);
            //滚动中不刷新
            if (stockProvider == null || !stockProvider.getIsScroll()) {
                // The new lists are stored either way; only the notify is skipped while
                // stockProvider reports scrolling.
                depthAdapter.notifyDataSetChanged();
            }
        } else {
            //切换到主线程刷新
            post(new Runnable() {

                @Override
                public void run() {
                    // Re-runs the whole update on the main thread, rereading the stock data then
                    // rather than reusing the lists built here.
                    updateWuDang(true);
                }
            });
        }
    }

    /**
     * 计算行高
     */
    @Override
    public void computeRowHeight(int row) {
        //设置行高
        if (scrollDone) {
            // The row argument plays no part; only scrollDone picks the divisor. E.g. totalHeight
            // 440 gives 40 px rows with scrollDone and 20 px without (440 / 21, integer division),
            // then the result is raised to minHeight if smaller.
            rowHeight = totalHeight / 11;
        } else {
            rowHeight = totalHeight / 21;
        }
        if (rowHeight < minHeight) {
            rowHeight = minHeight;
        }
    }

    @Override
    public void initViews() {
        // The list and its adapter are built on the application context.
        recyclerView = new tztRecyclerView(AppContext.getApplication());
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.MATCH_PARENT));
        recyclerView.setPadding(ResourceUtils.intDpToPx(1), 0, 0, ResourceUtils.intDpToPx(1));
        depthAdapter = new DepthAdapter(AppContext.getApplication());
        recyclerView.setAdapter(depthAdapter);
        addView(recyclerView);
        // List clicks go to onClick, which asks wuDangListener to refresh.
        recyclerView.setOnClickListener(this);
        // refresh calls depthAdapter.setData, so the adapter must be created and attached before this
        // call.
        refresh();
    }

    @Override
    public void setup(BaseTrendView stockProvider,
            TrendLandscapeLayout.RefreshListener wuDangListener, int type, tztStockStruct stockData) {
        super.setup(stockProvider, wuDangListener, type, stockData);
    }

    public void scrollToLatest() {
        int scrollStep;
        // Content height counts rows.size() - 1 rows, and scrolling happens only when that exceeds
        // the view height.
        if ((rowHeight * (rows.size() - 1)) - getHeight() > 0) {
            int overflow = (rowHeight * (rows.size() - 1)) - getHeight();
            //超出部分按两行一步计算，余数超过半行时多滚一步
            scrollStep = overflow / (rowHeight * 2)
                    + (overflow % (rowHeight * 2) > (rowHeight / 2) ? 1 : 0);
            // Example: rowHeight 40, 21 rows and height 500 give overflow 800 - 500 = 300. That is
            // 300 / 80 = 3 steps with remainder 60, which is above 20, so 4 steps are passed to
            // scrollByStep.
            recyclerView.scrollByStep(scrollStep);
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing happens on click until setup has supplied a listener.
        if (wuDangListener != null) {
            wuDangListener.onRefresh();
        }
    }


    /**
     * Keeps no data of its own: setData, getItemCount and onBindViewHolder all work on the outer
     * rows and colors fields.
     */
    public class DepthAdapter extends RecyclerView.Adapter<DepthAdapter.DepthViewHolder> {

        public LayoutInflater inflater = null;

        public Context context;

        public DepthAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public DepthViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates the row layout found by resource name; the holder constructor then sets its
            // height.
            View convertView =
                    LayoutInflater.from(context).inflate(
                        ResourceUtils.getLayoutId(AppContext.getApplication(),
                            "tzt_newxml_superlevel2hq_recyclerviewholder"), viewGroup, false);
            DepthViewHolder holder = new DepthViewHolder(convertView);
            return holder;
        }

        @Override
        public void onBindViewHolder(DepthViewHolder viewHolder, int position) {
            // Binds nothing when rows is null or the position falls outside it.
            if (viewHolder != null && position >= 0 && rows != null && rows.size() >= 0
                    && position < rows.size()) {
                // With 2N+1 rows, the separator built by updateWuDang sits at index N, so integer
                // division finds it.
                int mid = rows.size() / 2;
                if (position == mid) {
                    if (viewHolder.sellPriceLabel != null &&
                        viewHolder.sellCountValue != null) {

                        // Totals the long volume column (index 3) of the buy rows below the
                        // middle; values that parse as negative are skipped.
                        long buyCount = 0;
                        for (int j = mid + 1; j < rows.size(); j++) {
                            int diff = StringUtils.toInt(rows.get(j)[3]);
                            if (diff >= 0) {
                                buyCount += diff;
                            }
                        }
                        // Same total for the sell rows above the middle.
                        long sellCount = 0;
                        for (int j = 0; j < mid; j++) {
                            int diff = StringUtils.toInt(rows.get(j)[3]);
                            if (diff >= 0) {
                                sellCount += diff;
                            }
                        }
                        // Both bars share the view width minus 30 dp and are 8 dp high.
                        int barWidthTotal = getWidth() - ResourceUtils.intDpToPx(30);
                        int barHeight = ResourceUtils.intDpToPx(8);
                        viewHolder.hqLeft.setVisibility(View.VISIBLE);
                        viewHolder.hqRight.setVisibility(View.VISIBLE);
                        int buyBarWidth;
                        int sellBarWidth;
                        // Skipping negatives leaves both counts at zero or more, so this is the
                        // both-zero case. It splits the width equally and avoids dividing by zero
                        // below.
                        if (buyCount <= 0 && sellCount <= 0) { //买卖都为0
                            buyBarWidth = barWidthTotal / 2;
                            //设置买卖背景
                            viewHolder.sellPriceLabel.setBackgroundResource(ResourceUtils
                                    .getDrawableId(null, "tzt_superlevel2_mmld_pingleftbg"));//买背景固定
                            viewHolder.sellCountValue.setBackgroundResource(ResourceUtils
                                    .getDrawableId(null, "tzt_superlevel2_mmld_pingrightbg"));//卖背景固定

                            //设置文字显示颜色
                            viewHolder.hqLeft.setTextColor(ResourceUtils.getColor4(AppContext
                                    .getApplication(), "tzt_buyorsell_addprice_downcolor"));
                            viewHolder.hqRight.setTextColor(ResourceUtils.getColor4(AppContext
                                    .getApplication(), "tzt_buyorsell_addprice_downcolor"));
                            sellBarWidth = buyBarWidth;
                        } else { //买卖有一个不为0
                            //计算买卖条长度 =（买手数/（买手数+卖手数）*total）  ||（卖手数/（买手数+卖手数）*total）
                            buyBarWidth = (int) (((float) buyCount / (buyCount + sellCount)) * barWidthTotal);
                            // Example: buy 300, sell 100 and a width of 400 px give bars of 300
                            // and 100. The int casts truncate, so the two widths can fall a pixel
                            // short of the total.
                            sellBarWidth = (int) (((float) sellCount / (buyCount + sellCount)) * barWidthTotal);
                            //设置买卖背景
                            viewHolder.sellPriceLabel.setBackgroundResource(ResourceUtils.getDrawableId(null,
                                    "tzt_superlevel2_mmld_buybg"));
                            viewHolder.sellCountValue.setBackgroundResource(ResourceUtils
                                    .getDrawableId(null, "tzt_superlevel2_mmld_sellbg"));
                            //设置买或卖是0时，替换背景
                            if (buyBarWidth == 0) {
                                // A side with no volume gets a zero-width bar, so the other bar
                                // fills the width and switches to its full-width background.
                                viewHolder.sellCountValue.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_sellallbg"));
                            }
                            if (sellBarWidth == 0) {
                                viewHolder.sellPriceLabel.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_buyallbg"));
                            }
                            //设置文字显示颜色
                            viewHolder.hqLeft.setTextColor(Pub.colorRed);
                            viewHolder.hqRight.setTextColor(Pub.colorGreen);
                        }

                        // The bars carry no text; the totals are shown in hqLeft (buy) and hqRight
                        // (sell).
                        viewHolder.sellPriceLabel.setText("");
                        viewHolder.sellCountValue.setText("");
                        viewHolder.hqLeft.setText(String.valueOf(buyCount));
                        viewHolder.hqRight.setText(String.valueOf(sellCount));

                        viewHolder.highlight.setVisibility(View.GONE);

                        //设置买卖条长度
                        viewHolder.sellPriceLabel.setLayoutParams(new LinearLayout.LayoutParams(buyBarWidth,
                                barHeight));
                        viewHolder.sellCountValue.setLayoutParams(new LinearLayout.LayoutParams(sellBarWidth,
                                barHeight));

                        viewHolder.sellPriceValue.setVisibility(View.GONE);
                    }
                } else {
                    // Holders are recycled between the middle and level rows, so this branch
                    // resets the backgrounds, visibility and layout params the middle branch
                    // changes. Without this, a level row could keep a bar width or bar background.
                    viewHolder.sellPriceLabel.setBackgroundColor(Pub.colorWhite);
                    viewHolder.sellCountValue.setBackgroundColor(Pub.colorWhite);
                    viewHolder.sellPriceLabel.setText(rows.get(position)[0]);
                    viewHolder.sellPriceLabel.setTextColor(colors.get(position)[0]);
                    viewHolder.sellPriceValue.setText(rows.get(position)[1]);
                    viewHolder.sellPriceValue.setTextColor(colors.get(position)[1]);
                    viewHolder.sellPriceValue.setVisibility(View.VISIBLE);
                    viewHolder.sellCountValue.setText(rows.get(position)[2]);
                    viewHolder.sellCountValue.setTextColor(colors.get(position)[2]);
                    viewHolder.highlight.setVisibility(View.VISIBLE);

                    viewHolder.hqLeft.setVisibility(View.GONE);
                    viewHolder.hqRight.setVisibility(View.GONE);
                    // Equal weights split the row between label and count again, undoing the fixed
                    // bar widths.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    viewHolder.sellPriceLabel.setLayoutParams(params);
                    viewHolder.sellCountValue.setLayoutParams(params);
                    viewHolder.highlight.setVisibility(View.GONE);
                    viewHolder.imageRight.setVisibility(View.GONE);
                }
                // Every row forwards clicks to the outer onClick, as the list itself does.
                viewHolder.rootView.setOnClickListener(tztTrendSuperLevleWuDangView.this);
            }
        }

        public void setData(ArrayList<String[]> rows,
                ArrayList<int[]> colors) {
            // Only replaces the references; a notifyDataSetChanged call must follow to rebind, as
            // updateWuDang does when not scrolling.
            tztTrendSuperLevleWuDangView.this.rows = rows;
            tztTrendSuperLevleWuDangView.this.colors = colors;
        }

        @Override
        public int getItemCount() {
            // Counts the separator row, so a full list has 2N+1 items.
            return rows == null ? 0 : rows.size();
        }

        public class DepthViewHolder extends RecyclerView.ViewHolder {

            public View rootView;

            public TextView sellPriceLabel, sellPriceValue, sellCountValue;

            public LinearLayout highlight;

            public ImageView imageRight;

            public TextView hqLeft, hqRight;

            /**
             * All child views are looked up by id name through ResourceUtils.
             */
            public DepthViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                sellPriceLabel =
                        (TextView) itemView
                                .findViewById(ResourceUtils
                                        .getViewId(
                                            AppContext
                                                .getApplication(),
                                            "tzt_trade_linear_buysell_5_sellpricelable"));
                sellPriceValue =
                        (TextView) itemView
                                .findViewById(ResourceUtils
                                        .getViewId(
                                            AppContext
                                                .getApplication(),
                                            "tzt_trade_linear_buysell_5_sellpricevalue"));
                sellCountValue =
                        (TextView) itemView
                                .findViewById(ResourceUtils
                                        .getViewId(
                                            AppContext
                                                .getApplication(),
                                            "tzt_trade_linear_buysell_5_sellcountvalue"));
                imageRight = (ImageView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "image_right"));
                hqLeft = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hqleft"));
                hqRight = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hqright"));
                highlight =
                        (LinearLayout) itemView
                                .findViewById(ResourceUtils
                                        .getViewId(
                                            AppContext
                                                .getApplication(),
                                            "tzt_trade_linear_buysell_5_hightlight"));

                // Height is set from rowHeight once, when the holder is created, so holders made
                // before a later computeRowHeight keep the earlier height.
                ViewGroup.MarginLayoutParams vLayoutParams = (RecyclerView.LayoutParams) rootView
                    .getLayoutParams();
                if (vLayoutParams == null) {
                    vLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            rowHeight);
                } else {
                    vLayoutParams.height = rowHeight;
                }
                rootView.setLayoutParams(vLayoutParams);
            }
        }
    }
}
