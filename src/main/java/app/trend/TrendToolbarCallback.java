/*
 * Host-side hooks for trend toolbars: supplies the toolbar variants, the current stock struct and
 * parsed quote data. It also takes requests to set up the toolbar or refresh quotes and trends.
 */
package app.trend;

import app.hq.view.StockPriceItemView;
import app.quote.StockDataParser;

import com.control.utils.tztStockStruct;
import com.hq.trendtech.widget.trendview.tztTrendToolBar;

public interface TrendToolbarCallback {
    void OnInitToolBar(String StockSubscriptType);

    void refreshGgqqZhengGuTrend(tztStockStruct mStockStruct);
    StockDataParser getLonNow2013Data();
    void refreshGGQQStockHQ(StockPriceItemView.PriceItemData mReqUnicode);
    tztTrendToolBar getNewRzrqToolBar();
    tztTrendToolBar getFastTradeToolBar();
    tztTrendToolBar getNewToolBar();

    tztStockStruct getStockStruct();
}
