/*
 * Quote request for the Hong Kong buy/sell fragment. It sends the entered code with an "H" prefix
 * and the widget's market number. Each reply is handed to an AccountResultHandler, which is posted
 * to the fragment's root view.
 */
package app.trade.buysell;

import app.codes.LinkRequest;
import app.quote5.QuoteTab;
import app.context.RequestContext;
import app.trade3.Level2QuoteRequest;

//行情请求
public class TradeRefreshTask extends Level2QuoteRequest {
    public final HkBuySellFragment fragment;
    public final boolean refreshPrice;

    /**
     * The third argument is stored as refreshPrice; requestStockInfo passes its buy flag here.
     */
    public TradeRefreshTask(HkBuySellFragment fragment , RequestContext context ,
            boolean refreshPrice) {
        super(context);
        this.fragment = fragment;
        this.refreshPrice = refreshPrice;
    }

    @Override
    public void onQuoteReady(final LinkRequest result, final QuoteTab quoteTab) {
        // Handling is posted to the root view rather than run in the callback, so all widget
        // updates run from the view's message queue.
        fragment.rootView.post(new AccountResultHandler(this, result, quoteTab));
    }

    @Override
    public void setupParams(final LinkRequest request) {
        // 行情请求参数
        request.SetString("StockCode" , "H" + fragment.stockCodeWidget.getStockCode());
        request.SetString("NewMarketNo" , fragment.stockCodeWidget.getNewMarketNo() + "");
    }
}
