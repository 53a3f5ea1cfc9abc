/*
 * Runs a block-trade buy/sell order page whose layout, price type, required fields and dialog
 * texts are chosen by the page type. onCreateView inflates the layout once, then loads the layout
 * flags, computes the row heights, sets the price type and binds the widgets; bindViews ends by
 * loading the arguments. When the order key is pressed, onOtherKeyClick validates the inputs,
 * fills pendingOrder with a snapshot of them and opens a confirmation dialog. dealDialogAction
 * either sends that snapshot through runStockQuery or clears it. pendingOrder is shared state
 * across these methods, and most widget updates are posted to rootView so they run on the UI
 * thread after layout.
 */
package app.trade.buysell;

import PrineVo.tztAjaxLog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.dialog.MessageDialog;
import app.keyboard.KeyboardHelper;
import app.trade.BatchEntrustRequest;
import app.trade.TradeUnitRequest;
import app.trade2.AbstractTradeRequest;
import base.AccountInfo;
import base.BaseFragment;
import com.control.utils.Pub;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;
import com.brilaria.widget.tztTradeContactRelativeWidget;
import com.brilaria.widget.tztTradeLimitStockSelectRelativeWidget;
import com.brilaria.widget.tztTradePhoneNumberRelativeWidget;
import com.brilaria.widget.tztTradeSeatNmberRelativeWidget;
import com.brilaria.widget.tztTradeSerialNumberRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeRelativeWidget;
import model2.SenderInfo;
import quote.BaseQuoteTable;
import quote.FundQueryResult;
import ui.canvas.Bounds;

/**
 * Adds the block-trade rows (serial number, seat number, contact, phone number, trade type) to the
 * base buy/sell page and switches behavior on the page types 4732 to 4737.
 */
public class TradeBlockBuySellFragment extends tztBuySellFragmentBase {

    /**
     * Set only by updatePriceType: "h", "i" or "j" for the six block page types. It stays "" for
     * any other page type. It is sent as PriceType in the funds request and stored as the hash of
     * pendingOrder.
     */
    public String priceType = "";
    /**
     * True while the input area is collapsed to show only the list. setTradeButtonEnabled(false)
     * sets it and loadParams clears it. While it is true, updateWuDang is skipped and a valid
     * stock code loads the list URL instead of requesting stock info.
     */
    public boolean viewPageChicangOnly = false;

    /**
     * Holds the input rows; its width and height are animated when the page collapses or expands.
     */
    public LinearLayout stockInputLayout;
    /**
     * The five callbacks are created in initListeners, which bindViews calls first so that the
     * widgets receive non-null callbacks.
     */
    public com.brilaria.widget.tztTradeSerialNumberRelativeWidget.SerialNumberCallback serialNumberCallBack;
    public com.brilaria.widget.tztTradeLimitStockSelectRelativeWidget.LimitStockCallBack tradeTypeCallBack;
    public com.brilaria.widget.tztTradeSeatNmberRelativeWidget.SeatNumberCallback seatNumberCallBack;
    public com.brilaria.widget.tztTradeContactRelativeWidget.ContactSource contactCallBack;
    public com.brilaria.widget.tztTradePhoneNumberRelativeWidget.PhoneNumberCallBack phoneNumberCallBack;
    /**
     * The five optional row widgets may be absent from the inflated layout, so every use of them
     * is null-checked.
     */
    public tztTradeLimitStockSelectRelativeWidget limitStockSelectWidget;
    public tztTradeSerialNumberRelativeWidget serialNumberWidget;
    public tztTradeSeatNmberRelativeWidget seatNumberWidget;
    public tztTradeContactRelativeWidget contactWidget;
    public tztTradePhoneNumberRelativeWidget phoneNumberWidget;
    /**
     * Snapshot of the order being confirmed. It is filled by fillPendingOrder and cleared after a
     * send result or link error, on cancel, and by resetTradeState. While it is non-null, quote
     * updates are suppressed.
     */
    public SenderInfo pendingOrder;

    /**
     * Clones the caller's bundle so that adding PARAM_PAGETYPE does not change it; a null bundle
     * gets a fresh one.
     */
    public static TradeBlockBuySellFragment newInstance(int pageType, Bundle args) {
        TradeBlockBuySellFragment instance = new TradeBlockBuySellFragment();
        Bundle arguments = args != null ? (Bundle) args.clone() : new Bundle();
        arguments.putInt("PARAM_PAGETYPE", pageType);
        instance.setArguments(arguments);
        return instance;
    }

    /**
     * Looks up each row widget by resource name and attaches its callback. It then sizes the input
     * area and the wuDang widget to the heights from computeLayoutHeights and finally applies the
     * arguments.
     */
    public void bindViews() {
        // Must run before the lookups below, because they read the callback fields it assigns.
        initListeners();
        stockInputLayout = rootView.findViewById(
                ResourceUtils.getViewId(getContext(), "tzt_trade_linear_stockinput"));
        stockInputLayout.setId(stockInputLayout.hashCode());
        // Uses popupWidth and totalRowsHeight, so computeLayoutHeights must already have run;
        // onCreateView keeps that order.
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                popupWidth,
                totalRowsHeight);
        stockInputLayout.setLayoutParams(rowLayoutParams);

        stockCodeWidget = rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_stockcode"));
        stockCodeWidget.setBuySellStockCodeCallBack(stockCodeListener);
        accountSelectWidget = rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_account"));
        accountSelectWidget.setBuySellAccountSelectCallBack(accountSelectListener);
        // hasHeaderRow comes from loadConfigFlags.
        if (!hasHeaderRow) {
            accountSelectWidget.setVisibility(View.GONE);
        }
        // The price type row: the funds request reads whether a market type is picked.
        weiTuoWidget = rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_shujiaweituo"));
        weiTuoWidget.setBuySellWeiTuoFangShiCallBack(weiTuoListener);

        // These five rows are optional; when one is missing its field stays null and the later
        // null checks skip it.
        contactWidget = rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_contact"));
        if (contactWidget != null) {
            contactWidget.setTradeContactCallBack(contactCallBack);
        }
        phoneNumberWidget = rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_phonenumber"));
        if (phoneNumberWidget != null) {
            phoneNumberWidget.setTradePhoneNumberCallBack(phoneNumberCallBack);
        }
        limitStockSelectWidget = rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_stocktradetype"));
        if (limitStockSelectWidget != null) {
            limitStockSelectWidget.setBuySellStockTradeTypeCallBack(tradeTypeCallBack);
        }
        serialNumberWidget = rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_serialnumber"));
        if (serialNumberWidget != null) {
            serialNumberWidget.setTradeSerialNumberCallBack(serialNumberCallBack);
        }
        seatNumberWidget = rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_seatnumber"));
        if (seatNumberWidget != null) {
            seatNumberWidget.setTradeSeatNumberCallBack(seatNumberCallBack);
        }

        priceCountWidget = rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_pricecount"));
        priceCountWidget.setBuySellPriceCountCallBack(priceCountListener);

        keYongZhiJinWidget = rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_useable"));
        keYongZhiJinWidget.setBuySellKeYongZhiJinCallBack(keYongListener);
        // hasFooterRow comes from loadConfigFlags.
        if (!hasFooterRow) {
            keYongZhiJinWidget.setVisibility(View.GONE);
        }

        // Called after the price and funds rows are bound and before the wuDang widget is looked
        // up.
        buildToolbar();

        wuDangWidget = rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_stock5danghq"));
        wuDangWidget.setBuySellWuDangShiCallBack(wuDangListener);
        // Matches the wuDang height to the input area. animateStockInputHeight later moves both
        // heights together so they stay aligned.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) wuDangWidget.getLayoutParams();
        params2.height = totalRowsHeight;
        wuDangWidget.setLayoutParams(params2);

        viewPageWidget = rootView.findViewById(
                ResourceUtils.getViewId(null, "tzt_trade_linear_viewpage"));
        // The view page spans the screen width and contentHeight, which computeLayoutHeights has
        // already reduced by one row for the block page types.
        viewPageWidget.initWidget(
                new Bounds(0, 0, ResourceUtils.getScreenWidth(), contentHeight),
                pageType,
                "tztjymychicang");
        viewPageWidget.setBuySellViewPageCallBack(viewPageListener);

        stockCodeWidget.setTextChangedListener(new com.brilaria.widget.tztTradeStockCodeRelativeWidget.StockCodeListener() {
            @Override
            public void onStockCodeChanged(String stockCode) {
            }
        });
        // Runs last because loadParams posts work that writes into the serial and seat widgets
        // found above.
        loadParams(arguments);
    }

    /**
     * Sends the order held in pendingOrder and does nothing when none is pending, for example
     * after a cancel or an earlier result. The async flag is passed to doSend; dealDialogAction
     * passes false.
     */
    public void runStockQuery(boolean async) {
        if (pendingOrder == null) {
            return;
        }
        AbstractTradeRequest req = new AbstractTradeRequest(this, pendingOrder) {
            @Override
            public void onResult(final LinkRequest ar) {
                // Posted so that the widgets are touched on the UI thread. Clearing pendingOrder
                // first re-enables quote updates. The server message is then shown under id 1901,
                // which dealDialogAction ignores. The stock code is focused, the view page moves
                // to index 2, and the form resets its stock, account and price fields.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        pendingOrder = null;
                        showMessage(1901, "", ar.errorMessage, 1);
                        stockCodeWidget.setStockCodeEditFocus(true);
                        updatePriceType();
                        if (viewPageWidget != null) {
                            viewPageWidget.setViewPageIndex(2);
                        }
                        resetTradeState(true, false, true);
                    }
                });
            }

            @Override
            public void showLinkError(LinkRequest ar) {
                // Clears the snapshot before the base error handling so that a later call cannot
                // resend the failed order.
                pendingOrder = null;
                super.showLinkError(ar);
            }
        };
        req.doSend(async);
    }

    /**
     * Maps the page type to a price type, for example 4735 gives "i". Other page types leave
     * priceType as it was, which is "" on a new fragment. It is called on creation and again after
     * each send result.
     */
    public void updatePriceType() {
        switch (pageType) {
            case 4732:
            case 4733:
                priceType = "h";
                break;
            case 4734:
            case 4735:
                priceType = "i";
                break;
            case 4736:
            case 4737:
                priceType = "j";
                break;
            default:
                break;
        }
    }

    /**
     * Copies the current inputs into a new SenderInfo using setters whose names differ from the
     * data. Alias gets the account type, brand the account, code the stock code, name the price,
     * extra the volume, card number "B" or "S", device id "1" and hash the price type. The
     * optional rows fill sender, signature, receiver (the trade type index as text), subject and
     * body.
     */
    public final void fillPendingOrder() {
        pendingOrder = new SenderInfo();
        try {
            pendingOrder.setAlias(accountSelectWidget.getWTACCOUNTTYPE());
            pendingOrder.setBrand(accountSelectWidget.getCurrAccount());
            pendingOrder.setCode(stockCodeWidget.getStockCode());
            pendingOrder.setName(priceCountWidget.getPrice());
            pendingOrder.setExtra(priceCountWidget.getVolume());
            String direction = isBuyPage() ? "B" : "S";
            pendingOrder.setCardNumber(direction);
            pendingOrder.setDeviceId("1");
            pendingOrder.setHash(priceType);
            if (serialNumberWidget != null) {
                pendingOrder.setSender(serialNumberWidget.getSerialnumber());
            }
            if (seatNumberWidget != null) {
                pendingOrder.setSignature(seatNumberWidget.getSeatNumber());
            }
            if (limitStockSelectWidget != null) {
                pendingOrder.setReceiver("" + limitStockSelectWidget.getStockTradeTypeIndex());
            }
            if (contactWidget != null) {
                pendingOrder.setSubject(contactWidget.getContact());
            }
            if (phoneNumberWidget != null) {
                pendingOrder.setBody(phoneNumberWidget.getPhoneNumber());
            }
        } catch (Exception ex) {
            pendingOrder = new SenderInfo();
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }
    }

    /**
     * Animates the height over 200 ms, growing from rowHeight to totalRowsHeight when shouldShow
     * is true and shrinking back when it is false. For example, with rowHeight 100 and
     * totalRowsHeight 500, expanding goes 100 to 500. Each frame applies the same value to the
     * input area and the wuDang widget.
     */
    public void animateStockInputHeight(boolean shouldShow) {
        ValueAnimator animator =
                shouldShow ?
                        ValueAnimator.ofInt(rowHeight, totalRowsHeight) :
                        ValueAnimator.ofInt(totalRowsHeight, rowHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                stockInputLayout.getLayoutParams().height = val;
                stockInputLayout.requestLayout();
                wuDangWidget.getLayoutParams().height = val;
                wuDangWidget.requestLayout();
            }
        });
        animator.setDuration(200L);
        animator.start();
    }

    /**
     * Animates only the input area width over 200 ms: from the current root width to popupWidth
     * when showing, and from popupWidth back to the root width when collapsing. The root width is
     * read once, when the animator is created.
     */
    public void animateStockInputWidth(boolean shouldShow) {
        ValueAnimator animator =
                shouldShow ?
                        ValueAnimator.ofInt(rootView.getWidth(), popupWidth) :
                        ValueAnimator.ofInt(popupWidth, rootView.getWidth());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                stockInputLayout.getLayoutParams().width = val;
                stockInputLayout.requestLayout();
            }
        });
        animator.setDuration(200L);
        animator.start();
    }

    /**
     * Posted to the UI thread. clearStock also marks the stock as not queried, resetPage is
     * forwarded to the view page, and fullReset also resets the account selection and is passed to
     * the price row. Every call clears the optional rows and pendingOrder.
     */
    @Override
    public void resetTradeState(final boolean clearStock, final boolean resetPage, final boolean fullReset) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (clearStock) {
                    queried = false;
                    stockCodeWidget.reset();
                }
                if (fullReset) {
                    accountSelectWidget.reset();
                }
                priceCountWidget.reset(fullReset);
                keYongZhiJinWidget.clearValues();
                wuDangWidget.reload();
                viewPageWidget.resetPage(resetPage);
                if (serialNumberWidget != null) {
                    serialNumberWidget.clearText();
                }
                if (seatNumberWidget != null) {
                    seatNumberWidget.clearText();
                }
                if (contactWidget != null) {
                    contactWidget.clearText();
                }
                if (phoneNumberWidget != null) {
                    phoneNumberWidget.clearInput();
                }
                pendingOrder = null;
            }
        });
    }

    @Override
    public void onPriceRefresh(boolean force, final boolean showProgress) {
        BatchEntrustRequest req;
        req = new BatchEntrustRequest(this, showProgress) {
            @Override
            public void onBatchResult(LinkRequest queryResult, final FundQueryResult result) {
                // Results are posted so that the widgets update on the UI thread. The account list
                // is replaced and setShowAccount is passed -1, the funds row gets the amount and
                // buy-back fields, and the stock code row gets the batch entrust info.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        accountSelectWidget.setAccountList(result.getAccounts());
                        accountSelectWidget.setShowAccount(-1);
                        keYongZhiJinWidget.updateAmount(result.getFundTitle(), result.getUsable());
                        stockCodeWidget.setTSZLInfo(result.getCommBatchEntrustInfo(), result.getBankMoney(), result.getStockKind());
                        keYongZhiJinWidget.setBuyBackInfo(result.isBond(), result.getFundUsedDays(), result.getBondTerm(), result.getFundDaysTitle());
                    }
                });
            }

            @Override
            public void onBatchReady(LinkRequest batchReq) {
                batchReq.SetString("StockCode", stockCodeWidget.getStockCode());

                if (priceCountWidget.isProtectPriceActive()) {
                    batchReq.SetString("Price", "1");
                    batchReq.SetString("ProPrice", priceCountWidget.getPrice());
                } else if (weiTuoWidget.isSelectionValid()) {
                    batchReq.SetString("Price", "1");
                } else {
                    batchReq.SetString("Price", priceCountWidget.getPrice());
                }

                batchReq.SetString("PriceType", priceType);
                batchReq.SetString("Direction", isBuyPage() ? "B" : "S");
                batchReq.SetString("Account", TradeAccountManager.tradeAccount.accountCode);
                batchReq.SetString("WTAccount", accountSelectWidget.getCurrAccount());
                batchReq.SetString("WTACCOUNTTYPE", accountSelectWidget.getWTACCOUNTTYPE());
            }
        };
        req.doSend(force);
    }

    /**
     * Handles dialog buttons by dialog id. Ids 1901, 3913, 3914 and 3908 return without touching
     * pendingOrder. For 2143 and 2149, button value 66 formats a URL from a string resource with
     * the account and account type and opens it through the page host, keeping pendingOrder. Every
     * other id, including the confirmation ids pageType and 2152 used by onOtherKeyClick, sends
     * the pending order synchronously on button 66. Any path that reaches the end clears
     * pendingOrder, which discards the order.
     */
    @Override
    public void dealDialogAction(int id, int which, String dialogTitle, Dialog dialog) {
        switch (id) {
            case 1901:
                return;
            case 3913:
                openSiDiPage(which);
                return;
            case 3914:
            case 3908:
                return;
            case 2143:
                if (which == 66) {
                    String str = String.format(ResourceUtils.getStringValue(null, "tztfxjsxyqsurl"),
                            accountSelectWidget.getCurrAccount(),
                            accountSelectWidget.getWTACCOUNTTYPE());
                    Bundle bundle = new Bundle();
                    bundle.putString("PARAM_HTTPServer", str);
                    pageCallback.getPageHost().changePage(bundle, id, true);
                    return;
                }
                break;
            case 2149:
                if (which == 66) {
                    String str = String.format(ResourceUtils.getStringValue(null, "tzttsxyqsurl"),
                            accountSelectWidget.getCurrAccount(),
                            accountSelectWidget.getWTACCOUNTTYPE());
                    Bundle bundle = new Bundle();
                    bundle.putString("PARAM_HTTPServer", str);
                    pageCallback.getPageHost().changePage(bundle, id, true);
                    return;
                }
                break;
            default:
                if (which == 66) {
                    runStockQuery(false);
                    return;
                }
                break;
        }
        pendingOrder = null;
    }

    /**
     * Quote updates are ignored while the list-only view is shown or an order is awaiting
     * confirmation or a result.
     */
    @Override
    public void updateWuDang(LinkRequest linkRequest, BaseQuoteTable table) {
        if (!viewPageChicangOnly && pendingOrder == null) {
            super.updateWuDang(linkRequest, table);
        }
    }

    /**
     * After the base handling, copies three arguments into paramInfo. setFragment receives
     * PARAM_STOCKCONFERNO, setUserInfo PARAM_STOCKOPPSEATNO and setReferer PARAM_CBPTRANSTYPE.
     */
    @Override
    public void loadParams(Bundle params) {
        super.loadParams(params);
        if (params != null && paramInfo != null) {
            paramInfo.setFragment(params.getString("PARAM_STOCKCONFERNO"));
            paramInfo.setUserInfo(params.getString("PARAM_STOCKOPPSEATNO"));
            paramInfo.setReferer(params.getString("PARAM_CBPTRANSTYPE"));

            // Posted so that bindViews has found the serial and seat widgets. Only non-empty
            // values overwrite them.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtils.isEmpty(paramInfo.getFragment()) && serialNumberWidget != null) {
                        serialNumberWidget.setSerialNumberValue(paramInfo.getFragment());
                    }
                    if (!StringUtils.isEmpty(paramInfo.getUserInfo()) && seatNumberWidget != null) {
                        seatNumberWidget.setSeatNumberValue(paramInfo.getUserInfo());
                    }
                }
            });
        }

        // For page types 4736 and 4737, builds the list URL from a string template. It is
        // formatted with the converted page type alone, or with the referer as well when one is
        // set, and getHost of paramInfo is appended. Other page types load nothing here.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (viewPageWidget == null) {
                    return;
                }
                switch (pageType) {
                    case 4736:
                    case 4737: {
                        String url = ResourceUtils.getStringValue(null, "tztblockintentionlisturl");
                        int wtType = viewPageWidget.convertPageType(pageType);
                        String referer = paramInfo == null ? "" : paramInfo.getReferer();
                        if (StringUtils.isEmpty(referer)) {
                            url = String.format(url, wtType);
                        } else {
                            url = String.format(url, wtType, referer);
                        }

                        if (paramInfo != null) {
                            url = url + paramInfo.getHost();
                        }
                        viewPageWidget.loadUrlInCurrentView(url);
                    }
                    break;
                }
            }
        });

        // Leaving list-only mode restores the full view page and expands the input area back to
        // its full height and popupWidth.
        if (viewPageChicangOnly) {
            viewPageChicangOnly = false;
            if (isZhangDieEnabled() && viewPageWidget != null) {
                viewPageWidget.setOnlyShowViewPageChicang(false);
            }
            animateStockInputHeight(true);
            animateStockInputWidth(true);
        }
    }

    /**
     * Validates the order, builds the confirmation text and opens a dialog. Each failed check
     * shows its message under id 1901 and returns before pendingOrder is filled. The checks run in
     * this order: stock code, account, price, volume, then the page-specific fields.
     */
    @Override
    public void onOtherKeyClick() {
        String tradeCount = priceCountWidget.getVolume();
        String tradePrice = priceCountWidget.getPrice();
        String tradeStockCode = stockCodeWidget.getStockCode();

        String tradeserialnumber = serialNumberWidget != null ? serialNumberWidget.getSerialnumber() : "";
        String tradeseatnumber = seatNumberWidget != null ? seatNumberWidget.getSeatNumber() : "";
        String tradecontact = contactWidget != null ? contactWidget.getContact() : "";
        String tradephonenumber = phoneNumberWidget != null ? phoneNumberWidget.getPhoneNumber() : "";

        String str;
        String dialogContent;
        String dialogTitle = "";
        String warningText = "";

        if (StringUtils.isEmpty(tradeStockCode)) {
            str = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_stockcode");
            showMessage(1901, null, str, 3);
            return;
        }
        if (StringUtils.isEmpty(accountSelectWidget.getCurrAccount())) {
            str = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_account");
            showMessage(1901, null, str, 3);
            return;
        }
        if (StringUtils.isEmpty(tradeStockCode)) {
            str = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_stockcode");
            showMessage(1901, null, str, 3);
            return;
        }
        if (!StringUtils.isValidPrice(tradePrice, true)) {
            str = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_price");
            showMessage(1901, null, str, 3);
            return;
        }
        if (!StringUtils.isValidVolume(tradeCount, true)) {
            str = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_volume");
            showMessage(1901, null, str, 3);
            return;
        }

        // Page types 4732 to 4735 require a contact and a phone number; 4736 and 4737 require a
        // serial number and a seat number. Other page types need neither pair.
        switch (pageType) {
            case 4732:
            case 4733:
            case 4734:
            case 4735:
                if (StringUtils.isEmpty(tradecontact)) {
                    str = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_contact");
                    showMessage(1901, null, str, 3);
                    return;
                }
                if (StringUtils.isEmpty(tradephonenumber)) {
                    str = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_phonenumber");
                    showMessage(1901, null, str, 3);
                    return;
                }
                break;
            case 4736:
            case 4737:
                if (StringUtils.isEmpty(tradeserialnumber)) {
                    str = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_searialnumber");
                    showMessage(1901, null, str, 3);
                    return;
                }
                if (StringUtils.isEmpty(tradeseatnumber)) {
                    str = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_seatnumber");
                    showMessage(1901, null, str, 3);
                    return;
                }
                break;
            default:
                break;
        }

        // Closes the keyboard before the dialog appears. Each value passed to the template ends in
        // "\r\n", so each one appears on its own line.
        KeyboardHelper.getInstance().postCloseKeyboardEvent();
        dialogContent =
                String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_xianjiamessage"),
                        accountSelectWidget.getCurrAccount() + "\r\n",
                        tradeStockCode + "\r\n",
                        stockCodeWidget.getStockName() + "\r\n",
                        tradePrice + "\r\n",
                        tradeCount + "\r\n");

        // Appends the two page-specific fields as labelled lines after the common order details.
        switch (pageType) {
            case 4732:
            case 4733:
            case 4734:
            case 4735:
                dialogContent += ("联系人：" + tradecontact + "\r\n" + "联系电话：" + tradephonenumber);
                break;
            case 4736:
            case 4737:
                dialogContent += ("约定序号：" + tradeserialnumber + "\r\n" + "对手席位：" + tradeseatnumber);
                break;
        }

        try {
            if (priceCountWidget.getDotValid() >= 0 && priceCountWidget.getDotValid() < Pub.powersOfTen.length) {
                long powerOfTen = Pub.powersOfTen[priceCountWidget.getDotValid()];
            }

            // A price that fails to parse opens a dialog under id 1901 and returns, so no order is
            // filled.
            try {
                StringUtils.parseValue(tradePrice);
            } catch (Exception ex) {
                str = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_price");
                startDialog(1901, null, str, 3, null);
                return;
            }

            try {
                StringUtils.parseValue(priceCountWidget.getNewPrice());
            } catch (Exception ex) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
            }

            // When the volume is above the max count, a warning is added: one text for 4732, 4734
            // and 4736 and another for 4733, 4735 and 4737. For example, a volume of 3000 against
            // a max of 2000 on page 4732 adds the first text, followed by the suffix below. Parse
            // failures in this block end up in the outer catch, which leaves warningText as built
            // so far.
            if (StringUtils.parseValue(tradeCount) > StringUtils.parseValue(priceCountWidget.getMaxCount())) {
                switch (pageType) {
                    case 4732:
                    case 4734:
                    case 4736:
                        warningText = warningText +
                                ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_morethankemai");
                        break;
                    case 4733:
                    case 4735:
                    case 4737:
                        warningText = warningText +
                                ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_lessthankemai");
                        break;
                }
            }

            if (!StringUtils.isEmpty(warningText)) {
                warningText = warningText + ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_nosuccess") + "\r\n";
            }
        } catch (Exception ex) {
        }

        String actionText = "";

        // Picks the dialog title and action word per page type. Both stay "" for other page types.
        switch (pageType) {
            case 4732:
                dialogTitle = ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_blockyixiangbuy");
                actionText = ResourceUtils.getStringValue(null, "tzt_buysell_action_buy");
                break;
            case 4733:
                dialogTitle = ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_blockyixiangsell");
                actionText = ResourceUtils.getStringValue(null, "tzt_buysell_action_sell");
                break;
            case 4734:
                dialogTitle = ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_blockdingjiabuy");
                actionText = ResourceUtils.getStringValue(null, "tzt_buysell_action_buy");
                break;
            case 4735:
                dialogTitle = ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_blockdingjiasell");
                actionText = ResourceUtils.getStringValue(null, "tzt_buysell_action_sell");
                break;
            case 4736:
                dialogTitle = ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_blockquerenbuy");
                actionText = ResourceUtils.getStringValue(null, "tzt_buysell_action_buy");
                break;
            case 4737:
                dialogTitle = ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_blockquerensell");
                actionText = ResourceUtils.getStringValue(null, "tzt_buysell_action_sell");
                break;
        }

        // The warning is wrapped in "($" and "$)" even when it is empty, and the confirmation line
        // is then formatted with the action word.
        dialogContent += ("\r\n($" + warningText + "$)\r\n");
        dialogContent += (String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_confirm"), actionText));
        // Snapshots the validated inputs now, so that confirming sends exactly what the dialog
        // shows.
        fillPendingOrder();

        if (isBuyPage()) {
            MessageDialog.ButtonStyle style = new MessageDialog.ButtonStyle(
                    ResourceUtils.getStringValue(null, "tzt_buysell_action_buy"),
                    ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"));
            // On buy pages, getTSZLLeadStr decides the dialog. A value of -1 shows the
            // getTSZLChiCangL text under id 2149, and 0 shows the order text under id 2143; both
            // are handled separately in dealDialogAction. Any other value opens the confirmation
            // under the page type as id. Sell pages always use id 2152.
            if (stockCodeWidget.getTSZLLeadStr() == -1) {
                showMessage(2149, "", stockCodeWidget.getTSZLChiCangL(), 0);
                return;
            } else if (stockCodeWidget.getTSZLLeadStr() == 0) {
                showMessage(2143, "", dialogContent, 0);
                return;
            }
            startDialog(pageType, dialogTitle, dialogContent, 0, style);
        } else {
            startDialog(2152, dialogTitle, dialogContent, 0,
                    new MessageDialog.ButtonStyle(
                            ResourceUtils.getStringValue(null, "tzt_buysell_action_sell"),
                            ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel")));
        }
    }

    /**
     * Creates the callbacks that bindViews attaches. The four input row callbacks return this
     * fragment as their provider. The trade type callback anchors to rootView and returns
     * pageCallback as its fragment.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        serialNumberCallBack = new com.brilaria.widget.tztTradeSerialNumberRelativeWidget.SerialNumberCallback() {
            @Override
            public AccountInfo getProvider() {
                return TradeBlockBuySellFragment.this;
            }
        };
        seatNumberCallBack = new com.brilaria.widget.tztTradeSeatNmberRelativeWidget.SeatNumberCallback() {
            @Override
            public AccountInfo getProvider() {
                return TradeBlockBuySellFragment.this;
            }
        };
        contactCallBack = new com.brilaria.widget.tztTradeContactRelativeWidget.ContactSource() {
            @Override
            public AccountInfo getProvider() {
                return TradeBlockBuySellFragment.this;
            }
        };
        phoneNumberCallBack = new com.brilaria.widget.tztTradePhoneNumberRelativeWidget.PhoneNumberCallBack() {
            @Override
            public AccountInfo getInputController() {
                return TradeBlockBuySellFragment.this;
            }
        };

        tradeTypeCallBack = new com.brilaria.widget.tztTradeLimitStockSelectRelativeWidget.LimitStockCallBack() {
            @Override
            public void onStockTradeTypeChanged(String stockTradeTypeValue) {

            }

            @Override
            public String getStockTradeType() {
                return null;
            }

            @Override
            public View getAnchorView() {
                return rootView;
            }

            @Override
            public BaseFragment getBuySellFragment() {
                return pageCallback;
            }
        };
        stockCodeListener = new com.brilaria.widget.tztTradeStockCodeRelativeWidget.BuySellCallback() {
            @Override
            public AccountInfo getTradeInfo() {
                return TradeBlockBuySellFragment.this;
            }

            @Override
            public TradeUnitRequest getQuoteInfo() {
                return requestTask;
            }

            @Override
            public BaseFragment getTradeConfig() {
                return pageCallback;
            }

            // Called with the validity of the stock code. When valid and the page is in list-only
            // mode, it reloads the list URL with the stock code appended; when valid otherwise, it
            // requests stock info. When invalid, the form is reset while keeping the stock code,
            // and on pages 4736 and 4737 a non-empty code collapses the input area.
            @Override
            public void setTradeButtonEnabled(boolean state) {
                String referer = "";
                if (state) {
                    if (viewPageChicangOnly) {
                        if (viewPageWidget != null) {
                            String url = ResourceUtils.getStringValue(null, "tztblockintentionlisturl");
                            int wtType = viewPageWidget.convertPageType(pageType);
                            referer = paramInfo == null ? "" : paramInfo.getReferer();
                            if (StringUtils.isEmpty(referer)) {
                                url = String.format(url, wtType);
                            } else {
                                url = String.format(url, wtType, referer);
                            }

                            if (stockCodeWidget != null) {
                                url = url + stockCodeWidget.getStockCode();
                            }
                            viewPageWidget.loadUrlInCurrentView(url);
                        }

                    } else {
                        requestStockInfo(false, isBuyPage(), getPageKind());
                    }
                } else {
                    resetTradeState(false, true, true);
                    if (pageType == 4736 || pageType == 4737) {
                        // In this branch referer is still "", so a missing stock code widget
                        // counts as empty and nothing collapses.
                        if (StringUtils.isEmpty(stockCodeWidget != null ? stockCodeWidget.getStockCode() : referer)) {
                            return;
                        }
                        // Collapse the input area so that only the holdings list is shown
                        viewPageChicangOnly = true;
                        if (isZhangDieEnabled() && viewPageWidget != null) {
                            viewPageWidget.setOnlyShowViewPageChicang(true);
                        }
                        animateStockInputHeight(false);
                        animateStockInputWidth(false);
                    }
                }
            }
        };
    }

    /**
     * After the base sizes, each of the six block page types adds two rows to totalRowsHeight and
     * takes one row from contentHeight. For example, with a base of 400, a row of 50 and content
     * of 800, the result is 500 and 750. Other page types keep the base values.
     */
    @Override
    public void computeLayoutHeights() {
        super.computeLayoutHeights();
        switch (pageType) {
            case 4732:
            case 4733:
            case 4734:
            case 4735:
                totalRowsHeight += rowHeight;
                totalRowsHeight += rowHeight;
                contentHeight -= rowHeight;
                break;
            case 4736:
            case 4737:
                totalRowsHeight += rowHeight;
                totalRowsHeight += rowHeight;
                contentHeight -= rowHeight;
                break;
        }
    }

    /**
     * Reads the row flags from the session layout. hasBottomRow follows isZhangDieEnabled.
     */
    @Override
    public void loadConfigFlags() {
        hasTopRow = AppContext.session.layout.hasTopRow();
        hasBottomRow = AppContext.session.layout.isZhangDieEnabled();
        hasMiddleRow = AppContext.session.layout.hasMiddleRow();
        hasFooterRow = AppContext.session.layout.hasFooterRow();
        hasHeaderRow = AppContext.session.layout.hasHeaderRow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super so that it overrides any value the base onCreate assigns.
        hasSafeArea = false;
    }

    /**
     * Builds the view only the first time; a later call reuses rootView through onViewReused. The
     * layout is chosen per page type. The flags and heights must be set before bindViews sizes the
     * rows, and updatePriceType runs before bindViews so that later requests already have the
     * price type.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            String layoutId = "";
            switch (pageType) {
                case 4732:
                case 4733:
                case 4734:
                case 4735:
                    layoutId = "tzt_v23_fragment_tradeblockbuysell_layout";
                    break;
                case 4736:
                case 4737:
                    layoutId = "tzt_v23_fragment_tradeblockquerenbuysell_layout";
                    break;
            }
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, layoutId), null);
            setDirectionByPageType();
            loadConfigFlags();
            computeLayoutHeights();
            updatePriceType();
            bindViews();
        } else {
            onViewReused();
        }
        return rootView;
    }

    /**
     * Reads the session on each call, so it reflects the current layout setting.
     */
    @Override
    public boolean isZhangDieEnabled() {
        return AppContext.session.layout.isZhangDieEnabled();
    }

    /**
     * Uses the preferred toolbar key for the page direction and falls back to the normal key when
     * parsing yields null or no items. For example, page 4734 tries "tradesanbanbuybar" and then
     * "tradebuybar".
     */
    @Override
    public void buildToolbar() {
        String toolbarKey = "";
        String normalToolbarKey = "";
        switch(pageType) {
            case 4732:
            case 4734:
            case 4736:
                toolbarKey = "tradesanbanbuybar";
                normalToolbarKey = "tradebuybar";
                break;
            case 4733:
            case 4735:
            case 4737:
                toolbarKey = "tradesanbansellbar";
                normalToolbarKey = "tradesellbar";
                break;
        }

        toolbarItems = StringUtils.parseGrid(ResourceUtils.getStringValue(null, toolbarKey));
        if(toolbarItems == null || toolbarItems.length <= 0) {
            toolbarItems = StringUtils.parseGrid(ResourceUtils.getStringValue(null, normalToolbarKey));
        }
        fillToolbar(toolbarItems, "tzt_trade_linear_toolbar");
    }
}
