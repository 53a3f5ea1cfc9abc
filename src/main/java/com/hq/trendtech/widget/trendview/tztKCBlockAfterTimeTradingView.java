/*
 * Shows a stock's after-hours volume and turnover in two labels from an inflated layout. initView
 * builds the labels, bindData fills them, and refresh rebuilds them empty, so bindData has to be
 * called again after a refresh.
 */
package com.hq.trendtech.widget.trendview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarex.hq.trendtech.datastruct.tztStockData;

import app.codes.AppContext;
import app.codes.ResourceUtils;

public class tztKCBlockAfterTimeTradingView extends LinearLayout {

    public LinearLayout rootLayout;

    public TextView volumeView;
    public TextView amountView;

    public tztKCBlockAfterTimeTradingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public tztKCBlockAfterTimeTradingView(Context context) {
        // The passed context is not used; the application context builds the view.
        super(AppContext.getApplication());
        initView();
    }

    public void refresh(){
        // New labels start with the layout's own text until bindData runs again.
        removeAllViews();
        initView();
    }

    public final void initView(){
        rootLayout = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_trendtechdetail_kcblockaftertimrtrading"), null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(lp);

        volumeView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(null, "tzt_trend_kcblockaftertimetrading_volume"));
        amountView = (TextView) rootLayout.findViewById(ResourceUtils.getViewId(null, "tzt_trend_kcblockaftertimetrading_amount"));

        addView(rootLayout);
    }

    public void bindData(tztStockData stockData){
        // If the stock is null or either label id was not found, neither label changes.
        if (stockData == null || volumeView == null || amountView == null) return;
        volumeView.setText(stockData.getStock_KCBlock_KCAfterVolume());
        amountView.setText(stockData.getStock_KCBlock_KCAfterTurnover());
    }

}
