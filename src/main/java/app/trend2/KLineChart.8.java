package app.trend2;

import PrineVo.tztAjaxLog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import ui.canvas.Bounds;
import ui.canvas.Painter;
import com.control.shared.tztKLineParamShared;
import com.control.utils.Pub;
import app.codes.AppContext;
import app.codes.ArrowIcon;
import app.codes.DateFormatter;
import app.codes.HoldingStore;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.ui.contract.ViewContract;
import app.trend.chip.ColumnConfig;
import app.trend.chip.IndicatorCalculator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import app.market.model.ChartData;
import app.market.model.StockSnapshot;
import app.quote.ColumnSet;
import app.quote.IndicatorValues;
import app.quote.SeriesHolder;
import app.quote.StringRecord;
import app.touch.TouchDrawHandler;
import trendview.KlineTrendView;

public class KLineChart extends BaseChartView implements ViewContract {

    public KlineTrendView trendView;
    public TouchDrawHandler crossLineTool;
    public ColumnConfig chartDrawer;
    public HoldingStore indicatorSet;
    public int duoKongKColor;
    public int dColor;
    public ArrowIcon drawLineSelIcon;

    public int getDrawMode() {
        return 3;
    }

    @Override
    public boolean isSplitMode() {
        return false;
    }

    public StockSnapshot klineData = new StockSnapshot();
    public ChartData exRightData;
    public String[] periodLabels = new String[]{
            "日线", "5MIN", "15MIN", "30MIN",
            "60MIN", "周线", "月线", "", "",
            "MIN"};
    public int touchMode;
    public Bounds chartRect2;
    public int dispStartPos2;
    public int barWidth;
    public int barsPerPage;
    public float scaleFactor2;
    public boolean hasData;
    /**
     * Read once at construction, so a later change to the setting does not affect this instance.
     */
    public boolean hasDataNotice = AppContext.session.settings.options.isFuQuanEnabled();
    public int amountIndex;

    public int barSpacing2 = ResourceUtils.intDpToPx(2);
    public Bounds downArrowRect;
    public long downTime = 0L;
    public long endTimestamp = 0L;
    public long lastFlingTime = 0L;
    public boolean hasDrawnLabels = false;
    public boolean hasDrawnVolume = false;

    public int barPadding = ResourceUtils.intDpToPx(5);
    public Handler handler = new Handler();
    public PointF touchPoint = new PointF(200.0F, 0.0F);

    public void drawOverlay(Painter painter, Bounds bounds) {
    }

    public void drawKLine(Painter painter, Bounds bounds, SeriesHolder data,
                          int[] xPositions, long maxValue, int startIndex, int barSpacing,
                          int upColor, int downColor) {

        // A zero maxValue would divide by zero in the scale below, so nothing is drawn.
        if (painter == null || data == null || xPositions == null || maxValue == 0) {
            return;
        }

        int digitLevel = getDigitLevel(bounds.height(), maxValue) + klineData.getOffset();
        // Fixed-point scale: height is bounds.height() scaled by 10^digitLevel over maxValue, so y
        // = bottom - (value - basePrice) * bounds.height() / maxValue. With bounds.height() 200,
        // maxValue 1000 and digitLevel 3, height is 200, and a value 500 above the base price
        // lands at bottom - 100.
        int height = (int) (Pub.powersOfTen[digitLevel] * bounds.height() / maxValue);

        int bottom = bounds.top + bounds.height();
        // With barSpacing 6, halfWidth is 3 and the body spans x-3 to x+3, 7 px wide. With
        // barSpacing 1 it is 2 px wide, starting at x.
        int halfWidth = barSpacing == 1 ? 0 : barSpacing / 2;

        this.resetDrawState();
        this.getPainter().swapStrokeWidth(2.0f);

        // A new map is made on every pass, so labelRects only holds the hit areas of markers drawn
        // in the latest pass.
        this.labelRects = new LinkedHashMap<>();
        int textSize = BaseChartView.getFontHeight();
        for (int i = startIndex; i < startIndex + xPositions.length; i++) {
            int idx = i - startIndex;
            // Running past data.highs ends the whole pass, so later bars get neither a candle nor
            // a trade marker.
            if (idx >= data.highs.length)
                return;
            long tempY = Pub.powersOfTen[digitLevel];
            int highY = (int) (bottom - (data.highs[idx] - klineData.getBasePrice()) * height / tempY);
            int lowY = (int) (bottom - (data.lows[idx] - klineData.getBasePrice()) * height / tempY);
            int closeY = (int) (bottom - (data.closes[idx] - klineData.getBasePrice()) * height / tempY);
            int openY = (int) (bottom - (data.volumes[idx] - klineData.getBasePrice()) * height / tempY);

            // Bodies are at least 2 px tall
            int bodyHeight = 2;
            // When data.volumes exceeds data.highs the bar uses upColor and the body spans openY
            // down to highY.
            if (data.volumes[idx] > data.highs[idx]) {
                int diff = highY - openY;
                // A gap under 2 px keeps bodyHeight at 2 and moves openY up 1 px, so flat bars
                // still show a body.
                if (diff < 2) {
                    openY--;
                } else {
                    bodyHeight = diff;
                }
                painter.setColor(upColor);
                painter.drawLine(xPositions[idx], lowY, xPositions[idx], openY + 1);
                painter.drawLine(xPositions[idx], highY - 1, xPositions[idx], closeY);
                // With hasDataNotice and a positive barPadding the up body is outlined; otherwise
                // it is filled.
                if (hasDataNotice && barPadding > 0)
                    painter.drawRectSize(xPositions[idx] - halfWidth, openY, barSpacing + 1, bodyHeight);
                else
                    painter.fillRect(xPositions[idx] - halfWidth, openY, barSpacing + 1, bodyHeight);
            } else {
                int diff = openY - highY;
                if (diff < 2) {
                    highY--;
                } else {
                    bodyHeight = diff;
                }
                // On equal values the colour comes from the previous bar, or for the first visible
                // bar from a positive prevClose. Otherwise it is upColor.
                if (data.volumes[idx] == data.highs[idx]) {
                    if (idx >= 1) {
                        if (data.volumes[idx] >= data.volumes[idx - 1]) {
                            painter.setColor(upColor);
                        } else if (data.volumes[idx] < data.volumes[idx - 1]) {
                            painter.setColor(downColor);
                        }
                    } else {
                        if (klineData.getPrevClose() > 0) {
                            if (data.volumes[idx] >= klineData.getPrevClose())
                                painter.setColor(upColor);
                            else {
                                painter.setColor(downColor);
                            }
                        } else {
                            if (data.volumes[idx] >= data.highs[idx]) {
                                painter.setColor(upColor);
                            } else {
                                painter.setColor(downColor);
                            }
                        }
                    }
                } else {
                    painter.setColor(downColor);
                }

                // Keep the wick and body inside the plot area
                if (lowY < plotRect.top)
                    lowY = plotRect.top;
                if (closeY < plotRect.top)
                    closeY = plotRect.top;
                painter.drawLine(xPositions[idx], lowY, xPositions[idx], closeY);
                // A clipped top shortens the body by the clipped amount, so its lower edge stays
                // where it was.
                if (highY < plotRect.top) {
                    bodyHeight -= plotRect.top - highY;
                    highY = plotRect.top;
                }
                painter.fillRect(xPositions[idx] - halfWidth, highY, barSpacing + 1, bodyHeight);
            }

            if (indicatorSet != null && indicatorSet.getHoldingsByCode() != null
                    && indicatorSet.getHoldingsByCode().containsKey("" + data.opens[idx]) && indicatorSet.getHoldingsByCode().get("" + data.opens[idx]) != null
                    && !StringUtils.isEmpty(indicatorSet.getHoldingsByCode().get("" + data.opens[idx]).getMarketCode())) {

                // lowY may already be clamped to plotRect.top in the down branch, so the "K" label
                // and its dashed line sit above the clamped wick end.
                if (indicatorSet.getHoldingsByCode().get("" + data.opens[idx]).getMarketCode().toUpperCase().equals("K")) {
                    painter.swapTextSize(30);
                    painter.setColor(duoKongKColor);
                    painter.drawDashedLineDefault(xPositions[idx], lowY - ResourceUtils.intDpToPx(5) - ResourceUtils.intDpToPx(12), xPositions[idx], lowY - ResourceUtils.intDpToPx(5));
                    painter.drawTextAligned(indicatorSet.getHoldingsByCode().get("" + data.opens[idx]).getMarketCode(), xPositions[idx],
                            lowY - textSize - ResourceUtils.intDpToPx(6), Paint.Align.CENTER);
                } else if (indicatorSet.getHoldingsByCode().get("" + data.opens[idx]).getMarketCode().toUpperCase().equals("D")) {
                    painter.swapTextSize(30);
                    painter.setColor(dColor);
                    painter.drawTextAligned(indicatorSet.getHoldingsByCode().get("" + data.opens[idx]).getMarketCode(), xPositions[idx],
                            closeY + textSize + ResourceUtils.intDpToPx(5) + ResourceUtils.intDpToPx(12), Paint.Align.CENTER);
                    painter.drawDashedLineDefault(xPositions[idx], ResourceUtils.intDpToPx(5) + closeY, xPositions[idx], closeY + ResourceUtils.intDpToPx(5) + ResourceUtils.intDpToPx(12));
                }
            }

            if (idx - 1 < 0) {
                // The first visible bar has no previous key, so its search window is empty and it
                // only matches an exact key.
                drawTradeMarker(painter, "", "" + data.opens[idx], xPositions[idx], i);
            } else {
                drawTradeMarker(painter, "" + data.opens[idx - 1], "" + data.opens[idx], xPositions[idx], i);
            }
        }
    }

    public void applyIndicator(StockSnapshot series, Bounds bounds, ColumnSet store, IndicatorValues values, int type, boolean isVolumeOrChip) {
        boolean processed = false;
        try {
            // Pages 1604 and 1606 count as processed without computing anything, so they never
            // fall back to 103.
            if (pageType != 1604 && pageType != 1606) {
                switch (type) {
                    case 104:
                    case 105:
                    case 106:
                    case 107:
                    case 108:
                    case 109:
                    case 110:
                    case 111:
                    case 112:
                    case 113:
                    case 114:
                    case 115:
                    case 116:
                    case 117:
                    case 118:
                    case 119:
                    case 120:
                    case 121:
                    case 122:
                    case 123:
                        IndicatorCalculator.dispatchIndicator(store, series.getSeries(), type, dispStartPos2, getVisibleNum(series), series.getCount());
                        processed = true;
                        break;
                    default:
                        break;
                }
            } else {
                processed = true;
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        if (!processed) {
            if (isVolumeOrChip)
                tztKLineParamShared.getInstance().setIndicatorShow1(103);
            else
                tztKLineParamShared.getInstance().setIndicatorShow2(103);
            // Reached for unlisted types and also when dispatchIndicator throws. That pane's
            // stored indicator is reset to 103 and volume averages are filled instead.
            fillVolumeAverages(series, series.getSeries(), store, values, bounds, dispStartPos2, getVisibleNum(series), series.getSpan());
        }
    }

    public void drawTimeMarkers(Painter painter, Bounds bounds, SeriesHolder data,
                                int[] xPositions, long maxValue, int startIndex, int barSpacing,
                                int upColor, int downColor) {

        if (painter == null || data == null || xPositions == null || maxValue == 0) {
            return;
        }

        int digitLevel = getDigitLevel(bounds.height(), maxValue) + klineData.getOffset();
        int height = (int) (Pub.powersOfTen[digitLevel] * bounds.height() / maxValue);

        int bottom = bounds.top + bounds.height();
        int halfWidth = barSpacing == 1 ? 0 : barSpacing / 2;

        this.resetDrawState();
        this.getPainter().swapStrokeWidth(2.0f);

        int textSize = BaseChartView.getFontHeight();
        for (int i = startIndex; i < startIndex + xPositions.length; i++) {
            // Stroke width is reapplied on every bar, so value labels drawn in the loop cannot
            // leave a different width behind.
            this.getPainter().swapStrokeWidth(2.0f);

            long tempY = Pub.powersOfTen[digitLevel];
            int highY = (int) (bottom - (data.highs[i - startIndex] - klineData.getBasePrice()) * height / tempY);
            int lowY = (int) (bottom - (data.lows[i - startIndex] - klineData.getBasePrice()) * height / tempY);
            int closeY = (int) (bottom - (data.closes[i - startIndex] - klineData.getBasePrice()) * height / tempY);
            int openY = (int) (bottom - (data.volumes[i - startIndex] - klineData.getBasePrice()) * height / tempY);

            int posX = xPositions[i - startIndex];
            // Each extreme value is labelled once, at the first bar that reaches it
            if (data.volumes[i - startIndex] > data.highs[i - startIndex]) {
                if (AppContext.session.settings.options.isValueLabelEnabled()) {
                    // The hasDrawn flags are only set here. Each label appears at the first
                    // matching bar and is then skipped until something clears the flag.
                    if (downTime == data.lows[i - startIndex] && !hasDrawnLabels && downTime != klineData.getLatestValue()) {
                        hasDrawnLabels = true;
                        drawDivider(painter, posX, lowY, barSpacing2);
                        drawValueLabel(painter, downTime, posX + barSpacing2, lowY + textSize, 0);
                    }
                    // No label is drawn when the value equals the base price.
                    if (endTimestamp == data.closes[i - startIndex] && !hasDrawnVolume && endTimestamp != klineData.getBasePrice()) {
                        hasDrawnVolume = true;
                        drawDivider(painter, posX, closeY, barSpacing2);
                        drawValueLabel(painter, endTimestamp, posX + barSpacing2, closeY, 1);
                    }
                }
            } else {
                if (AppContext.session.settings.options.isValueLabelEnabled()) {
                    if (downTime == data.lows[i - startIndex] && !hasDrawnLabels && downTime != klineData.getLatestValue()) {
                        hasDrawnLabels = true;
                        drawDivider(painter, posX, lowY, barSpacing2);
                        drawValueLabel(painter, downTime, posX + barSpacing2, lowY + textSize, 0);
                    }
                    if (endTimestamp == data.closes[i - startIndex] && !hasDrawnVolume && endTimestamp != klineData.getBasePrice()) {
                        hasDrawnVolume = true;
                        drawDivider(painter, posX, closeY, barSpacing2);
                        drawValueLabel(painter, endTimestamp, posX + barSpacing2, closeY, 1);
                    }
                }
            }
        }
    }

    public final void drawTradeMarker(Painter painter, String previousTime, String currentTime, int x, int preIndex) {
        if (exRightData == null || StringUtils.isEmpty(currentTime))
            return;
        // Trade markers are only drawn on pages 1004, 1236 and 1237.
        if (pageType != 1004 && pageType != 1236 && pageType != 1237)
            return;

        LinkedHashMap<String, StringRecord> pointsByKey = exRightData.getPointsByKey();
        List<StringRecord> points = exRightData.getPoints();
        if (pointsByKey == null || points == null)
            return;
        // A key cached for this index is reused; "-1" means no marker
        if (klineData.getSeries() != null && klineData.getSeries().markerKeys != null
                && preIndex >= 0 && klineData.getSeries().markerKeys.length >= 1 && preIndex < klineData.getSeries().markerKeys.length) {
            String s = klineData.getSeries().markerKeys[preIndex];
            if (!StringUtils.isEmpty(s)) {
                if (!s.equals("-1")) {
                    painter.setColor(Color.RED);
                    int fontSize = ResourceUtils.getDimenPixelSize(null, "tzt_font_chuquanfenhong_canvas");
                    this.getPainter().swapTextSize(fontSize);
                    this.getPainter().setAntiAlias(true);
                    painter.drawText("q", x - measureLabel("q", fontSize) / 2.0f, plotRect.bottom - fontSize - ResourceUtils.intDpToPx(3));

                    if (labelRects == null)
                        labelRects = new LinkedHashMap<>();
                    // Hit area is 26 dp wide, centred on x, and spans the 25 dp above
                    // plotRect.bottom.
                    Bounds mRect = new Bounds(x - ResourceUtils.intDpToPx(13), plotRect.bottom - ResourceUtils.intDpToPx(25),
                            x + ResourceUtils.intDpToPx(13), plotRect.bottom);
                    labelRects.put(s, mRect);
                }
                // Any cached entry, including "-1", skips the date search below.
                return;
            }
        }

        boolean success = false;
        // Without an exact key match, the first point dated after previousTime and no later than
        // currentTime is used. Points are taken in list order.
        if (!pointsByKey.containsKey(currentTime)) {
            if (!StringUtils.isEmpty(previousTime)) {
                // Look for a point after the previous bar and up to the current one
                try {
                    DateFormatter dateFormatter = new DateFormatter();
                    // The same "yyyyHHmm" pattern must parse bar times and point dates, or the
                    // comparison is meaningless. A parse failure drops the marker.
                    Date date = dateFormatter.parseDate(previousTime, "yyyyHHmm");
                    Date currentDate = dateFormatter.parseDate(currentTime, "yyyyHHmm");
                    for (int i = 0; i < points.size(); i++) {
                        Date millis = dateFormatter.parseDate(points.get(i).getDate(), "yyyyHHmm");
                        if (millis.getTime() > date.getTime() && millis.getTime() <= currentDate.getTime()) {
                            currentTime = points.get(i).getDate();
                            success = true;
                            break;
                        }
                    }
                    if (!success)
                        currentTime = "";
                } catch (Exception e) {
                    tztAjaxLog.getStackTraceString(e);
                    currentTime = "";
                }
            } else
                currentTime = "";
        } else {
            success = true;
        }

        if (success) {
            if (klineData.getSeries() != null && klineData.getSeries().markerKeys != null && preIndex >= 0
                    && klineData.getSeries().markerKeys.length >= 1 && preIndex < klineData.getSeries().markerKeys.length)
                klineData.getSeries().markerKeys[preIndex] = currentTime;

            painter.setColor(Color.RED);
            int fontSize = ResourceUtils.getDimenPixelSize(null, "tzt_font_chuquanfenhong_canvas");
            this.getPainter().swapTextSize(fontSize);
            this.getPainter().setAntiAlias(true);
            painter.drawText("q", x - measureLabel("q", fontSize) / 2.0f, plotRect.bottom - fontSize - ResourceUtils.intDpToPx(3));

            if (labelRects == null)
                labelRects = new LinkedHashMap<>();
            Bounds mRect = new Bounds(x - ResourceUtils.intDpToPx(13), plotRect.bottom - ResourceUtils.intDpToPx(25),
                    x + ResourceUtils.intDpToPx(13), plotRect.bottom);
            labelRects.put(currentTime, mRect);
        } else {
            // A failed search is cached as "-1", so this bar is not searched again.
            if (klineData.getSeries() != null && klineData.getSeries().markerKeys != null)
                klineData.getSeries().markerKeys[preIndex] = "-1";
        }
    }

    public class FlingListener extends GestureDetector.SimpleOnGestureListener {
        public FlingListener() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // left is the number of bars after the visible window.
            int left = klineData.getCount() - (dispStartPos2 + calcVisibleCount(""));
            // A fling only starts inside the plot, when idle, when bars remain on both sides of
            // the window, and when getPriceDecimals returns 1.
            if (e2.getX() < plotRect.right && !busy && left > 0 && dispStartPos2 > 0 && KLineChart.getPriceDecimals(KLineChart.this) == 1) {
                flinging = true;
                // Keeps the parent from taking over the gesture while the fling runs.
                trendView.getTrendBitmap().getParent().requestDisallowInterceptTouchEvent(true);
                KLineChart.setFlingVelocity(KLineChart.this, velocityX);

                // Removing before posting leaves at most one fling runnable queued.
                handler.removeCallbacks(flingRunnable);
                handler.postDelayed(flingRunnable, 0L);
            }
            // SimpleOnGestureListener returns false here, so the fling is not reported as
            // consumed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
