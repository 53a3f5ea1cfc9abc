package app.trend2;

import PrineVo.tztAjaxLog;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import app.trend.chip.TrendChipChart;
import app.trend.chip.ColumnConfig;
import app.trend.chip.LongPressHandler;
import app.trade4.OrderHandler;
import com.control.shared.CostPriceCache;
import com.control.shared.tztKLineParamShared;
import com.control.utils.Pub;
import com.hq.trendtech.tools.tztHighLowOpenLine;
import app.codes.AppContext;
import app.codes.ArrowIcon;
import app.codes.IndicatorConfig;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.ui.contract.ViewContract;
import ui.canvas.Bounds;
import ui.canvas.Painter;
import java.util.LinkedHashMap;
import app.market.model.StockSnapshot;
import app.quote.ColumnSet;
import app.quote.IndicatorValues;
import app.quote.SeriesHolder;
import app.trend.BaseTrendView;

public class KLineChart extends BaseChartView implements ViewContract {
    public StockSnapshot klineData = new StockSnapshot();

    public int dispStartPos2;

    public BaseTrendView trendView;

    public ColumnConfig chartDrawer;
    public LongPressHandler longPressHandler;

    public LinkedHashMap<String, tztHighLowOpenLine> dailyAlerts;
    public OrderHandler drawer;
    public Bounds chartRect2;

    public boolean chipSelectedFlag;

    public TrendChipChart chartController = new TrendChipChart(this, mActivity);

    public ArrowIcon axisRight;
    public ArrowIcon drawLineSelIcon;
    public ArrowIcon drawLineIcon;

    public int showLineBackgroundColor;
    public int lineColor;
    public ArrowIcon amountData;
    public int selectedIndex;

    public String[] periodLabels = {"日线", "5MIN", "15MIN",
            "30MIN", "60MIN", "周线", "月线", "", "", "MIN"};

    public int klineType;// k线类型

    public int crossX, crossY;

    public int periodIndex = 0;

    public float dragStartX;

    public boolean crossVisible;

    public boolean hasDataNotice = AppContext.session.settings.features.isDataNoticeEnabled();

    public int borderColor3;

    public int barSpacing;
    public int candleWidth;
    public int candleSpacing;

    public int barSpacing2 = ResourceUtils.intDpToPx(2);

    public float scaleFactor, scaleFactor2;

    public long downTime = 0L;
    public boolean hasDrawnLabels = false;
    public boolean hasDrawnVolume = false;

    public long animStartTime = 0L;
    public boolean chipSelected = false;

    public boolean isLoading = false;

    public boolean canDrag = true;

    public int drawMode = 0;

    public int barPadding = ResourceUtils.intDpToPx(5);

    public int dataOffset;
    public int barsPerPage;
    public int kLineGap = 8;
    public int lastSelectedIndex = -1;
    public int bottomMargin, amountIndex, line4Index, bottomPadding2, bottomPanelMargin;
    public PointF touchPoint = new PointF(200f, 0);

    public int gridColor;
    public int textColor;
    public int scrollOffset;

    @Override
    public synchronized void onDraw(Painter painter) {
        setDrawConfig(painter);

        // Replaces any dash effect and alpha left on the shared paint by earlier drawing before
        // this frame starts.
        painter.getPaint().setPathEffect(new DashPathEffect(new float[]{0, 0}, 0));
        painter.getPaint().setAlpha(255);

        // These flags are reset every frame.
        hasDrawnLabels = false;
        hasDrawnVolume = false;

        updateDrawConfigWithScale();

        drawInfoBar(painter, false);

        if (AppContext.session.settings.features.isShowTitleBar()) {
            drawTitleBar(painter, false);
        }
        resetDrawConfig();

        // The slot for the current klineType is overwritten every frame with the price-adjustment
        // label. Both the top buttons and onDrawInfo then show that text instead of the period
        // name. klineType must stay within 0..9.
        periodLabels[klineType] = tztKLineParamShared.getInstance()
                .getFuQuanType() == tztKLineParamShared.tztFuQuanType.FuQuanNone
                .getValue() ? "不复权" : "复权";
        drawTopButtons(painter, trendRect, periodLabels[klineType]);

        if (pageType != 1604 && pageType != 1606) {
            drawMidLine(painter, false);
        }

        if (AppContext.session.settings.features.isShowThirdPanel(isSplitMode())) {
            drawVolMidLine(painter, false);
        }

        // With no bars, only labels are drawn, plus the chip drawer when it is selected in split
        // mode.
        if (klineData.getCount() <= 0) {
            resetDrawConfig();
            drawTitleTexts(painter, trendRect, Paint.Align.RIGHT);
            if (pageType != 1604 && pageType != 1606) {
                drawBottomLabels(painter, volumeRect, Paint.Align.LEFT);
            }
            if (AppContext.session.settings.features.isShowTitleBar()) {
                drawPriceLabels(painter, trendRect, trendRect.left);
            } else {
                drawPriceLabels(painter, volumeRect, volumeRect.left);
            }
            if (AppContext.session.settings.features.isShowThirdPanel(isSplitMode())) {
                drawTopLabels(painter, priceRect, Paint.Align.LEFT);
            }
            if (chipSelected && isSplitMode()) {
                drawer.draw(painter);
            }
            return;
        }

        if (klineData.getSeries() == null) {
            return;
        }

        // Drawing data exists but the x positions are not laid out yet: missing, empty, or
        // starting at 0. Nothing past the grid is drawn this frame. A separate thread waits 100 ms
        // and then calls bindTrendData with the same key, so a later pass can find positions. Any
        // exception there, including interruption, is swallowed.
        if (klineData.getDrawData() != null && (klineData.getDrawData().xPositions == null
                || klineData.getDrawData().xPositions.length == 0 || klineData.getDrawData().xPositions[0] == 0)) {
            if (klineData.getCount() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            trendView.bindTrendData(null, klineData.getKey());
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
            return;
        }

        Canvas canvas = painter.getCanvas();

        // Clipping spans only the trend panel's width, over the full view height. Candles and
        // indicator lines past the horizontal edges are cut. Labels are drawn after the restore
        // below, so they are not clipped. Any return added before the restore must also restore.
        canvas.save();
        canvas.clipRect(trendRect.left, 0, trendRect.right, getViewHeight());

        // The returned pair is passed as max and min to drawIndicator for the first panel.
        long[] longTuple = fillTextValues(klineData, klineData.getSeries().primaryBook,
                tztKLineParamShared.getInstance().getIndicatorShow1(), true);
        // Vertical span of the price panel. For example, max 1250 and min 1100 give 150.
        long maxVal = klineData.getMaxPrice() - klineData.getMinPrice();
        drawKLine(painter, trendRect, klineData.getSeries(), klineData.getDrawData().xPositions, maxVal, dispStartPos2,
                barPadding, candleWidth, candleSpacing);
        if (tztKLineParamShared.getInstance().isShowJunXian()) {

            drawPolyline(painter, trendRect, klineData.getDrawData().xPositions, klineData.getDrawData().ma1,
                    bottomMargin);

            drawPolyline(painter, trendRect, klineData.getDrawData().xPositions, klineData.getDrawData().ma2,
                    bottomPanelMargin);

            drawPolyline(painter, trendRect, klineData.getDrawData().xPositions, klineData.getDrawData().ma3,
                    amountIndex);

            drawPolyline(painter, trendRect, klineData.getDrawData().xPositions, klineData.getDrawData().ma4,
                    line4Index);

            drawPolyline(painter, trendRect, klineData.getDrawData().xPositions, klineData.getDrawData().ma5,
                    bottomPadding2);
        }

        if (AppContext.session.settings.features.isShowTimeMarkers()) {
            drawTimeMarkers(painter, trendRect, klineData.getSeries(), klineData.getDrawData().xPositions,
                    maxVal, dispStartPos2, barPadding, candleWidth, candleSpacing);
        }

        if (AppContext.session.settings.features.isShowCostLine()) {
            String buyLinePrice = CostPriceCache.getInstance().getStringValue(stockStruct.getStockType(),
                    this.stockStruct.getStockCode());
            float costPrice = CostPriceCache.getInstance().getFloatValue(stockStruct.getStockType(),
                    this.stockStruct.getStockCode());
            // The cost line needs three things: a non-empty price string, a positive price, and
            // the line enabled for this stock.
            if (!StringUtils.isEmpty(buyLinePrice) && costPrice > 0
                    && CostPriceCache.getInstance().isEnabled(stockStruct.getStockType(),
                    this.stockStruct.getStockCode())) {
                drawPriceLine(painter, trendRect, buyLinePrice, costPrice,
                        klineData.getDrawData().xPositions, maxVal, costLineColor);
            }
        }

        drawIndicator(painter, volumeRect, klineData.getSeries(), klineData.getSeries().primaryBook,
                klineData.getDrawData().primaryValues, tztKLineParamShared.getInstance().getIndicatorShow1(),
                longTuple[0], longTuple[1], maxVal);

        // The third panel and its indicator appear only when the feature is on for the current
        // split mode.
        if (AppContext.session.settings.features.isShowThirdPanel(isSplitMode())) {
            long[] longTuple1 = fillTextValues(klineData,
                    klineData.getSeries().secondaryBook,
                    tztKLineParamShared.getInstance().getIndicatorShow2(),
                    false);
            drawIndicator(painter, priceRect, klineData.getSeries(), klineData.getSeries().secondaryBook,
                    klineData.getDrawData().secondaryValues, tztKLineParamShared.getInstance().getIndicatorShow2(),
                    longTuple1[0], longTuple1[1], maxVal);

        }
        canvas.restore();

        resetDrawConfig();
        // Title and bottom labels align right in split mode and left otherwise.
        drawTitleTexts(painter, trendRect, isSplitMode() ? Paint.Align.RIGHT : Paint.Align.LEFT);
        if (pageType != 1604 && pageType != 1606) {
            drawBottomLabels(painter, volumeRect, isSplitMode() ? Paint.Align.RIGHT : Paint.Align.LEFT);

            if (AppContext.session.settings.features.isShowThirdPanel(isSplitMode())) {
                drawTopLabels(painter, priceRect, Paint.Align.LEFT);
            }

            // Price labels sit in the trend panel when the title bar is shown, otherwise in the
            // volume panel.
            if (AppContext.session.settings.features.isShowTitleBar()) {
                drawPriceLabels(painter, trendRect, trendRect.left);
            } else {
                drawPriceLabels(painter, volumeRect, volumeRect.left);
            }
        } else {
            drawPriceLabels(painter, trendRect, trendRect.left);
        }
        drawOverlay(painter, volumeRect);

        // Page type 1606 ends here, after the overlay. It never draws high/low/open lines or the
        // chip drawer.
        if (pageType == 1606) {
            return;
        }

        if (AppContext.session.settings.features.isShowHighLowOpen()) {
            drawHighLowOpenLines(painter, trendRect, klineData.getSeries(), klineData.getDrawData().xPositions,
                    maxVal, dispStartPos2, barPadding);
        }

        // The chip drawer needs all three: chip selected, split mode, and chip support for this
        // code.
        if (chipSelected && isSplitMode()
                && AppContext.session.settings.features.isChipSupported(stockStruct.getStockCode())) {
            drawer.draw(painter);
        }
    }

    @Override
    public synchronized void onDrawInfo(Painter painter) {
        drawOverlays(painter, trendRect, this.chartDrawer.footerBuffer,
                this.chartDrawer.headerBuffer, this.chartDrawer.optionalBuffer,
                StockCodeUtil.isFutureSeries(this.stockStruct.getStockCode()) ? "" : this.periodLabels[klineType]);
        if (pendingRefresh) {
            // The last argument is true when the selected bar is at most dataOffset / 2 bars past
            // the first shown bar. For example, with start 100, selection 120 and dataOffset 60,
            // 20 <= 30 gives true.
            drawCrossHair(painter, trendRect, volumeRect, priceRect, this.chartDrawer.touchHandler,
                    this.selectedIndex - dispStartPos2 <= dataOffset / 2);
        }
    }

    public void handleTouchDown(int x, int y) {
        // Locks the data object, not the view, while the touch is mapped to a bar.
        synchronized (this.klineData) {
            if (this.klineData.getDrawData() == null || this.klineData.getCount() <= 0) {
                return;
            }

            // On page type 1004 the volume panel may be absent. Without this return, the panel
            // test below would fail on a null rect.
            if (pageType == 1004 && volumeRect == null) {
                return;
            }
            try {
                this.scaleFactor2 = x;
                this.dragStartX = x;

                // The first visible index is recomputed before x is mapped to a bar, so
                // selectedIndex is absolute: slot index plus dispStartPos2.
                dispStartPos2 = calcDispStartPos(klineData);

                tztAjaxLog.e("mDispStartPos", "mDispStartPosPjl=" + dispStartPos2
                        + "-dealTouchDown");
                // Each bar owns the slot from its x minus halfWidth up to the next bar's x minus
                // halfWidth. halfWidth is 0 when barPadding is 1, otherwise barPadding / 2;
                // padding 5 gives 2.
                int halfWidth = barPadding == 1 ? 0 : barPadding / 2;
                // A touch right of the last visible slot's start selects the last visible bar. A
                // touch left of the first slot matches nothing, so selectedIndex keeps its
                // previous value.
                if (x < klineData.getDrawData().xPositions[getVisibleNum(klineData) - 1] - halfWidth) {
                    for (int i = 0; i < getVisibleNum(klineData) - 1; i++) {
                        if (x >= klineData.getDrawData().xPositions[i] - halfWidth
                                && x <= klineData.getDrawData().xPositions[i + 1] - halfWidth) {
                            selectedIndex = i + dispStartPos2;
                            break;
                        }
                    }
                } else {
                    selectedIndex = getVisibleNum(klineData) - 1 + dispStartPos2;
                }

                // crossY is -1 when y lies outside all three panels. volumeRect and priceRect are
                // read here, so a null panel ends in the catch below.
                if (y >= trendRect.top && y <= trendRect.bottom) {
                    crossY = y;
                } else if (y >= volumeRect.top && y <= volumeRect.bottom) {
                    crossY = y;
                } else if (y >= priceRect.top && y <= priceRect.bottom) {
                    crossY = y;
                } else {
                    crossY = -1;
                }

                updateRealTimeHQ(klineData);

                if (chipSelected
                        && AppContext.session.settings.features.isChipSupported(stockStruct.getStockCode())) {
                    updateScroller(true);
                }

                trendView.getTrendBitmap().invalidate();
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }
    }

    /**
     * The event must carry at least two pointers, since index 1 is read. Pointers at (0,0) and
     * (30,40) give 50.
     */
    public final float spanDistance(MotionEvent point) {
        float dx = point.getX(0) - point.getX(1);
        float dy = point.getY(0) - point.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void drawLine(Painter painter, Bounds rect, int[] buffer, long[] values, long values1, long n, int m) {
        if (painter == null || values == null || buffer == null
                || values1 == n) {
            return;
        }

        Painter config = getDrawConfig();
        // Stroke width and antialiasing are changed on the shared draw config. They are put back
        // at the end of this method, so no return may be added between here and there.
        config.swapStrokeWidth(ResourceUtils.intDpToPx(1));
        getDrawConfig().setAntiAlias(true);

        int lastY = rect.top + rect.height();
        // The early return on values1 == n keeps diff above zero, so the divisions below are
        // defined. exp is extra decimal digits for fixed-point scaling. With height 200, n 1000,
        // values1 1500 and exp 2, p = 200 * 100 / 500 = 40. A value of 1250 then lands at lastY -
        // 250 * 40 / 100 = lastY - 100.
        long diff = values1 - n;
        int exp = getDigitLevel(rect.height() - ResourceUtils.intDpToPx(2), diff)
                + klineData.getDecimalDigits();

        int p = (int) (rect.height() * Pub.powersOfTen[exp] / diff);
        painter.setColor(m);

        // Only the first point is clamped to the full range [top, bottom]. Later points are held
        // strictly inside it, one pixel off each edge.
        int prevY = (int) (lastY - (values[0] - n) * p / Pub.powersOfTen[exp]);
        if (prevY > lastY) {
            prevY = lastY;
        } else if (prevY < rect.top) {
            prevY = rect.top;
        }

        // The loop length comes from buffer, so values must hold at least buffer.length entries.
        // When values[i] is the sentinel, nothing is drawn and prevY keeps its last value.
        for (int i = 1; i < buffer.length; i++) {
            int nowY = (int) (lastY - (values[i] - n) * p
                    / Pub.powersOfTen[exp]);

            if (nowY >= lastY) {
                nowY = lastY - 1;
            } else if (nowY <= rect.top) {
                nowY = rect.top + 1;
            }

            // 0x7fffffff marks a missing value: restart the line at the next valid point
            if (values[i] != 0x7fffffff && values[i - 1] == 0x7fffffff) {
                prevY = (int) (lastY - (values[i] - n) * p
                        / Pub.powersOfTen[exp]);
            } else if (values[i] != 0x7fffffff) {
                painter.drawLine(buffer[i - 1], prevY, buffer[i], nowY);
                prevY = nowY;
            }
        }

        getDrawConfig().swapStrokeWidth(0);
        getDrawConfig().setAntiAlias(false);
    }

    public void toggleLandscape() {
        // A negative screenState sends action 1100; any other value sends 1101.
        onKeyAction(screenState < 0 ? 1100 : 1101);
    }

    public final void drawIndicator(Painter painter, Bounds rect, SeriesHolder handle, ColumnSet klineData1,
                                    IndicatorValues otherBuf, int pElem, long max, long min, long maxVal) {

        // Page types 1604 and 1606 draw no indicator panels.
        if (pageType == 1604 || pageType == 1606) {
            return;
        }

        try {
            switch (pElem) {
                case 103:

                    drawVolumeBars(painter, rect, klineData.getDrawData().xPositions, otherBuf.values,
                            handle.highs, handle.volumes, dispStartPos2, barPadding, candleWidth, candleSpacing);

                    if (tztKLineParamShared.getInstance().isShowVolJunXian()) {

                        IndicatorConfig indicatorName = tztKLineParamShared
                                .getInstance().getVolIndicator();

                        if (indicatorName == null) {
                            // Volume bars are already drawn, so a missing volume indicator config
                            // drops only the average lines.
                            return;
                        }

                        // startIndex counts only periods of 1 or more. The nth enabled period
                        // draws maN, in order. For example, periods 5, 0, 10 draw ma1 and ma2.
                        int startIndex = 1;
                        for (int i = 0; i < 5; i++) {
                            if (indicatorName.getPeriod(i) < 1) {
                                continue;
                            }

                            switch (startIndex) {
                                case 1:

                                    drawPolyline(painter, rect, klineData.getDrawData().xPositions, otherBuf.ma1,
                                            bottomMargin);
                                    break;
                                case 2:
                                    drawPolyline(painter, rect, klineData.getDrawData().xPositions, otherBuf.ma2,
                                            bottomPanelMargin);
                                    break;
                                case 3:
                                    drawPolyline(painter, rect, klineData.getDrawData().xPositions, otherBuf.ma3,
                                            amountIndex);
                                    break;
                                case 4:
                                    drawPolyline(painter, rect, klineData.getDrawData().xPositions, otherBuf.ma4,
                                            line4Index);
                                    break;
                                case 5:
                                    drawPolyline(painter, rect, klineData.getDrawData().xPositions, otherBuf.ma5,
                                            bottomPadding2);
                                    break;
                                default:
                                    break;
                            }

                            startIndex += 1;
                        }
                    }
                    break;

                case 104:

                    drawPriceLines(painter, rect, klineData.getDrawData().xPositions,
                            klineData1.line1, max, min, candleWidth, candleSpacing);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line3, max,
                            min, bottomPanelMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, amountIndex);

                    break;
                case 105:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, bottomPanelMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line3, max,
                            min, amountIndex);

                    break;
                case 106:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, bottomPanelMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line3, max,
                            min, amountIndex);

                    break;
                case 107:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);

                    break;

                case 108:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);

                    break;
                case 109:

                    // The indicator range is widened to include the price range. A min of 0 is
                    // treated as unset and replaced.
                    if (max < klineData.getMaxPrice()) {
                        max = (int) klineData.getMaxPrice();
                    }

                    if (min > klineData.getMinPrice() || min == 0) {
                        min = (int) klineData.getMinPrice();
                    }

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max, min,
                            bottomMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max, min,
                            bottomPanelMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line3, max, min,
                            amountIndex);

                    drawBars(painter, rect, klineData.getDrawData().xPositions, handle, handle.highs,
                            handle.volumes, barPadding, dispStartPos2, max, min,
                            candleWidth, candleSpacing);

                    break;
                case 110:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);
                    break;
                case 111:
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, bottomPanelMargin);
                    break;
                case 112:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);

                    break;
                case 113:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);

                    break;
                case 114:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, bottomPanelMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line3, max,
                            min, amountIndex);
                    break;
                case 115:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, bottomPanelMargin);

                    break;
                case 116:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, bottomPanelMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line3, max,
                            min, amountIndex);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line4, max,
                            min, line4Index);
                    break;
                case 117:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, bottomPanelMargin);

                    break;
                case 118:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, bottomPanelMargin);

                    break;
                case 119:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, bottomPanelMargin);

                    break;
                case 120:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);
                    break;
                case 121:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);

                    break;
                case 122:

                    int boxWidth = 1000000;

                    float dd = boxWidth * rect.height() / (max - min);

                    int topY = (int) ((max - klineData.getMaxPrice()) * dd / boxWidth);
                    int bottomY = rect.top + topY
                            + (int) ((maxVal * dd) / boxWidth);

                    Bounds klineRect = new Bounds(rect.left, rect.top
                            + topY, rect.right, bottomY);

                    drawKLine(painter, klineRect, handle, klineData.getDrawData().xPositions, maxVal,
                            dispStartPos2, barPadding, candleWidth, candleSpacing);

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, bottomMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, bottomPanelMargin);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line3, max,
                            min, amountIndex);

                    break;

                case 123:
                    // Same widening as in case 109, so bars and histogram share one scale with the
                    // prices.
                    if (max < klineData.getMaxPrice()) {
                        max = (int) klineData.getMaxPrice();
                    }

                    if (min > klineData.getMinPrice() || min == 0) {
                        min = (int) klineData.getMinPrice();
                    }

                    drawBars(painter, rect, klineData.getDrawData().xPositions, handle, handle.highs,
                            handle.volumes, barPadding, dispStartPos2, max, min,
                            candleWidth, candleSpacing);

                    drawVolumeHistogram(painter, rect, klineData.getDrawData().xPositions, handle,
                            klineData1.line1, max, min);

                    break;
                // An unknown indicator id resets the first indicator to 103 and re-applies the
                // data.
                default:
                    tztKLineParamShared.getInstance().setIndicatorShow1(103);
                    applyKLineData(klineData);
                    break;
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

}
