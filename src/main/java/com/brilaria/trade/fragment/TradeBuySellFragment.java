/*
 * Drives a stock buy and sell page: it binds the input widgets, checks the investor's risk level,
 * validates the entered order, shows confirmation dialogs and submits the order, with a split path
 * for pageType 12328 and 12329. onPriceRefresh sends the account query whose result leads to
 * sendOrderCheck and sendMobileCheck. Those set riskLevelType, proRiskLevel and AppContext's
 * label, which onOtherKeyClick reads before it validates input, builds the order with
 * fillOrderParams and opens a dialog. dealDialogAction routes the dialog's button code to
 * confirmSplitTrade, sendSplitTrade, the risk pages or sendContactQuery. resetTradeState clears
 * the order and most of this state on the UI thread.
 */
package com.brilaria.trade.fragment;

import PrineVo.tztAjaxLog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.account.HttpMessage;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.dialog.ConfirmDialog;
import app.dialog.MessageDialog;
import app.dialog.TradeSplitDialog;
import app.keyboard.KeyboardHelper;
import app.trade.RiskLevelRequest;
import app.trade.RiskLevelRequest2;
import app.trade.RiskSignRequest;
import app.util4.FullWidthUtils;
import com.control.shared.ClientConfig;
import com.control.utils.Pub;
import com.control.widget.dialog.tztDialogButtonEnum;
import com.brilaria.widget.tztPTTradeAccountSelectRelativeWidget;
import com.brilaria.widget.tztTradeKeYongZhiJinRelativeWidget;
import com.brilaria.widget.tztTradePriceCountRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeRelativeWidget;
import com.brilaria.widget.tztTradeViewPageRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiRelativeWidget;
import com.brilaria.widget.tztTradeWuDangRelativeWidget;

import model2.BaseInfo;

import quote.BaseQuoteTable;

import ui.canvas.Bounds;

public class TradeBuySellFragment extends tztBuySellFragmentBase {

    /* ================================================================== */
    /* 风评状态                                                           */
    /* ================================================================== */
    public String proRiskLevel = "";   // 风评不匹配时记录的风评编码
    // 风评不匹配且无需弹窗确认时，允许继续下单
    public boolean pendingRiskConfirm;
    // 是否已打开风评页
    public boolean riskPageShown = false;

    /**
     * Order built by fillOrderParams for the pending confirmation, or null when there is none.
     * While it is non-null, updateWuDang ignores quote refreshes. It is cleared by
     * resetTradeState, by code 4 on dialog 3914 or a confirm dialog, and by a submit error or response.
     */
    public BaseInfo order;
    /**
     * This holds the split dialog last opened by onOtherKeyClick. onResume reads and clears its
     * detail-opened flag.
     */
    public TradeSplitDialog splitTradeHelper;
    /**
     * The ContactID of the last submitted order, copied in by SplitTradeResultTask. -1 means none,
     * and sendContactQuery sets it back to -1 after its answer or a link error.
     */
    public int contactId = -1;
    /**
     * The risk check outcome read by onOtherKeyClick. It is 1 for an account whose institutionFlag
     * is "1", and 2 when the risk query returns -2 or the mobile query returns "-1". It is 3 when
     * the code is missing from the mobile result and -1 when it is present. A positive value stops
     * submission unless pendingRiskConfirm is set.
     */
    public int riskLevelType = -1;
    // Set when the risk page (10061) is opened and when the page comes back from the split details.
    public boolean isRefreshing, resumedFromSplit;

    // ------------------------------------------------------------------ //
    //  工厂方法
    // ------------------------------------------------------------------ //
    public static TradeBuySellFragment newInstance(int pageType, Bundle args) {
        // The caller's Bundle is cloned, so putting PARAM_PAGETYPE does not change the Bundle the
        // caller passed in.
        TradeBuySellFragment fragment = new TradeBuySellFragment();
        Bundle bundle = (args != null) ? (Bundle) args.clone() : new Bundle();
        bundle.putInt("PARAM_PAGETYPE", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    // ------------------------------------------------------------------ //
    //  初始化 View
    // ------------------------------------------------------------------ //
    public void initViews() {
        initListeners();

        // stock input row
        LinearLayout stockInputRow = (LinearLayout) rootView.findViewById(
                ResourceUtils.getViewId(getContext(), "tzt_trade_linear_stockinput"));
        stockInputRow.setId(stockInputRow.hashCode());
        // The stock input row takes width popupWidth and height totalRowsHeight; the quote widget
        // below gets the same height.
        stockInputRow.setLayoutParams(new LinearLayout.LayoutParams(popupWidth, totalRowsHeight));

        // stock code widget
        stockCodeWidget = (tztTradeStockCodeRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_stockcode"));
        stockCodeWidget.setBuySellStockCodeCallBack(stockCodeListener);

        // account select widget
        accountSelectWidget = (tztPTTradeAccountSelectRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_account"));
        accountSelectWidget.setBuySellAccountSelectCallBack(accountSelectListener);
        if (!hasHeaderRow) {
            accountSelectWidget.setVisibility(View.GONE);
        }
        // 账号选择行始终隐藏
        accountSelectWidget.setVisibility(View.GONE);

        // weituo fangshi widget
        weiTuoWidget = (tztTradeWeiTuoFangShiRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_shujiaweituo"));
        weiTuoWidget.setBuySellWeiTuoFangShiCallBack(weiTuoListener);

        // hide top row if not needed
        if (!hasTopRow) {
            weiTuoWidget.setVisibility(View.GONE);
        }

        // price count widget
        priceCountWidget = (tztTradePriceCountRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_pricecount"));
        priceCountWidget.setBuySellPriceCountCallBack(priceCountListener);

        // keYongZhiJin widget
        keYongZhiJinWidget = (tztTradeKeYongZhiJinRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_useable"));
        keYongZhiJinWidget.setBuySellKeYongZhiJinCallBack(keYongListener);

        if (!hasFooterRow) {
            keYongZhiJinWidget.setVisibility(View.GONE);
        }

        // count percentage selection panel
        panelLayout = (LinearLayout) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_selcangwei"));
        // The four position buttons share countButtonListener, which passes the clicked view's id
        // to onCountButtonClick.
        tabButton1 = (RadioButton) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_all"));
        tabButton2 = (RadioButton) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_half"));
        tabButton3 = (RadioButton) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_1in3"));
        tabButton4 = (RadioButton) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_1in4"));
        tabButton1.setOnClickListener(countButtonListener);
        tabButton2.setOnClickListener(countButtonListener);
        tabButton3.setOnClickListener(countButtonListener);
        tabButton4.setOnClickListener(countButtonListener);

        buildToolbar();

        // wu dang widget
        wuDangWidget = (tztTradeWuDangRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_stock5danghq"));
        wuDangWidget.setBuySellWuDangShiCallBack(wuDangListener);
        LinearLayout.LayoutParams wuDangParams =
                (LinearLayout.LayoutParams) wuDangWidget.getLayoutParams();
        // The quote widget is sized to totalRowsHeight, so it lines up with the stock input row.
        wuDangParams.height = totalRowsHeight;
        wuDangWidget.setLayoutParams(wuDangParams);

        // view page
        viewPageWidget = (tztTradeViewPageRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_viewpage"));
        // The view pager is laid out at full screen width and contentHeight, and is given this
        // page's pageType.
        viewPageWidget.initWidget(
                new Bounds(0, 0, ResourceUtils.getScreenWidth(), contentHeight),
                pageType, "tztjymychicang");
        viewPageWidget.setBuySellViewPageCallBack(viewPageListener);

        stockCodeWidget.setTextChangedListener(new com.brilaria.widget.tztTradeStockCodeRelativeWidget.StockCodeListener() {
            @Override
            public void onStockCodeChanged(String stockCode) {
            }
        });
        // The shared flags are reset here. label "1" is the value onOtherKeyClick treats as having
        // no pending mismatch prompt.
        AppContext.getInstance().skinKey="0";
        AppContext.getInstance().label="1";

        // This is called last, once every widget field above has been assigned.
        loadParams(arguments);

    }

    // ------------------------------------------------------------------ //
    //  风评校验
    // ------------------------------------------------------------------ //

    /**
     * 下单前查询风评匹配情况，机构投资者直接标记为不可办理
     */
    public final void sendOrderCheck(final boolean bShowProgress, final boolean isBuy) {
        // Runs when ApplyAccountDataTask has filled the widgets. The request carries the current
        // stock code, price type, direction and account type.
        new RiskLevelRequest2(TradeBuySellFragment.this) {
            @Override
            public void prepareRequest(LinkRequest request) {
                request.SetString("StockCode", stockCodeWidget.getStockCode());
                request.SetString("PriceType", StringUtils.isEmpty(weiTuoWidget.getPriceType())?"0":weiTuoWidget.getPriceType());
                request.SetString("Direction", isBuy ? "B" : "S");
                request.SetString("wtaccounttype", accountSelectWidget.getWTACCOUNTTYPE());
            }
            // A link error is dropped without a message, leaving riskLevelType and label as they
            // were.
            @Override
            public void showLinkError(LinkRequest linkRequest){

            }
            @Override
            public void onRiskLevel(LinkRequest request, int code) {
                // A code of 0 or more is a risk level to compare. An account with institutionFlag
                // "1" gets riskLevelType 1, and any other account goes on to sendMobileCheck with
                // that code. -2 sets type 2, and other negative codes change nothing.
                if (code >= 0){
                    HttpMessage account = TradeAccountManager.tradeAccount;
                    if (account != null&&account.institutionFlag.equals("1")){
                        riskLevelType = 1;
                        AppContext.getInstance().label="1";
                    }else {
                        sendMobileCheck(bShowProgress, code);
                    }
                } else if(code==-2){
                    riskLevelType  = 2;
                    AppContext.getInstance().label="1";
                }
            }
        }.doSend(bShowProgress);
    }

    /**
     * 按手机号查询风评结果，判断是否与本次风评等级匹配
     */
    public final void sendMobileCheck(final boolean bShowProgress, final  int code) {
        // The result string is compared with the code from sendOrderCheck.
        new RiskSignRequest(this) {
            @Override
            public void onRiskSign(LinkRequest request, String risk) {
                // "-1" sets type 2. Otherwise a mismatch is found when the code's decimal text
                // does not occur in risk. For example, code 3 against "1,2" sets proRiskLevel "3",
                // type 3 and label "0", while "3,4" gives type -1 and label "1".
                if ("-1".equals(risk)) {
                    riskLevelType = 2;
                    AppContext.getInstance().label="1";
                } else {
                    String s = String.valueOf(code);
                    if (!StringUtils.isEmpty(s)&&!risk.contains("" + s)){
                        proRiskLevel = s;
                        riskLevelType = 3;
                        AppContext.getInstance().label="0";

                    }else {
                        riskLevelType = -1;
                        AppContext.getInstance().label="1";
                    }
                }
            }

            @Override
            public void prepareRequest(LinkRequest request) {
                // The query is keyed only by the client's mobile code.
                request.SetString("MobileCode", ClientConfig.getInstance().mobileCode);
            }
        }.doSend(bShowProgress);
    }
    // ------------------------------------------------------------------ //
    //  联系人请求
    // ------------------------------------------------------------------ //

    public void sendContactQuery(final boolean bShowProgress) {

        // Sends the stored contactId with the mobile code and the current account and account
        // type. The answer and a link error both reset contactId to -1 on the UI thread and show
        // the request's errorMessage in an alert.
        new RiskLevelRequest(TradeBuySellFragment.this) {
            @Override
            public void onDataReady(LinkRequest request) {
                // These SetString calls fill this request object itself rather than the
                // LinkRequest passed in.
                SetString("mobilecode", ClientConfig.getInstance().mobileCode);
                SetString("wtaccounttype", accountSelectWidget.getWTACCOUNTTYPE());
                SetString("wtaccount", accountSelectWidget.getCurrAccount());
                SetString("ContactID", contactId + "");
            }
            @Override
            public void showLinkError(final LinkRequest request) {
                TradeBuySellFragment.this.rootView.post(new Runnable() {
                    public void run() {
                        contactId=-1;
                        TradeBuySellFragment.this.showMessage(Dialog_Contact_Alert, "", request.errorMessage, 1);
                    }
                });
            }

            @Override
            public void onRiskLevel(final LinkRequest basicRequest, String riskLevel) {
                TradeBuySellFragment.this.rootView.post(new Runnable() {
                    public void run() {
                        contactId = -1;
                        Log.d("YXDTEST", "===========");
                        TradeBuySellFragment.this.showMessage(Dialog_Contact_Alert, "", basicRequest.errorMessage, 1);
                    }
                });
            }
        }.doSend(bShowProgress);
    }

    // ------------------------------------------------------------------ //
    //  刷新 ViewPageWidget
    // ------------------------------------------------------------------ //

    public void refreshViewPage() {
        if (viewPageWidget != null) {
            viewPageWidget.goBackWebView(false);
        }
    }

    // ------------------------------------------------------------------ //
    //  拆单
    // ------------------------------------------------------------------ //

    public void sendSplitTrade(final boolean bShowProgress) {
        // A request is sent only while an order is pending. resetTradeState, code 4 and
        // SplitTradeResultTask set order to null, so a repeated confirm after the result sends
        // nothing.
        if (order != null) {
            new SplitTradeSubmitRequest(this, this, order).doSend(bShowProgress);
        }
    }

    /**
     * Reached from dialog 3914 with code 66, with the dialog's content passed as count. The order
     * must be pending and carry a stock code. When a check fails, the dialog stays open and an
     * alert is shown; when all checks pass, the dialog is dismissed and a buy or sell confirmation
     * follows.
     */
    public final void confirmSplitTrade(final Dialog dialog, String count) {
        if (order != null && !order.isCodeEmpty()) {

            int nCount = 0;
            // total is the order volume, which fillOrderParams stores in the order's extra field;
            // the price is stored in the name field.
            int total = StringUtils.parseInt(order.getExtra());

            String content;
            // A non-empty count selects the count-based rule. An empty count selects the range
            // rule below, which allows volumes above 1000 up to 9000 in multiples of 100.
            if (!StringUtils.isEmpty(count)) {

                nCount = StringUtils.parseInt(count);
                int tradeCount = 0;


                // The count must lie between 2 and 9, and the volume must be valid, before the
                // volume rule is checked.
                if (!StringUtils.isValidVolume(order.getExtra(), true) || nCount < 2 || nCount > 9) {
                    showMessage(Dialog_Contact_Alert, "", ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontent_chadanfanwei"), 3);
                    return;
                }

                float price = StringUtils.parseFloat(order.getName());
                float vol = StringUtils.parseFloat(order.getExtra());
                float money = 0;

                // money is computed only for a positive price, a non-negative volume and a
                // non-empty volume text. Otherwise it stays 0, so the 5000000 limit cannot fail.
                if (price > 0.00001f && vol >= 0 && !StringUtils.isEmpty(order.getExtra())) {

                    money = price * vol;

                }

                // tradeCount is the minimum count the volume needs. For 25000 it starts at 2, and
                // the second branch makes it 3. For 45000 it is 4+1=5. For 15000 it is 2.
                tradeCount = total / 10000;

                if (total < 19999 && total > 10000) {
                    tradeCount = 2;
                } else if (total < 29999 && total >= 20000) {
                    tradeCount = 3;
                } else {
                    tradeCount += 1;
                }

                // The volume must be above 10000, at most 90000, a multiple of 100, and worth at
                // most 5000000, and tradeCount must not exceed the count. For example, 25000
                // passes with count 3 but fails with count 2.
                if (!StringUtils.isValidVolume(order.getExtra(), true) || total <= 10000 || total % 100 != 0 ||
                        total > 90000 || money > 5000000 || tradeCount > nCount) {
                    showMessage(Dialog_Contact_Alert, "", ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontent_notenough_round"), 3);
                    return;
                } else {
                    if (dialog != null)
                        dialog.dismiss();
                    content = ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontenttype_shuiji") + "\r\n";
                }
            } else {
                if (!StringUtils.isValidVolume(order.getExtra(), true) || total <= 1000 || total % 100 != 0 || total > 9000) {
                    showMessage(Dialog_Contact_Alert, "", ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontent_notenough"), 3);
                    return;
                } else {
                    if (dialog != null)
                        dialog.dismiss();
                    content = ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontenttype_junfen") + "\r\n";
                }
            }

            // The count is 0 on the empty-count branch, since nCount is only parsed when count is
            // non-empty.
            order.setCount(nCount);

            // pageType 12328 opens dialog 2151 and 12329 opens 2152; any other page shows nothing.
            // Confirming either with 66 reaches sendSplitTrade through dealDialogAction's default
            // branch.
            if (pageType == 12328) {

                MessageDialog.ButtonStyle btnStyle = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_buy"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"));
                // The order's id holds the confirmation text from onOtherKeyClick, and its key
                // holds the warning text, which is wrapped in ($...$) only when present.
                if (StringUtils.isEmpty(order.getKey())) {
                    content = String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontent_buy"), order.getId() + content + "\r\n");
                } else {
                    content = String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontent_buy"), order.getId() + content + "\r\n($" + order.getKey() + "$)\r\n");
                }
                startDialog(2151, ResourceUtils.getStringValue(null, "tzt_splitbuysell_dialogtitle_buy"), content, 0, btnStyle);

            } else if (pageType == 12329) {

                MessageDialog.ButtonStyle btnStyle = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_sell"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"));
                if (StringUtils.isEmpty(order.getKey())) {
                    content = String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontent_sell"), order.getId() + content + "\r\n");
                } else {
                    content = String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontent_sell"), order.getId() + content + "\r\n($" + order.getKey() + "$)\r\n");
                }
                startDialog(2152, ResourceUtils.getStringValue(null, "tzt_splitbuysell_dialogtitle_sell"), content, 0, btnStyle);

            }

        }
    }

    // ------------------------------------------------------------------ //
    //  OrderParams 填充
    // ------------------------------------------------------------------ //

    public final void fillOrderParams() {
        // Builds a fresh order from the widgets. BaseInfo's setters carry the trade fields: alias
        // is the account type, brand the account, code the stock code, name the price, extra the
        // volume, cardNumber the direction, hash the price type and maxLength the pageType.
        order = new BaseInfo();
        try {
            order.setAlias(accountSelectWidget.getWTACCOUNTTYPE());
            order.setBrand(accountSelectWidget.getCurrAccount());
            order.setCode(stockCodeWidget.getStockCode());
            // Market-price directions with a valid selection send price "1", matching
            // BuySellAccountRequest.
            if (direction == DirectionType.Trade_ShiJia_Buy || direction == DirectionType.Trade_ShiJia_Sell) {
                if (weiTuoWidget.isSelectionValid()) {
                    order.setName("1");
                } else {
                    order.setName(priceCountWidget.getPrice());
                }
            } else {
                order.setName(priceCountWidget.getPrice());
            }
            order.setExtra(priceCountWidget.getVolume());

            // The defaults are "S" and price type "0". Trade_Vesting uses "B" with "P", the
            // market-price directions take the widget's price type, and any other direction leaves
            // both empty.
            String type = "S";
            String priceType = "0";
            switch (direction) {
                case Trade_Buy:
                    type = "B";
                    break;
                case Trade_Sell:
                    type = "S";
                    break;
                case Trade_Vesting:
                    type = "B";
                    priceType = "P";
                    break;
                case Trade_ShiJia_Buy:
                    type = "B";
                    priceType = weiTuoWidget.getPriceType();
                    break;
                case Trade_ShiJia_Sell:
                    type = "S";
                    priceType = weiTuoWidget.getPriceType();
                    break;
                default:
                    type = "";
                    priceType = "";
                    break;
            }

            order.setCardNumber(type);
            order.setDeviceId("1");
            order.setHash(priceType);
            order.setMaxLength(pageType);

            // 设置投资者适当性匹配信息
            if (AppContext.session.trade.suitability.isEnabled() && "1".equals(TradeAccountManager.tradeAccount.getHeader("sdxflag"))) {
                if (pageType == 2151 || pageType == 12328) {
                    order.setEnabled(true);
                    order.setRetryCount(stockCodeWidget.getIsInvestKindMatch());
                    order.setTimeout(stockCodeWidget.getIsProfitMatch());
                    order.setPageIndex(stockCodeWidget.getIsRiskMatch());
                    order.setPageSize(stockCodeWidget.getIsTermMatch());
                    order.setToken(stockCodeWidget.getBatchNo()); // 批次号
                    order.setUrl(stockCodeWidget.getRiskMarkFlag()); // 风险标记
                }
            }

            // With the protect price active, the stock code type and the protect price are stored
            // as well.
            if (priceCountWidget.isProtectPriceActive()) {
                order.setVersion(stockCodeWidget.getStockCodeType());
                // 保护价
                order.setPrefix(priceCountWidget.getPrice());
            }

        } catch (Exception ex) {
            // On any exception the order becomes an empty BaseInfo and the error is logged, so
            // order is never null after this method. confirmSplitTrade's code check then rejects
            // it.
            order = new BaseInfo();
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }
    }

    // ------------------------------------------------------------------ //
    //  仓位百分比按钮
    // ------------------------------------------------------------------ //

    public void onCountButtonClick(int resId) {
        // Sets the volume to a share of the maximum, rounded down to a multiple of 100. For a
        // maximum of "1550.00", all gives 1550, half gives 775/100*100 = 700, a third gives 500
        // and a quarter gives 300.
        String maxCountStr = priceCountWidget.getMaxCount();
        if (TextUtils.isEmpty(maxCountStr)) {
            return;
        }
        // The fraction part is cut off before parsing, and an empty maximum leaves everything
        // unchanged.
        if (maxCountStr.indexOf(".") >= 0) {
            maxCountStr = maxCountStr.substring(0, maxCountStr.indexOf("."));
        }

        // The button is selected before the id is checked, so an unknown id is still selected but
        // leaves the volume unchanged.
        selectTabButton(resId);
        long maxCount = StringUtils.parseLong(maxCountStr);
        // A negative maximum is treated as 0, so every button then sets "0".
        if (maxCount < 0) {
            maxCount = 0;
        }

        long targetCount = maxCount;
        if (resId != tabButton1.getId()) {
            if (resId == tabButton2.getId()) {
                targetCount = (targetCount / 2) / 100;
            } else if (resId == tabButton3.getId()) {
                targetCount = (targetCount / 3) / 100;
            } else if (resId == tabButton4.getId()) {
                targetCount = (targetCount / 4) / 100;
            } else {
                return;
            }
            targetCount = targetCount * 100;
        }
        priceCountWidget.setStockCountText(targetCount + "");
    }

    public View.OnClickListener countButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCountButtonClick(v.getId());
        }
    };

    // 判断是否没有可用股东账号
    public final boolean hasNoShareholderAccount() {
        // This is true when the selected account type is not in the account widget's list;
        // onOtherKeyClick then refuses the order.
        return accountSelectWidget.isAccountNotListed(accountSelectWidget.getWTACCOUNTTYPE());
    }

    // ------------------------------------------------------------------ //
    //  重置交易状态
    // ------------------------------------------------------------------ //

    @Override
    public void resetTradeState(final boolean resetStock, final boolean resetPageIndex,
                                final boolean clearAccount) {
        // All the work is posted to the root view, so it runs after the current UI callback. Until
        // then the caller still sees the widgets and order unchanged.
        rootView.post(new Runnable() {
            public void run() {
                // Resetting the stock code also clears queried.
                if (resetStock) {
                    queried = false;
                    stockCodeWidget.reset();
                }
                if (clearAccount) {
                    accountSelectWidget.reset();
                }
                weiTuoWidget.reset();
                // The price widget receives the clearAccount flag as well.
                priceCountWidget.reset(clearAccount);
                keYongZhiJinWidget.clearValues();
                wuDangWidget.reload();
                viewPageWidget.resetPage(resetPageIndex);
                // Clearing the order lets updateWuDang apply quotes again and makes sendSplitTrade
                // a no-op.
                order = null;
                // 风评缓存也一并重置
                proRiskLevel = "";
                lastAccountCode = "";
                // lastPriceText becomes empty, so on pageType 12328 and 12329 onOtherKeyClick
                // refuses to submit until it reads "0" again.
                lastPriceText = "";
                AppContext.getInstance().skinKey="0";
                AppContext.getInstance().label="1";
                selectTabButton(-1);
            }
        });
    }

    // ------------------------------------------------------------------ //
    //  价格刷新回调
    // ------------------------------------------------------------------ //

    @Override
    public void onPriceRefresh(boolean bShowProgress, boolean isBuy) {
        // Starts the chain that ends in sendOrderCheck: the account query's answer is applied by
        // ApplyAccountDataTask, which then runs the risk query.
        new BuySellAccountRequest(this, this, isBuy, isBuy).doSend(bShowProgress);
    }

    // ------------------------------------------------------------------ //
    //  弹窗回调
    // ------------------------------------------------------------------ //
    static final int Dialog_Contact_Alert = 1901;
    /**
     * Only code 66 acts for 2105; code 4 cancels 3914, 3915 and 3916, and clears the order in the generic branch.
     * 1901 and 3908 are ignored. Any other dialog confirmed with 66, including 2151, 2152, 2110
     * and the pageType dialogs, submits the order through sendSplitTrade.
     */
    @Override
    public void dealDialogAction(int message, int code, String content, Dialog dialog) {
        // Alerts are informational, so closing one never triggers an action.
        if (message == Dialog_Contact_Alert) {
            return;
        }
        if (message == 3913) {
                // Every button code of dialog 3913 is passed to openSiDiPage.
                openSiDiPage(code);
        } else if (message == 3914){
            switch (code) {
                case 66:
                    // The dialog's content string is the split count typed by the user.
                    confirmSplitTrade(dialog, content);
                    break;
                case 4:
                    order = null;
                    break;
            }

        } else if(message == 3915){
            // The risk page URL is formatted with the stock code, account, account type and
            // proRiskLevel. proRiskLevel is kept, and riskPageShown records that the page was
            // opened.
            if (code == 4) return;
            String webUrl = ResourceUtils.getStringValue(null,"tzturl_pt_risk");
            tztAjaxLog.e("bing","m_sProRiskLevel = " + proRiskLevel);
            if (!StringUtils.isEmpty(webUrl)) {
                webUrl = String.format(webUrl,
                        stockCodeWidget.getStockCode(),
                        accountSelectWidget.getCurrAccount(),
                        accountSelectWidget.getWTACCOUNTTYPE(),
                        proRiskLevel);
            }
            riskPageShown = true;
            Bundle bundle = new Bundle();
            bundle.putString("PARAM_HTTPServer", webUrl);
            pageCallback.getPageHost().changePage(bundle, 10061, true);
        }else if(message == 3916){
            if (code == 4) return;
            String webUrl ;
            // A type 3 mismatch uses its own URL. After formatting, proRiskLevel is cleared, so
            // onOtherKeyClick does not repeat the mismatch prompt until a new check sets it.
            if (riskLevelType==3){
                webUrl = ResourceUtils.getStringValue(null,"tzturl_pt_risk_etf");
            }else {
                webUrl = ResourceUtils.getStringValue(null,"tzturl_etf_risk");
            }
            if (!StringUtils.isEmpty(webUrl)) {
                webUrl = String.format(webUrl,
                        stockCodeWidget.getStockCode(),
                        accountSelectWidget.getCurrAccount(),
                        accountSelectWidget.getWTACCOUNTTYPE(),
                        proRiskLevel);
            }
            proRiskLevel = "";
            // isRefreshing marks that the page has left for the risk page 10061.
            isRefreshing = true;
            Bundle bundle = new Bundle();
            bundle.putString("PARAM_HTTPServer", webUrl);
            pageCallback.getPageHost().changePage(bundle, 10061, true);
        } else if (message == 2105) {
            // Confirming dialog 2105 queries the ContactID stored by SplitTradeResultTask.
            if (code == 66) {
                sendContactQuery(false);
            }
        } else if (message != 3908) {
            // For every other dialog except 3908, code 4 drops the pending order, and code 66
            // opens an agreement page or submits the order.
            if (code == 4) {
                order = null;
            }
            if (code == 66) {
                switch (message) {
                    case 2143: {
                        String webUrl  = String.format(ResourceUtils.getStringValue(null, "tztfxjsxyqsurl"), accountSelectWidget.getCurrAccount(), accountSelectWidget.getWTACCOUNTTYPE());
                        Bundle bundle = new Bundle();
                        bundle.putString("PARAM_HTTPServer", webUrl);
                        // The dialog id is reused as the page id for the agreement page.
                        pageCallback.getPageHost().changePage(bundle, message, true);
                    }
                    break;

                    case 2149: {
                        String webUrl  = String.format(ResourceUtils.getStringValue(null, "tzttsxyqsurl"), accountSelectWidget.getCurrAccount(), accountSelectWidget.getWTACCOUNTTYPE());
                        Bundle bundle = new Bundle();
                        bundle.putString("PARAM_HTTPServer", webUrl);
                        pageCallback.getPageHost().changePage(bundle, message, true);
                    }
                    break;
                    default:
                        sendSplitTrade(false);
                        break;
                }

            }
        }
    }
    @Override
    public boolean isZhangDieEnabled() {
       return AppContext.session.trade.riskOptions.isZhangDieEnabled();
    }

    @Override
    public void updateWuDang(LinkRequest request, BaseQuoteTable quoteTable) {
        // Quote updates are skipped while an order is pending and resume once order is cleared.
        if (order == null) {
            super.updateWuDang(request, quoteTable);
        }
    }
    static final int Dialog_Contact_Prompt = 1902;
    // ------------------------------------------------------------------ //
    //  onOtherKeyClick —— 提交时检查风评
    // ------------------------------------------------------------------ //

    @Override
    public void onOtherKeyClick() {
        Log.d("YXDTEST1","123456");
        // Split pages accept a submission only when lastPriceText is "0".
        if ((pageType == 12328 || pageType == 12329) && !"0".equals(lastPriceText)) {
            showMessage(Dialog_Contact_Alert, "",
                    "该类型股票代码无法做拆单买入业务",
                    1);
            return;
        }
        // The flag is recomputed on each click, so a previous override does not carry over.
        pendingRiskConfirm = false;
        if(riskLevelType == 1){
            showMessage(Dialog_Contact_Alert,
                    "温馨提示",
                    "机构投资者暂时不支持跨级购买，详情请咨询开户营业部",
                    1);
        }else if(riskLevelType == 2){
            showMessage(Dialog_Contact_Alert,
                    "温馨提示",
                    "您属于风险等级(最低类别)投资者，不允许办理此业务",
                    1);
        } else if("0".equals(AppContext.getInstance().label)&&!FullWidthUtils.isNullOrEmpty(proRiskLevel)) {
            Log.d("YXDTEST","1+++++++++++");
            if (Pub.lineStyle == 1) {
                startDialog(3915, "",
                        "您的风评结果与本业务不匹配，您仍坚持办理吗？",
                        0, new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_confirm"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel")));
            }else {
                pendingRiskConfirm = true;
            }
        }
        // Label "1" means the last mobile check matched, so a stale type 3 is dropped.
        if ("1".equals(AppContext.getInstance().label)&& riskLevelType==3){
            riskLevelType=-1;
        }

        // Any positive type stops here without the override. Types 1 and 2 stop after their
        // message, and type 3 stops after dialog 3915 or silently when proRiskLevel is empty.
        if(riskLevelType>0&&!pendingRiskConfirm){
            return;
        }
        // 账号校验
        if (hasNoShareholderAccount()) {
            showMessage(Dialog_Contact_Alert, "", "不存在对应市场的股东账号，无法交易", 1);
            return;
        }

        String sHandCount = priceCountWidget.getVolume();
        String sEntrustPrice = priceCountWidget.getPrice();
        String stockCode = stockCodeWidget.getStockCode();

        // The stock code and account are checked before the price and volume; each failure shows
        // its own message.
        if (StringUtils.isEmpty(stockCode)) {
            showMessage(Dialog_Contact_Alert, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_stockcode"), 3);
            return;
        }

        if (StringUtils.isEmpty(accountSelectWidget.getCurrAccount())) {
            showMessage(Dialog_Contact_Alert, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_account"), 3);
            return;
        }

        // For a missing or zero price, a KCB market order shows the protect-price notice. Trade
        // pages without a valid market-price choice get a price error. Otherwise the new price is
        // cleared and the order goes on as a market order. The volume is checked afterwards.
        if (!StringUtils.isValidPrice(sEntrustPrice, true) || (StringUtils.parseFloat(sEntrustPrice) == 0.0f)) {
            if (stockCodeWidget.getStockInputRightImageType() ==
                    tztTradeStockCodeRelativeWidget.StockInputRight_ImageType.StockType_KCBLOCK
                    && isShiJiaPage() && weiTuoWidget.isSelectionValid()) {
                ConfirmDialog pop = new ConfirmDialog();
                pop.showDialogWithSubcontent(this.getActivity(), null, -1,
                        ResourceUtils.getStringValue(null, "tztdefdialogtitle"),
                        ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_protectprice"),
                        ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_subprotectprice"),
                        tztDialogButtonEnum.Dialog_Type_Cancle, null);
                pop.show();
                return;
            }
            if ((pageType == 2151 || pageType == 2152
                    || pageType == 12328 || pageType == 12329)
                    && !weiTuoWidget.isSelectionValid()) {
                showMessage(Dialog_Contact_Alert, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_price"), 3);
                return;
            } else {
                priceCountWidget.setNewPrice("");
            }

        }
        // The volume is checked after any price clearing, using the text read before it.
        if (!StringUtils.isValidVolume(sHandCount, true)) {
            showMessage(Dialog_Contact_Alert, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_volume"), 3);
            return;
        }
        // The keyboard is closed before a confirmation or split dialog opens.
        KeyboardHelper.getInstance().postCloseKeyboardEvent();

        // The default limit-order text lists the account, code, name, price and volume, each
        // followed by a CRLF.
        String content = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_xianjiamessage");
        content = String.format(content,
                accountSelectWidget.getCurrAccount() + "\r\n",
                stockCode + "\r\n",
                stockCodeWidget.getStockName() + "\r\n",
                sEntrustPrice + "\r\n",
                sHandCount + "\r\n");

        boolean isMarketPrice = weiTuoWidget.isSelectionValid();

        // On the four trade page types, a market order swaps the text for a template that shows
        // the order mode in place of the price, with the protect price appended when active.
        // Buy-back mode adds its title and day.
        if (pageType == 2151 || pageType == 2152 || pageType == 12328 || pageType == 12329) {
            if (isMarketPrice) {
                if (priceCountWidget.isProtectPriceActive()) {
                    content = String.format(
                            ResourceUtils.getStringValue(null,
                                    "tzt_buysell_gototrade_confirm_dialogcontent_kcblockshijiamessage"),
                            accountSelectWidget.getCurrAccount() + "\r\n",
                            stockCode + "\r\n",
                            stockCodeWidget.getStockName() + "\r\n",
                            weiTuoWidget.getWeiTuoFangShiName() + "\r\n",
                            sHandCount + "\r\n",
                            priceCountWidget.getPrice() + "\r\n");
                } else {
                    content = String.format(
                            ResourceUtils.getStringValue(null,
                                    "tzt_buysell_gototrade_confirm_dialogcontent_shijiamessage"),
                            accountSelectWidget.getCurrAccount() + "\r\n",
                            stockCode + "\r\n",
                            stockCodeWidget.getStockName() + "\r\n",
                            weiTuoWidget.getWeiTuoFangShiName() + "\r\n",
                            sHandCount + "\r\n");
                }
            }
            if (keYongZhiJinWidget.isBuyBackMode()) {
                if (!StringUtils.isEmpty(keYongZhiJinWidget.getBuyBackTitle())
                        && !StringUtils.isEmpty(keYongZhiJinWidget.getBuyBackDay())) {
                    content += keYongZhiJinWidget.getBuyBackTitle()
                            + keYongZhiJinWidget.getBuyBackDay() + "\r\n";
                }
            }
        }

        String validateMsg = "";

        boolean isPhkcbdj = tztTradeWeiTuoFangShiRelativeWidget.isPhkcbdj(
                weiTuoWidget.getPriceType());

        // 限价委托时校验涨跌停价格，校验过程出错时不提示
        if (!isMarketPrice && !isPhkcbdj) {
            try {
                // Prices are compared as scaled integers. The divisor is Pub.powersOfTen[dotValid]
                // when dotValid indexes that array, otherwise 1000. With 1000, a price of 10.50
                // becomes 10500 and an upper limit of 10.00 becomes 10000, so the over-limit
                // warning is added.
                long divisor = 1000L;
                if (priceCountWidget.getDotValid() >= 0 &&
                        priceCountWidget.getDotValid() < Pub.powersOfTen.length) {
                    divisor = Pub.powersOfTen[priceCountWidget.getDotValid()];
                }
                float multiplier = divisor;
                int price;
                try {
                    float priceVal = StringUtils.parseFloat(sEntrustPrice);
                    // A price that cannot be parsed shows the price error and stops the
                    // submission.
                    price = (int) (priceVal * multiplier);
                } catch (Exception ex) {
                    String errMsg = ResourceUtils.getStringValue(null,
                            "tzt_buysell_gototrade_confirm_dialogcontent_price");
                    startDialog(Dialog_Contact_Alert, null, errMsg,
                            3, null);
                    return;
                }

                try {
                    StringUtils.parseFloat(priceCountWidget.getNewPrice());
                } catch (Exception ex) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
                }

                String zhangTing = priceCountWidget.getZhangTingValue();
                String dieTing = priceCountWidget.getDieTingValue();

                // The limits are used only when both are non-empty and neither is "0" or "--".
                // Each bound must also be positive after scaling.
                if (!StringUtils.isEmpty(zhangTing) && !StringUtils.isEmpty(dieTing) &&
                        !zhangTing.equals("0") && !dieTing.equals("0") &&
                        !zhangTing.equals("--") && !dieTing.equals("--")) {

                    int zhangTingInt = (int) (StringUtils.parseFloat(zhangTing) * multiplier);
                    int dieTingInt = (int) (StringUtils.parseFloat(dieTing) * multiplier);

                    if (price > zhangTingInt && zhangTingInt > 0) {
                        validateMsg += ResourceUtils.getStringValue(null,
                                "tzt_buysell_gototrade_confirm_dialogcontent_morethanzhangting");
                    }
                    if (price < dieTingInt && dieTingInt > 0) {
                        try {
                            validateMsg += ResourceUtils.getStringValue(null,
                                    "tzt_buysell_gototrade_confirm_dialogcontent_lessthandieting");
                        } catch (Exception ex) {
                            // 取不到跌停提示时保留已有提示
                        }
                    }
                }

            } catch (Exception ex) {
                // Any exception during the check drops the limit warnings, and the order
                // continues.
                validateMsg = "";
            }
        }

        // A volume above the maximum count adds a warning only on page types 2151, 12328, 2152 and
        // 12329.
        if (StringUtils.parseFloat(sHandCount)
                > StringUtils.parseFloat(priceCountWidget.getMaxCount())) {
            switch (pageType) {
                case 2151:
                case 12328:
                    validateMsg += ResourceUtils.getStringValue(null,
                            "tzt_buysell_gototrade_confirm_dialogcontent_morethankemai");
                    break;
                case 2152:
                case 12329:
                    validateMsg += ResourceUtils.getStringValue(null,
                            "tzt_buysell_gototrade_confirm_dialogcontent_lessthankemai");
                    break;
            }
        }

        // Any warning is closed with a notice and a CRLF.
        if (!StringUtils.isEmpty(validateMsg)) {
            validateMsg += ResourceUtils.getStringValue(null,
                    "tzt_buysell_gototrade_confirm_dialogcontent_nosuccess") + "\r\n";
        }

        String shortMsg = "";
        String dialogContent;
        // With warnings, dialogContent gets them wrapped in ($...$) and shortMsg holds them alone.
        // Without warnings, shortMsg stays empty.
        if (!StringUtils.isEmpty("") || !StringUtils.isEmpty(validateMsg)) {
            shortMsg += ""
                    + ((!StringUtils.isEmpty(validateMsg) && !StringUtils.isEmpty(""))
                    ? "\r\n" : "");
            shortMsg += validateMsg;

            dialogContent = content + "\r\n($"
                    + ""
                    + ((!StringUtils.isEmpty(validateMsg) && !StringUtils.isEmpty(""))
                    ? "\r\n" : "")
                    + validateMsg
                    + "$)\r\n";
        } else {
            shortMsg += "";
            dialogContent = content + "\r\n";
        }

        String actionName = "";
        // The action name fills the confirm question. Unlisted page types get an empty name.
        switch (pageType) {
            case 2110:
                actionName = ResourceUtils.getStringValue(null, "tzt_buysell_action_xingquan");
                break;
            case 12319:
                actionName = ResourceUtils.getStringValue(null, "tzt_buysell_action_nihuigou");
                break;
            case 12352:
                actionName = ResourceUtils.getStringValue(null, "tzt_buysell_action_guozhainihuigou");
                break;
            case 2151:
            case 12328:
                actionName = ResourceUtils.getStringValue(null, "tzt_buysell_action_buy");
                break;
            case 2152:
            case 12329:
                actionName = ResourceUtils.getStringValue(null, "tzt_buysell_action_sell");
                break;
        }

        dialogContent += String.format(
                ResourceUtils.getStringValue(null,
                        "tzt_buysell_gototrade_confirm_dialogcontent_confirm"), actionName);

        // The order is built here, then given the plain confirmation text as its id and the
        // warnings as its key; confirmSplitTrade reuses both.
        fillOrderParams();

        if (order != null) {
            order.setId(content);
            order.setKey(shortMsg);
        }

        // Pages other than 2151 and 12328 either open the split dialog, on 12329, or show a
        // confirmation chosen by direction. Confirming 2151, 2152 or 2110 with 66 reaches
        // sendSplitTrade.
        if (pageType != 2151 && pageType != 12328) {
            if (pageType == 12328 || pageType == 12329) {
                splitTradeHelper = new TradeSplitDialog();
                splitTradeHelper.showTradeSplit(this.getActivity(), this, pageType, null);
                splitTradeHelper.show();
                return;
            }
            MessageDialog.ButtonStyle btnStyle = new MessageDialog.ButtonStyle(
                    ResourceUtils.getStringValue(null, "tzt_buysell_action_sell"),
                    ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"));
            switch (direction) {
                case Trade_Buy:
                    startDialog(2151, ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_sell"), dialogContent, 0, btnStyle);
                    break;
                case Trade_Sell:
                    startDialog(2152, ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_sell"), dialogContent, 0, btnStyle);
                    break;
                case Trade_Vesting:
                    startDialog(2110, ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_queren"), dialogContent, 0, btnStyle);
                    break;
                case Trade_ShiJia_Buy:
                    startDialog(2151, ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_sell"), dialogContent, 0, btnStyle);
                    break;
                case Trade_ShiJia_Sell:
                    startDialog(2152, ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_sell"), dialogContent, 0, btnStyle);
                    break;
                // Any other direction shows no dialog, and the order built above stays pending.
                default:
                    break;
            }
        } else {

            int DIALOGBTNSTYLE = 0;
            MessageDialog.ButtonStyle btnStyle = new MessageDialog.ButtonStyle(
                    ResourceUtils.getStringValue(null, "tzt_buysell_action_buy"),
                    ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"));

            // The stock code widget's lead value picks the next step. -1 shows its text as dialog
            // 2149 or 3913, and 0 shows agreement dialog 2143 or a risk dialog with id pageType. 1
            // and -2 open the split dialog or a buy confirmation, but only for buy directions. Any
            // other value shows nothing.
            switch (stockCodeWidget.getTSZLLeadStr()) {
                case -1:
                    if (AppContext.session.trade.riskOptions.useAgreementPage()) {
                        showMessage(2149, "", stockCodeWidget.getTSZLChiCangL(), DIALOGBTNSTYLE);
                    } else {
                        showMessage(3913, "", stockCodeWidget.getTSZLChiCangL(), DIALOGBTNSTYLE);
                    }
                    return;
                case 0:
                    if (AppContext.session.trade.riskOptions.useAgreementPage()) {
                        showMessage(2143, "", dialogContent, DIALOGBTNSTYLE);
                    } else {
                        // The widget's text is appended wrapped in (#...#) below the confirmation.
                        String msg = dialogContent + "\r\n(#" + stockCodeWidget.getTSZLChiCangL() + "#)";
                        startDialog(pageType, ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_fengxian"), msg, DIALOGBTNSTYLE, btnStyle);
                    }
                    return;
                case 1:
                case -2:
                    if (direction == DirectionType.Trade_Buy || direction == DirectionType.Trade_ShiJia_Buy) {
                        if (pageType == 12328 || pageType == 12329) {
                            splitTradeHelper = new TradeSplitDialog();
                            splitTradeHelper.showTradeSplit(this.getActivity(), this, pageType, null);
                            splitTradeHelper.show();
                            return;
                        }
                        Log.d("YXDTEST1","走到了这里"+pageType+" "+dialogContent);
                        startDialog(pageType, ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_buy"), dialogContent, DIALOGBTNSTYLE, btnStyle);

                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only once. When rootView already exists, the same view
        // is refreshed and returned. Direction, config flags and layout heights are prepared
        // before initViews binds the widgets.
        if (rootView == null) {

            rootView = inflater.inflate(ResourceUtils.getLayoutId(null,
                    "tzt_v23_fragment_tradebuysell_layout"), null);

            setDirectionByPageType();
            loadConfigFlags();
            computeLayoutHeights();

            initViews();

        } else {
            refreshView();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared AppContext flags are restored to their defaults when the page is destroyed.
        AppContext.getInstance().skinKey="0";
        AppContext.getInstance().label="1";
    }


    @Override
    public void onResume() {
        // A return from the split dialog's detail screen is recorded in resumedFromSplit, and the
        // dialog's flag is cleared before super.onResume runs.
        if (splitTradeHelper != null && splitTradeHelper.getDetailOpened()) {
            resumedFromSplit = true;
            splitTradeHelper.setDetailOpened(false);
        }
        super.onResume();


        if (pageType == 12328 || pageType == 12329) {
            MessageDialog splitDialog = this.splitTradeHelper;
            if (splitDialog != null) {
                boolean shown = !splitDialog.dismissed;
            }
        }
    }

}
