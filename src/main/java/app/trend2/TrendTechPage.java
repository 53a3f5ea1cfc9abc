/*
 * Draws an intraday trend chart whose lower part holds two user-selectable indicator panels, and
 * handles touch on it. layoutAreas splits the height into trendRect for prices, volumeRect for the
 * first panel and priceRect for the second; onDraw and drawOverlayBar both call it before drawing,
 * and onDraw hands each panel to drawLevelPanel with the ids kept in TrendParamSettings.
 * selectByPoint turns a touch x into selectedIndex and the crosshair position, and refreshInfoText
 * turns that index into header text in techData through buildTechDetail, which drawOverlayBar
 * prints beside the two panel labels. drawOverlayBar also stores the label hit boxes in
 * rectArray[5] and rectArray[6], and handleTap reads them to open showSelectorA or showSelectorB,
 * whose choice is saved and, for ids 2 and 4 without level2Data, starts loadInBackground; the
 * reply comes back through onPriceLevelResult. onDraw, drawOverlayBar and drawCross synchronize on
 * the instance, and selectByPoint synchronizes on quoteModel.
 */
package app.trend2;

import PrineVo.tztAjaxLog;

import android.graphics.Paint;

import com.control.shared.CostPriceCache;
import com.control.shared.TrendParamSettings;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;

import app.page.PageHost;
import app.context.RequestContext;
import app.codes.AppContext;
import app.codes.ArrowIcon;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.market.model.StockPageData;
import app.market.model.StockQuoteModel;
import app.popup.FloatPopup;
import app.trend.BaseTrendView;
import app.trend.chip.ColumnConfig;
import ui.canvas.Bounds;
import ui.canvas.Painter;

/**
 * Keeps the inherited selectedIndex, crosshairX, crosshairY and rectArray in step: selectByPoint
 * writes the first three, drawOverlayBar writes rectArray slots 5 and 6, and drawCross and
 * handleTap read them.
 */
public class TrendTechPage extends TrendCanvas {

    /**
     * Header rows for the two panels: headerBuffer belongs to the first panel and optionalBuffer
     * to the second. In each buffer cells[0] holds names, cells[1] holds values, and widths holds
     * the colour int that drawOverlayBar passes to setColor for column i.
     */
    public ColumnConfig techData = new ColumnConfig();

    public TrendTechPage(PageHost host, BaseTrendView parent, Bounds rect, int pageType,
                         tztStockStruct stock) {
        super(host, parent, rect, pageType, stock);
        // rectArray is created with seven slots only when TrendCanvas has not set it; slots 5 and
        // 6 must exist because drawOverlayBar stores the two label hit boxes there.
        if (this.rectArray == null) {
            this.rectArray = new Bounds[7];
        }
    }

    @Override
    public void refreshInfoText() {
        // The parent's info text is refreshed first, so the early returns below only skip the
        // indicator headers.
        super.refreshInfoText();

        // When any guard fails, techData keeps the headers built for the last index, so
        // drawOverlayBar keeps showing those values rather than none.
        if (quoteModel.getTrendData() == null) return;
        if (quoteModel.getRowLimit() == 0) return;
        if (quoteModel.getTrendData().getBids().length <= 0) return;
        // Headers are built only when technical indicators are enabled and the stock type is
        // tradeable, the same test drawOverlayBar uses before printing them.
        if (!(AppContext.getInstance().getListener().isTechEnabled())) return;
        if (! StockCodeUtil.isTradeable(stockStruct.getType())) return;
        // 处理技术指标
        try {
            // buildTechDetail reads the indicator arrays at selectedIndex; an index past an
            // array's end, or a missing level2Data for ids 2 and 4, throws, and the catch leaves
            // headerBuffer as it was.
            ColumnConfig temp = buildTechDetail(TrendParamSettings.getInstance().getTechIndicateShow(), selectedIndex);
            techData.headerBuffer = temp.headerBuffer;
        } catch (Exception ex) {
            tztAjaxLog.getStackTraceString(ex);
        }
        // A separate try keeps a failure in the first panel from stopping the second.
        try {
            ColumnConfig temp = buildTechDetail(
                    TrendParamSettings.getInstance().getTechIndicateShow2(), selectedIndex);
            // buildTechDetail only fills headerBuffer, so the second panel's text is copied from
            // there into optionalBuffer.
            techData.optionalBuffer = temp.headerBuffer;
        } catch (Exception ex) {
            tztAjaxLog.getStackTraceString(ex);
        }
    }

    /**
     * showSelectorA passes true and showSelectorB passes false as secondary, both with the page
     * field as rc; what the flag changes is decided inside stockHandler.
     */
    @Override
    public void loadInBackground(boolean secondary, RequestContext rc) {
        // Loading is delegated entirely to stockHandler.
        stockHandler.requestFunds(secondary, rc);
    }

    /**
     * Finds the segment from positions[i-1] to positions[i] that holds x and selects its left end.
     * For positions 10, 20, 30 and a row limit of 3, x = 25 fails the first segment and matches
     * the second, so selectedIndex becomes 1; x = 35 is past the last position and selects 2; x =
     * 5 matches no segment and leaves selectedIndex unchanged.
     */
    @Override
    public void selectByPoint(int x, int y) {
        // The whole lookup and crosshair update runs under the quoteModel lock, so count, positions
        // and prices are read together.
        synchronized (quoteModel) {
            if (quoteModel == null) return;
            // If any input below is missing or the row limit is not positive, nothing changes: no
            // new index, crosshair or redraw.
            if (quoteModel.getTrendData() == null) return;
            if (quoteModel.getKlineData() == null) return;
            if (quoteModel.getKlineData().getXPositions() == null) return;
            if (trendRect == null) return;
            if (quoteModel.getRowLimit() <= 0) return;

            if (hasCallAuction()) {
                // With a call auction the curve's own point count bounds the search instead of
                // quoteModel.getRowLimit(). A touch right of the last position snaps to the last
                // point.
                if (x < quoteModel.getKlineData().getXPositions()[quoteModel.getTrendData().getAuctionParser().sessionCount - 1]) {
                    // sessionCount must not exceed the length of the x positions array, since
                    // index sessionCount - 1 is read just above.
                    for (int i = 1; i < quoteModel.getTrendData().getAuctionParser().sessionCount; i++) {
                        if (x >= quoteModel.getKlineData().getXPositions()[i - 1]
                                && x <= quoteModel.getKlineData().getXPositions()[i]) {
                            if (selectedIndex != i - 1) {
                                selectedIndex = i - 1;
                            }
                            break;
                        }
                    }
                } else {
                    selectedIndex = quoteModel.getTrendData().getAuctionParser().sessionCount - 1;
                }
            } else {
                // The positions array must hold at least getRowLimit() entries; the row limit is
                // known to be positive here because of the guard above.
                if (x < quoteModel.getKlineData().getXPositions()[quoteModel.getRowLimit() - 1]) {
                    for (int i = 1; i < quoteModel.getRowLimit(); i++) {
                        if (x >= quoteModel.getKlineData().getXPositions()[i - 1]
                                && x <= quoteModel.getKlineData().getXPositions()[i]) {
                            if (selectedIndex != i - 1) {
                                selectedIndex = i - 1;

                            }
                            break;
                        }
                    }
                } else {
                    selectedIndex = quoteModel.getRowLimit() - 1;
                }
            }

            // The crosshair follows the price only when the touch lies between the top of the main
            // area and the bottom of the second panel and getTurnover() is non-zero; the turnover
            // test also keeps the divisions below from dividing by zero.
            if (y >= (trendRect.top)
                    && priceRect != null
                    && y <= (priceRect.bottom)
                    && quoteModel.getTurnover() != 0) {
                // The band keeps a 10 px margin above and below the price plot, so trendRect.top +
                // 10 + h / 2 is the row where the previous close is drawn.
                int h = trendRect.height() - 20;
                // calcScaleLevel picks an extra power of ten for this band height and turnover.
                int scaleLevel = calcScaleLevel(h, quoteModel.getTurnover());
                // offsetA is pixels per unit multiplied by 10^(market type + scale level) so the
                // integer keeps precision; the next line divides that factor back out. For h =
                // 200, turnover = 100 and a factor of 100, offsetA = 200 * 100 / 100 = 200.
                int offsetA = quoteModel.getTurnover() == 0 ? 0 : (int) (h * Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel] / quoteModel.getTurnover());
                // Continuing the example, a bid 25 above getTimestamp() gives 200 * 25 / 100 = 50,
                // so crosshairY = trendRect.top + 10 + 100 - 50 = trendRect.top + 60; bids below
                // it land lower on screen.
                crosshairY = (int) (trendRect.top + 10 + h / 2
                        - offsetA * (quoteModel.getTrendData().getBids()[selectedIndex] - quoteModel.getTimestamp()) / Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel]);
            } else {
                // Outside the band the horizontal line sits at the vertical middle of trendRect.
                if (quoteModel.getRowLimit() > 0) {
                    crosshairY = trendRect.top + trendRect.height() / 2;
                } else {
                    crosshairY = -1;
                }
            }

            // crosshairX snaps to the selected point rather than to the raw touch x.
            crosshairX = quoteModel.getKlineData().getXPositions()[selectedIndex];
            // Header values are rebuilt for the new index while the quoteModel lock is still held.
            refreshInfoText();
            // A redraw is asked for only while pendingRefresh is set; a tap on either panel label
            // clears it in handleTap.
            if (pendingRefresh) {
                trendView.getTrendBitmap().invalidate();
            }
        }
    }

    /**
     * A tap on the first label opens the first indicator picker, a tap on the second label opens
     * the second, and any other tap in the chart region opens landscape; the label boxes exist
     * only after drawOverlayBar has run in portrait.
     */
    @Override
    public void handleTap(int x, int y) {
        // The length and null checks let a tap arrive before any overlay has been drawn.
        if (rectArray != null && rectArray.length > 5 && rectArray[5] != null && rectArray[5].contains(x, y)) {
            // Flipping the set flag clears it: the selection is reset, the bitmap refreshed, and
            // the parent view may intercept touches again before the popup opens.
            if (pendingRefresh) {
                pendingRefresh = !pendingRefresh;

                resetSelection();

                trendView.getTrendBitmap().refresh();
                trendView.getTrendBitmap().getParent().requestDisallowInterceptTouchEvent(false);
            }
            int[] location = new int[2];
            trendView.getTrendBitmap().getLocationInWindow(location);
            // Each parsed row is one menu entry; the picker later reads column 1 of the chosen row
            // as the indicator id.
            String superLevel = ResourceUtils.getStringValue(null, "superlevel2trendindicate");
            String[][] items = StringUtils.parseRows(superLevel);
            // Popup height is 40 dp per entry plus 5 dp, so five entries need 205 dp.
            int height = ResourceUtils.intDpToPx(40) * items.length + ResourceUtils.intDpToPx(5);
            // The popup starts 3 dp right of the label box and ends 123 dp right of its right
            // edge, so it is 120 dp wide.
            int left = rectArray[5].left + rectArray[5].width() + ResourceUtils.intDpToPx(3);
            int halfHeight = height / 2;
            // top and bottom centre the popup on the label's middle in window coordinates, since
            // location comes from getLocationInWindow, and lift it by 4 dp.
            int top = location[1] + rectArray[5].top + rectArray[5].height() / 2 - halfHeight - ResourceUtils.intDpToPx(4);
            int right = rectArray[5].left + rectArray[5].width() + ResourceUtils.intDpToPx(123);
            int bottom = location[1] + rectArray[5].top + rectArray[5].height() / 2 + halfHeight - ResourceUtils.intDpToPx(4);
            // Screen height in pixels from the display metrics sets the lower clamp.
            int scrH = AppContext.getApplication().getResources().getDisplayMetrics().heightPixels;

            // 弹窗不超出屏幕上下边界
            int topEdge = ResourceUtils.intDpToPx(50);
            // Moving down to the edge keeps the height: bottom shifts by the same amount and
            // halfHeight shrinks by it. With topEdge = 150 and top = 100, top becomes 150, bottom
            // grows by 50 and halfHeight drops by 50.
            if (top < topEdge) {
                halfHeight -= topEdge - top;
                bottom = bottom - top + topEdge;
                top = topEdge;
            }
            // Moving up keeps the height by recomputing top from height, and halfHeight grows by
            // the overshoot. If both clamps fire, this lower one decides the final position.
            int bottomEdge = scrH - ResourceUtils.intDpToPx(50);
            if (bottom > bottomEdge) {
                halfHeight += bottom - bottomEdge;
                top = bottomEdge - height;
                bottom = bottomEdge;
            }

            // Both branches pass the same bounds, with halfHeight as the popup's height argument.
            if(isSplitMode()){
                showSelectorA(new Bounds(left, top, right, bottom), items, halfHeight);
            }else{
                // FloatPopup places the popup in window coordinates, which top already is (it
                // starts from getLocationInWindow).
                int menu2pHeight = top;

                showSelectorA(new Bounds(left, menu2pHeight, right, bottom), items, halfHeight);
            }
        } else if (rectArray != null && rectArray.length > 6 && rectArray[6] != null && rectArray[6].contains(x, y)) {
            if (pendingRefresh) {
                pendingRefresh = !pendingRefresh;

                resetSelection();

                trendView.getTrendBitmap().refresh();
                trendView.getTrendBitmap().getParent().requestDisallowInterceptTouchEvent(false);
            }
            int[] location = new int[2];
            trendView.getTrendBitmap().getLocationInWindow(location);
            String superLevel = ResourceUtils.getStringValue(null, "superlevel2trendindicate");
            String[][] items = StringUtils.parseRows(superLevel);
            int height = ResourceUtils.intDpToPx(40) * items.length + ResourceUtils.intDpToPx(5);
            int left = rectArray[6].left + rectArray[6].width() + ResourceUtils.intDpToPx(3);
            int halfHeight = height / 2;
            int top = location[1] + rectArray[6].top + rectArray[6].height() / 2 - halfHeight - ResourceUtils.intDpToPx(4);
            int right = rectArray[6].left + rectArray[6].width() + ResourceUtils.intDpToPx(123);
            int bottom = location[1] + rectArray[6].top + rectArray[6].height() / 2 + halfHeight - ResourceUtils.intDpToPx(4);
            int scrH = AppContext.getApplication().getResources().getDisplayMetrics().heightPixels;

            // 弹窗不超出屏幕上下边界
            int topEdge = ResourceUtils.intDpToPx(50);
            if (top < topEdge) {
                halfHeight -= topEdge - top;
                bottom = bottom - top + topEdge;
                top = topEdge;
            }
            int bottomEdge = scrH - ResourceUtils.intDpToPx(50);
            if (bottom > bottomEdge) {
                halfHeight += bottom - bottomEdge;
                top = bottomEdge - height;
                bottom = bottomEdge;
            }

            // showSelectorB changes TechIndicateShow2 rather than TechIndicateShow.
            if(isSplitMode()){
                showSelectorB(new Bounds(left, top, right, bottom), items, halfHeight);
            }else{
                int menu2pHeight = top;

                showSelectorB(new Bounds(left, menu2pHeight, right, bottom), items, halfHeight);
            }
        } else {
            // priceRect must be non-null here. The chart region runs from the top of the main area
            // to the bottom of the sub area.
            if (new Bounds(trendRect.left, trendRect.top, trendRect.right, priceRect.bottom).contains(x, y)) {
                // 点击图表区域切换横屏
                openLandscape(trendView);
            } else {
                // Taps outside the labels and the chart region go to TrendCanvas.
                super.handleTap(x, y);
            }
        }
    }

    /**
     * Sets the line width from data, but the rectangles are computed from the quoteModel field. In
     * portrait it builds trendRect, volumeRect and priceRect from top to bottom.
     */
    @Override
    public void layoutAreas(StockQuoteModel data) {
        setLineWidth(getBorderSize(data));
        // These two page types take the parent layout in every orientation.
        if (pageType == 1023 || pageType == 1603) {
            super.layoutAreas(quoteModel);
            return;
        }
        // Landscape also uses the parent layout; drawOverlayBar draws no panel labels there.
        if (trendView.isLandscape()) {
            super.layoutAreas(quoteModel);
        } else {
            resetDrawConfig();

            // ms starts as two line heights and mb is a 12 dp bottom margin; both feed every
            // rectangle below.
            int ms = getDrawHeight() * 2;
            int mb = ResourceUtils.intDpToPx(12);
            int h;
            int mt;
            try {
                // Trade screens and type-256 funds split the height into four units after fixed
                // gaps. The main area takes two units, and the volume and sub areas share the
                // rest. ms is first two line heights and is replaced here with 30 dp. For example,
                // getBaseHeight() = 800 with mt = 20, mb = 12 and ms = 30 gives h = (800 − 20 − 12 −
                // 60 − 2) / 4 = 176, so the main area spans 20..372.
                if (AppContext.session.config.display.isTradeScreen(stockStruct.getType(), stockStruct.getMark()) ||
                        StockCodeUtil.isFundType256(stockStruct.getType())) {
                    mt = ResourceUtils.intDpToPx(40 / 2);//递行顶部间隔
                    ms = ResourceUtils.intDpToPx(60 / 2);//上下预留间距
                    h = (getBaseHeight() - mt - mb - ms - ms - 2) / 4;
                } else {
                    // Other stocks split into three units with no top gap, and the main area gets
                    // two. With a base height of 800 and ms = 60, h = (800 - 120 - 2) / 3 = 226,
                    // so trendRect spans 0..452.
                    h = (getBaseHeight() - ms * 2 - 2) / 3;
                    mt = 0;
                }
            } catch (Exception ex) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
                //预留保护措施
                h = (getBaseHeight() - ms * 2 - 2) / 3;
                mt = 0;
            }
            int areaW;
            // In trade mode with full screen the areas take two thirds of the width; simple mode
            // resets this to the full width.
            if (tradeMode > 0 && fullScreen) {
                areaW = getBaseWidth() * 2 / 3;
            } else {
                areaW = getBaseWidth();
            }
            if (AppContext.session.config.display.isSimpleMode()) {
                areaW = getBaseWidth();
            }
            // onDraw reads rightIndicatorMaxPadding to choose the call-auction drawing path.
            rightIndicatorMaxPadding = computeLeftPadding(areaW, quoteModel);

            trendRect = null;
            // trendRect is replaced on each call, so drawings and hit boxes follow the latest
            // size.
            trendRect = new Bounds(0, mt, areaW, mt + 2 * h);
            int startY = trendRect.bottom;
            // Without full display the first panel starts one ms gap below the main area.
            if (!AppContext.session.config.display.isFullDisplay()) {
                startY = mt + (2 * h + ms);
            }
            volumeRect = null;
            try {
                // Continuing the four-unit example with full display: startY = 372 + 15 = 387,
                // volumeRect ends at 800 - 176 - 30 - 12 = 582, and priceRect below spans
                // 597..788, leaving 15 px between the panels.
                if (AppContext.session.config.display.isFullDisplay()) {
                    startY += ms / 2;
                    volumeRect = new Bounds(0, startY, areaW, getBaseHeight() - h - ms - mb);
                } else {
                    // Without full display the first panel runs down to 12 dp above the bottom
                    // margin.
                    volumeRect = new Bounds(0, startY, areaW, getBaseHeight() - mb - ResourceUtils.intDpToPx(12));
                }
                priceRect = null;
                // The sub area is the last h plus ms / 2 above the bottom margin. If an exception
                // is thrown before this line, priceRect keeps its previous value.
                startY = getBaseHeight() - h - mb - ms / 2;
                // priceRect ends at the bottom margin in both display modes.
                priceRect = new Bounds(0, startY, areaW, getBaseHeight() - mb);
            } catch (Exception ex) {
                // On failure volumeRect takes all the space below startY down to the margin.
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
                //预留保护措施
                volumeRect = new Bounds(0, startY, areaW, getBaseHeight() - mb);
            }
        }
    }

    /**
     * Draws values as a line around a zero axis in the middle of rect, red above it and green
     * below. y is about baseY - h * value / range, so with range = 2 * max a value of max reaches
     * the top. For h = 100 and range = 200, a value of 50 lands at rect.top + 25.
     */
    public final void drawDoubleBars(Painter canvas, Bounds rect, double[] values, int[] positions, double range, int fillColor) {
        if (values == null || positions == null) return;
        // 开启抗锯齿
        getDrawConfig().swapStrokeWidth(ResourceUtils.intDpToPx(1));
        getDrawConfig().setAntiAlias(true);
        int h = rect.height();
        // The power of ten keeps precision in the integer scale and is divided back out per point;
        // a zero range puts every point on the axis.
        int scale = range == 0 ? 0 : (int) (h * Pub.powersOfTen[quoteModel.getMarketType() + 2] / range);
        canvas.setColor(fillColor);
        // baseY is the axis row, half way down rect.
        int baseY = rect.top + rect.height() / 2;
        int lastY = 0;
        // values and positions need at least getRowLimit() entries; a zero value or a non-positive
        // x is drawn on the axis.
        for (int i = 0; i < quoteModel.getRowLimit(); i++) {
            int px;
            if (values[i] == 0 || positions[i] <= 0) {
                px = baseY;
            } else {
                px = (int) (baseY - scale * values[i] / Pub.powersOfTen[quoteModel.getMarketType() + 2]);

            }
            // The first point only records its y; each later point draws from the previous one.
            // Screen y grows downward, so px < baseY means above the axis.
            if (i > 0) {
                if (px < baseY) {
                    if (lastY <= baseY) {
                        canvas.setColor(Pub.colorRed);
                        canvas.drawLine(positions[i - 1], lastY, positions[i], px);
                    } else {
                        // 穿过零轴时分两段绘制
                        canvas.setColor(Pub.colorGreen);
                        // The colour change is placed at the x midpoint of the segment, not where
                        // the line meets the axis.
                        canvas.drawLine(positions[i - 1], lastY, (positions[i - 1] + positions[i]) / 2, baseY);
                        canvas.setColor(Pub.colorRed);
                        canvas.drawLine((positions[i - 1] + positions[i]) / 2, baseY, positions[i], px);
                    }
                } else if (px > baseY) {
                    if (lastY > baseY) {
                        canvas.setColor(Pub.colorGreen);
                        canvas.drawLine(positions[i - 1], lastY, positions[i], px);
                    } else {
                        // 穿过零轴时分两段绘制
                        canvas.setColor(Pub.colorRed);
                        canvas.drawLine(positions[i - 1], lastY, (positions[i - 1] + positions[i]) / 2, baseY);
                        canvas.setColor(Pub.colorGreen);
                        canvas.drawLine((positions[i - 1] + positions[i]) / 2, baseY, positions[i], px);
                    }
                } else {
                    //落在零轴上
                    if (lastY > baseY) {
                        canvas.setColor(Pub.colorGreen);
                    } else if (lastY < baseY) {
                        canvas.setColor(Pub.colorRed);
                    } else {
                        canvas.setColor(Pub.colorFlat);
                    }
                    // A segment ending on the axis takes the colour of the side it comes from, or
                    // the flat colour when both ends lie on it.
                    canvas.drawLine(positions[i - 1], lastY, positions[i], px);
                }
            }
            lastY = px;
        }
        // 关闭抗锯齿
        getDrawConfig().swapStrokeWidth(0);
        // Stroke width and anti-aliasing are put back so later drawing with the shared draw config
        // is unaffected.
        getDrawConfig().setAntiAlias(false);
    }

    /**
     * Draws one vertical bar per point from a zero line, all in fillColor.
     */
    public void drawLongBars(Painter canvas, Bounds rect, long[] ddx,
                                    int[] positions, long maxValue, long minValue, int fillColor) {
        if (ddx == null || positions == null) return;
        // 开启抗锯齿
        getDrawConfig().swapStrokeWidth(ResourceUtils.intDpToPx(1));
        getDrawConfig().setAntiAlias(true);
        // The zero line sits |maxValue| / range of the height below the top, so maxValue reaches
        // the top and minValue the bottom. For height 100, max 300 and min -100, range is 400 and
        // baseY is rect.top + 75; 300 maps to the top and -100 to the bottom.
        long range = Math.abs(maxValue) + Math.abs(minValue);
        int scaleLevel = calcScaleLevel(rect.height(), range);
        int scale = range == 0 ? 0 : (int) (rect.height() * Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel] / range);
        canvas.setColor(fillColor);
        int baseY = rect.top + (int) (Math.abs(maxValue) * scale / Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel]);
        for (int i = 0; i < quoteModel.getRowLimit(); i++) {
            // Zero values and points without a valid x draw no bar.
            if (ddx[i] == 0 || positions[i] <= 0) continue;
            // Positive values rise above the zero line and negative ones hang below it.
            int py = (int) (baseY - ddx[i] * scale / Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel]);
            canvas.drawLine(positions[i], baseY, positions[i], py);
        }
        // 关闭抗锯齿
        getDrawConfig().swapStrokeWidth(0);
        getDrawConfig().setAntiAlias(false);
    }

    /**
     * Joins the points into a line with the same scaling as drawLongBars, but leaves a gap every
     * getPageIndex() points.
     */
    public void drawSkippedLongLines(Painter canvas, Bounds rect, long[] ddx,
                                     int[] positions, long maxValue, long minValue, int fillColor) {
        if (ddx == null || positions == null) return;
        // 开启抗锯齿
        getDrawConfig().swapStrokeWidth(ResourceUtils.intDpToPx(1));
        getDrawConfig().setAntiAlias(true);
        long range = Math.abs(maxValue) + Math.abs(minValue);
        int scaleLevel = calcScaleLevel(rect.height(), range);
        int scale = range == 0 ? 0 : (int) (rect.height() * Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel] / range);
        canvas.setColor(fillColor);
        int baseY = rect.top + (int) (Math.abs(maxValue) * scale / Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel]);
        int lastY = 0;
        // With a page index of 120, the segments into points 120, 240 and so on are not drawn. A
        // page index of 0 never matches, since the check runs only for i > 0, so the line stays
        // unbroken.
        int skipCounter = quoteModel.getPageIndex();
        for (int i = 0; i < quoteModel.getRowLimit(); i++) {
            int py;
            // Unlike drawLongBars, zero and invalid points are not skipped but pulled to the zero
            // line.
            if (ddx[i] == 0 || positions[i] <= 0) {
                py = baseY;
            } else {
                py = (int) (baseY - ddx[i] * scale / Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel]);
            }
            // Only the joining segment is left out at a gap; the point is still stored as the
            // start of the next segment.
            if (i > 0) {
                // 分段处不连线
                if (i == skipCounter) {
                    skipCounter += quoteModel.getPageIndex();
                } else {
                    canvas.drawLine(positions[i - 1], lastY, positions[i], py);
                }
            }
            lastY = py;
        }
        // 关闭抗锯齿
        getDrawConfig().swapStrokeWidth(0);
        getDrawConfig().setAntiAlias(false);
    }

    /**
     * Draws the same segmented line as drawSkippedLongLines; the DDX panel uses it for the running
     * total.
     */
    public final void drawSkippedLongBars(Painter canvas, Bounds rect, long[] ddx,
                                     int[] positions, long maxValue, long minValue, int fillColor) {
        if (ddx == null || positions == null) return;
        // 开启抗锯齿
        getDrawConfig().swapStrokeWidth(ResourceUtils.intDpToPx(1));
        getDrawConfig().setAntiAlias(true);
        long range = Math.abs(maxValue) + Math.abs(minValue);
        int scaleLevel = calcScaleLevel(rect.height(), range);
        int scale = range == 0 ? 0 : (int) (rect.height() * Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel] / range);
        canvas.setColor(fillColor);
        int baseY = rect.top + (int) (Math.abs(maxValue) * scale / Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel]);
        int lastY = 0;
        int skipCounter = quoteModel.getPageIndex();
        for (int i = 0; i < quoteModel.getRowLimit(); i++) {
            int py;
            if (ddx[i] == 0 || positions[i] <= 0) {
                py = baseY;
            } else {
                py = (int) (baseY - ddx[i] * scale / Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel]);
            }
            if (i > 0) {
                // 分段处不连线
                if (i == skipCounter) {
                    skipCounter += quoteModel.getPageIndex();
                } else {
                    canvas.drawLine(positions[i - 1], lastY, positions[i], py);
                }
            }
            lastY = py;
        }
        // 关闭抗锯齿
        getDrawConfig().swapStrokeWidth(0);
        getDrawConfig().setAntiAlias(false);
    }

    /**
     * Combines the mid-axis scaling of drawDoubleBars with the gaps of drawSkippedLongLines,
     * drawing every segment in fillColor.
     */
    public final void drawSkippedDoubleBars(Painter canvas, Bounds rect, double[] values, int[] positions, double range, int fillColor) {
        if (values == null || positions == null) return;
        // 开启抗锯齿
        getDrawConfig().swapStrokeWidth(ResourceUtils.intDpToPx(1));
        getDrawConfig().setAntiAlias(true);
        int h = rect.height();
        int scale = range == 0 ? 0 : (int) (h * Pub.powersOfTen[quoteModel.getMarketType() + 2] / range);
        canvas.setColor(fillColor);
        int baseY = rect.top + rect.height() / 2;
        int lastY = 0;
        int skipCounter = quoteModel.getPageIndex();
        for (int i = 0; i < quoteModel.getRowLimit(); i++) {
            int py;
            if (values[i] == 0 || positions[i] <= 0) {
                py = baseY;
            } else {
                py = (int) (baseY - scale * values[i] / Pub.powersOfTen[quoteModel.getMarketType() + 2]);

            }
            if (i > 0) {
                // 分段处不连线
                if (i == skipCounter) {
                    skipCounter += quoteModel.getPageIndex();
                } else {
                    canvas.drawLine(positions[i - 1], lastY, positions[i], py);
                }
            }
            lastY = py;
        }
        // 关闭抗锯齿
        getDrawConfig().swapStrokeWidth(0);
        getDrawConfig().setAntiAlias(false);
    }

    /**
     * Bars as in drawLongBars, red for positive and green for negative values; the colour is set
     * before each bar.
     */
    public void drawColoredLongBars(Painter canvas, Bounds rect, long[] ddy,
                                           int[] positions, long maxValue, long minValue, int fillColor) {
        if (ddy == null || positions == null) return;
        // 开启抗锯齿
        getDrawConfig().swapStrokeWidth(ResourceUtils.intDpToPx(1));
        getDrawConfig().setAntiAlias(true);
        long range = Math.abs(maxValue) + Math.abs(minValue);
        int scaleLevel = calcScaleLevel(rect.height(), range);
        int scale = range == 0 ? 0 : (int) (rect.height() * Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel] / range);

        canvas.setColor(fillColor);

        int baseY = rect.top + (int) (Math.abs(maxValue) * scale / Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel]);
        // The loop runs getRowLimit() times, so ddy and positions need that many entries.
        for (int i = 0; i < quoteModel.getRowLimit(); i++) {
            if (ddy[i] == 0 || positions[i] <= 0) continue;
            int py = (int) (baseY - ddy[i] * scale / Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel]);
            if(ddy[i] > 0){
                canvas.setColor(Pub.colorRed);
            } else if(ddy[i] < 0){
                canvas.setColor(Pub.colorGreen);
            }
            canvas.drawLine(positions[i], baseY, positions[i], py);
        }
        // 关闭抗锯齿
        getDrawConfig().swapStrokeWidth(0);
        getDrawConfig().setAntiAlias(false);
    }

    /**
     * Prints the panel names, dropdown icons and header values in portrait. Landscape draws
     * nothing here, and type-256 funds in portrait get only the parent overlay.
     */
    @Override
    public synchronized void drawOverlayBar(Painter canvas, Bounds rect, String[][] titleRect, String tag) {
        if (titleRect == null || rect == null) return;
        // layoutAreas runs first so label positions and hit boxes match the current rectangles.
        layoutAreas(quoteModel);
        // Only general stocks get any overlay; this return and the next come before the parent
        // overlay too.
        if (! StockCodeUtil.isGeneralStock(stockStruct.getType())) return;

        if (titleRect.length <= 0 || pageType == 1023 || pageType == 1603) {
            return;
        }
        int radius = ResourceUtils.intDpToPx(12);
        canvas.swapTextSize(radius);
        int top = (trendRect.top + radius * 2 / 3) / 2;
        if (StockCodeUtil.isFundType256(stockStruct.getType()) && !trendView.isLandscape()) {
            super.drawOverlayBar(canvas, rect, titleRect, tag);
        } else if (!trendView.isLandscape()) {
            super.drawOverlayBar(canvas, rect, titleRect, tag);
            if (AppContext.getInstance().getListener().isTechEnabled() && StockCodeUtil.isTradeable(stockStruct.getType())) {
                // Recreated here if null, because the two label hit boxes are written into slots 5
                // and 6 below.
                if (rectArray == null) {
                    rectArray = new Bounds[7];
                }
                //第一个技术指标的名称与数值
                canvas.swapTextSize(radius);
                String name = TrendParamSettings.getInstance().getIndicateLabel1();
                // The name is measured at a fixed 12 dp, so the icon and hit box do not move when
                // the header text below is shrunk.
                int w = (int) getDrawConfig().measureText(name, ResourceUtils.intDpToPx(12));
                int left = trendRect.left;
                // The label sits a quarter line height above the first panel's top edge.
                int bottom = volumeRect.top - getDrawHeight() / 2 / 2;
                int c = -16733704;
                canvas.setColor(c);
                canvas.drawTextAligned(name, left, bottom, Paint.Align.LEFT);
                // The dropdown icon is 4 dp square and sits 4 dp right of the name; its y is
                // offset from the label by a quarter of trendRect.top and a quarter of 5 dp.
                ArrowIcon drawable = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(null, "tzt_v23_trendtechdetail_dropdown"));
                drawable.setSize(ResourceUtils.intDpToPx(4), ResourceUtils.intDpToPx(4));
                int nameLeft = left + w;
                canvas.drawBitmapHolder(drawable,
                        nameLeft + ResourceUtils.intDpToPx(4),
                        bottom - trendRect.top / 4 - ResourceUtils.intDpToPx(5) / 4, 0);
                // The hit box spans from the label's left edge to 11 dp past the name, and two
                // line heights above and below the panel's top edge; it is rebuilt on every
                // overlay draw.
                rectArray[5] = new Bounds(left,
                        volumeRect.top - getDrawHeight() * 2,
                        nameLeft + ResourceUtils.intDpToPx(3)
                                + ResourceUtils.intDpToPx(4)
                                + ResourceUtils.intDpToPx(4),
                        volumeRect.top + getDrawHeight() * 2);

                // Values are drawn only when refreshInfoText has filled both the name row and the
                // value row.
                if(techData != null
                        && techData.headerBuffer != null
                        && techData.headerBuffer.cells != null
                        && techData.headerBuffer.cells.length > 1
                        && techData.headerBuffer.cells[0] != null){
                    // Header text starts right of the label hit box.
                    int textLeft = left + rectArray[5].width();
                    int textSize = radius;
                    int show = TrendParamSettings.getInstance().getTechIndicateShow();
                    // Modes 1 and 2 shrink the font one pixel at a time until the joined names and
                    // values, plus 3 px, fit the width right of the label; the size stops at 6 dp.
                    // Other modes keep 12 dp.
                    if (TrendParamSettings.getInstance().getTechIndicateShow() == 2 ||
                            TrendParamSettings.getInstance().getTechIndicateShow() == 1) {
                        //紧缩空间并不换行显示
                        float w2 = trendRect.width() - rectArray[5].width() - ResourceUtils.intDpToPx(5);
                        StringBuilder str = new StringBuilder();
                        for (int j = 0; j < techData.headerBuffer.cells[0].length; j++) {
                            // In modes 1 and 2 this check always passes, so names are part of the
                            // measured text.
                            if (TrendParamSettings.getInstance().getTechIndicateShow() != 0
                                    && TrendParamSettings.getInstance().getTechIndicateShow() != 4) {
                                str.append(techData.headerBuffer.cells[0][j]);
                            }
                            str.append(techData.headerBuffer.cells[1][j]);
                        }
                        float w3 = getFloatByKeyWithDigits(str.toString(), textSize) + 3;
                        while (w3 > w2) {
                            textSize--;
                            if (textSize < ResourceUtils.intDpToPx(6)) {
                                textSize = ResourceUtils.intDpToPx(6);
                                break;
                            }
                            w3 = getFloatByKeyWithDigits(str.toString(), textSize) + 3;
                        }
                        canvas.swapTextSize(textSize);
                    }
                    // Each column gets its own colour; a column with an empty value is skipped
                    // along with its name, names appear unless the mode is 0 or 4, and x moves on
                    // by each measured width plus 3 px.
                    for (int i = 0; i < techData.headerBuffer.cells[0].length; i++) {
                        canvas.setColor(techData.headerBuffer.widths[i]);
                        if (!StringUtils.isEmpty(techData.headerBuffer.cells[1][i])) {
                            if (TrendParamSettings.getInstance().getTechIndicateShow() != 0
                                    && TrendParamSettings.getInstance().getTechIndicateShow() != 4) {
                                canvas.drawTextAligned(techData.headerBuffer.cells[0][i], textLeft, bottom, Paint.Align.LEFT);
                                // Widths are measured at the current text size, so shrunk text
                                // also packs tighter.
                                textLeft = (int) (textLeft + (getFloatByKeyWithDigits(techData.headerBuffer.cells[0][i], textSize) + 3));
                            }
                            canvas.drawTextAligned(techData.headerBuffer.cells[1][i], textLeft, bottom, Paint.Align.LEFT);
                            textLeft = (int) (textLeft + (getFloatByKeyWithDigits(techData.headerBuffer.cells[1][i], textSize) + 3));
                        }
                    }
                }

                //第二个技术指标的名称与数值
                canvas.swapTextSize(radius);
                // The second header repeats the first against the second panel using
                // optionalBuffer and getTechIndicateShow2(); the font was reset to 12 dp because
                // the first header may have shrunk it.
                String name2 = TrendParamSettings.getInstance().getIndicateLabel2();
                int w2 = (int) getDrawConfig().measureText(name2, ResourceUtils.intDpToPx(12));
                int left2 = trendRect.left;
                // The second label sits a quarter line height above priceRect.top, so priceRect
                // must have been set by layoutAreas.
                int bottom2 = priceRect.top - getDrawHeight() / 2 / 2;
                int c2 = -16733704;
                canvas.setColor(c2);
                canvas.drawTextAligned(name2, left2, bottom2, Paint.Align.LEFT);
                ArrowIcon drawable2 = new ArrowIcon(AppContext.getApplication(), ResourceUtils.getDrawableId(null, "tzt_v23_trendtechdetail_dropdown"));
                drawable2.setSize(ResourceUtils.intDpToPx(4), ResourceUtils.intDpToPx(4));
                int nameLeft2 = left2 + w2;
                canvas.drawBitmapHolder(drawable2,
                        nameLeft2 + ResourceUtils.intDpToPx(4),
                        bottom2 - trendRect.top / 4 - ResourceUtils.intDpToPx(5) / 4, 0);
                // rectArray[6] is the hit box handleTap tests to open the second picker.
                rectArray[6] = new Bounds(left2,
                        priceRect.top - getDrawHeight() * 2,
                        nameLeft2 + ResourceUtils.intDpToPx(3)
                                + ResourceUtils.intDpToPx(4)
                                + ResourceUtils.intDpToPx(4),
                        priceRect.top + getDrawHeight() * 2);
                if(techData != null
                        && techData.optionalBuffer != null
                        && techData.optionalBuffer.cells != null
                        && techData.optionalBuffer.cells.length > 1
                        && techData.optionalBuffer.cells[0] != null){
                    int textLeft2 = left2 + rectArray[6].width();
                    int textSize2 = radius;
                    if (TrendParamSettings.getInstance().getTechIndicateShow2() == 2 ||
                            TrendParamSettings.getInstance().getTechIndicateShow2() == 1) {
                        //紧缩空间并不换行显示
                        float w2a = trendRect.width() - rectArray[6].width() - ResourceUtils.intDpToPx(5);
                        StringBuilder str2 = new StringBuilder();
                        for (int j = 0; j < techData.optionalBuffer.cells[0].length; j++) {
                            if (TrendParamSettings.getInstance().getTechIndicateShow2() != 0
                                    && TrendParamSettings.getInstance().getTechIndicateShow2() != 4) {
                                str2.append(techData.optionalBuffer.cells[0][j]);
                            }
                            str2.append(techData.optionalBuffer.cells[1][j]);
                        }
                        // Here the 3 px is added in the loop test instead of to the measured
                        // width; the fit rule is the same.
                        float w3 = getFloatByKeyWithDigits(str2.toString(), textSize2);
                        while (w3 + 3 > w2a) {
                            textSize2--;
                            if (textSize2 < ResourceUtils.intDpToPx(6)) {
                                textSize2 = ResourceUtils.intDpToPx(6);
                                break;
                            }
                            w3 = getFloatByKeyWithDigits(str2.toString(), textSize2);
                        }
                        canvas.swapTextSize(textSize2);
                    }
                    for (int i = 0; i < techData.optionalBuffer.cells[0].length; i++) {
                        canvas.setColor(techData.optionalBuffer.widths[i]);
                        if (!StringUtils.isEmpty(techData.optionalBuffer.cells[1][i])) {
                            if (TrendParamSettings.getInstance().getTechIndicateShow2() != 0
                                    && TrendParamSettings.getInstance().getTechIndicateShow2() != 4) {
                                canvas.drawTextAligned(techData.optionalBuffer.cells[0][i], textLeft2, bottom2, Paint.Align.LEFT);
                                textLeft2 = (int) (textLeft2 + (getFloatByKeyWithDigits(techData.optionalBuffer.cells[0][i], textSize2) + 3));
                            }
                            canvas.drawTextAligned(techData.optionalBuffer.cells[1][i], textLeft2, bottom2, Paint.Align.LEFT);
                            textLeft2 = (int) (textLeft2 + (getFloatByKeyWithDigits(techData.optionalBuffer.cells[1][i], textSize2) + 3));
                        }
                    }
                }
            }
        }
    }

    /**
     * 按指标类型绘制副图
     *
     * @param nResultId 指标类型
     * @param canvas
     * @param rect
     */
    public final void drawLevelPanel(int nResultId, Painter canvas, Bounds rect) {
        // labels holds the top, middle and bottom axis texts handed to drawAxisLabels.
        String[] labels = new String[3];
        resetDrawConfig();
        // An id outside 0..4 draws nothing in the panel.
        switch (nResultId) {
            case 0:
                //成交量
                if (quoteModel.getTrendData() != null && quoteModel.getTrendData().getVolumes() != null) {
                    // Volume bars are drawn only when volumes exist, followed by the price scale
                    // on the panel.
                    drawVolumeBars(canvas, rect, quoteModel.getTrendData().getBids(), quoteModel.getTrendData().getVolumes(),
                            quoteModel.getKlineData().getXPositions(), quoteModel.getMinValue(),
                            riseColor, downColor);
                    resetDrawConfig();
                    drawPriceScale(canvas, rect, Paint.Align.LEFT);
                }
                break;
            case 1:
                //委买委卖
                if (quoteModel.getTrendData() == null || quoteModel.getTrendData().getBuySell() == null) {
                    return;
                }
                // The difference bars and the buy and sell lines share the same max and min, so
                // all three use one zero line.
                drawLongBars(canvas, rect, quoteModel.getTrendData().getBuySell().getDifference(),
                        quoteModel.getKlineData().getXPositions(), quoteModel.getTrendData().getBuySell().getMax(),
                        quoteModel.getTrendData().getBuySell().getMin(),
                        ResourceUtils.getColor4(null, "tzt_mmdl_buyselldifferencecolor"));
                drawSkippedLongLines(canvas, rect, quoteModel.getTrendData().getBuySell().getBuys(),
                        quoteModel.getKlineData().getXPositions(), quoteModel.getTrendData().getBuySell().getMax(),
                        quoteModel.getTrendData().getBuySell().getMin(), Pub.colorRed);
                drawSkippedLongLines(canvas, rect, quoteModel.getTrendData().getBuySell().getSells(),
                        quoteModel.getKlineData().getXPositions(), quoteModel.getTrendData().getBuySell().getMax(),
                        quoteModel.getTrendData().getBuySell().getMin(), Pub.colorGreen);
                resetDrawConfig();
                // The axis shows max at the top and min at the bottom, formatted by formatNumber
                // with 0, 2 and false; the middle stays blank.
                labels[0] = StringUtils.formatNumber(quoteModel.getTrendData().getBuySell().getMax(), 0, 2, false);
                labels[1] = "";
                labels[2] = StringUtils.formatNumber(quoteModel.getTrendData().getBuySell().getMin(), 0, 2, false);
                drawAxisLabels(labels, canvas, rect, Paint.Align.LEFT);
                break;
            case 2: {
                //超大、大户、中户、小户
                double max = Math.max(Math.abs(level2Data.getInfo().getLastValue()),
                        Math.abs(level2Data.getInfo().getPeakValue()));
                // The four series share a symmetric range of twice the larger of |last| and
                // |peak|. For last = -30 and peak = 20, max is 30, range is 60, and the labels
                // read 30.0, 0 and -30.0.
                double range = max * 2.0;
                drawSkippedDoubleBars(canvas, rect, level2Data.getInfo().getFastLine(), quoteModel.getKlineData().getXPositions(),
                        range, ResourceUtils.getColor4(null, "tzt_superlevel2_superbigcolor"));
                drawSkippedDoubleBars(canvas, rect, level2Data.getInfo().getSlowLine(), quoteModel.getKlineData().getXPositions(),
                        range, ResourceUtils.getColor4(null, "tzt_superlevel2_bigcolor"));
                drawSkippedDoubleBars(canvas, rect, level2Data.getInfo().getSignal(), quoteModel.getKlineData().getXPositions(),
                        range, ResourceUtils.getColor4(null, "tzt_supelevel2_midcolor"));
                drawSkippedDoubleBars(canvas, rect, level2Data.getInfo().getHistogram(), quoteModel.getKlineData().getXPositions(),
                        range, ResourceUtils.getColor4(null, "tzt_superlevel2_smallcolor"));
                resetDrawConfig();
                labels[0] = "" + max;
                labels[1] = "0";
                labels[2] = "" + -max;
                drawAxisLabels(labels, canvas, rect, Paint.Align.LEFT);
                break;
            }
            // Case 3 has no null checks; a missing DDX block throws out of drawLevelPanel and is
            // caught by the try in onDraw.
            case 3:
                //DDX
                drawColoredLongBars(canvas, rect, quoteModel.getTrendData().getDdxData().getDdx(),
                        quoteModel.getKlineData().getXPositions(), quoteModel.getTrendData().getDdxData().getMax(),
                        quoteModel.getTrendData().getDdxData().getMin(), Pub.colorFlat);
                drawSkippedLongBars(canvas, rect, quoteModel.getTrendData().getDdxData().getDdxTotal(),
                        quoteModel.getKlineData().getXPositions(), quoteModel.getTrendData().getDdxData().getMax(),
                        quoteModel.getTrendData().getDdxData().getMin(), averageLineColor);
                resetDrawConfig();
                labels[0] = "" + quoteModel.getTrendData().getDdxData().getMax();
                labels[1] = "";
                labels[2] = "" + quoteModel.getTrendData().getDdxData().getMin();
                drawAxisLabels(labels, canvas, rect, Paint.Align.LEFT);
                break;
            case 4: {
                //大单净额
                double max = Math.max(Math.abs(level2Data.getInfo().getMeanValue()),
                        Math.abs(level2Data.getInfo().getSumValue()));
                // Net amounts use a symmetric range of twice the larger of |mean| and |sum|, drawn
                // red above and green below the middle axis.
                drawDoubleBars(canvas, rect, level2Data.getInfo().getVolumes(), quoteModel.getKlineData().getXPositions(),
                        max * 2.0, ResourceUtils.getColor4(null, "tzt_superlevel2_superbigcolor"));
                resetDrawConfig();
                labels[0] = "" + max;
                labels[1] = "";
                labels[2] = "" + -max;
                drawAxisLabels(labels, canvas, rect, Paint.Align.LEFT);
                break;
            }
        }
    }

    @Override
    public void onPriceLevelResult(LinkRequest request, StockPageData data) {
        // The reply is stored for cases 2 and 4 of buildTechDetail and drawLevelPanel;
        // refreshInfoText rebuilds the headers, but no redraw is requested here.
        level2Data = data;
        refreshInfoText();
    }

    /**
     * Writes up to three labels at the top, middle and bottom of rect, 2 dp from the left edge.
     */
    public final void drawAxisLabels(String[] rangeLabels, Painter canvas, Bounds rect, Paint.Align align) {
        if (rect == null || rangeLabels == null) return;
        int fontSize = ResourceUtils.intDpToPx(10);
        canvas.swapTextSize(fontSize);
        int halfHeight = rect.height() / 2;
        // The middle label is shown only when rect is taller than four font sizes; with a 30 px
        // font a 100 px panel drops it, since 120 is not less than 100.
        boolean showMiddle = (fontSize * 2 * 2) < rect.height();
        int xOff = ResourceUtils.intDpToPx(2);
        for (int i = 0; i < 3 && i < rangeLabels.length; i++) {
            int y;
            if (i == 0) {
                y = rect.top + fontSize;
                canvas.setColor(borderColor);
            } else if (i == 1) {
                // The middle label is placed around the half-height row.
                y = rect.top + halfHeight - fontSize / 2 + fontSize;
                canvas.setColor(borderColor);
                if (!showMiddle) continue;
            } else {
                // This y works out to rect.bottom.
                y = rect.top + rect.height() - fontSize + fontSize;
                canvas.setColor(borderColor);
            }
            // Each label is drawn only when the matching slot of quoteModel.getCodes() is
            // non-null. The array must have at least 3 entries.
            if (quoteModel.getCodes()[i] != null) {
                canvas.drawTextAligned(rangeLabels[i], rect.left + xOff, y, align);
            }
        }
    }

    /**
     * Draws the crosshair lines, a price tag at the left edge of the main area and a time tag
     * below the lowest panel, then calls pushDisplayData.
     */
    @Override
    public synchronized void drawCross(Painter canvas, Bounds trendRect, Bounds subRect, String[][] infoTexts, boolean redraw) {
        // Whenever the crosshair is drawn, infoTexts[1] needs at least 19 entries, since index 18
        // holds the time tag and index 1 the price tag.
        if (infoTexts == null || infoTexts.length <= 0 || trendRect == null) return;
        int w1 = getDrawHeight() * 3 / 2;
        float fDate = 0;
        float fTime = 0;
        for (int i = 0; i < lineIndexes[0]; i++) {
            float nb = getFloatByKey(infoTexts[0][i]);
            if (fDate < nb) fDate = nb;
            float nb2 = getFloatByKey(infoTexts[1][i]);
            if (fTime < nb2) fTime = nb2;

        }
        resetDrawConfig();
        int fontSize = ResourceUtils.intDpToPx(12);
        canvas.swapTextSize(fontSize);
        canvas.setColor(showLineColor);

        // When crosshairX is left of the main area, only pushDisplayData runs.
        if (crosshairX >= trendRect.left) {
            int h2;

            // h2 is the tag height: the font size in full display mode, one line height otherwise.
            if(AppContext.session.config.display.isFullDisplay()){
                h2 = fontSize;
            }else{
                h2 = getDrawHeight();
            }
            //十字竖线
            canvas.drawLine(crosshairX, trendRect.top, crosshairX, trendRect.bottom);
            if (subRect != null) {
                canvas.drawLine(crosshairX, subRect.top, crosshairX, subRect.bottom);
            }

            // With technical indicators on, the vertical line also crosses the second panel.
            if (AppContext.getInstance().getListener().isTechEnabled() && this.priceRect != null) {
                canvas.drawLine(crosshairX, this.priceRect.top, crosshairX, this.priceRect.bottom);
            }
            // A negative crosshairY means no horizontal line and no price tag.
            if (crosshairY >= 0) {
                String title = infoTexts[1][1];
                int w = (int) getDrawConfig().measureText(title, fontSize);
                // The tag is centred on crosshairY and clamped into trendRect: near the top it
                // starts 3 px below trendRect.top, near the bottom it ends on trendRect.bottom.
                int top = crosshairY - h2 / 2 + 3;
                if (crosshairY < trendRect.top + h2 / 2) {
                    top = trendRect.top + 3;
                } else if (crosshairY > trendRect.bottom - h2 / 2 - 3) {
                    top = trendRect.bottom - h2;
                }
                canvas.setColor(crossBackgroundColor);
                // The tag background spans the title width plus 4 dp, and the horizontal line
                // starts at its right edge.
                canvas.fillRectInt(trendRect.left, top - ResourceUtils.intDpToPx(2), trendRect.left + w + ResourceUtils.intDpToPx(4), top + h2, crossBackgroundColor);
                canvas.setColor(showLineColor);
                canvas.swapStrokeWidth(1);

                //十字横线
                canvas.drawLine(trendRect.left + w + ResourceUtils.intDpToPx(4), crosshairY, trendRect.right, crosshairY);
                // Full display adds a dot at the crossing point.
                if(AppContext.session.config.display.isFullDisplay()){
                    drawCrossDot(canvas, crosshairX, crosshairY, ResourceUtils.intDpToPx(2));
                }
                canvas.swapStrokeWidth(0);
                resetDrawConfig();
                canvas.swapTextSize(fontSize);
                canvas.setColor(showTextColor);
                getDrawConfig().swapTextSize(fontSize);
                canvas.drawTextAligned(title, trendRect.left + ResourceUtils.intDpToPx(2), top + h2 - ResourceUtils.intDpToPx(3), Paint.Align.LEFT);
            }
            int fontSize5 = ResourceUtils.intDpToPx(10);
            String text = infoTexts[1][18];
            if (!StringUtils.isEmpty(text)) {
                int iw = (int) getDrawConfig().measureText(text, fontSize5);
                // The time tag is centred on crosshairX and clamped; with iw = 60 and
                // trendRect.left = 0, crosshairX = 20 is under 30, so the tag starts at x = 3.
                int x = crosshairX - iw / 2;
                if (crosshairX < iw / 2 + trendRect.left) {
                    x = trendRect.left + 3;
                } else if (crosshairX > trendRect.right - iw / 2 - 3) {
                    x = trendRect.right - iw;
                }
                canvas.setColor(crossBackgroundColor);
                // The time tag goes under the second panel when technical indicators are on and
                // priceRect exists, otherwise under subRect.
                if (AppContext.getInstance().getListener().isTechEnabled() && this.priceRect != null) {
                    canvas.fillRectInt(x, this.priceRect.bottom, x + iw + ResourceUtils.intDpToPx(4), this.priceRect.bottom + h2 + ResourceUtils.intDpToPx(1), crossBackgroundColor);
                } else {
                    canvas.fillRectInt(x, subRect.bottom, x + iw + ResourceUtils.intDpToPx(4), subRect.bottom + h2 + ResourceUtils.intDpToPx(1), crossBackgroundColor);
                }
                resetDrawConfig();
                canvas.swapTextSize(fontSize5);
                canvas.setColor(showTextColor);
                if (AppContext.getInstance().getListener().isTechEnabled() && this.priceRect != null) {
                    canvas.drawTextAligned(text, x + ResourceUtils.intDpToPx(2), this.priceRect.bottom + h2 - ResourceUtils.intDpToPx(2), Paint.Align.LEFT);
                } else {
                    canvas.drawTextAligned(text, x + ResourceUtils.intDpToPx(2), subRect.bottom + h2 - ResourceUtils.intDpToPx(2), Paint.Align.LEFT);
                }
            }
        }
        // pushDisplayData runs on every call, whether or not the crosshair was drawn.
        pushDisplayData();
    }
    /**
     * nResultId = 0,成交量
     * nResultId = 1,委买、委卖、买卖差
     * nResultId = 2,超大、大户、中户、小户
     * nResultId = 3,DDX
     * nResultId = 4,大单净额
     *
     * @param nResultId
     * @param index
     * @return
     */
    public final ColumnConfig buildTechDetail(int nResultId, int index) {
        // Each call returns a fresh ColumnConfig with only headerBuffer filled, up to four columns
        // for case 2, so its cells and widths need that many slots. An unknown id returns it
        // untouched, and an index past an array end throws to the caller.
        ColumnConfig config = new ColumnConfig();
        switch (nResultId) {
            case 0:
                //成交量
                String volumeStr = StringUtils.formatNumber(quoteModel.getTrendData().getVolumes()[index], 0, 2, false);

                // Volume is formatted by formatNumber, suffixed with 手 and shown in the flat
                // colour.
                config.headerBuffer.cells[0][0] = "成交量";
                config.headerBuffer.cells[1][0] = volumeStr + "手";
                config.headerBuffer.widths[0] = Pub.colorFlat;
                break;
            case 1:
                //委买、委卖、买卖差
                String buyStr = StringUtils.formatNumber(quoteModel.getTrendData().getBuySell().getBuys()[index], 0, 2, false);
                // Buys are red, sells green and the difference flat, in three columns.
                config.headerBuffer.cells[0][0] = "委买:";
                config.headerBuffer.cells[1][0] = buyStr;
                config.headerBuffer.widths[0] = Pub.colorRed;
                String sellStr = StringUtils.formatNumber(quoteModel.getTrendData().getBuySell().getSells()[index], 0, 2, false);
                config.headerBuffer.cells[0][1] = "委卖:";
                config.headerBuffer.cells[1][1] = sellStr;
                config.headerBuffer.widths[1] = Pub.colorGreen;
                String dc = StringUtils.formatNumber(quoteModel.getTrendData().getBuySell().getDifference()[index], 0, 2, false);
                config.headerBuffer.cells[0][2] = "买卖差:";
                config.headerBuffer.cells[1][2] = dc;
                config.headerBuffer.widths[2] = Pub.colorFlat;
                break;
            case 2:
                //超大、大户、中户、小户
                String superBig = "" + level2Data.getInfo().getFastLine()[index];
                // The four level-2 values become text by plain string concatenation, each with its
                // own colour resource.
                config.headerBuffer.cells[0][0] = "超大:";
                config.headerBuffer.cells[1][0] = superBig;
                config.headerBuffer.widths[0] = ResourceUtils.getColor4(null, "tzt_superlevel2_superbigcolor");

                String big = "" + level2Data.getInfo().getSlowLine()[index];
                config.headerBuffer.cells[0][1] = "大户:";
                config.headerBuffer.cells[1][1] = big;
                config.headerBuffer.widths[1] = ResourceUtils.getColor4(null, "tzt_superlevel2_bigcolor");

                String normal = "" + level2Data.getInfo().getSignal()[index];
                config.headerBuffer.cells[0][2] = "中户:";
                config.headerBuffer.cells[1][2] = normal;
                config.headerBuffer.widths[2] = ResourceUtils.getColor4(null, "tzt_supelevel2_midcolor");

                String small = "" + level2Data.getInfo().getHistogram()[index];
                config.headerBuffer.cells[0][3] = "小户:";
                config.headerBuffer.cells[1][3] = small;
                config.headerBuffer.widths[3] = ResourceUtils.getColor4(null, "tzt_superlevel2_smallcolor");
                break;
            case 3:
                //DDX
                String ddxStr = "" + quoteModel.getTrendData().getDdxData().getDdx()[index];
                config.headerBuffer.cells[0][0] = "DDX:";
                config.headerBuffer.cells[1][0] = ddxStr;
                // The DDX colour follows the sign of the value. The running total always uses
                // averageLineColor.
                if (quoteModel.getTrendData().getDdxData().getDdx()[index] > 0) {
                    config.headerBuffer.widths[0] = Pub.colorRed;
                } else if (quoteModel.getTrendData().getDdxData().getDdx()[index] < 0) {
                    config.headerBuffer.widths[0] = Pub.colorGreen;
                } else {
                    config.headerBuffer.widths[0] = Pub.colorFlat;
                }
                String ddxyStr = "" + quoteModel.getTrendData().getDdxData().getDdxTotal()[index];
                config.headerBuffer.cells[0][1] = "  DDX累计:";
                config.headerBuffer.cells[1][1] = ddxyStr;
                config.headerBuffer.widths[1] = averageLineColor;
                break;
            case 4:
                //大单净额
                String bigAmount = String.format("%.2f", level2Data.getInfo().getVolumes()[index]);
                // The value is printed with two decimals and 万元, so 1234.5 becomes 1234.50万元,
                // coloured by its sign.
                config.headerBuffer.cells[0][0] = "大单净额";
                config.headerBuffer.cells[1][0] = bigAmount + "万元";
                if (level2Data.getInfo().getVolumes()[index] > 0) {
                    config.headerBuffer.widths[0] = Pub.colorRed;
                } else if (level2Data.getInfo().getVolumes()[index] < 0) {
                    config.headerBuffer.widths[0] = Pub.colorGreen;
                } else {
                    config.headerBuffer.widths[0] = Pub.colorFlat;
                }
                break;
        }
        return config;
    }

    /**
     * 显示第一个技术指标的选择窗口
     */
    public final void showSelectorA(Bounds rect, String[][] items, int height) {
        // A new popup is made per tap; the current first-panel id is passed as text, with 3 and
        // height handed on as they are.
        FloatPopup screen = new FloatPopup(trendView.getActivity());
        screen.show(trendView.getActivity(), rect, items, 3, "" + TrendParamSettings.getInstance().getTechIndicateShow(), height);

        screen.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int index, String[][] items1, int selected) {
                try {
                    // An empty list or an out-of-range selection just closes the popup.
                    if (items1 == null || items1.length < 1 || selected < 0 || selected >= items1.length) {
                        screen.dismiss();
                        return;
                    }

                    // Column 1 of the chosen row is the indicator id; a negative result returns
                    // with the popup still open.
                    String nstr = items1[selected][1];
                    int resultIndex = StringUtils.toInt(nstr);
                    if (resultIndex < 0) return;

                    // The setting is stored and saved before the refresh, so refreshInfoText and
                    // the redraw both use the new id.
                    TrendParamSettings.getInstance().setTechIndicateShow(resultIndex);
                    TrendParamSettings.getInstance().saveSettings(trendView.getActivity());
                    //刷新显示
                    refreshInfoText();
                    // The bitmap refresh shows the new panel at once, before any missing data has
                    // arrived.
                    trendView.getTrendBitmap().refresh();
                    screen.dismiss();

                    // 无资金数据时重新请求
                    if(resultIndex == 2 || resultIndex== 4){
                        // Ids 2 and 4 read level2Data; when it is missing a load starts with
                        // secondary set to true and scrolling is enabled, and the reply arrives
                        // through onPriceLevelResult.
                        if(level2Data == null || level2Data.getInfo() == null) {
                            loadInBackground(true, page);
                            if (trendView != null){
                                trendView.setScrollEnabled(true);
                            }
                        }
                    }

                } catch (Exception ignored) {
                }
            }

            public void onDismiss() {
            }
        });
    }

    /**
     * Draw order is layout, frames, menu panel, price lines, scales, time labels, cost line, then
     * the two indicator panels, so the panels paint over the earlier layers.
     */
    @Override
    public synchronized void onDraw(Painter canvas) {
        resetDrawConfig();

        layoutAreas(quoteModel);
        drawTrendFrame(canvas, true);

        // Page type 1605 gets no panel frames and, further down, no panels.
        if (pageType != 1605) {
            drawVolumeFrame(canvas, true);
            drawPriceFrame(canvas, true);
        }

        if (pageType != 1603 &&
                pageType != 1023 &&
                ! AppContext.session.config.display.isSimpleMode() &&
                menuPage != null) {
            menuPage.drawPanel(canvas, baseRect);
        }

        // With no rows only the price scale on the main area is drawn.
        if (quoteModel.getRowLimit() <= 0) {

            resetDrawConfig();
            drawPriceScale(canvas, trendRect, Paint.Align.LEFT);
            return;
        }
        if (quoteModel.getTrendData() == null) return;
        // An x position of 0 at index 0 is taken to mean positions are not computed yet; a short
        // thread waits 100 ms and rebinds the quote buffer, and this draw returns without data.
        if (quoteModel.getKlineData() != null && quoteModel.getKlineData().getXPositions()[0] == 0) {
            if (quoteModel.getRowLimit() > 0) {
                // 坐标尚未计算，稍后重新绑定数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            trendView.bindTrendData(null, quoteModel.getQuoteBuffer());
                        } catch (Exception exx) {
                        }
                    }
                }).start();
            }

            return;
        }

        if (AppContext.session.config.display.isTradeScreen(stockStruct.getType(), stockStruct.getMark())) {

            drawVolumeFrame(canvas, true);
        }
        // With a call auction and a positive padding only the price line and volume bars are
        // drawn; otherwise ratio bars, gradient area, average line, price line and amount line are
        // layered in that order, each under its own condition.
        if (hasCallAuction() && rightIndicatorMaxPadding > 0) {

            drawPriceLine(canvas, trendRect, quoteModel.getTrendData().getBids(), quoteModel.getKlineData().getXPositions(),
                    quoteModel.getTurnover(), priceLineColors[0]);
            if (pageType != 1605) {
                drawVolumeBars(canvas, volumeRect, quoteModel.getTrendData().getBids(), quoteModel.getTrendData().getVolumes(),
                        quoteModel.getKlineData().getXPositions(), quoteModel.getMinValue(),
                        riseColor, downColor);
            }
        } else {
            if (pageType != 1627
                    && pageType != 1023
                    && pageType != 1603
                    && AppContext.session.config.display.isColumnsEnabled()
                    && !hasOverlay) {
                drawRatioBars(canvas, trendRect, quoteModel.getTrendData().getRatios(),
                        quoteModel.getKlineData().getXPositions(), riseColor, downColor);
            }
            // The gradient uses all three priceLineColors and is drawn before the lines so they
            // stay on top.
            if (AppContext.session.config.display.isGradientEnabled()) {
                drawGradientArea(canvas, trendRect, quoteModel.getTrendData().getBids(),
                        quoteModel.getKlineData().getXPositions(), quoteModel.getTurnover(),
                        priceLineColors[0], priceLineColors[1], priceLineColors[2]);
            }

            // The average-price line comes before the price line, so the price line is drawn over
            // it.
            if (hasStockCode()) {

                drawPriceLine(canvas, trendRect, quoteModel.getTrendData().getAvgPrices(), quoteModel.getKlineData().getXPositions(),
                        quoteModel.getTurnover(), averageLineColor);
            }
            drawPriceLine(canvas, trendRect, quoteModel.getTrendData().getBids(), quoteModel.getKlineData().getXPositions(),
                    quoteModel.getTurnover(), priceLineColors[0]);

            if (pageType != 1605) {
                // amountRange is kept in the field. The line over the volume area needs both bounds
                // non-negative and a positive difference.
                amountRange = quoteModel.getChangeAmount() - quoteModel.getChangePercent();
                // For changeAmount 500 and changePercent 200 the range is 300 and the line is
                // drawn; equal values give 0 and skip it.
                if (quoteModel.getChangeAmount() > 0 && quoteModel.getChangePercent() >= 0 && amountRange > 0) {
                    drawAmountLine(canvas, volumeRect, quoteModel.getTrendData().getHoldings(),
                            quoteModel.getKlineData().getXPositions(), amountRange, yellowTextColor);
                }
            }
        }

        resetDrawConfig();
        if (trendRect == null) return;
        drawPriceScale(canvas, trendRect, Paint.Align.LEFT);

        if (pageType != 1605) {
            // Time labels go under the second panel when auction is enabled for a general stock,
            // otherwise under the first panel; without a call auction the first panel also gets a
            // price scale.
            if (hasCallAuction()) {
                if (AppContext.getInstance().getListener().isAuctionEnabled()
                        && StockCodeUtil.isGeneralStock(stockStruct.getType())) {
                    drawAuctionTimeLabels(canvas, priceRect, priceRect.left);
                } else {
                    drawAuctionTimeLabels(canvas, volumeRect, volumeRect.left);
                }
            } else {
                drawPriceScale(canvas, volumeRect, Paint.Align.LEFT);
                if (AppContext.getInstance().getListener().isAuctionEnabled()
                        && StockCodeUtil.isGeneralStock(stockStruct.getType())) {
                    drawTimeLabels(canvas, priceRect, priceRect.left);
                } else {
                    drawTimeLabels(canvas, volumeRect, volumeRect.left);
                }
            }
        } else {
            drawTimeLabels(canvas, trendRect, trendRect.left);
        }

        // The cost line needs a non-empty name, a positive price and the per-stock switch on.
        if (AppContext.session.config.display.isCostLineEnabled()) {
            String name = CostPriceCache.getInstance().getStringValue(stockStruct.getCode(), stockStruct.getType());
            float value = CostPriceCache.getInstance().getFloatValue(stockStruct.getCode(), stockStruct.getType());
            if (!StringUtils.isEmpty(name) && value > 0 && CostPriceCache.getInstance().isEnabled(stockStruct.getCode(), stockStruct.getType())) {
                drawCostLine(canvas, trendRect, name, value, quoteModel.getKlineData().getXPositions(), quoteModel.getTurnover(), volumeLabelColor);
            }
        }

        if (pageType != 1605) {
            layoutAreas(quoteModel);
            // Each panel has its own try, so a missing level2Data for ids 2 and 4 in one panel
            // does not stop the other.
            try {
                drawLevelPanel(TrendParamSettings.getInstance().getTechIndicateShow(), canvas, volumeRect);
            } catch (Exception exception) {
                tztAjaxLog.getStackTraceString(exception);
            }
            try {
                drawLevelPanel(TrendParamSettings.getInstance().getTechIndicateShow2(), canvas, priceRect);
            } catch (Exception exception) {
                tztAjaxLog.getStackTraceString(exception);
            }
        }
    }

    /**
     * 显示第二个技术指标的选择窗口
     */
    public final void showSelectorB(Bounds rect, String[][] items, int height) {
        // Mirrors showSelectorA for the second panel's id, but a missing level2Data starts a load
        // with secondary set to false and turns scrolling off.
        FloatPopup screen = new FloatPopup(trendView.getActivity());
        screen.show(trendView.getActivity(), rect, items, 3, "" + TrendParamSettings.getInstance().getTechIndicateShow2(), height);

        screen.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int index, String[][] items1, int selected) {
                try {
                    if (items1 == null || items1.length < 1 || selected < 0 || selected >= items1.length) {
                        screen.dismiss();
                        return;
                    }

                    String nstr = items1[selected][1];
                    int resultIndex = StringUtils.toInt(nstr);
                    if (resultIndex < 0) return;

                    TrendParamSettings.getInstance().setTechIndicateShow2(resultIndex);
                    TrendParamSettings.getInstance().saveSettings(trendView.getActivity());
                    //刷新显示
                    refreshInfoText();
                    trendView.getTrendBitmap().refresh();
                    screen.dismiss();

                    // 无资金数据时重新请求
                    if(resultIndex == 2 || resultIndex== 4){
                        if(level2Data == null || level2Data.getInfo() == null) {
                            loadInBackground(false, page);
                            if (trendView != null){
                                trendView.setScrollEnabled(false);
                            }
                        }
                    }

                } catch (Exception ignored) {
                }
            }

            public void onDismiss() {
            }
        });
    }
}
