/*
 * Mutable paging state for a list of config records, with a parser buffer attached. All fields are
 * public, and each setter assigns without checks, so no range or relation between cursor,
 * startRow, endRow, pageCount, totalRows and rowCount is enforced.
 */
package app.market.model;

import app.quote.ConfigRecord;
import app.quote.StockDataParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情状态数据
 */
public class QuoteState {

    public List<ConfigRecord> items = new ArrayList<>();
	
	public int cursor;

    public int startRow;

    public int endRow;

    public int pageCount;

    public int totalRows;

    public int rowCount;
	
	
    /**
     * The buffer is created once per instance, and no setter replaces it, so getBuffer always
     * returns that same object.
     */
    public StockDataParser buffer = new StockDataParser();

   
    public int getRowCount() {
        return rowCount;
    }

    public StockDataParser getBuffer() {
        return buffer;
    }

    public int getTotalRows() {
        return totalRows;
    }

	
    public List<ConfigRecord> getItems() {
        return items;
    }
	
	public void setRowCount(int n) {
        rowCount = n;
    }
	
	public void setTotalRows(int n) {
        totalRows = n;
    }
	
	public void setCursor(int n) {
        cursor = n;
    }
	
	public void setEndRow(int n) {
        endRow = n;
    }
	
	/**
	 * The caller's list reference is stored directly, so later changes to that list show through
	 * getItems.
	 */
	public void setItems(List<ConfigRecord> list) {
        items = list;
    }

	
	
	public void setStartRow(int n) {
        startRow = n;
    }
	
	public void setPageCount(int n) {
        pageCount = n;
    }

	
}
