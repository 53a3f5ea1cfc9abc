/*
 * Moves a trend page one day at a time through a list split from a '|' separated string, keeping
 * dayIndex and indexCode in step. The constructor clamps the starting index. onStop moves one day
 * back and onDestroy one day forward, and each one pushes the new day to the view and reloads.
 * When history arrives, onStockHistoryResult lays out the chart, stamps its time with the reply's
 * BeginDate and binds the model to the view.
 */
package app.trend2;

import com.control.utils.tztStockStruct;

import app.page.PageHost;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.market.model.StockQuoteModel;
import app.trend.TrendPageView;
import ui.canvas.Bounds;

/**
 * Trend page that steps through a '|' separated day list. indexCode holds the current day and is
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
            // An index past the end falls back to the last day, so 4 days with dateIndex 9 give 3.
            // A negative index, or an empty list, leaves indexCode unset.
            if (dayIndex >= dayList.length)
                dayIndex = dayList.length - 1;

            if (dayIndex >= 0)
                indexCode = dayList[dayIndex];
        }
    }

    /**
     * Sets indexCode before reloading so the load uses the new day. At the first day only a
     * message is shown.
     */
    @Override
    public void onStop() {
        if (dayList != null){
            if (dayIndex > 0) {
                dayIndex--;
                indexCode = dayList[dayIndex];
                if (trendView != null)
                    ((TrendPageView)trendView).setStockCode(indexCode);

                loadInBackground(true, page);
            } else {
                page.showErrorMessage("第一日");
            }
        }
    }

    /**
     * Mirrors onStop in the other direction. At the last day nothing reloads and only a message is
     * shown.
     */
    @Override
    public void onDestroy() {
        if (dayList != null){
            if (dayIndex < dayList.length - 1) {
                dayIndex++;
                indexCode = dayList[dayIndex];
                if (trendView != null)
                    ((TrendPageView)trendView).setStockCode(indexCode);

                loadInBackground(true, page);
            } else {
                page.showErrorMessage("最后一日");
            }
        }
    }


    @Override
    public boolean isSplitMode() {
        return false;
    }

    @Override
    public void onStockHistoryResult(LinkRequest res, StockQuoteModel quoteModel) {
        layoutAreas(quoteModel);
        drawColumnsFallback(trendRect, quoteModel);
        this.quoteModel = quoteModel;

        // Only a selection of 0 moves to the last row, so 240 rows give 239. A row limit of 0 or
        // less keeps 0.
        if (selectedIndex == 0) {
            selectedIndex = Math.max(quoteModel.getRowLimit() - 1, 0);
        }

        layoutAreas(this.quoteModel);

        // The shown time is the reply's BeginDate, not the list entry.
        quoteModel.getQuoteBuffer().getStockData().setStock_Time(res.GetString("BeginDate"));

        trendView.bindTrendData(res, quoteModel.getQuoteBuffer());
        // 更新页头、面板信息
        refreshInfoText();
    }

    @Override
    public String getBeginDate() {
        return indexCode;
    }
}
