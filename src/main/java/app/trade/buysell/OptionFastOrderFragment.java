/*
 * Runs a one-screen option order form. A typed contract code loads the contract's details, its
 * quote and depth, and the available-to-trade counts; the input is then checked, a confirmation is
 * shown and the order is sent. Control passes through chained requests: requestContractDetail
 * (5402) parses the contract grid, handleResponse asks for the quote, and updateWuDang fills the
 * widgets and fires the count queries. Nearly all UI work is posted to rootView. The toolbar
 * layouts carry action codes in their tags, and those codes pick the direction, open/close and
 * covered flags. A confirmed dialog sends the stored orderRequest through requestOrderCheck
 * (5404), which then drops it.
 */
package app.trade.buysell;

import PrineVo.tztAjaxLog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;
import com.brilaria.widget.tztTradeAccountSelectRelativeWidget;
import com.brilaria.widget.tztTradeContractNameGGQQRelativeWidget;
import com.brilaria.widget.tztTradePriceCountGGQQRelativeWidget;
import com.brilaria.widget.tztTradePriceCountRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeGGqqFastRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeRelativeWidget;
import com.brilaria.widget.tztTradeViewPageRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiGGQQRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiRelativeWidget;
import com.brilaria.widget.tztTradeWuDangRelativeWidget;

import java.math.BigDecimal;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.SplitCountStore;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.keyboard.KeyboardHelper;
import app.dialog.MessageDialog;
import app.trade.QuoteRequestTask;
import app.trade.TradeUnitRequest;
import quote.BaseQuoteTable;
import base.AccountInfo;
import base.BaseFragment;
import app.ui2.ActionHandler;
import model2.DeviceInfo;
import model2.MainThreadCallback;
import ui.canvas.Bounds;

public class OptionFastOrderFragment extends tztBuySellFragmentBase {
    public tztTradeStockCodeGGqqFastRelativeWidget stockCodeWidget2;
    public tztTradePriceCountGGQQRelativeWidget priceCountWidget2;
    public tztTradeWeiTuoFangShiGGQQRelativeWidget entrustModeWidget;
    public tztTradeContractNameGGQQRelativeWidget contractNameWidget;
    public TextView coveredLabel;
    public ImageView coveredImage;
    /**
     * True while covered mode is on. applyCoveredMode flips it and retags the buy-close and
     * sell-open buttons to 17617 and 17616, or back to 17611 and 17612.
     */
    public boolean coveredMode;
    /**
     * The preset* fields are filled by loadParams from the fragment arguments. When
     * presetQuoteReady is set, updateWuDang applies them once and then clears the code, price and
     * volume texts.
     */
    public String presetContractName = "";
    public String presetContractCode = "";
    public String presetPriceText = "";
    public String presetVolumeText = "";
    public String presetDuty = "";
    /**
     * Account type used when no account picker exists. loadParams upper-cases it, and a single-row
     * contract answer or a picked row overwrites it.
     */
    public String wtAccountType;
    /**
     * Action code of the last toolbar press, or of PARAM_GGQQ_FULLSQUARE. It chooses the
     * confirmation wording, the warnings and the order's direction, open/close and covered flags.
     */
    public int actionType;
    /**
     * Set on every 5402 answer, even one that fails to parse, and cleared when resetTradeState
     * also clears the code.
     */
    public boolean contractLoaded;
    /**
     * Set in the 5402 branch of handleResponse when a preset code and volume exist. It is cleared
     * when there is no code, when a quote request fails, or after updateWuDang has applied the
     * preset once.
     */
    public boolean presetQuoteReady = false;
    /**
     * Set just before a confirmed order is sent and cleared when the 5404 or 5471 parameters are
     * written.
     */
    public boolean needRefresh = false;
    public int itemHeight = 0;
    /**
     * Taken from the contract's unit column. Values of 0 or less fall back to 1.
     */
    public float contractMultiplier = 1.0F;
    public int selectedRowIndex = -1;
    /**
     * Rows built by the code widget when a code matches several contracts. Row 0 is skipped. The
     * pick handled under dialog id 3907 reads one row from it and then sets it to null.
     */
    public String[][] pendingTable;
    public String tempTextA = "";
    public String tempTextB = "";
    /**
     * accountTypeColumn, codeColumn and nameColumn, together with the multiplier, option type,
     * remind and *Copy columns below, are copied from a multi-row contract answer. The later pick
     * reads pendingTable with them after loadContractGrid has returned.
     */
    public int accountTypeColumn;
    public int codeColumn;
    public int nameColumn;
    /**
     * Code and name columns of contractTable. While either is -1 or out of the row's range, the
     * 5411 branch builds no choices and reports the contract as not found.
     */
    public int contractCodeColumn = -1;
    public int contractNameColumn = -1;
    /**
     * One {"code(name)", code} pair per contract row. The 5411 dialog index selects an entry.
     */
    public String[][] contractChoices;
    public String contractSelectionValue;
    public String[][] contractTable;
    public TextView contractSelectView;
    public String contractCode;
    public String contractName;
    public String contractCodeCurrent;
    public String optionTypeCode = "";
    public String expireDays;
    public int spareIndex = -1;
    public LinearLayout toolbarLayout2;
    /**
     * Set when a multi-row answer opens the picker, so that the 5402 onResult stops before the
     * not-found message and before handleResponse.
     */
    public boolean skipNextResponse = false;
    /**
     * Each toolbar layout pairs with the TextView after it. The layout is the button whose tag
     * holds the action code, and the TextView shows its available count or quote text.
     */
    public LinearLayout buyOpenLayout;
    public TextView buyOpenPriceView;
    public LinearLayout sellSquareLayout;
    public TextView sellSquarePriceView;
    public LinearLayout sellOpenLayout;
    public TextView sellOpenPriceView;
    public LinearLayout buySquareLayout;
    public TextView buySquarePriceView;
    public final String opponentPriceLabel = "对手价";
    public final String latestPriceLabel = "最新价";
    public final String orderPriceLabel = "挂单价";
    public final String upLimitLabel = "涨停价";
    public final String downLimitLabel = "跌停价";
    public final String marketRemainConvertLabel = "市价剩余转限价";
    public final String marketRemainCancelLabel = "市价剩余撤销";
    public final String fullDealOrCancelLabel = "全额成交或撤销";
    public final String[] priceTypeLabels = new String[]{"对手价", "最新价", "挂单价", "涨停价", "涨停价", "市价剩余转限价", "市价剩余撤销", "全额成交或撤销"};
    /**
     * Filled from the 5471 answer. showConfirmDialog appends remindMessage only when this equals
     * "1".
     */
    public String remindFlag = "";
    /**
     * Comma-separated risk codes from the contract row. onOtherKeyClick turns each code into text
     * through getRiskTypeText.
     */
    public String riskTypeCodes;
    public int multiplierColumn = -1;
    public int optionTypeColumn = -1;
    public int spareColumnA = -1;
    public int spareColumnB = -1;
    public int spareColumnC = -1;
    public int spareColumnD = -1;
    public int remindColumn = -1;
    /**
     * Split flag. initLimitVolumes sets it to "1", and onOtherKeyClick empties it once a volume
     * fits within the split size; nothing shown sets it back to "1". buildOrderRequest stores it,
     * and requestOrderCheck sends the split fields only while it is "1".
     */
    public String presetPending;
    public int outOfPriceColumnCopy = -1;
    public int priceStepColumnCopy = -1;
    public String presetCount;
    public String remindMessage = "";
    public int remindMsgColumn = -1;
    /**
     * True only when the contract's out-of-price column holds exactly "1". onOtherKeyClick then
     * adds the 严重价外 note to the confirmation.
     */
    public boolean severeOutOfMoney = false;
    public String presetPrice;
    public int outOfPriceColumn = -1;
    public int priceStepColumn = -1;
    /**
     * Largest volume per split order. buildOrderRequest divides the total volume by it, and the
     * price widget reads it through the callback named getTradeAccount.
     */
    public String volumeLimit;
    /**
     * Order built by buildOrderRequest, with DeviceInfo's setters used as plain slots. Password
     * holds the account type, username the account, model the code, nickname the volume and
     * avatarUrl the price. Device holds the direction, lastSeen the open/close flag, loginTime the
     * covered flag and registerTime the price-type code. osVersion holds the option type,
     * screenSize the contract name, locale the price-type label, region the split flag, carrier
     * the split size and timezone the split list.
     */
    public DeviceInfo orderRequest;
    /**
     * Split sizes from SplitCountStore. onOtherKeyClick copies maxOpenVolume (the market count)
     * into volumeLimit when the entrust-mode selection is valid, and maxCloseVolume (the fix
     * count) otherwise.
     */
    public String maxOpenVolume;
    public String maxCloseVolume;

    /**
     * Reads the integer action code stored in the clicked view's tag. applyCoveredMode changes
     * those tags, so the same layout can send different codes.
     */
    public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }

            String str = view.getTag().toString();

            actionType = StringUtils.toInt(str);
            onToolbarClick(actionType);
        }
    };

    /**
     * The caller's bundle is cloned, so adding PARAM_PAGETYPE leaves the original unchanged. A
     * null bundle gets a new empty one.
     */
    public static OptionFastOrderFragment newInstance(int pageType, Bundle bundle) {
        OptionFastOrderFragment fragment = new OptionFastOrderFragment();
        Bundle args = bundle != null ? (Bundle) bundle.clone() : new Bundle();
        args.putInt("PARAM_PAGETYPE", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Parses the 5402 contract grid, whose row 0 is a header. Column indexes come from the answer,
     * with a fallback from the Option* keys to the Contract* keys. It returns false when the grid
     * is missing or cannot be parsed, when no data row is usable, or on any exception. Otherwise
     * it returns true, after filling the fields for one contract or after posting the picker for
     * several.
     */
    public final boolean loadContractGrid(final LinkRequest response) {
        try {
            // Cleared first, so that only a multi-row answer from this call leaves it set for
            // onResult.
            skipNextResponse = false;

            int optionCodeIndex = response.answer.GetInt("OptionCodeIndex", -1);
            int optionNameIndex = response.answer.GetInt("OptionNameIndex", -1);
            int optionUnitIndex = response.answer.GetInt("OptionUnitIndex", -1);
            int accountTypeIndex = response.answer.GetInt("WTACCOUNTTYPEINDEX", -1);
            int remindFlagIndex = response.answer.GetInt("REMINDFLAGSINDEX", -1);
            int optionTypeIndex = response.answer.GetInt("OptionTypeIndex", -1);

            // Stored in a field rather than a local because the multi-row path copies it to
            // remindColumn for the later pick.
            remindMsgColumn = response.answer.GetInt("RemindMsgIndex", -1);

            // An answer that names its columns ContractCodeIndex, ContractNameIndex or
            // ContractCompanyIndex is read the same way as one using the Option* keys.
            if (optionCodeIndex < 0) {
                optionCodeIndex = response.answer.GetInt("ContractCodeIndex", -1);
            }

            if (optionNameIndex < 0) {
                optionNameIndex = response.answer.GetInt("ContractNameIndex", -1);
            }

            if (optionUnitIndex < 0) {
                optionUnitIndex = response.answer.GetInt("ContractCompanyIndex", -1);
            }

            outOfPriceColumn = response.answer.GetInt("outofpriceindex", -1);
            priceStepColumn = response.answer.GetInt("OptpriceStepindex", -1);

            String gridRaw = response.answer.GetString("Grid");
            if (gridRaw == null) {
                return false;
            }

            final String[][] grid = StringUtils.parseGrid(gridRaw);
            if (grid == null) {
                return false;
            }

            // Rows are counted with the header included. Two rows mean one contract, and the
            // fields are filled directly. One row (header only) returns true with nothing changed
            // when wtAccountType is already set, and false when it is empty. Zero rows return
            // false. Three or more rows open the picker.
            if (grid.length != 2 && (grid.length != 1 || StringUtils.isEmpty(wtAccountType))) {
                if (grid.length <= 2) {
                    return false;
                }

                // Copied into fields because the user's pick arrives later in dealDialogAction,
                // after this method has returned.
                accountTypeColumn = accountTypeIndex;
                codeColumn = optionCodeIndex;
                nameColumn = optionNameIndex;
                multiplierColumn = optionUnitIndex;
                optionTypeColumn = optionTypeIndex;
                remindColumn = remindMsgColumn;
                outOfPriceColumnCopy = outOfPriceColumn;
                priceStepColumnCopy = priceStepColumn;

                // several contracts matched: let the user pick one from a popup list
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the form but keeps the typed code, because the first argument is
                        // false.
                        resetTradeState(false, true, true);

                        // The list's top edge sits below the title bar, the offset and the
                        // toolbar. The fourth value adds one title-bar height per data row; for
                        // example, a 4-row grid (3 contracts) with a 50 px title bar adds 150 px.
                        Bounds bounds = new Bounds(
                                ResourceUtils.dpToPx(2),
                                AppContext.getInstance().getTitleBarHeight() + AppContext.getInstance().getOffsetX(getActivity()) + toolbarHeight,
                                popupWidth,
                                AppContext.getInstance().getTitleBarHeight() + AppContext.getInstance().getOffsetX(getActivity()) + toolbarHeight
                                        + AppContext.getInstance().getTitleBarHeight() * (grid.length - 1));

                        pendingTable = stockCodeWidget2.buildStockCodeOptions(OptionFastOrderFragment.this, response, bounds);
                    }
                });
                // Tells the 5402 onResult to stop here; the chosen row is applied later from
                // pendingTable.
                skipNextResponse = true;
            } else if (grid.length == 2) {
                // grid[1] is the only data row. If the name, code or account-type index is -1, the
                // lookup throws and the catch returns false, so those three columns are
                // effectively required.
                String contractNameValue = grid[1][optionNameIndex];
                String optionCodeValue = grid[1][optionCodeIndex];

                wtAccountType = grid[1][accountTypeIndex];

                contractCodeCurrent = optionCodeValue;

                if (remindFlagIndex >= 0) {
                    riskTypeCodes = grid[1][remindFlagIndex];
                }

                // The optional columns are bounds-checked one by one, so a short row simply leaves
                // the old values in place.
                if (optionUnitIndex >= 0 && optionUnitIndex < grid[1].length) {
                    contractMultiplier = StringUtils.toFloat(grid[1][optionUnitIndex]);

                    // For example, a unit text of "0" or "-5" leaves the multiplier at 1.
                    if (contractMultiplier <= 0.0F) {
                        contractMultiplier = 1.0F;
                    }
                }

                if (optionTypeIndex >= 0 && optionTypeIndex < grid[1].length) {
                    optionTypeCode = grid[1][optionTypeIndex];
                }

                if (remindMsgColumn >= 0 && remindMsgColumn < grid[1].length) {
                    remindMessage = grid[1][remindMsgColumn];
                }

                // Only the exact text "1" marks the contract. A missing column, an empty value or
                // any other text clears the flag.
                if (outOfPriceColumn >= 0 && outOfPriceColumn < grid[1].length) {
                    String outOfPrice = grid[1][outOfPriceColumn];

                    if (StringUtils.isEmpty(outOfPrice)) {
                        severeOutOfMoney = false;
                    } else {
                        severeOutOfMoney = outOfPrice.equals("1");
                    }
                } else {
                    severeOutOfMoney = false;
                }

                if (priceStepColumn >= 0 && priceStepColumn < grid[1].length) {
                    priceCountWidget2.setPriceStep(grid[1][priceStepColumn]);
                }
            }

            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Builds a confirmation text from orderRequest and shows it as dialog 17609. It returns early
     * when no order has been built. handleResponse calls it after the 5471 reminder answer.
     */
    public void showConfirmDialog() {
        if (orderRequest == null || orderRequest.isModelEmpty()) {
            return;
        }

        KeyboardHelper.getInstance().postCloseKeyboardEvent();

        String contractcode = "合约代码：" + orderRequest.getModel() + "\r\n";
        String contractname = "合约名称：" + orderRequest.getScreenSize() + "\r\n";
        String sdirection = "委托方式：" + orderRequest.getLocale() + "\r\n";
        // isLoggedIn holds the flag that buildOrderRequest sets when the entrust-mode selection is
        // valid, so the price line is left out in that case. Otherwise the line shows presetPrice.
        String pricetype = orderRequest.isLoggedIn() ? "" : "委托价格：" + presetPrice + "\r\n";
        String nickname = "委托数量：" + orderRequest.getNickname() + "\r\n";

        String message = contractcode + contractname + sdirection + pricetype + nickname;

        // The reminder is appended only when the 5471 answer set remindFlag to "1" and also gave a
        // non-empty message.
        if (remindFlag.equals("1") && !StringUtils.isEmpty(remindMessage)) {
            message = message + "\r\n" + remindMessage + "\r\n\r\n";
        }

        message = message + "确认进行该委托?";

        // 17609 is one of the dialog ids for which dealDialogAction, given index 66, sends the
        // order through requestOrderCheck.
        showMessage(17609, "确认信息", message, 0);
    }

    /**
     * Looks up and wires every widget. initListeners runs first because the widgets receive the
     * listener fields it creates. initToolbar runs before loadParams because applyCoveredMode,
     * called from loadParams, touches the toolbar layouts. The sizes come from
     * computeLayoutHeights, which onCreateView runs first.
     */
    public void bindViews() {
        initListeners();

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_stockinput"));
        linearLayout.setId(linearLayout.hashCode());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(popupWidth, totalRowsHeight));

        initToolbar();

        stockCodeWidget2 = (tztTradeStockCodeGGqqFastRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_stockcode"));
        stockCodeWidget2.setBuySellStockCodeCallBack(stockCodeListener);

        accountSelectWidget = (tztTradeAccountSelectRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_account"));
        accountSelectWidget.setBuySellAccountSelectCallBack(accountSelectListener);
        // Hiding the picker does not null it, so every branch that tests accountSelectWidget for
        // null still takes the picker path.
        if (!hasHeaderRow) {
            accountSelectWidget.setVisibility(View.GONE);
        }

        contractNameWidget = (tztTradeContractNameGGQQRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_contractname"));
        contractNameWidget.initView();

        entrustModeWidget = (tztTradeWeiTuoFangShiGGQQRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_shujiaweituo"));
        entrustModeWidget.setBuySellWeiTuoFangShiCallBack(weiTuoListener);
        // As with the account picker, the hidden entrust widget is still queried for the price
        // type and for isSelectionValid.
        if (!hasTopRow) {
            entrustModeWidget.setVisibility(View.GONE);
        }

        priceCountWidget2 = (tztTradePriceCountGGQQRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_pricecount"));
        coveredImage = (ImageView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_beidui"));

        // The covered button toggles covered mode and, when a code is entered, refreshes the
        // counts for the new button set.
        priceCountWidget2.setBeiDuiCallback(new com.brilaria.widget.tztTradePriceCountGGQQRelativeWidget.BeiDuiCallback() {
            @Override
            public void onBeiDuiClick() {
                applyCoveredMode(true);
            }
        });
        priceCountWidget2.setBuySellPriceCountCallBack(priceCountListener);

        coveredLabel = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_beidui_lable"));

        wuDangWidget = (tztTradeWuDangRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_stock5danghq"));
        wuDangWidget.setBuySellWuDangShiCallBack(wuDangListener);
        // The depth widget gets the same height as the input rows, so the two sit side by side.
        wuDangWidget.setShowDKText(true);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) wuDangWidget.getLayoutParams();
        layoutParams1.height = totalRowsHeight;
        wuDangWidget.setLayoutParams(layoutParams1);

        viewPageWidget = (tztTradeViewPageRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_viewpage"));
        // The page widget takes the full screen width and the contentHeight left over by
        // computeLayoutHeights.
        viewPageWidget.initWidget(new Bounds(0, 0, ResourceUtils.getScreenWidth(), contentHeight), pageType, "tztggqqstockjysmallurl");
        viewPageWidget.setBuySellViewPageCallBack(viewPageListener);

        // Every edit of the code text is forwarded to the page widget with an empty second value.
        stockCodeWidget2.setTextChangedListener(new com.brilaria.widget.tztTradeStockCodeRelativeWidget.StockCodeListener() {
            @Override
            public void onStockCodeChanged(String str) {
                viewPageWidget.setStockInfo(str, "");
            }
        });

        // Runs last, so that the presets can reach the widgets bound above.
        loadParams(arguments);
    }

    /**
     * Re-colours the fast toolbar, the depth and price widgets and the covered label. Each is
     * null-checked, so a call before bindViews just skips them.
     */
    @Override
    public void applySkin() {
        super.applySkin();

        LinearLayout linearLayout = toolbarLayout2;
        if (linearLayout != null) {
            linearLayout.setBackgroundColor(Pub.colorWhite);
        }

        tztTradeWuDangRelativeWidget wuDangRelativeWidget = wuDangWidget;
        if (wuDangRelativeWidget != null) {
            wuDangRelativeWidget.applyTheme();
        }

        tztTradePriceCountRelativeWidget priceCountWidget = priceCountWidget2;
        if (priceCountWidget != null) {
            priceCountWidget.applyTheme();
        }

        TextView textView = coveredLabel;
        if (textView != null) {
            textView.setTextColor(Pub.colorBorder);
        }
    }

    /**
     * Sends request 5402 for the code in the code widget. onResult parses the grid with
     * loadContractGrid. A single contract continues into handleResponse, which loads the accounts
     * and asks for the quote. Several contracts open the picker, and none gives the not-found
     * dialog.
     */
    public void requestContractDetail(boolean isfirst) {
        LinkRequest request = new LinkRequest(
                5402,
                tztLinkThread.LinkType.TRADE,
                this,
                8) {
            @Override
            public void showLinkError(LinkRequest response) {
                // When processing is false, a failure only stops the refresh timer. Otherwise the
                // base error handling runs.
                if (!response.processing) {
                    OptionFastOrderFragment.this.cancelRefreshTimer();
                } else {
                    super.showLinkError(response);
                }
            }

            @Override
            public void onResult(LinkRequest response) {
                contractLoaded = true;

                boolean parsed = loadContractGrid(response);

                // Checked before the parse result, so that a multi-row answer, which opens the
                // picker, neither shows the not-found message nor continues.
                if (skipNextResponse) {
                    skipNextResponse = false;
                    return;
                }

                if (!parsed) {
                    // Dialog id 1901 is ignored by dealDialogAction, so this message only informs.
                    showMessage(1901, "", "合约代码不存在！", 1);
                    return;
                }

                handleResponse(this);
            }

            @Override
            public void addCommonParams() {
                super.addCommonParams();
                SetString("optioncode", stockCodeWidget2.getStockCode());
            }
        };
        // processing carries the isfirst flag to the callbacks. IsRetry is switched off here,
        // whereas the quote request in requestWuDang switches it on.
        request.processing = isfirst;
        request.IsRetry = false;
        request.doSend(isfirst);
    }

    /**
     * Sends the built order as request 5404 and shows the answer. addCommonParams copies
     * orderRequest's slots into parameters and then drops orderRequest, so each build is sent
     * once. If it is null or empty, only the common parameters go out.
     */
    public void requestOrderCheck(boolean isfirst) {
        LinkRequest request = new LinkRequest(
                5404,
                tztLinkThread.LinkType.TRADE,
                this,
                8) {

            @Override
            public void onResult(LinkRequest response) {
                // Clears the form including the code, but keeps the page, because clearPage is
                // false.
                resetTradeState(true, false, true);

                // Switches the page widget to index 2 after the reset.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        tztTradeViewPageRelativeWidget widget = viewPageWidget;
                        if (widget != null) {
                            widget.setViewPageIndex(2);
                        }
                    }
                });

                String grid = response.answer.GetString("Grid");
                if (grid == null) {
                    if (!StringUtils.isEmpty(response.errorMessage)) {
                        showMessage(1902, "", response.errorMessage, 1);
                    }
                    return;
                }

                String[][] table = StringUtils.parseGrid(grid);

                // A header row plus at least one data row is needed. Otherwise only the server's
                // error message, if there is one, is shown.
                if (table == null || table.length < 2 || table[0] == null || table[0].length < 1) {
                    if (!StringUtils.isEmpty(response.errorMessage)) {
                        showMessage(1902, "", response.errorMessage, 1);
                    }
                    return;
                }

                // Each data row becomes header:value pairs joined by commas, and rows are
                // separated by a blank line. For example, header {A, B} with rows {1, 2} and {3,
                // 4} gives "A:1,B:2", a blank line, then "A:3,B:4".
                StringBuilder builder = new StringBuilder();
                for (int i = 1; i < table.length; i++) {
                    if (table[i] == null || table[i].length < 1) {
                        continue;
                    }

                    for (int j = 0; j < table[i].length && j < table[0].length; j++) {
                        if (j == table[i].length - 1) {
                            builder.append(table[0][j]);
                            builder.append(":");
                            builder.append(table[i][j]);
                        } else {
                            builder.append(table[0][j]);
                            builder.append(":");
                            builder.append(table[i][j]);
                            builder.append(",");
                        }
                    }

                    if (i == table.length - 1) {
                        builder.append("");
                        continue;
                    }

                    builder.append("\r\n\r\n");
                }

                // The built text takes priority; the error message is shown only when no row
                // produced any text.
                if (!StringUtils.isEmpty(builder.toString())) {
                    showMessage(1902, "", builder.toString(), 1);
                } else if (!StringUtils.isEmpty(response.errorMessage)) {
                    showMessage(1902, "", response.errorMessage, 1);
                }
            }

            @Override
            public void addCommonParams() {
                super.addCommonParams();

                // Runs after the common parameters, so an empty order still sends those.
                if (orderRequest == null || orderRequest.isModelEmpty()) {
                    return;
                }

                if (!StringUtils.isEmpty(orderRequest.getUsername())) {
                    SetString("WTAccount", orderRequest.getUsername());
                }

                // The slot names do not match their content; see the orderRequest field for the
                // mapping.
                SetString("wtaccounttype", orderRequest.getPassword());
                SetString("optioncode", orderRequest.getModel());
                SetString("volume", orderRequest.getNickname());
                SetString("Price", orderRequest.getAvatarUrl());
                SetString("Direction", orderRequest.getDevice());
                SetString("octype", orderRequest.getLastSeen());
                SetString("coveredflag", orderRequest.getLoginTime());
                SetString("entrustprop", orderRequest.getRegisterTime());

                if (!StringUtils.isEmpty(orderRequest.getOsVersion())) {
                    SetString("optiontype", orderRequest.getOsVersion());
                }

                // Split type and size are added only while the stored split flag is "1".
                if ("1".equals(orderRequest.getRegion())) {
                    SetString("splittype", orderRequest.getRegion());
                    SetString("splitcount", orderRequest.getCarrier());
                }

                // Dropping the order here means a second confirmation without a new build sends no
                // order fields.
                orderRequest = null;
                needRefresh = false;
            }
        };
        request.processing = isfirst;
        request.IsRetry = false;
        request.doSend(isfirst);
    }

    /**
     * Acts only for action 17613, which is direction S with close flag C. It clears the old
     * reminder, sends 5471 with the built order and stores the answer's flag and message.
     * handleResponse then opens showConfirmDialog. Any other action sends nothing.
     */
    public void requestRemindFlag(boolean isfirst) {
        if (actionType == 17613) {
            remindMessage = "";

            LinkRequest request = new LinkRequest(
                    5471,
                    tztLinkThread.LinkType.TRADE,
                    this,
                    8) {
                @Override
                public void onResult(LinkRequest response) {
                    remindFlag = response.answer.GetString("remindflag");
                    remindMessage = response.answer.GetString("remindmsg");

                    handleResponse(this);
                }

                @Override
                public void addCommonParams() {
                    // Unlike 5404, an empty order here skips even the common parameters.
                    if (orderRequest == null || orderRequest.isModelEmpty()) {
                        return;
                    }

                    super.addCommonParams();

                    if (!StringUtils.isEmpty(orderRequest.getUsername())) {
                        SetString("WTAccount", orderRequest.getUsername());
                    }

                    SetString("wtaccounttype", orderRequest.getPassword());
                    SetString("optioncode", orderRequest.getModel());
                    SetString("volume", orderRequest.getNickname());
                    SetString("Price", orderRequest.getAvatarUrl());
                    SetString("Direction", orderRequest.getDevice());
                    SetString("octype", orderRequest.getLastSeen());
                    SetString("coveredflag", orderRequest.getLoginTime());
                    SetString("entrustprop", orderRequest.getRegisterTime());

                    if (!StringUtils.isEmpty(orderRequest.getOsVersion())) {
                        SetString("optiontype", orderRequest.getOsVersion());
                    }

                    // orderRequest is kept, because showConfirmDialog still reads it after the
                    // reminder answer.
                    needRefresh = false;
                }
            };
            request.processing = isfirst;
            request.doSend(isfirst);
            request.IsRetry = false;
        }
    }

    /**
     * In covered mode, sends 5406 and shows the answer as the price widget's maximum-count hint.
     * Otherwise it sends nothing and hands a request built with id 5406 straight to
     * handleResponse. Errors are only logged.
     */
    public void requestMaxBuyNumber(boolean isfirst) {
        try {
            if (coveredMode) {
                LinkRequest request = new LinkRequest(
                        5406,
                        tztLinkThread.LinkType.TRADE,
                        this,
                        8) {
                    @Override
                    public void onResult(final LinkRequest response) {
                        String answerno = response.answer.GetString("answerno");
                        // A blank answer becomes "0", as in AvailableCountRequest.
                        final String text = StringUtils.isEmpty(answerno.trim()) ? "0" : answerno.trim();

                        new MainThreadCallback() {
                            @Override
                            public void callBack() {
                                // The hint is set before handleResponse posts its 5406 step, which
                                // may then clear the count field.
                                priceCountWidget2.setMaxCountHint(
                                        text,
                                        "tztRequest5100_HKQueryBuyNum");

                                handleResponse(response);
                            }
                        };
                    }

                    @Override
                    public void addCommonParams() {
                        super.addCommonParams();

                        String accountName = AppContext.session.networkService.accountSettings.resolveText(wtAccountType);
                        tztTradeAccountSelectRelativeWidget accountWidget = accountSelectWidget;

                        if (accountWidget != null) {
                            SetString("WTAccount", accountWidget.getCurrAccount());
                            SetString("WTACCOUNTTYPE", accountSelectWidget.getWTACCOUNTTYPE());
                        } else {
                            if (!StringUtils.isEmpty(accountName)) {
                                SetString("WTAccount", accountName);
                            }
                            SetString("wtaccounttype", wtAccountType);
                        }

                        SetString("optioncode", stockCodeWidget2.getStockCode());

                        if (entrustModeWidget.isSelectionValid()) {
                            SetString("Price", "1");
                        } else {
                            SetString("Price", priceCountWidget2.getEditPrice());
                        }

                        // These always use 17616's values, direction S and open flag O, whatever
                        // toolbar action is current.
                        SetString("Direction", getOrderDirection(17616));
                        SetString("octype", getOpenCloseFlag(17616));

                        // The covered flag follows the contract name: a name containing 沽 gives
                        // getCoveredFlag(17610), which is "0", and any other name gives "1".
                        if (contractNameWidget.getContractName().contains("沽")) {
                            SetString("coveredflag", getCoveredFlag(17610));
                        } else {
                            SetString("coveredflag", getCoveredFlag(17616));
                        }

                        SetString(
                                "entrustprop",
                                entrustModeWidget.currentPriceTypes[entrustModeWidget.getSelectIndex()][1]);

                        if (!StringUtils.isEmpty(optionTypeCode)) {
                            SetString("optiontype", optionTypeCode);
                        }
                    }
                };
                request.processing = isfirst;
                request.doSend(isfirst);
            } else {
                // No network send takes place; the request only carries id 5406 into
                // handleResponse.
                handleResponse(new LinkRequest(
                        5406,
                        tztLinkThread.LinkType.TRADE,
                        this
                ) {
                    @Override
                    public void onResult(LinkRequest response) {
                    }
                });
            }
        } catch (Exception exception) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(exception));
        }
    }

    /**
     * Sends one 5406 count query through AvailableCountRequest. actionCode decides which toolbar
     * label the answer fills, and each call builds its own request object.
     */
    public void requestAvailableCount(boolean isfirst, int actionCode) {
        LinkRequest request = new AvailableCountRequest(
                this,
                5406,
                tztLinkThread.LinkType.TRADE,
                this,
                8,
                actionCode);
        request.processing = isfirst;
        request.doSend(isfirst);
    }

    /**
     * Covered mode disables the buy-open and sell-close buttons. Their labels are therefore set to
     * 0 and only 17611 and 17612 are queried, and those answers fill the buy-close and sell-open
     * labels. Outside covered mode all four codes are queried.
     */
    public final void resetQuoteLabels() {
        if (coveredMode) {
            if (buyOpenPriceView != null) {
                buyOpenPriceView.setText("可买：0");
            }

            if (sellSquarePriceView != null) {
                sellSquarePriceView.setText("可卖：0");
            }

            requestAvailableCount(false, 17611);
            requestAvailableCount(false, 17612);
            return;
        }

        requestAvailableCount(false, 17610);
        requestAvailableCount(false, 17611);
        requestAvailableCount(false, 17612);
        requestAvailableCount(false, 17613);
    }

    /**
     * Runs the follow-up step of a finished request on the UI thread, chosen by response.Action.
     * 5402 loads the accounts, applies the account type to the entrust mode, marks the preset as
     * ready and asks for trend data and the quote. 5406 may clear the count field and refreshes
     * the price text. 5471 opens the confirmation. The second switch handles 5411 by building
     * contractChoices.
     */
    public void handleResponse(final LinkRequest response) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                switch (response.Action) {
                    case 5402:
                        refreshAccountList();

                        if (!StringUtils.isEmpty(wtAccountType)) {
                            entrustModeWidget.setShiJiaWeiTuo(wtAccountType);
                        }

                        if (!StringUtils.isEmpty(presetContractCode)
                                && !StringUtils.isEmpty(presetVolumeText)) {
                            // Makes updateWuDang apply the preset price, volume and name once,
                            // then start the confirmation.
                            presetQuoteReady = true;
                        }

                        viewPageWidget.requestTrendData(response.processing);

                        // With no code there is nothing to quote, so the preset is dropped and the
                        // depth request is skipped.
                        if (StringUtils.isEmpty(stockCodeWidget2.getStockCode())) {
                            presetQuoteReady = false;
                            break;
                        }

                        requestWuDang(response.processing);
                        break;

                    case 5406:
                        // A count passed in as a preset survives; otherwise the count field is
                        // emptied.
                        if (priceCountWidget2 != null && StringUtils.isEmpty(presetCount)) {
                            priceCountWidget2.setCountText("", "m_countEditText");
                        }

                        priceCountWidget2.updatePriceText();
                        break;

                    case 5471:
                        showConfirmDialog();
                        break;

                    default:
                        break;
                }

                switch (response.Action) {
                    case 5411:
                        if (contractSelectView == null) {
                            return;
                        }

                        // A header and at least one data row are needed. A two-row table whose
                        // header has a single column also counts as not found.
                        if (contractTable == null
                                || contractTable.length < 2
                                || (contractTable.length == 2 && contractTable[0].length == 1)) {
                            contractChoices = null;
                            showMessage(1901, "", "合约代码不存在！", 1);
                            return;
                        }

                        // Only row 1 is range-checked, so the code and name columns are assumed to
                        // exist in every later row.
                        if (contractCodeColumn < 0
                                || contractCodeColumn >= contractTable[1].length
                                || contractNameColumn < 0
                                || contractNameColumn >= contractTable[1].length) {
                            contractChoices = null;
                            showMessage(1901, "", "合约代码不存在！", 1);
                            return;
                        }

                        // Entry i reads contractTable row i + 1, skipping the header. For example,
                        // row {"C1", "N1"} with code column 0 and name column 1 gives {"C1(N1)",
                        // "C1"}.
                        contractChoices = new String[contractTable.length - 1][2];

                        for (int i = 0; i < contractChoices.length; i++) {
                            contractChoices[i][0] =
                                    contractTable[i + 1][contractCodeColumn]
                                            + "("
                                            + contractTable[i + 1][contractNameColumn]
                                            + ")";

                            contractChoices[i][1] =
                                    contractTable[i + 1][contractCodeColumn];
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Fills the account picker with the accounts matching wtAccountType. The 5402 branch calls it
     * once the contract row has set the type.
     */
    public void refreshAccountList() {
        String[][] accounts = AppContext.session.networkService.accountSettings.findAccounts(wtAccountType);

        accountSelectWidget.setAccountList(accounts);
        accountSelectWidget.setShowAccount(-1);
    }

    /**
     * Codes "1", "2" and "3" give the texts for a severely out-of-the-money, near-expiry or
     * adjusted contract. Any other code, including an empty one, gives the generic 虚值合约提醒 text.
     */
    public final String getRiskTypeText(String code) {
        switch (code) {
            case "1":
                return "严重价外期权";

            case "2":
                return "临近到期期权";

            case "3":
                return "合约调整期权";

            default:
                return "虚值合约提醒";
        }
    }

    @Override
    public void resetTradeState(final boolean clearStockCode, final boolean clearPage, boolean resetAll) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (clearStockCode) {
                    contractLoaded = false;
                    stockCodeWidget2.reset();
                }

                if (accountSelectWidget != null) {
                    accountSelectWidget.reset();
                }

                contractNameWidget.clearName();
                entrustModeWidget.reset();
                priceCountWidget2.resetInput();
                wuDangWidget.reload();
                viewPageWidget.resetPage(clearPage);
                orderRequest = null;

                if (buyOpenPriceView != null) {
                    buyOpenPriceView.setVisibility(View.GONE);
                    buyOpenPriceView.setText("");
                }

                if (buySquarePriceView != null) {
                    buySquarePriceView.setVisibility(View.GONE);
                    buySquarePriceView.setText("");
                }

                if (sellOpenPriceView != null) {
                    sellOpenPriceView.setVisibility(View.GONE);
                    sellOpenPriceView.setText("");
                }

                if (sellSquarePriceView != null) {
                    sellSquarePriceView.setVisibility(View.GONE);
                    sellSquarePriceView.setText("");
                }
            }
        });
    }

    /**
     * Turns splitting on and loads both split sizes. volumeLimit starts at the fix count, and
     * onOtherKeyClick may replace it for each order.
     */
    public void initLimitVolumes() {
        presetPending = "1";
        maxOpenVolume =
                "" + SplitCountStore.getInstance().getSplitMarketCount();
        volumeLimit = maxCloseVolume =
                "" + SplitCountStore.getInstance().getSplitFixCount();
    }

    /**
     * Toggles covered mode. Turning it off re-enables the buy-open and sell-close buttons and
     * retags buy-close and sell-open as 17611 and 17612. Turning it on disables those two buttons
     * and retags the others as 17617 and 17616, so a press sends a covered action. Counts are
     * queried only when refreshCounts is true and a code is entered.
     */
    public final void applyCoveredMode(boolean refreshCounts) {
        // The branch tests the old value: true means covered mode is being switched off.
        if (coveredMode) {
            coveredImage.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_ggqq_beidui"));
            coveredMode = false;
            buyOpenLayout.setClickable(true);
            buyOpenLayout.setBackgroundResource(
                    ResourceUtils.getDrawableId(getContext(), "tzt_buyorsell_buybutton_bg"));
            sellSquareLayout.setClickable(true);
            sellSquareLayout.setBackgroundResource(
                    ResourceUtils.getDrawableId(getContext(), "tzt_buyorsell_sellbutton_bg"));
            buySquareLayout.setTag(Integer.valueOf(17611));
            sellOpenLayout.setTag(Integer.valueOf(17612));
            if (!StringUtils.isEmpty(stockCodeWidget2.getStockCode()) && refreshCounts) {
                requestAvailableCount(false, 17610);
                requestAvailableCount(false, 17611);
                requestAvailableCount(false, 17612);
                requestAvailableCount(false, 17613);
            }
        } else {
            coveredImage.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_ggqq_beidui_ok"));
            coveredMode = true;
            buyOpenLayout.setClickable(false);
            buyOpenLayout.setBackgroundColor(
                    ResourceUtils.getColor4(getContext(), "tzt_tradelogin_selectaccount_bordercolor"));
            sellSquareLayout.setClickable(false);
            sellSquareLayout.setBackgroundColor(
                    ResourceUtils.getColor4(getContext(), "tzt_tradelogin_selectaccount_bordercolor"));
            buySquareLayout.setTag(Integer.valueOf(17617));
            sellOpenLayout.setTag(Integer.valueOf(17616));
            if (!StringUtils.isEmpty(stockCodeWidget2.getStockCode()) && refreshCounts) {
                // The disabled buttons show 0 straight away, because their counts are not queried
                // in covered mode.
                if (buyOpenPriceView != null) {
                    buyOpenPriceView.setText("可买：0");
                }

                if (sellSquarePriceView != null) {
                    sellSquarePriceView.setText("可卖：0");
                }

                requestAvailableCount(false, 17611);
                requestAvailableCount(false, 17612);
            }
        }
    }

    /**
     * Collects the form into a new orderRequest, which showConfirmDialog, requestRemindFlag and
     * requestOrderCheck read later. Any exception replaces it with a fresh DeviceInfo, so no
     * half-filled order is kept.
     */
    public void buildOrderRequest() {
        orderRequest = new DeviceInfo();

        try {
            String account = AppContext.session.networkService.accountSettings.resolveText(wtAccountType);
            tztTradeAccountSelectRelativeWidget accountWidget = accountSelectWidget;
            // With a picker, its account and type take precedence over wtAccountType; without one,
            // the resolved account is stored only when non-empty.
            if (accountWidget != null) {
                account = accountWidget.getCurrAccount();
                orderRequest.setPassword(accountSelectWidget.getCurrAccountType());
            } else {
                orderRequest.setPassword(wtAccountType);
            }

            if (!StringUtils.isEmpty(account)) {
                orderRequest.setUsername(account);
            }

            orderRequest.setModel(stockCodeWidget2.getStockCode());
            orderRequest.setNickname(priceCountWidget2.getVolume());
            boolean marketPrice = entrustModeWidget.isSelectionValid();
            int index = 0;
            // A valid entrust-mode selection stores the price "1" and sets isLoggedIn.
            // showConfirmDialog reads that flag to leave the price line out.
            if (marketPrice) {
                orderRequest.setAvatarUrl("1");
                orderRequest.setLoggedIn(true);
            } else {
                orderRequest.setAvatarUrl(priceCountWidget2.getPrice());
                orderRequest.setLoggedIn(false);
            }

            orderRequest.setDevice(getOrderDirection(actionType));
            orderRequest.setLastSeen(getOpenCloseFlag(actionType));
            orderRequest.setLoginTime(getCoveredFlag(actionType));
            // Column 1 of the selected price-type row is the code and column 0 its label. An index
            // outside the table throws, and the outer catch then resets the order.
            orderRequest.setRegisterTime(entrustModeWidget.currentPriceTypes[entrustModeWidget.getSelectIndex()][1]);
            if (!StringUtils.isEmpty(optionTypeCode)) {
                orderRequest.setOsVersion(optionTypeCode);
            }

            orderRequest.setScreenSize(contractNameWidget.getContractName());
            orderRequest.setLocale(entrustModeWidget.currentPriceTypes[entrustModeWidget.getSelectIndex()][0]);
            orderRequest.setRegion(presetPending);
            orderRequest.setCarrier(volumeLimit);
            // split the volume into orders of at most volumeLimit each
            StringBuilder builder = new StringBuilder();
            try {
                int limit = StringUtils.toInt(volumeLimit);
                int remaining = StringUtils.toInt(priceCountWidget2.getVolume());
                if (limit > 0) {
                    // orderCount is remaining divided by limit, rounded up. Each pass appends one
                    // "type,account,code,price,count;" entry. For example, volume 25 with limit 10
                    // gives counts 10, 10 and 5; volume 20 gives 10 and 10. A limit of 0 or less
                    // leaves the list empty.
                    int orderCount = remaining % limit == 0 ? remaining / limit : 1 + remaining / limit;
                    int count;
                    if (remaining > limit) {
                        count = limit;
                    } else {
                        count = remaining;
                    }

                    for (; index < orderCount; index++) {
                        builder.append(orderRequest.getPassword() + "," + orderRequest.getUsername() + ","
                                + orderRequest.getModel() + "," + orderRequest.getAvatarUrl() + "," + count + ";");
                        remaining -= count;
                        if (remaining <= limit) {
                            count = remaining;
                        } else if (remaining < 0) {
                            break;
                        }
                    }
                }
            } catch (Exception exception) {
            }

            // Stored even when the split step failed, in which case it is empty or partly built.
            orderRequest.setTimezone(builder.toString());
        } catch (Exception exception) {
            orderRequest = new DeviceInfo();
        }
    }

    /**
     * Requests the quote and depth for the current code through QuoteRequestTask. Answers are
     * posted to the UI thread, where updateWuDang and then finishQuery run. prepareRequest also
     * starts the refresh timer when needed.
     */
    @Override
    public void requestWuDang(boolean isfirst) {
        new QuoteRequestTask(this) {
            @Override
            public void showLinkError(LinkRequest response) {
                // Any failure cancels the pending preset. When processing is false, the timer
                // stops and the requested code is compared with the current one through
                // isSameStockCode.
                presetQuoteReady = false;
                if (!response.processing) {
                    cancelRefreshTimer();
                    String reqCode = response.request.GetString("stockcode");
                    String curCode = stockCodeWidget2.getStockCode();
                    isSameStockCode(reqCode, curCode);
                    return;
                }
                super.showLinkError(response);
            }

            @Override
            public void onQuoteReceived(final LinkRequest response, final BaseQuoteTable quote) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateWuDang(response, quote);
                        finishQuery(response);
                    }
                });
            }

            @Override
            public void prepareRequest(LinkRequest request) {
                request.SetString("StockCode", stockCodeWidget2.getStockCode());
                // The buy/sell code comes from the page type, not from the current toolbar action.
                request.SetString("BuySell", getBuySellCode(pageType));
                if (accountSelectWidget != null) {
                    request.SetString("WTACCOUNTTYPE", accountSelectWidget.getWTACCOUNTTYPE());
                } else if (!StringUtils.isEmpty(wtAccountType)) {
                    request.SetString("WTACCOUNTTYPE", wtAccountType);
                }
                request.SetString("NewMarketNo", StockCodeUtil.getCodeRangeB());
                // presetPrice is set only by loadParams or by the preset step of updateWuDang.
                request.SetString("Price", presetPrice);
                request.IsRetry = true;
                startRefreshTimerIfNeeded();
            }
        }.doSend(isfirst);
    }

    /**
     * The quote is queried only once the code widget reports a complete code.
     */
    @Override
    public void createReq(boolean isfirst) {
        if (stockCodeWidget2.isStockCodeComplete()) {
            queryQuote(isfirst);
        }
    }

    /**
     * Routes dialog results. 1901 (notices) does nothing. 5411 applies a contract from
     * contractChoices, and 3907 applies a row from pendingTable. Index 66 on one of the order
     * dialog ids sends the built order. Everything else goes to the base class.
     */
    @Override
    public void dealDialogAction(int dialogId, int index, String text, Dialog dialog) {
        if (dialogId == 1901) {
            return;
        }

        if (dialogId == 5411) {
            // An index outside contractChoices, or a missing list, is ignored.
            if (contractChoices == null || contractChoices.length < 1 || index >= contractChoices.length) {
                return;
            }

            // Picking the contract already in use does nothing. A different one resets the form,
            // the price step and the account type, then reloads the details with 5402.
            if (!contractChoices[index][1].equals(contractCode)) {
                resetTradeState(true, true, true);
                priceCountWidget2.setPriceStep("");
                wtAccountType = "";

                if (contractSelectView != null) {
                    contractSelectView.setText(contractChoices[index][1]);
                }

                contractCode = contractChoices[index][1];
                requestContractDetail(false);
            }
        } else if (dialogId == 3907) {
            // Index 0 is the header row, so only 1 and above are accepted. The code and
            // account-type columns must also fit the chosen row.
            if (index < 1
                    || pendingTable == null
                    || pendingTable.length < 0
                    || codeColumn < 0
                    || codeColumn >= pendingTable[index].length
                    || accountTypeColumn < 0
                    || accountTypeColumn >= pendingTable[index].length) {
                return;
            }

            // Applies the row the same way the single-contract branch of loadContractGrid does,
            // using the copied column indexes.
            contractCode = pendingTable[index][codeColumn];
            wtAccountType = pendingTable[index][accountTypeColumn];
            contractName = pendingTable[index][nameColumn];
            contractCodeCurrent = contractCode;
            if (multiplierColumn >= 0 && multiplierColumn < pendingTable[index].length) {
                contractMultiplier = StringUtils.toFloat(pendingTable[index][multiplierColumn]);
                if (contractMultiplier <= 0.0F) {
                    contractMultiplier = 1.0F;
                }
            }

            if (optionTypeColumn >= 0 && optionTypeColumn < pendingTable[index].length) {
                optionTypeCode = pendingTable[index][optionTypeColumn];
            }

            if (remindColumn >= 0 && remindColumn < pendingTable[index].length) {
                remindMessage = pendingTable[index][remindColumn];
            }

            if (outOfPriceColumnCopy >= 0 && outOfPriceColumnCopy < pendingTable[index].length) {
                String outOfPrice = pendingTable[index][outOfPriceColumnCopy];
                if (StringUtils.isEmpty(outOfPrice)) {
                    severeOutOfMoney = false;
                } else {
                    severeOutOfMoney = outOfPrice.equals("1");
                }
            } else {
                severeOutOfMoney = false;
            }

            if (contractSelectView != null) {
                contractSelectView.setText(contractCode);
            }

            if (priceStepColumnCopy >= 0 && priceStepColumnCopy < pendingTable[index].length) {
                priceCountWidget2.setPriceStep(pendingTable[index][priceStepColumnCopy]);
            }

            // The table is dropped after one pick. The quote is requested, and the 5402 follow-up
            // runs directly with a request built with id 5402, as if one contract had been
            // returned.
            pendingTable = null;
            queryQuote(false);
            handleResponse(
                    new LinkRequest(
                            5402,
                            tztLinkThread.LinkType.TRADE,
                            this,
                            8) {
                        @Override
                        public void onResult(LinkRequest response) {
                        }
                    });
        } else if (index == 66) {
            switch (dialogId) {
                case 17609:
                case 17610:
                case 17611:
                case 17612:
                case 17613:
                case 17616:
                case 17617:
                case 17618:
                    needRefresh = true;
                    requestOrderCheck(false);
                    break;
                default:
                    super.dealDialogAction(dialogId, index, text, dialog);
                    break;
            }
        } else {
            super.dealDialogAction(dialogId, index, text, dialog);
        }
    }

    /**
     * Applies a quote answer. It fills the price, the limit table, the code and name, the depth
     * and the toolbar labels. When processing is false it also fires the four count queries and
     * the covered maximum query. A preset from loadParams is applied here once, and
     * onOtherKeyClick then starts the confirmation.
     */
    @Override
    public void updateWuDang(LinkRequest response, BaseQuoteTable quote) {
        // A negative ErrorNo stops here. When processing is false, the timer also stops and the
        // codes are compared, as in requestWuDang's error path.
        if (response.answer.GetInt("ErrorNo") < 0) {
            if (!response.processing) {
                cancelRefreshTimer();
                isSameStockCode(response.request.GetString("stockcode"), stockCodeWidget2.getStockCode());
            }
            return;
        }

        if (!quote.isValid()) {
            return;
        }

        priceCountWidget2.setNewPrice(quote.getPrice());
        // The price field is filled from the quote only when it is empty and processing is false.
        // A price of "0" or "--" leaves it blank.
        if (!response.processing && StringUtils.isEmpty(priceCountWidget2.getPrice())) {
            if (!quote.getPrice().equals("0") && !quote.getPrice().equals("--")) {
                priceCountWidget2.setPriceEditText(quote.getPrice(), false, "createReqWuDang");
            } else {
                priceCountWidget2.setPriceEditText("", false, "createReqWuDang");
            }

            priceCountWidget2.setPriceEditFocus("130");
        }

        tztAjaxLog.e("ly", "33");
        priceCountWidget2.setZhangDieTingTable(quote.getSummaryGrid(), quote.getSummaryColors());
        stockCodeWidget2.setReqStockCode(quote.getStockCode(), quote.getStockName());
        wuDangWidget.updateData(quote.getDepthGrid(), quote.getDepthColors());

        try {
            // The buy labels get summary cell [2][4] and the sell labels cell [2][1]. A summary
            // grid too small for those cells throws, and the catch leaves the labels as they are.
            if (quote.getSummaryGrid() != null && quote.getSummaryColors() != null) {
                if (buyOpenPriceView != null) {
                    buyOpenPriceView.setVisibility(View.VISIBLE);
                    buyOpenPriceView.setText(quote.getSummaryGrid()[2][4]);
                }

                if (sellSquarePriceView != null) {
                    sellSquarePriceView.setVisibility(View.VISIBLE);
                    sellSquarePriceView.setText(quote.getSummaryGrid()[2][1]);
                }

                if (sellOpenPriceView != null) {
                    sellOpenPriceView.setVisibility(View.VISIBLE);
                    sellOpenPriceView.setText(quote.getSummaryGrid()[2][1]);
                }

                if (buySquarePriceView != null) {
                    buySquarePriceView.setVisibility(View.VISIBLE);
                    buySquarePriceView.setText(quote.getSummaryGrid()[2][4]);
                }
            }
        } catch (Exception exception) {
        }

        if (!response.processing) {
            wuDangWidget.scrollWuDang();
        }

        // The count answers later replace these label texts with 可买 and 可卖 counts.
        if (!response.processing) {
            stockCodeWidget2.setStockCodeEditFocus(false);
            requestAvailableCount(false, 17610);
            requestAvailableCount(false, 17611);
            requestAvailableCount(false, 17612);
            requestAvailableCount(false, 17613);
        }

        // Runs the covered maximum query. Outside covered mode this only refreshes the count field
        // through handleResponse.
        if (!response.processing) {
            stockCodeWidget2.setStockCodeEditFocus(false);
            requestMaxBuyNumber(false);
        }

        contractName = quote.getStockName();
        if (!StringUtils.isEmpty(contractName)) {
            contractNameWidget.setContractName(contractName);
        }

        // The preset price is replaced by the live quote price before the count and name are set.
        // onOtherKeyClick then opens the confirmation straight away.
        if (presetQuoteReady) {
            presetQuoteReady = false;
            presetPrice = quote.getPrice();
            priceCountWidget2.setPriceEditText(presetPrice, true, "SetReqStockCode");
            presetCount = presetVolumeText;
            priceCountWidget2.setCountText(presetCount, "");
            contractNameWidget.setContractName(presetContractName);
            onOtherKeyClick();
            presetContractCode = "";
            presetPriceText = "";
            presetVolumeText = "";
        }
    }

    /**
     * Reads the preset contract, price, volume, duty and account type from the arguments and
     * normalises them. It then sets the covered state for the preset action. Without an option
     * code it queries the quote; with one, it resets the form and sets the code through a
     * MainThreadCallback built with 1000L.
     */
    @Override
    public void loadParams(Bundle bundle) {
        presetContractName = bundle.getString("PARAM_GGQQ_TREATYNAME");
        presetContractCode = bundle.getString("PARAM_GGQQ_TREATYCODE");
        if (!StringUtils.isEmpty(bundle.getString("PARAM_GGQQ_TREATYPRICE"))) {
            presetPriceText = bundle.getString("PARAM_GGQQ_TREATYPRICE");
            double priceValue = StringUtils.toDouble(presetPriceText, 0.0D);
            // The price goes through a double and then BigDecimal(String.valueOf(...)); for
            // example "3.50" becomes 3.5 and then the text "3.5".
            presetPriceText = (new BigDecimal(String.valueOf(priceValue))).toString();
            presetPrice = presetPriceText;
            priceCountWidget2.setPriceEditText(presetPriceText, true, "SetReqStockCode");
        }

        if (!StringUtils.isEmpty(bundle.getString("PARAM_GGQQ_TREATYNUMBER"))) {
            presetVolumeText = bundle.getString("PARAM_GGQQ_TREATYNUMBER");
            float cntFloat = StringUtils.toFloat(presetVolumeText);
            // The cast truncates, so for example "12.9" becomes "12".
            presetVolumeText = String.valueOf((int) cntFloat);
            presetCount = presetVolumeText;
            priceCountWidget2.setCountText(presetVolumeText, "m_countEditText");
        }

        if (!StringUtils.isEmpty(bundle.getString("PARAM_GGQQ_TREATYDUTY"))) {
            presetDuty = bundle.getString("PARAM_GGQQ_TREATYDUTY");
        }

        if (!StringUtils.isEmpty(bundle.getString("PARAM_STOCKWTACCOUNTTYPE"))) {
            wtAccountType = bundle.getString("PARAM_STOCKWTACCOUNTTYPE");
        }

        if (wtAccountType != null) {
            wtAccountType = wtAccountType.toUpperCase();
        }

        if (!StringUtils.isEmpty(bundle.getString("PARAM_GGQQ_FULLSQUARE"))) {
            actionType = StringUtils.toInt(bundle.getString("PARAM_GGQQ_FULLSQUARE"));
            // A negative action code drops the preset code, price and volume, and stops before
            // covered mode or the code are set up.
            if (actionType < 0) {
                presetContractCode = "";
                presetPriceText = "";
                presetVolumeText = "";
                return;
            }
        }

        // applyCoveredMode toggles the flag, so covered actions start from false
        if (actionType != 17617 && actionType != 17616) {
            // Non-covered actions start from true, so the toggle ends with covered mode off and
            // the normal button tags. refreshCounts is false here, so no counts are queried yet.
            coveredMode = true;
            applyCoveredMode(false);
        } else {
            coveredMode = false;
            applyCoveredMode(false);
        }

        String optcode;
        if (!StringUtils.isEmpty(bundle.getString("PARAM_GGQQ_OPTIONCODE"))) {
            optcode = bundle.getString("PARAM_GGQQ_OPTIONCODE");
        } else {
            optcode = "";
        }

        // One trailing & is removed from the option code.
        if (!StringUtils.isEmpty(optcode) && optcode.endsWith("&")) {
            optcode = optcode.substring(0, optcode.length() - 1);
        }

        // Without an option code only the quote is requested, for whatever code the widget already
        // holds.
        if (StringUtils.isEmpty(optcode)) {
            queryQuote(false);
            return;
        }

        if (!StringUtils.isEmpty(optcode)) {
            resetTradeState(true, true, true);
        }

        final String code = optcode;
        new MainThreadCallback(1000L) {
            @Override
            public void callBack() {
                stockCodeWidget2.setStockCodeEditFocus(true);
                stockCodeWidget2.setReqStockCode(code, "");
            }
        };

        String savedCode = presetContractCode;
        String savedPrice = presetPriceText;
        String savedVolume = presetVolumeText;
        String savedAccountType = wtAccountType;
        String savedExpireDays = expireDays;

        // The preset values are read into locals and written back. The volume and price reach the
        // price widget only when both a preset code and a volume exist.
        boolean contractCountValid = !StringUtils.isEmpty(savedCode) && !StringUtils.isEmpty(presetVolumeText);
        if (contractCountValid) {
            presetContractCode = savedCode;
            presetPriceText = savedPrice;
            presetVolumeText = savedVolume;
            wtAccountType = savedAccountType;
            presetCount = savedVolume;
            priceCountWidget2.setCountText(savedVolume, "");
            presetPrice = presetPriceText;
            priceCountWidget2.setPriceEditText(presetPrice, true, "SetReqStockCode");
            expireDays = savedExpireDays;
        }
    }

    /**
     * Checks the form and starts an order. Actions other than 17613, or any action while
     * accountSettings is disabled, get a local confirmation dialog with expiry, risk, limit and
     * quantity notes. Action 17613 with accountSettings enabled builds the order and asks the
     * server for a reminder (5471) instead.
     */
    @Override
    public void onOtherKeyClick() {
        String volume = priceCountWidget2.getVolume();
        String price = priceCountWidget2.getPrice();
        String stockCode = stockCodeWidget2.getStockCode();
        String contractNameText = contractNameWidget.getContractName();
        if (StringUtils.isEmpty(stockCode)) {
            showMessage(1901, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_stockcode"), 3);
            return;
        }

        if (!StringUtils.isValidVolume(volume, true)) {
            showMessage(1901, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_volume"), 3);
            return;
        }

        if (accountSelectWidget != null && StringUtils.isEmpty(accountSelectWidget.getCurrAccount())) {
            showMessage(1901, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_account"), 3);
            return;
        }

        // A valid, non-zero price needs a price type within range and a volume of at most 500. A
        // zero or invalid price is accepted only when the entrust-mode selection is valid, and the
        // price field is then cleared.
        if (StringUtils.isValidPrice(priceCountWidget2.getPrice(), true) && StringUtils.toFloat(priceCountWidget2.getPrice()) != 0.0F) {
            if (entrustModeWidget.currentPriceTypes == null || entrustModeWidget.currentPriceTypes.length < 1 || entrustModeWidget.getSelectIndex() < 0 || entrustModeWidget.getSelectIndex() >= entrustModeWidget.currentPriceTypes.length) {
                showMessage(1901, "温馨提示", "请选择委托方式", 3);
                return;
            }

            if (StringUtils.toInt(volume) > 500) {
                showMessage(1901, "温馨提示", "委托是数量不能大于500", 3);
                return;
            }
        } else {
            if (!entrustModeWidget.isSelectionValid()) {
                showMessage(1901, "温馨提示", "委托价格输入有误！", 3);
                return;
            }

            priceCountWidget2.setPriceEditText("", true, "GoToTradeInfo.!Pub.IsFloatFormat");
        }

        KeyboardHelper.getInstance().postCloseKeyboardEvent();
        if (actionType != 17613 || !AppContext.session.networkService.accountSettings.isEnabled()) {
            String header;
            // A positive expireDays adds a days-left line. Risk codes, when present, replace that
            // line; codes "1,2" give both texts joined with nothing between them.
            if (expireDays != null && !expireDays.equals("") && StringUtils.toInt(expireDays) > 0) {
                header = "$#还剩" + expireDays + "天到期\r\n";
            } else {
                header = "";
            }

            if (riskTypeCodes != null && !riskTypeCodes.equals("")) {
                String[] codes = riskTypeCodes.split(",");
                if (codes != null) {
                    String riskText = "";

                    for (int i = 0; i < codes.length; ++i) {
                        riskText = riskText + getRiskTypeText(codes[i]);
                    }

                    header = "$#" + riskText + "\r\n";
                }
            }

            String accountLine;
            if (accountSelectWidget != null) {
                accountLine = "委托账号：" + accountSelectWidget.getCurrAccount();
            } else {
                accountLine = "";
            }

            String message = header + accountLine;
            message = message + "\r\n合约名称：" + contractNameText;
            message = message + "\r\n合约代码：" + stockCode + "\r\n";
            String priceLine;
            if (entrustModeWidget.isSelectionValid()) {
                priceLine = "委托方式：" + entrustModeWidget.currentPriceTypes[entrustModeWidget.getSelectIndex()][0] + "\r\n";
            } else {
                priceLine = "委托价格：限价" + price + "\r\n";
            }

            message = message + priceLine;
            message = message + "委托数量：" + volume + "\r\n";

            boolean marketPrice = entrustModeWidget.isSelectionValid();

            String available;
            // The available count is read back from the label text with its caption removed, so it
            // reflects whatever that label last showed. The covered codes read the labels of the
            // buttons that carry them after retagging.
            switch (actionType) {
                case 17610:
                    try {
                        available = buyOpenPriceView.getText().toString().replace("可买：", "");
                    } catch (Exception exception) {
                        available = "";
                    }
                    break;
                case 17611:
                case 17617:
                    try {
                        available = buySquarePriceView.getText().toString().replace("可买：", "");
                    } catch (Exception exception) {
                        available = "";
                    }
                    break;
                case 17612:
                case 17616:
                    try {
                        available = sellOpenPriceView.getText().toString().replace("可卖：", "");
                    } catch (Exception exception) {
                        available = "";
                    }
                    break;
                case 17613:
                    try {
                        available = sellSquarePriceView.getText().toString().replace("可卖：", "");
                    } catch (Exception exception) {
                        available = "";
                    }
                    break;
                default:
                    available = "";
                    break;
            }

            String warning = "";
            // The price and quantity checks below apply only to orders whose entrust-mode
            // selection is not valid; the other orders get only the covered stock check further
            // down.
            if (!marketPrice) {
                boolean limitsValid = false;
                boolean checkFailed = false;

                try {
                    String ztPrice = priceCountWidget2.getZtPrice();
                    String dtPrice = priceCountWidget2.getDtPrice();
                    // Missing, zero or "--" limits skip the price comparison; only the
                    // covered-open stock shortage check remains.
                    if (StringUtils.isEmpty(ztPrice) || StringUtils.isEmpty(dtPrice) || ztPrice.equals("0")
                            || dtPrice.equals("0") || ztPrice.equals("--") || dtPrice.equals("--")) {
                        if (actionType == 17616 && !StringUtils.isEmpty(available) && StringUtils.toFloat(volume) > StringUtils.toFloat(available)) {
                            warning = "您的标的券不足 请补足锁定或者平仓，";
                        }
                    } else {
                        limitsValid = true;
                        long scale;
                        // Prices are compared as scaled integers. The scale is Pub.powersOfTen at
                        // the widget's decimal count, or 1000 when that count is negative or
                        // outside the table. For example, with scale 1000, a limit-up of 0.5 and a
                        // price of 0.75 give 500 and 750, so the above-limit-up warning is added.
                        if (priceCountWidget2.getDotValid() >= 0) {
                            int dotValid = priceCountWidget2.getDotValid();
                            if (dotValid < Pub.powersOfTen.length) {
                                scale = Pub.powersOfTen[priceCountWidget2.getDotValid()];
                            } else {
                                scale = 1000L;
                            }
                        } else {
                            scale = 1000L;
                        }

                        float factor = scale;
                        int upLimit = (int) (StringUtils.toFloat(ztPrice) * factor);
                        int downLimit = (int) (StringUtils.toFloat(dtPrice) * factor);

                        float entrustValue;
                        try {
                            entrustValue = StringUtils.toFloat(price);
                        } catch (Exception exception) {
                            showMessage(1901, "温馨提示", "委托价格输入有误！", 3);
                            return;
                        }

                        int entrustPrice = (int) (entrustValue * factor);
                        // A limit that scales to 0 or less disables its own check.
                        if (entrustPrice > upLimit && upLimit > 0) {
                            warning = "委托价格超过涨停价，";
                        }

                        if (entrustPrice < downLimit && downLimit > 0) {
                            warning = warning + "委托价格低于跌停价，";
                        }
                    }
                } catch (Exception exception) {
                    checkFailed = true;
                }

                // Any error during the limit check drops all warnings for this order.
                if (checkFailed) {
                    warning = "";
                } else {
                    try {
                        if (limitsValid) {
                            // Close actions (17611, 17613, 17617) compare the volume with the
                            // closable count. Open actions (17610, 17612, 17616) compare it with
                            // the openable count. 17616 also gets the covered stock warning.
                            if (actionType != 17617 && actionType != 17613 && actionType != 17611) {
                                if ((actionType == 17616 || actionType == 17612 || actionType == 17610)
                                        && !StringUtils.isEmpty(available)
                                        && StringUtils.toFloat(volume) > StringUtils.toFloat(available)) {
                                    warning = warning + "委托数量大于最大可开，";
                                }
                            } else if (!StringUtils.isEmpty(available) && StringUtils.toFloat(volume) > StringUtils.toFloat(available)) {
                                warning = warning + "委托数量大于最大可平，";
                            }

                            if (actionType == 17616 && !StringUtils.isEmpty(available) && StringUtils.toFloat(volume) > StringUtils.toFloat(available)) {
                                warning = warning + "您的标的券不足，请补足锁定或者平仓，";
                            }
                        }

                        // The closing phrase is added once, only when some warning exists.
                        if (!StringUtils.isEmpty(warning)) {
                            warning = warning + "交易可能不会成功。";
                        }
                    } catch (Exception exception) {
                    }
                }
            } else if (actionType == 17616) {
                if (!StringUtils.isEmpty(available) && StringUtils.toFloat(volume) > StringUtils.toFloat(available)) {
                    warning = "您的标的券不足请补足锁定或者平仓，";
                }

                if (!StringUtils.isEmpty(warning)) {
                    warning = warning + "交易可能不会成功。";
                }
            }

            if (!StringUtils.isEmpty(warning)) {
                message = message + "\r\n$#" + warning + "\r\n";
            }

            MessageDialog.ButtonStyle buttonStyle;
            // Each action gets its own confirm-button text. Only buy open (17610) and sell open
            // (17612) also append remindMessage. An unknown action gets no button style.
            switch (actionType) {
                case 17610:
                    if (!StringUtils.isEmpty(remindMessage)) {
                        message = message + "\r\n$#" + remindMessage + "\r\n";
                    }
                    buttonStyle = new MessageDialog.ButtonStyle("确认买入开仓", ResourceUtils.getDrawableId(null, "tzt_v23_button_bg_selector"), ResourceUtils.getDrawableId(null, "tzt_v23_backbutton_textcolor_selector"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"), ResourceUtils.getDrawableId(null, "tzt_v23_backbutton_bg_selector_1"), ResourceUtils.getDrawableId(null, "tzt_v23_button_textcolor_selector"), false);
                    break;
                case 17611:
                    buttonStyle = new MessageDialog.ButtonStyle("确认买入平仓", ResourceUtils.getDrawableId(null, "tzt_v23_button_bg_selector"), ResourceUtils.getDrawableId(null, "tzt_v23_backbutton_textcolor_selector"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"), ResourceUtils.getDrawableId(null, "tzt_v23_backbutton_bg_selector_1"), ResourceUtils.getDrawableId(null, "tzt_v23_button_textcolor_selector"), false);
                    break;
                case 17612:
                    if (!StringUtils.isEmpty(remindMessage)) {
                        message = message + "\r\n$#" + remindMessage + "\r\n";
                    }
                    buttonStyle = new MessageDialog.ButtonStyle("确认卖出开仓", ResourceUtils.getDrawableId(null, "tzt_v23_button_bg_selector"), ResourceUtils.getDrawableId(null, "tzt_v23_backbutton_textcolor_selector"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"), ResourceUtils.getDrawableId(null, "tzt_v23_backbutton_bg_selector_1"), ResourceUtils.getDrawableId(null, "tzt_v23_button_textcolor_selector"), false);
                    break;
                case 17613:
                    buttonStyle = new MessageDialog.ButtonStyle("确认卖出平仓", ResourceUtils.getDrawableId(null, "tzt_v23_button_bg_selector"), ResourceUtils.getDrawableId(null, "tzt_v23_backbutton_textcolor_selector"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"), ResourceUtils.getDrawableId(null, "tzt_v23_backbutton_bg_selector_1"), ResourceUtils.getDrawableId(null, "tzt_v23_button_textcolor_selector"), false);
                    break;
                case 17616:
                    buttonStyle = new MessageDialog.ButtonStyle("确认备兑开仓", ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"));
                    break;
                case 17617:
                    buttonStyle = new MessageDialog.ButtonStyle("确认备兑平仓", ResourceUtils.getDrawableId(null, "tzt_v23_button_bg_selector"), ResourceUtils.getDrawableId(null, "tzt_v23_backbutton_textcolor_selector"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"), ResourceUtils.getDrawableId(null, "tzt_v23_backbutton_bg_selector_1"), ResourceUtils.getDrawableId(null, "tzt_v23_button_textcolor_selector"), false);
                    break;
                default:
                    buttonStyle = null;
                    break;
            }

            // While splitting is pending, the split size follows the entrust mode. A volume within
            // that size turns splitting off for this and every later order, since nothing shown
            // sets presetPending back to "1".
            if (presetPending.equals("1")) {
                String limit;
                if (marketPrice) {
                    limit = maxOpenVolume;
                } else {
                    limit = maxCloseVolume;
                }

                volumeLimit = limit;
                int limitValue = StringUtils.toInt(limit);
                if (StringUtils.toInt(volume) <= limitValue) {
                    presetPending = "";
                }
            }

            // Built after volumeLimit is set, so that the split list uses it.
            buildOrderRequest();
            // The severe out-of-the-money note is added after all the other warnings, just before
            // the closing question.
            String dialogText = (severeOutOfMoney ? message + "\r\n$#该合约为严重价外期" : message)
                    + "\r\n确认进行该委托?";
            startDialog(actionType, "委托确认", dialogText, 0, buttonStyle);
            return;
        }

        // The reminder answer opens showConfirmDialog, which reads the order built here.
        buildOrderRequest();
        requestRemindFlag(false);
    }

    /**
     * Creates the listener objects that bindViews hands to the widgets. Each one forwards widget
     * events back to this fragment.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        stockCodeListener = new com.brilaria.widget.tztTradeStockCodeRelativeWidget.BuySellCallback() {
            @Override
            public AccountInfo getTradeInfo() {
                return OptionFastOrderFragment.this;
            }

            @Override
            public BaseFragment getTradeConfig() {
                return OptionFastOrderFragment.this.pageCallback;
            }

            @Override
            public void setTradeButtonEnabled(boolean canBuy) {
                // A usable code loads its details with 5402. Otherwise the form is reset, keeping
                // the code, and paramInfo is dropped.
                if (canBuy) {
                    requestContractDetail(false);
                } else {
                    resetTradeState(false, true, true);
                    OptionFastOrderFragment.this.paramInfo = null;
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
                return wtAccountType;
            }

            @Override
            public BaseFragment getFragment() {
                return OptionFastOrderFragment.this.pageCallback;
            }

            @Override
            public View getPopupAnchor() {
                return rootView;
            }

            @Override
            public void setBusy(boolean show) {
                // This callback re-queries the covered maximum and then every count for the
                // current covered state.
                requestMaxBuyNumber(show);
                resetQuoteLabels();
            }

            @Override
            public void updatePriceType(String str, boolean isMarketPrice) {
                priceCountWidget2.setPriceEditFocus(str);
            }

            @Override
            public int getPageType() {
                return pageType;
            }

            @Override
            public void setLoading(boolean flag) {
            }
        };

        priceCountListener = new com.brilaria.widget.tztTradePriceCountRelativeWidget.PriceCountCallback() {
            @Override
            public AccountInfo getAccountInfo() {
                return OptionFastOrderFragment.this;
            }

            @Override
            public boolean isPriceLocked() {
                tztTradeWeiTuoFangShiGGQQRelativeWidget entrustWidget = entrustModeWidget;
                return entrustWidget != null && entrustWidget.isSelectionValid();
            }

            @Override
            public String getStockCode() {
                return stockCodeWidget2.getStockCode();
            }

            @Override
            public boolean isBuy() {
                return OptionFastOrderFragment.this.isBuyPage();
            }

            @Override
            public Bundle getExtras() {
                return OptionFastOrderFragment.this.getExtras();
            }

            @Override
            public boolean supportsPosition() {
                return OptionFastOrderFragment.this.hasMiddleRow;
            }

            // The price widget reads the split flag through this callback and the split size
            // through getTradeAccount below.
            @Override
            public String getStockName() {
                return OptionFastOrderFragment.this.presetPending;
            }

            @Override
            public int getPageType() {
                return pageType;
            }

            @Override
            public String getTradeAccount() {
                return OptionFastOrderFragment.this.volumeLimit;
            }

            @Override
            public void notifyPriceChanged(boolean needUpdate) {
                onPriceRefresh(needUpdate, isBuy());
            }

            @Override
            public void requestRefresh(boolean requestA) {
            }

            @Override
            public void cancelPending() {
            }

            @Override
            public boolean hasPendingRequest() {
                return false;
            }
        };

        accountSelectListener = new tztTradeAccountSelectRelativeWidget.CallBack() {
            @Override
            public BaseFragment getFragment() {
                return OptionFastOrderFragment.this.pageCallback;
            }

            @Override
            public String getInputCode() {
                tztTradeStockCodeGGqqFastRelativeWidget widget = stockCodeWidget2;
                if (widget == null) {
                    return "";
                }
                return widget.getStockCode();
            }

            @Override
            public View getAnchorView() {
                return rootView;
            }

            @Override
            public void onAccountChanged(String accountId, String selectedAccount) {
                tztTradeWeiTuoFangShiGGQQRelativeWidget widget = entrustModeWidget;
                if (widget != null) {
                    widget.setShiJiaWeiTuo(selectedAccount);
                }
            }

            @Override
            public void onHKAccountSelected(boolean isBuy) {
                onPriceRefresh(isBuy, OptionFastOrderFragment.this.isBuyPage());
            }

            @Override
            public void onAccountSelected(boolean updatePriceType) {
                // Any account selection re-requests the quote and depth for the current code.
                requestWuDang(false);
            }

            @Override
            public int getPageType() {
                return pageType;
            }

            @Override
            public int getInputCodeLength() {
                tztTradeStockCodeRelativeWidget widget = stockCodeWidget2;
                if (widget == null) {
                    return 0;
                }
                return widget.getTriggerReqLength();
            }
        };

        wuDangListener = new com.brilaria.widget.tztTradeWuDangRelativeWidget.WuDangCallback() {
            @Override
            public int getHeight() {
                return totalRowsHeight;
            }

            @Override
            public ActionHandler getFragment() {
                return OptionFastOrderFragment.this;
            }

            @Override
            public void onPriceSelected(String str) {
                priceCountWidget2.setPriceBuyWuDang(str);
            }
        };
    }

    /**
     * The base input height is four and a half rows. The top and header rows add a full row each,
     * the middle and footer rows half a row each, and the page widget gets what is left. For
     * example, rowHeight 100 with all flags on gives 450 + 100 + 50 + 100 + 50 = 750.
     */
    @Override
    public void computeLayoutHeights() {
        int height = availableHeight = ResourceUtils.getScreenHeight() - AppContext.getInstance().getTitleBarHeight() - AppContext.getInstance().getOffsetX(getActivity());
        if (hasSafeArea) {
            // With a safe area, one more title-bar height is taken from the available height.
            availableHeight = height - AppContext.getInstance().getTitleBarHeight();
        }

        int rowHeight = this.rowHeight;
        toolbarHeight = rowHeight;
        // Integer division rounds half rows down; for example, rowHeight 45 gives 45 × 4 + 22 =
        // 202.
        int inputHeight = totalRowsHeight = rowHeight * 4 + rowHeight / 2;
        if (hasTopRow) {
            totalRowsHeight = inputHeight + rowHeight;
        }

        if (hasMiddleRow) {
            totalRowsHeight += rowHeight / 2;
        }

        if (hasHeaderRow) {
            totalRowsHeight += rowHeight;
        }

        if (hasFooterRow) {
            totalRowsHeight += rowHeight / 2;
        }

        itemHeight = rowHeight;
        contentHeight = availableHeight - totalRowsHeight;
    }

    /**
     * Reads the row flags from the account config. It must run before computeLayoutHeights and
     * bindViews, which both read them.
     */
    @Override
    public void loadConfigFlags() {
        hasTopRow = AppContext.session.tradeContext.accountConfig.isTopRowEnabled();
        hasBottomRow = AppContext.session.tradeContext.accountConfig.isExtendedModeEnabled();
        hasMiddleRow = AppContext.session.tradeContext.accountConfig.isPositionRowEnabled();
        hasFooterRow = AppContext.session.tradeContext.accountConfig.isTipRowEnabled();
        hasHeaderRow = AppContext.session.tradeContext.accountConfig.isHeaderRowEnabled();
    }

    /**
     * Builds the view once and keeps it; a reused fragment returns the same rootView after
     * onViewReused. The order is flags, then heights, then widget binding (which runs loadParams),
     * then split sizes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_tradeggqqfastorderbuysell_layout"), null);
            onRootViewCreated();
            loadConfigFlags();
            computeLayoutHeights();
            bindViews();
            initLimitVolumes();
        } else {
            onViewReused();
        }

        return rootView;
    }

    /**
     * Sets the toolbar height and the initial non-covered tags: buy open 17610, sell close 17613,
     * sell open 17612 and buy close 17611. toolbarClickListener reads these tags.
     */
    public final void initToolbar() {
        toolbarLayout2 = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_fasttrade_linear_toolbar"));
        ViewGroup.LayoutParams layoutParams = toolbarLayout2.getLayoutParams();
        layoutParams.height = toolbarHeight;
        toolbarLayout2.setLayoutParams(layoutParams);
        toolbarLayout2.setOrientation(LinearLayout.HORIZONTAL);
        toolbarLayout2.setTag("tzttradetoolbarlayout");
        buyOpenLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_fasttrade_linear_buyopen"));
        buyOpenLayout.setTag(Integer.valueOf(17610));
        buyOpenLayout.setOnClickListener(toolbarClickListener);
        sellSquareLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_fasttrade_linear_sellsquare"));
        sellSquareLayout.setTag(Integer.valueOf(17613));
        sellSquareLayout.setOnClickListener(toolbarClickListener);
        sellOpenLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_fasttrade_linear_sellopen"));
        sellOpenLayout.setTag(Integer.valueOf(17612));
        sellOpenLayout.setOnClickListener(toolbarClickListener);
        buySquareLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_fasttrade_linear_buysquare"));
        buySquareLayout.setTag(Integer.valueOf(17611));
        buySquareLayout.setOnClickListener(toolbarClickListener);
        buyOpenPriceView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_fasttrade_textview_buyopenprice"));
        sellSquarePriceView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_fasttrade_textview_sellsquareprice"));
        sellOpenPriceView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_fasttrade_textview_sellopenprice"));
        buySquarePriceView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_fasttrade_textview_buysquareprice"));
    }

    /**
     * Gives "1" only for the covered actions 17616 and 17617, and "0" for every other code.
     */
    public String getCoveredFlag(int action) {
        if (action != 17616 && action != 17617) {
            return "0";
        }
        return "1";
    }

    /**
     * Supplies the Direction parameter of every order and count request. An unknown code sends an
     * empty direction.
     */
    public String getOrderDirection(int action) {
        switch (action) {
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
     * 17618 is the only code that gets "X". Codes outside the switch send an empty flag.
     */
    public String getOpenCloseFlag(int action) {
        switch (action) {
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

    /**
     * Called after each quote update in requestWuDang; this form has nothing more to finish there.
     */
    @Override
    public void finishQuery(LinkRequest response) {
    }
}
