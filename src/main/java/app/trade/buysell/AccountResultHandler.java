/*
 * Runnable that applies one quote reply to the buy/sell fragment of the task that produced it;
 * TradeRefreshTask posts it to the fragment's root view. A negative ErrorNo stops the refresh
 * timer and, only for a reply that is not processing and whose code still matches the entered
 * code, rebuilds the account selector and then asks for price parameters. Any other ErrorNo pushes
 * the new price and depth grid on every reply. When the reply is not marked processing, it also
 * syncs the price edit, code, market, time-period hint, account list and focus.
 */
package app.trade.buysell;

import app.codes.LinkRequest;
import app.quote5.QuoteTab;
import app.account.TradeAccountManager;

public class AccountResultHandler implements Runnable {
    public final TradeRefreshTask task;
    public final LinkRequest result;
    public final QuoteTab quote;

    public AccountResultHandler(TradeRefreshTask task, LinkRequest result, QuoteTab quote) {
        this.task = task;
        this.result = result;
        this.quote = quote;
    }

    @Override
    public void run() {
        int errorNo = result.answer.GetInt("ErrorNo");
        String[][] sStringSel = null;
        if (errorNo < 0) {
            // Replies flagged as processing skip all of the error handling, including stopping the
            // timer.
            if (!result.processing) {
                task.fragment.cancelRefreshTimer();
                String stockCode = result.request.GetString("stockcode");
                String reqStockCode = task.fragment.stockCodeWidget.getStockCode(); // 当前已选代码
                // A late error for a code the user has since replaced is ignored, so it cannot
                // clear the account chosen for the new code.
                if (task.fragment.isSameStockCode(stockCode , reqStockCode)) {
                    TradeAccountManager.tradeAccount.getAccountInfo().selectAccount("");

                    // 初始化账号
                    sStringSel = TradeAccountManager.tradeAccount.getAccountInfo().getAccountList();
                    // Index 0 is the fallback, so the first row is shown when no row matches. A
                    // row matches when column 1 equals the stored account number ignoring case and
                    // column 0 equals the account type exactly; for example, stored "ab12" matches
                    // row {type, "AB12"}.
                    int index = 0;
                    if (sStringSel != null) {
                        for (int i = 0; i < sStringSel.length; i++) {
                            if (sStringSel[i][1].toLowerCase().equals(
                                    TradeAccountManager.tradeAccount.getAccountInfo().getAccountNo().toLowerCase())
                                    && sStringSel[i][0]
                                    .equals(TradeAccountManager.tradeAccount.getAccountInfo().getAccountType())) {
                                index = i;
                                break;
                            }
                        }
                    }
                    if (sStringSel != null) {
                        task.fragment.accountSelectWidget.setAccountInfo(sStringSel[index][1] ,
                                sStringSel[index][0]);
                    }
                    // The list is passed even when it is null; only setAccountInfo above is
                    // guarded.
                    task.fragment.accountSelectWidget.setAccountList(sStringSel);
                    task.fragment.accountSelectWidget.setShowAccount(quote.getRank());
                    // The task's refreshPrice flag is handed on as the second argument of
                    // onPriceRefresh.
                    task.fragment.onPriceRefresh(false, task.refreshPrice);
                }
            }
        } else {
            // The new price is set on every successful reply, but the editable price, code and
            // market number only change when the reply is not processing.
            task.fragment.priceCountWidget
                    .setNewPrice(quote.getPrice());
            if (!result.processing) {
                task.fragment.priceCountWidget
                        .setPriceEditText(quote.getPrice() , false , "createReqWuDang");
                task.fragment.priceCountWidget.setPriceEditFocus("0");
                task.fragment.stockCodeWidget
                        .setReqStockCode(quote.getStockCode() , quote.getStockName());
                task.fragment.stockCodeWidget.setNewMarketNo(quote.getMarketNo()); // 请求5挡行情用
            }
            // The depth grid is refreshed on every successful reply, including processing ones.
            task.fragment.wuDangWidget
                    .updateData(quote.getDepthGrid() , quote.getDepthColors()); // 设置5挡行情
            if (!result.processing) {
                task.fragment.wuDangWidget.scrollWuDang(); // 自动滚定
            }
            if (!result.processing) {
                // 显示时段提示
                HkBuySellFragment.showTimeMachine(
                        task.fragment , quote.getQuoteData().getStockData());
                // A disabled quote leaves the choice to the user by opening the selector.
                // Otherwise quote.getRank() indexes the account list directly, so it must be a
                // valid row of that list.
                if (!quote.isEnabled()) {
                    // 初始化账号
                    sStringSel = TradeAccountManager.tradeAccount.getAccountInfo().getAccountList();
                    task.fragment.accountSelectWidget.setAccountList(sStringSel);
                    task.fragment.accountSelectWidget.onSelectClick();
                } else {
                    int viewIndex = quote.getRank(); // 选中的账号序号
                    sStringSel = TradeAccountManager.tradeAccount.getAccountInfo().getAccountList();
                    task.fragment.accountSelectWidget.setAccountInfo(
                            sStringSel[viewIndex][1] , sStringSel[viewIndex][0]);
                    task.fragment.accountSelectWidget.setAccountList(sStringSel);
                    task.fragment.accountSelectWidget.setShowAccount(quote.getRank());
                    task.fragment.onPriceRefresh(false, task.refreshPrice);
                }
                // Runs after both account branches, so the code field loses focus either way.
                task.fragment.stockCodeWidget.setStockCodeEditFocus(false);
            }
        }
    }
}
