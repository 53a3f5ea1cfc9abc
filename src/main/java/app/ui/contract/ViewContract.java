package app.ui.contract;

import app.codes.HoldingStore;
import app.codes.LinkRequest;
import app.market.model.StockSnapshot;

/**
 * Sizing and data hooks for a stock view; row height and text size take the orientation, so each
 * layout can differ.
 */
public interface ViewContract {

    int getPageSize();

    int getRowCount();

    int getTitleHeight();

    int getColumnCount();

    int getRowHeight(boolean isHorizontal);

    int getTextSize(boolean isHorizontal);

    int getPadding();

    void loadSnapshot(LinkRequest link, StockSnapshot model);

    void fillHoldings(LinkRequest link, HoldingStore store);

    String getStockCode();

    String getStockName();
}
