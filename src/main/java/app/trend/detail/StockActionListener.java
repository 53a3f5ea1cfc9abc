package app.trend.detail;

/** Taps on the header line's previous, next and close buttons (TrendDetailView). */
public interface StockActionListener {
    void onPriorStock();

    void onNextStock();

    void onExitLandscape();
}
