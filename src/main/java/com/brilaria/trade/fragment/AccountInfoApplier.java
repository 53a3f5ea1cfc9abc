package com.brilaria.trade.fragment;

import app.quote.FundQueryResult;

/**
 * Applies an account query reply to the fragment's widgets. It is posted to rootView, so it runs
 * on the UI thread.
 */
class AccountInfoApplier implements Runnable {
    private final AccountInfoQuery query;
    private final FundQueryResult result;

    AccountInfoApplier(AccountInfoQuery query, FundQueryResult result) {
        this.query = query;
        this.result = result;
    }

    @Override
    public void run()
    {
        query.fragment.accountSelectWidget.setAccountList(result.getAccountList());
        query.fragment.accountSelectWidget.setShowAccount(-1);

        query.fragment.keYongZhiJinWidget.setBuyBackInfo(result.isBuyBackMode(), result.getBuyBackTitle(), result.getBuyBackDay(), result.getBuyBackDayrq());
        query.fragment.keYongZhiJinWidget.updateAmount(result.getAvailableAmount(), result.getAvailableDisplay());

        // The tszl values stored here decide which confirmation onOtherKeyClick shows for buys.
        query.fragment.stockCodeWidget.setTszlInfo(result.getTszlLeadStr(), result.getTszlChiCangL(), result.getTszlStockKind());
        query.fragment.stockCodeWidget.setSuitableInfo(result.getSuitableType(), result.getSuitableDesc(), result.getSuitableTip(),
                result.getSuitableLimit(), result.getSuitableMin(), result.getSuitableMax(), result.getSuitableStep());

        // 账户信息已查到，接着查风险等级
        query.fragment.queryRiskLevel(query.processing, query.isBuy);
    }
}
