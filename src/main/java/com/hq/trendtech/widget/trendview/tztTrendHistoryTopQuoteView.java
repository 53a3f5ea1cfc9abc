/*
 * Header strip for a historical trend chart: price, change, percent change, high, open, low and
 * date, plus an after-hours block for stocks that isKcBlock accepts. setTableData writes price,
 * change and percent from a row of a text and color table and sets showLine. While showLine is
 * false, hide writes every field from quoteData. show clears showLine, rebuilds the views and
 * calls hide, so the strip returns to the quote data. setLonNow2013Data swaps the quote source,
 * and updateLayoutParams resizes the strip.
 */
package com.hq.trendtech.widget.trendview;

import PrineVo.tztAjaxLog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;

import app.quote.StockDataParser;

import model2.MainThreadCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.codes.StringUtils;
import app.codes.AppContext;
import app.codes.ResourceUtils;

import app.trend.TrendLineView;

import ui.canvas.Bounds;

public class tztTrendHistoryTopQuoteView extends LinearLayout implements TrendLineView {
    public LinearLayout topLayout;

    public TextView newPriceView;
    public TextView upDownView;
    public TextView upRangeView;
    public TextView maxPriceView;
    public TextView openPriceView;
    public TextView minPriceView;
    public TextView dateView;

    private LinearLayout afterTradingLayout;
    private TextView afterVolumeView;
    private TextView afterAmountView;

    /**
     * Data source for hide; setLonNow2013Data replaces the whole object, so the code and name set
     * in the constructor apply only to the default instance.
     */
    public StockDataParser quoteData = new StockDataParser();

    /**
     * True while values from setTableData are on screen; hide skips its update while it is set.
     */
    public boolean showLine = false;

    public Bounds sizeProvider;

    public tztStockStruct stockStruct;

    /**
     * Builds on the application context, not on the given activity; sizeProvider must be non-null
     * because initViews reads its width and height.
     */
    public tztTrendHistoryTopQuoteView(Activity context, int screen_, Bounds sizeProvider, tztStockStruct stockStruct) {
        super(AppContext.getApplication());
        this.sizeProvider = sizeProvider;
        if(stockStruct != null){
            quoteData.getStockData().setStock_Code(stockStruct.getCode());
            quoteData.getStockData().setStock_Name(stockStruct.getName());
        }
        this.stockStruct = stockStruct;
        this.showLine = false;
        initViews();
    }

    @Override
    public void show() {
        this.showLine = false;

        removeAllViews();
        initViews();

        hide();
    }

    @Override
    public void setTableData(String[][] text, int[] mcolor, boolean mExit, int type) {
        if(topLayout == null)
            initViews();

        if(text != null && mcolor != null && mExit){
            showLine = true;
            newPriceView.setText(text[1][1]);
            newPriceView.setTextColor(mcolor[1]);
            upRangeView.setText(text[1][4]);
            upRangeView.setTextColor(mcolor[4]);
            upDownView.setText(text[1][3]);
            upDownView.setTextColor(mcolor[3]);
        }
    }

    @Override
    public void hide() {
        if(topLayout == null)
            initViews();

        if(!showLine && quoteData.getStockData() != null){
            final int color;
            // "-0.5" gives green; "--" is not negative and does not parse to 0.0001 or more, so it
            // gives flat, like "0"; "0.3" gives red. Only price and percent use this color; the
            // other labels take colors from the stock data.
            if(quoteData.getStockData().getStock_UpDown().startsWith("-") && !quoteData.getStockData().getStock_UpDown().startsWith("--"))
                color = Pub.colorGreen;
            else if(StringUtils.parseDouble(quoteData.getStockData().getStock_UpDown()) >= 0.0001)
                color = Pub.colorRed;
            else color = Pub.colorFlat;

        newPriceView.setText(quoteData.getStockData().getStock_NewPrice() + "");
        newPriceView.setTextColor(color);
        upRangeView.setText(quoteData.getStockData().getStock_PriceRange());
        upRangeView.setTextColor(color);
        upDownView.setText(quoteData.getStockData().getStock_UpDown());
        upDownView.setTextColor(quoteData.getStockData().getColor_UpDown());
        maxPriceView.setText(quoteData.getStockData().getStock_MaxPrice());
        maxPriceView.setTextColor(quoteData.getStockData().getColor_MaxPrice());
        tztAjaxLog.e("trendtop",quoteData.getStockData().getStock_MaxPrice());
            openPriceView.setText(quoteData.getStockData().getStock_StartPrice());
            openPriceView.setTextColor(quoteData.getStockData().getColor_StartPrice());
            minPriceView.setText(quoteData.getStockData().getStock_MinPrice());
            minPriceView.setTextColor(quoteData.getStockData().getColor_MinPrice());

            // Shows the after-hours block with volume and turnover when isKcBlock accepts the
            // trade flag; otherwise it hides the block.
            new MainThreadCallback(){
                @Override
                public void callBack() {
                    if(StockDataParser.isKcBlock(quoteData.getStockData().getStock_hk_canTradeFlag())) {
                        afterTradingLayout.setVisibility(VISIBLE);
                        afterVolumeView.setText(quoteData.getStockData().getStock_KCBlock_KCAfterVolume());
                        afterAmountView.setText(quoteData.getStockData().getStock_KCBlock_KCAfterTurnover());
                    } else {
                        afterTradingLayout.setVisibility(GONE);
                    }
                }
            };
            try{
                // The stock time is read as yyyyMMdd and shown as yyyy-MM-dd followed by the week
                // name; if parsing fails, the error is logged and the date label keeps its earlier
                // text.
                Date date = new SimpleDateFormat("yyyyMMdd").parse(quoteData.getStockData().getStock_Time());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String str = sdf.format(date);

                dateView.setText(str + "  " + StringUtils.getWeekName(date));
                dateView.setTextColor(Pub.colorFlat);
                dateView.setTextSize(AppContext.getInstance().getMainCanvasFontSize());
            }catch (Exception e){
                tztAjaxLog.e("error", e.getMessage());
            }
        }
    }

    public void initViews(){
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        topLayout = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_trendtechdetail_trendtop_history"), null);
        // The strip is sized from sizeProvider, not from the parent.
        topLayout.setLayoutParams(new LayoutParams(sizeProvider.width(), sizeProvider.height()));

        newPriceView = (TextView) topLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trendtop_newprice"));
        upDownView = (TextView) topLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trendtop_zhangdie"));
        upRangeView = (TextView) topLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trendtop_uprange"));

        maxPriceView = (TextView) topLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trendtop_maxprice"));
        openPriceView = (TextView) topLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trendtop_openprice"));
        minPriceView = (TextView) topLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trendtop_minprice"));

        dateView = (TextView) topLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trendtop_date"));

        // 科创板盘后交易
        afterTradingLayout = (LinearLayout) topLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_aftertimrtrading_layout"));
        afterVolumeView = (TextView) topLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_aftertimrtrading_volume"));
        afterAmountView = (TextView) topLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_aftertimrtrading_amount"));

        addView(topLayout);

        // Sets the first after-hours visibility from the struct's mark; hide later sets it again
        // from the quote's trade flag.
        if (stockStruct != null && StockDataParser.isKcBlock(stockStruct.getMark())) {
            afterTradingLayout.setVisibility(VISIBLE);
        } else {
            afterTradingLayout.setVisibility(GONE);
        }
    }

    /**
     * Stores the bounds for later rebuilds and resizes the current strip at once if it exists.
     */
    public void updateLayoutParams(Bounds sizeProvider) {
        this.sizeProvider = sizeProvider;
        if(topLayout != null){
            topLayout.setLayoutParams(new LayoutParams(this.sizeProvider.width(), this.sizeProvider.height()));
        }
    }

    @Override
    public void setIsShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    @Override
    public void setLonNow2013Data(StockDataParser quoteData) {
        this.quoteData = quoteData;
    }

    /**
     * These constructors build no child views; setTableData and hide call initViews on first use,
     * and initViews reads sizeProvider.
     */
    public tztTrendHistoryTopQuoteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public tztTrendHistoryTopQuoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
