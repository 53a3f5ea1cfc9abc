/*
 * Keeps the user's chart annotations for a K-line chart and moves each one between its stored
 * anchors (a bar key plus a price string) and pixel points. A tap goes to hitTestAndSelect, which
 * picks the topmost annotation under it and sets per-shape hit flags. moveSelected then shifts
 * that shape and re-derives its anchors, copyStateToSelected overwrites it from another instance,
 * and deleteSelected removes it. On each onDraw, outside line-drawing mode, refreshLinePoints
 * rebuilds every point from its anchors, then drawItem paints it through AnnotationPainter. State
 * shared by these methods is drawLines, selectedIndex and chartView, which attachTo sets.
 */
package app.kline.draw;

import PrineVo.tztAjaxLog;

import android.graphics.Canvas;
import android.graphics.Rect;

import app.codes.StringUtils;
import app.trend.BaseTrendView;
import app.page.PageHost;
import app.touch.AnnotationPainter;
import app.touch.DrawLineType;
import app.trend2.KLineChart;
import app.trend2.TechIndicatorPage;
import app.trend2.TrendPageModel;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.chart.BaseGraphic;
import app.chart.FibonacciRetracement;
import app.chart.ParallelChannel;
import app.chart.PeriodStats;
import app.chart.QuoteLabel;
import app.chart.QuoteMarker;
import app.chart.RangeSelection;
import app.chart.SelectionShape;
import app.chart.ShapeList;
import app.chart.ThreePointShape;
import app.chart.TradeSignal;
import app.chart.TwoPointLine;
import app.chart.TwoPointShape;

import ui.canvas.Bounds;
import ui.canvas.Painter;
import ui.canvas.Point2;

/**
 * Each annotation's kind is read from getStartIndex() and compared with DrawLineType constants.
 * Every method dispatches on that value and then casts, so a graphic whose start index does not
 * match its concrete class fails with a ClassCastException wherever the cast is not guarded by an
 * instanceof test.
 */
public class DrawLineLayer extends TechIndicatorPage {

    /**
     * Order matters: onDraw paints entries first to last and hitTestAndSelect searches last to
     * first, so a later entry covers and wins taps over an earlier one. The list is null until
     * addLine or setDrawLines runs. setDrawLines stores the caller's list itself, so edits made
     * here are seen by every other holder of that list.
     */
    public List<BaseGraphic> drawLines;//画线list

    /**
     * Everything is passed to the superclass. chartView stays null until attachTo is given a
     * KLineChart, and most methods here dereference it.
     */
    public DrawLineLayer(PageHost pageHost, BaseTrendView trendView, Bounds bounds, int pageType, tztStockStruct stockStruct) {
        super(pageHost, trendView, bounds, pageType, stockStruct);
    }

    // 重新计算时间与x的函数计算画图时的实际x值
    public final int calcXOffset(String timekey,double ratio){
        // Turns a stored bar key into a screen x. A linear search over all bars finds the index
        // whose key equals timekey. The x is then read from the visible window's drawn positions,
        // or extrapolated beyond either edge by the bar spacing. An empty or unknown key, or any
        // exception, yields 0, and callers read x <= 0 as not drawable to the right of the left
        // edge.
        int xOffSet = 0;
        try {
            // dispStart is the index of the first visible bar, so the visible window spans indexes
            // dispStart through dispStart + getVisibleNum - 1, and xPositions is indexed relative
            // to dispStart.
            int dispStart = chartView.calcDispStartPos(chartView.klineData);
            int pos = -1;
            for(int i=0; i<chartView.klineData.getCount(); i++){
                String curTk;
                // Keys come in two formats, and the same two are built in moveSelected's ShapeList
                // branch. For periods 0, 5 and 6 the time is appended unpadded; for any other
                // period it is zero-padded to eight digits. A time of 930 therefore follows the
                // date as "930" in the first case and as "00000930" in the second. A key saved
                // under one format never equals a bar key built in the other.
                if(chartView.getPeriod() == 0 || chartView.getPeriod() == 5|| chartView.getPeriod() == 6){
                    curTk = "" + (int) chartView.klineData.getData().dates[i]+
                            chartView.klineData.getData().time[i];

                }
                else {
                    curTk = String.format("%08d", chartView.klineData.getData().time[i]);
                    curTk = (int) (chartView.klineData.getData().dates[i]) + curTk;
                }
                // An empty timekey is skipped on every pass, so the loop scans all bars and ends
                // with pos still -1.
                if (StringUtils.isEmpty(timekey)||StringUtils.isEmpty(curTk))
                    continue;
                if (curTk.equals(timekey)) {
                    // The first match wins, so if two bars produced the same key the earlier index
                    // is used.
                    pos = i;
                    break;
                }
            }
            // Not found returns 0 before any position lookup, which refreshLinePoints treats the
            // same as a key lying at or left of the screen edge.
            if (pos < 0)
                return 0;
            //在当前显示范围
            if (pos >= dispStart && pos <= dispStart + chartView.getVisibleNum(chartView.klineData) - 1) {
                xOffSet = chartView.klineData.getDrawData().xPositions[pos - dispStart];
            } else if (pos < dispStart) {//在当前显示范围左边
                xOffSet = 0 - (dispStart - pos) * (chartView.klineData.getDrawData().xPositions[1] - chartView.klineData.getDrawData().xPositions[0]);
            } else if (pos > dispStart + chartView.getVisibleNum(chartView.klineData) - 1) {//在当前显示范围右边
                xOffSet = chartView.trendRect.right + (pos - (dispStart + chartView.getVisibleNum(chartView.klineData) - 1)) * (chartView.klineData.getDrawData().xPositions[1] - chartView.klineData.getDrawData().xPositions[0]);
            }
            // The fraction of a bar saved with the anchor is added only to positive x. For
            // example, ratio 0.5 with barPadding 6 adds 3 px. Negative or zero results keep their
            // plain extrapolated value.
            if(xOffSet>0){
                xOffSet +=(int)(ratio*chartView.barPadding);
            }
            return xOffSet;

        } catch (Exception e) {
            tztAjaxLog.e("error",tztAjaxLog.getStackTraceString(e));
        }
        return 0;
    }

    /**
     * Maps a price string to a y inside trendRect. The price is scaled by 10^decimals to the
     * chart's integer units, then placed linearly so that chartView.scaleTopPrice lands on
     * trendRect.top and chartView.scaleBottomPrice on trendRect.bottom. For example, with
     * decimals 2 the price "12.34" becomes 1234. With scaleTopPrice 1300, scaleBottomPrice 1200,
     * height 400 and top 50, y = (1300 - 1234) / 100 * 400 + 50 = 314. getDecimals must be a
     * valid index into Pub.powersOfTen.
     */
    public final int calcYFromPrice(String fPrice){
        long selectedClose = StringUtils.roundToLong(StringUtils.toDouble(fPrice)*
                (Pub.powersOfTen[chartView.klineData.getPrecision()]),false);
        // If scaleTopPrice equals scaleBottomPrice the float division is infinite or NaN, and
        // Java's narrowing cast then gives Integer.MAX_VALUE, Integer.MIN_VALUE or 0 instead of a
        // point inside trendRect.
        return (int) (( (float)(chartView.scaleTopPrice- selectedClose))
                / ((float)(chartView.scaleTopPrice-chartView.scaleBottomPrice))*chartView.trendRect.height()+chartView.trendRect.top);
    }
    /**
     * Reports whether the date in dateStr is earlier than the first visible bar. The page types
     * listed in the switch compare to the minute; all other page types compare by calendar day
     * only. A parse failure or a bad index is caught and reported as false, which
     * refreshLinePoints reads as not earlier.
     */
    public final boolean isBeforeDate(String dateStr){
        try {
            int dispStart = chartView.calcDispStartPos(chartView.klineData);
            // This formatter is replaced by the minute-level one before its first use, and the day
            // branch builds its own.
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd ");


            // The listed page types break out of the switch into the minute comparison below.
            // Every other page type returns from the default branch and never reaches it.
            switch (this.pageType) {
                case 1704:
                case 1238:
                case 1239:
                case 1240:
                case 1241:
                case 1242:
                    break;
                //日以内,显示到分钟线，其他都显示到日线
                default:
                    // DateFormat.parse(String) stops once the pattern is satisfied, so a full
                    // date-plus-time key parses as its leading eight date digits. A key on the
                    // same day as the first visible bar is therefore not earlier.
                    String tmpKData = "" + (int) chartView.klineData.getData().dates[dispStart];
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    Date nStartDate = sdf.parse(tmpKData);
                    Date date = sdf.parse(dateStr);
                    // Date.before is strict, so equal dates return false.
                    if(date.before(nStartDate)){
                        return true;
                    }
                    return false;
            }
            // 判断时间是否早于当前显示的起始位置
            String strValue = "";
            // The start key is built here with the eight-digit padded time whatever the period,
            // unlike the key built in calcXOffset.
            strValue = String.format("%08d", chartView.klineData.getData().time[dispStart]);
            strValue = (int) (chartView.klineData.getData().dates[dispStart]) + String.format("%s", strValue);
            sdfDate = new SimpleDateFormat("yyyyMMddHHmm");
            Date nStartDate = sdfDate.parse(strValue);
            Date date = sdfDate.parse(dateStr);
            // Strict comparison again: a dateStr equal to the first visible bar's start returns
            // false.
            if(date.before(nStartDate)){
                return true;
            }
            return false;
        } catch (Exception e) {
            tztAjaxLog.e("error",tztAjaxLog.getStackTraceString(e));
            // Any exception, including a dispStart outside the data arrays, ends as false rather
            // than propagating.
            return false;
        }
    }

    /**
     * 移动画线
     *
     * @param offsetX 移动距离
     * @param offsetY 移动距离
     */
    public void moveSelected(int offsetX, int offsetY) {
        // Shifts every point of the selected annotation by (offsetX, offsetY) and re-derives its
        // anchors so that later refreshes keep it at the new place. For each moved point, the text
        // from AnnotationPainter.xToTimeText on its y goes into the field that refreshLinePoints
        // later passes to calcYFromPrice. The key of the bar under its x goes into the field
        // refreshLinePoints passes to calcXOffset as the key, and the indexDistance fraction into
        // the field it passes as the ratio.
        try {
            // Returns when there is no list or selectedIndex lies past its end. Any exception from
            // the lookups below is caught at the end of the method, which then neither persists
            // nor refreshes.
            if (drawLines == null || (drawLines.size() < 1 && selectedIndex < 0) || selectedIndex >= drawLines.size()) {
                return;
            }
            BaseGraphic baseGraphic = drawLines.get(selectedIndex);
            // The stats point follows both offsets, while the anchor keeps its x and follows only
            // offsetY. Only the stats point is re-anchored; on refresh the anchor is placed again
            // at trendRect.right at the same y.
            if (baseGraphic.getStartIndex() == DrawLineType.TRADE_SIGNAL) {//标签线
                TradeSignal tradeSignal = (TradeSignal) baseGraphic;
                Point2 tmpPoint2 = new Point2(tradeSignal.getStats().offsetX + offsetX, tradeSignal.getStats().offsetY + offsetY);
                Point2 tmpPoint3 = new Point2(tradeSignal.getAnchor().offsetX, tradeSignal.getAnchor().offsetY + offsetY);
                String tmpKd = AnnotationPainter.xToTimeText(tmpPoint2.offsetY,chartView);
                int tmpIdx = AnnotationPainter.findIndexAt( tmpPoint2.offsetX,chartView);
                String tmpTk = "";
                double offsets = 0.0;
                // findIndexAt returns a negative index when x lies on no bar. The key then stays
                // empty and the fraction 0, so calcXOffset later returns 0 for this point.
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance(tmpPoint2.offsetX, tmpIdx,chartView);
                }
                tradeSignal.setTitle(tmpKd);
                tradeSignal.setNote(tmpTk);
                tradeSignal.setStats(tmpPoint2);
                tradeSignal.setAnchor(tmpPoint3);
                tradeSignal.setPrice(offsets);
            } else if (baseGraphic.getStartIndex() == DrawLineType.PARALLEL_CHANNEL) {
                ParallelChannel parallelChannel = (ParallelChannel) baseGraphic;
                Point2 tmpPoint2 = new Point2(parallelChannel.getPointA().offsetX + offsetX, parallelChannel.getPointA().offsetY + offsetY);
                String tmpKd = AnnotationPainter.xToTimeText(tmpPoint2.offsetY,chartView);
                int tmpIdx = AnnotationPainter.findIndexAt( tmpPoint2.offsetX,chartView);
                String tmpTk = "";
                double offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint2.offsetX, tmpIdx,chartView);
                }
                parallelChannel.setName(tmpKd);
                parallelChannel.setCaption(tmpTk);
                parallelChannel.setPointA(tmpPoint2);
                parallelChannel.setRatio(offsets);

                Point2 tmpPoint3 = new Point2(parallelChannel.getPointB().offsetX + offsetX, parallelChannel.getPointB().offsetY + offsetY);
                tmpKd = AnnotationPainter.xToTimeText(tmpPoint3.offsetY,chartView);
                tmpIdx = AnnotationPainter.findIndexAt( tmpPoint3.offsetX,chartView);
                tmpTk = "";
                offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint3.offsetX, tmpIdx,chartView);
                }
                parallelChannel.setSubtitle(tmpKd);
                parallelChannel.setTitle(tmpTk);
                parallelChannel.setPointB(tmpPoint3);
                parallelChannel.setScale(offsets);

                Point2 tmpPoint4 = new Point2(parallelChannel.getPointC().offsetX + offsetX, parallelChannel.getPointC().offsetY + offsetY);
                parallelChannel.setPointC(tmpPoint4);

            } else if (baseGraphic.getStartIndex() == DrawLineType.TWO_POINT_LINE) {
                // Two-point segment: A stores its price text in name, its bar key in subtitle and
                // its fraction in ratio; B stores them in title, caption and scale.
                TwoPointLine twoPointLine = (TwoPointLine) baseGraphic;
                Point2 tmpPoint2 = new Point2(twoPointLine.getPointA().offsetX + offsetX, twoPointLine.getPointA().offsetY + offsetY);

                String tmpKd = AnnotationPainter.xToTimeText(tmpPoint2.offsetY,chartView);
                int tmpIdx = AnnotationPainter.findIndexAt( tmpPoint2.offsetX,chartView);
                String tmpTk = "";
                double offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint2.offsetX, tmpIdx,chartView);
                }
                twoPointLine.setName(tmpKd);
                twoPointLine.setSubtitle(tmpTk);
                twoPointLine.setPointA(tmpPoint2);
                twoPointLine.setRatio(offsets);

                Point2 tmpPoint3 = new Point2(twoPointLine.getPointB().offsetX + offsetX, twoPointLine.getPointB().offsetY + offsetY);

                tmpKd = AnnotationPainter.xToTimeText(tmpPoint3.offsetY,chartView);
                tmpIdx = AnnotationPainter.findIndexAt( tmpPoint3.offsetX,chartView);
                tmpTk = "";
                offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint3.offsetX, tmpIdx,chartView);
                }
                twoPointLine.setTitle(tmpKd);
                twoPointLine.setCaption(tmpTk);
                twoPointLine.setPointB(tmpPoint3);
                twoPointLine.setScale(offsets);
            } else if (baseGraphic.getStartIndex() == DrawLineType.RANGE_SELECTION) {
                // The range selection holds two three-point shapes, and all six points are
                // re-anchored. A uses name, subtitle and ratio; B uses label, caption and scale; C
                // uses note, displayKey and weight. These are the same triples refreshLinePoints
                // reads.
                RangeSelection rangeSelection = (RangeSelection) baseGraphic;
                Point2 tmpPoint2 = new Point2(rangeSelection.getStartShape().getPointA().offsetX + offsetX, rangeSelection.getStartShape().getPointA().offsetY + offsetY);

                String tmpKd = AnnotationPainter.xToTimeText(tmpPoint2.offsetY,chartView);
                int tmpIdx = AnnotationPainter.findIndexAt( tmpPoint2.offsetX,chartView);
                String tmpTk = "";
                double offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint2.offsetX, tmpIdx,chartView);
                }
                rangeSelection.getStartShape().setName(tmpKd);
                rangeSelection.getStartShape().setSubtitle(tmpTk);
                rangeSelection.getStartShape().setPointA(tmpPoint2);
                rangeSelection.getStartShape().setRatio(offsets);

                // Start shape point B is moved and re-anchored into label, caption and scale.
                Point2 tmpPoint3 = new Point2(rangeSelection.getStartShape().getPointB().offsetX + offsetX, rangeSelection.getStartShape().getPointB().offsetY + offsetY);

                tmpKd = AnnotationPainter.xToTimeText(tmpPoint3.offsetY,chartView);
                tmpIdx = AnnotationPainter.findIndexAt( tmpPoint3.offsetX,chartView);
                tmpTk = "";
                offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint3.offsetX, tmpIdx,chartView);
                }
                rangeSelection.getStartShape().setLabel(tmpKd);
                rangeSelection.getStartShape().setCaption(tmpTk);
                rangeSelection.getStartShape().setPointB(tmpPoint3);
                rangeSelection.getStartShape().setScale(offsets);

                // Start shape point C uses its own variables but the same anchor rule, writing
                // note, displayKey and weight.
                Point2 tmpPoint4 = new Point2(rangeSelection.getStartShape().getPointC().offsetX + offsetX, rangeSelection.getStartShape().getPointC().offsetY + offsetY);

                String tmpKd4 = AnnotationPainter.xToTimeText(tmpPoint4.offsetY,chartView);
                int tmpIdx4 = AnnotationPainter.findIndexAt( tmpPoint4.offsetX,chartView);
                String tmpTk4 = "";
                double offsets4 = 0.0;
                if ( tmpIdx4 >= 0) {
                    tmpTk4 = AnnotationPainter.indexToKey( tmpIdx4,chartView);
                    offsets4 = AnnotationPainter.indexDistance( tmpPoint4.offsetX, tmpIdx4,chartView);
                }
                rangeSelection.getStartShape().setNote(tmpKd4);
                rangeSelection.getStartShape().setDisplayKey(tmpTk4);
                rangeSelection.getStartShape().setPointC(tmpPoint4);
                rangeSelection.getStartShape().setWeight(offsets4);

                // The end shape repeats the three-point procedure, with the same field triple for
                // each of A, B and C.
                tmpPoint2 = new Point2(rangeSelection.getEndShape().getPointA().offsetX + offsetX, rangeSelection.getEndShape().getPointA().offsetY + offsetY);

                tmpKd = AnnotationPainter.xToTimeText(tmpPoint2.offsetY,chartView);
                tmpIdx = AnnotationPainter.findIndexAt( tmpPoint2.offsetX,chartView);
                tmpTk = "";
                offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint2.offsetX, tmpIdx,chartView);
                }
                rangeSelection.getEndShape().setName(tmpKd);
                rangeSelection.getEndShape().setSubtitle(tmpTk);
                rangeSelection.getEndShape().setPointA(tmpPoint2);
                rangeSelection.getEndShape().setRatio(offsets);

                tmpPoint3 = new Point2(rangeSelection.getEndShape().getPointB().offsetX + offsetX, rangeSelection.getEndShape().getPointB().offsetY + offsetY);

                tmpKd = AnnotationPainter.xToTimeText(tmpPoint3.offsetY,chartView);
                tmpIdx = AnnotationPainter.findIndexAt( tmpPoint3.offsetX,chartView);
                tmpTk = "";
                offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint3.offsetX, tmpIdx,chartView);
                }
                rangeSelection.getEndShape().setLabel(tmpKd);
                rangeSelection.getEndShape().setCaption(tmpTk);
                rangeSelection.getEndShape().setPointB(tmpPoint3);
                rangeSelection.getEndShape().setScale(offsets);

                tmpPoint4 = new Point2(rangeSelection.getEndShape().getPointC().offsetX + offsetX, rangeSelection.getEndShape().getPointC().offsetY + offsetY);

                tmpKd4 = AnnotationPainter.xToTimeText(tmpPoint4.offsetY,chartView);
                tmpIdx4 = AnnotationPainter.findIndexAt( tmpPoint4.offsetX,chartView);
                tmpTk4 = "";
                offsets4 = 0.0;
                if ( tmpIdx4 >= 0) {
                    tmpTk4 = AnnotationPainter.indexToKey( tmpIdx4,chartView);
                    offsets4 = AnnotationPainter.indexDistance( tmpPoint4.offsetX, tmpIdx4,chartView);
                }
                rangeSelection.getEndShape().setNote(tmpKd4);
                rangeSelection.getEndShape().setDisplayKey(tmpTk4);
                rangeSelection.getEndShape().setPointC(tmpPoint4);
                rangeSelection.getEndShape().setWeight(offsets4);

            } else if (baseGraphic.getStartIndex() == DrawLineType.TWO_POINT_SHAPE) {
                // Two-point short line with the same field layout as the two-point segment: name,
                // subtitle and ratio for A, and title, caption and scale for B.
                TwoPointShape twoPointShape = (TwoPointShape) baseGraphic;
                Point2 tmpPoint2 = new Point2(twoPointShape.getPointA().offsetX + offsetX, twoPointShape.getPointA().offsetY + offsetY);

                String tmpKd = AnnotationPainter.xToTimeText(tmpPoint2.offsetY,chartView);
                int tmpIdx = AnnotationPainter.findIndexAt( tmpPoint2.offsetX,chartView);
                String tmpTk = "";
                double offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint2.offsetX, tmpIdx,chartView);
                }
                twoPointShape.setName(tmpKd);
                twoPointShape.setSubtitle(tmpTk);
                twoPointShape.setPointA(tmpPoint2);
                twoPointShape.setRatio(offsets);

                Point2 tmpPoint3 = new Point2(twoPointShape.getPointB().offsetX + offsetX, twoPointShape.getPointB().offsetY + offsetY);

                tmpKd = AnnotationPainter.xToTimeText(tmpPoint3.offsetY,chartView);
                tmpIdx = AnnotationPainter.findIndexAt( tmpPoint3.offsetX,chartView);
                tmpTk = "";
                offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint3.offsetX, tmpIdx,chartView);
                }
                twoPointShape.setTitle(tmpKd);
                twoPointShape.setCaption(tmpTk);
                twoPointShape.setPointB(tmpPoint3);
                twoPointShape.setScale(offsets);

            } else if (baseGraphic.getStartIndex() == DrawLineType.FIBONACCI) {
                // The start line's and end line's A and B are re-anchored, using name, subtitle
                // and ratio for A and title, caption and scale for B.
                FibonacciRetracement fibonacciRetracement = (FibonacciRetracement) baseGraphic;
                Point2 tmpPoint2 = new Point2(fibonacciRetracement.getStartPoint().getPointA().offsetX + offsetX, fibonacciRetracement.getStartPoint().getPointA().offsetY + offsetY);
                String tmpKd = AnnotationPainter.xToTimeText(tmpPoint2.offsetY,chartView);
                int tmpIdx = AnnotationPainter.findIndexAt( tmpPoint2.offsetX,chartView);
                String tmpTk = "";
                double offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint2.offsetX, tmpIdx,chartView);
                }
                fibonacciRetracement.getStartPoint().setPointA(tmpPoint2);
                fibonacciRetracement.getStartPoint().setName(tmpKd);
                fibonacciRetracement.getStartPoint().setSubtitle(tmpTk);
                fibonacciRetracement.getStartPoint().setRatio(offsets);

                Point2 tmpPoint3 = new Point2(fibonacciRetracement.getStartPoint().getPointB().offsetX + offsetX, fibonacciRetracement.getStartPoint().getPointB().offsetY + offsetY);
                tmpKd = AnnotationPainter.xToTimeText(tmpPoint3.offsetY,chartView);
                tmpIdx = AnnotationPainter.findIndexAt( tmpPoint3.offsetX,chartView);
                tmpTk = "";
                offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint3.offsetX, tmpIdx,chartView);
                }
                fibonacciRetracement.getStartPoint().setPointB(tmpPoint3);
                fibonacciRetracement.getStartPoint().setTitle(tmpKd);
                fibonacciRetracement.getStartPoint().setCaption(tmpTk);
                fibonacciRetracement.getStartPoint().setScale(offsets);

                Point2 tmpPoint4 = new Point2(fibonacciRetracement.getEndPoint().getPointA().offsetX + offsetX, fibonacciRetracement.getEndPoint().getPointA().offsetY + offsetY);

                tmpKd = AnnotationPainter.xToTimeText(tmpPoint4.offsetY,chartView);
                tmpIdx = AnnotationPainter.findIndexAt( tmpPoint4.offsetX,chartView);
                tmpTk = "";
                offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint4.offsetX, tmpIdx,chartView);
                }
                fibonacciRetracement.getEndPoint().setPointA(tmpPoint4);
                fibonacciRetracement.getEndPoint().setName(tmpKd);
                fibonacciRetracement.getEndPoint().setSubtitle(tmpTk);
                fibonacciRetracement.getEndPoint().setRatio(offsets);

                Point2 tmpPoint5 = new Point2(fibonacciRetracement.getEndPoint().getPointB().offsetX + offsetX, fibonacciRetracement.getEndPoint().getPointB().offsetY + offsetY);

                tmpKd = AnnotationPainter.xToTimeText(tmpPoint5.offsetY,chartView);
                tmpIdx = AnnotationPainter.findIndexAt( tmpPoint5.offsetX,chartView);
                tmpTk = "";
                offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint5.offsetX, tmpIdx,chartView);
                }
                fibonacciRetracement.getEndPoint().setPointB(tmpPoint5);
                fibonacciRetracement.getEndPoint().setTitle(tmpKd);
                fibonacciRetracement.getEndPoint().setCaption(tmpTk);
                fibonacciRetracement.getEndPoint().setScale(offsets);

                // Inner level lines get no anchors of their own here. Their x is snapped to the
                // start line's new A and B x, and only their y follows offsetY. On refresh each
                // inner line's y is recomputed from its own name.
                List<TwoPointLine> list = fibonacciRetracement.getPoints();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setPointA(new Point2(fibonacciRetracement.getStartPoint().getPointA().offsetX, list.get(i).getPointA().offsetY + offsetY));
                    list.get(i).setPointB(new Point2(fibonacciRetracement.getStartPoint().getPointB().offsetX, list.get(i).getPointB().offsetY + offsetY));
                }
                fibonacciRetracement.setPoints(list);


            } else if (baseGraphic.getStartIndex() == DrawLineType.QUOTE_MARKER) {//红色 ARROW
                // Single-point marker: the bar key goes to label, the fraction to price and the
                // price text to text, matching what refreshLinePoints reads back.
                QuoteMarker quoteMarker = (QuoteMarker) baseGraphic;
                Point2 tmpPoint2 = new Point2(quoteMarker.getPoint().offsetX + offsetX, quoteMarker.getPoint().offsetY + offsetY);

                String tmpKd = AnnotationPainter.xToTimeText(tmpPoint2.offsetY,chartView);
                int tmpIdx = AnnotationPainter.findIndexAt( tmpPoint2.offsetX,chartView);
                String tmpTk = "";
                double offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint2.offsetX, tmpIdx,chartView);
                }
                quoteMarker.setPoint(tmpPoint2);
                quoteMarker.setLabel(tmpTk);
                quoteMarker.setPrice(offsets);
                quoteMarker.setText(tmpKd);


            } else if (baseGraphic.getStartIndex() == DrawLineType.QUOTE_LABEL) {//绿色 ARROW
                // Same single-point rule as the marker above, applied to the label kind.
                QuoteLabel quoteLabel = (QuoteLabel) baseGraphic;
                Point2 tmpPoint2 = new Point2(quoteLabel.getPoint().offsetX + offsetX, quoteLabel.getPoint().offsetY + offsetY);

                String tmpKd = AnnotationPainter.xToTimeText(tmpPoint2.offsetY,chartView);
                int tmpIdx = AnnotationPainter.findIndexAt( tmpPoint2.offsetX,chartView);
                String tmpTk = "";
                double offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint2.offsetX, tmpIdx,chartView);
                }
                quoteLabel.setPoint(tmpPoint2);
                quoteLabel.setLabel(tmpTk);
                quoteLabel.setPrice(offsets);
                quoteLabel.setText(tmpKd);

            } else if (baseGraphic.getStartIndex() == DrawLineType.SELECTION_SHAPE) {//网格框
                // Two-corner box: the start corner uses name, caption and scale, and the end
                // corner uses title, subtitle and ratio.
                SelectionShape selectionShape = (SelectionShape) baseGraphic;
                Point2 tmpPoint2 = new Point2(selectionShape.getStartPoint().offsetX + offsetX, selectionShape.getStartPoint().offsetY + offsetY);
                String tmpKd = AnnotationPainter.xToTimeText(tmpPoint2.offsetY,chartView);
                int tmpIdx = AnnotationPainter.findIndexAt( tmpPoint2.offsetX,chartView);
                String tmpTk = "";
                double offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint2.offsetX, tmpIdx,chartView);
                }
                selectionShape.setStartPoint(tmpPoint2);
                selectionShape.setName(tmpKd);
                selectionShape.setCaption(tmpTk);
                selectionShape.setScale(offsets);

                Point2 tmpPoint3 = new Point2(selectionShape.getEndPoint().offsetX + offsetX, selectionShape.getEndPoint().offsetY + offsetY);
                tmpKd = AnnotationPainter.xToTimeText(tmpPoint3.offsetY,chartView);
                tmpIdx = AnnotationPainter.findIndexAt( tmpPoint3.offsetX,chartView);
                tmpTk = "";
                offsets = 0.0;
                if ( tmpIdx >= 0) {
                    tmpTk = AnnotationPainter.indexToKey( tmpIdx,chartView);
                    offsets = AnnotationPainter.indexDistance( tmpPoint3.offsetX, tmpIdx,chartView);
                }
                selectionShape.setEndPoint(tmpPoint3);
                selectionShape.setTitle(tmpKd);
                selectionShape.setSubtitle(tmpTk);
                selectionShape.setRatio(offsets);
                //收益率计算
                int nStart;
                int nEnd;
                // The corners are ordered by x so nStart always comes from the left corner, using
                // pointToIndex, and nEnd from the right one, using pointToIndexAlt. With corners
                // at x 300 and 120, the else branch runs and the left index comes from 120.
                if (selectionShape.getStartPoint().offsetX < selectionShape.getEndPoint().offsetX) {
                    nStart = AnnotationPainter.pointToIndex(selectionShape.getStartPoint().offsetX,chartView);
                    nEnd = AnnotationPainter.pointToIndexAlt(selectionShape.getEndPoint().offsetX,chartView);
                } else {
                    nStart = AnnotationPainter.pointToIndex(selectionShape.getEndPoint().offsetX,chartView);
                    nEnd = AnnotationPainter.pointToIndexAlt(selectionShape.getStartPoint().offsetX,chartView);
                }

                // A fresh PeriodStats is built on every move and calculate receives the end index
                // first. If calculate throws, the exception is swallowed and the possibly partly
                // filled object still replaces the old stats.
                PeriodStats stats = new PeriodStats();
                try {
                    stats.calculate(nEnd, nStart, chartView.klineData);
                } catch (Exception e) {
                    tztAjaxLog.getStackTraceString(e);
                }
                selectionShape.setStats(stats);

            } else if (baseGraphic.getStartIndex() == DrawLineType.SHAPE_LIST) {//时间轴
                // The time-axis marker moves by exactly one bar per call, whatever the size of
                // offsetX: only its sign matters, zero leaves it, and offsetY is ignored. Its name
                // holds the bar key.
                ShapeList shapeList = (ShapeList) baseGraphic;
                if (offsetX > 0) {
                    // The step right is clamped to the last bar. With 200 bars, a key at index 199
                    // becomes 200 and is clamped back to 199.
                    int idx = AnnotationPainter.keyToIndex(shapeList.getName(),chartView);
                    if (idx >= 0) {
                        idx++;
                        if (idx >= chartView.klineData.getCount()) {
                            idx = chartView.klineData.getCount() - 1;
                        }
                    }
                    String keyStr;
                    // The key is rebuilt in the same two formats calcXOffset compares against, so
                    // the new name resolves on the next lookup.
                    if(chartView.getPeriod() == 0 || chartView.getPeriod() == 5|| chartView.getPeriod() == 6){
                        keyStr = ""+(int) chartView.klineData.getData().dates[idx]+
                                chartView.klineData.getData().time[idx];

                    }
                    else {
                        String strValue = String.format("%08d", chartView.klineData.getData().time[idx]);
                        keyStr = (int) (chartView.klineData.getData().dates[idx]) + String.format("%s", strValue);
                    }
                    shapeList.setName(keyStr);
                } else if (offsetX < 0) {
                    // The step left is clamped at index 0, so a marker on the first bar stays
                    // there.
                    int idx = AnnotationPainter.keyToIndex(shapeList.getName(),chartView);
                    if (idx >= 0) {
                        idx--;
                        if (idx < 0) {
                            idx = 0;
                        }
                    }
                    String keyStr;
                    if(chartView.getPeriod() == 0 || chartView.getPeriod() == 5|| chartView.getPeriod() == 6){
                        keyStr = ""+(int) chartView.klineData.getData().dates[idx]+
                                chartView.klineData.getData().time[idx];

                    }
                    else {
                        String strValue = String.format("%08d", chartView.klineData.getData().time[idx]);
                        keyStr = (int) (chartView.klineData.getData().dates[idx]) + String.format("%s", strValue);
                    }
                    shapeList.setName(keyStr);
                }

            }

            // The change is persisted after every branch, including when no branch matched. The
            // presenter's list is passed together with the chart's stock code, stock type and page
            // type.
            if (chartView != null) {
                chartView.trendView.setDrawLines(chartView.getStockCode(), chartView.getStockType(), chartView.getPageType(), chartView.trendView.getLandscapeDrawLinePresenter().getDrawLines());
            }
            // The cached trend bitmap is redrawn only outside split mode.
            if (!chartView.isSplitMode() ) {
                chartView.trendView.getTrendBitmap().refresh();
            }
        } catch (Exception e) {
            // Bad casts and index errors from any branch land here, where the stack-trace string
            // is built and then dropped.
            tztAjaxLog.getStackTraceString(e);
        }
    }
    /**释放选中的画线*/
    public void resetLineState(int index) {
        // Hides the line at index and clears the interaction flags hitTestAndSelect may have set
        // for its kind, so it draws as unselected. It is called for the previous selection when a
        // tap picks something else, and for every line by refreshAllPoints. An out-of-range index
        // or a failed cast is caught.
        try {
            drawLines.get(index).setVisible(false);
            // The flags cleared per kind mirror those set during hit testing: pointAHit and
            // selected for the two-point kinds, expanded, reversed and locked for the range
            // selection, locked, visible2 and extended for Fibonacci, and hovered for the
            // selection box.
            if (drawLines.get(index).getStartIndex() == DrawLineType.PARALLEL_CHANNEL) {
                ((ParallelChannel) drawLines.get(index)).setPointAHit(false);
                ((ParallelChannel) drawLines.get(index)).setSelected(false);
            } else if (drawLines.get(index).getStartIndex() == DrawLineType.TWO_POINT_LINE) {
                ((TwoPointLine) drawLines.get(index)).setPointAHit(false);
                ((TwoPointLine) drawLines.get(index)).setSelected(false);
            } else if (drawLines.get(index).getStartIndex() == DrawLineType.RANGE_SELECTION) {
                ((RangeSelection) drawLines.get(index)).setExpanded(false);
                ((RangeSelection) drawLines.get(index)).getStartShape().setPointAHit(false);
                ((RangeSelection) drawLines.get(index)).getStartShape().setSelected(false);
                ((RangeSelection) drawLines.get(index)).getStartShape().setLocked(false);
                ((RangeSelection) drawLines.get(index)).setReversed(false);

                ((RangeSelection) drawLines.get(index)).getEndShape().setPointAHit(false);
                ((RangeSelection) drawLines.get(index)).getEndShape().setSelected(false);
                ((RangeSelection) drawLines.get(index)).getEndShape().setLocked(false);



            }else if (drawLines.get(index).getStartIndex() == DrawLineType.TWO_POINT_SHAPE) {
                ((TwoPointShape) drawLines.get(index)).setPointAHit(false);
                ((TwoPointShape) drawLines.get(index)).setSelected(false);
            }else if (drawLines.get(index).getStartIndex() == DrawLineType.FIBONACCI) {
                ((FibonacciRetracement) drawLines.get(index)).setLocked(false);
                ((FibonacciRetracement) drawLines.get(index)).setVisible2(false);
                ((FibonacciRetracement) drawLines.get(index)).setExtended(false);

                ((FibonacciRetracement) drawLines.get(index)).getEndPoint().setPointAHit(false);
                ((FibonacciRetracement) drawLines.get(index)).getEndPoint().setSelected(false);

                ((FibonacciRetracement) drawLines.get(index)).getStartPoint().setPointAHit(false);
                ((FibonacciRetracement) drawLines.get(index)).getStartPoint().setSelected(false);
            } else if (drawLines.get(index).getStartIndex() == DrawLineType.QUOTE_MARKER) {
                drawLines.get(index).setVisible(false);
            } else if (drawLines.get(index).getStartIndex() == DrawLineType.QUOTE_LABEL) {
                drawLines.get(index).setVisible(false);
            } else if (drawLines.get(index).getStartIndex() == DrawLineType.SELECTION_SHAPE) {
                drawLines.get(index).setVisible(false);
                ((SelectionShape) drawLines.get(index)).setSelected(false);
                ((SelectionShape) drawLines.get(index)).setHovered(false);
            } else if (drawLines.get(index).getStartIndex() == DrawLineType.SHAPE_LIST) {
                // Setting the time axis's selected index to -1 clears whatever sub-item the marker
                // had selected.
                drawLines.get(index).setVisible(false);
                ((ShapeList) drawLines.get(index)).setSelectedIndex(-1);
            }
        } catch (Exception e) {
            tztAjaxLog.getStackTraceString(e);
        }
    }

    /**
     * 刷新画线线的位置(原始数据变化时,刷新画线位置)
     *
     * @param index
     */
    public final void refreshLinePoints(int index) {
        // Rebuilds the pixel points of one line from its anchors so it follows scrolling and
        // rescaling. The index is not bounds-checked beyond the empty-list test, so an invalid one
        // throws up to the caller, which is onDraw's catch.
        if (drawLines == null || drawLines.size() < 1) {
            return;
        }
        BaseGraphic baseGraphic = drawLines.get(index);
        // When the key resolves to x <= 0, a date earlier than the first visible bar draws the
        // line across the full width at its price. Otherwise both points collapse to (0,0). When
        // on screen, the anchor is always set to the right edge, so the line runs from its bar to
        // the right.
        if (baseGraphic.getStartIndex() == DrawLineType.TRADE_SIGNAL && baseGraphic instanceof TradeSignal) {//标签
            TradeSignal tradeSignal = (TradeSignal) baseGraphic;
            int tmpStartX = calcXOffset(tradeSignal.getNote(),tradeSignal.getPrice());
            int tmpStartY = calcYFromPrice(tradeSignal.getTitle());
            if (tmpStartX <= 0) {
                if(isBeforeDate(tradeSignal.getNote())) {
                    tradeSignal.setStats(new Point2(chartView.trendRect.left,tmpStartY));
                    tradeSignal.setAnchor(new Point2(chartView.trendRect.right,tmpStartY));
                }else{
                    tradeSignal.setStats(new Point2(0,0));
                    tradeSignal.setAnchor(new Point2(0,0));
                }
            } else {
                tradeSignal.setStats(new Point2(tmpStartX,tmpStartY));
                tradeSignal.setAnchor(new Point2(chartView.trendRect.right,tmpStartY));
            }

        } else if (drawLines.get(index).getStartIndex() == DrawLineType.PARALLEL_CHANNEL && baseGraphic instanceof ParallelChannel) {//平行通道
            // A and B come from their anchors. C is the point where the line from A through B,
            // extended, meets trendRect.bottom when B is below A, or trendRect.top when B is level
            // or above. The four branches differ only in direction and in which zero differences
            // need guarding.
            ParallelChannel parallelChannel = (ParallelChannel) baseGraphic;
            int tmpStartX = calcXOffset(parallelChannel.getCaption(),parallelChannel.getRatio());
            int tmpStartY = calcYFromPrice(parallelChannel.getName());
            parallelChannel.setPointA(new Point2(tmpStartX,tmpStartY));
            tmpStartX = calcXOffset(parallelChannel.getTitle(),parallelChannel.getScale());
            tmpStartY = calcYFromPrice(parallelChannel.getSubtitle());
            parallelChannel.setPointB(new Point2(tmpStartX,tmpStartY));

            // B lies right of A here, so b is never zero. In the downward case a is also non-zero.
            // For example, A (100,200), B (200,250) and bottom 400 give a = 50, b = 100 and dy =
            // 200, so C.x = 100 + 200 / 0.5 = 500 and C is (500, 400).
            if (parallelChannel.getPointA().offsetX - parallelChannel.getPointB().offsetX < 0) {//AB方向向右
                if (parallelChannel.getPointA().offsetY - parallelChannel.getPointB().offsetY < 0) {//B方向向下
                    float a = Math.abs(parallelChannel.getPointA().offsetY - parallelChannel.getPointB().offsetY);
                    float b = Math.abs(parallelChannel.getPointA().offsetX - parallelChannel.getPointB().offsetX);
                    float dy = Math.abs(parallelChannel.getPointA().offsetY - chartView.trendRect.bottom);
                    parallelChannel.setPointC(new Point2(parallelChannel.getPointA().offsetX + (int) (dy / (a / b)), chartView.trendRect.bottom));
                } else { //B方向向上
                    // In the upward case with B right of A, a can be zero for a horizontal line,
                    // where dy / 0 would be infinite. C is then placed at the left edge at A's
                    // height.
                    float a = Math.abs(parallelChannel.getPointA().offsetY - parallelChannel.getPointB().offsetY);
                    float b = Math.abs(parallelChannel.getPointA().offsetX - parallelChannel.getPointB().offsetX);
                    float dy = Math.abs(parallelChannel.getPointA().offsetY - chartView.trendRect.top);
                    if (a == 0) {
                        parallelChannel.setPointC(new Point2(chartView.trendRect.left, parallelChannel.getPointA().offsetY));
                    } else {
                        parallelChannel.setPointC(new Point2(parallelChannel.getPointA().offsetX + (int) (dy / (a / b)), chartView.trendRect.top));
                    }
                }

            } else {//AB方向向左
                // B is at or left of A here, so b can be zero for a vertical line, and C is then
                // straight below A. For example, A (300,100), B (250,150) and bottom 400 give a =
                // 50, b = 50 and dy = 300, so C.x = 300 - 300 = 0 and C is (0, 400).
                if (parallelChannel.getPointA().offsetY - parallelChannel.getPointB().offsetY < 0) {//B方向向下
                    float a = Math.abs(parallelChannel.getPointA().offsetY - parallelChannel.getPointB().offsetY);
                    float b = Math.abs(parallelChannel.getPointA().offsetX - parallelChannel.getPointB().offsetX);
                    float dy = Math.abs(parallelChannel.getPointA().offsetY - chartView.trendRect.bottom);


                    if (b == 0) {
                        parallelChannel.setPointC(new Point2(parallelChannel.getPointA().offsetX, chartView.trendRect.bottom));
                    } else {
                        parallelChannel.setPointC(new Point2(parallelChannel.getPointA().offsetX - (int) (dy / (a / b)), chartView.trendRect.bottom));
                    }
                } else { //B方向向上
                    // Both differences can be zero here. Coincident A and B make C equal A; a
                    // vertical line sends C straight up to the top edge; a horizontal one sends C
                    // to the left edge. Only a real slope divides.
                    float a = Math.abs(parallelChannel.getPointA().offsetY - parallelChannel.getPointB().offsetY);
                    float b = Math.abs(parallelChannel.getPointA().offsetX - parallelChannel.getPointB().offsetX);
                    float dy = Math.abs(parallelChannel.getPointA().offsetY - chartView.trendRect.top);

                    if (b == 0 && a == 0) {
                        parallelChannel.setPointC(new Point2(parallelChannel.getPointA().offsetX, parallelChannel.getPointA().offsetY));
                    } else if (b == 0) {
                        parallelChannel.setPointC(new Point2(parallelChannel.getPointA().offsetX, chartView.trendRect.top));
                    } else if (a == 0) {
                        parallelChannel.setPointC(new Point2(chartView.trendRect.left, parallelChannel.getPointA().offsetY));
                    } else {
                        parallelChannel.setPointC(new Point2(parallelChannel.getPointA().offsetX - (int) (dy / (a / b)), chartView.trendRect.top));
                    }
                }


            }


        } else if (drawLines.get(index).getStartIndex() == DrawLineType.TWO_POINT_LINE && baseGraphic instanceof TwoPointLine) {//二点线段
            // Each endpoint's bar key and fraction give x through calcXOffset, and its price text
            // gives y. A key that is not found yields x 0 and is kept as is.
            TwoPointLine twoPointLine = (TwoPointLine) baseGraphic;
            int tmpStartX = calcXOffset(twoPointLine.getSubtitle(),twoPointLine.getRatio());
            int tmpStartY = calcYFromPrice(twoPointLine.getName());
            twoPointLine.setPointA(new Point2(tmpStartX,tmpStartY));
            tmpStartX = calcXOffset(twoPointLine.getCaption(),twoPointLine.getScale());
            tmpStartY = calcYFromPrice(twoPointLine.getTitle());
            twoPointLine.setPointB(new Point2(tmpStartX,tmpStartY));
        } else if (drawLines.get(index).getStartIndex() == DrawLineType.RANGE_SELECTION && baseGraphic instanceof RangeSelection) {//区域选择
            // Six points are rebuilt, three per shape, from the same field triples moveSelected
            // writes.
            RangeSelection rangeSelection = (RangeSelection) baseGraphic;
            //A
            int tmpStartX = calcXOffset(rangeSelection.getStartShape().getSubtitle(),rangeSelection.getStartShape().getRatio());
            int tmpStartY = calcYFromPrice(rangeSelection.getStartShape().getName());
            Point2 tmpPoint2 = new Point2(tmpStartX,tmpStartY);
            rangeSelection.getStartShape().setPointA(tmpPoint2);

            tmpStartX = calcXOffset(rangeSelection.getStartShape().getCaption(),rangeSelection.getStartShape().getScale());
            tmpStartY = calcYFromPrice(rangeSelection.getStartShape().getLabel());
            tmpPoint2 = new Point2(tmpStartX,tmpStartY);
            rangeSelection.getStartShape().setPointB(tmpPoint2);

            //c
            tmpStartX = calcXOffset(rangeSelection.getStartShape().getDisplayKey(),rangeSelection.getStartShape().getWeight());
            tmpStartY = calcYFromPrice(rangeSelection.getStartShape().getNote());
            tmpPoint2 = new Point2(tmpStartX,tmpStartY);
            rangeSelection.getStartShape().setPointC(tmpPoint2);


            //2
            //A
            tmpStartX = calcXOffset(rangeSelection.getEndShape().getSubtitle(),rangeSelection.getEndShape().getRatio());
            tmpStartY = calcYFromPrice(rangeSelection.getEndShape().getName());
            tmpPoint2 = new Point2(tmpStartX,tmpStartY);
            rangeSelection.getEndShape().setPointA(tmpPoint2);

            tmpStartX = calcXOffset(rangeSelection.getEndShape().getCaption(),rangeSelection.getEndShape().getScale());
            tmpStartY = calcYFromPrice(rangeSelection.getEndShape().getLabel());
            tmpPoint2 = new Point2(tmpStartX,tmpStartY);
            rangeSelection.getEndShape().setPointB(tmpPoint2);

            //c
            tmpStartX = calcXOffset(rangeSelection.getEndShape().getDisplayKey(),rangeSelection.getEndShape().getWeight());
            tmpStartY = calcYFromPrice(rangeSelection.getEndShape().getNote());
            tmpPoint2 = new Point2(tmpStartX,tmpStartY);
            rangeSelection.getEndShape().setPointC(tmpPoint2);

        } else if (drawLines.get(index).getStartIndex() == DrawLineType.TWO_POINT_SHAPE && baseGraphic instanceof TwoPointShape) {//二点短线
            TwoPointShape twoPointShape = (TwoPointShape) baseGraphic;
            int tmpStartX = calcXOffset(twoPointShape.getSubtitle(),twoPointShape.getRatio());
            int tmpStartY = calcYFromPrice(twoPointShape.getName());
            twoPointShape.setPointA(new Point2(tmpStartX,tmpStartY));
            tmpStartX = calcXOffset(twoPointShape.getCaption(),twoPointShape.getScale());
            tmpStartY = calcYFromPrice(twoPointShape.getTitle());
            twoPointShape.setPointB(new Point2(tmpStartX,tmpStartY));
        } else if (drawLines.get(index).getStartIndex() == DrawLineType.FIBONACCI && baseGraphic instanceof FibonacciRetracement) {//斐波那契
            // Start and end lines are rebuilt from their anchors first, because the inner levels
            // below take their x from the start line's new points.
            FibonacciRetracement fibonacciRetracement = (FibonacciRetracement) baseGraphic;
            //A
            int tmpStartX = calcXOffset(fibonacciRetracement.getStartPoint().getSubtitle(),fibonacciRetracement.getStartPoint().getRatio());
            int tmpStartY = calcYFromPrice(fibonacciRetracement.getStartPoint().getName());
            Point2 tmpPoint2 = new Point2(tmpStartX,tmpStartY);
            fibonacciRetracement.getStartPoint().setPointA(tmpPoint2);

            tmpStartX = calcXOffset(fibonacciRetracement.getStartPoint().getCaption(),fibonacciRetracement.getStartPoint().getScale());
            tmpStartY = calcYFromPrice(fibonacciRetracement.getStartPoint().getTitle());
            tmpPoint2 = new Point2(tmpStartX,tmpStartY);
            fibonacciRetracement.getStartPoint().setPointB(tmpPoint2);


            //2
            //A
            tmpStartX = calcXOffset(fibonacciRetracement.getEndPoint().getSubtitle(),fibonacciRetracement.getEndPoint().getRatio());
            tmpStartY = calcYFromPrice(fibonacciRetracement.getEndPoint().getName());
            tmpPoint2 = new Point2(tmpStartX,tmpStartY);
            fibonacciRetracement.getEndPoint().setPointA(tmpPoint2);

            tmpStartX = calcXOffset(fibonacciRetracement.getEndPoint().getCaption(),fibonacciRetracement.getEndPoint().getScale());
            tmpStartY = calcYFromPrice(fibonacciRetracement.getEndPoint().getTitle());
            tmpPoint2 = new Point2(tmpStartX,tmpStartY);
            fibonacciRetracement.getEndPoint().setPointB(tmpPoint2);

            //内部线
            List<TwoPointLine> list = fibonacciRetracement.getPoints();
            // Each inner level keeps its price in its own name. Its y is recomputed from that, and
            // its x spans the start line's A to B.
            for (int i = 0; i < list.size(); i++) {
                tmpStartY = calcYFromPrice(list.get(i).getName());
                list.get(i).setPointA(new Point2(fibonacciRetracement.getStartPoint().getPointA().offsetX, tmpStartY));
                list.get(i).setPointB(new Point2(fibonacciRetracement.getStartPoint().getPointB().offsetX, tmpStartY));
            }

            fibonacciRetracement.setPoints(list);

        } else if (drawLines.get(index).getStartIndex() == DrawLineType.QUOTE_MARKER && baseGraphic instanceof QuoteMarker) {//RED_ARROW
            // When the key is off-screen (x <= 0), y is forced to 0 while x keeps its zero or
            // negative value, which keeps the marker outside the clipped area.
            QuoteMarker quoteMarker = (QuoteMarker) baseGraphic;
            int tmpStartX = calcXOffset(quoteMarker.getLabel(),quoteMarker.getPrice());
            int tmpStartY = calcYFromPrice(quoteMarker.getText());
            if (tmpStartX > 0) {
                quoteMarker.setPoint(new Point2(tmpStartX, tmpStartY));
            } else {
                quoteMarker.setPoint(new Point2(tmpStartX, 0));
            }
        } else if (drawLines.get(index).getStartIndex() == DrawLineType.QUOTE_LABEL && baseGraphic instanceof QuoteLabel) {
            QuoteLabel quoteLabel = (QuoteLabel) baseGraphic;
            int tmpStartX = calcXOffset(quoteLabel.getLabel(),quoteLabel.getPrice());
            int tmpStartY = calcYFromPrice(quoteLabel.getText());
            if (tmpStartX > 0) {
                quoteLabel.setPoint(new Point2(tmpStartX, tmpStartY));
            } else {
                quoteLabel.setPoint(new Point2(tmpStartX, 0));
            }
        } else if (drawLines.get(index).getStartIndex() == DrawLineType.SELECTION_SHAPE && baseGraphic instanceof SelectionShape) {//selectionShape
            // Each corner follows the marker rule: an off-screen x puts that corner at y 0. The
            // start corner reads caption, scale and name; the end corner reads subtitle, ratio and
            // title.
            SelectionShape selectionShape = (SelectionShape) baseGraphic;
            int tmpStartX = calcXOffset(selectionShape.getCaption(),selectionShape.getScale());
            int tmpStartY = calcYFromPrice(selectionShape.getName());
            if (tmpStartX > 0) {
                selectionShape.setStartPoint(new Point2(tmpStartX, tmpStartY));
            } else {
                selectionShape.setStartPoint(new Point2(tmpStartX, 0));
            }

            tmpStartX = calcXOffset(selectionShape.getSubtitle(),selectionShape.getRatio());
            tmpStartY = calcYFromPrice(selectionShape.getTitle());
            if (tmpStartX > 0) {
                selectionShape.setEndPoint(new Point2(tmpStartX, tmpStartY));
            } else {
                selectionShape.setEndPoint(new Point2(tmpStartX, 0));
            }
        }
    }


    /**
     * 添加画线
     *
     * @param line
     */
    public void addLine(BaseGraphic line) {
        // A null line is ignored. The list is created on first use, and the new line becomes the
        // selection.
        if (line == null) {
            return;
        }
        if (drawLines == null) {
            drawLines = new ArrayList<>();
        }
        drawLines.add(line);
        // The previously selected line's flags are not cleared here, so it keeps whatever hit
        // state it had.
        selectedIndex = drawLines.size()-1;
    }

    /**
     * Index into drawLines, -1 for none. deleteSelected removes an entry without changing this
     * value.
     */
    public int selectedIndex = -1; // 当前选中的画线
    /**
     * Set only by attachTo, and null when the attached page is not a KLineChart.
     */
    public KLineChart chartView;

    public List<BaseGraphic> getDrawLines() {
        // This is the live list itself, so callers' edits change what is drawn and hit-tested.
        return drawLines;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }


    /**
     * 删除选中的画线
     */
    public void deleteSelected() {
        // Removes the selected line. If it is a selection box, trendView's info panel is cleared
        // first. The remaining list is then persisted through trendView.setDrawLines.
        try {
            if (drawLines == null || (drawLines.size() < 1 && selectedIndex < 0)||selectedIndex >= drawLines.size()) {
                return;
            }
            if (getSelectedLine() != null) {
                if (trendView != null) {
                    if (getSelectedLine().getStartIndex() == DrawLineType.SELECTION_SHAPE) {
                        trendView.setDrawLineInfo(false,null);
                    }
                }
            }
            // List.remove(int) shifts later lines down by one, so selectedIndex now names the
            // following line, or lies past the end if the last line was removed.
            drawLines.remove(selectedIndex);
            // Persists like moveSelected but does not redraw the bitmap here.
            if (chartView != null) {
                chartView.trendView.setDrawLines(chartView.getStockCode(), chartView.getStockType(), chartView.getPageType(), chartView.trendView.getLandscapeDrawLinePresenter().getDrawLines());
            }
        } catch (Exception e) {
            tztAjaxLog.getStackTraceString(e);
        }
    }

    // 单击测试并选中
    public void hitTestAndSelect(int x, int y) {
        if (drawLines == null || drawLines.size() < 1) {
            return;
        }
        // preSelect is kept so the old line is reset only when the selection actually changes.
        int preSelect = selectedIndex;
        int selectIndex = -1;
        // Searching from the end matches the topmost painted line first. Each branch breaks on its
        // first hit, and a tap that matches nothing leaves selectIndex at -1.
        for (int i = drawLines.size() - 1; i >= 0; i--) {
            BaseGraphic l = drawLines.get(i);
            if (l != null) {
                if (l.getStartIndex() == DrawLineType.TRADE_SIGNAL && l instanceof TradeSignal) {//标签
                    TradeSignal tradeSignal = (TradeSignal) l;
                    // The box runs from the stats point to the anchor, widened by defaultSize
                    // above and below. Android's Rect.contains matches only when left < right and
                    // top < bottom, so a line collapsed to (0,0) cannot be hit.
                    Rect r = new Rect(tradeSignal.getStats().offsetX, tradeSignal.getStats().offsetY - AnnotationPainter.defaultSize, tradeSignal.getAnchor().offsetX, tradeSignal.getAnchor().offsetY + AnnotationPainter.defaultSize);
                    if (r.contains(x, y)) {
                        selectIndex = i;
                        drawLines.get(i).setVisible(true);
                        break;
                    }

                } else if (l.getStartIndex() == DrawLineType.PARALLEL_CHANNEL && l instanceof ParallelChannel) {//平行通道
                    // When A and B coincide, a box from A to C is tested. Otherwise the tap's
                    // distance to the line through A and C must be within defaultSize, with no
                    // x-range check, unlike the two-point segment. A hit on handle A sets
                    // pointAHit, and a hit on handle B sets selected.
                    ParallelChannel parallelChannel = (ParallelChannel) l;
                    double distance;
                    if(parallelChannel.getPointA().offsetX == parallelChannel.getPointB().offsetX
                        && parallelChannel.getPointA().offsetY == parallelChannel.getPointB().offsetY){
                        Rect r = new Rect(parallelChannel.getPointA().offsetX - AnnotationPainter.defaultSize, parallelChannel.getPointA().offsetY - AnnotationPainter.defaultSize, parallelChannel.getPointC().offsetX + AnnotationPainter.defaultSize, parallelChannel.getPointC().offsetY + AnnotationPainter.defaultSize);
                        if (r.contains(x, y)) {
                            selectIndex = i;
                            drawLines.get(i).setVisible(true);
                            ((ParallelChannel) drawLines.get(i)).setSelected(true);
                            break;
                        }
                    }else {
                        distance = AnnotationPainter.pointLineDistance(parallelChannel.getPointA().offsetX, parallelChannel.getPointA().offsetY, parallelChannel.getPointC().offsetX, parallelChannel.getPointC().offsetY, x, y);
                        if (distance <= AnnotationPainter.defaultSize) {
                            selectIndex = i;
                            drawLines.get(i).setVisible(true);

                            if (parallelChannel.hitPointA(x, y)) {
                                ((ParallelChannel) drawLines.get(i)).setPointAHit(true);
                            } else {
                                ((ParallelChannel) drawLines.get(i)).setPointAHit(false);
                            }

                            if (parallelChannel.hitPointB(x, y)) {
                                ((ParallelChannel) drawLines.get(i)).setSelected(true);
                            } else {
                                ((ParallelChannel) drawLines.get(i)).setSelected(false);
                            }

                            break;
                        }
                    }
                } else if (l.getStartIndex() == DrawLineType.TWO_POINT_LINE && l instanceof TwoPointLine) { //二点线段
                    // When A and B coincide, a box around them is tested. Otherwise the tap must
                    // be close to the line and lie inclusively between A's and B's x. With A.x 100
                    // and B.x 300, a tap at x 350 is rejected even if it is close.
                    TwoPointLine twoPointLine = (TwoPointLine) l;
                    double distance;
                    if(twoPointLine.getPointA().offsetX == twoPointLine.getPointB().offsetX
                            && twoPointLine.getPointA().offsetY == twoPointLine.getPointB().offsetY){
                        Rect r = new Rect(twoPointLine.getPointA().offsetX - AnnotationPainter.defaultSize, twoPointLine.getPointA().offsetY - AnnotationPainter.defaultSize, twoPointLine.getPointB().offsetX + AnnotationPainter.defaultSize, twoPointLine.getPointB().offsetY + AnnotationPainter.defaultSize);
                        if (r.contains(x, y)) {
                            selectIndex = i;
                            drawLines.get(i).setVisible(true);
                            ((TwoPointLine) drawLines.get(i)).setSelected(true);
                            break;
                        }
                    }else {
                        distance = AnnotationPainter.pointLineDistance(twoPointLine.getPointA().offsetX, twoPointLine.getPointA().offsetY, twoPointLine.getPointB().offsetX, twoPointLine.getPointB().offsetY, x, y);
                        if (distance <= AnnotationPainter.defaultSize) {
                            if ((x >= twoPointLine.getPointA().offsetX && x <= twoPointLine.getPointB().offsetX)
                                    || (x >= twoPointLine.getPointB().offsetX && x <= twoPointLine.getPointA().offsetX)) {

                                selectIndex = i;
                                drawLines.get(i).setVisible(true);
                                if (twoPointLine.hitPointA(x, y)) {
                                    ((TwoPointLine) drawLines.get(i)).setPointAHit(true);
                                } else {
                                    ((TwoPointLine) drawLines.get(i)).setPointAHit(false);
                                }
                                if (twoPointLine.hitPointB(x, y)) {
                                    ((TwoPointLine) drawLines.get(i)).setSelected(true);
                                } else {
                                    ((TwoPointLine) drawLines.get(i)).setSelected(false);
                                }

                                break;
                            }
                        }
                    }

                } else if (l.getStartIndex() == DrawLineType.RANGE_SELECTION && l instanceof RangeSelection) { //区域选择
                    // Each shape is tested on its A to C line. A start-shape hit sets reversed and
                    // an end-shape hit sets expanded, with the A, B and C handles setting
                    // pointAHit, selected and locked on that shape.
                    RangeSelection rangeSelection = (RangeSelection) l;

                    ThreePointShape threePointShape1 = rangeSelection.getStartShape();
                    ThreePointShape threePointShape2 = rangeSelection.getEndShape();

                    double distance = 0;
                    if (threePointShape1 != null && threePointShape2 != null) {

                        // When the start shape has collapsed to one point, its box is tested, and
                        // on a miss the end shape's A-to-C box is tried instead of a distance
                        // test.
                        if(threePointShape1.getPointA().offsetX == threePointShape1.getPointC().offsetX
                                && threePointShape1.getPointA().offsetY == threePointShape1.getPointC().offsetY){
                            Rect r = new Rect(threePointShape1.getPointA().offsetX - AnnotationPainter.defaultSize, threePointShape1.getPointA().offsetY - AnnotationPainter.defaultSize, threePointShape1.getPointC().offsetX + AnnotationPainter.defaultSize, threePointShape1.getPointC().offsetY + AnnotationPainter.defaultSize);
                            if (r.contains(x, y)) {
                                selectIndex = i;
                                drawLines.get(i).setVisible(true);
                                ((RangeSelection) drawLines.get(i)).setReversed(true);
                                ((RangeSelection) drawLines.get(i)).getStartShape().setLocked(true);
                                break;
                            }else {
                                Rect rb = new Rect(threePointShape2.getPointA().offsetX - AnnotationPainter.defaultSize, threePointShape2.getPointA().offsetY - AnnotationPainter.defaultSize, threePointShape2.getPointC().offsetX + AnnotationPainter.defaultSize, threePointShape2.getPointC().offsetY + AnnotationPainter.defaultSize);
                                if (rb.contains(x, y)) {
                                    selectIndex = i;
                                    drawLines.get(i).setVisible(true);
                                    ((RangeSelection) drawLines.get(i)).setExpanded(true);
                                    ((RangeSelection) drawLines.get(i)).getEndShape().setLocked(true);
                                    break;
                                }
                            }
                        }else {

                            // The start shape is tested before the end shape, so where both
                            // segments lie within reach of the tap, the start shape wins.
                            distance = AnnotationPainter.pointLineDistance(threePointShape1.getPointA().offsetX, threePointShape1.getPointA().offsetY, threePointShape1.getPointC().offsetX, threePointShape1.getPointC().offsetY, x, y);
                            if (distance <= AnnotationPainter.defaultSize) {
                                if ((x >= threePointShape1.getPointA().offsetX && x <= threePointShape1.getPointC().offsetX)
                                        || (x >= threePointShape1.getPointC().offsetX && x <= threePointShape1.getPointA().offsetX)) {



                                    selectIndex = i;
                                    drawLines.get(i).setVisible(true);
                                    ((RangeSelection) drawLines.get(i)).setReversed(true);
                                    if (threePointShape1.hitPointA(x, y)) {
                                        ((RangeSelection) drawLines.get(i)).getStartShape().setPointAHit(true);
                                    } else {
                                        ((RangeSelection) drawLines.get(i)).getStartShape().setPointAHit(false);
                                    }
                                    if (threePointShape1.hitPointB(x, y)) {
                                        ((RangeSelection) drawLines.get(i)).getStartShape().setSelected(true);
                                    } else {
                                        ((RangeSelection) drawLines.get(i)).getStartShape().setSelected(false);
                                    }
                                    if (threePointShape1.hitPointC(x, y)) {
                                        ((RangeSelection) drawLines.get(i)).getStartShape().setLocked(true);
                                    } else {
                                        ((RangeSelection) drawLines.get(i)).getStartShape().setLocked(false);
                                    }

                                    break;
                                }
                            }

                            distance = AnnotationPainter.pointLineDistance(threePointShape2.getPointA().offsetX, threePointShape2.getPointA().offsetY, threePointShape2.getPointC().offsetX, threePointShape2.getPointC().offsetY, x, y);
                            if (distance <= AnnotationPainter.defaultSize) {
                                if ((x >= threePointShape2.getPointA().offsetX && x <= threePointShape2.getPointC().offsetX)
                                        || (x >= threePointShape2.getPointC().offsetX && x <= threePointShape2.getPointA().offsetX)) {



                                    selectIndex = i;
                                    drawLines.get(i).setVisible(true);
                                    ((RangeSelection) drawLines.get(i)).setExpanded(true);


                                    if (threePointShape2.hitPointA(x, y)) {
                                        ((RangeSelection) drawLines.get(i)).getEndShape().setPointAHit(true);
                                    } else {
                                        ((RangeSelection) drawLines.get(i)).getEndShape().setPointAHit(false);
                                    }
                                    if (threePointShape2.hitPointB(x, y)) {
                                        ((RangeSelection) drawLines.get(i)).getEndShape().setSelected(true);
                                    } else {
                                        ((RangeSelection) drawLines.get(i)).getEndShape().setSelected(false);
                                    }
                                    if (threePointShape2.hitPointC(x, y)) {
                                        ((RangeSelection) drawLines.get(i)).getEndShape().setLocked(true);
                                    } else {
                                        ((RangeSelection) drawLines.get(i)).getEndShape().setLocked(false);
                                    }
                                    break;
                                }
                            }
                        }

                    } else {
                        // With either shape missing, the method returns at once: lower lines are
                        // not tested, and selectedIndex, the info panel and the bitmap are left
                        // untouched.
                        return;
                    }

                } else if (l.getStartIndex() == DrawLineType.TWO_POINT_SHAPE && l instanceof TwoPointShape) { //二点短线
                    // Same rule as the two-point segment: a box when collapsed, otherwise distance
                    // plus an inclusive x span, and the handles set pointAHit and selected.
                    TwoPointShape twoPointShape = (TwoPointShape) l;
                    double distance;
                    if(twoPointShape.getPointA().offsetX == twoPointShape.getPointB().offsetX
                            && twoPointShape.getPointA().offsetY == twoPointShape.getPointB().offsetY){
                        Rect r = new Rect(twoPointShape.getPointA().offsetX - AnnotationPainter.defaultSize, twoPointShape.getPointA().offsetY - AnnotationPainter.defaultSize, twoPointShape.getPointB().offsetX + AnnotationPainter.defaultSize, twoPointShape.getPointB().offsetY + AnnotationPainter.defaultSize);
                        if (r.contains(x, y)) {
                            selectIndex = i;
                            drawLines.get(i).setVisible(true);
                            ((TwoPointShape) drawLines.get(i)).setSelected(true);
                            break;
                        }
                    }else {
                        distance = AnnotationPainter.pointLineDistance(twoPointShape.getPointA().offsetX, twoPointShape.getPointA().offsetY, twoPointShape.getPointB().offsetX, twoPointShape.getPointB().offsetY, x, y);
                        if (distance <= AnnotationPainter.defaultSize) {
                            if ((x >= twoPointShape.getPointA().offsetX && x <= twoPointShape.getPointB().offsetX)
                                    || (x >= twoPointShape.getPointB().offsetX && x <= twoPointShape.getPointA().offsetX)) {

                                selectIndex = i;
                                drawLines.get(i).setVisible(true);
                                if (twoPointShape.hitPointA(x, y)) {
                                    ((TwoPointShape) drawLines.get(i)).setPointAHit(true);
                                } else {
                                    ((TwoPointShape) drawLines.get(i)).setPointAHit(false);
                                }
                                if (twoPointShape.hitPointB(x, y)) {
                                    ((TwoPointShape) drawLines.get(i)).setSelected(true);
                                } else {
                                    ((TwoPointShape) drawLines.get(i)).setSelected(false);
                                }

                                break;
                            }
                        }
                    }

                } else if (l.getStartIndex() == DrawLineType.FIBONACCI) {//斐波那契
                    // The cast here has no instanceof guard. A fully collapsed retracement is hit
                    // through a box around its start line, setting locked and the end line's
                    // selected flag.
                    FibonacciRetracement fibonacciRetracement = (FibonacciRetracement) l;
                    Point2 sPointA = fibonacciRetracement.getStartPoint().getPointA();
                    Point2 sPointB = fibonacciRetracement.getStartPoint().getPointB();
                    Point2 ePointA = fibonacciRetracement.getEndPoint().getPointA();
                    Point2 ePointB = fibonacciRetracement.getEndPoint().getPointB();

                    if(sPointA.offsetX == sPointB.offsetX
                            && sPointA.offsetY == sPointB.offsetY
                            &&sPointA.offsetX == ePointA.offsetX
                            && sPointA.offsetY == ePointA.offsetY
                            && sPointB.offsetX == ePointB.offsetX
                            && sPointB.offsetY == ePointB.offsetY
                    ){
                        Rect rStart = new Rect(fibonacciRetracement.getStartPoint().getPointA().offsetX - AnnotationPainter.defaultSize, fibonacciRetracement.getStartPoint().getPointA().offsetY - AnnotationPainter.defaultSize, fibonacciRetracement.getStartPoint().getPointB().offsetX + AnnotationPainter.defaultSize, fibonacciRetracement.getStartPoint().getPointB().offsetY + AnnotationPainter.defaultSize);
                        if (rStart.contains(x, y)) {
                            selectIndex = i;
                            drawLines.get(i).setVisible(true);
                            ((FibonacciRetracement) drawLines.get(i)).setLocked(true);
                            ((FibonacciRetracement) drawLines.get(i)).getEndPoint().setSelected(true);
                            break;
                        }
                    }else {
                        // The end line is tested first. Its box starts exactly at A.x with no left
                        // margin. A hit sets locked; handle B sets the end line's selected flag,
                        // and handle A sets its pointAHit.
                        Rect r = new Rect(fibonacciRetracement.getEndPoint().getPointA().offsetX, fibonacciRetracement.getEndPoint().getPointA().offsetY - AnnotationPainter.defaultSize, fibonacciRetracement.getEndPoint().getPointB().offsetX + AnnotationPainter.defaultSize, fibonacciRetracement.getEndPoint().getPointB().offsetY + AnnotationPainter.defaultSize);
                        if (r.contains(x, y)) {
                            selectIndex = i;
                            ((FibonacciRetracement) drawLines.get(i)).setLocked(true);
                            if (fibonacciRetracement.getEndPoint().hitPointB(x, y)) {
                                ((FibonacciRetracement) drawLines.get(i)).getEndPoint().setSelected(true);
                                break;
                            } else if (fibonacciRetracement.getEndPoint().hitPointA(x, y)) {
                                ((FibonacciRetracement) drawLines.get(i)).getEndPoint().setPointAHit(true);
                            }
                            break;
                        }else {
                            // The start line is tested next with the same kind of box. A hit sets
                            // extended; handle B sets the start line's selected flag, and handle A
                            // sets its pointAHit.
                            Rect rStart = new Rect(fibonacciRetracement.getStartPoint().getPointA().offsetX, fibonacciRetracement.getStartPoint().getPointA().offsetY - AnnotationPainter.defaultSize, fibonacciRetracement.getStartPoint().getPointB().offsetX + AnnotationPainter.defaultSize, fibonacciRetracement.getStartPoint().getPointB().offsetY + AnnotationPainter.defaultSize);
                            if (rStart.contains(x, y)) {
                                selectIndex = i;
                                ((FibonacciRetracement) drawLines.get(i)).setExtended(true);
                                if (fibonacciRetracement.getStartPoint().hitPointB(x, y)) {
                                    ((FibonacciRetracement) drawLines.get(i)).getStartPoint().setSelected(true);
                                    break;
                                } else if (fibonacciRetracement.getStartPoint().hitPointA(x, y)) {
                                    ((FibonacciRetracement) drawLines.get(i)).getStartPoint().setPointAHit(true);
                                }
                                break;
                            }else {
                                // Inner levels are tested last and only set visible2. isSel is
                                // needed because the inner break leaves only the j loop, not the
                                // outer search.
                                List<TwoPointLine> list = fibonacciRetracement.getPoints();
                                if (list != null) {
                                    boolean isSel = false;
                                    for (int j = 0; j < list.size(); j++) {
                                        if (list.get(j) != null) {
                                            if (list.get(j).getPointA() != null && list.get(j).getPointB() != null) {
                                                Rect rs = new Rect(list.get(j).getPointA().offsetX, list.get(j).getPointA().offsetY - AnnotationPainter.defaultSize, list.get(j).getPointB().offsetX + AnnotationPainter.defaultSize, list.get(j).getPointB().offsetY + AnnotationPainter.defaultSize);
                                                if (rs.contains(x, y)) {
                                                    selectIndex = i;
                                                    ((FibonacciRetracement) drawLines.get(i)).setVisible2(true);
                                                    isSel = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (isSel) {
                                        break;
                                    }
                                }
                            }
                        }
                    }



                } else if (l.getStartIndex() == DrawLineType.QUOTE_MARKER) {//RED_ARROW
                    QuoteMarker quoteMarker = (QuoteMarker) l;
                    // The box spans arrowWidth plus defaultSize on each side and reaches below the
                    // point by arrowOffset plus arrowLength, covering the arrow drawn under it.
                    Rect r = new Rect(quoteMarker.getPoint().offsetX - AnnotationPainter.arrowWidth - AnnotationPainter.defaultSize, quoteMarker.getPoint().offsetY - AnnotationPainter.defaultSize, quoteMarker.getPoint().offsetX + AnnotationPainter.arrowWidth + AnnotationPainter.defaultSize, quoteMarker.getPoint().offsetY + AnnotationPainter.arrowOffset + AnnotationPainter.arrowLength + AnnotationPainter.defaultSize);
                    if (r.contains(x, y)) {
                        selectIndex = i;
                        drawLines.get(i).setVisible(true);
                        break;
                    }

                } else if (l.getStartIndex() == DrawLineType.QUOTE_LABEL) {
                    QuoteLabel quoteLabel = (QuoteLabel) l;
                    // This box mirrors the marker's but reaches above the point, covering the
                    // arrow drawn over it.
                    Rect r = new Rect(quoteLabel.getPoint().offsetX - AnnotationPainter.arrowWidth - AnnotationPainter.defaultSize, quoteLabel.getPoint().offsetY - AnnotationPainter.arrowOffset - AnnotationPainter.arrowLength - AnnotationPainter.defaultSize, quoteLabel.getPoint().offsetX + AnnotationPainter.arrowWidth + AnnotationPainter.defaultSize, quoteLabel.getPoint().offsetY + AnnotationPainter.defaultSize);
                    if (r.contains(x, y)) {
                        selectIndex = i;
                        drawLines.get(i).setVisible(true);
                        break;
                    }

                } else if (l.getStartIndex() == DrawLineType.SELECTION_SHAPE) {//selectionShape

                    // A collapsed box is hit within defaultSize of its corner and sets hovered.
                    // Otherwise the start handle sets selected, the end handle sets hovered, and
                    // the body sets visible, tested in that order.
                    SelectionShape selectionShape = (SelectionShape) l;
                    if(selectionShape.getStartPoint().offsetX == selectionShape.getEndPoint().offsetX
                            && selectionShape.getStartPoint().offsetY == selectionShape.getEndPoint().offsetY
                    ){
                        Rect r = new Rect(selectionShape.getStartPoint().offsetX - AnnotationPainter.defaultSize, selectionShape.getStartPoint().offsetY - AnnotationPainter.defaultSize, selectionShape.getStartPoint().offsetX + AnnotationPainter.defaultSize, selectionShape.getStartPoint().offsetY + AnnotationPainter.defaultSize);
                        if (r.contains(x, y)) {
                            selectIndex = i;
                            drawLines.get(i).setVisible(true);
                            ((SelectionShape) drawLines.get(i)).setHovered(true);
                            break;
                        }
                    }else {
                        if (selectionShape.hitStartPoint(x,y)) {
                            selectionShape.setSelected(true);
                            selectIndex = i;
                            break;
                        }else if (selectionShape.hitEndPoint(x,y)) {
                            selectionShape.setHovered(true);
                            selectIndex = i;
                            break;
                        }
                        else if (selectionShape.hitBox(x,y)) {
                            selectionShape.setVisible(true);
                            selectIndex = i;
                            break;
                        }
                    }
                } else if (l.getStartIndex() == DrawLineType.SHAPE_LIST) {//时间轴
                    ShapeList shapeList = (ShapeList) l;
                    // The time-axis marker decides hits itself through hitTest.
                    if (shapeList.hitTest(x, y)) {
                        selectIndex = i;
                        shapeList.setVisible(true);
                        break;
                    }

                }
            }
        }

        // When the selection changes, the old line is reset, which also hides it, and the new one
        // is shown. Tapping empty space with a previous selection resets it and selects nothing.
        // Tapping the same line again keeps the flags just set. A stale preSelect past the list
        // end is absorbed by resetLineState's catch.
        if (preSelect >= 0) {
            if (preSelect != selectIndex) {
                resetLineState(preSelect);
                if (selectIndex >= 0) {
                    drawLines.get(selectIndex).setVisible(true);
                }
            }
        } else {
            if (selectIndex >= 0) {
                drawLines.get(selectIndex).setVisible(true);
            }
        }
        // trendView's info panel shows only for a selection box and is cleared in every other
        // case.
        selectedIndex = selectIndex;
        if (getSelectedLine() != null) {
            if (getSelectedLine().getStartIndex() == DrawLineType.SELECTION_SHAPE) {
                if (trendView != null) {
                    trendView.setDrawLineInfo(true,getSelectedLine());
                }
            } else {
                if (trendView != null) {
                    trendView.setDrawLineInfo(false,null);
                }
            }
        } else {
            if (trendView != null) {
                trendView.setDrawLineInfo(false,null);
            }
        }
        // chartView is dereferenced unconditionally here, so attachTo must have set it before
        // touch handling.
        if (!chartView.isSplitMode() ) {
            chartView.trendView.getTrendBitmap().refresh();
        }
    }


    // 绘制单条画线
    public final void drawItem(int index, Painter g) {
        try {
            // Applies the draw configuration, then hands the line to the AnnotationPainter routine
            // for its kind. The trade signal and time axis also receive chartView. Exceptions are
            // caught per item, so one failing line does not stop onDraw's loop.
            this.setDrawConfig(g);
            if (drawLines == null || drawLines.size() < 1) {
                return;
            }
            BaseGraphic baseGraphic = drawLines.get(index);
            if (baseGraphic.getStartIndex() == DrawLineType.TRADE_SIGNAL) {//标签
                AnnotationPainter.drawLabeledLine(g,baseGraphic,chartView);
            } else if (baseGraphic.getStartIndex() == DrawLineType.PARALLEL_CHANNEL) {//平行通道
                AnnotationPainter.drawTriangle(g,baseGraphic);
            } else if (baseGraphic.getStartIndex() == DrawLineType.TWO_POINT_LINE) {//二点线段
                AnnotationPainter.drawBarLine(g,baseGraphic);
            } else if (baseGraphic.getStartIndex() == DrawLineType.RANGE_SELECTION) {//区域选择
                AnnotationPainter.drawThreePointCurve(g,baseGraphic);
            } else if (baseGraphic.getStartIndex() == DrawLineType.TWO_POINT_SHAPE) {//二点短线
                AnnotationPainter.drawArrowLine(g,baseGraphic);
            } else if (baseGraphic.getStartIndex() == DrawLineType.FIBONACCI) {//斐波那契
                AnnotationPainter.drawPercentBars(g,baseGraphic);
            } else if (baseGraphic.getStartIndex() == DrawLineType.QUOTE_MARKER) {//RED_ARROW
                AnnotationPainter.drawRedArrow(g,baseGraphic);
            } else if (baseGraphic.getStartIndex() == DrawLineType.QUOTE_LABEL) {
                AnnotationPainter.drawGreenArrow(g,baseGraphic);
            } else if (baseGraphic.getStartIndex() == DrawLineType.SELECTION_SHAPE) {//网格框
                AnnotationPainter.drawGridBox(g,baseGraphic);
                // While the selection box is the selected line, every draw pushes it to trendView,
                // and its visibility decides whether the panel shows.
                if (trendView != null) {
                    if (selectedIndex == index) {
                        if (baseGraphic.isVisible()) {
                            trendView.setDrawLineInfo(true,baseGraphic);
                        } else {
                            trendView.setDrawLineInfo(false,baseGraphic);
                        }
                    }
                }
            } else if (baseGraphic.getStartIndex() == DrawLineType.SHAPE_LIST) {//时间轴
                AnnotationPainter.drawTimeAxis(g,baseGraphic,chartView);
            }


        } catch (Exception e) {
            tztAjaxLog.getStackTraceString(e);
        }
    }

    /**
     * 设置画线list
     *
     * @param drawLines
     */
    public void setDrawLines(List<BaseGraphic> drawLines) {
        // The caller's list is stored as is. selectedIndex is not changed, so it may refer to a
        // different line, or lie past the end, in the new list.
        this.drawLines = drawLines;
    }

    // 与K线图的绘图区域对齐
    @Override
    public void layoutRects() {
        if (chartView != null) {
            // The chart's own rect objects are shared, so clipping and coordinate mapping use
            // exactly the chart's areas. Without a chart, the superclass layout is used.
            trendRect = chartView.trendRect;
            volumeRect = chartView.volumeRect;
            priceRect = chartView.priceRect;
        } else {
            super.layoutRects();
        }
    }

    @Override
    public void attachTo(TrendPageModel page) {
        // Any page that is not a KLineChart detaches the layer by clearing chartView.
        if (page != null && page instanceof KLineChart) {
            this.chartView = (KLineChart) page;
        } else {
            this.chartView  = null;
        }
    }


    /**
     * 绘制叠加层
     * @param g
     */
    @Override
    public synchronized void onDraw(Painter g) {
        // Configuration, scale, colours and layout are set before the early return, so trendRect
        // is current before clipping. Nothing touches the canvas when there are no lines or the
        // trend view hides drawn lines.
        setDrawConfig(g);
        updateDrawConfigWithScale();
        loadColors();
        layoutRects();
        if (drawLines == null || drawLines.size() < 1 || !trendView.getIsShowDrawLine()) {
            return;
        }
        Canvas canvas = g.getCanvas();
        // This save is paired with a restore on every path after it, including the early return
        // when there is no bar data.
        canvas.save();
        // 裁剪到图表区域
        canvas.clipRect(trendRect.left, trendRect.top, trendRect.right, trendRect.bottom);
        if(chartView == null || chartView.klineData == null || chartView.klineData.getCount() <= 0){
            canvas.restore();
            return ;
        }
        // Holding the bar data's lock keeps it steady across the refresh and draw loops. The
        // synchronized method also serialises onDraw calls on this layer.
        synchronized (chartView.klineData){
            try{
                // While the trend view is in line-drawing mode, points are kept as set by touch
                // rather than rebuilt from anchors.
                if (chartView != null && !trendView.getIsCanDrawLine() ) {// 非画线状态时按行情数据刷新画线位置
                    if(chartView.klineData != null && chartView.klineData.getCount() > 0){
                        for (int i = 0; i < drawLines.size(); i++) {
                            if(drawLines.get(i) != null){
                                refreshLinePoints(i);
                            }

                        }
                    }
                }
                // Lines are painted in list order, so later lines cover earlier ones, matching the
                // reverse search in hitTestAndSelect.
                for (int i = 0; i < drawLines.size(); i++) {
                    if(drawLines.get(i) != null){
                        drawItem(i, g);
                    }

                }
            } catch (Exception e) {
                // An exception from refreshLinePoints ends both loops for this frame, and the
                // restore below still runs.
                tztAjaxLog.getStackTraceString(e);
            }
        }

        canvas.restore();
    }

    public void copyStateToSelected(BaseGraphic line) {
        // Overwrites the selected line's anchors and points with those of line. It dispatches on
        // line's kind and casts the selected line to the same class, so both must be of the same
        // kind. It returns when selectedIndex lies past the end.
        if (drawLines != null && (drawLines.size() >= 1 || selectedIndex >= 0)) {
            if(selectedIndex >= drawLines.size()){
                return;
            }
            if (line != null) {
                BaseGraphic sLine = drawLines.get(selectedIndex);
                if (line.getStartIndex() == DrawLineType.TRADE_SIGNAL) {//标签
                    TradeSignal s = (TradeSignal) line;
                    TradeSignal b = (TradeSignal) sLine;
                    b.setTitle(s.getTitle());
                    b.setNote(s.getNote());
                    b.setStats(s.getStats());
                    b.setAnchor(s.getAnchor());
                    b.setPrice(s.getPrice());
                } else if (line.getStartIndex() == DrawLineType.PARALLEL_CHANNEL) {//平行通道
                    ParallelChannel s = (ParallelChannel) line;
                    ParallelChannel b = (ParallelChannel) sLine;
                    b.setName(s.getName());
                    b.setSubtitle(s.getSubtitle());
                    b.setPointA(s.getPointA());
                    b.setRatio(s.getRatio());
                    b.setCaption(s.getCaption());
                    b.setTitle(s.getTitle());
                    b.setPointB(s.getPointB());
                    b.setScale(s.getScale());
                    b.setPointC(s.getPointC());

                } else if (line.getStartIndex() == DrawLineType.TWO_POINT_LINE) {//二点线段
                    TwoPointLine s = (TwoPointLine) line;
                    TwoPointLine b = (TwoPointLine) sLine;
                    b.setName(s.getName());
                    b.setSubtitle(s.getSubtitle());
                    b.setPointA(s.getPointA());
                    b.setRatio(s.getRatio());
                    b.setCaption(s.getCaption());
                    b.setTitle(s.getTitle());
                    b.setPointB(s.getPointB());
                    b.setScale(s.getScale());
                } else if (line.getStartIndex() == DrawLineType.RANGE_SELECTION) {//区域选择
                    RangeSelection s = (RangeSelection) line;
                    RangeSelection b = (RangeSelection) sLine;
                    //1
                    b.getStartShape().setName(s.getStartShape().getName());
                    b.getStartShape().setSubtitle(s.getStartShape().getSubtitle());
                    b.getStartShape().setPointA(s.getStartShape().getPointA());
                    b.getStartShape().setRatio(s.getStartShape().getRatio());

                    b.getStartShape().setCaption(s.getStartShape().getCaption());
                    b.getStartShape().setLabel(s.getStartShape().getLabel());
                    b.getStartShape().setPointB(s.getStartShape().getPointB());
                    b.getStartShape().setScale(s.getStartShape().getScale());

                    b.getStartShape().setDisplayKey(s.getStartShape().getDisplayKey());
                    b.getStartShape().setNote(s.getStartShape().getNote());
                    b.getStartShape().setPointC(s.getStartShape().getPointC());
                    b.getStartShape().setWeight(s.getStartShape().getWeight());

                    //2
                    b.getEndShape().setName(s.getEndShape().getName());
                    b.getEndShape().setSubtitle(s.getEndShape().getSubtitle());
                    b.getEndShape().setPointA(s.getEndShape().getPointA());
                    b.getEndShape().setRatio(s.getEndShape().getRatio());

                    b.getEndShape().setCaption(s.getEndShape().getCaption());
                    b.getEndShape().setLabel(s.getEndShape().getLabel());
                    b.getEndShape().setPointB(s.getEndShape().getPointB());
                    b.getEndShape().setScale(s.getEndShape().getScale());

                    b.getEndShape().setDisplayKey(s.getEndShape().getDisplayKey());
                    b.getEndShape().setNote(s.getEndShape().getNote());
                    b.getEndShape().setPointC(s.getEndShape().getPointC());
                    b.getEndShape().setWeight(s.getEndShape().getWeight());



                } else if (line.getStartIndex() == DrawLineType.TWO_POINT_SHAPE) {//二点短线
                    TwoPointShape s = (TwoPointShape) line;
                    TwoPointShape b = (TwoPointShape) sLine;
                    b.setName(s.getName());
                    b.setSubtitle(s.getSubtitle());
                    b.setPointA(s.getPointA());
                    b.setRatio(s.getRatio());

                    b.setCaption(s.getCaption());
                    b.setTitle(s.getTitle());
                    b.setPointB(s.getPointB());
                    b.setScale(s.getScale());
                } else if (line.getStartIndex() == DrawLineType.FIBONACCI) {//斐波那契
                    FibonacciRetracement s = (FibonacciRetracement) line;
                    FibonacciRetracement b = (FibonacciRetracement) sLine;

                    // Fresh start and end lines are built from line's values, but they take
                    // pointAHit and selected from the current selected line, so the tap state
                    // survives the copy. The inner levels list is taken from line.
                    TwoPointLine twoPointLine1 = new TwoPointLine();
                    TwoPointLine twoPointLine2 = new TwoPointLine();
                    //1
                    twoPointLine1.setPointA(s.getStartPoint().getPointA());
                    twoPointLine1.setName(s.getStartPoint().getName());
                    twoPointLine1.setSubtitle(s.getStartPoint().getSubtitle());
                    twoPointLine1.setRatio(s.getStartPoint().getRatio());
                    twoPointLine1.setPointB(s.getStartPoint().getPointB());
                    twoPointLine1.setCaption(s.getStartPoint().getCaption());
                    twoPointLine1.setTitle(s.getStartPoint().getTitle());
                    twoPointLine1.setScale(s.getStartPoint().getScale());
                    twoPointLine1.setPointAHit(b.getStartPoint().isPointAHit());
                    twoPointLine1.setSelected(b.getStartPoint().isSelected());
                    //2
                    twoPointLine2.setPointA(s.getEndPoint().getPointA());
                    twoPointLine2.setName(s.getEndPoint().getName());
                    twoPointLine2.setSubtitle(s.getEndPoint().getSubtitle());
                    twoPointLine2.setRatio(s.getEndPoint().getRatio());
                    twoPointLine2.setPointB(s.getEndPoint().getPointB());
                    twoPointLine2.setCaption(s.getEndPoint().getCaption());
                    twoPointLine2.setTitle(s.getEndPoint().getTitle());
                    twoPointLine2.setScale(s.getEndPoint().getScale());
                    twoPointLine2.setPointAHit(b.getEndPoint().isPointAHit());
                    twoPointLine2.setSelected(b.getEndPoint().isSelected());
                    b.setStartPoint(twoPointLine1);
                    b.setEndPoint(twoPointLine2);

                    b.setPoints(s.getPoints());

                } else if (line.getStartIndex() == DrawLineType.QUOTE_MARKER) {//RED_ARROW
                    QuoteMarker s = (QuoteMarker) line;
                    QuoteMarker b = (QuoteMarker) sLine;
                    b.setPoint(s.getPoint());
                    b.setLabel(s.getLabel());
                    b.setPrice(s.getPrice());
                    b.setText(s.getText());
                } else if (line.getStartIndex() == DrawLineType.QUOTE_LABEL) {
                    QuoteLabel s = (QuoteLabel) line;
                    QuoteLabel b = (QuoteLabel) sLine;
                    b.setPoint(s.getPoint());
                    b.setLabel(s.getLabel());
                    b.setPrice(s.getPrice());
                    b.setText(s.getText());
                } else if (line.getStartIndex() == DrawLineType.SELECTION_SHAPE) {//网格框
                    SelectionShape s = (SelectionShape) line;
                    SelectionShape b = (SelectionShape) sLine;
                    b.setStartPoint(s.getStartPoint());
                    b.setName(s.getName());
                    b.setCaption(s.getCaption());
                    b.setScale(s.getScale());

                    b.setEndPoint(s.getEndPoint());
                    b.setTitle(s.getTitle());
                    b.setSubtitle(s.getSubtitle());
                    b.setRatio(s.getRatio());
                    // The computed period stats are copied along with both corners.
                    b.setStats(s.getStats());

                } else if (line.getStartIndex() == DrawLineType.SHAPE_LIST) {//时间轴
                    ShapeList s = (ShapeList) line;
                    ShapeList b = (ShapeList) sLine;
                    // Only the bar key is copied for the time axis; its selected sub-item is left
                    // as is.
                    b.setName(s.getName());
                }

                // The change is redrawn here but not persisted through setDrawLines, unlike in
                // moveSelected.
                if (!chartView.isSplitMode() ) {
                    chartView.trendView.getTrendBitmap().refresh();
                }
            }

        }
    }

    /**
     * Returns the line at selectedIndex, or null when there is no list or the index is past the
     * end. A negative index on a non-empty list makes get throw, and the catch turns that into
     * null.
     */
    public BaseGraphic getSelectedLine() {
        try {
            if (drawLines != null && (drawLines.size() >= 1 || selectedIndex >= 0)) {
                if(selectedIndex >= drawLines.size()){
                    return null;
                }
                return drawLines.get(selectedIndex);
            }
        } catch (Exception e) {
            // 无有效选中项时返回null
        }
        return null;
    }

    /**
     * Calls resetLineState for every line, hiding each one and clearing its hit and selection
     * flags. Points are not recomputed and selectedIndex is unchanged.
     */
    public void refreshAllPoints() {
        if (drawLines != null && drawLines.size() >= 1) {
            for (int i = 0; i < drawLines.size(); i++) {
                resetLineState(i);
            }
        }
    }
}
