/*
 * Supplies the DirectionProvider values from a SortView and applies each loaded page back to that
 * view. The QuoteGrid helper, created with this presenter and the router, is driven through
 * setPageListener and setRefreshEnabled. A group id is taken from the constructor bundle when it
 * is present there.
 */
package app.hq.presenter;

import android.os.Bundle;
import android.util.Log;

import com.control.utils.Pub;

import app.codes.LinkRequest;
import app.market.board.QuoteGrid;
import app.page.PageHost;
import app.context.RequestContext;
import app.quote.QuoteResult;
import app.view.SortView;
import stock.callback.DirectionProvider;

/**
 * 自选股Presenter
 */

public class UserStockPresenter extends StockChangeFormatter implements DirectionProvider {
    /**
     * Stays 1516 unless the constructor bundle has PARAM_USERSTOCKGROUPID, whose int then replaces
     * it.
     */
    public int defaultGroupId = 1516;
    public QuoteGrid sortHelper;
    public SortView view;
    public boolean pending;
    public PageHost router;

    public UserStockPresenter(SortView view, PageHost router, Bundle bundle) {

        this.view = view;
        this.sortHelper = new QuoteGrid(this, router);
        this.router = router;


        if (bundle != null) {
            Log.i("fsf", "tztUserStockPresenter: ");
        }
        Log.i("fsf", "tztUserStockPresenter: ");
        if (bundle != null && bundle.containsKey("PARAM_USERSTOCKGROUPID")) {
            this.defaultGroupId = bundle.getInt("PARAM_USERSTOCKGROUPID");
        }
    }


    /**
     * Returns the view's sort type, or 9 when there is no view.
     */
    @Override
    public int getPageSize() {
        if (this.view != null) {
            return this.view.getSortType();
        }

        return 9;
    }

    @Override
    public int getColumnCount() {
        return this.view.getSortOrder();
    }

    /**
     * Falls back to Direction_None when there is no view.
     */
    @Override
    public Pub.tztDirectionType getDirection() {
        if (this.view != null) {
            return this.view.getDirection();
        }

        return Pub.tztDirectionType.Direction_None;

    }

    public void setRefreshEnabled(boolean free) {
        if (this.sortHelper != null) {
            sortHelper.refresh(free);
        }
    }


    @Override
    public void onPageLoaded(LinkRequest link, QuoteResult result) {
        if (this.view != null) {
            // pending is cleared only while a view is attached; with no view the result is dropped
            // and pending is left unchanged.
            this.pending = false;
            this.view.applySort(link, result);
        }
    }

    public void setPageListener(boolean loading, RequestContext stare) {
        if (this.sortHelper != null) {
            this.sortHelper.loadPage(loading, stare);
        }
    }

    public QuoteGrid getHelper() {
        return this.sortHelper;

    }

}
