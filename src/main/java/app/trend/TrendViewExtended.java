/*
 * Trend view contract extended with a setter for the stock name.
 */
package app.trend;

public interface TrendViewExtended extends BaseTrendView {
    void setStockName(String stockCode);
}
