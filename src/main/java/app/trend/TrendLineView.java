/*
 * View contract for a trend line panel that can be shown, hidden and fed quote or table data.
 */
package app.trend;

import app.quote.StockDataParser;

public interface TrendLineView {
    public void show();

    public void hide();

    public void setLonNow2013Data(StockDataParser data);
    public void setIsShowLine(boolean extra);
    public void setTableData(String[][] data, int[] ItemlongValue, boolean bString, int ntype);
}
