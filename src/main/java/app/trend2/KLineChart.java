/*
 * Draws a scrollable candlestick chart with a price panel, an indicator panel below it and
 * optional secondary and chip panels, and turns touches into scrolling, zooming, a cross line and
 * button actions. Data arrives in onTechDataResult; refreshData then clamps the visible window
 * (calcDispStartPos, initDisplayRange) and builds axis labels, x positions, moving averages and
 * indicator values, and updateRealTimeHQ fills the header texts for the selected bar. onDraw
 * paints frames, candles, averages and indicators from that prepared state, and onDrawInfo adds
 * the header rows and the cross line. The state they share is klineData, the scroll start
 * dispStartPos and its clamped copy dispStartPos2, the absolute selectedIndex and the bar width
 * barPadding, so code that changes them calls onPause, which reruns refreshData, before the next
 * draw. Loading runs on a background thread in loadDataAsync, and layoutRects records the panel
 * rectangles that every drawing step and hit test reads.
 */
package app.trend2;

import PrineVo.tztAjaxLog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import ui.canvas.Bounds;
import ui.canvas.Painter;
import com.control.shared.tztKLineParamShared;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.hq.trendtech.tools.tztHighLowOpenLine;
import app.codes.AppContext;
import app.codes.ArrowIcon;
import app.codes.HoldingStore;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.ui.contract.ViewContract;
import app.trend.chip.ColumnConfig;
import app.trend.chip.IndicatorCalculator;
import app.trend.chip.LongPressHandler;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import app.market.model.StockSnapshot;
import app.page.PageHost;
import app.quote.ColumnSet;
import app.quote.StringRecord;
import app.touch.TouchDrawHandler;
import app.trend.BaseTrendView;
import app.quote.SeriesHolder;
import app.trade4.OrderHandler;
import android.view.MotionEvent;
import app.trend.chip.TrendChipChart;
import app.quote.ArrayBundle;
import android.app.Dialog;
import app.codes.LinkRequest;
import app.dialog.MessageDialog;
import org.greenrobot.eventbus.EventBus;
import com.control.tools.tztEventBusEvent;
import com.hq.trendtech.layout.tztTrendLandScapeLayout;
import app.quote.ChartPoints;
import app.quote.IndicatorValues;
import app.market.model.ChartData;
import app.quote.StockDataParser;
import app.quote.history.DividendRequest;
import app.context.RequestContext;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Map;
import model2.MainThreadCallback;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import com.control.shared.CostPriceCache;
import app.codes.IndicatorConfig;
import app.codes.DateFormatter;
import android.os.Bundle;
import app.dialog.CostPriceDialog;
import app.popup.FloatPopup;
import com.hq.trendtech.widget.trendview.tztChuQuanFenHongView;

/**
 * K线图表主类。
 * Main KLine (candlestick) chart class.
 */
public class KLineChart extends TrendPageModel implements ViewContract {
    public int price5LineColor;
    public int price3LineColor;
    public int price4LineColor;
    public int biasIndex;
    public int yellowTextColor;
    public int buttonTextColor;
    public int contentPadX;
    /**
     * Holdings result stored by onHoldingResult; drawKLine looks up each bar's time in it to draw
     * the K and D marks above or below the candles.
     */
    public HoldingStore indicatorSet;
    public int buttonBorderSelectedColor;
    public int showLineBackgroundColor;   // 标签背景色
    public int price1LineColor;
    public int maxMinTextColor;           // 坐标轴数值文字颜色
    public IndicatorValues indicatorPanel;
    public int lineColor;                 // 坐标轴数值边框颜色
    public int maxMinDotColor;
    public int buttonTextSelectedColor;
    /**
     * Colour of the K mark and its dashed line in drawKLine; dColor colours the D mark.
     */
    public int duoKongKColor;
    /**
     * X of the cross line, taken in updateRealTimeHQ from the drawn x position of the selected
     * bar, so it only matches the bars after fillXCoords has run for the current window.
     */
    public int crossX;
    public int showBorderColor2;
    /**
     * handleTouchDown sets this to the touch y inside any panel, or -1 outside all panels;
     * drawPriceLine also overwrites it with the y of the cost line.
     */
    public int crossY;                    // 十字光标的y坐标
    public int contentPadY;
    /**
     * Set by a single-finger move and cleared on down and up; while it is set, onLongPress does
     * not open the cross line, so a drag is not taken for a long press.
     */
    public boolean hasData;
    public int flatBarLength;
    public boolean chWeight;
    public int rightPanelWidth;
    /**
     * True between the first move of a gesture and its up event.
     */
    public boolean dataLoaded;
    /**
     * flingRunnable divides this speed by 30 to get the pixels to scroll per step and multiplies
     * it by 0.93 twice after each step.
     */
    public float flingVelocity;           // 惯性滑动速度

    /** 是否显示十字线 */
    public boolean crossVisible;

    public int displayStart;
    public float xScrollStart;
    /**
     * Requested scroll start as an absolute bar index; touch, fling and zoom change it, and
     * calcDispStartPos clamps it to the range from 0 to count minus visible bars before callers
     * copy it into dispStartPos2.
     */
    public int dispStartPos;              // 首根显示K线的位置
    /**
     * Clamped first visible bar used by all drawing code: visible index i is data index
     * dispStartPos2 + i.
     */
    public int dispStartPos2;
    public int kLineGap = 8;
    public int animScrollLen;
    /**
     * Absolute data index of the bar whose values fill the header and where the cross line sits;
     * it is -1 until the first data refresh selects a bar.
     */
    public int selectedIndex = -1;
    /**
     * Finger x that the current drag is measured from; the drag code resets it to the current x
     * each time the start moves by whole bars, so the part of a bar left over is dropped.
     */
    public float dragStartX;
    public Bounds[] itemRects;
    /**
     * Read with dragStartX by flingRunnable, which then sets it equal to dragStartX so the drag
     * distance is counted only once; the zoom taps store a bar count in it.
     */
    public float touchSlop;
    public Bounds chartRect;
    public Bounds axisRect;
    public Bounds infoRect;
    public boolean needsRedraw;
    /**
     * Ex-rights points from DividendRequest; loadTrendData stops fetching once this is set, and
     * drawDateTag and drawTradeMarker return at once while it is null.
     */
    public ChartData exRightData;
    /**
     * Price gaps found by drawGapLines among the visible bars, keyed by visible index as a string;
     * drawRangeTag reads the entry of the selected bar.
     */
    public LinkedHashMap<String, tztHighLowOpenLine> dailyAlerts;
    public ArrowIcon uarrowIcon;
    public ArrowIcon darrowIcon;
    public ArrowIcon larrowIcon;
    public ArrowIcon rarrowIcon;
    public ArrowIcon axisRight;
    /**
     * Replaced by a new object in onTechDataResult and resetData, so a reference kept across those
     * calls still points to the old data.
     */
    public StockSnapshot klineData = new StockSnapshot(); // K-line data container

    /** 筹码分布是否已选择 */
    public boolean chipSelected = false;

    /**
     * Width reserved at the right of the chart; calcVisibleCount, calcGridUnit and klineRect
     * subtract or use it, and it starts at 0.
     */
    public int contentWidth = 0;
    public int scrollOffset = 0;
    /**
     * Number of bars that fit across the chart, stored from calcVisibleCount by initDisplayRange
     * and onZoomKey; setChipsVisible compares a new count with it to keep the right end of the
     * window fixed.
     */
    public int dataOffset = 0;

    /**
     * Ten entries, one for each klineType value from 0 to 9.
     */
    public String[] periodNames = {"\u65e5\u7ebf", "5MIN", "15MIN", "30MIN", "60MIN", "\u5468\u7ebf", "\u6708\u7ebf", "", "",
            "MIN"};

    public int periodIndex = 0;

    /**
     * Allowed bar body widths in pixels, smallest first: onZoomKey keeps barPadding between
     * periodSteps[1] and the last entry, and calcGridUnit(0) divides the width by periodSteps[0] +
     * 1, which is 2.
     */
    public int[] periodSteps = new int[]{1, ResourceUtils.intDpToPx(1), ResourceUtils.intDpToPx(3), ResourceUtils.intDpToPx(5), ResourceUtils.intDpToPx(7), ResourceUtils.intDpToPx(9), ResourceUtils.intDpToPx(13), ResourceUtils.intDpToPx(19)};

    public boolean extendedMode = AppContext.session.settings.flags.isEnabled();
    /**
     * Amount the zoom taps add to or take from barPadding before onZoomKey clamps it.
     */
    public int barGap = ResourceUtils.intDpToPx(2);
    public long dataLeftEdge = 0L;
    public long dataRightEdge = 0L;
    public long extremeTime1 = 0L;
    public long extremeTime2 = 0L;
    public boolean pixelsInitialized = false;
    public boolean hasDrawnVolume = false;
    /**
     * Set by startLoading; while it is true FlingListener starts no fling and onVisibilityChanged
     * skips its settings refresh.
     */
    public boolean isLoading = false;
    public boolean firstDraw = true;
    public int errorMessageCode = 0;

    /**
     * Candle body width in pixels; getBarWidth adds 1 dp and a fifth of it to get the stride
     * between bars. The constructor, pinch scaling and the zoom taps change it.
     */
    public int barPadding = ResourceUtils.intDpToPx(5);

    public int flingSteps = 8;
    public boolean autoScroll = true;
    public int zoomLevel = 1;
    public int pressedIndex = -1;
    public int pendingIndex = 0;

    /**
     * Handler of the thread that built the chart; flingRunnable is posted, reposted and removed
     * through it.
     */
    public Handler handler = new Handler();

    /**
     * Moves the chart one step per run after a fling and reposts itself 1 ms later until the speed
     * dies out, the start stops moving, becomes negative or reaches the right end.
     */
    public Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // Locks the Runnable object itself, not the chart, so this only keeps two runs of the
            // fling from overlapping.
            synchronized (this) {
                // Fling runnable; updates scroll position for momentum
                int nDispStartPosLyOld = dispStartPos;
                // 按拖动距离与惯性速度换算出滚动的K线根数
                dispStartPos += (int) ((dragStartX - touchSlop - flingVelocity / 30) / getBarWidth());
                // Example: with dragStartX equal to touchSlop, a speed of -1500 px/s and a 15 px
                // stride, the step adds (0 + 1500 / 30) / 15 = 3 bars, so a leftward (negative)
                // speed raises the start. An unchanged or negative start ends the fling in the
                // else branch.
                if (nDispStartPosLyOld != dispStartPos && dispStartPos >= 0) {
                    tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= " + dispStartPos + "-mRunnable.1");
                    // Consumes the drag part so later steps move by the decaying speed alone.
                    touchSlop = dragStartX;
                    // Each step keeps 0.93 × 0.93, about 86.5%, of the speed: -1500 becomes about
                    // -1297.
                    flingVelocity *= 0.93 * 0.93;
                    // Below 10 px/s the fling ends: an exact 0 returns at once without a redraw,
                    // any other small speed is set to 0 so this run still redraws and the check
                    // further down stops it.
                    if (Math.abs(flingVelocity) < 10) {
                        if (flingVelocity == 0) {
                            return;
                        } else {
                            flingVelocity = 0;
                        }
                    }
                    // Largest start that still fills the chart: 500 bars with 66 visible give 434,
                    // and fewer bars than fit give 0.
                    int maxDispPos = Math.max(Math.min(klineData.getCount() - calcVisibleCount(""), dispStartPos), 0);
                    // Past the right end the start is clamped and the fling stops without a redraw
                    // on this run.
                    if (dispStartPos > maxDispPos) {
                        dispStartPos = maxDispPos;
                        tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= " + dispStartPos + "-mRunnable.>checkPostion");
                        handler.removeCallbacks(this);
                        initialized = false;
                        return;
                    }
                    // onPause reruns refreshData, which reclamps the window and rebuilds every
                    // derived array for the new start before the bitmap is invalidated.
                    onPause();
                    // The chip panel follows the visible range, so it is recomputed only while it
                    // is shown.
                    if (chipSelected && isSplitMode() && AppContext.session.settings.flags.isAllowed(stockStruct.getType())) {
                        updateScroller(true);
                    }
                    trendView.getTrendBitmap().invalidate();
                    if (flingVelocity == 0) {
                        handler.removeCallbacks(this);
                        initialized = false;
                        return;
                    }
                    // Reposts itself; the step size comes from the decaying speed, not from the
                    // time that passed.
                    handler.postDelayed(this, 1);
                } else {
                    handler.removeCallbacks(this);
                    initialized = false;
                    return;
                }
            }
        }
    };

    /**
     * Anchor for zooming: the pinch midpoint written by midPoint, or x 200 set by the zoom taps.
     * onZoomKey and scaleKLine read its x.
     */
    public PointF touchPoint = new PointF(200.0F, 0.0F);

    public OrderHandler dataRequest = new OrderHandler(this, page);

    /**
     * 内部辅助：保存分时图引用
     */
    public BaseTrendView trendView;

    /**
     * K线周期类型（日/周/月/5min/15min/30min/60min）。
     * K-line period type.
     */
    public int klineType;

    /**
     * updateRealTimeHQ builds a fresh one on every call, and the indicator menu and panel taps set
     * it to null just before refreshData rebuilds it.
     */
    public ColumnConfig chartDrawer;      // KLine candle/line drawer
    /**
     * Upper bound on the visible bar count; getVisibleNum returns the smaller of this and the data
     * count. calcDispStartPos resets it to calcVisibleCount, resetData to calcGridUnit(0) and
     * startLoading to a larger request size.
     */
    public int barsToDraw;
    /**
     * Long-press and tap detector on the trend bitmap, created with a SingleTapHandler; onTouch
     * feeds it every event that reaches the fling check.
     */
    public LongPressHandler indicatorStyle;
    public GestureDetector gestureDetector; // Gesture detector (fling/tap)
    /**
     * Line-drawing tool; while the trend view allows drawing lines, onTouch hands it every event
     * and does nothing else.
     */
    public TouchDrawHandler crossLineTool;
    /**
     * Ex-rights mode captured at construction; loadDataAsync clears the data when the shared
     * setting no longer matches it.
     */
    public int klineParam;

    /**
     * Maps the page type to klineType, then sets up colours, layout, the bar request size and the
     * touch helpers; layoutRects must run before calcGridUnit(0), which reads trendRect.
     */
    public KLineChart(PageHost activity, BaseTrendView view, Bounds parentRect, int type, tztStockStruct struct) {
        super(activity, parentRect, type, struct);
        trendView = view;
        tztAjaxLog.e("mDispStartPos", "============================================0");

        // set klineType from chart type constant
        if (pageType == 1004 || pageType == 1604 || pageType == 1606) {
            klineType = 0;
            // Page 1606 starts at half the widest step: 19 dp at 3 px per dp gives 57 / 2 = 28 px.
            if (pageType == 1606) {
                barPadding = periodSteps[periodSteps.length - 1] / 2;
            }
        } else {
            switch (pageType) {
                case 1240: klineType = 1; break;  // 5分钟
                case 1241: klineType = 2; break;  // 15分钟
                case 1242: klineType = 3; break;  // 30分钟
                case 1239: klineType = 4; break;  // 60分钟
                case 1236: klineType = 5; break;  // 周线
                case 1237: klineType = 6; break;  // 月线
                case 1704: klineType = 8; break;
                case 1238: klineType = 9; break;  // 1分钟
                default:   klineType = 0;          // 日线
            }
        }

        // 各指标区域的绘制矩形
        rectArray = new Bounds[10];

        // Create KLine drawer (candle/bar mode)
        chartDrawer = new ColumnConfig(isSplitMode());

        // Futures start at the narrowest dp step, periodSteps[1].
        if (StockCodeUtil.isFutureSeries(stockStruct.getType())) {
            barPadding = periodSteps[1];
        }

        loadColors();
        layoutRects();
        barsToDraw = calcGridUnit(0);

        // SingleTapHandler receives the taps, long presses, moves and cancels found on the trend
        // bitmap.
        indicatorStyle = new LongPressHandler(trendView.getTrendBitmap(), new SingleTapHandler());
        indicatorStyle.setSlop(ResourceUtils.intDpToPx(10));

        // FlingListener handles only flings; other gestures are handled further down in onTouch.
        gestureDetector = new GestureDetector(AppContext.getApplication(), new FlingListener());

        crossLineTool = new TouchDrawHandler(this);

        klineParam = tztKLineParamShared.getInstance().getFuQuanType();
    }

    /**
     * 画圆形标记
     */
    public void drawCircleMarker(Painter painter, int cx, int cy, int radius) {
        painter.setColor(maxMinDotColor);
        painter.drawCircle(cx, cy, radius, 0x55);
        painter.drawCircle(cx, cy, radius, 255);
    }

    /**
     * 画时间点
     *
     */
    public void drawDateTag(String key, int textSize, Painter painter) {
        if (exRightData == null
                || StringUtils.isEmpty(key)
                || StringUtils.isEmpty(key)) {
            return;
        }
        LinkedHashMap<String, StringRecord> mapData = exRightData.getPointsByKey();
        List<StringRecord> listData = exRightData.getPoints();

        if (mapData == null || listData == null) {
            return;
        }

        String sKey = "";
        // Date texts may contain slashes while the map keys do not, so a key in the form
        // yyyy/MM/dd is looked up as yyyyMMdd.
        key = key.replace("/", "");
        boolean containsKey = mapData.containsKey(key);
        if (containsKey) {
            sKey = key;
        }

        if (containsKey) {
            int nWidth = ResourceUtils.intDpToPx(140);
            int nHeight = ResourceUtils.intDpToPx(20);
            // getCode holds the point's date as yyyyMMdd and it is shown as yyyy-MM-dd; on a parse
            // failure the raw code is kept.
            String text = (mapData.get(sKey)).getCode();
            try {
                SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd");
                Date date = fm.parse(text);

                SimpleDateFormat fm2 = new SimpleDateFormat("yyyy-MM-dd");
                text = fm2.format(date);
            } catch (ParseException e) {
                tztAjaxLog.getStackTraceString(e);
            }

            // The exchange text follows the date in full-width brackets.
            text += "（" + (mapData.get(sKey)).getExchange() + "）";

            int set_x = trendRect.left;
            int set_y = trendRect.top;

            // Shrinks the font one pixel at a time until the text plus 3 px fits in 140 dp,
            // stopping at a 6 dp floor, where a long text can still be wider than the box.
            float tWidth = getFloatByKeyWithDigits(text, textSize);
            while (tWidth + 3 > nWidth) {
                textSize--;

                if (textSize < ResourceUtils.intDpToPx(6)) {
                    textSize = ResourceUtils.intDpToPx(6);
                    break;
                }

                tWidth = getFloatByKeyWithDigits(text, textSize);
            }

            painter.swapTextSize(textSize);

            painter.setColor(showLineBackgroundColor);
            int alpha = Color.alpha(showLineBackgroundColor);
            // The filled box is 4 dp wider than the 140 dp text area; the alpha of the background
            // colour is passed as the last argument.
            painter.fillRoundRect(set_x, trendRect.top, set_x + nWidth + ResourceUtils.intDpToPx(4),
                    trendRect.top + nHeight, alpha);// 画矩形框

            painter.setColor(showTextColor);
            // Centres the text in the 140 dp box: x = left + 70 dp - (width + 3) / 2.
            int word_x = (int) (set_x + nWidth / 2 - (tWidth + 3) / 2.0F);
            int word_y = trendRect.top + nHeight / 2 + textSize / 2 - ResourceUtils.intDpToPx(1);
            painter.drawTextAligned(text, word_x, word_y, Paint.Align.LEFT);
        }
    }

    /**
     * 画在坐标轴上的数值
     *
     */
    public void drawValueLabel(Painter painter, Long key, int x, int y, int position) {
        if (trendRect == null) {
            return;
        }

        if (klineData.getData() == null) {
            return;
        }

        resetDrawConfig();
        painter.setColor(maxMinTextColor);

        int textSize = appContext.getHqCanvasFontSize();
        painter.swapTextSize(textSize);

        String text = StringUtils.format(key, klineData.getPrecision(), klineData.getDisplayUnit());

        int nHight = TrendPageModel.getDefaultPadding();
        int nWidth = (int) getDrawConfig().measureText(text, textSize);

        int word_x = x;
        int word_y = y;
        // Pins the label to the right edge: with right 1000 and a 90 px text, any x past 910
        // becomes 910.
        if (x > trendRect.right - nWidth) {
            word_x = trendRect.right - nWidth;
        }
        // Moves the baseline by half or a whole default padding depending on the position and on
        // whether y lies within 5 dp plus a padding of the top or bottom edge, so the label stays
        // inside the panel; in other cases y is used as given.
        if (y > trendRect.top + nHight + ResourceUtils.intDpToPx(5) && y < trendRect.bottom - nHight - ResourceUtils.intDpToPx(5) && position == 0) {
            word_y = y - nHight / 2;
        } else if (y > trendRect.bottom - nHight - ResourceUtils.intDpToPx(5) && position == 0) {
            word_y = y - nHight;
        } else if (y > trendRect.top + nHight + ResourceUtils.intDpToPx(5) && y < trendRect.bottom - nHight - ResourceUtils.intDpToPx(5) && position == 1) {
            word_y = y + nHight / 2;
        } else if (y < trendRect.top + nHight + ResourceUtils.intDpToPx(5) && position == 1) {
            word_y = y + nHight;
        }
        painter.drawTextAligned(text, word_x, word_y - ResourceUtils.intDpToPx(1), Paint.Align.LEFT);
        painter.setColor(lineColor);
        // The frame spans from one padding above the adjusted baseline down to the baseline.
        Bounds rect = new Bounds(word_x, word_y - nHight, word_x + nWidth, word_y);
        painter.strokeRoundRect(rect);
    }

    /**
     * 画区间标识
     *
     */
    public void drawRangeTag(int index, int textSize, Painter painter) {
        // dailyAlerts is keyed by visible index, so the absolute index is shifted by
        // dispStartPos2: index 250 with start 200 looks up key 50.
        int id = index - dispStartPos2;
        if (dailyAlerts == null) {
            return;
        }

        if (dailyAlerts.containsKey("" + id) && dailyAlerts.get("" + id).isActive()) {
            int nWidth = ResourceUtils.intDpToPx(120);
            int nHeight = ResourceUtils.intDpToPx(20);
            // Start and end are the gap's price edges, formatted with the snapshot precision and
            // unit.
            String text = StringUtils.formatPrice(dailyAlerts.get("" + id).getEndTime(), klineData.getPrecision(), klineData.getDisplayUnit());
            String text2 = StringUtils.formatPrice(dailyAlerts.get("" + id).getStartTime(), klineData.getPrecision(), klineData.getDisplayUnit());
            text = dailyAlerts.get("" + id).getLabel() + " " + text2 + "-" + text;

            // The box's left edge sits 120 dp plus 4 dp inside the right edge of the price panel.
            int set_x = trendRect.right - nWidth - ResourceUtils.intDpToPx(4);
            int set_y = trendRect.top;

            // Same shrink loop as drawDateTag, with the same 6 dp floor.
            float tWidth = getFloatByKeyWithDigits(text, textSize);
            while (tWidth + 3 > nWidth) {
                textSize--;

                if (textSize < ResourceUtils.intDpToPx(6)) {
                    textSize = ResourceUtils.intDpToPx(6);
                    break;
                }

                tWidth = getFloatByKeyWithDigits(text, textSize);
            }

            painter.swapTextSize(textSize);
            painter.setColor(showLineBackgroundColor);
            int alpha = Color.alpha(showLineBackgroundColor);

            painter.fillRoundRect(set_x, trendRect.top, set_x + nWidth + ResourceUtils.intDpToPx(4),
                    trendRect.top + nHeight, alpha);// 画矩形框

            painter.setColor(showTextColor);
            int word_x = (int) (set_x + nWidth / 2 - (tWidth + 3) / 2.0F);
            int word_y = trendRect.top + nHeight / 2 + textSize / 2 - ResourceUtils.intDpToPx(1);
            painter.drawTextAligned(text, word_x, word_y, Paint.Align.LEFT);
        }
    }

    /**
     * 画柱状线，基准为零值所在位置
     *
     */
    public void drawPriceLines(Painter painter, Bounds drawRect, int[] xPositions, long[] columnValues,
                               long maxValue, long minValue, int upColor, int downColor) {
        if (painter == null || columnValues == null || xPositions == null) {
            return;
        }
        // Equal max and min would divide by zero in the scale below.
        if (maxValue == minValue) {
            return;
        }
        initDrawConfig();

        int yBottom = drawRect.top + drawRect.height();
        long yBase = yBottom;
        int yDisp;
        long range = maxValue - minValue;
        getDigitLevel(drawRect.height(), range);

        // y of the value 0; if 0 lies below the panel, columns start at the bottom edge instead.
        // Example: min -50, max 150 and height 200 put zero 50 px above the bottom, so 100 reaches
        // 150 px above it and -50 ends at the bottom.
        yDisp = (int) (yBase - (0 - minValue) * drawRect.height() / range);
        yBottom = yDisp > yBottom ? yBottom : yDisp;

        for (int i = 0; i < xPositions.length; i++) {
            // Same linear map for each value: y = bottom - (v - min) × height / range.
            yDisp = (int) (yBase - (columnValues[i] - minValue) * drawRect.height() / range);
            if (columnValues[i] >= 0) {
                painter.setColor(upColor);
            } else {
                painter.setColor(downColor);
            }
            painter.drawLine(xPositions[i], yBottom, xPositions[i], yDisp);
        }
    }

    /**
     * 处理时间显示方式
     *
     */
    public String formatDateText(String s) {
        switch (pageType) {
            case 1240:
            case 1241:
            case 1242:
            case 1239:
            case 1238:
                if (s.length() == 8) {
                    s = s.substring(0, 2) + "/" + s.substring(2, 4) + " " + s.substring(4, 6) + ":" + s.substring(6, 8);
                }
                break;
            case 1704:
                if (s.length() == 8) {
                    s = s.substring(0, 2) + "/" + s.substring(2, 4) + " " + s.substring(4, 6) + ":" + s.substring(6, 8);
                }
                break;
            default:
                if (s.length() == 8) {
                    s = s.substring(0, 4) + "/" + s.substring(4, 6) + "/" + s.substring(6, 8);
                }
                break;
        }
        return s;
    }

    /**
     * 画折线
     *
     */
    public void drawPolyline(Painter painter, Bounds rect, int[] xPos, int[] yValues, int color) {
        if (painter == null || xPos == null || yValues == null || rect == null) {
            return;
        }
        // Sets a 1 dp antialiased stroke on the shared draw config and resets both at the end so
        // later drawing keeps the default.
        Painter line = getDrawConfig();
        line.swapStrokeWidth(ResourceUtils.intDpToPx(1));
        getDrawConfig().setAntiAlias(true);

        painter.clipRect(rect.left, rect.top, rect.width(), rect.height());

        painter.setColor(color);

        for (int j = 1; j < xPos.length; j++) {
            if (yValues[j - 1] == 0 || yValues[j] == 0) {
                continue;
            }
            // Points above the panel are pulled to its top by writing into the caller's array, so
            // those y values stay clamped after this call.
            if (yValues[j - 1] < rect.top) {
                yValues[j - 1] = rect.top;
            }
            if (yValues[j] < rect.top) {
                yValues[j] = rect.top;
            }
            painter.drawLine(xPos[j - 1], yValues[j - 1], xPos[j], yValues[j]);
        }
        getDrawConfig().swapStrokeWidth(0);
        getDrawConfig().setAntiAlias(false);
    }

    /**
     * Normalises a time code to 8 characters: one leading zero is added when it is shorter (only
     * one, so 6 characters become 7), and only the last 8 are kept when it is longer. Examples:
     * 1234567 becomes 01234567 and 123456789012 becomes 56789012.
     */
    public final String padDateString(String date) {
        if (date.length() < 8) {
            date = "0" + date;
        } else if (date.length() > 8) {
            date = date.substring(date.length() - 8, date.length());
        }
        return date;
    }

    /**
     * Runs the superclass start hook, refreshes the chart when shared settings changed and no load
     * is running, and starts a new background load in every case.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        onStart();
        if (AppContext.session.settings.flags.isChanged() && !isLoading) {
            // The longest moving-average period may have changed, and calcGridUnit(0) adds it to
            // the number of bars to request.
            tztKLineParamShared.getInstance().updateMaxPeriod();
            barsToDraw = calcGridUnit(0);
            refreshData(klineData);
            updateRealTimeHQ(klineData);

            trendView.getTrendBitmap().invalidate();
        }

        loadDataAsync(visible, page);
    }

    /**
     * 画主图边框、网格线及涨跌幅标注
     *
     */
    public void drawInfoBar(Painter painter, boolean split) {
        if (painter == null) {
            return;
        }
        if (trendRect == null) {
            layoutRects();
        }
        updateDrawConfigWithScale();

        // The quarter lines are offset by 1 px: a 400 px panel starting at 40 gets lines at 141,
        // 241 and 341.
        int heightRegion = trendRect.height() / 4;
        int width = trendRect.width();
        int height = trendRect.height();
        int siteL = trendRect.left;
        int siteU = trendRect.top;
        painter.setColor(borderColor);
        painter.drawRectSize(siteL, siteU, width + 1, height + 2);// 画矩形框

        getDrawConfig().swapStrokeWidth(2);
        painter.drawLine2(siteL, siteU + heightRegion * 2 + 1, siteL + width, siteU + heightRegion * 2 + 1);
        painter.drawLine2(siteL, siteU + heightRegion + 1, siteL + width, siteU + heightRegion + 1);
        painter.drawLine2(siteL, siteU + heightRegion * 3 + 1, siteL + width, siteU + heightRegion * 3 + 1);

        // onDraw passes false, so from there no vertical grid is drawn here.
        if (split) {
            drawGridLines(painter, siteL, siteU, width, trendRect);//画虚线背景

        }

        // Labels 0 and 2 are the top and middle price grid texts written by refreshData; if the
        // top fails to parse it counts as 0.
        if (pageType == 1003 || pageType == 1603) {
            if (klineData.getLabels() == null) {
                return;
            }

            resetDrawConfig();
            //底部涨跌显示
            double topLabelValue = 0;
            try {

                topLabelValue = Double.parseDouble(klineData.getLabels()[0]);

            } catch (Exception e) {
            }
            String topDown = "--%";
            String bottomDown;
            try {
                double midLabelValue = Double.parseDouble(klineData.getLabels()[2]);
                if (midLabelValue > 0) {
                    // The ratio is scaled by 100000 before the cast, giving the percentage times
                    // 1000: top 11 and middle 10 give 10000, formatted with 3 as the precision
                    // argument. The bottom text is the same value with a minus sign.
                    topDown = StringUtils.format((long) ((topLabelValue - midLabelValue) * 100000 / midLabelValue), 3, 2) + "%";
                    bottomDown = "-" + topDown;
                } else {
                    bottomDown = "--%";
                }
            } catch (Exception e) {
                topDown = "--%";
                bottomDown = "--%";
            }

            int wordLength = painter.measureStringWidth(topDown);

            // The top text is right-aligned at the top edge in red, the bottom text right-aligned
            // one draw height above the bottom edge in green.
            int word_x = trendRect.right - wordLength;
            int word_y = trendRect.top;
            painter.setColor(Pub.colorRed);
            painter.drawTextAt(topDown, word_x, word_y);
            wordLength = painter.measureStringWidth(bottomDown);
            word_x = trendRect.right - wordLength;
            word_y = trendRect.bottom - getDrawHeight();
            painter.setColor(Pub.colorGreen);
            painter.drawTextAt(bottomDown, word_x, word_y);
        }


    }

    /**
     * 交叉点的所在的值
     *
     */
    public String getCursorValueText() {
        int indicatorType = 0;
        int rectHeight = 0;
        int col = 0;
        String cursorLabel = "";
        ColumnSet setList = null;

        // volumeRect holds the primary indicator and priceRect the secondary; when layoutRects
        // makes them the same object, the first branch wins.
        if (crossY >= volumeRect.top && crossY <= volumeRect.bottom) {
            indicatorType = tztKLineParamShared.getInstance().getIndicatorShow1();
            rectHeight = volumeRect.height();
            col = volumeRect.top;
            setList = klineData.getSeries().primaryBook;
        } else if (crossY >= priceRect.top && crossY <= priceRect.bottom) {
            indicatorType = tztKLineParamShared.getInstance().getIndicatorShow2();
            rectHeight = priceRect.height();
            col = priceRect.top;
            setList = klineData.getSeries().secondaryBook;
        }

        // The panel top must be above 0 px and its height positive, and a value book must exist;
        // otherwise the result is the empty string.
        if (rectHeight > 0 && col > 0 && setList != null) {
            int decimals = IndicatorCalculator.labelDecimals(indicatorType, klineData.getPrecision());
            // Volume scale runs from the maximum volume at the top to 0 at the bottom. Example:
            // maximum 1,000,000, height 100 and a y 25 px below the top give 750,000.
            if (indicatorType == 103) {
                long baseLine = klineData.getMaxVolume();
                long baseLine2 = 0;
                long baseLine3 = baseLine - (baseLine - baseLine2) * (crossY - col) / rectHeight;
                cursorLabel = StringUtils.formatNumber(baseLine3, 0, 2, true);
            } else if (indicatorType == 108) {
                long baseLine = (int) Pub.powersOfTen[klineData.getPrecision()];
                long baseLine2 = 0;
                baseLine = baseLine - (baseLine - baseLine2) * (crossY - col) / rectHeight;
                cursorLabel = StringUtils.format(baseLine * 100, 0, 2);
            } else if (indicatorType == 113) {
                long[] o_max_min = getPriceExtremes(setList);
                long baseLine = o_max_min[0];
                long baseLine2 = o_max_min[1];
                baseLine = baseLine - (baseLine - baseLine2) * (crossY - col) / rectHeight;
                cursorLabel = StringUtils.format(baseLine, decimals, 0);
            } else if (indicatorType == 122) {
                long[] o_max_min = getPriceExtremes(setList);
                long baseLine = o_max_min[0];
                long baseLine2 = o_max_min[1];
                if (klineData != null) {
                    baseLine = Math.max(klineData.getMaxPrice(), baseLine);
                    baseLine2 = Math.min(klineData.getMinPrice(), baseLine2);
                }
                baseLine = baseLine - (baseLine - baseLine2) * (crossY - col) / rectHeight;
                cursorLabel = StringUtils.format(baseLine, decimals, 2);
            } else if (indicatorType == 123) {
                // Indicator 123 uses only line1 merged with {0, 0}, so 0 is always inside its
                // range.
                long[] o_max_min = mergeExtremes(setList.line1, new long[]{0, 0});
                long baseLine = o_max_min[0];
                long baseLine2 = o_max_min[1];
                if (klineData != null) {
                    baseLine = Math.max(klineData.getMaxPrice(), baseLine);
                    baseLine2 = Math.min(klineData.getMinPrice(), baseLine2);
                }
                baseLine = baseLine - (baseLine - baseLine2) * (crossY - col) / rectHeight;
                cursorLabel = StringUtils.format(baseLine, decimals, 2);
            } else {
                long[] o_max_min = getPriceExtremes(setList);
                long baseLine = o_max_min[0];
                long baseLine2 = o_max_min[1];

                baseLine = baseLine - (baseLine - baseLine2) * (crossY - col) / rectHeight;
                cursorLabel = StringUtils.format(baseLine, decimals, 2);
            }
        }
        return cursorLabel;
    }

    /**
     * 画左侧刻度标签
     */
    public void drawTitleTexts(Painter painter, Bounds drawRect, Paint.Align alignFix) {
        if (klineData.getLabels() == null) {
            return;
        }

        int verHeight;
        int wordTop;

        verHeight = ResourceUtils.intDpToPx(12);
        painter.swapTextSize(verHeight);

        wordTop = drawRect.height() / 4;
        int cntIndex = 5;
        int side = drawRect.top;
        int curNode;
        for (int i = 0; i < cntIndex; i++) {
            if (i == 0) {//上边的数字
                curNode = drawRect.top + verHeight - 1;
                painter.setColor(Pub.colorRed);
            } else if (i == 1) {
                if (isSplitMode()) {
                    // Quarter labels are centred on their line: y = top + quarter height - half
                    // the text height + the text height.
                    curNode = drawRect.top + wordTop - verHeight / 2 + verHeight;
                    painter.setColor(Pub.colorRed);
                } else {
                    continue;
                }
            } else if (i == 2) {
                if (isSplitMode()) {
                    // Also moves side to the middle. Example: top 40, height 400 and 36 px text
                    // give (80 + 400) / 2 - 18 + 36 - 2 = 256.
                    curNode = side = (2 * side + drawRect.height()) / 2 - verHeight / 2 + verHeight - 2;
                    painter.setColor(StockCodeUtil.isFutureSeries(stockStruct.getType()) ? Pub.colorRed : Pub.colorBorder);
                } else {
                    continue;
                }
            } else if (i == 3) {
                if (isSplitMode()) {
                    curNode = drawRect.top + wordTop * 3 - verHeight / 2 + verHeight;
                    painter.setColor(StockCodeUtil.isFutureSeries(stockStruct.getType()) ? Pub.colorRed : Pub.colorGreen);
                } else {
                    continue;
                }
            } else if (i == 4) {
                curNode = drawRect.top + drawRect.height() - verHeight + verHeight - 1;
                painter.setColor(StockCodeUtil.isFutureSeries(stockStruct.getType()) ? Pub.colorRed : Pub.colorGreen);
            } else {
                continue;
            }
            // The colour chosen for each row above is replaced here, so every label is drawn in
            // leftLabelColor.
            painter.setColor(leftLabelColor);
            // Null entries are skipped, so a partly filled label array is accepted.
            if (klineData.getLabels()[i] == null) {
                continue;
            }
            painter.drawTextAligned(klineData.getLabels()[i], drawRect.left - ResourceUtils.intDpToPx(1), curNode, alignFix);
        }
    }

    /**
     * Horizontal stride of one bar: body width plus 1 dp plus a fifth of the body. Example:
     * barPadding 15 px with 1 dp = 3 px gives 15 + 3 + 3 = 21 px. Every index-to-x and x-to-index
     * conversion uses it.
     */
    public int getBarWidth() {
        return (barPadding + ResourceUtils.intDpToPx(1) + barPadding / 5);
    }

    /**
     * 画各区域的指标文字，每个区域先测量再绘制
     *
     */
    public synchronized void drawOverlays(Painter painter, Bounds rect, ColumnConfig.ListBuffer bufferRight, ColumnConfig.GridBuffer bufferLeft,
                                          ColumnConfig.GridBuffer bufferBottom, String sIndicator) {
        int verHeight = ResourceUtils.intDpToPx(12);
        // The footer buffer (moving-average values) goes on the top row above the price panel.
        int set_y = calcRightPanelWidth(verHeight, false, painter, rect, bufferRight, sIndicator);
        calcRightPanelWidth(set_y, true, painter, rect, bufferRight, sIndicator);

        // Futures show only the top row.
        if (StockCodeUtil.isFutureSeries(stockStruct.getType())) return;

        // The header buffer (primary indicator values) goes just above the primary indicator
        // panel.
        set_y = calcLeftPanelWidth(verHeight, false, painter, rect, bufferLeft, sIndicator);
        calcLeftPanelWidth(set_y, true, painter, rect, bufferLeft, sIndicator);

        // The last row needs the secondary selector rect, which drawTopButtons records only when
        // the secondary button is shown.
        if (rectArray[8] != null) {
            set_y = calcBottomPanelWidth(verHeight, false, painter, rect, bufferBottom, sIndicator);
            calcBottomPanelWidth(set_y, true, painter, rect, bufferBottom, sIndicator);
        }
    }

    /**
     * Cross-line flag read by onTouch and refreshSelection; the up handler clears it when the
     * config hides the cross line automatically.
     */
    public boolean drawLineShown;
    public boolean touchIgnored;
    /**
     * Compared on up with touchDeltaX to tell a mostly vertical swipe from a horizontal one.
     */
    public int totalDeltaX;
    /**
     * toggleLandscape zooms out when this is negative and in otherwise.
     */
    public int screenState;
    public boolean flinging;
    /** Hit areas of the ex-rights markers under the bars, by marker key. */
    public LinkedHashMap<String, Bounds> labelRects;
    /**
     * x at ACTION_DOWN; touchDeltaX is this minus the current x, so a leftward drag gives a
     * positive value.
     */
    public int touchDownX;
    public int touchDownY;
    public int touchLastX;
    public int touchLastY;
    public int pinchStartDistance;
    public boolean clearNewestData;
    public int velocityY;
    public float startTouchX;
    public int scrollStep;
    public float startTouchY;
    public Bounds fullRect;

    /**
     * Indexed by klineType; onDraw overwrites the current period's entry with the ex-rights text
     * on every frame.
     */
    public String[] periodLabels = new String[]{"日线", "5MIN", "15MIN", "30MIN", "60MIN", "周线", "月线", "", "", "MIN"};

    /**
     * Visible bar extremes copied by initDisplayRange before the moving averages widen the
     * snapshot range, set only when the trend layout is enabled; drawTimeMarkers and the chip host
     * read them.
     */
    public long maxPrice = 0L;
    public long minPrice = 0L;
    /**
     * Prices at the top and bottom edges of the price panel, set by refreshData; the cross line
     * and the cost line convert between y and price through them.
     */
    public long scaleTopPrice = 0L;
    public long scaleBottomPrice = 0L;
    /**
     * Sends the K-line query in loadDataAsync.
     */
    public OrderHandler drawer = new OrderHandler(this, page);

    /**
     * Builds the date labels under the chart from the visible window: first, middle and last bar
     * in the usual case, five evenly spaced bars when every slot is filled in split mode.
     */
    public final void fillAxisLabels(StockSnapshot snapshot) {
        if (snapshot.getData() == null || snapshot.getData().time == null)
            return;
        // step is the number of visible slots capped by the data count; it is also stored as the
        // single column weight that drawGridLines and drawPriceLabels read.
        final int step = dataOffset > snapshot.getCount()? snapshot.getCount() : dataOffset;
        snapshot.setColumnWeights(new int[]{ step });
        String[] axis = new String[]{"", "", ""};
        if (step >= dataOffset && isSplitMode())
            axis = new String[]{"", "", "", "", ""};
        // Example: start 100 and step 50 give bars 100, 125 and 149 for three labels, or 100, 110,
        // 120, 130 and 149 for five. With a step of 3 or less only the first label is filled.
        axis[0] = padDateString("" + snapshot.getData().time[this.dispStartPos2]);
        if (axis.length == 5) {
            axis[1] = padDateString("" + snapshot.getData().time[this.dispStartPos2 + step / 5]);
            axis[2] = padDateString("" + snapshot.getData().time[this.dispStartPos2 + step * 2 / 5]);
            axis[3] = padDateString("" + snapshot.getData().time[this.dispStartPos2 + step * 3 / 5]);
            axis[4] = padDateString("" + snapshot.getData().time[this.dispStartPos2 + step - 1]);
        } else if (step > 3) {
            axis[1] = padDateString("" + snapshot.getData().time[this.dispStartPos2 + step / 2]);
            axis[2] = padDateString("" + snapshot.getData().time[this.dispStartPos2 + step - 1]);
        }
        snapshot.setDateLabels(axis);
    }

    /**
     * Lays out the name:value pairs of a list buffer on the row above the price panel and returns
     * the font size to use: the given size if they fit before the buttons, a proportionally
     * smaller one if not. ok selects drawing or measuring only.
     */
    public synchronized int calcRightPanelWidth(int fontSize, boolean ok, Painter painter, Bounds rect, ColumnConfig.ListBuffer infolist, String type) {
        if (infolist == null || rect == null || chartDrawer == null) return 0;
        resetDrawConfig();
        painter.swapTextSize(fontSize);
        // The baseline is halfway into the top margin: (trendRect.top + 2/3 of the font) / 2 - 2
        // dp.
        int y = (trendRect.top + fontSize * 2 / 3)/ 2 - ResourceUtils.intDpToPx(2);
        int x = 3;
        try {
            x = trendRect.left;
        } catch (Exception ex) {
            if (ok) {
                painter.setColor(Pub.colorRed);
                painter.drawTextAligned(type, x, y, Paint.Align.LEFT);
            }
            x += getFloatByKey(type) + 3;
        }
        // Texts start after the cost button when it is shown.
        if (AppContext.session.settings.layout.showExtraPanel() && rectArray.length > 7 && rectArray[7]!=null) {
            x = trendRect.left + rectArray[7].width() + ResourceUtils.intDpToPx(6);
        }
        for (int i = 0; i < infolist.cells[0].length; i++) {
            // Null names are skipped, and empty names too except for futures; widths holds the
            // colour of each entry.
            if (infolist.cells[0][i]==null || (!StockCodeUtil.isFutureSeries(stockStruct.getType()) && infolist.cells[0][i].equals(""))) continue;
            String txt = infolist.cells[0][i];
            if (infolist.cells[1][i] != null && !infolist.cells[1][i].equals("")) {
                txt += ":" + infolist.cells[1][i];
            }
            if (ok) {
                painter.setColor(infolist.widths[i]);
                painter.drawTextAligned(txt, x, y, Paint.Align.LEFT);
            }
            x += getFloatByKeyWithDigits(txt, fontSize) + 3;
        }
        int maxX;
        // Texts must end at the draw-line icon when the layout is right-aligned, otherwise 10 dp
        // before the settings button.
        if (AppContext.session.settings.layout.isRightAligned()) {
            maxX = rectArray[6].left;
        } else {
            maxX = rectArray[0].left - ResourceUtils.intDpToPx(10);
        }
        // shrink the font when the texts do not fit
        if (x > maxX) {
            // Scales the size by the overflow and subtracts 1: size 36, end 1200 and limit 900
            // give 36 × 900 / 1200 - 1 = 26. Since x includes the start offset, the result can
            // still overflow slightly.
            fontSize = (fontSize * maxX / x -1);
        }
        return fontSize;
    }

    /**
     * Same two-pass layout as calcRightPanelWidth for the row above the primary indicator panel;
     * an entry written as name|value draws the name in the border colour and the rest in the
     * entry's colour.
     */
    public synchronized int calcLeftPanelWidth(int fontSize, boolean ok, Painter painter, Bounds rect, ColumnConfig.GridBuffer infolist, String type) {
        if (infolist == null || rect == null || chartDrawer == null) return 0;
        resetDrawConfig();
        painter.swapTextSize(fontSize);
        int y = (trendRect.top + fontSize * 2 / 3)/ 2 - ResourceUtils.intDpToPx(2);

        int x = 3;
        try {
            x = trendRect.left;
        } catch (Exception ex) {
            if (ok) {
                painter.setColor(Pub.colorRed);
                painter.drawTextAligned(type, x, y, Paint.Align.LEFT);
            }
            x += getFloatByKey(type);
        }
        if (AppContext.session.settings.layout.showExtraPanel() && rectArray.length > 7 && rectArray[7]!=null) {
            x = trendRect.left + rectArray[7].width() + ResourceUtils.intDpToPx(6);
        }
        // The start from above is replaced: texts begin 3 px into the indicator panel, after the
        // indicator selector when the sub row is shown.
        x = volumeRect.left + 3;
        if (AppContext.session.settings.layout.showSubRow()){
            x += rectArray[1].width();
        }
        // Moves the baseline from the top margin to 20 dp above the indicator panel's top.
        y = y - ResourceUtils.intDpToPx(20) + volumeRect.top;
        // Texts must end 5 dp before the ex-rights selector when it has been laid out, otherwise
        // at the rect's right edge.
        int maxX = rectArray[5] != null ? rectArray[5].left - ResourceUtils.intDpToPx(5) : rect.right;
        for (int i = 0; i < infolist.cells[0].length; i++) {
            if (infolist.cells[0][i].equals("")) {
                continue;
            }
            String txt1 = infolist.cells[0][i];
            // "name|value" entries are drawn in two colors
            if (txt1 != null && txt1.split("\\|") != null && txt1.split("\\|").length >= 2) {
                String[] texts = txt1.split("\\|");
                txt1 = texts[0];
                if (ok) {
                    painter.setColor(Pub.colorBorder);
                    painter.drawTextAligned(txt1, x, y, Paint.Align.LEFT);
                }
                x += getFloatByKeyWithDigits(txt1, fontSize)+3;
                txt1 = texts[1];
                if (infolist.cells[1][i] != null && !infolist.cells[1][i].equals("")) {
                    txt1 += ":" + infolist.cells[1][i];
                }
                if (ok) {
                    painter.setColor(infolist.widths[i]);
                    painter.drawTextAligned(txt1, x, y, Paint.Align.LEFT);
                }
                x += getFloatByKeyWithDigits(txt1, fontSize)+3;
                continue;
            }
            String txt = infolist.cells[0][i];
            if (infolist.cells[1][i] != null && !infolist.cells[1][i].equals("")) {
                txt += ":" + infolist.cells[1][i];
            }
            txt = txt.replace("|", "");
            if (ok) {
                // A colour of 0 falls back to volumeLabelColor.
                painter.setColor(infolist.widths[i] == 0 ? volumeLabelColor : infolist.widths[i]);
                painter.drawTextAligned(txt, x, y, Paint.Align.LEFT);
            }
            x += getFloatByKeyWithDigits(txt, fontSize)+3;
        }
        if (x > maxX) {
            fontSize = (fontSize * maxX / x - 1);
        }
        return fontSize;
    }

    /**
     * Number of bars that fit in the price panel after the right reserve, the left inset and half
     * a bar. Example: right 1000, contentWidth 0 and stride 15 give (1000 - 0 - 3 - 7) / 15 = 66.
     */
    public int calcVisibleCount(String type) {
        int rightGapPixels = getDrawMode();
        return (trendRect.right - contentWidth - rightGapPixels - getBarWidth() / 2)/getBarWidth();
    }

    /**
     * Same two-pass layout as calcLeftPanelWidth for the row above the secondary panel
     * (priceRect), limited only by the rect's right edge.
     */
    public synchronized int calcBottomPanelWidth(int fontSize, boolean ok, Painter painter, Bounds rect, ColumnConfig.GridBuffer infolist, String type) {
        if (infolist == null || rect == null || chartDrawer == null) return 0;
        resetDrawConfig();
        painter.swapTextSize(fontSize);
        int y = (trendRect.top + fontSize * 2 / 3)/ 2 - ResourceUtils.intDpToPx(2);

        int x = 3;
        try {
            x = trendRect.left;
        } catch (Exception ex) {
            if (ok) {
                painter.setColor(Pub.colorRed);
                painter.drawTextAligned(type, x, y, Paint.Align.LEFT);
            }
            x += getFloatByKey(type);
        }
        int maxX = rect.right;
        if (AppContext.session.settings.layout.showExtraPanel() && rectArray.length > 7 && rectArray[7]!=null) {
            x = trendRect.left + rectArray[7].width() + ResourceUtils.intDpToPx(6);
        }
        x = priceRect.left + 3;
        if (AppContext.session.settings.layout.showSubRow() && rectArray[8]!=null){
            x += rectArray[8].width();
        }
        y = y - ResourceUtils.intDpToPx(20) + priceRect.top;
        for (int i = 0; i < infolist.cells[0].length; i++) {
            if (infolist.cells[0][i].equals("")) {
                continue;
            }
            String txt1 = infolist.cells[0][i];
            // "name|value" entries are drawn in two colors
            if (txt1 != null && txt1.split("\\|") != null && txt1.split("\\|").length >= 2) {
                String[] texts = txt1.split("\\|");
                txt1 = texts[0];
                if (ok) {
                    painter.setColor(volumeLabelColor);
                    painter.drawTextAligned(txt1, x, y, Paint.Align.LEFT);
                }
                x += getFloatByKeyWithDigits(txt1, fontSize)+3;
                txt1 = texts[1];
                if (infolist.cells[1][i] != null && !infolist.cells[1][i].equals("")) {
                    txt1 += ":" + infolist.cells[1][i];
                }
                if (ok) {
                    painter.setColor(infolist.widths[i]);
                    painter.drawTextAligned(txt1, x, y, Paint.Align.LEFT);
                }
                x += getFloatByKeyWithDigits(txt1, fontSize)+3;
                continue;
            }
            String txt = infolist.cells[0][i];
            if (infolist.cells[1][i] != null && !infolist.cells[1][i].equals("")) {
                txt += ":" + infolist.cells[1][i];
            }
            txt = txt.replace("|", "");
            if (ok) {
                painter.setColor(infolist.widths[i] == 0 ? volumeLabelColor : infolist.widths[i]);
                painter.drawTextAligned(txt, x, y, Paint.Align.LEFT);
            }
            x += getFloatByKeyWithDigits(txt, fontSize)+3;
        }


        if (x > maxX) {
            fontSize = (fontSize * maxX / x - 1);
        }
        return fontSize;
    }

    /**
     * Returns a bar count by level: 0 is the width at the narrowest 2 px stride plus the longest
     * moving-average period, 1 is ten screens at the current stride, 2 is 1 and any other level
     * the width halved. Example: right 1000, longest period 60 and stride 15 give 997 / 2 + 60 =
     * 558 for level 0 and 997 / 15 × 10 = 660 for level 1.
     */
    public final int calcGridUnit(int kyLevel) {
        int unit;
        if (kyLevel == 0) {
            unit = (trendRect.right - contentWidth - getDrawMode()) / (periodSteps[0] + 1) + tztKLineParamShared.getInstance().getMaxPeriod();
        } else if (kyLevel == 1) {
            unit = (trendRect.right - contentWidth - getDrawMode()) / getBarWidth();
        } else if (kyLevel == 2) {
            unit = 1;
        } else {
            unit = ((trendRect.right - contentWidth - getDrawMode()) / 2 );
        }

        if (kyLevel == 1) {
            unit *= 10;
        }

        return unit;
    }

    /**
     * Plots one dot per bar for indicator 123: green when the value is at or above the bar's
     * close, red below it, and the border colour when it lies between the bar's low and high. Bar
     * 0 is skipped and Integer.MAX_VALUE marks a missing value.
     */
    public void drawVolumeBars(Painter painter, Bounds rect, int[] xValues, SeriesHolder series, long[] numbers, long maxNum, long minNum) {
        if (painter==null || numbers == null || xValues == null || maxNum == minNum) return;
        getDrawConfig().swapStrokeWidth(ResourceUtils.intDpToPx(1));
        getDrawConfig().setAntiAlias(true);
        int lineY = rect.top + rect.height();
        long maxVolume = maxNum - minNum;
        // Fixed-point scale: deltaY = height × 10^exp / range, then y = bottom - (v - min) ×
        // deltaY / 10^exp, which keeps integer precision. Example: height 200, range 4000 and
        // precision 2 give exp 4 and deltaY 500, so min + 1000 sits 50 px above the bottom.
        int exp = getDigitLevel(rect.height() - ResourceUtils.intDpToPx(2), maxVolume) + klineData.getPrecision();
        int deltaY = (int) (rect.height() * Pub.powersOfTen[exp] / maxVolume);
        int dotRadius = Math.max(ResourceUtils.intDpToPx(1), barPadding/3);
        for (int i = 1; i < xValues.length; i++) {
            int y = (int) (lineY - ((numbers[i] - minNum) * deltaY/ (Pub.powersOfTen[exp])));
            // keep the point inside the rect
            if (y >= lineY) {
                y = lineY - 1;
            } else if (y <= rect.top) {
                y = rect.top + 1;
            }
            if (numbers[i] != Integer.MAX_VALUE) {
                if (numbers[i] >= series.close[i]) {
                    painter.setColor(Pub.colorGreen);
                } else {
                    painter.setColor(Pub.colorRed);
                }
                if (numbers[i] >= series.low[i] && numbers[i] <= series.high[i]) {
                    painter.setColor(Pub.colorBorder);
                }
                // The dot is centred one radius left of the bar's x.
                painter.drawCircle(xValues[i]-dotRadius, y, dotRadius, 255);
            }
        }
        getDrawConfig().swapStrokeWidth(0);
        getDrawConfig().setAntiAlias(false);
    }

    /**
     * Clamps the window, fills the axis labels, finds the visible price and volume range and
     * copies the visible bars into the snapshot series, which later drawing reads.
     */
    public final synchronized void initDisplayRange(StockSnapshot snapshot) {
        if (snapshot.getData() == null || snapshot.getData().close == null) return;
        dataOffset = calcVisibleCount("");
        this.dispStartPos2 = calcDispStartPos(snapshot);
        tztAjaxLog.e("mDispStartPos", "mDispStartPosPjl=" + this.dispStartPos2 + "-initRect");
        // Reads the close of the bar before the first visible one (or of bar 0); an index error
        // logs and returns before the range is rebuilt, leaving the previous range in the
        // snapshot.
        try {
            snapshot.setCurrentTime(snapshot.getData().close[this.dispStartPos2 - (this.dispStartPos2 > 0? 1 : 0)]);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            return;
        }
        fillAxisLabels(snapshot);
        boolean isFuture = StockCodeUtil.isFutureSeries(stockStruct.getType());
        // The range is rebuilt from 0: a minimum of 0 is replaced by the first visible bar's
        // value, and later bars only lower it.
        snapshot.setMaxPrice(0, "initRect");
        snapshot.setMinPrice(0);
        snapshot.setMaxVolume(0);
        if (snapshot.getData() != null) {
            // The series arrays are reallocated only when the visible count changed.
            if (snapshot.getSeries() == null || snapshot.getSeries().time.length != getVisibleNum(snapshot))
                snapshot.initSeries(getVisibleNum(snapshot));
            int maxXindex = Math.min(this.dispStartPos2 + getVisibleNum(snapshot), snapshot.getData().close.length);
            // find the price and volume range of the visible bars and copy them into the bundle
            for (int i = this.dispStartPos2, j = 0; i < maxXindex; i++, j++) {
                // Futures scale on the close and volume arrays together; other stocks on high and
                // low.
                if (isFuture) {
                    if (snapshot.getData().close[i] > snapshot.getMaxPrice())
                        snapshot.setMaxPrice(snapshot.getData().close[i], "initRect1");
                    if (snapshot.getData().volume[i] > snapshot.getMaxPrice())
                        snapshot.setMaxPrice(snapshot.getData().volume[i], "initRect2");
                    if (snapshot.getData().close[i] < snapshot.getMinPrice() || (snapshot.getMinPrice() == 0 && i == this.dispStartPos2))
                        snapshot.setMinPrice(snapshot.getData().close[i]);
                    if (snapshot.getData().volume[i] < snapshot.getMinPrice() || (snapshot.getMinPrice() == 0 && i == this.dispStartPos2))
                        snapshot.setMinPrice(snapshot.getData().volume[i]);
                } else {
                    if (snapshot.getData().high[i] > snapshot.getMaxPrice())
                        snapshot.setMaxPrice(snapshot.getData().high[i], "initRect3");
                    if (snapshot.getData().low[i] < snapshot.getMinPrice() || (snapshot.getMinPrice() == 0 && i == this.dispStartPos2))
                        snapshot.setMinPrice(snapshot.getData().low[i]);
                }
                if (snapshot.getData().volume[i] > snapshot.getMaxVolume()) {
                    snapshot.setMaxVolume(snapshot.getData().volume[i]);
                }
                if (snapshot.getSeries() != null && snapshot.getData() != null) {
                    snapshot.getSeries().time[j] = snapshot.getData().time[i];
                    snapshot.getSeries().open[j] = snapshot.getData().open[i];
                    snapshot.getSeries().high[j] = snapshot.getData().high[i];
                    snapshot.getSeries().low[j] = snapshot.getData().low[i];
                    snapshot.getSeries().close[j] = snapshot.getData().close[i];
                    snapshot.getSeries().volume[j] = snapshot.getData().volume[i];
                    snapshot.getSeries().names[j] = snapshot.getData().dateTexts[i];
                }
            }
        }
        // Keeps the range at least 4 units wide so the scale divisions never divide by 0: a flat
        // maximum of 1000 gives a minimum of 996.
        if (snapshot.getMaxPrice() < snapshot.getMinPrice() + 4) {
            snapshot.setMinPrice(snapshot.getMaxPrice() - 4);
        }
        // minPrice and maxPrice take the min and max, and moving averages are computed, only
        // when the trend layout is enabled.
        if (AppContext.session.settings.layout.isTrendEnabled()) {
            this.minPrice = snapshot.getMinPrice();
            this.maxPrice = snapshot.getMaxPrice();
            // Runs after the fields are copied, so they keep the bar extremes while the snapshot
            // range also covers the averages.
            updateMaExtremes(snapshot, snapshot.getData(), this.dispStartPos2, getVisibleNum(snapshot));
        }
    }

    /**
     * Draws the cross line at the selected bar with its value label at the left edge and a date
     * tag under the price panel. onDrawInfo passes trendRect as priceRect and the priceRect field
     * as bottomArea, so these parameters differ from the fields of the same name.
     */
    public synchronized void drawCrossHair(Painter painter, Bounds priceRect, Bounds volumeRect, Bounds bottomArea, ColumnConfig.QuoteColumns txtRows, boolean hq) {
        if (txtRows == null || priceRect == null || chartDrawer == null) return;
        int textPadding = TrendPageModel.getDefaultPadding() * 3 / 2;
        float inset1 = 0;
        float inset2 = 0;
        for (int i = 0; i< chartDrawer.touchHandler.widths.length; i++) {
            float w = getFloatByKey(txtRows.cells[0][i]);
            if (inset1 < w) inset1 = w;
            float w1 = getFloatByKey(txtRows.cells[1][i]);
            if (inset2 < w1) inset2 = w1;
        }
        int rowCount = chartDrawer.touchHandler.widths.length;
        resetDrawConfig();
        int fontSize = ResourceUtils.intDpToPx(12);
        String valueText;
        int timeFontSize;
        int textWidth2;
        painter.swapTextSize(fontSize);
        painter.setColor(showLineColor);
        // 十字线竖线
        if (crossX >= priceRect.left) {
            int baseline = AppContext.session.settings.layout.isWideLayout() ? fontSize : TrendPageModel.getDefaultPadding();
            painter.swapStrokeWidth(1);
            painter.drawLine(crossX, priceRect.top, crossX, priceRect.bottom);
            // Futures get only the vertical line through the price panel, with no horizontal line
            // or value label.
            if (StockCodeUtil.isFutureSeries(stockStruct.getType())) {
            } else {
                if (volumeRect != null) {
                    painter.drawLine(crossX, volumeRect.top, crossX, volumeRect.bottom);
                }
                if (bottomArea != null) {
                    painter.drawLine(crossX, bottomArea.top, crossX, bottomArea.bottom);
                }
                painter.swapStrokeWidth(0);
                // 十字线横线及左侧数值
                if (crossY >= 0) {
                    // Inside trendRect the value is interpolated linearly from scaleTopPrice at
                    // priceRect.top to scaleBottomPrice at the bottom. For example, 2000 to 1000
                    // over 200 px, 50 px down, gives 1750.
                    if (crossY >= trendRect.top && crossY <= trendRect.bottom) {
                        long startValue = scaleTopPrice;
                        valueText = StringUtils.formatPrice((long) (startValue - (float) (startValue - scaleBottomPrice) * (crossY - priceRect.top) / priceRect.height()), klineData.getPrecision(), klineData.getDisplayUnit());
                    } else {
                        // Outside the price panel the value comes from the indicator scales.
                        valueText = getCursorValueText();
                    }
                    // The wide layout measures with the draw config at 12 dp; the other layout
                    // adds 6 px to the measured width.
                    if (AppContext.session.settings.layout.isWideLayout()) {
                        textWidth2 = (int) getDrawConfig().measureText(valueText, fontSize);
                    } else {
                        textWidth2 = (int) getFloatByKey(valueText) + 6;
                    }
                    // The label box is centred on crossY: its top sits half a baseline above the
                    // line, moved down 3 px.
                    int y = crossY - baseline / 2 + 3;
                    painter.setColor(showLineBackgroundColor);
                    int alpha = Color.alpha(showLineBackgroundColor);
                    if (AppContext.session.settings.layout.isWideLayout()) {
                        painter.fillRoundRect(priceRect.left, y - ResourceUtils.intDpToPx(2), priceRect.left + textWidth2 + ResourceUtils.intDpToPx(4), y + baseline, alpha);
                    } else {
                        painter.fillRoundRect(priceRect.left, y,textWidth2 + ResourceUtils.intDpToPx(1), y + baseline + ResourceUtils.intDpToPx(1), alpha);
                    }
                    painter.setColor(showLineColor);
                    painter.swapStrokeWidth(1);
                    if (AppContext.session.settings.layout.isWideLayout()) {
                        // The horizontal line starts after the label box so it does not cross the
                        // text.
                        painter.drawLine(priceRect.left + textWidth2 + ResourceUtils.intDpToPx(4), crossY, priceRect.right, crossY);
                    } else {
                        painter.drawLine(priceRect.left + textWidth2, crossY, priceRect.right, crossY);
                    }

                    painter.swapStrokeWidth(0);
                    resetDrawConfig();
                    painter.swapTextSize(fontSize);
                    painter.setColor(showTextColor);
                    if (AppContext.session.settings.layout.isWideLayout()) {
                        getDrawConfig().swapTextSize(fontSize);
                        painter.drawTextAligned(valueText, priceRect.left + ResourceUtils.intDpToPx(2), y + baseline - ResourceUtils.intDpToPx(3), Paint.Align.LEFT);
                    } else {
                        painter.drawTextAligned(valueText, priceRect.left + 1, y + baseline - 3, Paint.Align.LEFT);
                    }
                }
            }
            // cells[1][0] was already formatted by updateRealTimeHQ, and formatDateText leaves
            // texts that are not 8 characters long unchanged.
            String dateText = formatDateText(txtRows.cells[1][0]);
            // On page 1004 in the wide layout a 10-character date is shown as MM-dd, taken from
            // characters 5 to 7 and 8 to 10, followed by a fixed suffix.
            if (AppContext.session.settings.layout.isWideLayout() && pageType == 1004 && txtRows.cells[1][0].length() == 10) {
                txtRows.cells[1][0].substring(0, 4);
                String month = txtRows.cells[1][0].substring(5, 7);
                String day = txtRows.cells[1][0].substring(8, 10);
                dateText = month + "-" + day + " 分时>";
            }
            if (!StringUtils.isEmpty(dateText)) {
                timeFontSize = ResourceUtils.intDpToPx(10);
                if (AppContext.session.settings.layout.isWideLayout()) {
                    textWidth2 = (int)getDrawConfig().measureText(dateText, timeFontSize) + ResourceUtils.intDpToPx(4);
                } else {
                    textWidth2 = (int) getFloatByKey(dateText) + 6 + ResourceUtils.intDpToPx(4);
                }
                // 显示日期，靠边时不超出区域
                // Centres the date tag on crossX and pins it to the left or right edge when it
                // would overflow. For example, an 80 px tag 20 px from the left starts at left +
                // 3.
                int x = crossX - textWidth2 / 2;
                if (crossX < priceRect.left + textWidth2 / 2) {
                    x = priceRect.left + 3;
                } else if (crossX > priceRect.right - textWidth2 / 2 - 3) {
                    x = priceRect.right - textWidth2;
                }

                painter.setColor(showLineBackgroundColor);
                int alpha = Color.alpha(showLineBackgroundColor);
                if (AppContext.session.settings.layout.isWideLayout()) {
                    painter.fillRoundRect(x, priceRect.bottom, x + textWidth2, priceRect.bottom + ResourceUtils.intDpToPx(20), alpha);
                } else {
                    painter.fillRoundRect(x, priceRect.bottom + 0 + 3, x + textWidth2, priceRect.bottom + 0 + 6 + baseline + ResourceUtils.intDpToPx(1), alpha);
                }

                // Pages 1004 and 1601 record the date tag as rectArray[4], so a tap on it can open
                // the history trend page.
                if (this.pageType == 1004 || this.pageType == 1601) {
                    rectArray[4] = new Bounds(x, priceRect.bottom + 0 + 3, textWidth2 + x, priceRect.bottom + 0 + 6 + baseline + ResourceUtils.intDpToPx(1));
                }
                painter.setColor(Pub.colorBorder);
                resetDrawConfig();
                painter.swapTextSize(timeFontSize);
                painter.setColor(showTextColor);
                int textX = x;
                if (AppContext.session.settings.layout.isWideLayout()) {
                    painter.drawTextAligned(dateText, textX + ResourceUtils.intDpToPx(2), priceRect.bottom + (TrendPageModel.getDefaultPadding() + timeFontSize)/2, Paint.Align.LEFT);
                } else {
                    painter.drawTextAligned(dateText, textX + 3, priceRect.bottom + 0 + baseline + 3, Paint.Align.LEFT);
                }
            }
            int textSize = ResourceUtils.intDpToPx(12);
            // Ex-rights tag for the selected bar, when its date text exists.
            if (klineData != null && klineData.getData() != null && klineData.getData().dateTexts != null && selectedIndex >= 0 && selectedIndex < klineData.getData().dateTexts.length) {
                drawDateTag(klineData.getData().dateTexts[selectedIndex], textSize, painter);
            }
            textSize = ResourceUtils.intDpToPx(12);
            if (AppContext.session.settings.layout.showInfoBar()) {
                drawRangeTag(selectedIndex, textSize, painter);
            }
        }
        // Pushes the header texts to the trend view even when nothing was drawn above.
        refreshSelection();
    }

    /**
     * True only while the visible series is still missing and mode is not 4, since the two
     * operands reduce to mode != 4. Callers use it to ignore keys and cross-line moves until the
     * data is ready.
     */
    public boolean isDragEnabled(int mode) {
        return klineData.getSeries()==null && ((mode==0) || (mode!=0 && mode!=4));
    }

    /**
     * Codes 1100 and 1101 zoom out and in; key 4 (back) first closes an open cross line and leaves
     * the page only when none is open.
     */
    public void handleKeyCode(int keyCode, int events) {
        switch (keyCode) {
            case 1100:
            case 1101:
                onZoomKey(keyCode);
                break;
            case 4:
                if (pendingRefresh) {
                    pendingRefresh = false;
                } else {
                    page.backPage();
                }
                break;
        }
    }

    public int riseColor;
    public int fallColor;
    public int price2LineColor;
    public int borderColor3;
    /**
     * Chip distribution chart, created on first use by updateScroller.
     */
    public TrendChipChart chartController;
    public int dColor;
    /**
     * Read by onZoomKey when it shifts the start.
     */
    public int barWidth;
    /**
     * drawVolumeBars compares bar 0 with the previous close only while this is 0.
     */
    public int dataStartPos;
    /**
     * Bars left of the zoom anchor, stored by onZoomKey.
     */
    public int barsPerPage;
    public int lastDispStartPos;
    /**
     * Finger distance when the last pinch step was applied; scaleKLine measures change from it.
     */
    public float scaleFactor;
    /**
     * Left half of the area under the chip chart, set by layoutRects; the chip host returns it as
     * its panel rect, and a tap there calls setLandscape(true).
     */
    public Bounds chartRect2;
    public ArrowIcon amountData;

    /** 绘图 */
    public ArrowIcon drawLineIcon;

    /** 绘图 */
    public ArrowIcon drawLineSelIcon;

    // 上涨量柱的绘制方式
    public boolean drawRiseBarRect = AppContext.session.config.klineConfig.isDrawRiseBarRect();

    public int dateLabelColor = 0;
    public int scrollLimit;

    /** 筹码指标的选择 */
    public LongPressHandler longPress;

    /**
     * Draws the buttons above the panels and records their hit areas in rectArray: 0 settings, 1
     * primary indicator selector, 5 ex-rights selector, 6 draw-line icon, 7 cost button, 8
     * secondary selector and 9 chip button. Slot 4 comes from drawCrossHair; the tap handler also
     * tests 2 and 3, which are not set here.
     */
    public void drawTopButtons(Painter painter, Bounds rect, String bkCode) {
        // Nothing is drawn or recorded when the config hides the technical buttons, so hit areas
        // from an earlier draw stay in rectArray.
        if (rect == null || !AppContext.session.config.klineConfig.isShowTechButtons())
            return;

        resetDrawConfig();

        // 设置
        int textSize = ResourceUtils.intDpToPx(12);
        painter.swapTextSize(textSize);

        int setTextWidth = (int) getDrawConfig().measureText("设置", textSize);

        // 背景
        int imageWidth = setTextWidth + ResourceUtils.intDpToPx(18);

        // Buttons are placed from right to left, starting at the full base width.
        int right = getBaseWidth();

        painter.setColor(borderColor);

        // 加左边成本价按钮
        if (AppContext.session.config.klineConfig.isShowCostButton() && !isSplitMode()) {
            int costkindWidth = ResourceUtils.intDpToPx(41);
            imageWidth = costkindWidth;

            painter.setColor(borderColor);
            painter.strokeRoundRectWithWidth(new Bounds(trendRect.left, 1, trendRect.left + costkindWidth, trendRect.top - ResourceUtils.intDpToPx(5)), 1);

            int costkindHeight = (trendRect.top + textSize * 2 / 3) / 2 - ResourceUtils.intDpToPx(2); // 防止虚线和字重叠

            painter.setColor(buttonTextColor);
            painter.drawTextAligned("成本价", trendRect.left + costkindWidth / 2, costkindHeight, Paint.Align.CENTER);

            // 成本价按钮
            this.rectArray[7] = new Bounds(trendRect.left, 0, trendRect.left + costkindWidth, trendRect.top);
        }

        // 按钮距右边的累计宽度
        int buttonOffset = (isSplitMode() ? ResourceUtils.intDpToPx(5) : 0) + imageWidth;
        painter.setColor(borderColor);
        // The settings button spans from right - buttonOffset to that plus imageWidth; each button
        // added later moves buttonOffset further left.
        int left = right - buttonOffset;
        painter.strokeRoundRect(new Bounds(left, 1, left + imageWidth, trendRect.top - ResourceUtils.intDpToPx(5)));

        int settingsHeight = (trendRect.top + textSize * 2 / 3) / 2 - ResourceUtils.intDpToPx(2); // 防止虚线和字重叠

        painter.setColor(buttonTextColor);
        painter.drawTextAligned("设置", imageWidth / 2 + left, settingsHeight, Paint.Align.CENTER);

        // 配置按钮区域
        this.rectArray[0] = new Bounds(left, ResourceUtils.intDpToPx(3), right, trendRect.top - ResourceUtils.intDpToPx(3));

        // 加左边筹码分布按钮
        if (isSplitMode() && AppContext.session.config.klineConfig.isChipSupported(this.stockStruct.getCode())) {
            int chipImageWidth = (int) getDrawConfig().measureText("筹码分布", textSize) + ResourceUtils.intDpToPx(25);
            // The chip button sits 10 dp left of the settings button and is filled instead of
            // outlined while selected.
            buttonOffset += ResourceUtils.intDpToPx(10) + chipImageWidth;

            int rectHeight = (trendRect.top + textSize * 2 / 3) / 2 - ResourceUtils.intDpToPx(2); // 防止虚线和字重叠
            int chipLeft = right - buttonOffset;
            if (chipSelected) {
                painter.fillRoundRect(chipLeft, 1, chipLeft + chipImageWidth, trendRect.top - ResourceUtils.intDpToPx(5), buttonBorderSelectedColor);
                painter.setColor(buttonTextSelectedColor);
                painter.drawTextAligned("筹码分布", chipLeft + chipImageWidth / 2, rectHeight, Paint.Align.CENTER);
            } else {
                painter.setColor(borderColor);
                painter.strokeRoundRect(new Bounds(chipLeft, 1, chipLeft + chipImageWidth, trendRect.top - ResourceUtils.intDpToPx(5)));
                painter.setColor(buttonTextColor);
                painter.drawTextAligned("筹码分布", chipLeft + chipImageWidth / 2, rectHeight, Paint.Align.CENTER);
            }

            this.rectArray[9] = new Bounds(chipLeft, ResourceUtils.intDpToPx(3), chipImageWidth + chipLeft, trendRect.top + ResourceUtils.intDpToPx(5));
        }

        // 加绘图按钮
        if(AppContext.session.config.klineConfig.isDrawLineEnabled()){
            // Both icons are created once and cached.
            int iconSize = ResourceUtils.intDpToPx(15);
            if(drawLineIcon==null){
                drawLineIcon=new ArrowIcon(AppContext.getApplication(),ResourceUtils.getDrawableId(null,"tzt_v23_klinedrawline"),iconSize,iconSize);
            }
            if(drawLineSelIcon==null){
                drawLineSelIcon=new ArrowIcon(AppContext.getApplication(),ResourceUtils.getDrawableId(null,"tzt_v23_klinedrawlinesel"),iconSize,iconSize);
            }

            // The draw-line icon sits 20 dp left of the leftmost button placed so far, and its hit
            // rect spans the whole top margin.
            int drawLineOffset = buttonOffset + ResourceUtils.intDpToPx(20);
            int xDrawLineTop = trendRect.top / 2 - ResourceUtils.intDpToPx(19)/2;
            int xDrawLineLeft = right - drawLineOffset;
            this.rectArray[6]=new Bounds(xDrawLineLeft-iconSize,0,xDrawLineLeft,trendRect.top);
            if(trendView.getIsCanDrawLine()){
                painter.drawBitmapAligned(drawLineSelIcon,rectArray[6].right-iconSize,xDrawLineTop, Paint.Align.RIGHT);
            }else{
                painter.drawBitmapAligned(drawLineIcon,rectArray[6].right-iconSize,xDrawLineTop, Paint.Align.RIGHT);
            }
        }

        // 成交量区指标
        int rightSupplicant = ResourceUtils.intDpToPx(4);
        // One 4 dp dropdown arrow bitmap is shared by all three selectors.
        if (this.amountData == null) {
            this.amountData = new ArrowIcon(AppContext.getApplication(),
                    ResourceUtils.getDrawableId(null, "tzt_v23_trendtechdetail_dropdown"), rightSupplicant,
                    rightSupplicant);
        }
        // Primary indicator name at the left, just above the indicator panel; its hit rect reaches
        // two default paddings above and below the panel top.
        String periodText = tztKLineParamShared.getInstance().getPrimaryIndicator().getDisplayName(true);
        int periodTextWidth = (int) getDrawConfig().measureText(periodText, ResourceUtils.intDpToPx(12));
        int periodRightLeft = trendRect.left;
        int periodRightHeight = volumeRect.top - TrendPageModel.getDefaultPadding()/2/2 - ResourceUtils.intDpToPx(2);
        painter.setColor(buttonTextColor);
        painter.drawTextAligned(periodText, periodRightLeft, periodRightHeight, Paint.Align.LEFT);
        int periodTextEnd = periodTextWidth + periodRightLeft;
        painter.drawBitmapHolder(this.amountData,
                periodTextEnd + rightSupplicant, periodRightHeight - trendRect.top/4 - ResourceUtils.intDpToPx(5)/4, 0);
        this.rectArray[1] = new Bounds(periodRightLeft, volumeRect.top - TrendPageModel.getDefaultPadding()*2,
                periodTextEnd + ResourceUtils.intDpToPx(3) + ResourceUtils.intDpToPx(4)*2, volumeRect.top + TrendPageModel.getDefaultPadding()*2);

        // 副图指标
        if(AppContext.session.config.klineConfig.isShowSubTechButton(isSplitMode())) {
            // Secondary selector, laid out the same way above priceRect.
            String buquanText = tztKLineParamShared.getInstance().getSecondaryIndicator().getDisplayName(true);
            int buquanTextWidth = (int) getDrawConfig().measureText(buquanText, ResourceUtils.intDpToPx(12));
            int buquanTextLeft = priceRect.left;
            int buquanHeight = priceRect.top - TrendPageModel.getDefaultPadding()/2/2 - ResourceUtils.intDpToPx(2);
            painter.setColor(buttonTextColor);
            painter.drawTextAligned(buquanText, buquanTextLeft,buquanHeight, Paint.Align.LEFT);
            int buquanTextEnd = buquanTextWidth + buquanTextLeft;
            painter.drawBitmapHolder(this.amountData,
                buquanTextEnd + rightSupplicant, buquanHeight - trendRect.top/4 - ResourceUtils.intDpToPx(5)/4, 0);

            this.rectArray[8] = new Bounds(buquanTextLeft,
                priceRect.top - TrendPageModel.getDefaultPadding()*2,
                buquanTextEnd + ResourceUtils.intDpToPx(3) + ResourceUtils.intDpToPx(4)*2, priceRect.top + TrendPageModel.getDefaultPadding()*2);
        }

        // 复权
        int fuQuanType = tztKLineParamShared.getInstance().getFuQuanType();
        // The text shows the ex-rights mode: 前复权 for before, 后复权 for after, and 除权 for anything
        // else.
        int noneValue = tztKLineParamShared.tztFuQuanType.FuQuanNone.getValue();
        String fqing = "除权";
        if (fuQuanType != noneValue) {
            if (tztKLineParamShared.getInstance().getFuQuanType() == tztKLineParamShared.tztFuQuanType.FuQuanBefore
                .getValue()) {
                fqing = "前复权";
            } else if (tztKLineParamShared.getInstance().getFuQuanType() == tztKLineParamShared.tztFuQuanType.FuQuanAtter
                .getValue()) {
                fqing = "后复权";
            }
        }
        // Half the text width is used to extend the hit rect left of the text's right end.
        int fqTextWidth = (int) getDrawConfig().measureText(fqing, textSize)/2;
        int fqTextLeft;
        if(isSplitMode()) {
            fqTextLeft = trendRect.right - ResourceUtils.intDpToPx(22);
            int fqTextHeight = volumeRect.top - TrendPageModel.getDefaultPadding()/2/2 - ResourceUtils.intDpToPx(2);
            painter.setColor(buttonTextColor);
            painter.swapTextSize(textSize);
            painter.drawTextAligned(fqing, fqTextLeft, fqTextHeight, Paint.Align.RIGHT);
            painter.drawBitmapHolder(this.amountData, ResourceUtils.intDpToPx(5) + fqTextLeft, fqTextHeight - trendRect.top/4 - ResourceUtils.intDpToPx(5)/4, 0);
        }else{
            fqTextLeft = trendRect.right - rightSupplicant;
            int fqTextHeight = volumeRect.top - TrendPageModel.getDefaultPadding()/2/2 - ResourceUtils.intDpToPx(2);
            painter.setColor(buttonTextColor);
            painter.swapTextSize(textSize);
            painter.drawTextAligned(fqing, fqTextLeft - rightSupplicant, fqTextHeight, Paint.Align.RIGHT);
            painter.drawBitmapHolder(this.amountData, fqTextLeft, fqTextHeight - trendRect.top/4 - ResourceUtils.intDpToPx(5)/4, 0);
        }
        // Hit rect from just left of the text to the panel's right edge, two default paddings
        // above and below the indicator panel top.
        this.rectArray[5] = new Bounds(fqTextLeft - fqTextWidth - TrendPageModel.getDefaultPadding(),
            volumeRect.top - TrendPageModel.getDefaultPadding()*2,
            trendRect.right, volumeRect.top + TrendPageModel.getDefaultPadding()*2);
    }

    /** 放大缩小按键更新 */
    public void onZoomKey(int keyAction) {
        if (keyAction == 1101) {
            tztAjaxLog.i("GjscHqTechCanvas", "放大start --nDispStartPosLy:" + this.dispStartPos);
            // Only the upper width limit applies when zooming in; the start is not clamped here,
            // but onPause below runs calcDispStartPos, which clamps it.
            if (this.barPadding > this.periodSteps[this.periodSteps.length - 1]) {
                this.barPadding = this.periodSteps[this.periodSteps.length - 1];
                // nDownPos is the number of bars left of the anchor at the new width: anchor 200,
                // inset 3 and stride 21 give 9.
                int nDownPos = ((int) this.touchPoint.x - getDrawMode()) / getBarWidth();
                this.barsPerPage = nDownPos;
                this.dispStartPos = this.dispStartPos + ((barWidth < 0 ? 0 : barWidth) - (nDownPos < 0 ? 0 : this.barsPerPage));
            }else {
                int nDownPos = ((int) this.touchPoint.x - getDrawMode()) / getBarWidth();
                this.barsPerPage = nDownPos;
                this.dispStartPos = this.dispStartPos + ((barWidth < 0 ? 0 : barWidth) - (nDownPos < 0 ? 0 : this.barsPerPage));
            }
            tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= " + this.dispStartPos + "-keyPressedStockUpDown.DownPage");
            tztAjaxLog.i("GjscHqTechCanvas", "放大end --nDispStartPosLy:" + this.dispStartPos);
        } else if (keyAction == 1100) {
            tztAjaxLog.i("GjscHqTechCanvas", "缩小start --nDispStartPosLy:" + this.dispStartPos);
            // Zooming out keeps the width at least periodSteps[1].
            if (this.barPadding < this.periodSteps[1]) {
                this.barPadding = this.periodSteps[1];
                int nUpPos = ((int) this.touchPoint.x - getDrawMode()) / getBarWidth();
                this.barsPerPage = nUpPos;
                this.dispStartPos = this.dispStartPos - ((nUpPos < 0 ? 0 : this.barsPerPage) - (barWidth < 0 ? 0 : barWidth));
            } else {
                int nUpPos = ((int) this.touchPoint.x - getDrawMode()) / getBarWidth();
                this.barsPerPage = nUpPos;
                this.dispStartPos = this.dispStartPos - ((nUpPos < 0 ? 0 : this.barsPerPage) - (barWidth < 0 ? 0 : barWidth));
            }
            // Clamps the start to the range from 0 to count minus visible bars.
            this.dispStartPos = Math.max(Math.min(klineData.getCount() - calcVisibleCount(""), this.dispStartPos), 0);
            tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= " + this.dispStartPos + "-keyPressedStockUpDown.UpPage");
            tztAjaxLog.i("GjscHqTechCanvas", "缩小end --nDispStartPosLy:" + this.dispStartPos);
        }
        this.dataOffset = calcVisibleCount("");
        // With more bars than fit plus the longest average period, a selection left of the last
        // page moves to that page's first bar: 500 bars and 66 visible put it at 434.
        if(klineData.getCount() > dataOffset+tztKLineParamShared.getInstance().getMaxPeriod() && selectedIndex < (klineData.getCount()-dataOffset)){
            selectedIndex = klineData.getCount()-dataOffset;
        }
        // Closes the cross line.
        pendingRefresh = false;
        if(chipSelected && AppContext.session.config.klineConfig.isChipSupported(stockStruct.getCode())) {
            updateScroller(true);
        }
        // Reruns refreshData for the new width before refreshing the bitmap.
        onPause();
        trendView.getTrendBitmap().refresh();
    }

    /**
     * Frames the strip under the price panel that holds the date labels, one default padding plus
     * 6 px and 1 dp tall.
     */
    public void drawTitleBar(Painter canvas, boolean haveData) {
        if(trendRect == null){
            layoutRects();
        }
        updateDrawConfigWithScale();
        canvas.swapTextSize(ResourceUtils.intDpToPx(12));
        int bottom = trendRect.bottom;
        int left = trendRect.left;
        canvas.setColor(borderColor);
        canvas.drawRectSize(left, bottom, trendRect.right - left, TrendPageModel.getDefaultPadding() +6 + ResourceUtils.intDpToPx(1));
    }

    /**
     * Returns the midpoint of the first two pointers by writing into touchPoint and returning that
     * same object.
     */
    public final PointF midPoint(MotionEvent event) {
        // 两个触点的中点
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        PointF point = this.touchPoint;
        point.x = x / 2.0F;
        point.y = y / 2.0F;
        return point;
    }

    @Override
    public void loadColors() {
        super.loadColors();
        yellowTextColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_text_yellow_color");
        riseColor = ResourceUtils.getColor4(null, "tzt_v23_tech_rise_color");
        fallColor = ResourceUtils.getColor4(null, "tzt_v23_tech_down_color");

        price1LineColor = ResourceUtils.getColor4(null, "tzt_v23_tech_price1_line_color");
        price2LineColor = ResourceUtils.getColor4(null, "tzt_v23_tech_price2_line_color");
        price3LineColor = ResourceUtils.getColor4(null, "tzt_v23_tech_price3_line_color");
        price4LineColor = ResourceUtils.getColor4(null, "tzt_v23_tech_price4_line_color");
        price5LineColor = ResourceUtils.getColor4(null, "tzt_v23_tech_price5_line_color");
        dateLabelColor = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_wudang_lable_color");
        showLineBackgroundColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_showline_background_color");
        borderColor3 = ResourceUtils.getColor4(null, "tzt_v23_trendtech_border_color");
        maxMinTextColor = ResourceUtils.getColor4(null, "tzt_v23_tech_maxmin_text_color");
        lineColor = ResourceUtils.getColor4(null, "tzt_v23_tech_maxmin_boder_color");
        maxMinDotColor = ResourceUtils.getColor4(null, "tzt_v23_tech_maxmin_dot_color");

        buttonTextColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_button_text_color");
        buttonBorderSelectedColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_button_border_selected_color");
        buttonTextSelectedColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_button_text_selected_color");

        duoKongKColor = ResourceUtils.getColor4(null, "tzt_duokong_kcolor");
        dColor = ResourceUtils.getColor4(null, "tzt_duokong_dcolor");

    }

    /** 显示周期数据 */
    public void drawPriceLabels(Painter canvas, Bounds rect, int left) {
        if (trendRect == null || klineData.getDrawData() == null || klineData.getColumnWeights() == null) {
            return;
        }
        canvas.setColor(dateLabelColor);
        int textSize = ResourceUtils.intDpToPx(10);
        canvas.swapTextSize(textSize);
        int bottom = rect.bottom + textSize + 2;

        // The weights come from fillAxisLabels, which stores a single weight, so there is one
        // column spanning the full width.
        int[] groupWeights = klineData.getColumnWeights();
        int totalWeight = 0;
        for(int w : groupWeights){
            totalWeight += w;
        }
        boolean drawFlag;
        boolean drawFlag1;
        drawFlag1 = drawFlag = true;
        // drawFlag turns off when a label or label pair would not fit its column, which hides both
        // the first and the last label; drawFlag1 only hides the last.
        for (int j = 0; j < klineData.getColumnWeights().length; j++) {
            if (klineData.getDateLabels()[j * 2] != null
                    && ((j > 0 && getFloatByKeyWithDigits(klineData.getDateLabels()[j * 2], textSize) > rect
                    .width() * klineData.getColumnWeights()[j] / totalWeight) || (j == klineData.getColumnWeights().length - 1 && getFloatByKeyWithDigits(
                    klineData.getDateLabels()[j * 2] + klineData.getDateLabels()[j * 2 + 1], textSize) > rect
                    .width() * klineData.getColumnWeights()[j] / totalWeight))) {
                // 有一列放不下，分组前2列文字
                drawFlag = false;
            }
            int groupColStart = rect.width() * klineData.getColumnWeights()[j] / totalWeight;
            if (klineData.getDateLabels()[j * 2 + 1] != null && j < klineData.getColumnWeights().length - 1
                    && getFloatByKeyWithDigits(klineData.getDateLabels()[j * 2]
                    + klineData.getDateLabels()[j * 2 + 1], textSize) > rect.width() * klineData.getColumnWeights()[j] / totalWeight) {
                // 有一列放不下，分组后2列文字
                drawFlag1 = false;
            }
        }
        if (!drawFlag) {
            drawFlag1 = false;
        }

        canvas.swapTextSize(textSize);
        String firstDate = klineData.getDateLabels()[0];
        if (null != firstDate && drawFlag) {
            canvas.drawTextAligned(formatDateText(firstDate), left + 1, bottom, Paint.Align.LEFT);
        }
        if (klineData.getDateLabels().length == 5) {
            for (int j = 1; j <= 3; j++) {
                canvas.swapTextSize(textSize);
                String dateText = klineData.getDateLabels()[j];
                int widthLength = rect.width() * j / 4 + left;
                canvas.drawTextAligned(formatDateText(dateText), widthLength - 1, bottom, Paint.Align.CENTER);
            }
        }
        String lastDate = klineData.getDateLabels()[klineData.getDateLabels().length - 1];
        if (null != lastDate && drawFlag1) {
            // No last label while the last bar lies in the left quarter. Example: width 800 and
            // left 3 put the limit at 203, so a last bar at x 150 gets none.
            if (klineData.getDrawData().xPositions[klineData.getDrawData().xPositions.length - 1] < rect.width() / 4 + left) {
                return;
            }
            // With more than 20 dp free right of the last bar, the label ends near that bar;
            // otherwise it ends at the right edge.
            if (rect.width() - klineData.getDrawData().xPositions[klineData.getDrawData().xPositions.length - 1] > ResourceUtils.intDpToPx(20)) {
                canvas.swapTextSize(textSize);
                int mMove = left + Math.min(klineData.getDrawData().xPositions[klineData.getDrawData().xPositions.length - 1] - left / 2, rect.width());
                canvas.drawTextAligned(formatDateText(lastDate), mMove - 1, bottom, Paint.Align.RIGHT);
            } else {
                int mMove = left + rect.width();
                canvas.drawTextAligned(formatDateText(lastDate), mMove - 1, bottom, Paint.Align.RIGHT);
            }
        }
    }

    /**
     * Swallows keys while the series is missing and otherwise passes them to handleKeyCode; every
     * key is reported as handled.
     */
    public boolean onKeyAction(int keyCode) {
        if (this.isDragEnabled(keyCode))
            return true;
        handleKeyCode(keyCode, 1);
        return true;
    }

    /**
     * Recomputes everything through refreshData and invalidates the bitmap; most state changes
     * call it before the next draw. An exception is logged so the invalidate still happens.
     */
    @Override
    public void onPause() {
        try {
            refreshData(klineData);
        } catch (Exception n3Dex) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(n3Dex));
        }
        trendView.getTrendBitmap().invalidate();
    }

    /** 绘制成交量柱，涨用 riseColor，跌用 fallColor */
    public void drawVolumeBars(Painter painter, Bounds rect, int[] xs, int[] tops, long[] opens, long[] closes, int position, int barSize, int riseColor, int fallColor) {
        if (painter != null && xs != null && tops != null && opens != null) {
            getDrawConfig().swapStrokeWidth(2.0F);
            int bottom = rect.top + rect.height();
            int i = 0;
            int halfWidth;
            // A 1 px bar has no half width, so it starts at x.
            if (barSize == 1) {
                halfWidth = 0;
            } else {
                halfWidth = barSize / 2;
            }
            for (; i < xs.length; i++) {
                // A top of 0 marks a bar without a y and is skipped; tops below the bottom are
                // clamped to it, so those bars have no height.
                if (tops[i] != 0 && tops[i] != 0) {
                    // The first bar of the data (dataStartPos 0) compares its close with the
                    // previous close when one is known: at or above counts as a rise.
                    if (i == 0 && klineData.getPreClose() > 0L && dataStartPos == 0) {
                        // 第一根与昨收比较
                        if (closes[i] >= klineData.getPreClose()) {
                            painter.setColor(riseColor);
                            if (tops[i] >= bottom) {
                                tops[i] = bottom;
                            }
                            // Rise columns are outlined when drawRiseBarRect is set and filled
                            // otherwise; fall columns are always filled.
                            if (drawRiseBarRect) {
                                painter.drawRectSize(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom + 1 - tops[i]);
                            } else {
                                painter.fillRect(xs[i] - halfWidth, tops[i], barSize + 1, bottom + 1 - tops[i]);
                            }
                        } else {
                            painter.setColor(fallColor);
                            if (tops[i] > bottom) {
                                tops[i] = bottom;
                            }
                            painter.fillRect(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom - tops[i]);
                        }
                    } else if (i == 0) {
                        if (opens[i] <= closes[i]) {
                            painter.setColor(riseColor);
                            if (tops[i] >= bottom) {
                                tops[i] = bottom;
                            }
                            if (drawRiseBarRect) {
                                painter.drawRectSize(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom + 1 - tops[i]);
                            } else {
                                painter.fillRect(xs[i] - halfWidth, tops[i], barSize + 1, bottom + 1 - tops[i]);
                            }
                        } else {
                            painter.setColor(fallColor);
                            if (tops[i] > bottom) {
                                tops[i] = bottom;
                            }
                            painter.fillRect(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom - tops[i]);
                        }
                    } else if (opens[i] < closes[i]) {
                        painter.setColor(riseColor);
                        if (tops[i] >= bottom) {
                            tops[i] = bottom;
                        }
                        if (drawRiseBarRect) {
                            painter.drawRectSize(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom + 1 - tops[i]);
                        } else {
                            painter.fillRect(xs[i] - halfWidth, tops[i], barSize + 1, bottom + 1 - tops[i]);
                        }
                    } else if (opens[i] == closes[i]) {
                        // 平盘时与前一根收盘比较
                        if (closes[i - 1] <= closes[i]) {
                            painter.setColor(riseColor);
                            if (tops[i] >= bottom) {
                                tops[i] = bottom;
                            }
                            if (drawRiseBarRect) {
                                painter.drawRectSize(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom + 1 - tops[i]);
                            } else {
                                painter.fillRect(xs[i] - halfWidth, tops[i], barSize + 1, bottom + 1 - tops[i]);
                            }
                        } else {
                            painter.setColor(fallColor);
                            if (tops[i] > bottom) {
                                tops[i] = bottom;
                            }
                            painter.fillRect(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom - tops[i]);
                        }
                    } else {
                        painter.setColor(fallColor);
                        if (tops[i] > bottom) {
                            tops[i] = bottom;
                        }
                        painter.fillRect(xs[i] - halfWidth - 1, tops[i], barSize + 1, bottom - tops[i]);
                    }
                }
            }
        }
    }

    /** 更新筹码分布 */
    public void updateScroller(boolean dataOnly) {
        if (AppContext.session.config.klineConfig.isChipSupported(stockStruct.getCode()) && chipSelected) {
            if (chartController == null) {
                chartController = new TrendChipChart(new TrendChipChart.ChartHost() {
                    @Override
                    public int getBinCount() {
                        // The chip chart follows the selected bar while the cross line is shown,
                        // otherwise the last bar whose x lies left of the panel's right edge, as
                        // an absolute index: start 200 and visible index 59 give 259.
                        KLineChart chart = KLineChart.this;
                        if (chart.pendingRefresh) {
                            return chart.selectedIndex;
                        }
                        if (chart.klineData.getDrawData() != null && KLineChart.this.klineData.getDrawData().xPositions != null) {
                            for (int j = KLineChart.this.klineData.getDrawData().xPositions.length - 1; j >= 0; j--) {
                                int x = KLineChart.this.klineData.getDrawData().xPositions[j];
                                KLineChart outer = KLineChart.this;
                                if (x < outer.trendRect.right) {
                                    return outer.dispStartPos2 + j;
                                }
                            }
                        }
                        // Without x positions it falls back to the index just past the window.
                        int startPos = KLineChart.this.dispStartPos2;
                        KLineChart outer = KLineChart.this;
                        return startPos + outer.getVisibleNum(outer.klineData);
                    }

                    @Override
                    public int getScaleIndex() {
                        return KLineChart.this.klineData.getPrecision();
                    }

                    @Override
                    public long getMaxPrice() {
                        return KLineChart.this.maxPrice;
                    }

                    @Override
                    public Bounds getPanelRect() {
                        return KLineChart.this.chartRect2;
                    }

                    @Override
                    public void refresh() {
                        KLineChart.this.trendView.getTrendBitmap().post(new Runnable() {
                            @Override
                            public void run() {
                                KLineChart.this.trendView.getTrendBitmap().refresh();
                            }
                        });
                    }

                    @Override
                    public long getMinPrice() {
                        return KLineChart.this.minPrice;
                    }

                    @Override
                    public ArrayBundle getData() {
                        return KLineChart.this.klineData.getData();
                    }

                    @Override
                    public int getPrecisionIndex() {
                        return KLineChart.this.klineData.getPrecision();
                    }
                }, chipRect, volumeRect);
            }
            // The rects passed at creation are replaced later by layoutRects through setRects.
            if (dataOnly) {
                chartController.startUpdate();
            }
        }
    }

    /**
     * onTechDataResult asks holdingLoader to load holdings while this is null.
     */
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
    public int textMargin;
    public int scaleCenterIndex;
    /**
     * 1 while one finger is down, 2 during a pinch, 3 after a finger lifts; only mode 1 drags and
     * only mode 2 scales.
     */
    public int touchMode;
    /**
     * Latest finger x from a move or from handleTouchDown; fillXCoords uses it to shift the bars
     * by part of a stride during a drag.
     */
    public float scaleFactor2;
    public Bounds chipsBounds;
    public boolean chipsLoaded;
    /**
     * Pixel scroll kept between 0 and -(stride × count - width), updated on up when no cross line
     * is shown.
     */
    public int scrollOffset2 = 0;

    public int[] barWidths = {1, ResourceUtils.intDpToPx(1), ResourceUtils.intDpToPx(3), ResourceUtils.intDpToPx(5),
            ResourceUtils.intDpToPx(7), ResourceUtils.intDpToPx(9), ResourceUtils.intDpToPx(13),
            ResourceUtils.intDpToPx(19)};

    /**
     * When false, onTouch consumes every event without acting.
     */
    public boolean canDrag = true;
    public int widthLevelCount = 8;
    public int scrollState = 0;
    public OrderHandler holdingLoader = new OrderHandler(this, page);

    /**
     * Frames volumeRect and draws its horizontal middle line, laying the rects out first if they
     * are missing.
     */
    public void drawMidLine(Painter painter, boolean drawHorizontal) {
        Bounds rect;
        if (volumeRect == null) layoutRects();
        if (trendRect == null) layoutRects();
        int pos = volumeRect.height() / 2;
        int gridWidthLy = volumeRect.width();
        rect = volumeRect;
        int height = rect.top;
        int left = rect.left;
        painter.setColor(gridColor);
        painter.drawRectSize(left, height, gridWidthLy + 1, volumeRect.height() + 1);
        getDrawConfig().swapStrokeWidth(2.0F);
        painter.drawLine2(left, height + pos + 1, left + gridWidthLy, height + pos + 1);
    }

    /**
     * 函数功能：切换K线类型
     *
     * @param type
     */
    public void setKLineType(int type) {
        if (type < 0) {
            return;
        }
        if (type < 100) {
            klineType = type;
            resetAndRedraw();
        } else if (type < 10000) {//切换指标类型
            tztKLineParamShared.getInstance().setIndicatorShow1(type);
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

        // Invalidates even when a code of 10000 or more matched nothing.
        trendView.getTrendBitmap().invalidate();
    }

    /**
     * Draws the primary panel's scale labels at its left: label 5 (maximum volume) at the top and
     * label 7 (the zero mark) at the bottom; label 6, the half value, is skipped.
     */
    public void drawTopLabels(Painter painter, Bounds bounds, Paint.Align align) {
        if (!AppContext.session.config.kline.isShowMainLabels()) {
            return;
        }

        if (bounds == null || klineData.getLabels() == null) return;

        int txtHeight = ResourceUtils.intDpToPx(12);
        painter.swapTextSize(txtHeight);
        int height = bounds.height() / 2;

        for (int index = 5; index < 8; index++) {
            int y;

            if (index == 5) {
                y = bounds.top;
            } else if (index == 6) {
                continue;
            } else {
                y = bounds.top + bounds.height() - txtHeight;
            }

            y += txtHeight;

            painter.setColor(leftLabelColor);

            if (klineData.getLabels()[index] != null) {

                // Texts longer than 5 characters lose 1 dp of font per extra character: 8
                // characters at 12 dp are drawn at 9 dp.
                if (klineData.getLabels()[index].length() > 5) {
                    painter.swapTextSize(txtHeight - ResourceUtils.intDpToPx(klineData.getLabels()[index].length() - 5));
                } else {
                    painter.swapTextSize(txtHeight);
                }

                painter.setColor(leftLabelColor);

                painter.drawTextAligned(klineData.getLabels()[index], bounds.left - ResourceUtils.intDpToPx(1), y, align);

            }

        }
    }

    /**
     * Pushes the header texts and their colours, which the widths array holds, to the trend view
     * together with the cross-line flag.
     */
    public void refreshSelection() {
        if (trendView != null && chartDrawer != null) {
            trendView.setTrendData(chartDrawer.touchHandler.cells, chartDrawer.touchHandler.widths, drawLineShown);
        }

    }

    /**
     * Frames priceRect and draws its horizontal middle line.
     */
    public void drawVolMidLine(Painter painter, boolean bHScreen) {
        Bounds rect;
        if (priceRect == null) layoutRects();
        if (trendRect == null) layoutRects();
        int nTop = priceRect.height() / 2;
        int ly = priceRect.width();
        rect = priceRect;
        int top = rect.top;
        int left = rect.left;
        painter.setColor(gridColor);
        painter.drawRectSize(left, top, ly + 1, priceRect.height() + 1);
        getDrawConfig().swapStrokeWidth(2.0F);
        painter.drawLine2(left, top + nTop + 1, left + ly, top + nTop + 1);
    }

    /**
     * 函数说明：显示/隐藏筹码分布的处理
     *
     * @param bShow
     * @param bRefrshHq -- 是否刷新行情
     */
    public void setChipsVisible(boolean bShow, boolean bRefrshHq) {
        // Needs the chip button rect, which drawTopButtons records only in split mode with chip
        // support.
        if (rectArray[9] == null) {
            return;
        }
        this.chipSelected = bShow;
        // The static flag is shared with the landscape layout, and loadDataAsync brings
        // chipSelected back in line with it.
        tztTrendLandScapeLayout.sAllowOverlay = bShow;
        this.layoutRects();
        if (bRefrshHq) {
            int nMaxCount = this.calcVisibleCount("");
            // Example: showing chips cuts the visible count from 80 to 60, so the start moves 20
            // bars right; hiding them moves the start left, clamped at 0.
            dispStartPos -= (nMaxCount - dataOffset);
            if (dispStartPos < 0) {
                dispStartPos = 0;
            }
            tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= " + dispStartPos + "-showHideChips");
            // Recomputes with the new layout before the chip chart reads the window.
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
        if (isSplitMode()) {
            trendView.getTrendBitmap().getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!canDrag) {
            return true;
        }
        // When the superclass rejects the event nothing here runs.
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
        // A detected fling consumes the event; FlingListener has already posted flingRunnable.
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
                // A new touch stops any running fling and starts a single-finger gesture.
                handler.removeCallbacks(flingRunnable);
                touchMode = 1;
                flingVelocity = 0;
                touchDownX = (int) event.getX();
                dataLoaded = false;
                hasData = false;
                dragStartX = event.getX();

                tztAjaxLog.e("mDispStartPos", "============================================Touch");
                isDragEnabled(0);
                break;
            case MotionEvent.ACTION_MOVE:

                // Moves right of the price panel are ignored.
                if (event.getX() > trendRect.right) {
                    return true;
                }
                touchDeltaX = touchDownX - (int) event.getX();


                scaleFactor2 = event.getX();
                // During a pinch only scaling runs; isSplitMode returns false in this class, so
                // scaling needs a subclass.
                if (touchMode == 2) {
                    if (isSplitMode() && event.getX() <= trendRect.right) {
                        float fNewDist = this.spanDistance(event);
                        if (fNewDist > 10)//两个手指的触摸点距离
                        {
                            // A ratio above 1 to the last applied distance zooms in, otherwise
                            // out; scaleKLine applies a step only after 40 px of change.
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

                // Any single-finger move marks the gesture as a drag, which keeps onLongPress from
                // opening the cross line.
                hasData = (touchMode == 1) || hasData;
                dataLoaded = true;

                if (this.isVerticalSwipe())//满足了上下滑动的条件
                    hasLongPress = true;

                // With the cross line shown, moving the finger moves the selection instead of
                // scrolling.
                if (drawLineShown) {


                    if ((touchMode == 1) && !this.isDragEnabled(0)) {
                        handleTouchDown((int) event.getX(), (int) event.getY());
                    }
                    refreshSelection();
                }
                //点击进行切线图的拖动
                else if (isSplitMode() && touchMode == 1 && klineData.getCount() > 0) {
                    // Scrolls only by whole bars once the finger has moved more than one stride.
                    // Example: 47 px right with a 15 px stride moves the start back 3 bars and
                    // drops the remaining 2 px.
                    if (Math.abs(scaleFactor2 - dragStartX) > getBarWidth()) {

                        tztAjaxLog.i("GjscHqTechCanvas", "滑动前--nDispStartPosLy：" + dispStartPos);
                        trendView.getTrendBitmap().getParent().requestDisallowInterceptTouchEvent(true);
                        int oldStartPosLy = dispStartPos;
                        dispStartPos = oldStartPosLy - (int) ((scaleFactor2 - dragStartX) / getBarWidth());
                        dispStartPos = Math.max(Math.min(klineData.getCount() - calcVisibleCount(""), dispStartPos), 0);
                        tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= " + dispStartPos + "-onTouchEvent.DRAG;startX=" + dragStartX + ";endX=" + scaleFactor2);
                        if (oldStartPosLy != dispStartPos) {
                            dragStartX = scaleFactor2;
                            this.onPause();
                            if (this.chipSelected && this.isSplitMode() && AppContext.session.config.kline.isChipsSupported(stockStruct.getType())) {
                                this.updateScroller(true);
                            }
                            // Reaching the oldest loaded bar requests more history.
                            if (dispStartPos <= 0) {
                                this.startLoading();
                            }
                        }
                    } else {
                        // Smaller moves only shift the x positions by the finger offset, as
                        // fillXCoords describes.
                        fillXCoords(klineData, trendRect, dispStartPos2, getVisibleNum(klineData), getBarWidth());
                    }
                    trendView.getTrendBitmap().refresh();
                }

                break;
            case MotionEvent.ACTION_UP:
                touchDeltaX = touchDownX - (int) event.getX();
                dataLoaded = false;
                crossVisible = false;
                hasData = false;
                // Once the series exists, a mostly vertical swipe whose totalDeltaX exceeds three
                // times touchDeltaX calls toggleLandscape.
                if (!isDragEnabled(0) && hasLongPress && Math.abs(totalDeltaX) > Math.abs(touchDeltaX) * 3) {

                    toggleLandscape();

                }
                hasLongPress = false;

                tztAjaxLog.e("mDispStartPos", "###############################################################");
                if (!drawLineShown) {
                    // Example: stride 15, 100 bars and width 900 keep the offset between -600 and
                    // 0, and reaching -600 requests more history.
                    int tmpY = scrollOffset2 + touchDeltaX;
                    if (tmpY > 0) {
                        scrollOffset2 = 0;
                    } else if (tmpY < -(trendRect != null ? (getBarWidth() * klineData.getCount() - trendRect.width()) : 0) && trendRect != null) {
                        scrollOffset2 = -(trendRect != null ? (getBarWidth() * klineData.getCount() - trendRect.width()) : 0);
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
                // A second finger starts a pinch measured from this distance and midpoint, and the
                // parent stops intercepting.
                scaleFactor = this.spanDistance(event);
                touchPoint = this.midPoint(event);
                touchMode = 2;
                // 父亲节点不要拦截
                trendView.getTrendBitmap().getParent()
                        .requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After a finger lifts, mode 3 stops both dragging and scaling until the next
                // down.
                touchMode = 3;
                break;
        }
        return true;
    }

    /**
     * Draws the secondary panel's scale labels 8 to 10 at its left: top, middle (split mode only)
     * and bottom, with the same font shrink as drawTopLabels.
     */
    public void drawBottomLabels(Painter painter, Bounds bounds, Paint.Align align) {
        if (bounds == null || klineData.getLabels() == null) return;
        int txtHeight = ResourceUtils.intDpToPx(12);
        painter.swapTextSize(txtHeight);
        int height = bounds.height() / 2;
        for (int index = 8; index < 11; index++) {
            if (klineData.getLabels()[index] == null) {
                continue;
            }
            int y;

            if (index == 8) {
                y = bounds.top;
                y += txtHeight;
            } else if (index == 9) {
                y = bounds.top + height - txtHeight / 2 + txtHeight;
                if (!isSplitMode()) {
                    continue;
                }
            } else {
                y = bounds.top + bounds.height() - txtHeight;
                y += txtHeight;
            }

            painter.setColor(leftLabelColor);

            if (klineData.getLabels()[index] != null) {

                if (klineData.getLabels()[index].length() > 5) {
                    painter.swapTextSize(txtHeight - ResourceUtils.intDpToPx(klineData.getLabels()[index].length() - 5));
                } else {
                    painter.swapTextSize(txtHeight);
                }

                painter.setColor(leftLabelColor);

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
            this.baseRect = rect;
        }
        this.layoutRects();
        this.onPause();
    }

    public long[] getPriceExtremes(ColumnSet columns) {
        long[] coord = new long[]{0, 0};
        if (columns == null) {
            return coord;
        }

        coord = mergeExtremes(columns.line1, coord);
        coord = mergeExtremes(columns.line2, coord);
        coord = mergeExtremes(columns.line3, coord);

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
        int i = (bMainindex ? 5 : 8);

        long minLy = 0;
        long maxLy = 0;

        try {
            // A new 11-slot array is used while the snapshot has no labels yet.
            String res[] = (snapshot.getLabels() != null) ? snapshot.getLabels()
                    : new String[11];
            int nWeik = IndicatorCalculator.labelDecimals(indexId, snapshot.getPrecision());

            // For 103 the labels are the maximum volume, half of it and the zero mark, and the
            // returned pair stays {0, 0}.
            if (indexId == 103) {
                res[i] = StringUtils.formatAmount(snapshot.getMaxVolume(), 0, 2, true);// 显示成万元
                res[i + 1] = StringUtils.formatAmount(snapshot.getMaxVolume() / 2, 0,
                        2, true);
                res[i + 2] = (isSplitMode() ? "0" : "");

            } else if (indexId == 108) {
                // 108 has a fixed scale from 10^precision down to 0; its labels show the values
                // times 100.
                maxLy = (int) Pub.powersOfTen[snapshot.getPrecision()];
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
                // 122 draws candles in the panel, so the price range widens the indicator range.
                maxLy = Math.max(snapshot.getMaxPrice(), maxLy);
                minLy = Math.min(snapshot.getMinPrice(), minLy);

                res[i] = StringUtils.formatNumber(maxLy, nWeik, 2);
                res[i + 1] = StringUtils.formatNumber(
                        (maxLy + minLy) / 2, nWeik, 2);
                res[i + 2] = StringUtils.formatNumber(minLy, nWeik, 2);
            } else if (indexId == 123) {
                long[] minMax = mergeExtremes(columns.line1, new long[]{0,
                        0});
                maxLy = minMax[0];
                minLy = minMax[1];
                maxLy = Math.max(snapshot.getMaxPrice(), maxLy);
                minLy = Math.min(snapshot.getMinPrice(), minLy);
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

            snapshot.setLabels(res);

        } catch (Exception e) {

            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        // On an exception the labels are not stored and the values found so far are returned.
        return new long[]{maxLy, minLy};
    }

    /**
     * Widens {max, min} by the values in data and returns a new pair; Integer.MAX_VALUE, the
     * missing-value mark, never raises the max. Null data returns the input values, a null or
     * empty pair returns null. Example: {0, 0} with 5, -3 and 9 gives {9, -3}.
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
        scaleCenterIndex = ((int) touchPoint.x - getDrawMode()) / getBarWidth();
        if (Math.abs(newDist - scaleFactor) > 40.0) {
            double delta = (newDist - scaleFactor) * 2.0F;
            barPadding = barPadding + (int) (delta / 40.0);
            // The new distance becomes the reference, so the next step needs another 40 px.
            scaleFactor = newDist;
            tztAjaxLog.i("GjscHqTechCanvas", "KLineScale--oriDis:" + scaleFactor);
            tztAjaxLog.i("GjscHqTechCanvas", "KLineScale--newDist:" + newDist);
            tztAjaxLog.i("GjscHqTechCanvas", "KLineScale--mKLineDrawWidth:" + barPadding);
            onZoomKey(zoomKey);
        }
    }

    /**
     * Drops the current data and reloads in the background without a progress indicator.
     */
    public void resetAndRedraw() {
        resetData();
        loadDataAsync(false, page);
    }

    @Override
    public String getStockCode() {
        return stockStruct.getCode();
    }

    public void hideCrossLine() {
        drawLineShown = false;
        refreshTrendView();
    }

    @Override
    public String getMarketNo() {
        return "" + stockStruct.getType();
    }

    public String getStockTypeText() {
        return "" + stockStruct.getType();
    }

    @Override
    public void dealDialogAction(int action, int button, String message, Dialog dialog) {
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
                messageDialog.build(trendView.getActivity(), page, action, "", message, 3, null);
                messageDialog.show();
            }
        }
        super.dealDialogAction(action, button, message, dialog);
    }

    /**
     * Recomputes the indicator values of the visible window into the series books and refreshes
     * the header; it needs the series built by initDisplayRange and returns without it.
     */
    public void applyKLineData(StockSnapshot data) {
        if (data.getSeries() == null) {
            return;
        }
        data.getSeries().initBooks(getVisibleNum(data));
        // The primary indicator belongs to volumeRect, the secondary to priceRect.
        applyIndicator(data, volumeRect, data.getSeries().primaryBook, data.getDrawData().primaryValues,
                tztKLineParamShared.getInstance().getIndicatorShow1(), true);
        if (AppContext.session.config.kline.isSubChartShown(isSplitMode())) {
            applyIndicator(data, priceRect, data.getSeries().secondaryBook, data.getDrawData().secondaryValues,
                    tztKLineParamShared.getInstance().getIndicatorShow2(), false);
        }
        updateRealTimeHQ(data);
    }

    @Override
    public void onTechDataResult(LinkRequest request, StockSnapshot data) {
        if (data.getCount() <= 0) {
            return;
        }
        if (!data.getStock().matchesStock(stockStruct)) {
            return;
        }
        if (data.getData() == null) {
            return;
        }
        // A count larger than the arrays is clamped to the length of the time array.
        if (data.getCount() > data.getData().time.length) {
            data.setCount(data.getData().time.length);
        }
        data.setDrawCount(getVisibleNum(data));
        data.setShowCount(getVisibleNum(data));
        // On the first load the start points at the newest bars: 500 bars and 66 visible give 434.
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
        trendView.bindTrendData(request, data.getStyle());
        trendView.refreshTrend();
        trendView.setToolbarIndexData(data.getRankList());
        // Announces the previous and next stock on the event bus when the result carries either.
        if (data.getPrevStock() != null || data.getNextStock() != null) {
            EventBus.getDefault()
                    .post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_SetPriorNextStock, stockStruct,
                            data.getPrevStock(), data.getNextStock()));
        }
        // Holdings are requested only while none are stored.
        HoldingStore holding = holdingStore;
        if (holding == null) {
            holdingLoader.submitOrder(false, holding);
        }
    }

    // 按均线参数计算各周期均值，扩展数据的最大、最小值
    public final void updateMaExtremes(StockSnapshot data, ArrayBundle bundle, int start, int count) {
        if (bundle == null) {
            return;
        }
        for (int line = 2; line <= 6; line++) {
            int days = tztKLineParamShared.getInstance().getMainIndicator().getValue(line - 2);
            if (days > 0 && days >= 1) {
                int added = 0;
                int pos;
                // Example: period 5 and start 10 begin summing at bar 6, the first average falls
                // on bar 10, and each later step drops the close 5 bars back.
                if (start - days >= 0) {
                    pos = start - (days - 1);
                } else {
                    pos = 0;
                }
                long sum = 0L;
                for (; pos < start + count; pos++) {
                    long[] values = bundle.close;
                    // Stops at the end of the close array.
                    if (pos >= values.length) {
                        break;
                    }
                    added++;
                    sum += values[pos];
                    long average;
                    // No average is compared until the window holds a full period.
                    if (added == days) {
                        average = sum / days;
                    } else {
                        if (added <= days) {
                            continue;
                        }
                        sum -= values[pos - days];
                        average = sum / days;
                    }
                    if (average > data.getMaxPrice()) {
                        data.setMaxPrice(average, "CalculatMaxMin");
                    }
                    if (average < data.getMinPrice()) {
                        data.setMinPrice(average);
                    }
                }
            }
        }
    }

    public boolean highlightHasUpdated;
    public float touchX;
    public Bounds[] subRects;
    public Bounds chipRect;
    public Bounds downArrowRect;
    public LinkedHashMap<String, tztHighLowOpenLine> highLowOpenLines;
    public int dataCount = 0;
    public int lastSelectedIndex = -1;
    public int subviewIndex;
    public int visibleCount;

    /**
     * Futures path: stores each visible bar's open and close in line1 and line2 and their y values
     * in ma1 and ma2.
     */
    public final void fillOhlcPoints(StockSnapshot snapshot,
                                     ArrayBundle data, Bounds rect,
                                     int start, int count, long range, boolean single) {
        if (range != 0L && data != null) {
            int digits = getDigitLevel(rect.height(), range) + snapshot.getPrecision();
            // Same fixed-point map as the other fill methods: gap = height × 10^d / range and y =
            // bottom - (v - min) × gap / 10^d. Example: height 200, range 400 and d 4 give gap
            // 5000, so min + 200 lies 100 px above the bottom.
            int gap = (int) (rect.height() * Pub.powersOfTen[digits] / range);
            int bottom = rect.top + rect.height();
            int cy = 0;
            int idx = 0;
            for (int i = start; i < start + count; i++) {
                long o = data.open[i];
                long c = data.close[i];
                int oy;
                if (o <= snapshot.getMinPrice() && o >= snapshot.getMaxPrice()) {
                    oy = 0;
                } else {
                    oy = (int) (bottom - (o - snapshot.getMinPrice()) * gap
                            / Pub.powersOfTen[digits]);
                    // cy is set only in this branch, so a bar that takes the other branch keeps
                    // the previous close y.
                    cy = (int) (bottom - gap * (c - snapshot.getMinPrice())
                            / Pub.powersOfTen[digits]);
                }
                snapshot.getLineValues().line1[idx] = o;
                snapshot.getLineValues().line2[idx] = c;
                snapshot.getDrawData().ma1[idx] = oy;
                snapshot.getDrawData().ma2[idx] = cy;
                idx++;
            }
        }
    }

    @Override
    public int getStartPos(boolean isKLine) {
        if (isKLine && klineData.getCount() > 0) {
            return 0;
        }
        return dataCount;
    }

    /**
     * Futures layout: one rect from the left inset to the right edge, inset two doubled paddings
     * from top and bottom, shared by trendRect, volumeRect and chartRect as a single object.
     */
    public void initLayout() {
        int nPadding = TrendPageModel.getDefaultPadding() * 2;
        int nHeight = getBaseHeight() - nPadding * 2;
        int left = getDrawMode();
        int right = getBaseWidth() - 1;
        trendRect = volumeRect = chartRect = new Bounds(left, nPadding, right, nHeight + nPadding);
    }

    /**
     * Computes up to five moving averages of the close for the visible window and writes each
     * average and its y into the next free line slot; periods of 0 or less take no slot, so the
     * lines are packed.
     */
    public final void fillMovingAverages(StockSnapshot snapshot,
                                         ArrayBundle data, Bounds rect,
                                         int start, int count, long range) {
        if (range != 0L && data != null) {
            int digits = getDigitLevel(rect.height(), range) + snapshot.getPrecision();
            int gap = (int) (rect.height() * Pub.powersOfTen[digits] / range);
            int bottom = rect.top + rect.height();
            int lineIndex = 0;
            for (int paramIdx = 2; paramIdx <= 6; paramIdx++) {
                int period = tztKLineParamShared.getInstance().getMainIndicator().getValue(paramIdx - 2);
                if (period > 0 && period >= 1) {
                    int k;
                    if (start - period >= 0) {
                        // Starts period - 1 bars before the window when enough earlier data
                        // exists, so the first visible bar has a full average.
                        k = start - (period - 1);
                    } else {
                        k = 0;
                    }
                    long sum = 0L;
                    int valid = 0;
                    int idx = 0;
                    for (; k < start + count; k++) {
                        long[] prices = data.close;
                        if (k >= prices.length) {
                            break;
                        }
                        valid++;
                        sum += prices[k];
                        long avg;
                        if (valid == period) {
                            avg = sum / period;
                        } else if (valid > period) {
                            sum -= prices[k - period];
                            avg = sum / period;
                        } else {
                            // not enough values for a full period yet
                            if (k + start < period - 1) {
                                // Keeps each average on its own bar: period 5 and start 2 skip
                                // visible slots 0 and 1, so the first average lands in slot 2,
                                // which is bar 4.
                                idx++;
                            }
                            continue;
                        }
                        int y;
                        if (avg <= snapshot.getMinPrice() && avg >= snapshot.getMaxPrice()) {
                            y = 0;
                        } else {
                            y = (int) (bottom - gap * (avg - snapshot.getMinPrice())
                                    / Pub.powersOfTen[digits]);
                        }
                        // A y of 0 marks a value outside the panel, and drawPolyline skips
                        // segments that touch it.
                        if (y < rect.top || y > rect.bottom) {
                            y = 0;
                        }
                        switch (lineIndex) {
                            case 0:
                                snapshot.getLineValues().line1[idx] = avg;
                                snapshot.getDrawData().ma1[idx] = y;
                                break;
                            case 1:
                                snapshot.getLineValues().line2[idx] = avg;
                                snapshot.getDrawData().ma2[idx] = y;
                                break;
                            case 2:
                                snapshot.getLineValues().line3[idx] = avg;
                                snapshot.getDrawData().ma3[idx] = y;
                                break;
                            case 3:
                                snapshot.getLineValues().line4[idx] = avg;
                                snapshot.getDrawData().ma4[idx] = y;
                                break;
                            case 4:
                                snapshot.getLineValues().line5[idx] = avg;
                                snapshot.getDrawData().ma5[idx] = y;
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
        return stockStruct.getType();
    }

    /**
     * Computes all panel rects from the base size and the settings: the price panel takes two
     * shares of the height and each indicator panel one, and chip mode reserves 135 dp at the
     * right.
     */
    public void layoutRects() {
        int left = getDrawMode();
        initDrawConfig();
        int leftMargin = ResourceUtils.intDpToPx(12);
        contentPadX = leftMargin;
        // Three shares without the technical panel, four with it.
        int nCount = (AppContext.session.settings.chartConfig.showTechPanel(isSplitMode()) ? 1 : 0) + 3;
        int panePadding = TrendPageModel.getDefaultPadding() * 2;
        // Example: base height 900, padding 20 and three shares give (900 - 60) / 3 = 280 per
        // share, so the price panel is 560 tall.
        int nHeight = (getBaseHeight() - panePadding * nCount) / nCount;
        int heightDelta = chipSelected && isSplitMode()
                && AppContext.session.settings.chartConfig.supportsChip(stockStruct.getType())
                && isSplitMode() ? ResourceUtils.intDpToPx(135) : 0;
        // chartBottom is used as the right edge of every panel: the base width minus 135 dp with
        // chips, otherwise minus 5 dp.
        int chartBottom = getBaseWidth() - Math.max(heightDelta, ResourceUtils.intDpToPx(5));
        int chartHeight = nHeight * 2;
        // Titled layout: each panel has 24 dp above it for its title, and the price panel 12 dp
        // more below it.
        if (AppContext.session.settings.chartConfig.isTitledLayout()) {
            int extraGap = ResourceUtils.intDpToPx(12);
            int paneGap = ResourceUtils.intDpToPx(24);
            int paneHeight = (getBaseHeight() - (nCount - 1) * paneGap - extraGap
                    - ResourceUtils.intDpToPx(5)) / nCount;
            int titledChartHeight = paneHeight * 2;
            // trendRect and chartRect are the same object.
            this.trendRect = this.chartRect = new Bounds(left, paneGap, chartBottom, paneGap + titledChartHeight);
            // klineRect sits right of the chart, contentWidth - 5 dp wide, from the price panel
            // top to the indicator panel bottom.
            this.klineRect = new Bounds();
            this.klineRect.left = ResourceUtils.intDpToPx(5) + chartBottom;
            this.klineRect.top = paneGap;
            this.klineRect.right = klineRect.left + contentWidth
                    - ResourceUtils.intDpToPx(5);
            int volumeTop = titledChartHeight + extraGap + paneGap + paneGap;
            this.volumeRect = new Bounds(left, volumeTop, chartBottom, volumeTop + paneHeight);
            this.klineRect.bottom = this.volumeRect.bottom;
            if (AppContext.session.settings.chartConfig.showTechPanel(isSplitMode())) {
                this.priceRect = new Bounds(left, volumeTop + (paneHeight + paneGap),
                        chartBottom, getBaseHeight() - ResourceUtils.intDpToPx(1));
            } else {
                this.priceRect = this.volumeRect;
            }
        } else {
            ResourceUtils.intDpToPx(12);
            // Untitled layout: the indicator panel starts 20 dp under the price panel and fills
            // the rest of the height.
            int paneGap = ResourceUtils.intDpToPx(20);
            this.trendRect = this.chartRect = new Bounds(left, panePadding, chartBottom, panePadding + chartHeight);
            this.klineRect = new Bounds();
            this.klineRect.left = ResourceUtils.intDpToPx(5) + chartBottom;
            this.klineRect.top = panePadding;
            this.klineRect.right = klineRect.left + contentWidth
                    - ResourceUtils.intDpToPx(5);
            this.volumeRect = null;
            this.volumeRect = new Bounds(left, panePadding + (chartHeight + paneGap),
                    chartBottom, getBaseHeight() - ResourceUtils.intDpToPx(1));
            this.klineRect.bottom = this.volumeRect.bottom;
            if (AppContext.session.settings.chartConfig.showTechPanel(isSplitMode())) {
                // In this layout priceRect is always the volume rect.
                this.priceRect = this.volumeRect;
            } else {
                this.priceRect = this.volumeRect;
            }
        }

        // Chip panel: from 5 dp right of the chart to the base width and as tall as the price
        // panel; under it, chartRect2 and downArrowRect split its width in halves and span from
        // 3/6 to 4/6 of the distance down to the indicator panel bottom.
        if (chipSelected && isSplitMode()
                && AppContext.session.settings.chartConfig.supportsChip(stockStruct.getType())) {
            int i = ResourceUtils.intDpToPx(5);
            Bounds chart = this.chartRect;
            this.chipRect = new Bounds(chart.right + i, chart.top, getBaseWidth(), this.chartRect.bottom);
            int volumeBottom = this.volumeRect.bottom;
            int chipBottom = this.chipRect.bottom;
            int rowHeight = (volumeBottom - chipBottom) / 6;
            int pageType = this.pageType;
            if (pageType != 1004 && pageType != 1236 && pageType != 1237) {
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
            // Keeps an existing chip chart in step with the new rects.
            if (chartController != null) {
                chartController.setRects(this.chipRect, this.volumeRect);
            }
        }
    }

    /**
     * Picks the fixed-point exponent for pixel scaling from units per pixel: 2 up to 100, then one
     * more per factor of ten, up to 6 above 100000. Example: range 4000 over 200 px is 20 per
     * pixel and gives 2. Callers add the price precision.
     */
    public int getDigitLevel(int height, long range) {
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
    public int getMaxCount(boolean isKline) {
        if (isKline && klineData.getCount() > 0) {
            return this.calcGridUnit(2);
        }
        return visibleCount;
    }

    /**
     * Fills the volume panel: raw volumes into line1 with bar tops in values, then up to five
     * volume moving averages into line2 to line6 and ma1 to ma5, packed as in fillMovingAverages.
     */
    public final void fillVolumeAverages(StockSnapshot snapshot,
                                         ArrayBundle data,
                                         ColumnSet b_,
                                         IndicatorValues e_,
                                         Bounds rect,
                                         int start, int count, long range) {
        if (range != 0L && data != null && b_ != null) {
            int digits = getDigitLevel(rect.height(), range) + snapshot.getPrecision();
            int gap = (int) (rect.height() * Pub.powersOfTen[digits] / range);
            int bottom = rect.top + rect.height();
            int end = start + count;
            int length = data.volume.length;
            int idx = 0;
            for (int i = start; i < end; i++) {
                b_.line1[idx] = data.volume[i];
                // Volume is scaled from 0, not from a minimum, so the bottom edge means zero
                // volume.
                e_.values[idx] = (int) (bottom - gap * data.volume[i] / Pub.powersOfTen[digits]);
                idx++;
            }
            int lineIndex = 1;
            for (int paramIdx = 2; paramIdx <= 6; paramIdx++) {
                int paramValue = tztKLineParamShared.getInstance().getVolIndicator().getValue(paramIdx - 2);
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
                        long[] volumes = data.volume;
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
                                // Same slot alignment as fillMovingAverages.
                                n++;
                            }
                            continue;
                        }
                        int nHeight = (int) (bottom - gap * avg / Pub.powersOfTen[digits]);
                        switch (lineIndex) {
                            case 1:
                                b_.line2[n] = avg;
                                e_.ma1[n] = nHeight;
                                break;
                            case 2:
                                b_.line3[n] = avg;
                                e_.ma2[n] = nHeight;
                                break;
                            case 3:
                                b_.line4[n] = avg;
                                e_.ma3[n] = nHeight;
                                break;
                            case 4:
                                b_.line5[n] = avg;
                                e_.ma4[n] = nHeight;
                                break;
                            case 5:
                                b_.line6[n] = avg;
                                e_.ma5[n] = nHeight;
                                break;
                        }
                        n++;
                    }
                    lineIndex++;
                }
            }
        }
    }

    /**
     * Gives each visible bar its x: the first at left + half a bar + 1, each next one stride
     * further. While the start stays the same, the finger movement since the last start change
     * shifts all bars, up to one stride, so the bars follow the finger between whole-bar scrolls.
     */
    public void fillXCoords(StockSnapshot snapshot,
                            Bounds bounds,
                            int start,
                            int count,
                            int width) {
        ChartPoints points = snapshot.getDrawData();
        int idx = 0;
        // Reallocates when the visible count changed and records the start and the current finger
        // x.
        if (points == null
                || snapshot.getDrawData().xPositions == null
                || snapshot.getDrawData().xPositions.length == 0
                || snapshot.getDrawData().xPositions.length != this.getVisibleNum(snapshot)) {
            snapshot.initChartPoints(this.getVisibleNum(snapshot));
            snapshot.setScrollState(new int[]{start, (int) this.scaleFactor2});
        }
        int lastStart = (int) this.scaleFactor2;
        if (snapshot.getScrollState() != null) {
            // A new start records the finger x as the new reference, so the offset begins at 0.
            if (snapshot.getScrollState()[0] != start) {
                snapshot.setScrollState(new int[]{start, (int) this.scaleFactor2});
            } else {
                lastStart = snapshot.getScrollState()[1];
            }
        } else {
            snapshot.setScrollState(new int[]{start, (int) this.scaleFactor2});
        }
        int lastStartLeft = (int) this.scaleFactor2 - lastStart;
        // Example: stride 15, left 3 and a 6 px finger move put the first x at 3 + 7 + 1 + 6 = 17;
        // a 20 px move makes the offset 0.
        int offset = lastStartLeft > getBarWidth() || lastStartLeft < -getBarWidth() ? 0 : lastStartLeft;
        int x = bounds.left + (width == 1 ? 0 : width / 2) + 1 + offset;
        for (int i = start; i < start + count; i++) {
            if (i == start) {
                snapshot.getDrawData().xPositions[idx] = x;
            } else {
                snapshot.getDrawData().xPositions[idx] = snapshot.getDrawData().xPositions[idx - 1] + width;
            }
            idx++;
        }
    }

    /**
     * Recomputes everything derived from the snapshot for the current window: labels, scale
     * prices, layout, selection, x positions, averages, indicators and header. Most state changes
     * reach it through onPause.
     */
    public void refreshData(StockSnapshot data) {
        if (data.getData() != null && data.getData().time != null) {
            // Without bars it lays out, draws the empty frame at once and returns.
            if (data.getCount() <= 0) {
                if (StockCodeUtil.isFutureSeries(stockStruct.getType())) {
                    initLayout();
                } else {
                    layoutRects();
                }
                onDraw(getDrawConfig());
                return;
            }
            String[] split;
            if (data.getLabels() != null) {
                split = data.getLabels();
            } else {
                // Labels 0..4 are the price grid from top to bottom; 5..7 are volume max, half and
                // the zero mark, which is shown only in split mode. 8..10 hold the sub scale. A
                // reused array must hold at least 11.
                split = new String[11];
            }
            split[5] = StringUtils.formatAmount(data.getMaxVolume(), 0, 2, true);
            split[6] = StringUtils.formatAmount(data.getMaxVolume() / 2L, 0, 2, true);
            split[7] = isSplitMode() ? "0" : "";
            long quarter = (data.getMaxPrice() - data.getMinPrice()) / 4L;
            // This first pass sets the range the price labels below are built from; the later pass
            // recomputes the window with the rects just laid out.
            initDisplayRange(data);
            split[5] = StringUtils.formatAmount(data.getMaxVolume(), 0, 2, true);
            split[6] = StringUtils.formatAmount(data.getMaxVolume() / 2L, 0, 2, true);
            split[7] = !isSplitMode() ? "" : "0";
            long diff = data.getMaxPrice() - data.getMinPrice();
            long temp = diff / 4L;
            long minValue = data.getMinPrice();
            // The grid step is diff/4 with integer division, so the top label and scaleTopPrice
            // can sit below the real maximum. Min 1000 and max 1403 give step 100 and labels 1400,
            // 1300, 1200, 1100, 1000.
            long top = 4L * temp;
            split[0] = StringUtils.formatValue(minValue + top, data.getPrecision(), data.getDisplayUnit());
            split[1] = StringUtils.formatValue(data.getMinPrice() + 3L * temp, data.getPrecision(), data.getDisplayUnit());
            split[2] = StringUtils.formatValue(data.getMinPrice() + 2L * temp, data.getPrecision(), data.getDisplayUnit());
            split[3] = StringUtils.formatValue(data.getMinPrice() + temp, data.getPrecision(), data.getDisplayUnit());
            split[4] = StringUtils.formatValue(data.getMinPrice(), data.getPrecision(), data.getDisplayUnit());
            data.setLabels(split);
            // The cross line and cost line convert between y and price through these two values.
            this.scaleTopPrice = data.getMinPrice() + top;
            this.scaleBottomPrice = data.getMinPrice();
            if (StockCodeUtil.isFutureSeries(stockStruct.getType())) {
                initLayout();
            } else {
                layoutRects();
            }
            initDisplayRange(data);
            if (StockCodeUtil.isFutureSeries(stockStruct.getType())) {
                initLayout();
            } else {
                layoutRects();
            }
            try {
                // Without a cross line the last bar is selected; with one the selection stays if
                // visible, goes to the last bar if left of the window, or to the last visible bar
                // if right of it.
                if (!pendingRefresh) {
                    if (data.getCount() < this.barsToDraw) {
                        selectedIndex = data.getCount() - 1;
                    } else {
                        selectedIndex = data.getCount() - 1;
                    }
                } else {
                    int selected = selectedIndex;
                    int startIndex = this.dispStartPos2;
                    if (selected < startIndex) {
                        selectedIndex = data.getCount() - 1;
                    } else if (selected > startIndex + this.getVisibleNum(data) - 1) {
                        selectedIndex = this.dispStartPos2 + this.getVisibleNum(data) - 1;
                    }
                }

                this.fillXCoords(data, chartRect,
                        this.dispStartPos2,
                        getVisibleNum(data), this.getBarWidth());
                // Non-futures get moving averages scaled by the full price range plus indicators;
                // futures get open and close points.
                if (!StockCodeUtil.isFutureSeries(stockStruct.getType())) {
                    this.fillMovingAverages(data,
                            data.getData(),
                            chartRect,
                            this.dispStartPos2,
                            getVisibleNum(data), diff);

                    this.applyKLineData(data);
                } else {
                    this.fillOhlcPoints(data, data.getData(),
                            chartRect,
                            this.dispStartPos2,
                            getVisibleNum(data), diff, StockCodeUtil.isFundLike(stockStruct.getType()));

                    this.updateRealTimeHQ(data);
                }
            } catch (Exception e) {
                tztAjaxLog.e("error",
                        tztAjaxLog.getStackTraceString(e));
            }
        }
    }

    @Override
    public int getVolume() {
        return this.periodIndex;
    }

    /**
     * Visible bar count: barsToDraw capped by the data count, for example 66 with 500 bars or 40
     * with 40.
     */
    public int getVisibleNum(StockSnapshot data) {
        // 显示范围
        int nNum = this.barsToDraw;
        if (this.barsToDraw > data.getCount()) {
            nNum = data.getCount();
        }
        return nNum;
    }

    @Override
    public void onHoldingResult(LinkRequest linkRequest, HoldingStore indicatorSet) {
        if (indicatorSet != null && klineData.getData() != null) {
            for (int i = 0; i < klineData.getData().time.length; i++) {
                for (int j = 0; j < indicatorSet.getHoldings().size(); j++) {
                    if (klineData.getData().time[i] == indicatorSet.getHoldings().get(j).getQuantity()) {
                        klineData.getData().symbols[i] = indicatorSet.getHoldings().get(j).getMarketCode();
                        indicatorSet.getHoldings().remove(j);
                        break;
                    }
                }
            }
            this.indicatorSet = indicatorSet;
            tztAjaxLog.e("tztTechKDData", "1;" + System.currentTimeMillis());
            trendView.getTrendBitmap().post(new Runnable() {
                @Override
                public void run() {
                    tztAjaxLog.e("tztTechKDData", "2;" + System.currentTimeMillis());
                    KLineChart.this.trendView.getTrendBitmap().refresh();
                }
            });
        }
    }

    /**
     * Resets barsToDraw to the bars that fit, clamps dispStartPos to the range from 0 to count
     * minus barsToDraw and returns it for dispStartPos2. Example: with 500 bars and 66 fitting,
     * 480 becomes 434; with 40 bars every start becomes 0.
     */
    public int calcDispStartPos(StockSnapshot data) {
        this.barsToDraw = calcVisibleCount("");
        // 显示位置
        this.dispStartPos = Math.max(Math.min(data.getCount() - this.barsToDraw,
                this.dispStartPos), 0);
        tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= "
                + this.dispStartPos + "-CaltDispStartPos");
        return this.dispStartPos;
    }

    public Bounds klineRect;
    public ArrowIcon axisLeft;

    /**
     * When set and bars have a width, rising candles are drawn hollow.
     */
    public boolean hasDataNotice = AppContext.session.settings.options.isFuQuanEnabled();

    public int lineSpacing = ResourceUtils.intDpToPx(2);

    // 最多显示的跳空缺口条数
    public int lineWidth2 = 1;

    public int lastPrePoint = 0;

    /**
     * Builds a fresh ColumnConfig with the header texts and colours of the selected bar (date,
     * prices, change, change percent, volume, amount, turnover, moving averages and indicator
     * values) and sets crossX to that bar.
     */
    public final synchronized void updateRealTimeHQ(StockSnapshot data) {
        if ( data.getData()==null || data.getDrawData() == null || data.getDrawData().xPositions.length <= 0 ) return;
        if ( data.getData() == null || data.getData().preClose==null ) return;

        try{

            // Clamps the selection into the window and the data: a selection of 10 with start 200
            // becomes 200.
            if (selectedIndex<this.dispStartPos2){
                selectedIndex = this.dispStartPos2;
            }
            if(selectedIndex>=data.getData().preClose.length){
                selectedIndex = data.getData().preClose.length-1;
            }
            if (selectedIndex-this.dispStartPos2 >= data.getDrawData().xPositions.length) {
                selectedIndex = data.getDrawData().xPositions.length+this.dispStartPos2-1;
                tztAjaxLog.e("mDispStartPos","mDispStartPosQrs="+this.dispStartPos2+"-calculatRealTimeHQ");
            }

            tztAjaxLog.e("xyz",""+selectedIndex);
            crossX = data.getDrawData().xPositions[selectedIndex - this.dispStartPos2];

            long closingPrice, gain, gainPercent;
            // Change is measured against the bar's own previous close when the array has more than
            // one entry and it is not 0, else the previous bar's close, else the snapshot's
            // previous close. A reference of 0 throws in the division; the catch logs it and the
            // old header stays.
            boolean gainValued = (data.getData().preClose.length > 1) && (data.getData().preClose[selectedIndex] != 0);
            if (gainValued) {
                closingPrice = data.getData().preClose[selectedIndex];
                gain = data.getData().close[selectedIndex] - closingPrice;
                // Percent with precision digits: reference 1000, close 1050 and precision 2 give
                // 50 × 100 × 100 / 1000 = 500, shown as 5.00%.
                gainPercent = gain * 100 * Pub.powersOfTen[data.getPrecision()] / closingPrice;
            } else if (selectedIndex > 0) {
                closingPrice = data.getData().close[selectedIndex - 1];
                gain = data.getData().close[selectedIndex] - closingPrice;
                gainPercent = gain * 100 * Pub.powersOfTen[data.getPrecision()] / closingPrice;
            } else {
                closingPrice = data.getPreClose();
                gain = data.getData().close[selectedIndex] - closingPrice;
                gainPercent = gain * 100 * Pub.powersOfTen[data.getPrecision()] / closingPrice;
            }

            chartDrawer = new ColumnConfig(isSplitMode());

            // The raw time is padded or cut to 8 characters as in padDateString, then formatted.
            chartDrawer.touchHandler.cells[1][0] = "" + data.getData().time[this.selectedIndex];
            if (chartDrawer.touchHandler.cells[1][0].length() < 8) chartDrawer.touchHandler.cells[1][0] = "0" + chartDrawer.touchHandler.cells[1][0];
            else if(chartDrawer.touchHandler.cells[1][0].length() > 8){
                chartDrawer.touchHandler.cells[1][0] = chartDrawer.touchHandler.cells[1][0].substring(chartDrawer.touchHandler.cells[1][0].length() - 8, chartDrawer.touchHandler.cells[1][0].length());
            }
            chartDrawer.touchHandler.cells[1][0] = formatDateText(chartDrawer.touchHandler.cells[1][0]);
            chartDrawer.touchHandler.cells[1][1] = StringUtils.format(data.getData().open[this.selectedIndex], data.getPrecision(), data.getDisplayUnit());
            chartDrawer.touchHandler.cells[1][2] = StringUtils.format(data.getData().high[this.selectedIndex], data.getPrecision(), data.getDisplayUnit());
            chartDrawer.touchHandler.cells[1][3] = StringUtils.format(data.getData().low[this.selectedIndex], data.getPrecision(), data.getDisplayUnit());
            chartDrawer.touchHandler.cells[1][4] = StringUtils.format(data.getData().close[this.selectedIndex], data.getPrecision(), data.getDisplayUnit());
            // Changes at or below -1000 × 10^precision are shown as --.
            chartDrawer.touchHandler.cells[1][5] = gain > -1000*Pub.powersOfTen[data.getPrecision()] ? StringUtils.format(gain, data.getPrecision(), data.getDisplayUnit()) : "--";
            chartDrawer.touchHandler.cells[1][6] = gainPercent > -1000*Pub.powersOfTen[data.getPrecision()] ? StringUtils.format(gainPercent, data.getPrecision(), 2) + "%" : "--%";
            chartDrawer.touchHandler.cells[1][7] = StringUtils.formatAmount(data.getData().volume[this.selectedIndex], 0, 2, false);
            chartDrawer.touchHandler.cells[1][8] = StringUtils.formatAmount(data.getData().amount[this.selectedIndex], 0, 2, false);
            chartDrawer.touchHandler.cells[1][9] = StringUtils.format(data.getData().turnoverRate[this.selectedIndex], 2, 2)+"%";

            // Two extra cells on page 1004 for stocks whose flag passes isKcBlock; all others get
            // empty texts.
            if(StockDataParser.isKcBlock(data.getStyle().getStockData().getStock_hk_canTradeFlag()) && pageType==1004){
                if(data.getData().afterClose[selectedIndex].getFirstValue()>0){
                    chartDrawer.touchHandler.cells[1][10] = data.getData().afterClose[selectedIndex].getFirstText();
                }else{
                    chartDrawer.touchHandler.cells[1][10] = "0";
                }
                if(data.getData().afterClose[selectedIndex].getSecondValue()>0){
                    chartDrawer.touchHandler.cells[1][11] = data.getData().afterClose[selectedIndex].getSecondText();
                }else{
                    chartDrawer.touchHandler.cells[1][11] = "0";
                }
            }else {
                chartDrawer.touchHandler.cells[1][10] = "";
                chartDrawer.touchHandler.cells[1][11] = "";
            }
            // 上涨 红，下跌 绿，平 灰

            chartDrawer.touchHandler.widths[0] = Pub.colorBorder;
            // Each price is coloured against the same reference price used for the change.
            chartDrawer.touchHandler.widths[1] = (data.getData().open[this.selectedIndex] > closingPrice ? Pub.colorRed : (data.getData().open[this.selectedIndex] == closingPrice ? Pub.colorBorder : Pub.colorGreen));
            chartDrawer.touchHandler.widths[2] = (data.getData().high[this.selectedIndex] > closingPrice ? Pub.colorRed : (data.getData().high[this.selectedIndex] == closingPrice ? Pub.colorBorder : Pub.colorGreen));
            chartDrawer.touchHandler.widths[3] = (data.getData().low[this.selectedIndex] > closingPrice ? Pub.colorRed : (data.getData().low[this.selectedIndex] == closingPrice ? Pub.colorBorder : Pub.colorGreen));
            chartDrawer.touchHandler.widths[4] = (data.getData().close[this.selectedIndex] > closingPrice ? Pub.colorRed : (data.getData().close[this.selectedIndex] == closingPrice ? Pub.colorBorder : Pub.colorGreen));

            chartDrawer.touchHandler.widths[5] = (gainPercent > 0 ? Pub.colorRed : (gainPercent == 0 ? Pub.colorBorder : Pub.colorGreen));
            chartDrawer.touchHandler.widths[6] = chartDrawer.touchHandler.widths[5];
            chartDrawer.touchHandler.widths[7] = Pub.colorBorder;
            chartDrawer.touchHandler.widths[8] = Pub.colorBorder;
            chartDrawer.touchHandler.widths[9] = Pub.colorBorder;
            chartDrawer.touchHandler.widths[10] = Pub.colorBorder;
            chartDrawer.touchHandler.widths[11] = Pub.colorBorder;


            // MA names come from the configured periods, one per configured period.
            int maperiod = tztKLineParamShared.getInstance().getMainIndicator().getCount();

            if(maperiod>0) chartDrawer.footerBuffer.cells[0][0] = "MA"+tztKLineParamShared.getInstance().getMainIndicator().getFirstValue();
            if(maperiod>1) chartDrawer.footerBuffer.cells[0][1] = "MA"+tztKLineParamShared.getInstance().getMainIndicator().getSecondValue();
            if(maperiod>2) chartDrawer.footerBuffer.cells[0][2] = "MA"+tztKLineParamShared.getInstance().getMainIndicator().getThirdValue();
            if(maperiod>3) chartDrawer.footerBuffer.cells[0][3] = "MA"+tztKLineParamShared.getInstance().getMainIndicator().getFourthValue();
            if(maperiod>4) chartDrawer.footerBuffer.cells[0][4] = "MA"+tztKLineParamShared.getInstance().getMainIndicator().getFifthValue();


            // The moving averages use the visible-relative index. Zero or negative values show as
            // "--".
            chartDrawer.footerBuffer.cells[1][0] = data.getLineValues().line1[this.selectedIndex - dispStartPos2] > 0
                    ? StringUtils.format(data.getLineValues().line1[this.selectedIndex - dispStartPos2], (data.getPrecision()), data.getDisplayUnit())
                    : "--";
            chartDrawer.footerBuffer.cells[1][1] = data.getLineValues().line2[this.selectedIndex- dispStartPos2] > 0
                    ? StringUtils.format(data.getLineValues().line2[this.selectedIndex - dispStartPos2], (data.getPrecision()), data.getDisplayUnit())
                    : "--";
            chartDrawer.footerBuffer.cells[1][2] = data.getLineValues().line3[this.selectedIndex- dispStartPos2] > 0
                    ? StringUtils.format(data.getLineValues().line3[this.selectedIndex - dispStartPos2], (data.getPrecision()), data.getDisplayUnit())
                    : "--";
            chartDrawer.footerBuffer.cells[1][3] = data.getLineValues().line4[this.selectedIndex- dispStartPos2] > 0
                    ? StringUtils.format(data.getLineValues().line4[this.selectedIndex - dispStartPos2], (data.getPrecision()), data.getDisplayUnit())
                    : "--";
            chartDrawer.footerBuffer.cells[1][4] = data.getLineValues().line5[this.selectedIndex- dispStartPos2] > 0
                    ? StringUtils.format(data.getLineValues().line5[this.selectedIndex - dispStartPos2], (data.getPrecision()), data.getDisplayUnit())
                    : "--";

            chartDrawer.footerBuffer.widths[0] = price1LineColor;
            chartDrawer.footerBuffer.widths[1] = price2LineColor;
            chartDrawer.footerBuffer.widths[2] = price3LineColor;
            chartDrawer.footerBuffer.widths[3] = price4LineColor;
            chartDrawer.footerBuffer.widths[4] = price5LineColor;

            // Indicator header values; the secondary set is filled only when it is enabled.
            IndicatorCalculator.fillLabels(data.getPrecision(),
                    chartDrawer.headerBuffer,
                    data.getSeriesHolder().primaryBook,
                    tztKLineParamShared.getInstance().getIndicatorShow1(),
                    true,
                    selectedIndex,
                    dispStartPos2,
                    price1LineColor,
                    price2LineColor,
                    price3LineColor,
                    price4LineColor,
                    price5LineColor);

            if (AppContext.session.settings.flags.isSecondaryEnabled(isSplitMode())) {
                IndicatorCalculator.fillLabels(data.getPrecision(),
                        chartDrawer.optionalBuffer,
                        data.getSeriesHolder().secondaryBook,
                        tztKLineParamShared.getInstance().getIndicatorShow2(),
                        false,
                        selectedIndex,
                        dispStartPos2,
                        price1LineColor,
                        price2LineColor,
                        price3LineColor,
                        price4LineColor,
                        price5LineColor);
            }
        }catch(Exception e){
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public int getDirection(){
        return tztKLineParamShared.getInstance().getFuQuanType() % 10000;
    }

    @Override
    public int getPeriod(){
        return klineType;
    }

    @Override
    public int getBankDirection(){
        if(this.klineType==8 && this.pageType==1704) return 120;
        return 0;
    }

    /**
     * 画美国线：最高最低价竖线，左侧开盘横线，右侧收盘横线
     */
    public void drawBars(Painter painter, Bounds rect, int[] xPositions, SeriesHolder dbData, long[] priceList, long[] priceList2, int kLineType, int lineOffset, long priceMax_, long priceMin_, int sidePriceMaxColor, int sidePriceMinColor) {
        if (painter == null || dbData == null || xPositions == null || priceList == null) return;
        if (priceMax_==priceMin_) return;

        this.initDrawConfig();
        int startY = rect.top + rect.height();
        long tempPrice = priceMax_ - priceMin_;
        int expon = getDigitLevel(rect.height(), tempPrice) + klineData.getPrecision();
        int ratio = (int) (rect.height() * Pub.powersOfTen[expon] / tempPrice);
        // kLineType receives the bar width; ticks are half of it plus 1, or 0 for a 1 px bar, so
        // width 10 gives 6 px ticks.
        int widthPerPt = (kLineType == 1 ? 0 : kLineType / 2 + 1);

        for (int i = 0; i < xPositions.length; ++i) {
            // An open at or below the close takes the first colour.
            if (priceList[i] <= priceList2[i]) {
                painter.setColor(sidePriceMaxColor);
            } else {
                painter.setColor(sidePriceMinColor);
            }
            int bottomX = (int) (startY - (dbData.high[i] - priceMin_) * ratio / Pub.powersOfTen[expon]);
            long topY = (dbData.low[i] - priceMin_) * ratio / Pub.powersOfTen[expon];
            int rightX = (int) (startY - ((dbData.close[i]) - priceMin_) * ratio / Pub.powersOfTen[expon]);
            int leftX = (int) (startY - ((dbData.open[i]) - priceMin_) * ratio / Pub.powersOfTen[expon]);

            painter.drawLine(xPositions[i], bottomX, xPositions[i], (int) (startY - topY));//中间竖线
            painter.drawLine(xPositions[i] - widthPerPt, leftX, xPositions[i], leftX);//左侧指示横线
            painter.drawLine(xPositions[i], rightX, xPositions[i] + widthPerPt, rightX);//右侧指示横线
        }
    }

    /**
     * Fetches ex-rights data once for pages 1004, 1236 and 1237, the same pages drawTradeMarker
     * draws on; the result is stored and the bitmap refreshed on its thread.
     */
    public void loadTrendData(boolean clears) {
        if(this.exRightData != null){
            return ; // 除权除息信息获取成功就直接返回
        }

        if(this.pageType == 1004 || this.pageType == 1236 || this.pageType == 1237){
            DividendRequest dq = new DividendRequest(null){
                @Override
                public void onDividends(LinkRequest c, ChartData data){
                    exRightData = data;
                    if(trendView != null && trendView.getTrendBitmap() != null){
                        trendView.getTrendBitmap().post(new Runnable() {

                            @Override
                            public void run() {
                                if(trendView != null && trendView.getTrendBitmap() != null){
                                    trendView.getTrendBitmap().refresh();
                                }
                            }
                        });
                    }
                }
            };
            dq.setStockCode(getStockCode());
            dq.setMarketNo(getMarketNo());
            dq.doSend(clears);
        }
    }

    /**
     * Draws the cost line across the price panel with a rounded label at the right; the line is
     * drawn only when the price falls inside the panel.
     */
    public void drawPriceLine(Painter painter, Bounds rect, String markText, double priceMax, int[] lineStyle,
                              long precisePrice, int sidePriceColor) {
        if (lineStyle == null) return;
        getDrawConfig().swapStrokeWidth(ResourceUtils.intDpToPx(1));
        getDrawConfig().setAntiAlias(true);
        int expPrice = getDigitLevel(rect.height(), precisePrice) + klineData.getPrecision();
        long ratio = rect.height() * Pub.powersOfTen[expPrice] / precisePrice;
        painter.setColor(sidePriceColor);
        int h2 = rect.height() / 2;
        trendRect.height();
        // Maps priceMax, scaled by 10^precision, linearly so that scaleTopPrice lands on
        // trendRect.top and scaleBottomPrice on trendRect.bottom.
        int priceY = (int) ((scaleTopPrice - Pub.powersOfTen[klineData.getPrecision()] * priceMax) / (float) (scaleTopPrice - scaleBottomPrice) * trendRect.height() + trendRect.top);
        // Example: scale 1400 to 1000, precision 2 and cost 12.00 give (1400 - 1200) / 400 = 0.5,
        // so the line lies halfway down. crossY is set to this y as well.
        if (priceY >= trendRect.top && priceY <= trendRect.bottom) {
            this.crossY = priceY;
            painter.drawLine2(trendRect.left, priceY, trendRect.right, priceY);

            final int textSize = ResourceUtils.intDpToPx(12);
            painter.swapTextSize(textSize);
            int paddingV = ResourceUtils.intDpToPx(1);
            int roundRadius = 200;
            int halfTextSize = textSize / 2;
            // 标签不超出走势区域的上下边界
            if (priceY < (trendRect.top + halfTextSize)) {
                priceY = trendRect.top + 3;
            } else if (priceY > (trendRect.bottom - halfTextSize - 3)) {
                priceY = trendRect.bottom - textSize - 3;
            }

            painter.setColor(sidePriceColor);
            int w = (int) getDrawConfig().measureText(markText + "", textSize);
            w += 6;

            // The label box spans from 3 px below the clamped y to one text height plus 1 dp
            // further, ending 3 px from the right edge.
            painter.fillRoundRect(trendRect.right - w - 6, priceY + 3, trendRect.right - 3, paddingV + priceY + textSize + 3, roundRadius);

            // 画一个 label
            painter.setColor(ResourceUtils.getColor4(null, "tzt_v23_trendtech_button_text_selected_color"));
            painter.drawTextAligned(markText + "", trendRect.right - w - 3, priceY + textSize, Paint.Align.LEFT);

            // 线宽复位，否则会影响其它部分
            getDrawConfig().swapStrokeWidth(0);
        }
    }

    /**
     * 这里完成网格划线
     *
     * @param painter
     * @param left 网格起始横坐标
     * @param yTop 竖线上端
     * @param xPadding 网格总宽度
     * @param bottomRect 竖线下端所在区域
     */
    public void drawGridLines(Painter painter, int left, int yTop, int xPadding, Bounds bottomRect) {
        if (klineData.getColumnWeights() == null) return;

        // With up to two weights it draws three lines at quarter positions; with two weights the
        // first two quarters cover the first weight's share. Example: width 800 and weights 30 and
        // 10 give strides 300 and 100 and lines at 300, 600 and 700.
        if(klineData.getColumnWeights().length<=2){
            // 普通样式
            int stride0, stride1;
            int[] grids;
            if(klineData.getColumnWeights().length==2){
                stride0=xPadding*klineData.getColumnWeights()[0]*2/(klineData.getColumnWeights()[0]+klineData.getColumnWeights()[1])/4;
                stride1=xPadding*klineData.getColumnWeights()[1]*2/(klineData.getColumnWeights()[0]+klineData.getColumnWeights()[1])/4;
                grids = new int[]{stride0, stride0*2, stride0*2+stride1, stride0*2+stride1*2};

            }else{
                grids  = new int[]{xPadding / 4, xPadding * 2 / 4, xPadding * 3 / 4, xPadding};
            }
            painter.drawLine(grids[0] + left, yTop, grids[0] + left, bottomRect.bottom + 1);
            painter.drawLine(grids[1] + left, yTop, grids[1] + left, bottomRect.bottom + 1);
            painter.drawLine(grids[2] + left, yTop, left + grids[2], bottomRect.bottom + 1);
        }else {
            // 定制的
            int[] grids = klineData.getColumnWeights();
            int totalStride = 0;
            for (int s : grids) totalStride += s;

            int lineX = left;
            for (int i = 0; i < klineData.getColumnWeights().length; i++) {
                // With more weights, one line at the end of each column, including the right edge.
                lineX += klineData.getColumnWeights()[i] * xPadding / totalStride;
                painter.drawLine(lineX, yTop, lineX, bottomRect.bottom + 1);
            }
        }
    }

    /**
     * Starts a background thread that syncs the chip flag, clears the data when the ex-rights
     * setting changed since construction, sends the K-line query and fetches ex-rights data.
     */
    public void loadDataAsync(final boolean showProgress, final RequestContext acc) {
        Thread t = new Thread(new Runnable() {


            @Override
            public void run() {
                // The chip toggle changes the layout, so it runs through a MainThreadCallback
                // instead of on this thread.
                if (AppContext.session.settings.flags.isTrendEnabled(stockStruct.getType()) && chipSelected != tztTrendLandScapeLayout.sAllowOverlay) {
                    if(trendView.getTrendBitmap() != null) {
                        new MainThreadCallback(1L) {
                            @Override
                            public void callBack() {
                                setChipsVisible(tztTrendLandScapeLayout.sAllowOverlay, klineData.getCount() > 0);

                            }
                        };

                    }
                }

                if (klineParam != tztKLineParamShared.getInstance().getFuQuanType()) {
                    // Locks the chart while replacing klineData, the same lock the synchronized
                    // draw methods hold.
                    synchronized (KLineChart.this) {
                        resetData();
                    }
                }

                drawer.submitQuery(showProgress, acc, klineData);
                loadTrendData(showProgress);
            }


        });
        t.start();
    }

    /**
     * Replaces the snapshot with an empty one and resets counts, prices, the cross line and the
     * request size; draws show the empty frame until new data arrives.
     */
    public void resetData() {
        klineData = new StockSnapshot();
        dataCount = 0;
        minPrice = 0;
        maxPrice = 0;
        pendingRefresh = false;
        selectedIndex = 0;
        barsToDraw = this.calcGridUnit(0);
        needsRedraw = false;
    }

    public void refreshTrendView() {
        if (trendView != null) {
            trendView.refreshTrend();
        }
    }

    /**
     * Requests more history: dataCount becomes count + 1 and barsToDraw that plus ten screens.
     * Example: 500 bars and 66 per screen ask for 501 + 660 = 1161. isLoading blocks flings
     * meanwhile.
     */
    public void startLoading() {
        dataCount = klineData.getCount() + 1;
        barsToDraw = dataCount + this.calcGridUnit(1);
        isLoading = true;
        this.loadDataAsync(false, page);
    }

    /**
     * 画跳空缺口：记录尚未回补的缺口，只画最近的几条
     */
    public void drawGapLines(Painter painter, Bounds rect, SeriesHolder dbData, int[] xPositions, long priceRange, int startIndex, int kLineType) {
        if (painter == null || dbData == null || xPositions == null || priceRange == 0) return;

        int expon = getDigitLevel(rect.height(), priceRange) + klineData.getPrecision();
        int ratio = (int) (rect.height() * Pub.powersOfTen[expon] / priceRange);
        int startY = rect.top + rect.height();
        int halfWidth = (kLineType == 1 ? 0 : kLineType / 2);
        this.resetDrawConfig();
        getDrawConfig().swapStrokeWidth(2.0F);
        this.dailyAlerts = new LinkedHashMap<>();
        LinkedHashMap<String, tztHighLowOpenLine> gaps = new LinkedHashMap<>();
        // Keys are the visible index of the bar after the gap.
        for (int i = startIndex + 1; i < startIndex + xPositions.length; i++) {
            int cur = i - startIndex;
            int prev = cur - 1;
            String key = "";
            // Example: previous high 1000 and current low 1020 give an up gap from 1000 to 1020.
            if (dbData.low[cur] > dbData.high[prev]) {
                // 本根最低价高于前一根最高价
                tztHighLowOpenLine line = new tztHighLowOpenLine();
                line.setStartTime(dbData.high[prev]);
                line.setEndTime(dbData.low[cur]);
                line.setIndex(prev);
                line.setLabel("\u8df3\u7a7a\u9ad8\u5f00");
                line.setOpenType(tztHighLowOpenLine.tztHighLowOpenType.tztHighLowOpenType_HighOpen);
                gaps.put("" + cur, line);
                key = "" + cur;
            } else if (dbData.high[cur] < dbData.low[prev]) {
                // 本根最高价低于前一根最低价
                tztHighLowOpenLine line = new tztHighLowOpenLine();
                line.setStartTime(dbData.low[prev]);
                line.setEndTime(dbData.high[cur]);
                line.setIndex(prev);
                line.setLabel("\u8df3\u7a7a\u4f4e\u5f00");
                line.setOpenType(tztHighLowOpenLine.tztHighLowOpenType.tztHighLowOpenType_LowOpen);
                gaps.put("" + cur, line);
                key = "" + cur;
            }
            @SuppressWarnings("unchecked")
            LinkedHashMap<String, tztHighLowOpenLine> remaining = (LinkedHashMap<String, tztHighLowOpenLine>) gaps.clone();
            if (gaps.size() >= 1) {
                // 用本根K线回补或收窄之前的缺口
                for (Map.Entry<String, tztHighLowOpenLine> entry : gaps.entrySet()) {
                    // The gap this bar created is not tested against the same bar.
                    if (!StringUtils.isBlank(key) && key.equals(entry.getKey())) {
                        continue;
                    }
                    if (entry.getValue().getOpenType() == tztHighLowOpenLine.tztHighLowOpenType.tztHighLowOpenType_HighOpen) {
                        // Up gap: a bar spanning the whole gap removes it, and one reaching into
                        // it narrows the matching edge. Example: gap 1000 to 1020 and a bar with
                        // low 1010 and high 1030 narrow it to 1000 to 1010.
                        if (dbData.low[cur] <= entry.getValue().getStartTime()
                                && dbData.high[cur] >= entry.getValue().getEndTime()) {
                            remaining.remove(entry.getKey());
                        } else if (dbData.high[cur] >= entry.getValue().getEndTime()
                                && dbData.low[cur] < entry.getValue().getEndTime()) {
                            remaining.get(entry.getKey()).setEndTime(dbData.low[cur]);
                        } else if (dbData.high[cur] >= entry.getValue().getStartTime()
                                && dbData.high[cur] < entry.getValue().getEndTime()) {
                            remaining.get(entry.getKey()).setStartTime(dbData.high[cur]);
                        }
                    } else if (entry.getValue().getOpenType() == tztHighLowOpenLine.tztHighLowOpenType.tztHighLowOpenType_LowOpen) {
                        // Down gap, whose start is the higher edge: a bar spanning it removes it;
                        // otherwise its low or high narrows the matching edge.
                        if (dbData.high[cur] >= entry.getValue().getStartTime()
                                && dbData.low[cur] <= entry.getValue().getEndTime()) {
                            remaining.remove(entry.getKey());
                        } else if (dbData.high[cur] >= entry.getValue().getStartTime()
                                && dbData.low[cur] < entry.getValue().getStartTime()) {
                            remaining.get(entry.getKey()).setStartTime(dbData.low[cur]);
                        } else if (dbData.high[cur] >= entry.getValue().getEndTime()
                                && dbData.high[cur] <= entry.getValue().getStartTime()) {
                            remaining.get(entry.getKey()).setEndTime(dbData.high[cur]);
                        }
                    }
                }
                gaps = remaining;
            }
        }
        if (gaps != null && gaps.size() > 0) {
            // Walks from the newest gap back; only the first lineWidth2 are drawn and marked
            // active, the rest are marked inactive so drawRangeTag ignores them.
            ListIterator<Map.Entry<String, tztHighLowOpenLine>> iterator = new ArrayList<>(gaps.entrySet()).listIterator(gaps.size());
            int drawn = 0;
            while (iterator.hasPrevious()) {
                Map.Entry<String, tztHighLowOpenLine> entry = iterator.previous();
                if (drawn >= this.lineWidth2) {
                    gaps.get(entry.getKey()).setActive(false);
                } else {
                    gaps.get(entry.getKey()).setActive(true);
                    this.resetDrawConfig();
                    painter.setColor(ResourceUtils.getColor4(null, "tzt_v23_trendtech_highlowopenline_color"));
                    int alpha = Color.alpha(ResourceUtils.getColor4(null, "tzt_v23_trendtech_highlowopenline_color"));
                    painter.getPaint().setAlpha(alpha);
                    getDrawConfig().swapStrokeWidth(2.0F);
                    long startOffset = (entry.getValue().getStartTime() - klineData.getMinPrice()) * (long) ratio;
                    // Gap edges map to y with the same fixed-point scale as the candles.
                    float startPriceY = startY - startOffset / Pub.powersOfTen[expon];
                    float endPriceY = startY - (long) ratio * (entry.getValue().getEndTime() - klineData.getMinPrice()) / Pub.powersOfTen[expon];
                    int x = xPositions[StringUtils.toInt(entry.getKey())];
                    if (entry.getValue().getStartTime() > entry.getValue().getEndTime()) {
                        painter.fillRectF(x, startPriceY, trendRect.right - 6 - (x - halfWidth), Math.abs(startPriceY - endPriceY));
                    } else {
                        painter.fillRectF(x, endPriceY, trendRect.right - 6 - (x - halfWidth), Math.abs(startPriceY - endPriceY));
                    }
                    drawn++;
                }
            }
        }
        this.dailyAlerts = gaps;
        // Restores full opacity after the shaded areas.
        painter.getPaint().setAlpha(255);
    }

    public LongPressHandler longPressHandler;
    public boolean chipSelectedFlag;
    public int barSpacing2 = ResourceUtils.intDpToPx(2);
    public boolean hasDrawnLabels = false;
    public int gridColor;
    public int textColor;

    /**
     * Paints a full frame in a fixed order: frames, buttons and mid lines, then either the
     * empty-data labels or the clipped chart content (candles, averages, markers, cost line,
     * indicators), then the scale and date labels, gaps and the chip chart.
     */
    @Override
    public synchronized void onDraw(Painter painter) {
        setDrawConfig(painter);

        // Clears dash and alpha left over from earlier drawing.
        painter.getPaint().setPathEffect(new DashPathEffect(new float[]{0, 0}, 0));
        painter.getPaint().setAlpha(255);

        // The high and low labels of drawTimeMarkers are drawn at most once per frame.
        hasDrawnLabels = false;
        hasDrawnVolume = false;

        updateDrawConfigWithScale();

        drawInfoBar(painter, false);

        if (AppContext.session.settings.features.isShowTitleBar()) {
            drawTitleBar(painter, false);
        }
        resetDrawConfig();

        // Overwrites the label of the current period on every frame with the ex-rights text.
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

        // Without bars only the frame, labels and chip chart are drawn.
        if (klineData.getCount() <= 0) {
            resetDrawConfig();
            drawTitleTexts(painter, trendRect, Paint.Align.RIGHT);
            if (pageType != 1604 && pageType != 1606) {
                drawBottomLabels(painter, priceRect, Paint.Align.LEFT);
            }
            if (AppContext.session.settings.features.isShowTitleBar()) {
                drawPriceLabels(painter, trendRect, trendRect.left);
            } else {
                drawPriceLabels(painter, volumeRect, volumeRect.left);
            }
            if (AppContext.session.settings.features.isShowThirdPanel(isSplitMode())) {
                drawTopLabels(painter, volumeRect, Paint.Align.LEFT);
            }
            if (chipSelected && isSplitMode()) {
                chartController.drawChart(painter);
            }
            return;
        }

        if (klineData.getSeries() == null) {
            return;
        }

        // While x positions are not ready, a rebind is scheduled on a separate thread after 100 ms
        // and nothing is drawn, so candles are not drawn at x 0.
        if (klineData.getDrawData() != null && (klineData.getDrawData().xPositions == null
                || klineData.getDrawData().xPositions.length == 0 || klineData.getDrawData().xPositions[0] == 0)) {
            if (klineData.getCount() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            trendView.bindTrendData(null, klineData.getStyle());
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
            return;
        }

        Canvas canvas = painter.getCanvas();

        canvas.save();
        // Clips to the chart's columns over the full base height so bars scrolled past the edges
        // are cut.
        canvas.clipRect(trendRect.left, 0, trendRect.right, getBaseHeight());

        // Also writes the primary scale labels that drawTopLabels draws after the restore.
        long[] longTuple = fillTextValues(klineData, klineData.getSeries().primaryBook,
                tztKLineParamShared.getInstance().getIndicatorShow1(), true);
        // Candles are scaled by the price range max - min.
        long maxVal = klineData.getMaxPrice() - klineData.getMinPrice();
        drawKLine(painter, trendRect, klineData.getSeries(), klineData.getDrawData().xPositions, maxVal, dispStartPos2,
                barPadding, riseColor, fallColor);
        if (tztKLineParamShared.getInstance().isShowJunXian()) {

            drawPolyline(painter, trendRect, klineData.getDrawData().xPositions, klineData.getDrawData().ma1,
                    price1LineColor);

            drawPolyline(painter, trendRect, klineData.getDrawData().xPositions, klineData.getDrawData().ma2,
                    price2LineColor);

            drawPolyline(painter, trendRect, klineData.getDrawData().xPositions, klineData.getDrawData().ma3,
                    price3LineColor);

            drawPolyline(painter, trendRect, klineData.getDrawData().xPositions, klineData.getDrawData().ma4,
                    price4LineColor);

            drawPolyline(painter, trendRect, klineData.getDrawData().xPositions, klineData.getDrawData().ma5,
                    maxMinTextColor);
        }

        if (AppContext.session.settings.features.isShowTimeMarkers()) {
            drawTimeMarkers(painter, trendRect, klineData.getSeries(), klineData.getDrawData().xPositions,
                    maxVal, dispStartPos2, barPadding, riseColor, fallColor);
        }

        if (AppContext.session.settings.features.isShowCostLine()) {
            String buyLinePrice = CostPriceCache.getInstance().getStringValue(stockStruct.getCode(),
                    this.stockStruct.getType());
            float costPrice = CostPriceCache.getInstance().getFloatValue(stockStruct.getCode(),
                    this.stockStruct.getType());
            // The cost line needs a stored text, a positive price and the line enabled for this
            // stock.
            if (!StringUtils.isEmpty(buyLinePrice) && costPrice > 0
                    && CostPriceCache.getInstance().isEnabled(stockStruct.getCode(),
                    this.stockStruct.getType())) {
                drawPriceLine(painter, trendRect, buyLinePrice, costPrice,
                        klineData.getDrawData().xPositions, maxVal, costLineColor);
            }
        }

        drawIndicator(painter, volumeRect, klineData.getSeries(), klineData.getSeries().primaryBook,
                klineData.getDrawData().primaryValues, tztKLineParamShared.getInstance().getIndicatorShow1(),
                longTuple[0], longTuple[1], maxVal);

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
        drawTitleTexts(painter, trendRect, isSplitMode() ? Paint.Align.RIGHT : Paint.Align.LEFT);
        if (pageType != 1604 && pageType != 1606) {
            drawBottomLabels(painter, priceRect, isSplitMode() ? Paint.Align.RIGHT : Paint.Align.LEFT);

            if (AppContext.session.settings.features.isShowThirdPanel(isSplitMode())) {
                drawTopLabels(painter, volumeRect, Paint.Align.LEFT);
            }

            if (AppContext.session.settings.features.isShowTitleBar()) {
                drawPriceLabels(painter, trendRect, trendRect.left);
            } else {
                drawPriceLabels(painter, volumeRect, volumeRect.left);
            }
        } else {
            drawPriceLabels(painter, trendRect, trendRect.left);
        }
        drawOverlay(painter, volumeRect);

        // Page 1606 stops before the gaps and the chip chart.
        if (pageType == 1606) {
            return;
        }

        if (AppContext.session.settings.features.isShowHighLowOpen()) {
            drawGapLines(painter, trendRect, klineData.getSeries(), klineData.getDrawData().xPositions,
                    maxVal, dispStartPos2, barPadding);
        }

        if (chipSelected && isSplitMode()
                && AppContext.session.settings.features.isChipSupported(stockStruct.getCode())) {
            chartController.drawChart(painter);
        }
    }

    @Override
    public synchronized void onDrawInfo(Painter painter) {
        drawOverlays(painter, trendRect, this.chartDrawer.footerBuffer,
                this.chartDrawer.headerBuffer, this.chartDrawer.optionalBuffer,
                StockCodeUtil.isFutureSeries(this.stockStruct.getType()) ? "" : this.periodLabels[klineType]);
        if (pendingRefresh) {
            drawCrossHair(painter, trendRect, volumeRect, priceRect, this.chartDrawer.touchHandler,
                    this.selectedIndex - dispStartPos2 <= dataOffset / 2);
        }
    }

    /**
     * Moves the selection to the bar under x and the cross line to y, then refreshes the header
     * and chip chart; it holds the klineData lock while reading.
     */
    public void handleTouchDown(int x, int y) {
        synchronized (this.klineData) {
            if (this.klineData.getDrawData() == null || this.klineData.getCount() <= 0) {
                return;
            }

            if (pageType == 1004 && volumeRect == null) {
                return;
            }
            try {
                this.scaleFactor2 = x;
                this.dragStartX = x;

                // Reclamps the window first, which also resets barsToDraw.
                dispStartPos2 = calcDispStartPos(klineData);

                tztAjaxLog.e("mDispStartPos", "mDispStartPosPjl=" + dispStartPos2
                        + "-dealTouchDown");
                int halfWidth = barPadding == 1 ? 0 : barPadding / 2;
                // Bar i covers x from its own x minus half a bar up to the next bar's. Example: x
                // positions 11, 26 and 41 with half width 5: x 30 selects bar 1, and any x at or
                // past 36 selects the last bar.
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

                // crossY keeps y inside any panel and becomes -1 elsewhere, which hides the
                // horizontal line.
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
                        && AppContext.session.settings.features.isChipSupported(stockStruct.getCode())) {
                    updateScroller(true);
                }

                trendView.getTrendBitmap().invalidate();
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }
    }

    /**
     * Euclidean distance between the first two pointers.
     */
    public final float spanDistance(MotionEvent point) {
        float dx = point.getX(0) - point.getX(1);
        float dy = point.getY(0) - point.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Draws an indicator line through values scaled between n at the bottom and values1 at the
     * top, in colour m.
     */
    public void drawLine(Painter painter, Bounds rect, int[] buffer, long[] values, long values1, long n, int m) {
        if (painter == null || values == null || buffer == null
                || values1 == n) {
            return;
        }

        Painter config = getDrawConfig();
        config.swapStrokeWidth(ResourceUtils.intDpToPx(1));
        getDrawConfig().setAntiAlias(true);

        int lastY = rect.top + rect.height();
        long diff = values1 - n;
        // The digit level uses the height minus 2 dp, the scale the full height.
        int exp = getDigitLevel(rect.height() - ResourceUtils.intDpToPx(2), diff)
                + klineData.getPrecision();

        int p = (int) (rect.height() * Pub.powersOfTen[exp] / diff);
        painter.setColor(m);

        int prevY = (int) (lastY - (values[0] - n) * p / Pub.powersOfTen[exp]);
        if (prevY > lastY) {
            prevY = lastY;
        } else if (prevY < rect.top) {
            prevY = rect.top;
        }

        for (int i = 1; i < buffer.length; i++) {
            int nowY = (int) (lastY - (values[i] - n) * p
                    / Pub.powersOfTen[exp]);

            // Points after the first are kept 1 px inside the panel.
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
                // After a missing value the line restarts at this point instead of drawing to it.
                painter.drawLine(buffer[i - 1], prevY, buffer[i], nowY);
                prevY = nowY;
            }
        }

        getDrawConfig().swapStrokeWidth(0);
        getDrawConfig().setAntiAlias(false);
    }

    /**
     * Zooms out when screenState is negative and in otherwise, going through onKeyAction.
     */
    public void toggleLandscape() {
        onKeyAction(screenState < 0 ? 1100 : 1101);
    }

    /**
     * Draws the indicator with the given id in rect from precomputed values: 103 as volume columns
     * with volume averages, 122 as candles fitted to the indicator scale, 109 and 123 as bars over
     * the price range, and the others as one to four lines. Pages 1604 and 1606 draw no
     * indicators.
     */
    public final void drawIndicator(Painter painter, Bounds rect, SeriesHolder handle, ColumnSet klineData1,
                                    IndicatorValues otherBuf, int pElem, long max, long min, long maxVal) {

        if (pageType == 1604 || pageType == 1606) {
            return;
        }

        try {
            switch (pElem) {
                case 103:

                    drawVolumeBars(painter, rect, klineData.getDrawData().xPositions, otherBuf.values,
                            handle.open, handle.close, dispStartPos2, barPadding, riseColor, fallColor);

                    if (tztKLineParamShared.getInstance().isShowVolJunXian()) {

                        IndicatorConfig indicatorName = tztKLineParamShared
                                .getInstance().getVolIndicator();

                        if (indicatorName == null) {
                            return;
                        }

                        // startIndex counts the configured volume averages, so the n-th configured
                        // period uses ma n and the n-th colour.
                        int startIndex = 1;
                        for (int i = 0; i < 5; i++) {
                            if (indicatorName.getValue(i) < 1) {
                                continue;
                            }

                            switch (startIndex) {
                                case 1:

                                    drawPolyline(painter, rect, klineData.getDrawData().xPositions, otherBuf.ma1,
                                            price1LineColor);
                                    break;
                                case 2:
                                    drawPolyline(painter, rect, klineData.getDrawData().xPositions, otherBuf.ma2,
                                            price2LineColor);
                                    break;
                                case 3:
                                    drawPolyline(painter, rect, klineData.getDrawData().xPositions, otherBuf.ma3,
                                            price3LineColor);
                                    break;
                                case 4:
                                    drawPolyline(painter, rect, klineData.getDrawData().xPositions, otherBuf.ma4,
                                            price4LineColor);
                                    break;
                                case 5:
                                    drawPolyline(painter, rect, klineData.getDrawData().xPositions, otherBuf.ma5,
                                            maxMinTextColor);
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
                            klineData1.line1, max, min, riseColor, fallColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line3, max,
                            min, price2LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, price3LineColor);

                    break;
                case 105:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, price2LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line3, max,
                            min, price3LineColor);

                    break;
                case 106:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, price2LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line3, max,
                            min, price3LineColor);

                    break;
                case 107:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);

                    break;

                case 108:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);

                    break;
                case 109:

                    // 109 widens the scale to include the price range, and a minimum of 0 is
                    // replaced by the price minimum.
                    if (max < klineData.getMaxPrice()) {
                        max = (int) klineData.getMaxPrice();
                    }

                    if (min > klineData.getMinPrice() || min == 0) {
                        min = (int) klineData.getMinPrice();
                    }

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max, min,
                            price1LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max, min,
                            price2LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line3, max, min,
                            price3LineColor);

                    drawBars(painter, rect, klineData.getDrawData().xPositions, handle, handle.open,
                            handle.close, barPadding, dispStartPos2, max, min,
                            riseColor, fallColor);

                    break;
                case 110:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);
                    break;
                case 111:
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, price2LineColor);
                    break;
                case 112:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);

                    break;
                case 113:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);

                    break;
                case 114:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, price2LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line3, max,
                            min, price3LineColor);
                    break;
                case 115:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, price2LineColor);

                    break;
                case 116:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, price2LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line3, max,
                            min, price3LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line4, max,
                            min, price4LineColor);
                    break;
                case 117:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, price2LineColor);

                    break;
                case 118:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, price2LineColor);

                    break;
                case 119:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, price2LineColor);

                    break;
                case 120:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);
                    break;
                case 121:

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);

                    break;
                case 122:

                    // Fits the candles into the part of the panel matching the price range, with
                    // dd as pixels per unit times 1e6. Example: a scale from 1200 to 1000 over 200
                    // px is 1 px per unit, so a price max of 1150 and range 100 put the candles
                    // from 50 to 150 px below the top.
                    int boxWidth = 1000000;

                    float dd = boxWidth * rect.height() / (max - min);

                    int topY = (int) ((max - klineData.getMaxPrice()) * dd / boxWidth);
                    int bottomY = rect.top + topY
                            + (int) ((maxVal * dd) / boxWidth);

                    Bounds klineRect = new Bounds(rect.left, rect.top
                            + topY, rect.right, bottomY);

                    drawKLine(painter, klineRect, handle, klineData.getDrawData().xPositions, maxVal,
                            dispStartPos2, barPadding, riseColor, fallColor);

                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line1, max,
                            min, price1LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line2, max,
                            min, price2LineColor);
                    drawLine(painter, rect, klineData.getDrawData().xPositions, klineData1.line3, max,
                            min, price3LineColor);

                    break;

                case 123:
                    if (max < klineData.getMaxPrice()) {
                        max = (int) klineData.getMaxPrice();
                    }

                    if (min > klineData.getMinPrice() || min == 0) {
                        min = (int) klineData.getMinPrice();
                    }

                    drawBars(painter, rect, klineData.getDrawData().xPositions, handle, handle.open,
                            handle.close, barPadding, dispStartPos2, max, min,
                            riseColor, fallColor);

                    drawVolumeBars(painter, rect, klineData.getDrawData().xPositions, handle,
                            klineData1.line1, max, min);

                    break;
                // An unknown id resets the primary setting to volume (103) and recomputes.
                default:
                    tztKLineParamShared.getInstance().setIndicatorShow1(103);
                    applyKLineData(klineData);
                    break;
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * Left inset in pixels used by every width and index calculation.
     */
    public int getDrawMode() {
        return 3;
    }

    @Override
    public boolean isSplitMode() {
        return false;
    }

    /**
     * Hook called by onDraw after the labels; empty here.
     */
    public void drawOverlay(Painter painter, Bounds bounds) {
    }

    /**
     * Draws one candle per visible bar scaled by the price range, then any K or D holding mark and
     * the ex-rights marker for that bar.
     */
    public void drawKLine(Painter painter, Bounds bounds, SeriesHolder data,
                          int[] xPositions, long maxValue, int startIndex, int barSpacing,
                          int upColor, int downColor) {

        if (painter == null || data == null || xPositions == null || maxValue == 0) {
            return;
        }

        int digitLevel = getDigitLevel(bounds.height(), maxValue) + klineData.getPrecision();
        int height = (int) (Pub.powersOfTen[digitLevel] * bounds.height() / maxValue);

        int bottom = bounds.top + bounds.height();
        int halfWidth = barSpacing == 1 ? 0 : barSpacing / 2;

        this.resetDrawConfig();
        this.getDrawConfig().swapStrokeWidth(2.0f);

        // Marker hit areas are rebuilt on every draw.
        this.labelRects = new LinkedHashMap<>();
        int textSize = getDrawHeight();
        for (int i = startIndex; i < startIndex + xPositions.length; i++) {
            int idx = i - startIndex;
            // Stops when there are fewer bars than x positions.
            if (idx >= data.open.length)
                return;
            long tempY = Pub.powersOfTen[digitLevel];
            // The four y values hold, in order, the positions of the open, high, low and close.
            int highY = (int) (bottom - (data.open[idx] - klineData.getMinPrice()) * height / tempY);
            int lowY = (int) (bottom - (data.high[idx] - klineData.getMinPrice()) * height / tempY);
            int closeY = (int) (bottom - (data.low[idx] - klineData.getMinPrice()) * height / tempY);
            int openY = (int) (bottom - (data.close[idx] - klineData.getMinPrice()) * height / tempY);

            // Bodies are at least 2 px tall
            int bodyHeight = 2;
            // Rising bar: body from the close y down to the open y, at least 2 px tall; the upper
            // wick runs from the high to the body top, the lower from the body bottom to the low.
            if (data.close[idx] > data.open[idx]) {
                int diff = highY - openY;
                if (diff < 2) {
                    openY--;
                } else {
                    bodyHeight = diff;
                }
                painter.setColor(upColor);
                painter.drawLine(xPositions[idx], lowY, xPositions[idx], openY + 1);
                painter.drawLine(xPositions[idx], highY - 1, xPositions[idx], closeY);
                // Rising bodies are hollow when hasDataNotice is set.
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
                // A flat bar takes the rise colour when its close is at or above the previous
                // close; the first bar compares with the snapshot's previous close if known and
                // otherwise counts as a rise.
                if (data.close[idx] == data.open[idx]) {
                    if (idx >= 1) {
                        if (data.close[idx] >= data.close[idx - 1]) {
                            painter.setColor(upColor);
                        } else if (data.close[idx] < data.close[idx - 1]) {
                            painter.setColor(downColor);
                        }
                    } else {
                        if (klineData.getPreClose() > 0) {
                            if (data.close[idx] >= klineData.getPreClose())
                                painter.setColor(upColor);
                            else {
                                painter.setColor(downColor);
                            }
                        } else {
                            if (data.close[idx] >= data.open[idx]) {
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
                if (lowY < trendRect.top)
                    lowY = trendRect.top;
                if (closeY < trendRect.top)
                    closeY = trendRect.top;
                painter.drawLine(xPositions[idx], lowY, xPositions[idx], closeY);
                if (highY < trendRect.top) {
                    // A body cut off at the top loses the cut part of its height.
                    bodyHeight -= trendRect.top - highY;
                    highY = trendRect.top;
                }
                painter.fillRect(xPositions[idx] - halfWidth, highY, barSpacing + 1, bodyHeight);
            }

            // Holding marks: K above the high with a dashed line, D below the low.
            if (indicatorSet != null && indicatorSet.getHoldingsByCode() != null
                    && indicatorSet.getHoldingsByCode().containsKey("" + data.time[idx]) && indicatorSet.getHoldingsByCode().get("" + data.time[idx]) != null
                    && !StringUtils.isEmpty(indicatorSet.getHoldingsByCode().get("" + data.time[idx]).getMarketCode())) {

                // lowY may already be clamped to trendRect.top in the down branch, so the "K" label
                // and its dashed line sit above the clamped wick end.
                if (indicatorSet.getHoldingsByCode().get("" + data.time[idx]).getMarketCode().toUpperCase().equals("K")) {
                    painter.swapTextSize(30);
                    painter.setColor(duoKongKColor);
                    painter.drawLine2(xPositions[idx], lowY - ResourceUtils.intDpToPx(5) - ResourceUtils.intDpToPx(12), xPositions[idx], lowY - ResourceUtils.intDpToPx(5));
                    painter.drawTextAligned(indicatorSet.getHoldingsByCode().get("" + data.time[idx]).getMarketCode(), xPositions[idx],
                            lowY - textSize - ResourceUtils.intDpToPx(6), Paint.Align.CENTER);
                } else if (indicatorSet.getHoldingsByCode().get("" + data.time[idx]).getMarketCode().toUpperCase().equals("D")) {
                    painter.swapTextSize(30);
                    painter.setColor(dColor);
                    painter.drawTextAligned(indicatorSet.getHoldingsByCode().get("" + data.time[idx]).getMarketCode(), xPositions[idx],
                            closeY + textSize + ResourceUtils.intDpToPx(5) + ResourceUtils.intDpToPx(12), Paint.Align.CENTER);
                    painter.drawLine2(xPositions[idx], ResourceUtils.intDpToPx(5) + closeY, xPositions[idx], closeY + ResourceUtils.intDpToPx(5) + ResourceUtils.intDpToPx(12));
                }
            }

            // The first visible bar has no previous time, so its marker needs an exact date match.
            if (idx - 1 < 0) {
                drawTradeMarker(painter, "", "" + data.time[idx], xPositions[idx], i);
            } else {
                drawTradeMarker(painter, "" + data.time[idx - 1], "" + data.time[idx], xPositions[idx], i);
            }
        }
    }

    /**
     * Computes one panel's indicator values for the window: ids 104 to 123 go to
     * IndicatorCalculator, and any other id, 103 included, sets the panel back to 103 and fills
     * volume columns and averages. An exception during calculation also falls back to volume;
     * pages 1604 and 1606 compute nothing.
     */
    public void applyIndicator(StockSnapshot series, Bounds bounds, ColumnSet store, IndicatorValues values, int type, boolean isVolumeOrChip) {
        boolean processed = false;
        try {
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
                        IndicatorCalculator.dispatchIndicator(store, series.getData(), type, dispStartPos2, getVisibleNum(series), series.getCount());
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
            fillVolumeAverages(series, series.getData(), store, values, bounds, dispStartPos2, getVisibleNum(series), series.getMaxVolume());
        }
    }

    /**
     * Labels the visible high and low with a dot and value, each at most once per frame, and only
     * when the stored bar extreme differs from the snapshot's scale extreme; with the trend layout
     * enabled that happens when a moving average reaches beyond the bars.
     */
    public void drawTimeMarkers(Painter painter, Bounds bounds, SeriesHolder data,
                                int[] xPositions, long maxValue, int startIndex, int barSpacing,
                                int upColor, int downColor) {

        if (painter == null || data == null || xPositions == null || maxValue == 0) {
            return;
        }

        int digitLevel = getDigitLevel(bounds.height(), maxValue) + klineData.getPrecision();
        int height = (int) (Pub.powersOfTen[digitLevel] * bounds.height() / maxValue);

        int bottom = bounds.top + bounds.height();
        int halfWidth = barSpacing == 1 ? 0 : barSpacing / 2;

        this.resetDrawConfig();
        this.getDrawConfig().swapStrokeWidth(2.0f);

        int textSize = getDrawHeight();
        for (int i = startIndex; i < startIndex + xPositions.length; i++) {
            this.getDrawConfig().swapStrokeWidth(2.0f);

            long tempY = Pub.powersOfTen[digitLevel];
            int highY = (int) (bottom - (data.open[i - startIndex] - klineData.getMinPrice()) * height / tempY);
            int lowY = (int) (bottom - (data.high[i - startIndex] - klineData.getMinPrice()) * height / tempY);
            int closeY = (int) (bottom - (data.low[i - startIndex] - klineData.getMinPrice()) * height / tempY);
            int openY = (int) (bottom - (data.close[i - startIndex] - klineData.getMinPrice()) * height / tempY);

            int posX = xPositions[i - startIndex];
            // Each extreme value is labelled once, at the first bar that reaches it
            if (data.close[i - startIndex] > data.open[i - startIndex]) {
                if (AppContext.session.settings.options.isValueLabelEnabled()) {
                    // The high label goes one text height below the high's y (position 0), the low
                    // label at the low's y (position 1).
                    if (maxPrice == data.high[i - startIndex] && !hasDrawnLabels && maxPrice != klineData.getMaxPrice()) {
                        hasDrawnLabels = true;
                        drawCircleMarker(painter, posX, lowY, barSpacing2);
                        drawValueLabel(painter, maxPrice, posX + barSpacing2, lowY + textSize, 0);
                    }
                    if (minPrice == data.low[i - startIndex] && !hasDrawnVolume && minPrice != klineData.getMinPrice()) {
                        hasDrawnVolume = true;
                        drawCircleMarker(painter, posX, closeY, barSpacing2);
                        drawValueLabel(painter, minPrice, posX + barSpacing2, closeY, 1);
                    }
                }
            } else {
                if (AppContext.session.settings.options.isValueLabelEnabled()) {
                    if (maxPrice == data.high[i - startIndex] && !hasDrawnLabels && maxPrice != klineData.getMaxPrice()) {
                        hasDrawnLabels = true;
                        drawCircleMarker(painter, posX, lowY, barSpacing2);
                        drawValueLabel(painter, maxPrice, posX + barSpacing2, lowY + textSize, 0);
                    }
                    if (minPrice == data.low[i - startIndex] && !hasDrawnVolume && minPrice != klineData.getMinPrice()) {
                        hasDrawnVolume = true;
                        drawCircleMarker(painter, posX, closeY, barSpacing2);
                        drawValueLabel(painter, minPrice, posX + barSpacing2, closeY, 1);
                    }
                }
            }
        }
    }

    /**
     * Draws a red q marker at the bottom of the price panel for a bar with an ex-rights point,
     * records its hit area under the point's key, and caches the match per bar index in the series
     * names, with -1 for no match.
     */
    public final void drawTradeMarker(Painter painter, String previousTime, String currentTime, int x, int preIndex) {
        if (exRightData == null || StringUtils.isEmpty(currentTime))
            return;
        if (pageType != 1004 && pageType != 1236 && pageType != 1237)
            return;

        LinkedHashMap<String, StringRecord> pointsByKey = exRightData.getPointsByKey();
        List<StringRecord> points = exRightData.getPoints();
        if (pointsByKey == null || points == null)
            return;
        // A key cached for this index is reused; "-1" means no marker
        if (klineData.getSeries() != null && klineData.getSeries().names != null
                && preIndex >= 0 && klineData.getSeries().names.length >= 1 && preIndex < klineData.getSeries().names.length) {
            // Any non-empty cached value ends the method here, drawing the marker unless it is -1.
            String s = klineData.getSeries().names[preIndex];
            if (!StringUtils.isEmpty(s)) {
                if (!s.equals("-1")) {
                    painter.setColor(Color.RED);
                    int fontSize = ResourceUtils.getDimenPixelSize(null, "tzt_font_chuquanfenhong_canvas");
                    this.getDrawConfig().swapTextSize(fontSize);
                    this.getDrawConfig().setAntiAlias(true);
                    painter.drawText("q", x - getFloatByKeyWithDigits("q", fontSize) / 2.0f, trendRect.bottom - fontSize - ResourceUtils.intDpToPx(3));

                    if (labelRects == null)
                        labelRects = new LinkedHashMap<>();
                    // Hit area is 26 dp wide, centred on x, and spans the 25 dp above
                    // trendRect.bottom.
                    Bounds mRect = new Bounds(x - ResourceUtils.intDpToPx(13), trendRect.bottom - ResourceUtils.intDpToPx(25),
                            x + ResourceUtils.intDpToPx(13), trendRect.bottom);
                    labelRects.put(s, mRect);
                }
                return;
            }
        }

        boolean success = false;
        // Without an exact key, the first point after the previous bar's time and up to this bar's
        // time is used, so a point between two bars lands on the later bar.
        if (!pointsByKey.containsKey(currentTime)) {
            if (!StringUtils.isEmpty(previousTime)) {
                // Look for a point after the previous bar and up to the current one
                try {
                    DateFormatter dateFormatter = new DateFormatter();
                    Date date = dateFormatter.parseDate(previousTime, "yyyyHHmm");
                    Date currentDate = dateFormatter.parseDate(currentTime, "yyyyHHmm");
                    for (int i = 0; i < points.size(); i++) {
                        Date millis = dateFormatter.parseDate(points.get(i).getCode(), "yyyyHHmm");
                        if (millis.getTime() > date.getTime() && millis.getTime() <= currentDate.getTime()) {
                            currentTime = points.get(i).getCode();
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
            if (klineData.getSeries() != null && klineData.getSeries().names != null && preIndex >= 0
                    && klineData.getSeries().names.length >= 1 && preIndex < klineData.getSeries().names.length)
                klineData.getSeries().names[preIndex] = currentTime;

            painter.setColor(Color.RED);
            int fontSize = ResourceUtils.getDimenPixelSize(null, "tzt_font_chuquanfenhong_canvas");
            this.getDrawConfig().swapTextSize(fontSize);
            this.getDrawConfig().setAntiAlias(true);
            painter.drawText("q", x - getFloatByKeyWithDigits("q", fontSize) / 2.0f, trendRect.bottom - fontSize - ResourceUtils.intDpToPx(3));

            if (labelRects == null)
                labelRects = new LinkedHashMap<>();
            Bounds mRect = new Bounds(x - ResourceUtils.intDpToPx(13), trendRect.bottom - ResourceUtils.intDpToPx(25),
                    x + ResourceUtils.intDpToPx(13), trendRect.bottom);
            labelRects.put(currentTime, mRect);
        } else {
            // A miss is cached as -1 so later draws skip the search.
            if (klineData.getSeries() != null && klineData.getSeries().names != null && preIndex >= 0
                    && preIndex < klineData.getSeries().names.length)
                klineData.getSeries().names[preIndex] = "-1";
        }
    }

    /**
     * Starts the momentum scroll for a fling inside the chart when bars remain on both sides of
     * the window, no load is running and priceDecimals is 1.
     */
    public class FlingListener extends GestureDetector.SimpleOnGestureListener {
        public FlingListener() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int left = klineData.getCount() - (dispStartPos2 + calcVisibleCount(""));
            if (e2.getX() < trendRect.right && !isLoading && left > 0 && dispStartPos2 > 0 && priceDecimals == 1) {
                flinging = true;
                trendView.getTrendBitmap().getParent().requestDisallowInterceptTouchEvent(true);
                flingVelocity = velocityX;

                // Restarts the runnable rather than stacking a second one.
                handler.removeCallbacks(flingRunnable);
                handler.postDelayed(flingRunnable, 0L);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Gate for flings, which FlingListener starts only while this is 1; the zoom taps set it to 4.
     */
    public int priceDecimals;
    public float dragStartY;
    public Bounds[] indicatorRects;
    public float dragDistance;
    public ChartData exRightsData;
    public int scrollPos = 0;
    public int minBarCount = 8;
    public int drawState = 0;

    public OrderHandler kLineRequest = new OrderHandler(this, page);

    public LongPressHandler touchHandler;
    public TouchDrawHandler drawLineTool;

    /**
     * Handles what indicatorStyle detects. Taps are tested against the indicator rects, the button
     * slots of rectArray, the panels, the chip and ex-rights areas and finally the chart itself;
     * the first match acts and returns.
     */
    public class SingleTapHandler extends LongPressHandler.NoOpListener {
        @Override
        public void onTap(int x, int y) {
            // indicatorRects, when set, pick the primary indicator by position in the indicator
            // list.
            if (indicatorRects != null) {
                for (int i = 0; i < indicatorRects.length; i++) {
                    if (indicatorRects[i] != null && indicatorRects[i].contains(x, y)) {
                        tztKLineParamShared.getInstance().setIndicatorShow1(tztKLineParamShared.getInstance().getIndicators().get(i).getId());
                        trendView.getTrendBitmap().invalidate();
                        setKLineType(tztKLineParamShared.getInstance().getIndicatorShow1());
                        return;
                    }
                }
            }
            String newPrice = "";
            // When the trade service is not logged in, slots act directly: 0 cycles the ex-rights
            // mode, 1 cycles the primary indicator, 2 and 3 zoom and 4 opens the history page.
            if (!AppContext.session.account.tradeService.isLoggedIn()) {
                for (int i = 0; i < rectArray.length; i++) {
                    if (rectArray[i] != null && rectArray[i].contains(x, y)) {
                        if (i == 0) {
                            tztKLineParamShared.getInstance().cycleFuQuanType();
                            resetAndRedraw();
                        } else if (i == 1) {
                            tztKLineParamShared.getInstance().cycleIndicatorShow1();
                            // Cycling skips indicator id 8.
                            if (tztKLineParamShared.getInstance().getIndicatorShow1() == 8) {
                                tztKLineParamShared.getInstance().cycleIndicatorShow1();
                            }
                            dispStartPos2 = calcDispStartPos(klineData);
                            tztAjaxLog.e("mDispStartPos", "mDispStartPosPjl=" + dispStartPos2 + "-handleSingleTap.else");
                            applyKLineData(klineData);
                        } else if (i == 2) {
                            // Zoom taps anchor at x 200 and change the width by barGap before
                            // onZoomKey clamps it.
                            priceDecimals = 4;
                            touchPoint.x = 200.0F;
                            touchSlop = ((int) touchPoint.x - getDrawMode()) / getBarWidth();
                            barPadding += barGap;
                            onZoomKey(1101);
                        } else if (i == 3) {
                            priceDecimals = 4;
                            touchPoint.x = 200.0F;
                            touchSlop = ((int) touchPoint.x - getDrawMode()) / getBarWidth();
                            barPadding -= barGap;
                            onZoomKey(1100);
                        } else if (i == 4) {
                            // The history page receives all bar times joined with |, the stock and
                            // the selected index; the target page depends on split mode.
                            if (pendingRefresh && klineData.getData() != null) {
                                StringBuilder dates = new StringBuilder();
                                for (int j = 0; j < klineData.getData().time.length; ++j) {
                                    dates.append(klineData.getData().time[j]);
                                    dates.append("|");
                                }
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("PARAM_STOCKSTRUCT", stockStruct);
                                bundle.putString("PARAM_HISTORYTREND_DATES", dates.toString());
                                bundle.putString("PARAM_HISTORYTREND_SELECTINDEX", "" + selectedIndex);
                                page.changePage(bundle, isSplitMode() ? 1641 : 1603, true);
                            }
                        }
                        trendView.getTrendBitmap().refresh();
                        return;
                    }
                }
            } else {
                // Window position of the bitmap, used to place popups in screen coordinates.
                int[] location = new int[2];
                trendView.getTrendBitmap().getLocationInWindow(location);

                if (rectArray[0] != null && rectArray[0].contains(x, y)) {
                    // The settings button opens page 1283.
                    page.changePage(null, 1283, true);
                    return;
                }
                if (rectArray[1] != null && rectArray[1].contains(x, y)) {
                    FloatPopup menu = new FloatPopup(trendView.getActivity());
                    String[][] menuData = tztKLineParamShared.getInstance().toStringArray();
                    int popupHeight = ResourceUtils.intDpToPx(40) * Math.min(6, menuData.length) + ResourceUtils.intDpToPx(20);
                    int left = rectArray[1].left + rectArray[1].width() + ResourceUtils.intDpToPx(3);
                    int centerY = location[1] + rectArray[1].top + rectArray[1].height() / 2;
                    int arrowOffset = popupHeight / 2;
                    int top = centerY - arrowOffset - ResourceUtils.intDpToPx(4);
                    int right = rectArray[1].left + rectArray[1].width() + ResourceUtils.intDpToPx(123);
                    int bottom = location[1] + rectArray[1].top + rectArray[1].height() / 2 + arrowOffset - ResourceUtils.intDpToPx(4);
                    int screenHeight = AppContext.getApplication().getResources().getDisplayMetrics().heightPixels;
                    // 限制弹窗在屏幕可见范围内
                    int minTop = ResourceUtils.intDpToPx(50);
                    if (top < minTop) {
                        arrowOffset -= minTop - top;
                        bottom = bottom - top + minTop;
                        top = minTop;
                    }
                    int maxBottom = screenHeight - ResourceUtils.intDpToPx(50);
                    if (bottom > maxBottom) {
                        arrowOffset += bottom - maxBottom;
                        top = maxBottom - popupHeight;
                        bottom = maxBottom;
                    }
                    int popupTop = !isSplitMode() ? appContext.removeOffsetX(top) : top;
                    Bounds popupRect = new Bounds(left, popupTop, right, bottom);
                    menu.show(trendView.getActivity(), popupRect, menuData, 3,
                            "" + tztKLineParamShared.getInstance().getIndicatorShow1(), arrowOffset);

                    menu.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick(int mode, String[][] combineData, int index) {
                            try {
                                if (combineData != null && combineData.length >= 1) {
                                    if (index >= 0 && index < combineData.length) {
                                        int val = StringUtils.toInt(combineData[index][1]);
                                        if (val < 0) return;
                                        tztKLineParamShared.getInstance().setIndicatorShow1(val);
                                        dispStartPos2 = calcDispStartPos(klineData);
                                        tztAjaxLog.e("mDispStartPos", "mDispStartPosPjl=" + dispStartPos2 + "-handleSingleTap.onItemClick[1]");
                                        applyKLineData(klineData);
                                        chartDrawer = null;
                                        refreshData(klineData);

                                        trendView.getTrendBitmap().refresh();
                                        menu.dismiss();
                                        return;
                                    }
                                }
                                menu.dismiss();
                            } catch (Exception ex) {
                            }
                        }
                        public void onDismiss() {
                        }
                    });
                    return;
                }
                if (rectArray[8] != null && rectArray[8].contains(x, y)) {
                    FloatPopup menu = new FloatPopup(trendView.getActivity());
                    String[][] menuData = tztKLineParamShared.getInstance().toStringArray();
                    int popupHeight = ResourceUtils.intDpToPx(40) * Math.min(6, menuData.length) + ResourceUtils.intDpToPx(20);
                    int left = rectArray[8].left + rectArray[8].width() + ResourceUtils.intDpToPx(3);
                    int centerY = location[1] + rectArray[8].top + rectArray[8].height() / 2;
                    int arrowOffset = popupHeight / 2;
                    int top = centerY - arrowOffset - ResourceUtils.intDpToPx(4);
                    int right = rectArray[8].left + rectArray[8].width() + ResourceUtils.intDpToPx(123);
                    int bottom = location[1] + rectArray[8].top + rectArray[8].height() / 2 + arrowOffset - ResourceUtils.intDpToPx(4);
                    int screenHeight = AppContext.getApplication().getResources().getDisplayMetrics().heightPixels;
                    int minTop = ResourceUtils.intDpToPx(50);
                    if (top < minTop) {
                        arrowOffset -= minTop - top;
                        bottom = bottom - top + minTop;
                        top = minTop;
                    }
                    int maxBottom = screenHeight - ResourceUtils.intDpToPx(50);
                    if (bottom > maxBottom) {
                        arrowOffset += bottom - maxBottom;
                        top = maxBottom - popupHeight;
                        bottom = maxBottom;
                    }
                    int popupTop = !isSplitMode() ? appContext.removeOffsetX(top) : top;
                    Bounds popupRect = new Bounds(left, popupTop, right, bottom);
                    menu.show(trendView.getActivity(), popupRect, menuData, 3,
                            "" + tztKLineParamShared.getInstance().getIndicatorShow2(), arrowOffset);

                    menu.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick(int mode, String[][] combineData, int index) {
                            try {
                                if (combineData != null && combineData.length >= 1) {
                                    if (index >= 0 && index < combineData.length) {
                                        int val = StringUtils.toInt(combineData[index][1]);
                                        if (val < 0) return;
                                        tztKLineParamShared.getInstance().setIndicatorShow2(val);
                                        klineParam = val;
                                        dispStartPos2 = calcDispStartPos(klineData);
                                        tztAjaxLog.e("mDispStartPos", "mDispStartPosPjl=" + dispStartPos2 + "-handleSingleTap.onItemClick[8]");
                                        applyKLineData(klineData);
                                        chartDrawer = null;
                                        refreshData(klineData);

                                        trendView.getTrendBitmap().refresh();
                                        menu.dismiss();
                                        return;
                                    }
                                }
                                menu.dismiss();
                            } catch (Exception ex) {
                            }
                        }
                        public void onDismiss() {

                        }
                    });
                    return;
                }
                if (rectArray[5] != null && rectArray[5].contains(x, y)) {
                    // 复权方式选择
                    FloatPopup menu = new FloatPopup(trendView.getActivity());

                    //取配置文件里的数据
                    String[][] menuData = StringUtils.parseTable(ResourceUtils.getStringValue(null, "techfuquan"));

                    int popupHeight = ResourceUtils.intDpToPx(40) * Math.min(3, menuData.length) + ResourceUtils.intDpToPx(10);
                    int right = rectArray[5].left - ResourceUtils.intDpToPx(15);
                    int left = right - ResourceUtils.intDpToPx(123);
                    int centerY = location[1] + rectArray[5].top + rectArray[5].height() / 2;
                    int arrowOffset = popupHeight / 2;
                    int top = centerY - arrowOffset - ResourceUtils.intDpToPx(4);
                    int bottom = location[1] + rectArray[5].top + rectArray[5].height() / 2 + arrowOffset - ResourceUtils.intDpToPx(4);
                    int screenHeight = AppContext.getApplication().getResources().getDisplayMetrics().heightPixels;
                    int minTop = ResourceUtils.intDpToPx(50);
                    if (top < minTop) {
                        arrowOffset -= minTop - top;
                        bottom = bottom - top + minTop;
                        top = minTop;
                    }
                    int maxBottom = screenHeight - ResourceUtils.intDpToPx(50);
                    if (bottom > maxBottom) {
                        arrowOffset += bottom - maxBottom;
                        top = maxBottom - popupHeight;
                        bottom = maxBottom;
                    }
                    int popupTop = !isSplitMode() ? appContext.removeOffsetX(top) : top;
                    Bounds popupRect = new Bounds(left, popupTop, right, bottom);
                    menu.show(trendView.getActivity(), popupRect, menuData, 4,
                            "" + tztKLineParamShared.getInstance().getFuQuanType(), arrowOffset);

                    menu.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick(int mode, String[][] combineData, int index) {
                            try {
                                if (combineData != null && combineData.length >= 1) {
                                    if (index >= 0 && index < combineData.length) {
                                        int val = StringUtils.toInt(combineData[index][1]);
                                        if (val < 0) return;
                                        tztKLineParamShared.getInstance().setFuQuanType(val);
                                        refreshTrendView();
                                        resetAndRedraw();
                                        menu.dismiss();
                                        return;
                                    }
                                }
                                menu.dismiss();
                            } catch (Exception ex) {
                            }
                        }
                        public void onDismiss() {

                        }
                    });
                    return;
                }
                if (rectArray[4] != null && rectArray[4].contains(x, y)) {
                    if (pageType == 1004) {
                        if (pendingRefresh && klineData.getData() != null) {
                            StringBuilder dates = new StringBuilder();
                            for (int j = 0; j < klineData.getData().time.length; ++j) {
                                dates.append(klineData.getData().time[j]);
                                dates.append("|");
                            }
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("PARAM_STOCKSTRUCT", stockStruct);
                            bundle.putString("PARAM_HISTORYTREND_DATES", dates.toString());
                            bundle.putString("PARAM_HISTORYTREND_SELECTINDEX", "" + selectedIndex);
                            pendingRefresh = false;
                            refreshTrendView();
                            page.changePage(bundle, isSplitMode() ? 1641 : 1603, true);
                        }
                        return;
                    }
                }
                if (rectArray[2] != null && rectArray[2].contains(x, y)) {
                    priceDecimals = 4;
                    touchPoint.x = 200.0F;
                    touchSlop = ((int) touchPoint.x - getDrawMode()) / getBarWidth();
                    barPadding += barGap;
                    onZoomKey(1101);

                    trendView.getTrendBitmap().refresh();
                    return;
                }
                if (rectArray[3] != null && rectArray[3].contains(x, y)) {
                    priceDecimals = 4;
                    touchPoint.x = 200.0F;
                    touchSlop = ((int) touchPoint.x - getDrawMode()) / getBarWidth();
                    barPadding -= barGap;
                    onZoomKey(1100);

                    trendView.getTrendBitmap().refresh();
                    return;
                }
                if (rectArray[6] != null && rectArray[6].contains(x, y)) {
                    // 画线
                    refreshTrendView();
                    pendingRefresh = false;
                    trendView.setIsCanDrawLine(true);
                    trendView.getTrendBitmap().refresh();
                    return;
                }
                if (rectArray[7] != null && rectArray[7].contains(x, y) && AppContext.session.account.tradeService.isStockDetailAllowed()) {
                    // 成本价按钮
                    if (klineData != null && klineData.getStyle() != null && klineData.getStyle().getStockData() != null) {
                        newPrice = klineData.getStyle().getStockData().getStock_NewPrice();
                    }
                    tztStockStruct stock = stockStruct;
                    if (stock == null) {
                        if (klineData != null && klineData.getStyle() != null && klineData.getStyle().getStockData() != null) {
                            stock = new tztStockStruct(klineData.getStyle().getStockData().getStock_Name(),
                                    klineData.getStyle().getStockData().getStock_Code(),
                                    klineData.getStyle().getStockData().getStock_Type());
                        }
                    }
                    if (stock == null) return;
                    CostPriceDialog dialog = new CostPriceDialog(stock, newPrice);
                    dialog.showCostPriceDialog(trendView.getActivity(), KLineChart.this, 9000, null);
                    dialog.show();
                    return;
                }
            }

            if (trendRect != null && priceRect != null) {
                // 切换指标
                Bounds indicatorRect = new Bounds(trendRect.left, priceRect.top, trendRect.right, priceRect.bottom);
                if (indicatorRect.contains(x, y)) {
                    tztKLineParamShared.getInstance().cycleIndicatorShow1();
                    if (tztKLineParamShared.getInstance().getIndicatorShow1() == 108) {
                        tztKLineParamShared.getInstance().cycleIndicatorShow1();
                    }
                    dispStartPos2 = calcDispStartPos(klineData);
                    tztAjaxLog.e("mDispStartPos", "mDispStartPosPjl=" + dispStartPos2 + "-handleSingleTap.mPriceRect");
                    applyKLineData(klineData);
                    chartDrawer = null;
                    refreshData(klineData);

                    trendView.getTrendBitmap().refresh();
                    return;
                }
                Bounds rect = new Bounds(priceRect.left, volumeRect.top, priceRect.right, volumeRect.bottom);
                if (rect.contains(x, y)) {
                    tztKLineParamShared.getInstance().cycleIndicatorShow2();
                    if (tztKLineParamShared.getInstance().getIndicatorShow2() == 108) {
                        tztKLineParamShared.getInstance().cycleIndicatorShow2();
                    }
                    dispStartPos2 = calcDispStartPos(klineData);
                    tztAjaxLog.e("mDispStartPos", "mDispStartPosPjl=" + dispStartPos2 + "-handleSingleTap.mVolumeRect");
                    applyKLineData(klineData);
                    chartDrawer = null;
                    refreshData(klineData);

                    trendView.getTrendBitmap().refresh();
                    return;
                }

                // 打开关闭筹码
                if (rectArray[9] != null && rectArray[9].contains(x, y)) {
                    setChipsVisible(!chipSelected, true);
                    return;
                }

                if (chipSelected) {
                    if (chartRect2 != null && chartRect2.contains(x, y)) {
                        chartController.setLandscape(true);
                        return;
                    }
                    if (downArrowRect != null && downArrowRect.contains(x, y)) {
                        chartController.setLandscape(false);
                        return;
                    }
                    if (chartRect != null && chartRect.contains(x, y)) {
                        return;
                    }
                } else {
                    LinkedHashMap<String, Bounds> map = labelRects;
                    if (map != null) {
                        for (Map.Entry<String, Bounds> entry : map.entrySet()) {
                            if (entry.getValue() != null && entry.getValue().contains(x, y)) {
                                String key = entry.getKey();
                                FloatPopup popup = new FloatPopup(trendView.getActivity());
                                tztChuQuanFenHongView view = new tztChuQuanFenHongView(trendView.getActivity());
                                view.setData(exRightsData, key, popup);
                                int screenWidth = ResourceUtils.getScreenWidth();
                                int screenHeight = ResourceUtils.getScreenHeight();
                                // 弹窗居中显示，分屏时宽高互换
                                Bounds popupRect;
                                if (isSplitMode()) {
                                    int centerX = screenHeight / 2;
                                    int centerY = screenWidth / 2;
                                    popupRect = new Bounds(centerX - view.getLayoutWidth() / 2,
                                            centerY - view.getLayoutHeight() / 2, centerX + view.getLayoutWidth() / 2,
                                            centerY + view.getLayoutHeight() / 2);
                                } else {
                                    int centerX = screenWidth / 2;
                                    int centerY = screenHeight / 2;
                                    popupRect = new Bounds(centerX - view.getLayoutWidth() / 2,
                                            centerY - view.getLayoutHeight() / 2, centerX + view.getLayoutWidth() / 2,
                                            centerY + view.getLayoutHeight() / 2);
                                }
                                popup.show(trendView.getActivity(), popupRect, view);
                                return;
                            }
                        }
                    }
                }

                boolean allowLandscape = true;
                if (!AppContext.session.account.tradeService.isReadOnly()) {
                    boolean wasPending = pendingRefresh;
                    if (wasPending) {
                        pendingRefresh = false;
                        refreshTrendView();
                        if (chipSelected && AppContext.session.account.tradeService.isSupportedType(stockStruct.getType())) {
                            updateScroller(true);
                        }
                    }
                    if (klineData.getCount() < dataOffset) {
                        selectedIndex = klineData.getCount() - 1;
                    } else {
                        selectedIndex = klineData.getCount() - 1;
                    }
                    refreshData(klineData);
                    trendView.getTrendBitmap().refresh();
                    allowLandscape = !wasPending;
                }

                if (allowLandscape) {
                    if (trendRect != null && trendRect.contains(x, y)) {
                        openLandscape(trendView);
                    }
                }
            }
        }

        /**
         * Touch listener of the chart: a long press inside the chart area starts the cross line,
         * moving updates it, and cancelling redraws the trend bitmap.
         */

        @Override
        public void onCancel() {
            if (AppContext.session.state.isReady()) {
                onStart();
                trendView.getTrendBitmap().refresh();
            }
        }

        @Override
        public void onLongPress(int x, int y) {
            if (!hasData && baseRect != null && baseRect.contains(x, y) &&
                    klineData.getStock() != null) {
                pendingRefresh = true;
                refreshCrossLine();
                trendView.getTrendBitmap().invalidate();
                trendView.getTrendBitmap().getParent().requestDisallowInterceptTouchEvent(true);
                handleTouchDown(x, y);
            }
        }

        @Override
        public boolean onMove(int x, int y) {
            if (pendingRefresh && !isDragEnabled(0)) {
                handleTouchDown(x, y);
                refreshSelection();
                return true;
            }
            return false;
        }
    }
}
