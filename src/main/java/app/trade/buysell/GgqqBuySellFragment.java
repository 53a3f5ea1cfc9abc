/*
 * Runs a single option-contract order page: the user enters or picks a contract code, the fragment
 * looks the contract up (action 5402), loads quote depth, the remaining count and the order
 * quantity, then checks the inputs and asks for confirmation before sending the order (action
 * 5404). pageType picks the side, and getDirection, getOcType and getCoveredFlag turn it into the
 * Direction, octype and coveredflag values each request sends. Contract details, grid column
 * indexes and the pendingOrder snapshot live in shared fields: applyOptionResponse and
 * dealDialogAction fill them, buildPendingOrder freezes the user's inputs, and the request
 * builders and showConfirmDialog read them. Reply handlers post widget work to rootView, and
 * handleResponse dispatches on the request's action number.
 */
package app.trade.buysell;

import PrineVo.tztAjaxLog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;
import com.brilaria.widget.tztTradeAccountSelectRelativeWidget;
import com.brilaria.widget.tztTradeContractNameGGQQRelativeWidget;
import com.brilaria.widget.tztTradePriceCountGGQQRelativeWidget;
import com.brilaria.widget.tztTradePriceCountRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeGGqqSquareRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiGGQQRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiRelativeWidget;
import com.brilaria.widget.tztTradeWuDangRelativeWidget;

import java.math.BigDecimal;
import java.util.List;

import app.ui2.ActionHandler;
import base.AccountInfo;
import base.BaseFragment;
import app.model.n7.KeyValueBean;
import ui.canvas.Bounds;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.SplitCountStore;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.dialog.MessageDialog;
import trade.grid.GridOptionRequest;
import app.keyboard.KeyboardHelper;
import app.model4.ItemListHolder;
import model2.DeviceInfo;
import model2.MainThreadCallback;
import app.popup.SpinnerPopup;
import app.trade.QuoteRequestTask;
import app.trade.TradeUnitRequest;
import quote.BaseQuoteTable;

/**
 * Wires the layout's widgets to callbacks from initListeners and reacts to their events by sending
 * LinkRequest actions whose replies come back through handleResponse, updateWuDang, finishQuery
 * and dealDialogAction.
 */
public class GgqqBuySellFragment extends tztBuySellFragmentBase {

    /* ===== Default price type and split counts ===== */

    public String priceTypeFlag;
    
    /**
     * price holds the split market count as text and priceTypeFlag, set to "1" by initDefaults, is
     * the split flag that onOtherKeyClick may clear for one order before buildPendingOrder copies
     * it into the order's region.
     */
    public String price;
    
    public String defaultVolume;
    
    /**
     * Split count from initDefaults; onOtherKeyClick compares the typed volume with it, and
     * buildPendingOrder copies it into the carrier field, which queryOrderInfo sends as splitcount
     * only when the region is "1".
     */
    public String maxVolume;

    /* ===== Trading interface layout widgets ===== */

    public tztTradePriceCountGGQQRelativeWidget priceCountWidget3;
    /**
     * currentPriceTypes rows hold a label at index 0 and the entrustprop value at index 1, read at
     * getSelectIndex(); when isSelectionValid() is true, orders go out with price "1" and no typed
     * price is checked.
     */
    public tztTradeWeiTuoFangShiGGQQRelativeWidget weiTuoFangShiWidget;

    /* ===== Trading interface input controls ===== */

    public tztTradeStockCodeGGqqSquareRelativeWidget stockCodeWidget4;
    /**
     * Shows the contract name that updateWuDang takes from the quote; buildPendingOrder reads it
     * back as the order's name.
     */
    public tztTradeContractNameGGQQRelativeWidget contractNameWidget;

    /* ===== Data obtained from the server ===== */

    public String accountType;
    /**
     * countText, orderPrice and maxCount mirror inputs and server values for the static accessors;
     * maxCount is the MaxCount string stored by queryMaxCount and shown as a remaining-days line
     * in the confirmation when above zero.
     */
    public String countText;
    public String contractCode;
    public String contractName;
    public String orderPrice;
    public String maxCount;
    /**
     * Set from the 5471 reply through setRemindFlag; only the value "1" lets showConfirmDialog
     * append remindMsg.
     */
    public String remindFlag = "";

    /* ===== Order parameters passed in from other pages ===== */

    public String treatyName = "";
    /**
     * Filled by loadParams from the caller's bundle. When code, price and number are all
     * non-empty, the 5402 branch of handleResponse fills the inputs from them, runs
     * onOtherKeyClick and clears them, so the passed-in order is offered once.
     */
    public String treatyCode = "";
    public String treatyPrice = "";
    public String treatyNumber = "";
    public String treatyDuty = "";

    /* ===== Option related data ===== */

    public float unitValue = 1.0f;

    // Column indexes of the contract list grid
    public int accountTypeIndex;
    /**
     * These eight indexes are saved by the multi-row branch of applyOptionResponse and read when
     * the user picks a row (action 3907); -1 marks a column the reply did not name, and every read
     * checks the range first.
     */
    public int codeIndex;
    public int nameIndex;
    public int unitIndex = -1;
    public int optionTypeIndex = -1;
    public int remindIndex = -1;
    public int outOfPriceIndex = -1;
    public int priceStepIndex = -1;
    /**
     * Rows returned by buildStockCodeOptions for the multi-row pick list; row 0 is the header, so
     * picks start at index 1, and the field is set to null after a pick is applied.
     */
    public String[][] gridData;

    /**
     * remindMsg comes from the contract grid or the 5471 reply; remindMsgIndex is the reply's
     * column for it. outOfPriceFlag is true only when that column holds exactly "1", and adds a
     * warning line to the confirmation.
     */
    public String remindMsg = "";
    public int remindMsgIndex = -1;
    public boolean outOfPriceFlag = false;
    public int outOfPriceFlagIndex = -1;
    public int priceStepIndex2 = -1;
    /**
     * Snapshot of one order built by buildPendingOrder. The request builders, showConfirmDialog
     * and queryRemindMsg read it; resetTradeState sets it to null and the 5404 parameter step
     * clears it once used.
     */
    public DeviceInfo pendingOrder;

    /**
     * Code of the last chosen contract; the 5411 branch of dealDialogAction compares against it so
     * picking the same contract again does nothing.
     */
    public String selectedCode;
    public String optionType = "";

    /**
     * Columns of accountData used by the 5411 branch of handleResponse to build optionList; with
     * either one at -1 that branch shows the not-found message.
     */
    public int listNameIndex = -1;
    public int listCodeIndex = -1;

    public com.brilaria.widget.tztTradeStockCodeGGqqSquareRelativeWidget.SquareStockCodeListCallback stockCodeListCallBack;
    /**
     * Set true when the 5402 reply has several rows and a pick list is being shown;
     * queryOptionInfo's onResult then skips handleResponse, because the pick (action 3907) calls
     * it instead.
     */
    public boolean retryPending = false;
    public TextView selectedTextView;

    /**
     * Grid read through getAccountData by the 5411 branch of handleResponse; row 0 is taken as the
     * header.
     */
    public String[][] accountData; // Account grid data



    /**
     * Create new instance
     */
    public static GgqqBuySellFragment newInstance(int pageType, Bundle params){
        // Copies the caller's bundle so adding PARAM_PAGETYPE leaves the caller's Bundle
        // unchanged; with null params a fresh Bundle is used, and loadParams later reads this same
        // bundle.
        GgqqBuySellFragment f = new GgqqBuySellFragment();
        Bundle bundle = params != null ? (Bundle) params.clone() : new Bundle();
        bundle.putInt("PARAM_PAGETYPE", pageType);
        f.setArguments(bundle);
        return f;
    }

    // ==================== Helper Methods ====================

    public final boolean applyOptionResponse(LinkRequest request) {
        try {
            // Cleared first so a reply that fails or has one row never leaves an earlier pick list
            // state behind; only the multi-row branch sets it again.
            retryPending = false;
            int codeIdx = request.answer.GetInt("OptionCodeIndex", -1);
            int nameIdx = request.answer.GetInt("OptionNameIndex", -1);
            int unitIdx = request.answer.GetInt("OptionUnitIndex", -1);
            int accountTypeIdx = request.answer.GetInt("WTACCOUNTTYPEINDEX", -1);
            int optionTypeIdx = request.answer.GetInt("OptionTypeIndex", -1);
            remindMsgIndex = request.answer.GetInt("RemindMsgIndex", -1);
            // The reply may name columns with either the Option* keys or the Contract* keys; the
            // Contract* ones are used only when the Option* key is missing, so "OptionCodeIndex"
            // wins when both are present.
            if (codeIdx < 0) codeIdx = request.answer.GetInt("ContractCodeIndex", -1);
            if (nameIdx < 0) nameIdx = request.answer.GetInt("ContractNameIndex", -1);
            if (unitIdx < 0) unitIdx = request.answer.GetInt("ContractCompanyIndex", -1);

            outOfPriceFlagIndex = request.answer.GetInt("outofpriceindex", -1);
            priceStepIndex2 = request.answer.GetInt("OptpriceStepindex", -1);

            String gridStr = request.answer.GetString("Grid");
            // A reply with no Grid, or one that cannot be parsed, returns false, which makes
            // queryOptionInfo show the not-found message.
            if (gridStr == null) return false;
            final String[][] gridData = StringUtils.parseGrid(gridStr);
            if (gridData == null) return false;
            // Row 0 is the header. Two rows mean exactly one contract, so its values are read at
            // once; a header-only grid is accepted only when an account type is already known, and
            // then the fields keep their current values.
            if (gridData.length == 2 || (gridData.length == 1 && !StringUtils.isEmpty(accountType))) {
                if (gridData.length == 2) {
                    // Reading by nameIdx, codeIdx and accountTypeIdx is unguarded, so an index of
                    // -1 or past the row throws, the catch returns false and the user sees the
                    // not-found message.
                    String contractName = gridData[1][nameIdx];
                    String contractCode = gridData[1][codeIdx];
                    this.accountType = gridData[1][accountTypeIdx];
                    this.contractCode = contractCode;
                    if (unitIdx >= 0 && unitIdx < gridData[1].length) {
                        // A unit of zero, a negative value or text that parses to zero falls back
                        // to 1.0; for example "0" gives 1.0 and "10000" stays 10000.0.
                        this.unitValue = StringUtils.parseFloat(gridData[1][unitIdx]);
                        if (this.unitValue <= 0.0f) this.unitValue = 1.0f;
                    }
                    if (optionTypeIdx >= 0 && optionTypeIdx < gridData[1].length) {
                        this.optionType = gridData[1][optionTypeIdx];
                    }
                    // Read remindMsg
                    if (remindMsgIndex >= 0 && remindMsgIndex < gridData[1].length) {
                        this.remindMsg = gridData[1][remindMsgIndex];
                    }
                    // Read out of price flag
                    if (outOfPriceFlagIndex >= 0 && outOfPriceFlagIndex < gridData[1].length) {
                        String flag = gridData[1][outOfPriceFlagIndex];
                        // Only the exact string "1" sets the flag; "0", "Y" or an empty cell give
                        // false, and a missing column also gives false below.
                        this.outOfPriceFlag = StringUtils.isEmpty(flag) ? false : flag.equals("1");
                    } else {
                        this.outOfPriceFlag = false;
                    }
                    // Read price step
                    if (priceStepIndex2 >= 0 && priceStepIndex2 < gridData[1].length) {
                        // The price step, when present, goes straight to the price widget so later
                        // price edits follow the contract's tick size.
                        priceCountWidget3.setPriceStep(gridData[1][priceStepIndex2]);
                    }

                }
            } else if (gridData.length > 2) {
                // Several contracts matched, so the column indexes are saved for the pick handler
                // (action 3907), which reads the chosen row later.
                this.accountTypeIndex = accountTypeIdx;
                this.codeIndex = codeIdx;
                this.nameIndex = nameIdx;
                this.unitIndex = unitIdx;
                this.optionTypeIndex = optionTypeIdx;
                this.remindIndex = remindMsgIndex;
                this.outOfPriceIndex = outOfPriceFlagIndex;
                this.priceStepIndex = priceStepIndex2;

                // Widget work is posted to rootView; the reset keeps the typed code (first
                // argument false) so the list can be built for it.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        resetTradeState(false, true, true);
                        // The pick list starts one row below the title bar plus the activity's
                        // offset and grows by one title-bar height per data row; with a 48 px
                        // title bar and 4 grid rows its bottom is codeHeight + 144.
                        int codeHeight = AppContext.getInstance().getTitleBarHeight( )
                                + AppContext.getInstance().getOffsetX(getActivity()) + rowHeight;
                        Bounds location = new Bounds(
                                ResourceUtils.intDpToPx(2),
                                codeHeight,
                                popupWidth,
                                codeHeight + AppContext.getInstance().getTitleBarHeight() * (gridData.length - 1)
                        );
                        // The rows returned here replace the gridData field that the 3907 branch
                        // of dealDialogAction reads when a row is chosen.
                        GgqqBuySellFragment.this.gridData =
                                stockCodeWidget4.buildStockCodeOptions(GgqqBuySellFragment.this, request, location);
                    }
                });
                // Set after the post so queryOptionInfo's onResult sees it right after this method
                // returns and does not run handleResponse yet.
                retryPending = true;
            } else {
                return false;
            }
            // True covers both the single-contract case and the pick-list case; retryPending tells
            // the caller which one happened.
            return true;

        } catch (Exception e) {
            // Any exception, including a bad column index, makes the reply count as not found.
            return false;
        }
    }

    /**
     * Builds the confirmation from pendingOrder, using the DeviceInfo fields set by
     * buildPendingOrder. model is the contract code, screenSize the contract name, locale the
     * entrust type label, loggedIn the market-price flag, avatarUrl the price (the one the order
     * sends) and nickname the volume. Action 17609 is among the actions dealDialogAction sends on
     * rbutton 66.
     */
    public void showConfirmDialog() {
        // Without a built order or contract code there is nothing to confirm, so no dialog opens.
        if(pendingOrder == null || pendingOrder.isModelEmpty()){
            return;
        }
        // The keyboard is closed before the dialog opens so it does not cover the confirmation.
        KeyboardHelper.getInstance().postCloseKeyboardEvent();
        String contractCode = pendingOrder.getModel();
        String contractName = pendingOrder.getScreenSize();
        String authType = pendingOrder.getLocale();
        boolean isMarketOrder = pendingOrder.isLoggedIn();
        String volume = pendingOrder.getNickname();

        // Build order details string
        String treatyMsg;
        // The price line is left out for market-type orders, since those send price "1" rather
        // than a typed price.
        treatyMsg =  "合约代码：" + contractCode
                + "\r\n合约名称：" + contractName
                + "\r\n委托方式：" + authType + "\r\n"
                + (isMarketOrder ? "" : ("委托价格：" + pendingOrder.getAvatarUrl() + "\r\n"))
                + "委托数量：" + volume + "\r\n";

        // remindFlag comes from the 5471 reply; only "1" with a non-empty remindMsg adds the extra
        // notice between the details and the final question.
        if (remindFlag.equals("1") && !StringUtils.isEmpty(remindMsg)) {
            treatyMsg += "\r\n" + remindMsg + "\r\n\r\n";
        }

        treatyMsg += "确认进行该委托?";

        // The dialog's action 17609 comes back to dealDialogAction, which sends the order through
        // queryOrderInfo when rbutton is 66.
        showMessage(17609, "确认信息", treatyMsg, 0);

    }

    /**
     * Builds the widget tree in a fixed order: listeners first, then each widget with its
     * callback, then loadParams last, because loadParams fills the price and count widgets found
     * here.
     */
    public void initViews() {

        // Runs before any widget lookup so stockCodeListener, stockCodeListCallBack and the other
        // callback fields are already set when handed to the widgets below.
        initListeners();
        LinearLayout ll1 = rootView.findViewById(ResourceUtils.getViewId(getContext(),"tzt_trade_linear_stockinput"));
        // The container's id is replaced by its hash code; the width is popupWidth and the height
        // is totalRowsHeight from computeLayoutHeights.
        ll1.setId(ll1.hashCode());
        ll1.setLayoutParams(new LinearLayout.LayoutParams(popupWidth, totalRowsHeight));

        stockCodeWidget4 = rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_stockcode"));
        stockCodeWidget4.setBuySellStockCodeCallBack(stockCodeListener);
        stockCodeWidget4.setStockCodeListCallBack(stockCodeListCallBack);

        contractNameWidget = rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_contractname"));
        contractNameWidget.initView();

        accountSelectWidget = rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_account"));
        accountSelectWidget.setBuySellAccountSelectCallBack(accountSelectListener);
        // Set account visibility based on parameter
        if (!hasHeaderRow) {
            // hasHeaderRow and hasTopRow come from the base class settings; hidden widgets still
            // exist, so later calls on them keep working.
            accountSelectWidget.setVisibility(View.GONE);
        }

        weiTuoFangShiWidget = rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_shujiaweituo"));
        weiTuoFangShiWidget.setBuySellWeiTuoFangShiCallBack(weiTuoListener);
        // Set offer type visibility based on parameter
        if (!hasTopRow) {
            weiTuoFangShiWidget.setVisibility(View.GONE);
        }

        priceCountWidget3 = rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_pricecount"));
        priceCountWidget3.setBuySellPriceCountCallBack(priceCountListener);

        buildToolbar();

        wuDangWidget = rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_stock5danghq"));
        wuDangWidget.setBuySellWuDangShiCallBack(wuDangListener);

        // The depth widget gets the same height as the input column so both sit side by side at
        // equal height.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) wuDangWidget.getLayoutParams();
        lp.height = totalRowsHeight;
        wuDangWidget.setLayoutParams(lp);

        viewPageWidget = rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_viewpage"));
        // The view pager spans the full screen width and contentHeight, and uses pageType and a
        // resource key to pick its page set.
        viewPageWidget.initWidget(new Bounds(0, 0, ResourceUtils.getScreenWidth(), contentHeight), pageType, "tztggqqstockjysmallurl");
        viewPageWidget.setBuySellViewPageCallBack(viewPageListener);

        /* Stock Code Change Event Handler */
        stockCodeWidget4.setTextChangedListener(new com.brilaria.widget.tztTradeStockCodeRelativeWidget.StockCodeListener() {
            @Override
            public void onStockCodeChanged(String newCode) {
                viewPageWidget.setStockInfo(newCode, "");
            }
        });

        // loadParams reads the same bundle newInstance prepared and may start quote and count
        // requests right away.
        loadParams(arguments);
    }

    /**
     * Query the option information of the entered contract
     *
     * @param isBackground
     */
    public void queryOptionInfo(final boolean isBackground) {
        // Action 5402 looks up the contract typed in stockCodeWidget4; the reply goes through
        // applyOptionResponse, which fills the contract fields or opens a pick list.
        LinkRequest request = new LinkRequest(5402,
                tztLinkThread.LinkType.TRADE, this, 8) {
            @Override
            public void onResult(LinkRequest request) {
                // refreshing is set before parsing, whatever the reply holds; resetTradeState
                // clears it through setRefreshing only when the code is reset.
                refreshing = true;
                // On false the user gets the not-found message; on true with a pick list pending,
                // retryPending is cleared and handleResponse waits for the pick.
                if(!parseOptionResponse(GgqqBuySellFragment.this, request)){
                    showMessage(1901, "", "查无记录！", 1);
                } else {
                    if(retryPending){
                        retryPending = false;
                    }else {
                        handleResponse(this);
                    }
                }
            }

            @Override
            public void addCommonParams() {
                super.addCommonParams();
                SetString("optioncode", stockCodeWidget4.getStockCode());
            }
        };
        // isBackground is stored in processing as well as passed to doSend, so later handlers such
        // as finishQuery can tell a background refresh from a user action; retries are turned off
        // for this lookup.
        request.processing = isBackground;
        request.IsRetry = false;
        request.doSend(isBackground);
    }
    /**
     * Static wrapper around applyOptionResponse for callers holding the fragment as an argument.
     */
    public static boolean parseOptionResponse(GgqqBuySellFragment fragment,
                                               LinkRequest request) {
        return fragment.applyOptionResponse(request);
    }

    /**
     * Send the pending order and show the returned result
     *
     * @param isBackground
     */
    public final void queryOrderInfo(final boolean isBackground) {
        // Action 5404 sends the order from pendingOrder; its reply is shown as a message dialog
        // with action 1902.
        LinkRequest orderRequest = new LinkRequest(5404, tztLinkThread.LinkType.TRADE, this,
                8) {
            @Override
            public void onResult(LinkRequest request) {
                // The whole page, including the code, is reset once a reply arrives, so the next
                // order starts empty.
                resetTradeState(true, false, true);

                // Index 2 of the view pager is selected after an order; the post keeps the change
                // on the UI thread.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPageWidget != null) {
                            viewPageWidget.setViewPageIndex(2);
                        }
                    }
                });

                // A missing or headerless Grid falls back to the server's error message, and
                // nothing is shown when that is empty too.
                String answer = request.answer.GetString("Grid");
                if (answer == null) {
                    if (!StringUtils.isEmpty(request.errorMessage)) {
                        showMessage(1902, "",
                                request.errorMessage, 1);
                    }
                    return;
                }
                final String[][] gridData = StringUtils.parseGrid(answer);
                if (gridData == null || gridData.length < 2) {
                    if (!StringUtils.isEmpty(request.errorMessage)) {
                        showMessage(1902, "",
                                request.errorMessage, 1);
                    }
                } else {
                    // Row 0 supplies the column titles used as labels for each value below.
                    String[] columns = gridData[0];
                    if (columns == null || columns.length < 1) {
                        if (!StringUtils.isEmpty(request.errorMessage)) {
                            showMessage(1902, "",
                                    request.errorMessage, 1);
                        }
                    } else {
                        // Each data row becomes "title:value" pairs joined by commas, and rows are
                        // separated by blank lines; for a header [A,B] and rows [1,2] and [3,4]
                        // the text is "A:1,B:2\r\n\r\nA:3,B:4".
                        StringBuilder treatyMsg = new StringBuilder();
                        // Null or empty rows are skipped, and cells past the header's width are
                        // dropped because they have no title.
                        for (int i = 1; i < gridData.length; i++) {
                            if (gridData[i] == null || gridData[i].length < 1) {
                                continue;
                            }
                            for (int j = 0; j < gridData[i].length; j++) {
                                if (j >= columns.length) {
                                    continue;
                                }
                                if (j == gridData[i].length - 1) {
                                    treatyMsg.append(columns[j]).append(":").append(gridData[i][j]);
                                } else {
                                    treatyMsg.append(columns[j]).append(":").append(gridData[i][j]).append(",");
                                }
                            }
                            if (i == gridData.length - 1) {
                                treatyMsg.append("");
                            } else {
                                treatyMsg.append("\r\n\r\n");
                            }
                        }
                        // The built text wins; the error message is shown only when no row
                        // produced any text.
                        if (!StringUtils.isEmpty(treatyMsg.toString())) {
                            showMessage(1902,
                                    "", treatyMsg.toString(), 1);
                        } else if (!StringUtils.isEmpty(request.errorMessage)) {
                            showMessage(1902, "",
                                    request.errorMessage, 1);
                        }
                    }
                }
            }

            @Override
            public void addCommonParams() {
                super.addCommonParams();

                DeviceInfo tempContractData = pendingOrder;
                // With no pending order only the common parameters go out.
                if (tempContractData == null || tempContractData.isModelEmpty()) {
                    return;
                }
                if (!StringUtils.isEmpty(tempContractData.getUsername())) {
                    SetString("WTAccount", tempContractData.getUsername());
                }
                // wtaccounttype, optioncode, volume, Price, Direction, octype, coveredflag and
                // entrustprop are read from the DeviceInfo fields buildPendingOrder set, as listed
                // in the comment on showConfirmDialog.
                SetString("wtaccounttype", tempContractData.getPassword());
                SetString("optioncode", tempContractData.getModel());
                SetString("volume", tempContractData.getNickname());
                SetString("Price", tempContractData.getAvatarUrl());
                SetString("Direction", tempContractData.getDevice());
                SetString("octype", tempContractData.getLastSeen());
                SetString("coveredflag", tempContractData.getLoginTime());
                SetString("entrustprop", tempContractData.getRegisterTime());
                if (!StringUtils.isEmpty(tempContractData.getOsVersion())) {
                    SetString("optiontype", tempContractData.getOsVersion());
                }
                // Split parameters are added only when the order's region (the split flag) is "1";
                // onOtherKeyClick clears that flag when the volume is within maxVolume.
                if ("1".equals(tempContractData.getRegion())) {
                    SetString("splittype", tempContractData.getRegion());
                    SetString("splitcount", tempContractData.getCarrier());
                }
                // Clear the pending order once its parameters are set
                pendingOrder = null;
            }

        };
        orderRequest.processing = isBackground;
        orderRequest.IsRetry = false;
        orderRequest.doSend(isBackground);
    }

    /**
     * Query the remind message for the pending order
     *
     * @param isBackground
     */
    public void queryRemindMsg(final boolean isBackground) {
        // Only page type 17613 asks for a remind message; other pages return without sending
        // anything.
        if (pageType == 17613) {
            // Cleared first so a message from an earlier order cannot show if this reply lacks
            // one.
            remindMsg = "";
            LinkRequest request = new LinkRequest(5471,
                    tztLinkThread.LinkType.TRADE, this, 8) {
                @Override
                public void onResult(LinkRequest request) {
                    // Both values come straight from the reply; handleResponse then routes action
                    // 5471 to showConfirmDialog.
                    setRemindFlag(GgqqBuySellFragment.this, request.answer.GetString("remindflag"));
                    remindMsg = request.answer.GetString("remindmsg");

                    handleResponse(this);
                }

                @Override
                public void addCommonParams() {
                    // The pending order is checked before the common parameters are added, so with
                    // no order the request carries no parameters at all.
                    DeviceInfo tempContractData = pendingOrder;
                    if (tempContractData == null || tempContractData.isModelEmpty()) {
                        return;
                    }
                    super.addCommonParams();
                    if (!StringUtils.isEmpty(tempContractData.getUsername())) {
                        SetString("WTAccount", tempContractData.getUsername());
                    }
                    SetString("wtaccounttype", tempContractData.getPassword());
                    SetString("optioncode", tempContractData.getModel());
                    SetString("volume", tempContractData.getNickname());
                    SetString("Price", tempContractData.getAvatarUrl());
                    SetString("Direction", tempContractData.getDevice());
                    SetString("octype", tempContractData.getLastSeen());
                    SetString("coveredflag", tempContractData.getLoginTime());
                    SetString("entrustprop", tempContractData.getRegisterTime());
                    if (!StringUtils.isEmpty(tempContractData.getOsVersion())) {
                        SetString("optiontype", tempContractData.getOsVersion());
                    }

                }
            };
            // The request is sent before IsRetry is set to false.
            request.processing = isBackground;
            request.doSend(isBackground);

            request.IsRetry = false;
        }
    }

    /**
     * Query the maximum order quantity
     *
     * @param isBackground
     */
    public void queryBuyNum(final boolean isBackground) {
        try {
            LinkRequest request = new LinkRequest(5406,
                    tztLinkThread.LinkType.TRADE, this, 8) {
                @Override
                public void onResult(LinkRequest request) {
                    // A blank answerno is shown as "0"; for example " 25 " gives "25" and "  "
                    // gives "0".
                    final String answerNo = request.answer.GetString("answerno");
                    final String maxCount = StringUtils.isEmpty(answerNo.trim()) ? "0" : answerNo.trim();

                    // The widget update and handleResponse(request), which refreshes the price
                    // text for action 5406, run inside MainThreadCallback.callBack.
                    new MainThreadCallback() {
                        @Override
                        public void callBack() {
                            priceCountWidget3.setMaxCountHint(maxCount, "tztRequest5100_HKQueryBuyNum");
                            handleResponse(request);
                        }
                    };
                }

                @Override
                public void addCommonParams() {
                    super.addCommonParams();
                    // The account type is resolved through the account settings; the result is
                    // used as WTAccount only when no account widget exists.
                    String tmpAccountType = AppContext.session.networkService.accountSettings.resolveText(getAccountType(GgqqBuySellFragment.this));

                    // With an account widget its current account and type are sent; otherwise the
                    // fragment's own account type fills wtaccounttype.
                    if (null != accountSelectWidget) {
                        SetString("WTAccount", accountSelectWidget.getCurrAccount());
                        SetString("WTACCOUNTTYPE", accountSelectWidget.getWTACCOUNTTYPE());
                    } else {
                        if (!StringUtils.isEmpty(tmpAccountType)) {
                            SetString("WTAccount", tmpAccountType);
                        }
                        SetString("wtaccounttype", getAccountType(GgqqBuySellFragment.this));
                    }

                    SetString("optioncode", stockCodeWidget4.getStockCode());
                    SetString("Price", getOrderPrice(GgqqBuySellFragment.this));
                    SetString("Direction", getDirection(pageType));
                    SetString("octype", getOcType(pageType));
                    SetString("coveredflag", getCoveredFlag(pageType));
                    // entrustprop is column 1 of the selected price type row, the same value
                    // buildPendingOrder stores, so the count query matches the order that will be
                    // sent.
                    SetString("entrustprop", weiTuoFangShiWidget.currentPriceTypes[weiTuoFangShiWidget.getSelectIndex()][1]);

                    if (!StringUtils.isEmpty(optionType)) {
                        SetString("optiontype", optionType);
                    }
                }

            };
            request.processing = isBackground;
            request.doSend(isBackground);
        } catch (Exception ex) {
            tztAjaxLog.getStackTraceString(ex);
        }
    }

    /**
     * Query the MaxCount value of the current contract
     *
     * @param isBackground
     */
    public void queryMaxCount(final boolean isBackground) {
        // No code means no count query; the stored maxCount keeps its previous value.
        String code = stockCodeWidget4.getStockCode();
        if(StringUtils.isEmpty(code)){
            return;
        }
        // Action 20413 uses the quote link and only stores MaxCount; nothing is redrawn, and
        // onOtherKeyClick reads the value the next time the confirmation is built.
        LinkRequest request = new LinkRequest(20413,
                tztLinkThread.LinkType.HQ, this) {
            @Override
            public void onResult(LinkRequest request) {
                maxCount = request.answer.GetString("MaxCount");
            }

            @Override
            public void addCommonParams() {
                super.addCommonParams();
                SetString("StockCode", stockCodeWidget4.getStockCode());
            }
        };
        request.processing = isBackground;
        request.IsRetry = false;
        request.doSend(isBackground);
    }

    /**
     * Rows of [label, code] built by the 5411 branch of handleResponse; dealDialogAction uses
     * rbutton as an index into it.
     */
    public String[][] optionList; // Option list
    public boolean refreshing;

    /**
     * Query the option contract list and show it in a popup
     */
    public final void queryOptionList(final boolean isBackground) {

        // Action 5411 lists contracts for this side; sendGridRequest adds optionside 1 on page
        // 17611, 0 on 17613 and 2 on 17617, and other page types send no optionside.
        GridOptionRequest optionRequest = new GridOptionRequest(this) {

            @Override
            public void sendGridRequest(LinkRequest request) {
                switch (pageType) {
                    case 17611:
                        request.SetString("optionside", "1");
                        break;
                    case 17613:
                        request.SetString("optionside", "0");
                        break;
                    case 17617:
                        request.SetString("optionside", "2");
                        break;
                }
            }

            @Override
            public void onOptionsLoaded(LinkRequest request, ItemListHolder holder) {
                final ItemListHolder listHolder = holder;
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or missing list shows the not-found message instead of a popup.
                        if (listHolder != null && listHolder.getItems() != null && listHolder.getItems().size() >= 1) {
                            List<KeyValueBean> items = listHolder.getItems();
                            String[][] options = new String[items.size()][2];
                            for (int i = 0; i < items.size(); i++) {
                                // Each entry shows as "key(value)" and keeps the key as the code
                                // written back into the input; for key "10001234" and value "XYZ"
                                // the label is "10001234(XYZ)".
                                options[i][0] = items.get(i).getKey() + "(" + items.get(i).getValue() + ")";
                                options[i][1] = items.get(i).getKey();
                            }
                            // Find the position of the current stock code in the list
                            String code = stockCodeWidget4.getStockCode();
                            // The popup preselects the row whose key equals the code already
                            // typed; -1 means no match and no preselection.
                            int selectedIndex = -1;
                            if (!StringUtils.isEmpty(code)) {
                                for (int j = 0; j < options.length; j++) {
                                    if (code.equals(options[j][1])) {
                                        selectedIndex = j;
                                        break;
                                    }
                                }
                            }
                            // The popup is placed at the code widget, sized for up to six rows,
                            // then raised by margin.
                            Bounds location = getPopupLocation(stockCodeWidget4, stockCodeWidget4.getWidth(), options.length);
                            location.offsetY -= margin;
                            // Column 0 is shown and columns 0 and 1 are passed as the data
                            // columns, so selectedData and gridData rows carry both label and
                            // code.
                            SpinnerPopup popup = new SpinnerPopup(
                                    stockCodeWidget4,
                                    location,
                                    5411,
                                    rowHeight,
                                    options,
                                    selectedIndex,
                                    new int[]{0, 1},
                                    0,
                                    0
                            );
                            popup.showSimplePopup();
                            // Both selection paths write the chosen code into the input; setting
                            // the code there drives the normal lookup through the widget's
                            // callbacks.
                            popup.setListener(new SpinnerPopup.SelectListener() {
                                @Override
                                public void onItemSelected(int position, String[] selectedData, int selectedIndex) {
                                    try {
                                        stockCodeWidget4.setStockEditText(selectedData[selectedIndex], "", "");
                                    } catch (Exception ex) {
                                        tztAjaxLog.getStackTraceString(ex);
                                    }
                                }

                                @Override
                                public void onItemClick(int position, String[][] gridData, int selectedIndex) {
                                    try {
                                        stockCodeWidget4.setStockEditText(gridData[selectedIndex][1], "", "");
                                    } catch (Exception ex) {
                                        tztAjaxLog.getStackTraceString(ex);
                                    }
                                }
                            });
                        }else{
                            showMessage(1901, "", "查无记录！", 1);
                        }
                    }
                });
            }
        };
        // The list request is sent in the foreground, whatever flag the caller passed.
        optionRequest.doSend(false);
    }

    /**
     * Runs after a reply on rootView's thread and branches on request.Action; 5402, 5406 and 5471
     * are exclusive, while 5411 is checked on its own.
     */
    public void handleResponse(final LinkRequest request) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                /* Option information */
                if (request.Action == 5402) {
                    // A known account type decides which market-type entrust choices the price
                    // type widget offers.
                    if (!StringUtils.isEmpty(getAccountType(GgqqBuySellFragment.this)))
                    {
                        weiTuoFangShiWidget.setShiJiaWeiTuo(getAccountType(GgqqBuySellFragment.this));
                    }
                    updateAccountList();
                    // Passed-in price and count fill the inputs and onOtherKeyClick opens the
                    // confirmation at once; without them only the remaining count is fetched.
                    if (!StringUtils.isEmpty(treatyCode) && !StringUtils.isEmpty(treatyPrice) && !StringUtils.isEmpty(treatyNumber)) {
                        // Trading parameters passed in from other pages
                        setOrderPrice(GgqqBuySellFragment.this, treatyPrice);
                        priceCountWidget3.setPriceEditText(treatyPrice, true, "SetReqStockCode");
                        setCountText(GgqqBuySellFragment.this, treatyNumber);
                        priceCountWidget3.setCountText(treatyNumber, "");

                        onOtherKeyClick();
                        // Clear the passed-in order parameters
                        treatyCode = "";
                        treatyPrice = "";
                        treatyNumber = "";
                    } else {
                        queryMaxCount(false);
                    }
                    // The original request's processing flag is passed on, so a background lookup
                    // also refreshes trend and depth in the background.
                    boolean bProgressing = request.processing;
                    viewPageWidget.requestTrendData(bProgressing);

                    if (!StringUtils.isEmpty(stockCodeWidget4.getStockCode())) {
                        requestWuDang(bProgressing);
                    }
                }
                // Maximum order quantity
                else if (request.Action == 5406) {
                    // After the maximum count arrives the price widget redraws its text.
                    priceCountWidget3.updatePriceText();
                }
                // Remind message
                else if (request.Action == 5471) {
                    // 5471 is the remind message reply; the confirmation opens only after it, so
                    // it can include that message.
                    showConfirmDialog();
                }
                /* Contract list */
                if (request.Action == 5411) {
                    // Without a target text view nothing from the list reply is used.
                    if (selectedTextView == null)
                        return;
                    // Fewer than two rows, or two rows whose header has one column, count as no
                    // data, and optionList is set to null so a later pick finds nothing.
                    if (getAccountData(GgqqBuySellFragment.this) == null || getAccountData(GgqqBuySellFragment.this).length < 2
                            || (getAccountData(GgqqBuySellFragment.this).length == 2 && getAccountData(GgqqBuySellFragment.this)[0].length == 1)) {
                        optionList = null;
                        showMessage(1901, "", "查无记录！", 1);
                        return;
                    }
                    // The name and code columns must exist in the first data row; otherwise the
                    // list is also treated as empty.
                    if (listNameIndex < 0 || listNameIndex >= getAccountData(GgqqBuySellFragment.this)[1].length || listCodeIndex < 0
                            || listCodeIndex >= getAccountData(GgqqBuySellFragment.this)[1].length) {
                        optionList = null;
                        showMessage(1901, "", "查无记录！", 1);
                        return;
                    }
                    // Build the contract list from the account data
                    optionList = new String[getAccountData(GgqqBuySellFragment.this).length - 1][2];
                    // Row i of optionList takes data row i+1, skipping the header; each label
                    // reads "name(code)".
                    for (int i = 0; i < optionList.length; i++) {
                        optionList[i][0] = getAccountData(GgqqBuySellFragment.this)[i + 1][listNameIndex] + "(" + getAccountData(GgqqBuySellFragment.this)[i + 1][listCodeIndex] + ")";
                        optionList[i][1] = getAccountData(GgqqBuySellFragment.this)[i + 1][listCodeIndex];
                    }

                }
            }
        });
    }

    public void updateAccountList() {

        // The account list shown comes from the account settings filtered by the current account
        // type.
        String[][] account = AppContext.session.networkService.accountSettings.findAccounts(accountType);

        /* Update account list data */
        accountSelectWidget.setAccountList(account);
        // -1 is passed so the widget uses its own choice of which account to show.
        accountSelectWidget.setShowAccount(-1);
    }

    /**
     * Initialize the default price type and split counts
     */
    public final void initDefaults() {
        // "1" turns split ordering on by default; price, defaultVolume and maxVolume come from the
        // stored split counts, and maxVolume starts equal to defaultVolume.
        priceTypeFlag = "1";
        price = "" + SplitCountStore.getInstance().getSplitMarketCount();
        defaultVolume = "" + SplitCountStore.getInstance().getSplitFixCount();
        maxVolume = defaultVolume;
    }

    /**
     * The reset is posted to rootView so it runs on the UI thread after any pending layout work.
     */
    @Override
    public void resetTradeState(final boolean resetStockCode, final boolean resetViewPage, final boolean ignored) {

        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The code and the refreshing flag are cleared only when resetStockCode is true;
                // every other widget is reset each time.
                if (resetStockCode) {
                    setRefreshing(GgqqBuySellFragment.this, false);
                    stockCodeWidget4.reset();
                }
                if (accountSelectWidget != null) {
                    accountSelectWidget.reset();
                }

                contractNameWidget.clearName();
                weiTuoFangShiWidget.reset();
                priceCountWidget3.resetInput();
                wuDangWidget.reload();
                viewPageWidget.resetPage(resetViewPage);
                // The pending order is dropped on every reset, so a confirmation from an old
                // contract cannot be sent after the inputs change.
                pendingOrder = null;
            }
        });
    }

    /* ===== Temporary Contract Configuration ===== */

    public void buildPendingOrder() {
        // A new DeviceInfo is created each time; its field names do not match the meaning, and the
        // comment on showConfirmDialog lists what each one holds.
        pendingOrder = new DeviceInfo();
        try {
            String currentAccount = "";
            // The resolved account number is used only when there is no account selection widget.
            String tmpAccountNo = AppContext.session.networkService.accountSettings.resolveText(accountType);

            // password carries the account type: the widget's current type when it exists,
            // otherwise the fragment's accountType.
            if (null != accountSelectWidget) {
                currentAccount = accountSelectWidget.getCurrAccount();
                pendingOrder.setPassword(accountSelectWidget.getCurrAccountType());
            } else {
                currentAccount = tmpAccountNo;
                pendingOrder.setPassword(accountType);
            }

            if (!StringUtils.isEmpty(currentAccount)) {
                pendingOrder.setUsername(currentAccount);
            }

            pendingOrder.setModel(stockCodeWidget4.getStockCode());
            pendingOrder.setNickname(priceCountWidget3.getVolume());

            // A valid market type sends price "1" and sets loggedIn to mark a market order;
            // otherwise the typed price is used.
            if (weiTuoFangShiWidget.isSelectionValid()) {
                pendingOrder.setAvatarUrl("1");
                pendingOrder.setLoggedIn(true);
            } else {
                pendingOrder.setAvatarUrl(priceCountWidget3.getPrice());
                pendingOrder.setLoggedIn(false);
            }

            pendingOrder.setDevice(getDirection(pageType));
            pendingOrder.setLastSeen(getOcType(pageType));
            pendingOrder.setLoginTime(getCoveredFlag(pageType));
            // registerTime gets the entrustprop value and locale, below, gets the label, both from
            // the same selected row of currentPriceTypes.
            pendingOrder.setRegisterTime(weiTuoFangShiWidget.currentPriceTypes[weiTuoFangShiWidget.getSelectIndex()][1]);
            if (!StringUtils.isEmpty(optionType)) {
                pendingOrder.setOsVersion(optionType);
            }

            pendingOrder.setScreenSize(contractNameWidget.getContractName());
            pendingOrder.setLocale(weiTuoFangShiWidget.currentPriceTypes[weiTuoFangShiWidget.getSelectIndex()][0]);
            // region takes the split flag, which onOtherKeyClick may have cleared for this order;
            // carrier takes maxVolume.
            pendingOrder.setRegion(priceTypeFlag);
            pendingOrder.setCarrier(maxVolume);
        } catch (Exception ex) {
            // On any failure the half-filled order is replaced by an empty one, so isModelEmpty()
            // makes the send and confirm paths skip it.
            pendingOrder = new DeviceInfo();
        }
    }

    /**
     * Request quotes
     *
     * @param isBackground
     */
    @Override
    public void requestWuDang(final boolean isBackground) {

        // Fetches quote depth for the current code; replies go through onQuoteReceived into
        // updateWuDang and finishQuery.
        QuoteRequestTask wudangRequest = new QuoteRequestTask(this) {

            @Override
            public void showLinkError(LinkRequest request) {
                // A failed foreground request stops the refresh timer and still runs finishQuery;
                // background failures use the base handling.
                if (!request.processing) {
                    cancelRefreshTimer();
                    finishQuery(request);
                }else
                    super.showLinkError(request);
            }

            @Override
            public void onQuoteReceived(final LinkRequest request, final BaseQuoteTable quote) {
                // Both the depth update and finishQuery run on rootView's thread, in that order.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateWuDang(request, quote);
                        finishQuery(request);
                    }
                });
            }

            @Override
            public void prepareRequest(LinkRequest request) {
                // The depth request carries the code, the buy/sell code from pageType, the account
                // type from the widget or the fragment, the market number and the order price.
                request.SetString("StockCode", stockCodeWidget4.getStockCode());
                request.SetString("BuySell", getBuySellCode(pageType));
                if (null != accountSelectWidget) {
                    request.SetString("WTACCOUNTTYPE", accountSelectWidget.getWTACCOUNTTYPE());
                } else {
                    if (!StringUtils.isEmpty(getAccountType(GgqqBuySellFragment.this))) {
                        request.SetString("WTACCOUNTTYPE", getAccountType(GgqqBuySellFragment.this));
                    }
                }
                request.SetString("NewMarketNo", StockCodeUtil.getCodeRangeB());
                request.SetString("Price", getOrderPrice(GgqqBuySellFragment.this));
                request.IsRetry = true; // Mark the request to be retried on failure
                // The refresh timer is started while building the request, so depth keeps updating
                // until cancelRefreshTimer is called.
                startRefreshTimerIfNeeded();
            }
        };
        wudangRequest.doSend(isBackground);
    }

    @Override
    public void createReq(boolean isbackground) {
        // A quote is asked for only when the code widget reports a complete code; partial codes
        // send nothing.
        if(stockCodeWidget4.isStockCodeComplete()) {
            queryQuote(isbackground);
        }
    }

    /* ===== Dialog actions ===== */

    @Override
    public void dealDialogAction(int Action, int rbutton, String strText, Dialog dialog) {
        // 1901 is used for the fragment's plain notices, so closing them does nothing further.
        if (Action == 1901) {
            return;
        }

        /* ===== Dialog => Set contract code ===== */

        if (Action == 5411) {
            // 5411 picks from optionList; rbutton is the row index, and a null or empty list or an
            // index past its end does nothing.
            if (optionList == null || optionList.length < 1) {
                return;
            }
            if (rbutton < optionList.length) {
                // A different contract resets all inputs, the price step and the account type,
                // then looks the new code up with action 5402.
                if (!optionList[rbutton][1].equals(selectedCode)) {
                    resetTradeState(true, true, true);

                    priceCountWidget3.setPriceStep("");
                    accountType = "";

                    if (selectedTextView != null) {
                        selectedTextView.setText(optionList[rbutton][1]);
                    }
                    selectedCode = optionList[rbutton][1];
                    queryOptionInfo(false);
                }
            } else {
                return;
            }

        } else if (Action == 3907) {
            // 3907 is a pick from the multi-row contract list; rbutton must be a data row (1 or
            // more) and the code and account-type columns must fit that row.
            if (rbutton < 1 || gridData == null || gridData.length < 0
                    || codeIndex < 0 || codeIndex >= gridData[rbutton].length
                    || accountTypeIndex < 0 || accountTypeIndex >= gridData[rbutton].length) {
                return;
            }

            // The chosen row supplies code, account type and name, then unit, option type, remind
            // message, out-of-price flag and price step, each only when its column exists.
            selectedCode = gridData[rbutton][codeIndex];
            accountType = gridData[rbutton][accountTypeIndex];
            final String optionCode2 = selectedCode;
            contractName = gridData[rbutton][nameIndex];
            contractCode = optionCode2;

            if (unitIndex >= 0 && unitIndex < gridData[rbutton].length) {
                this.unitValue = StringUtils.parseFloat(gridData[rbutton][unitIndex]);
                if (this.unitValue <= 0.0f) this.unitValue = 1.0f;
            }
            if (this.optionTypeIndex >= 0 && this.optionTypeIndex < gridData[rbutton].length) {
                this.optionType = gridData[rbutton][this.optionTypeIndex];
            }
            // Read remindMsg
            if (remindIndex >= 0 && remindIndex < gridData[rbutton].length) {
                this.remindMsg = gridData[rbutton][remindIndex];
            }
            // Read out of price flag
            if (outOfPriceIndex >= 0 && outOfPriceIndex < gridData[rbutton].length) {
                String flag = gridData[rbutton][outOfPriceIndex];
                this.outOfPriceFlag = StringUtils.isEmpty(flag) ? false : flag.equals("1");
            } else {
                this.outOfPriceFlag = false;
            }

            if (selectedTextView != null) {
                selectedTextView.setText(selectedCode);
            }

            // Read price step
            if (priceStepIndex >= 0 && priceStepIndex < gridData[rbutton].length) {
                priceCountWidget3.setPriceStep(gridData[rbutton][priceStepIndex]);
            }

            // The pick list is dropped before the quote and follow-up steps run.
            gridData = null;
            queryQuote(false);
            // A fresh 5402 request is built only to drive the 5402 branch of handleResponse; it is
            // never sent, so its empty onResult is never used.
            handleResponse(new LinkRequest(5402
                    , tztLinkThread.LinkType.TRADE, this, 8) {
                @Override
                public void onResult(LinkRequest request) {

                }
            });

        } else if (rbutton == 66) {
            // rbutton 66 on a confirmation sends the order; the page types listed, plus 17609 from
            // showConfirmDialog, are the confirmation actions this page opens.
            switch (Action) {

                case 17609:
                case 17610:
                case 17611:
                case 17612:
                case 17613:
                case 17616:
                case 17617:
                case 17618:
                    queryOrderInfo(false);
                    break;

                default:
                    super.dealDialogAction(Action, rbutton, strText, dialog);
            }

        } else {
            // Every other action and button goes to the base class.
            super.dealDialogAction(Action, rbutton, strText, dialog);
        }
    }

    /**
     * Runs after depth arrives or fails; foreground requests only move focus off the code input
     * and fetch the order quantity.
     */
    @Override
    public void finishQuery(LinkRequest request){
        /* After the quote is loaded, move focus away from the stock code widget and query the order quantity */
        if(!request.processing) {
            stockCodeWidget4.setStockCodeEditFocus(false);
            queryBuyNum(false);
        }
    }

    @Override
    public void updateWuDang(LinkRequest request, BaseQuoteTable trendData) {

        // A negative ErrorNo still refreshes the depth grid in the foreground and then returns, so
        // price and name are not updated from that reply.
        int errorNo = request.answer.GetInt("ErrorNo");

        if (errorNo < 0) {
            if (!request.processing) {
                cancelRefreshTimer();
                wuDangWidget.updateData(trendData.getDepthGrid(), trendData.getDepthColors());
                wuDangWidget.scrollWuDang();
            }
            return;
        }

        // Replies that fail isValid() leave the widgets untouched.
        if (!trendData.isValid()) {
            return;
        }

        // Latest price
        String lastPrice = trendData.getPrice();

        // Summary cells: limit up and down in row 1
        String[][] priceUp = trendData.getSummaryGrid();

        int[][] priceAmt = trendData.getSummaryColors();

        // The latest price always goes to the price widget; it fills the price box as well only on
        // a foreground reply while the box is empty, so typed prices are kept.
        priceCountWidget3.setNewPrice(lastPrice);

        if (!request.processing && StringUtils.isEmpty(priceCountWidget3.getPrice())) {
            priceCountWidget3.setPriceEditText(lastPrice, false, "createReqWuDang");
            priceCountWidget3.setPriceEditFocus("130");
        }
        // The summary grid and colors give the price widget its limit up and limit down values,
        // which onOtherKeyClick reads through getZtPrice and getDtPrice.
        priceCountWidget3.setZhangDieTingTable(priceUp, priceAmt);
        stockCodeWidget4.setReqStockCode(trendData.getStockCode(), trendData.getStockName());

        wuDangWidget.updateData(trendData.getDepthGrid(), trendData.getDepthColors());

        if (!request.processing) {
            wuDangWidget.scrollWuDang();
        }

        // The contract name from the quote is stored even when empty, but is shown only when
        // non-empty.
        contractName = trendData.getStockName();
        if (!StringUtils.isEmpty(contractName)) {
            contractNameWidget.setContractName(contractName);
        }
    }

    /**
     * Reads the caller's order parameters, then either requests a quote or fills in the passed-in
     * code and starts its lookup.
     */
    @Override
    public void loadParams(Bundle bundle) {

        /* ===== Get parameters from other pages ===== */
        treatyName = bundle.getString("PARAM_GGQQ_TREATYNAME");
        treatyCode = bundle.getString("PARAM_GGQQ_TREATYCODE");

        // The price is normalized through BigDecimal so trailing zeros go away; for example
        // "12.500" becomes "12.5" and "3.0" becomes "3", and text that does not parse becomes "0".
        if (!StringUtils.isEmpty(bundle.getString("PARAM_GGQQ_TREATYPRICE"))) {
            treatyPrice = bundle.getString("PARAM_GGQQ_TREATYPRICE");
            double td = StringUtils.parseDouble(treatyPrice, 0.0);
            String ts = BigDecimal.valueOf(td).stripTrailingZeros().toPlainString();
            treatyPrice = ts;
            orderPrice = ts;
            priceCountWidget3.setPriceEditText(ts, true, "SetReqStockCode");
        }

        if (!StringUtils.isEmpty(bundle.getString("PARAM_GGQQ_TREATYNUMBER"))) {
            treatyNumber = bundle.getString("PARAM_GGQQ_TREATYNUMBER");
            // The number is cut to a whole count; "3.7" becomes "3" and "0" or "-2" become "",
            // which keeps the passed-in order from opening later.
            int nTreatyNumber = (int) StringUtils.parseFloat(treatyNumber);
            if (nTreatyNumber <= 0)
                treatyNumber = "";
            else
                treatyNumber = String.valueOf(nTreatyNumber);
            countText = treatyNumber;
            priceCountWidget3.setCountText(treatyNumber, "m_countEditText");
        }

        if (!StringUtils.isEmpty(bundle.getString("PARAM_GGQQ_TREATYDUTY")))
        {
            treatyDuty = bundle.getString("PARAM_GGQQ_TREATYDUTY");
        }

        if (!StringUtils.isEmpty(bundle.getString("PARAM_STOCKWTACCOUNTTYPE"))) {
            accountType = bundle.getString("PARAM_STOCKWTACCOUNTTYPE");
        }
        // The account type is upper-cased so it matches however the caller wrote it.
        if (accountType != null)
            accountType = accountType.toUpperCase();

        /* Full square ========== */
        if (!StringUtils.isEmpty(bundle.getString("PARAM_GGQQ_FULLSQUARE"))) {

            // A PARAM_GGQQ_FULLSQUARE value replaces pageType; a negative one clears the passed-in
            // order and skips code handling entirely.
            pageType = StringUtils.parseInt(bundle.getString("PARAM_GGQQ_FULLSQUARE"));
            if (pageType < 0) {
                treatyCode = "";
                treatyPrice = "";
                treatyNumber = "";
                return;
            }
        }

        // PARAM_GGQQ_OPTIONCODE is preferred over PARAM_STOCKCODE when both are set.
        String code = "";
        boolean needResetTradeState = !StringUtils.isEmpty(bundle.getString("PARAM_GGQQ_OPTIONCODE"))
                || !StringUtils.isEmpty(bundle.getString("PARAM_STOCKCODE"));

        if (needResetTradeState) {
            code = bundle.getString("PARAM_GGQQ_OPTIONCODE");
            if (StringUtils.isEmpty(code)) {
                code = bundle.getString("PARAM_STOCKCODE");
            }
        }
        // One trailing "&" is cut off; for example "10001234&" becomes "10001234".
        if (!StringUtils.isEmpty(code) && code.endsWith("&"))
            code = code.substring(0, code.length() - 1);

        // Without a code only a quote request is made and nothing is reset.
        if(StringUtils.isEmpty(code)){
            queryQuote(false);
            return;
        }

        if(!StringUtils.isEmpty(code))
            resetTradeState(true, true, true);

        // The final copy is needed because the callback below runs later, outside this method's
        // flow.
        final String tmpCode = code;
        new MainThreadCallback(100L) {
            @Override
            public void callBack() {
                stockCodeWidget4.setStockCodeEditFocus(true);
                stockCodeWidget4.setReqStockCode(tmpCode, "");
            }
        };

        // Cache the passed-in parameters
        String tmpTreatyCode = treatyCode;
        String tmpTreatyPrice = treatyPrice;
        String tmpTreatyNumber = treatyNumber;
        String tmpAccountType = accountType;
        String tmpMaxCount = maxCount;
        // Code, price and quantity all present: query MaxCount
        boolean requestCont = false;
        // When code, price and number were all passed in, the remaining count is fetched and the
        // inputs are filled again from the values saved just before.
        if (!StringUtils.isEmpty(tmpTreatyCode) && !StringUtils.isEmpty(treatyPrice) && !StringUtils.isEmpty(treatyNumber)) {
            queryMaxCount(false);
            requestCont = true;
        }

        // Restore the cached parameters
        if (requestCont) {
            // The values saved before queryMaxCount are written back, including maxCount, and the
            // widgets get the count and price again.
            treatyCode = tmpTreatyCode;
            treatyPrice = tmpTreatyPrice;
            treatyNumber = tmpTreatyNumber;
            accountType = tmpAccountType;
            countText = tmpTreatyNumber;
            priceCountWidget3.setCountText(tmpTreatyNumber, "");
            String tp = treatyPrice;
            orderPrice = tp;
            priceCountWidget3.setPriceEditText(tp, true, "SetReqStockCode");
            maxCount = tmpMaxCount;
        }
    }

    /**
     * Checks code, volume, account and price in that order, stopping at the first failure with a
     * notice, then either asks for the remind message (page 17613) or builds and shows the
     * confirmation directly.
     */
    @Override
    public void onOtherKeyClick() {
        String volume = priceCountWidget3.getVolume();
        String price = priceCountWidget3.getPrice();
        String stockcode = stockCodeWidget4.getStockCode();
        String showname = contractNameWidget.getContractName();

        if (StringUtils.isEmpty(stockcode)) {
            showMessage(1901, null, ResourceUtils.getStringValue(null,
                    "tzt_buysell_gototrade_confirm_dialogcontent_stockcode"), 3);
            return;
        } else if (!StringUtils.isValidVolume(volume, true)) {
            showMessage(1901, null, ResourceUtils.getStringValue(null,
                    "tzt_buysell_gototrade_confirm_dialogcontent_volume"), 3);
            return;
        } else if (accountSelectWidget != null) {
            if (StringUtils.isEmpty(accountSelectWidget.getCurrAccount())) {
                showMessage(1901, null, ResourceUtils.getStringValue(null,
                        "tzt_buysell_gototrade_confirm_dialogcontent_account"), 3);
                return;
            }
        }
        // A missing, badly formatted or zero price is an error only for limit orders; with a
        // market type chosen the price box is just emptied.
        if (!StringUtils.isValidPrice(priceCountWidget3.getPrice(), true)
                || StringUtils.parseFloat(priceCountWidget3.getPrice()) == 0) {
            // For example a market type with price "0" passes, while a limit type with "0" shows
            // the price error and stops.
            if (!weiTuoFangShiWidget.isSelectionValid()) {
                showMessage(1901, "温馨提示",
                        "委托价格输入有误！", 3);
                return;
            } else
                priceCountWidget3.setPriceEditText("", true, "GoToTradeInfo.!Pub.IsFloatFormat");
        } else if (weiTuoFangShiWidget.currentPriceTypes == null || weiTuoFangShiWidget.currentPriceTypes.length < 1
                || weiTuoFangShiWidget.getSelectIndex() < 0 || weiTuoFangShiWidget.getSelectIndex() >= weiTuoFangShiWidget.currentPriceTypes.length) {
            showMessage(1901, "温馨提示",
                    "请选择委托方式", 3);
            return;
        }

        // The keyboard is closed before any dialog or request, so neither is covered by it.
        KeyboardHelper.getInstance().postCloseKeyboardEvent();

        // With the account settings enabled on page 17613, the order is frozen first so the 5471
        // request can send its details; the confirmation then comes from showConfirmDialog.
        if (pageType == 17613 && AppContext.session.networkService.accountSettings.isEnabled()) {// Request remind info first
            buildPendingOrder();
            queryRemindMsg(false);
        } else {

            // treatyInfo holds the remaining-days and account lines, treatyMsg the order details
            // and treatyMsgNotice any warnings gathered below.
            String treatyInfo = "";
            String treatyMsg = "";
            String treatyMsgNotice = "";

            /* ===== Other Information ===== */
            treatyInfo += (maxCount != null && !maxCount.equals("") && StringUtils.parseInt(maxCount) > 0)
                    ? "$#还剩" + maxCount + "天到期\r\n" : "";
            // The account line is added only when an account widget exists.
            treatyInfo += (accountSelectWidget != null) ? "委托账号：" + accountSelectWidget.getCurrAccount() : "";

            /* ===== Strings that need to be shown in the dialog ======= */
            treatyMsg = treatyInfo
                    + "\r\n合约名称：" + showname
                    + "\r\n合约代码：" + stockcode + "\r\n"
                    + (weiTuoFangShiWidget.isSelectionValid()
                    ? "委托方式：" + weiTuoFangShiWidget.currentPriceTypes[weiTuoFangShiWidget.getSelectIndex()][0] + "\r\n"
                    : "委托价格：限价" + price + "\r\n")
                    + "委托数量：" + volume
                    + "\r\n";

            /* ===== Calculate Error Message ========== */
            treatyMsgNotice = "";
            // Limit orders are checked against limit up, limit down and the remaining count;
            // market orders are checked against the count only.
            if (!weiTuoFangShiWidget.isSelectionValid()) {
                try {
                    String zt_price = priceCountWidget3.getZtPrice();
                    String dt_price = priceCountWidget3.getDtPrice();

                    // Limit prices that are empty, "0" or "--" cannot be compared, so only the
                    // volume is checked.
                    if (StringUtils.isEmpty(zt_price) || StringUtils.isEmpty(dt_price)
                            || zt_price.equals("0") || dt_price.equals("0")
                            || zt_price.equals("--") || dt_price.equals("--")) {
                        if (StringUtils.parseFloat(volume) > StringUtils.parseFloat(priceCountWidget3.getMaxCount()))
                            treatyMsgNotice += "委托数量大于最大可平，";

                        treatyMsgNotice = StringUtils.isEmpty(treatyMsgNotice) ? treatyMsgNotice : treatyMsgNotice + "交易可能不会成功。";
                    } else {
                        // Prices are scaled to whole numbers by the Pub.powersOfTen entry at the
                        // price's decimal setting, or by 1000 when that setting is out of range.
                        long digits = 1000;
                        if (priceCountWidget3.getDotValid() >= 0 && priceCountWidget3.getDotValid() < Pub.powersOfTen.length)
                            digits = Pub.powersOfTen[priceCountWidget3.getDotValid()]; // Scale factor for the price's decimal digits

                        // The int cast truncates; with a factor of 100, limit up "10.50" gives
                        // 1050, limit down "9.50" gives 950 and price "10.60" gives 1060, which
                        // triggers the above-limit-up notice.
                        int nzt_price = (int) (StringUtils.parseFloat(zt_price) * digits);
                        int ndt_price = (int) (StringUtils.parseFloat(dt_price) * digits);
                        int ncur_price = 0;
                        try {
                            ncur_price = (int) (StringUtils.parseFloat(price) * digits);
                        } catch (Exception ex) {
                            showMessage(1901, "温馨提示",
                                    "委托价格输入有误！", 3);
                            return;
                        }

                        // A limit of zero or below is not checked, so a missing bound never
                        // triggers a notice.
                        if (ncur_price > nzt_price && nzt_price > 0)
                            treatyMsgNotice += "委托价格超过涨停价，";
                        if (ncur_price < ndt_price && ndt_price > 0)
                            treatyMsgNotice += "委托价格低于跌停价，";
                        if (StringUtils.parseFloat(volume) > StringUtils.parseFloat(priceCountWidget3.getMaxCount()))
                            treatyMsgNotice += "委托数量大于最大可平，";

                        treatyMsgNotice = StringUtils.isEmpty(treatyMsgNotice) ? treatyMsgNotice : treatyMsgNotice + "交易可能不会成功。";
                    }
                } catch (Exception ex) {
                }
            } else {
                // Any notice gets a closing sentence appended, and an empty notice stays empty so
                // no warning line is added.
                if (StringUtils.parseFloat(volume) > StringUtils.parseFloat(priceCountWidget3.getMaxCount()))
                    treatyMsgNotice += "委托数量大于最大可平，";
                treatyMsgNotice = StringUtils.isEmpty(treatyMsgNotice) ? treatyMsgNotice : treatyMsgNotice + "交易可能不会成功。";
            }

            // The warning is added with the same $# prefix as the other notice lines.
            if (!StringUtils.isEmpty(treatyMsgNotice))
                treatyMsg += "\r\n$#" + treatyMsgNotice + "\r\n";

            // Pages 17613, 17611 and 17617 get the same confirm and cancel button style; other
            // page types pass null.
            MessageDialog.ButtonStyle buttonStyle = null;

            // Confirm button and cancel button style
            switch (pageType) {
                case 17613:
                    buttonStyle = new MessageDialog.ButtonStyle("确定"
                            , ResourceUtils.getDrawableId(null, "tzt_dialog_buttonbg_sell")
                            , ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel")
                            , ResourceUtils.getDrawableId(null, "tzt_dialog_buttonbg_cancel"));
                    break;
                case 17611:
                    buttonStyle = new MessageDialog.ButtonStyle("确定"
                            , ResourceUtils.getDrawableId(null, "tzt_dialog_buttonbg_sell")
                            , ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel")
                            , ResourceUtils.getDrawableId(null, "tzt_dialog_buttonbg_cancel"));
                    break;

                case 17617:
                    buttonStyle = new MessageDialog.ButtonStyle("确定"
                            , ResourceUtils.getDrawableId(null, "tzt_dialog_buttonbg_sell")
                            , ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel")
                            , ResourceUtils.getDrawableId(null, "tzt_dialog_buttonbg_cancel"));
                    break;
            }

            // Clear the price type flag for this order when the volume does not exceed the split count
            String tmpPriceTypeFlag = priceTypeFlag;
            // The volume typed is the one compared, also when a volume was passed in.
            countText = volume;
            // With split ordering on, the flag is cleared for this order when the volume does not
            // exceed maxVolume; with maxVolume "10", a volume of "8" sends no split parameters
            // while "25" sends splittype 1 and splitcount 10.
            if (priceTypeFlag.equals("1")) {

                int iLastCount = StringUtils.parseInt(maxVolume);
                int iCurrentCount = StringUtils.parseInt(countText);
                if (iCurrentCount <= iLastCount)
                    priceTypeFlag = "";
            }

            // buildPendingOrder reads priceTypeFlag, so the cleared value lasts only for this
            // order and the saved one is put back right after.
            buildPendingOrder();
            priceTypeFlag = tmpPriceTypeFlag;

            // The out-of-price line is added only when outOfPriceFlag was read as true from the
            // contract grid.
            treatyMsg += (outOfPriceFlag ? "\r\n$#该合约为严重价外期" : "");
            treatyMsg += "\r\n确认进行该委托?";
            // The dialog's action is pageType; dealDialogAction sends the order when that action
            // comes back with rbutton 66.
            startDialog(pageType, "委托确认", treatyMsg, 0, buttonStyle);

        }
    }
    /**
     * Builds the callback objects the widgets call back into; initViews calls it before handing
     * them out.
     */
    @Override
    public void initListeners() {
        super.initListeners();

        // The account widget uses rootView as its popup anchor and reads the typed code and its
        // trigger length, with "" and 0 when the code widget does not exist yet.
        accountSelectListener = new tztTradeAccountSelectRelativeWidget.CallBack() {

            @Override
            public View getAnchorView() {
                return rootView;
            }

            @Override
            public String getInputCode() {
                if(stockCodeWidget4 == null){
                    return "";
                }
                return stockCodeWidget4.getStockCode();
            }

            @Override
            public BaseFragment getFragment() {
                return pageCallback;
            }

            // Account refreshes redo the price refresh for the current side.
            @Override
            public void onHKAccountSelected(boolean isHeng) {
                // 账号刷新时
                onPriceRefresh(isHeng, isBuyPage());

            }

            // Switching accounts changes which market-type entrust choices are offered.
            @Override
            public void onAccountChanged(String account, String WTAccountType) {
                // 切换选中账号时
                if (weiTuoFangShiWidget != null) {
                    weiTuoFangShiWidget.setShiJiaWeiTuo(WTAccountType);
                }

            }

            // Picking an account fetches depth again, since the depth request sends the account
            // type.
            @Override
            public void onAccountSelected(boolean isHeng) {
                requestWuDang(false);
            }

            @Override
            public int getPageType() {
                return pageType;
            }

            @Override
            public int getInputCodeLength() {
                return stockCodeWidget4 == null ? 0 : stockCodeWidget4.getTriggerReqLength();
            }
        };

        // The code widget reports whether its code is usable: true looks the contract up (5402),
        // false resets everything but the code and drops paramInfo.
        stockCodeListener = new com.brilaria.widget.tztTradeStockCodeRelativeWidget.BuySellCallback() {
            @Override
            public BaseFragment getTradeConfig() {
                return pageCallback;
            }

            @Override
            public void setTradeButtonEnabled(boolean enabled) {
                if (enabled) {
                    queryOptionInfo(false);
                } else {
                    resetTradeState(false, true, true); // Do not reset contract code
                    paramInfo = null;
                }
            }

            @Override
            public AccountInfo getTradeInfo() {
                return GgqqBuySellFragment.this;
            }

            @Override
            public TradeUnitRequest getQuoteInfo() {
                return null;
            }
        };

        // The entrust-type widget gets the fragment's account type, and its busy notice fetches
        // the order quantity with the flag as the background setting.
        weiTuoListener = new com.brilaria.widget.tztTradeWeiTuoFangShiRelativeWidget.BuySellWeiTuoFangShiCallBack() {

            @Override
            public BaseFragment getFragment() {
                return pageCallback;
            }

            @Override
            public View getPopupAnchor() {
                return rootView;
            }

            @Override
            public String getSelectedAccount() {
                return getAccountType(GgqqBuySellFragment.this);
            }

            // The flag is passed to queryBuyNum as isBackground.
            @Override
            public void setBusy(boolean isBuy) {
                queryBuyNum(isBuy);
            }

            @Override
            public void updatePriceType(String price, boolean showSellPrice) {
                priceCountWidget3.setPriceEditFocus(price);
            }

            @Override
            public void setLoading(boolean success) {
            }

            @Override
            public int getPageType() {
                return pageType;
            }
        };

        // The price widget reads page state through these methods; isPriceLocked is true while a
        // valid market type is selected.
        priceCountListener = new com.brilaria.widget.tztTradePriceCountRelativeWidget.PriceCountCallback() {
            @Override
            public AccountInfo getAccountInfo() {
                return GgqqBuySellFragment.this;
            }

            @Override
            public void notifyPriceChanged(boolean priceEmpty) {
                onPriceRefresh(priceEmpty, isBuy());
            }

            @Override
            public boolean isPriceLocked() {
                return weiTuoFangShiWidget != null && weiTuoFangShiWidget.isSelectionValid();
            }

            @Override
            public Bundle getExtras() {
                return GgqqBuySellFragment.this.getExtras();
            }

            // getStockName hands the widget priceTypeFlag, and getTradeAccount hands it maxVolume.
            @Override
            public String getStockName() {
                return priceTypeFlag;
            }

            @Override
            public String getStockCode() {
                return stockCodeWidget4.getStockCode();
            }

            @Override
            public String getTradeAccount() {
                return maxVolume;
            }

            @Override
            public int getPageType() {
                return pageType;
            }

            @Override
            public boolean isBuy() {
                return isBuyPage();
            }

            @Override
            public boolean supportsPosition() {
                return hasMiddleRow;
            }

            @Override
            public void requestRefresh(boolean showProgress) {
            }
            @Override
            public boolean hasPendingRequest() {
                return false;
            }

            @Override
            public void cancelPending() {
            }
        };

        // Tapping a depth level copies its price into the price box; the widget's height matches
        // the input column.
        wuDangListener = new com.brilaria.widget.tztTradeWuDangRelativeWidget.WuDangCallback() {
            @Override
            public void onPriceSelected(String price) {
                priceCountWidget3.setPriceBuyWuDang(price);
            }

            @Override
            public int getHeight() {
                return totalRowsHeight;
            }

            @Override
            public ActionHandler getFragment() {
                return GgqqBuySellFragment.this;
            }
        };

        // The square code widget's list request runs queryOptionList.
        stockCodeListCallBack = new com.brilaria.widget.tztTradeStockCodeGGqqSquareRelativeWidget.SquareStockCodeListCallback() {
            @Override
            public void onResult(boolean fromRetry) {
                requestOptionsStatic(GgqqBuySellFragment.this, fromRetry);
            }
        };
    }

    /**
     * Extends the base heights before initViews uses them.
     */
    @Override
    public void computeLayoutHeights() {
        super.computeLayoutHeights();
        // The input column gains one row less four margins and the content area gains four
        // margins; with rowHeight 40 and margin 5 each grows by 20.
        totalRowsHeight += rowHeight - margin * 4;
        contentHeight += margin * 4;
    }

    /**
     * The view is built once and kept; later calls only run onViewReused, so state in the widgets
     * survives being shown again.
     */
    @Override
    public  View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        // Create the layout on first use
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null,"tzt_v23_fragment_tradeggqqsquarebuysell_layout"), null);
            // Order matters: the direction and settings come first, heights next because initViews
            // sizes widgets with them, and initDefaults last.
            setDirectionByPageType();
            loadConfigFlags(); // Load settings
            computeLayoutHeights();
            initViews(); // Initialize controls and events
            initDefaults();
        } else {
            onViewReused();
        }

        return rootView;
    }

    /**
     * The popup starts 2 dp from the left and just above the anchor, and is tall enough for at
     * most six rows plus one pixel per row.
     */
    public Bounds getPopupLocation(View anchor, int popupWidth, int maxVisibleItems) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        int x = ResourceUtils.intDpToPx(2);
        int y = location[1] - Math.max(1, ResourceUtils.intDpToPx(1));

        // At most 6 rows are shown
        int listHeight = Math.min(maxVisibleItems, 6) * rowHeight + Math.min(maxVisibleItems, 6);
        // With 10 items and rowHeight 40 the list is min(10, 6) * 40 + 6 = 246 px tall.
        int bottomY = y + listHeight;

        return new Bounds(x, y, x + popupWidth, bottomY, x, y + rowHeight);
    }

    /**
     * Pages 17616 and 17617 send coveredflag "1"; every other page sends "0".
     */
    public String getCoveredFlag(int pageType) {
        switch (pageType) {
            case 17616:
            case 17617:
                return "1";
            default:
                return "0";
        }
    }

    /**
     * 17610, 17611 and 17617 are buy ("B") and 17612, 17613, 17616 and 17618 are sell ("S"); any
     * other page sends an empty Direction.
     */
    public String getDirection(int pageType) {
        switch (pageType) {
            case 17610:
            case 17611:
            case 17617:
                return "B";
            case 17612:
            case 17613:
            case 17616:
            case 17618:
                return "S";
        }
        return "";
    }

    /**
     * 17610, 17612 and 17616 open ("O"), 17611, 17613 and 17617 close ("C"), and 17618 gives "X";
     * together with the two mappings above, 17616 is a covered sell-open and 17617 a covered
     * buy-close.
     */
    public String getOcType(int pageType) {
        switch (pageType) {
            case 17610:
            case 17612:
            case 17616:
                return "O";
            case 17611:
            case 17613:
            case 17617:
                return "C";
            case 17618:
                return "X";
        }
        return "";
    }

    /**
     * Static accessors and setters used from inner classes and callbacks; each setter stores its
     * value on the given fragment and returns it unchanged.
     */
    public static String getAccountType(GgqqBuySellFragment fragment) {
        return fragment.accountType;
    }

    public static void requestOptionsStatic(GgqqBuySellFragment fragment, boolean fromRetry) {
        fragment.queryOptionList(fromRetry);
    }

    public static String setRemindFlag(GgqqBuySellFragment fragment, String flag) {
        fragment.remindFlag = flag;
        return flag;
    }

    public static boolean setRefreshing(GgqqBuySellFragment fragment, boolean refreshing) {
        fragment.refreshing = refreshing;
        return refreshing;
    }

    public static String getOrderPrice(GgqqBuySellFragment fragment) {
        return fragment.orderPrice;
    }

    public static String setOrderPrice(GgqqBuySellFragment fragment, String price) {
        fragment.orderPrice = price;
        return price;
    }

    public static String setCountText(GgqqBuySellFragment fragment, String volume) {
        fragment.countText = volume;
        return volume;
    }

    public static String[][] getAccountData(GgqqBuySellFragment fragment) {
        return fragment.accountData;
    }
}
