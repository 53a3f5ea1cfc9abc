package app.ui.contract;

import app.codes.HoldingStore;
import app.codes.LinkRequest;
import app.market.model.StockSnapshot;

/**
 * What the K-line request driver (OrderHandler) asks of a chart: the bar request's parameters
 * (start, count, period, adjustment, volume multiplier) and the replies it hands back.
 */
public interface ViewContract {

    int getStartPos(boolean firstRequest);

    int getMaxCount(boolean firstRequest);

    int getPeriod();

    int getDirection();

    int getBankDirection();

    int getVolume();

    int getStockType();

    void onTechDataResult(LinkRequest link, StockSnapshot model);

    void onHoldingResult(LinkRequest link, HoldingStore store);

    String getStockCode();

    String getMarketNo();
}
