/*
 * Copies one fund query result into the trade fragment's widgets.
 * TradeAccountDataRequest.onBatchResult wraps the result in this runnable and posts it to the
 * fragment's root view, so every widget call runs on the UI thread. The account list is replaced
 * first, then the fund, entrust and suitability fields follow. A transfer-type query starts last,
 * and only when the session config requires one for the page type.
 */
package com.brilaria.trade.fragment;

import android.util.Log;

import app.codes.AppContext;

import json.GsonHelper;

import quote.FundQueryResult;

public class ApplyAccountDataRunnable implements Runnable {

    public final TradeAccountDataRequest request;
    public final FundQueryResult      result;

    public ApplyAccountDataRunnable(
            TradeAccountDataRequest request,
            FundQueryResult result) {

        this.request = request;

        this.result = result;

    }

    @Override
    public void run() {
        // Logs the whole result as JSON before any of it is used.
        Log.d("YXD5",new GsonHelper().toJson(result));
        request.fragment.accountSelectWidget.setAccountList(result.getAccounts());

        request.fragment.accountSelectWidget.setShowAccount(-1);

        request.fragment.keYongZhiJinWidget.updateAmount(result.getFundTitle(),
                result.getUsable());

        request.fragment.stockCodeWidget.setTSZLInfo(result.getCommBatchEntrustInfo(),
                result.getBankMoney(),
                result.getStockKind());

        request.fragment.keYongZhiJinWidget.setBuyBackInfo(result.isBond(),
                result.getFundUsedDays(),
                result.getBondTerm(),
                result.getFundDaysTitle());

        request.fragment.stockCodeWidget.setSuitableInfo(result.getCommBatchEntrustInfo2(),
                result.getBatchNo(),
                result.getRiskMarkFlag(),
                result.getRiskMatch(),
                result.getTermMatch(),
                result.getInvestKindMatch(),
                result.getProfitMatch());

        // request.processing becomes the immediately flag of queryTransferType.
        if (AppContext.session.config.buySell.needsTransferType(request.fragment.pageType)) {

            TradeSanbanBuySellFragment.queryTransferTypeFor(request.fragment,
                    request.processing);

        }

    }

}
