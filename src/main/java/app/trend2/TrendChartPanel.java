/*
 * Draws an intraday trend chart split into a price area and a volume area, with a crosshair and
 * scale labels. Each onDraw call first runs layoutAreas, which sets trendRect, volumeRect and
 * priceRect for the drawing helpers to read. priceRect always refers to the same Bounds as
 * volumeRect. The layout and the layers drawn depend on pageType, on the style and display
 * switches in AppContext.session.config.chart, and on the stock's type. drawCross and notifyHost
 * send twoBeanData, the color indexes and pendingRefresh to trendView.
 */
package app.trend2;

import PrineVo.tztAjaxLog;

import android.graphics.Paint;

import app.codes.StockCodeUtil;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.market.model.StockQuoteModel;
import app.trend.BaseTrendView;
import com.control.shared.CostPriceCache;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import ui.canvas.Bounds;
import ui.canvas.Painter;

import app.page.PageHost;

public class TrendChartPanel extends TrendCanvas {
    public TrendChartPanel(PageHost t, BaseTrendView baseTrendView, Bounds rect, int pageType, tztStockStruct info) {
        super(t, baseTrendView, rect, pageType, info);
        menuPage = null;
    }

    /**
     * Only stock types and future series need the trend index.
     */
    @Override
    public boolean needsTrendIndex() {
        return StockCodeUtil.isStockType(stockStruct.getType())
                || StockCodeUtil.isFutureSeries(stockStruct.getType());
    }

    @Override
    public void resetSelection() {
        if (trendView != null) {
            trendView.refreshTrend();
        }
    }

    /**
     * Returns the left margin: the widest of maxValueText and up to the first 8 non-empty
     * placeholder values, measured at 12dp text, plus 5dp. For example, widths of 40 and 52 px
     * give 52 px plus the 5dp margin. A failure while measuring is logged, and the widest width
     * found so far is kept.
     */
    @Override
    public int getBorderSize(StockQuoteModel quoteModel) {
        int w = 0;
        resetDrawConfig();
        int n = ResourceUtils.intDpToPx(12);
        getDrawConfig().swapTextSize(n);
        getBaseWidth();
        w = (int) getFloatByKeyWithDigits(maxValueText, n);
        // at most the first 8 placeholder values
        int number = (quoteModel.getPlaceholderValues().length > 8 ? 8 : quoteModel.getPlaceholderValues().length);
        try {
            for (int i = 0; i < number; i++) {
                if (!StringUtils.isEmpty(quoteModel.getPlaceholderValues()[i])) {
                    int w1 = (int) getFloatByKeyWithDigits(quoteModel.getPlaceholderValues()[i], n);
                    if (w < w1) {
                        w = w1;
                    }
                }
            }
        } catch (Exception ex) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }
        w += ResourceUtils.intDpToPx(5);
        return w;
    }

    /**
     * Rebuilds the three areas on every call from the current chart height. The price area gets
     * two thirds of the usable height and the volume area gets the rest. For example, with height
     * 300 and twice the padding at 20, the new style gives paneHeight = 93 and a price area from 0
     * to 186. The old style gives (300 - 40) / 3 = 86, a price area from 0 to 172, and a volume area
     * starting at 192.
     */
    @Override
    public void layoutAreas(StockQuoteModel quoteModel) {
        // The left margin also becomes the line width. The right edge sits 4dp inside the base
        // width.
        int left = getBorderSize(quoteModel);
        setLineWidth(left);
         int right = getBaseWidth() - ResourceUtils.intDpToPx(4);
        // Page 1023 starts the price area at the very top. In the old style, a gap of the doubled
        // padding comes before the volume area, which ends 24dp above the bottom. In the new
        // style, the volume area keeps a 12dp bottom inset instead.
        if (pageType == 1023) {
            resetDrawConfig();
            int bottomInset = ResourceUtils.intDpToPx(12);
            int panePadding = TrendPageModel.getDefaultPadding() * 2;
            int volumeGap = 0;
            int paneHeight;
            if (AppContext.session.config.chart.isNewTrendStyle()) {
                paneHeight = (getBaseHeight() - panePadding) / 3;
            }else {
                paneHeight = (getBaseHeight() - panePadding * 2) / 3;
                bottomInset = 0;
            }
            int priceHeight = paneHeight * 2;
            this.trendRect = null;
            this.trendRect = new Bounds(left, 0, right, 0 + priceHeight);
            if (!AppContext.session.config.chart.isNewTrendStyle()) {
                volumeGap = panePadding;
            }
            this.volumeRect = null;
            if (AppContext.session.config.chart.isNewTrendStyle()) {
                this.volumeRect = new Bounds(left, priceHeight + volumeGap, right, -bottomInset + getBaseHeight());
            }else {
                this.volumeRect = new Bounds(left, priceHeight + volumeGap, right, -bottomInset + getBaseHeight() + -ResourceUtils.intDpToPx(24));
            }
            this.priceRect = this.volumeRect;
        }else if (pageType == 1641) {
            resetDrawConfig();
            int bottomInset = ResourceUtils.intDpToPx(12);
            int panePadding = TrendPageModel.getDefaultPadding() * 2;
            int paneHeight = (getBaseHeight() - panePadding) / 3;
            int priceHeight = paneHeight * 2;
            this.trendRect = null;
            this.trendRect = new Bounds(left, 0, right, 0 + priceHeight);
            this.volumeRect = null;
            this.priceRect = this.volumeRect = new Bounds(left, priceHeight + 0, right, -bottomInset + getBaseHeight());
        }else {
            resetDrawConfig();
            int panePadding = TrendPageModel.getDefaultPadding() * 2;
            int paneHeight;
            int bottomInset = 0;
            int topOffset = 0;
            // In the old style the bottom inset is 0. In the new style it is 12dp, which keeps the
            // volume area off the bottom edge.
            if (!AppContext.session.config.chart.isNewTrendStyle() || this.pageType == 1023 || this.pageType == 1641) {
                topOffset = ResourceUtils.intDpToPx(1);
                bottomInset = 0;
            }else {
                topOffset = ResourceUtils.intDpToPx(24);
                bottomInset = ResourceUtils.intDpToPx(12);
            }
            // Special markets and options use topOffset, bottomInset and 2px, rather than twice the
            // double padding, when sizing the price area.
            if ((AppContext.session.config.chart.isSpecialTrendMarket(this.stockStruct.getType(), this.stockStruct.getMark()) || StockCodeUtil.isOptionType(this.stockStruct.getType())) && this.pageType != 1023 && this.pageType != 1641) {
                // For example, a base height of 300 with topOffset 48 px and bottomInset 24 px
                // gives (300 - 48 - 24 - 2) / 3 = 75, so the price area is 150 high.
                paneHeight = (getBaseHeight() - topOffset - bottomInset - 2) / 3;
            }else {
                paneHeight = (getBaseHeight() - panePadding * 2) / 3;
            }
            int priceHeight = paneHeight * 2;
            // The right-indicator padding is recomputed from the area's width on every layout.
            this.rightIndicatorMaxPadding = this.computeLeftPadding(right - left, this.quoteModel);
            // The price area starts topOffset below the top: 1dp in the old style and 24dp in the
            // new style.
            this.trendRect = new Bounds(left, 0 + topOffset, right, 0 + topOffset + priceHeight);
            // The old style leaves the doubled padding as a gap above the volume area. The new
            // style puts the volume area directly under the price area.
            int volumeGap = 0;
            if (!AppContext.session.config.chart.isNewTrendStyle()) {
                volumeGap = panePadding;
            }
            this.volumeRect = null;
            if (AppContext.session.config.chart.isNewTrendStyle() && AppContext.session.config.chart.isSpecialTrendMarket(this.stockStruct.getType(), this.stockStruct.getMark())) {
                this.volumeRect = new Bounds(left, volumeGap + priceHeight + topOffset, right, -bottomInset + getBaseHeight());
            }else if (AppContext.session.config.chart.isNewTrendStyle()) {
                this.volumeRect = new Bounds(left, volumeGap + priceHeight + topOffset, right, -bottomInset + getBaseHeight());
            }else {
                // In the old style, the volume area stops 24dp above the bottom.
                this.volumeRect = new Bounds(left, volumeGap + priceHeight + topOffset, right, -bottomInset + getBaseHeight() + -ResourceUtils.intDpToPx(24));
            }
            this.priceRect = this.volumeRect;
        }
    }

    /**
     * Passes twoBeanData, colorIndexes and pendingRefresh to trendView. Does nothing while no view
     * is attached.
     */
    @Override
    public void pushDisplayData() {
        if (this.trendView != null) {
            this.trendView.setTrendData(this.twoBeanData, this.colorIndexes, this.pendingRefresh);
        }
    }
    /**
     * Sets the view's draw-line flag from pendingRefresh before pushing the data, so both follow
     * the same flag.
     */
    @Override
    public void notifyHost() {
        if (trendView != null) {
            trendView.setDrawLineShown(pendingRefresh);
            pushDisplayData();
        }
    }

    @Override
    public void drawPriceScale(Painter c, Bounds rectC, Paint.Align align) {
        // Moves the scale area's left edge 2dp further left before drawing.
        super.drawPriceScale(c, new Bounds(rectC.left - ResourceUtils.intDpToPx(2), rectC.top, rectC.right, rectC.bottom), align);
    }


    /**
     * Null or empty strCross draws nothing. lineIndexes[0] must not be zero, because rect2's
     * height is divided by it. Row 1 must hold at least 19 entries for the bottom label. When
     * crosshairX lies left of rect2, the method returns before drawing anything and without
     * pushing data.
     */
    @Override
    public synchronized void drawCross(Painter c, Bounds rect2, Bounds rect3, String[][] strCross, boolean paintPriceDiff) {
        if (strCross != null && strCross.length > 0) {
            // 画竖线，贯穿走势图与成交量图
            int grid = rect2.height() / lineIndexes[0];
            float topSpace = 0, maxSpace = 0;
            for (int i = 0; i < lineIndexes[0]; i++) {
                float v = getFloatByKey(strCross[0][i]);
                if (topSpace < v) {
                    topSpace = v;
                }
                v = getFloatByKey(strCross[1][i]);
                if (maxSpace < v) {
                    maxSpace = v;
                }
            }
            int mTitle = ResourceUtils.intDpToPx(5);
            grid = rect2.height();
            resetDrawConfig();
            int n = ResourceUtils.intDpToPx(12);
            c.swapTextSize(n);
            c.setColor(showLineColor);
            if (crosshairX >= rect2.left) {
                c.swapStrokeWidth(1);
                c.drawLine(crosshairX, rect2.top, crosshairX, rect2.bottom);
            } else {
                return;
            }
            // Future series get only the vertical line across rect2. The other areas and labels
            // are skipped, but the data is still pushed.
            if (StockCodeUtil.isFutureSeries(stockStruct.getType())) {
                pushDisplayData();
                return;
            }
            //绘制第二幅图
            if (rect3 != null) {
                c.drawLine(crosshairX, rect3.top, crosshairX, rect3.bottom);
            }

            if (this.priceRect != null) {
                c.drawLine(crosshairX, this.priceRect.top, crosshairX, this.priceRect.bottom);
            }


            c.swapStrokeWidth(0);
            String str;
            int w, x, y;
            // 画横线
            if(crosshairY >= 0){
                // Centres the label on crosshairY and keeps it inside trendRect. With n = 24 px
                // and trendRect from 0 to 400: crosshairY 5 gives y = 3; crosshairY 390 is above
                // 400 - 12 - 3 = 385, so y = 376; crosshairY 200 gives 200 - 12 + 3 = 191.
                y = crosshairY - n / 2 + 3;

                if (crosshairY < trendRect.top + n / 2){
                    y = trendRect.top + 3;
                }
                else if (crosshairY > trendRect.bottom - n / 2 - 3) {
                    y = trendRect.bottom - n;
                }
                // 画背景
                c.setColor(crossBackgroundColor);
                // The price label text is strCross[1][1]. Its box is the text width plus 4dp, ends
                // at trendRect.left, and starts no further left than 0.
                str = strCross[1][1];
                w = (int) getDrawConfig().measureText(str, n) + ResourceUtils.intDpToPx(4);
                x = trendRect.left - w < 0 ? 0 : trendRect.left - w;
                c.fillRoundRect(x, y - ResourceUtils.intDpToPx(2), trendRect.left, y + n, crossBackgroundColor);
                c.setColor(showLineColor);
                c.swapStrokeWidth(1);
                // The horizontal line spans the full width of trendRect at crosshairY itself, not
                // at the clamped label position.
                c.drawLine(trendRect.left, crosshairY, trendRect.right, crosshairY);
                // The crosshair dot is drawn only in the new style and outside auction mode.
                if(AppContext.session.config.chart.isNewTrendStyle() && !auctionMode){
                    this.drawCrossDot(c, crosshairX, crosshairY,ResourceUtils.intDpToPx(2));
                }
                c.swapStrokeWidth(0);
                // 画左边交叉文字（价格）
                resetDrawConfig();
                c.swapTextSize(n);
                c.setColor(showTextColor);
                if (str.length() < 6) {

                    c.drawTextAligned(str, trendRect.left - ResourceUtils.intDpToPx(1), y + n - ResourceUtils.intDpToPx(3),
                            Paint.Align.RIGHT);
                } else {
                    c.drawTextAligned(str, trendRect.left - ResourceUtils.intDpToPx(1), y + n - ResourceUtils.intDpToPx(3),
                            Paint.Align.RIGHT);
                }
            }
            n = ResourceUtils.intDpToPx(10);
            // The bottom label is centred on crosshairX and kept inside trendRect. With trendRect
            // from 50 to 650 and w = 60: crosshairX 60 is below 80, so x = 53; crosshairX 640 is
            // above 617, so x = 590; crosshairX 300 gives 270. The text sits 2dp right of x, in a
            // 12dp box under rect3.
            str = strCross[1][18];
            if (!StringUtils.isEmpty(str) && rect3 != null) {
                // 底部文字
                w = (int) getFloatByKeyWithDigits(str, n) + ResourceUtils.intDpToPx(4);
                x = crosshairX - w / 2;
                if (crosshairX < trendRect.left + w / 2){
                    x = trendRect.left + 3;
                }else if (crosshairX > trendRect.right - w / 2 - 3) {
                    x = trendRect.right - w;
                }
                c.setColor(crossBackgroundColor);
                y = rect3.bottom + 0;
                c.fillRoundRect(x, y, x + w, y + ResourceUtils.intDpToPx(12), crossBackgroundColor);
                c.setColor(Pub.colorBorder);
                resetDrawConfig();
                c.swapTextSize(n);
                c.setColor(showTextColor);
                x += ResourceUtils.intDpToPx(2);
                c.drawTextAligned(str, x, rect3.bottom + ResourceUtils.intDpToPx(12) - ResourceUtils.intDpToPx(2), Paint.Align.LEFT);
            }
            pushDisplayData();
        }
    }
    @Override
    public synchronized void onDraw(Painter canvas){
        // Layout runs on every call, before the frames are drawn, so the areas follow the current
        // size and style.
        setDrawConfig(canvas);
        layoutAreas(quoteModel);
        updateDrawConfigWithScale();
        drawTrendFrame(canvas, true);
        // Page 1605 has no volume area: its frame, its bars and the time and volume labels are all
        // skipped.
        if(pageType != 1605){
            drawVolumeFrame(canvas, true);
        }
        // With no rows, only the frames and the price scale are drawn.
        if (quoteModel.getRowLimit() <= 0) {
            resetDrawConfig();
            drawPriceScale(canvas, trendRect, Paint.Align.LEFT);
            return;
        }

        if (quoteModel.getRowLimit() <= 0) return;

        if (quoteModel.getTrendData() == null) return;

        // When the first x position is 0, nothing more is drawn on this call. Instead, a
        // background thread waits 100 ms, then calls trendView.bindTrendData with the quote buffer
        // and ignores any exception.
        if (quoteModel.getKlineData() != null && quoteModel.getKlineData().getXPositions()[0] == 0) {
            if (quoteModel.getRowLimit() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            trendView.bindTrendData(null, quoteModel.getQuoteBuffer());
                        } catch (Exception ex) {
                        }
                    }
                }).start();
            }
            return;
        }
        // Data is rescaled only for special trend markets.
        if(AppContext.session.config.chart.isSpecialTrendMarket(stockStruct.getType(), stockStruct.getMark())){
            rescaleData();
        }
        // With a call auction, the price line uses the auction parser's open times, and the volume
        // bars use its open and close times. The gradient, ratio bars, average line, amount line
        // and auction points are all left out.
        if(hasCallAuction()){
            drawPriceLine(canvas, trendRect, quoteModel.getTrendData().getAuctionParser().getOpenTimes(), quoteModel.getKlineData()
                    .getXPositions(), quoteModel.getTurnover(), priceLineColors[0]);
            // 画最下边的量
            if (pageType != 1605) {
                drawVolumeBars(canvas, volumeRect, quoteModel.getTrendData().getAuctionParser().getOpenTimes(), quoteModel.getTrendData().getAuctionParser().getCloseTimes(), quoteModel.getKlineData()
                        .getXPositions(), quoteModel.getMinValue(), labelColor, downColor);
            }
        }else {
            // The layers are drawn in order, and each later one paints over the earlier ones:
            // gradient, then ratio bars, then the average line (only when a stock code is
            // present), then the price line.
            if (AppContext.session.config.chart.showGradientArea()) {
                drawGradientArea(canvas, trendRect, quoteModel.getTrendData().getBids(), quoteModel.getKlineData()
                        .getXPositions(), quoteModel.getTurnover(), priceLineColors[0],priceLineColors[1],priceLineColors[2]);
            }
            // Ratio bars appear only when they are switched on, on pages other than 1627, 1023 and
            // 1603, and while no overlay is shown.
            if (pageType != 1627 &&   pageType != 1023 && pageType != 1603 && AppContext.session.config.chart.showTrendColumns() && !hasOverlay && !hasCallAuction()) {
                drawRatioBars(canvas, trendRect, quoteModel.getTrendData().getRatios(), quoteModel.getKlineData()
                        .getXPositions(), labelColor, downColor);
            }
            if (hasStockCode()) {
                drawPriceLine(canvas, trendRect, quoteModel.getTrendData().getAvgPrices(), quoteModel.getKlineData()
                        .getXPositions(), quoteModel.getTurnover(), yellowTextColor);
            }
            drawPriceLine(canvas, trendRect, quoteModel.getTrendData().getBids(), quoteModel.getKlineData()
                    .getXPositions(), quoteModel.getTurnover(), priceLineColors[0]);
            // 画最下边的量
            if (pageType != 1605) {
                drawVolumeBars(canvas, volumeRect, quoteModel.getTrendData().getBids(), quoteModel.getTrendData().getVolumes(),
                        quoteModel.getKlineData().getXPositions(), quoteModel.getMinValue(), labelColor, downColor);

                // For example, a start time of 100 and an accumulated volume of 40 give amountRange =
                // 60. The average line needs a positive start time, a non-negative accumulated
                // volume and a positive difference.
                amountRange = quoteModel.getStartTime() - quoteModel.getAccumulatedVolume();
                if (quoteModel.getStartTime() > 0 && quoteModel.getAccumulatedVolume() >= 0 && amountRange > 0) {
                    drawAmountLine(canvas, volumeRect, quoteModel.getTrendData().getHoldings(), quoteModel.getKlineData().getXPositions(), amountRange, averageLineColor);
                }

            }
            // 是否需要画标记
            if (
                    (pageType == 1003 || pageType == 1641)
                            &&
                            StockCodeUtil.isGeneralStock(stockStruct.getType())
                            &&
                            quoteModel != null
                            && quoteModel.getTrendData() != null
                            && quoteModel.getTrendData().getAuctionParser() != null
                            && quoteModel.getTrendData().getAuctionParser().sessionCount > 0
                            && quoteModel.getTrendData().getAuctionParser().auctionCodes != null
            ) {
                // Auction points are drawn only on pages 1003 and 1641, for general stocks whose
                // auction parser has at least one session and non-null auction codes.
                drawAuctionPoints(canvas, trendRect, quoteModel.getTrendData().getBids(), quoteModel.getKlineData().getXPositions(), quoteModel.getTurnover(), labelColor);
            }
        }

        // 画走势图刻度标注

        resetDrawConfig();
        // 右侧百分比
        drawPriceScale(canvas, trendRect, Paint.Align.RIGHT);
        if(pageType != 1605){
            // 画顶部的标志
            if (hasCallAuction()) {
                // Time labels go in priceRect when level 2 is open for a general stock, and in
                // volumeRect otherwise. The volume scale is drawn only when there is no call
                // auction.
                if (AppContext.getInstance().getListener().isLevel2Open() && StockCodeUtil.isGeneralStock(stockStruct.getType())) {
                    drawAuctionTimeLabels(canvas, priceRect, priceRect.left);
                } else {
                    drawAuctionTimeLabels(canvas, volumeRect, volumeRect.left);
                }
            }
            else {
                drawVolumeScale(canvas, volumeRect, Paint.Align.LEFT);
                if (AppContext.getInstance().getListener().isLevel2Open() && StockCodeUtil.isGeneralStock(stockStruct.getType())) {
                    drawTimeLabels(canvas, priceRect, priceRect.left);
                }else {
                    drawTimeLabels(canvas, volumeRect, volumeRect.left);
                }
            }
        }

        //画成本线
        if (AppContext.session.config.chart.showCostLine()) {
            // The cost line needs the display switch, a non-empty cached string, a cached value
            // above 0 and the cache's enabled flag for this code and type. A zero or negative cost
            // draws nothing.
            String costPriceStr = CostPriceCache.getInstance().getStringValue(stockStruct.getCode(), stockStruct.getType());
            float a = CostPriceCache.getInstance().getFloatValue(stockStruct.getCode(), stockStruct.getType());
            if (!StringUtils.isEmpty(costPriceStr) && a > 0.0f) {
                boolean isDes = true;
                isDes = CostPriceCache.getInstance().isEnabled(stockStruct.getCode(), stockStruct.getType());
                if (isDes) {
                    drawCostLine(canvas, trendRect, costPriceStr, a, quoteModel.getKlineData().getXPositions(), quoteModel.getTurnover(), costLineColor);
                }
            }
        }
    }

    /**
     * Draws placeholder values 5, 6 and 7 right-aligned 1dp left of the area, at its top, middle
     * and bottom, so the array needs at least 8 entries. The middle value appears only when the
     * area is taller than four text heights: with 20 px text, a height of 70 hides it and a height
     * of 100 shows it. Null values are skipped.
     */
    @Override
    public void drawVolumeScale(Painter c, Bounds rect, Paint.Align t) {
        if (!AppContext.session.config.chart.showVolumeLabels()) return;
        int n = ResourceUtils.intDpToPx(10);
        c.swapTextSize(n);
        int iMarginLeft2 = rect.height() / 2;
        boolean allowSecond = (n*2*2) < rect.height() ? true : false;
        int y = 0;
        for (int i = 5; i < 8; i++) {
            if (i == 5) {
                y = rect.top + n;
                c.setColor(leftLabelColor);
            } else if (i == 6) {
                y = rect.top + iMarginLeft2 - n / 2 + n;
                c.setColor(leftLabelColor);
                if(!allowSecond){
                    continue;
                }
            }else {
                y = rect.top + rect.height() - n + n;
                c.setColor(leftLabelColor);
            }
            if (quoteModel.getPlaceholderValues()[i] == null) continue;
            c.drawTextAligned(quoteModel.getPlaceholderValues()[i], rect.left - ResourceUtils.intDpToPx(1), y, Paint.Align.RIGHT);
        }
    }

    @Override
    public boolean isSplitMode() {
        return true;
    }

}
