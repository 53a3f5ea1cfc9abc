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

/**
 * Single-stock trend canvas. It fills the whole base area and has no marker, title or overlay.
 */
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
        tradeDrawer.load(refresh, context);
    }

    @Override
    public String getStockCode() {
        return stockStruct.getCode();
    }

    @Override
    public String getStockTypeText() {
        return stockStruct.getType() + "";
    }

    @Override
    public void layoutAreas(StockQuoteModel data) {
        trendRect = null;
        // The trend area covers the full base. A 720x400 base gives (0, 0, 720, 400).
        trendRect = new Bounds(0, 0, getBaseWidth(), getBaseHeight());
    }

    @Override
    public void onDataUpdated(LinkRequest session, StockQuoteModel data) {
        // Data for a different stock is ignored, so it never replaces the shown stock's data.
        if (!data.getCurrentStock().matchesStock(stockStruct)) {
            return;
        }
        // Layout and x positions are computed before stockData is swapped in.
        layoutAreas(data);
        computeXPositions(trendRect, data);
        stockData = data;
        if (viewHost != null) {
            viewHost.bindTrendData(session, data.getQuoteBuffer());
        }
    }

    @Override
    public void onBeginDraw(LinkRequest session, ChartTable table) {

    }

    @Override
    public int getExtraHeight() {
        return 0;
    }

    @Override
    public boolean hasMarker() {
        return false;
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public String getSubTitleText() {
        return "";
    }

    @Override
    public void onDrawExtra(LinkRequest session, QuoteList quote) {

    }

    @Override
    public void onDrawOverlay(LinkRequest session, StockPageData data) {

    }

    @Override
    public boolean isOverlayEnabled() {
        return false;
    }

    @Override
    public synchronized void onDraw(Painter pa) {
        setDrawConfig(pa);
        // The painter is reset after being set, so the line uses the Hq font size and stroke width
        // 1.
        resetDrawConfig();
        if (stockData.getRowLimit() <= 0) {
            return;
        }
        if (stockData.getTrendData() == null) {
            return;
        }
        // A first position of 0 is taken as coordinates not yet computed. This frame is skipped,
        // and the data is bound again 100 ms later on a new thread. Errors in that retry are
        // dropped.
        if (stockData.getKlineData() != null &&
                stockData.getKlineData().getPositions()[0] == 0) {
            if (stockData.getRowLimit() > 0) {
                // 坐标尚未计算，稍后重新绑定数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            viewHost.bindTrendData(null, stockData.getQuoteBuffer());
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
            return;
        }
        drawLine(pa,
                trendRect,
                stockData.getTrendData().getPoints(),
                stockData.getKlineData().getPositions(),
                stockData.getTurnover(),
                stockData.getQuoteBuffer().getStockInfo().getColor_PriceRange()
        );
    }

}
