package app.module;

/**
 * Module values for margin trading.
 */
public interface AppService {
    void prepare();

    double getMarginRatio();

    double getBalanceRatio();
}
