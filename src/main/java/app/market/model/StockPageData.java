/*
 * Groups a DoubleBuffer series, an IndicatorBuffer, a text grid and a stock record with index,
 * top, bottom, column and row values for one page. style and stock are created with each instance,
 * while series, info and texts stay null until set. top, bottom, columns and rowCount have setters
 * only and are read through the public fields.
 */
package app.market.model;

import app.quote.DoubleBuffer;
import app.quote.IndicatorBuffer;
import app.quote.StockDataParser;
import com.control.utils.tztStockStruct;

public class StockPageData {

    public DoubleBuffer series;
    public IndicatorBuffer info;
    public StockDataParser style = new StockDataParser();
    public String[][] texts;
    public tztStockStruct stock = new tztStockStruct();
    public int index;
    public int top;
    public int bottom;
    public int columns;
    public int rowCount;

    public IndicatorBuffer getInfo() {
        return info;
    }

    public DoubleBuffer getSeries() {
        return series;
    }

    public String[][] getTexts() {
        return texts;
    }

    public int getIndex() {
        return index;
    }

    public void setInfo(IndicatorBuffer info) {
        this.info = info;
    }

    public void setSeries(DoubleBuffer series) {
        this.series = series;
    }

    public void setTexts(String[][] texts) {
        this.texts = texts;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

}
