/*
 * Builds a full-depth order-book panel whose list shows sell and buy levels side by side, requests
 * book data for the stock, and redraws when data arrives. The constructor stores its inputs and
 * calls initViews, which inflates the views, sizes the list from the supplied bounds, installs the
 * adapter and sends the first request through loadData. The request's callback hands the
 * ReportInfo to bindQuote, which posts onto the root view to update the header texts, replace and
 * pad buyList and sellList, and notify the adapter. The adapter reads those two list fields and
 * currentQuote at bind time, so they are state shared between bindQuote and row binding. Closing
 * is handed to an OnCloseListener given through setListener.
 */
package app.quote4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;

import app.page.PageHost;

import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.codes.AppContext;

import app.market.model.ReportInfo;

import app.quote.AccountInfo;
import app.quote.history.OrderBookRequest;

import app.trend.BaseTrendView;

import java.util.ArrayList;
import java.util.List;

import ui.canvas.Bounds;

public class OrderBookLayout {
    public Context context;
    public PageHost dataSource;
    public ReportInfo currentQuote;
    /**
     * Both sides start empty, so getItemCount returns 0 and no row is bound before the first
     * bindQuote. bindQuote replaces these lists rather than filling them.
     */
    public List<AccountInfo> buyList = new ArrayList<AccountInfo>();
    public List<AccountInfo> sellList = new ArrayList<AccountInfo>();
    public Bounds sizeInfo;
    public tztStockStruct stockStruct;
    public OrderBookAdapter adapter;
    // --- 视图组件 ---
    public LinearLayout rootView;
    public TextView sellPriceView; // 卖出价格
    public TextView sellVolumeView; // 卖出数量
    public TextView buyPriceView; // 买入价格
    public TextView buyVolumeView; // 买入数量
    public ImageView closeButton; // 关闭按钮
    public tztRecyclerView recyclerView; // 委托列表


    // --- 回调接口 ---
    public interface OnCloseListener {
        void onClose();
    }

    public OnCloseListener listener;
    public BaseTrendView quoteSource;

    /**
     * Assignment order matters: initViews reads sizeInfo to size the list and ends by calling
     * loadData, which needs stockStruct and dataSource, so all of them are set before it runs.
     */
    public OrderBookLayout(Context context, PageHost dataSource, tztStockStruct stk, Bounds bounds, BaseTrendView quote) {
        this.context = context;
        this.stockStruct = stk;
        this.dataSource = dataSource;
        this.sizeInfo = bounds;
        this.quoteSource = quote;
        initViews();
    }

    /**
     * Returns without sending anything when there is no stock. Otherwise it builds a one-off
     * request for up to 1000 entries from the given starting gear, and the flag is passed
     * unchanged to doSend.
     */
    public void loadData(boolean flag, int gear) {
        if (stockStruct == null) return;
        OrderBookRequest book = new OrderBookRequest(dataSource) {
            @Override
            public void onBookData(LinkRequest request, ReportInfo quote) {
                // bindQuote posts its own work to the root view, so the request callback can hand
                // the result over directly.
                bindQuote(quote);
            }
        };
        book.stockCode = stockStruct.getCode();
        book.startGear = gear;
        book.maxCount = 1000;
        book.setMarket(stockStruct.getType());
        book.doSend(flag);
    }


    public View getRootView() {
        return rootView;
    }

    /**
     * 创建并配置 RecyclerView 的适配器。
     */
    public void initAdapter() {
        // Runs inside initViews after recyclerView is found and before the first loadData, so the
        // adapter exists by the time bindQuote calls notifyDataSetChanged.
        adapter = new OrderBookAdapter();
        recyclerView.setAdapter(adapter);
    }

    public class OrderBookAdapter extends RecyclerView.Adapter<OrderBookAdapter.OrderBookViewHolder> {

        @Override
        public OrderBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so the ViewHolder sets its layout params
            // itself.
            View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(null, "tzt_superlevel2_qiandanghq_item"), null);
            return new OrderBookViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(OrderBookViewHolder holder, int position) {
            // The sell side is blank when its list is null, is empty, or is shorter than this
            // position. A single-entry side still shows its one level.
            if (sellList == null || sellList.size() < 1 || position >= sellList.size()) {
                // Holders are recycled, so every field is cleared here; otherwise a row past the
                // end of the sell list would keep the text of an earlier row.
                holder.sellNameView.setText("");
                holder.sellPriceTextView.setText("");
                holder.sellVolumeTextView.setText("");
                holder.sellImageView.setVisibility(View.GONE);
            } else {
                // 设置卖盘
                holder.sellNameView.setText("卖" + (position + 1));
                // Labels count from 1, so position 0 reads 卖1. The price is the entry's name
                // parsed as a number, formatted with 2 decimals for the stock's market type.
                String sellPrice = StringUtils.formatPrice(StringUtils.parseNumber(sellList.get(position).getAccountName()),
                        false, true, 2, stockStruct.getType());
                holder.sellPriceTextView.setText(sellPrice);
                // The colour compares this level's price with currentQuote's status value.
                // currentQuote is non-null here because the lists only become non-empty in
                // bindQuote, which sets currentQuote first.
                holder.sellPriceTextView.setTextColor(StringUtils.getPriceColor(StringUtils.parseNumber(sellList.get(position).getAccountName()), currentQuote.getStatus()));
                // Volume text comes from the account code, but any entry whose account type is 0
                // or below shows "--" instead.
                holder.sellVolumeTextView.setText(sellList.get(position).getAccountCode());
                if (sellList.get(position).getAccountType() <= 0) {
                    holder.sellVolumeTextView.setText("--");
                }
                holder.sellImageView.setVisibility(View.GONE);
            }
            // The buy side is blank when its list is null, has one entry or fewer, or is shorter
            // than this position.
            if (buyList == null || buyList.size() <= 1 || position >= buyList.size()) {
                holder.buyNameView.setText("");
                holder.buyPriceTextView.setText("");
                holder.buyVolumeTextView.setText("");
                holder.buyImageView.setVisibility(View.GONE);
            } else {
                // 设置买盘
                holder.buyNameView.setText("买" + (position + 1));
                // Same formatting and colouring as the sell side; position 0 reads 买1.
                String price = StringUtils.formatPrice(StringUtils.parseNumber(buyList.get(position).getAccountName()),
                        false, true, 2, stockStruct.getType());
                holder.buyPriceTextView.setText(price);
                holder.buyPriceTextView.setTextColor(StringUtils.getPriceColor(StringUtils.parseNumber(buyList.get(position).getAccountName()), currentQuote.getStatus()));
                holder.buyVolumeTextView.setText(buyList.get(position).getAccountCode());
                if (buyList.get(position).getAccountType() <= 0) {
                    holder.buyVolumeTextView.setText("--");
                }
                holder.buyImageView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Rows equal the longer side, e.g. 10 buy entries and 3 sell entries give 10 rows,
            // with sell cells blank from row 3 on. After any bindQuote the buy side holds at least
            // 10 entries, so there are at least 10 rows.
            int sellCount = (sellList != null && sellList.size() > 0) ? sellList.size() : 0;
            int buyCount = (buyList != null && buyList.size() > 0) ? buyList.size() : 0;
            return Math.max(sellCount, buyCount);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply the row index.
            return position;
        }

        /**
         * Caches the row's eight child views; the left-side ids hold the sell level and the
         * right-side ids hold the buy level.
         */
        public class OrderBookViewHolder extends RecyclerView.ViewHolder {
            public TextView sellNameView;
            public TextView sellPriceTextView;
            public TextView sellVolumeTextView;
            public ImageView sellImageView;
            public TextView buyNameView;
            public TextView buyPriceTextView;
            public TextView buyVolumeTextView;
            public ImageView buyImageView;

            public OrderBookViewHolder(View itemView) {
                super(itemView);
                // Each row is one twentieth of the list height set in initViews, using integer
                // division, e.g. a 1260 px list gives 63 px rows, so about twenty rows fill the
                // visible list.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, recyclerView.getLayoutParams().height / 20));
                sellNameView = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_name_left"));
                sellPriceTextView = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_price_left"));
                sellVolumeTextView = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_volume_left"));
                sellImageView = (ImageView) itemView.findViewById(ResourceUtils.getViewId(null, "image_left"));
                buyNameView = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_name"));
                buyPriceTextView = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_price"));
                buyVolumeTextView = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "tv_volume"));
                buyImageView = (ImageView) itemView.findViewById(ResourceUtils.getViewId(null, "image_right"));
            }
        }
    }

    /**
     * 初始化所有视图组件并设置监听器。
     */
    public final void initViews() {
        // 加载布局文件
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(null, "tzt_superlevel2_qiandanghq_layout"), null);

        // 设置根视图的触摸事件，防止穿透到下层布局
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 关闭按钮的点击事件
        closeButton = (ImageView) rootView.findViewById(ResourceUtils.getViewId(null, "qd_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is handed entirely to the listener; the layout does not remove or hide
                // itself.
                listener.onClose();
            }
        });

        // 查找其他视图
        sellPriceView = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "price_sell"));
        sellVolumeView = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "volume_sell"));
        buyPriceView = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "price_buy"));
        buyVolumeView = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "volume_buy"));
        RelativeLayout topLayout = (RelativeLayout) rootView.findViewById(ResourceUtils.getViewId(null, "topview"));
        LinearLayout bottomLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(null, "bottomview"));
        recyclerView = rootView.findViewById(ResourceUtils.getViewId(null, "qiandang"));
        // The list takes what is left of the bounds after the top and bottom bars and two
        // title-bar heights, e.g. 1800 - 200 - 100 - 2 × 120 = 1260 px. Row height is later
        // derived from this value.
        recyclerView.getLayoutParams().height = sizeInfo.height() - topLayout.getLayoutParams().height - bottomLayout.getLayoutParams().height - AppContext.getInstance().getTitleBarHeight() * 2;
        recyclerView.setOnBottomCallback(new tztRecyclerView.BottomCallback() {
            @Override
            public void onBottom() {
                // 滚动到底部时回调
                loadMore();
            }
        });

        initAdapter();
        // First request: gear 0 with flag true, sent only after the adapter is in place.
        loadData(true, 0);

    }

    public final void loadMore() {

    }

    /**
     * 将实时行情数据绑定到视图上。
     *
     * @param quote 实时行情实体类。
     */
    public final void bindQuote(final ReportInfo quote) {
        // 通过 post 确保代码在 UI 线程执行。
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // With a null quote nothing changes: the lists and currentQuote keep their
                // previous values.
                if (quote == null) return; // 如果行情数据为空，则不执行任何操作。

                // 更新卖出价格及其颜色
                sellPriceView.setText(quote.getRemark());
                // A level above the status value is red, below it green, equal is flat, e.g.
                // status 100 and level 105 gives red. The buy price follows the same rule using
                // getFlags.
                if (quote.getLevel() > quote.getStatus()) {
                    sellPriceView.setTextColor(Pub.colorRed);
                } else if (quote.getLevel() < quote.getStatus()) {
                    sellPriceView.setTextColor(Pub.colorGreen);
                } else {
                    sellPriceView.setTextColor(Pub.colorFlat);
                }
                sellVolumeView.setText(quote.getUrl());

                // 更新买入价格及其颜色
                buyPriceView.setText(quote.getDesc());
                if (quote.getFlags() > quote.getStatus()) {
                    buyPriceView.setTextColor(Pub.colorRed);
                } else if (quote.getFlags() < quote.getStatus()) {
                    buyPriceView.setTextColor(Pub.colorGreen);
                } else {
                    buyPriceView.setTextColor(Pub.colorFlat);
                }
                buyVolumeView.setText(quote.getLabel());

                // currentQuote is set before the lists are replaced, so the adapter's colour
                // lookup always has a quote once rows exist.
                currentQuote = quote;
                // Buy rows come from getItems and sell rows from getSubItems; the placeholders
                // below are appended to whatever lists these calls return.
                buyList = quote.getItems();
                sellList = quote.getSubItems();
                if (buyList == null) {
                    buyList = new ArrayList<>();
                }
                // The buy side is padded up to 10 entries with price "0" and volume "--", e.g. 4
                // real levels get 6 placeholders appended.
                if (buyList.size() < 10) {
                    for (int i = buyList.size(); i < 10; i++) {
                        AccountInfo buy = new AccountInfo();
                        buy.setAccountName("0");
                        buy.setAccountCode("--");
                        buyList.add(buy);
                    }
                }

                if (sellList == null) {
                    sellList = new ArrayList<>();
                }
                // The sell side is padded only when it is empty: 0 entries become 10 placeholders,
                // while 4 real entries stay at 4.
                if (sellList.size() < 1) {
                    for (int i = sellList.size(); i < 10; i++) {
                        AccountInfo sell = new AccountInfo();
                        sell.setAccountName("0");
                        sell.setAccountCode("--");
                        sellList.add(sell);
                    }
                }
                // Runs inside the posted runnable, so the adapter is refreshed on the thread that
                // owns the views.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置关闭事件的监听器。
     */
    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }
}
