/*
 * Presents a global market menu page. A GlobalIndexPanel helper, built with this presenter and the
 * router, requests quotes and reports them through onDataLoaded, which filters the list and hands
 * it to the QuoteView; getPage also reads from that view. Menu clicks are matched against codes
 * the helper exposes through the key getters, and a match builds a Bundle and asks the router to
 * change page. The key getters and forwarders return null or do nothing when the public helper
 * field is null.
 */
package app.hq.presenter;

import android.os.Bundle;
import android.view.View;

import com.control.tools.tztHqMenuItemStruct;

import java.util.ArrayList;

import app.zalvaza.MarketOverviewView;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.market.board.GlobalIndexPanel;
import market.model.CounterHolder;
import app.model.Request2;
import app.page.PageHost;
import app.context.RequestContext;
import app.quote.QuoteResult;
import app.view.QuoteView;
import stock.callback.SubPageProvider;

public class GlobalMenuPresenter extends StockChangeFormatter implements SubPageProvider {

    public GlobalIndexPanel helper;
    public QuoteView source;
    public PageHost router;

    public GlobalMenuPresenter(QuoteView source, PageHost router) {
        this.source = source;
        this.helper = new GlobalIndexPanel(this, router);
        this.router = router;

    }

    /**
     * Does nothing when the view has no tag or fb is empty. Keys are tested in the order fifth,
     * third, fourth, so if two return the same code the earlier branch wins. The first and second
     * keys open nothing, and a null key never equals fb.
     */
    public void onItemClick(View view, String fb) {
        Object codeData = view.getTag();
        if (codeData == null) return;
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(fb)) {
            String translationName = "";
            if (fb.equals(getFifthKey())) {
                translationName = "全球重要指数";
                bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
                        new tztHqMenuItemStruct(20192, helper.getGlobalImportantIndexName(),1, translationName, 0));
                // With no router the bundle is built and then dropped.
                if (this.router != null)
                    router.changePage(bundle, 1505, true);
            } else if (fb.equals(getThirdKey())) {
                translationName = "全球指数";
                bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
                        new tztHqMenuItemStruct(20192, helper.getGlobalIndexName(),18, translationName, 0));
                bundle.putString("PARAM_TITLE", translationName);
                bundle.putBoolean("PARAM_SHOWSQUAREFORMPAIMING", true);
                // CounterHolder.count is read at click time, so the bundle carries whatever value
                // it holds then.
                bundle.putInt("PARAM_SHOWSQUAREFORMPAIMING_TYPE", CounterHolder.count);
                if (this.router != null)
                    router.changePage(bundle, 1505, true);
            } else if (fb.equals(getFourthKey())) {
                translationName = "国际商品";
                bundle.putParcelable("PARAM_HQMENU_BANKUAI_INFO",
                        new tztHqMenuItemStruct(20192, helper.getInternationalCommodityName(),0, translationName, 0));
                if (this.router != null)
                    router.changePage(bundle, 1505, true);
            }
        }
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
        // Any exception thrown while filtering or showing is caught and ignored; if it happens
        // before showQuotes, the view is left as it was.
        try {
            // An item is kept when it and its fallback are non-null and either its body differs
            // from the helper's index code or it has a primary value. For example, a body equal to
            // the index code with a null primary is dropped, the same body with a primary set is
            // kept, and a null body is kept.
            if (source != null && list != null) {
                ArrayList<Request2> allcodes = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null && list.get(i).getFallback() != null)
                        if (!(list.get(i).getBody() != null && list.get(i).getBody().equals(this.helper.getIndexCode())) || list.get(i).getPrimary() != null) {
                            allcodes.add(list.get(i));
                        }

                }
                source.showQuotes(link, allcodes);
            }
        } catch (Exception e) {

        }
    }

    public void setPageListener(boolean init, RequestContext stare) {
        if (this.helper != null) {
            this.helper.requestQuotes(init, stare);
        }
    }

    public String getFirstKey() {
        return helper != null ? helper.getSplitLineCode() : null;
    }

    public String getSecondKey() {
        return helper != null ? helper.getIndexCode() : null;
    }

    public String getThirdKey() {
        return helper != null ? helper.getGenericIndexCode() : null;
    }

    public String getFourthKey() {
        return helper != null ? helper.getProductCode() : null;
    }

    public String getFifthKey() {
        return helper != null ? helper.getVipIndexCode() : null;
    }

    public void setFilter(MarketOverviewView filterHandler) {
        if (helper != null) {
            this.helper.setPanel(filterHandler);
        }
    }

    public void setItems(ArrayList<Request2> items) {
        if (helper != null) {
            this.helper.setItems(items);
        }
    }
}
