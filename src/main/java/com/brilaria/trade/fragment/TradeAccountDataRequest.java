/*
 * Queries account and fund data for a TradeSanbanBuySellFragment. onBatchReady copies the
 * fragment's current stock code, price, price type, direction and accounts into the outgoing
 * request. onBatchResult posts an ApplyAccountDataRunnable to the fragment's root view, so the
 * answer reaches the widgets on the UI thread.
 */
package com.brilaria.trade.fragment;

import app.context.RequestContext;

import app.trade.BatchEntrustRequest;

import app.codes.LinkRequest;

import quote.FundQueryResult;

import app.account.TradeAccountManager;

public class TradeAccountDataRequest extends BatchEntrustRequest {

    /**
     * Taken from the constructor's showVolume argument; true sends Direction B and false sends S.
     */
    public final boolean               buySide;
    public final TradeSanbanBuySellFragment fragment;

    public TradeAccountDataRequest(
            TradeSanbanBuySellFragment fragment,
            RequestContext rt,
            boolean forceRefresh,
            boolean showVolume) {

        super(rt,
              forceRefresh);

        this.fragment = fragment;

        this.buySide = showVolume;

    }

    @Override
    public void onBatchResult(
            LinkRequest resp,
            FundQueryResult result_info) {

        fragment.rootView.post(new ApplyAccountDataRunnable(this,
                                                       result_info));

    }

    @Override
    public void onBatchReady(
            LinkRequest request) {

        request.SetString("StockCode",
                          fragment.stockCodeWidget.getStockCode());

        // The weiTuo widget is optional. When it is present and has a valid selection, the fixed
        // price "1" replaces the typed price.
        if (fragment.weiTuoWidget != null && fragment.weiTuoWidget.isSelectionValid()) {

            request.SetString("Price",
                              "1");

        } else {

            request.SetString("Price",
                    fragment.priceCountWidget.getPrice());

        }

        request.SetString("PriceType",
                TradeSanbanBuySellFragment.getPriceType(fragment));

        request.SetString("Direction",
                buySide ? "B" : "S");

        // Account is the global trade account id, while WTAccount and WTACCOUNTTYPE follow the
        // account picked in the selector.
        request.SetString("Account", TradeAccountManager.tradeAccount.accountId);

        request.SetString("WTAccount",
                fragment.accountSelectWidget.getCurrAccount());

        request.SetString("WTACCOUNTTYPE",
                fragment.accountSelectWidget.getWTACCOUNTTYPE());

    }

}
