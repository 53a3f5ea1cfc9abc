package app.trend2;

import com.control.utils.tztStockStruct;

import app.page.PageHost;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.market.model.StockQuoteModel;
import app.trend.TrendPageView;
import ui.canvas.Bounds;
import ui.canvas.Painter;

/**
 * Split-mode trend chart that steps through a '|' separated day list, like DayNavigationPage.
 */
public class HistoryDayPage extends TrendChartPanel {

    public String[] dayList;
    public int dayIndex;

    public HistoryDayPage(PageHost a, TrendPageView view, Bounds rect, int height, tztStockStruct stock, String date, int dateIndex) {
        super(a, view, rect, height, stock);
        dayList = StringUtils.split(date, "|");
        dayIndex = dateIndex;
        if (dayList != null){
            // Only an index past the end is clamped. A negative dateIndex is kept, and
            // onQuoteReceived then skips the date suffix.
            if (dayIndex >= dayList.length)
                dayIndex = dayList.length - 1;

            extraParam = dayList[dayIndex];
        }
    }

    /**
     * Sets extraParam before reloading so the request uses the new day. At the first day a message
     * is shown instead.
     */
    @Override
    public void movePrevious() {
        if (dayList != null){
            if (dayIndex > 0) {
                dayIndex--;
                extraParam = dayList[dayIndex];
                if (viewHost != null)
                    ((TrendPageView)viewHost).setStockCode(extraParam);

                loadInBackground(true, pageHost);
            } else {
                pageHost.showErrorMessage("第一日");
            }
        }
    }

    @Override
    public void moveNext() {
        if (dayList != null){
            if (dayIndex < dayList.length - 1) {
                dayIndex++;
                extraParam = dayList[dayIndex];
                if (viewHost != null)
                    ((TrendPageView)viewHost).setStockCode(extraParam);

                loadInBackground(true, pageHost);
            } else {
                pageHost.showErrorMessage("最后一日");
            }
        }
    }



    /**
     * No overlay bar is drawn on this page.
     */
    @Override
    public synchronized void drawOverlayBar(Painter c, Bounds area, String[][] arr, String s) {

    }

    @Override
    public boolean isSplitMode() {
        return true;
    }

    /**
     * Appends the selected day to the stock time on a new line, but only when dayIndex is inside
     * the list. A selectedIndex of 0 moves to the last row.
     */
    @Override
    public void onQuoteReceived(LinkRequest res, StockQuoteModel stockData) {
        layoutAreas(stockData);
        computeXPositions(mainRect, stockData);
        this.stockData = stockData;

        if (selectedIndex == 0) {
            selectedIndex = Math.max(stockData.getRowLimit() - 1, 0);
        }

        layoutAreas(this.stockData);

        if (dayList != null){
            if (dayIndex >= 0 && dayIndex < dayList.length){
                stockData.getQuoteBuffer().getStock().setStock_Time(stockData.getQuoteBuffer().getStock().getStock_Time() + "\r\n" + dayList[dayIndex]);
            }
        }

        viewHost.bindTrendData(res, stockData.getQuoteBuffer());
        // 更新页头、面板信息
        refreshInfoText();
    }

    @Override
    public String getExtraParam() {
        return extraParam;
    }
}
