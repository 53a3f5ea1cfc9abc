/*
 * Moves a split-mode trend chart one day at a time through a list split from a '|' separated
 * string, keeping dayIndex and indexCode in step. The constructor clamps the starting index.
 * onStop moves one day back and onDestroy one day forward, and each one pushes the new day to the
 * view and reloads. When history arrives, onStockHistoryResult lays out the chart, adds the
 * current day to the quote's time text and binds the model to the view. getBeginDate reports the
 * current day.
 */
package app.trend2;

import com.control.utils.tztStockStruct;

import app.page.PageHost;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.market.model.StockQuoteModel;
import app.trend.TrendPageView;
import ui.canvas.Bounds;
import ui.canvas.Painter;

public class HistoryDayPage extends TrendChartPanel {

    public String[] dayList;
    public int dayIndex;

    public HistoryDayPage(PageHost a, TrendPageView view, Bounds rect, int height, tztStockStruct stock, String date, int dateIndex) {
        super(a, view, rect, height, stock);
        dayList = StringUtils.split(date, "|");
        dayIndex = dateIndex;
        if (dayList != null){
            // An index past the end falls back to the last day. A negative index, or an empty
            // list, leaves indexCode unset.
            if (dayIndex >= dayList.length)
                dayIndex = dayList.length - 1;

            if (dayIndex >= 0)
                indexCode = dayList[dayIndex];
        }
    }

    /**
     * Sets indexCode before reloading so the request uses the new day. At the first day a message
     * is shown instead.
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
     * Mirrors onStop in the forward direction. At the last day only a message is shown and nothing
     * reloads.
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



    /**
     * Left empty, so this page draws no overlay bar.
     */
    @Override
    public synchronized void drawOverlayBar(Painter c, Bounds area, String[][] arr, String s) {

    }

    @Override
    public boolean isSplitMode() {
        return true;
    }

    @Override
    public void onStockHistoryResult(LinkRequest res, StockQuoteModel quoteModel) {
        layoutAreas(quoteModel);
        drawColumnsFallback(trendRect, quoteModel);
        this.quoteModel = quoteModel;

        if (selectedIndex == 0) {
            selectedIndex = Math.max(quoteModel.getRowLimit() - 1, 0);
        }

        layoutAreas(this.quoteModel);

        if (dayList != null){
            // The range check covers a negative dayIndex left by the constructor. The day goes on
            // its own line after the existing time text, joined by CR LF.
            if (dayIndex >= 0 && dayIndex < dayList.length){
                quoteModel.getQuoteBuffer().getStockData().setStock_Time(quoteModel.getQuoteBuffer().getStockData().getStock_Time() + "\r\n" + dayList[dayIndex]);
            }
        }

        trendView.bindTrendData(res, quoteModel.getQuoteBuffer());
        // 更新页头、面板信息
        refreshInfoText();
    }

    @Override
    public String getBeginDate() {
        return indexCode;
    }
}
