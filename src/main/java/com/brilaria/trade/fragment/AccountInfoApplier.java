/*
 * Runs on the fragment's UI thread after AccountInfoQuery receives a FundQueryResult. It copies
 * the result's account list, available funds, buy-back data and suitability fields into the
 * fragment's widgets, and only after that starts queryRiskLevel with the finished request's
 * processing flag and direction.
 */
package com.brilaria.trade.fragment;

import quote.FundQueryResult;

class AccountInfoApplier implements Runnable {
    private final AccountInfoQuery query;
    private final FundQueryResult result;

    /**
     * Holds the finished request and the result to apply. The request supplies the fragment, the
     * processing flag and the direction.
     */
    AccountInfoApplier(AccountInfoQuery query, FundQueryResult result) {
        this.query = query;
        this.result = result;
    }

    @Override
    public void run()
    {
        query.fragment.accountSelectWidget.setAccountList(result.getAccounts());
        query.fragment.accountSelectWidget.setShowAccount(-1);

        query.fragment.keYongZhiJinWidget.setBuyBackInfo(result.isBond(), result.getFundUsedDays(), result.getBondTerm(), result.getFundDaysTitle());
        query.fragment.keYongZhiJinWidget.updateAmount(result.getFundTitle(), result.getUsable());

        query.fragment.stockCodeWidget.setTSZLInfo(result.getCommBatchEntrustInfo(), result.getBankMoney(), result.getStockKind());
        query.fragment.stockCodeWidget.setSuitableInfo(result.getCommBatchEntrustInfo2(), result.getBatchNo(), result.getRiskMarkFlag(),
                result.getRiskMatch(), result.getTermMatch(), result.getInvestKindMatch(), result.getProfitMatch());

        // 账户信息已查到，接着查风险等级
        query.fragment.queryRiskLevel(query.processing, query.isBuy);
    }
}
