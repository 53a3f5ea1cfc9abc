/*
 * A popup window shows the order queue at one price level: a header with the buy or sell label,
 * price, volume in hands and order count, and a five-column grid of single order sizes. One
 * constructor reads a StockListItem through the initQueueRecycler listener and asks for more
 * levels when the grid hits its bottom. The other reads an OrderQueueResult from a
 * QueueDataSource, and updateFromCallback can rebind it later. Both run initViews before binding,
 * since binding writes into the views and the adapter that initViews creates. The bind methods
 * replace queueItems, and the adapter and the stylers read it by position.
 */
package com.hq.trendtech.layout.superlevel2layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.control.shared.SuperLevel2DaDanSettings;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.control.widget.recyclerView.tztRecyclerView;

import model2.MainThreadCallback;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import level.QueueLevel;
import app.market.model.StockListItem;
import app.quote.history.OrderQueueRequest;
import app.trend.BaseTrendView;

import java.util.ArrayList;
import java.util.List;

public class QueuePopupWindow extends PopupWindow {

    public Activity activity;
    public tztStockStruct stockStruct;
    public View popupView;
    public TextView priceView;
    public tztRecyclerView queueRecyclerView;
    /**
     * Order sizes as strings after blank and "0" entries are filtered out. The adapter and both
     * stylers index into it, so it must be replaced before the adapter is notified.
     */
    public String[] queueItems;
    public TextView volumeView;
    public TextView noteCountView;
    public TextView orderTypeView;
    public initQueueRecycler listener;
    public View anchorView;
    /**
     * Handed to placeOrder as orderTypePosition. Only the listener constructor sets it.
     */
    public int position;
    public QueueAdapter adapter;

    /**
     * Set only by the data-source constructor and null on the listener path. onDismiss therefore
     * checks it before use.
     */
    public QueueDataSource dataSource;

    @SuppressLint("SetTextI18n")
    public QueuePopupWindow(Activity activity, initQueueRecycler listener,
                            tztStockStruct stockStruct, BaseTrendView baseTrendView, int position, View decorView) {
        // initViews must come before bindStockData and setItemStyler, because both use the
        // TextViews and the adapter it creates.
        super(activity);
        this.activity = activity;
        this.stockStruct = stockStruct;
        this.listener = listener;
        this.position = position;
        this.anchorView = decorView;
        initViews();
        bindStockData();
        adapter.setItemStyler(new QueueItemStyler() {
            @Override
            public void styleItem(TextView textView, int position) {
                // Direction is read from the live stock item each time a cell is styled. A
                // positive value means buy, shown in red, and anything else means sell, shown in
                // green.
                if (listener.getStockItem().getDirection() > 0) {
                    //买入
                    textView.setTextColor(Pub.colorRed);
                    // A cell is highlighted only when its size reaches the buy threshold and buy
                    // highlighting is on. With a threshold of 500, "800" gets white text on the
                    // buy background and "300" stays red on the queue color. The else branch
                    // resets the background so a recycled holder does not keep an earlier
                    // highlight.
                    if (StringUtils.parseNumber(queueItems[position]) >= SuperLevel2DaDanSettings.getInstance().getBuyNum()
                            && SuperLevel2DaDanSettings.getInstance().isShowBuyDadan()) {
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(ResourceUtils.getDrawableId(null,
                                "tzt_superlevel2_dadanset_buybg"));
                    } else {
                        textView.setBackgroundColor(ResourceUtils.getColor(null,
                                "tzt_BuySellQueuePopcolor"));
                        textView.setTextColor(Pub.colorRed);
                    }
                } else {
                    //卖出
                    textView.setTextColor(Pub.colorGreen);
                    if (StringUtils.parseNumber(queueItems[position]) >= SuperLevel2DaDanSettings.getInstance().getSellNum()
                            && SuperLevel2DaDanSettings.getInstance().isShowSellDadan()) {
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(ResourceUtils.getDrawableId(null,
                                "tzt_superlevel2_dadanset_sellbg"));
                    } else {
                        textView.setBackgroundColor(ResourceUtils.getColor(null,
                                "tzt_BuySellQueuePopcolor"));
                        textView.setTextColor(Pub.colorGreen);
                    }
                }
            }
        });
    }

    public void requestQueue(int levelId) {
        // Always passes true for isStockQA and this popup's position. levelId is the total level
        // count taken from onBottom.
        listener.placeOrder(true, position, levelId);
    }

    public final void initViews() {
        // Inflated with a null root. The width is fixed at 220 dp and the height wraps the
        // content.
        popupView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId
                (null, "tzt_superlevel2_queuepop_layout"), null);
        int screenHeight = activity.getWindowManager().getDefaultDisplay()
                .getHeight();
        int screenWidth = activity.getWindowManager().getDefaultDisplay()
                .getWidth();
        setContentView(popupView);
        setWidth(ResourceUtils.intDpToPx(220));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        setOutsideTouchable(true);
        update();
        // ColorDrawable(0) is fully transparent, so the popup draws no frame of its own around the
        // inflated layout.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        orderTypeView = (TextView) popupView.findViewById(ResourceUtils.getViewId(null, "tv_wtfs"));
        priceView = (TextView) popupView.findViewById(ResourceUtils.getViewId(null, "tv_price"));
        volumeView = (TextView) popupView.findViewById(ResourceUtils.getViewId(null, "tv_shou"));
        noteCountView = (TextView) popupView.findViewById(ResourceUtils.getViewId(null, "tv_bi"));
        queueRecyclerView = (tztRecyclerView) popupView.findViewById
                (ResourceUtils.getViewId(null, "pop_recycleView"));
        // Five columns, one order size per cell, filled row by row.
        queueRecyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        queueRecyclerView.init();
        queueRecyclerView.setOnBottomCallback(new tztRecyclerView.BottomCallback() {
            @Override
            public void onBottom() {
                // load more levels when the list scrolled to its end and more are available
                if (listener != null && listener.getStockItem() != null &&
                        listener.getStockItem().getQueue() != null) {
                    // More data is asked for only when the total count is larger than what is
                    // loaded. With a total of 50 and 30 loaded entries, requestQueue(50) is
                    // called; once 50 are loaded nothing more is asked. Nothing happens on the
                    // data-source path, where the listener is null.
                    int level = listener.getStockItem().getTotalCount();
                    if (level > listener.getStockItem().getQueue().length) {
                        requestQueue(level);
                    }
                }
            }
        });
        // The adapter starts without a styler. Both constructors attach one before the popup is
        // shown.
        adapter = new QueueAdapter();
        queueRecyclerView.setAdapter(adapter);
        // Dismissal is passed on to whichever owner was supplied, so it can stop updates or clear
        // its own state.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (dataSource != null) {
                    dataSource.dismiss();
                }
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });
    }

    public void updateFromCallback(final QueueDataSource dataSource, final boolean isBuy) {
        // This only builds the callback. The rebind and the adapter refresh run when
        // MainThreadCallback invokes callBack. bindQuote also installs a new styler that captures
        // the new isBuy.
        new MainThreadCallback() {
            @Override
            public void callBack() {
                bindQuote(dataSource, isBuy);
                adapter.notifyDataSetChanged();
            }
        };
    }

    public void bindStockData() {
        // Same direction rule as the styler: a positive direction shows the buy label.
        orderTypeView.setText((listener.getStockItem().getDirection() > 0) ? "委买" : "委卖");

        //价格
        String price = StringUtils.formatPrice(StringUtils.parseLong(((QueueLevel) listener.getStockItem().getLevels()
                .get(listener.getStockItem().getSelectedLevel() - 1)).getPrice()), false, true,
                2, stockStruct.getType());
        priceView.setText(price);
        priceView.setTextColor(StringUtils.getPriceColor(StringUtils.parseLong(((QueueLevel) listener.getStockItem().getLevels()
                .get(listener.getStockItem().getSelectedLevel() - 1)).getPrice()), listener.getStockItem().getStockType()));
        // Volume is shown in hands: a volume of 25000 with a hand unit of 100 gives 250 before
        // formatting, and "手" is added.
        volumeView.setText(StringUtils.formatNumber(((QueueLevel) listener.getStockItem().getLevels()
                .get(listener.getStockItem().getSelectedLevel() - 1))
                .getVolume() / listener.getStockItem().getHandUnit(), 0, 2, false) + "手");
        noteCountView.setText(((QueueLevel) listener.getStockItem().getLevels()
                .get(listener.getStockItem().getSelectedLevel() - 1)).getOrderCount() + "笔");
        // Blank and "0" entries are removed: ["120","0","","35"] becomes ["120","35"]. If every
        // entry is removed, the original array stays, and the adapter shows those cells blank
        // because they do not parse as positive.
        queueItems = listener.getStockItem().getQueue();
        if (queueItems != null) {
            List<String> items = new ArrayList<>();
            for (String num : queueItems) {
                if (StringUtils.isEmpty(num) || num.equals("0"))
                    continue;
                items.add(num);
            }
            if (items.size() > 0) {
                queueItems = new String[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    queueItems[i] = items.get(i);
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public QueuePopupWindow(Activity activity, final QueueDataSource dataSource, final boolean isBuy) {
        super(activity);
        this.activity = activity;
        this.dataSource = dataSource;
        initViews();
        bindQuote(dataSource, isBuy);
    }

    /**
     * Every header text comes ready-made from the buy or sell side of OrderQueueResult. Only the
     * choice of side depends on isBuy.
     */
    public final void bindQuote(QueueDataSource quote, final boolean isBuy) {
        orderTypeView.setText(isBuy ? "委买" : "委卖");
        String price = isBuy ? quote.getQueueResult().getBuyPrice()
                : quote.getQueueResult().getSellPrice();
        priceView.setText(price);
        priceView.setTextColor(isBuy ? quote.getQueueResult().getBuyPriceColor()
                : quote.getQueueResult().getSellPriceColor());
        volumeView.setText(isBuy ? quote.getQueueResult().getBuyVolume()
                : quote.getQueueResult().getSellVolume());
        noteCountView.setText(isBuy ? quote.getQueueResult().getBuyCount()
                : quote.getQueueResult().getSellCount());
        // Same filtering as in bindStockData, applied to the chosen side's queue.
        queueItems = isBuy ? quote.getQueueResult().getBuyQueue()
                : quote.getQueueResult().getSellQueue();
        if (queueItems != null) {
            List<String> items = new ArrayList<>();
            for (String num : queueItems) {
                if (StringUtils.isEmpty(num) || num.equals("0"))
                    continue;
                items.add(num);
            }
            if (items.size() > 0) {
                queueItems = new String[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    queueItems[i] = items.get(i);
                }
            }
        }
        // Each call replaces the styler. Unlike the listener path, the side is fixed by the
        // captured isBuy rather than read from the stock item.
        adapter.setItemStyler(new QueueItemStyler() {
            @Override
            public void styleItem(TextView textView, int position) {
                if (isBuy) {
                    textView.setTextColor(Pub.colorRed);
                    if (StringUtils.parseNumber(queueItems[position]) >= SuperLevel2DaDanSettings.getInstance().getBuyNum()
                            && SuperLevel2DaDanSettings.getInstance().isShowBuyDadan()) {
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(ResourceUtils.getDrawableId(null,
                                "tzt_superlevel2_dadanset_buybg"));
                    } else {
                        textView.setBackgroundColor(ResourceUtils.getColor(null,
                                "tzt_BuySellQueuePopcolor"));
                        textView.setTextColor(Pub.colorRed);
                    }
                } else {
                    textView.setTextColor(Pub.colorGreen);
                    if (StringUtils.parseNumber(queueItems[position]) >= SuperLevel2DaDanSettings.getInstance().getSellNum()
                            && SuperLevel2DaDanSettings.getInstance().isShowSellDadan()) {
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(ResourceUtils.getDrawableId(null,
                                "tzt_superlevel2_dadanset_sellbg"));
                    } else {
                        textView.setBackgroundColor(ResourceUtils.getColor(null,
                                "tzt_BuySellQueuePopcolor"));
                        textView.setTextColor(Pub.colorGreen);
                    }
                }
            }
        });
    }

    //显示popupWindow的方法
    public void showQueue(View parent) {
        // Refreshes first, so the grid reflects the latest queueItems when it appears.
        adapter.notifyDataSetChanged();
        if (parent.getVisibility() == View.GONE) {
            // A parent that is GONE has no usable screen position, so the popup goes to the
            // top-left corner.
            this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            //控制popupWindow的显示范围
            int height = activity.getWindowManager().getDefaultDisplay()
                    .getHeight();
            int width = activity.getWindowManager().getDefaultDisplay()
                    .getWidth();
            // 170 dp is used as the popup's height for clamping. On a 1920 px screen with a 150 px
            // toolbar and 170 dp equal to 510 px, an anchor at y 1400 gives 1910 > 1770, so y
            // moves to 1260.
            if (location[1] + ResourceUtils.intDpToPx(170) > height -
                    AppContext.getInstance().getToolBarHeight()) {
                location[1] = height - AppContext.getInstance().getToolBarHeight()
                        - ResourceUtils.intDpToPx(170);
            }
            // Runs after the bottom clamp, so when both apply the top limit of title-bar height
            // plus getOffsetX(null) wins. x is never adjusted.
            if (location[1] < AppContext.getInstance().getTitleBarHeight() +
                    AppContext.getInstance().getOffsetX(null)) {
                location[1] = AppContext.getInstance().getTitleBarHeight() +
                        AppContext.getInstance().getOffsetX(null);
            }
            this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
                    location[1]);
        }
    }

    public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueItemHolder> {

        public QueueItemStyler styler;

        @Override
        public QueueItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueItemHolder(LayoutInflater.from(activity)
                    .inflate(ResourceUtils.getLayoutId(null,
                            "tzt_superlevel2_queuepop_item_layout"), parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(QueueItemHolder holder, final int position) {
            // Cells whose size does not parse as positive are blanked and skip the styler. Only
            // cells with a real size get colored.
            if (StringUtils.parseNumber(queueItems[position]) <= 0) {
                holder.itemText.setText("");
            } else {
                holder.itemText.setText(queueItems[position]);
                styler.styleItem(holder.itemText, position);
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero when queueItems is null or empty, so an empty queue shows an empty
            // grid.
            return queueItems != null && queueItems.length > 0 ?
                    queueItems.length : 0;
        }

        public final void setItemStyler(QueueItemStyler styler) {
            this.styler = styler;
        }

        public class QueueItemHolder extends RecyclerView.ViewHolder {

            public TextView itemText;

            public QueueItemHolder(View itemView) {
                super(itemView);
                itemText = (TextView) itemView.findViewById(ResourceUtils.getViewId
                        (null, "pop_item"));
            }
        }
    }

    /**
     * Lets each binding path decide a cell's colors and background from its position in
     * queueItems.
     */
    public interface QueueItemStyler {
        void styleItem(TextView itemView, int position);
    }

    /**
     * Supplies the prepared queue result for the data-source constructor. dismiss is called when
     * the popup closes.
     */
    public interface QueueDataSource {
        OrderQueueRequest.OrderQueueResult getQueueResult();

        void dismiss();
    }

    /**
     * Supplies the stock item read by bindStockData and the styler. placeOrder is reached through
     * requestQueue when the grid scrolls to its end, and dismiss is called on close.
     */
    public interface initQueueRecycler {
        StockListItem getStockItem();

        void placeOrder(boolean isStockQA, int orderTypePosition, int queueLevel);

        void dismiss();
    }
}
