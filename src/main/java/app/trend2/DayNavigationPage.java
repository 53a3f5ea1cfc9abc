package app.trend2;

import com.control.utils.tztStockStruct;

import app.page.PageHost;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.market.model.StockQuoteModel;
import app.trend.TrendPageView;
import ui.canvas.Bounds;

/**
 * Trend page that steps through a '|' separated day list. extraParam holds the current day and is
 * what getExtraParam reports.
 */
public class DayNavigationPage extends TrendCanvas {

    public String[] dayList;
    public int dayIndex;

    public DayNavigationPage(PageHost a, TrendPageView view, Bounds rect, int height, tztStockStruct stock, String date, int dateIndex) {
        super(a, view, rect, height, stock);
        dayList = StringUtils.split(date, "|");
        dayIndex = dateIndex;
        if (dayList != null){
            // Only an index past the end is clamped; a negative dateIndex is kept as given.
            if (dayIndex >= dayList.length)
                dayIndex = dayList.length - 1;

            extraParam = dayList[dayIndex];
        }
    }

    /**
     * Sets extraParam before reloading so the load uses the new day. At the first day only a
     * message is shown.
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

    /**
     * Mirrors movePrevious and stops at the last day.
     */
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


    @Override
    public boolean isSplitMode() {
        return false;
    }

    /**
     * A selectedIndex of 0 counts as unset and moves to the last row, e.g. row limit 241 selects
     * 240. The stock time is replaced with the reply's BeginDate.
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

        stockData.getQuoteBuffer().getStock().setStock_Time(res.GetString("BeginDate"));

        viewHost.bindTrendData(res, stockData.getQuoteBuffer());
        // 更新页头、面板信息
        refreshInfoText();
    }

    @Override
    public String getExtraParam() {
        return extraParam;
    }
}
