package app.trend2;

import PrineVo.tztAjaxLog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;

import app.codes.AppContext;
import app.codes.ArrowIcon;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.market.model.ChartData;
import app.market.model.StockSnapshot;
import app.quote.SeriesHolder;
import app.quote.StockDataParser;
import app.quote.history.DividendRequest;
import app.context.RequestContext;
import app.touch.TouchDrawHandler;
import app.trade4.OrderHandler;
import app.trend.BaseTrendView;
import app.trend.chip.ColumnConfig;
import app.trend.chip.IndicatorCalculator;
import app.ui.contract.ViewContract;
import com.control.shared.tztKLineParamShared;
import com.control.utils.Pub;
import com.hq.trendtech.layout.tztTrendLandScapeLayout;
import com.hq.trendtech.tools.tztHighLowOpenLine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;
import model2.MainThreadCallback;
import ui.canvas.Bounds;
import ui.canvas.Painter;

/**
 * K线走势图
 *
 */
public class KLineChart extends BaseChartView implements ViewContract
{
    public int bottomMargin;
    public int bottomPanelMargin;
    public int amountIndex;
    public int line4Index;
    public int barSpacing;

    public int selectedIndex;
    public int crossX;
    public int crossY;
    public boolean hasData;
    public float scaleFactor;
    public int barWidth;
    public float scaleFactor2;
    public int dispStartPos2;
    public int visibleCount;
    public float dragStartX;
    public float flingVelocity;
    public Bounds klineRect;
    public boolean needsRedraw;
    public ChartData exRightData;
    public LinkedHashMap<String, tztHighLowOpenLine> dailyAlerts;
    public ArrowIcon axisLeft;
    public ArrowIcon axisRight;

    public StockSnapshot klineData = new StockSnapshot();
    public boolean chipSelected = false;
    public int dataCount = 0;

    public String[] periodLabels = {"日线","5MIN","15MIN","30MIN","60MIN","周线","月线","","","MIN"};
    public int[] periodSteps = { 1, ResourceUtils.intDpToPx(1), ResourceUtils.intDpToPx(3),ResourceUtils.intDpToPx(5), ResourceUtils.intDpToPx(7),ResourceUtils.intDpToPx(9),ResourceUtils.intDpToPx(13),ResourceUtils.intDpToPx(19)};

    public boolean hasDataNotice = AppContext.session.settings.flags.isKLineEnabled();
    public int lineSpacing = ResourceUtils.intDpToPx(2);

    public long downTime = 0L;
    public long endTimestamp = 0L;
    public long lastFlingTime = 0L;
    public long animStartTime = 0L;

    public boolean isLoading = false;

    // 最多显示的跳空缺口条数
    public int lineWidth2 = 1;
    public int lastSelectedIndex = -1;
    public int lastPrePoint = 0;

    public Handler handler = new Handler();

    // 当前触点在屏幕上的位置
    public PointF touchPoint = new PointF(200, 00);

    public OrderHandler drawer = new OrderHandler(this, page);

    /**
     * 内部辅助：保存分时图引用
     */
    public BaseTrendView trendView;

    public int klineType;

    public ColumnConfig chartDrawer;

    public int barsToDraw;

    public TouchDrawHandler crossLineTool;

    /**
     * Fills the crosshair info panel for the bar at selectedIndex. selectedIndex is an absolute
     * index into the day series, while bar positions and SeriesHolder arrays are indexed relative
     * to dispStartPos2. Any exception is logged and swallowed, so chartDrawer can be left partly
     * filled.
     */
    public final synchronized void updateRealTimeHQ(StockSnapshot data) {
        if ( data.getDaySeries()==null || data.getBarSeries() == null || data.getBarSeries().positions.length <= 0 ) return;
        if ( data.getDaySeries() == null || data.getDaySeries().preCloses==null ) return;

        try{

            // The clamps run in order and the last one wins, so the index always lands on a drawn
            // bar. Example: dispStartPos2=100 with 50 positions turns 180 into 149.
            if (selectedIndex<this.dispStartPos2){
                selectedIndex = this.dispStartPos2;
            }
            if(selectedIndex>=data.getDaySeries().preCloses.length){
                selectedIndex = data.getDaySeries().preCloses.length-1;
            }
            if (selectedIndex-this.dispStartPos2 >= data.getBarSeries().positions.length) {
                selectedIndex = data.getBarSeries().positions.length+this.dispStartPos2-1;
                tztAjaxLog.e("mDispStartPos","mDispStartPosQrs="+this.dispStartPos2+"-calculatRealTimeHQ");
            }

            tztAjaxLog.e("xyz",""+selectedIndex);
            crossX = data.getBarSeries().positions[selectedIndex - this.dispStartPos2];

            long closingPrice, gain, gainPercent;
            // The reference price is the bar's own pre-close when more than one pre-close exists
            // and it is nonzero. Otherwise it is the previous bar's close, or the snapshot
            // pre-close for the first bar. A zero reference makes the division throw, and the
            // catch below logs it.
            boolean gainValued = (data.getDaySeries().preCloses.length > 1) && (data.getDaySeries().preCloses[selectedIndex] != 0);
            if (gainValued) {
                closingPrice = data.getDaySeries().preCloses[selectedIndex];
                gain = data.getDaySeries().closes[selectedIndex] - closingPrice;
                // The percentage is kept scaled by 10^precision. Example: precision 2, reference
                // 1000 and close 1050 give gain 50 and gainPercent 50*100*100/1000=500, shown as
                // 5.00%.
                gainPercent = gain * 100 * Pub.powersOfTen[data.getPrecision()] / closingPrice;
            } else if (selectedIndex > 0) {
                closingPrice = data.getDaySeries().closes[selectedIndex - 1];
                gain = data.getDaySeries().closes[selectedIndex] - closingPrice;
                gainPercent = gain * 100 * Pub.powersOfTen[data.getPrecision()] / closingPrice;
            } else {
                closingPrice = data.getPreClose();
                gain = data.getDaySeries().closes[selectedIndex] - closingPrice;
                gainPercent = gain * 100 * Pub.powersOfTen[data.getPrecision()] / closingPrice;
            }

            chartDrawer = new ColumnConfig(isSplitMode());

            chartDrawer.touchHandler.texts[1][0] = "" + data.getDaySeries().dates[this.selectedIndex];
            // Normalises the date text to 8 characters. A 7-digit value gets one leading zero, a
            // longer value keeps its last 8 digits, and anything shorter than 7 stays short.
            if (chartDrawer.touchHandler.texts[1][0].length() < 8) chartDrawer.touchHandler.texts[1][0] = "0" + chartDrawer.touchHandler.texts[1][0];
            else if(chartDrawer.touchHandler.texts[1][0].length() > 8){
                chartDrawer.touchHandler.texts[1][0] = chartDrawer.touchHandler.texts[1][0].substring(chartDrawer.touchHandler.texts[1][0].length() - 8, chartDrawer.touchHandler.texts[1][0].length());
            }
            chartDrawer.touchHandler.texts[1][0] = formatDateText(chartDrawer.touchHandler.texts[1][0]);
            chartDrawer.touchHandler.texts[1][1] = StringUtils.format(data.getDaySeries().opens[this.selectedIndex], data.getPrecision(), data.getStockType());
            chartDrawer.touchHandler.texts[1][2] = StringUtils.format(data.getDaySeries().highs[this.selectedIndex], data.getPrecision(), data.getStockType());
            chartDrawer.touchHandler.texts[1][3] = StringUtils.format(data.getDaySeries().lows[this.selectedIndex], data.getPrecision(), data.getStockType());
            chartDrawer.touchHandler.texts[1][4] = StringUtils.format(data.getDaySeries().closes[this.selectedIndex], data.getPrecision(), data.getStockType());
            // Values at or below -1000 in display units show as "--". With precision 2 that
            // threshold is -100000.
            chartDrawer.touchHandler.texts[1][5] = gain > -1000*Pub.powersOfTen[data.getPrecision()] ? StringUtils.format(gain, data.getPrecision(), data.getStockType()) : "--";
            chartDrawer.touchHandler.texts[1][6] = gainPercent > -1000*Pub.powersOfTen[data.getPrecision()] ? StringUtils.format(gainPercent, data.getPrecision(), 2) + "%" : "--%";
            chartDrawer.touchHandler.texts[1][7] = StringUtils.formatAmount(data.getDaySeries().volumes[this.selectedIndex], 0, 2, false);
            chartDrawer.touchHandler.texts[1][8] = StringUtils.formatAmount(data.getDaySeries().amounts[this.selectedIndex], 0, 2, false);
            chartDrawer.touchHandler.texts[1][9] = StringUtils.formatPercent(data.getDaySeries().turnoverRates[this.selectedIndex], 2, 2)+"%";

            // The two extra rows get volumes only for page 1004 when isKcBlock holds. Otherwise
            // they are set to empty text.
            if(StockDataParser.isKcBlock(data.getStockInfo().getStockStruct().getStock_hk_canTradeFlag()) && pageType==1004){
                if(data.getDaySeries().flows[selectedIndex].getFirstVolume()>0){
                    chartDrawer.touchHandler.texts[1][10] = data.getDaySeries().flows[selectedIndex].getFirstVolumeText();
                }else{
                    chartDrawer.touchHandler.texts[1][10] = "0";
                }
                if(data.getDaySeries().flows[selectedIndex].getSecondVolume()>0){
                    chartDrawer.touchHandler.texts[1][11] = data.getDaySeries().flows[selectedIndex].getSecondVolumeText();
                }else{
                    chartDrawer.touchHandler.texts[1][11] = "0";
                }
            }else {
                chartDrawer.touchHandler.texts[1][10] = "";
                chartDrawer.touchHandler.texts[1][11] = "";
            }
            // 上涨 红，下跌 绿，平 灰

            chartDrawer.touchHandler.colors[0] = Pub.colorBorder;
            // Each price is coloured against the reference price: above is red, equal uses the
            // border colour, below is green.
            chartDrawer.touchHandler.colors[1] = (data.getDaySeries().opens[this.selectedIndex] > closingPrice ? Pub.colorRed : (data.getDaySeries().opens[this.selectedIndex] == closingPrice ? Pub.colorBorder : Pub.colorGreen));
            chartDrawer.touchHandler.colors[2] = (data.getDaySeries().highs[this.selectedIndex] > closingPrice ? Pub.colorRed : (data.getDaySeries().highs[this.selectedIndex] == closingPrice ? Pub.colorBorder : Pub.colorGreen));
            chartDrawer.touchHandler.colors[3] = (data.getDaySeries().lows[this.selectedIndex] > closingPrice ? Pub.colorRed : (data.getDaySeries().lows[this.selectedIndex] == closingPrice ? Pub.colorBorder : Pub.colorGreen));
            chartDrawer.touchHandler.colors[4] = (data.getDaySeries().closes[this.selectedIndex] > closingPrice ? Pub.colorRed : (data.getDaySeries().closes[this.selectedIndex] == closingPrice ? Pub.colorBorder : Pub.colorGreen));

            chartDrawer.touchHandler.colors[5] = (gainPercent > 0 ? Pub.colorRed : (gainPercent == 0 ? Pub.colorBorder : Pub.colorGreen));
            chartDrawer.touchHandler.colors[6] = chartDrawer.touchHandler.colors[5];
            chartDrawer.touchHandler.colors[7] = Pub.colorBorder;
            chartDrawer.touchHandler.colors[8] = Pub.colorBorder;
            chartDrawer.touchHandler.colors[9] = Pub.colorBorder;
            chartDrawer.touchHandler.colors[10] = Pub.colorBorder;
            chartDrawer.touchHandler.colors[11] = Pub.colorBorder;


            // Writes one MA label per period reported by getCount, up to five. Slots beyond that
            // keep what ColumnConfig set.
            int maperiod = tztKLineParamShared.getInstance().getMainIndicator().getCount();

            if(maperiod>0) chartDrawer.footerBuffer.texts[0][0] = "MA"+tztKLineParamShared.getInstance().getMainIndicator().getPeriod1();
            if(maperiod>1) chartDrawer.footerBuffer.texts[0][1] = "MA"+tztKLineParamShared.getInstance().getMainIndicator().getPeriod2();
            if(maperiod>2) chartDrawer.footerBuffer.texts[0][2] = "MA"+tztKLineParamShared.getInstance().getMainIndicator().getPeriod3();
            if(maperiod>3) chartDrawer.footerBuffer.texts[0][3] = "MA"+tztKLineParamShared.getInstance().getMainIndicator().getPeriod4();
            if(maperiod>4) chartDrawer.footerBuffer.texts[0][4] = "MA"+tztKLineParamShared.getInstance().getMainIndicator().getPeriod5();


            // SeriesHolder arrays use the visible-relative index. Zero or negative values show as
            // "--".
            chartDrawer.footerBuffer.texts[1][0] = data.getSeriesHolder().turnovers[this.selectedIndex - dispStartPos2] > 0
                    ? StringUtils.format(data.getSeriesHolder().turnovers[this.selectedIndex - dispStartPos2], (data.getPrecision()), data.getStockType())
                    : "--";
            chartDrawer.footerBuffer.texts[1][1] = data.getSeriesHolder().openInterests[this.selectedIndex- dispStartPos2] > 0
                    ? StringUtils.format(data.getSeriesHolder().openInterests[this.selectedIndex - dispStartPos2], (data.getPrecision()), data.getStockType())
                    : "--";
            chartDrawer.footerBuffer.texts[1][2] = data.getSeriesHolder().times[this.selectedIndex- dispStartPos2] > 0
                    ? StringUtils.format(data.getSeriesHolder().times[this.selectedIndex - dispStartPos2], (data.getPrecision()), data.getStockType())
                    : "--";
            chartDrawer.footerBuffer.texts[1][3] = data.getSeriesHolder().flags[this.selectedIndex- dispStartPos2] > 0
                    ? StringUtils.format(data.getSeriesHolder().flags[this.selectedIndex - dispStartPos2], (data.getPrecision()), data.getStockType())
                    : "--";
            chartDrawer.footerBuffer.texts[1][4] = data.getSeriesHolder().extras[this.selectedIndex- dispStartPos2] > 0
                    ? StringUtils.format(data.getSeriesHolder().extras[this.selectedIndex - dispStartPos2], (data.getPrecision()), data.getStockType())
                    : "--";

            chartDrawer.footerBuffer.colors[0] = bottomMargin;
            chartDrawer.footerBuffer.colors[1] = bottomPanelMargin;
            chartDrawer.footerBuffer.colors[2] = amountIndex;
            chartDrawer.footerBuffer.colors[3] = line4Index;
            chartDrawer.footerBuffer.colors[4] = barSpacing;

            IndicatorCalculator.fillLabels(data.getPrecision(),
                    chartDrawer.headerBuffer,
                    data.getSeriesHolder().primaryBook,
                    tztKLineParamShared.getInstance().getIndicatorShow1(),
                    true,
                    selectedIndex,
                    dispStartPos2,
                    bottomMargin,
                    bottomPanelMargin,
                    amountIndex,
                    line4Index,
                    barSpacing);

            // The secondary indicator labels are filled only when the flag is on for the current
            // split mode.
            if (AppContext.session.settings.flags.isSecondaryEnabled(isSplitMode())) {
                IndicatorCalculator.fillLabels(data.getPrecision(),
                        chartDrawer.optionalBuffer,
                        data.getSeriesHolder().secondaryBook,
                        tztKLineParamShared.getInstance().getIndicatorShow2(),
                        false,
                        selectedIndex,
                        dispStartPos2,
                        bottomMargin,
                        bottomPanelMargin,
                        amountIndex,
                        line4Index,
                        barSpacing);
            }
        }catch(Exception e){
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public int getKLineType(){
        // Keeps only the remainder modulo 10000, e.g. 10002 gives 2.
        return tztKLineParamShared.getInstance().getFuQuanType() % 10000;
    }

    @Override
    public int getPeriod(){
        return klineType;
    }


    @Override
    public int getTopOffset(){
        // The fixed top offset applies only to period 8 on page 1704.
        if(this.klineType==8 && this.pageType==1704) return 120;
        return 0;
    }

    /**
     * 画美国线：最高最低价竖线，左侧开盘横线，右侧收盘横线
     */
    public void drawBars(Painter painter, Bounds rect, int[] xPositions, SeriesHolder dbData, long[] priceList, long[] priceList2, int kLineType, int lineOffset, long priceMax_, long priceMin_, int sidePriceMaxColor, int sidePriceMinColor) {
        // Draws nothing when a required input is null or the range is zero. The zero check also
        // keeps the ratio division below from dividing by zero.
        if (painter == null || dbData == null || xPositions == null || priceList == null) return;
        if (priceMax_==priceMin_) return;

        this.initDrawConfig();
        int startY = rect.top + rect.height();
        long tempPrice = priceMax_ - priceMin_;
        int expon = getDigitLevel(rect.height(), tempPrice) + klineData.getPrecision();
        // ratio is pixels per price unit multiplied by 10^expon. Each price offset is multiplied
        // by it and divided back, so integer maths keeps sub-unit precision.
        int ratio = (int) (rect.height() * Pub.powersOfTen[expon] / tempPrice);
        // Half-length of the open and close ticks. It is 0 for kLineType 1, otherwise
        // kLineType/2+1, e.g. 7 gives 4.
        int widthPerPt = (kLineType == 1 ? 0 : kLineType / 2 + 1);

        for (int i = 0; i < xPositions.length; ++i) {
            if (priceList[i] <= priceList2[i]) {
                painter.setColor(sidePriceMaxColor);
            } else {
                painter.setColor(sidePriceMinColor);
            }
            // Screen y grows downward, so higher prices get smaller y. bottomX, rightX and leftX
            // hold y values for high, close and open.
            int bottomX = (int) (startY - (dbData.highs[i] - priceMin_) * ratio / Pub.powersOfTen[expon]);
            long topY = (dbData.lows[i] - priceMin_) * ratio / Pub.powersOfTen[expon];
            int rightX = (int) (startY - ((dbData.closes[i]) - priceMin_) * ratio / Pub.powersOfTen[expon]);
            int leftX = (int) (startY - ((dbData.opens[i]) - priceMin_) * ratio / Pub.powersOfTen[expon]);

            painter.drawLine(xPositions[i], bottomX, xPositions[i], (int) (startY - topY));//中间竖线
            painter.drawLine(xPositions[i] - widthPerPt, leftX, xPositions[i], leftX);//左侧指示横线
            painter.drawLine(xPositions[i], rightX, xPositions[i] + widthPerPt, rightX);//右侧指示横线
        }
    }

    public void loadTrendData(boolean clears) {
        // Once exRightData is set it is never requested again, and resetData does not clear it.
        if(this.exRightData != null){
            return ; // 除权除息信息获取成功就直接返回
        }

        if(this.pageType == 1004 || this.pageType == 1236 || this.pageType == 1237){
            DividendRequest dq = new DividendRequest(null){
                @Override
                public void onDividends(LinkRequest c, ChartData data){
                    exRightData = data;
                    if(trendView != null && trendView.getTrendBitmap() != null){
                        // The redraw is posted rather than called directly. trendView is checked
                        // again inside run because the public field can change before the runnable
                        // executes.
                        trendView.getTrendBitmap().post(new Runnable() {

                            @Override
                            public void run() {
                                if(trendView != null && trendView.getTrendBitmap() != null){
                                    trendView.getTrendBitmap().redraw();
                                }
                            }
                        });
                    }
                }
            };
            dq.setStockCode(getStockCode());
            dq.setMarketNo(getStockId());
            dq.doSend(clears);
        }
    }

    public void drawPriceLine(Painter painter, Bounds rect, String markText, double priceMax, int[] lineStyle,
                              long precisePrice, int sidePriceColor) {
        if (lineStyle == null) return;
        getPainter().swapStrokeWidth(ResourceUtils.intDpToPx(1));
        getPainter().setAntiAlias(true);
        int expPrice = getDigitLevel(rect.height(), precisePrice) + klineData.getPrecision();
        long ratio = rect.height() * Pub.powersOfTen[expPrice] / precisePrice;
        painter.setColor(sidePriceColor);
        int h2 = rect.height() / 2;
        trendRect.height();
        // Maps priceMax, scaled by 10^precision, linearly so that lastFlingTime lands on
        // trendRect.top and animStartTime on trendRect.bottom.
        int priceY = (int) ((lastFlingTime - Pub.powersOfTen[klineData.getPrecision()] * priceMax) / (float) (lastFlingTime - animStartTime) * trendRect.height() + trendRect.top);
        // The line, the label and the crossY update happen only when the price falls inside
        // trendRect.
        if (priceY >= trendRect.top && priceY <= trendRect.bottom) {
            this.crossY = priceY;
            painter.drawDashedLineDefault(trendRect.left, priceY, trendRect.right, priceY);

            final int textSize = ResourceUtils.intDpToPx(12);
            painter.swapTextSize(textSize);
            int paddingV = ResourceUtils.intDpToPx(1);
            int roundRadius = 200;
            int h4 = textSize / 2;
            // 标签不超出走势区域的上下边界
            if (priceY < (trendRect.top + h4)) {
                priceY = trendRect.top + 3;
            } else if (priceY > (trendRect.bottom - h4 - 3)) {
                priceY = trendRect.bottom - textSize - 3;
            }

            painter.setColor(sidePriceColor);
            int w = (int) getPainter().measureText(markText + "", textSize);
            w += 6;

            // The badge is the text width plus 6 wide, and its right edge sits 3 px inside
            // trendRect.
            painter.fillRoundRect(trendRect.right - w - 6, priceY + 3, trendRect.right - 3, paddingV + priceY + textSize + 3, roundRadius);

            // 画一个 label
            painter.setColor(ResourceUtils.getColor4(null, "tzt_v23_trendtech_button_text_selected_color"));
            painter.drawTextAligned(markText + "", trendRect.right - w - 3, priceY + textSize, Paint.Align.LEFT);

            // 线宽复位，否则会影响其它部分
            getPainter().swapStrokeWidth(0);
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
        if (klineData.getLayout() == null) return;

        // With two layout weights the grid is split proportionally. Example: xPadding 400 with
        // {3,1} gives stride0=150 and stride1=50, so grids are 150, 300, 350, 400. With zero or
        // one weight it falls back to quarters. Only the first three lines are drawn.
        if(klineData.getLayout().length<=2){
            // 普通样式
            int stride0, stride1;
            int[] grids;
            if(klineData.getLayout().length==2){
                stride0=xPadding*klineData.getLayout()[0]*2/(klineData.getLayout()[0]+klineData.getLayout()[1])/4;
                stride1=xPadding*klineData.getLayout()[1]*2/(klineData.getLayout()[0]+klineData.getLayout()[1])/4;
                grids = new int[]{stride0, stride0*2, stride0*2+stride1, stride0*2+stride1*2};

            }else{
                grids  = new int[]{xPadding / 4, xPadding * 2 / 4, xPadding * 3 / 4, xPadding};
            }
            painter.drawLine(grids[0] + left, yTop, grids[0] + left, bottomRect.bottom + 1);
            painter.drawLine(grids[1] + left, yTop, grids[1] + left, bottomRect.bottom + 1);
            painter.drawLine(grids[2] + left, yTop, left + grids[2], bottomRect.bottom + 1);
        }else {
            // 定制的
            int[] grids = klineData.getLayout();
            int totalStride = 0;
            for (int s : grids) totalStride += s;

            int lineX = left;
            for (int i = 0; i < klineData.getLayout().length; i++) {
                lineX += klineData.getLayout()[i] * xPadding / totalStride;
                painter.drawLine(lineX, yTop, lineX, bottomRect.bottom + 1);
            }
        }
    }

    /**
     * Every call starts a new thread. The chip visibility change is handed back through
     * MainThreadCallback.
     */
    public void loadDataAsync(final boolean showProgress, final RequestContext acc) {
        Thread t = new Thread(new Runnable() {


            @Override
            public void run() {
                if (AppContext.session.settings.flags.isTrendEnabled(stockStruct.getType()) && chipSelected != tztTrendLandScapeLayout.isChipShown) {
                    if(trendView.getTrendBitmap() != null) {
                        new MainThreadCallback(1L) {
                            @Override
                            public void callBack() {
                                setChipsVisible(tztTrendLandScapeLayout.isChipShown, klineData.getCount() > 0);

                            }
                        };

                    }
                }

                // The reset has to come before submitQuery, because resetData replaces klineData
                // and the query receives whichever snapshot the field holds at that moment.
                if (KLineChart.getKlineParam(KLineChart.this) != tztKLineParamShared.getInstance().getFuQuanType()) {
                    resetData();
                }

                drawer.submitQuery(showProgress, acc, klineData);
                loadTrendData(showProgress);
            }


        });
        t.start();
    }

    public void resetData() {
        klineData = new StockSnapshot();
        dataCount = 0;
        endTimestamp = 0;
        downTime = 0;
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

    public void startLoading() {
        // Requests one more bar than is loaded, and widens barsToDraw by one grid unit.
        dataCount = klineData.getCount() + 1;
        barsToDraw = dataCount + this.calcGridUnit(1);
        isLoading = true;
        this.loadDataAsync(false, page);
    }

    /**
     * 画跳空缺口：记录尚未回补的缺口，只画最近的几条
     */
    public void drawGapLines(Painter painter, Bounds rect, SeriesHolder dbData, int[] xPositions, long priceRange, int startIndex, int kLineType) {
        // Scans the visible bars for gaps and narrows or removes each gap as later bars overlap
        // it. Only the newest lineWidth2 gaps are drawn. All gaps still open are kept in
        // dailyAlerts with their visibility set.
        if (painter == null || dbData == null || xPositions == null || priceRange == 0) return;

        int expon = getDigitLevel(rect.height(), priceRange) + klineData.getPrecision();
        int ratio = (int) (rect.height() * Pub.powersOfTen[expon] / priceRange);
        int startY = rect.top + rect.height();
        int halfWidth = (kLineType == 1 ? 0 : kLineType / 2);
        this.resetPaintStyle();
        getPainter().swapStrokeWidth(2.0F);
        this.dailyAlerts = new LinkedHashMap<>();
        LinkedHashMap<String, tztHighLowOpenLine> gaps = new LinkedHashMap<>();
        // cur runs from 1 to xPositions.length-1, so dbData arrays are read relative to
        // startIndex. Gap keys are cur as text.
        for (int i = startIndex + 1; i < startIndex + xPositions.length; i++) {
            int cur = i - startIndex;
            int prev = cur - 1;
            String key = "";
            if (dbData.lows[cur] > dbData.highs[prev]) {
                // 本根最低价高于前一根最高价
                tztHighLowOpenLine line = new tztHighLowOpenLine();
                line.setStartPrice(dbData.highs[prev]);
                line.setEndPrice(dbData.lows[cur]);
                line.setIndex(prev);
                line.setTitle("\u8df3\u7a7a\u9ad8\u5f00");
                line.setType(tztHighLowOpenLine.tztHighLowOpenType.tztHighLowOpenType_HighOpen);
                gaps.put("" + cur, line);
                key = "" + cur;
            } else if (dbData.highs[cur] < dbData.lows[prev]) {
                // 本根最高价低于前一根最低价
                tztHighLowOpenLine line = new tztHighLowOpenLine();
                line.setStartPrice(dbData.lows[prev]);
                line.setEndPrice(dbData.highs[cur]);
                line.setIndex(prev);
                line.setTitle("\u8df3\u7a7a\u4f4e\u5f00");
                line.setType(tztHighLowOpenLine.tztHighLowOpenType.tztHighLowOpenType_LowOpen);
                gaps.put("" + cur, line);
                key = "" + cur;
            }
            @SuppressWarnings("unchecked")
            LinkedHashMap<String, tztHighLowOpenLine> remaining = (LinkedHashMap<String, tztHighLowOpenLine>) gaps.clone();
            if (gaps.size() >= 1) {
                // 用本根K线回补或收窄之前的缺口
                for (Map.Entry<String, tztHighLowOpenLine> entry : gaps.entrySet()) {
                    // A gap opened by this bar is not checked against the same bar.
                    if (!StringUtils.isBlank(key) && key.equals(entry.getKey())) {
                        continue;
                    }
                    if (entry.getValue().getType() == tztHighLowOpenLine.tztHighLowOpenType.tztHighLowOpenType_HighOpen) {
                        // Full cover by the bar removes the gap, and partial cover moves the
                        // nearer bound to the bar's extreme. Example: a HighOpen gap from 100 to
                        // 110 followed by a bar with low 105 and high 120 ends at 105.
                        if (dbData.lows[cur] <= entry.getValue().getStartPrice()
                                && dbData.highs[cur] >= entry.getValue().getEndPrice()) {
                            remaining.remove(entry.getKey());
                        } else if (dbData.highs[cur] >= entry.getValue().getEndPrice()
                                && dbData.lows[cur] < entry.getValue().getEndPrice()) {
                            remaining.get(entry.getKey()).setEndPrice(dbData.lows[cur]);
                        } else if (dbData.highs[cur] >= entry.getValue().getStartPrice()
                                && dbData.highs[cur] < entry.getValue().getEndPrice()) {
                            remaining.get(entry.getKey()).setStartPrice(dbData.highs[cur]);
                        }
                    } else if (entry.getValue().getType() == tztHighLowOpenLine.tztHighLowOpenType.tztHighLowOpenType_LowOpen) {
                        if (dbData.highs[cur] >= entry.getValue().getStartPrice()
                                && dbData.lows[cur] <= entry.getValue().getEndPrice()) {
                            remaining.remove(entry.getKey());
                        } else if (dbData.highs[cur] >= entry.getValue().getStartPrice()
                                && dbData.lows[cur] < entry.getValue().getStartPrice()) {
                            remaining.get(entry.getKey()).setStartPrice(dbData.lows[cur]);
                        } else if (dbData.highs[cur] >= entry.getValue().getEndPrice()
                                && dbData.highs[cur] <= entry.getValue().getStartPrice()) {
                            remaining.get(entry.getKey()).setEndPrice(dbData.highs[cur]);
                        }
                    }
                }
                gaps = remaining;
            }
        }
        if (gaps != null && gaps.size() > 0) {
            // Walks entries from newest to oldest in insertion order. The first lineWidth2 are
            // shown and the rest are marked hidden.
            ListIterator<Map.Entry<String, tztHighLowOpenLine>> iterator = new ArrayList<>(gaps.entrySet()).listIterator(gaps.size());
            int drawn = 0;
            while (iterator.hasPrevious()) {
                Map.Entry<String, tztHighLowOpenLine> entry = iterator.previous();
                if (drawn >= this.lineWidth2) {
                    gaps.get(entry.getKey()).setVisible(false);
                } else {
                    gaps.get(entry.getKey()).setVisible(true);
                    this.resetPaintStyle();
                    painter.setColor(ResourceUtils.getColor4(null, "tzt_v23_trendtech_highlowopenline_color"));
                    int alpha = Color.alpha(ResourceUtils.getColor4(null, "tzt_v23_trendtech_highlowopenline_color"));
                    painter.getPaint().setAlpha(alpha);
                    getPainter().swapStrokeWidth(2.0F);
                    // The y positions are measured from klineData.getMinPrice(), so priceRange
                    // must describe the same scale.
                    long startOffset = (entry.getValue().getStartPrice() - klineData.getMinPrice()) * (long) ratio;
                    float startPriceY = startY - startOffset / Pub.powersOfTen[expon];
                    float endPriceY = startY - (long) ratio * (entry.getValue().getEndPrice() - klineData.getMinPrice()) / Pub.powersOfTen[expon];
                    // Parses the key back into a position in xPositions.
                    int x = xPositions[StringUtils.toInt(entry.getKey())];
                    if (entry.getValue().getStartPrice() > entry.getValue().getEndPrice()) {
                        // The rectangle's top is the y of the higher price. It extends from the
                        // bar to 6 px short of trendRect.right, widened by halfWidth.
                        painter.fillRect(x, startPriceY, trendRect.right - 6 - (x - halfWidth), Math.abs(startPriceY - endPriceY));
                    } else {
                        painter.fillRect(x, endPriceY, trendRect.right - 6 - (x - halfWidth), Math.abs(startPriceY - endPriceY));
                    }
                    drawn++;
                }
            }
        }
        this.dailyAlerts = gaps;
        // Restores full alpha after the translucent gap fills.
        painter.getPaint().setAlpha(255);
    }
}
