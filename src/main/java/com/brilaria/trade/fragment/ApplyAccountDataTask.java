package com.brilaria.trade.fragment;

import quote.FundQueryResult;

/**
 * Applies the account query result to the widgets on the UI thread.
 */
public class ApplyAccountDataTask implements Runnable {
    public final BuySellAccountRequest request;
    public final FundQueryResult result;

    public ApplyAccountDataTask(BuySellAccountRequest request, FundQueryResult queryResult) {
        this.request = request;
        this.result = queryResult;
    }

    @Override
    public void run() {
        request.fragment.accountSelectWidget.setAccountList(result.getAccountList());
        request.fragment.accountSelectWidget.setShowAccount(-1);
        request.fragment.keYongZhiJinWidget.setBuyBackInfo(result.getBuyBackParam(), result.getBuyBackTitle(), result.getBuyBackDay(), result.getBuyBackRate());
        request.fragment.keYongZhiJinWidget.updateAmount(result.getAvailableFunds(), result.getMaxCount());
        request.fragment.stockCodeWidget.setTszlInfo(result.getTszlLeadStr(), result.getTszlChiCang(), result.getTszlMessage());
        request.fragment.priceCountWidget.setBuyBackParam(result.getBuyBackParam());
        request.fragment.stockCodeWidget.setStockCodeType(result.getStockCodeType());
        request.fragment.stockCodeWidget.setSuitableInfo(result.getInvestKindMatch(), result.getProfitMatch(), result.getRiskMatch(),
                result.getTermMatch(), result.getBatchNo(), result.getRiskMarkFlag(), result.getSuitableMessage());

        // Runs last because sendOrderCheck reads the stock code, price type and account type just
        // set. It passes the request's showProgress flag.
        request.fragment.sendOrderCheck(request.processing, request.isBuy);
    }
}
