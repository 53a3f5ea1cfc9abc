/*
 * Asks the server for account and available-fund data for the stock, price and direction now on
 * the form. The answer is posted to the fragment's root view as an AccountInfoApplier, so the
 * widgets are only touched on the UI thread.
 */
package com.brilaria.trade.fragment;

import app.context.RequestContext;

import app.trade.BatchEntrustRequest;

import app.codes.LinkRequest;
import app.codes.StringUtils;

import app.account.HttpMessage;
import app.account.TradeAccountManager;

import quote.FundQueryResult;

/**
 * 查询账户及可用信息，结果在主线程回填界面。
 */
public class AccountInfoQuery extends BatchEntrustRequest {

	public final BatchTradeBuySellFragment fragment;
	public final boolean isBuy;

	public AccountInfoQuery(BatchTradeBuySellFragment fragment, RequestContext context, boolean needsCheck, boolean isBuy) {
		super(context, needsCheck);
		this.fragment = fragment;
		this.isBuy = isBuy;
	}

    /**
     * Every field is read from the widgets when the request is about to go out, so the request
     * reflects the form at send time rather than at construction.
     */
    @Override
    public void onBatchReady(LinkRequest req) {
        req.SetString("StockCode", fragment.stockCodeWidget.getStockCode());
        req.SetString("Price", fragment.priceCountWidget.getPrice());
        req.SetString("PriceType", StringUtils.isEmpty(fragment.weiTuoWidget.getPriceType()) ? "0" : fragment.weiTuoWidget.getPriceType());
        req.SetString("Direction", isBuy ? "B" : "S");
        // The login account code is added only when a trade account is present; otherwise the
        // field is left out of the request.
        HttpMessage acct = TradeAccountManager.tradeAccount;
        if (acct != null) {
            req.SetString("Account", acct.accountCode);
        }
        req.SetString("WTAccount", fragment.accountSelectWidget.getCurrAccount());
        req.SetString("WTACCOUNTTYPE", fragment.accountSelectWidget.getWTACCOUNTTYPE());
    }

    @Override
    public void onBatchResult(LinkRequest req, FundQueryResult result) {
        fragment.rootView.post(new AccountInfoApplier(this, result));
    }
}
