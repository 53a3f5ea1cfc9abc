/*
 * Shows the outcome of a submitted order on the UI thread after SplitTradeSubmitRequest posts it.
 * It first clears the fragment's pending order. For pageType 12328 or 12329 it turns the answer's
 * Grid table into text blocks of title:value pairs, one per row, and falls back to the request's
 * error message. For other pages it builds a confirmation from the widgets, copies the returned
 * ContactID to the fragment and opens dialog 2105. In both cases it moves the view pager to index
 * 2 and resets the stock, account and price state.
 */
package com.brilaria.trade.fragment;

import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.dialog.MessageDialog;

public class SplitTradeResultTask implements Runnable {
    public final SplitTradeSubmitRequest request;
    public final LinkRequest result;

    public SplitTradeResultTask(SplitTradeSubmitRequest request, LinkRequest result) {
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        // This is cleared first so updateWuDang resumes quote updates, and a repeated
        // sendSplitTrade finds no order and sends nothing.
        request.fragment.order = null;

        if (request.fragment.pageType == 12328
                || request.fragment.pageType == 12329) {

            String grid = result.answer.GetString("Grid");
            // A missing Grid, a table with fewer than two rows and an empty title row all end
            // here. Each shows the error message only when there is one.
            if (grid ==null){
                if (!StringUtils.isEmpty(result.errorMessage)) {
                    request.fragment.showMessage(TradeBuySellFragment.Dialog_Contact_Prompt, "", result.errorMessage, 1);
                }
                return;
            }
            // Row 0 holds the column titles. Every later row is rendered as title:value pairs.
            String[][] info =  StringUtils.parseTable(grid) ;
            if (info==null||info.length<2){
                if (!StringUtils.isEmpty(result.errorMessage)) {
                    request.fragment.showMessage(TradeBuySellFragment.Dialog_Contact_Prompt, "", result.errorMessage, 1);
                }
                return;
            }
            String[] strTile=info[0];
            if (strTile==null||strTile.length<1){
                if (!StringUtils.isEmpty(result.errorMessage)) {
                    request.fragment.showMessage(TradeBuySellFragment.Dialog_Contact_Prompt, "", result.errorMessage, 1);
                }
                return;
            }
            StringBuilder strValues=new StringBuilder();
            // Empty data rows are skipped. Columns past the number of titles are dropped by the
            // break below.
            for (int i = 1; i < info.length; i++) {
                if (info[i]==null||info[i].length<1){
                    continue;
                }
                for (int j = 0; j < info[i].length; j++) {
                    if (j== strTile.length){
                        break;
                    }
                    String strTemp;
                    // The last column of a row is appended without a trailing comma, so titles
                    // [Code, Qty] and row [600000, 100] give "Code:600000,Qty:100".
                    if (j== info[i].length-1){
                        strValues.append(strTile[j]);
                        strValues.append(":");
                        strValues.append(info[i][j]);
                    }else {
                        try {
                            // Column 6 is shown as 失败 when its parsed value is negative and 成功
                            // otherwise. If parsing throws, including for a row shorter than seven
                            // columns, the raw text is used, or "" when the row has none. The
                            // value is only used when j is 6.
                            if (StringUtils.parseInt(info[i][6])<0){
                                strTemp="失败";
                            }else {
                                strTemp="成功";
                            }
                        }catch (Exception ex){
                            strTemp=info[i].length>6?info[i][6]:"";
                        }
                        if (j==6){
                            strValues.append(strTile[j]);
                            strValues.append(":");
                            strValues.append(strTemp);
                            strValues.append(",");
                            continue;
                        }
                        strValues.append(strTile[j]);
                        strValues.append(":");
                        strValues.append(info[i][j]);
                        strValues.append(",");
                    }
                }
                // Rows are separated by a blank line, made of two CRLFs. Nothing is added after
                // the last row.
                if (i== info.length-1){
                    strValues.append("");
                }else {
                    strValues.append("\r\n");
                    strValues.append("\r\n");
                }
            }
            // dealDialogAction returns at once for Dialog_Contact_Alert, so closing this result
            // dialog triggers nothing further.
            if (!StringUtils.isEmpty(strValues.toString()))
            request.fragment.showMessage(TradeBuySellFragment.Dialog_Contact_Alert, "", strValues.toString(), 1);
            else{
                if (!StringUtils.isEmpty(result.errorMessage)) {
                    request.fragment.showMessage(TradeBuySellFragment.Dialog_Contact_Alert, "", result.errorMessage, 1);
                }
            }
        } else {

            // The values are read before resetTradeState at the end, whose posted runnable clears
            // these widgets.
            String sHandCount = request.fragment.priceCountWidget.getVolume();
            String sEntrustPrice = request.fragment.priceCountWidget.getText();

            String stockCode = request.fragment.stockCodeWidget.getStockCode();

            String content = String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_action110"),
                    stockCode + "\r\n",
                    request.fragment.stockCodeWidget.getStockName() + "\r\n",
                    sEntrustPrice + "\r\n",
                    sHandCount + "\r\n");

            // The ContactID captured in onResult is stored here. sendContactQuery sends it when
            // dialog 2105 is confirmed with code 66, and sets it back to -1 after the answer or a
            // link error.
            request.fragment.contactId = request.returnedContactId;

            String nightMarketInfo = "";
            // The night market note is appended only when the answer has that key with a non-empty
            // value.
            if (result.answer.mHS2013.containsKey("nightmarketinfo")) {
                nightMarketInfo = result.answer.GetString("nightmarketinfo");
            }

            if (!StringUtils.isEmpty(nightMarketInfo)) {
                content = content + "\r\n" + nightMarketInfo;
            }

            MessageDialog.ButtonStyle btnStyle = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_true"), ResourceUtils.getStringValue(null, "tzt_buysell_action_chedan"));
            // For dialog 2105, dealDialogAction acts only on code 66, which calls
            // sendContactQuery.
            request.fragment.startDialog(2105, "委托结果", content, 4, btnStyle);
            request.fragment.stockCodeWidget.setStockCodeEditFocus(true);
        }

        if (request.fragment.viewPageWidget != null) {

            request.fragment.viewPageWidget.setViewPageIndex(2);

        }

        // Resets the stock code and account while keeping the page index. The reset itself runs
        // later through rootView.post.
        request.fragment.resetTradeState(true, false, true);


    }

}
