/*
 * Trend canvas for a single stock with no comparison, tick, level-2 or price-level handling. It
 * loads fund data through the stock handler and lets the trend rectangle fill the whole base area.
 * When history arrives for the current stock, it stores the model and passes the quote buffer to
 * the trend view. onDraw then plots the price line in the stock's price-range colour, or rebinds
 * the data after a short delay when the x positions are not ready.
 */
package app.trend2;

import com.control.utils.tztStockStruct;

import app.codes.LinkRequest;
import app.market.model.ChartTable;
import app.market.model.QuoteList;
import app.market.model.StockPageData;
import app.market.model.StockQuoteModel;
import app.trend.BaseTrendView;

import app.page.PageHost;
import app.context.RequestContext;

import ui.canvas.Bounds;
import ui.canvas.Painter;

public class NormalTrendCanvas extends TrendCanvas {

    public NormalTrendCanvas(final PageHost page,
                             BaseTrendView view,
                             Bounds baseRect,
                             int pageType,
                             tztStockStruct stockStruct) {
        super(page, view, baseRect, pageType, stockStruct);
    }

    @Override
    public void loadInBackground(boolean refresh, RequestContext context) {
        // Loading goes through requestFunds, with the refresh flag and request context passed
        // unchanged.
        stockHandler.requestFunds(refresh, context);
    }

    @Override
    public String getStockCode() {
        return stockStruct.getCode();
    }

    @Override
    public String getMarketNo() {
        // The market number is the numeric stock type as a decimal string.
        return stockStruct.getType() + "";
    }

    @Override
    public void layoutAreas(StockQuoteModel data) {
        trendRect = null;
        // The trend area always spans the full base width and height from the origin, whatever
        // data is passed.
        trendRect = new Bounds(0, 0, getBaseWidth(), getBaseHeight());
    }

    @Override
    public void onStockHistoryResult(LinkRequest session, StockQuoteModel data) {
        // Results for any other stock are dropped, so a late reply after a stock switch cannot
        // replace the current model.
        if (!data.getCurrentStock().matchesStock(stockStruct)) {
            return;
        }
        // Layout and x positions are computed before quoteModel is swapped in.
        layoutAreas(data);
        drawColumnsFallback(trendRect, data);
        // Layout and drawColumnsFallback work on the incoming data before it becomes quoteModel.
        quoteModel = data;
        if (trendView != null) {
            trendView.bindTrendData(session, data.getQuoteBuffer());
        }
    }

    @Override
    public void onTickResult(LinkRequest session, ChartTable table) {

    }

    @Override
    public int getStartPos() {
        // Paging is not used: the start position is 0, paged mode is off, and the begin and end
        // dates are empty.
        return 0;
    }

    @Override
    public boolean getPagedMode() {
        return false;
    }

    @Override
    public String getBeginDate() {
        return "";
    }

    @Override
    public String getEndDate() {
        return "";
    }

    @Override
    public void onLevel2Result(LinkRequest session, QuoteList quote) {

    }

    @Override
    public void onPriceLevelResult(LinkRequest session, StockPageData data) {

    }

    @Override
    public boolean getCallRequested() {
        return false;
    }

    @Override
    public synchronized void onDraw(Painter pa) {
        setDrawConfig(pa);
        // resetDrawConfig acts on the painter just set. It puts back the hq canvas font size,
        // stroke width 1 and anti-aliasing before drawing.
        resetDrawConfig();
        if (quoteModel.getRowLimit() <= 0) {
            return;
        }
        if (quoteModel.getTrendData() == null) {
            return;
        }
        if (quoteModel.getKlineData() != null &&
                quoteModel.getKlineData().getXPositions()[0] == 0) {
            if (quoteModel.getRowLimit() > 0) {
                // 坐标尚未计算，稍后重新绑定数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The background thread waits 100 ms, then calls bindTrendData with no
                            // session and the current quote buffer. Any exception, including an
                            // interrupt, is swallowed.
                            Thread.sleep(100);
                            trendView.bindTrendData(null, quoteModel.getQuoteBuffer());
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
            // Nothing is drawn in this pass.
            return;
        }
        drawPriceLine(pa,
                trendRect,
                quoteModel.getTrendData().getBids(),
                quoteModel.getKlineData().getXPositions(),
                quoteModel.getTurnover(),
                quoteModel.getQuoteBuffer().getStockData().getColor_PriceRange()
        );
    }

}
