/*
 * Queries account and fund data for the trade fragment. onBatchReady copies the stock code, price,
 * price type, direction and account fields from the fragment's widgets and the current trade
 * account into the outgoing request. onBatchResult hands the returned FundQueryResult to an
 * ApplyAccountDataTask. The fragment's onPriceRefresh creates and sends one of these, so each
 * refresh ends in sendOrderCheck.
 */
package com.brilaria.trade.fragment;

import app.context.RequestContext;

import app.account.HttpMessage;
import app.account.TradeAccountManager;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.trade.BatchEntrustRequest;

import quote.FundQueryResult;

public class BuySellAccountRequest extends BatchEntrustRequest {

    public final boolean isBuy;
    public final TradeBuySellFragment fragment;

    public BuySellAccountRequest(TradeBuySellFragment fragment, RequestContext context, boolean isShijiajy, boolean isBuy) {
        super(context, isShijiajy);
        this.fragment = fragment;
        this.isBuy = isBuy;
    }

    @Override
    public void onBatchResult(LinkRequest request, FundQueryResult queryResult) {
        // Posting defers the widget updates to the root view's UI thread queue instead of running
        // them inside this callback.
        fragment.rootView.post(new ApplyAccountDataTask(this, queryResult));
    }

    @Override
    public void onBatchReady(LinkRequest request) {
        request.SetString("StockCode", fragment.stockCodeWidget.getStockCode());
        // Price is sent as "1" when the protect price is active, with the real price in ProPrice.
        // It is also "1" for a valid market-price selection. Only a plain limit order sends the
        // entered price.
        if (fragment.priceCountWidget.isProtectPriceActive()) {
            request.SetString("Price", "1");
            request.SetString("ProPrice", fragment.priceCountWidget.getPrice());
        } else {
            if (fragment.weiTuoWidget.isSelectionValid()) {
                request.SetString("Price", "1");
            } else {
                request.SetString("Price", fragment.priceCountWidget.getPrice());
            }
        }
        // An empty price type is sent as "0", the same rule sendOrderCheck applies.
        request.SetString("PriceType",StringUtils.isEmpty(fragment.weiTuoWidget.getPriceType())?"0":fragment.weiTuoWidget.getPriceType());
        request.SetString("Direction", isBuy ? "B" : "S");
        HttpMessage account = TradeAccountManager.tradeAccount;
        // Account is left out when TradeAccountManager holds no trade account.
        if (account != null) {
            request.SetString("Account", account.accountId);
        }
        request.SetString("WTAccount", fragment.accountSelectWidget.getCurrAccount());
        request.SetString("WTACCOUNTTYPE", fragment.accountSelectWidget.getWTACCOUNTTYPE());
    }
}
