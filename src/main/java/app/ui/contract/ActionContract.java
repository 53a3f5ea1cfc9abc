package app.ui.contract;

import app.codes.LinkRequest;
import app.market.model.ChartTable;
import app.market.model.QuoteList;
import app.market.model.StockPageData;
import app.market.model.StockQuoteModel;

/**
 * Labels and state for an action, plus fill methods that copy a response model into it for the
 * given request link.
 */
public interface ActionContract {

    String getTitle();

    String getLabel();

    String getHint();

    String getValue();

    boolean isEnabled();

    boolean isVisible();

    int getOrder();

    void applyText(LinkRequest link, String text);

    String getSubtitle();

    void fillQuote(LinkRequest link, StockQuoteModel quote);

    void fillQuoteList(LinkRequest link, QuoteList list);

    void fillChart(LinkRequest link, ChartTable table);

    void fillPage(LinkRequest link, StockPageData table);
}
