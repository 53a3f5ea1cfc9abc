/*
 * Runs an option order-entry screen. The user types or picks an option contract. The fragment then
 * asks the trade server for that contract's columns, loads a quote with depth, then the maximum
 * tradable volume, and finally shows a confirmation before the order request is sent. Each request
 * is a LinkRequest subclass whose onResult stores answer values in fields and calls
 * handleResponse, which branches on the request's Action on the UI thread. Order parameters are
 * copied into deviceInfo by buildOrderParams and read back by requestRemind and
 * requestEntrustQuery; requestEntrustQuery clears deviceInfo after use.
 */
package app.trade.buysell;

import PrineVo.tztAjaxLog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.utils.addressManager.tztLinkThread;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;
import com.brilaria.widget.tztTradeAccountSelectRelativeWidget;
import com.brilaria.widget.tztTradeContractNameGGQQRelativeWidget;
import com.brilaria.widget.tztTradePriceCountGGQQRelativeWidget;
import com.brilaria.widget.tztTradePriceCountRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeGGqqXingQuanRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeRelativeWidget;
import com.brilaria.widget.tztTradeViewPageRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiGGQQRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiRelativeWidget;
import com.brilaria.widget.tztTradeWuDangRelativeWidget;

import java.text.DecimalFormat;

import base.AccountInfo;
import base.BaseFragment;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.SplitCountStore;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.keyboard.KeyboardHelper;
import app.popup.SpinnerPopup;
import quote.BaseQuoteTable;
import app.trade.QuoteRequestTask;
import app.trade.TradeUnitRequest;
import app.ui2.ActionHandler;
import model2.DeviceInfo;
import model2.MainThreadCallback;
import ui.canvas.Bounds;

public class OptionBuySellFragment2 extends tztBuySellFragmentBase {
    /**
     * Stores the page type under PARAM_PAGETYPE. The caller's bundle is cloned, so adding the key
     * leaves it untouched, and a null bundle is replaced by a new one.
     */
    public static OptionBuySellFragment2 newInstance(int type, Bundle args) {
        OptionBuySellFragment2 f = new OptionBuySellFragment2();
        Bundle bundle = args != null ? (Bundle) args.clone() : new Bundle();
        bundle.putInt("PARAM_PAGETYPE", type);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Dialog action ids passed to showMessage and matched in dealDialogAction. DIALOG_STATEMENT
     * results are ignored there, and DIALOG_CONFIRM carries the row picked from a multi-contract
     * list.
     */
    private static final int DIALOG_CONFIRM = 3907;
    private static final int DIALOG_STATEMENT = 1901;
    private static final int DIALOG_QUERY = 1902;

    /**
     * Request action ids. REQ_OPTION_GRID also selects a branch in handleResponse, and
     * REQ_OPTION_CONTRACT is the action the contract popup reports back to dealDialogAction.
     */
    private static final int REQ_OPTION_CONTRACT = 5411;
    private static final int REQ_OPTION_GRID = 5456;
    private static final int REQ_TRADE3008 = 5471;

    private static final int CONTRACT_INFO_ACTION = 20413;

    /**
     * Filled from the MaxCount value of the contract info answer; the confirmation shows it only
     * when it parses to a number above zero.
     */
    public String daysToExpiry;
    public String contractName;
    public String optionCode;
    /**
     * Taken from the exercise price column of the contract answer and copied into the order
     * snapshot by buildOrderParams; resetTradeState sets it back to empty.
     */
    public String entrustPrice = "";
    /**
     * Holds the text shown in contractNameWidget: a popup row label, the name column of a picked
     * row, or the stock name from the latest quote.
     */
    public String wtAccount;
    public String accountType;
    /**
     * Each row is {"code(name)", code}, built from gridData without its header row; it feeds the
     * contract popup and is null after a list with no usable rows.
     */
    public String[][] rowsWithCode;
    /**
     * Rows returned by the multi-contract picker, read with codeIndex and the other index fields
     * in dealDialogAction and set to null once a row is applied.
     */
    public String[][] gridRows;
    public String[][] gridData;
    public String price;
    public String upperLimitPrice;
    public String lowerLimitPrice;
    public String referencePrice;
    public boolean dataLoaded;
    public String optionType = "";
    public String stockPrice;
    public TextView maxVolumeView;
    /**
     * When code, price and name are all non-empty, the next 5402 result fills price and count from
     * them and opens the confirmation at once, then empties all three.
     */
    public String pendingCode = "";
    public String pendingPrice = "";
    public String pendingName = "";
    public String pendingAccount = "";
    /**
     * Order snapshot from buildOrderParams; its setters serve as slots (username holds the
     * account, password the account type, model the option code, nickname the volume, avatarUrl
     * the price) and requests read them back through the matching getters.
     */
    public DeviceInfo deviceInfo;
    public tztTradeContractNameGGQQRelativeWidget contractNameWidget;
    public tztTradePriceCountGGQQRelativeWidget priceCountGgqqWidget;
    /**
     * Contract unit read from the answer; a parsed value of zero or below is replaced by 1.
     */
    public float unitRatio = 1.0F;
    /**
     * Column indexes from a multi-row 5402 answer, kept so dealDialogAction can read the row the
     * user picks later; -1 means the column was not reported.
     */
    public int codeIndex;
    public int nameIndex;
    public int accountTypeIndex;
    /**
     * Code and name columns of the REQ_OPTION_GRID answer, falling back to the ContractCodeIndex
     * and ContractNameIndex keys when the option keys are missing.
     */
    public int codeIndexCache = -1;
    public int nameIndexCache = -1;
    public String contractCode;
    public String optionTypeCode = "";
    /**
     * True while a multi-row 5402 answer waits for the user to pick a row; requestOptionInfo
     * checks it to skip both the no-record message and the normal handling.
     */
    public boolean refreshPending = false;
    public tztTradeStockCodeGGqqXingQuanRelativeWidget xingQuanStockCodeWidget;
    public tztTradeWeiTuoFangShiGGQQRelativeWidget weiTuoFangShiWidget;
    public int unitIndex = -1;
    public int typeIndex = -1;
    public int remindIndex = -1;
    public int outOfPriceIndex = -1;
    public int priceStepIndex = -1;

    public String remindMsg = "";
    public int remindMsgIndex = -1;
    /**
     * True only when the out-of-price column exists and holds exactly "1"; it adds a warning line
     * to the confirmation text.
     */
    public boolean outOfPriceFlag = false;
    public int outOfPriceIdx = -1;
    public int priceStepIdx = -1;
    public String stockCode = "";
    public int priceIndex = -1;

    /**
     * initListeners runs first because each widget receives its listener as soon as it is looked
     * up. loadParams runs last since it resets and fills widgets that must already exist.
     */
    public void initViews() {
        initListeners();
        LinearLayout stockLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_stockinput"));
        // Gives the input block an id from its hash code and sizes it to popupWidth by
        // totalRowsHeight, the height set in computeLayoutHeights.
        stockLayout.setId(stockLayout.hashCode());
        stockLayout.setLayoutParams(new LinearLayout.LayoutParams(popupWidth, totalRowsHeight));
        xingQuanStockCodeWidget = (tztTradeStockCodeGGqqXingQuanRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_stockcode"));
        xingQuanStockCodeWidget.setBuySellStockCodeCallBack(stockCodeListener);
        // The position-request callback from the code widget starts the contract list request,
        // passing shouldRefresh as its allowPull.
        xingQuanStockCodeWidget.setCreateChiCangReqCallBack(new com.brilaria.widget.tztTradeStockCodeGGqqXingQuanRelativeWidget.ChiCangReqCallback() {
            @Override
            public void onResult(boolean shouldRefresh) {
                OptionBuySellFragment2.this.requestOptionGrid(shouldRefresh);
            }
        });
        contractNameWidget = (tztTradeContractNameGGQQRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_contractname"));
        contractNameWidget.initView();
        accountSelectWidget = (tztTradeAccountSelectRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_account"));
        accountSelectWidget.setBuySellAccountSelectCallBack(accountSelectListener);
        // The account row is only hidden, not removed, so the later null checks on
        // accountSelectWidget still find it and read its account.
        if (!hasHeaderRow) {
            accountSelectWidget.setVisibility(View.GONE);
        }

        weiTuoFangShiWidget = (tztTradeWeiTuoFangShiGGQQRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_shujiaweituo"));
        weiTuoFangShiWidget.setBuySellWeiTuoFangShiCallBack(weiTuoListener);
        if (!hasTopRow) {
            weiTuoFangShiWidget.setVisibility(View.GONE);
        }

        maxVolumeView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_tetxview_maxxingquan"));
        priceCountGgqqWidget = (tztTradePriceCountGGQQRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_pricecount"));
        priceCountGgqqWidget.setBuySellPriceCountCallBack(priceCountListener);
        // Price and count entry start disabled; resetTradeState calls disableInput again after
        // every reset.
        priceCountGgqqWidget.disableInput();
        priceCountGgqqWidget.setEnabled(false);
        buildToolbar();

        wuDangWidget = (tztTradeWuDangRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_stock5danghq"));
        wuDangWidget.setBuySellWuDangShiCallBack(wuDangListener);
        // The depth widget gets the same totalRowsHeight as the input block.
        LinearLayout.LayoutParams wdLayoutParams = (LinearLayout.LayoutParams) wuDangWidget.getLayoutParams();
        wdLayoutParams.height = totalRowsHeight;
        wuDangWidget.setLayoutParams(wdLayoutParams);
        viewPageWidget = (tztTradeViewPageRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_viewpage"));
        viewPageWidget.initWidget(new Bounds(0, 0, ResourceUtils.getScreenWidth(), contentHeight), pageType, "tztggqqstockjysmallurl");
        viewPageWidget.setBuySellViewPageCallBack(viewPageListener);
        // Every edit of the code text is passed to the view pager, with an empty second value.
        xingQuanStockCodeWidget.setTextChangedListener(new com.brilaria.widget.tztTradeStockCodeRelativeWidget.StockCodeListener() {
            @Override
            public void onStockCodeChanged(String s) {
                OptionBuySellFragment2.this.viewPageWidget.setStockInfo(s, "");
            }
        });
        loadParams(arguments);
    }

    /**
     * All clearing runs in a Runnable posted to rootView, so it happens on the UI thread after
     * work already queued there. clearSelection also drops dataLoaded and the typed code, and
     * refreshPage is handed to the view pager.
     */
    @Override
    public void resetTradeState(boolean clearSelection, boolean refreshPage, boolean shouldRefresh) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (clearSelection) {
                    OptionBuySellFragment2.this.dataLoaded = false;
                    OptionBuySellFragment2.this.xingQuanStockCodeWidget.reset();
                }

                if (accountSelectWidget != null) {
                    accountSelectWidget.reset();
                }
                OptionBuySellFragment2.this.entrustPrice = "";
                OptionBuySellFragment2.this.contractNameWidget.clearName();
                OptionBuySellFragment2.this.weiTuoFangShiWidget.reset();
                OptionBuySellFragment2.this.priceCountGgqqWidget.resetInput();
                OptionBuySellFragment2.this.priceCountGgqqWidget.disableInput();
                OptionBuySellFragment2.this.wuDangWidget.reload();
                OptionBuySellFragment2.this.viewPageWidget.resetPage(refreshPage);
                OptionBuySellFragment2.this.deviceInfo = null;
            }
        });
    }

    /**
     * Asks for up to 1000 rows starting at 0. The answer is ignored when MaxCount is negative or
     * Grid is missing; otherwise the grid and its code and name columns are stored and
     * handleResponse builds the popup list. allowPull sets both the processing flag and the send
     * mode, and retry is off.
     */
    public final void requestOptionGrid(boolean allowPull) {
        LinkRequest req = new LinkRequest(REQ_OPTION_GRID, tztLinkThread.LinkType.TRADE, this, 8) {
            @Override
            public void onResult(LinkRequest req) {
                if (req.answer.GetInt("MaxCount") < 0) {
                    return;
                }
                String gridStr = req.answer.GetString("Grid");
                if (gridStr == null) {
                    return;
                }
                OptionBuySellFragment2.this.gridData = StringUtils.parseGrid(gridStr);
                OptionBuySellFragment2.this.codeIndexCache = req.answer.GetInt("OptionCodeIndex", -1);
                OptionBuySellFragment2.this.nameIndexCache = req.answer.GetInt("OptionNameIndex", -1);
                if (OptionBuySellFragment2.this.codeIndexCache < 0) {
                    OptionBuySellFragment2.this.codeIndexCache = req.answer.GetInt("ContractCodeIndex", -1);
                }
                if (OptionBuySellFragment2.this.nameIndexCache < 0) {
                    OptionBuySellFragment2.this.nameIndexCache = req.answer.GetInt("ContractNameIndex", -1);
                }
                OptionBuySellFragment2.this.handleResponse(this);
            }

            @Override
            public void addCommonParams() {
                super.addCommonParams();
                SetString("startpos", "0");
                SetString("maxcount", "1000");
            }
        };
        req.processing = allowPull;
        req.IsRetry = false;
        req.doSend(allowPull);
    }

    /**
     * Reads each column index first (-1 when absent), then branches on the row count. Two rows
     * (header plus one contract) are applied directly, more than two start a picker, and fewer
     * fail. The result tells requestOptionInfo whether to show the no-record message; any
     * exception also returns false.
     */
    public final boolean parseOptionGrid(LinkRequest req) {
        try {
            // Cleared first, so a single-row or failed answer leaves no picker state from an
            // earlier call.
            refreshPending = false;
            int codeOffset = req.answer.GetInt("OptionCodeIndex", -1);
            int nameOffset = req.answer.GetInt("OptionNameIndex", -1);
            int unitOffset = req.answer.GetInt("OptionUnitIndex", -1);
            int accountOffset = req.answer.GetInt("WTACCOUNTTYPEINDEX", -1);
            int typeOffset = req.answer.GetInt("OptionTypeIndex", -1);
            remindMsgIndex = req.answer.GetInt("RemindMsgIndex", -1);
            int priceOffset = req.answer.GetInt("ExercisePriceIndex", -1);
            if (codeOffset < 0) {
                codeOffset = req.answer.GetInt("ContractCodeIndex", -1);
            }
            if (nameOffset < 0) {
                nameOffset = req.answer.GetInt("ContractNameIndex", -1);
            }
            if (unitOffset < 0) {
                unitOffset = req.answer.GetInt("ContractCompanyIndex", -1);
            }
            outOfPriceIdx = req.answer.GetInt("outofpriceindex", -1);
            priceStepIdx = req.answer.GetInt("OptpriceStepindex", -1);
            String gridStr = req.answer.GetString("Grid");
            if (gridStr == null) {
                return false;
            }
            String[][] grid = StringUtils.parseGrid(gridStr);
            if (grid == null) {
                return false;
            }
            // A one-row grid with accountType already set counts as success without changing any
            // field, so the contract loaded earlier stays in place.
            if (grid.length == 2 || (grid.length == 1 && !StringUtils.isEmpty(accountType))) {
                // a single contract: take its values directly
                if (grid.length == 2) {
                    // The name, code and account columns are read without range checks; an index
                    // of -1 throws, and the catch turns that into a false result.
                    String contractNameValue = grid[1][nameOffset];
                    String contractCodeValue = grid[1][codeOffset];
                    accountType = grid[1][accountOffset];
                    optionCode = contractCode = contractCodeValue;
                    if (unitOffset >= 0 && unitOffset < grid[1].length) {
                        unitRatio = StringUtils.toFloat(grid[1][unitOffset]);
                        // Example: a unit column of "10000" gives 10000.0, while "0" or a negative
                        // value becomes 1.0.
                        if (unitRatio <= 0.0F) {
                            unitRatio = 1.0F;
                        }
                    }
                    if (typeOffset >= 0 && typeOffset < grid[1].length) {
                        optionType = grid[1][typeOffset];
                    }
                    if (remindMsgIndex >= 0 && remindMsgIndex < grid[1].length) {
                        remindMsg = grid[1][remindMsgIndex];
                    }
                    if (priceOffset >= 0 && priceOffset < grid[1].length) {
                        entrustPrice = grid[1][priceOffset];
                    }
                    if (outOfPriceIdx >= 0 && outOfPriceIdx < grid[1].length) {
                        // Example: "1" sets the flag, while "0", an empty value or a missing
                        // column clears it, so no flag carries over from the previous contract.
                        String flagValue = grid[1][outOfPriceIdx];
                        if (StringUtils.isEmpty(flagValue)) {
                            outOfPriceFlag = false;
                        } else {
                            outOfPriceFlag = flagValue.equals("1");
                        }
                    } else {
                        outOfPriceFlag = false;
                    }
                    if (priceStepIdx >= 0 && priceStepIdx < grid[1].length) {
                        priceCountGgqqWidget.setPriceStep(grid[1][priceStepIdx]);
                    }
                }
            } else if (grid.length > 2) {
                // several contracts: remember the column indexes and let the user pick one
                accountTypeIndex = accountOffset;
                // The indexes are copied to fields because the picked row only arrives later, in
                // dealDialogAction, after this answer is gone.
                codeIndex = codeOffset;
                nameIndex = nameOffset;
                unitIndex = unitOffset;
                typeIndex = typeOffset;
                remindIndex = remindMsgIndex;
                outOfPriceIndex = outOfPriceIdx;
                priceStepIndex = priceStepIdx;
                // Resets the form but keeps the typed code, then places the picker one row below
                // the title bar and gives it one title-bar height per data row; for example, a
                // 4-row grid gets 3 title-bar heights.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        OptionBuySellFragment2.this.resetTradeState(false, true, true);
                        Bounds rect = new Bounds(ResourceUtils.intDpToPx(2), AppContext.getInstance().getTitleBarHeight() + AppContext.getInstance().getOffsetX(OptionBuySellFragment2.this.getActivity()) + rowHeight, popupWidth, AppContext.getInstance().getTitleBarHeight() + AppContext.getInstance().getOffsetX(OptionBuySellFragment2.this.getActivity()) + rowHeight + (AppContext.getInstance().getTitleBarHeight() * (grid.length - 1)));
                        OptionBuySellFragment2.this.gridRows = OptionBuySellFragment2.this.xingQuanStockCodeWidget.buildStockCodeOptions(OptionBuySellFragment2.this, req, rect);
                    }
                });
                // Set before this method returns, so requestOptionInfo's onResult, which runs
                // right after, skips the no-record message and the 5402 handling.
                refreshPending = true;
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Anchors a spinner to the code widget, preselects the row whose code equals optionCode (-1
     * when none matches or optionCode is empty), and shows at most six rows through
     * buildPopupRect. rowsWithCode must be non-null; handleResponse fills it before calling.
     */
    public final void showOptionPopup() {
        RelativeLayout anchorView = xingQuanStockCodeWidget;
        if (anchorView == null) {
            return;
        }
        Bounds rect = buildPopupRect(anchorView, anchorView.getWidth(), rowsWithCode.length);
        // Moves the popup up by one margin.
        rect.offsetY -= margin;
        int selectedIndex = -1;
        if (!StringUtils.isEmpty(optionCode)) {
            for (int i = 0; i < rowsWithCode.length; i++) {
                if (optionCode.equals(rowsWithCode[i][1])) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        SpinnerPopup popup = new SpinnerPopup(xingQuanStockCodeWidget, rect, REQ_OPTION_CONTRACT, rowHeight, rowsWithCode, selectedIndex, new int[]{0, 1}, 0, 0);
        popup.showSimplePopup();
        popup.setListener(new SpinnerPopup.SelectListener() {
            @Override
            public void onItemClick(int action, String[][] data, int index) {
                // A click stores the code, keeps the "code(name)" label in wtAccount, shows both
                // in the code widget, then passes the popup's action and the index to
                // dealDialogAction.
                OptionBuySellFragment2.this.optionCode = data[index][1];
                OptionBuySellFragment2.this.wtAccount = data[index][0];
                xingQuanStockCodeWidget.setStockEditText(data[index][1], data[index][0], "");
                OptionBuySellFragment2.this.dealDialogAction(action, index, "", null);
            }

            @Override
            public void onItemSelected(int action, String[] data, int index) {
                OptionBuySellFragment2.this.dealDialogAction(action, index, "", null);
            }
        });
    }

    /**
     * Sends only on page type 17613. remindMsg is emptied first, so an answer without a message
     * leaves no old one. When deviceInfo is null or its model is empty, addCommonParams returns
     * before adding even the common parameters. The answer's remindflag goes into stockCode and
     * remindmsg into remindMsg; handleResponse has no branch for this action.
     */
    public void requestRemind(boolean allowPull) {
        if (pageType == 17613) {
            remindMsg = "";
            LinkRequest req = new LinkRequest(REQ_TRADE3008, tztLinkThread.LinkType.TRADE, this, 8) {
                @Override
                public void onResult(LinkRequest req) {
                    OptionBuySellFragment2.this.stockCode = req.answer.GetString("remindflag");
                    OptionBuySellFragment2.this.remindMsg = req.answer.GetString("remindmsg");
                    OptionBuySellFragment2.this.handleResponse(this);
                }

                @Override
                public void addCommonParams() {
                    if (deviceInfo == null || deviceInfo.isModelEmpty()) {
                        return;
                    }
                    super.addCommonParams();
                    if (!StringUtils.isEmpty(deviceInfo.getUsername())) {
                        SetString("WTAccount", deviceInfo.getUsername());
                    }
                    SetString("wtaccounttype", deviceInfo.getPassword());
                    SetString("optioncode", deviceInfo.getModel());
                    SetString("volume", deviceInfo.getNickname());
                    SetString("Price", deviceInfo.getAvatarUrl());
                    SetString("Direction", deviceInfo.getDevice());
                    SetString("octype", deviceInfo.getLastSeen());
                    SetString("coveredflag", deviceInfo.getLoginTime());
                    SetString("entrustprop", deviceInfo.getRegisterTime());
                    if (!StringUtils.isEmpty(deviceInfo.getOsVersion())) {
                        SetString("optiontype", deviceInfo.getOsVersion());
                    }
                }
            };
            req.processing = allowPull;
            req.doSend(allowPull);
            req.IsRetry = false;
        }
    }

    @Override
    public void requestWuDang(boolean allowPull) {
        // The quote pipeline runs in three steps. prepareRequest fills code, direction, account
        // type and price and starts the refresh timer. A received quote is applied on the UI
        // thread, and finishQuery then chains into the max-volume request.
        new QuoteRequestTask(this) {
            @Override
            public void showLinkError(LinkRequest req) {
                // A user-triggered query that fails stops the refresh timer and moves on to
                // finishQuery. Timer-driven failures go to the base handling.
                if (!req.processing) {
                    // Stopping the timer before finishQuery keeps a failed query from being
                    // repeated by the timer while the max-volume request is sent.
                    OptionBuySellFragment2.this.cancelRefreshTimer();
                    OptionBuySellFragment2.this.finishQuery(req);
                } else {
                    super.showLinkError(req);
                }
            }

            @Override
            public void onQuoteReceived(final LinkRequest req, final BaseQuoteTable table) {
                OptionBuySellFragment2.this.rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        OptionBuySellFragment2.this.updateWuDang(req, table);
                        OptionBuySellFragment2.this.finishQuery(req);
                    }
                });
            }

            @Override
            public void prepareRequest(LinkRequest req) {
                req.SetString("StockCode", xingQuanStockCodeWidget.getStockCode());
                req.SetString("BuySell", OptionBuySellFragment2.this.getBuySellCode(pageType));
                // The account type comes from the account widget when present, otherwise from
                // accountType when it is set, and is left out when both are missing.
                if (accountSelectWidget != null) {
                    req.SetString("WTACCOUNTTYPE", accountSelectWidget.getWTACCOUNTTYPE());
                } else if (!StringUtils.isEmpty(accountType)) {
                    req.SetString("WTACCOUNTTYPE", accountType);
                }
                req.SetString("NewMarketNo", StockCodeUtil.getCodeRangeB());
                req.SetString("Price", stockPrice);
                // Marked retryable, unlike the other requests here that set IsRetry, which all set
                // it false.
                req.IsRetry = true;
                OptionBuySellFragment2.this.startRefreshTimerIfNeeded();
            }
        }.doSend(allowPull);
    }

    /**
     * Action 5406 asks for the maximum tradable volume for the current code, price and page
     * direction. An empty answerno is shown as "0". The value goes to the count hint and to
     * maxVolumeView through formatVolume with two decimals, and handleResponse then refreshes the
     * price text. Exceptions while building or sending are only logged.
     */
    public void requestMaxBuyNum(boolean allowPull) {
        try {
            LinkRequest req = new LinkRequest(5406, tztLinkThread.LinkType.TRADE, this, 8) {
                @Override
                public void onResult(LinkRequest req) {
                    String value = req.answer.GetString("answerno");
                    final String finalText = StringUtils.isEmpty(value.trim()) ? "0" : value.trim();
                    new MainThreadCallback() {
                        @Override
                        public void callBack() {
                            priceCountGgqqWidget.setMaxCountHint(finalText, "tztRequest5100_HKQueryBuyNum");
                            maxVolumeView.setText("最大可行:" + formatVolume(finalText, 2));
                            OptionBuySellFragment2.this.handleResponse(req);
                        }
                    };
                }

                @Override
                public void addCommonParams() {
                    super.addCommonParams();
                    // Account and type come from the account widget when it exists. Otherwise the
                    // account resolved from accountType is sent only when it is non-empty, and the
                    // type goes under the lowercase key.
                    String defaultAccount = AppContext.session.networkService.accountSettings.resolveText(accountType);
                    if (accountSelectWidget != null) {
                        SetString("WTAccount", accountSelectWidget.getCurrAccount());
                        SetString("WTACCOUNTTYPE", accountSelectWidget.getWTACCOUNTTYPE());
                    } else {
                        if (!StringUtils.isEmpty(defaultAccount)) {
                            SetString("WTAccount", defaultAccount);
                        }
                        SetString("wtaccounttype", accountType);
                    }
                    SetString("optioncode", xingQuanStockCodeWidget.getStockCode());
                    SetString("Price", stockPrice);
                    // Direction, open/close type and covered flag depend on pageType; for example,
                    // page 17617 sends "B", "C" and "1". entrustprop is always "100".
                    SetString("Direction", getBuySellDirection(pageType));
                    SetString("octype", getOpenCloseType(pageType));
                    SetString("coveredflag", getCoveredFlag(pageType));
                    SetString("entrustprop", "100");
                    if (!StringUtils.isEmpty(optionType)) {
                        SetString("optiontype", optionType);
                    }
                }
            };
            req.processing = allowPull;
            req.doSend(allowPull);
        } catch (Exception e) {
            tztAjaxLog.getStackTraceString(e);
        }
    }

    @Override
    public void createReq(boolean allowPull) {
        // Queries the quote only once the code widget reports a complete code.
        if (xingQuanStockCodeWidget.isStockCodeComplete()) {
            queryQuote(allowPull);
        }
    }

    /**
     * Action 5402 looks up the typed contract. dataLoaded is set before parsing. There are three
     * outcomes: a pending picker (refreshPending is cleared here), no usable rows (no-record
     * message), or a single contract handed to handleResponse.
     */
    public void requestOptionInfo(boolean allowPull) {
        LinkRequest req = new LinkRequest(5402, tztLinkThread.LinkType.TRADE, this, 8) {
            @Override
            public void onResult(LinkRequest req) {
                OptionBuySellFragment2.this.dataLoaded = true;
                boolean hasData = parseOptionGrid(req);
                if (refreshPending) {
                    refreshPending = false;
                } else if (!hasData) {
                    showMessage(OptionBuySellFragment2.DIALOG_STATEMENT, "", "查无记录！", 1);
                } else {
                    OptionBuySellFragment2.this.handleResponse(this);
                }
            }

            @Override
            public void addCommonParams() {
                super.addCommonParams();
                SetString("optioncode", xingQuanStockCodeWidget.getStockCode());
            }
        };
        req.processing = allowPull;
        req.IsRetry = false;
        req.doSend(allowPull);
    }

    public void requestContractInfo(boolean allowPull) {
        // optionCode is copied into the edit text first, so the request and the screen use the
        // same code; an empty code stops here.
        xingQuanStockCodeWidget.stockCodeEditText.setText(optionCode);
        if (StringUtils.isEmpty(xingQuanStockCodeWidget.getStockCode())) {
            return;
        }
        // The quote-side answer only updates daysToExpiry; no handleResponse call follows.
        LinkRequest req = new LinkRequest(CONTRACT_INFO_ACTION, tztLinkThread.LinkType.HQ, this) {
            @Override
            public void onResult(LinkRequest req) {
                daysToExpiry = req.answer.GetString("MaxCount");
            }

            @Override
            public void addCommonParams() {
                super.addCommonParams();
                SetString("StockCode", xingQuanStockCodeWidget.getStockCode());
            }
        };
        req.processing = allowPull;
        req.IsRetry = false;
        req.doSend(allowPull);
    }

    /**
     * Routes dialog results. Statements are ignored, REQ_OPTION_CONTRACT handles a popup pick,
     * DIALOG_CONFIRM handles a picker row, and button 66 on one of the listed page-type actions
     * sends the order request. Everything else goes to the base class.
     */
    @Override
    public void dealDialogAction(int action, int buttonIndex, String payload, Dialog dialog) {
        if (action == DIALOG_STATEMENT) {
            return;
        }
        if (action == REQ_OPTION_CONTRACT) {
            if (rowsWithCode == null || rowsWithCode.length < 1 || buttonIndex >= rowsWithCode.length) {
                return;
            }
            // Only a code different from optionCode resets the form, price step and account type,
            // and loads the new code.
            if (!rowsWithCode[buttonIndex][1].equals(optionCode)) {
                resetTradeState(true, true, true);
                priceCountGgqqWidget.setPriceStep("");
                accountType = "";
                if (this.xingQuanStockCodeWidget != null)
                    this.xingQuanStockCodeWidget.setReqStockCode(rowsWithCode[buttonIndex][1], "");
                optionCode = rowsWithCode[buttonIndex][1];
            }
        } else if (action == DIALOG_CONFIRM) {
            // Row 0 of gridRows is the header, so buttonIndex must be at least 1, and the code and
            // account columns must exist in that row. The remaining columns are checked one by one
            // and left unchanged when absent.
            if (buttonIndex >= 1 && gridRows != null && gridRows.length >= 0 && codeIndex >= 0 && codeIndex < gridRows[buttonIndex].length && accountTypeIndex >= 0 && accountTypeIndex < gridRows[buttonIndex].length) {
                optionCode = gridRows[buttonIndex][codeIndex];
                accountType = gridRows[buttonIndex][accountTypeIndex];
                // wtAccount takes the name column, which the 5402 branch of handleResponse then
                // shows in contractNameWidget.
                wtAccount = gridRows[buttonIndex][nameIndex];
                contractCode = gridRows[buttonIndex][codeIndex];
                if (unitIndex >= 0 && unitIndex < gridRows[buttonIndex].length) {
                    unitRatio = StringUtils.toFloat(gridRows[buttonIndex][unitIndex]);
                    if (unitRatio <= 0.0F) {
                        unitRatio = 1.0F;
                    }
                }
                if (typeIndex >= 0 && typeIndex < gridRows[buttonIndex].length) {
                    optionType = gridRows[buttonIndex][typeIndex];
                }
                if (xingQuanStockCodeWidget != null && !StringUtils.isEmpty(optionCode)) {
                    xingQuanStockCodeWidget.setReqStockCode(optionCode, "");
                }
                if (priceIndex >= 0 && priceIndex < gridRows[buttonIndex].length) {
                    entrustPrice = gridRows[buttonIndex][priceIndex];
                }
                if (outOfPriceIndex >= 0 && outOfPriceIndex < gridRows[buttonIndex].length) {
                    String flagValue = gridRows[buttonIndex][outOfPriceIndex];
                    if (StringUtils.isEmpty(flagValue)) {
                        outOfPriceFlag = false;
                    } else {
                        outOfPriceFlag = flagValue.equals("1");
                    }
                } else {
                    outOfPriceFlag = false;
                }
                if (priceStepIndex >= 0 && priceStepIndex < gridRows[buttonIndex].length) {
                    priceCountGgqqWidget.setPriceStep(gridRows[buttonIndex][priceStepIndex]);
                }
                // gridRows is dropped once a row is applied, so a repeated confirm fails the null
                // check. The quote is then queried, and a placeholder 5402 request goes to
                // handleResponse only to run its 5402 UI branch.
                gridRows = null;
                queryQuote(false);
                handleResponse(new LinkRequest(5402, tztLinkThread.LinkType.TRADE, this, 8) {
                    @Override
                    public void onResult(LinkRequest request) {
                    }
                });
            }
        } else if (buttonIndex == 66) {
            // onOtherKeyClick shows its confirmation with the page type as the dialog action, so
            // button 66 on that dialog lands here and sends the order snapshot.
            switch (action) {
                case 17609:
                case 17610:
                case 17611:
                case 17612:
                case 17613:
                case 17616:
                case 17617:
                case 17618:
                    requestEntrustQuery(false);
                    break;
                default:
                    super.dealDialogAction(action, buttonIndex, payload, dialog);
                    break;
            }
        } else {
            super.dealDialogAction(action, buttonIndex, payload, dialog);
        }
    }

    /**
     * Action 5404 sends the order snapshot. On the answer the form is fully reset, the view pager
     * switches to page 2, and the result grid is shown as text. Without a grid, or with fewer than
     * two rows, the request's error message is shown if there is one.
     */
    public final void requestEntrustQuery(boolean allowPull) {
        LinkRequest req = new LinkRequest(5404, tztLinkThread.LinkType.TRADE, this, 8) {
            @Override
            public void onResult(LinkRequest req) {
                resetTradeState(true, false, true);
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPageWidget != null) {
                            viewPageWidget.setViewPageIndex(2);
                        }
                    }
                });
                String gridStr = req.answer.GetString("Grid");
                if (gridStr == null) {
                    if (!StringUtils.isEmpty(req.errorMessage)) {
                        showMessage(DIALOG_QUERY, "", req.errorMessage, 1);
                    }
                    return;
                }
                String[][] grid = StringUtils.parseGrid(gridStr);
                if (grid == null || grid.length < 2 || grid[0] == null || grid[0].length < 1) {
                    if (!StringUtils.isEmpty(req.errorMessage)) {
                        showMessage(DIALOG_QUERY, "", req.errorMessage, 1);
                    }
                } else {
                    // one "header:value" line per result row
                    StringBuilder sb = new StringBuilder();
                    // Example: header {"Code","Qty"} with rows {"A","10"} and {"B","5"} gives
                    // "Code:A,Qty:10" and "Code:B,Qty:5" separated by a blank line. Columns past
                    // the header width are dropped.
                    for (int row = 1; row < grid.length; row++) {
                        if (grid[row] != null && grid[row].length >= 1) {
                            for (int col = 0; col < grid[row].length && col < grid[0].length; col++) {
                                if (col == grid[row].length - 1) {
                                    sb.append(grid[0][col]).append(":").append(grid[row][col]);
                                } else {
                                    sb.append(grid[0][col]).append(":").append(grid[row][col]).append(",");
                                }
                            }
                            if (row == grid.length - 1) {
                                sb.append("");
                            } else {
                                sb.append("\r\n\r\n");
                            }
                        }
                    }
                    if (StringUtils.isEmpty(sb.toString())) {
                        if (!StringUtils.isEmpty(req.errorMessage)) {
                            showMessage(DIALOG_QUERY, "", req.errorMessage, 1);
                        }
                    } else {
                        showMessage(DIALOG_QUERY, "", sb.toString(), 1);
                    }
                }
            }

            @Override
            public void addCommonParams() {
                super.addCommonParams();
                // Common parameters go first; order fields come only from the snapshot, and
                // without one nothing else is added.
                if (deviceInfo == null || deviceInfo.isModelEmpty()) {
                    return;
                }
                if (!StringUtils.isEmpty(deviceInfo.getUsername())) {
                    SetString("WTAccount", deviceInfo.getUsername());
                }
                SetString("wtaccounttype", deviceInfo.getPassword());
                SetString("optioncode", deviceInfo.getModel());
                SetString("volume", deviceInfo.getNickname());
                SetString("Price", deviceInfo.getAvatarUrl());
                SetString("Direction", deviceInfo.getDevice());
                SetString("octype", deviceInfo.getLastSeen());
                SetString("coveredflag", deviceInfo.getLoginTime());
                SetString("entrustprop", deviceInfo.getRegisterTime());
                if (!StringUtils.isEmpty(deviceInfo.getOsVersion())) {
                    SetString("optiontype", deviceInfo.getOsVersion());
                }
                // Split type and count are sent only when the region slot holds "1".
                if ("1".equals(deviceInfo.getRegion())) {
                    SetString("splittype", deviceInfo.getRegion());
                    SetString("splitcount", deviceInfo.getCarrier());
                }
                // Cleared after reading, so one snapshot feeds one order request; sending again
                // without a new buildOrderParams adds only the common parameters.
                deviceInfo = null;
            }
        };
        req.processing = allowPull;
        req.IsRetry = false;
        req.doSend(allowPull);
    }

    @Override
    public void finishQuery(LinkRequest req) {
        // Runs only when processing is false: it takes focus off the code field and asks for the
        // maximum volume.
        if (!req.processing) {
            xingQuanStockCodeWidget.setStockCodeEditFocus(false);
            requestMaxBuyNum(false);
        }
    }

    public void handleResponse(LinkRequest req) {
        final LinkRequest finalReq = req;
        // All UI work is posted to rootView, so it runs on the UI thread whatever thread delivered
        // the answer. The request's Action picks the branch, and an action with no branch does
        // nothing.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int action = finalReq.Action;
                if (action == 5402) {
                    if (!StringUtils.isEmpty(OptionBuySellFragment2.this.wtAccount)) {
                        contractNameWidget.setContractName(OptionBuySellFragment2.this.wtAccount);
                    }
                    if (!StringUtils.isEmpty(OptionBuySellFragment2.this.accountType)) {
                        weiTuoFangShiWidget.setShiJiaWeiTuo(OptionBuySellFragment2.this.accountType);
                    }
                    updateAccountList();
                    // Without all three pending values, the contract info request fetches the days
                    // to expiry. With them, the form is filled and the confirmation opens
                    // directly.
                    if (StringUtils.isEmpty(pendingCode) || StringUtils.isEmpty(pendingPrice) || StringUtils.isEmpty(pendingName)) {
                        requestContractInfo(false);
                    } else {
                        // values handed in beforehand: fill them in and go on to the confirmation
                        stockPrice = pendingPrice;
                        priceCountGgqqWidget.setPriceEditText(pendingPrice, true, "SetReqStockCode");
                        contractName = pendingName;
                        priceCountGgqqWidget.setCountText(pendingName, "");
                        OptionBuySellFragment2.this.onOtherKeyClick();
                        pendingCode = "";
                        pendingPrice = "";
                        pendingName = "";
                    }
                    // Trend data always reloads, and depth reloads only when a code is present;
                    // both use the request's processing flag.
                    viewPageWidget.requestTrendData(finalReq.processing);
                    if (!StringUtils.isEmpty(xingQuanStockCodeWidget.getStockCode())) {
                        requestWuDang(finalReq.processing);
                    }
                } else if (action == 5406) {
                    priceCountGgqqWidget.updatePriceText();
                }

                if (action == REQ_OPTION_CONTRACT) {
                    if (contractNameWidget == null) {
                        return;
                    }
                    // The list is rejected when it is missing, has fewer than two rows, or has two
                    // rows whose first row holds one column. For example, {{"a"},{"b"}} shows the
                    // no-record message.
                    if (gridData == null || gridData.length < 2 || (gridData.length == 2 && gridData[0].length == 1)) {
                        rowsWithCode = null;
                        showMessage(DIALOG_STATEMENT, "", "查无记录！", 1);
                        return;
                    }
                    if (codeIndexCache < 0 || codeIndexCache >= gridData[1].length || nameIndexCache < 0 || nameIndexCache >= gridData[1].length) {
                        rowsWithCode = null;
                        showMessage(DIALOG_STATEMENT, "", "查无记录！", 1);
                        return;
                    }
                    // Example: with code column 0 and name column 1, a data row {"C1","N1"}
                    // becomes {"C1(N1)","C1"}.
                    rowsWithCode = new String[gridData.length - 1][2];
                    for (int i = 0; i < rowsWithCode.length; i++) {
                        rowsWithCode[i][0] = gridData[i + 1][codeIndexCache] + "(" + gridData[i + 1][nameIndexCache] + ")";
                        rowsWithCode[i][1] = gridData[i + 1][codeIndexCache];
                    }
                } else if (action == REQ_OPTION_GRID) {
                    if (xingQuanStockCodeWidget == null) {
                        return;
                    }
                    // Same checks as the contract branch, but a valid list opens the popup right
                    // away.
                    if (gridData != null && gridData.length >= 2 && (gridData.length != 2 || gridData[0].length != 1)) {
                        if (codeIndexCache >= 0 && codeIndexCache < gridData[1].length && nameIndexCache >= 0 && nameIndexCache < gridData[1].length) {
                            rowsWithCode = new String[gridData.length - 1][2];
                            for (int i = 0; i < rowsWithCode.length; i++) {
                                rowsWithCode[i][0] = gridData[i + 1][codeIndexCache] + "(" + gridData[i + 1][nameIndexCache] + ")";
                                rowsWithCode[i][1] = gridData[i + 1][codeIndexCache];
                            }
                            showOptionPopup();
                            return;
                        }
                        rowsWithCode = null;
                        showMessage(DIALOG_STATEMENT, "", "查无记录！", 1);
                        return;
                    }
                    rowsWithCode = null;
                    showMessage(DIALOG_STATEMENT, "", "查无记录！", 1);
                }
            }
        });
    }

    @Override
    public void updateWuDang(LinkRequest req, BaseQuoteTable dataTable) {
        // A negative ErrorNo ends here. When processing is false, the timer still stops and the
        // table's depth is still shown.
        if (req.answer.GetInt("ErrorNo") < 0) {
            if (!req.processing) {
                cancelRefreshTimer();
                wuDangWidget.updateData(dataTable.getDepthGrid(), dataTable.getDepthColors());
                wuDangWidget.scrollWuDang();
            }
            return;
        }
        if (!dataTable.isValid()) {
            return;
        }
        priceCountGgqqWidget.setNewPrice(dataTable.getPrice());
        // The quote price is written into the field only when it is empty, and only when
        // processing is false, so a price the user typed stays in place.
        if (!req.processing && StringUtils.isEmpty(priceCountGgqqWidget.getPrice())) {
            priceCountGgqqWidget.setPriceEditText(dataTable.getPrice(), false, "createReqWuDang");
            priceCountGgqqWidget.setPriceEditFocus("130");
        }
        priceCountGgqqWidget.setZhangDieTingTable(dataTable.getSummaryGrid(), dataTable.getSummaryColors());
        xingQuanStockCodeWidget.setReqStockCode(dataTable.getStockCode(), dataTable.getStockName());
        wuDangWidget.updateData(dataTable.getDepthGrid(), dataTable.getDepthColors());
        if (!req.processing) {
            wuDangWidget.scrollWuDang();
        }
        // wtAccount is replaced by the quote's stock name, and the contract name widget shows
        // it when it is non-empty.
        wtAccount = dataTable.getStockName();
        if (!StringUtils.isEmpty(wtAccount)) {
            contractNameWidget.setContractName(wtAccount);
        }
    }

    /**
     * Replaces the account list with the accounts that match accountType and calls setShowAccount
     * with -1.
     */
    public void updateAccountList() {
        String[][] accounts = AppContext.session.networkService.accountSettings.findAccounts(accountType);
        accountSelectWidget.setAccountList(accounts);
        accountSelectWidget.setShowAccount(-1);
    }

    /**
     * Drops any decimals from the input and returns negative numbers unchanged. Above 100,000,000
     * it scales by the tzt_unit_yi string (8 digits), above 100,000 by tzt_unit_wan (4 digits),
     * keeping decimalPlaces digits; smaller values get no decimals. Examples: "123456789" becomes
     * "1.23" plus the yi unit, "250000" becomes "25.00" plus the wan unit, "500.9" becomes "500",
     * "0" stays "0", and empty input gives "".
     */
    public String formatVolume(String volume, int decimalPlaces) {
        String unit;
        if (StringUtils.isEmpty(volume)) {
            return "";
        }
        boolean hasZhenBao = false;
        if (volume.indexOf(".") > 0) {
            volume = volume.substring(0, volume.indexOf("."));
        }
        if (volume.contains("-")) {
            String number = volume;
            if (StringUtils.toInt(number) < 0) {
                return number;
            }
        }
        long vol = Long.parseLong(volume);
        if (vol > 0L) {
            if (Math.abs(vol) > 100000000.0F) {
                unit = ResourceUtils.getStringValue(null, "tzt_unit_yi");
                // The point is inserted into the digit string, so every digit stays exact until
                // truncation.
                volume = volume.substring(0, volume.length() - 8) + "." + volume.substring(volume.length() - 8, volume.length());
                hasZhenBao = true;
            } else if (Math.abs(vol) > 100000.0F) {
                unit = ResourceUtils.getStringValue(null, "tzt_unit_wan");
                volume = volume.substring(0, volume.length() - 4) + "." + volume.substring(volume.length() - 4, volume.length());
                hasZhenBao = true;
            } else {
                unit = "";
            }
            if (volume.indexOf(".") > 0) {
                // Truncates rather than rounds: "1.23456789" with 2 places becomes "1.23";
                // DecimalFormat then pads, so "1.2" becomes "1.20".
                if (decimalPlaces < volume.substring(volume.indexOf(".") + 1, volume.length()).length()) {
                    volume = volume.substring(0, volume.indexOf(".") + 1 + decimalPlaces);
                }
            }
            float f = StringUtils.toFloat(volume);
            if (!hasZhenBao) {
                decimalPlaces = 0;
            }
            StringBuilder formatBuffer = new StringBuilder(decimalPlaces > 0 ? "0." : "0");
            for (int i = 0; i < decimalPlaces; i++) {
                formatBuffer.append("0");
            }
            volume = new DecimalFormat(formatBuffer.toString()).format(f);
            if (volume.startsWith(".")) {
                volume = "0" + volume;
            }
            return volume + unit;
        }
        return volume;
    }

    @Override
    public void loadParams(Bundle bundle) {
        // A trailing "&" is removed, so "10000123&" becomes "10000123". A non-empty code resets
        // the form and is loaded into the code widget through a MainThreadCallback created with
        // 100L.
        this.optionCode = bundle.getString("PARAM_GGQQ_OPTIONCODE");
        if (!StringUtils.isEmpty(this.optionCode) && this.optionCode.endsWith("&")) {
            this.optionCode = this.optionCode.substring(0, this.optionCode.length() - 1);
        }
        if (!StringUtils.isEmpty(this.optionCode)) {
            resetTradeState(true, true, true);
            new MainThreadCallback(100L) {
                @Override
                public void callBack() {
                    xingQuanStockCodeWidget.setReqStockCode(optionCode, "");
                }
            };
        }
    }

    /**
     * Checks in order: code, volume, account (when the widget exists), then the entrust mode. A
     * valid non-zero price needs a selected mode; otherwise the selection must be valid and the
     * price field is cleared. Unless the page is 17613 with account settings enabled, it builds a
     * confirmation whose dialog action is pageType; on that page it sends the remind request
     * directly. Both paths build the order snapshot first.
     */
    @Override
    public void onOtherKeyClick() {
        String volume = priceCountGgqqWidget.getVolume();
        String stockCode = xingQuanStockCodeWidget.getStockCode();
        String name = contractNameWidget.getContractName();
        if (StringUtils.isEmpty(stockCode)) {
            showMessage(DIALOG_STATEMENT, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_stockcode"), 3);
            return;
        }
        if (!StringUtils.isValidVolume(volume, true)) {
            showMessage(DIALOG_STATEMENT, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_volume"), 3);
            return;
        }
        if (accountSelectWidget != null && StringUtils.isEmpty(accountSelectWidget.getCurrAccount())) {
            showMessage(DIALOG_STATEMENT, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_account"), 3);
            return;
        }
        String summary = "";
        if (StringUtils.isValidPrice(priceCountGgqqWidget.getPrice(), true) && StringUtils.toFloat(priceCountGgqqWidget.getPrice()) != 0.0F) {
            String[][] items = this.weiTuoFangShiWidget.currentPriceTypes;
            if (items == null || items.length < 1 || this.weiTuoFangShiWidget.getSelectIndex() < 0 || this.weiTuoFangShiWidget.getSelectIndex() >= this.weiTuoFangShiWidget.currentPriceTypes.length) {
                showMessage(DIALOG_STATEMENT, "温馨提示", "请选择委托方式", 3);
                return;
            }
        } else {
            if (!this.weiTuoFangShiWidget.isSelectionValid()) {
                showMessage(DIALOG_STATEMENT, "温馨提示", "委托价格输入有误！", 3);
                return;
            }
            priceCountGgqqWidget.setPriceEditText("", true, "GoToTradeInfo.!Pub.IsFloatFormat");
        }
        KeyboardHelper.getInstance().postCloseKeyboardEvent();
        if (pageType != 17613 || !AppContext.session.networkService.accountSettings.isEnabled()) {
            String daysInfo = "";
            // Example: daysToExpiry "5" adds the expiry line with 5 days, while "0", empty or null
            // adds nothing.
            if (daysToExpiry != null && !daysToExpiry.equals("") && StringUtils.toInt(daysToExpiry) > 0) {
                daysInfo = "$#还剩" + daysToExpiry + "天到期\r\n";
            }
            String accountInfo = "";
            if (accountSelectWidget != null) {
                accountInfo = "委托账号：" + accountSelectWidget.getCurrAccount();
            }
            String confirm = daysInfo + accountInfo
                    + "\r\n合约代码：" + stockCode
                    + "\r\n合约名称：" + name
                    + "\r\n委托方式：" + weiTuoFangShiWidget.currentPriceTypes[weiTuoFangShiWidget.getSelectIndex()][0] + "\r\n"
                    + (this.weiTuoFangShiWidget.isSelectionValid() ? "" : "委托价格：" + entrustPrice + "\r\n")
                    + "委托数量：" + volume + "\r\n";
            this.weiTuoFangShiWidget.isSelectionValid();
            // Volume and the widget's max count are compared as floats; a larger volume adds a
            // warning that ends with the may-fail sentence.
            if (StringUtils.toFloat(volume) > StringUtils.toFloat(priceCountGgqqWidget.getMaxCount())) {
                summary = summary + "委托数量大于最大可行，";
            }

            if (!StringUtils.isEmpty(summary)) {
                summary = summary + "交易可能不会成功。";
            }
            if (!StringUtils.isEmpty(summary)) {
                confirm = confirm + "\r\n$#" + summary + "\r\n";
            }
            buildOrderParams();
            if (outOfPriceFlag) {
                confirm = confirm + "\r\n$#该合约为严重价外期";
            }
            confirm = confirm + "\r\n确认进行该委托?";
            showMessage(pageType, "行权", confirm, 0);
            return;
        }
        buildOrderParams();
        requestRemind(false);
    }

    /**
     * price becomes "1", upperLimitPrice the split market count, and lowerLimitPrice and
     * referencePrice the split fix count.
     */
    public final void initPriceInfo() {
        this.price = "1";
        this.upperLimitPrice = "" + SplitCountStore.getInstance().getSplitMarketCount();
        this.referencePrice = this.lowerLimitPrice = "" + SplitCountStore.getInstance().getSplitFixCount();
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // A changed account updates the entrust-mode widget, and selecting an account requests a
        // fresh quote with allowPull false.
        accountSelectListener = new tztTradeAccountSelectRelativeWidget.CallBack() {
            @Override
            public void onAccountChanged(String s, String weiTuoAccount) {
                tztTradeWeiTuoFangShiGGQQRelativeWidget widget = OptionBuySellFragment2.this.weiTuoFangShiWidget;
                if (widget != null) {
                    widget.setShiJiaWeiTuo(weiTuoAccount);
                }
            }

            @Override
            public void onAccountSelected(boolean allowPull) {
                requestWuDang(false);
            }

            @Override
            public void onHKAccountSelected(boolean onlyPrice) {
                onPriceRefresh(onlyPrice, isBuyPage());
            }

            @Override
            public String getInputCode() {
                if (xingQuanStockCodeWidget == null) {
                    return "";
                }
                return xingQuanStockCodeWidget.getStockCode();
            }

            @Override
            public BaseFragment getFragment() {
                return pageCallback;
            }

            @Override
            public int getInputCodeLength() {
                if (xingQuanStockCodeWidget == null) {
                    return 0;
                }
                return xingQuanStockCodeWidget.getTriggerReqLength();
            }

            @Override
            public View getAnchorView() {
                return rootView;
            }

            @Override
            public int getPageType() {
                return pageType;
            }
        };

        stockCodeListener = new com.brilaria.widget.tztTradeStockCodeRelativeWidget.BuySellCallback() {
            @Override
            public BaseFragment getTradeConfig() {
                return pageCallback;
            }

            @Override
            public AccountInfo getTradeInfo() {
                return OptionBuySellFragment2.this;
            }

            @Override
            public void setTradeButtonEnabled(boolean enabled) {
                // An enabled code starts the 5402 lookup; a disabled one resets the form, keeps
                // the typed code and drops paramInfo.
                if (enabled) {
                    requestOptionInfo(false);
                } else {
                    resetTradeState(false, true, true);
                    paramInfo = null;
                }
            }

            @Override
            public TradeUnitRequest getQuoteInfo() {
                return null;
            }
        };

        weiTuoListener = new com.brilaria.widget.tztTradeWeiTuoFangShiRelativeWidget.BuySellWeiTuoFangShiCallBack() {
            @Override
            public String getSelectedAccount() {
                return accountType;
            }

            @Override
            public BaseFragment getFragment() {
                return pageCallback;
            }

            @Override
            public View getPopupAnchor() {
                return rootView;
            }

            @Override
            public void setLoading(boolean loading) {
            }

            @Override
            public void setBusy(boolean busy) {
                // The entrust widget's busy signal starts the max-volume request, with busy as
                // allowPull.
                requestMaxBuyNum(busy);
            }

            @Override
            public void updatePriceType(String selectedValue, boolean isByPrice) {
                priceCountGgqqWidget.setPriceEditFocus(selectedValue);
            }

            @Override
            public int getPageType() {
                return pageType;
            }
        };

        priceCountListener = new com.brilaria.widget.tztTradePriceCountRelativeWidget.PriceCountCallback() {
            @Override
            public boolean isBuy() {
                return isBuyPage();
            }

            @Override
            public boolean supportsPosition() {
                return hasMiddleRow;
            }

            @Override
            public boolean isPriceLocked() {
                return weiTuoFangShiWidget != null && weiTuoFangShiWidget.isSelectionValid();
            }

            @Override
            public void cancelPending() {
            }

            @Override
            public boolean hasPendingRequest() {
                return false;
            }

            @Override
            public AccountInfo getAccountInfo() {
                return OptionBuySellFragment2.this;
            }

            @Override
            public void notifyPriceChanged(boolean allowQuote) {
                onPriceRefresh(allowQuote, isBuy());
            }

            @Override
            public void requestRefresh(boolean allowTrade) {
            }

            @Override
            public String getStockCode() {
                return xingQuanStockCodeWidget.getStockCode();
            }

            @Override
            public int getPageType() {
                return pageType;
            }

            @Override
            public String getStockName() {
                // These return the values stored by initPriceInfo: getStockName gives price and
                // getTradeAccount gives referencePrice.
                return price;
            }

            @Override
            public String getTradeAccount() {
                return referencePrice;
            }

            @Override
            public Bundle getExtras() {
                return OptionBuySellFragment2.this.getExtras();
            }
        };

        wuDangListener = new com.brilaria.widget.tztTradeWuDangRelativeWidget.WuDangCallback() {
            @Override
            public void onPriceSelected(String price) {
                // A price tapped in the depth widget goes into the price field.
                priceCountGgqqWidget.setPriceBuyWuDang(price);
            }

            @Override
            public int getHeight() {
                return totalRowsHeight;
            }

            @Override
            public ActionHandler getFragment() {
                return OptionBuySellFragment2.this;
            }
        };
    }

    public void buildOrderParams() {
        // A new DeviceInfo is made each call, so no field from an earlier order remains. The
        // account widget, when present, overrides the account resolved from accountType and
        // supplies the account type. On any exception, an empty DeviceInfo replaces the partly
        // filled one.
        deviceInfo = new DeviceInfo();
        try {
            String defaultAccount = AppContext.session.networkService.accountSettings.resolveText(accountType);
            if (accountSelectWidget != null) {
                defaultAccount = accountSelectWidget.getCurrAccount();
                deviceInfo.setPassword(accountSelectWidget.getCurrAccountType());
            } else {
                deviceInfo.setPassword(accountType);
            }
            if (!StringUtils.isEmpty(defaultAccount)) {
                deviceInfo.setUsername(defaultAccount);
            }
            deviceInfo.setModel(xingQuanStockCodeWidget.getStockCode());
            deviceInfo.setNickname(priceCountGgqqWidget.getVolume());
            deviceInfo.setAvatarUrl(entrustPrice);
            deviceInfo.setDevice(getBuySellDirection(pageType));
            deviceInfo.setLastSeen(getOpenCloseType(pageType));
            deviceInfo.setLoginTime(getCoveredFlag(pageType));
            deviceInfo.setRegisterTime("100");
            if (!StringUtils.isEmpty(optionType)) {
                deviceInfo.setOsVersion(optionType);
            }
        } catch (Exception e) {
            deviceInfo = new DeviceInfo();
        }
    }

    @Override
    public void computeLayoutHeights() {
        // Example: margin 5, rowHeight 40, base totalRowsHeight 300 and contentHeight 400 give 320
        // and 420.
        super.computeLayoutHeights();
        totalRowsHeight = totalRowsHeight - margin * 4 + rowHeight;
        contentHeight += margin * 4;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once. computeLayoutHeights must run before initViews, which sizes
        // widgets from those heights; on reuse only onViewReused runs.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_tradeggqqxingquanbuysell_layout"), null);
            setDirectionByPageType();
            loadConfigFlags();
            computeLayoutHeights();
            initViews();
            initPriceInfo();
        } else {
            onViewReused();
        }
        return rootView;
    }

    /**
     * The top is the anchor's window y minus at least one pixel, and visible rows are capped at 6.
     * Height is rowHeight per row plus one per row; for example, 10 items with rowHeight 40 give
     * 6*40+6 = 246. The last two Bounds values are left and top plus one row.
     */
    public Bounds buildPopupRect(View anchor, int width, int items) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int left = ResourceUtils.intDpToPx(2);
        int top = location[1] - Math.max(1, ResourceUtils.intDpToPx(1));
        int visibleCount = items;
        if (visibleCount > 6) {
            visibleCount = 6;
        }

        int totalHeight = rowHeight * visibleCount + visibleCount;
        return new Bounds(left, top, left + width, top + totalHeight, left, top + rowHeight);
    }

    /**
     * Covered flag "1" for page types 17616 and 17617, "0" for all others.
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
     * "B" for 17610, 17611 and 17617; "S" for 17612, 17613, 17616 and 17618; empty otherwise.
     */
    public String getBuySellDirection(int pageType) {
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
            default:
                return "";
        }
    }

    /**
     * "O" for 17610, 17612 and 17616; "C" for 17611, 17613 and 17617; "X" for 17618; empty
     * otherwise.
     */
    public String getOpenCloseType(int pageType) {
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
            default:
                return "";
        }
    }
}
