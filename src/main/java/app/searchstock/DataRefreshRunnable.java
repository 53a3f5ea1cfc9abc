/*
 * Applies one quote result to the fragment's list on the UI thread. An empty or null list shows
 * the empty layout, hides the RecyclerView and clears the fragment's stock list. Otherwise the
 * visibilities flip back and the adapter receives a copy of the rows. If the RecyclerView is in a
 * layout pass, nothing is applied now: a DelayedDataRefresh calls applySort again after 100 ms,
 * which posts a fresh runnable with the same result and request.
 */
package app.searchstock;

import PrineVo.tztAjaxLog;

import android.view.View;

import app.codes.LinkRequest;
import app.quote.QuoteResult;

public class DataRefreshRunnable implements Runnable {
    public final UserStockFragment2 fragment;
    public final QuoteResult result;
    public final LinkRequest request;

    public DataRefreshRunnable(UserStockFragment2 fragment, QuoteResult result, LinkRequest request) {
        this.fragment = fragment;
        this.result = result;
        this.request = request;
    }

    @Override
    public void run() {
        if (result.getList() == null ||
                result.getList().isEmpty()) {
            if (fragment.emptyLayout.getVisibility() == View.GONE) {
                fragment.emptyLayout.setVisibility(View.VISIBLE);
            }
            if (fragment.recyclerView.getVisibility() == View.VISIBLE) {
                fragment.recyclerView.setVisibility(View.GONE);
            }
            if (fragment.stockList != null) {
                fragment.stockList.clear();
            }
            return;
        }

        if (fragment.emptyLayout.getVisibility() == View.VISIBLE) {
            fragment.emptyLayout.setVisibility(View.GONE);
        }
        if (fragment.recyclerView.getVisibility() == View.GONE) {
            fragment.recyclerView.setVisibility(View.VISIBLE);
        }

        try {
            if (!fragment.recyclerView.isComputingLayout()) {
                fragment.adapter2.setItems(result.getList());
                fragment.adapter2.notifyDataSetChanged();
            } else {
                new DelayedDataRefresh(this, 100L);
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
