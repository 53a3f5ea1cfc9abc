package app.trend2;

import PrineVo.tztAjaxLog;

import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import ui.canvas.Bounds;
import ui.canvas.Painter;
import app.trend.chip.ColumnConfig;
import app.trend.chip.IndicatorCalculator;
import app.trend.chip.LongPressHandler;
import app.trend.chip.TrendChipChart;
import app.codes.AppContext;
import app.codes.HoldingStore;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.ui.contract.ViewContract;
import app.dialog.MessageDialog;
import org.greenrobot.eventbus.EventBus;
import holding.HoldingLoader;
import app.market.model.StockSnapshot;
import app.quote.ArrayBundle;
import app.quote.ColumnSet;
import app.touch.TouchDrawHandler;
import app.trend.BaseTrendView;

import com.control.shared.tztKLineParamShared;
import com.control.tools.tztEventBusEvent;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.layout.tztTrendLandScapeLayout;

public class KLineChart extends BaseChartView implements ViewContract {
    public HoldingStore holdingStore;
    public int areaLeft;
    public int areaTop;
    public ColumnConfig columnConfig;
    public int areaRight;
    public int areaBottom;
    public int indicatorIndex;
    public int areaWidth;
    public int areaHeight;
    public int subIndicatorIndex;
    public int textHeight;
    public boolean hasLongPress;
    public int textWidth;
    public boolean dataLoaded;
    public int textMargin;
    public boolean hasData;
    public float flingVelocity;
    public boolean crossVisible;
    public int scaleCenterIndex;
    public float scaleFactor;
    public int dispStartPos;
    public int dispStartPos2;
    public int dataOffset;
    public int touchMode;
    public float scaleFactor2;
    public float dragStartX;
    public Bounds chipsBounds;
    public boolean chipsLoaded;
    public StockSnapshot klineData = new StockSnapshot();
    public boolean chipSelected = false;
    public int scrollOffset2 = 0;
    public String[] periodNames = {"\u65e5\u7ebf", "5MIN", "15MIN", "30MIN", "60MIN", "\u5468\u7ebf", "\u6708\u7ebf", "", "",
            "MIN"};
    /**
     * Eight widths for the zoom levels, matching widthLevelCount; the first entry is a raw 1
     * pixel, the others are converted from dp.
     */
    public int[] barWidths = {1, ResourceUtils.intDpToPx(1), ResourceUtils.intDpToPx(3), ResourceUtils.intDpToPx(5),
            ResourceUtils.intDpToPx(7), ResourceUtils.intDpToPx(9), ResourceUtils.intDpToPx(13),
            ResourceUtils.intDpToPx(19)};
    public boolean canDrag = true;
    public int klineDrawWidth = ResourceUtils.intDpToPx(5);
    public int widthLevelCount = 8;
    public int selectedIndex = -1;
    public int scrollState = 0;
    public Handler handler = new Handler();
    /**
     * Baseline pinch midpoint used by scaleKLine until the first ACTION_POINTER_DOWN replaces it.
     */
    public PointF touchPoint = new PointF(200.0F, 0.0F);
    public HoldingLoader holdingLoader = new HoldingLoader(this, requestContext);
    public BaseTrendView trendView;
    public int klineType;
    public TrendChipChart chartDrawer;
    public LongPressHandler indicatorStyle;
    public GestureDetector gestureDetector;
    public TouchDrawHandler crossLineTool;

    /**
     * Draws the frame of the upper area and a dashed line at half its height; the +1 on width and
     * height makes the frame cover the right and bottom edge pixels.
     */
    public void drawMidLine(Painter painter, boolean drawHorizontal) {
        Bounds rect;
        // The upper area must exist before it is measured, so the rects are laid out on demand.
        if (upperBounds == null) layoutRects();
        ensureLayout();
        int pos = upperBounds.height() / 2;
        int gridWidthLy = upperBounds.width();
        rect = upperBounds;
        int height = rect.top;
        int left = rect.left;
        painter.setColor(gridColor);
        painter.drawRectSize(left, height, gridWidthLy + 1, upperBounds.height() + 1);
        getPainter().swapStrokeWidth(2.0F);
        painter.drawDashedLineDefault(left, height + pos + 1, left + gridWidthLy, height + pos + 1);
    }

    /**
     * 函数功能：切换K线类型
     *
     * @param type
     */
    public void setKLineType(int type) {
        // Negative codes are ignored and do not trigger the redraw below.
        if (type < 0) {
            return;
        }
        // The code range selects the action: below 100 is a period, 100 to 9999 an indicator, and
        // 10000 and above a price adjustment mode or the moving average toggle.
        if (type < 100) {
            klineType = type;
            resetAndRedraw();
        } else if (type < 10000) {//切换指标类型
            tztKLineParamShared.getInstance().setIndicatorShow1(type);
            // An indicator switch only recomputes from the loaded data; the other branches reset
            // and reload.
            applyKLineData(klineData);
        } else if (type == tztKLineParamShared.tztFuQuanType.FuQuanNone.getValue()) {
            // 不复权
            tztKLineParamShared.getInstance().setFuQuanType(type);
            resetAndRedraw();
        } else if (type == tztKLineParamShared.tztFuQuanType.FuQuanBefore.getValue()) {
            // 前复权
            tztKLineParamShared.getInstance().setFuQuanType(type);
            resetAndRedraw();
        } else if (type == tztKLineParamShared.tztFuQuanType.FuQuanAtter.getValue()) {
            // 后复权
            tztKLineParamShared.getInstance().setFuQuanType(type);
            resetAndRedraw();
        } else if (type == 10201) {
            // 均线
            tztKLineParamShared.getInstance().toggleJunXian();
            resetAndRedraw();
        }

        // Any code that is not negative invalidates the chart, including an unmatched code of
        // 10000 or more.
        trendView.getTrendBitmap().invalidate();
    }

    public void drawTopLabels(Painter painter, Bounds bounds, Paint.Align align) {
        if (!AppContext.session.config.kline.isShowMainLabels()) {
            return;
        }

        if (bounds == null || klineData.getLabels() == null) return;

        int txtHeight = ResourceUtils.intDpToPx(12);
        painter.swapTextSize(txtHeight);
        int height = bounds.height() / 2;

        // Writes labels 5 and 7, the top and bottom of the main scale; 6 (the midpoint) is skipped
        // here.
        for (int index = 5; index < 8; index++) {
            int y;

            if (index == 5) {
                y = bounds.top;
            } else if (index == 6) {
                continue;
            } else {
                y = bounds.top + bounds.height() - txtHeight;
            }

            // y is a text baseline, so adding the text height puts the top label inside the area
            // and the bottom label on its lower edge.
            y += txtHeight;

            painter.setColor(labelColor);

            if (klineData.getLabels()[index] != null) {

                if (klineData.getLabels()[index].length() > 5) {
                    // Labels longer than 5 characters shrink by 1dp per extra character, e.g. 8
                    // characters at 12dp draw at 9dp.
                    painter.swapTextSize(txtHeight - ResourceUtils.intDpToPx(klineData.getLabels()[index].length() - 5));
                } else {
                    painter.swapTextSize(txtHeight);
                }

                painter.setColor(labelColor);

                painter.drawTextAligned(klineData.getLabels()[index], bounds.left - ResourceUtils.intDpToPx(1), y, align);

            }

        }
    }


    public void refreshSelection() {
        if (trendView != null && chartDrawer != null) {
            trendView.setTrendData(chartDrawer.touchHandler.cells, chartDrawer.touchHandler.widths, drawLineShown);
        }

    }

    /**
     * Same frame and dashed midline as drawMidLine, drawn for the lower area.
     */
    public void drawVolMidLine(Painter painter, boolean bHScreen) {
        Bounds rect;
        if (lowerBounds == null) layoutRects();
        ensureLayout();
        int nTop = lowerBounds.height() / 2;
        int ly = lowerBounds.width();
        rect = lowerBounds;
        int top = rect.top;
        int left = rect.left;
        painter.setColor(gridColor);
        painter.drawRectSize(left, top, ly + 1, lowerBounds.height() + 1);
        getPainter().swapStrokeWidth(2.0F);
        painter.drawDashedLineDefault(left, top + nTop + 1, left + ly, top + nTop + 1);
    }

    /**
     * 函数说明：显示/隐藏筹码分布的处理
     *
     * @param bShow
     * @param bRefrshHq -- 是否刷新行情
     */
    public void setChipsVisible(boolean bShow, boolean bRefrshHq) {
        // Chip display is only possible when periodSteps[9] is set; otherwise nothing changes.
        if (periodSteps[9] == null) {
            return;
        }
        this.chipSelected = bShow;
        tztTrendLandScapeLayout.showChips = bShow;
        // Showing or hiding chips changes the chart width, so the layout must be redone before the
        // visible count is read.
        this.layoutRects();
        if (bRefrshHq) {
            int nMaxCount = this.calcVisibleCount("");
            // Moves the start back by the new visible count minus dataOffset, clamped at 0.
            dispStartPos -= (nMaxCount - dataOffset);
            if (dispStartPos < 0) {
                dispStartPos = 0;
            }
            tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= " + dispStartPos + "-showHideChips");
            this.onPause();
        }

        if (this.chipSelected) {
            this.updateScroller(bRefrshHq);
        }
        trendView.getTrendBitmap().refresh();
    }

    // 函数说明：触摸事件处理
    @Override
    public boolean onTouch(MotionEvent event) {
        // In split mode the parent may not steal the gesture, even if this view later declines it.
        if (isSplitMode()) {
            trendView.getTrendBitmap().getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!canDrag) {
            return true;
        }
        if (!super.onTouch(event)) {
            return false;
        }
        //*****************************************画线处理*****************************************//
        if (trendView.getIsCanDrawLine() && crossLineTool != null) {
            trendView.getTrendBitmap().getParent()
                    .requestDisallowInterceptTouchEvent(true);
            crossLineTool.setHost(this);
            crossLineTool.handleTouch(event);
            return true;
        }
        //*****************************************弹出筹码分布窗口处理*****************************************//
        indicatorStyle.onTouchEvent(event);
        touchIgnored = false;
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        //*****************************************长按二次校验处理，且防止连续点击的过度重绘处理*****************************************//
        if (crossVisible || touchIgnored) {
            return true;
        }
        //*****************************************K线滑动处理*****************************************//

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending fling.
                handler.removeCallbacks(flingRunnable);
                // touchMode: 1 is a one-finger drag, 2 a pinch, 3 after a finger lifts, so the
                // remaining finger does not drag until the next ACTION_DOWN.
                touchMode = 1;
                flingVelocity = 0;
                touchStartX = (int) event.getX();
                dataLoaded = false;
                hasData = false;
                dragStartX = event.getX();

                tztAjaxLog.e("mDispStartPos", "============================================Touch");
                isDragEnabled(0);
                break;
            case MotionEvent.ACTION_MOVE:

                // Moves to the right of the chart area are consumed without effect.
                if (event.getX() > chartBounds.right) {
                    return true;
                }
                touchDeltaX = touchStartX - (int) event.getX();


                scaleFactor2 = event.getX();
                if (touchMode == 2) {
                    if (isSplitMode() && event.getX() <= chartBounds.right) {
                        float fNewDist = this.spanDistance(event);
                        // Spans of 10px or less are ignored. A span larger than the baseline zooms
                        // with key 1101, otherwise with key 1100.
                        if (fNewDist > 10)//两个手指的触摸点距离
                        {
                            if (fNewDist / scaleFactor > 1)//这里是判断放大还是缩小处理
                            {
                                scaleKLine(fNewDist, 1101);
                            } else {
                                scaleKLine(fNewDist, 1100);
                            }
                        }

                    }
                    break;
                }

                hasData = this.isDragging() || hasData;
                dataLoaded = true;

                if (this.isVerticalSwipe())//满足了上下滑动的条件
                    hasLongPress = true;

                if (drawLineShown) {


                    if (this.isDragging() && !this.isDragEnabled(0)) {
                        dealTouchDown((int) event.getX(), (int) event.getY());
                    }
                    refreshSelection();
                }
                //点击进行切线图的拖动
                else if (isSplitMode() && touchMode == 1 && klineData.getCount() > 0) {
                    // The drag must cover at least one bar before the window moves.
                    if (Math.abs(scaleFactor2 - dragStartX) > getBarWidth()) {

                        tztAjaxLog.i("GjscHqTechCanvas", "滑动前--nDispStartPosLy：" + dispStartPos);
                        trendView.getTrendBitmap().getParent().requestDisallowInterceptTouchEvent(true);
                        int oldStartPosLy = dispStartPos;
                        // Dragging right moves the start back toward older bars, e.g. with 10px
                        // bars a 35px drag moves it back 3 bars.
                        dispStartPos = oldStartPosLy - (int) ((scaleFactor2 - dragStartX) / getBarWidth());
                        // Clamps the start to [0, count - visible]. The outer max returns 0 when
                        // there are fewer bars than fit.
                        dispStartPos = Math.max(Math.min(klineData.getCount() - calcVisibleCount(""), dispStartPos), 0);
                        tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= " + dispStartPos + "-onTouchEvent.DRAG;startX=" + dragStartX + ";endX=" + scaleFactor2);
                        if (oldStartPosLy != dispStartPos) {
                            // The drag origin resets only when the window moved. The sub-bar
                            // remainder (5px in the example above) is dropped.
                            dragStartX = scaleFactor2;
                            this.onPause();
                            if (this.chipSelected && this.isSplitMode() && AppContext.session.config.kline.isChipsSupported(stockStruct.getType())) {
                                this.updateScroller(true);
                            }
                            // Reaching the first bar calls startLoading.
                            if (dispStartPos <= 0) {
                                this.startLoading();
                            }
                        }
                    } else {
                        fillXCoords(klineData, chartBounds, dispStartPos2, getVisibleNum(klineData), getBarWidth());
                    }
                    trendView.getTrendBitmap().refresh();
                }

                break;
            case MotionEvent.ACTION_UP:
                touchDeltaX = touchStartX - (int) event.getX();
                dataLoaded = false;
                crossVisible = false;
                hasData = false;
                // The orientation toggles only when the move was flagged vertical and the total
                // delta is over three times the horizontal delta.
                if (!isDragEnabled(0) && hasLongPress && Math.abs(totalDeltaX) > Math.abs(touchDeltaX) * 3) {

                    toggleLandscape();

                }
                hasLongPress = false;

                tztAjaxLog.e("mDispStartPos", "###############################################################");
                if (!drawLineShown) {
                    // Clamps scrollOffset2 to [-(barWidth * count - chartWidth), 0], e.g. 10px
                    // bars, 100 bars and a 600px chart give [-400, 0]. Reaching the lower bound
                    // calls startLoading.
                    int tmpY = scrollOffset2 + touchDeltaX;
                    if (tmpY > 0) {
                        scrollOffset2 = 0;
                    } else if (tmpY < -(chartBounds != null ? (getBarWidth() * klineData.getCount() - chartBounds.width()) : 0) && chartBounds != null) {
                        scrollOffset2 = -(chartBounds != null ? (getBarWidth() * klineData.getCount() - chartBounds.width()) : 0);
                        this.startLoading();
                    } else {
                        scrollOffset2 = tmpY;
                    }
                }
                touchDeltaX = 0;//处理后就直接置为0！

                klineData.setSelectedItem(null);
                if (AppContext.session.config.kline.isAutoHideCrossLine()) {
                    drawLineShown = false;
                    trendView.getTrendBitmap().refresh();
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Stores the starting span and midpoint as the pinch baseline for scaleKLine.
                scaleFactor = this.spanDistance(event);
                touchPoint = this.midPoint(event);
                touchMode = 2;
                // 父亲节点不要拦截
                trendView.getTrendBitmap().getParent()
                        .requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 3;
                break;
        }
        return true;
    }

    public void drawBottomLabels(Painter painter, Bounds bounds, Paint.Align align) {
        if (bounds == null || klineData.getLabels() == null) return;
        int txtHeight = ResourceUtils.intDpToPx(12);
        painter.swapTextSize(txtHeight);
        int height = bounds.height() / 2;
        // Writes labels 8 to 10, the top, middle and bottom of the sub scale. The middle one is
        // drawn only in split mode.
        for (int index = 8; index < 11; index++) {
            if (klineData.getLabels()[index] == null) {
                continue;
            }
            int y;

            if (index == 8) {
                y = bounds.top;
                y += txtHeight;
            } else if (index == 9) {
                // Baseline that centres the middle label vertically: top + height/2 + txtHeight/2.
                y = bounds.top + height - txtHeight / 2 + txtHeight;
                if (!isSplitMode()) {
                    continue;
                }
            } else {
                y = bounds.top + bounds.height() - txtHeight;
                y += txtHeight;
            }

            painter.setColor(labelColor);

            if (klineData.getLabels()[index] != null) {

                if (klineData.getLabels()[index].length() > 5) {
                    painter.swapTextSize(txtHeight - ResourceUtils.intDpToPx(klineData.getLabels()[index].length() - 5));
                } else {
                    painter.swapTextSize(txtHeight);
                }

                painter.setColor(labelColor);

                painter.drawTextAligned(klineData.getLabels()[index], bounds.left - ResourceUtils.intDpToPx(1), y, align);

            }
        }
    }

    public void refreshCrossLine() {
        if (trendView != null) {
            trendView.setDrawLineShown(drawLineShown);
            refreshSelection();
        }
    }

    @Override
    public void onBindRect(Bounds rect, tztStockStruct stock) {
        if (rect != null) {
            this.bounds = rect;
        }
        this.layoutRects();
        this.onPause();
    }

    /**
     * Returns {max, min} across the three columns. The range always includes 0 because it starts
     * from {0, 0}, and null columns give {0, 0}.
     */
    public long[] getPriceExtremes(ColumnSet columns) {
        long[] coord = new long[]{0, 0};
        if (columns == null) {
            return coord;
        }

        coord = mergeExtremes(columns.first, coord);
        coord = mergeExtremes(columns.second, coord);
        coord = mergeExtremes(columns.third, coord);

        return coord;
    }

    /**
     * 函数说明：处理指标文本值显示，并获得最大、最小值；
     *
     * @param columns
     *            二维数组 指标图形的值
     * @param indexId
     *            int 指标序号
     * @param bMainindex
     *            boolean true 主图、false 副图
     * @return 最大、最小值
     */
    public final long[] fillTextValues(StockSnapshot snapshot, ColumnSet columns, int indexId, boolean bMainindex) {
        // Labels are written at i (max), i+1 (mid) and i+2 (min). Main starts at 5 and sub at 8,
        // matching drawTopLabels and drawBottomLabels.
        int i = (bMainindex ? 5 : 8);

        long minLy = 0;
        long maxLy = 0;

        try {
            String res[] = (snapshot.getLabels() != null) ? snapshot.getLabels()
                    : new String[8];
            int nWeik = IndicatorCalculator.labelDecimals(indexId, snapshot.getDecimals());

            if (indexId == 103) {
                res[i] = StringUtils.formatAmount(snapshot.getMaxVolume(), 0, 2, true);// 显示成万元
                res[i + 1] = StringUtils.formatAmount(snapshot.getMaxVolume() / 2, 0,
                        2, true);
                // The zero label at the bottom is shown only in split mode.
                res[i + 2] = (isSplitMode() ? "0" : "");

            } else if (indexId == 108) {
                // Fixed scale from 0 to 10^decimals, e.g. 2 decimals give max 100, formatted as
                // 10000 with a middle value of 5000.
                maxLy = (int) Pub.powerOfTen[snapshot.getDecimals()];
                long maxRandValLy = maxLy * 100;
                res[i] = StringUtils.formatNumber(maxRandValLy,
                        nWeik, 2);
                res[i + 1] = StringUtils.formatNumber(
                        (maxLy + minLy) / 2 * 100, nWeik, 2);
                res[i + 2] = StringUtils.formatNumber(minLy, nWeik, 2);
            } else if (indexId == 113) {
                long[] minMax = getPriceExtremes(columns);
                maxLy = minMax[0];
                minLy = minMax[1];
                res[i] = StringUtils.formatNumber(maxLy, nWeik, 0);// 0表示取整数部分
                res[i + 1] = StringUtils.formatNumber(
                        (maxLy + minLy) / 2, nWeik, 0);// 0表示取整数部分
                res[i + 2] = StringUtils.formatNumber(minLy, nWeik, 0);// 0表示取整数部分
            } else if (indexId == 122) {

                long[] minMax = getPriceExtremes(columns);
                maxLy = minMax[0];
                minLy = minMax[1];
                // Extends the indicator range with the price range of the snapshot.
                maxLy = Math.max(snapshot.getMaxValue(), maxLy);
                minLy = Math.min(snapshot.getMinValue(), minLy);

                res[i] = StringUtils.formatNumber(maxLy, nWeik, 2);
                res[i + 1] = StringUtils.formatNumber(
                        (maxLy + minLy) / 2, nWeik, 2);
                res[i + 2] = StringUtils.formatNumber(minLy, nWeik, 2);
            } else if (indexId == 123) {
                // Only the first column is used here, together with the price range of the
                // snapshot.
                long[] minMax = mergeExtremes(columns.first, new long[]{0,
                        0});
                maxLy = minMax[0];
                minLy = minMax[1];
                maxLy = Math.max(snapshot.getMaxValue(), maxLy);
                minLy = Math.min(snapshot.getMinValue(), minLy);
                res[i] = StringUtils.formatNumber(maxLy, nWeik, 2);
                res[i + 1] = StringUtils.formatNumber(
                        (maxLy + minLy) / 2, nWeik, 2);
                res[i + 2] = StringUtils.formatNumber(minLy, nWeik, 2);
            } else {
                long[] minMax = getPriceExtremes(columns);
                maxLy = minMax[0];
                minLy = minMax[1];

                res[i] = StringUtils.formatNumber(maxLy, nWeik, 2);
                res[i + 1] = StringUtils.formatNumber(
                        (maxLy + minLy) / 2, nWeik, 2);
                res[i + 2] = StringUtils.formatNumber(minLy, nWeik, 2);
            }

            // Labels are stored only on success. After an exception the return value holds
            // whatever extremes were set before it.
            snapshot.setLabels(res);

        } catch (Exception e) {

            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        return new long[]{maxLy, minLy};
    }

    /**
     * coord is {max, min}; result is a new array and null when coord is null or empty.
     * Integer.MAX_VALUE is excluded from the max only, e.g. {5, -3, MAX} on {0, 0} gives {5, -3}.
     */
    public final long[] mergeExtremes(long[] data, long[] coord) {
        if (coord == null || coord.length <= 0) {
            return null;
        }

        long maxLy = coord[0];
        long minLy = coord[1];
        if (data != null) {
            for (long element : data) {
                if (maxLy < element && element != Integer.MAX_VALUE)
                    maxLy = element;
                if (minLy > element)
                    minLy = element;
            }
        }

        return new long[]{maxLy, minLy};
    }

    // 双指缩放：距离变化超过阈值时调整K线宽度
    public final void scaleKLine(float newDist, int zoomKey) {
        // Bar index under the pinch midpoint.
        scaleCenterIndex = ((int) touchPoint.x - getDrawMode()) / getBarWidth();
        // Width changes by 1px per 20px of span change once the span differs by more than 40px,
        // e.g. 100 to 150 adds 2. The baseline is kept until then, so small moves accumulate.
        if (Math.abs(newDist - scaleFactor) > 40.0) {
            double delta = (newDist - scaleFactor) * 2.0F;
            klineDrawWidth = klineDrawWidth + (int) (delta / 40.0);
            scaleFactor = newDist;
            tztAjaxLog.i("GjscHqTechCanvas", "KLineScale--oriDis:" + scaleFactor);
            tztAjaxLog.i("GjscHqTechCanvas", "KLineScale--newDist:" + newDist);
            tztAjaxLog.i("GjscHqTechCanvas", "KLineScale--mKLineDrawWidth:" + klineDrawWidth);
            onZoomKey(zoomKey);
        }
    }

    public void resetAndRedraw() {
        resetData();
        loadDataAsync(false, requestContext);
    }

    @Override
    public String getStockCode() {
        return stockStruct.getStockCode();
    }

    @Override
    public void hideCrossLine() {
        drawLineShown = false;
        refreshTrendView();
    }

    @Override
    public String getStockType() {
        return "" + stockStruct.getType();
    }

    @Override
    public void dealDialogAction(int action, int button, String message, Dialog dialog) {
        // For action 9000, button 0 refreshes on the UI thread (posting when called from another
        // thread) and button 2 shows the message. Every action still reaches super.
        if (action == 9000) {
            if (button == 0) {
                if (StringUtils.isMainThread()) {
                    trendView.getTrendBitmap().refresh();
                } else {
                    trendView.getTrendBitmap().post(new Runnable() {
                        @Override
                        public void run() {
                            KLineChart.this.trendView.getTrendBitmap().refresh();
                        }
                    });
                }
            } else if (button == 2) {
                MessageDialog messageDialog = new MessageDialog();
                messageDialog.init(trendView.getActivity(), requestContext, action, "", message, 3, null);
                messageDialog.show();
            }
        }
        super.dealDialogAction(action, button, message, dialog);
    }

    public void applyKLineData(StockSnapshot data) {
        // Without columns nothing is recomputed. The sub chart is filled only when the config
        // shows it for the current mode.
        if (data.getColumns() == null) {
            return;
        }
        data.getColumns().calculate(getVisibleNum(data));
        applyIndicator(data, upperBounds, data.getColumns().mainColumns, data.getIndicatorValues().mainValues,
                tztKLineParamShared.getInstance().getMainIndicatorType(), true);
        if (AppContext.session.config.kline.isSubChartShown(isSplitMode())) {
            applyIndicator(data, lowerBounds, data.getColumns().subColumns, data.getIndicatorValues().subValues,
                    tztKLineParamShared.getInstance().getSubIndicatorType(), false);
        }
        updateRealTimeHQ(data);
    }

    @Override
    public void doRefreshUI(LinkRequest request, StockSnapshot data) {
        // Updates are dropped when empty, for a different stock, or without price data.
        if (data.getCount() <= 0) {
            return;
        }
        if (!data.getStockInfo().isSame(stockStruct)) {
            return;
        }
        if (data.getPriceData() == null) {
            return;
        }
        // Count is clamped to the price array so later loops stay in range.
        if (data.getCount() > data.getPriceData().values.length) {
            data.setCount(data.getPriceData().values.length);
        }
        data.setDrawCount(getVisibleNum(data));
        data.setShowCount(getVisibleNum(data));
        // On the first load the window is placed at the newest bars, e.g. 300 bars with 60 visible
        // start at 240. This relies on klineData being replaced only below.
        if (klineData.getCount() <= 0) {
            dispStartPos = Math.max(data.getCount() - calcVisibleCount(""), 0);
            tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= " + dispStartPos + "-doRefreshUI");
        }
        refreshData(data);
        updateRealTimeHQ(data);
        if (chipSelected && isSplitMode() && AppContext.session.config.kline.isChipsSupported(stockStruct.getType())) {
            updateScroller(true);
        }
        klineData = data;
        trendView.setHeaderData(request, data.getHeader());
        trendView.refreshHeader();
        trendView.setToolbarIndexData(data.getToolbarIndexData());
        if (data.getPrevStock() != null || data.getNextStock() != null) {
            EventBus.getDefault()
                    .post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_SetPriorNextStock, stockStruct,
                            data.getPrevStock(), data.getNextStock()));
        }
        HoldingStore holding = holdingStore;
        // Holdings are requested only while no store is set.
        if (holding == null) {
            holdingLoader.load(false, holding);
        }
    }

    // 按均线参数计算各周期均值，扩展数据的最大、最小值
    public final void updateMaExtremes(StockSnapshot data, ArrayBundle bundle, int start, int count) {
        if (bundle == null) {
            return;
        }
        for (int line = 2; line <= 6; line++) {
            int days = tztKLineParamShared.getInstance().getMaSettings().getDays(line - 2);
            if (days > 0 && days >= 1) {
                int added = 0;
                int pos;
                // Begins days-1 bars before start so the first average lands on start, e.g. days 5
                // and start 10 begin at 6. Before that point it begins at 0 and averages start at
                // bar days-1.
                if (start - days >= 0) {
                    pos = start - (days - 1);
                } else {
                    pos = 0;
                }
                long sum = 0L;
                for (; pos < start + count; pos++) {
                    long[] values = bundle.values;
                    // Stops at the end of the data when start + count runs past it.
                    if (pos >= values.length) {
                        break;
                    }
                    added++;
                    sum += values[pos];
                    long average;
                    // The first full window gives the first average; after that each step drops
                    // the value that leaves the window.
                    if (added == days) {
                        average = sum / days;
                    } else {
                        if (added <= days) {
                            continue;
                        }
                        sum -= values[pos - days];
                        average = sum / days;
                    }
                    if (average > data.getMaxValue()) {
                        data.setMaxValue(average, "CalculatMaxMin");
                    }
                    if (average < data.getMinValue()) {
                        data.setMinValue(average);
                    }
                }
            }
        }
    }
}
