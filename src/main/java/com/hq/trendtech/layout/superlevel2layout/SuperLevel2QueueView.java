/*
 * Shows a scrollable ladder of sell and buy price rows, each with a price, a volume and up to five
 * queue sizes, and opens a popup with one row's full queue when its price cell is tapped.
 * createReq drives a refresh: loadOrders sends a GearOrderRequest, pads thin sides of the reply
 * with blank rows, then on the UI thread swaps quote, orders and queueData, rebinds QueueAdapter
 * and calls updateScrollPosition. A tap sends a QueueDataRequest whose reply is stored in detail
 * and shown by QueueDialogRunnable in a QueuePopupWindow, and QueueDialogCallback lets that popup
 * read detail, re-request and clear the dialog field. The scrolling, anchorPosition and
 * currentIndex fields are shared by the scroll listener, the reply handler and the scroll
 * computation.
 */
package com.hq.trendtech.layout.superlevel2layout;

import PrineVo.tztAjaxLog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.dialog.TradeQuantityDialog;
import app.market.model.HoldingItem;
import app.market.model.StockListItem;
import app.page.PageHost;
import app.context.RequestContext;
import app.quote.AccountInfo;
import app.quote.history.GearOrderRequest;
import app.quote.history.GearQueueRequest;
import app.trend.BaseTrendView;
import app.trend.TrendControl;

import com.control.shared.SuperLevel2DaDanSettings;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SuperLevel2QueueView extends FrameLayout implements TrendControl {
    public LinearLayout queueLayout;
    public tztRecyclerView queueRecyclerView;
    public QueueAdapter adapter;
    public tztRecyclerView.RecyclerScrollListener scrollListener;
    /**
     * Set true by onScrolled when the index is positive and false on any scroll state change;
     * while true, loadOrders sends nothing.
     */
    public boolean scrolling;

    public Context context;//用来获取主要上下文
    public tztStockStruct stock;
    /**
     * Non-null while a queue popup exists; createReq refreshes it, and QueueDialogCallback.dismiss
     * resets it to null.
     */
    public QueuePopupWindow dialog;

    /**
     * One entry per row. accountName is parsed as the numeric price for colouring, accountId is
     * the price text shown, and accountType is the volume. Padding rows carry "0", "--" and 0.
     */
    public List<AccountInfo> orders = new ArrayList<>();//各档价格及挂单量

    /**
     * Parallel to orders, row by row; each array supplies five queue sizes, and padding rows are
     * all -1. Values of zero or less are shown as hidden "--".
     */
    public List<int[]> queueData = new ArrayList<>();//排队数据

    /**
     * Last gear reply. getType is an offset added to a row position to get its signed level
     * (negative for sell), getRight is the price that rows are coloured against, and getMargin
     * divides the volume.
     */
    public HoldingItem quote = new HoldingItem();//排队信息

    /**
     * Last queue reply for a tapped row; the popup reads it through QueueDialogCallback, and
     * createReq sizes its popup refresh from its queue values.
     */
    public StockListItem detail = new StockListItem();

    public PageHost dataSource;

    /**
     * When getIsScroll is true, replies still replace the data but skip rebinding and
     * repositioning.
     */
    public BaseTrendView listener;//用于判断是否正在滑动

    /**
     * Once true, updateScrollPosition skips its centring computation and only scrolls to
     * currentIndex.
     */
    public boolean isLoading = false;
    /**
     * Number of sell rows in the last reply after padding, or -1 before any reply; it is both the
     * sell/buy boundary that gets centred and the baseline for shifting currentIndex.
     */
    public int anchorPosition = -1;

    public int rowHeight = ResourceUtils.intDpToPx(32);//排队每行的高度

    public int listHeight = ResourceUtils.intDpToPx(375);//listView的高度

    /**
     * First visible row; written by the scroll listener, shifted by each reply and set by
     * updateScrollPosition.
     */
    public int currentIndex = -1;

    /**
     * Receives listHeight both at init and on clear.
     */
    public tztSuperLevel2Layout.LayoutCallback callback;

    /**
     * initView runs last because it reads context and callback, which must already be assigned.
     */
    public SuperLevel2QueueView(Context home, PageHost context, tztStockStruct stock, BaseTrendView listener, tztSuperLevel2Layout.LayoutCallback callback) {
        super(home);

        this.context = home;
        this.stock = stock;
        this.dataSource = context;
        this.listener = listener;
        this.callback = callback;

        initView();
    }

    public final void initView() {
        // Inflated with no parent, so the root gets its layout params only when addView is called
        // below.
        queueLayout = (LinearLayout) LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(null, "tzt_superlevel2_queue_sz_layout"), null);
        callback.onHeightChanged(listHeight);

        Button dadanSet = queueLayout.findViewById(ResourceUtils.getViewId(null, "dadanset"));
        dadanSet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出对话框去设置大单

                TradeQuantityDialog dialog = new TradeQuantityDialog(new TradeQuantityDialog.CloseCallback() {
                    // Rebinding on close makes onBindViewHolder read SuperLevel2DaDanSettings
                    // again, so the cell styling follows whatever values it now holds.
                    @Override
                    public void onClose() {
                        adapter.notifyDataSetChanged();
                    }
                });
                dialog.show(context);


            }
        });

        queueRecyclerView = queueLayout.findViewById(ResourceUtils.getViewId(null, "recyc_queuere"));
        queueRecyclerView.init();
        // The height is fixed at twelve rows of 25dp, which is 300dp. It is independent of
        // rowHeight (32dp) and of the listHeight used in the scroll math.
        queueRecyclerView.getLayoutParams().height = (ResourceUtils.intDpToPx(25)) * (10 + 2);
        scrollListener = new tztRecyclerView.RecyclerScrollListener() {
            @Override
            public void onScrollStateChanged(int index) {
                // Any state change clears the flag, so refreshes resume once the gesture ends.
                scrolling = false;
            }

            // Records the first visible row so that the next reply can keep the user's place.
            @Override
            public void onScrolled(int index) {
                if (index > 0) {
                    scrolling = true;
                }
                currentIndex = queueRecyclerView.getFirstVisibleItemIndex();
            }
        };
        queueRecyclerView.setCallBack(scrollListener);
        adapter = new QueueAdapter();
        queueRecyclerView.setAdapter(adapter);

        addView(queueLayout);

    }

    /**
     * Only createReq, refresh and clear do work in this TrendControl implementation; setIsShow,
     * start2 and stop are empty.
     */
    @Override
    public void setIsShow(boolean isShow) {

    }

    @Override
    public void clear() {
        // Re-reports the fixed listHeight; no data is cleared here.
        callback.onHeightChanged(listHeight);
    }

    /**
     * The popup refresh below runs even when loadOrders has returned early because the list is
     * being scrolled.
     */
    @Override
    public void createReq(boolean isDelay) {

        //获取排队信息
        loadOrders(isDelay, -1000, 2000);

        if (dialog != null && detail != null) {
            int num;
            // The popup is refreshed with as many entries as the last reply had; a null or empty
            // array falls back to 30.
            if (detail.getQueueValues() != null) {
                num = detail.getQueueValues().length;
            } else {
                //如果为null，则给默认为30
                num = 30;
            }
            if (num < 1) {
                num = 30;
            }
            dialog.requestQueue(num);
        }

    }

    @Override
    public void start2() {

    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void stop() {

    }

    /**
     * start and num are passed straight through as startGear and maxCount.
     */
    public void loadOrders(boolean isDelay, int start, int num) {
        //加载排队列表数据

        if (stock == null) return;
        if (scrolling) {//如果是手动滑动中，不更新排队信息
            return;
        }

        //请求买卖挂单价格信息
        GearOrderRequest request = new GearOrderRequest(null) {
            // Runs when the reply arrives. The padding happens here, but the fields are swapped
            // only inside the posted runnable, so the adapter reads them on the UI thread.
            @Override
            public void onGearOrder(final LinkRequest req, final HoldingItem quoteS) {
                // A null reply is dropped, and the previous rows stay shown.
                if (quoteS == null) return;
                List<AccountInfo> items = quoteS.getItems();
                List<int[]> points = quoteS.getPoints();
                //接口返回的列表为空时用空列表代替
                final List<AccountInfo> orderList = (items == null) ? new ArrayList<AccountInfo>() : items;
                // Because the padding adds to these lists, a missing list is replaced by a new
                // empty list.
                final List<int[]> pointList = (points == null) ? new ArrayList<int[]>() : points;
                // buyRows is captured before setLeft(10) below, so buy-side padding uses the
                // reply's own buy count.
                int rows = quoteS.getTop();
                final int buyRows = quoteS.getLeft();
                //不足10档时补空档
                if (quoteS.getTop() < 10) {
                    // With fewer than ten sell rows, blanks are prepended and the offset is forced
                    // to -10. For example, top 6 adds four blanks, and then row 0 is labelled sell
                    // 10, row 9 is sell 1 and row 10 is buy 1.
                    quoteS.setLeft(10);
                    quoteS.setType(-10);
                    for (int i = 0; i < 10 - quoteS.getTop() && i < 10; i++) {
                        AccountInfo info = new AccountInfo();
                        info.setAccountName("0");
                        info.setAccountId("--");
                        info.setAccountType(0);
                        orderList.add(0, info);
                        pointList.add(0, new int[]{-1, -1, -1, -1, -1});
                    }
                    rows = 10;
                }
                // For example, a buy count of 7 appends three blank rows at the end.
                if (buyRows < 10) {
                    for (int i = 0; i < 10 - buyRows && i < 10; i++) {
                        AccountInfo info = new AccountInfo();
                        info.setAccountName("0");
                        info.setAccountId("--");
                        info.setAccountType(0);
                        orderList.add(info);
                        pointList.add(new int[]{-1, -1, -1, -1, -1});
                    }
                }
                final int rowsFinal = rows;
                queueRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int index = 0;
                        // If the sell row count changed since the last reply, the visible index is
                        // shifted so the same price stays on top. For example, with anchor 8, a
                        // new count of 10 and currentIndex 3, index is 2 and currentIndex becomes
                        // 5.
                        if (anchorPosition > 0 && currentIndex >= 0) {
                            tztAjaxLog.e("wlz", rowsFinal + "," + anchorPosition);
                            index = rowsFinal - anchorPosition;
                        }
                        anchorPosition = rowsFinal;
                        quote = quoteS;
                        orders = orderList;
                        queueData = pointList;
                        // The fields are already replaced, so a later bind shows the new data even
                        // though no rebind happens now.
                        if (listener != null && listener.getIsScroll()) {
                            //如果是滑动中，则不去刷新界面
                            return;
                        }
                        adapter.notifyDataSetChanged();
                        // The shift from above is applied and then clamped to the new row range.
                        if (anchorPosition > 0 && currentIndex >= 0) {
                            currentIndex += index;
                            if (currentIndex < 0) {
                                currentIndex = 0;
                            }
                            if (currentIndex >= pointList.size()) {
                                currentIndex = pointList.size() - 1;
                            }
                        }
                        // On the first call this recentres the list and overwrites currentIndex;
                        // on later calls it scrolls to the adjusted index.
                        updateScrollPosition();
                    }
                });
            }
        };
        // All request fields are set before doSend, which uses them.
        request.stockCode = stock.getCode();
        request.startGear = start;
        request.maxCount = num;
        request.setMarket(stock.getType());
        request.doSend(isDelay);
    }

    /**
     * gear is the signed level computed by the row that was tapped, and layout is the view the
     * popup anchors to.
     */
    public void requestQueue(boolean isDelay, int gear, int num, LinearLayout layout) {
        if (stock == null) {
            return;
        }
        //请求排队信息
        QueueDataRequest request = new QueueDataRequest(this, dataSource, layout, gear);
        request.stockCode = stock.getCode();
        request.startGear = gear;
        request.maxCount = num;
        request.setMarket(stock.getType());
        request.doSend(isDelay);
    }

    //点击价格行时请求该档排队数据
    static class QueueDataRequest extends GearQueueRequest {
        /**
         * The nested class is static and holds the owning view explicitly, so the reply can update
         * detail and dialog.
         */
        final SuperLevel2QueueView view;
        final LinearLayout anchorView;
        final int gear;

        QueueDataRequest(SuperLevel2QueueView view, RequestContext dataSource, LinearLayout layout, int gear) {
            super(dataSource);
            this.view = view;
            this.anchorView = layout;
            this.gear = gear;
        }

        @Override
        public void onGearQueue(LinkRequest req, final StockListItem quote) {
            // A missing or empty queue list leaves both detail and any open popup untouched.
            if (quote == null || quote.getQueueList() == null || quote.getQueueList().size() < 1) {
                return;
            }
            view.detail = quote;
            // Posting moves the popup work onto the UI thread.
            view.post(new QueueDialogRunnable(this));
        }
    }

    //弹窗点击之后会进行对话框的显示
    static class QueueDialogRunnable implements Runnable {
        /**
         * Holds the request so that the popup callback can reach the view, the gear and the
         * anchor.
         */
        private final QueueDataRequest request;

        QueueDialogRunnable(QueueDataRequest request) {
            this.request = request;
        }

        /**
         * The context is cast to Activity, so this fails with a ClassCastException if the view was
         * built with any other Context.
         */
        @Override
        public void run() {

            if (request.view.dialog == null) {
                //弹出该档的排队队列窗口
                request.view.dialog = new QueuePopupWindow((Activity) request.view.context, new
                        QueueDialogCallback(this), request.view.stock, request.view.listener, request.gear, request.anchorView);
                request.view.dialog.showQueue(request.anchorView);//显示排队队列的popupwindow
            } else {
                // An existing popup is rebound to the latest detail and shown again at the new
                // anchor instead of being rebuilt.
                request.view.dialog.bindStockData();
                request.view.dialog.showQueue(request.anchorView);
            }
        }
    }

    static class QueueDialogCallback implements QueuePopupWindow.QueueListener {
        private final QueueDialogRunnable runnable;

        QueueDialogCallback(QueueDialogRunnable runnable) {
            this.runnable = runnable;
        }

        /**
         * This returns the current detail, so data from re-requests reaches the popup as well.
         */
        @Override
        public StockListItem getStockStruct() {
            return runnable.request.view.detail;
        }

        /**
         * The re-request keeps the row that was tapped first as the anchor.
         */
        @Override
        public void placeOrder(boolean isDelay, int gear, int num) {
            runnable.request.view.requestQueue(isDelay, gear, num, runnable.request.anchorView);
        }

        /**
         * Clearing the field makes the next reply build a new popup, and it stops createReq from
         * refreshing this one.
         */
        @Override
        public void dismiss() {
            runnable.request.view.dialog = null;
        }
    }


    public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueViewHolder> {
        /**
         * The row is inflated with no parent; QueueViewHolder supplies its layout params.
         */
        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(null, "tzt_superlevel2_queue_sz_item_layout"), null);
            return new QueueViewHolder(v);
        }

        /**
         * Exceptions, such as a position past the end of queueData or orders, are logged and leave
         * the row partly bound.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final QueueViewHolder holder, final int position) {

            try {
                // Only the first column can set this true, and any column of zero or less clears
                // it, so the more icon shows only when all five values are positive.
                boolean allFilled;
                holder.tvQueue1.setText(queueData.get(position)[0] + "");
                if (queueData.get(position)[0] <= 0) {
                    holder.tvQueue1.setText("--");
                    holder.tvQueue1.setVisibility(View.INVISIBLE);
                    allFilled = false;
                } else {
                    holder.tvQueue1.setVisibility(View.VISIBLE);
                    allFilled = true;
                }
                holder.tvQueue2.setText(queueData.get(position)[1] + "");
                if (queueData.get(position)[1] <= 0) {
                    holder.tvQueue2.setText("--");
                    holder.tvQueue2.setVisibility(View.INVISIBLE);
                    allFilled = false;
                } else {
                    holder.tvQueue2.setVisibility(View.VISIBLE);
                }
                holder.tvQueue3.setText(queueData.get(position)[2] + "");
                if (queueData.get(position)[2] <= 0) {
                    holder.tvQueue3.setText("--");
                    holder.tvQueue3.setVisibility(View.INVISIBLE);
                    allFilled = false;
                } else {
                    holder.tvQueue3.setVisibility(View.VISIBLE);
                }
                holder.tvQueue4.setText(queueData.get(position)[3] + "");
                if (queueData.get(position)[3] <= 0) {
                    holder.tvQueue4.setText("--");
                    holder.tvQueue4.setVisibility(View.INVISIBLE);
                    allFilled = false;
                } else {
                    holder.tvQueue4.setVisibility(View.VISIBLE);
                }
                holder.tvQueue5.setText(queueData.get(position)[4] + "");
                if (queueData.get(position)[4] <= 0) {
                    holder.tvQueue5.setText("--");
                    holder.tvQueue5.setVisibility(View.INVISIBLE);
                    allFilled = false;
                } else {
                    holder.tvQueue5.setVisibility(View.VISIBLE);
                }
                if (allFilled) {
                    //五个都有数据时显示更多图标
                    holder.moreIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.moreIcon.setVisibility(View.INVISIBLE);
                }
                // The signed level is the offset plus the position. With offset -10, position 3
                // gives -7, labelled sell 7; position 10 gives 0, which is a buy row labelled buy
                // 1 through the +1 below.
                if (quote.getType() + position < 0) {
                    holder.tvName.setText("卖" + Math.abs(quote.getType() + position));
                    holder.tvQueue1.setTextColor(Pub.colorGreen);
                    holder.tvQueue2.setTextColor(Pub.colorGreen);
                    holder.tvQueue3.setTextColor(Pub.colorGreen);
                    holder.tvQueue4.setTextColor(Pub.colorGreen);
                    holder.tvQueue5.setTextColor(Pub.colorGreen);
                    // The side colours set above are then overridden per cell by the
                    // styleQueueCell calls.
                    holder.moreIcon.setImageResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_sellszqueue_more"));

                    //大单设置
                    styleQueueCell(position, holder.tvQueue1, 1, SuperLevel2DaDanSettings.getInstance().getSellNum(), SuperLevel2DaDanSettings.getInstance().isShowSellDadan());
                    styleQueueCell(position, holder.tvQueue2, 2, SuperLevel2DaDanSettings.getInstance().getSellNum(), SuperLevel2DaDanSettings.getInstance().isShowSellDadan());
                    styleQueueCell(position, holder.tvQueue3, 3, SuperLevel2DaDanSettings.getInstance().getSellNum(), SuperLevel2DaDanSettings.getInstance().isShowSellDadan());
                    styleQueueCell(position, holder.tvQueue4, 4, SuperLevel2DaDanSettings.getInstance().getSellNum(), SuperLevel2DaDanSettings.getInstance().isShowSellDadan());
                    styleQueueCell(position, holder.tvQueue5, 5, SuperLevel2DaDanSettings.getInstance().getSellNum(), SuperLevel2DaDanSettings.getInstance().isShowSellDadan());
                } else {
                    holder.tvName.setText("买" + Math.abs(quote.getType() + position + 1));
                    holder.tvQueue1.setTextColor(Pub.colorRed);
                    holder.tvQueue2.setTextColor(Pub.colorRed);
                    holder.tvQueue3.setTextColor(Pub.colorRed);
                    holder.tvQueue4.setTextColor(Pub.colorRed);
                    holder.tvQueue5.setTextColor(Pub.colorRed);
                    holder.moreIcon.setImageResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_buyszqueue_more"));
                    //大单设置
                    styleQueueCell(position, holder.tvQueue1, 1, SuperLevel2DaDanSettings.getInstance().getBuyNum(), SuperLevel2DaDanSettings.getInstance().isShowBuyDadan());
                    styleQueueCell(position, holder.tvQueue2, 2, SuperLevel2DaDanSettings.getInstance().getBuyNum(), SuperLevel2DaDanSettings.getInstance().isShowBuyDadan());
                    styleQueueCell(position, holder.tvQueue3, 3, SuperLevel2DaDanSettings.getInstance().getBuyNum(), SuperLevel2DaDanSettings.getInstance().isShowBuyDadan());
                    styleQueueCell(position, holder.tvQueue4, 4, SuperLevel2DaDanSettings.getInstance().getBuyNum(), SuperLevel2DaDanSettings.getInstance().isShowBuyDadan());
                    styleQueueCell(position, holder.tvQueue5, 5, SuperLevel2DaDanSettings.getInstance().getBuyNum(), SuperLevel2DaDanSettings.getInstance().isShowBuyDadan());
                }
                // Padding rows carry "0", so close is 0, and the check below forces the flat
                // colour whatever the reference price is.
                long close = StringUtils.toLong(orders.get(position).getAccountName());
                holder.tvPrice.setText(orders.get(position).getAccountId());
                if (close > quote.getRight()) {
                    //价格高于参考价
                    holder.tvPrice.setTextColor(Pub.colorRed);
                } else if (close < quote.getRight()) {
                    //价格低于参考价
                    holder.tvPrice.setTextColor(Pub.colorGreen);
                } else {
                    holder.tvPrice.setTextColor(Pub.colorFlat);
                }
                if (close <= 0) {
                    holder.tvPrice.setTextColor(Pub.colorFlat);
                }
                // The volume is divided by the reply's margin before formatting; zero or less
                // shows "--".
                holder.tvVolume.setText(StringUtils.formatNumber((orders.get(position).getAccountType() / quote.getMargin()), 0, 2, false));
                if (orders.get(position).getAccountType() <= 0) {
                    holder.tvVolume.setText("--");
                }

                // A new listener is attached on each bind so that it captures this row's current
                // position.
                holder.priceLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sell rows send the negative level as the gear and buy rows send the
                        // level plus one, so gear 0 is never requested. With offset -10, position
                        // 9 sends -1 and position 10 sends 1.
                        if (quote.getType() + position < 0) {
                            requestQueue(true, quote.getType() + position, 30, holder.priceLayout);
                        } else {
                            requestQueue(true, quote.getType() + position + 1, 30, holder.priceLayout);
                        }
                    }
                });

            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }

        @Override
        public long getItemId(int position) {
            //获取item的id值
            return position;
        }

        /**
         * The count follows orders only, so queueData needs at least as many entries.
         */
        @Override
        public int getItemCount() {
            if (orders == null || orders.size() <= 0) {//如果排队为空，则返回0
                return 0;
            }
            return orders.size();
        }

        /**
         * index is 1-based. A cell whose queue value reaches num, with flag on, gets white text on
         * the side's highlight background; otherwise it gets the plain background and the side
         * colour. For example, with a sell num of 500, a value of 800 is highlighted and 300 is
         * not.
         */
        public final void styleQueueCell(int position, TextView tv, int index, int num, boolean flag) {
            if (queueData.get(position)[index - 1] >= num && flag) {
                tv.setTextColor(Color.WHITE);
                if (quote.getType() + position < 0) {
                    tv.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_dadanset_sellbg"));
                } else {
                    tv.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_dadanset_buybg"));
                }
            } else {
                tv.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_dadanset_nullbg"));
                if (quote.getType() + position < 0) {
                    tv.setTextColor(Pub.colorGreen);
                } else {
                    tv.setTextColor(Pub.colorRed);
                }
            }
        }

        public class QueueViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName;
            public TextView tvPrice;
            public TextView tvVolume;
            public LinearLayout priceLayout;
            public TextView tvQueue1;
            public TextView tvQueue2;
            public TextView tvQueue3;
            public TextView tvQueue4;
            public TextView tvQueue5;
            public ImageView moreIcon;

            /**
             * Row height is forced to rowHeight; updateScrollPosition assumes this value.
             */
            public QueueViewHolder(View itemView) {
                super(itemView);

                tvName = itemView.findViewById(ResourceUtils.getViewId(null, "tv_name"));
                tvPrice = itemView.findViewById(ResourceUtils.getViewId(null, "tv_price"));
                tvVolume = itemView.findViewById(ResourceUtils.getViewId(null, "tv_volume"));
                priceLayout = itemView.findViewById(ResourceUtils.getViewId(null, "dangwei"));
                tvQueue1 = itemView.findViewById(ResourceUtils.getViewId(null, "tv1"));
                tvQueue2 = itemView.findViewById(ResourceUtils.getViewId(null, "tv2"));
                tvQueue3 = itemView.findViewById(ResourceUtils.getViewId(null, "tv3"));
                tvQueue4 = itemView.findViewById(ResourceUtils.getViewId(null, "tv4"));
                tvQueue5 = itemView.findViewById(ResourceUtils.getViewId(null, "tv5"));
                moreIcon = itemView.findViewById(ResourceUtils.getViewId(null, "iv_more"));


                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // Rows inflated with a null parent have no params yet, so new ones are made at
                // full width.
                if (lp == null) {
                    lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
                } else {
                    lp.height = rowHeight;
                }
                itemView.setLayoutParams(lp);
            }
        }
    }

    //滑动到指定anchorPosition的位置
    public void updateScrollPosition() {
        // The list is positioned so the anchorPosition row sits near the middle of listHeight. For
        // example, with rowHeight 32 and listHeight 375 pixels, 20 rows and anchor 10: k=10, n=0,
        // w=640, h=343, m=41, and y2=10+1-5-1=5, so row 5 is shown first.
        try {
            if (!isLoading) {
                isLoading = true;
                if (anchorPosition >= 0) {
                    int length = orders.size();
                    int k = length - anchorPosition;
                    // n is how unequal the two sides are; when the buy side is longer, its excess
                    // is subtracted from y2 below.
                    int n = Math.abs(k - anchorPosition);
                    int w = rowHeight * (k + anchorPosition + n);
                    int h = (listHeight - rowHeight);
                    int m = (w - h) % (rowHeight * 2);
                    int y2 = (k + anchorPosition + n) / 2 + (m > rowHeight / 2 ? 1 : 0) - h / rowHeight / 2 + (h % rowHeight > 0 ? -1 : 0) + (k > anchorPosition ? -n : 0);
                    // A negative result is clamped to 0, and anything past the end is clamped to
                    // the last row.
                    currentIndex = (y2 >= 0 ? y2 : 0);
                    if (currentIndex >= orders.size()) {
                        currentIndex = orders.size() - 1;
                    }
                    queueRecyclerView.scrollToItem(currentIndex);
                }
            } else {
                // Later calls only reapply the currentIndex that the reply handler already shifted
                // and clamped.
                queueRecyclerView.scrollToItem(currentIndex);
            }
        } catch (Exception e) {
        }
    }


}
