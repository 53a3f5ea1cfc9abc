/*
 * Runs the order entry screen for page types 3005 to 3010, 13016 and 13017. On first creation
 * onCreateView picks a layout by page type and sets direction, config flags, heights and priceType
 * before initViews wires the widgets. onOtherKeyClick validates the input, builds the confirmation
 * text and the order, and opens a dialog whose id depends on the stock code widget's lead values.
 * dealDialogAction then drops the order, opens a URL page or sends the order through
 * queryStockInfo. A non-null order blocks quote updates, and pendingReload marks the collapsed
 * input area on pages 3009 and 3010.
 */
package com.brilaria.trade.fragment;

import PrineVo.tztAjaxLog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.control.utils.Pub;
import com.brilaria.widget.tztTradeAccountSelectRelativeWidget;
import com.brilaria.widget.tztTradeKeYongZhiJinRelativeWidget;
import com.brilaria.widget.tztTradePartnerAccountNumberRelativeWidget;
import com.brilaria.widget.tztTradePriceCountRelativeWidget;
import com.brilaria.widget.tztTradeSeatNmberRelativeWidget;
import com.brilaria.widget.tztTradeSerialNumberRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeRelativeWidget;
import com.brilaria.widget.tztTradeTransferTypeRelativeEidget;
import com.brilaria.widget.tztTradeViewPageRelativeWidget;
import com.brilaria.widget.tztTradeWuDangRelativeWidget;

import model2.LabelInfo;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import app.account.TradeAccountManager;

import app.dialog.MessageDialog;
import ui.canvas.Bounds;
import base.AccountInfo;
import base.BaseFragment;
import app.keyboard.KeyboardHelper;
import quote.BaseQuoteTable;
import app.task.NightMarketRequest;
import app.task.TransferTypeRequest;
import app.trade.TradeUnitRequest;
import app.state2.StringHolder;

public class TradeSanbanBuySellFragment extends tztBuySellFragmentBase {

    /**
     * Set by the stock code callback when trading is disabled on pages 3009/3010 with a code
     * entered, and cleared when loadParams runs. While it is true, updateWuDang does nothing, and
     * re-enabling trade reloads the intention list URL instead of requesting stock info.
     */
    public boolean                  pendingReload           = false;

    /**
     * Holds the order awaiting confirmation. buildOrder rebuilds it and queryStockInfo sends it;
     * queryStockInfo does nothing while it is null. Resets, link errors and several dialog answers
     * set it back to null, and while it is set updateWuDang skips the base quote update.
     */
    public LabelInfo                order;

    /**
     * Found in initViews and sized popupWidth by totalRowsHeight; both animate methods change its
     * size later.
     */
    public LinearLayout             stockInputLayout;

    /**
     * Filled by updatePriceType from pageType and stays empty for page types it does not map.
     * TradeAccountDataRequest sends it as PriceType, and buildOrder stores it in the order's hash.
     */
    public String                   priceType               = "";

    public tztTradeTransferTypeRelativeEidget       transferTypeWidget;
    public com.brilaria.widget.tztTradeTransferTypeRelativeEidget.TransferTypeCallback transferTypeCallback;

    public tztTradeSerialNumberRelativeWidget       serialNumberWidget;
    /**
     * The serial, seat and partner callbacks are created in initListeners. initViews calls
     * initListeners before handing these three fields to their widgets, so the widgets receive the
     * newly built objects.
     */
    public com.brilaria.widget.tztTradeSerialNumberRelativeWidget.SerialNumberCallback serialNumberCallback;

    public tztTradeSeatNmberRelativeWidget          seatNumberWidget;
    public com.brilaria.widget.tztTradeSeatNmberRelativeWidget.SeatNumberCallback seatNumberCallback;

    public tztTradePartnerAccountNumberRelativeWidget partnerAccountWidget;
    public com.brilaria.widget.tztTradePartnerAccountNumberRelativeWidget.PartnerAccountCallBack partnerAccountCallback;

    /**
     * The caller's bundle is cloned, which is a shallow copy, so adding PARAM_PAGETYPE does not
     * change the caller's bundle. A null bundle gives a new one that holds only the page type.
     */
    public static TradeSanbanBuySellFragment newInstance(int pageKind,
                                                         Bundle bundleArgument) {
        TradeSanbanBuySellFragment fragmentObject = new TradeSanbanBuySellFragment();
        Bundle fragmentArguments = null;
        if (bundleArgument != null) {
            fragmentArguments = (Bundle) bundleArgument.clone();
        } else {
            fragmentArguments = new Bundle();
        }
        fragmentArguments.putInt("PARAM_PAGETYPE",
                                 pageKind);
        fragmentObject.setArguments(fragmentArguments);
        return fragmentObject;
    }

    /**
     * Called once from onCreateView after the heights and flags are set. initListeners runs first
     * so the callback fields exist when the widgets receive them. The transfer type, serial, seat
     * and partner widgets are null-checked; the others are used directly.
     */
    public void initViews() {

        initListeners();

        stockInputLayout = (LinearLayout) rootView.findViewById(
                ResourceUtils.getViewId(getContext(), "tzt_trade_linear_stockinput"));
        stockInputLayout.setId(stockInputLayout.hashCode());
        LinearLayout.LayoutParams paramsStockInput = new LinearLayout.LayoutParams(
                popupWidth, totalRowsHeight);
        stockInputLayout.setLayoutParams(paramsStockInput);

        stockCodeWidget = (tztTradeStockCodeRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_stockcode"));
        stockCodeWidget.setBuySellStockCodeCallBack(stockCodeListener);

        accountSelectWidget = (tztTradeAccountSelectRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_account"));
        accountSelectWidget.setBuySellAccountSelectCallBack(accountSelectListener);
        // hasHeaderRow, hasTopRow and hasFooterRow come from loadConfigFlags. A false flag hides
        // its widget with GONE, but the widget still gets its callback.
        if (!hasHeaderRow) {
            accountSelectWidget.setVisibility(View.GONE);
        }

        transferTypeWidget = (tztTradeTransferTypeRelativeEidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_transfertype"));
        if (transferTypeWidget != null) {
            transferTypeWidget.setTradeTransferTypeCallback(transferTypeCallback);
            if (!hasTopRow) {
                transferTypeWidget.setVisibility(View.GONE);
            }
        }

        serialNumberWidget = (tztTradeSerialNumberRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_serialnumber"));
        if (serialNumberWidget != null) {
            serialNumberWidget.setTradeSerialNumberCallBack(serialNumberCallback);
        }

        seatNumberWidget = (tztTradeSeatNmberRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_seatnumber"));
        if (seatNumberWidget != null) {
            seatNumberWidget.setTradeSeatNumberCallBack(seatNumberCallback);
        }

        partnerAccountWidget = (tztTradePartnerAccountNumberRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_partneraccountnumber"));
        if (partnerAccountWidget != null) {
            partnerAccountWidget.setTradePartnerAccountNumberCallBack(partnerAccountCallback);
        }

        priceCountWidget = (tztTradePriceCountRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_pricecount"));
        priceCountWidget.setBuySellPriceCountCallBack(priceCountListener);

        keYongZhiJinWidget = (tztTradeKeYongZhiJinRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_useable"));
        keYongZhiJinWidget.setBuySellKeYongZhiJinCallBack(keYongListener);
        if (!hasFooterRow) {
            keYongZhiJinWidget.setVisibility(View.GONE);
        }

        buildToolbar();

        wuDangWidget = (tztTradeWuDangRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_stock5danghq"));
        wuDangWidget.setBuySellWuDangShiCallBack(wuDangListener);
        wuDangWidget.setShowDKText(true);

        // The wuDang widget starts at totalRowsHeight, the same as the stock input, so the height
        // animation moves both from the same size.
        LinearLayout.LayoutParams paramsWudang = (LinearLayout.LayoutParams) wuDangWidget.getLayoutParams();
        paramsWudang.height = totalRowsHeight;
        wuDangWidget.setLayoutParams(paramsWudang);

        viewPageWidget = (tztTradeViewPageRelativeWidget) rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_viewpage"));
        // contentHeight has already been reduced by rowHeight on the 3009/3010/13016/13017
        // pages.
        viewPageWidget.initWidget(new Bounds(0,
                                             0, ResourceUtils.getScreenWidth(),
                                             contentHeight),
                                  pageType,
                                  "tztjymychicang");
        viewPageWidget.setBuySellViewPageCallBack(viewPageListener);

        stockCodeWidget.setTextChangedListener(new com.brilaria.widget.tztTradeStockCodeRelativeWidget.StockCodeListener() {

            @Override
            public void onStockCodeChanged(String strCode) {

            }
        });

        // Runs last because its posted runnables fill the serial, seat and view page widgets,
        // which must already be looked up.
        loadParams(arguments);

    }

    /**
     * Sends the pending order as a NightMarketRequest and does nothing when order is null, for
     * example after buildOrder failed. dealDialogAction calls it with false once a confirmation is
     * accepted.
     */
    public void queryStockInfo(boolean immediately) {

        if (order != null) {
            new NightMarketRequest(this,
                                   order) {

                @Override
                public void showLinkError(LinkRequest result) {
                    // A link error drops the order before the base class reports it, so sending
                    // again needs a new confirmation through onOtherKeyClick.
                    order = null;
                    super.showLinkError(result);
                }

                @Override
                public void onResult(LinkRequest result) {
                    // Posted to the UI thread because every step below changes widgets. The answer
                    // is shown under id 1901, which dealDialogAction ignores, so closing that
                    // message triggers nothing.
                    rootView.post(new Runnable() {

                        @Override
                        public void run() {
                            order = null;
                            String strDetail = result.errorMessage;
                            // nightmarketinfo is appended on a new line only when the key exists
                            // and its value is not empty. For example, an error message "A" with
                            // info "B" shows "A\r\nB".
                            if (result.answer.mHS2013.containsKey("nightmarketinfo") && !StringUtils.isEmpty((result.answer.GetString("nightmarketinfo")))) {
                                strDetail += "\r\n" + result.answer.GetString("nightmarketinfo");
                            }
                            showMessage(1901,
                              "",
                              strDetail,
                              1);

                            stockCodeWidget.setStockCodeEditFocus(true);

                            updatePriceType();

                            if (viewPageWidget != null) {
                                viewPageWidget.setViewPageIndex(2);
                            }

                            // Clears the stock code and account but passes false for core data;
                            // resetTradeState also drops the order again.
                            resetTradeState(true,
                                            false,
                                            true);
                        }
                    });
                }
            }.doSend(immediately);
        }
    }

    /**
     * Requests the transfer type for the current stock code and posts the answer into the transfer
     * type widget.
     */
    public final void queryTransferType(boolean immediately) {

        new TransferTypeRequest(this) {

            @Override
            public void onResult(LinkRequest result,
                                 StringHolder value) {
                rootView.post(new Runnable() {

                    @Override
                    public void run() {
                        // Only a non-empty value overwrites the widget, so an empty or missing
                        // answer keeps what the widget shows. Layouts without the widget are
                        // skipped.
                        if (getTransferTypeWidget(TradeSanbanBuySellFragment.this) != null &&
                                value != null &&
                                !StringUtils.isEmpty(value.getValue())) {
                            getTransferTypeWidget(TradeSanbanBuySellFragment.this).setTransferTypeValue(value.getValue());
                        }
                    }
                });

            }

            @Override
            public void onPrepare(LinkRequest request) {
                // The code is read when the request is prepared, not when queryTransferType is
                // called.
                request.SetString("stockcode",
                                  stockCodeWidget.getStockCode());
            }

        }.doSend(immediately);

    }

    /**
     * Maps each pair of page types to one price type code; for example, 3009 or 3010 gives "c".
     * Any other page type leaves priceType as it was, which is "" unless it was set before.
     */
    public void updatePriceType() {

        switch (pageType) {

            case 3005:
            case 3006:
                priceType = "a";
                break;
            case 3007:
            case 3008:
                priceType = "b";
                break;
            case 3009:
            case 3010:
                priceType = "c";
                break;
            case 13016:
            case 13017:
                priceType = "d";
                break;

        }

    }

    /**
     * Snapshots the confirmation's inputs into a new LabelInfo that replaces any earlier order.
     * Its setters serve as general-purpose slots: alias holds the account type, brand and tag the
     * account, code the stock code, name the price, extra the volume, cardNumber B or S, deviceId
     * "1" and hash the priceType.
     */
    public final void buildOrder() {

        order = new LabelInfo();

        try {

            order.setAlias(accountSelectWidget.getWTACCOUNTTYPE());

            order.setBrand(accountSelectWidget.getCurrAccount());

            order.setCode(stockCodeWidget.getStockCode());

            order.setName(priceCountWidget.getPrice());

            order.setExtra(priceCountWidget.getVolume());

            order.setCardNumber((isBuyPage() ? "B" : "S"));

            order.setDeviceId("1");

            order.setHash(priceType);

            order.setTag(accountSelectWidget.getCurrAccount());

            // Optional widgets fill their slots only when present. The serial number goes into
            // both group and label, the seat number into value and the partner account into hint.
            if (serialNumberWidget != null) {

                order.setGroup(serialNumberWidget.getSerialnumber());

                order.setLabel(serialNumberWidget.getSerialnumber());

            }

            if (seatNumberWidget != null) {

                order.setValue(seatNumberWidget.getSeatNumber());

            }

            if (partnerAccountWidget != null) {

                order.setHint(partnerAccountWidget.getPartnerAccountNumber());

            }

            // Suitability fields are added only when three conditions hold: the config enables
            // suitability, the trade account header sdxflag is "1", and the page type is 3005 or
            // 3007. enabled is set true alongside them.
            if (AppContext.session.config.suitability.isEnabled() && "1".equals(TradeAccountManager.tradeAccount.getHeader("sdxflag"))) {

                if (pageType == 3007 || pageType == 3005) {

                    order.setEnabled(true);

                    // The four match results go into retryCount, timeout, pageIndex and pageSize.
                    // The batch number then goes into token and the risk mark flag into url.
                    order.setRetryCount((stockCodeWidget.getIsInvestKindMatch()

                    ));

                    order.setTimeout((stockCodeWidget.getIsProfitMatch()

                    ));

                    order.setPageIndex((stockCodeWidget.getIsRiskMatch()

                    ));

                    order.setPageSize((stockCodeWidget.getIsTermMatch()

                    ));

                    order.setToken((stockCodeWidget.getBatchNo()));

                    order.setUrl((stockCodeWidget.getRiskMarkFlag()));

                }

            }

        } catch (Exception ex) {

            // A failure drops the partly filled order, so no empty order is sent, and logs the
            // trace.
            order = null;

            tztAjaxLog.e("error",
                         tztAjaxLog.getStackTraceString(ex));

        }

    }

    /**
     * Animates the stock input and the wuDang widget together between rowHeight and
     * totalRowsHeight over 200 ms. true expands and false collapses.
     */
    public void animateStockInputHeight(boolean visible) {

        ValueAnimator animator = null;

        if (visible) {

            animator = ValueAnimator.ofInt(rowHeight,
                                           totalRowsHeight);

        } else {

            animator = ValueAnimator.ofInt(totalRowsHeight,
                                           rowHeight);

        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                int animatedValue = (int) animator.getAnimatedValue();

                // Each frame gives the stock input and the wuDang widget the same height.
                // requestLayout is needed because changing the params alone does not trigger a new
                // layout pass.
                getStockInputLayout(TradeSanbanBuySellFragment.this).getLayoutParams().height = animatedValue;

                getStockInputLayout(TradeSanbanBuySellFragment.this).requestLayout();

                wuDangWidget.getLayoutParams().height = animatedValue;

                wuDangWidget.requestLayout();

            }

        });

        animator.setDuration(200);

        animator.start();

    }

    /**
     * Animates only the stock input's width over 200 ms. true goes from the root view's current
     * width to popupWidth, and false goes from popupWidth back to the root width. The callers run
     * it alongside animateStockInputHeight with the same flag.
     */
    public void animateStockInputWidth(boolean visible) {

        ValueAnimator animator = null;

        if (visible) {

            animator = ValueAnimator.ofInt(rootView.getWidth(),
                                           popupWidth);

        } else {

            animator = ValueAnimator.ofInt(popupWidth,
                                           rootView.getWidth());

        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                int animatedValue = (int) animator.getAnimatedValue();

                getStockInputLayout(TradeSanbanBuySellFragment.this).getLayoutParams().width = animatedValue;

                getStockInputLayout(TradeSanbanBuySellFragment.this).requestLayout();

            }

        });

        animator.setDuration(200);

        animator.start();

    }

    /**
     * Posts the reset to the UI thread, so request callbacks can call it; it takes effect after
     * the caller returns. reset_stockcode also clears queried, reset_account is passed on to the
     * price widget, and reset_coredata goes to the view page. Fund values, wuDang, the optional
     * inputs and the order are reset on every call.
     */
    @Override
    public void resetTradeState(
            boolean reset_stockcode,
            boolean reset_coredata,
            boolean reset_account) {

        rootView.post(new Runnable() {

            @Override
            public void run() {
                if (reset_stockcode) {
                    queried = false;

                    stockCodeWidget.reset();
                }

                if (reset_account) {
                    accountSelectWidget.reset();
                }

                priceCountWidget.reset(reset_account);

                keYongZhiJinWidget.clearValues();

                wuDangWidget.reload();

                viewPageWidget.resetPage(reset_coredata);

                if (getTransferTypeWidget(TradeSanbanBuySellFragment.this) != null) {
                    getTransferTypeWidget(TradeSanbanBuySellFragment.this).clearValue();
                }

                if (getSerialNumberWidget(TradeSanbanBuySellFragment.this) != null) {
                    getSerialNumberWidget(TradeSanbanBuySellFragment.this).clearText();
                }

                if (getSeatNumberWidget(TradeSanbanBuySellFragment.this) != null) {
                    getSeatNumberWidget(TradeSanbanBuySellFragment.this).clearText();
                }

                if (getPartnerAccountWidget(TradeSanbanBuySellFragment.this) != null) {
                    getPartnerAccountWidget(TradeSanbanBuySellFragment.this).clearInput();
                }

                // Dropping the order here lets updateWuDang pass quotes to the base class again.
                order = null;

            }
        });

    }

    /**
     * Sends a TradeAccountDataRequest with this fragment as the request context. showVolume is
     * used both as forceRefresh and as the buy side, so it also picks Direction B or S.
     */
    @Override
    public void onPriceRefresh(boolean immediately,
                               boolean showVolume) {
        new TradeAccountDataRequest(this,
                                    this,
                                    showVolume,
                                    showVolume).doSend(immediately);

    }

    /**
     * Answers dialogs opened by onOtherKeyClick and queryStockInfo. Ids 1901, 3914 and 3908 change
     * nothing, and 3913 drops the order and calls openSiDiPage with the key, whatever the key is.
     * For other ids only key 66 goes on: 2143 and 2149 open a URL page, and any other id, such as
     * 2152, sends the order with queryStockInfo(false). Any other key drops the order.
     */
    @Override
    public void dealDialogAction(int requestId,
                                 int triggerKey,
                                 String extraInfo,
                                 Dialog dialogInstance) {

        // 1901 is the id of the plain messages from validation and from queryStockInfo, so
        // answering them does nothing.
        if (requestId == 1901) {

            return;

        } else if (requestId == 3913) {

            order = null;

            openSiDiPage(triggerKey);

        } else if (requestId == 3914 || requestId == 3908) {

        } else if (triggerKey == 66) {

            if (requestId == 2143) {

                order = null;

                String url = ResourceUtils.getStringValue(
                                                          null,
                                                          "tztfxjsxyqsurl");
                // The resource string is a format template filled with the selected account and
                // then its account type. The built URL goes to the page host as PARAM_HTTPServer.
                url = String.format(url,
                                    accountSelectWidget.getCurrAccount(),
                                    accountSelectWidget.getWTACCOUNTTYPE());

                Bundle bundle = new Bundle();
                bundle.putString("PARAM_HTTPServer",
                                 url);
                pageCallback.getPageHost().changePage(bundle,
                                                         requestId,
                                                         true);

            } else if (requestId == 2149) {

                order = null;

                String url = ResourceUtils.getStringValue(
                                                          null,
                                                          "tzttsxyqsurl");
                url = String.format(url,
                                    accountSelectWidget.getCurrAccount(),
                                    accountSelectWidget.getWTACCOUNTTYPE());

                Bundle bundle = new Bundle();
                bundle.putString("PARAM_HTTPServer",
                                 url);
                pageCallback.getPageHost().changePage(bundle,
                                                         requestId,
                                                         true);

            } else {

                // Key 66 on a confirmation dialog sends the order that was built just before the
                // dialog opened.
                queryStockInfo(false);

            }

        } else {

            // Any other key discards the order, so the next quote update reaches the base class
            // again.
            order = null;

        }
    }

    /**
     * Skips all quote updates while the input area is collapsed. It passes them to the base class
     * only when no order is waiting, so the shown quotes do not change under an open confirmation.
     */
    @Override
    public void updateWuDang(LinkRequest result,
                             BaseQuoteTable response) {

        if (pendingReload) {

            return;

        }

        if (order == null) {

            super.updateWuDang(result,
                               response);

        }

    }

    @Override
    public void loadParams(final Bundle argumentInfo) {

        // Base parameters load first, so paramInfo is checked only after the base class has had
        // its turn with the bundle.
        super.loadParams(argumentInfo);

        if (argumentInfo != null && paramInfo != null) {

            // PARAM_STOCKCONFERNO is kept in paramInfo's fragment slot and PARAM_STOCKOPPSEATNO in
            // its userInfo slot. The posted runnable later reads them back into the serial and
            // seat widgets, skipping empty values and missing widgets.
            paramInfo.setFragment(argumentInfo.getString("PARAM_STOCKCONFERNO"));

            paramInfo.setUserInfo(argumentInfo.getString("PARAM_STOCKOPPSEATNO"));

            rootView.post(new Runnable() {

                @Override
                public void run() {

                    if (!StringUtils.isEmpty((paramInfo.getFragment()))) {

                        if (getSerialNumberWidget(TradeSanbanBuySellFragment.this) != null) {

                            getSerialNumberWidget(TradeSanbanBuySellFragment.this).setSerialNumberValue(paramInfo.getFragment());

                        }

                    }

                    if (!StringUtils.isEmpty((paramInfo.getUserInfo()))) {

                        if (getSeatNumberWidget(TradeSanbanBuySellFragment.this) != null) {

                            getSeatNumberWidget(TradeSanbanBuySellFragment.this).setSeatNumberValue(paramInfo.getUserInfo());

                        }

                    }

                }

            });

        }

        // Loads the intention list into the view page after this method returns. The resource
        // template is filled with the converted page type.
        rootView.post(new Runnable() {

            @Override
            public void run() {

                if (viewPageWidget != null) {

                    String urlTemplate = ResourceUtils.getStringValue(
                                                                      null,
                                                                      "tztsanbanintentionlisturl");

                    String url = String.format(urlTemplate,
                                               viewPageWidget.convertPageType(pageType));

                    if (paramInfo != null) {

                        // paramInfo.getHost() is appended as it is to the formatted URL.
                        url += paramInfo.getHost();

                    }

                    viewPageWidget.loadUrlInCurrentView(url);

                }

            }

        });

        // Leaves the collapsed state. The flag is cleared, setOnlyShowViewPageChicang(false)
        // undoes the setting made when collapsing if zhangDie is enabled, and the input area
        // expands in both height and width.
        if (pendingReload) {

            pendingReload = false;

            if (isZhangDieEnabled() && viewPageWidget != null) {

                viewPageWidget.setOnlyShowViewPageChicang(false);

            }

            animateStockInputHeight(true);

            animateStockInputWidth(true);

        }

    }

    /**
     * Validates the entered order, builds the confirmation text with any volume warning, builds
     * the order, and opens the dialog chosen by the page type and the stock code widget's lead
     * values.
     */
    @Override
    public void onOtherKeyClick() {

        // The view page's core data is reset before anything is checked, so this happens even when
        // validation fails.
        viewPageWidget.resetPage(true);

        String volume = priceCountWidget.getVolume();

        String price = priceCountWidget.getPrice();

        String code = stockCodeWidget.getStockCode();

        // Optional widgets default to "", so an absent widget counts as an empty value in the
        // checks below.
        String partnerAccountNumber = "";

        if (partnerAccountWidget != null) {

            partnerAccountNumber = partnerAccountWidget.getPartnerAccountNumber();

        }

        String serialNumber = "";

        if (serialNumberWidget != null) {

            serialNumber = serialNumberWidget.getSerialnumber();

        }

        String seatNumber = "";

        if (seatNumberWidget != null) {

            seatNumber = seatNumberWidget.getSeatNumber();

        }

        // Checks stop at the first failure and show that field's message under id 1901, which
        // dealDialogAction ignores. No order is built on these paths.
        if (StringUtils.isEmpty(code)) {

            showMessage(1901,
              null,
              ResourceUtils.getStringValue(
                                           null,
                                           "tzt_buysell_gototrade_confirm_dialogcontent_stockcode"),
              3);

            return;

        }

        if (StringUtils.isEmpty((accountSelectWidget.getCurrAccount()))) {

            showMessage(1901,
              null,
              ResourceUtils.getStringValue(
                                           null,
                                           "tzt_buysell_gototrade_confirm_dialogcontent_account"),
              3);

            return;

        }

        if (StringUtils.isEmpty(code)) {

            showMessage(1901,
              null,
              ResourceUtils.getStringValue(
                                           null,
                                           "tzt_buysell_gototrade_confirm_dialogcontent_stockcode"),
              3);

            return;

        }

        if (!StringUtils.isValidPrice(price,
                              true)) {

            showMessage(1901,
              null,
              ResourceUtils.getStringValue(
                                           null,
                                           "tzt_buysell_gototrade_confirm_dialogcontent_price"),
              3);

            return;

        }

        if (!StringUtils.isValidVolume(volume,
                              true)) {

            showMessage(1901,
              null,
              ResourceUtils.getStringValue(
                                           null,
                                           "tzt_buysell_gototrade_confirm_dialogcontent_volume"),
              3);

            return;

        }

        // Serial and seat number are required on the 3009/3010 and 13016/13017 pages
        switch (pageType) {

            case 3009:
            case 3010:
            case 13016:
            case 13017:

                if (pageType == 3009 || pageType == 3010) {

                } else if (pageType == 13016 || pageType == 13017) {

                    // Only 13016 and 13017 need the partner account; 3009 and 3010 go straight to
                    // the serial and seat checks shared by all four.
                    if (StringUtils.isEmpty(partnerAccountNumber)) {

                        showMessage(1901,
                          null,
                          ResourceUtils.getStringValue(
                                                       null,
                                                       "tzt_buysell_gototrade_confirm_dialogcontent_partneraccountnumber"),
                          3);

                        return;

                    }

                }

                // Serial and seat number are checked after the partner account, so 13016/13017
                // report a missing partner account first.
                if (StringUtils.isEmpty(serialNumber)) {

                    showMessage(1901,
                      null,
                      ResourceUtils.getStringValue(
                                                   null,
                                                   "tzt_buysell_gototrade_confirm_dialogcontent_searialnumber"),
                      3);

                    return;

                }

                if (StringUtils.isEmpty(seatNumber)) {

                    showMessage(1901,
                      null,
                      ResourceUtils.getStringValue(
                                                   null,
                                                   "tzt_buysell_gototrade_confirm_dialogcontent_seatnumber"),
                      3);

                    return;

                }

                break;

            default:

                break;

        }

        // Closes the keyboard before a dialog opens.
        KeyboardHelper.getInstance().postCloseKeyboardEvent();

        // The template receives account, code, stock name, price and volume in that order, each
        // ending in \r\n so they form separate lines.
        String content = String.format(ResourceUtils.getStringValue(
                                                                    null,
                                                                    "tzt_buysell_gototrade_confirm_dialogcontent_xianjiamessage"),
                                       accountSelectWidget.getCurrAccount() + "\r\n",
                                       code + "\r\n",
                                       stockCodeWidget.getStockName() + "\r\n",
                                       price + "\r\n",
                                       volume + "\r\n");

        // Pages 3009/3010 add serial and seat number lines, and 13016/13017 add the partner
        // account as well. Other pages add nothing.
        switch (pageType) {

            case 3009:
            case 3010:
                content += "约定序号：" + serialNumber + "\r\n" +
                        "对手席位：" + seatNumber + "\r\n";
                break;
            case 13016:
            case 13017:
                content += "约定序号：" + serialNumber + "\r\n" +
                        "对手席位：" + seatNumber + "\r\n" +
                        "对方股东账号：" + partnerAccountNumber + "\r\n";
                break;

        }

        // Collects a warning to show inside the confirmation; it stays empty when the volume is
        // within the max count.
        String desc = "";

        try {

            long nPriceUnit = 1;

            if (priceCountWidget.getDotValid() >= 0 &&
                    priceCountWidget.getDotValid() < Pub.powersOfTen.length) {

                nPriceUnit = Pub.powersOfTen[priceCountWidget.getDotValid()];

            }

            double dPrice = 0.00;

            // An unparsable price opens message 1901 and returns before buildOrder, so no order is
            // left pending.
            try {

                dPrice = StringUtils.toDouble(price);

            } catch (Exception ex) {

                startDialog(1901,
                            null,
                            ResourceUtils.getStringValue(
                                                         null,
                                                         "tzt_buysell_gototrade_confirm_dialogcontent_price"),
                            3,
                            null);

                return;

            }

            double dNewPrice = 0;

            try {

                dNewPrice = StringUtils.toDouble(priceCountWidget.getNewPrice());

            } catch (Exception ex) {

                tztAjaxLog.e("error",
                             tztAjaxLog.getStackTraceString(ex));

            }

            // A volume above the widget's max count adds the morethankemai text on the pages that
            // use the buy title (3005, 3007, 3009, 13016) and lessthankemai on the others. For
            // example, volume 1500 against max 1000 on page 3005 gives desc = morethankemai +
            // nosuccess + \r\n.
            if (StringUtils.toDouble(volume) >
                    StringUtils.toDouble(priceCountWidget.getMaxCount())) {

                String regexFlag = "";

                switch (pageType) {

                    case 3005:
                    case 3007:
                    case 3009:
                    case 13016:

                        regexFlag = ResourceUtils.getStringValue(
                                                                 null,
                                                                 "tzt_buysell_gototrade_confirm_dialogcontent_morethankemai");

                        break;

                    case 3006:
                    case 3008:
                    case 3010:
                    case 13017:

                        regexFlag = ResourceUtils.getStringValue(
                                                                 null,
                                                                 "tzt_buysell_gototrade_confirm_dialogcontent_lessthankemai");

                        break;

                    default:
                        break;

                }

                desc += regexFlag;

            }

            // The nosuccess text and a line break are added only once some warning exists.
            if (!StringUtils.isEmpty(desc)) {

                desc += ResourceUtils.getStringValue(
                                                     null,
                                                     "tzt_buysell_gototrade_confirm_dialogcontent_nosuccess");

                desc += "\r\n";

            }

        } catch (Exception ex) {

        }

        // The title and action keys join a prefix for each page pair with buy or sell. For
        // example, 3008 reads tzt_buysell_dialogtitle_dingjiasell and tzt_buysell_action_sell.
        // Unlisted page types keep both empty.
        String title = "";

        String action = "";

        switch (pageType) {

            case 3005:
            case 3006:
                title = ResourceUtils.getStringValue(
                                                     null,
                                                     "tzt_buysell_dialogtitle_xianjia"
                                                             + (pageType == 3005 ? "buy" : "sell"));
                action = ResourceUtils.getStringValue(
                                                      null,
                                                      "tzt_buysell_action_"
                                                              + (pageType == 3005 ? "buy"
                                                                                  : "sell"));
                break;
            case 3007:
            case 3008:
                title = ResourceUtils.getStringValue(
                                                     null,
                                                     "tzt_buysell_dialogtitle_dingjia"
                                                             + (pageType == 3007 ? "buy"
                                                                                 : "sell"));
                action = ResourceUtils.getStringValue(
                                                      null,
                                                      "tzt_buysell_action_"
                                                              + (pageType == 3007 ? "buy"
                                                                                  : "sell"));
                break;
            case 3009:
            case 3010:
                title = ResourceUtils.getStringValue(
                                                     null,
                                                     "tzt_buysell_dialogtitle_queren"
                                                             + (pageType == 3009 ? "buy" : "sell"));
                action = ResourceUtils.getStringValue(
                                                      null,
                                                      "tzt_buysell_action_"
                                                              + (pageType == 3009 ? "buy"
                                                                                  : "sell"));
                break;
            case 13016:
            case 13017:
                title = ResourceUtils.getStringValue(
                                                     null,
                                                     "tzt_buysell_dialogtitle_hubao"
                                                             + (pageType == 13016 ? "buy"
                                                                                  : "sell"));
                action = ResourceUtils.getStringValue(
                                                      null,
                                                      "tzt_buysell_action_"
                                                              + (pageType == 13016 ? "buy"
                                                                                   : "sell"));
                break;

        }

        // Without a warning, the confirm line follows a blank line. With one, desc is wrapped in
        // "($" and "$)" between the details and the confirm line. The confirm template receives
        // the action text in both cases.
        if (StringUtils.isEmpty(desc)) {

            content += "\r\n\r\n"
                    + String.format(ResourceUtils.getStringValue(
                                                                 null,
                                                                 "tzt_buysell_gototrade_confirm_dialogcontent_confirm"),
                                    action);

        } else {

            content += "\r\n" +
                    "($" + desc + "$)" +
                    "\r\n" +
                    String.format(ResourceUtils.getStringValue(
                                                               null,
                                                               "tzt_buysell_gototrade_confirm_dialogcontent_confirm"),
                                  action);

        }

        // Built before any dialog opens, so key 66 in dealDialogAction finds the order to send.
        buildOrder();

        // On buy pages getTSZLLeadStr picks the path. -1 shows the getTSZLChiCangL text under 2149
        // or 3913, depending on whether the config requires an agreement. 0 shows content under
        // 2143 or opens a risk confirmation. 1 and -2 open the normal confirmation. Any other
        // value drops the order without a dialog.
        if (isBuyPage()) {

            // Buy and cancel buttons used by the startDialog calls in this branch.
            MessageDialog.ButtonStyle bt = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(
                                                                                                      null,
                                                                                                      "tzt_buysell_action_buy"),
                                                                         ResourceUtils.getStringValue(
                                                                                                      null,
                                                                                                      "tzt_buysell_action_cancel"));

            if (stockCodeWidget.getTSZLLeadStr() == -1) {

                if (AppContext.session.config.agreement.isRequired()) {
                    showMessage(2149,
                      "",
                      stockCodeWidget.getTSZLChiCangL(),
                      0);
                } else {
                    showMessage(3913,
                      "",
                      stockCodeWidget.getTSZLChiCangL(),
                      0);
                }

            } else if (stockCodeWidget.getTSZLLeadStr() == 0) {

                if (AppContext.session.config.agreement.isRequired()) {

                    showMessage(2143,
                      "",
                      content,
                      0);

                } else {

                    // With no agreement required, the getTSZLChiCangL text is appended to content
                    // as a "(#...#)" block before the dialog opens.
                    content += "\r\n\r\n" + "(#" + stockCodeWidget.getTSZLChiCangL() + "#)";

                    // A suitable lead of 0 or -1 uses showRiskDialog with agree-to-buy wording.
                    // Other values use a plain startDialog under the page type id.
                    if (stockCodeWidget.getSuitableLeadStr() == 0 || stockCodeWidget.getSuitableLeadStr() == -1) {

                        showRiskDialog(pageType,
                                       0,
                                       ResourceUtils.getStringValue(
                                                                    null,
                                                                    "tzt_buysell_dialogtitle_fengxian"),
                                       content,
                                       ResourceUtils.getStringValue(
                                                                    null,
                                                                    "tzt_buysell_action_agreebuy"),
                                       ResourceUtils.getStringValue(
                                                                    null,
                                                                    "tzt_buysell_action_cancel"));

                    } else {

                        startDialog(pageType,
                                    ResourceUtils.getStringValue(
                                                                 null,
                                                                 "tzt_buysell_dialogtitle_fengxian"),
                                    content,
                                    0,
                                    bt);

                    }

                }

            } else if (stockCodeWidget.getTSZLLeadStr() == 1 || stockCodeWidget.getTSZLLeadStr() == -2) {

                // Only the two buy directions get a dialog here. On 3005 and 3007, a suitable lead
                // of 0 or -1 switches to the risk dialog and returns; otherwise the standard
                // confirmation opens under the page type id.
                if (direction == com.brilaria.trade.fragment.tztBuySellFragmentBase.DirectionType.Trade_Buy ||
                        direction == com.brilaria.trade.fragment.tztBuySellFragmentBase.DirectionType.Trade_ShiJia_Buy) {

                    if (stockCodeWidget.getSuitableLeadStr() == 0 || stockCodeWidget.getSuitableLeadStr() == -1) {

                        if (pageType == 3007 || pageType == 3005) {

                            showRiskDialog(pageType,
                                           0,
                                           title,
                                           content,
                                           ResourceUtils.getStringValue(
                                                                        null,
                                                                        "tzt_buysell_action_agreebuy"),
                                           ResourceUtils.getStringValue(
                                                                        null,
                                                                        "tzt_buysell_action_cancel"));

                            return;

                        }

                    }

                    startDialog(pageType,
                                title,
                                content,
                                0,
                                bt);

                }

            } else {

                // Unrecognised lead values discard the order built above and open no dialog.
                order = null;

            }

        } else {

            // Sell pages skip the lead checks and confirm under id 2152, which reaches
            // queryStockInfo on key 66.
            startDialog(2152,
                        title,
                        content,
                        0,
                        new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(
                                                                                   null,
                                                                                   "tzt_buysell_action_sell"),
                                                      ResourceUtils.getStringValue(
                                                                                   null,
                                                                                   "tzt_buysell_action_cancel")));

        }

    }

    @Override
    public void initListeners() {

        // The fields below are assigned after the base listeners, so these objects take the place
        // of anything the base set in the same fields.
        super.initListeners();

        // The serial, seat and partner callbacks only expose this fragment as the AccountInfo
        // those widgets query.
        serialNumberCallback = new com.brilaria.widget.tztTradeSerialNumberRelativeWidget.SerialNumberCallback() {

            @Override
            public AccountInfo getProvider() {
                return TradeSanbanBuySellFragment.this;
            }

        };

        seatNumberCallback = new com.brilaria.widget.tztTradeSeatNmberRelativeWidget.SeatNumberCallback() {

            @Override
            public AccountInfo getProvider() {
                return TradeSanbanBuySellFragment.this;
            }

        };

        partnerAccountCallback = new com.brilaria.widget.tztTradePartnerAccountNumberRelativeWidget.PartnerAccountCallBack() {

            @Override
            public AccountInfo getInputController() {
                return TradeSanbanBuySellFragment.this;
            }

        };

        stockCodeListener = new com.brilaria.widget.tztTradeStockCodeRelativeWidget.BuySellCallback() {

            @Override
            public AccountInfo getTradeInfo() {
                return TradeSanbanBuySellFragment.this;
            }

            // The stock code widget gets the shared requestTask as its quote source and
            // pageCallback as its config.
            @Override
            public TradeUnitRequest getQuoteInfo() {
                return requestTask;
            }

            @Override
            public BaseFragment getTradeConfig() {
                return pageCallback;
            }

            // When enabled, this either reloads the intention list for the typed code while
            // collapsed or requests stock info. When disabled, it resets everything except the
            // stock code and, on 3009/3010 with a code entered, collapses the input area once.
            @Override
            public void setTradeButtonEnabled(boolean enable) {
                if (enable) {

                    // While collapsed, the intention list URL gets the stock code appended,
                    // whereas loadParams appends paramInfo's host.
                    if (pendingReload) {

                        if (viewPageWidget != null) {

                            String urlTemplate = ResourceUtils.getStringValue(
                                                                              null,
                                                                              "tztsanbanintentionlisturl");

                            String url = String.format(urlTemplate,
                                                       viewPageWidget.convertPageType(pageType));

                            if (stockCodeWidget != null) {

                                url += stockCodeWidget.getStockCode();

                            }

                            viewPageWidget.loadUrlInCurrentView(url);

                        }

                    } else {

                        requestStockInfo(false,
                                         isBuyPage(),
                                         getPageKind());

                    }

                } else {

                    // Keeps the typed code but resets core data and account. The reset is posted,
                    // so it runs after this callback returns.
                    resetTradeState(false,
                                    true,
                                    true);

                    // The collapse applies only to pages 3009 and 3010, and only when a code has
                    // been typed; otherwise the callback ends after the reset.
                    if (pageType == 3009 || pageType == 3010) {

                        String code = "";

                        if (stockCodeWidget != null) {

                            code = stockCodeWidget.getStockCode();

                        }

                        if (StringUtils.isEmpty(code)) {

                            return;

                        }

                        // The pendingReload guard stops repeated disables from restarting the
                        // collapse animations; loadParams later undoes this state.
                        if (!pendingReload) {

                            pendingReload = true;

                            if (isZhangDieEnabled() && viewPageWidget != null) {

                                viewPageWidget.setOnlyShowViewPageChicang(true);

                            }

                            animateStockInputHeight(false);

                            animateStockInputWidth(false);

                        }

                    }

                }
            }

        };

    }

    /**
     * These static accessors read or write one field of the given fragment. The inner classes here
     * and the request classes in this package go through them.
     */
    public static LinearLayout getStockInputLayout(TradeSanbanBuySellFragment fragmentObject) {
        return fragmentObject.stockInputLayout;
    }

    public static String getPriceType(TradeSanbanBuySellFragment fragmentObject) {
        return fragmentObject.priceType;
    }

    public static tztTradeTransferTypeRelativeEidget getTransferTypeWidget(TradeSanbanBuySellFragment fragmentObject) {
        return fragmentObject.transferTypeWidget;
    }

    public static tztTradeSerialNumberRelativeWidget getSerialNumberWidget(
            TradeSanbanBuySellFragment fragmentObject) {
        return fragmentObject.serialNumberWidget;
    }

    public static tztTradePartnerAccountNumberRelativeWidget getPartnerAccountWidget(TradeSanbanBuySellFragment fragmentObject) {
        return fragmentObject.partnerAccountWidget;
    }

    public static tztTradeSeatNmberRelativeWidget getSeatNumberWidget(
            TradeSanbanBuySellFragment fragmentObject) {
        return fragmentObject.seatNumberWidget;
    }

    /**
     * The flag named showVolume is passed on as the immediately flag of queryTransferType.
     */
    public static void queryTransferTypeFor(TradeSanbanBuySellFragment fragmentObject,
                                            boolean showVolume) {
        fragmentObject.queryTransferType(showVolume);
    }

    public static boolean isPendingReload(TradeSanbanBuySellFragment fragmentObject) {
        return fragmentObject.pendingReload;
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setPendingReload(TradeSanbanBuySellFragment fragmentObject,
                                           boolean pending) {
        fragmentObject.pendingReload = pending;
        return pending;
    }

    /**
     * The four confirm pages add one rowHeight row to the input area and take the same
     * amount from the content. For example, 300 and 900 with rowHeight 60 become 360 and
     * 840.
     */
    @Override
    public void computeLayoutHeights() {

        // The base values are computed first and then adjusted. initViews reads totalRowsHeight
        // for the stock input and wuDang heights and contentHeight for the view page, so this must
        // run before initViews.
        super.computeLayoutHeights();

        if (pageType == 3009 || pageType == 3010) {

            totalRowsHeight += rowHeight;

            contentHeight -= rowHeight;

        } else if (pageType == 13016 || pageType == 13017) {

            totalRowsHeight += rowHeight;

            contentHeight -= rowHeight;

        }

    }

    /**
     * Copies five display flags from the session config; hasBottomRow uses the zhangDie setting
     * that isZhangDieEnabled also reads. onCreateView runs this before computeLayoutHeights and
     * initViews.
     */
    @Override
    public void loadConfigFlags() {

        hasTopRow = AppContext.session.config.buySell.isTopRowShown();

        hasBottomRow = AppContext.session.config.buySell.isZhangDieEnabled();

        hasMiddleRow = AppContext.session.config.buySell.isMiddleRowShown();

        hasFooterRow = AppContext.session.config.buySell.isFooterRowShown();

        hasHeaderRow = AppContext.session.config.buySell.isHeaderRowShown();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // hasSafeArea is turned off for the same four page types that get the extra input row in
        // computeLayoutHeights.
        if (pageType == 3009 || pageType == 3010 || pageType == 13016 || pageType == 13017) {

            hasSafeArea = false;

        }

    }

    /**
     * On the first call it inflates the layout for the page type and runs setup in a fixed order:
     * direction, config flags, heights, priceType, then views. initViews depends on the flags and
     * heights, so it comes last. A fragment whose rootView already exists calls onViewReused and
     * returns it without running setup again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {

            String name = "";

            switch (pageType) {

                case 3005:
                case 3006:
                case 3007:
                case 3008:
                    name = "tzt_v23_fragment_tradesanbanbuysell_layout";
                    break;
                case 3009:
                case 3010:
                    name = "tzt_v23_fragment_tradesanbanquerenbuysell_layout";
                    break;
                case 13016:
                case 13017:
                    name = "tzt_v23_fragment_tradesanbanhubaoquerenbuysell_layout";
                    break;
            }

            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, name),
                                        null);

            setDirectionByPageType();

            loadConfigFlags();

            computeLayoutHeights();

            updatePriceType();

            initViews();

        } else {

            onViewReused();

        }

        return rootView;

    }

    /**
     * Reads the session config on each call instead of the hasBottomRow copy.
     */
    @Override
    public boolean isZhangDieEnabled() {

        return AppContext.session.config.buySell.isZhangDieEnabled();

    }

    /**
     * Looks up a toolbar definition named for each page type; for example, 3007 uses
     * tradesanbandjbuybar. It falls back to tradebuybar or tradesellbar when that entry gives a
     * null or empty table.
     */
    @Override
    public void buildToolbar() {

        String name = "";

        String defaultName = "";

        switch (pageType) {

            case 3005:
                name = "tradesanbanyxbuybar";
                defaultName = "tradebuybar";
                break;
            case 3006:
                name = "tradesanbanyxsellbar";
                defaultName = "tradesellbar";
                break;
            case 3007:
                name = "tradesanbandjbuybar";
                defaultName = "tradebuybar";
                break;
            case 3008:
                name = "tradesanbandjsellbar";
                defaultName = "tradesellbar";
                break;
            case 3009:
                name = "tradesanbanqrbuybar";
                defaultName = "tradebuybar";
                break;
            case 3010:
                name = "tradesanbanqrsellbar";
                defaultName = "tradesellbar";
                break;
            case 13016:
                name = "tradesanbanbuybar";
                defaultName = "tradebuybar";
                break;
            case 13017:
                name = "tradesanbansellbar";
                defaultName = "tradesellbar";
                break;
        }

        toolbarItems = StringUtils.splitToTable(ResourceUtils.getStringValue(
                                                                  null,
                                                                  name));

        if (toolbarItems == null || toolbarItems.length <= 0) {

            toolbarItems = StringUtils.splitToTable(ResourceUtils.getStringValue(
                                                                      null,
                                                                      defaultName));

        }

        // The chosen items, stored in toolbarItems, are filled into the tzt_trade_linear_toolbar
        // view.
        fillToolbar(toolbarItems,
                    "tzt_trade_linear_toolbar");

    }

}
