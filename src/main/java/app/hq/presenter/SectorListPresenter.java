/*
 * Presents the global market list. A GlobalMarketPanel helper requests quotes and reports them
 * through onDataLoaded, which keeps items that are non-null and have a non-null fallback and
 * passes them to the QuoteView. getPage reads from the same view, and the three key getters expose
 * the helper's codes, returning null when the helper field is null.
 */
package app.hq.presenter;

import android.view.View;

import java.util.ArrayList;

import app.codes.LinkRequest;
import app.market.board.GlobalMarketPanel;
import app.model.Request2;
import app.page.PageHost;
import app.context.RequestContext;
import app.quote.QuoteResult;
import app.view.QuoteView;
import stock.callback.SubPageProvider;

public class SectorListPresenter extends StockChangeFormatter implements SubPageProvider {

    public GlobalMarketPanel helper;
    public QuoteView source;
    public PageHost router;

    public SectorListPresenter(QuoteView source, PageHost router) {
        this.source = source;
        this.helper = new GlobalMarketPanel(this, router);
        this.router = router;

    }

    public void onItemClick(View view, String fb) {
        view.getTag();
    }


    @Override
    public QuoteResult getPage(int page) {
        if (source != null) {
            return source.getQuoteData(page);
        } else {
            return null;
        }
    }

    @Override
    public void onDataLoaded(LinkRequest link, ArrayList<Request2> list) {
        // Any exception during filtering or display is caught and ignored.
        try {
            if (source != null && list != null) {
                ArrayList<Request2> allcodes = new ArrayList<>();
                // Unlike GlobalMenuPresenter there is no index-code test here; only null items and
                // null fallbacks are dropped.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null && list.get(i).getFallback() != null)
                        allcodes.add(list.get(i));
                }
                source.showQuotes(link, allcodes);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Forwards the flag and the context to the helper's quote request; does nothing if the helper
     * is null.
     */
    public void setPageListener(boolean init, RequestContext stare) {
        if (this.helper != null) {
            this.helper.requestQuotes(init, stare);
        }
    }

    public String getFirstKey() {
        return helper != null ? helper.getAmericasCode() : null;
    }

    public String getSecondKey() {
        return helper != null ? helper.getEuropeCode() : null;
    }

    public String getThirdKey() {
        return helper != null ? helper.getAsiaCode() : null;
    }

    public void setItems(ArrayList<Request2> items) {
        if (helper != null) {
            this.helper.setItems(items);
        }
    }
}
