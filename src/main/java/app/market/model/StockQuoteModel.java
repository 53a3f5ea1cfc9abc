/*
 * Mutable holder for one stock's quote data: codes, names, price and volume figures as longs,
 * trend and K-line series, limit stocks and list rows. Fields are public, and getters and setters
 * pass references straight through. getTrendData and getKlineData return null until initData runs.
 * setHighValue and setLowValue keep their last positive value when given zero or less.
 * getFirstCode and getLastCode read the ends of whatever array codes currently holds.
 */
package app.market.model;

import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import app.quote.KlineSeries;
import app.quote.LongStringPair;
import app.quote.StockDataHolder;
import app.quote.StockDataParser;

import java.util.ArrayList;
import java.util.List;

public class StockQuoteModel {
    public int rowLimit;

    public int pageIndex;

    /**
     * Starts as three null entries, and setCodes may swap in an array of any length, which the
     * first- and last-code getters then index.
     */
    public String[] codes = new String[3];

    public String[] quoteNames;

    public int marketType;

    public long previousClose;

    public long latestValue;

    /**
     * These three start at 0, and only minValue's setter can put 0 or a negative value back
     * afterwards.
     */
    public long minValue = 0;

    public long highValue = 0;

    public long lowValue = 0;

	public long accumulatedVolume;
	
    public long turnover = 0;

    public long changeAmount = 0;

    public long changePercent = 0;

    public List<tztShiChangStockListStruct> shiChangList = new ArrayList<>();

	public long startTime;
	
    public long timestamp;

    public long openValue;

	public int columnMode = 2;

	public int viewMode = 1;

    /**
     * Stays null until initData is called, as does klineData.
     */
    public StockDataHolder trendData;

    public KlineSeries klineData;

    public int[] priceLevels;

    public tztStockStruct upperLimitStock;

    public tztStockStruct lowerLimitStock;

	public int sortIndex;

	public List<LongStringPair> itemList = new ArrayList<>();

    /**
     * Eleven identical strings, and the getter hands out this same array, so a caller that edits
     * an entry changes it for every later caller.
     */
    public String[] placeholderValues = {"0.00", "0.00", "0.00", "0.00", "0.00", "0.00",
            "0.00", "0.00", "0.00", "0.00","0.00"};

    public StockDataParser quoteBuffer = new StockDataParser();
	
    /**
     * Created per instance, but setCurrentStock accepts any reference, null included.
     */
    public tztStockStruct currentStock = new tztStockStruct();
	
	public KlineSeries getKlineData() {
        return klineData;
    }
	
    public long getTimestamp() {
        return timestamp;
    }
	
    public String[] getQuoteNames() {
        return quoteNames;
    }

    /**
     * Builds both series from the same minutes argument and drops any earlier series, so a second
     * call resets trend and K-line data together.
     */
    public void initData(int minutes) {
        trendData = new StockDataHolder(minutes);
        klineData = new KlineSeries(minutes);
    }
	
    public void setRowLimit(int n) {
        rowLimit = n;
    }

    public void setCodes(String[] s) {
        codes = s;
    }
	
    public void setPageIndex(int i) {
        pageIndex = i;
    }
	
    public void setTurnover(long l) {
        turnover = l;
    }
	
    public void setLatestValue(long l) {
        latestValue = l;
    }
	
	
    public void setViewMode(int n) {
        viewMode = n;
    }

    public void setItemList(List<LongStringPair>  list) {
        itemList = list;
    }
	

    public void setChangeAmount(long l) {
        changeAmount = l;
    }

    public void setChangePercent(long l) {
        changePercent =l;
    }
	
    public void setStartTime(long l) {
        startTime = l;
    }

	public void setSortIndex(int l) {
        sortIndex = l;
    }

    // non-positive values are ignored
    public void setHighValue(long l) {
        // For example, setHighValue(1500) followed by setHighValue(0) leaves highValue at 1500,
        // because the guard returns first.
        if (l <= 0) {
            return;
        }
        highValue = l;
    }

    /**
     * Unlike the high and low setters, this one has no guard, so zero and negative values are
     * stored.
     */
    public void setMinValue(long l) {
        minValue = l;
    }

    public void setAccumulatedVolume(long l) {
        accumulatedVolume = l;
    }

    // non-positive values are ignored
    public void setLowValue(long l) {
        // The same guard means a low that was set once can't be cleared to 0 through this setter;
        // only a direct field write does that.
        if (l <= 0) {
            return;
        }
        lowValue = l;
    }

    public void setMarketType(int n) {
        marketType = n;
    }

    public void setLowerLimitStock(tztStockStruct stockStruct) {
        lowerLimitStock = stockStruct;
    }

    public void setOpenValue(long l) {
        openValue = l;
    }
	
	
    public void setColumnMode(int n) {
        columnMode = n;
    }

	
    public void setUpperLimitStock(tztStockStruct stockStruct) {
        upperLimitStock = stockStruct;
    }

    public void setPriceLevels(int[] n) {
        priceLevels = n;
    }

	

    public void setShiChangList(List<tztShiChangStockListStruct> list) {
        shiChangList = list;
    }

    public int getRowLimit() {
        return rowLimit;
    }

	public void setCurrentStock(tztStockStruct tStruct) {
        currentStock = tStruct;
    }
	
    public String[] getCodes() {
        return codes;
    }

    public void setPreviousClose(long l) {
        previousClose = l;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setTimestamp(long l) {
        timestamp = l;
    }

    public long getTurnover() {
        return turnover;
    }

	
    public void setQuoteNames(String[] texts) {
        quoteNames = texts;
    }
	
	public String getFirstCode() {
        // With the default array this returns null. An empty array throws
        // ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
        return codes[0];
    }
	
	public int getViewMode() {
        return viewMode;
    }

	public List<LongStringPair> getItemList() {
        return itemList;
    }
	
    public String getLastCode() {
        // With the default three-slot array this reads index 2. For a one-element array it returns
        // the same entry as getFirstCode.
        return codes[codes.length - 1];
    }


    public String[] getPlaceholderValues() {
        return placeholderValues;
    }

    public StockDataParser getQuoteBuffer() {
        return quoteBuffer;
    }

	
    public long getStartTime() {
        return startTime;
    }

 	public int getSortIndex() {
        return sortIndex;
    }	

    public long getHighValue() {
        return highValue;
    }

    public long getMinValue() {
        return minValue;
    }
	
    public long getAccumulatedVolume() {
        return accumulatedVolume;
    }


    public long getLowValue() {
        return lowValue;
    }

    public int getMarketType() {
        return marketType;
    }


    public tztStockStruct getLowerLimitStock() {
        return lowerLimitStock;
    }

    public long getOpenValue() {
        return openValue;
    }

    public int getColumnMode() {
        return columnMode;
    }

    public tztStockStruct getUpperLimitStock() {
        return upperLimitStock;
    }

    public int[] getPriceLevels() {
        return priceLevels;
    }

    public StockDataHolder getTrendData() {
        return trendData;
    }

    public List<tztShiChangStockListStruct> getShiChangList() {
        return shiChangList;
    }

    public tztStockStruct getCurrentStock() {
        return currentStock;
    }

    public long getPreviousClose() {
        return previousClose;
    }

    public long getChangeAmount() {
        return changeAmount;
    }

    public long getChangePercent() {
        return changePercent;
    }
}
