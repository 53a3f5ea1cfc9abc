/*
 * A landscape quote panel for share-transfer stocks. It inflates its layout once, either on
 * bindCallbacks or on the first setData, then fills the status, type, auction and tier text views
 * from a tztStockData. The auction fields are written only when the trade flag marks a centralized
 * bid. A tap anywhere on the panel forwards to the refresh listener.
 */
package com.hq.trendtech.widget.trendviewlandscape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.ResourceUtils;
import app.codes.StringUtils;

import app.quote.StockDataParser;

import app.trend2.TrendCanvas;

import com.hq.trendtech.layout.TrendLandscapeLayout;
import com.hq.trendtech.widget.trendview.tztGzStateTypeView;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

public class GjscLandScapeHqShareTransferLayout extends tztGzStateTypeView {
    public TrendCanvas.CanvasState dataCallback;
    /**
     * Called on any tap on the panel. While it is null, taps do nothing.
     */
    public TrendLandscapeLayout.RefreshListener clickCallback;
    public TextView cengjiView;

    public GjscLandScapeHqShareTransferLayout(Context context) {
        super(context);
    }

    public GjscLandScapeHqShareTransferLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null data is ignored, and the layout is inflated on first use. An empty trade flag returns
     * before any view is touched, so the previous texts stay on screen.
     */
    @Override
    public void setData(tztStockData data, int type) {
        if(data == null)
            return;
        if(rootLayout == null)
            initView();
        String txt = data.getStock_hk_canTradeFlag();
        if(StringUtils.isEmpty(txt)){
            return;
        }

        if(statusView != null)
            statusView.setText(StockDataParser.getListingStatusText(data, txt));
        if(typeView != null)
            typeView.setText(StockDataParser.getTransferTypeText(txt));

        // The closing and allow views, found in initView, are passed to the inherited status
        // helper.
        updateStockStatus(data, isClosingView, isAllowView);

        // For other flag values the reference price, matched and unmatched fields keep whatever
        // they last showed.
        if(StockDataParser.isCentralizedBid(txt)){
            referencePriceView.setText(data.getStock_CoastPrice());
            matchingAmountView.setText(data.getStock_MatchingVolume());
            noMatchingAmountView.setText(data.getStock_UnMatchingVolume());
            String direction = data.getStock_UnMatchingDirection();
            // "1" marks the unmatched volume as the buy side and "2" as the sell side. Any other
            // value shows the plain label.
            switch (direction) {
                case "1":
                    noMatchingLabelView.setText("未匹配量(买)");
                    break;
                case "2":
                    noMatchingLabelView.setText("未匹配量(卖)");
                    break;
                default:
                    noMatchingLabelView.setText("未匹配量");
                    break;
            }
        }
        // This is outside the auction branch, so the tier text is refreshed for every non-empty
        // flag.
        cengjiView.setText(data.getSanbanFengceng());
    }

    @Override
    public void initView() {
        // This guard makes the method idempotent, so bindCallbacks and setData can both call it
        // safely in either order.
        if(rootLayout != null)
            return;
        int layoutId = ResourceUtils.getLayoutId(getContext(), "tzt_v23_trendtechdetail_shartransferstock_landscape");
        rootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(layoutId, (ViewGroup)null);
        // The minimum width is the screen width less 8 dp. For example, a 1080 px screen at
        // density 3 gives 1080 - 24 = 1056 px.
        int w = ResourceUtils.getScreenWidth()- ResourceUtils.intDpToPx(8);
        rootLayout.setMinimumWidth(w);
        statusView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_sharetransfer_status"));
        typeView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_sharetransfer_type"));
        priceRangeLayout = (RelativeLayout) rootLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_sharetransfer_sanban_shoupan"));
        isClosingView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_sharetransfer_isclosing"));
        isAllowView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_sharetransfer_isallow"));
        referencePriceView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_sharetransfer_referencetransactionprice"));
        matchingAmountView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_sharetransfer_matchingamount"));
        noMatchingLabelView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_sharetransfer_label_nomatchingamount"));
        noMatchingAmountView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_sharetransfer_nomatchingamount"));
        cengjiView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_sharetransfer_cengji"));
        this.addView(rootLayout);
        this.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(clickCallback != null)
                    clickCallback.onRefresh();
            }});
    }

    /**
     * The callbacks are stored before the layout is built. Only clickCallback is read in this
     * class, by the tap handler.
     */
    public void bindCallbacks(TrendCanvas.CanvasState canvasStateCallback, TrendLandscapeLayout.RefreshListener refreshListener) {
        dataCallback = canvasStateCallback;
        clickCallback = refreshListener;
        this.initView();
    }
}
