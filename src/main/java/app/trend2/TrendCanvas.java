/*
 * Draws an intraday price chart with a volume pane, an optional level-2 pane and a header row, and
 * turns touches into crosshair selection, overlay choices and panel area switches. Result
 * callbacks such as onStockHistoryResult compute rectangles with layoutAreas and slot x positions
 * with drawColumnsFallback on the incoming model before assigning it to quoteModel, which onDraw
 * and onDrawInfo then read. selectByPoint sets selectedIndex and crosshairX/Y, refreshInfoText
 * turns the selected slot into the twoBeanData text table and colorIndexes, and drawCross,
 * drawOverlayBar and pushDisplayData show them. The TrendDetailPanel reads live fields through a
 * CanvasState and writes back rectArray, which hitTestArea and the tap handler test against.
 */
package app.trend2;

import PrineVo.tztAjaxLog;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.Log;
import android.view.MotionEvent;

import com.control.newdialog.DialogActivity;
import com.control.shared.CostPriceCache;
import com.control.tools.tztEventBusEvent;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.market.model.ChartTable;
import app.market.model.QuoteList;
import app.market.model.StockPageData;
import app.market.model.StockQuoteModel;
import app.page.PageHost;
import app.context.RequestContext;
import app.popup.FloatPopup;
import app.quote.CallAuctionParser;
import app.quote.LongStringPair;
import app.quote.StockDataHolder;
import app.quote.StockDataParser;
import app.trade4.StockHandler;
import app.trend.BaseTrendView;
import app.trend.TrendPageView;
import app.trend.TrendViewExtended;
import app.trend.chip.LongPressHandler;
import app.ui.contract.ActionContract;
import model2.ArraySorter;
import ui.canvas.Bounds;
import ui.canvas.Painter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extends TrendPageModel, from which pageType, page, stockStruct, trendRect, volumeRect,
 * priceRect, rectArray, twoBeanData, colorIndexes, pendingRefresh, hasOverlay and overlayStruct
 * are inherited; pendingRefresh acts as the "crosshair shown" flag throughout this class.
 */
public class TrendCanvas extends TrendPageModel implements ActionContract {
    public int callAuctionLineColor;
    public int callAuctionBackgroundColor;
    /**
     * Largest absolute value across the three level-2 series; drawPolyline maps plus and minus
     * this value to the top and bottom of its rect, and 0 makes every segment a flat middle line.
     */
    public double maxAbsValue;
    /**
     * Fired by onTouch when a finger lifts below priceRect.top while DialogActivity.mCallBack is
     * set; installed through setActionListener.
     */
    public ActionListener actionListener;
    /**
     * Rebuilt by drawOverlayBar whenever the auction toggle button is drawn, and hit-tested in
     * ChartTouchListener.onTap.
     */
    public Bounds auctionButtonRect;//集合竞价Rect
    /**
     * Set by drawOverlayBar when the overlay button is drawn and set to null otherwise; onTouch
     * opens the overlay popup only for a down event inside it.
     */
    public Bounds overlayButtonRect;//叠加Rect
    /**
     * Span of the amount line, computed in onDraw as getStartTime minus getAccumulatedVolume.
     */
    public long amountRange;
    /**
     * Returned by getStartPos; resetState and setStock(null) set it to 0.
     */
    public int status;
    public String extraCode;
    /**
     * Number of selectable panel areas: updateChartMode sets 0, 2 or 3, switchArea uses it as the
     * modulus (or the three-button strip when it is 3), and layoutAreas narrows the chart to two
     * thirds when it is positive and fullScreen is set.
     */
    public int tradeMode;
    /**
     * Slot under the crosshair, an index into the trend arrays; kept within 0..rowLimit-1
     * (0..sessionCount-1 in auction mode) by selectByPoint, resetSelection, onStockHistoryResult
     * and the auction button tap.
     */
    public int selectedIndex;
    /**
     * Crosshair pixel position; selectByPoint clamps crosshairX to the trend area, and a negative
     * crosshairY makes drawCross skip the price box and horizontal line.
     */
    public int crosshairX;
    public int crosshairY;
    public int averageLineColor;
    public int riseColor;
    public int flatColor;
    public int downColor;
    public int yellowTextColor;
    public int purpleTextColor;
    public int blueTextColor;
    public int greenTextColor;
    public int whiteTextColor;
    public int volumeLabelColor;
    public int crossBackgroundColor;
    /**
     * Index 0 is the price line colour; indexes 1 and 2 are the gradient start and end colours
     * passed to drawGradientArea.
     */
    public int[] priceLineColors;
    public int labelColor;
    public int nowVolumeColor;
    public int buttonTextColor;
    public int timeLabelColor;
    /**
     * Current quote model; replaced by onStockHistoryResult and resetState, and its object is the
     * lock held by selectByPoint.
     */
    public StockQuoteModel quoteModel = new StockQuoteModel();
    /**
     * Data for the level-2 pane, replaced by onPriceLevelResult.
     */
    public StockPageData level2Data = new StockPageData();
    /**
     * Horizontal offset applied to the vertical grid and, when positive, the slot where
     * drawPriceLine breaks the line; layoutAreas fills it from computeLeftPadding, which returns 0
     * here.
     */
    public int rightIndicatorMaxPadding = 0;
    /**
     * Toggled by the auction button; hasCallAuction reports true only while this is set and the
     * parser has at least one session.
     */
    public boolean auctionMode = false;
    /**
     * Percentage range that drawPriceScale derives from the top and middle scale labels;
     * adjustScale and refreshAfterZoom read it.
     */
    public long maxRange = 0L;
    /**
     * Custom half-range factor for the price scale; 0 means none, and rescaleData returns at once
     * in that case.
     */
    public float scaleValue = 0.0F;
    /**
     * When false, onTouch consumes every event without acting on it.
     */
    public boolean touchEnabled = true;
    /**
     * Selected panel area; -1 means none chosen yet, which onStockHistoryResult replaces with 1
     * through setAreaIndex and which CanvasState.getAreaIndex already reports as 1.
     */
    public int areaIndex = -1;
    public final int totalMinutes = 241;
    /**
     * Sort key and sort order for the panel's price-level table, cycled by the two sort taps in
     * ChartTouchListener.onTap and passed to ChartTable.fillRows and StockHandler.requestQuotes.
     */
    public int sortMode = ArraySorter.NO_SORT;
    public int priceLevels = ArraySorter.UNSORTED;
    public StockHandler stockHandler;
    public BaseTrendView trendView;
    public LongPressHandler longPressHandler;
    /**
     * Returned by getBeginDate; the constructor sets it to "-5" only for screen type 1023.
     */
    public String indexCode;
    /**
     * Read by CanvasState.isPaused, hitTestArea and layoutAreas; set by the constructor for page
     * type 1600, by handleAreaClick, and by switchArea in portrait.
     */
    public boolean fullScreen;
    /**
     * Side panel drawn by onDraw that also receives tick and level-2 results; created last in the
     * constructor.
     */
    public TrendDetailPanel menuPage;

    /**
     * Builds the canvas in a fixed order: trendView is stored before updateChartMode and
     * layoutAreas run, because both may call trendView.isLandscape; colours, chart mode and layout
     * come next, and the TrendDetailPanel is created last with a CanvasState whose methods read
     * this canvas's fields at call time.
     */
    public TrendCanvas(PageHost pageHost, BaseTrendView trendView, Bounds numRect, int screenType, tztStockStruct si) {
        super(pageHost, numRect, screenType, si);
        stockHandler = new StockHandler(this, page);
        this.trendView = trendView;
        // Gestures go through LongPressHandler with a 10 dp slop, which reports taps, long
        // presses, moves, cancels and releases to ChartTouchListener.
        longPressHandler = new LongPressHandler(trendView.getTrendBitmap(), new ChartTouchListener());
        longPressHandler.setSlop(ResourceUtils.intDpToPx(10));
        if (screenType == 1023) {
            indexCode = "-5";
        }
        // lineIndexes[0] bounds the label-measuring loop in drawCross.
        lineIndexes = new int[]{8, 3, 2, 5};
        if (page.getPageType() == 1600) {
            fullScreen = true;
        }
        loadColors();
        tztStockStruct stock = this.stockStruct;
        if (stock != null) {
            updateChartMode(stock.getType());
        }
        layoutAreas(quoteModel);
        // The anonymous CanvasState is the panel's window into this canvas: setRects stores the
        // panel's hit rectangles into rectArray, and the getters return the current sort key, sort
        // order, fullScreen, area index, tradeMode, stock and view mode; getMode is fixed at 0.
        menuPage = new TrendDetailPanel(page, this.trendView, new CanvasState() {
            @Override
            public void setRects(Bounds[] rects) {
                TrendCanvas.this.rectArray = rects;
            }

            @Override
            public int getOverlayType() {
                return TrendCanvas.this.sortMode;
            }

            @Override
            public boolean isPaused() {
                return TrendCanvas.this.fullScreen;
            }

            @Override
            public int getAreaIndex() {
                // An unset area (-1) is reported as 1, the same value setAreaIndex later stores.
                int index = TrendCanvas.this.areaIndex;
                return index < 0 ? 1 : index;
            }

            @Override
            public int getOverlayParam() {
                return TrendCanvas.this.priceLevels;
            }

            @Override
            public int getTradeMode() {
                return TrendCanvas.this.tradeMode;
            }

            @Override
            public tztStockStruct getStockStruct() {
                return TrendCanvas.this.stockStruct;
            }

            @Override
            public int getDayNum() {
                return TrendCanvas.this.quoteModel.getViewMode();
            }

            @Override
            public int getMode() {
                return 0;
            }
        }, numRect, screenType, si);
    }

    /**
     * Draws the vertical time grid for a pane starting at left with the given width; nothing is
     * drawn in auction mode. On page 1023 with day names it first draws one separator per day and
     * then reassigns width to one day's width, so the session lines that follow fall inside the
     * first day block. With at most two price-level segments it draws quarter marks; with more it
     * draws a line at the end of each segment, proportional to its length.
     */
    private void drawVerticalGrid(Painter g, int left, int top, int width, Bounds rect) {
        if (quoteModel.getPriceLevels() != null && quoteModel.getPriceLevels() != null && !hasCallAuction()) {
            String[] dates = quoteModel.getQuoteNames();
            int index = 0;
            if (dates != null && pageType == 1023) {
                width = rect.width() / quoteModel.getQuoteNames().length;
                int dayLeft = left;
                for (int day = 0; day < quoteModel.getQuoteNames().length; day++) {
                    g.drawLine(dayLeft, top, dayLeft, rect.bottom + 1);
                    dayLeft += width;
                }
            }
            if (quoteModel.getPriceLevels().length <= 2) {
                int[] xs;
                if (quoteModel.getPriceLevels().length == 2) {
                    int[] segments = quoteModel.getPriceLevels();
                    // With two segments the marks sit at the middle and end of each segment,
                    // scaled by segment length: for segments [120, 120] and width 400, first =
                    // 120*400*2/240/4 = 100 and second = 100, giving xs = [100, 200, 300, 400].
                    int first = segments[0] * width * 2 / (segments[0] + segments[1]) / 4;
                    int second = width * segments[1] * 2 / (segments[0] + segments[1]) / 4;
                    xs = new int[4];
                    xs[0] = first;
                    int firstEnd = first * 2;
                    xs[1] = firstEnd;
                    xs[2] = firstEnd + second;
                    xs[3] = firstEnd + second * 2;
                } else {
                    xs = new int[]{width / 4, width * 2 / 4, width * 3 / 4, width};
                }
                // Only xs[0..2] are drawn, since xs[3] equals the pane's right edge; the middle
                // mark uses drawLine and the outer two use drawLine2 at stroke width 2.
                updateDrawConfigWithScale();
                g.drawLine(xs[1] + left, top, xs[1] + left, rect.bottom + 1);
                getDrawConfig().swapStrokeWidth(2.0F);
                g.drawLine2(xs[0] + left, top, xs[0] + left, rect.bottom + 1);
                g.drawLine2(xs[2] + left, top, left + xs[2], rect.bottom + 1);
            } else {
                // For three or more segments each line sits at left plus the running sum of
                // segment*width/total, so the last one lands on the right edge.
                int[] segments = quoteModel.getPriceLevels();
                int total = 0;
                for (int length : segments) {
                    total += length;
                }
                for (; index < quoteModel.getPriceLevels().length; index++) {
                    left += quoteModel.getPriceLevels()[index] * width / total;
                    g.drawLine(left, top, left, rect.bottom + 1);
                }
            }
        }
    }

    /**
     * 刷新价格信息、重新计算涨跌和涨幅[不请求数据，直接用之前请求过最新的成交价重新计算涨跌]
     */
    public void rescaleData() {
        // Derives the five price-scale labels and the vertical range from the reference returned
        // by getTimestamp and from scaleValue. With x = (long)(getTimestamp()*scaleValue),
        // turnover becomes 2x, the full height drawPriceLine maps, and temp2 is 5x, so labels 0..4
        // are reference+x, +x/2, reference, -x/2 and -x, the outer four computed at ten times the
        // value and formatted with marketType+1. Example: reference 1000 and scaleValue 0.05 give
        // x = 50, turnover 100, temp2 250 and label values 10500, 10250, 1000, 9750, 9500.
        if (scaleValue == 0) return;
        StockQuoteModel model = quoteModel;

        model.turnover = (long) (model.getTimestamp() * scaleValue) * 2;

        long temp2 = (long) (quoteModel.getTimestamp() * scaleValue) * 10 / 2;

        // setChangeAmount and setChangePercent receive the top (reference+x) and bottom
        // (reference-x) values; in the example above 1050 and 950.
        quoteModel.setChangeAmount((quoteModel.getTimestamp() * 10 + temp2 * 2) / 10);
        quoteModel.setChangePercent((quoteModel.getTimestamp() * 10 - temp2 * 2) / 10);

        quoteModel.getPlaceholderValues()[0] = StringUtils.formatPrice(quoteModel.getTimestamp() * 10 + temp2 * 2, quoteModel.getMarketType() + 1, quoteModel.getColumnMode());
        quoteModel.getPlaceholderValues()[1] = StringUtils.formatPrice(quoteModel.getTimestamp() * 10 + temp2, quoteModel.getMarketType() + 1, quoteModel.getColumnMode());

        quoteModel.getPlaceholderValues()[2] = StringUtils.formatPrice(quoteModel.getTimestamp(), quoteModel.getMarketType(), quoteModel.getColumnMode());
        quoteModel.getPlaceholderValues()[3] = StringUtils.formatPrice(quoteModel.getTimestamp() * 10 - temp2, quoteModel.getMarketType() + 1, quoteModel.getColumnMode());
        quoteModel.getPlaceholderValues()[4] = StringUtils.formatPrice(quoteModel.getTimestamp() * 10 - temp2 * 2, quoteModel.getMarketType() + 1, quoteModel.getColumnMode());

        // A half-step label that formats the same as its outer or middle neighbour is blanked so
        // the scale never shows a duplicate, for example when x is 0.
        if (quoteModel.getPlaceholderValues()[1].equals(quoteModel.getPlaceholderValues()[0]) || quoteModel.getPlaceholderValues()[1].equals(quoteModel.getPlaceholderValues()[2])) {
            quoteModel.getPlaceholderValues()[1] = "";
        }
        if (quoteModel.getPlaceholderValues()[3].equals(quoteModel.getPlaceholderValues()[4]) || quoteModel.getPlaceholderValues()[3].equals(quoteModel.getPlaceholderValues()[2])) {
            quoteModel.getPlaceholderValues()[3] = "";
        }
    }

    /**
     * Clears all per-stock state through resetState, then starts a refreshing background load for
     * the page context.
     */
    public void resetAndLoad() {
        resetState();
        loadInBackground(true, page);
    }

    /**
     * Moves the selection to the last filled row and rebuilds the info text; does nothing until
     * trend data with at least one bid has arrived.
     */
    public void selectLast() {
        if (quoteModel.getTrendData() != null && quoteModel.getRowLimit() != 0 && quoteModel.getTrendData().getBids().length > 0) {
            selectedIndex = quoteModel.getRowLimit() > 0 ? quoteModel.getRowLimit() - 1 : 0;
            refreshInfoText();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TrendDetailPanel menu = menuPage;
        if (menu != null) {
            menu.onDestroy();
        }
    }

    /**
     * Writes slot x positions through model.getKlineData().getXPositions(); every series drawer
     * and selectByPoint read them. Slots are spread over the rect width with getSortIndex()-1 gaps
     * (sessionCount-1 in auction mode), but only getRowLimit (or sessionCount) positions are
     * written, so a partly filled day stops short of the right edge. Returns at once when
     * getSortIndex is 0. Position 0 becomes rect.left+1, which onDraw tests against 0 to see
     * whether positions were written.
     */
    public void drawColumnsFallback(Bounds rect, StockQuoteModel model) {
        if (model.getSortIndex() == 0) {
            return;
        }
        int lastIndex = (hasCallAuction() ? quoteModel.getTrendData().getAuctionParser().sessionCount : model.getSortIndex()) - 1;
        int count = hasCallAuction() ? quoteModel.getTrendData().getAuctionParser().sessionCount : model.getRowLimit();
        if (model.getQuoteNames() != null && pageType == 1023) {
            int dayWidth = rect.width() / model.getQuoteNames().length;
            // Page 1023 with day names: each day gets rect.width()/days pixels and the slot count
            // is split evenly per day, so slot i of day d sits at left+1+d*dayWidth+step*i/unit+1.
            int perDay = (lastIndex + 1) / model.getQuoteNames().length;
            long perDayCount = perDay;
            int level = calcScaleLevel(dayWidth, perDayCount);
            long[] powers = Pub.powersOfTen;
            // step is the per-slot spacing multiplied by powersOfTen[level], and dividing by unit
            // after multiplying by i removes that factor, so fractional spacing does not
            // accumulate rounding error across the day.
            int step = (int) (dayWidth * powers[level] / perDayCount);
            int unit = (int) powers[level];
            model.getKlineData().getXPositions()[0] = rect.left + 1;
            for (int day = 0; day < model.getQuoteNames().length; day++) {
                for (int i = 0; i < perDay; i++) {
                    long offset = step * i / unit;
                    int pos = day * perDay + i;
                    if (pos <= model.getKlineData().getXPositions().length) {
                        model.getKlineData().getXPositions()[pos] = (int) (rect.left + 1 + day * dayWidth + offset) + 1;
                    }
                }
            }
            return;
        }
        int height = rect.height();
        long points = lastIndex;
        int level = calcScaleLevel(height, points);
        long width = rect.width();
        long[] powers = Pub.powersOfTen;
        // Example: width 480 with 240 gaps and height 300; calcScaleLevel(300, 240) is 2, step is
        // 480*powersOfTen[2]/240 = 2*powersOfTen[2], and step*i/unit reduces to 2i, so slot i sits
        // at left+1+2i.
        int step = (int) (width * powers[level] / points);
        int left = rect.left;
        int unit = (int) powers[level];
        long half = powers[level] / 2L;
        // If the array is shorter than count, the loop throws; the catch logs the array length and
        // keeps the positions written so far.
        try {
            model.getKlineData().getXPositions()[0] = left + 1;
            for (int i = 1; i < count; i++) {
                int scaled = step * i;
                long quotient = scaled / unit;
                int remainder = scaled % unit;
                model.getKlineData().getXPositions()[i] = (int) (left + quotient) + 1;
            }
        } catch (Exception e) {
            tztAjaxLog.i("", "m_pXYPos.mX=" + model.getKlineData().getXPositions().length);
        }
    }

    /**
     * Any visibility change hides the crosshair and returns the selection to the last row.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        resetCross();
    }

    /**
     * Turns the selected slot into row 1 of twoBeanData (row 0 holds the labels) and the parallel
     * colorIndexes, which drawOverlayBar, drawCross and pushDisplayData read. Needs trend data, a
     * nonzero row limit and at least one bid; otherwise the previous table stays. Any exception is
     * logged and leaves the table partly updated.
     */
    public void refreshInfoText() {
        if (quoteModel.getTrendData() == null
                || quoteModel.getRowLimit() == 0
                || quoteModel.getTrendData().getBids().length <= 0) {
            return;
        }

        try {
            StockDataHolder pData = quoteModel.getTrendData();
            long[] m_price;
            long[] m_volume;
            long[] m_avprice;
            // Array roles follow position, not name: m_price feeds slots 1 and 8, m_volume feeds
            // slot 9 (shown with averageLineColor and passed to setStock_AveragePrice), and
            // m_avprice feeds slot 7 and slot 11 (passed to setStock_TradingVolume). In auction
            // mode all three come from the auction parser.
            if (hasCallAuction()) {
                m_price = pData.getAuctionParser().getOpenTimes();
                m_volume = pData.getAuctionParser().getVolumes();
                m_avprice = pData.getAuctionParser().getCloseTimes();
            } else {
                m_price = pData.getBids();
                m_volume = pData.getAvgPrices();
                m_avprice = pData.getVolumes();
            }

            // Signed difference between the selected price and the reference from getTimestamp; it
            // drives the change text in slot 3, the percentage in slot 4 and the colours of both.
            int m_iDelt = (int) (m_price[selectedIndex] - quoteModel.getTimestamp());

            // The label row is built once and reused; later code only overwrites single cells such
            // as [0][11] and [0][20].
            if (twoBeanData == null) {
                twoBeanData = new String[2][24];
                twoBeanData[0] = new String[]{"\u65f6", "\u65b0", "\u6628",
                        "\u6da8", "\u5e45", "\u9ad8", "\u4f4e", "\u6362", "", "", "", "", "", "\u51c0", "\u4e3b",
                        "\u5927", "\u4e2d", "\u6563", "\u5341\u5b57\u65f6", "\u5339\u914d\u91cf",
                        "\u672a\u5339\u914d\u91cf", "\u53c2\u8003\u6210\u4ea4\u4ef7", "\u76d8\u540e\u91cf",
                        "\u76d8\u540e\u989d"};
            }

            // Time for slot 0: in auction mode, slots within the auction minutes use
            // getTimeAtAuction; special stocks with auction minutes, outside auction mode, use
            // formatTimeByInterval for those slots; every other case goes through
            // formatTimeOfIndex.
            boolean iscallauction = pData.getAuctionParser().minuteSlots > 0 && StockCodeUtil.isSpecialStock5(stockStruct.getType());
            //集合竞价
            if (hasCallAuction() && selectedIndex <= pData.getAuctionParser().minuteSlots - 1) {
                twoBeanData[1][0] = getTimeAtAuction(selectedIndex);
            } else if (iscallauction && selectedIndex <= pData.getAuctionParser().minuteSlots - 1) {
                twoBeanData[1][0] = formatTimeByInterval(selectedIndex);
            } else {
                twoBeanData[1][0] = formatTimeOfIndex(selectedIndex);
            }

            twoBeanData[1][1] = StringUtils.formatPrice(m_price[selectedIndex], quoteModel.getMarketType(), quoteModel.getColumnMode());
            twoBeanData[1][2] = StringUtils.formatPrice(quoteModel.getTimestamp(), quoteModel.getMarketType(), quoteModel.getColumnMode());
            long delta = m_iDelt;
            twoBeanData[1][3] = StringUtils.formatPrice(delta, quoteModel.getMarketType(), quoteModel.getColumnMode());

            // The percentage in slot 4 is delta scaled up by two powersOfTen entries and divided
            // by the reference, with ddd extra digits that grow as columnMode shrinks. Example:
            // columnMode 0 and marketType 2 give ddd = 2-0+1+1 = 4, so delta is multiplied by
            // powersOfTen[6] and powersOfTen[2], divided by the reference and formatted with
            // marketType+ddd = 6 as the digit argument. A reference of 0 or less yields 0 instead
            // of dividing.
            if (quoteModel.getColumnMode() < 2) {
                int ddd = 2 - quoteModel.getColumnMode()
                        + (quoteModel.getMarketType() == 0 ? 2 : 1) + 1;

                long currentValue;
                if (quoteModel.getTimestamp() > 0L) {
                    currentValue = delta
                            * Pub.powersOfTen[ddd + 2]
                            * Pub.powersOfTen[quoteModel.getMarketType()]
                            / quoteModel.getTimestamp();
                } else {
                    currentValue = 0L;
                }
                twoBeanData[1][4] = StringUtils.formatPrice(currentValue, quoteModel.getMarketType() + ddd, 2) + "%";
            } else {
                // From columnMode 2 up the extra digits are fixed: 2 for marketType 0 and 1 for
                // any other market type.
                int temp = (quoteModel.getMarketType() == 0 ? 2 : 1);

                long currentValue;
                if (quoteModel.getTimestamp() > 0L) {
                    currentValue = delta
                            * Pub.powersOfTen[temp + 2]
                            * Pub.powersOfTen[quoteModel.getMarketType()]
                            / quoteModel.getTimestamp();
                } else {
                    currentValue = 0L;
                }
                twoBeanData[1][4] = StringUtils.formatPrice(currentValue, quoteModel.getMarketType() + temp, 2) + "%";
            }
            twoBeanData[1][5] = StringUtils.formatPrice(quoteModel.getHighValue(), quoteModel.getMarketType(), quoteModel.getColumnMode());
            twoBeanData[1][6] = StringUtils.formatPrice(quoteModel.getLowValue(), quoteModel.getMarketType(), quoteModel.getColumnMode());

            try {
                // The turnover rate needs the quote value at index 42, the divisor scaled by
                // 10000, to exist and be positive; missing data or any exception shows "--%".
                if (quoteModel.getQuoteBuffer() != null && quoteModel.getQuoteBuffer().getQuoteValues() != null
                        && quoteModel.getQuoteBuffer().getQuoteValues().length > 42 && quoteModel.getQuoteBuffer().getQuoteValues()[42] > 0L) {
                    //换手率，单位：%
                    float highvalue = (float) (m_avprice[selectedIndex] * trendView.getStockData().GetStockVolumHand())
                            / (quoteModel.getQuoteBuffer().getQuoteValues()[42] * 10000L) * 100.0F;
                    twoBeanData[1][7] = StringUtils.formatPrice(StringUtils.roundToLong(highvalue * 1000.0F, true), 3, 3) + "%";
                } else {
                    twoBeanData[1][7] = "--%";
                }
            } catch (Exception e) {
                twoBeanData[1][7] = "--%";
            }

            twoBeanData[1][8] = StringUtils.formatPrice(m_price[selectedIndex], quoteModel.getMarketType(), quoteModel.getColumnMode());
            // Slot 9 is "--" in auction mode or when the value is not positive.
            twoBeanData[1][9] = m_volume[selectedIndex] > 0L && !hasCallAuction()
                    ? StringUtils.formatPrice(m_volume[selectedIndex], quoteModel.getMarketType(), quoteModel.getColumnMode()) : "--";
            twoBeanData[1][10] = StringUtils.formatNumber(quoteModel.getOpenValue(), 0, 0, false);
            twoBeanData[1][11] = StringUtils.formatNumber(m_avprice[selectedIndex], 0, 2, false);

            //上涨颜色为红色 下跌颜色为绿色
            int[] colors = new int[25];
            // colors[k] matches column k of twoBeanData: price, change and percent follow the sign
            // against the reference, high and low are compared with the reference, fixed text
            // colours mark columns 12 to 17, and the remaining columns use the border colour.
            colors[0] = Pub.colorBorder;
            colors[1] = m_price[selectedIndex] > quoteModel.getTimestamp() ? Pub.colorRed
                    : m_price[selectedIndex] < quoteModel.getTimestamp() ? Pub.colorGreen : Pub.colorFlat;
            colors[2] = Pub.colorBorder;
            colors[3] = m_iDelt > 0 ? Pub.colorRed : m_iDelt == 0 ? Pub.colorBorder : Pub.colorGreen;
            colors[4] = m_iDelt > 0 ? Pub.colorRed : m_iDelt == 0 ? Pub.colorBorder : Pub.colorGreen;
            colors[5] = quoteModel.getHighValue() > quoteModel.getTimestamp() ? Pub.colorRed
                    : quoteModel.getHighValue() == quoteModel.getTimestamp() ? Pub.colorBorder : Pub.colorGreen;
            colors[6] = quoteModel.getLowValue() > quoteModel.getTimestamp() ? Pub.colorRed
                    : quoteModel.getLowValue() == quoteModel.getTimestamp() ? Pub.colorBorder : Pub.colorGreen;
            colors[7] = Pub.colorBorder;
            colors[8] = m_price[selectedIndex] > quoteModel.getTimestamp() ? Pub.colorRed
                    : m_price[selectedIndex] == quoteModel.getTimestamp() ? Pub.colorBorder : Pub.colorGreen;
            colors[9] = m_volume[selectedIndex] > quoteModel.getTimestamp() ? Pub.colorRed
                    : m_volume[selectedIndex] == quoteModel.getTimestamp() ? Pub.colorBorder : Pub.colorGreen;
            colors[10] = Pub.colorBorder;
            colors[11] = Pub.colorBorder;
            colors[12] = purpleTextColor;
            colors[13] = yellowTextColor;
            colors[14] = purpleTextColor;
            colors[15] = yellowTextColor;
            colors[16] = blueTextColor;
            colors[17] = yellowTextColor;
            colors[18] = Pub.colorBorder;
            colors[19] = Pub.colorBorder;    //未匹配量
            colors[20] = Pub.colorBorder;    //未匹配额
            colors[21] = Pub.colorBorder;    //参考成交价
            colors[22] = Pub.colorBorder;
            colors[23] = Pub.colorBorder;
            colors[24] = Pub.colorBorder;
            colorIndexes = colors;
            twoBeanData[0][11] = "\u91cf";
            twoBeanData[1][11] = StringUtils.formatNumber(m_avprice[selectedIndex], 0, 2, false);

            LongStringPair itemDetail = null;
            // The list entry for slots 22 and 23 is chosen per page: with getPageIndex 240 and
            // selectedIndex 300 it is entry 1, and a page index of 0 falls back to entry 0.
            int priceIndex = quoteModel.getPageIndex() != 0 ? selectedIndex / quoteModel.getPageIndex() : 0;
            if (quoteModel.getItemList() != null && priceIndex < quoteModel.getItemList().size()) {
                itemDetail = quoteModel.getItemList().get(priceIndex);
            }
            if (itemDetail != null) {
                twoBeanData[1][22] = itemDetail.getFirstText();
                twoBeanData[1][23] = itemDetail.getSecondText();
            }

            // On page types 1603 and 1641, once the selection is on the last row, the stock data
            // shared with the view receives the latest price, high, low, change, percent, average,
            // volume and the two list texts with their colours, plus the quote value at index 1
            // (passed to setStock_StartPrice) coloured against the reference.
            if ((pageType == 1603 || pageType == 1641)
                    && this.trendView != null
                    && selectedIndex == quoteModel.getRowLimit() - 1
                    && trendView.getStockData() != null) {
                trendView.getStockData().setStock_NewPrice(twoBeanData[1][8]);
                trendView.getStockData().setColor_NewPrice(colorIndexes[8]);

                trendView.getStockData().setStock_MaxPrice(twoBeanData[1][5]);
                trendView.getStockData().setColor_MaxPrice(colorIndexes[5]);

                trendView.getStockData().setStock_PriceRange(twoBeanData[1][4]);
                trendView.getStockData().setColor_PriceRange(colorIndexes[4]);

                String startPrice = StringUtils.formatPrice(quoteModel.getQuoteBuffer().getQuoteValues()[1], quoteModel.getMarketType(), quoteModel.getColumnMode());
                trendView.getStockData().setStock_StartPrice(startPrice);
                int color = Pub.colorFlat;
                if (quoteModel.getQuoteBuffer().getQuoteValues()[1] > quoteModel.getTimestamp()) {
                    color = Pub.colorRed;
                } else if (quoteModel.getQuoteBuffer().getQuoteValues()[1] < quoteModel.getTimestamp()) {
                    color = Pub.colorGreen;
                }
                trendView.getStockData().setColor_StartPrice(color);

                trendView.getStockData().setStock_MinPrice(twoBeanData[1][6]);
                trendView.getStockData().setColor_MinPrice(colorIndexes[6]);

                trendView.getStockData().setStock_UpDown(twoBeanData[1][3]);
                trendView.getStockData().setColor_UpDown(colorIndexes[3]);

                BaseTrendView view = trendView;
                if (view instanceof TrendPageView) {
                    ((TrendPageView) view).setStockCode("");
                }

                trendView.getStockData().setStock_AveragePrice(twoBeanData[1][9]);
                trendView.getStockData().setColor_AveragePrice(colorIndexes[9]);
                trendView.getStockData().setStock_KCBlock_KCAfterVolume(twoBeanData[1][22]);
                trendView.getStockData().setStock_KCBlock_KCAfterTurnover(twoBeanData[1][23]);
                trendView.getStockData().setStock_TradingVolume(twoBeanData[1][11]);

                // The stored time text has two parts joined by \r\n; only the first part is
                // replaced with the selected time, and text without both parts is left alone.
                String oldtime = trendView.getStockData().getStock_Time();
                if (!StringUtils.isBlank(oldtime)) {
                    String[] strings = oldtime.split("\r\n");
                    if (strings != null && strings.length >= 2) {
                        strings[0] = twoBeanData[1][0];
                        String newTime = strings[0] + "\r\n" + strings[1];
                        trendView.getStockData().setStock_Time(newTime);
                    }
                }
            }
            // Slot 18 keeps the plain time before page 1023 replaces slot 0 with a yyyy-MM-dd
            // date; drawCross and getCrossTimeText read slot 18.
            twoBeanData[1][18] = twoBeanData[1][0];

            if (this.pageType == 1023) {
                // The day is getQuoteNames()[selectedIndex / getPageIndex], parsed as yyyyMMdd;
                // any parse or index failure leaves day blank, so slot 0 keeps the time.
                int days = selectedIndex / quoteModel.getPageIndex();
                String day;
                if (quoteModel.getQuoteNames() != null && days <= quoteModel.getQuoteNames().length && this.pageType == 1023) {
                    try {
                        Date date = new SimpleDateFormat("yyyyMMdd").parse(quoteModel.getQuoteNames()[days]);
                        day = new SimpleDateFormat("yyyy-MM-dd").format(date);
                    } catch (Exception e) {
                        tztAjaxLog.e("error", e.getMessage());
                        day = "";
                    }
                } else {
                    day = "";
                }
                if (!StringUtils.isBlank(day)) {
                    twoBeanData[1][0] = day;
                }
            }
            if (iscallauction) {
                if ((this.pageType == 1003 || this.pageType == 1023)
                        && pData.getAuctionParser().entries != null && pData.getAuctionParser().auctionCodes != null) {
                    // In paged mode slot 0 now holds a date, so the time copy in slot 18 is the
                    // one compared against the auction codes.
                    String time = getPagedMode() ? twoBeanData[1][18] : twoBeanData[1][0];

                    boolean isauction = false;
                    for (String code : pData.getAuctionParser().auctionCodes) {
                        if (time.equals(code)) {
                            isauction = true;
                            break;
                        }
                    }

                    // When the time is not an auction code and an entry exists for the slot, slots
                    // 19 to 21 get the matched volume, the non-matched volume (buy side first,
                    // then sell side, with the column label switched to match) and the auction
                    // price; otherwise the three slots are blanked.
                    if (!isauction && pData.getAuctionParser().entries.size() > selectedIndex) {
                        CallAuctionParser.AuctionEntry entry = pData.getAuctionParser().entries.get(selectedIndex);
                        long nonmatch = entry.nonMatchedBuy;
                        if (nonmatch > 0L) {
                            twoBeanData[0][20] = "\u672a\u5339\u914d\u91cf(\u4e70)";
                        } else {
                            nonmatch = entry.nonMatchedSell;
                            if (nonmatch > 0L) {
                                twoBeanData[0][20] = "\u672a\u5339\u914d\u91cf(\u5356)";
                            } else {
                                twoBeanData[0][20] = "\u672a\u5339\u914d\u91cf";
                                nonmatch = 0L;
                            }
                        }
                        twoBeanData[1][19] = StringUtils.formatNumber(entry.matchedVolume, 0, 2, false);
                        twoBeanData[1][20] = StringUtils.formatNumber(nonmatch, 0, 2, false);

                        long price = entry.price;
                        if (price < 0L) {//未成交
                            twoBeanData[1][21] = "--";
                        } else {
                            twoBeanData[1][21] = StringUtils.formatPrice(price, quoteModel.getMarketType(), quoteModel.getColumnMode());
                        }
                    } else {
                        twoBeanData[1][19] = "";
                        twoBeanData[1][20] = "";
                        twoBeanData[1][21] = "";
                    }
                }
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * Decides whether the selectable side panel applies: never in single mode, otherwise for fuzzy
     * or option types, HK non-special types and option series. updateChartMode and switchArea both
     * depend on it.
     */
    public boolean needsTrendIndex() {
        if (AppContext.session.settings.flags.isSingleMode()) {
            return false;
        }
        boolean hasTrendTJ2 = StockCodeUtil.isFuzzyStock(stockStruct.getType()) || StockCodeUtil.isOptionType(stockStruct.getType());
        boolean isHkNonSpecial = StockCodeUtil.isHkNonSpecial(stockStruct.getType());
        boolean isOption = StockCodeUtil.isOptionSeries(stockStruct.getType());
        return hasTrendTJ2 || isHkNonSpecial || isOption;
    }

    public tztStockStruct getStock() {
        return stockStruct;
    }

    /**
     * Advances the panel area after a tap in rectArray[2]. With tradeMode 3 the top 20 dp strip of
     * rectArray[2] is split into thirds that select areas 1, 0 and 3 from left to right, and a tap
     * outside the strip cycles 1, 0, 3, 1. Other modes step areaIndex modulo tradeMode, so mode 2
     * toggles 0 and 1. Stocks that do not need the panel stay on area 0.
     */
    public void switchArea(int x, int y) {
        if (needsTrendIndex()) {
            int mode = this.tradeMode;
            if (mode == 3) {
                Bounds first = new Bounds(rectArray[2].left, rectArray[2].top,
                        rectArray[2].left + rectArray[2].width() / 3, rectArray[2].top + ResourceUtils.intDpToPx(20));
                Bounds second = new Bounds(rectArray[2].left + rectArray[2].width() / 3, rectArray[2].top,
                        rectArray[2].left + rectArray[2].width() / 3 * 2, rectArray[2].top + ResourceUtils.intDpToPx(20));
                Bounds third = new Bounds(rectArray[2].left + rectArray[2].width() / 3 * 2, rectArray[2].top,
                        rectArray[2].right, rectArray[2].top + ResourceUtils.intDpToPx(20));
                if (first.contains(x, y)) {
                    this.areaIndex = 1;
                } else if (second.contains(x, y)) {
                    this.areaIndex = 0;
                } else if (third.contains(x, y)) {
                    this.areaIndex = 3;
                } else {
                    int index = this.areaIndex;
                    if (index == 1) {
                        this.areaIndex = 0;
                    } else if (index == 0) {
                        this.areaIndex = 3;
                    } else if (index == 3) {
                        this.areaIndex = 1;
                    }
                }
            } else {
                this.areaIndex = (this.areaIndex + 1) % mode;
            }
        } else {
            this.areaIndex = 0;
        }
        // In portrait the chart switches to the narrowed layout; after the redraw, area 0 requests
        // positions and area 3 requests price-level quotes with the current sort, except on page
        // 1603 or in the simple trend view.
        if (!trendView.isLandscape()) {
            fullScreen = true;
        }
        trendView.getTrendBitmap().refresh();
        if (pageType != 1603 && !AppContext.session.settings.flags.isSimpleTrend()) {
            int index = this.areaIndex;
            if (index == 0) {
                stockHandler.requestPosition(true, page);
            } else if (index == 3) {
                stockHandler.requestQuotes(true, page, sortMode, priceLevels);
            }
        }
    }

    /**
     * Clears the view's drawn line and returns the selection to the last row, or 0 when there are
     * no rows.
     */
    public void resetSelection() {
        BaseTrendView view = trendView;
        if (view != null) {
            view.clearDrawLine();
        }
        selectedIndex = Math.max(quoteModel.getRowLimit() - 1, 0);
    }

    /**
     * Uses the larger of value and maxRange as the range: it is formatted with formatPrice(..., 3,
     * 2), parsed back to a float and divided by 100 to give scaleValue, and rescaleData rebuilds
     * the labels from it. scaleValue is cleared first, the view is given maxRange afterwards, and
     * the result is false.
     */
    public boolean adjustScale(long value, TrendCanvas canvas) {
        scaleValue = 0;
        long range = maxRange;
        if (value > range) {
            scaleValue = StringUtils.parseFloatValue(StringUtils.formatPrice(value, 3, 2)) / 100.0F;
            rescaleData();
        } else {
            scaleValue = StringUtils.parseFloatValue(StringUtils.formatPrice(range, 3, 2)) / 100.0F;
            rescaleData();
        }

        BaseTrendView view = trendView;
        if (view != null) {
            view.isDateAvailable(maxRange);
        }
        return false;
    }

    /**
     * Asks StockHandler for stock info with refresh set.
     */
    public void requestRefresh() {
        stockHandler.requestStockInfo(true, page);
    }

    /**
     * Runs the requests on a new thread: funds first, then the entrust request only when level 2
     * is enabled, the full layout is active and the stock is a general stock.
     */
    public void loadInBackground(final boolean refresh, final RequestContext context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TrendCanvas.this.stockHandler.requestFunds(refresh, context);
                if (AppContext.session.settings.flags.isLevel2Enabled() && AppContext.getInstance().getListener().isFullLayout()
                        && StockCodeUtil.isGeneralStock(TrendCanvas.this.stockStruct.getType())) {
                    TrendCanvas.this.stockHandler.sendEntrust(refresh, context);
                }
            }
        }).start();
    }

    /**
     * True only while an overlay is set and auction mode is not showing.
     */
    public boolean isOverlayActive() {
        return hasOverlay && !hasCallAuction();
    }

    /**
     * Maps a touch x to a slot and places the crosshair, holding the lock of the current
     * quoteModel object for the whole update. Returns when data, positions, the trend rect or rows
     * are missing. A touch between positions i-1 and i selects i-1, so the crosshair snaps to the
     * slot on the left; anything right of the last position selects the last slot, and a touch
     * left of position 0 keeps the current selection. Example: positions [1, 3, 5] and x = 4
     * select slot 1.
     */
    public void selectByPoint(int x, int y) {
        synchronized (quoteModel) {
            StockQuoteModel model = quoteModel;
            if (model == null || model.getTrendData() == null
                    || quoteModel.getKlineData() == null || quoteModel.getKlineData().getXPositions() == null
                    || trendRect == null || quoteModel.getRowLimit() <= 0) {
                return;
            }
            if (hasCallAuction()) {
                if (x < quoteModel.getKlineData().getXPositions()[quoteModel.getTrendData().getAuctionParser().sessionCount - 1]) {
                    for (int i = 1; i < quoteModel.getTrendData().getAuctionParser().sessionCount; i++) {
                        if (x >= quoteModel.getKlineData().getXPositions()[i - 1] && x <= quoteModel.getKlineData().getXPositions()[i]) {
                            if (selectedIndex != i - 1) {
                                selectedIndex = i - 1;
                            }
                            break;
                        }
                    }
                } else {
                    selectedIndex = quoteModel.getTrendData().getAuctionParser().sessionCount - 1;
                }
            } else if (x < quoteModel.getKlineData().getXPositions()[quoteModel.getRowLimit() - 1]) {
                for (int i = 1; i < quoteModel.getRowLimit(); i++) {
                    if (x >= quoteModel.getKlineData().getXPositions()[i - 1] && x <= quoteModel.getKlineData().getXPositions()[i]) {
                        if (selectedIndex != i - 1) {
                            selectedIndex = i - 1;
                        }
                        break;
                    }
                }
            } else {
                selectedIndex = quoteModel.getRowLimit() - 1;
            }

            // crosshairY uses the same mapping as drawPriceLine: the reference sits at the
            // vertical middle and getTurnover spans the full height, so y is about middle -
            // height*(price-reference)/turnover. Example: height 200, turnover 100 and a price 50
            // above the reference put the crosshair at the top. Without a turnover the crosshair
            // sits at the middle.
            if (quoteModel.getTurnover() != 0L) {
                int iHeight = trendRect.height();
                int scaleLevel = calcScaleLevel(iHeight, quoteModel.getTurnover());
                int m_volume = quoteModel.getTurnover() == 0L ? 0
                        : (int) (iHeight * Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel] / quoteModel.getTurnover());
                long sub = hasCallAuction()
                        ? quoteModel.getTrendData().getAuctionParser().getOpenTimes()[selectedIndex]
                        : quoteModel.getTrendData().getBids()[selectedIndex];
                crosshairY = (int) (trendRect.top + iHeight / 2
                        - m_volume * (sub - quoteModel.getTimestamp())
                        / Pub.powersOfTen[quoteModel.getMarketType() + scaleLevel]);
            } else if (quoteModel.getRowLimit() > 0) {
                Bounds rect = trendRect;
                crosshairY = rect.top + rect.height() / 2;
            } else {
                crosshairY = -1;
            }
            // The x follows the finger, clamped between the trend area's left edge and the last
            // slot's x (the right edge in auction mode), so the line never passes the end of the
            // data.
            crosshairX = x;

            int end;
            if (hasCallAuction()) {
                end = trendRect.right;
            } else {
                end = quoteModel.getKlineData().getXPositions()[quoteModel.getRowLimit() - 1];
            }
            int left = trendRect.left;
            if (crosshairX < left) {
                crosshairX = left;
            }
            if (crosshairX > end) {
                crosshairX = end;
            }
            // The info table is rebuilt for the new slot, and the bitmap is invalidated only while
            // the crosshair is shown.
            refreshInfoText();
            if (pendingRefresh) {
                trendView.getTrendBitmap().invalidate();
            }
        }
    }

    /**
     * Acts on hitTestArea: 0 switches to the full-screen layout and hides the crosshair, 1 leaves
     * it, 2 advances the area through switchArea; any other result returns false.
     */
    public boolean handleAreaClick(int x, int y) {
        int area = hitTestArea(x, y);
        if (area == 0) {
            fullScreen = true;
            pendingRefresh = false;
            trendView.getTrendBitmap().refresh();
        } else if (area == 1) {
            fullScreen = false;
            trendView.getTrendBitmap().refresh();
        } else if (area == 2) {
            switchArea(x, y);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Frames the level-2 pane (priceRect) with a border and a middle line, then the vertical grid
     * shifted by rightIndicatorMaxPadding. layoutAreas runs first if the rect is missing; it
     * builds priceRect only in its portrait branch for the full layout with a general stock.
     */
    public void drawPriceFrame(Painter g, boolean withGrid) {
        if (this.priceRect == null) {
            layoutAreas(quoteModel);
        }
        updateDrawConfigWithScale();
        int half = this.priceRect.height() / 2;
        int width = this.priceRect.width();
        Bounds rect = this.priceRect;
        int top = rect.top;
        int left = rect.left;
        getDrawConfig().swapStrokeWidth(1.0F);
        g.setColor(borderColor);
        g.drawRectSize(left, top, width + 1, this.priceRect.height() + 1);
        int middle = half + top + 1;
        if (AppContext.session.settings.flags.isTwoLineLayout()) {
            g.drawLine2(left, middle, left + width, middle);
        } else {
            g.drawLine(left, middle, left + width, middle);
        }
        if (withGrid) {
            int padding = rightIndicatorMaxPadding;
            drawVerticalGrid(g, left + padding, top, width - padding, this.priceRect);
        }
    }

    /**
     * Draws a series as series.length-1 connected segments evenly spaced across rect, mapping plus
     * and minus maxAbsValue to the rect's top and bottom around its middle. Zero values snap to
     * the middle, and a zero maxAbsValue flattens the whole series there. Example: height 100,
     * maxAbsValue 200 and a value of 100 give y = top + 50 - 25 = top + 25.
     */
    public final void drawPolyline(Painter g, Bounds rect, int left, double[] series, int color) {
        double width = (rect.right - rect.left) / (double) (series.length - 1);
        double x = rect.left;

        for (int i = 0; i < series.length - 1; i++) {
            double a = series[i];
            double b = series[i + 1];
            Point k1, k2;
            if (maxAbsValue == 0) {
                k1 = new Point((int) x, rect.top + rect.height() / 2);
                k2 = new Point((int) (x + width), rect.top + rect.height() / 2);
                g.setColor(color);
                g.drawLine(k1.x, k1.y, k2.x, k2.y);
            } else {
                k1 = new Point((int) x, (int) (rect.top + rect.height() / 2 - a / maxAbsValue * rect.height() / 2.0));
                k2 = new Point((int) (x + width), (int) (rect.top + rect.height() / 2 - b / maxAbsValue * rect.height() / 2.0));
                if (a == 0) k1 = new Point((int) x, rect.top + rect.height() / 2);
                if (b == 0) k2 = new Point((int) (x + width), rect.top + rect.height() / 2);
                g.setColor(color);
                g.drawLine(k1.x, k1.y, k2.x, k2.y);
            }
            x += width;
        }
    }

    /**
     * Reads the chart colours from resources after the base class loads its own; the constructor
     * calls it before layout.
     */
    @Override
    public void loadColors() {
        super.loadColors();
        averageLineColor = ResourceUtils.getColor4(null, "tzt_v23_trend_avageprice_line_color");//均价线
        riseColor = ResourceUtils.getColor4(null, "tzt_v23_rise_color");//上涨色块
        downColor = ResourceUtils.getColor4(null, "tzt_v23_down_color");//下跌色块
        flatColor = ResourceUtils.getColor4(null, "tzt_v23_trend_flat_color");//平盘色块
        yellowTextColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_text_yellow_color_1");
        purpleTextColor = ResourceUtils.getColor4(null, "tzt_trendbase_purple_color");
        blueTextColor = ResourceUtils.getColor4(null, "tzt_trendbase_Blue_color");
        greenTextColor = ResourceUtils.getColor4(null, "tzt_trendbase_Green_color");
        whiteTextColor = ResourceUtils.getColor4(null, "tzt_trendbase_White_color");
        volumeLabelColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_volume_lable_color");
        crossBackgroundColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_showline_background_color");
        priceLineColors = new int[]{
                ResourceUtils.getColor4(null, "tzt_v23_trend_newprice_line_color"),
                ResourceUtils.getColor4(null, "tzt_v23_trendtech_shader_start_color"),
                ResourceUtils.getColor4(null, "tzt_v23_trendtech_shader_end_color")
        };
        labelColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_volume_lable_color");
        nowVolumeColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_nowvolume_value_color");
        buttonTextColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_button_text_color");
        timeLabelColor = ResourceUtils.getColor4(null, "tzt_v23_trendtech_time_lable_color");
        callAuctionBackgroundColor = ResourceUtils.getColor4(null, "tzt_v23_trend_callauction_background_color");
        callAuctionLineColor = ResourceUtils.getColor4(null, "tzt_v23_trend_callauction_line_color");
    }

    /**
     * Writes three coloured label pairs just above rect, taken from rows 2, 3 and 4 of
     * level2Data's text table (columns 0 and 3); each text advances x by its measured width, and
     * two trailing spaces separate the pairs. Needs at least five rows.
     */
    public void drawLevel2Labels(Painter g, Bounds rect) {
        g.swapStrokeWidth(1.0F);
        g.setAntiAlias(true);
        if (level2Data.getTexts() != null && level2Data.getTexts().length >= 5) {
            String sMainNet = level2Data.getTexts()[2][0];
            String sDaMainNet = level2Data.getTexts()[2][3];
            g.swapTextSize(ResourceUtils.intDpToPx(12));
            g.setColor(Color.parseColor("#E90324"));
            int iY = rect.top - getDefaultPadding() - ResourceUtils.intDpToPx(1);
            int iX = rect.left;
            g.drawTextAt(sMainNet, iX, iY);
            iX = (int) (iX + getFloatByKeyWithDigits(sMainNet, ResourceUtils.intDpToPx(12)));
            g.drawTextAt(sDaMainNet, iX, iY);
            iX = (int) (iX + getFloatByKeyWithDigits(sDaMainNet + "  ", ResourceUtils.intDpToPx(12)));

            String sZhongMainNet = level2Data.getTexts()[3][0];
            String sZhongDaMainNet = level2Data.getTexts()[3][3];
            g.swapTextSize(ResourceUtils.intDpToPx(12));
            g.setColor(Color.parseColor("#BB6034"));
            g.drawTextAt(sZhongMainNet, iX, iY);
            iX = (int) (iX + getFloatByKeyWithDigits(sZhongMainNet, ResourceUtils.intDpToPx(12)));
            g.drawTextAt(sZhongDaMainNet, iX, iY);
            iX = (int) (iX + getFloatByKeyWithDigits(sZhongDaMainNet + "  ", ResourceUtils.intDpToPx(12)));

            String sXiaoMainNet = level2Data.getTexts()[4][0];
            String sXiaoDaMainNet = level2Data.getTexts()[4][3];
            g.swapTextSize(ResourceUtils.intDpToPx(12));
            g.setColor(Color.parseColor("#2BB25C"));
            g.drawTextAt(sXiaoMainNet, iX, iY);
            iX = (int) (iX + getFloatByKeyWithDigits(sXiaoMainNet, ResourceUtils.intDpToPx(12)));
            g.drawTextAt(sXiaoDaMainNet, iX, iY);
        }
    }

    /**
     * Plots the three level-2 series across a width cut to level2Data.getIndex()/241 of rect, so
     * the lines stop at the latest index; for example index 120 on a 482 px rect gives 240 px.
     */
    public void drawLevel2Lines(Painter g, Bounds rect) {
        if (priceRect == null) {
            layoutAreas(quoteModel);
        }
        Bounds rect2 = new Bounds(rect.left, rect.top, (int) ((float) rect.width() * level2Data.getIndex() / 241.0F), rect.bottom);
        maxAbsValue = 0;
        updateMaxAbs(level2Data.getSeries().opens);
        updateMaxAbs(level2Data.getSeries().highs);
        updateMaxAbs(level2Data.getSeries().lows);

        drawPolyline(g, rect2, rect.left, level2Data.getSeries().opens, ResourceUtils.getColor4(null, "tzt_level2_organizationdata"));
        drawPolyline(g, rect2, rect.left, level2Data.getSeries().highs, ResourceUtils.getColor4(null, "tzt_level2_dahudata"));
        drawPolyline(g, rect2, rect.left, level2Data.getSeries().lows, ResourceUtils.getColor4(null, "tzt_level2_sanhudata"));
    }

    /**
     * Adds index to the minute part of the first auction code, which must be five characters long;
     * "09:15" with index 3 gives "09:18". Any other length gives an empty string.
     */
    public final String getTimeAtAuction(int index) {
        String[] codes = quoteModel.getTrendData().getAuctionParser().codes;
        if (codes[0].length() == 5) {
            return codes[0].substring(0, 3) + (StringUtils.toInt(codes[0].substring(3, 5)) + index);
        }
        return "";
    }

    /**
     * Converts a slot to HH:MM using four time codes read as the start and end of two sessions.
     * The offset within the day is index % getPageIndex; offsets up to the first session's length
     * count from its start, later ones from the second session's start. Example with codes 09:30,
     * 11:30, 13:00, 15:00: the first session is 120 minutes, offset 120 gives 11:30 and offset 121
     * gives 13:01. Any count other than four gives an empty string.
     */
    public final String formatTimeByInterval(int index) {
        String[] codes = quoteModel.getTrendData().getAuctionParser().codes;
        if (codes.length != 4) {
            return "";
        }
        int offset = index % quoteModel.getPageIndex();
        int start = StringUtils.toInt(codes[0].substring(0, 2)) * 60 + StringUtils.toInt(codes[0].substring(3, 5));
        int firstLength = StringUtils.toInt(codes[1].substring(0, 2)) * 60 + StringUtils.toInt(codes[1].substring(3, 5)) - start;
        int secondStart = StringUtils.toInt(codes[2].substring(0, 2)) * 60 + StringUtils.toInt(codes[2].substring(3, 5));
        StringUtils.toInt(codes[3].substring(0, 2));
        StringUtils.toInt(codes[3].substring(3, 5));
        int time;
        if (offset <= firstLength) {
            time = start + offset;
        } else {
            time = offset - firstLength + secondStart;
        }
        int hour = time / 60;
        int minute = time % 60;
        return (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
    }

    /**
     * Routes raw touches. A lift below priceRect.top fires the action listener when
     * DialogActivity.mCallBack is set and is consumed. Without a stock, or with touch disabled,
     * every event is consumed unhandled. Events other than a down go to the long-press handler; a
     * down on the overlay button opens the overlay popup, and any other down also goes to the
     * handler.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        if (priceRect != null && event.getAction() == MotionEvent.ACTION_UP && event.getY() > priceRect.top && event.getY() > priceRect.top) {
            if (DialogActivity.mCallBack != null) {
                actionListener.onClick();
            }
            return true;
        }
        if (this.stockStruct == null) {
            return true;
        }
        if (!touchEnabled) {
            return true;
        }
        // getActionMasked() 0 is MotionEvent.ACTION_DOWN, so only down events reach the overlay
        // button test.
        if (event.getActionMasked() != 0) {
            return longPressHandler.onTouchEvent(event);
        }
        if (overlayButtonRect != null && trendView != null
                && AppContext.session.settings.flags.isPriceVisible(this.stockStruct.getType(), this.stockStruct.getMark())) {
            if (overlayButtonRect.contains((int) event.getX(), (int) event.getY())) {
                int[] location = new int[2];
                trendView.getTrendBitmap().getLocationInWindow(location);
                final FloatPopup popup = new FloatPopup(null);
                String items;
                if (StockCodeUtil.isSpecialStock5(this.stockStruct.getType())) {
                    items = ResourceUtils.getString(null, "tzthqtrendgzoverlaystock");
                } else {
                    items = ResourceUtils.getString(null, "tzthqtrendoverlaystock");
                }
                // Popup rows are name,code,type records separated by "|": a cancel row with type
                // -1 comes first while an overlay is active, an industry row with type 0 is
                // appended when the view knows the industry name and code, and a row with type -2
                // is always appended last.
                if (hasOverlay) {
                    items = "\u53d6\u6d88\u53e0\u52a0,,-1|" + items;
                }
                if (!items.endsWith("|")) {
                    items = items + "|";
                }
                String[][] table = StringUtils.splitTable(StringUtils.normalize((trendView.getStockData() != null
                        && !StringUtils.isBlank(trendView.getStockData().getStock_IndustryName())
                        && !StringUtils.isBlank(trendView.getStockData().getStock_IndustryCode())
                        ? items + trendView.getStockData().getStock_IndustryName() + "," + trendView.getStockData().getStock_IndustryCode()
                        + ",0|" : items) + "\u5176\u4ed6>>,,-2|"), ",");
                // The popup starts 50 dp left of the button, just below it, and is 40 dp tall per
                // row, so four rows make it 160 dp tall; useScreenCoordinates returns false here,
                // so windowRect is used.
                Bounds windowRect = new Bounds(overlayButtonRect.left - ResourceUtils.intDpToPx(50), location[1] + overlayButtonRect.height(),
                        overlayButtonRect.right, location[1] + overlayButtonRect.height() + ResourceUtils.intDpToPx(40) * table.length);
                Bounds menuRect = useScreenCoordinates()
                        ? new Bounds(overlayButtonRect.left - ResourceUtils.intDpToPx(50),
                        AppContext.getInstance().removeOffsetX(location[1] + overlayButtonRect.height()), overlayButtonRect.right,
                        AppContext.getInstance().removeOffsetX(location[1] + overlayButtonRect.height() + ResourceUtils.intDpToPx(40) * table.length))
                        : windowRect;
                Bounds button = overlayButtonRect;
                int anchorX = button.right - button.width() / 2;
                popup.show(trendView.getActivity(), menuRect, table, 1, "", anchorX);
                popup.setOnItemClickListener(new FloatPopup.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String[][] rows, int row) {
                        try {
                            if (rows != null && rows.length >= 1 && row >= 0 && row < rows.length) {
                                // Type -1 clears the overlay and notifies the view with mode 0,
                                // type -2 passes mode 2, and any other type becomes the new
                                // overlayStruct with mode 1; the popup is dismissed after
                                // handling, and exceptions are swallowed.
                                if (StringUtils.toInt(rows[row][2]) == -1) {
                                    //取消叠加
                                    TrendCanvas canvas = TrendCanvas.this;
                                    canvas.overlayStruct = null;
                                    canvas.hasOverlay = false;
                                    BaseTrendView view = canvas.trendView;
                                    if (view != null) {
                                        view.isStockSupported(new tztStockStruct(rows[row][0], rows[row][1], StringUtils.toInt(rows[row][2])), 0);
                                    }
                                } else if (StringUtils.toInt(rows[row][2]) == -2) {
                                    BaseTrendView view = TrendCanvas.this.trendView;
                                    if (view != null) {
                                        view.isStockSupported(new tztStockStruct(rows[row][0], rows[row][1], StringUtils.toInt(rows[row][2])), 2);
                                    }
                                } else {
                                    TrendCanvas.this.overlayStruct = new tztStockStruct(rows[row][0], rows[row][1], StringUtils.toInt(rows[row][2]));
                                    BaseTrendView view = TrendCanvas.this.trendView;
                                    if (view != null) {
                                        view.isStockSupported(new tztStockStruct(rows[row][0], rows[row][1], StringUtils.toInt(rows[row][2])), 1);
                                    }
                                }
                                popup.dismiss();
                            } else {
                                popup.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                return true;
            }
            return longPressHandler.onTouchEvent(event);
        }
        return longPressHandler.onTouchEvent(event);
    }

    /**
     * Returns the model's view mode, the same value CanvasState.getDayNum reports.
     */
    public int getMarketIndex() {
        return quoteModel.getViewMode();
    }

    /**
     * 横屏
     */
    @Override
    public void onBindRect(Bounds numRect, tztStockStruct si) {
        // A new base rect rebuilds the geometry in order: areas first, then the slot x positions
        // that depend on trendRect, then a redraw. A null rect is ignored.
        if (numRect != null) {
            baseRect = numRect;
            layoutAreas(quoteModel);
            drawColumnsFallback(trendRect, quoteModel);
            trendView.getTrendBitmap().refresh();
        }
    }

    /**
     * Maps each auction code to its slot index through minuteIndex. On page 1023 the indices
     * repeat for five day blocks, each shifted by getPageIndex, so with page index 240 an auction
     * at slot 0 also appears at 240, 480, 720 and 960. drawVolumeBars colours bars from this list.
     */
    public int[] computeSpecialIndices() {
        int[] tempSortPos;
        if (pageType != 1023) {
            tempSortPos = new int[quoteModel.getTrendData().getAuctionParser().auctionCodes.length];
            for (int i = 0; i < quoteModel.getTrendData().getAuctionParser().auctionCodes.length; i++) {
                tempSortPos[i] = quoteModel.getTrendData().getAuctionParser().minuteIndex(
                        quoteModel.getTrendData().getAuctionParser().auctionCodes[i], quoteModel.getTrendData().getAuctionParser().codes);
            }
        } else {
            tempSortPos = new int[quoteModel.getTrendData().getAuctionParser().auctionCodes.length * 5];
            for (int iDay = 0; iDay < 5; iDay++) {
                for (int i = 0; i < quoteModel.getTrendData().getAuctionParser().auctionCodes.length; i++) {
                    int temp = quoteModel.getTrendData().getAuctionParser().minuteIndex(
                            quoteModel.getTrendData().getAuctionParser().auctionCodes[i], quoteModel.getTrendData().getAuctionParser().codes);
                    tempSortPos[quoteModel.getTrendData().getAuctionParser().auctionCodes.length * iDay + i] = temp + quoteModel.getPageIndex() * iDay;
                }
            }
        }
        return tempSortPos;
    }

    /**
     * The border inset is a fixed 4 dp whatever the model.
     */
    public int getBorderSize(StockQuoteModel model) {
        return ResourceUtils.intDpToPx(4);
    }

    /**
     * maxAbsValue only ever grows here. drawLevel2Lines clears it before each draw, so all three
     * level-2 series share the largest magnitude of the current data.
     */
    public final void updateMaxAbs(double[] series) {
        for (double v : series) {
            if (Math.abs(v) > maxAbsValue) {
                maxAbsValue = Math.abs(v);
            }
        }
    }

    /**
     * Converts a slot to HH:MM using getPriceLevels as session lengths and getCodes as start/end
     * pairs, code 2i starting session i. The offset within the day is index % getPageIndex, less
     * the auction minutes when auction mode and a positive left padding are both active. The first
     * session whose running total reaches the offset is chosen and earlier session lengths are
     * subtracted. Example with levels [120, 120] and codes 09:30, 11:30, 13:00, 15:00: offset 150
     * exceeds 120, so session 1 gives 13:00 plus 30, "13:30".
     */
    public final String formatTimeOfIndex(int index) {
        int offset = (hasCallAuction() && rightIndicatorMaxPadding > 0
                ? index - quoteModel.getTrendData().getAuctionParser().minuteSlots : index) % quoteModel.getPageIndex();
        int total = 0;
        int previous = 0;
        for (int i = 0; i < quoteModel.getPriceLevels().length; i++) {
            total += quoteModel.getPriceLevels()[i];
            int prev = i - 1;
            // previous holds the total length of the sessions before i; for i = 1 it is just the
            // first length.
            if (prev > 0) {
                previous += quoteModel.getPriceLevels()[prev];
            } else {
                previous = quoteModel.getPriceLevels()[0];
            }
            if (total >= offset) {
                if (i > 0) {
                    offset -= previous;
                }
                String[] labels = quoteModel.getCodes();
                int labelIndex = i * 2;
                int startHour = StringUtils.toInt(labels[labelIndex].substring(0, 2));
                int startMinute = StringUtils.toInt(quoteModel.getCodes()[labelIndex].substring(3, 5));
                int hour = startHour + offset / 60;
                int minute = startMinute + offset % 60;
                // Minute overflow carries into the hour, and a negative minute borrows from it.
                if (minute >= 60) {
                    hour++;
                    minute -= 60;
                } else if (minute < 0) {
                    hour--;
                    minute += 60;
                }
                return (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
            }
        }
        return "";
    }

    /**
     * Joins the selected time (slot 18) and the day name at selectedIndex / getPageIndex with
     * \r\n; blank parts become empty, but the separator is always present.
     */
    public String getCrossTimeText() {
        String[][] data = twoBeanData;
        String empty = "";
        String time;
        if (data != null && data.length > 1 && data[1] != null && data[1].length > 0) {
            time = data[1][18];
        } else {
            time = "";
        }
        StockQuoteModel model = quoteModel;
        String day;
        if (model != null && model.getQuoteNames() != null) {
            day = quoteModel.getQuoteNames()[selectedIndex / quoteModel.getPageIndex()];
        } else {
            day = "";
        }
        return (StringUtils.isBlank(time) ? "" : time) + "\r\n" + (!StringUtils.isBlank(day) ? day : empty);
    }

    /**
     * Returns 0, 1 or 2 for taps in rectArray[0], [1] or [2], and -1 otherwise. Tests only in
     * portrait with a positive tradeMode; in the full-screen layout only [1] and [2] are live,
     * otherwise only [0].
     */
    public int hitTestArea(int x, int y) {
        if (tradeMode > 0 && this.rectArray != null && !trendView.isLandscape()) {
            if (fullScreen) {
                if (rectArray[1] != null && rectArray[1].contains(x, y)) {
                    return 1;
                }
                if (rectArray[2] != null && rectArray[2].contains(x, y)) {
                    return 2;
                }
                return -1;
            }
            if (rectArray[0] != null && rectArray[0].contains(x, y)) {
                return 0;
            }
        }
        return -1;
    }

    @Override
    public void onTickResult(LinkRequest info, ChartTable table) {
        TrendDetailPanel menu = menuPage;
        if (menu != null && info.action == 35) {
            menu.setPriceLevelData(table);
        }
    }

    /**
     * A tap anywhere from the top of the trend area to the bottom of the volume area opens the
     * landscape view.
     */
    public void handleTap(int iX, int iY) {
        Bounds rect = new Bounds(trendRect.left, trendRect.top, trendRect.right, volumeRect.bottom);
        if (rect.contains(iX, iY)) {
            openLandscape(trendView);
        }
    }

    @Override
    public String getStockCode() {
        return stockStruct.getCode();
    }

    /**
     * Hides the crosshair and returns the selection to the last row.
     */
    public void resetCross() {
        pendingRefresh = false;
        resetSelection();
    }

    /**
     * Selects area 1 for any market type.
     */
    public void setAreaIndex(int marketType) {
        areaIndex = 1;
    }

    @Override
    public String getMarketNo() {
        return "" + stockStruct.getType();
    }

    /**
     * Sets tradeMode, the number of selectable panel areas: 3 for stock and option types and for
     * HK non-special types, 2 for other types that need the panel, and 0 in landscape or when the
     * panel is not needed.
     */
    public void updateChartMode(int marketType) {
        if (needsTrendIndex() && !trendView.isLandscape()) {
            if (!StockCodeUtil.isStockType(marketType) && !StockCodeUtil.isOptionType(marketType)) {
                if (StockCodeUtil.isHkNonSpecial(marketType)) {
                    tradeMode = 3;
                } else {
                    tradeMode = 2;
                }
            } else {
                tradeMode = 3;
            }
        } else {
            tradeMode = 0;
        }
    }

    /**
     * Returns the stock name, or an empty string without a stock.
     */
    @Override
    public String getEndDate() {
        tztStockStruct stock = this.stockStruct;
        if (stock != null) {
            return stock.getName();
        }
        return "";
    }

    /**
     * True only when auctionMode is on and the parser reports at least one session; the drawers
     * use it to switch their source arrays and slot counts to the auction parser.
     */
    public boolean hasCallAuction() {
        if (auctionMode) {
            StockQuoteModel model = quoteModel;
            if (model != null && model.getTrendData() != null && quoteModel.getTrendData().getAuctionParser() != null
                    && quoteModel.getTrendData().getAuctionParser().sessionCount > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getStartPos() {
        return status;
    }

    /**
     * Computes trendRect, volumeRect and, in one case, priceRect inside the base size for the page
     * type. Page 1023 and the portrait layout give the trend two thirds of the content height and
     * the volume the rest; page 1603 and landscape inset by the border size. In portrait a 24 dp
     * strip above the trend holds the header drawn by drawOverlayBar, and a full layout with a
     * general stock splits into quarters so priceRect gets the part below the volume pane.
     */
    public void layoutAreas(StockQuoteModel model) {
        int borderSize = getBorderSize(model); //获取边框宽度
        setLineWidth(borderSize);

        if (pageType == 1023) {
            resetDrawConfig();

            // Page 1023: fund-like stocks keep a 12 dp band at the bottom, others reserve two
            // label heights. The trend takes two thirds, and the volume starts just below it, or
            // one label height lower outside the two-line layout, where it also ends 12 dp higher.
            int labelTop = getDefaultPadding() * 2;
            int labelBottom;
            int contentHeight;
            if (StockCodeUtil.isFundLike(stockStruct.getType())) {
                labelBottom = ResourceUtils.intDpToPx(12);
                contentHeight = (getBaseHeight() - labelBottom - 3) / 3;
            } else {
                contentHeight = (getBaseHeight() - labelTop * 2 - 3) / 3;
                labelBottom = 0;
            }

            int width = getBaseWidth();
            int trendHeight = contentHeight * 2;
            trendRect = null;
            int volumeTop = trendHeight + 1;
            trendRect = new Bounds(0, 1, width, volumeTop);
            if (!AppContext.session.settings.flags.isTwoLineLayout()) {
                volumeTop = trendHeight + labelTop + 1;
            }
            volumeRect = null;
            volumeRect = new Bounds(0, volumeTop, width, getBaseHeight() - labelBottom);
            if (AppContext.session.settings.flags.isTwoLineLayout()) {
                volumeRect = new Bounds(0, volumeTop, width, getBaseHeight() - labelBottom);
            } else {
                volumeRect = new Bounds(0, volumeTop, width, getBaseHeight() - labelBottom - ResourceUtils.intDpToPx(12));
            }
        } else if (pageType == 1603) {
            // Page 1603: both rects are inset by the border; the volume starts 3 px above the
            // trend bottom and ends 12 dp above the base bottom.
            resetDrawConfig();

            int bKC = ResourceUtils.intDpToPx(12);
            int labelTop = getDefaultPadding() * 2;
            int contentHeight = (getBaseHeight() - labelTop - borderSize - 3) / 3;

            int width = getBaseWidth() - borderSize;
            int trendHeight = contentHeight * 2;
            trendRect = null;
            trendRect = new Bounds(borderSize, borderSize, width, borderSize + trendHeight);
            volumeRect = null;
            volumeRect = new Bounds(borderSize, trendHeight - 3 + borderSize, width, getBaseHeight() - bKC);
        } else {
            Log.d("Calculate", "\u8ba1\u7b97\u8d70\u5230\u4e86\u8fd9\u91cc(\u624b\u673a)");
            // Landscape: the trend takes two thirds of the height left after labels and border,
            // and the volume runs from its bottom to 12 dp above the base bottom.
            if (trendView.isLandscape()) {
                Log.d("Calculate", "\u8ba1\u7b97\u8d70\u5230\u4e86\u8fd9\u91cc(\u624b\u673a\u4ea4\u6613)");
                resetDrawConfig();
                int bKC = ResourceUtils.intDpToPx(12);
                int labelTop = getDefaultPadding() * 2;
                int contentHeight = (getBaseHeight() - labelTop - borderSize - 3) / 3 * 2;

                int width = getBaseWidth() - borderSize;
                rightIndicatorMaxPadding = computeLeftPadding(width - borderSize, model);

                int trendBottom = contentHeight + borderSize;
                trendRect = new Bounds(borderSize, borderSize, width, trendBottom);
                volumeRect = new Bounds(borderSize, trendBottom, width, getBaseHeight() - bKC);
            } else {
                Log.d("Calculate", "\u8ba1\u7b97\u8d70\u5230\u4e86\u8fd9\u91cc(\u624b\u673a\u884c\u60c5)");
                resetDrawConfig();

                int labelTop = getDefaultPadding() * 2;
                int bKC = ResourceUtils.intDpToPx(12);

                int contentHeight;
                int bidAskHeight;

                // Portrait: contentHeight is one third of the height left after the 24 dp strip,
                // the 12 dp label band and 2 px, or one quarter for the full layout with a general
                // stock. Example: base height 1000 with a 72 px strip and a 36 px band gives
                // (1000-72-36-2)/3 = 296, so the trend is 592 px tall. An exception here falls
                // back to thirds with no strip.
                try {
                    if (!AppContext.session.settings.flags.isPriceVisible(stockStruct.getType(), stockStruct.getMark())
                            && !StockCodeUtil.isOptionType(stockStruct.getType())) {
                        bidAskHeight = ResourceUtils.intDpToPx(24);
                        contentHeight = (getBaseHeight() - bidAskHeight - bKC - 2) / 3;
                        Log.d("Calculate", "\u8ba1\u7b97nEveryHeight\u65b9\u5f0f3");
                    } else {
                        //显示委买卖
                        bidAskHeight = ResourceUtils.intDpToPx(24);
                        if (AppContext.getInstance().getListener().isFullLayout()
                                && StockCodeUtil.isGeneralStock(stockStruct.getType())) {
                            contentHeight = (getBaseHeight() - bidAskHeight - bKC - 2) / 4;
                            Log.d("Calculate", "\u8ba1\u7b97nEveryHeight\u65b9\u5f0f1");
                        } else {
                            contentHeight = (getBaseHeight() - bidAskHeight - bKC - 2) / 3;
                            Log.d("Calculate", "\u8ba1\u7b97nEveryHeight\u65b9\u5f0f2");
                        }
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                    contentHeight = (getBaseHeight() - labelTop * 2 - 2) / 3;
                    bidAskHeight = 0;
                }
                Log.d("Calculate", "nEveryHeight is " + contentHeight);
                int boderWidth;
                // With the side panel showing (tradeMode above 0 and fullScreen) the chart uses
                // two thirds of the width, except in the simple trend view; the rects end 2 dp
                // short of that width.
                if (tradeMode > 0 && fullScreen) {
                    boderWidth = getBaseWidth() * 2 / 3;
                } else {
                    boderWidth = getBaseWidth();
                }
                if (AppContext.session.settings.flags.isSimpleTrend()) {
                    boderWidth = getBaseWidth();
                }

                rightIndicatorMaxPadding = computeLeftPadding(boderWidth, model);

                int composHeight = contentHeight * 2;
                Log.d("Calculate", "nBoderHeight is " + composHeight);

                int l = boderWidth - ResourceUtils.intDpToPx(2);
                int volumeTop = bidAskHeight + composHeight;
                trendRect = new Bounds(0, ResourceUtils.intDpToPx(2) + bidAskHeight, l, volumeTop);
                // Outside the two-line layout the volume pane starts one label height below the
                // trend, leaving room for text between them.
                if (!AppContext.session.settings.flags.isTwoLineLayout()) {
                    volumeTop = bidAskHeight + (composHeight + labelTop);
                }
                volumeRect = null;

                try {
                    if (AppContext.session.settings.flags.isTwoLineLayout()
                            && AppContext.session.settings.flags.isPriceVisible(stockStruct.getType(), stockStruct.getMark())) {
                        // Relative to the 12 dp band, the volume pane ends another 50 dp higher
                        // when prices are visible in the two-line layout with the full layout and
                        // a general stock, and 12 dp higher outside the two-line layout.
                        if (AppContext.getInstance().getListener().isFullLayout() && StockCodeUtil.isGeneralStock(stockStruct.getType())) {
                            volumeRect = new Bounds(0, volumeTop, l, getBaseHeight() - bKC - ResourceUtils.intDpToPx(50));
                        } else {
                            volumeRect = new Bounds(0, volumeTop, l, getBaseHeight() - bKC);
                        }
                    } else if (AppContext.session.settings.flags.isTwoLineLayout()) {
                        volumeRect = new Bounds(0, volumeTop, l, getBaseHeight() - bKC);
                    } else {
                        volumeRect = new Bounds(0, volumeTop, l, getBaseHeight() - bKC - ResourceUtils.intDpToPx(12));
                    }
                    // priceRect is cleared and rebuilt only for the full layout with a general
                    // stock, labelTop/2 below the volume pane and down to the label band.
                    priceRect = null;
                    if (AppContext.getInstance().getListener().isFullLayout() && StockCodeUtil.isGeneralStock(stockStruct.getType())) {
                        volumeTop += volumeRect.height() + labelTop / 2;
                        priceRect = new Bounds(0, volumeTop, l, getBaseHeight() - bKC);
                    }
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                    volumeRect = new Bounds(0, volumeTop, l, getBaseHeight() - bKC);
                }
            }
        }
    }

    /**
     * True when the stock code is not blank; onDraw draws the average line only then.
     */
    public boolean hasStockCode() {
        this.stockStruct.getCode().toUpperCase();
        return !StringUtils.isBlank(this.stockStruct.getCode());
    }

    /**
     * Picks the powersOfTen index that keeps integer scaling precise: the larger the value per
     * pixel, the higher the level. Example: size 200 and value 500000 give a ratio of 2500 and
     * level 4; any ratio of 100 or less gives 2. size must be nonzero.
     */
    public int calcScaleLevel(int size, long value) {
        int ratio = (int) (value / size);
        return ratio > 100000 ? 6 : ratio > 10000 ? 5 : ratio > 1000 ? 4 : ratio > 100 ? 3 : 2;
    }

    /**
     * Reduces to quoteModel == null && side != 4; with side 0, as onMove passes, it is true only
     * without a model.
     */
    public boolean isMainAreaHidden(int side) {
        return quoteModel == null && (side == 0 || side != 0 && side != 4);
    }

    /**
     * Only page type 1023 is paged; refreshInfoText uses this to pick the time slot it compares
     * with auction codes.
     */
    @Override
    public boolean getPagedMode() {
        return pageType == 1023;
    }

    /**
     * Drops all per-stock state: a new empty stock, model and level-2 data, no area, tradeMode 0,
     * and a hidden crosshair at slot 0.
     */
    public void resetState() {
        areaIndex = -1;
        tradeMode = 0;
        status = 0;
        pendingRefresh = false;
        stockStruct = new tztStockStruct();
        quoteModel = new StockQuoteModel();
        level2Data = new StockPageData();
        selectedIndex = 0;
        crosshairX = 0;
    }

    /**
     * 重置F5刷新最新价格信息、重新计算涨跌和涨幅
     */
    public void refreshAfterZoom(boolean btRefresh) {
        // Same label rebuild as rescaleData, but driven by maxRange instead of scaleValue:
        // scaleValue is cleared, and the half-range is the reference times maxRange formatted with
        // formatPrice(..., 3, 2), parsed back and divided by 100. btRefresh also redraws the
        // bitmap.
        scaleValue = 0;

        StockQuoteModel model = quoteModel;

        model.turnover = (long) (model.getTimestamp() * StringUtils.parseFloatValue(StringUtils.formatPrice(maxRange, 3, 2)) / 100.0F) * 2;

        long temp2 = (long) (quoteModel.getTimestamp() * StringUtils.parseFloatValue(StringUtils.formatPrice(maxRange, 3, 2)) / 100.0F) * 10 / 2;

        quoteModel.setChangeAmount((quoteModel.getTimestamp() * 10 + temp2 * 2) / 10);
        quoteModel.setChangePercent((quoteModel.getTimestamp() * 10 - temp2 * 2) / 10);

        quoteModel.getPlaceholderValues()[0] = StringUtils.formatPrice(quoteModel.getTimestamp() * 10 + temp2 * 2, quoteModel.getMarketType() + 1, quoteModel.getColumnMode());
        quoteModel.getPlaceholderValues()[1] = StringUtils.formatPrice(quoteModel.getTimestamp() * 10 + temp2, quoteModel.getMarketType() + 1, quoteModel.getColumnMode());

        quoteModel.getPlaceholderValues()[2] = StringUtils.formatPrice(quoteModel.getTimestamp(), quoteModel.getMarketType(), quoteModel.getColumnMode());
        quoteModel.getPlaceholderValues()[3] = StringUtils.formatPrice(quoteModel.getTimestamp() * 10 - temp2, quoteModel.getMarketType() + 1, quoteModel.getColumnMode());
        quoteModel.getPlaceholderValues()[4] = StringUtils.formatPrice(quoteModel.getTimestamp() * 10 - temp2 * 2, quoteModel.getMarketType() + 1, quoteModel.getColumnMode());

        if (quoteModel.getPlaceholderValues()[1].equals(quoteModel.getPlaceholderValues()[0]) || quoteModel.getPlaceholderValues()[1].equals(quoteModel.getPlaceholderValues()[2])) {
            quoteModel.getPlaceholderValues()[1] = "";
        }
        if (quoteModel.getPlaceholderValues()[3].equals(quoteModel.getPlaceholderValues()[4]) || quoteModel.getPlaceholderValues()[3].equals(quoteModel.getPlaceholderValues()[2])) {
            quoteModel.getPlaceholderValues()[3] = "";
        }

        if (btRefresh) {
            if (trendView != null) {
                trendView.getTrendBitmap().refresh();
            }
        }
    }

    /**
     * On page 1023 it centres one day name under each day column: halfWidth is width/(days*2), so
     * width 1000 with five days puts the centres near 100, 300, 500, 700 and 900 px from the left.
     * Other pages get the session start and end labels, laid out as in drawTimeLabels but measured
     * with getFloatByKey.
     */
    public void drawFiveDayLabels(Painter g, Bounds rect, int x) {
        if (quoteModel.getCodes() != null && quoteModel.getPriceLevels() != null) {
            int textSize = ResourceUtils.intDpToPx(10);
            g.swapTextSize(textSize);
            int y = rect.bottom + textSize;
            int index = 0;
            if (pageType == 1023) {
                g.setColor(volumeLabelColor);
                int halfWidth = rect.width() / (quoteModel.getQuoteNames().length * 2);
                int center = rect.left + halfWidth;
                for (; index < quoteModel.getQuoteNames().length; index++) {
                    g.drawTextAligned(quoteModel.getQuoteNames()[index], center - 1, y, Paint.Align.CENTER);
                    center += halfWidth * 2;
                }
            } else {
                if (quoteModel.getPriceLevels() == null) {
                    return;
                }
                g.setColor(timeLabelColor);
                int[] segments = quoteModel.getPriceLevels();
                int total = 0;
                for (int length : segments) {
                    total += length;
                }
                boolean showStart = true;
                boolean showEnd = true;
                for (int i = 0; i < quoteModel.getPriceLevels().length; i++) {
                    String[] labels = quoteModel.getCodes();
                    int labelIndex = i * 2;
                    if (labels[labelIndex] != null && (i > 0 && getFloatByKey(quoteModel.getCodes()[labelIndex]) > rect.width() * quoteModel.getPriceLevels()[i] / total
                            || i == quoteModel.getPriceLevels().length - 1
                            && getFloatByKey(quoteModel.getCodes()[labelIndex] + quoteModel.getCodes()[labelIndex + 1]) > rect.width() * quoteModel.getPriceLevels()[i] / total)) {
                        showStart = false;
                    }
                    int segmentWidth = rect.width() * quoteModel.getPriceLevels()[i] / total;
                    String[] endLabels = quoteModel.getCodes();
                    int endIndex = labelIndex + 1;
                    if (endLabels[endIndex] != null && i < quoteModel.getPriceLevels().length - 1
                            && getFloatByKey(quoteModel.getCodes()[labelIndex] + quoteModel.getCodes()[endIndex]) > rect.width() * quoteModel.getPriceLevels()[i] / total) {
                        showEnd = false;
                    }
                }
                if (!showStart) {
                    showEnd = false;
                }
                for (; index < quoteModel.getPriceLevels().length; index++) {
                    String[] labels = quoteModel.getCodes();
                    int labelIndex = index * 2;
                    if (labels[labelIndex] != null && (showStart || index == 0)) {
                        g.drawTextAligned(quoteModel.getCodes()[labelIndex], x - 1, y, Paint.Align.LEFT);
                    }
                    x += rect.width() * quoteModel.getPriceLevels()[index] / total;
                    String[] endLabels = quoteModel.getCodes();
                    labelIndex++;
                    if (endLabels[labelIndex] != null && (showEnd || index == quoteModel.getPriceLevels().length - 1)) {
                        g.drawTextAligned(quoteModel.getCodes()[labelIndex] + (index != quoteModel.getPriceLevels().length - 1 ? "/" : ""),
                                x + 1, y, Paint.Align.RIGHT);
                    }
                }
            }
        }
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onStockHistoryResult(LinkRequest info, StockQuoteModel model) {
        if (!model.getCurrentStock().matchesStock(stockStruct)) {
            return;
        }
        maxValueText = model.getPlaceholderValues()[0];
        updateChartMode(model.getCurrentStock().getType());
        layoutAreas(model);
        drawColumnsFallback(trendRect, model);
        quoteModel = model;
        if (!pendingRefresh) {
            selectedIndex = Math.max(model.getRowLimit() - 1, 0);
        }
        // On the first result areaIndex is -1 and becomes 1, so no panel request follows; later
        // results on page 1003 request positions for area 0 or quotes for area 3.
        if (this.areaIndex == -1) {
            setAreaIndex(model.getCurrentStock().getType());
        }
        if (pageType == 1003 && !AppContext.session.settings.flags.isSimpleTrend()) {
            int index = this.areaIndex;
            if (index == 0) {
                stockHandler.requestPosition(true, page);
            } else if (index == 3) {
                stockHandler.requestQuotes(true, page, sortMode, priceLevels);
            }
        }
        BaseTrendView view = trendView;
        if (view != null) {
            view.bindTrendData(info, model.getQuoteBuffer());
            trendView.refreshTrend();
            trendView.refreshTrend();
            trendView.setToolbarIndexData(model.getShiChangList());
        }
        refreshInfoText();
        // When either getUpperLimitStock or getLowerLimitStock is set, an
        // EventType_SetPriorNextStock event carrying both is posted on the EventBus.
        if (model.getUpperLimitStock() != null || model.getLowerLimitStock() != null) {
            org.greenrobot.eventbus.EventBus.getDefault()
                    .post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_SetPriorNextStock, stockStruct, model.getUpperLimitStock(),
                    model.getLowerLimitStock()));
        }
    }

    /**
     * In auction mode the time axis shows only the parser's two codes, one at each end, and only
     * when there are exactly two.
     */
    public void drawAuctionTimeLabels(Painter g, Bounds rect, int x) {
        if (quoteModel.getTrendData() != null && quoteModel.getTrendData().getAuctionParser().codes != null) {
            String[] codes = quoteModel.getTrendData().getAuctionParser().codes;
            if (codes != null && codes.length == 2) {
                int textSize = ResourceUtils.intDpToPx(10);
                g.swapTextSize(textSize);
                int y = rect.bottom + textSize;
                g.setColor(volumeLabelColor);
                g.drawTextAligned(codes[0], rect.left - 1, y, Paint.Align.LEFT);
                g.drawTextAligned(codes[1], rect.right + 1, y, Paint.Align.RIGHT);
            }
        }
    }

    /**
     * Hands the info table, its colours and the crosshair flag to the view.
     */
    public void pushDisplayData() {
        BaseTrendView view = trendView;
        if (view != null) {
            view.setTrendData(twoBeanData, colorIndexes, pendingRefresh);
        }
    }

    /**
     * Draws a line in the volume pane with getAccumulatedVolume at the bottom and range above it,
     * using powersOfTen[marketType+2+level] for precision; height 100, range 200 and a value 100
     * above the base put the point 50 px above the bottom. Slots with a zero value or a negative
     * bid or volume drop to the bottom, and the line breaks at every getPageIndex boundary.
     * Nothing is drawn while getMinValue is 0 or less.
     */
    public void drawAmountLine(Painter g, Bounds rect, long[] series, int[] xCoord, long range, int color) {
        if (range != 0L && series != null && xCoord != null) {
            getDrawConfig().swapStrokeWidth(ResourceUtils.intDpToPx(1));
            getDrawConfig().setAntiAlias(true);
            int level = calcScaleLevel(rect.height(), range);
            int scale = (int) (rect.height() * Pub.powersOfTen[quoteModel.getMarketType() + 2 + level] / range);
            g.setColor(color);
            int bottom = rect.top + rect.height();
            int dayEnd = quoteModel.getPageIndex();
            if (quoteModel.getMinValue() <= 0L) {
                return;
            }
            int i = 0;
            int previousY = 0;
            while (i < quoteModel.getRowLimit()) {
                int y;
                if (series[i] != 0L && quoteModel.getTrendData().getBids()[i] >= 0L && quoteModel.getTrendData().getVolumes()[i] >= 0L) {
                    y = (int) (bottom - scale * (series[i] - quoteModel.getAccumulatedVolume()) / Pub.powersOfTen[quoteModel.getMarketType() + 2 + level]);
                } else {
                    y = bottom;
                }
                if (i > 0) {
                    if (i == dayEnd) {
                        dayEnd += quoteModel.getPageIndex();
                    } else {
                        g.drawLine(xCoord[i - 1], previousY, xCoord[i], y);
                    }
                }
                i++;
                previousY = y;
            }
        }
    }

    /**
     * Null clears everything and redraws without loading. Otherwise the stock is stored and a
     * background load starts; when the code changes and isNew is set, the old state is dropped
     * first, otherwise the old model stays until onStockHistoryResult replaces it.
     */
    public void setStock(tztStockStruct stockStruct, int pageType, boolean isNew) {
        if (stockStruct == null) {
            this.stockStruct = new tztStockStruct();
            resetState();
            status = 0;
            trendView.getTrendBitmap().refresh();
            return;
        }

        if (this.stockStruct != null &&
                !StringUtils.isBlank(this.stockStruct.getCode()) &&
                !stockStruct.getCode().equals(this.stockStruct.getCode())) {
            if (isNew) {
                resetState();
            }
            this.stockStruct = stockStruct;
            loadInBackground(true, page);
        } else {
            this.stockStruct = stockStruct;
            loadInBackground(true, page);
        }
    }

    @Override
    public String getAccountType() {
        return extraCode;
    }

    /**
     * Draws a horizontal line at the cost price with its name in a box at the right. cost is a
     * float price, so it is multiplied by powersOfTen[marketType] to reach the reference's integer
     * units before the price-line mapping applies. A line outside the trend area is skipped, and
     * the label box is clamped to stay inside it.
     */
    public void drawCostLine(Painter g, Bounds rect, String name, double cost, int[] xCoord, long range, int color) {
        if (xCoord != null && rect != null) {
            getDrawConfig().swapStrokeWidth(ResourceUtils.intDpToPx(1));
            getDrawConfig().setAntiAlias(true);
            int level = calcScaleLevel(rect.height(), range);
            int scale = range == 0L ? 0 : (int) (rect.height() * Pub.powersOfTen[quoteModel.getMarketType() + level] / range);
            g.setColor(color);
            double center = rect.top + rect.height() / 2;
            double scaleValueD = scale;
            long[] powers = Pub.powersOfTen;
            double base = powers[quoteModel.getMarketType()];
            double close = quoteModel.getTimestamp();
            double unit = powers[quoteModel.getMarketType() + level];
            int y = (int) (center - scaleValueD * (base * cost - close) / unit);
            Bounds trend = trendRect;
            if (y >= trend.top && y <= trend.bottom) {
                g.drawLine2(trend.left, y, trend.right, y);
                int textSize = ResourceUtils.intDpToPx(12);
                g.swapTextSize(textSize);
                Bounds trend2 = trendRect;
                int top = trend2.top;
                int half = textSize / 2;
                if (y < top + half) {
                    y = top + 3;
                } else {
                    int bottom = trend2.bottom;
                    if (y > bottom - half - 3) {
                        y = bottom - textSize - 3;
                    }
                }
                g.setColor(color);
                int textWidth = (int) getDrawConfig().measureText("" + name, textSize) + 6;
                int right = trendRect.right;
                int baseline = y + textSize;
                g.fillRectAlpha(right - textWidth - 6, y + 3, right - 3, ResourceUtils.intDpToPx(1) + baseline + 3, 200);
                g.setColor(ResourceUtils.getColor4(null, "tzt_v23_trendtech_button_text_selected_color"));
                g.drawTextAligned("" + name, trendRect.right - textWidth - 3, baseline, Paint.Align.LEFT);
                getDrawConfig().swapStrokeWidth(0.0F);
            }
        }
    }

    /**
     * Tells the view whether the crosshair line shows and pushes the current table.
     */
    public void notifyHost() {
        BaseTrendView view = trendView;
        if (view != null) {
            view.setDrawLineShown(pendingRefresh);
            pushDisplayData();
        }
    }

    @Override
    public String getBeginDate() {
        return indexCode;
    }

    /**
     * Draws a vertical bar per slot from the middle of rect, treating ratios as percent of the
     * half height: ratio 50 with a half height of 100 reaches 50 px above the middle, and negative
     * ratios go below in lowColor. Zero ratios and slots without an x position are skipped.
     */
    public void drawRatioBars(Painter g, Bounds rect, long[] ratios, int[] xCoord, int upColor, int lowColor) {
        if (ratios != null && xCoord != null) {
            getDrawConfig().swapStrokeWidth(ResourceUtils.intDpToPx(1));
            getDrawConfig().setAntiAlias(true);
            int half = rect.height() / 2;
            int middle = rect.top + half;
            for (int i = 0; i < quoteModel.getRowLimit(); i++) {
                if (ratios[i] != 0 && xCoord[i] > 0) {
                    int y = (int) (middle - ratios[i] * half / 100);
                    if (ratios[i] >= 0) {
                        g.setColor(upColor);
                    } else {
                        g.setColor(lowColor);
                    }
                    g.drawLine(xCoord[i], y, xCoord[i], middle);
                }
            }
        }
    }

    @Override
    public void onLevel2Result(LinkRequest info, QuoteList list) {
        TrendDetailPanel menu = menuPage;
        if (menu != null && info.action == 44) {
            menu.setTradeList(list);
        }
    }

    /**
     * 绘分时线函数
     *
     * @param g      画布
     * @param rect   位置
     * @param series 数据集
     * @param xCoord 横坐标
     * @param maxVal 最大值(确定刻度)
     * @param color  线条颜色
     */
    public void drawPriceLine(Painter g, Bounds rect, long[] series, int[] xCoord, long maxVal, int color) {
        // Each valid slot maps to y = middle - scale*(value-reference)/powersOfTen[...], so the
        // reference sits at the middle and maxVal spans the full height; height 200 and maxVal 100
        // put a value 50 above the reference at the top. Values of 0 or Integer.MAX_VALUE and
        // slots without x are skipped without touching previousY, so the next valid point joins
        // the last valid y. The line breaks at every getPageIndex boundary and at gapIndex.
        if (series != null && xCoord != null) {
            getDrawConfig().swapStrokeWidth(ResourceUtils.intDpToPx(1));
            getDrawConfig().setAntiAlias(true);
            int gapIndex = rightIndicatorMaxPadding > 0 ? quoteModel.getTrendData().getAuctionParser().minuteSlots : 0;
            int count = hasCallAuction() ? quoteModel.getTrendData().getAuctionParser().sessionCount : quoteModel.getRowLimit();
            int level = calcScaleLevel(rect.height(), maxVal);
            int scale = maxVal == 0L ? 0 : (int) (rect.height() * Pub.powersOfTen[quoteModel.getMarketType() + level] / maxVal);
            g.setColor(color);
            int middle = rect.top + rect.height() / 2;
            int dayEnd = quoteModel.getPageIndex();
            int previousY = 0;
            for (int i = 0; i < count; i++) {
                if (series[i] != 0L && series[i] != 2147483647L && xCoord[i] > 0) {
                    int y = (int) (middle - scale * (series[i] - quoteModel.getTimestamp()) / Pub.powersOfTen[quoteModel.getMarketType() + level]);
                    if (i > 0) {
                        if (i == dayEnd) {
                            dayEnd += quoteModel.getPageIndex();
                        } else if (i != gapIndex) {
                            // The first drawn segment starts at its own y instead of 0.
                            if (previousY == 0) {
                                previousY = y;
                            }
                            g.drawLine(xCoord[i - 1], previousY, xCoord[i], y);
                        }
                    }
                    previousY = y;
                }
            }
            getDrawConfig().swapStrokeWidth(0.0F);
            getDrawConfig().setAntiAlias(false);
        }
    }

    /**
     * Frames the trend area with quarter lines; the middle line and the quarter lines swap between
     * drawLine and drawLine2 depending on the two-line layout. For a special stock with 256
     * auction minute slots the grid is shifted by width*15/256, for example 30 px on a 512 px wide
     * area.
     */
    public void drawTrendFrame(Painter g, boolean withGrid) {
        if (trendRect == null) {
            layoutAreas(quoteModel);
        }
        updateDrawConfigWithScale();
        int quarter = trendRect.height() / 4;
        int width = trendRect.width();
        Bounds rect = trendRect;
        int top = rect.top;
        int left = rect.left;
        g.setColor(borderColor);
        g.drawRectSize(left, top, width + 1, trendRect.height() + 2);
        int middle = quarter * 2 + top + 1;
        int right = left + width;
        int firstQuarter = top + quarter + 1;
        int thirdQuarter = quarter * 3 + top + 1;
        if (AppContext.session.settings.flags.isTwoLineLayout()) {
            g.drawLine(left, middle, right, middle);
            getDrawConfig().swapStrokeWidth(1.0F);
            g.drawLine2(left, firstQuarter, right, firstQuarter);
            g.drawLine2(left, thirdQuarter, right, thirdQuarter);
        } else {
            g.drawLine2(left, middle, right, middle);
            getDrawConfig().swapStrokeWidth(1.0F);
            g.drawLine(left, firstQuarter, right, firstQuarter);
            g.drawLine(left, thirdQuarter, right, thirdQuarter);
        }
        if (withGrid) {
            int padding = rightIndicatorMaxPadding;
            if (quoteModel.getTrendData() != null && quoteModel.getTrendData().getAuctionParser() != null
                    && quoteModel.getTrendData().getAuctionParser().minuteSlots == 256 && StockCodeUtil.isSpecialStock5(stockStruct.getType())) {
                padding = width * 15 / 256;
            }
            drawVerticalGrid(g, left + padding, top, width - padding, trendRect);
        }
    }

    /**
     * Draws the five price labels built by rescaleData or refreshAfterZoom down the left edge: the
     * top and first quarter in red, the middle in leftYesterdayColor, the third quarter and bottom
     * in green. The quarter labels appear only on pages 1603 and 1641.
     */
    public void drawPriceScale(Painter g, Bounds rect, Paint.Align align) {
        String upperText = "--%";
        if (g != null && rect != null) {
            int textSize = ResourceUtils.intDpToPx(12);
            g.swapTextSize(textSize);
            int quarter = rect.height() / 4;
            boolean showQuarter = pageType == 1603 || pageType == 1641;
            int padding = ResourceUtils.intDpToPx(2);
            int y = 0;
            for (int i = 0; i < 5; i++) {
                if (i == 0) {
                    y = rect.top + textSize - 1;
                    g.setColor(Pub.colorRed);
                } else if (i == 1) {
                    y = rect.top + quarter - textSize / 2 + textSize;
                    g.setColor(Pub.colorRed);
                    if (!showQuarter) {
                        continue;
                    }
                } else if (i == 2) {
                    int top = rect.top;
                    y = (top + top + rect.height()) / 2 - textSize / 2 + textSize - 2;
                    g.setColor(leftYesterdayColor);
                } else if (i == 3) {
                    y = rect.top + quarter * 3 - textSize / 2 + textSize;
                    g.setColor(Pub.colorGreen);
                    if (!showQuarter) {
                        continue;
                    }
                } else if (i == 4) {
                    y = rect.top + rect.height() - textSize + textSize - padding;
                    g.setColor(Pub.colorGreen);
                }
                if (quoteModel.getPlaceholderValues()[i] != null) {
                    g.drawTextAligned(quoteModel.getPlaceholderValues()[i], rect.left + padding, y, align);
                }
            }
            // The right side shows the percentage of the top label over the middle one and stores
            // it in maxRange as a side effect: top 10.50 and middle 10.00 give (0.5*100000)/10 =
            // 5000. A middle that is not positive, or an overlay with a custom scaleValue, gives
            // "--%"; with an overlay and scaleValue set, plus and minus scaleValue*10000 formatted
            // are shown instead.
            if (quoteModel.getPlaceholderValues() != null && !StringUtils.isBlank(quoteModel.getPlaceholderValues()[0])) {
                resetDrawConfig();
                int percentSize = ResourceUtils.intDpToPx(12);
                g.swapTextSize(percentSize);
                double top = 0.0;
                try {
                    top = Double.parseDouble(quoteModel.getPlaceholderValues()[0]);
                } catch (Exception e) {
                }
                String percentText = "--%";
                String lowerText;
                try {
                    double middle = Double.parseDouble(quoteModel.getPlaceholderValues()[2]);
                    if (!(middle > 0.0) || !(scaleValue <= 0.0F) && hasOverlay) {
                        lowerText = "--%";
                    } else {
                        percentText = StringUtils.formatPrice(maxRange = (long) ((top - middle) * 100000.0 / middle), 3, 2) + "%";
                        upperText = "-" + percentText;
                        lowerText = upperText;
                        upperText = percentText;
                    }
                } catch (Exception e) {
                    lowerText = upperText;
                    upperText = percentText;
                }
                int right = trendRect.right - padding;
                g.setColor(Pub.colorRed);
                String scaleText = StringUtils.formatPrice((long) (scaleValue * 10000.0F), 2, 2);
                if (hasOverlay && scaleValue > 0.0F) {
                    String text = scaleText + "%";
                    Bounds trend = trendRect;
                    g.drawTextAligned(text, trend.right, trend.top + percentSize + padding, Paint.Align.RIGHT);
                } else {
                    g.drawTextAligned(upperText, right, trendRect.top + percentSize + padding, Paint.Align.RIGHT);
                }
                int lowerRight = trendRect.right - padding;
                g.setColor(Pub.colorGreen);
                if (hasOverlay && scaleValue > 0.0F) {
                    g.drawTextAligned("-" + scaleText + "%", lowerRight, trendRect.bottom - padding, Paint.Align.RIGHT);
                } else {
                    g.drawTextAligned(lowerText, lowerRight, trendRect.bottom - padding, Paint.Align.RIGHT);
                }
            }
        }
    }

    /**
     * Marks slots that fall on an auction code with a dot drawn twice (last argument 85, then
     * 255), using the same vertical mapping as drawPriceLine; other slots and zero values draw
     * nothing.
     */
    public void drawAuctionPoints(Painter g, Bounds rect, long[] series, int[] xCoord, long maxVal, int color) {
        if (series != null && xCoord != null) {
            getDrawConfig().swapStrokeWidth(ResourceUtils.intDpToPx(1));
            getDrawConfig().setAntiAlias(true);
            int count = hasCallAuction() ? quoteModel.getTrendData().getAuctionParser().sessionCount : quoteModel.getRowLimit();
            int level = calcScaleLevel(rect.height(), maxVal);
            int scale = maxVal == 0L ? 0 : (int) (rect.height() * Pub.powersOfTen[quoteModel.getMarketType() + level] / maxVal);
            g.setColor(color);
            int middle = rect.top + rect.height() / 2;
            for (int i = 0; i < count; i++) {
                if (series[i] != 0L && xCoord[i] > 0) {
                    int y = (int) (middle - scale * (series[i] - quoteModel.getTimestamp()) / Pub.powersOfTen[quoteModel.getMarketType() + level]);
                    for (String code : quoteModel.getTrendData().getAuctionParser().auctionCodes) {
                        if (quoteModel.getTrendData().getAuctionParser().minuteIndex(code, quoteModel.getTrendData().getAuctionParser().codes) == i) {
                            g.drawCircle(xCoord[i], y, ResourceUtils.intDpToPx(2), 85);
                            g.drawCircle(xCoord[i], y, ResourceUtils.intDpToPx(2), 255);
                            break;
                        }
                    }
                }
            }
            getDrawConfig().swapStrokeWidth(0.0F);
            getDrawConfig().setAntiAlias(false);
        }
    }

    @Override
    public void onStockPropResult(LinkRequest info, String message) {
        BaseTrendView view = trendView;
        if (view instanceof TrendViewExtended) {
            ((TrendViewExtended) view).setStockName(message);
        }
    }

    /**
     * Draws the header row between the top of the bitmap and trendRect.top and registers the two
     * button rects used for touch handling. Its text comes from the table built by
     * refreshInfoText, so the header follows the crosshair slot. The overlay canvas is fetched
     * from the view only while an overlay is set.
     */
    public synchronized void drawOverlayBar(Painter g, Bounds r, String[][] lines, String code) {
        if (lines == null || r == null) {
            return;
        }
        updateDrawConfigWithScale();
        // This bar is drawn for every kind but a money-market fund's share (StockCodeUtil.isFundLike,
        // quoted by its 万份收益 and 7日年化), and never on pages 1023 or 1603.
        if (StockCodeUtil.isFundLike(stockStruct.getType())) {
            return;
        }
        if (lines.length <= 0 || pageType == 1023 || pageType == 1603) {
            return;
        }
        // With no crosshair shown, the view's drawn line is cleared each time the header is drawn.
        if (!pendingRefresh) {
            trendView.clearDrawLine();
        }

        TrendCanvas oCanvas;
        if (hasOverlay && this.trendView != null) {
            oCanvas = (TrendCanvas) this.trendView.getTrendBitmap().getOverlayCanvasBase();
        } else {
            oCanvas = null;
        }

        int textSize = ResourceUtils.intDpToPx(12);
        // wiShanggao is the overlay button width (38 dp, or 0 when no overlay button applies) and
        // bottom the auction button width (60 dp); height is the text baseline, halfway down the
        // strip above trendRect.
        int wiShanggao = ResourceUtils.intDpToPx(38);
        if (hasCallAuction() || !StockCodeUtil.isAcceptedCode(stockStruct.getType(), stockStruct.getMark())) {
            wiShanggao = 0;
        }
        int bottom = ResourceUtils.intDpToPx(60);
        g.swapTextSize(textSize);
        int height = (trendRect.top + textSize * 2 / 3) / 2 - ResourceUtils.intDpToPx(2);
        // Option types in portrait get a two-entry legend: a dot and label in the price line
        // colour, then a dot and label in the overlay line colour, placed after the first label's
        // width.
        if (StockCodeUtil.isOptionType(stockStruct.getType()) && !trendView.isLandscape()) {
            String strtrend = "\u671f\u6743\u8d70\u52bf";
            int nWidth = (int) getDrawConfig().measureText(strtrend, textSize);
            g.setColor(priceLineColors[0]);
            int circleY = height - 10;
            g.drawCircle(trendRect.left + 10, circleY, 10, 255);
            g.setColor(priceLineColors[0]);
            g.drawTextAligned(strtrend, trendRect.left + 20 + 5, height, Paint.Align.LEFT);
            g.setColor(overlayLineColor);
            g.drawCircle(trendRect.left + 20 + 20 + 20 + nWidth, circleY, 10, 255);
            g.setColor(overlayLineColor);
            g.drawTextAligned("\u6b63\u80a1\u8d70\u52bf", trendRect.left + 20 + 20 + 20 + 10 + nWidth, height, Paint.Align.LEFT);
        } else if (!trendView.isLandscape()) {
            int ww;
            int labelSize;
            // Asset types show a label with slot 1 coloured like the price, except for the two
            // listed codes, which show slot 9 in the average line colour; ww records where the
            // text ends.
            if (StockCodeUtil.isAssetType(stockStruct.getType())) {
                if (!stockStruct.getCode().toLowerCase().equals("1a0001")
                        && !stockStruct.getCode().toLowerCase().equals("2a01")) {
                    g.swapTextSize(textSize);
                    int rightnow = trendRect.left + (int) getDrawConfig().measureText("\u6700\u65b0", textSize);
                    g.setColor(labelColor);
                    g.drawTextAligned("\u6700\u65b0", trendRect.left, height, Paint.Align.LEFT);
                    int rightWid = rightnow + ResourceUtils.intDpToPx(4);
                    g.setColor(colorIndexes[1]);
                    g.drawTextAligned(twoBeanData[1][1], rightWid, height, Paint.Align.LEFT);
                    ww = rightWid + (int) getDrawConfig().measureText(twoBeanData[1][1], textSize);
                } else {
                    g.swapTextSize(textSize);
                    int rightnow = trendRect.left + (int) getDrawConfig().measureText("\u9886\u5148", textSize);
                    g.setColor(labelColor);
                    g.drawTextAligned("\u9886\u5148", trendRect.left, height, Paint.Align.LEFT);
                    int rightWid = rightnow + ResourceUtils.intDpToPx(4);
                    g.setColor(averageLineColor);
                    g.drawTextAligned(twoBeanData[1][9], rightWid, height, Paint.Align.LEFT);
                    ww = rightWid + (int) getDrawConfig().measureText(twoBeanData[1][9], textSize);
                }
                labelSize = textSize;
            } else {
                // With an overlay, the font shrinks one pixel at a time until the average text
                // plus the overlay text fits the width left after both buttons and the gaps,
                // stopping at 6 dp.
                if (hasOverlay) {
                    String olLabel = "";
                    try {
                        //前移量
                        int temp_shiftpos;
                        if (rightIndicatorMaxPadding > 0) {
                            temp_shiftpos = quoteModel.getTrendData().getAuctionParser().minuteSlots;
                        } else {
                            temp_shiftpos = 0;
                        }
                        if (oCanvas != null
                                && oCanvas.quoteModel.getTrendData() != null
                                && oCanvas.quoteModel.getTrendData().getBids() != null
                                && selectedIndex - temp_shiftpos < oCanvas.quoteModel.getTrendData().getBids().length) {
                            olLabel = overlayStruct.name + " " + StringUtils.formatPrice(oCanvas.quoteModel.getTrendData().getBids()[selectedIndex - temp_shiftpos],
                                    oCanvas.quoteModel.getMarketType(), oCanvas.quoteModel.getColumnMode());
                        }
                    } catch (Exception e) {
                        olLabel = "";
                    }
                    String lable = "\u5747\u4ef7" + twoBeanData[1][9];
                    Painter painter = getDrawConfig();
                    String fullLable = lable + olLabel;
                    labelSize = textSize;
                    int lableWidth1 = (int) painter.measureText(fullLable, labelSize);
                    int temp = trendRect.width()
                            - wiShanggao
                            - bottom
                            - ResourceUtils.intDpToPx(4)
                            - ResourceUtils.intDpToPx(4)
                            - ResourceUtils.intDpToPx(12)
                            - ResourceUtils.intDpToPx(5);
                    textSize = labelSize;
                    for (; lableWidth1 > temp; lableWidth1 = (int) getDrawConfig().measureText(lable + olLabel, textSize)) {
                        if (textSize < ResourceUtils.intDpToPx(6)) {
                            textSize = ResourceUtils.intDpToPx(6);
                            break;
                        }
                        textSize--;
                    }
                } else {
                    labelSize = textSize;
                    textSize = labelSize;
                }
                g.swapTextSize(textSize);
                int rightnow = trendRect.left + (int) getDrawConfig().measureText("\u5747\u4ef7", textSize);
                g.setColor(labelColor);
                g.drawTextAligned("\u5747\u4ef7", trendRect.left, height, Paint.Align.LEFT);
                int rightWid = rightnow + ResourceUtils.intDpToPx(4);
                g.setColor(averageLineColor);
                g.drawTextAligned(twoBeanData[1][9], rightWid, height, Paint.Align.LEFT);
                ww = rightWid + (int) getDrawConfig().measureText(twoBeanData[1][9], textSize);
            }

            // Without an overlay, the quantity label and the getOpenValue figure follow the
            // average text, except for asset types.
            boolean overlay = hasOverlay;
            if (!overlay) {
                if (!StockCodeUtil.isAssetType(stockStruct.getType())) {
                    //现手
                    g.swapTextSize(labelSize);
                    int rightNow = ww + ResourceUtils.intDpToPx(12);
                    g.setColor(labelColor);
                    String nowText = "\u73b0" + StockDataParser.getVolumeUnit(
                            quoteModel.getQuoteBuffer().getStockData().getStock_Type(),
                            quoteModel.getQuoteBuffer().getStockData().getStock_hk_canTradeFlag());
                    g.drawTextAligned(nowText, rightNow, height, Paint.Align.LEFT);
                    int rightNow2 = rightNow + (ResourceUtils.intDpToPx(4) + (int) getDrawConfig().measureText(nowText, labelSize));
                    g.setColor(nowVolumeColor);
                    g.drawTextAligned(StringUtils.formatNumber(quoteModel.getOpenValue(), 0, 0, true), rightNow2, height, Paint.Align.LEFT);
                }
            } else if (overlay && overlayStruct != null) {
                String temp_S = "--";
                int color = Pub.colorBorder;
                boolean selfAuction = StockCodeUtil.isSpecialStock5(getStockType())
                        && quoteModel.getTrendData().getAuctionParser().minuteSlots > 0;
                boolean overlayAuction = oCanvas != null && oCanvas.quoteModel != null
                        && StockCodeUtil.isSpecialStock5(oCanvas.getStockType())
                        && oCanvas.quoteModel.getTrendData().getAuctionParser().minuteSlots > 0;
                //本股有集合竞价而叠加股没有时，数据位置前移
                int temp_shiftpos;
                // The overlay price is read at the shifted slot and coloured against the overlay's
                // own reference; an out-of-range slot or any exception shows "--" in the border
                // colour.
                if (selfAuction && !overlayAuction) {
                    temp_shiftpos = 15;
                } else {
                    temp_shiftpos = 0;
                }
                try {
                    if (oCanvas != null
                            && oCanvas.quoteModel.getTrendData() != null
                            && oCanvas.quoteModel.getTrendData().getBids() != null
                            && selectedIndex - temp_shiftpos < oCanvas.quoteModel.getTrendData().getBids().length) {
                        if (oCanvas.quoteModel.getTrendData().getBids()[selectedIndex - temp_shiftpos] > oCanvas.quoteModel.getTimestamp()) {
                            color = Pub.colorRed;
                        } else if (oCanvas.quoteModel.getTrendData().getBids()[selectedIndex - temp_shiftpos] < oCanvas.quoteModel.getTimestamp()) {
                            color = Pub.colorGreen;
                        }
                        temp_S = StringUtils.formatPrice(oCanvas.quoteModel.getTrendData().getBids()[selectedIndex - temp_shiftpos],
                                oCanvas.quoteModel.getMarketType(), oCanvas.quoteModel.getColumnMode());
                    }
                } catch (Exception e) {
                    temp_S = "--";
                    color = Pub.colorBorder;
                }
                g.swapTextSize(textSize);
                int nameX = ww + ResourceUtils.intDpToPx(12);
                g.setColor(labelColor);
                g.drawTextAligned(overlayStruct.name, nameX, height, Paint.Align.LEFT);
                int valueX = nameX + (ResourceUtils.intDpToPx(4) + (int) getDrawConfig().measureText(overlayStruct.name, textSize));
                g.setColor(color);
                g.drawTextAligned(temp_S, valueX, height, Paint.Align.LEFT);
            }
            g.swapTextSize(labelSize);
            // The auction toggle sits left of the overlay button for non-special stocks that have
            // auction minutes; its label flips with hasCallAuction, and its hit rect reaches down
            // to trendRect.top.
            if (!StockCodeUtil.isSpecialStock5(stockStruct.getType()) && quoteModel.getTrendData().getAuctionParser() != null
                    && quoteModel.getTrendData().getAuctionParser().minuteSlots > 0) {
                //竞价按钮
                int bBiaoji_l = trendRect.right - wiShanggao - ResourceUtils.intDpToPx(5);
                g.setColor(borderColor);
                int buttonLeft = bBiaoji_l - bottom;
                g.strokeRoundRect(new Bounds(buttonLeft, 0, bBiaoji_l, trendRect.top - ResourceUtils.intDpToPx(5)));
                g.setColor(buttonTextColor);
                g.drawTextAligned(hasCallAuction() ? "\u8fde\u7eed\u7ade\u4ef7" : "\u96c6\u5408\u7ade\u4ef7",
                        bBiaoji_l - bottom / 2 + ResourceUtils.intDpToPx(1), height, Paint.Align.CENTER);
                auctionButtonRect = new Bounds(buttonLeft, 0, bBiaoji_l, trendRect.top);
            }
            // The overlay button is offered only outside auction mode for accepted codes;
            // otherwise overlayButtonRect is cleared so onTouch cannot open the popup.
            if (!hasCallAuction() && StockCodeUtil.isAcceptedCode(stockStruct.getType(), stockStruct.getMark())) {
                //叠加按钮
                int rightWid = trendRect.right;
                g.setColor(borderColor);
                int buttonLeft = rightWid - wiShanggao;
                g.strokeRoundRect(new Bounds(buttonLeft, 0, rightWid, trendRect.top - ResourceUtils.intDpToPx(5)));
                g.setColor(buttonTextColor);
                g.drawTextAligned("\u53e0\u52a0", rightWid - wiShanggao / 2 + ResourceUtils.intDpToPx(1), height, Paint.Align.CENTER);
                overlayButtonRect = new Bounds(buttonLeft, 0, rightWid, trendRect.top);
            } else {
                overlayButtonRect = null;
            }
        }
    }

    @Override
    public void onPriceLevelResult(LinkRequest info, StockPageData list) {
        level2Data = list;
    }

    /**
     * Fills the area under the price series with a vertical gradient, then redraws the trend frame
     * on top so the grid stays visible. The path runs from the bottom-left corner up to the
     * middle, through each slot, and back down; invalid slots repeat the previous y at their own
     * x. Needs at least one row.
     */
    public synchronized void drawGradientArea(Painter g, Bounds rect, long[] series, int[] xCoord, long maxVal, int color,
                                              int startColor, int endColor) {
        if (series != null && xCoord != null) {
            if (pageType == 1023) {
                g.swapStrokeWidth(ResourceUtils.intDpToPx(1));
                g.setAntiAlias(true);
            } else {
                g.swapStrokeWidth(ResourceUtils.intDpToPx(1));
                g.setAntiAlias(true);
            }
            int level = calcScaleLevel(rect.height(), maxVal);
            int scale = maxVal == 0L ? 0 : (int) (rect.height() * Pub.powersOfTen[quoteModel.getMarketType() + level] / maxVal);
            int middle = rect.top + rect.height() / 2;
            int y = rect.bottom;
            boolean complete = quoteModel.getSortIndex() == quoteModel.getRowLimit();
            LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, rect.bottom, new int[]{startColor, endColor}, null,
                    Shader.TileMode.MIRROR);
            g.getPaint().setShader(gradient);
            Path path = new Path();
            path.moveTo(rect.left, rect.bottom);
            path.lineTo(rect.left, rect.top + rect.height() / 2);
            int i;
            for (i = 0; i < quoteModel.getRowLimit(); i++) {
                if (series[i] != 0L && series[i] != 2147483647L && xCoord[i] > 0) {
                    y = (int) (middle - scale * (series[i] - quoteModel.getTimestamp()) / Pub.powersOfTen[quoteModel.getMarketType() + level]);
                    if (i > 0) {
                        if (xCoord[i] <= 0) {
                            xCoord[i] = xCoord[i - 1];
                        }
                        path.lineTo(xCoord[i], y);
                    } else {
                        path.lineTo(rect.left, y);
                    }
                } else {
                    path.lineTo(xCoord[i], y);
                }
            }
            // Once the row count equals getSortIndex, the last entry of the passed xCoord array is
            // moved to the right edge so the fill reaches it.
            if (complete) {
                int last = i - 1;
                xCoord[last] = rect.right;
                path.lineTo(xCoord[last], y);
            }
            path.lineTo(xCoord[i - 1], rect.bottom);
            path.lineTo(rect.left, rect.bottom);
            path.close();
            g.getCanvas().drawPath(path, g.getPaint());
            g.getPaint().setShader(null);
            updateDrawConfigWithScale();
            drawTrendFrame(g, true);
            g.swapStrokeWidth(0.0F);
            g.setAntiAlias(false);
        }
    }

    /**
     * Draws the crosshair: a vertical line through the trend, volume and (full layout) level-2
     * panes, a horizontal line at crosshairY with the price boxed at the left, and the time boxed
     * under the lowest pane. Both boxes are clamped inside the trend area: with a 30 px label
     * height, a trend top of 100 and crosshairY 105, the price box starts at 103 instead of 93. It
     * ends by pushing the table to the view.
     */
    public synchronized void drawCross(Painter g, Bounds rect, Bounds volume, String[][] lines, boolean leftSide) {
        if (lines != null && lines.length > 0 && rect != null) {
            int spacing = getDefaultPadding() * 3 / 2;
            float maxLabelWidth = 0.0F;
            float maxValueWidth = 0.0F;
            for (int i = 0; i < lineIndexes[0]; i++) {
                float labelWidth = getFloatByKey(lines[0][i]);
                if (maxLabelWidth < labelWidth) {
                    maxLabelWidth = labelWidth;
                }
                float valueWidth = getFloatByKey(lines[1][i]);
                if (maxValueWidth < valueWidth) {
                    maxValueWidth = valueWidth;
                }
            }
            resetDrawConfig();
            int textSize = ResourceUtils.intDpToPx(12);
            g.swapTextSize(textSize);
            g.setColor(showLineColor);
            if (this.crosshairX >= rect.left) {
                int labelHeight;
                if (AppContext.session.settings.flags.isTwoLineLayout()) {
                    labelHeight = textSize;
                } else {
                    labelHeight = getDefaultPadding();
                }
                g.drawLine(crosshairX, rect.top, crosshairX, rect.bottom);
                if (volume != null) {
                    g.drawLine(crosshairX, volume.top, crosshairX, volume.bottom);
                }
                if (AppContext.getInstance().getListener().isFullLayout()) {
                    Bounds price = this.priceRect;
                    if (price != null) {
                        g.drawLine(crosshairX, price.top, crosshairX, price.bottom);
                    }
                }
                // A negative crosshairY skips the price box and the horizontal line.
                if (this.crosshairY >= 0) {
                    String priceText = lines[1][1];
                    int textWidth = (int) getDrawConfig().measureText(priceText, textSize);
                    int cy = this.crosshairY;
                    int boxTop = cy - labelHeight / 2 + 3;
                    Bounds trend = trendRect;
                    int top = trend.top;
                    if (cy < top + labelHeight / 2) {
                        boxTop = top + 3;
                    } else {
                        int bottom = trend.bottom;
                        if (cy > bottom - labelHeight / 2 - 3) {
                            boxTop = bottom - labelHeight;
                        }
                    }
                    g.setColor(crossBackgroundColor);
                    int alpha = Color.alpha(crossBackgroundColor);
                    int boxBottom = boxTop + labelHeight;
                    g.fillRectAlpha(trendRect.left, boxTop - ResourceUtils.intDpToPx(2), trendRect.left + textWidth + ResourceUtils.intDpToPx(4), boxBottom, alpha);
                    g.setColor(showLineColor);
                    g.swapStrokeWidth(1.0F);
                    int lineStart = trendRect.left + textWidth + ResourceUtils.intDpToPx(4);
                    g.drawLine(lineStart, this.crosshairY, trendRect.right, this.crosshairY);
                    if (AppContext.session.settings.flags.isTwoLineLayout() && !auctionMode) {
                        drawCrossDot(g, this.crosshairX, this.crosshairY, ResourceUtils.intDpToPx(2));
                    }
                    g.swapStrokeWidth(0.0F);
                    resetDrawConfig();
                    g.swapTextSize(textSize);
                    g.setColor(showTextColor);
                    getDrawConfig().swapTextSize(textSize);
                    g.drawTextAligned(priceText, trendRect.left + ResourceUtils.intDpToPx(2), boxBottom - ResourceUtils.intDpToPx(3), Paint.Align.LEFT);
                }
                // The time box is centred on crosshairX, kept 3 px inside the trend area's left
                // edge or flush with its right edge.
                int timeSize = ResourceUtils.intDpToPx(10);
                String timeText = lines[1][18];
                if (!StringUtils.isBlank(timeText)) {
                    int timeWidth = (int) getDrawConfig().measureText(timeText, timeSize) + ResourceUtils.intDpToPx(4);
                    int cx = this.crosshairX;
                    int boxLeft = cx - timeWidth / 2;
                    Bounds trend = trendRect;
                    int left = trend.left;
                    if (cx < timeWidth / 2 + left) {
                        boxLeft = left + 3;
                    } else {
                        int right = trend.right;
                        if (cx > right - timeWidth / 2 - 3) {
                            boxLeft = right - timeWidth;
                        }
                    }
                    g.setColor(crossBackgroundColor);
                    int alpha = Color.alpha(crossBackgroundColor);
                    Bounds price;
                    if (AppContext.getInstance().getListener().isFullLayout() && (price = this.priceRect) != null) {
                        int bottom = price.bottom;
                        g.fillRectAlpha(boxLeft, bottom, boxLeft + timeWidth, bottom + labelHeight, alpha);
                    } else {
                        int bottom = volume.bottom;
                        g.fillRectAlpha(boxLeft, bottom, boxLeft + timeWidth, bottom + labelHeight, alpha);
                    }
                    resetDrawConfig();
                    g.swapTextSize(timeSize);
                    g.setColor(showTextColor);
                    if (AppContext.getInstance().getListener().isFullLayout() && this.priceRect != null) {
                        g.drawTextAligned(timeText, boxLeft + ResourceUtils.intDpToPx(2), this.priceRect.bottom + labelHeight - ResourceUtils.intDpToPx(2), Paint.Align.LEFT);
                    } else {
                        g.drawTextAligned(timeText, boxLeft + ResourceUtils.intDpToPx(2), volume.bottom + labelHeight - ResourceUtils.intDpToPx(2), Paint.Align.LEFT);
                    }
                }
            }
            pushDisplayData();
        }
    }

    /**
     * Draws the dot twice in the cross background colour, with 85 and then 255 as the last
     * argument.
     */
    public void drawCrossDot(Painter g, int x, int y, int radius) {
        g.setColor(crossBackgroundColor);
        g.drawCircle(x, y, radius, 85);
        g.drawCircle(x, y, radius, 255);
    }

    /**
     * Draws the frames first, then the side panel, then the series; the series steps need rows,
     * trend data and written x positions and are skipped without them. In auction mode the parser
     * arrays feed the price line and volume bars. Otherwise the gradient fill, ratio bars, average
     * line, price line, volume bars, amount line and auction dots are drawn in that order, then
     * the scales, time labels and cost line.
     */
    @Override
    public synchronized void onDraw(Painter g) {
        resetDrawConfig();
        updateDrawConfigWithScale();
        drawTrendFrame(g, true);
        if (this.pageType != 1605) {
            drawVolumeFrame(g, true);
            if (this.pageType == 1003 && AppContext.session.settings.flags.isLevel2Enabled() && !trendView.isLandscape()
                    && AppContext.getInstance().getListener().isFullLayout() && StockCodeUtil.isGeneralStock(this.stockStruct.getType())) {
                drawPriceFrame(g, true);
                resetDrawConfig();
                drawLevel2Labels(g, this.priceRect);
                drawLevel2Lines(g, this.priceRect);
            }
        }
        if (pageType != 1603 && pageType != 1023 && !AppContext.session.settings.flags.isSimpleTrend()) {
            TrendDetailPanel menu = menuPage;
            if (menu != null) {
                menu.drawPanel(g, baseRect);
            }
        }
        if (quoteModel.getRowLimit() <= 0) {
            return;
        }
        if (quoteModel.getTrendData() == null) {
            return;
        }
        // drawColumnsFallback writes a nonzero position 0, so 0 here means positions have not been
        // written; this frame shows only frames and the panel, and the retry rebinds the current
        // quote buffer on a new thread after 100 ms.
        if (quoteModel.getKlineData() != null && quoteModel.getKlineData().getXPositions()[0] == 0) {
            if (quoteModel.getRowLimit() > 0) {
                //坐标尚未计算，稍后重新触发数据刷新
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100L);
                            TrendCanvas canvas = TrendCanvas.this;
                            canvas.trendView.bindTrendData(null, canvas.quoteModel.getQuoteBuffer());
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
            return;
        }
        // The scale labels are rebuilt from scaleValue before drawing, so a custom scale applies
        // on every frame.
        if (AppContext.session.settings.flags.isPriceVisible(this.stockStruct.getType(), this.stockStruct.getMark())) {
            rescaleData();
        }
        if (hasCallAuction()) {
            drawPriceLine(g, trendRect, quoteModel.getTrendData().getAuctionParser().getOpenTimes(), quoteModel.getKlineData().getXPositions(),
                    quoteModel.getTurnover(), this.priceLineColors[0]);
            if (this.pageType != 1605) {
                drawVolumeBars(g, this.volumeRect, quoteModel.getTrendData().getAuctionParser().getOpenTimes(),
                        quoteModel.getTrendData().getAuctionParser().getCloseTimes(), quoteModel.getKlineData().getXPositions(),
                        quoteModel.getMinValue(), riseColor, downColor);
            }
        } else {
            if (AppContext.session.settings.flags.isGradientFill() && !hasCallAuction()) {
                drawGradientArea(g, trendRect, quoteModel.getTrendData().getBids(), quoteModel.getKlineData().getXPositions(),
                        quoteModel.getTurnover(), priceLineColors[0], priceLineColors[1], priceLineColors[2]);
            }
            if (pageType != 1627 && pageType != 1023 && pageType != 1603 && AppContext.session.settings.flags.isShowRatioBars()
                    && !hasOverlay && !hasCallAuction()) {
                drawRatioBars(g, trendRect, quoteModel.getTrendData().getRatios(), quoteModel.getKlineData().getXPositions(), riseColor, downColor);
            }
            if (hasStockCode()) {
                drawPriceLine(g, trendRect, quoteModel.getTrendData().getAvgPrices(), quoteModel.getKlineData().getXPositions(),
                        quoteModel.getTurnover(), averageLineColor);
            }
            drawPriceLine(g, trendRect, quoteModel.getTrendData().getBids(), quoteModel.getKlineData().getXPositions(),
                    quoteModel.getTurnover(), this.priceLineColors[0]);
            if (this.pageType != 1605) {
                drawVolumeBars(g, this.volumeRect, quoteModel.getTrendData().getBids(), quoteModel.getTrendData().getVolumes(),
                        quoteModel.getKlineData().getXPositions(), quoteModel.getMinValue(), riseColor, downColor);
                // The amount line is drawn only when getStartTime is positive,
                // getAccumulatedVolume is not negative and the span between them is positive.
                amountRange = quoteModel.getStartTime() - quoteModel.getAccumulatedVolume();
                if (quoteModel.getStartTime() > 0L && quoteModel.getAccumulatedVolume() >= 0L && amountRange > 0L) {
                    drawAmountLine(g, this.volumeRect, quoteModel.getTrendData().getHoldings(), quoteModel.getKlineData().getXPositions(),
                            amountRange, yellowTextColor);
                }
            }
            if ((pageType == 1003 || pageType == 1603) && StockCodeUtil.isSpecialStock5(this.stockStruct.getType())) {
                StockQuoteModel model = quoteModel;
                if (model != null && model.getTrendData() != null && quoteModel.getTrendData().getAuctionParser() != null
                        && quoteModel.getTrendData().getAuctionParser().sessionCount > 0
                        && quoteModel.getTrendData().getAuctionParser().auctionCodes != null) {
                    drawAuctionPoints(g, trendRect, quoteModel.getTrendData().getBids(), quoteModel.getKlineData().getXPositions(),
                            quoteModel.getTurnover(), riseColor);
                }
            }
        }
        if (trendRect == null) {
            return;
        }
        updateDrawConfigWithScale();
        drawPriceScale(g, trendRect, Paint.Align.LEFT);
        if (this.pageType != 1605) {
            drawVolumeScale(g, this.volumeRect, Paint.Align.LEFT);
            if (hasCallAuction()) {
                if (AppContext.getInstance().getListener().isFullLayout() && StockCodeUtil.isGeneralStock(this.stockStruct.getType())
                        && this.priceRect != null) {
                    Bounds price = this.priceRect;
                    drawAuctionTimeLabels(g, price, price.left);
                } else {
                    Bounds volume = this.volumeRect;
                    drawAuctionTimeLabels(g, volume, volume.left);
                }
            } else if (AppContext.getInstance().getListener().isFullLayout() && StockCodeUtil.isGeneralStock(this.stockStruct.getType())
                    && this.priceRect != null) {
                Bounds price = this.priceRect;
                drawTimeLabels(g, price, price.left);
            } else {
                Bounds volume = this.volumeRect;
                drawTimeLabels(g, volume, volume.left);
            }
        } else {
            Bounds trend = trendRect;
            drawTimeLabels(g, trend, trend.left);
        }
        // The cost line needs a cached name, a positive cost and the cache's enabled flag for this
        // code and type.
        if (AppContext.session.settings.flags.isShowCostLine()) {
            //成本价线
            String costName = CostPriceCache.getInstance().getStringValue(this.stockStruct.getCode(), this.stockStruct.getType());
            float costPrice = CostPriceCache.getInstance().getFloatValue(this.stockStruct.getCode(), this.stockStruct.getType());
            if (!StringUtils.isBlank(costName) && costPrice > 0.0F
                    && CostPriceCache.getInstance().isEnabled(this.stockStruct.getCode(), this.stockStruct.getType())) {
                drawCostLine(g, trendRect, costName, costPrice, quoteModel.getKlineData().getXPositions(), quoteModel.getTurnover(), costLineColor);
            }
        }
    }

    /**
     * Draws session start and end labels under rect, from getCodes pairs placed at segment
     * boundaries proportional to getPriceLevels. If a label would overflow its segment,
     * intermediate starts are dropped (and then intermediate ends too), while the first start and
     * the last end still show when present. Example: width 600 with levels [120, 120] gives two
     * 300 px segments; the middle boundary shows the first end with "/" right-aligned and the
     * second start left-aligned.
     */
    public void drawTimeLabels(Painter g, Bounds rect, int x) {
        if (quoteModel.getCodes() != null && quoteModel.getPriceLevels() != null) {
            if (pageType == 1023) {
                drawFiveDayLabels(g, rect, x);
            } else {
                g.setColor(timeLabelColor);
                int textSize = ResourceUtils.intDpToPx(10);
                g.swapTextSize(textSize);
                int y = rect.bottom + textSize;
                if (pageType == 1003 && AppContext.session.settings.flags.isLevel2Enabled()
                        && AppContext.getInstance().getListener().isFullLayout() && StockCodeUtil.isGeneralStock(this.stockStruct.getType())) {
                    y = rect.bottom - ResourceUtils.intDpToPx(2);
                }
                int[] segments = quoteModel.getPriceLevels();
                int total = 0;
                for (int length : segments) {
                    total += length;
                }
                boolean showStart = true;
                boolean showEnd = true;
                for (int i = 0; i < quoteModel.getPriceLevels().length; i++) {
                    String[] labels = quoteModel.getCodes();
                    int labelIndex = i * 2;
                    if (labels[labelIndex] != null && (i > 0 && getFloatByKeyWithDigits(quoteModel.getCodes()[labelIndex], textSize) > rect.width() * quoteModel.getPriceLevels()[i] / total
                            || i == quoteModel.getPriceLevels().length - 1
                            && getFloatByKeyWithDigits(quoteModel.getCodes()[labelIndex] + quoteModel.getCodes()[labelIndex + 1], textSize) > rect.width() * quoteModel.getPriceLevels()[i] / total)) {
                        showStart = false;
                    }
                    int segmentWidth = rect.width() * quoteModel.getPriceLevels()[i] / total;
                    String[] endLabels = quoteModel.getCodes();
                    int endIndex = labelIndex + 1;
                    if (endLabels[endIndex] != null && i < quoteModel.getPriceLevels().length - 1
                            && getFloatByKeyWithDigits(quoteModel.getCodes()[labelIndex] + quoteModel.getCodes()[endIndex], textSize) > rect.width() * quoteModel.getPriceLevels()[i] / total) {
                        showEnd = false;
                    }
                }
                if (!showStart) {
                    showEnd = false;
                }
                g.swapTextSize(textSize);
                for (int i = 0; i < quoteModel.getPriceLevels().length; i++) {
                    String[] labels = quoteModel.getCodes();
                    int labelIndex = i * 2;
                    if (labels[labelIndex] != null && (showStart || i == 0)) {
                        String text;
                        // The first label is the auction parser's first code for special stocks or
                        // in auction mode, so the axis starts at the auction time.
                        if (i == 0 && (StockCodeUtil.isSpecialStock5(this.stockStruct.getType()) || hasCallAuction())
                                && quoteModel.getTrendData().getAuctionParser() != null && quoteModel.getTrendData().getAuctionParser().codes != null) {
                            text = quoteModel.getTrendData().getAuctionParser().codes[0];
                        } else {
                            text = quoteModel.getCodes()[labelIndex];
                        }
                        // With level 2 in the full layout on page 1003, labels move down by the
                        // level-2 pane's height plus padding.
                        if (pageType == 1003 && AppContext.session.settings.flags.isLevel2Enabled()
                                && AppContext.getInstance().getListener().isFullLayout() && StockCodeUtil.isGeneralStock(this.stockStruct.getType())) {
                            g.drawTextAligned(text, x - 1, priceRect.height() + y + getDefaultPadding() * 2, Paint.Align.LEFT);
                        } else {
                            g.drawTextAligned(text, x - 1, y, Paint.Align.LEFT);
                        }
                    }
                    x += rect.width() * quoteModel.getPriceLevels()[i] / total;
                    String[] endLabels = quoteModel.getCodes();
                    labelIndex++;
                    if (endLabels[labelIndex] != null && (showEnd || i == quoteModel.getPriceLevels().length - 1)) {
                        String text = quoteModel.getCodes()[labelIndex] + (i != quoteModel.getPriceLevels().length - 1 ? "/" : "");
                        if (pageType == 1003 && AppContext.session.settings.flags.isLevel2Enabled()
                                && AppContext.getInstance().getListener().isFullLayout() && StockCodeUtil.isGeneralStock(this.stockStruct.getType())) {
                            g.drawTextAligned(text, x + 1, priceRect.height() + y + getDefaultPadding() * 2, Paint.Align.RIGHT);
                        } else {
                            g.drawTextAligned(text, x + 1, y, Paint.Align.RIGHT);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws a vertical bar per slot up from the bottom of rect, volume/maxVolume of the height and
     * clamped at the bottom line. Colour normally compares the price with the previous slot (slot
     * 0 with the reference). For special stocks with auction data only slots on auction codes are
     * coloured: the first against the reference, each later one against the price at the previous
     * auction code, and every other slot is flat.
     */
    public void drawVolumeBars(Painter g, Bounds rect, long[] prices, long[] volumes, int[] xCoord, long maxVolume, int upColor, int lowColor) {
        if (maxVolume != 0L && prices != null && volumes != null && xCoord != null) {
            boolean withAuction = StockCodeUtil.isSpecialStock5(stockStruct.getType()) && quoteModel.getTrendData().getAuctionParser() != null
                    && quoteModel.getTrendData().getAuctionParser().sessionCount > 0 && quoteModel.getTrendData().getAuctionParser().auctionCodes != null;
            int[] specialIndices = null;
            if (withAuction) {
                specialIndices = computeSpecialIndices();
            }
            getDrawConfig().swapStrokeWidth(ResourceUtils.intDpToPx(1));
            getDrawConfig().setAntiAlias(true);
            int sessions = quoteModel.getTrendData().getAuctionParser().sessionCount;
            int count = hasCallAuction() ? sessions : quoteModel.getRowLimit();
            int level = calcScaleLevel(rect.height(), maxVolume) + quoteModel.getMarketType();
            long height = rect.height();
            long[] powers = Pub.powersOfTen;
            int scale = (int) (height * powers[level] / maxVolume);
            int baseY = rect.bottom - 1;
            long scaledBase = baseY * powers[level];
            for (int i = 0; i < count; i++) {
                if (volumes[i] != 0L && xCoord[i] > 0) {
                    int y = (int) ((scaledBase - scale * volumes[i]) / Pub.powersOfTen[level]) + 1;
                    if (y >= baseY) {
                        y = baseY;
                    }
                    if (specialIndices != null) {
                        int found = 0;
                        while (true) {
                            if (found >= specialIndices.length) {
                                found = -1;
                                break;
                            }
                            if (i == specialIndices[found]) {
                                break;
                            }
                            found++;
                        }
                        if (found == 0) {
                            if (prices[i] > quoteModel.getTimestamp()) {
                                g.setColor(upColor);
                            } else if (prices[i] < quoteModel.getTimestamp()) {
                                g.setColor(lowColor);
                            } else {
                                g.setColor(flatColor);
                            }
                        } else if (found > 0) {
                            found--;
                            if (prices[i] > prices[specialIndices[found]]) {
                                g.setColor(upColor);
                            } else if (prices[i] < prices[specialIndices[found]]) {
                                g.setColor(lowColor);
                            } else {
                                g.setColor(flatColor);
                            }
                        } else {
                            g.setColor(flatColor);
                        }
                    } else if (i == 0) {
                        if (prices[i] > quoteModel.getTimestamp()) {
                            g.setColor(upColor);
                        } else if (prices[i] < quoteModel.getTimestamp()) {
                            g.setColor(lowColor);
                        } else {
                            g.setColor(flatColor);
                        }
                    } else {
                        if (prices[i] > prices[i - 1]) {
                            g.setColor(upColor);
                        } else if (prices[i] < prices[i - 1]) {
                            g.setColor(lowColor);
                        } else {
                            g.setColor(flatColor);
                        }
                    }
                    g.drawLine(xCoord[i], y, xCoord[i], baseY);
                }
            }
            // Non-matched auction volumes hang down from the top of rect, buy side in upColor and
            // sell side in lowColor, clamped inside the pane; an exception is logged and keeps the
            // bars drawn so far.
            try {
                if (hasCallAuction() || StockCodeUtil.isSpecialStock5(stockStruct.getType())) {
                    //集合竞价未匹配量
                    int top = rect.top + 1;
                    long scaledTop = top * Pub.powersOfTen[level];
                    for (int i = 0; i < sessions; i++) {
                        CallAuctionParser.AuctionEntry entry = quoteModel.getTrendData().getAuctionParser().entries.get(i);
                        int y;
                        if (entry.nonMatchedBuy > 0L) {
                            g.setColor(upColor);
                            y = (int) ((scale * entry.nonMatchedBuy + scaledTop) / Pub.powersOfTen[level]) + 1;
                        } else if (entry.nonMatchedSell > 0L) {
                            g.setColor(lowColor);
                            y = (int) ((scale * entry.nonMatchedSell + scaledTop) / Pub.powersOfTen[level]) + 1;
                        } else {
                            continue;
                        }
                        if (y < top) {
                            y = top;
                        } else if (y >= rect.bottom) {
                            y = rect.bottom - 1;
                        }
                        g.drawLine(xCoord[i], y, xCoord[i], top - 1);
                    }
                }
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
            getDrawConfig().swapStrokeWidth(0.0F);
            getDrawConfig().setAntiAlias(false);
        }
    }

    @Override
    public synchronized void onDrawInfo(Painter g) {
        if (pageType != 1627) {
            drawOverlayBar(getDrawConfig(), trendRect, twoBeanData, "");
            if (pendingRefresh) {
                drawCross(getDrawConfig(), trendRect, volumeRect, twoBeanData, selectedIndex < quoteModel.getSortIndex() / 2);
            }
        }
    }

    /**
     * Frames the volume pane with a middle line and the same grid offset rules as drawTrendFrame.
     */
    public void drawVolumeFrame(Painter g, boolean withGrid) {
        if (this.volumeRect == null) {
            layoutAreas(quoteModel);
        }
        updateDrawConfigWithScale();
        int half = this.volumeRect.height() / 2;
        int width = this.volumeRect.width();
        Bounds rect = this.volumeRect;
        int top = rect.top;
        int left = rect.left;
        getDrawConfig().swapStrokeWidth(1.0F);
        g.setColor(borderColor);
        g.drawRectSize(left, top, width + 1, this.volumeRect.height() + 1);
        int middle = half + top + 1;
        if (AppContext.session.settings.flags.isTwoLineLayout()) {
            g.drawLine2(left, middle, left + width, middle);
        } else {
            g.drawLine(left, middle, left + width, middle);
        }
        if (withGrid) {
            int padding = rightIndicatorMaxPadding;
            if (quoteModel.getTrendData() != null && quoteModel.getTrendData().getAuctionParser() != null
                    && quoteModel.getTrendData().getAuctionParser().minuteSlots == 256 && StockCodeUtil.isSpecialStock5(stockStruct.getType())) {
                padding = width * 15 / 256;
            }
            drawVerticalGrid(g, left + padding, top, width - padding, this.volumeRect);
        }
    }

    /**
     * Draws volume labels 5 to 7 at the top, middle and bottom of rect; the middle one needs room
     * for four text heights, so a 30 px font needs a pane taller than 120 px. Does nothing when
     * the setting is off.
     */
    public void drawVolumeScale(Painter g, Bounds rect, Paint.Align align) {
        if (!AppContext.session.settings.flags.isShowVolumeScale()) {
            return;
        }
        if (quoteModel.getPlaceholderValues() != null && rect != null) {
            int textSize = ResourceUtils.intDpToPx(10);
            g.swapTextSize(textSize);
            int half = rect.height() / 2;
            boolean showMiddle = textSize * 2 * 2 < rect.height();
            int padding = ResourceUtils.intDpToPx(2);
            for (int i = 5; i < 8; i++) {
                int y;
                if (i == 5) {
                    y = rect.top + textSize;
                    g.setColor(volumeLabelColor);
                } else if (i == 6) {
                    y = rect.top + half - textSize / 2 + textSize;
                    g.setColor(volumeLabelColor);
                    if (!showMiddle) {
                        continue;
                    }
                } else {
                    y = rect.top + rect.height() - textSize + textSize;
                    g.setColor(volumeLabelColor);
                }
                if (quoteModel.getPlaceholderValues()[i] != null) {
                    g.drawTextAligned(quoteModel.getPlaceholderValues()[i], rect.left + padding, y, align);
                }
            }
        }
    }

    /**
     * Returns 0, so layoutAreas leaves rightIndicatorMaxPadding at 0.
     */
    public int computeLeftPadding(int containerWidth, StockQuoteModel stockQuoteModel) {
        return 0;
    }

    /**
     * Returns false, so onTouch places the overlay popup in window coordinates.
     */
    public boolean useScreenCoordinates() {
        return false;
    }

    @Override
    public boolean getCallRequested() {
        return true;
    }

    /**
     * View of canvas fields, plus setRects, handed to TrendDetailPanel; the constructor's
     * implementation reads the fields on every call.
     */
    public interface CanvasState {
        void setRects(Bounds[] rects);

        int getOverlayType();

        boolean isPaused();

        int getAreaIndex();

        int getMode();

        int getOverlayParam();

        int getTradeMode();

        tztStockStruct getStockStruct();

        int getDayNum();
    }

    /**
     * Callback fired by onTouch on a lift below priceRect.top.
     */
    public interface ActionListener {
        void onClick();
    }

    /**
     * Receives gestures from LongPressHandler: taps test the panel rects and buttons, long presses
     * show the crosshair, moves drag it, and cancels or releases hide it under touch lock.
     */
    public class ChartTouchListener extends LongPressHandler.NoOpListener {
        @Override
        public void onTap(int iX, int iY) {
            trendView.getTrendBitmap().playSoundEffect(0);
            // rectArray[3] and [4] are the two sort toggles of the panel's price-level table,
            // selecting SORT_BY_INT and SORT_BY_LONG. Switching from the other key starts at
            // DESCENDING; tapping the same key again steps priceLevels up and wraps from above 1
            // to -1. The table is resorted in place and redrawn without a new request.
            if (rectArray != null && rectArray.length > 3 && rectArray[3] != null && rectArray[3].contains(iX, iY)) {
                //价/量切换
                if (sortMode == ArraySorter.SORT_BY_LONG) {
                    sortMode = ArraySorter.SORT_BY_INT;
                    priceLevels = ArraySorter.DESCENDING;
                } else {
                    sortMode = ArraySorter.SORT_BY_INT;
                    if (++priceLevels > 1) {
                        priceLevels = -1;
                    }
                }
                TrendDetailPanel menu = menuPage;
                if (menu != null) {
                    ChartTable priceLevelData = menu.getPriceLevelData();
                    if (priceLevelData != null) {
                        priceLevelData.fillRows(sortMode, priceLevels);
                    }
                }
                BaseTrendView view = trendView;
                if (view != null) {
                    view.getTrendBitmap().refresh();
                }
            } else if (rectArray != null && rectArray.length > 4 && rectArray[4] != null && rectArray[4].contains(iX, iY)) {
                //量等价切换
                if (sortMode == ArraySorter.SORT_BY_INT) {
                    sortMode = ArraySorter.SORT_BY_LONG;
                    priceLevels = ArraySorter.DESCENDING;
                } else {
                    sortMode = ArraySorter.SORT_BY_LONG;
                    if (++priceLevels > 1) {
                        priceLevels = -1;
                    }
                }
                TrendDetailPanel menu = menuPage;
                if (menu != null) {
                    ChartTable priceLevelData = menu.getPriceLevelData();
                    if (priceLevelData != null) {
                        priceLevelData.fillRows(sortMode, priceLevels);
                    }
                }
                BaseTrendView view = trendView;
                if (view != null) {
                    view.getTrendBitmap().refresh();
                }
            } else if (rectArray != null && rectArray.length > 2 && rectArray[2] != null && rectArray[2].contains(iX, iY)) {
                //多区域
                handleAreaClick(iX, iY);
            } else if (rectArray != null && rectArray.length > 1 && rectArray[0] != null && rectArray[1] != null
                    && (rectArray[0].contains(iX, iY) || rectArray[1].contains(iX, iY))) {
                handleAreaClick(iX, iY);
            } else {
                // The auction button flips auctionMode, hides a shown crosshair, selects the last
                // slot of the new source, and rebuilds layout, x positions and the info table
                // before redrawing, because slot counts differ between the two modes.
                Bounds button = auctionButtonRect;
                if (button != null && button.contains(iX, iY)) {
                    //竞价按钮
                    auctionMode ^= true;
                    boolean showing = pendingRefresh;
                    if (showing) {
                        pendingRefresh = !showing;
                        resetSelection();
                    }
                    if (hasCallAuction()) {
                        selectedIndex = Math.max(quoteModel.getTrendData().getAuctionParser().sessionCount - 1, 0);
                    } else {
                        selectedIndex = Math.max(quoteModel.getRowLimit() - 1, 0);
                    }
                    layoutAreas(quoteModel);
                    drawColumnsFallback(trendRect, quoteModel);
                    refreshInfoText();
                    trendView.getTrendBitmap().refresh();
                } else {
                    //十字线未锁定时，点击取消十字线
                    if (!AppContext.session.settings.flags.isTouchLocked()) {
                        // Outside touch lock, a tap while the crosshair is shown only hides it,
                        // reselects the last row and lets the parent intercept touches again;
                        // otherwise the tap goes to handleTap.
                        boolean showing = pendingRefresh;
                        if (showing) {
                            pendingRefresh = !showing;
                            if (!pendingRefresh) {
                                selectedIndex = quoteModel.getRowLimit() - 1;
                                refreshInfoText();
                            }
                            resetSelection();
                            trendView.getTrendBitmap().refresh();
                            trendView.getTrendBitmap().getParent()
                                    .requestDisallowInterceptTouchEvent(false);
                            return;
                        }
                    }
                    handleTap(iX, iY);
                }
            }
        }

        @Override
        public void onCancel() {
            // Under touch lock a cancelled gesture hides the crosshair.
            if (AppContext.session.settings.flags.isTouchLocked()) {
                pendingRefresh = false;
                trendView.getTrendBitmap().refresh();
            }
        }

        @Override
        public void onRelease(int iX, int iY) {
            // Under touch lock lifting the finger hides the crosshair and lets the parent
            // intercept touches again.
            if (AppContext.session.settings.flags.isTouchLocked()) {
                pendingRefresh = false;
                trendView.getTrendBitmap().refresh();
                trendView.getTrendBitmap().getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        @Override
        public void onLongPress(int iX, int iY) {
            // Outside touch lock a shown crosshair is cleared and then shown again at the new
            // point; under touch lock a shown crosshair stays put. Showing it stops the parent
            // from intercepting the following moves.
            if (!AppContext.session.settings.flags.isTouchLocked()) {
                boolean showing = pendingRefresh;
                if (showing) {
                    pendingRefresh = !showing;
                    resetSelection();
                    trendView.getTrendBitmap().invalidate();
                }
            }
            if (!pendingRefresh) {
                pendingRefresh = true;
                trendView.getTrendBitmap().invalidate();
                trendView.getTrendBitmap().getParent().requestDisallowInterceptTouchEvent(true);
                selectByPoint(iX, iY);
                if (pendingRefresh) {
                    notifyHost();
                }
            }
        }

        @Override
        public boolean onMove(int iX, int iY) {
            // While the crosshair is shown and a model exists, it follows the finger and the move
            // is consumed.
            if (pendingRefresh && !isMainAreaHidden(0)) {
                selectByPoint(iX, iY);
                pushDisplayData();
                return true;
            }
            return false;
        }
    }
}
