/*
 * Mutable set of parameters for a quote list query: market, tab, sort, filter, keyword, paging and
 * selection. Every field has public access plus accessors, except extra, which has only a setter,
 * and filter, which has only a getter by field. Defaults are set at declaration so an unconfigured
 * instance is still usable; strings default to empty rather than null, apart from market,
 * stockName and stockNameValue.
 */
package app.quote5;

public class QuoteParams {
    /**
     * Stays null until setRows; getRows returns the same array, so callers share it.
     */
    public String[][] rows;
    public String market;
    public String tabName = "";
    /**
     * Starts at -2, distinct from the -1 used for the selection and index fields.
     */
    public int sortType = -2;
    public String stockName;
    public String stockNameValue;
    public String filter = "";
    /**
     * Numeric, while limit below is kept as the string "1000".
     */
    public int pageSize = 100;
    public String keyword = "";
    /**
     * Kept as the string "1", not a number or enum.
     */
    public String sortOrder = "1";
    public String limit = "1000";
    public String extra = "";
    /**
     * Row, column and both indexes all start at -1 until set.
     */
    public int selectedRow = -1;
    public int selectedColumn = -1;
    public int startIndex = -1;
    public int endIndex = -1;

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setStockNameValue(String stockNameValue) {
        this.stockNameValue = stockNameValue;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getLimit() {
        return limit;
    }

    public String getStockName() {
        return stockName;
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    public int getSelectedColumn() {
        return selectedColumn;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public String getMarket() {
        return market;
    }

    public String[][] getRows() {
        return rows;
    }

    public String getTabName() {
        return tabName;
    }

    public int getSortType() {
        return sortType;
    }

    public String getStockNameValue() {
        return stockNameValue;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSelectedRow(int selectedRow) {
        this.selectedRow = selectedRow;
    }

    public void setSelectedColumn(int selectedColumn) {
        this.selectedColumn = selectedColumn;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setRows(String[][] rows) {
        this.rows = rows;
    }
}
