/*
 * Shows a level-2 order book as a vertically scrolling list. Each reply to an order-book request
 * becomes rows of sell levels (deepest first), then one separator row, then buy levels, with each
 * side padded to at least ten levels. updateWuDang sends the request, and its callback builds the
 * rows before posting a task that swaps them in, shifts the selected row by the change in sell row
 * count, and scrolls. RowAdapter draws each row as label, value and count, except the row at
 * selectedIndex, which becomes a two-sided bar that splits the width by the counts below versus
 * above it. The scroll listener, the reply task and scrollToCurrent all share selectedIndex,
 * sellCount and rows.
 */
package com.hq.trendtech.widget.trendview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.context.RequestContext;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.market.model.ReportInfo;
import app.quote.AccountInfo;
import app.quote.history.OrderBookRequest;
import app.trend.BaseTrendView;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;
import com.hq.trendtech.layout.TrendLandscapeLayout;
import com.hq.trendtech.widget.trendviewlandscape.tztTrendLandscapeWuDangView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the base view's content with a RecyclerView built in initViews and filled from
 * OrderBookRequest replies.
 */
public class tztTrendSuperLevleSzWuDangView extends tztTrendLandscapeWuDangView {
    /**
     * Rows in display order, each holding {level label, value text, count text, number text used
     * only to pick the value colour}; padding rows use "--" and "0", and the separator row is
     * {"-1","-1","-1","0"}.
     */
    public ArrayList<String[]> rows = new ArrayList<>();
    public RowAdapter rowAdapter;
    public List<AccountInfo> buyList = new ArrayList<>();
    public List<AccountInfo> sellList = new ArrayList<>();
    /**
     * Number of rows above the separator, which is also the separator's index; it stays -1 until
     * the first reply arrives, so the first reply applies no selection shift.
     */
    public int sellCount = -1;
    /**
     * False until scrollToCurrent has computed its first centred position; after that it scrolls
     * back to selectedIndex unless forced.
     */
    public boolean initialized = false;
    /**
     * Row drawn as the buy/sell ratio bar; scrollToCurrent sets it, the reply task moves it, and
     * scrolling overwrites it with the first visible row.
     */
    public int selectedIndex = -1;
    public tztStockStruct stockStruct2;
    public Activity activity;
    public ReportInfo stockData;
    public tztRecyclerView.RecyclerScrollListener scrollListener;
    public boolean scrolling;
    public tztTrendSuperLevleSzWuDangView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztTrendSuperLevleSzWuDangView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Passes the application context to super rather than the given context; disableScroll is kept
     * in scrollDone, which makes computeRowHeight divide the height into 11 rows instead of 21.
     */
    public tztTrendSuperLevleSzWuDangView(Context context, tztStockStruct struct2, boolean disableScroll) {
        super(AppContext.getApplication());
        scrollDone = disableScroll;
        stockStruct2 = struct2;
    }

    /**
     * Must run before a request is sent, because updateWuDang casts activity to RequestContext and
     * reads the code and market from stockStruct2.
     */
    public void bindStock(tztStockStruct stockedData, Activity mAct, BaseTrendView trendmodel, TrendLandscapeLayout.RefreshListener refreshListener, int theme) {
        super.setup(trendmodel, refreshListener, theme, stockedData);
        stockStruct2 = stockedData;
        activity = mAct;
    }


    @Override
    public void refresh() {
        updateWuDang(false);
    }

    @Override
    public void updateWuDang(boolean enable) {
        // No request is made until the provider has stock data.
        if (stockProvider.getStockData() == null) {
            return;
        }

        OrderBookRequest orderBookRequest = new OrderBookRequest((RequestContext) activity) {

            @Override
            public void onBookData(LinkRequest request, ReportInfo data) {
                // stockData is stored before rows change so that non-selected rows can read its
                // status when colouring values.
                stockData = data;
                buyList = data.getItems();
                sellList = data.getSubItems();
                final ArrayList<String[]> newRowsList = new ArrayList<>();
                final int lastSellIndex;
                // 卖盘按档位倒序排列
                if (sellList != null && sellList.size() > 0) {
                    // Example with 3 sell levels: this loop adds 卖3, 卖2 and 卖1, then the padding
                    // loop inserts 卖4 through 卖10 at the front one after another, so the rows read
                    // 卖10 down to 卖1 from top to bottom.
                    for (int i = sellList.size() - 1; i >= 0; i--) {
                        newRowsList.add(new String[]{"卖" + (i + 1), sellList.get(i).getAccountId(), "" + sellList.get(i).getAccountCode(), sellList.get(i).getAccountName()});
                    }
                    // 不足10档时补齐
                    if (sellList.size() < 10) {
                        for (int i = sellList.size(); i < 10; i++) {
                            newRowsList.add(0, new String[]{"卖" + (i + 1), "--", "--", "0"});
                        }
                    }
                    // Index of the lowest sell row; sell sides longer than ten levels are kept
                    // whole, so this can exceed 9.
                    lastSellIndex = newRowsList.size() - 1;
                } else {
                    // 无卖盘数据时补齐10档
                    for (int i = 9; i >= 0; i--) {
                        newRowsList.add(new String[]{"卖" + (i + 1), "--", "--", "0"});
                    }
                    lastSellIndex = 9;
                }

                // 买卖盘之间的分隔行
                newRowsList.add(new String[]{"-1", "-1", "-1", "0"});
                // Equals the number of sell rows, e.g. 10 for any reply with ten or fewer sell
                // levels.
                final int separatorIndex = lastSellIndex + 1;
                // 买盘数据
                if (buyList != null && buyList.size() > 0) {
                    for (int i = 0; i < buyList.size(); i++) {
                        newRowsList.add(new String[]{"买" + (i + 1), buyList.get(i).getAccountId(), "" + buyList.get(i).getAccountCode(), buyList.get(i).getAccountName()});
                    }

                    // 不足10档时补齐
                    if (buyList.size() < 10) {
                        for (int i = buyList.size(); i < 10; i++) {
                            newRowsList.add(new String[]{"买" + (i + 1), "--", "--", "0"});
                        }
                    }
                } else {
                    // 无买盘数据时补齐10档
                    for (int i = 0; i < 10; i++) {
                        newRowsList.add(new String[]{"买" + (i + 1), "--", "--", "0"});
                    }
                }

                // Runs the swap through post on the view's UI thread, so rows and the adapter are
                // only changed there.
                tztTrendSuperLevleSzWuDangView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        int newIndex = 0;
                        // If the sell side grows, say from 10 to 12 rows, every row below moves
                        // down by 2, so the selection moves by the same amount to stay on the same
                        // level.
                        if (sellCount > 0 && selectedIndex >= 0) {
                            // 卖盘档数变化时平移选中位置
                            newIndex += separatorIndex - sellCount;
                        }
                        rows = newRowsList;
                        sellCount = separatorIndex;
                        // While the provider reports scrolling, the new rows are stored but the
                        // adapter is not notified, and the selection is neither shifted nor
                        // scrolled to.
                        if (stockProvider != null && stockProvider.getIsScroll())
                            return;
                        rowAdapter.notifyDataSetChanged();
                        if (sellCount > 0 && selectedIndex >= 0) {
                            selectedIndex += newIndex;
                            if (selectedIndex < 0) {
                                selectedIndex = 0;
                            }
                            // Clamps the shifted selection into the new row range.
                            if (selectedIndex >= newRowsList.size()) {
                                selectedIndex = newRowsList.size() - 1;
                            }
                        }
                        scrollToCurrent(false);
                    }
                });

            }

        };
        orderBookRequest.stockCode = stockStruct2.getCode();
        // startGear and maxCount are sent as 0 and 1000; every level returned gets its own row, so
        // long replies give long lists.
        orderBookRequest.startGear = 0;
        orderBookRequest.maxCount = 1000;
        orderBookRequest.setMarket(stockStruct2.getType());
        orderBookRequest.doSend(enable);
        // The argument is not used by computeRowHeight here; the new height only reaches holders
        // created after this call.
        computeRowHeight(11);
    }

    @Override
    public void computeRowHeight(int mStockCount) {
        // Example: totalHeight 1050 gives 95 px rows when scrolling is disabled (11 rows fit) and
        // 50 px rows otherwise (21 rows fit), never below minHeight.
        if (scrollDone)
            rowHeight = totalHeight / 11;
        else
            rowHeight = totalHeight/21;
        if (rowHeight < minHeight)
            rowHeight = minHeight;

    }

    @Override
    public void initViews() {
        scrollListener = new tztRecyclerView.RecyclerScrollListener() {
            @Override
            public void onScrollStateChanged(int newState) {
                // onScrolled sets scrolling to true only when newState is positive, and any state
                // change resets it.
                scrolling = false;
            }

            @Override
            public void onScrolled(int newState) {
                if (newState > 0)
                    scrolling = true;

                // Scrolling makes the top visible row the ratio-bar row, so the bar follows the
                // list as it moves.
                selectedIndex = recyclerView.getFirstVisibleItemIndex();

            }
        };
        // 滚动列表
        recyclerView = new tztRecyclerView(AppContext.getApplication());
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        recyclerView.setPadding(ResourceUtils.intDpToPx(1), 0, 0, ResourceUtils.intDpToPx(1));
        recyclerView.init();
        recyclerView.setCallBack(scrollListener);
        rowAdapter = new RowAdapter(AppContext.getApplication());
        recyclerView.setAdapter(rowAdapter);
        addView(recyclerView);
        recyclerView.setOnClickListener(this);
        // The first request is sent only after rowAdapter exists, because the reply calls
        // notifyDataSetChanged on it.
        refresh();
    }

    @Override
    public void release(){
        // Rebinds the rows after the base release so visible rows are redrawn from current data.
        super.release();
        if(rowAdapter != null){
            rowAdapter.notifyDataSetChanged();
        }
    }

    public class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder> {
        public LayoutInflater inflater = null;
        public Context context;

        public RowAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            if (holder == null)
                return;
            if (position < 0)
                return;
            // Positions past the end of rows are skipped, which can happen when rows were swapped
            // without notifying the adapter.
            if(rows == null || rows.size() < 0 || position >= rows.size())
                return;
            if (position == selectedIndex) {
                if (holder.sellPriceView != null && holder.sellCountView != null) {

                    // 计算横向长度比例
                    long buyCount = 0;
                    long sellCount = 0;
                    // Rows below the selected one count as the buy side and rows above it as the
                    // sell side; only non-negative counts are added, so the separator's -1 is left
                    // out.
                    for (int j = position + 1; j < rows.size(); j++) {
                        int cnt = StringUtils.toInt(rows.get(j)[2]);
                        if (cnt >= 0)
                            buyCount += cnt;
                    }
                    for (int j = 0; j < position; j++) {
                        int cnt = StringUtils.toInt(rows.get(j)[2]);
                        if (cnt >= 0)
                            sellCount += cnt;
                    }

                    int leftWidth = 0;
                    // Bar space is the view width less 30 dp, split between the two halves.
                    int rightWidth = tztTrendSuperLevleSzWuDangView.this.getWidth() - ResourceUtils.intDpToPx(30);
                    int labelHeight = ResourceUtils.intDpToPx(8);
                    holder.leftLabel.setVisibility(View.VISIBLE);
                    holder.rightLabel.setVisibility(View.VISIBLE);
                    if (buyCount > 0 || sellCount > 0) {
                        // 两边的比例
                        int sum = rightWidth;
                        // Example: 600 px of space with buy 300 and sell 100 gives 450 px on the
                        // left and 150 px on the right; the float products are truncated, so the
                        // two halves can add up to slightly less than the space.
                        leftWidth = (int) (1.0f * buyCount / (buyCount + sellCount) * sum);
                        rightWidth = (int) (1.0f * sellCount / (buyCount + sellCount) * sum);

                        holder.sellPriceView.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_buybg"));
                        holder.sellCountView.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_sellbg"));

                        // When one side's width is zero, the other side's view gets the full-width
                        // background instead of the half one.
                        if (leftWidth == 0)
                            holder.sellCountView.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_sellallbg"));

                        if (rightWidth == 0)
                            holder.sellPriceView.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_buyallbg"));
                        holder.leftLabel.setTextColor(Pub.colorRed);
                        holder.rightLabel.setTextColor(Pub.colorGreen);
                    } else {
                        // With no counts on either side, each half gets half the space along with
                        // neutral backgrounds and label colours.
                        leftWidth = rightWidth / 2;
                        rightWidth = leftWidth;
                        holder.sellPriceView.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_pingleftbg"));
                        holder.sellCountView.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_mmld_pingrightbg"));
                        holder.leftLabel.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_buyorsell_addprice_downcolor"));
                        holder.rightLabel.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_buyorsell_addprice_downcolor"));
                    }
                    holder.sellPriceView.setText("");
                    holder.sellCountView.setText("");

                    holder.highlightView.setVisibility(View.GONE);
                    {
                        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                                leftWidth, labelHeight);
                        holder.sellPriceView.setLayoutParams(layoutParams);
                    }
                    {
                        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                                rightWidth, labelHeight);
                        holder.sellCountView.setLayoutParams(layoutParams);
                    }
                    holder.sellValueView.setVisibility(View.GONE);
                }
            } else {
                {
                    // Normal rows undo every change a ratio-bar row made, because RecyclerView
                    // reuses holders: white backgrounds, restored text, a visible value, hidden
                    // labels and equal-weight widths.
                    holder.sellPriceView.setBackgroundColor(Pub.colorWhite);
                }
                {
                    holder.sellCountView.setBackgroundColor(Pub.colorWhite);
                }
                {
                    holder.sellPriceView.setText(rows.get(position)[0]);

                    holder.sellValueView.setText(rows.get(position)[1]);
                    // The value colour comes from comparing the row's fourth column with the
                    // reply's status.
                    holder.sellValueView.setTextColor(StringUtils.compareColor(StringUtils.parseNumber(rows.get(position)[3]), stockData.getStatus()));

                    holder.sellValueView.setVisibility(View.VISIBLE);
                    holder.highlightView.setVisibility(View.VISIBLE);
                }
                {
                    holder.sellCountView.setText(rows.get(position)[2]);
                    holder.rightImage.setVisibility(View.VISIBLE);
                    holder.leftLabel.setVisibility(View.GONE);
                    holder.rightLabel.setVisibility(View.GONE);
                    // Both views share one weight-1 params object, so they split the row width
                    // evenly.
                    android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                            0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    holder.sellPriceView.setLayoutParams(layoutParams);
                    holder.sellCountView.setLayoutParams(layoutParams);
                    holder.highlightView.setVisibility(View.GONE);
                    holder.rightImage.setVisibility(View.GONE);
                }
            }
            // Every row click goes to onClick.
            holder.itemView.setOnClickListener(tztTrendSuperLevleSzWuDangView.this);
        }

        // 创建Item
        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_newxml_superlevel2hq_recyclerviewholder"), parent, false);
            RowHolder holder = new RowHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return rows == null ? 0 : rows.size();
        }

        public class RowHolder extends RecyclerView.ViewHolder {
            public TextView sellPriceView;
            public TextView sellValueView;
            public TextView sellCountView;
            public LinearLayout highlightView;
            public ImageView rightImage;
            public TextView leftLabel;
            public TextView rightLabel;

            public View itemView;

            public RowHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                sellPriceView = (TextView) itemView
                        .findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trade_linear_buysell_5_sellpricelable"));
                sellValueView = (TextView) itemView
                        .findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trade_linear_buysell_5_sellpricevalue"));
                sellCountView = (TextView) itemView
                        .findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trade_linear_buysell_5_sellcountvalue"));
                rightImage = (ImageView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "image_right"));
                leftLabel = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hqleft"));
                rightLabel = (TextView) itemView.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hqright"));
                highlightView = (LinearLayout) itemView
                        .findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trade_linear_buysell_5_hightlight"));
                // Each new holder takes the current rowHeight, and reused holders keep the height
                // they were created with.
                ViewGroup.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if(lp == null){
                    lp = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
                }else{
                    lp.height = rowHeight;
                }
                itemView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void  onClick(View v) {
        // Clicks on the list and on each row both land here, and each one only triggers
        // wuDangListener.onRefresh.
        wuDangListener.onRefresh();

    }

    // 首次或强制时按买卖盘档数计算滚动位置，否则滚动到上次位置
    public void scrollToCurrent(boolean force) {
        // Any exception is swallowed, for example an ArithmeticException when rowHeight is 0,
        // which leaves the list where it was while initialized is already true.
        try {
            // Example with 10 sell rows and 11 rows below (separator and 10 buy), rowHeight 50 and
            // totalHeight 1050: balanceRows is 1, heightTotal is 1100, and delta is (1100 - 1000)
            // % 100 = 0. targetRow is then 22/2 + 0 - 1000/50/2 = 1, with no remainder decrement,
            // and it loses balanceRows because the lower part is longer, giving row 0.
            if (!initialized || force) {
                initialized = true;
                if (sellCount >= 0) {
                    int totalRows = rows.size();
                    int startRow = sellCount;
                    int endRow = totalRows - startRow;
                    int balanceRows = Math.abs(endRow - startRow);
                    int heightTotal = rowHeight * (startRow + endRow + balanceRows);
                    int delta = 0;
                    delta = (heightTotal - (totalHeight - rowHeight)) % (2 * rowHeight);
                    int targetRow = (startRow + endRow + balanceRows) / 2 + (delta > (rowHeight / 2) ? 1 : 0) - ((totalHeight - rowHeight) / rowHeight / 2);
                    // One row is taken off when the visible height minus one row is not a whole
                    // number of rows.
                    if ((totalHeight - rowHeight) % rowHeight > 0) {
                        targetRow--;
                    }
                    if (endRow > startRow) {
                        targetRow -= balanceRows;
                    }

                    // The result is clamped to a valid row and becomes the ratio-bar row.
                    if (targetRow < 0)
                        targetRow = 0;
                    if (targetRow >= rows.size())
                        targetRow = rows.size() - 1;
                    selectedIndex = targetRow;
                    recyclerView.scrollToItem(targetRow);

                }
            } else {
                // Later calls return to the stored selection, which the reply task may have
                // shifted.
                recyclerView.scrollToItem(selectedIndex);

            }
        } catch (Exception e) {

        }
    }


}
