/*
 * Displays the quote header of the intraday chart: last price, change, change range, a
 * trading-status text and an add/remove-favorites toggle. setLonNow2013Data takes fresh quote
 * data, keeping the old data when the new price is zero but the old one is not, then calls
 * updatePriceDisplay. That method flashes the price background up or down when the price text
 * changes, sets status and visibility, and ends by refreshing the toggle through
 * updateFavoriteState. layoutHost, the view fields and an initial stockData must be set by the
 * caller before these methods run.
 */
package com.hq.trendtech.widget.trendview;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.shared.StockListShared;
import com.control.shared.UserGgqqStockStore;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.layout.tztTrendLayout;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import app.quote.StockDataParser;

import model2.MainThreadCallback;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;

import ui.canvas.Painter;

public class tztTrendTopLayout extends LinearLayout {
    public com.hq.trendtech.layout.TrendLayoutHost layoutHost;    // tzttrendlayout
    public TextView priceView;                            // 股票最新价
    public TextView statusView;                        // 停牌信息
    public TextView upDownView;                        // 股票涨跌
    public TextView priceRangeView;                    // 涨跌幅
    public LinearLayout suspendLayout;                    // 停牌时布局
    public LinearLayout priceInfoLayout;                // 价格信息布局
    public tztStockData stockData;
    public TextView favoriteText;
    public ImageView favoriteIcon;
    public RelativeLayout priceContainer;
    public Painter refreshTimer = new Painter();
    public AppContext dataManager = AppContext.getInstance();
    /**
     * 1 after a rise or unchanged price, -1 after a fall, and 0 once the flash callback runs; read
     * by getPriceChangeedColor.
     */
    public int priceTrend = 0;
    /**
     * Price text from the previous update. It is empty until the first updatePriceDisplay, which
     * is how that first call is recognised.
     */
    public String lastPrice = "";
    /**
     * Color restored after a flash. Nothing in this class assigns it, so it stays 0 unless set
     * from outside.
     */
    public int defaultBgColor;
    /**
     * 1 when the stock is in the favorites store that applies to it, 0 otherwise.
     */
    public int favoriteState;

    public tztTrendTopLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public tztTrendTopLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the option favorites store only when the stock is an option type, the ggqq config is
     * enabled and the account is ready; every other case checks StockListShared. Reads stockData,
     * so it relies on the caller's null check.
     */
    public void updateFavoriteState() {
        if (layoutHost.getStockStruct() == null)
            return;
        if (StockCodeUtil.isOptionType(stockData.getStock_Type()) && AppContext.session.config.ggqq.isEnabled() && AppContext.session.state.account.isReady()) {
            if (UserGgqqStockStore.getInstance().containsStock(new tztStockStruct(layoutHost.getStockStruct().getCode(), layoutHost.getStockStruct().type))) {
                favoriteIcon.setImageResource(ResourceUtils.getDrawableId(null, "tzt_searchstock_delstock_icon"));
                favoriteText.setText("删自选");
                favoriteState = 1;
            } else {
                favoriteIcon.setImageResource(ResourceUtils.getDrawableId(null, "tzt_searchstock_addstock_icon"));
                favoriteText.setText("加自选");
                favoriteState = 0;
            }
        } else { // 非期权类型
            if (StockListShared.getInstance().containsStock(new tztStockStruct(layoutHost.getStockStruct().getCode(), layoutHost.getStockStruct().getType()))) {
                favoriteIcon.setImageResource(ResourceUtils.getDrawableId(null, "tzt_searchstock_delstock_icon"));
                favoriteText.setText("删自选");
                favoriteState = 1;
            } else {
                favoriteIcon.setImageResource(ResourceUtils.getDrawableId(null, "tzt_searchstock_addstock_icon"));
                favoriteText.setText("加自选");
                favoriteState = 0;
            }
        }
    }

    public void updatePriceDisplay() {
        if (stockData == null)
            return;
        // Flashes only when a previous price exists, the new price parses to at least 0.01 and its
        // text differs. Example: lastPrice "10.00" and new "10.05" give priceTrend 1 and the up
        // color, while "9.95" gives -1. The callback clears the trend, restores defaultBgColor and
        // redraws.
        if (!StringUtils.isEmpty(lastPrice)) {
            if (StringUtils.parseFloat(stockData.getStock_NewPrice()) >= 0.01f && !stockData.getStock_NewPrice().equals(lastPrice)) {
                float newPrice = StringUtils.parseFloat(stockData.getStock_NewPrice());
                float oldPrice = StringUtils.parseFloat(lastPrice);
                priceTrend = newPrice >= oldPrice ? 1 : -1;
                priceContainer.setBackgroundColor(getPriceChangeedColor());
                new MainThreadCallback(800L) {
                    @Override
                    public void callBack() {
                        priceTrend = 0;
                        priceContainer.setBackgroundColor(defaultBgColor);
                        updatePriceDisplay();
                    }
                };
                lastPrice = stockData.getStock_NewPrice();
            }
        } else {
            // The first call has nothing to compare with, so a callback re-runs this method later,
            // when lastPrice is set and the flash logic applies.
            new MainThreadCallback(800L) {
                @Override
                public void callBack() {
                    updatePriceDisplay();
                }
            };
        }
        lastPrice = stockData.getStock_NewPrice();
        priceView.setText(stockData.getStock_NewPrice());
        priceView.setTextColor(stockData.getColor_NewPrice());

        tztAjaxLog.e("Stock_XFlag", "getStock_XFlag=" + stockData.getStock_XFlag());
        // Suspend, pause, volatility interruption and both fuse flags hide the change views and
        // show suspendLayout with status text. Any other flag fills and shows the change views.
        if (stockData.getStock_XFlag() == Pub.tztTrendTingPanFlag.StockStatus_Suspend.getValue() ||
                stockData.getStock_XFlag() == Pub.tztTrendTingPanFlag.StockStatus_Pause.getValue()) { // 停牌
            statusView.setText("停牌");
            if (priceInfoLayout != null)
                priceInfoLayout.setVisibility(View.GONE);
            upDownView.setVisibility(View.GONE);
            priceRangeView.setVisibility(View.GONE);
            suspendLayout.setVisibility(View.VISIBLE);
        } else if (stockData.getStock_XFlag() == Pub.tztTrendTingPanFlag.StockStatus_Interruption.getValue()) { // 波动性中断
            statusView.setText("波动性中断");
            if (priceInfoLayout != null)
                priceInfoLayout.setVisibility(View.GONE);
            upDownView.setVisibility(View.GONE);
            priceRangeView.setVisibility(View.GONE);
            suspendLayout.setVisibility(View.VISIBLE);
        } else if (stockData.getStock_XFlag() == Pub.tztTrendTingPanFlag.StockStatus_Fuse.getValue() ||
                stockData.getStock_XFlag() == Pub.tztTrendTingPanFlag.StockStatus_FuseAll.getValue()) { // 熔断
            // An empty fuse time reads 熔断至闭市; a time such as 14:30 reads 熔断至 14:30.
            statusView.setText("熔断至" + (StringUtils.isEmpty(stockData.getStock_RongDuanTime()) ? "闭市" : " " + stockData.getStock_RongDuanTime()));
            if (priceInfoLayout != null)
                priceInfoLayout.setVisibility(View.GONE);
            upDownView.setVisibility(View.GONE);
            priceRangeView.setVisibility(View.GONE);
            suspendLayout.setVisibility(View.VISIBLE);
        } else {
            upDownView.setText(stockData.getStock_UpDown());
            upDownView.setTextColor(stockData.getColor_UpDown());
            priceRangeView.setText(stockData.getStock_PriceRange());
            priceRangeView.setTextColor(stockData.getColor_NewPrice());
            if (priceInfoLayout != null)
                priceInfoLayout.setVisibility(View.VISIBLE);
            upDownView.setVisibility(View.VISIBLE);
            priceRangeView.setVisibility(View.VISIBLE);
            suspendLayout.setVisibility(View.GONE);
        }

        updateFavoriteState();
    }

    /**
     * Only priceTrend 1 gets the up color; both -1 and 0 get the down color.
     */
    public int getPriceChangeedColor() {
        if (priceTrend == 1)
            return ResourceUtils.getColor(getContext(), "tzt_gjsctrendtop_pricesplashup_bgcolor");
        return ResourceUtils.getColor(getContext(), "tzt_gjsctrendtop_pricesplashdown_bgcolor");
    }

    /**
     * A new price under 0.001 is ignored while the current one is above 0.001, so a zero quote
     * does not blank a known price. The display is refreshed either way.
     */
    public void setLonNow2013Data(StockDataParser data) {
        tztStockData tempData = data.getStockData();
        if (StringUtils.parseFloat(tempData.getStock_NewPrice()) < 0.001f && StringUtils.parseFloat(stockData.getStock_NewPrice()) > 0.001f) {
        } else {
            this.stockData = tempData;
        }
        updatePriceDisplay();
    }
}
