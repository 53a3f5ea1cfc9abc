/*
 * Runs a quick buy or sell panel docked at the bottom of a chart: it inflates the panel, wires its
 * price/count, order-type and fund widgets, and chains server requests that fill them.
 * refreshQuote starts the chain: queryStockCode resolves accountType and steps, queryPrice loads
 * the quote into the widgets, queryQuote loads account rows, maximum count and funds, and each
 * batch reply reruns the risk check that sets riskType. Tapping the action button runs
 * confirmOrder, which validates input, builds orderRecord and opens a confirm dialog;
 * dealDialogAction routes that dialog's buttons to submitOrder or to risk and agreement pages.
 * Replies are applied inside layout.post so widget changes run on the UI thread, and every step
 * shares accountType, account, riskType and orderRecord as mutable fields.
 */
package com.hq.trendtech.widget.trendview.tztFastTradeToolbar;

import PrineVo.tztAjaxLog;

import base.DialogActionHandler;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.account.HoldingRegistry;
import app.account.HttpMessage;
import app.account.TradeAccountManager;
import app.codes.AccountTypeUtils;
import app.codes.AppContext;
import app.codes.DataMasker;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.dialog.ConfirmDialog;
import app.dialog.MessageDialog;
import org.greenrobot.eventbus.EventBus;
import app.keyboard.KeyboardHelper;
import app.popup.BottomListPopup;
import app.quote.StockDataParser;
import app.trade.BatchEntrustRequest;
import app.trade.RiskSignRequest;
import app.trade.OrderRequest;
import app.trade.QuoteRequestTask;
import app.trade.RiskLevelRequest;
import app.trade.RiskLevelRequest2;
import app.trade.TradeUnitRequest;

import base.BaseFragment;
import base.AccountInfo;

import com.control.shared.AccountShared;
import com.control.shared.ClientConfig;
import com.control.tools.tztEventBusEvent;
import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.control.widget.dialog.tztDialogButtonEnum;
import com.control.widget.keyboard.TztKeyBoardView;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.control.widget.tztEditText;
import com.control.widget.webview.TztWebView;
import com.hq.trendtech.layout.tztTrendLayout;

import quote.BaseQuoteTable;
import quote.FundQueryResult;
import quote.OrderIndexes;

import model2.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DialogActionHandler so that each MessageDialog built in startDialog reports its
 * button presses back to dealDialogAction on this object.
 */
public class FastTradeToolbar implements DialogActionHandler {
    /**
     * Market account type sent as WTACCOUNTTYPE or wtaccounttype on the requests; filled lazily
     * from the stock type in queryStockCode, replaced by the unit table's account column, and
     * cleared when that table names a different code.
     */
    public String accountType;
    /**
     * True only when the constructor received entrustat 10340; it picks the buy or sell texts and
     * colors, Direction "B" or "S" and BuySell "0" or "1" in the requests.
     */
    public boolean isBuy;
    /**
     * Set to 2151 when entrustat is 10340, otherwise 2152; confirmOrder uses it to pick warning
     * and button texts, reuses it as the confirm dialog id, and buildOrderRecord stores it in the
     * order record.
     */
    public int pageType;
    public LinearLayout layout;
    /**
     * Shareholder account from column 0 of the first row of the last batch reply; confirmOrder
     * stops with an error while it is empty.
     */
    public String account;
    /**
     * Column 1 of that same first row, handed to the order-type widget and returned by
     * weiTuoCallback.getShiJiaPrice.
     */
    public String shiJiaWeiTuo;
    public tztTrendLayout trendLayout;
    public Activity activity;
    public tztStockStruct stockStruct;
    public BaseFragment hostPage;
    public tztFastTradeStockCodeRelativeWidget stockCodeWidget;
    public tztFastTradeWeiTuoFangShiRelativeWidget weiTuoFangShiWidget;
    public tztFastTradeKeYongZiJinRelativeWidget keYongZiJinWidget;
    public tztFastTradePriceCountRelativeWidget priceCountWidget;
    public TextView accountLabel;
    /**
     * Order built by confirmOrder and sent by submitOrder; cleared when the order reply arrives or
     * the request fails, so the same record is not sent again after its reply.
     */
    public BaseInfo orderRecord;
    /**
     * Set true only in confirmOrder when riskType is 3 and Pub.lineWidth is not 1, and set false
     * for riskType 1 and 2; confirmOrder stops while riskType is positive and this is false.
     */
    public boolean riskConfirmed;
   /**
    * -1 means no risk block; 1 is set when a non-negative level meets an account riskFlag of "1",
    * 2 when the level is -2 or the allowed-levels reply is "-1", and 3 when the user's level is
    * not in the allowed list. It keeps its last value between checks unless checkContact resets
    * it.
    */
   public  int riskType = -1;
  /**
   * Name column of the unit table's data row, stored by queryStockCode.
   */
  public   String lastStockName = "";
    /**
     * The user's risk level as text, kept when it is not in the allowed list; formatted into the
     * risk page URL in dealDialogAction and emptied right after.
     */
    public  String contactInfo = "";

    /**
     * All account rows of the last batch reply, matched by isAccountMissing on column 1 against
     * accountType; null until the first reply or when a reply has no accounts.
     */
    public  String[][] accountList = null;
    public TextView cangweiLabel2;
    public TextView cangweiLabel1;
    public TextView cangweiLabel3;
    public TextView cangweiLabel4;
    /**
     * ContactID from the last order reply, -1 when the reply has none; sent by queryAccountCheck
     * and reset to -1 when that request answers or fails. The highlightPosition parameter of the
     * same name shadows it there.
     */
    public int selectedPosition = -1;
    public TextView cangweiText1, cangweiText2, cangweiText3, cangweiText4;

    /**
     * Fields that initView reads, such as isBuy, trendLayout and hostPage, are assigned before it
     * runs, since the texts, colors and listeners it sets up depend on them. Example: entrustat
     * 10340 gives pageType 2151 and isBuy true; any other value gives pageType 2152 and isBuy
     * false.
     */
    public FastTradeToolbar(tztTrendLayout trendLayout, Activity activity, tztStockStruct stockStruct, BaseFragment hostPage, int entrustat) {
        super();
        this.trendLayout = trendLayout;
        this.activity = activity;
        this.stockStruct = stockStruct;
        this.hostPage = hostPage;
        pageType = entrustat == 10340 ? 2151 : 2152;
        isBuy = entrustat == 10340;
        initView();
    }

    /**
     * Starts the whole request chain without a progress flag and with isStartQuery 0; the unit
     * reply leads to queryPrice, then queryQuote, then the risk check.
     */
    public void refreshQuote() {
        queryStockCode(false, isBuy, 0);
    }

    /**
     * Asks the server for the user's level for this code, order type and direction, sending an
     * empty price type as "0". The reply only changes riskType: a level of 0 or more with the
     * trade account's riskFlag "1" gives 1, a level of 0 or more otherwise goes on to
     * checkContact, -2 gives 2, and other negative levels leave riskType as it was. Link errors
     * are swallowed, so a failed check keeps the previous riskType.
     */
    public final void createReqRiskLevel(boolean processing, boolean isBuy) {
        RiskLevelRequest2 riskLevelRequest = new RiskLevelRequest2(trendLayout.getCanvasInterface()) {
            @Override
            public void prepareRequest(LinkRequest linkRequest) {
                linkRequest.SetString("StockCode", stockStruct.getCode());
                linkRequest.SetString("PriceType", StringUtils.isEmpty(weiTuoFangShiWidget.getPriceType()) ? "0" : weiTuoFangShiWidget.getPriceType());
                linkRequest.SetString("Direction", isBuy ? "B" : "S");
                linkRequest.SetString("wtaccounttype", accountType);
            }

            @Override
            public void showLinkError(LinkRequest request) {

            }

            @Override
            public void onRiskLevel(LinkRequest request, int riskLevel) {
                if (riskLevel >= 0 && TradeAccountManager.tradeAccount != null && TradeAccountManager.tradeAccount.riskFlag.equals("1")) {
                    riskType = 1;
                } else if (riskLevel >= 0) {
                    checkContact(processing, riskLevel);
                } else if (riskLevel == -2) {
                    riskType = 2;
                }
            }

        };
        riskLevelRequest.doSend(processing);
    }

    /**
     * Sends orderRecord and does nothing when it is null. On success, on the UI thread, it resets
     * skinKey to "0", clears the record, shows the result in dialog 2105, whose ENTER leads to
     * queryAccountCheck, and returns the trend layout to its quote tag. On a link error the record
     * is cleared before the default error handling runs.
     */
    public void submitOrder(boolean processing) {
        if (orderRecord != null) {
            new OrderRequest(trendLayout.getCanvasInterface(), orderRecord) {
                @Override
                public void onResult(LinkRequest request) {
                    layout.post(new Runnable() {
                        @Override
                        public void run() {
                            AppContext.getInstance().skinKey = "0";
                            orderRecord = null;
                            String volume = priceCountWidget.getVolume();
                            String price = priceCountWidget.getPrice();
                            String stockCode = stockStruct.getCode();
                            // Each value gets a trailing line break before it is formatted into
                            // the result text; a non-empty nightmarketinfo from the reply is
                            // appended on its own line after it.
                            String message = String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_action110"), stockCode + "\r\n", stockStruct.getName() + "\r\n", price + "\r\n", volume + "\r\n");
                            // Kept for queryAccountCheck, which sends it as ContactID; -1 when the
                            // reply has no ContactID.
                            selectedPosition = request.answer.GetInt("ContactID", -1);
                            if (request.answer.mHS2013.containsKey("nightmarketinfo") && !StringUtils.isEmpty(request.answer.GetString("nightmarketinfo"))) {
                                message += "\r\n" + request.answer.GetString("nightmarketinfo");
                            }
                            MessageDialog.ButtonStyle buttonStyle = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_true"), ResourceUtils.getStringValue(null, "tzt_buysell_action_chedan"));
                            startDialog(2105, "委托结果", message, 4, buttonStyle);
                            trendLayout.topQuoteTag();
                        }
                    });
                }

                @Override
                public void showLinkError(LinkRequest request) {
                    orderRecord = null;
                    super.showLinkError(request);
                }
            }.doSend(processing);
        }
    }

    /**
     * Looks up the trading unit row for the current code; its reply, applied on the UI thread,
     * sets accountType, volume unit, price step and the KCB marker, then starts queryPrice.
     */
    public void queryStockCode(boolean processing, boolean isBuy, int isStartQuery) {
        new TradeUnitRequest(trendLayout.getCanvasInterface(), isBuy, isStartQuery) {
            @Override
            public void prepareRequest(LinkRequest linkRequest) {
                // accountType is derived from the stock type only while it is empty, so a value
                // resolved by an earlier reply is reused for this request.
                if (TextUtils.isEmpty(accountType)) {
                    accountType = AccountTypeUtils.getAccountType(stockStruct.getType());
                }
                linkRequest.SetString("StockCode", stockStruct.getCode());
                linkRequest.SetString("WTACCOUNTTYPE", accountType);
            }

            public void onUnitIndexes(LinkRequest request, OrderIndexes indexes) {
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fewer than two rows means no data row under the header: an error dialog
                        // appears, but the price query still runs so the panel gets a quote.
                        if (indexes.getTable() == null || indexes.getTable().length < 2) {
                            showDialog(DIALOG_ERROR, "", "股票代码不存在！", 3);
                            queryPrice(false);
                            return;
                        }
                        // Only a table of exactly one header row and one data row is applied; with
                        // more rows neither branch runs and no price query is started.
                        if (indexes.getTable().length == 2) {
                            // A code in the row that differs from the current code means the reply
                            // is for another code: accountType is cleared so the next request
                            // derives it again, and the quote is queried without the row's
                            // settings. An empty current code stops the chain here.
                            if (!StringUtils.isEmpty(indexes.getTable()[1][indexes.getCodeIndex()])) {
                                String code = stockStruct.getCode();
                                if (StringUtils.isEmpty(code)) {
                                    return;
                                } else if (!code.equals(indexes.getTable()[1][indexes.getCodeIndex()])) {
                                    accountType = "";
                                    queryPrice(false);
                                    return;
                                }

                            }
                            accountType = indexes.getTable()[1][indexes.getAccountIndex()];

                            // Column indexes are range-checked against the row, and a step of 0 or
                            // less is skipped. Example: a unit column of "100" gives countStep 100
                            // and calls setVolumeUnit(100, true); "0" leaves the volume unit
                            // unchanged.
                            if (indexes.getUnitIndex() >= 0 && indexes.getUnitIndex() < indexes.getTable()[1].length) {
                                String stepValueStr = indexes.getTable()[1][indexes.getUnitIndex()];
                                int countStep = StringUtils.parseInt(stepValueStr);
                                if (countStep > 0) {
                                    priceCountWidget.setVolumeUnit(countStep, true);
                                }
                            }
                            lastStockName = indexes.getTable()[1][indexes.getNameIndex()];


                            if (indexes.getPriceUnitIndex() >= 0 && indexes.getPriceUnitIndex() < indexes.getTable()[1].length) {
                                String stepValueStr = indexes.getTable()[1][indexes.getPriceUnitIndex()];
                                priceCountWidget.setPriceStep(stepValueStr, true);
                            }

                            // A KCB row marks the stock input with the KCBLOCK image type, which
                            // later sets the KCB flag in queryQuote and selects the protect price
                            // dialog in confirmOrder.
                            if (indexes.isKcbRow(1)) {
                                stockCodeWidget.initStockInput(indexes.getTable()[1][indexes.getCodeIndex()], indexes.getTable()[1][indexes.getNameIndex()], true, tztFastTradeStockCodeRelativeWidget.StockInputRight_ImageType.StockType_KCBLOCK);
                            }

                            queryPrice(false);
                        }
                    }
                });

            }

            @Override
            public void showLinkError(LinkRequest request) {
                // A failed unit query still loads the quote, but only when there is a code to
                // quote.
                if (!StringUtils.isEmpty(stockStruct.getCode())) {
                    queryPrice(false);
                }
            }
        }.doSend(processing);
    }

    /**
     * Requests the account rows, maximum count and funds for the current code, price and order
     * type. The reply is applied on the UI thread and always ends by starting createReqRiskLevel,
     * so each refresh of this data also refreshes riskType.
     */
    public void queryQuote(final boolean processing, final boolean isBuy) {
        new BatchEntrustRequest(trendLayout.getCanvasInterface(), isBuy) {
            @Override
            public void onBatchResult(final LinkRequest linkRequest, final FundQueryResult fundResult) {
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored before the emptiness check, so a reply without accounts also
                        // replaces accountList, and isAccountMissing then reports true.
                        accountList = fundResult.getAccounts();

                        // Only the first row is read here: column 0 becomes account, column 1
                        // shiJiaWeiTuo and column 2 the maximum count handed to the price/count
                        // widget; later rows matter only to isAccountMissing.
                        if (fundResult.getAccounts() != null && fundResult.getAccounts().length > 0) {
                            account = fundResult.getAccounts()[0][0];
                            shiJiaWeiTuo = fundResult.getAccounts()[0][1];
                            String max = fundResult.getAccounts()[0][2];
                            if (priceCountWidget != null) {
                                priceCountWidget.updateMaxCount(max, "setWeiTuoFangShiBySelAccount");
                            }
                            if (weiTuoFangShiWidget != null) {
                                weiTuoFangShiWidget.setIsKCBlock(stockCodeWidget.getStockInputRightImageType() == tztFastTradeStockCodeRelativeWidget.StockInputRight_ImageType.StockType_KCBLOCK);
                                weiTuoFangShiWidget.setShiJiaWeiTuo(shiJiaWeiTuo);
                            }
                            refreshPositionLabels();


                        }
                        // Fund, stock kind and stock code type info are applied even when the
                        // reply has no account rows.
                        keYongZiJinWidget.setUsableInfo(fundResult.getFundTitle(), fundResult.getUsable());
                        stockCodeWidget.setTSZLInfo(fundResult.getCommBatchEntrustInfo(), fundResult.getBankMoney(), fundResult.getStockKind());
                        stockCodeWidget.setStockCodeType(fundResult.getStockCodeType());
                        createReqRiskLevel(processing, isBuy);
                    }
                });

            }

            public void onBatchReady(final LinkRequest linkRequest) {
                // Price field rules: protect price mode sends "1" plus the typed price as ProPrice
                // and wins over a selected order type; a selected order type sends "1"; otherwise
                // the typed price goes out. Example: a typed 10.50 sends Price "10.50", while
                // protect mode at 10.50 sends Price "1" and ProPrice "10.50".
                if (priceCountWidget.isProtectPriceMode()) {
                    linkRequest.SetString("Price", "1");
                    linkRequest.SetString("ProPrice", priceCountWidget.getPrice());
                } else {
                    if (weiTuoFangShiWidget.hasValidSelection()) {
                        linkRequest.SetString("Price", "1");
                    } else {
                        linkRequest.SetString("Price", priceCountWidget.getPrice());
                    }
                }
                linkRequest.SetString("StockCode", stockStruct.getCode());
                linkRequest.SetString("PriceType", StringUtils.isEmpty(weiTuoFangShiWidget.getPriceType()) ? "0" : weiTuoFangShiWidget.getPriceType());
                linkRequest.SetString("Direction", isBuy ? "B" : "S");
                // Account is only added when a trade account is set; WTAccount comes from
                // getWtAccount, which reads accountType, so accountType must be resolved by this
                // time to pick the market account.
                HttpMessage tztAccount = TradeAccountManager.tradeAccount;
                if (tztAccount != null)
                    linkRequest.SetString("Account", tztAccount.accountNo);
                linkRequest.SetString("WTAccount", getWtAccount());
                linkRequest.SetString("WTACCOUNTTYPE", accountType);
            }
        }.doSend(processing);
    }

    /**
     * Fetches the allowed level list for this client's mobile code and compares it with riskLevel
     * from createReqRiskLevel. Example: riskLevel 2 against a list without "2" stores contactInfo
     * "2" and sets riskType 3; a list containing it sets riskType -1; a reply of "-1" sets
     * riskType 2 whatever the level.
     */
    public final void checkContact(boolean processing, int riskLevel) {
        new RiskSignRequest(trendLayout.getCanvasInterface()) {
            @Override
            public void onRiskSign(LinkRequest linkRequest, String allowedLevels) {
                if ("-1".equals(allowedLevels)) {
                    riskType = 2;
                } else {
                    String level = String.valueOf(riskLevel);
                    // the user's risk level is not among the allowed ones
                    if (!StringUtils.isEmpty(level) && !allowedLevels.contains("" + level)) {
                        contactInfo = level;
                        riskType = 3;
                    } else {
                        riskType = -1;
                    }
                }
            }

            @Override
            public void prepareRequest(LinkRequest linkRequest) {
                linkRequest.SetString("MobileCode", ClientConfig.getInstance().mobileCode);
            }
        }.doSend(processing);
    }

    /**
     * Loads the quote for the code, direction, account type and typed price, with IsRetry set on
     * the request. Without processing a link error is not shown and the chain moves on through
     * reloadQuote to the batch query; with processing the default error handling runs. A received
     * quote is applied on the UI thread and then followed by reloadQuote.
     */
    public void queryPrice(final boolean processing) {
        new QuoteRequestTask(trendLayout.getCanvasInterface()) {
            @Override
            public void prepareRequest(LinkRequest linkRequest) {
                linkRequest.SetString("StockCode", stockStruct.getCode());
                linkRequest.SetString("BuySell", isBuy ? "0" : "1");
                linkRequest.SetString("WTACCOUNTTYPE", accountType);
                linkRequest.SetString("Price", priceCountWidget.getPrice());
                linkRequest.IsRetry = true;
            }

            @Override
            public void showLinkError(final LinkRequest linkRequest) {
                if (!linkRequest.processing) {
                    reloadQuote(linkRequest);
                } else {
                    super.showLinkError(linkRequest);
                }
            }

            public void onQuoteReceived(final LinkRequest linkRequest, final BaseQuoteTable basQuoteTable) {
                layout.post(new Runnable() {

                    @Override
                    public void run() {
                        applyQuoteData(linkRequest, basQuoteTable);
                        reloadQuote(linkRequest);
                    }
                });
            }

        }.doSend(processing);
    }

    /**
     * Sends mobile code, account type, account and the ContactID from the last order reply; the
     * fields are set on the request object itself inside onDataReady. Both a reply and a link
     * error show errorMessage in an error dialog through the trend layout's canvas and reset
     * selectedPosition to -1, so the next check starts from -1 unless a new order reply sets it.
     */
    public void queryAccountCheck(boolean processing) {
        RiskLevelRequest riskLevelRequest = new RiskLevelRequest(trendLayout.getCanvasInterface()) {

            @Override
            public void onDataReady(LinkRequest linkRequest) {
                SetString("mobilecode", ClientConfig.getInstance().mobileCode);
                SetString("wtaccounttype", accountType);
                SetString("wtaccount", account);
                SetString("ContactID", selectedPosition + "");
            }

            @Override
            public void onRiskLevel(LinkRequest linkRequest, String riskLevel) {
                selectedPosition = -1;
                if (trendLayout != null) {
                    trendLayout.getCanvasInterface().startDialog(DIALOG_ERROR, "", linkRequest.errorMessage, 1, null);
                }

            }

            @Override
            public void showLinkError(LinkRequest linkRequest) {
                selectedPosition = -1;
                if (trendLayout != null) {
                    trendLayout.getCanvasInterface().startDialog(DIALOG_ERROR, "", linkRequest.errorMessage, 1, null);
                }
            }


        };

        riskLevelRequest.doSend(processing);
    }

    /**
     * Handles the buttons of dialog 3913. Nothing happens when the stock kind from the fund info
     * is empty or on BACK; ENTER posts an EventType_OpenSiDiPage event whose text follows the
     * upper-cased kind: "SHD" and "SZD" give "5,finishingStock", "SHR" gives "5,riskWarning", and
     * any other kind gives "5,kcb". Other action codes do nothing.
     */
    public void openRiskPage(int  action) {

        if (StringUtils.isEmpty(stockCodeWidget.getTSZLStockKind()))
            return;
        switch (action) {
            case KeyEvent.KEYCODE_BACK:
                break;
            case KeyEvent.KEYCODE_ENTER:
                if (stockCodeWidget.getTSZLStockKind().toUpperCase().equals("SHD")) {
                    EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_OpenSiDiPage, "5,finishingStock", null));
                } else if (stockCodeWidget.getTSZLStockKind().toUpperCase().equals("SHR")) {
                    EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_OpenSiDiPage, "5,riskWarning", null));
                } else if (stockCodeWidget.getTSZLStockKind().toUpperCase().equals("SZD")) {
                    EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_OpenSiDiPage, "5,finishingStock", null));
                } else {
                    EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_OpenSiDiPage, "5,kcb", null));
                }
                break;
        }
    }

    /**
     * Moves on to queryQuote only for a request sent without processing; a request made with
     * processing ends the chain here.
     */
    public void reloadQuote(LinkRequest linkRequest) {
        if (!linkRequest.processing)
            queryQuote(false, isBuy);
    }

    /**
     * Pushes a quote into the price/count widget and the stock input. The order book table is
     * handed over first, so it is set even when ErrorNo is negative or the table is invalid; those
     * cases return before steps, price and limits change. Steps are taken from the quote only when
     * the widget reports they were not set by another source.
     */
    public void applyQuoteData(final LinkRequest linkRequest, BaseQuoteTable qtable) {

        priceCountWidget.setWuDangBen(qtable);

        int errCode = linkRequest.answer.GetInt("ErrorNo");
        if (errCode < 0) return;

        if (!qtable.isValid()) {
            return;
        }

        if (!priceCountWidget.isPriceStepByPrice()) {
            priceCountWidget.setPriceStep(qtable.getPriceStep() + "", false);
        }
        if (!priceCountWidget.isCountStepAuto()) {
            priceCountWidget.setVolumeUnit(qtable.getPriceUnit(), false);
        }

        if (!priceCountWidget.isPriceStepByPrice()) {
            priceCountWidget.setPriceStep(qtable.getPriceStep() + "", false);
        }
        if (!priceCountWidget.isCountStepAuto()) {
            priceCountWidget.setVolumeUnit(qtable.getPriceUnit(), false);
        }

        priceCountWidget.setNewPrice(qtable.getPrice());
        priceCountWidget.setDotValid(qtable.getPriceUnit());

        // The quote price fills the price field only for a request without processing and only
        // while the field is empty, so a price the user typed is kept.
        if (!linkRequest.processing && StringUtils.isEmpty(priceCountWidget.getPrice())) {
            priceCountWidget.setPriceText(qtable.getPrice(), false, "createReqWuDang");
        }

        priceCountWidget.setLimitValues(qtable.getSummaryGrid(), qtable.getSummaryColors());

        // The stock input's right image changes only when no callback is bound to it; a KCB stock
        // takes precedence over a UK CDR one, and other stocks leave the image unchanged.
        if (!stockCodeWidget.isCallBackBound()) {

            if (StockDataParser.isKcBlock(qtable.getStockProp())) {
                stockCodeWidget.setStockInputRight(qtable.getStockCode(), qtable.getStockName(), true, tztFastTradeStockCodeRelativeWidget.StockInputRight_ImageType.StockType_KCBLOCK);
            } else if (StockDataParser.isUkCdr(qtable.getStockProp())) {
                stockCodeWidget.setStockInputRight(qtable.getStockCode(), qtable.getStockName(), true, tztFastTradeStockCodeRelativeWidget.StockInputRight_ImageType.StockType_UKCDR);

            }

        }
        if (!linkRequest.processing) {
            queryQuote(false, isBuy);
        }

    }

    /**
     * For SHACCOUNT and SZACCOUNT the account is looked up from the trade account number when
     * TradeAccountManager.tradeAccount is set. Other cases use the account from the fund
     * reply.
     */
    public final String getWtAccount() {
        if ("SHACCOUNT".equals(accountType) && TradeAccountManager.tradeAccount != null) {
            return new AccountShared().getShAccount(TradeAccountManager.tradeAccount.accountNo);
        } else if ("SZACCOUNT".equals(accountType) && TradeAccountManager.tradeAccount != null) {
            return new AccountShared().getSzAccount(TradeAccountManager.tradeAccount.accountNo);
        }
        return account;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    /**
     * Runs on the action button. Each step can stop with a dialog: risk block, no account row for
     * accountType, empty code, empty account, invalid volume, invalid or zero price. It then
     * closes the keyboard, builds the confirm text with limit and maximum-count warnings, builds
     * orderRecord and opens a confirm dialog chosen by pageType and the stock input's lead value.
     */
    public void confirmOrder() {
        if (riskType == 1) {
            riskConfirmed = false;
            String contents = "机构投资者暂时不支持跨级购买，详情请咨询开户营业部";
            showDialog(DIALOG_ERROR, "温馨提示", contents, 1);
        } else if (riskType == 2) {
            riskConfirmed = false;
            String contents = "您属于风险等级(最低类别)投资者，不允许办理此业务";
            showDialog(DIALOG_ERROR, "温馨提示", contents, 1);
        } else if (riskType == 3) {
            // For riskType 3 with Pub.lineWidth 1 the mismatch question opens as dialog 3915
            // without touching riskConfirmed, so the check below stops the order unless an earlier
            // pass set it; that dialog's confirm opens the risk page, not the order. Any other
            // lineWidth lets the order go on.
            if (Pub.lineWidth == 1) {
                MessageDialog.ButtonStyle buttonStyle = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_confirm"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"));
                startDialog(DIALOG_PTNEW3915, "", "您的风评结果与本业务不匹配，您仍坚持办理吗？", 0, buttonStyle);

            } else {
                riskConfirmed = true;
            }
        }
        String channelInfo = "";
        // Any positive riskType stops here unless riskConfirmed is true. Example: riskType 2 sets
        // riskConfirmed false above and returns here; riskType -1 skips this check.
        if (riskType > 0 && !riskConfirmed) {
            return;
        }
        if (isAccountMissing()) {
            String msg = "不存在对应市场的股东账号，无法交易";
            showDialog(DIALOG_ERROR, "", msg,
                    1);
            return;
        }
        String volumeStr = priceCountWidget.getVolume();
        String priceStr = priceCountWidget.getPrice();
        String stockCodeStr = stockStruct.getCode();
        String stockNameStr = stockStruct.getName();

        if (StringUtils.isEmpty(stockCodeStr)) {
            String title = null;
            String contents = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_stockcode");
            showDialog(DIALOG_ERROR, title, contents, 3);
            return;
        } else if (StringUtils.isEmpty(account)) {
            String title = null;
            String contents = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_account");
            showDialog(DIALOG_ERROR, title, contents, 3);
            return;
        } else if (!StringUtils.isValidVolume(volumeStr, true)) {
            String title = null;
            String contents = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_volume");
            showDialog(DIALOG_ERROR, title, contents, 3);
            return;
        } else if (!StringUtils.isValidPrice(priceStr, true) || (StringUtils.parseFloat(priceStr) == 0.0f)) {

            if (stockCodeWidget.getStockInputRightImageType() == tztFastTradeStockCodeRelativeWidget.StockInputRight_ImageType.StockType_KCBLOCK) {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.showDialogWithSubcontent(activity, null, -1, ResourceUtils.getStringValue(null, "tztdefdialogtitle"), ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_protectprice"), ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_subprotectprice"), tztDialogButtonEnum.Dialog_Type_Cancle, null);
                dialog.show();
                return;
            } else {
                if (!weiTuoFangShiWidget.hasValidSelection()) {
                    String title = null;
                    String contents = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_price");
                    showDialog(DIALOG_ERROR, title, contents, 3);
                    return;
                }
                priceCountWidget.setNewPrice("");
            }
        }

        KeyboardHelper.getInstance().postCloseKeyboardEvent();

        // Three templates: a typed-price order, a selected order type in protect price mode, which
        // also shows the typed price, and a selected order type without it. Each argument gets a
        // trailing line break before formatting.
        String message;
        if (!weiTuoFangShiWidget.hasValidSelection()) {
            message = String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_xianjiamessage"), account + "\r\n", stockCodeStr + "\r\n", stockNameStr + "\r\n", priceStr + "\r\n", volumeStr + "\r\n");
        } else {

            if (priceCountWidget.isProtectPriceMode()) {
                message = String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_kcblockshijiamessage"), account + "\r\n", stockCodeStr + "\r\n", stockCodeWidget.getStockName() + "\r\n", weiTuoFangShiWidget.getWeiTuoFangShiName() + "\r\n", volumeStr + "\r\n", priceCountWidget.getPrice() + "\r\n");
            } else {
                message = String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_shijiamessage"), account + "\r\n", stockCodeStr + "\r\n", stockNameStr + "\r\n", weiTuoFangShiWidget.getWeiTuoFangShiName() + "\r\n", volumeStr + "\r\n");
            }
        }

        String warningEntrustMsg = "";
        boolean isDefaultWeituoType = tztFastTradeWeiTuoFangShiRelativeWidget.isPhkcbdj(weiTuoFangShiWidget.getPriceType());
        // Any exception in this limit check is swallowed, so the order goes on without limit
        // warnings.
        try {

            // The limit check runs only for typed-price orders whose price type isPhkcbdj does not
            // accept. Prices become integers scaled by chenShu, 1000 unless getDotValid indexes
            // into Pub.powersOfTen. Example with 1000: price "10.50" gives 10500 against a
            // limit-up of "11.00" giving 11000, so no warning; "12.00" gives 12000 and adds the
            // limit-up warning.
            if (!weiTuoFangShiWidget.hasValidSelection() && !isDefaultWeituoType) {

                long chenShu = 1000;
                if (priceCountWidget.getDotValid() >= 0 && priceCountWidget.getDotValid() < Pub.powersOfTen.length) {
                    chenShu = Pub.powersOfTen[priceCountWidget.getDotValid()];
                }

                int price = 0;
                // A price that fails to parse here shows the price error and stops the order.
                try {
                    float fPrice = (StringUtils.parseFloat(priceStr) * chenShu);
                    price = (int) fPrice;
                } catch (Exception e) {
                    String title = null;
                    String contents = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_price");
                    showDialog(DIALOG_ERROR, title, contents, 3);
                    return;

                }
                try {
                    StringUtils.parseFloat(priceCountWidget.getNewPrice());
                } catch (Exception e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                String zhangTingStr = priceCountWidget.getZhangTingValue();
                String dieTingStr = priceCountWidget.getDieTingValue();

                // A limit that is empty, "0" or "--" skips both comparisons, and a limit that
                // scales to 0 or less is also ignored.
                if (StringUtils.isEmpty(zhangTingStr) || StringUtils.isEmpty(dieTingStr) || zhangTingStr.equals("0") || dieTingStr.equals("0") || zhangTingStr.equals("--") || dieTingStr.equals("--")) {
                } else {
                    int zhangting = (int) (StringUtils.parseFloat(zhangTingStr) * chenShu);
                    int dieting = (int) (StringUtils.parseFloat(dieTingStr) * chenShu);

                    if ((price > zhangting) && (zhangting > 0))
                        warningEntrustMsg += ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_morethanzhangting");

                    if ((price < dieting) && (dieting > 0))
                        warningEntrustMsg += ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_lessthandieting");
                }
            }
        } catch (Exception e) {

        }
        // A volume above the widget's maximum count adds a warning chosen by pageType. Example:
        // volume "500" with maximum "300" on page 2151 adds the morethankemai text, on 2152 the
        // lessthankemai text. Any warning then gets the nosuccess text and a line break appended.
        float volume = StringUtils.parseFloat(volumeStr);
        float maxCount = StringUtils.parseFloat(priceCountWidget.getMaxCount());
        if (volume > maxCount) {
            switch (pageType) {
                case 2151:
                case 12328:
                    warningEntrustMsg += ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_morethankemai");
                    break;
                case 2152:
                case 12329:
                    warningEntrustMsg += ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_lessthankemai");
                    break;
            }

        }
        if (!StringUtils.isEmpty(warningEntrustMsg))
            warningEntrustMsg += ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_nosuccess") + "\r\n";

        // the order record keeps the message without the warnings
        String confirmMessage = message;

        // Warnings are added to the dialog text inside "($" and "$)" markers, while mesWarning
        // keeps them without markers for the order record; with no warnings only a line break is
        // added.
        String mesWarning;
        if (!StringUtils.isEmpty(channelInfo)) {

            if (!StringUtils.isEmpty(warningEntrustMsg)) {
                message += "\r\n($" + channelInfo + ((warningEntrustMsg != null) && !StringUtils.isEmpty(channelInfo) ? "\r\n" : "") + warningEntrustMsg + "$)\r\n";
                mesWarning = channelInfo + (!StringUtils.isEmpty(warningEntrustMsg) && !StringUtils.isEmpty(channelInfo) ? "\r\n" : "") + warningEntrustMsg;
            } else {
                message += "\r\n($" + channelInfo + "$)\r\n";
                mesWarning = channelInfo;
            }

        } else {
            if (!StringUtils.isEmpty(warningEntrustMsg)) {
                message += "\r\n($" + warningEntrustMsg + "$)\r\n";
                mesWarning = warningEntrustMsg;
            } else {
                message += "\r\n";
                mesWarning = "";
            }
        }


        // The action word in the closing confirm question follows pageType; other page types leave
        // it empty.
        String buySellMessage = "";
        switch (pageType) {

            case 2151:
            case 12328:
                buySellMessage = ResourceUtils.getStringValue(null, "tzt_buysell_action_buy");
                break;
            case 2152:
            case 12329:
                buySellMessage = ResourceUtils.getStringValue(null, "tzt_buysell_action_sell");
                break;
        }
        message += String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_confirm"), buySellMessage);

        // orderRecord is built before any dialog opens so that submitOrder finds it when ENTER
        // arrives; the warning-free text goes to its id and the warnings to its key.
        buildOrderRecord();

        {
            if (orderRecord != null) {
                orderRecord.setId(confirmMessage);
                orderRecord.setKey(mesWarning);
            }
            MessageDialog.ButtonStyle buttonStyle;
            switch (pageType) {

                case 2151:
                case 12328:

                    buttonStyle = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_buy"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"));

                    {
                        // On the buy pages the lead value picks the dialog: LINGXIAN shows the
                        // getTSZLChiCangL text in dialog 2149 for credit trade data or 3913
                        // otherwise and stops; FENGXIAN shows dialog 2143 for credit, or a
                        // fengxian-titled confirm with that text added in "(#" and "#)"; YIBAN and
                        // PUTONG show the plain buy confirm. Only these four values open a dialog.
                        if (stockCodeWidget.getTSZLLeadStr() == LINGXIAN) {
                            if (AppContext.session.sessionData.tradeData.isCredit()) {
                                showDialog(DIALOG_PT2149, "", stockCodeWidget.getTSZLChiCangL(), 0);
                            } else {
                                showDialog(DIALOG_PTNEW3913, "", stockCodeWidget.getTSZLChiCangL(), 0);
                            }

                            return;
                        } else if (stockCodeWidget.getTSZLLeadStr() == FENGXIAN) {
                            if (AppContext.session.sessionData.tradeData.isCredit()) {
                                showDialog(DIALOG_PT2143, "", message, 0);
                            } else {
                                message = message + "\r\n(#" + stockCodeWidget.getTSZLChiCangL() + "#)";
                                startDialog(pageType, ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_fengxian"), message, 0, buttonStyle);
                            }
                        } else if (stockCodeWidget.getTSZLLeadStr() == YIBAN || stockCodeWidget.getTSZLLeadStr() == PUTONG) {
                            startDialog(pageType, ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_buy"), message, 0, buttonStyle);
                        }

                    }
                    break;
                // Other page types open a sell-titled confirm with id 2151 or 2152 by isBuy; both
                // ids reach submitOrder on ENTER through the default branch of dealDialogAction.
                default:
                    buttonStyle = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_sell"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"));

                    if (isBuy) {
                        startDialog(DIALOG_PT2151, ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_sell"), message, 0, buttonStyle);
                    } else {
                        startDialog(DIALOG_PT2152, ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_sell"), message, 0, buttonStyle);

                    }
            }
        }

    }

    public long lastClickTime;

    /**
     * A tap counts as repeated when it comes more than 0 and less than 800 ms after the last
     * accepted tap; repeated taps do not move lastClickTime. Example: taps at 1000, 1500 and 2000
     * ms give false, true, false, since the third is measured from 1000. The first tap is measured
     * from 0 and is not counted as repeated.
     */
    public boolean isDoubleClick() {
        boolean isDbClick = false;
        int elapseTime = 800;

        final long timer = System.currentTimeMillis();
        final long clickDelay = timer - lastClickTime;

        if (0 < clickDelay && clickDelay < elapseTime) {
            isDbClick = true;
        } else {
            lastClickTime = timer;
        }
        return isDbClick;
    }

    /**
     * Inflates the panel, aligns it to the parent's bottom and wires the widgets' callbacks.
     * initAccountView runs right after inflation because it finds its views in layout. The
     * price/count, order-type and fund widgets come from the layout, while stockCodeWidget is
     * created on its own. Both text colors are read before highlightPosition(0), which paints all
     * four preset rows unselected.
     */
    public void initView() {
        layout = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_fasttradebuysell_layout"), null);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        initAccountView();

        View cancelTrade = layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_fasttrade_cancel"));
        cancelTrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trendLayout.topQuoteTag();
            }
        });
        stockCodeWidget = new tztFastTradeStockCodeRelativeWidget(AppContext.getApplication());
        priceCountWidget = (tztFastTradePriceCountRelativeWidget) layout.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_pricecount"));
        priceCountWidget.setBuySellPriceCountCallBack(priceCountCallback);
        weiTuoFangShiWidget = (tztFastTradeWeiTuoFangShiRelativeWidget) layout.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_shujiaweituo"));
        weiTuoFangShiWidget.setBuySellWeiTuoFangShiCallBack(weiTuoCallback);
        weiTuoFangShiWidget.setTrendLayout(trendLayout);
        keYongZiJinWidget = (tztFastTradeKeYongZiJinRelativeWidget) layout.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_useable"));
        keYongZiJinWidget.setBuySellKeYongZhiJinCallBack(null);


        View cangweiLayout1 = layout.findViewById(ResourceUtils.getViewId(null, "tzt_linear_cangwei1"));
        View cangweiLayout2 = layout.findViewById(ResourceUtils.getViewId(null, "tzt_linear_cangwei2"));
        View cangweiLayout3 = layout.findViewById(ResourceUtils.getViewId(null, "tzt_linear_cangwei3"));
        View cangweiLayout4 = layout.findViewById(ResourceUtils.getViewId(null, "tzt_linear_cangwei4"));

        cangweiText1 = (TextView) layout.findViewById(ResourceUtils.getViewId(null, "tzt_tv_cangwei1"));
        cangweiText2 = (TextView) layout.findViewById(ResourceUtils.getViewId(null, "tzt_tv_cangwei2"));
        cangweiText3 = (TextView) layout.findViewById(ResourceUtils.getViewId(null, "tzt_tv_cangwei3"));
        cangweiText4 = (TextView) layout.findViewById(ResourceUtils.getViewId(null, "tzt_tv_cangwei4"));

        // Each preset row highlights itself and passes its view tag, as text, to setCangweiCount;
        // a row needs its tag set, or toString throws.
        cangweiLayout1.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                highlightPosition(1);
                priceCountWidget.setCangweiCount(view.getTag().toString());
            }
        });
        cangweiLayout2.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View view) {
                highlightPosition(2);
                priceCountWidget.setCangweiCount(view.getTag().toString());
            }
        });
        cangweiLayout3.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View view) {
                highlightPosition(3);
                priceCountWidget.setCangweiCount(view.getTag().toString());
            }
        });
        cangweiLayout4.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                highlightPosition(4);
                priceCountWidget.setCangweiCount(view.getTag().toString());
            }
        });
        TextView buySellLabel = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_fasttrade_tv_buyselllabel"));
        TextView buySellAction = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_fasttrade_tv_buysellaction"));
        TextView moreActionLable = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_fasttrade_tv_moreaction"));
        LinearLayout buySellActionLayout = (LinearLayout) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_fasttrade_linear_buysellaction"));
        LinearLayout moreActionLayout = (LinearLayout) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_fasttrade_linear_moreaction"));
        LinearLayout moreActionLayout2 = (LinearLayout) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_fasttrade_linear_spacing"));
        // Buy and sell differ only in texts and in the color used for the action area, the spacing
        // area and the more-action text.
        if (isBuy) {
            buySellLabel.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_fasttrade_buycount"));
            buySellAction.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_fasttrade_buynow"));
            buySellActionLayout.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_buybutton_background_color"));
            moreActionLayout2.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_buybutton_background_color"));
            moreActionLable.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_buybutton_background_color"));
        } else {
            buySellLabel.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_fasttrade_sellcount"));
            buySellAction.setText(ResourceUtils.getStringValue(AppContext.getApplication(), "tzt_fasttrade_sellnow"));
            buySellActionLayout.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_sellbutton_background_color"));
            moreActionLayout2.setBackgroundColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_sellbutton_background_color"));
            moreActionLable.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_sellbutton_background_color"));
        }
        buySellActionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Taps repeated within 800 ms are dropped so one tap burst does not open the
                // confirm flow twice.
                if (isDoubleClick())
                    return;
                confirmOrder();
            }
        });

        // Opens the full trading page with the code and the account type derived from the stock
        // type, page 2151 for buy and 2152 for sell.
        moreActionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                if (stockStruct != null) {
                    bundle.putString("PARAM_STOCKCODE", stockStruct.getCode());
                    bundle.putString("PARAM_STOCKWTACCOUNTTYPE", AccountTypeUtils.getAccountType(stockStruct.getType()));
                }
                int page = isBuy ? 2151 : 2152;
                hostPage.getPageHost().changePage(bundle, page, true);
            }
        });


        cangweiLabel1 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_cangwei1_lable"));
        cangweiLabel2 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_cangwei2_lable"));
        cangweiLabel3 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_cangwei3_lable"));
        cangweiLabel4 = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_cangwei4_lable"));
        labelTextColor = ResourceUtils.getColor4(null, "tzt_v23_fasttrade_label_text_color");
        selectedTextColor = ResourceUtils.getColor4(null, "tzt_v23_fasttrade_selected_text_color");
        highlightPosition(0);
    }

    /**
     * Read in initView before the first highlightPosition call, which paints with them.
     */
    public int selectedTextColor, labelTextColor;


    /**
     * The account icon and label both open a bottom list built from the HoldingRegistry name
     * table; nothing happens when not logged in or when the table is empty. Each item shows
     * columns 0 and 1 separated by two spaces, and picking one passes column 1 to
     * HoldingRegistry.select and refreshes the label. The window is dimmed to alpha 0.7 while the
     * list shows; dismissing restores alpha 1 and reruns queryQuote for the new selection.
     */
    public void initAccountView() {
        accountLabel = (TextView) layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_fasttradebuysell_account_label_tv"));
        View accountIcon = layout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_trendtoolbar_account_iv"));
        View.OnClickListener accountClickListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (!TradeAccountManager.tradeLoggedIn) return;

                final String[][] accountRows = HoldingRegistry.getInstance()
                        .buildNameTable(0);
                if (accountRows == null || accountRows.length == 0) return;

                int currentIndex = HoldingRegistry.getInstance()
                        .currentIndex(0);
                List<String> items = new ArrayList<String>();
                for (int i = 0; i < accountRows.length; i++) {
                    items.add(accountRows[i][0] + "  " + accountRows[i][1]);
                }

                BottomListPopup popup = new BottomListPopup(
                        AppContext.getApplication(), items, currentIndex,
                        0, new BottomListPopup.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int selectedItem) {
                        HoldingRegistry.getInstance().select(
                                accountRows[selectedItem][1],
                                0);
                        refreshAccountText();
                    }
                });
                // 81 = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                popup.showAtLocation(trendLayout, 81, 0, 0);
                WindowManager.LayoutParams lp = trendLayout.getActivity().getWindow().getAttributes();
                lp.alpha = 0.7f;
                trendLayout.getActivity().getWindow().setAttributes(lp);

                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp2 = trendLayout.getActivity().getWindow().getAttributes();
                        lp2.alpha = 1f;
                        trendLayout.getActivity().getWindow().setAttributes(lp2);
                        queryQuote(false, isBuy);
                    }
                });
            }
        };
        accountIcon.setOnClickListener(accountClickListener);
        accountLabel.setOnClickListener(accountClickListener);
        // Needs accountLabel, which is looked up at the start of this method.
        refreshAccountText();
    }

    /**
     * Paints preset rows 1 to 4: the matching row gets selectedTextColor and the others
     * labelTextColor, so 0 or any value outside 1 to 4 clears every highlight. The parameter
     * shadows the selectedPosition field, which stays untouched.
     */
    public final void highlightPosition(int selectedPosition) {
        if (selectedPosition == 1) {
            if (cangweiLabel1 != null) cangweiLabel1.setTextColor(selectedTextColor);
            if (cangweiText1 != null) cangweiText1.setTextColor(selectedTextColor);
        } else {
            if (cangweiLabel1 != null) cangweiLabel1.setTextColor(labelTextColor);
            if (cangweiText1 != null) cangweiText1.setTextColor(labelTextColor);
        }

        if (selectedPosition == 2) {
            if (cangweiLabel2 != null) cangweiLabel2.setTextColor(selectedTextColor);
            if (cangweiText2 != null) cangweiText2.setTextColor(selectedTextColor);
        } else {
            if (cangweiLabel2 != null) cangweiLabel2.setTextColor(labelTextColor);
            if (cangweiText2 != null) cangweiText2.setTextColor(labelTextColor);
        }

        if (selectedPosition == 3) {
            if (cangweiLabel3 != null) cangweiLabel3.setTextColor(selectedTextColor);
            if (cangweiText3 != null) cangweiText3.setTextColor(selectedTextColor);
        } else {
            if (cangweiLabel3 != null) cangweiLabel3.setTextColor(labelTextColor);
            if (cangweiText3 != null) cangweiText3.setTextColor(labelTextColor);
        }

        if (selectedPosition == 4) {
            if (cangweiLabel4 != null) cangweiLabel4.setTextColor(selectedTextColor);
            if (cangweiText4 != null) cangweiText4.setTextColor(selectedTextColor);
        } else {
            if (cangweiLabel4 != null) cangweiLabel4.setTextColor(labelTextColor);
            if (cangweiText4 != null) cangweiText4.setTextColor(labelTextColor);
        }
    }

    // The page the price and count fields hand to the app keyboard: its ratio keys fill the count.
    public AccountInfo keyBoardCallback = new AccountInfo() {

        // Forwards the keyboard's ratio key to the price/count widget; ignored while that widget
        // does not exist.
        @Override
        public void applyCountRatio(tztEditText view, int ratio) {
            if (priceCountWidget != null) {
                priceCountWidget.setVolumeByRatio(view, ratio);
            }
        }

    };

    /**
     * Hooks for the order-type widget; notifyRefresh passes its selection flag on as the
     * processing flag of queryQuote.
     */
    public tztFastTradeWeiTuoFangShiRelativeWidget.BuySellCallBack weiTuoCallback = new tztFastTradeWeiTuoFangShiRelativeWidget.BuySellCallBack() {

        @Override
        public String getShiJiaPrice() {
            return shiJiaWeiTuo;
        }

        @Override
        public void notifyRefresh(boolean isWtFsSelected) {
            queryQuote(isWtFsSelected, isBuy);
        }

        // A new order type updates the price mode, with the KCB flag from the stock input image.
        // When a default price is wanted, the field is empty and the type is "0" or accepted by
        // isPhkcbdj, the price is filled from the order book table that applyQuoteData stored, if
        // one exists.
        @Override
        public void updateSelection(String priceType, String priceTypeName, boolean isSetPriceDefault) {
            priceCountWidget.setPriceMode(priceType, priceTypeName, stockCodeWidget.getStockInputRightImageType() == tztFastTradeStockCodeRelativeWidget.StockInputRight_ImageType.StockType_KCBLOCK);
            if (isSetPriceDefault) {
                if (StringUtils.isEmpty(priceCountWidget.getPrice()) && (priceType.equals("0") || tztFastTradeWeiTuoFangShiRelativeWidget.isPhkcbdj(priceType))) {
                    if (priceCountWidget.getWuDangBen() != null)
                        priceCountWidget.setPriceText(priceCountWidget.getWuDangBen().getPrice(), false, "setPriceCountBySetShiJiaWeiTuo");
                }
            }
        }

        @Override
        public int getPageType() {
            return pageType;
        }

    };

    /**
     * Hooks for the price/count widget: getTradeAccount hands over keyBoardCallback, a changed
     * price reruns queryQuote, and a typed count clears the preset highlight.
     */
    public tztFastTradePriceCountRelativeWidget.BuySellPriceCountCallBack priceCountCallback = new tztFastTradePriceCountRelativeWidget.BuySellPriceCountCallBack() {

        @Override
        public AccountInfo getTradeAccount() {
            return keyBoardCallback;
        }

        @Override
        public void notifyPriceChanged() {
            // Inside this anonymous class isBuy() calls the callback's own method below, which
            // returns the toolbar's isBuy field.
            queryQuote(false, isBuy());
        }

        @Override
        public void notifyCountChanged() {
            highlightPosition(0);
        }

        @Override
        public int getPageType() {
            return pageType;
        }

        @Override
        public boolean isFixedPrice() {
            // An order type counts as fixed price only when it is selected; false while the
            // order-type widget does not exist.
            return weiTuoFangShiWidget != null && weiTuoFangShiWidget.hasValidSelection();
        }

        @Override
        public String getCode() {
            return stockStruct.getCode();
        }

        @Override
        public boolean isBuy() {
            return isBuy;
        }

    };

    /**
     * Same as startDialog with no button style.
     */
    public void showDialog(int DialogID, String title, String message, int additionformat) {
        startDialog(DialogID, title, message, additionformat, null);
    }

    /**
     * Compared with getTSZLLeadStr() in confirmOrder to pick the buy confirm dialog.
     */
    private static final int YIBAN = 1, FENGXIAN = 0, LINGXIAN = -1, PUTONG = -2;

    /**
     * Receives the button presses of each dialog from startDialog, keyed by the id it was opened
     * with. Error and 3908 dialogs do nothing; 3913 goes to openRiskPage; 3915 and 3916 open a
     * risk page unless BACK was pressed; 2105 runs queryAccountCheck on ENTER; all other ids act
     * only on ENTER.
     */
    @Override
    public void dealDialogAction(int dialogId, int action, String message, Dialog dialog) {
        String url;
        switch (dialogId) {
            case DIALOG_ERROR:
                break;
            case DIALOG_PTNEW3913:
                openRiskPage( action);
                break;
            case DIALOG_PTNEW3915:
                if (action == KeyEvent.KEYCODE_BACK) {
                    break;
                }
                // The risk URL template is formatted with code, account, accountType and
                // contactInfo when present; contactInfo is cleared either way so a later risk page
                // does not reuse it. The host then changes to page 10061 and the trend layout
                // returns to its quote tag.
                url = ResourceUtils.getStringValue(null, "tzturl_pt_risk");
                if (!StringUtils.isEmpty(url)) {
                    url = String.format(url, stockStruct.getCode(), account, accountType, contactInfo);
                }
                contactInfo = "";
                Bundle bundle = new Bundle();
                bundle.putString("PARAM_HTTPServer", url);
                hostPage.getPageHost().changePage(bundle, 10061, true);
                trendLayout.topQuoteTag();
                break;
            case DIALOG_PTNEW3916:
                if (action == KeyEvent.KEYCODE_BACK) {
                    break;
                }
                // riskType 3 picks the tzturl_pt_risk_etf template, any other value
                // tzturl_etf_risk.
                if (riskType == 3) {
                    url = ResourceUtils.getStringValue(null, "tzturl_pt_risk_etf");

                } else {
                    url = ResourceUtils.getStringValue(null, "tzturl_etf_risk");
                }
                if (!StringUtils.isEmpty(url)) {
                    url = String.format(url, stockStruct.getCode(), account, accountType, contactInfo);
                }
                contactInfo = "";
                bundle = new Bundle();
                bundle.putString("PARAM_HTTPServer", url);
                hostPage.getPageHost().changePage(bundle, 10061, true);
                trendLayout.topQuoteTag();
                break;
            case DIALOG_PTNEW3908:
                break;

            case 2105:
                if (action == KeyEvent.KEYCODE_ENTER) {
                    queryAccountCheck(false);
                }
                break;
            default:
                if (action == KeyEvent.KEYCODE_ENTER) {
                    // Agreement dialogs 2143 and 2149 open their URL, formatted with account and
                    // accountType, on a page whose id is the dialog id; every other id, such as
                    // confirms opened with pageType, 2151 or 2152, submits orderRecord.
                    switch (dialogId) {
                        case DIALOG_PT2143:
                            url = String.format(ResourceUtils.getStringValue(null, "tztfxjsxyqsurl"), account, accountType);
                            bundle = new Bundle();
                            bundle.putString("PARAM_HTTPServer", url);
                            hostPage.getPageHost().changePage(bundle, dialogId, true);
                            break;
                        case DIALOG_PT2149:
                            url = String.format(ResourceUtils.getStringValue(null, "tzttsxyqsurl"), account, accountType);
                            bundle = new Bundle();
                            bundle.putString("PARAM_HTTPServer", url);
                            hostPage.getPageHost().changePage(bundle, dialogId, true);
                            break;
                        default:
                            submitOrder(false);
                            break;
                    }
                }
                break;


        }
    }

    /**
     * Does nothing before layout exists. The dialog is built inside layout.post, so callers on
     * request threads can use it, and this toolbar is passed as handler so its buttons reach
     * dealDialogAction.
     */
    public void startDialog(final int DialogID, final String title, final String message, final int additionformat, final MessageDialog.ButtonStyle buttonStyle) {
        if (layout == null) return;
        layout.post(new Runnable() {
            public void run() {
                MessageDialog messageDialog = new MessageDialog();
                messageDialog.build(activity, FastTradeToolbar.this, DialogID, title, message, additionformat, buttonStyle);
                messageDialog.show();
            }
        });
    }

    /**
     * Returns false only when a non-empty row of accountList has accountType in column 1. Example:
     * a row {"A1", "SHACCOUNT", ...} with accountType "SHACCOUNT" gives false; accountType
     * "SZACCOUNT" gives true, as does a null or empty list.
     */
    public final boolean isAccountMissing() {

        if (accountList != null) {
            for (int i = 0; i < accountList.length; i++) {
                if (accountList[i].length > 0 && accountType.equals(accountList[i][1]))
                    return false;
            }
        } else {
            return true;
        }
        return true;
    }

    /**
     * Dialog ids passed to startDialog and matched in dealDialogAction; 2151 and 2152 equal the
     * pageType values, so confirms opened with pageType reach the same default branch.
     */
    private static final int DIALOG_ERROR = 1901;
    private static final int DIALOG_PT2143 = 2143;
    private static final int DIALOG_PT2149 = 2149;
    private static final int DIALOG_PTNEW3913 = 3913;
    private static final int DIALOG_PTNEW3916 = 3916;
    private static final int DIALOG_PTNEW3915 = 3915;
    private static final int DIALOG_PTNEW3908 = 3908;
    private static final int DIALOG_PT2151 = 2151;
    private static final int DIALOG_PT2152 = 2152;

    /**
     * Copies the current input into a new BaseInfo: alias accountType, brand account, code, name
     * the typed price or "1" for a selected order type, extra the volume, card number "B" or "S",
     * device id "1", hash the price type and max length pageType. If a step throws, an empty
     * record replaces it and the error is logged, so orderRecord is not null afterwards.
     */
    public final void buildOrderRecord() {

        orderRecord = new BaseInfo();
        try {
            orderRecord.setAlias(accountType);
            orderRecord.setBrand(account);
            orderRecord.setCode(stockStruct.getCode());
            if (weiTuoFangShiWidget.hasValidSelection()) {
                orderRecord.setName("1");
            } else {
                orderRecord.setName(priceCountWidget.getPrice());
            }
            orderRecord.setExtra(priceCountWidget.getVolume());

            String buySellFlag;
            String priceType;
            if (isBuy) {
                buySellFlag = "B";
                priceType = weiTuoFangShiWidget.getPriceType();
            } else {
                buySellFlag = "S";
                priceType = weiTuoFangShiWidget.getPriceType();
            }
            orderRecord.setCardNumber(buySellFlag);
            orderRecord.setDeviceId("1");
            orderRecord.setHash(priceType);
            orderRecord.setMaxLength(pageType);
        } catch (Exception e) {
            orderRecord = new BaseInfo();
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * Shows the trade account number through DataMasker.maskMiddle when logged in, otherwise the
     * not-logged-in text.
     */
    public final void refreshAccountText() {
        if (TradeAccountManager.tradeLoggedIn) {
            accountLabel.setText(DataMasker.maskMiddle(TradeAccountManager.tradeAccount.accountNo));
        } else {
            accountLabel.setText("未登录");
        }
    }

    /**
     * Asks the price/count widget for the counts of presets "1" to "4" and shows them in the four
     * preset texts; queryQuote calls it after each reply that has account rows.
     */
    public final void refreshPositionLabels() {
        cangweiText1.setText(priceCountWidget.calcPositionCount("1"));
        cangweiText2.setText(priceCountWidget.calcPositionCount("2"));
        cangweiText3.setText(priceCountWidget.calcPositionCount("3"));
        cangweiText4.setText(priceCountWidget.calcPositionCount("4"));
    }
}
