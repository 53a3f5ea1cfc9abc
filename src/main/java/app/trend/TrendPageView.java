/*
 * Trend view contract extended with a setter for the stock code.
 */
package app.trend;

public interface TrendPageView extends BaseTrendView{
    void setStockCode(String stockCode);
}
