/*
 * A FrameLayout panel that shows level-2 buy and sell order queues as two five-column grids, each
 * side headed by a price, volume and order-count line. createReq sends an OrderQueueRequest and
 * stores each non-null result in latestQuote, then pushes it to any open popup. It also turns the
 * result into two fixed-length string lists, which are swapped into buyQueue and sellQueue on the
 * UI thread before both adapters are notified. The adapters read those lists at bind time and
 * highlight entries that reach the thresholds held by SuperLevel2DaDanSettings.
 */
package com.hq.trendtech.layout.superlevel2layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.page.PageHost;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.dialog.TradeQuantityDialog;
import app.quote.history.OrderQueueRequest;
import app.trend.BaseTrendView;
import app.trend.TrendControl;
import com.control.shared.SuperLevel2DaDanSettings;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;

import java.util.ArrayList;
import java.util.List;

public class Level2QueueView extends FrameLayout implements TrendControl {

    public Context context;
    public PageHost pageHost;
    public LinearLayout queueLayout;

    /**
     * Slot count per side, shared by the initial lists and the parsing loop in createReq; that
     * loop reads result indices 0 to rowCount-2, so each result queue must hold at least
     * rowCount-1 entries.
     */
    public int rowCount  = 20;
    /**
     * Replaced as a whole rather than edited, and only inside the UI-thread runnable in createReq;
     * the adapters read whichever list is current when they bind.
     */
    public List<String> sellQueue;
    public List<String> buyQueue;

    public TextView buyLevelText;
    public TextView buyPriceText;
    public TextView buyVolumeText;
    public TextView buyCountText;

    public TextView sellLevelText;
    public TextView sellPriceText;
    public TextView sellVolumeText;
    public TextView sellCountText;

    public RecyclerView buyRecycler;
    public RecyclerView sellRecycler;
    public BuyQueueAdapter buyAdapter;
    public SellQueueAdapter sellAdapter;

    public tztSuperLevel2Layout.LayoutCallback layoutHost;
    /**
     * Fixed 340dp height reported to layoutHost at setup and again on every clear().
     */
    public int maxHeight =  ResourceUtils.intDpToPx(340);
    public tztStockStruct stockStruct;

    /**
     * Last non-null request result; open popups read it through popupListener.getQuote().
     */
    public OrderQueueRequest.OrderQueueResult latestQuote;
    public BaseTrendView listener;
    /**
     * Non-null only while a buy popup is open; click handlers set it, popupListener.dismiss clears
     * it, and createReq pushes each new result to it.
     */
    public QueuePopupWindow buyPopup;
    public QueuePopupWindow sellPopup;

    /**
     * One data source shared by both popups, so each reads the same latestQuote.
     */
    public QueuePopupWindow.QueueDataSource popupListener;

    public Level2QueueView(Context context, PageHost host, tztStockStruct code, BaseTrendView listener, tztSuperLevel2Layout.LayoutCallback layout) {
        super(context);
        this.context = context;
        this.stockStruct = code;
        this.pageHost = host;
        this.listener = listener;
        this.layoutHost = layout;

        // Order matters: the lists must exist before initViews attaches adapters that read them,
        // and popupListener must exist before any click handler can pass it to a popup.
        initQueueLists();
        initPopupListener();
        initViews();
    }

    public final void initPopupListener(){
        popupListener = new QueuePopupWindow.QueueDataSource() {
            @Override
            public OrderQueueRequest.OrderQueueResult getQuote() {
                return latestQuote;
            }

            @Override
            public void dismiss() {
                // Either popup's dismissal clears both references, so after one closes neither
                // side receives further updates from createReq.
                sellPopup = null;
                buyPopup = null;
            }
        };
    }

    /**
     * Seeds each side with rowCount empty strings so the grids show blank cells before the first
     * result arrives.
     */
    public final void initQueueLists(){
        sellQueue = new ArrayList<String>();
        for(int i = 0; i < rowCount; ++i){
            sellQueue.add("");
        }
        buyQueue = new ArrayList<String>();
        for(int i = 0; i < rowCount; ++i){
            buyQueue.add("");
        }
    }

    public final void initViews(){
        queueLayout = (LinearLayout) LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(null,"tzt_superlevel2_queue_sh_layout"), null);
        // Reports the panel height before any data is loaded.
        layoutHost.onHeightChanged(maxHeight);
        ((Button)queueLayout.findViewById(ResourceUtils.getViewId(null, "dadanset"))).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding both grids once the dialog closes re-applies the highlight test with
                // whatever thresholds the dialog left in SuperLevel2DaDanSettings.
                new TradeQuantityDialog(new TradeQuantityDialog.CloseCallback() {
                    @Override
                    public void onClose() {
                        buyAdapter.notifyDataSetChanged();
                        sellAdapter.notifyDataSetChanged();
                    }
                }).show(context);
            }
        });

        ((LinearLayout)queueLayout.findViewById(ResourceUtils.getViewId(null, "tzt_superlevel2_linbuy"))).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the view to be built with an Activity context; any other
                // Context throws ClassCastException on click.
                buyPopup = new QueuePopupWindow((Activity) context,popupListener,true);
                buyPopup.showQueue(buyRecycler);
            }
        });

        ((LinearLayout)queueLayout.findViewById(ResourceUtils.getViewId(null, "tzt_superlevel2_linsell"))).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sellPopup = new QueuePopupWindow((Activity) context,popupListener,false);
                sellPopup.showQueue(sellRecycler);
            }
        });

        buyLevelText = (TextView)queueLayout.findViewById(ResourceUtils.getViewId(null, "tv_buy_dang"));
        buyPriceText = (TextView)queueLayout.findViewById(ResourceUtils.getViewId(null, "tv_buy_price"));
        buyVolumeText = (TextView)queueLayout.findViewById(ResourceUtils.getViewId(null, "tv_buy_volume"));
        buyCountText   = (TextView)queueLayout.findViewById(ResourceUtils.getViewId(null, "tv_buy_count"));

        sellLevelText = (TextView)queueLayout.findViewById(ResourceUtils.getViewId(null, "tv_sell_dang"));
        sellPriceText = (TextView)queueLayout.findViewById(ResourceUtils.getViewId(null, "tv_sell_price"));
        sellVolumeText = (TextView)queueLayout.findViewById(ResourceUtils.getViewId(null, "tv_sell_volume"));
        sellCountText   = (TextView)queueLayout.findViewById(ResourceUtils.getViewId(null, "tv_sell_count"));

        buyRecycler = (RecyclerView)queueLayout.findViewById(ResourceUtils.getViewId(null, "rv_buy"));
        sellRecycler = (RecyclerView)queueLayout.findViewById(ResourceUtils.getViewId(null, "rv_sell"));
        // Five columns, so the default 20 slots lay out as four rows per side.
        buyRecycler.setLayoutManager(new GridLayoutManager(context,5));
        sellRecycler.setLayoutManager(new GridLayoutManager(context,5));
        buyAdapter = new BuyQueueAdapter();
        sellAdapter = new SellQueueAdapter();
        buyRecycler.setAdapter(buyAdapter);
        sellRecycler.setAdapter(sellAdapter);

        this.addView(queueLayout);
    }


    @Override
    public void clear() {
        // Only re-reports the height; queue contents and latestQuote are kept.
        layoutHost.onHeightChanged(maxHeight);
    }

    @Override
    public void createReq(final boolean isScrollingTop) {
        OrderQueueRequest request = new OrderQueueRequest(pageHost) {
            @Override
            public void onResult(LinkRequest link, final OrderQueueRequest.OrderQueueResult result) {
                // A null result is ignored, leaving the previous lists, header text and
                // latestQuote in place.
                if(result == null)
                    return;

                latestQuote = result;

                if(buyPopup != null)
                    buyPopup.updateFromCallback(popupListener,true);

                if(sellPopup != null)
                    sellPopup.updateFromCallback(popupListener,false);

                // Each flag becomes false once its side has a "0" entry, which later decides
                // whether the last slot shows an ellipsis.
                boolean sellNoZero = true;
                boolean buyNoZero = true;
                final List tempSellList = new ArrayList<>();
                final List tempBuyList = new ArrayList<>();

                // Trace with rowCount 20: indices 0 to 18 are copied, each "0" becoming a blank
                // cell, and index 19 is never read from the result. A sell queue starting
                // "500","300","0" yields "500","300","" and so on, with a blank last slot; with no
                // zeros the last slot is "…".
                for(int i = 0; i < rowCount; ++i){
                    // The last slot shows an ellipsis only if no earlier entry was "0"
                    if(i == rowCount - 1){
                        // Always true here, because every earlier pass added exactly one entry to
                        // each list.
                        if(tempSellList.size() == i){
                            if(sellNoZero){
                                tempSellList.add("…");
                            }
                            else{
                                tempSellList.add("");
                            }
                        }
                        if(tempBuyList.size() == i){
                            if(buyNoZero){
                                tempBuyList.add("…");
                            }
                            else{
                                tempBuyList.add("");
                            }
                        }
                    }
                    else{
                        if(!result.getSellQueue()[i].equals("0"))
                            tempSellList.add(result.getSellQueue()[i]);
                        else {
                            tempSellList.add("");
                            sellNoZero = false;
                        }
                        if(!result.getBuyQueue()[i].equals("0"))
                            tempBuyList.add(result.getBuyQueue()[i]);
                        else {
                            tempBuyList.add("");
                            buyNoZero = false;
                        }
                    }
                }

                // Builds the lists off the view and swaps them in through post, so the text views
                // and the adapters' backing lists change together on the UI thread.
                Level2QueueView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        buyPriceText.setText(result.getBuyPrice());
                        // The trend value from the result is used directly as a colour int.
                        buyPriceText.setTextColor(result.getBuyPriceTrend());
                        buyVolumeText.setText(result.getBuyVolume());
                        buyCountText.setText(result.getBuyOrderCount());

                        sellPriceText.setText(result.getSellPrice());
                        sellPriceText.setTextColor(result.getSellPriceTrend());
                        sellVolumeText.setText(result.getSellVolume());
                        sellCountText.setText(result.getSellOrderCount());

                        // The lists are swapped before the scroll check, so during a scroll new
                        // data is stored but not shown until a later notify, refresh or rebind.
                        sellQueue = tempSellList;
                        buyQueue = tempBuyList;

                        if(listener != null && listener.getIsScroll())
                            return;

                        buyAdapter.notifyDataSetChanged();
                        sellAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
        request.stockCode = stockStruct.getCode();
        request.stockStruct = stockStruct;
        request.doSend(isScrollingTop);
    }

    @Override
    public void refresh() {
        // Guards calls made before initViews has created the adapters.
        if(buyAdapter != null){
            buyAdapter.notifyDataSetChanged();
        }
        if(sellAdapter != null){
            sellAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Required by TrendControl; does nothing in this view, like stop and setIsShow below.
     */
    @Override
    public void start2() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setIsShow(boolean isShow) {

    }

    /**
     * Binds buyQueue entries into grid cells with red text, tapping any cell opens the buy popup.
     */
    public class BuyQueueAdapter extends RecyclerView.Adapter<BuyQueueAdapter.BuyViewHolder> {

        @Override
        public BuyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BuyViewHolder(LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(null, "tzt_superlevel2_queue_sh_layout_item"), parent, false));
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(BuyViewHolder holder, int position) {
            holder.text.setText(buyQueue.get(position));
            // Sets the default colour before the highlight test, and the else branch below repeats
            // it.
            holder.text.setTextColor(Pub.colorRed);
            // Highlight large orders when the buy-side threshold is enabled
            if (StringUtils.parseLong(buyQueue.get(position)) >= SuperLevel2DaDanSettings.getInstance().getBuyNum() && SuperLevel2DaDanSettings.getInstance().isShowBuyDadan()) {
                holder.text.setTextColor(Color.WHITE);
                holder.text.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_dadanset_buybg"));
            } else {
                // Resetting the background matters because holders are recycled; without it a
                // reused cell would keep a previous entry's highlight.
                holder.text.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_dadanset_nullbg"));
                holder.text.setTextColor(Pub.colorRed);
            }
        }

        @Override
        public int getItemCount() {
            // Same as buyQueue.size() when the list is non-null, and 0 when it is null.
            return (buyQueue != null && buyQueue.size() > 0) ? buyQueue.size() : 0;
        }

        public class BuyViewHolder extends RecyclerView.ViewHolder {
            public TextView text;

            public BuyViewHolder(View itemView) {
                super(itemView);
                // Tapping any cell opens the same buy popup as tapping the buy header.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyPopup = new QueuePopupWindow((Activity)context,popupListener,true);
                        buyPopup.showQueue(buyRecycler);
                    }
                });
                text = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "pop_item"));
            }
        }
    }

    /**
     * Mirror of BuyQueueAdapter for sellQueue, using green text, the sell-side threshold and the
     * sell highlight background.
     */
    public class SellQueueAdapter extends RecyclerView.Adapter<SellQueueAdapter.SellViewHolder> {

        @Override
        public SellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SellViewHolder(LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(null, "tzt_superlevel2_queue_sh_layout_item"), parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(SellViewHolder holder, int position) {
            // The concatenation turns a null entry into the text "null" rather than throwing.
            holder.text.setText("" + sellQueue.get(position));
            holder.text.setTextColor(Pub.colorGreen);
            // Highlight large orders when the sell-side threshold is enabled
            if (StringUtils.parseLong(sellQueue.get(position)) >= SuperLevel2DaDanSettings.getInstance().getSellNum() && SuperLevel2DaDanSettings.getInstance().isShowSellDadan()) {
                holder.text.setTextColor(Color.WHITE);
                holder.text.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_dadanset_sellbg"));
            } else {
                // Reset for recycled holders, as on the buy side.
                holder.text.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_superlevel2_dadanset_nullbg"));
                holder.text.setTextColor(Pub.colorGreen);
            }
        }

        @Override
        public int getItemCount() {
            // Returns sellQueue.size(), or 0 when the list is null.
            return (sellQueue != null && sellQueue.size() > 0) ? sellQueue.size() : 0;
        }

        public class SellViewHolder extends RecyclerView.ViewHolder {
            public TextView text;

            public SellViewHolder(View itemView) {
                super(itemView);
                // Each tap builds a new sell popup and stores it in sellPopup so createReq can
                // update it.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sellPopup = new QueuePopupWindow((Activity)context,popupListener,false);
                        sellPopup.showQueue(sellRecycler);
                    }
                });
                text = (TextView) itemView.findViewById(ResourceUtils.getViewId(null, "pop_item"));
            }
        }
    }
}
