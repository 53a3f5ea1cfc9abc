/*
 * Applies one fund query result to the trade fragment's widgets and then starts the risk check.
 * BuySellAccountRequest posts it to the fragment's root view, so run executes on the UI thread
 * after the batch answer arrives. It fills the account list, the available-fund and buy-back info,
 * the stock code's suitability data and the price widget's buy-back mode, then calls
 * sendOrderCheck.
 */
package com.brilaria.trade.fragment;

import quote.FundQueryResult;

public class ApplyAccountDataTask implements Runnable {
    public final BuySellAccountRequest request;
    public final FundQueryResult result;

    public ApplyAccountDataTask(BuySellAccountRequest request, FundQueryResult queryResult) {
        this.request = request;
        this.result = queryResult;
    }

    @Override
    public void run() {
        request.fragment.accountSelectWidget.setAccountList(result.getAccounts());
        request.fragment.accountSelectWidget.setShowAccount(-1);
        request.fragment.keYongZhiJinWidget.setBuyBackInfo(result.isBond(), result.getFundUsedDays(), result.getBondTerm(), result.getFundDaysTitle());
        request.fragment.keYongZhiJinWidget.updateAmount(result.getFundTitle(), result.getUsable());
        request.fragment.stockCodeWidget.setTSZLInfo(result.getCommBatchEntrustInfo(), result.getBankMoney(), result.getStockKind());
        request.fragment.priceCountWidget.setBuyBackParam(result.isBond());
        request.fragment.stockCodeWidget.setStockCodeType(result.getStockCodeType());
        request.fragment.stockCodeWidget.setSuitableInfo(result.getCommBatchEntrustInfo2(), result.getBatchNo(), result.getRiskMarkFlag(),
                result.getRiskMatch(), result.getTermMatch(), result.getInvestKindMatch(), result.getProfitMatch());

        // This runs after the widgets are filled because the risk query reads the stock code,
        // price type and account type back from them. The request's processing flag becomes the
        // query's progress flag.
        request.fragment.sendOrderCheck(request.processing, request.isBuy);
    }
}
