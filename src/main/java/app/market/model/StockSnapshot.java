/*
 * Holds the data behind a stock chart: the stocks involved, axis and other texts, the data holders
 * (ArrayBundle, SeriesHolder, ChartPoints, ColumnSet), time bounds and the K-line layout state.
 * initSeries and initChartPoints allocate the per-entry holders for a given count, and must run
 * before getSeries, getDrawData or getLineValues return anything but null. Price precision is not
 * stored but is read from style on each call.
 */
package app.market.model;

import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import app.codes.StringUtils;
import app.quote.AccountInfo;
import app.quote.ArrayBundle;
import app.quote.ColumnSet;
import app.quote.ChartPoints;
import app.quote.SeriesHolder;
import app.quote.StockDataParser;

import java.util.ArrayList;
import java.util.List;

public class StockSnapshot {

    /**
     * Starts as eleven empty strings, so indices 0 to 10 can be read before any setter replaces
     * the array.
     */
    public String[] texts = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Not used by setLabels or getLabels, which both work on texts.
     */
    public String[] labels;
    public String title;
    public String subtitle;
    public StockDataParser style = new StockDataParser();
    /**
     * stock is created with each instance; mainStock, compareStock, priorStock and nextStock stay
     * null until set.
     */
    public tztStockStruct stock = new tztStockStruct();
    public tztStockStruct mainStock;
    public tztStockStruct compareStock;
    /**
     * bundle, seriesHolder and chartPoints are null until they are set or allocated.
     */
    public ArrayBundle bundle;
    public SeriesHolder seriesHolder;
    public ChartPoints chartPoints;
    /**
     * Starts empty rather than null; setRankList replaces the list object itself.
     */
    public List<tztShiChangStockListStruct> rankList = new ArrayList<>();
    public int[] levels;
    public int[] values;
    public long beginTime;
    public long endTime;
    /**
     * closeTime, openTime and lastTime read 0 until their setters run.
     */
    public long closeTime = 0;
    public long openTime = 0;
    public long lastTime = 0;
    public int count;
    public int mode;
    public int scale;
    public int period;
    public long turnover;
    public int flags;

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Stores into turnover, which has no getter, so it is read through the public field.
     */
    public void setVolume(long amount) {
        this.turnover = amount;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Shares the texts field with setLabels, so either call replaces what the other stored.
     */
    public void setTexts(String[] texts) {
        this.texts = texts;
    }

    public void setCloseTime(long closeTime, String reserve) {
        this.closeTime = closeTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setCompareStock(tztStockStruct compareStock) {
        this.compareStock = compareStock;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setMainStock(tztStockStruct mainStock) {
        this.mainStock = mainStock;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLevels(int[] levels) {
        this.levels = levels;
    }

    public void setRankList(List<tztShiChangStockListStruct> rankList) {
        this.rankList = rankList;
    }

    public void setStock(tztStockStruct stock) {
        this.stock = stock;
    }

    public void setBundle(ArrayBundle bundle) {
        this.bundle = bundle;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public int getCount() {
        return count;
    }

    /** The axis texts (price and volume scale, or dates), kept in texts so that they start as eleven "". */
    public String[] getLabels() {
        return texts;
    }

    public long getEndTime() {
        return endTime;
    }

    public String[] getTexts() {
        return texts;
    }

    public StockDataParser getStyle() {
        return style;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public long getOpenTime() {
        return openTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getScale() {
        return scale;
    }

    public tztStockStruct getCompareStock() {
        return compareStock;
    }

    public int getPeriod() {
        return period;
    }

    public tztStockStruct getMainStock() {
        return mainStock;
    }

    public int[] getValues() {
        return values;
    }

    public SeriesHolder getSeriesHolder() {
        return seriesHolder;
    }

    public int getMode() {
        return mode;
    }

    public int[] getLevels() {
        return levels;
    }

    public List<tztShiChangStockListStruct> getRankList() {
        return rankList;
    }

    public tztStockStruct getStock() {
        return stock;
    }

    public ArrayBundle getBundle() {
        return bundle;
    }

    public ChartPoints getChartPoints() {
        return chartPoints;
    }

    /**
     * Replaces any earlier holder, so the data it held is dropped.
     */
    public void initSeries(int count) {
        seriesHolder = new SeriesHolder(count);
    }

    /**
     * Allocates chartPoints and lineValues together for the same count, so both are sized alike.
     */
    public void initChartPoints(int count) {
        chartPoints = new ChartPoints(count);
        lineValues = new ColumnSet(count);
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Replaces the array getTexts returns, since labels and texts share one field.
     */
    public void setLabels(String[] labels) {
        this.texts = labels;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // ---- K-line state read and written by the chart (KLineChart) and the bar request (64) ----

    public int startPos;
    /**
     * startPos, beginDate, endDate, zxid and the bin fields have setters but no getters, so
     * readers use the public fields.
     */
    public String beginDate;
    public String endDate;
    public int zxid;
    public int binType;
    public int binFlag;
    public int binValue;
    public long contactId;
    public tztStockStruct priorStock;
    public tztStockStruct nextStock;
    /**
     * Created with each instance and has no setter; callers change the returned object or assign
     * the field directly.
     */
    public AccountInfo accountInfo = new AccountInfo();
    /** Price range of the visible bars and their moving averages, and the largest visible volume. */
    public long maxPrice;
    public long minPrice;
    public long maxVolume;
    /**
     * preClose has a getter but no setter; it is written through the public field.
     */
    public long preClose;
    public long currentTime;
    /** Date labels under the chart and the share of the width each label span takes. */
    public String[] dateLabels;
    public int[] columnWeights;
    /** {first visible bar, drag offset at that bar} of the last layout. */
    public int[] scrollState;
    /**
     * drawCount and showCount have setters only, so readers use the public fields.
     */
    public int drawCount;
    public int showCount;
    /** The five moving averages of the visible bars, in price units. */
    public ColumnSet lineValues;

    /**
     * getData, getSeries and getDrawData return the same objects as getBundle, getSeriesHolder and
     * getChartPoints.
     */
    public ArrayBundle getData() {
        return bundle;
    }

    public SeriesHolder getSeries() {
        return seriesHolder;
    }

    public ChartPoints getDrawData() {
        return chartPoints;
    }

    public ColumnSet getLineValues() {
        return lineValues;
    }

    /** Stored prices are whole numbers scaled by 10^precision, the scale of the stock's market. */
    public int getPrecision() {
        // Computed on every call from style's market, so it follows any change to style.
        return StringUtils.getPriceDecimals(style.getMarket());
    }

    /** The digits a price is shown with: the stock data's (the answer's stock-data block). */
    public int getDisplayUnit() {
        return style.getPrecision();
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setZxid(int zxid) {
        this.zxid = zxid;
    }

    public void setBinType(int binType) {
        this.binType = binType;
    }

    public void setBinFlag(int binFlag) {
        this.binFlag = binFlag;
    }

    public void setBinValue(int binValue) {
        this.binValue = binValue;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /**
     * Returns priorStock, the field setPriorStock writes.
     */
    public tztStockStruct getPrevStock() {
        return priorStock;
    }

    public void setPriorStock(tztStockStruct priorStock) {
        this.priorStock = priorStock;
    }

    public tztStockStruct getNextStock() {
        return nextStock;
    }

    public void setNextStock(tztStockStruct nextStock) {
        this.nextStock = nextStock;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public long getMaxPrice() {
        return maxPrice;
    }

    /** where names the caller, for tracing a range that goes wrong. */
    public void setMaxPrice(long maxPrice, String where) {
        // Only maxPrice is stored here; minPrice and maxVolume have their own setters, so a full
        // range takes three calls.
        this.maxPrice = maxPrice;
    }

    public long getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(long minPrice) {
        this.minPrice = minPrice;
    }

    public long getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(long maxVolume) {
        this.maxVolume = maxVolume;
    }

    public long getPreClose() {
        return preClose;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String[] getDateLabels() {
        return dateLabels;
    }

    public void setDateLabels(String[] dateLabels) {
        this.dateLabels = dateLabels;
    }

    public int[] getColumnWeights() {
        return columnWeights;
    }

    public void setColumnWeights(int[] columnWeights) {
        this.columnWeights = columnWeights;
    }

    public int[] getScrollState() {
        return scrollState;
    }

    public void setScrollState(int[] scrollState) {
        this.scrollState = scrollState;
    }

    public void setDrawCount(int drawCount) {
        this.drawCount = drawCount;
    }

    /** The bar the cross line last selected; the chart clears it when a drag ends. */
    public Object selectedItem;

    /**
     * The field is typed Object, so readers cast it to the type they stored.
     */
    public void setSelectedItem(Object selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
}
