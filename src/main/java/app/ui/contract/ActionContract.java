package app.ui.contract;

import app.codes.LinkRequest;
import app.market.model.ChartTable;
import app.market.model.QuoteList;
import app.market.model.StockPageData;
import app.market.model.StockQuoteModel;

/**
 * What the intraday request driver (StockHandler) asks of a chart: the trend request's
 * parameters, and the replies it hands back (price levels, stock properties, Level-2 queue,
 * ticks and the trend itself).
 */
public interface ActionContract {

    String getStockCode();

    String getMarketNo();

    int getStartPos();

    String getBeginDate();

    String getEndDate();

    boolean getPagedMode();

    boolean getCallRequested();

    String getAccountType();

    void onPriceLevelResult(LinkRequest link, StockPageData data);

    void onStockPropResult(LinkRequest link, String stockProps);

    void onLevel2Result(LinkRequest link, QuoteList list);

    void onTickResult(LinkRequest link, ChartTable table);

    void onStockHistoryResult(LinkRequest link, StockQuoteModel quote);
}
