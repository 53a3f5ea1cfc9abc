package app.trend2;


import PrineVo.tztAjaxLog;

import app.codes.AppContext;
import app.codes.HoldingStore;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.market.model.StockSnapshot;
import app.quote.ArrayBundle;
import app.quote.ChartPoints;
import app.quote.ColumnSet;
import app.quote.IndicatorValues;
import app.touch.TouchDrawHandler;
import app.trend.BaseTrendView;
import app.trend.chip.ColumnConfig;
import app.trend.chip.TrendChipChart;
import app.ui.contract.ViewContract;
import ui.canvas.Bounds;

import com.control.shared.tztKLineParamShared;
import com.control.utils.Pub;
import com.hq.trendtech.tools.tztHighLowOpenLine;

import java.util.LinkedHashMap;

public class KLineChart extends BaseChartView implements ViewContract {
    public HoldingStore indicatorSet;
    public TrendChipChart chartController;
    public int selectedIndex;
    public boolean highlightHasUpdated;
    public float touchX;
    public int displayStartPos;
    public int chartStartIndex;
    public int touchMode;
    public int barsToDraw;
    public int barGap;
    public float scaleFactor2;
    public Bounds[] subRects;
    public Bounds chipRect;
    public Bounds chartRect2;
    public Bounds downArrowRect;
    public boolean crossVisible;
    public LinkedHashMap<String, tztHighLowOpenLine> highLowOpenLines;
    public StockSnapshot klineData = new StockSnapshot();
    public boolean chipSelected = false;
    public int contentWidth = 0;
    public int dataCount = 0;
    public String[] periodLabels = new String[]{"日线", "5MIN", "15MIN", "30MIN",
            "60MIN", "周线", "月线", "", "", "MIN"};
    public int periodIndex = 0;
    public long axisMaxValue = 0L;
    public long axisMinValue = 0L;
    public int kLineGap = 8;
    public int lastSelectedIndex = -1;
    public BaseTrendView trendView;
    public int subviewIndex;
    public ColumnConfig chartDrawer;
    public int visibleCount;
    public TouchDrawHandler crossLineTool;

    public final void fillOhlcPoints(StockSnapshot snapshot,
                                     ArrayBundle data, Bounds rect,
                                     int start, int count, long range, boolean single) {
        if (range != 0L && data != null) {
            int digits = getDigitLevel(rect.height(), range) + snapshot.getDecimalDigits();
            // Fixed-point pixels per price unit, scaled by 10^digits so small ranges keep
            // precision. With height 200, range 5000 and 2 decimal digits, digits is 4 and gap is
            // 400, so a value 2500 above the minimum sits 100 px above the bottom.
            int gap = (int) (rect.height() * Pub.powersOfTen[digits] / range);
            int bottom = rect.top + rect.height();
            int cy = 0;
            int idx = 0;
            for (int i = start; i < start + count; i++) {
                long o = data.prices[i];
                long c = data.volumes[i];
                int oy;
                // Holds only when the value sits within a collapsed or inverted min/max; the open
                // y is then 0.
                if (o <= snapshot.getMinValue() && o >= snapshot.getMaxValue()) {
                    oy = 0;
                } else {
                    oy = (int) (bottom - (o - snapshot.getMinValue()) * gap
                            / Pub.powersOfTen[digits]);
                    cy = (int) (bottom - gap * (c - snapshot.getMinValue())
                            / Pub.powersOfTen[digits]);
                }
                // idx counts from 0, so output slot 0 is bar start.
                snapshot.getLineValues().line1[idx] = o;
                snapshot.getLineValues().line2[idx] = c;
                snapshot.getPoints().y1[idx] = oy;
                snapshot.getPoints().y2[idx] = cy;
                idx++;
            }
        }
    }

    @Override
    public int getCount(boolean isKLine) {
        if (isKLine && klineData.size() > 0) {
            return 0;
        }
        return dataCount;
    }

    public void initLayout() {
        int nPadding = BaseChartView.getDefaultPadding() * 2;
        int nHeight = getViewHeight() - nPadding * 2;
        int left = getChartLeft();
        int right = getViewWidth() - 1;
        // Chart and volume share one Bounds object; changing one changes the other.
        volumeRect = chartRect = new Bounds(left, nPadding, right, nHeight + nPadding);
    }

    public final void fillMovingAverages(StockSnapshot snapshot,
                                         ArrayBundle data, Bounds rect,
                                         int start, int count, long range) {
        if (range != 0L && data != null) {
            int digits = getDigitLevel(rect.height(), range) + snapshot.getDecimalDigits();
            int gap = (int) (rect.height() * Pub.powersOfTen[digits] / range);
            int bottom = rect.top + rect.height();
            int lineIndex = 0;
            // Params 2..6 map to MA settings 0..4. lineIndex advances only for enabled periods, so
            // enabled averages fill line1..line5 in order with no gaps.
            for (int paramIdx = 2; paramIdx <= 6; paramIdx++) {
                int period = tztKLineParamShared.getInstance().getPriceMaParam()
                        .getPeriod(paramIdx - 2);
                if (period > 0 && period >= 1) {
                    int k;
                    // Starts period-1 bars before the window so the first visible bar already has
                    // a full average. When there are not that many earlier bars it starts at 0,
                    // and the visible head is filled only once the window fills.
                    if (start - period >= 0) {
                        k = start - (period - 1);
                    } else {
                        k = 0;
                    }
                    long sum = 0L;
                    int valid = 0;
                    int idx = 0;
                    for (; k < start + count; k++) {
                        long[] prices = data.prices;
                        // Stops at the end of the price array even if start + count runs past it.
                        if (k >= prices.length) {
                            break;
                        }
                        valid++;
                        sum += prices[k];
                        long avg;
                        if (valid == period) {
                            avg = sum / period;
                        } else if (valid > period) {
                            // Slides the window by dropping the bar that just left, so sum always
                            // covers the last period bars.
                            sum -= prices[k - period];
                            avg = sum / period;
                        } else {
                            // not enough values for a full period yet
                            if (k + start < period - 1) {
                                // Counts only the visible bars that lack a full window, so the
                                // first average lands on its own bar. With start 2 and period 5, k
                                // 0 and 1 raise idx to 2, and the first average, at k 4, goes to
                                // slot 2. Skipped slots keep their old values.
                                idx++;
                            }
                            continue;
                        }
                        int y;
                        if (avg <= snapshot.getMinValue() && avg >= snapshot.getMaxValue()) {
                            y = 0;
                        } else {
                            y = (int) (bottom - gap * (avg - snapshot.getMinValue())
                                    / Pub.powersOfTen[digits]);
                        }
                        // Averages outside the chart rect are stored with y 0.
                        if (y < rect.top || y > rect.bottom) {
                            y = 0;
                        }
                        switch (lineIndex) {
                            case 0:
                                snapshot.getLineValues().line1[idx] = avg;
                                snapshot.getPoints().y1[idx] = y;
                                break;
                            case 1:
                                snapshot.getLineValues().line2[idx] = avg;
                                snapshot.getPoints().y2[idx] = y;
                                break;
                            case 2:
                                snapshot.getLineValues().line3[idx] = avg;
                                snapshot.getPoints().y3[idx] = y;
                                break;
                            case 3:
                                snapshot.getLineValues().line4[idx] = avg;
                                snapshot.getPoints().y4[idx] = y;
                                break;
                            case 4:
                                snapshot.getLineValues().line5[idx] = avg;
                                snapshot.getPoints().y5[idx] = y;
                                break;
                        }
                        idx++;
                    }
                    lineIndex++;
                }
            }
        }
    }

    @Override
    public int getStockType() {
        return stockInfo.getType();
    }

    public void layoutRects() {
        int left = getChartLeft();
        initPaint();
        int leftMargin = ResourceUtils.intDpToPx(12);
        getPainter().setMargin(leftMargin);
        // Three panes, four with the tech panel; the price chart takes two of them.
        int nCount = (AppContext.session.settings.chartConfig.showTechPanel(isSplitMode()) ? 1 : 0) + 3;
        int i_ = BaseChartView.getDefaultPadding() * 2;
        int nHeight = (getViewHeight() - i_ * nCount) / nCount;
        // Reserves 135dp at the right for the chip panel when it is shown, otherwise a 5dp margin.
        int heightDelta = chipSelected && isSplitMode()
                && AppContext.session.settings.chartConfig.supportsChip(stockInfo.getType())
                && isSplitMode() ? ResourceUtils.intDpToPx(135) : 0;
        // This is the right edge of the chart panes, measured from the view width.
        int chartBottom = getViewWidth() - Math.max(heightDelta, ResourceUtils.intDpToPx(5));
        int chartHeight = nHeight * 2;
        if (AppContext.session.settings.chartConfig.isTitledLayout()) {
            int i_1 = ResourceUtils.intDpToPx(12);
            int i_2 = ResourceUtils.intDpToPx(24);
            // Uses 24dp gaps, a 12dp gap and a 5dp bottom margin. At 800 px high, density 1 and
            // three panes, each pane is 245 px, the chart runs 24..514 and volume runs 550..795.
            int paneHeight = (getViewHeight() - (nCount - 1) * i_2 - i_1
                    - ResourceUtils.intDpToPx(5)) / nCount;
            int titledChartHeight = paneHeight * 2;
            this.chartRect = new Bounds(left, i_2, chartBottom, i_2 + titledChartHeight);
            this.klineRect = new Bounds();
            // The side area starts 5dp right of the chart, spans contentWidth minus 5dp and
            // reaches down to the volume pane bottom.
            this.klineRect.left = ResourceUtils.intDpToPx(5) + chartBottom;
            this.klineRect.top = i_2;
            this.klineRect.right = klineRect.left + contentWidth
                    - ResourceUtils.intDpToPx(5);
            int volumeTop = titledChartHeight + i_1 + i_2 + i_2;
            this.volumeRect = new Bounds(left, volumeTop, chartBottom, volumeTop + paneHeight);
            this.klineRect.bottom = this.volumeRect.bottom;
            if (AppContext.session.settings.chartConfig.showTechPanel(isSplitMode())) {
                this.tzRect = new Bounds(left, volumeTop + (paneHeight + i_2),
                        chartBottom, getViewHeight() - ResourceUtils.intDpToPx(1));
            } else {
                // Without the tech panel the indicator rect is the volume rect itself.
                this.tzRect = this.volumeRect;
            }
        } else {
            ResourceUtils.intDpToPx(12);
            int i_2 = ResourceUtils.intDpToPx(20);
            this.chartRect = new Bounds(left, i_, chartBottom, i_ + chartHeight);
            this.klineRect = new Bounds();
            this.klineRect.left = ResourceUtils.intDpToPx(5) + chartBottom;
            this.klineRect.top = i_;
            this.klineRect.right = klineRect.left + contentWidth
                    - ResourceUtils.intDpToPx(5);
            this.volumeRect = null;
            this.volumeRect = new Bounds(left, i_ + (chartHeight + i_2),
                    chartBottom, getViewHeight() - ResourceUtils.intDpToPx(1));
            this.klineRect.bottom = this.volumeRect.bottom;
            if (AppContext.session.settings.chartConfig.showTechPanel(isSplitMode())) {
                // In this layout tzRect is always the volume rect.
                this.tzRect = this.volumeRect;
            } else {
                this.tzRect = this.volumeRect;
            }
        }

        if (chipSelected && isSplitMode()
                && AppContext.session.settings.chartConfig.supportsChip(stockInfo.getType())) {
            int i = ResourceUtils.intDpToPx(5);
            Bounds chart = this.chartRect;
            // The chip panel fills from 5dp right of the chart to the view edge, at the same
            // height as the chart.
            this.chipRect = new Bounds(chart.right + i, chart.top, getViewWidth(), this.chartRect.bottom);
            int volumeBottom = this.volumeRect.bottom;
            int chipBottom = this.chipRect.bottom;
            int rowHeight = (volumeBottom - chipBottom) / 6;
            int pageType = this.pageType;
            if (pageType != 1004 && pageType != 1236 && pageType != 1237) {
                // The space between the chip and volume bottoms is cut into six rows. Both rects
                // sit side by side in the fourth row, split at the chip's horizontal middle.
                int nH = (volumeBottom - chipBottom) / 6;
                int halfHeight = nH * 4;
                int offset = nH * 3;
                chartRect2 = new Bounds(
                        chipRect.left + i,
                        chipBottom + offset,
                        chipRect.left + chipRect.width() / 2,
                        this.chipRect.bottom + halfHeight);
                downArrowRect = new Bounds(
                        this.chipRect.left + this.chipRect.width() / 2,
                        offset + this.chipRect.bottom,
                        this.chipRect.right - i,
                        this.chipRect.bottom + halfHeight);
            } else {
                int nH = (volumeBottom - chipBottom) / 6;
                int halfHeight = nH * 4;
                int offset = nH * 3;
                chartRect2 = new Bounds(
                        chipRect.left + i,
                        chipBottom + offset,
                        chipRect.left + chipRect.width() / 2,
                        this.chipRect.bottom + halfHeight);
                downArrowRect = new Bounds(
                        this.chipRect.left + this.chipRect.width() / 2,
                        offset + this.chipRect.bottom,
                        this.chipRect.right - i,
                        this.chipRect.bottom + halfHeight);
            }
            // Chip rects reach the controller only when one is set.
            if (chartController != null) {
                chartController.setRects(this.chipRect, this.volumeRect);
            }
        }
    }

    public int getDigitLevel(int height, long range) {
        // Integer division, so height must be nonzero or this throws ArithmeticException. The
        // result, 2 to 6, is added to the decimal digits and indexes Pub.powersOfTen, so that
        // table must reach the sum.
        int ratio = (int) (range / height);
        int nPos = 2;
        if (ratio > 100000) {
            nPos = 6;
        } else if (ratio > 10000) {
            nPos = 5;
        } else if (ratio > 1000) {
            nPos = 4;
        } else if (ratio > 100) {
            nPos = 3;
        }
        return nPos;
    }

    @Override
    public int getVisibleCount(boolean isKline) {
        if (isKline && klineData.size() > 0) {
            return this.calcGridUnit(2);
        }
        return visibleCount;
    }

    public final void fillVolumeAverages(StockSnapshot snapshot,
                                         ArrayBundle data,
                                         ColumnSet b_,
                                         IndicatorValues e_,
                                         Bounds rect,
                                         int start, int count, long range) {
        if (range != 0L && data != null && b_ != null) {
            int digits = getDigitLevel(rect.height(), range) + snapshot.getDecimalDigits();
            int gap = (int) (rect.height() * Pub.powersOfTen[digits] / range);
            int bottom = rect.top + rect.height();
            int end = start + count;
            int length = data.volumes.length;
            int idx = 0;
            // start + count must not exceed the volume array length; i and k index it directly.
            for (int i = start; i < end; i++) {
                b_.values[idx] = data.volumes[i];
                // Volume bars are scaled from zero, not from the price minimum.
                e_.valueY[idx] = (int) (bottom - gap * data.volumes[i] / Pub.powersOfTen[digits]);
                idx++;
            }
            // Starts at 1 to match ma1..ma5; enabled periods are packed in order as in the price
            // averages.
            int lineIndex = 1;
            for (int paramIdx = 2; paramIdx <= 6; paramIdx++) {
                int paramValue = tztKLineParamShared.getInstance().getVolumeMaParam()
                        .getPeriod(paramIdx - 2);
                if (paramValue > 0 && paramValue >= 1) {
                    int k;
                    if (start - paramValue >= 0) {
                        k = start - (paramValue - 1);
                    } else {
                        k = 0;
                    }
                    int rate = 0;
                    int n = 0;
                    long sum = 0L;
                    for (; k < end; k++) {
                        rate++;
                        long[] volumes = data.volumes;
                        sum += volumes[k];
                        long avg;
                        if (rate == paramValue && paramValue > 0) {
                            avg = sum / paramValue;
                        } else if (rate > paramValue && paramValue > 0) {
                            sum -= volumes[k - paramValue];
                            avg = sum / paramValue;
                        } else {
                            // not enough values for a full period yet
                            if (k + start < paramValue - 1) {
                                // Same alignment as the price averages: n advances once per
                                // visible bar without a full window.
                                n++;
                            }
                            continue;
                        }
                        // Volume averages are not clipped to the rect.
                        int nHeight = (int) (bottom - gap * avg / Pub.powersOfTen[digits]);
                        switch (lineIndex) {
                            case 1:
                                b_.ma1[n] = avg;
                                e_.maY1[n] = nHeight;
                                break;
                            case 2:
                                b_.ma2[n] = avg;
                                e_.maY2[n] = nHeight;
                                break;
                            case 3:
                                b_.ma3[n] = avg;
                                e_.maY3[n] = nHeight;
                                break;
                            case 4:
                                b_.ma4[n] = avg;
                                e_.maY4[n] = nHeight;
                                break;
                            case 5:
                                b_.ma5[n] = avg;
                                e_.maY5[n] = nHeight;
                                break;
                        }
                        n++;
                    }
                    lineIndex++;
                }
            }
        }
    }

    public void fillXCoords(StockSnapshot snapshot,
                            Bounds bounds,
                            int start,
                            int count,
                            int width) {
        ChartPoints points = snapshot.getPoints();
        int idx = 0;
        // The point arrays are rebuilt whenever their length differs from the visible count, and
        // the scroll state is reset with them.
        if (points == null
                || snapshot.getPoints().x == null
                || snapshot.getPoints().x.length == 0
                || snapshot.getPoints().x.length != this.getVisibleNum(snapshot)) {
            snapshot.resizePoints(this.getVisibleNum(snapshot));
            // Scroll state is {start bar, scaleFactor2 at that start}.
            snapshot.setScrollState(new int[]{start, (int) this.scaleFactor2});
        }
        int lastStart = (int) this.scaleFactor2;
        if (snapshot.getScrollState() != null) {
            // A new start bar resets the baseline. The same start reuses the stored scaleFactor2,
            // so the drag since then can shift the bars.
            if (snapshot.getScrollState()[0] != start) {
                snapshot.setScrollState(new int[]{start, (int) this.scaleFactor2});
            } else {
                lastStart = snapshot.getScrollState()[1];
            }
        } else {
            snapshot.setScrollState(new int[]{start, (int) this.scaleFactor2});
        }
        int lastStartLeft = (int) this.scaleFactor2 - lastStart;
        // Only a drift within one bar width shifts the bars; a larger drift gives no shift.
        int offset = lastStartLeft > getBarWidth() || lastStartLeft < -getBarWidth() ? 0 : lastStartLeft;
        // Centres the first bar in its slot plus one pixel. Width 9 at left 40 with no offset
        // gives x 45, then 54 and 63.
        int x = bounds.left + (width == 1 ? 0 : width / 2) + 1 + offset;
        for (int i = start; i < start + count; i++) {
            if (i == start) {
                snapshot.getPoints().x[idx] = x;
            } else {
                snapshot.getPoints().x[idx] = snapshot.getPoints().x[idx - 1] + width;
            }
            idx++;
        }
    }

    public void refreshData(StockSnapshot data) {
        if (data.getBars() != null && data.getBars().keys != null) {
            if (data.size() <= 0) {
                // Empty data still lays out and draws once before returning.
                if (StockCodeUtil.isTrendType(stockInfo.getType())) {
                    initLayout();
                } else {
                    layoutRects();
                }
                onDraw(getPainter());
                return;
            }
            String[] split;
            if (data.getAxisLabels() != null) {
                split = data.getAxisLabels();
            } else {
                // Labels 0..4 are the price grid from top to bottom; 5..7 are volume max, half and
                // the zero mark, which is shown only in split mode. A reused array must hold at
                // least 8.
                split = new String[8];
            }
            split[5] = StringUtils.formatAmount(data.getMaxVolume(), 0, 2, true);
            split[6] = StringUtils.formatAmount(data.getMaxVolume() / 2L, 0, 2, true);
            split[7] = isSplitMode() ? "0" : "";
            long quarter = (data.getMaxValue() - data.getMinValue()) / 4L;
            initDisplayRange(data);
            split[5] = StringUtils.formatAmount(data.getMaxVolume(), 0, 2, true);
            split[6] = StringUtils.formatAmount(data.getMaxVolume() / 2L, 0, 2, true);
            split[7] = !isSplitMode() ? "" : "0";
            long diff = data.getMaxValue() - data.getMinValue();
            long temp = diff / 4L;
            long minValue = data.getMinValue();
            // The grid step is diff/4 with integer division, so the top label and axisMaxValue can
            // sit below the real maximum. Min 1000 and max 1403 give step 100 and labels 1400,
            // 1300, 1200, 1100, 1000.
            long top = 4L * temp;
            split[0] = StringUtils.formatValue(minValue + top, data.getDecimalDigits(), data.getDisplayUnit());
            split[1] = StringUtils.formatValue(data.getMinValue() + 3L * temp, data.getDecimalDigits(), data.getDisplayUnit());
            split[2] = StringUtils.formatValue(data.getMinValue() + 2L * temp, data.getDecimalDigits(), data.getDisplayUnit());
            split[3] = StringUtils.formatValue(data.getMinValue() + temp, data.getDecimalDigits(), data.getDisplayUnit());
            split[4] = StringUtils.formatValue(data.getMinValue(), data.getDecimalDigits(), data.getDisplayUnit());
            data.setAxisLabels(split);
            this.axisMaxValue = data.getMinValue() + top;
            this.axisMinValue = data.getMinValue();
            if (StockCodeUtil.isTrendType(stockInfo.getType())) {
                initLayout();
            } else {
                layoutRects();
            }
            initDisplayRange(data);
            if (StockCodeUtil.isTrendType(stockInfo.getType())) {
                initLayout();
            } else {
                layoutRects();
            }
            try {
                // Without a pending refresh the selection always jumps to the last bar, whatever
                // the bar count.
                if (!pendingRefresh) {
                    if (data.size() < this.barsToDraw) {
                        selectedIndex = data.size() - 1;
                    } else {
                        selectedIndex = data.size() - 1;
                    }
                } else {
                    int selected = selectedIndex;
                    int startIndex = this.chartStartIndex;
                    // With a pending refresh the selection is kept unless it is before the window,
                    // which sends it to the last bar, or past it, which clamps it to the last
                    // visible bar.
                    if (selected < startIndex) {
                        selectedIndex = data.size() - 1;
                    } else if (selected > startIndex + this.getVisibleNum(data) - 1) {
                        selectedIndex = this.chartStartIndex + this.getVisibleNum(data) - 1;
                    }
                }

                this.fillXCoords(data, chartRect,
                        this.chartStartIndex,
                        getVisibleNum(data), this.getBarWidth());
                if (!StockCodeUtil.isTrendType(stockInfo.getType())) {
                    this.fillMovingAverages(data,
                            data.getBars(),
                            chartRect,
                            this.chartStartIndex,
                            getVisibleNum(data), diff);

                    this.applyKLineData(data);
                } else {
                    this.fillOhlcPoints(data, data.getBars(),
                            chartRect,
                            this.chartStartIndex,
                            getVisibleNum(data), diff, StockCodeUtil.isLineType(stockInfo.getType()));

                    this.updateRealTimeHQ(data);
                }
            } catch (Exception e) {
                tztAjaxLog.e("error",
                        tztAjaxLog.getStackTraceString(e));
            }
        }
    }

    @Override
    public int getDataOffset() {
        return this.periodIndex;
    }

    public int getVisibleNum(StockSnapshot data) {
        // 显示范围
        int nNum = this.barsToDraw;
        // Never more than the bars available.
        if (this.barsToDraw > data.size()) {
            nNum = data.size();
        }
        return nNum;
    }

    @Override
    public void setTechData(LinkRequest linkRequest, HoldingStore indicatorSet) {
        if (indicatorSet != null && klineData.getBars() != null) {
            for (int i = 0; i < klineData.getBars().keys.length; i++) {
                for (int j = 0; j < indicatorSet.getHoldings().size(); j++) {
                    // Bar keys are matched against holding quantities, and a match copies the
                    // market code onto that bar.
                    if (klineData.getBars().keys[i] == ((HoldingStore.Holding) indicatorSet.getHoldings().get(j)).getQuantity()) {
                        klineData.getBars().codes[i] = ((HoldingStore.Holding) indicatorSet.getHoldings().get(j)).getMarketCode();
                        // Removing the match means each holding labels at most one bar. This edits
                        // the caller's set, which is then kept.
                        indicatorSet.getHoldings().remove(j);
                        break;
                    }
                }
            }
            this.indicatorSet = indicatorSet;
            tztAjaxLog.e("tztTechKDData", "1;" + System.currentTimeMillis());
            // The redraw is posted to the bitmap view rather than run inline.
            trendView.getTrendBitmap().post(new Runnable() {
                @Override
                public void run() {
                    tztAjaxLog.e("tztTechKDData", "2;" + System.currentTimeMillis());
                    KLineChart.this.trendView.getTrendBitmap().redraw();
                }
            });
        }
    }

    public int calcDispStartPos(StockSnapshot data) {
        this.barsToDraw = calcVisibleCount("");
        // 显示位置
        this.displayStartPos = Math.max(Math.min(data.size() - this.barsToDraw,
                this.displayStartPos), 0);
        tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= "
                + this.displayStartPos + "-CaltDispStartPos");
        return this.displayStartPos;
    }
}
