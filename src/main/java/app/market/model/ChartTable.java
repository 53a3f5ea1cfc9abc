/*
 * Turns parallel price and timestamp arrays into display rows. fillRows can sort both arrays
 * together, drops entries with a negative timestamp, and writes formatted prices with their colors
 * into row 0 and timestamps with a gray color into row 1 of texts and colors. count, prices,
 * timestamps, marketType, stockType and precision must be set before fillRows, which reads the
 * fields directly. maxColumnWidth and measureWidth give the widest text at 12 dp.
 */
package app.market.model;

import PrineVo.tztAjaxLog;

import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.quote.StockDataParser;
import model2.ArraySorter;
import ui.canvas.Painter;

public class ChartTable {

    public StockDataParser style = new StockDataParser();
    public String[][] texts = new String[3][];
    public int[][] colors = new int[3][];
    public long[] timestamps;
    public int[] prices;
    public int stockType;
    public int precision;
    public int marketType;
    public int count;

    /**
     * Measures column col across all rows; returns 0 for a null or empty table or a null first
     * cell, and every row must have at least col+1 entries.
     */
    public int maxColumnWidth(String[][] dataCollection, int col) {
        if (dataCollection != null && dataCollection.length > 0 && dataCollection[0] != null && dataCollection[0].length > 0) {
            if (dataCollection[0][0] != null) {
                String[] collection = new String[dataCollection.length];
                for (int i = 0; i < dataCollection.length; i++) {
                    collection[i] = dataCollection[i][col];
                }
                
                return measureWidth(collection, true);
            }
        }

        return 0;
    }

    public int[][] getColors() {
        return colors;
    }

    public String[][] getTexts() {
        return texts;
    }

    public StockDataParser getStyle() {
        return style;
    }
    
    public void fillRows(int sortType, int sortOrder) {
        try {
            // These are the same arrays as prices and timestamps, so any reordering done by
            // sortParallel shows in the fields too.
            int[] priceArray = prices;
            long[] timeArray = timestamps;
            if ((sortType == ArraySorter.SORT_BY_INT || sortType == ArraySorter.SORT_BY_LONG)
                    && (sortOrder == ArraySorter.DESCENDING || sortOrder == ArraySorter.ASCENDING)) {

                // The order is flipped because rows are later read from the back of the arrays,
                // which reverses it once more.
                sortOrder = (sortOrder == ArraySorter.ASCENDING ? ArraySorter.DESCENDING : (sortOrder == ArraySorter.DESCENDING ? ArraySorter.ASCENDING : sortOrder));
                ArraySorter.sortParallel(priceArray, timeArray, sortOrder, sortType);
            }
            
            // Counts entries with a timestamp of 0 or more; for count 5 with timestamps 3, -1, 7,
            // 8, -1 this gives 3.
            int maxAmount = 0;
            for (int i = 0; i < count; i++) {
                if (timeArray[i] >= 0) {
                    maxAmount++;
                }
            }
            
            maxAmount = count > maxAmount ? maxAmount : count;
            // Rows 0 and 1 are then replaced by arrays of length maxAmount, while row 2 keeps
            // length count with nulls and zeros.
            String texts[][] = new String[3][count];
            int colors[][] = new int[3][count];
            texts[0] = new String[maxAmount];
            texts[1] = new String[maxAmount];
            colors[0] = new int[maxAmount];
            colors[1] = new int[maxAmount];
            
            int grayColor = ResourceUtils.getColor4(null, "tzt_v23_trend_quote_value_text_color");
            int row = 0;
            // Indices are scanned from the back, skipping negative timestamps, until maxAmount
            // rows are filled.
            for (int i = count - 1 ;i >= 0 && row < texts[0].length; i--) {
                // In the example, i runs from 4 to 0: index 3 (timestamp 8) fills row 0, index 2
                // fills row 1 and index 0 fills row 2.
                long amount = priceArray[i];
                if (timeArray[i] >= 0) {
                    texts[0][row] = StringUtils.formatPrice(amount, false, true, marketType, stockType);
                    colors[0][row] = StringUtils.getPriceColor(amount, precision);
                    texts[1][row] = "" + timeArray[i];
                    colors[1][row] = grayColor;
                    row++;
                }
            }
            
            // The fields are set only after every row is built, so an exception is logged and
            // leaves the previous texts and colors in place.
            setTexts(texts);
            setColors(colors);
        }
        catch (Exception e) {
            tztAjaxLog.getStackTraceString(e);
        }
    }
    
    public int measureWidth(String[] args, boolean useCache) {
        Painter p = new Painter();
        int width = 0;
        for (String s : args) {
            if (!StringUtils.isEmpty(s)) {
                int w = (int) p.measureText(s, ResourceUtils.intDpToPx(12));
                width = width < w ? w : width;
            }
        }
        
        return width;
    }

    
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setColors(int[][] colors) {
        this.colors = colors;
    }
    
    public void setTexts(String[][] texts) {
        this.texts = texts;
    }
    
    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }
    
    public void setPrices(int[] prices) {
        this.prices = prices;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }
    
    public void setTimestamps(long[] timestamps) {
        this.timestamps = timestamps;
    }

}
