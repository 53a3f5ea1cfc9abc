/*
 * Drives an order-entry screen for four page types (4064 to 4067), each with its own direction,
 * credit type code, toolbar and dialog title. onCreateView inflates the layout once and wires
 * every widget in initViews, and later calls reuse that view. A price refresh sends a fund
 * request; its result fills the account, amount and stock fields and then starts a position lookup
 * that sets positionId. onOtherKeyClick checks the input, builds the confirm text and
 * pendingOrder, and opens a dialog. dealDialogAction then submits pendingOrder or drops it, and
 * request callbacks post their widget updates to rootView.
 */
package app.trade.buysell;

import PrineVo.tztAjaxLog;

import app.account.TradeAccountManager;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import ui.canvas.Bounds;
import com.control.utils.Pub;
import com.control.widget.dialog.tztDialogButtonEnum;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;
import com.brilaria.widget.tztTradeAccountSelectRelativeWidget;
import com.brilaria.widget.tztTradeKeYongZhiJinRelativeWidget;
import com.brilaria.widget.tztTradePriceCountRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeRelativeWidget;
import com.brilaria.widget.tztTradeTouCunSelectRelativeWidget;
import com.brilaria.widget.tztTradeViewPageRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiRelativeWidget;
import com.brilaria.widget.tztTradeWuDangRelativeWidget;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.dialog.ConfirmDialog;
import app.dialog.MessageDialog;
import app.keyboard.KeyboardHelper;
import model2.DisplayInfo;
import trade.query.PositionIdQuery;
import app.context.RequestContext;
import quote.BaseQuoteTable;
import quote.FundQueryResult;
import app.trade5.FundQueryRequest;
import app.trade5.FundSimpleRequest;
import app.trade5.PositionGridRequest;
import app.trade5.TradeRequest;

public class RzrqSpecialBuySellFragment extends tztBuySellFragmentBase
{
    /**
     * Order waiting for confirmation or submission; it is set by buildOrderRequest and cleared on
     * cancel, on send error, after a result and on reset. While it is non-null, updateWuDang skips
     * quote refreshes.
     */
    public DisplayInfo pendingOrder;
    /**
     * Set by queryPositions from the position lookup and sent as "positionid" with each order;
     * while it is empty, onOtherKeyClick refuses to build an order.
     */
    public String positionId = "";

    /**
     * The caller's bundle is cloned before PARAM_PAGETYPE is added, so the caller's own bundle is
     * left unchanged; a null bundle gets a fresh one.
     */
    public static RzrqSpecialBuySellFragment newInstance(int type, Bundle bundle)
    {
        RzrqSpecialBuySellFragment fragment = new RzrqSpecialBuySellFragment();

        Bundle rzrqBundle = null;
        if (bundle != null)
            rzrqBundle = (Bundle) bundle.clone();
        else
            rzrqBundle = new Bundle();

        rzrqBundle.putInt("PARAM_PAGETYPE", type);

        fragment.setArguments(rzrqBundle);

        return fragment;
    }

    /**
     * Looks up each widget by resource name, attaches its callback and hides rows according to the
     * hasHeaderRow, hasTopRow and hasFooterRow flags. loadParams runs last, once every widget
     * field is assigned.
     */
    public void initViews()
    {
        initListeners();

        LinearLayout stockEditBarLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_stockinput"));
        stockEditBarLayout.setId(stockEditBarLayout.hashCode());
        stockEditBarLayout.setLayoutParams(new LinearLayout.LayoutParams(popupWidth, totalRowsHeight));

        stockCodeWidget = (tztTradeStockCodeRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_stockcode"));
        stockCodeWidget.setBuySellStockCodeCallBack(stockCodeListener);

        accountSelectWidget = (tztTradeAccountSelectRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_account"));
        accountSelectWidget.setBuySellAccountSelectCallBack(accountSelectListener);
        if (!hasHeaderRow) {
            accountSelectWidget.setVisibility(View.GONE);
        }

        weiTuoWidget = (tztTradeWeiTuoFangShiRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_shujiaweituo"));
        weiTuoWidget.setBuySellWeiTuoFangShiCallBack(weiTuoListener);
        if (!hasTopRow) {
            weiTuoWidget.setVisibility(View.GONE);
        }

        // The position selector is looked up only on page 4064; on other pages touCunWidget is not
        // set here, which is why resetTradeState checks it for null.
        if (pageType == 4064)
        {
            touCunWidget = (tztTradeTouCunSelectRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_toucun"));
            touCunWidget.setBuySellTouCunCallBack(touCunListener);
            touCunWidget.setVisibility(View.VISIBLE);
        }

        priceCountWidget = (tztTradePriceCountRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_pricecount"));
        priceCountWidget.setBuySellPriceCountCallBack(priceCountListener);

        keYongZhiJinWidget = (tztTradeKeYongZhiJinRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_useable"));
        keYongZhiJinWidget.setBuySellKeYongZhiJinCallBack(keYongListener);
        if (!hasFooterRow) {
            keYongZhiJinWidget.setVisibility(View.GONE);
        }

        // The four quick-volume radio buttons exist only on pages 4064 and 4065;
        // onQuickVolumeClick compares the clicked view id against their ids.
        if (pageType == 4064 || pageType == 4065)
        {
            panelLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_selcangwei_new"));

            tabButton1 = (RadioButton) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_all"));
            tabButton2 = (RadioButton) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_half"));
            tabButton3 = (RadioButton) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_1in3"));
            tabButton4 = (RadioButton) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_1in4"));

            tabButton1.setOnClickListener(radioClickListener);
            tabButton2.setOnClickListener(radioClickListener);
            tabButton3.setOnClickListener(radioClickListener);
            tabButton4.setOnClickListener(radioClickListener);

            panelLayout.setVisibility(View.VISIBLE);
        }

        buildToolbar();

        wuDangWidget = (tztTradeWuDangRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_stock5danghq"));
        wuDangWidget.setBuySellWuDangShiCallBack(wuDangListener);
        // The five-level quote block gets the same height, totalRowsHeight, as the stock input
        // bar, so the two stay aligned.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wuDangWidget.getLayoutParams();
        layoutParams.height = totalRowsHeight;
        wuDangWidget.setLayoutParams(layoutParams);

        viewPageWidget = (tztTradeViewPageRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_viewpage"));
        // The paging area spans the full screen width and contentHeight and is set up with the
        // page type.
        viewPageWidget.initWidget(new Bounds(0, 0, ResourceUtils.getScreenWidth(), contentHeight),
                                  pageType, "tztrzrqmychicangsamll");
        viewPageWidget.setBuySellViewPageCallBack(viewPageListener);

        stockCodeWidget.setTextChangedListener(new com.brilaria.widget.tztTradeStockCodeRelativeWidget.StockCodeListener()
        {
            @Override
            public void onStockCodeChanged(String newStockCode)
            {}
        });

        loadParams(arguments);
    }

    /**
     * Sends pendingOrder through a TradeRequest, with flag passed to doSend. It does nothing when
     * no order is pending, for example after the dialog was cancelled or the state was reset.
     */
    public void submitEntrust(boolean flag)
    {
        if (pendingOrder != null)
        {
            new TradeRequest(this, pendingOrder)
            {
                @Override
                public void showLinkError(LinkRequest link)
                {
                    // Clearing the order on a link error lets quote refreshes resume and stops the
                    // same order from being sent again.
                    pendingOrder = null;

                    super.showLinkError(link);
                }

                @Override
                public void onResult2(LinkRequest link)
                {
                    // Adds the position id from the last lookup to the outgoing order request.
                    link.SetString("positionid", positionId);
                }

                @Override
                public void onResult(LinkRequest link)
                {
                    // The result is handled inside rootView.post, so the message and widget resets
                    // run on the UI thread.
                    rootView.post(new Runnable()
                    {
                        public void run()
                        {
                            pendingOrder = null;

                            showMessage(1901, "", link.errorMessage, 1);
                            stockCodeWidget.setStockCodeEditFocus(true);
                            if (viewPageWidget != null)
                                viewPageWidget.setViewPageIndex(2);

                            // Clears the stock code and account and keeps the paging state, since
                            // flag2 is false; pendingOrder is cleared here as well.
                            resetTradeState(true, false, true);
                        }
                    });
                }

            }.doSend(flag);
        }
    }

    /**
     * Copies widget values into a new DisplayInfo: account type, account, code, price, volume,
     * credit type, direction, price type and protect-price data. If any step throws, pendingOrder
     * becomes an empty DisplayInfo rather than null.
     */
    public void buildOrderRequest()
    {
        pendingOrder = new DisplayInfo();

        try
        {
            pendingOrder.setAlias(accountSelectWidget.getWTACCOUNTTYPE());
            pendingOrder.setBrand(accountSelectWidget.getCurrAccount());
            pendingOrder.setCode(stockCodeWidget.getStockCode());
            // When a price-type selection is active, "1" is stored instead of the typed price, the
            // same as the "Price" field in fillOrderParams.
            if (weiTuoWidget.isSelectionValid())
                pendingOrder.setName("1");
            else
                pendingOrder.setName(priceCountWidget.getPrice());

            pendingOrder.setExtra(priceCountWidget.getVolume());

            String strEntrustBS = "";
            // Direction comes from the page: 4064 and 4067 give "B", 4065 and 4066 give "S", and
            // any other page leaves it "".
            switch (pageType)
            {
                case 4064:
                case 4067:
                    strEntrustBS = "B";
                    break;
                case 4065:
                case 4066:
                    strEntrustBS = "S";
                    break;
                default:
                    break;
            }

            String strCreditType = getCreditType();

            pendingOrder.setTitle(strCreditType);
            pendingOrder.setCardNumber(strEntrustBS);
            pendingOrder.setDeviceId("1");
            pendingOrder.setHash(weiTuoWidget.getPriceType()); // 委托方式

            // The stock code type and the price go into extra fields only while protect price is
            // active.
            if (priceCountWidget.isProtectPriceActive())
            {
                pendingOrder.setVersion(stockCodeWidget.getStockCodeType());
                pendingOrder.setPrefix(priceCountWidget.getPrice());
            }
        }
        catch (Exception localException)
        {
            pendingOrder = new DisplayInfo();

            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(localException));
        }
    }

    /**
     * Controls whether fillTradeInfo updates the usable amount; it returns true here and is public
     * so it can be overridden.
     */
    public boolean isBuyBackEnabled()
    {
        return true;
    }

    /**
     * Maps the page to the credit type code: 4064→"3", 4065→"4", 4067→"5", 4066→"6", and "" for
     * any other page. Both the order object and the request parameters use it.
     */
    public final String getCreditType()
    {
        switch (pageType)
        {
            case 4064:
                return "3";
            case 4065:
                return "4";
            case 4067:
                return "5";
            case 4066:
                return "6";
            default:
                break;
        }

        return "";
    }

    /**
     * Applies a fund query result: the account list and shown account first, then the usable
     * amount, stock info, buy-back info and, last, the stock code type.
     */
    public final void fillTradeInfo(FundQueryResult result)
    {
        accountSelectWidget.setAccountList(result.getAccounts());
        accountSelectWidget.setShowAccount(-1);
        if (isBuyBackEnabled())
            keYongZhiJinWidget.updateAmount(result.getFundTitle(), result.getUsable());

        stockCodeWidget.setTSZLInfo(result.getCommBatchEntrustInfo(), result.getBankMoney(), result.getStockKind());
        keYongZhiJinWidget.setBuyBackInfo(result.isBond(), result.getFundUsedDays(), result.getBondTerm(), result.getFundDaysTitle());
        stockCodeWidget.setStockCodeType(result.getStockCodeType());
    }

    /**
     * Runs inside rootView.post so it is safe to call from request callbacks. flag1 clears the
     * stock code and the queried flag, flag3 resets the account and is passed to the price widget,
     * and flag2 goes to the paging widget. Every call clears the other widgets and pendingOrder.
     */
    @Override
    public void resetTradeState(boolean flag1, boolean flag2, boolean flag3)
    {
        rootView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (flag1)
                {
                    queried = false;
                    stockCodeWidget.reset();
                }

                if (flag3)
                {
                    accountSelectWidget.reset();
                }

                weiTuoWidget.reset();
                priceCountWidget.reset(flag3);
                keYongZhiJinWidget.clearValues();
                wuDangWidget.reload();
                if (touCunWidget != null)
                    touCunWidget.clear();

                viewPageWidget.resetPage(flag2);
                pendingOrder = null;
            }
        });
    }

    /**
     * flag2 chooses the request type, OrderQueryCallback when true and PositionQueryCallback when
     * false, and flag1 goes to doSend. Both requests fill the same parameters and, on a result,
     * call fillTradeInfo and then queryPositions with their stored flag.
     */
    @Override
    public void onPriceRefresh(boolean flag1, boolean flag2)
    {
        if (flag2)
            new OrderQueryCallback(this, flag2).doSend(flag1);
        else
            new PositionQueryCallback(this, flag2).doSend(flag1);
    }

    /**
     * Turns the maximum count into a quick volume. Example: a maximum of "1234.00" becomes 1234,
     * so the full share is 1234, the half is 1234/2=617 rounded down to 600, the third 411→400 and
     * the quarter 308→300. An empty maximum returns before any tab is selected.
     */
    public void onQuickVolumeClick(int viewId)
    {
        String maxVolume = priceCountWidget.getMaxCount();
        if (TextUtils.isEmpty(maxVolume))
            return;

        if (maxVolume.indexOf('.') >= 0)
            maxVolume = maxVolume.substring(0, maxVolume.indexOf('.'));

        selectTabButton(viewId);
        long nVolume = StringUtils.toLong(maxVolume);
        // A negative parsed maximum is clamped to zero, so every share comes out as "0".
        if (nVolume < 0)
            nVolume = 0;

        if (viewId == tabButton1.getId())
            maxVolume = nVolume + "";
        else if (viewId == tabButton2.getId())
            maxVolume = (nVolume / 2 / 100) * 100 + "";
        else if (viewId == tabButton3.getId())
            maxVolume = (nVolume / 3 / 100) * 100 + "";
        else if (viewId == tabButton4.getId())
            maxVolume = (nVolume / 4 / 100) * 100 + "";
        else
            return;

        priceCountWidget.setStockCountText(maxVolume);
    }

    /**
     * Fills the parameters shared by both fund requests. "Price" is "1" when protect price is
     * active, with the real price sent as "ProPrice"; it is also "1" when a price-type selection
     * is active, and the typed price otherwise.
     */
    public final void fillOrderParams(LinkRequest link)
    {
        link.SetString("StockCode", stockCodeWidget.getStockCode());
        if (priceCountWidget.isProtectPriceActive())
        {
            link.SetString("Price", "1");
            link.SetString("ProPrice", priceCountWidget.getPrice());
        }
        else if (weiTuoWidget.isSelectionValid())
            link.SetString("Price", "1");
        else
            link.SetString("Price", priceCountWidget.getPrice());

        // An empty price type is sent as "0".
        link.SetString("PriceType", StringUtils.isEmpty(weiTuoWidget.getPriceType()) ? "0" : weiTuoWidget.getPriceType());
        link.SetString("Direction", isBuyPage() ? "B" : "S");
        // The account number is sent only when a credit account is set in TradeAccountManager.
        if (TradeAccountManager.creditAccount != null)
            link.SetString("Account", TradeAccountManager.creditAccount.accountNo);

        link.SetString("WTAccount", accountSelectWidget.getCurrAccount());
        link.SetString("WTACCOUNTTYPE", accountSelectWidget.getWTACCOUNTTYPE());
        link.SetString("CREDITTYPE", getCreditType());
    }

    /**
     * Validates the order, composes the confirm text and opens the confirm dialog. The checks run
     * in order: position id, stock code, account, position selection on 4064, price, volume, then
     * the optional block; the first one that fails shows a message and returns.
     */
    @Override
    public void onOtherKeyClick()
    {
        if(StringUtils.isEmpty(positionId))
        {
            showMessage(1901,"温馨提示","该证券不支持尊享头寸业务", 1);

            return;
        }

        String strVolume = priceCountWidget.getVolume();
        String strPrice = priceCountWidget.getPrice();
        String stockCode = stockCodeWidget.getStockCode();
        if (StringUtils.isEmpty(stockCode)) {
            showMessage(1901, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_stockcode"), 3);

            return;
        }

        if (StringUtils.isEmpty(accountSelectWidget.getCurrAccount())) {
            showMessage(1901, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_account"), 3);
            return;
        }

        // getCurrPositionId is read only on page 4064, the only page where initViews assigns
        // touCunWidget.
        if (pageType == 4064 && StringUtils.isEmpty(touCunWidget.getCurrPositionId()))
        {
            showMessage(1901, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_toucun"), 3);

            return;
        }

        if (StringUtils.isEmpty(stockCode))
        {
            showMessage(1901, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_stockcode"), 3);

            return;
        }

        // When the price is missing or zero but a market-style selection is active, the new price
        // is cleared, and the volume check and shouldBlockOrder still run afterwards.
        if (!StringUtils.isValidPrice(strPrice, true) || StringUtils.toFloat(strPrice) == 0.0f)
        {
            // With no price-type selection, an invalid or zero price opens a dialog that has only
            // a cancel button, and no order is built.
            if (!weiTuoWidget.isSelectionValid())
            {
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.showDialogWithSubcontent(getActivity(), null, -1, ResourceUtils.getStringValue(null, "tztdefdialogtitle"),
                                                       ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_protectprice"),
                                                       ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_subprotectprice"), tztDialogButtonEnum.Dialog_Type_Cancle, null);
                confirmDialog.show();

                return;
            }

            priceCountWidget.setNewPrice("");
        }

        if (!StringUtils.isValidVolume(strVolume, true))
        {
            showMessage(1901, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_volume"), 3);

            return;
        }
        else if (AppContext.session.config.tradeConfig.isQszh() && shouldBlockOrder())
            return;

        // The soft keyboard is closed before the confirm dialog opens.
        KeyboardHelper.getInstance().postCloseKeyboardEvent();

        String confirmText = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_xianjiamessage");
        // The limit-order template gets five values, each ending in "\r\n": account, code, name,
        // price and volume.
        confirmText = String.format(confirmText, accountSelectWidget.getCurrAccount() + "\r\n", stockCode + "\r\n", stockCodeWidget.getStockName() + "\r\n", strPrice + "\r\n", strVolume + "\r\n");

        // With a price-type selection active, the template is replaced: the protect-price variant
        // shows the price-type name, then volume, then the protect price, and the other variant
        // shows the price-type name before price and volume.
        if (weiTuoWidget.isSelectionValid())
        {
            if (priceCountWidget.isProtectPriceActive())
            {
                confirmText = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_kcblockshijiamessage");
                confirmText = String.format(confirmText, accountSelectWidget.getCurrAccount() + "\r\n", stockCode + "\r\n", stockCodeWidget.getStockName() + "\r\n",
                                            weiTuoWidget.getWeiTuoFangShiName() + "\r\n", strVolume + "\r\n", priceCountWidget.getPrice() + "\r\n");
            }
            else
            {
                confirmText = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_shijiamessage");
                confirmText = String.format(confirmText, accountSelectWidget.getCurrAccount() + "\r\n", stockCode + "\r\n", weiTuoWidget.getWeiTuoFangShiName() + "\r\n", strPrice + "\r\n", strVolume + "\r\n");
            }
        }

        // The buy-back line is added only in buy-back mode, and only when both its title and its
        // day count are non-empty.
        if (keYongZhiJinWidget.isBuyBackMode() && !StringUtils.isEmpty(keYongZhiJinWidget.getBuyBackTitle()) && !StringUtils.isEmpty(keYongZhiJinWidget.getBuyBackDay()))
            confirmText = confirmText + keYongZhiJinWidget.getBuyBackTitle() + keYongZhiJinWidget.getBuyBackDay() + "\r\n";

        boolean isQSZH = AppContext.session.config.tradeConfig.isQszh();
        if (isQSZH)
            confirmText = transformConfirmText(confirmText);

        // text kept on the order before notices and the confirm line are appended
        String orderConfirmText = confirmText;

        // noticeStr is not assigned anywhere before the merge below, so any notice that ends up on
        // the order comes from subConfirmText alone.
        String subConfirmText = "";
        String noticeStr = "";
        boolean isPhkcbdj = tztTradeWeiTuoFangShiRelativeWidget.isPhkcbdj(weiTuoWidget.getPriceType());
        try
        {
            boolean flag = weiTuoWidget.isSelectionValid();
            // Limit-price warnings are checked only for a typed price, that is, when no price-type
            // selection is active and isPhkcbdj is false.
            if (!flag && !isPhkcbdj)
            {
                float nNewPrice = 0;
                // Prices are compared as scaled integers. The scale is powersOfTen[getDotValid()]
                // when that index is in range and 1000 otherwise; with 1000, a price of "10.25"
                // becomes 10250 and a limit of "11.00" becomes 11000.
                long nMultiple = 1000;
                if (priceCountWidget.getDotValid() >= 0 &&
                    priceCountWidget.getDotValid() < Pub.powersOfTen.length)
                    nMultiple = Pub.powersOfTen[priceCountWidget.getDotValid()];

                int nEntrustPrice;

                try
                {
                    nEntrustPrice = (int) (StringUtils.toFloat(strPrice) * (float) nMultiple);
                }
                catch (Exception e)
                {
                    // If converting the price throws, a price dialog is shown and the method
                    // returns before any order is built.
                    startDialog(1901, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_price"), 3, null);
                    return;
                }

                try
                {
                    nNewPrice = StringUtils.toFloat(priceCountWidget.getNewPrice());
                }
                catch (Exception localException1)
                {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(localException1));
                }

                String strZT = priceCountWidget.getZhangTingValue();
                String strDT = priceCountWidget.getDieTingValue();
                // The limits are compared only when both are present and neither is "0" or "--";
                // otherwise no limit warning is added.
                if (!StringUtils.isEmpty(strZT) && !StringUtils.isEmpty(strDT) && !strZT.equals("0") && !strDT.equals("0") && !strZT.equals("--") && !strDT.equals("--"))
                {
                    int nZT = (int) (StringUtils.toFloat(strZT) * (float) nMultiple);
                    int nDT = (int) (StringUtils.toFloat(strDT) * (float) nMultiple);

                    // Example with a scale of 1000: an entered price of 11.50 gives 11500, which
                    // is above 11000, so the above-limit warning is appended. The nZT > 0 and nDT
                    // > 0 guards skip a limit that scales to zero.
                    if (nEntrustPrice > nZT && nZT > 0)
                        subConfirmText = subConfirmText + ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_morethanzhangting");

                    if (nEntrustPrice < nDT && nDT > 0)
                        subConfirmText = subConfirmText + ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_lessthandieting");
                }
            }
        }
        catch (Exception localException1)
        {}

        // The volume is compared with the maximum count. The two page groups append different
        // resource strings, and as with the limit warnings, the order can still be confirmed.
        float dAmount = StringUtils.toFloat(strVolume);
        float dKemai = StringUtils.toFloat(priceCountWidget.getMaxCount());

        switch (pageType)
        {
            case 4064:
            case 4067:
                if (dAmount > dKemai)
                {
                    subConfirmText = subConfirmText + ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_morethankemai");
                }
                break;
            case 4065:
            case 4066:
                if (dAmount > dKemai)
                {
                    subConfirmText = subConfirmText + ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_lessthankemai");
                }
                break;
            default:
                break;
        }
        // The closing suffix is added once, after all the warnings.
        if (!StringUtils.isEmpty(subConfirmText))
        {
            subConfirmText = subConfirmText + ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_nosuccess") + "\r\n";
        }

        // Warnings are wrapped in "($" and "$)". Example: with subConfirmText "X" and noticeStr
        // empty, the text gets "\r\n($X$)\r\n" and noticeStr becomes "X"; with no warnings, only
        // "\r\n" is added.
        if (!(StringUtils.isEmpty(noticeStr) && StringUtils.isEmpty(subConfirmText)))
        {
            confirmText = confirmText + "\r\n($" + noticeStr + (StringUtils.isEmpty(subConfirmText) || StringUtils.isEmpty(noticeStr) ? "" : "\r\n") + subConfirmText + "$)\r\n";
            noticeStr = noticeStr + (!StringUtils.isEmpty(subConfirmText) && !StringUtils.isEmpty(noticeStr) ? "\r\n" : "") + subConfirmText;
        }
        else
            confirmText = confirmText + "\r\n";

        String dialogTitle = "";
        String bs = "";

        switch (pageType)
        {
            case 4064:
                bs = ResourceUtils.getStringValue(null, "tzt_buysell_action_buy");
                dialogTitle = ResourceUtils.getStringValue(null, "tzt_rzrqspecial_action_rongzibuy");
                break;
            case 4065:
                bs = ResourceUtils.getStringValue(null, "tzt_buysell_action_sell");
                dialogTitle = ResourceUtils.getStringValue(null, "tzt_rzrqspecial_action_rongquansell");
                break;
            case 4066:
                bs = ResourceUtils.getStringValue(null, "tzt_buysell_action_sell");
                dialogTitle = ResourceUtils.getStringValue(null, "tzt_rzrqspecial_action_maiquanhuankuan");
                break;
            case 4067:
                bs = ResourceUtils.getStringValue(null, "tzt_buysell_action_buy");
                dialogTitle = ResourceUtils.getStringValue(null, "tzt_rzrqspecial_action_maiquanhuanquan");
                break;
            default:
                break;
        }

        // The final confirm line is filled with the buy or sell word chosen for the page above.
        confirmText = confirmText + String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_confirm"), bs);

        // The order is built after the text is composed. It stores the text saved before the
        // warnings as its id and the warnings as its key.
        buildOrderRequest();
        if (pendingOrder != null)
        {
            pendingOrder.setId(orderConfirmText);
            pendingOrder.setKey(noticeStr);
        }

        switch (pageType)
        {
            case 4064:
            case 4067:
                MessageDialog.ButtonStyle buttonStyle = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_buy"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"));
                // On buy pages getTSZLLeadStr decides the outcome: -1 shows the stock's message
                // and drops the order, 0 appends that message inside "(#" and "#)" and uses the
                // risk dialog title, and 1 or -2 show the normal dialog. Any other value opens no
                // dialog.
                if (stockCodeWidget.getTSZLLeadStr() == -1)
                {
                    MessageDialog.ButtonStyle alertButton = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_confirm"));
                    showMessage(1901, "", stockCodeWidget.getTSZLChiCangL(), 3);
                    pendingOrder = null;
                }
                else if (stockCodeWidget.getTSZLLeadStr() == 0)
                {
                    confirmText = confirmText + "\r\n" + "(#" + stockCodeWidget.getTSZLChiCangL() + "#)";
                    startDialog(pageType, ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_fengxian"), confirmText, 0, buttonStyle);
                }
                else if (stockCodeWidget.getTSZLLeadStr() == 1 || stockCodeWidget.getTSZLLeadStr() == -2)
                {
                    startDialog(pageType, dialogTitle, confirmText, 0, buttonStyle);
                }
                break;
            default:
                // Sell pages always get the confirm dialog, with sell and cancel buttons.
                buttonStyle = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_sell"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"));
                startDialog(pageType, dialogTitle, confirmText, 0, buttonStyle);
                break;
        }
    }

    /**
     * Chooses the toolbar resource key by page, parses it with StringUtils.parseGrid and fills the
     * toolbar layout with the result; any other page uses an empty key.
     */
    @Override
    public void buildToolbar()
    {
        String toolbarKey = "";
        switch (pageType)
        {
            case 4064:
                toolbarKey = "tradespecialrzrqfinancingbuybar";
                break;
            case 4065:
                toolbarKey = "tradespecialrzrqcouponsellbar";
                break;
            case 4066:
                toolbarKey = "tradespecialrzrqselltomoneybar";
                break;
            case 4067:
                toolbarKey = "tradespecialrzrqcoupontobar";
                break;
            default:
                toolbarKey = "";
        }

        toolbarItems = StringUtils.parseGrid(ResourceUtils.getStringValue(null, toolbarKey));
        fillToolbar(toolbarItems, "tzt_trade_linear_toolbar");
    }

    /**
     * Used only when isQszh is true; here it returns the text unchanged.
     */
    public String transformConfirmText(String confirmText)
    {
        return confirmText;
    }

    /**
     * Used only when isQszh is true; returning false here never blocks an order.
     */
    public boolean shouldBlockOrder()
    {
        return false;
    }

    /**
     * Chooses how to look up the position. Example: on page 4066, flag2 true becomes false and a
     * PositionIdQuery is sent. Only page 4064 with flag2 still true after the flip sends a
     * PositionGridRequest, which fills the position selector. Either way, an error clears
     * positionId.
     */
    public final void queryPositions(boolean flag1, boolean flag2)
    {
        // pages 4066 and 4067 use the inverted direction flag
        flag2 = flag2 ^ (pageType == 4066 ||
                         pageType == 4067);

        if (!flag2 || pageType != 4064)
            new PositionIdQuery(this, flag2)
            {
                @Override
                public void onPrepare(LinkRequest link)
                {
                    link.SetString("StockCode",stockCodeWidget.getStockCode());
                }

                @Override
                public void showLinkError(LinkRequest link)
                {
                    super.showLinkError(link);

                    positionId = "";
                }

                @Override
                public void onData(LinkRequest link, String posId)
                {
                    positionId = posId;
                }

            }.doSend(flag1);
        else
            new PositionGridRequest(this)
            {
                @Override
                public void onRequest(LinkRequest link)
                {
                    link.SetString("StockCode", stockCodeWidget.getStockCode());
                }

                @Override
                public void showLinkError(LinkRequest link)
                {
                    super.showLinkError(link);

                    positionId = "";
                }

                @Override
                public void onPositionParsed(LinkRequest link, String[][] rows)
                {
                    // The list is applied on the UI thread; after selectPosition(-1, false),
                    // positionId is read back from the widget's current selection.
                    rootView.post(new Runnable()
                    {
                        public void run()
                        {
                            touCunWidget.setPositionList(rows);
                            touCunWidget.selectPosition(-1, false);
                            positionId = touCunWidget.getCurrPositionId();
                        }
                    });
                }

            }.doSend(flag1);
    }

    /**
     * Request code 1901 is ignored. For any other code except 3908, button 66 submits the pending
     * order with false and any other button drops it. Code 3908 leaves pendingOrder unchanged.
     */
    @Override
    public void dealDialogAction(int requestCode, int clickButtonId, String inputData, Dialog d)
    {
        if (requestCode == 1901)
        {
            return;
        }
        else if (requestCode != 3908 && clickButtonId == 66)
        {
            submitEntrust(false);
            return;
        }
        else if (requestCode != 3908)
        {
            pendingOrder = null;
        }
    }

    @Override
    public boolean isZhangDieEnabled()
    {
        // The price-limit check switch is read from the trade config each time it is asked for.
        return AppContext.session.config.tradeConfig.isZhangDieCheckEnabled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * The root view is built only once. The steps run in this order: direction, config flags,
     * heights, then initViews, which reads totalRowsHeight, popupWidth and contentHeight. A later
     * call only runs onViewReused.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_traderzrqspecialbuysell_layout"), null);

            setDirectionByPageType();
            loadConfigFlags();
            computeLayoutHeights();
            initViews();
        }
        else
        {
            onViewReused();
        }

        return rootView;
    }

    /**
     * Quote updates are skipped while an order waits in pendingOrder.
     */
    @Override
    public void updateWuDang(LinkRequest link, BaseQuoteTable quoteTable)
    {
        if (pendingOrder == null)
            super.updateWuDang(link, quoteTable);
    }

    /**
     * All four quick-volume radio buttons share this listener, which passes the clicked view's id
     * on.
     */
    public View.OnClickListener radioClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onQuickVolumeClick(v.getId());
        }
    };

    /**
     * Fund request used when onPriceRefresh gets flag2 true; it keeps that flag so the position
     * lookup after the result can use it.
     */
    protected class OrderQueryCallback extends FundQueryRequest
    {
        boolean flag;

        public OrderQueryCallback(RequestContext context, boolean flag)
        {
            super(context);

            this.flag = flag;
        }

        @Override
        public void onRequest(LinkRequest link)
        {
            fillOrderParams(link);
        }

        @Override
        public void onFundParsed(LinkRequest link, final FundQueryResult result)
        {
            rootView.post(new TradeInfoRunnable(this, result));
        }

        /**
         * Carries the parsed result to the UI thread, applies it, then starts queryPositions with
         * the request's processing value and its stored flag.
         */
        private class TradeInfoRunnable implements Runnable
        {
            OrderQueryCallback owner;
            FundQueryResult result;

            public TradeInfoRunnable(OrderQueryCallback callback, FundQueryResult result)
            {
                owner = callback;
                this.result = result;
            }

            @Override
            public void run()
            {
                fillTradeInfo(this.result);

                queryPositions(owner.processing, owner.flag);
            }
        }
    }

    /**
     * Same flow as OrderQueryCallback, built on FundSimpleRequest, and used when onPriceRefresh
     * gets flag2 false.
     */
    protected class PositionQueryCallback extends FundSimpleRequest
    {
        boolean flag;

        public PositionQueryCallback(RequestContext context, boolean flag)
        {
            super(context);

            this.flag = flag;
        }

        @Override
        public void onRequest(LinkRequest link)
        {
            fillOrderParams(link);
        }

        @Override
        public void onFundParsed(LinkRequest link, final FundQueryResult result)
        {
            rootView.post(new PositionInfoRunnable(this, result));
        }

        /**
         * Applies the result on the UI thread, then starts queryPositions with the request's
         * processing value and its stored flag.
         */
        private class PositionInfoRunnable implements Runnable
        {
            PositionQueryCallback owner;
            FundQueryResult result;

            public PositionInfoRunnable(PositionQueryCallback callback, FundQueryResult result)
            {
                owner = callback;
                this.result = result;
            }

            @Override
            public void run()
            {
                fillTradeInfo(this.result);

                queryPositions(owner.processing, owner.flag);
            }
        }
    }
}
