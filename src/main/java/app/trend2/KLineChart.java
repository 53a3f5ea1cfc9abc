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
import indicator.IndicatorPanel;
import app.trend.chip.LongPressHandler;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import model.ExRightData;
import app.market.model.StockSnapshot;
import app.page.PageHost;
import app.quote.ColumnSet;
import app.quote.StringRecord;
import request.KLineDataRequest;
import app.touch.TouchDrawHandler;
import app.trend.BaseTrendView;

/**
 * K线图表主类。
 * Main KLine (candlestick) chart class.
 */
public class KLineChart extends TrendPageModel implements ViewContract {
    public int barSpacing;
    public int amountIndex;
    public int line4Index;
    public int biasIndex;
    public int highPrice;
    public int buttonTextColor;
    public int contentPadX;
    public HoldingStore indicatorSet;
    public int buttonBorderSelectedColor;
    public int showLineBackgroundColor;   // 标签背景色
    public int bottomMargin;
    public int bottomPadding2;            // 坐标轴数值文字颜色
    public IndicatorPanel indicatorPanel;
    public int lineColor;                 // 坐标轴数值边框颜色
    public int borderColor2;
    public int buttonTextSelectedColor;
    public int duoKongKColor;
    public int crossX;
    public int showBorderColor2;
    public int crossY;                    // 十字光标的y坐标
    public int contentPadY;
    public boolean hasData;
    public int flatBarLength;
    public boolean chWeight;
    public int rightPanelWidth;
    public boolean dataLoaded;
    public float flingVelocity;           // 惯性滑动速度
    public boolean crossVisible;
    public int displayStart;
    public float xScrollStart;
    public int dispStartPos;              // 首根显示K线的位置
    public int dispStartPos2;
    public int kLineGap;
    public int animScrollLen;
    public int selectedIndex;
    public float dragStartX;
    public Bounds[] itemRects;
    public float touchSlop;
    public Bounds chartRect;
    public Bounds axisRect;
    public Bounds infoRect;
    public boolean needsRedraw;
    public ExRightData exRightData;
    public LinkedHashMap<String, tztHighLowOpenLine> dailyAlerts;
    public ArrowIcon uarrowIcon;
    public ArrowIcon darrowIcon;
    public ArrowIcon larrowIcon;
    public ArrowIcon rarrowIcon;
    public ArrowIcon axisRight;
    public StockSnapshot klineData = new StockSnapshot(); // K-line data container
    public boolean chipSelected = false;
    public int contentWidth = 0;
    public int scrollOffset = 0;
    public int dataOffset = 0;
    /**
     * Positions line up with the klineType values set in the constructor: 0 daily, 1–4 minute
     * bars, 5 weekly, 6 monthly, 9 one-minute. 7 and 8 have no name.
     */
    public String[] periodNames = {"\u65e5\u7ebf", "5MIN", "15MIN", "30MIN", "60MIN", "\u5468\u7ebf", "\u6708\u7ebf", "", "",
            "MIN"};
    public int periodIndex = 0;
    /**
     * The first step is a raw 1 px; the others are dp converted to px. Index 1 and the last entry
     * are used as bar padding in the constructor.
     */
    public int[] periodSteps = {1, ResourceUtils.intDpToPx(1), ResourceUtils.intDpToPx(3), ResourceUtils.intDpToPx(5),
            ResourceUtils.intDpToPx(7), ResourceUtils.intDpToPx(9), ResourceUtils.intDpToPx(13), ResourceUtils.intDpToPx(19)};
    public boolean extendedMode = AppContext.session.settings.flags.isEnabled();
    public int barGap = ResourceUtils.intDpToPx(2);
    public long dataLeftEdge = 0L;
    public long dataRightEdge = 0L;
    public long extremeTime1 = 0L;
    public long extremeTime2 = 0L;
    public boolean pixelsInitialized = false;
    public boolean hasDrawnVolume = false;
    public boolean isLoading = false;
    public boolean firstDraw = true;
    public int errorMessageCode = 0;
    public int barPadding = ResourceUtils.intDpToPx(5);
    public int flingSteps = 8;
    public boolean autoScroll = true;
    public int zoomLevel = 1;
    public int pressedIndex = -1;
    public int pendingIndex = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the chart, so the
     * fling runs on that thread.
     */
    public Handler handler = new Handler();
    public Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // This locks the Runnable itself, not the chart, so it does not exclude the
            // synchronized drawOverlays().
            synchronized (this) {
                // Fling runnable; updates scroll position for momentum
                int nDispStartPosLyOld = dispStartPos;
                // 按拖动距离与惯性速度换算出滚动的K线根数
                dispStartPos += (int) ((dragStartX - touchSlop - flingVelocity / 30) / getBarWidth());
                // The fling ends as soon as a tick moves nothing or would put the first visible
                // bar before index 0.
                if (nDispStartPosLyOld != dispStartPos && dispStartPos >= 0) {
                    tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= " + dispStartPos + "-mRunnable.1");
                    // Resetting the reference to the current drag point counts a drag distance
                    // only once. Later ticks are then driven by velocity alone.
                    touchSlop = dragStartX;
                    // The velocity decays by 0.93², about 0.865, per tick: 600 falls under 10
                    // after about 29 ticks.
                    flingVelocity *= 0.93 * 0.93;
                    if (Math.abs(flingVelocity) < 10) {
                        // An already-zero velocity returns without rescheduling. A small non-zero
                        // one is zeroed, and that last step is still drawn before the stop below.
                        if (flingVelocity == 0) {
                            return;
                        } else {
                            flingVelocity = 0;
                        }
                    }
                    // The furthest start keeps a full screen of bars: 300 bars with 60 visible
                    // gives 240. It never goes below 0 when there are fewer bars than fit.
                    int maxDispPos = Math.max(Math.min(klineData.size() - calcVisibleCount(""), dispStartPos), 0);
                    if (dispStartPos > maxDispPos) {
                        dispStartPos = maxDispPos;
                        tztAjaxLog.e("mDispStartPos", "nDispStartPosLy= " + dispStartPos + "-mRunnable.>checkPostion");
                        handler.removeCallbacks(this);
                        initialized = false;
                        return;
                    }
                    onPause();
                    if (chipSelected && isSplitMode() && AppContext.session.settings.flags.isAllowed(stockStruct.getType())) {
                        updateScroller(true);
                    }
                    trendView.getTrendBitmap().invalidate();
                    if (flingVelocity == 0) {
                        handler.removeCallbacks(this);
                        initialized = false;
                        return;
                    }
                    // This reposts with a 1 ms delay, so each step runs on the handler's next pass
                    // until the velocity reaches zero.
                    handler.postDelayed(this, 1);
                } else {
                    handler.removeCallbacks(this);
                    initialized = false;
                    return;
                }
            }
        }
    };
    public PointF touchPoint = new PointF(200.0F, 0.0F);
    public KLineDataRequest dataRequest = new KLineDataRequest(this, page);
    public BaseTrendView trendView;
    /**
     * K线周期类型（日/周/月/5min/15min/30min/60min）。
     * K-line period type.
     */
    public int klineType;
    public ColumnConfig chartDrawer;      // KLine candle/line drawer
    public int barsToDraw;
    public LongPressHandler indicatorStyle;
    public GestureDetector gestureDetector; // Gesture detector (fling/tap)
    public TouchDrawHandler crossLineTool;
    public int klineParam;

    public KLineChart(PageHost activity, BaseTrendView view, Bounds parentRect, int type, tztStockStruct struct) {
        super(activity, parentRect, type, struct);
        trendView = view;
        tztAjaxLog.e("mDispStartPos", "============================================0");

        // set klineType from chart type constant
        if (pageType == 1004 || pageType == 1604 || pageType == 1606) {
            klineType = 0;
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

        // Futures use the narrowest dp step as bar padding.
        if (StockCodeUtil.isFutureSeries(stockStruct.getType())) {
            barPadding = periodSteps[1];
        }

        loadColors();
        layoutRects();
        barsToDraw = calcGridUnit(0);

        indicatorStyle = new LongPressHandler(trendView.getTrendBitmap(), new SingleTapHandler());
        indicatorStyle.setSlop(ResourceUtils.intDpToPx(10));

        gestureDetector = new GestureDetector(AppContext.getApplication(), new FlingListener());

        crossLineTool = new TouchDrawHandler(this);

        klineParam = tztKLineParamShared.getInstance().getFuQuanType();
    }

    /**
     * 画圆形标记
     */
    public void drawDivider(Painter painter, int cx, int cy, int radius) {
        painter.setColor(borderColor2);
        // The translucent circle comes first, then an opaque one at the same radius.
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
        // Map keys carry no slashes, so a key of the form "yyyy/MM/dd" must lose them before
        // lookup.
        key = key.replace("/", "");
        boolean containsKey = mapData.containsKey(key);
        if (containsKey) {
            sKey = key;
        }

        if (containsKey) {
            int nWidth = ResourceUtils.intDpToPx(140);
            int nHeight = ResourceUtils.intDpToPx(20);
            String text = (mapData.get(sKey)).getCode();
            try {
                SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd");
                Date date = fm.parse(text);

                SimpleDateFormat fm2 = new SimpleDateFormat("yyyy-MM-dd");
                text = fm2.format(date);
            } catch (ParseException e) {
                tztAjaxLog.getStackTraceString(e);
            }

            text += "（" + (mapData.get(sKey)).getExchange() + "）";

            int set_x = trendRect.left;
            int set_y = trendRect.top;

            float tWidth = getFloatByKeyWithDigits(text, textSize);
            // The font shrinks one step at a time until the text plus 3 px fits the box. It stops
            // at 6 dp, where long text can still overflow.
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
            // This centres the text, including its 3 px pad, within the box.
            int word_x = (int) (set_x + nWidth / 2 - (tWidth + 3) / 2.0F);
            int word_y = trendRect.top + nHeight / 2 + (int) (textSize / 2) - ResourceUtils.intDpToPx(1);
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

        if (klineData.getBars() == null) {
            return;
        }

        resetDrawConfig();
        painter.setColor(bottomPadding2);

        int textSize = ResourceUtils.intDpToPx(appContext.getLabelSize());
        painter.swapTextSize(textSize);

        String text = StringUtils.format(key, klineData.getDecimals(), klineData.getVolumeDigits());

        int nHight = TrendPageModel.getDefaultPadding();
        int nWidth = (int) getDrawConfig().measureText(text, textSize);

        int word_x = x;
        int word_y = y;
        // This keeps the label from running past the right edge of the area.
        if (x > trendRect.right - nWidth) {
            word_x = trendRect.right - nWidth;
        }
        // Position 0 places the label above the line and position 1 below it. Within 5 dp plus a
        // label height of either edge, it shifts a full height instead of half, so it stays inside
        // the area.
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
        Bounds rect = new Bounds(word_x, word_y - nHight, word_x + nWidth, word_y);
        painter.strokeRoundRect(rect);
    }

    /**
     * 画区间标识
     *
     */
    public void drawRangeTag(int index, int textSize, Painter painter) {
        // Alerts are keyed by the bar index relative to dispStartPos2, written as a decimal
        // string.
        int id = index - dispStartPos2;
        if (dailyAlerts == null) {
            return;
        }

        if (dailyAlerts.containsKey("" + id) && dailyAlerts.get("" + id).isActive()) {
            int nWidth = ResourceUtils.intDpToPx(120);
            int nHeight = ResourceUtils.intDpToPx(20);
            String text = StringUtils.formatPrice(dailyAlerts.get("" + id).getEndTime(), klineData.getDecimals(), klineData.getVolumeDigits());
            String text2 = StringUtils.formatPrice(dailyAlerts.get("" + id).getStartTime(), klineData.getDecimals(), klineData.getVolumeDigits());
            text = dailyAlerts.get("" + id).getLabel() + " " + text2 + "-" + text;

            // The box is right-aligned, 4 dp in from the area's right edge; its fill extends those
            // 4 dp.
            int set_x = trendRect.right - nWidth - ResourceUtils.intDpToPx(4);
            int set_y = trendRect.top;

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
            int word_y = trendRect.top + nHeight / 2 + (int) (textSize / 2) - ResourceUtils.intDpToPx(1);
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
        // Equal bounds would make the range zero and divide by it below.
        if (maxValue == minValue) {
            return;
        }
        initDrawConfig();

        int yBottom = drawRect.top + drawRect.height();
        long yBase = yBottom;
        int yDisp;
        long range = maxValue - minValue;
        getDigitLevel(drawRect.height(), range);

        // This is the y of value 0. When the minimum is above 0, that y falls below the area, so
        // the clamp starts every bar at the bottom edge. With height 100, min -50 and max 150,
        // zero sits 25 px above the bottom, and 150 reaches the top.
        yDisp = (int) (yBase - (0 - minValue) * drawRect.height() / range);
        yBottom = yDisp > yBottom ? yBottom : yDisp;

        // columnValues needs at least as many entries as xPositions.
        for (int i = 0; i < xPositions.length; i++) {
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
                // Eight-digit keys of intraday periods are shown as "ab/cd ef:gh". Daily and
                // longer periods become "yyyy/MM/dd", and keys of any other length pass through
                // unchanged.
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
        Painter line = getDrawConfig();
        line.swapStrokeWidth(ResourceUtils.intDpToPx(1));
        getDrawConfig().setAntiAlias(true);

        painter.clipRect(rect.left, rect.top, rect.width(), rect.height());

        painter.setColor(color);

        for (int j = 1; j < xPos.length; j++) {
            // A y of 0 marks a missing point, so segments touching it are skipped and leave a gap.
            if (yValues[j - 1] == 0 || yValues[j] == 0) {
                continue;
            }
            if (yValues[j - 1] < rect.top) {
                // Points above the area are pinned to its top. This writes into the caller's
                // yValues array.
                yValues[j - 1] = rect.top;
            }
            if (yValues[j] < rect.top) {
                yValues[j] = rect.top;
            }
            painter.drawLine(xPos[j - 1], yValues[j - 1], xPos[j], yValues[j]);
        }
        // Stroke width and anti-aliasing are restored so later drawing with the shared config is
        // unaffected.
        getDrawConfig().swapStrokeWidth(0);
        getDrawConfig().setAntiAlias(false);
    }


    public final String padDateString(String date) {
        // Only one zero is added, so a 7-character value becomes 8 but a 6-character one becomes
        // 7. Longer values keep their last 8 characters.
        if (date.length() < 8) {
            date = "0" + date;
        } else if (date.length() > 8) {
            date = date.substring(date.length() - 8, date.length());
        }
        return date;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        onStart();
        // A settings change recomputes the grid and redraws from the current data before the
        // asynchronous load. This is skipped while a load is in progress.
        if (AppContext.session.settings.flags.isChanged() && !isLoading) {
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

        // The area is split into quarters, with dashed lines at 1/4, 1/2 and 3/4 of its height,
        // offset by 1 px.
        int heightRegion = trendRect.height() / 4;
        int width = trendRect.width();
        int height = trendRect.height();
        int siteL = trendRect.left;
        int siteU = trendRect.top;
        painter.setColor(borderColor);
        painter.drawRectSize(siteL, siteU, width + 1, height + 2);// 画矩形框

        getDrawConfig().swapStrokeWidth(2);
        painter.drawDashedLineDefault(siteL, siteU + heightRegion * 2 + 1, siteL + width, siteU + heightRegion * 2 + 1);
        painter.drawDashedLineDefault(siteL, siteU + heightRegion + 1, siteL + width, siteU + heightRegion + 1);
        painter.drawDashedLineDefault(siteL, siteU + heightRegion * 3 + 1, siteL + width, siteU + heightRegion * 3 + 1);

        if (split) {
            drawGridLines(painter, siteL, siteU, width, trendRect);//画虚线背景

        }

        // Only page types 1003 and 1603 get the up and down percentage labels.
        if (pageType == 1003 || pageType == 1603) {
            if (klineData.getLabels() == null) {
                return;
            }

            resetDrawConfig();
            //底部涨跌显示
            double field74 = 0;
            try {

                field74 = Double.parseDouble(klineData.getLabels()[0]);

            } catch (Exception e) {
            }
            String topDown = "--%";
            String bottomDown;
            try {
                double field3 = Double.parseDouble(klineData.getLabels()[2]);
                // A base of zero or less leaves the top label as "--%", avoiding a division by
                // zero.
                if (field3 > 0) {
                    // The change from labels[2] to labels[0] is scaled by 100000, that is a
                    // percentage times 1000. The bottom label is the same figure negated. If
                    // labels[0] does not parse, it stays 0 and the result is -100%.
                    topDown = StringUtils.format((long) ((field74 - field3) * 100000 / field3), 3, 2) + "%";
                    bottomDown = "-" + topDown;
                } else {
                    bottomDown = "--%";
                }
            } catch (Exception e) {
                topDown = "--%";
                bottomDown = "--%";
            }

            int wordLength = painter.measureStringWidth(topDown);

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

        // The volume area reads the upper column set and the price area the lower one.
        if (crossY >= volumeRect.top && crossY <= volumeRect.bottom) {
            indicatorType = tztKLineParamShared.getInstance().getIndicatorShow1();
            rectHeight = volumeRect.height();
            col = volumeRect.top;
            setList = klineData.getColumnSets().upper;
        } else if (crossY >= priceRect.top && crossY <= priceRect.bottom) {
            indicatorType = tztKLineParamShared.getInstance().getIndicatorShow2();
            rectHeight = priceRect.height();
            col = priceRect.top;
            setList = klineData.getColumnSets().lower;
        }

        // This yields an empty string when the cursor is outside both areas or an area starts at y
        // 0.
        if (rectHeight > 0 && col > 0 && setList != null) {
            int decimals = IndicatorCalculator.labelDecimals(indicatorType, klineData.getDecimals());
            if (indicatorType == 103) {
                long baseLine = klineData.getBasePrice();
                long baseLine2 = 0;
                // The cursor value is interpolated linearly from the maximum at the area top to
                // the minimum at its bottom. With max 2000, min 1000, height 100 and the cursor 25
                // px down, it is 2000 - 1000 * 25 / 100 = 1750.
                long baseLine3 = baseLine - (baseLine - baseLine2) * (crossY - col) / rectHeight;
                cursorLabel = StringUtils.formatNumber(baseLine3, 0, 2, true);
            } else if (indicatorType == 108) {
                // This scale runs from 10^decimals at the top to 0 at the bottom. It is then
                // multiplied by 100 for the label.
                long baseLine = (int) Pub.powersOfTen[klineData.getDecimals()];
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
                    // These indicators widen their own range to include the highest and lowest
                    // price, so the scale matches the price overlay.
                    baseLine = Math.max(klineData.getHighestPrice(), baseLine);
                    baseLine2 = Math.min(klineData.getLowestPrice(), baseLine2);
                }
                baseLine = baseLine - (baseLine - baseLine2) * (crossY - col) / rectHeight;
                cursorLabel = StringUtils.format(baseLine, decimals, 2);
            } else if (indicatorType == 123) {
                long[] o_max_min = getArrayExtremes(setList.values, new long[]{0, 0});
                long baseLine = o_max_min[0];
                long baseLine2 = o_max_min[1];
                if (klineData != null) {
                    baseLine = Math.max(klineData.getHighestPrice(), baseLine);
                    baseLine2 = Math.min(klineData.getLowestPrice(), baseLine2);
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
        // Labels 0 and 4 are the top and bottom values. 1–3 are the quarter lines, drawn only in
        // split mode, so getLabels() needs at least five entries.
        int cntIndex = 5;
        int side = drawRect.top;
        int curNode;
        for (int i = 0; i < cntIndex; i++) {
            if (i == 0) {//上边的数字
                curNode = drawRect.top + verHeight - 1;
                painter.setColor(Pub.colorRed);
            } else if (i == 1) {
                if (isSplitMode()) {
                    curNode = drawRect.top + wordTop - verHeight / 2 + verHeight;
                    painter.setColor(Pub.colorRed);
                } else {
                    continue;
                }
            } else if (i == 2) {
                if (isSplitMode()) {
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
            painter.setColor(leftLabelColor);
            if (klineData.getLabels()[i] == null) {
                continue;
            }
            painter.drawTextAligned(klineData.getLabels()[i], drawRect.left - ResourceUtils.intDpToPx(1), curNode, alignFix);
        }
    }

    public int getBarWidth() {
        // A bar slot is padding plus 1 dp plus a fifth of the padding. With padding 10 px and 1 dp
        // = 2 px, that is 10 + 2 + 2 = 14 px. The fling uses it to turn pixels into bars.
        return (barPadding + ResourceUtils.intDpToPx(1) + (int) (barPadding / 5));
    }

    /**
     * 画各区域的指标文字，每个区域先测量再绘制
     *
     */
    public synchronized void drawOverlays(Painter painter, Bounds rect, ColumnConfig.ListBuffer bufferRight, ColumnConfig.GridBuffer bufferLeft,
                                          ColumnConfig.GridBuffer bufferBottom, String sIndicator) {
        int verHeight = ResourceUtils.intDpToPx(12);
        // Each panel is measured first. The y returned then starts the drawing pass.
        int set_y = calcRightPanelWidth(verHeight, false, painter, rect, bufferRight, sIndicator);
        calcRightPanelWidth(set_y, true, painter, rect, bufferRight, sIndicator);

        // Futures stop after the right panel, without the left or bottom ones.
        if (StockCodeUtil.isFutureSeries(stockStruct.getType())) return;

        set_y = calcLeftPanelWidth(verHeight, false, painter, rect, bufferLeft, sIndicator);
        calcLeftPanelWidth(set_y, true, painter, rect, bufferLeft, sIndicator);

        // The bottom panel is drawn only once its rectangle exists.
        if (rectArray[8] != null) {
            set_y = calcBottomPanelWidth(verHeight, false, painter, rect, bufferBottom, sIndicator);
            calcBottomPanelWidth(set_y, true, painter, rect, bufferBottom, sIndicator);
        }
    }
}
