/*
 * Base fragment for stock buy and sell trade pages: it holds the trade widgets (stock code,
 * account, entrust mode, price and count, five-level quote, chart pager, split strategy) and
 * builds a callback object for each one that routes widget events back into this fragment. Data
 * flows through two requests: a TradeUnitRequest that runs once the stock code widget enables
 * trading and fills account, lot size and price step, and a QuoteRequestTask that fills the quote
 * panel and starts a periodic refresh timer. The inherited pageType picks the trade direction,
 * buy/sell code, toolbar resource, button backgrounds and tab colours. paramInfo is shared state:
 * loadParams fills it, a delayed callback copies it into the widgets, and every quote request
 * clears it. computeLayoutHeights must run before buildToolbar and before the quote widget asks
 * for its height, because both read the sizes it computes.
 */
package com.brilaria.trade.fragment;

import PrineVo.tztAjaxLog;

import TelneTia.HS2013;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import base.AccountInfo;
import base.BaseFragment;


import com.control.shared.SoftUpdateTip;
import com.control.tools.tztEventBusEvent;
import com.control.widget.tztButton;
import com.control.widget.tztEditText;
import com.rentarex.hq.trendtech.datastruct.tztStockData;
import com.brilaria.widget.tztTradeAccountSelectRelativeWidget;
import com.brilaria.widget.tztTradeKeYongZhiJinRelativeWidget;
import com.brilaria.widget.tztTradePriceCountRelativeWidget;
import com.brilaria.widget.tztTradeSplitStrategyRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeRelativeWidget;
import com.brilaria.widget.tztTradeTouCunSelectRelativeWidget;
import com.brilaria.widget.tztTradeViewPageRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiRelativeWidget;
import com.brilaria.widget.tztTradeWuDangRelativeWidget;

import common.BaseStockFragment;
import model2.MainThreadCallback;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import app.dialog.AgreementDialog;
import app.dialog.MessageDialog;

import app.context.ActivityHost;

import json.GsonHelper;

import app.keyboard.KeyboardHelper;

import quote.BaseQuoteTable;
import quote.OrderIndexes;

import ui.canvas.Bounds;

import app.trade.QuoteRequestTask;
import app.trade.TradeUnitRequest;

import app.ui2.ActionHandler;

/**
 * 交易买卖页面基类。
 * <p>
 * 管理工具栏、股票代码、委托方式、账户选择、可用资金、五档行情、价格数量等交易组件及其回调。
 * </p>
 */
public class tztBuySellFragmentBase extends ActionHandler implements ActivityHost, AccountInfo {
    /**
     * 可用资金组件。
     */
    public tztTradeKeYongZhiJinRelativeWidget keYongZhiJinWidget;

    /**
     * 五档行情组件。
     */
    public tztTradeWuDangRelativeWidget wuDangWidget;

    /**
     * Not read or written by any method of this class.
     */
    public LinearLayout panelLayout;

    /**
     * 标签按钮。
     */
    public RadioButton tabButton1;

    /**
     * Must be non-null whenever tabButton1 is set, because selectTabButton checks only tabButton1
     * for null before using all four buttons.
     */
    public RadioButton tabButton2;

    /**
     * Same rule as tabButton2: selectTabButton dereferences it once tabButton1 is non-null.
     */
    public RadioButton tabButton3;

    /**
     * Same rule as tabButton2 and tabButton3; each of the four buttons is compared by view ID in
     * selectTabButton.
     */
    public RadioButton tabButton4;

    /**
     * queryQuote and backPage call it without a null check, so it must be set before either runs;
     * the other callers check it for null first.
     */
    public tztTradeViewPageRelativeWidget viewPageWidget;

    /**
     * 工具栏线性布局，存放工具栏按钮。
     */
    public LinearLayout toolbarLayout;

    /**
     * 工具栏按钮数据（名称和对应 actionCode）。
     */
    public String[][] toolbarItems;

    /**
     * 页面传入的参数信息对象。
     */
    public BaseStockFragment paramInfo;

    /**
     * 股票信息请求是否已发起。
     */
    public boolean queried;

    /**
     * Stays null until initListeners runs; it starts the stock info request when the code widget
     * enables trading, and clears state when trading is disabled.
     */
    public com.brilaria.widget.tztTradeStockCodeRelativeWidget.BuySellCallback stockCodeListener;

    /**
     * Built in initListeners; account changes and selections reach the price widget, the entrust
     * widget and a fresh quote request through it.
     */
    public tztTradeAccountSelectRelativeWidget.CallBack accountSelectListener;

    /**
     * Built in initListeners; it lets the entrust widget read the selected account and push a new
     * price mode into the price widget.
     */
    public com.brilaria.widget.tztTradeWeiTuoFangShiRelativeWidget.BuySellWeiTuoFangShiCallBack weiTuoListener;

    /**
     * Built in initListeners; it gives the split strategy widget this fragment, the page
     * controller, the current code and the root view as popup anchor.
     */
    public com.brilaria.widget.tztTradeSplitStrategyRelativeWidget.SplitStrategyHost splitListener;

    /**
     * Built in initListeners; besides forwarding page data, it carries the pendingFlag handshake
     * and refreshes prices once the code reaches full length.
     */
    public com.brilaria.widget.tztTradePriceCountRelativeWidget.PriceCountCallback priceCountListener;

    /**
     * Built in initListeners with an empty body, so it relies only on the interface's own
     * defaults.
     */
    public com.brilaria.widget.tztTradeKeYongZhiJinRelativeWidget.KeYongZhiJinCallBack keYongListener;

    /**
     * Built in initListeners; it reports totalRowsHeight as the panel height and sends a tapped
     * depth price into the price widget.
     */
    public com.brilaria.widget.tztTradeWuDangRelativeWidget.WuDangCallback wuDangListener;

    /**
     * Built in initListeners; it gates the limit-up/limit-down panel on isZhangDieEnabled and
     * pushes a chosen stock's data into the price widget.
     */
    public com.brilaria.widget.tztTradeViewPageRelativeWidget.BuySellCallBack viewPageListener;

    /**
     * Not assigned by any method of this class; only its callback, touCunListener, is created
     * here.
     */
    public tztTradeTouCunSelectRelativeWidget touCunWidget;

    /**
     * Built in initListeners; it gives the widget the page controller and the root view as anchor.
     */
    public com.brilaria.widget.tztTradeTouCunSelectRelativeWidget.TouCunCallback touCunListener;

    /**
     * 股票代码输入组件。
     */
    public tztTradeStockCodeRelativeWidget stockCodeWidget;

    /**
     * 交易账户选择组件。
     */
    public tztTradeAccountSelectRelativeWidget accountSelectWidget;

    /**
     * 委托方式选择组件。
     */
    public tztTradeWeiTuoFangShiRelativeWidget weiTuoWidget;

    /**
     * 价格与数量输入组件。
     */
    public tztTradePriceCountRelativeWidget priceCountWidget;

    /**
     * 拆单策略组件。
     */
    public tztTradeSplitStrategyRelativeWidget splitStrategyWidget;

    /**
     * 股票信息请求任务。
     */
    public TradeUnitRequest requestTask = null;

    /**
     * Read from config by loadConfigFlags, but computeLayoutHeights does not add any height for
     * it.
     */
    public boolean hasBottomRow = false;

    /**
     * Adds one full rowHeight in computeLayoutHeights, and makes fillToolbar add a top padding of
     * margin above the toolbar.
     */
    public boolean hasHeaderRow = true;

    /**
     * Adds half a rowHeight in computeLayoutHeights, and is the value the price widget gets from
     * supportsPosition.
     */
    public boolean hasMiddleRow = false;

    /**
     * Adds one full rowHeight in computeLayoutHeights; loadConfigFlags overwrites the default
     * true.
     */
    public boolean hasTopRow = true;

    /**
     * Adds half a rowHeight in computeLayoutHeights; loadConfigFlags overwrites the default true.
     */
    public boolean hasFooterRow = true;

    /**
     * loadConfigFlags leaves this one alone; when true, computeLayoutHeights subtracts a second
     * title bar height from availableHeight.
     */
    public boolean hasSafeArea = true;

    /**
     * 单行高度（像素）。
     */
    public int rowHeight = ResourceUtils.intDpToPx(40);

    /**
     * 工具栏高度（像素），布局计算时等于 rowHeight。
     */
    public int toolbarHeight = 0;

    /**
     * 所有可见行的总高度（像素）。
     */
    public int totalRowsHeight = 0;

    /**
     * Computed as availableHeight minus totalRowsHeight plus two margins; it is 0 until
     * computeLayoutHeights runs.
     */
    public int contentHeight = 0;

    /**
     * Screen height less the title bar and the activity offset, less one more title bar when
     * hasSafeArea is set; 0 before computeLayoutHeights.
     */
    public int availableHeight = 0;

    /**
     * Set by selectTabButton (true only for -1) and by the price widget's requestRefresh; the
     * price widget reads it back through hasPendingRequest.
     */
    public boolean pendingFlag = false;

    /**
     * 当前页面的买卖方向类型。
     */
    public DirectionType direction = DirectionType.valueOf(0);

    /**
     * 间距（像素）。
     */
    public int margin = ResourceUtils.intDpToPx(5);

    /**
     * 股票候选弹窗宽度。
     */
    public int popupWidth = ResourceUtils.getScreenWidth() * 6 / 10 - margin;

    /**
     * Cleared each time a stock info request starts and set from the account column when the
     * answer has exactly one data row.
     */
    public String lastAccountCode = "";

    /**
     * Cleared with lastAccountCode at request start; filled from the price column of a single-row
     * answer, and left empty if that column cannot be read.
     */
    public String lastPriceText = "";

    /**
     * Not read or written by any method of this class.
     */
    public boolean isBusy = false;

    /**
     * 应用当前主题样式：重建工具栏并递归刷新子控件。
     */
    @Override
    public void applySkin() {
        // The base skin is applied before the toolbar is rebuilt and the children refreshed.
        super.applySkin();
        // The toolbar is rebuilt only after fillToolbar has set toolbarLayout once; before that no
        // toolbar container has been looked up.
        if (toolbarLayout != null) {
            buildToolbar();
        }

        // Only a ViewGroup root is walked; a plain View root gets no child refresh.
        View pageView = rootView;
        if (pageView instanceof ViewGroup) {
            refreshChildren((ViewGroup) pageView);
        }
    }

    /**
     * Each visibility change makes createReq run with the new visibility, but only when the trade
     * config allows requests; createReq still requires a complete stock code before it asks for
     * quotes.
     */
    @Override
    public void onVisibilityChanged(boolean isUserVisible) {
        super.onVisibilityChanged(isUserVisible);
        if (AppContext.session.config.tradeConfig.isReqEnabled()) {
            createReq(isUserVisible);
        }
    }

    /**
     * 根据参照控件的位置计算弹出区域，最多显示 6 行。
     */
    public Bounds buildPopupRect(View anchorView, int rectWidth, int rows, int rowHeight) {
        // Worked example at density 3 with rows = 10, rowHeight = 40 and anchor y = 500: left = 9
        // - 1 = 8, top = 500 - 3 = 497, rows are capped to 6, and the bottom is 497 + 240 + 6 =
        // 743, one extra pixel per shown row. The last two arguments pass the left edge and the y
        // one row below the top.
        int[] coords = new int[2];
        anchorView.getLocationInWindow(coords);
        // Only the anchor's window y is used; the x position is fixed at 3 dp minus one pixel,
        // whatever the anchor's x.
        int left = ResourceUtils.intDpToPx(3) - 1;
        int top = coords[1] - ResourceUtils.intDpToPx(1);
        int rect = rows > 6 ? 6 : rows;
        return new Bounds(left, top, left + rectWidth, top + (rowHeight * rect) + rect, left, top + rowHeight);
    }

    /**
     * 判断两个股票代码是否相同。
     *
     * @return 两者非空且相同时为 true
     */
    public boolean isSameStockCode(String code1, String code2) {
        try {
            // Two empty codes do not count as the same; a null or empty value on either side gives
            // false.
            if (StringUtils.isEmpty(code1) || StringUtils.isEmpty(code2)) {
                return false;
            }
            if (code1.equals(code2)) {
                return true;
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        return false;
    }

    /**
     * The quote is always sent with isAuto true, while the chart pager gets the caller's flag.
     */
    public void queryQuote(boolean isReq) {
        requestWuDang(true);
        viewPageWidget.requestTrendData(isReq);
    }

    /**
     * 请求股票信息，并按返回的行数更新页面：单只股票直接填充，多只时按参数匹配账户或弹出候选列表。
     */
    public void requestStockInfo(boolean isNoReset, boolean isParam, int nActionId) {
        // A snapshot of paramInfo is taken now, because onRequestStart calls requestWuDang, which
        // nulls the field before the answer arrives; matching in the multi-row branch uses this
        // copy.
        final BaseStockFragment reqParam = paramInfo;
        // The task is stored in requestTask so the stock code widget can reach it through
        // getQuoteInfo.
        requestTask = new TradeUnitRequest(tztBuySellFragmentBase.this, isParam, nActionId) {
            @Override
            public void onRequestStart(LinkRequest request) {
                // The last account and price are cleared first, so values from a previous stock
                // never survive into a new query.
                lastAccountCode = "";
                lastPriceText = "";

                // Without a code widget nothing else can run, and queried stays unchanged.
                if (stockCodeWidget == null) {
                    return;
                }
                queried = true;

                // With a code already entered, the quote and chart data are requested right away
                // rather than after the answer; with no account widget the chart gets an empty
                // account type.
                if (!StringUtils.isEmpty(stockCodeWidget.getStockCode())) {
                    requestWuDang(false);

                    if (viewPageWidget != null && stockCodeWidget != null) {
                        if (accountSelectWidget == null) {
                            viewPageWidget.setStockInfo(stockCodeWidget.getStockCode(), "");
                        } else {
                            viewPageWidget.setStockInfo(stockCodeWidget.getStockCode(), accountSelectWidget.getCurrAccountType());
                        }
                    }
                }
            }

            @Override
            public void onUnitIndexes(final LinkRequest request, final OrderIndexes indexes) {
                // The answer is handled through rootView.post, which runs the block on the UI
                // thread, so every widget update below happens there.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {

                        queried = true;
                        // Row 0 is skipped throughout and data starts at row 1, so a length of 2
                        // means one matching stock and a larger length means several candidates.
                        if (indexes.getTable() != null && indexes.getTable().length >= 2) {
                            if (indexes.getTable().length == 2) {
                                // A single answer row whose code no longer matches the input (the
                                // user kept typing) only refreshes the quote and is not applied;
                                // an empty input drops the answer entirely.
                                if (!StringUtils.isEmpty(indexes.getTable()[1][indexes.getCodeIndex()]) && request != null) {
                                    String reqCode = stockCodeWidget.getStockCode();
                                    if (StringUtils.isEmpty(reqCode)) {
                                        return;
                                    }
                                    if (!reqCode.equals(indexes.getTable()[1][indexes.getCodeIndex()])) {
                                        requestWuDang(false);
                                        return;
                                    }
                                }
                                // Code and name go into the code widget and the account type into
                                // the account widget; this single-row path assumes both widgets
                                // are non-null.
                                stockCodeWidget.setReqStockCode(indexes.getTable()[1][indexes.getCodeIndex()], indexes.getTable()[1][indexes.getNameIndex()]);
                                accountSelectWidget.setAccountInfo(null, indexes.getTable()[1][indexes.getAccountIndex()]);
                                lastAccountCode = indexes.getTable()[1][indexes.getAccountIndex()];
                                try {
                                    lastPriceText = indexes.getTable()[1][indexes.getPriceIndex()];
                                } catch (Exception ignored) {
                                }
                                // The lot size starts at 100 and is replaced only by a positive
                                // value from an in-range unit column. Example: unit column "10",
                                // no mini column, gives lot 10 and minimum 10; no unit column and
                                // mini column "1" gives lot 100 and minimum 1.
                                int nCount = 100;
                                if (indexes.getUnitIndex() >= 0 && indexes.getUnitIndex() < indexes.getTable()[1].length) {
                                    nCount = StringUtils.parseInt(indexes.getTable()[1][indexes.getUnitIndex()]);
                                    if (nCount > 0) {
                                        priceCountWidget.setPriceCountUnit(nCount, true);
                                    }
                                }
                                int nMinCount = nCount;
                                int nMiniIndex = indexes.getMiniUnitIndex();
                                if (nMiniIndex >= 0 && nMiniIndex < indexes.getTable()[1].length) {
                                    nMinCount = StringUtils.parseInt(indexes.getTable()[1][nMiniIndex]);
                                }
                                priceCountWidget.setMiniTradeUnit(nMinCount);

                                // The price step is applied only when its column exists in the
                                // row; otherwise the price widget keeps its current step.
                                int nPriceUnitIndex = indexes.getPriceUnitIndex();
                                if (nPriceUnitIndex >= 0 && nPriceUnitIndex < indexes.getTable()[1].length) {
                                    String priceUnit = indexes.getTable()[1][nPriceUnitIndex];
                                    priceCountWidget.setPriceUnit(priceUnit, true);
                                }
                                // In this single-row path the KCB marker is set only on shi-jia
                                // pages; the multi-row match below sets it whatever the page type.
                                if (indexes.isKcbRow(1)) {
                                    if (isShiJiaPage()) {
                                        stockCodeWidget.setStockTypeFromFiveZeroSixOne(indexes.getTable()[1][indexes.getCodeIndex()],
                                                indexes.getTable()[1][indexes.getNameIndex()],
                                                true, tztTradeStockCodeRelativeWidget.StockInputRight_ImageType.StockType_KCBLOCK);
                                    }
                                }
                                // The quote is requested after the account is set, so the request
                                // carries this row's account type.
                                requestWuDang(false);
                                if (viewPageWidget != null && stockCodeWidget != null && accountSelectWidget != null) {
                                    viewPageWidget.setStockInfo(stockCodeWidget.getStockCode(), accountSelectWidget.getWTACCOUNTTYPE());
                                }
                            } else if (indexes.getTable().length > 2) {
                                // Matching uses the copy taken when the request was built, because
                                // paramInfo itself is usually null by now.
                                BaseStockFragment param = reqParam;
                                if (param != null && (param.isParamValid() || !StringUtils.isEmpty(param.getStockWtAccountType()))) {
                                    // 按传入参数的账户类型匹配候选行
                                    for (int i = 1; i < indexes.getTable().length; i++) {
                                        // Each row is null- and range-checked before the compare,
                                        // which ignores case; a null account type in the
                                        // parameters never matches, since equalsIgnoreCase(null)
                                        // returns false.
                                        if (indexes.getTable()[i] != null && indexes.getAccountIndex() >= 0
                                                && indexes.getAccountIndex() < indexes.getTable()[i].length
                                                && indexes.getTable()[i][indexes.getAccountIndex()].equalsIgnoreCase(param.getStockWtAccountType())) {
                                            // Unlike the single-row path, a parsed unit is applied
                                            // even when it is zero or negative.
                                            if (indexes.getUnitIndex() >= 0 && indexes.getUnitIndex() < indexes.getTable()[i].length) {
                                                int nUnit = StringUtils.parseInt(indexes.getTable()[i][indexes.getUnitIndex()]);
                                                priceCountWidget.setPriceCountUnit(nUnit, true);
                                            }
                                            if (indexes.getPriceUnitIndex() >= 0 && indexes.getPriceUnitIndex() < indexes.getTable()[i].length) {
                                                priceCountWidget.setPriceUnit(indexes.getTable()[i][indexes.getPriceUnitIndex()], true);
                                            }
                                            if (indexes.isKcbRow(i)) {
                                                stockCodeWidget.setStockTypeFromFiveZeroSixOne(indexes.getTable()[i][indexes.getCodeIndex()],
                                                        indexes.getTable()[i][indexes.getNameIndex()],
                                                        true, tztTradeStockCodeRelativeWidget.StockInputRight_ImageType.StockType_KCBLOCK);
                                            }
                                            accountSelectWidget.setAccountInfo(null, indexes.getTable()[i][indexes.getAccountIndex()]);
                                            requestWuDang(false);
                                            if (viewPageWidget != null && stockCodeWidget != null && accountSelectWidget != null) {
                                                viewPageWidget.setStockInfo(stockCodeWidget.getStockCode(), accountSelectWidget.getWTACCOUNTTYPE());
                                            }
                                            // The first matching row wins and the loop stops; if
                                            // no row matches, nothing is filled and no candidate
                                            // popup is shown.
                                            return;
                                        }
                                    }
                                } else {
                                    // Without usable parameters the account and other fields are
                                    // reset (the code is kept) and the user picks from a popup.
                                    resetTradeState(false, true, true);

                                    int[] arrayOfInt = new int[2];
                                    stockCodeWidget.getLocationInWindow(arrayOfInt);

                                    // Example: code widget at y 300, toolbarHeight 120, 3
                                    // candidate rows (table length 4), title bar 150: top = 420
                                    // (capped at screen height), height = 450, giving Bounds(6,
                                    // 420, popupWidth, 870) at density 3.
                                    int top = Math.min(arrayOfInt[1] + toolbarHeight, ResourceUtils.getScreenHeight());

                                    int left = ResourceUtils.intDpToPx(2);
                                    int height = AppContext.getInstance().getTitleBarHeight() * (indexes.getTable().length - 1);

                                    Bounds bounds = new Bounds(left, top, popupWidth, height + top);
                                    stockCodeWidget.createStockPopupData(getActivity(), indexes, bounds);
                                }
                            } else {
                                requestWuDang(false);
                                if (viewPageWidget != null && stockCodeWidget != null) {
                                    viewPageWidget.setStockInfo(stockCodeWidget.getStockCode(), "");
                                }
                            }
                        } else {
                            // An answer with no data rows shows the not-found message, then still
                            // refreshes the quote and chart with an empty account type.
                            showMessage(1901, "", "股票代码不存在！", 3);
                            requestWuDang(false);
                            if (viewPageWidget != null && stockCodeWidget != null) {
                                viewPageWidget.setStockInfo(stockCodeWidget.getStockCode(), "");
                            }
                        }
                    }
                });
            }

            @Override
            public void prepareRequest(LinkRequest request) {
                // The current input code and, when an account widget exists, its account type are
                // what the server matches against.
                request.SetString("StockCode", stockCodeWidget.getStockCode());
                if (accountSelectWidget != null) {
                    request.SetString("WTACCOUNTTYPE", accountSelectWidget.getWTACCOUNTTYPE());
                }
            }
        };
        requestTask.doSend(isNoReset);
    }

    @Override
    public void backPage() {
        // The chart pager's web view is sent back before the base page handles the back action.
        viewPageWidget.goBackWebView(false);
        super.backPage();
    }

    /**
     * 请求五档行情，并按需启动刷新定时器。
     */
    public void requestWuDang(boolean isAuto) {
        // Every five-level quote request clears paramInfo. The delayed fill in loadParams returns
        // early when it finds null, so a quote request sent before that callback runs stops the
        // parameter fill. The account matching in onUnitIndexes uses the parameters kept when the
        // stock info request was created.
        paramInfo = null;
        // One new task is created and sent for each call; earlier tasks are not cancelled here.
        new QuoteRequestTask(tztBuySellFragmentBase.this) {
            @Override
            public void onRequestStart(LinkRequest request) {
                // A request whose processing flag is clear stops the refresh timer and runs
                // finishQuery; one still processing gets the base start handling.
                if (!request.processing) {
                    cancelRefreshTimer();
                    finishQuery(request);
                } else {
                    super.onRequestStart(request);
                }
            }

            @Override
            public void onQuoteReceived(final LinkRequest request, final BaseQuoteTable quoteData) {
                // Posted so the quote panel and price widget are updated on the UI thread, and
                // finishQuery runs only after the data is in place.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateWuDang(request, quoteData);
                        finishQuery(request);
                    }
                });
            }

            @Override
            public void prepareRequest(LinkRequest linkRequest) {
                // The account and price widgets are used without null checks, so both must exist
                // before any quote request; an unlisted pageType sends an empty BuySell.
                linkRequest.SetString("StockCode", stockCodeWidget.getStockCode());
                linkRequest.SetString("BuySell", getBuySellCode(pageType));
                linkRequest.SetString("WTACCOUNTTYPE", accountSelectWidget.getWTACCOUNTTYPE());
                linkRequest.SetString("Price", priceCountWidget.getPrice());
                linkRequest.IsRetry = true;
                // The timer is started while the request is prepared, so the first quote request
                // starts periodic refresh and later ones find the timer already running.
                startRefreshTimerIfNeeded();
            }

            @Override
            public void onError(Object sender, HS2013 msg, String errorMessage) {
                // An error is treated like a start without data: the task passes itself as the
                // request, so a non-processing request stops the timer and clears the code focus.
                onRequestStart(this);
            }
        }.doSend(isAuto);
    }

    /**
     * The quote is requested only once the code widget reports a complete code; otherwise
     * visibility changes send nothing.
     */
    @Override
    public void createReq(boolean isReq) {
        if (stockCodeWidget.isStockCodeComplete()) {
            queryQuote(isReq);
        }
    }

    /**
     * 仅在 nActionId 为 66 时，按股票类别发送打开对应页面的事件。
     */
    public void openSiDiPage(int nActionId) {
        // Kinds are compared in upper case: "SHD" and "SZD" both post finishingStock, "SHR" posts
        // riskWarning, and any other non-empty kind, such as "abc", posts kcb. An empty kind posts
        // nothing.
        if (!StringUtils.isEmpty(stockCodeWidget.getTSZLStockKind()) && nActionId != 4 && nActionId == 66) {
            if (stockCodeWidget.getTSZLStockKind().toUpperCase().equals("SHD")) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_OpenSiDiPage, "5,finishingStock", null));
            } else if (stockCodeWidget.getTSZLStockKind().toUpperCase().equals("SHR")) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_OpenSiDiPage, "5,riskWarning", null));
            } else if (stockCodeWidget.getTSZLStockKind().toUpperCase().equals("SZD")) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_OpenSiDiPage, "5,finishingStock", null));
            } else {
                org.greenrobot.eventbus.EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_OpenSiDiPage, "5,kcb", null));
            }
        }
    }

    /**
     * 将导航栏可见性变化转发给涨跌停面板。
     */
    @Override
    public void dealNavigationBarVisiableChange(int visibility, int height) {
        if (viewPageWidget != null) {
            viewPageWidget.onNavigationBarVisibilityChanged(visibility, height);
        }
    }

    /**
     * @return 页面参数 Bundle
     */
    @Override
    public Bundle getExtras() {
        // The same Bundle is also returned to the price widget through its callback.
        return arguments;
    }

    /**
     * 非刷新请求时，取消股票代码输入框焦点并触发一次价格刷新。
     */
    public void finishQuery(LinkRequest request) {
        // Only a request with the processing flag clear drops the code field's focus and triggers
        // a price refresh for the page's buy or sell side.
        if (!request.processing) {
            stockCodeWidget.setStockCodeEditFocus(false);
            onPriceRefresh(false, isBuyPage());
        }
    }

    /**
     * 根据行情数据刷新五档面板、价格数量组件和股票代码。
     */
    public void updateWuDang(LinkRequest request, BaseQuoteTable quoteData5061) {
        // The raw quote is logged and handed to the panel before any check, so even an error
        // answer reaches setWuDangBen.
        Log.d("YXD1", new GsonHelper().toJson(quoteData5061));
        wuDangWidget.setWuDangBen(quoteData5061);

        // A negative ErrorNo only redraws the depth grid for a non-processing request and stops
        // the timer; price, limits and code are left untouched.
        int nError = request.answer.GetInt("ErrorNo");
        if (nError < 0) {
            if (!request.processing) {
                cancelRefreshTimer();
                wuDangWidget.updateData(quoteData5061.getDepthGrid(), quoteData5061.getDepthColors());
                wuDangWidget.scrollWuDang();
            }
            return;
        }
        // Invalid data stops after the raw hand-off, with no panel or price updates.
        if (!quoteData5061.isValid()) {
            return;
        }
        // The quote's price step and lot are applied only when the widget has not already taken
        // them from another source, so values from the stock info answer are not overwritten.
        if (!priceCountWidget.isFromPriceSource()) {
            priceCountWidget.setPriceUnit(quoteData5061.getPriceStep() + "", false);
        }
        if (!priceCountWidget.isCountFrom5061()) {
            priceCountWidget.setPriceCountUnit(quoteData5061.getPriceUnit(), false);
        }

        priceCountWidget.setNewPrice(quoteData5061.getPrice());

        // The price box is prefilled only for a non-processing request while it is empty, so a
        // typed price and repeated timer refreshes leave it alone.
        if (!request.processing && StringUtils.isEmpty(priceCountWidget.getPrice())) {
            priceCountWidget.setPriceEditText(quoteData5061.getPrice(), false, "createReqWuDang");
            priceCountWidget.setPriceEditFocus("0");
        }

        priceCountWidget.setZhangDieTingTable(quoteData5061.getSummaryGrid(), quoteData5061.getSummaryColors());

        // Code and name from the quote replace what the code widget shows.
        stockCodeWidget.setReqStockCode(quoteData5061.getStockCode(), quoteData5061.getStockName());

        wuDangWidget.updateData(quoteData5061.getDepthGrid(), quoteData5061.getDepthColors());
        // The depth list scrolls only for a non-processing request; timer refreshes redraw without
        // scrolling.
        if (!request.processing) {
            wuDangWidget.scrollWuDang();
        }
    }

    /**
     * 解析页面传入的参数；含股票代码时延迟填充到各交易组件，否则清空 paramInfo。
     */
    public void loadParams(Bundle myBundle) {
        // A null Bundle leaves paramInfo and all widgets untouched.
        if (myBundle != null) {
            try {
                // Each call replaces any earlier paramInfo with a new object.
                paramInfo = new BaseStockFragment();
                Log.d("YXD10", new GsonHelper().toJson(paramInfo));
                // A code in the parameters resets code, account and other fields before they are
                // filled again below.
                if (!StringUtils.isEmpty(myBundle.getString("PARAM_STOCKCODE"))) {
                    resetTradeState(true, true, true);
                }
                paramInfo.setStockCode(myBundle.getString("PARAM_STOCKCODE"));
                paramInfo.setStockWtAccount(myBundle.getString("PARAM_STOCKWTACCOUNT"));
                paramInfo.setStockWtAccountType(myBundle.getString("PARAM_STOCKWTACCOUNTTYPE"));
                paramInfo.setStockPrice(myBundle.getString("PARAM_STOCKPRICE"));
                String stockCount = myBundle.getString("PARAM_STOCKCOUNT");
                if (!StringUtils.isEmpty(stockCount)) {
                    // The count is parsed as a double and truncated: "1500.0" becomes "1500" and
                    // "99.9" becomes "99".
                    paramInfo.setStockCount(((int) StringUtils.parseDouble(stockCount)) + "");
                }
                paramInfo.setStockPriceType(myBundle.getString("PARAM_STOCKPRICETYPE", ""));
                // Parameters are resolved before the code check below, so that check sees the
                // resolved code.
                paramInfo.resolveParams();

                if (!StringUtils.isEmpty(paramInfo.getStockCode())) {
                    // The widgets are filled after a 10 ms delay; parameters without a code clear
                    // paramInfo at once instead.
                    new MainThreadCallback(10L) {
                        @Override
                        public void callBack() {
                            // Kept in a local: setReqStockCode may request the quote, which clears paramInfo.
                            BaseStockFragment param = paramInfo;
                            if (param == null) {
                                return;
                            }
                            // The price type is chosen before the account is set, and the price
                            // and count are filled last; all read from the local copy, not the
                            // field.
                            stockCodeWidget.setStockCodeEditFocus(true);
                            stockCodeWidget.setReqStockCode(param.getStockCode(), "");
                            if (weiTuoWidget != null) {
                                weiTuoWidget.selectPriceType(param.getStockPriceType(), param.getStockWtAccountType());
                            }
                            accountSelectWidget.setAccountInfo(param.getStockWtAccount(), param.getStockWtAccountType());
                            priceCountWidget.setPriceEditText(param.getStockPrice(), true, "getStockFromParam");
                            priceCountWidget.setCountText(param.getStockCount(), "getStockFromParam");
                        }
                    };
                } else {
                    paramInfo = null;
                }
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }
    }

    /**
     * @return 1 表示普通交易页面，否则 0
     */
    public int getPageKind() {
        // The pages that return 1 are a subset of the isShiJiaPage list; the result becomes the
        // action ID of the stock info request.
        int nPageKind = 0;
        switch (pageType) {
            case 4001:
            case 4002:
            case 4003:
            case 4004:
            case 4005:
            case 4006:
            case 4022:
            case 4023:
            case 4064:
            case 4065:
            case 4066:
            case 4067:
                nPageKind = 1;
                break;

            default:
                break;
        }
        return nPageKind;
    }

    /**
     * 选中指定 ID 的标签按钮；-1 表示不选中任何按钮，并置 pendingFlag。
     * 选中颜色按页面买卖类型取红色或蓝色。
     */
    public void selectTabButton(int itemKey) {
        // pendingFlag ends up true only when itemKey is -1 and false for any other key.
        pendingFlag = true;
        if (itemKey != -1) {
            pendingFlag = false;
        }

        String stPre = "";
        String stTextColor = "";
        // Unlisted page types leave both the pressed background name and the text colour name
        // empty.
        if (pageType == 2151 ||
                pageType == 12328 ||
                pageType == 4001 ||
                pageType == 4003 ||
                pageType == 4064) {
            stPre = "tzt_chicangbtn_background_pre_red";
            stTextColor = "tzt_ff4343_1";
        } else if (pageType == 2152 ||
                pageType == 12329 ||
                pageType == 4002 ||
                pageType == 4004 ||
                pageType == 4065) {
            stPre = "tzt_chicangbtn_background_pre";
            stTextColor = "tzt_traderzrq_zjhk_bgcolor_1";
        }

        // tabButton1 stands for all four buttons; if it is null nothing is restyled.
        if (tabButton1 == null) {
            return;
        }

        // The key is compared with the button view IDs in order, so if two buttons share an ID the
        // first wins; a key matching none, including -1, gives all four the normal style.
        if (itemKey == tabButton1.getId()) {
            tabButton1.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), stPre));
            tabButton2.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton3.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton4.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton1.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), stTextColor));
            tabButton2.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
            tabButton3.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
            tabButton4.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
        } else if (itemKey == tabButton2.getId()) {
            tabButton1.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton2.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), stPre));
            tabButton3.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton4.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton1.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
            tabButton2.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), stTextColor));
            tabButton3.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
            tabButton4.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
        } else if (itemKey == tabButton3.getId()) {
            tabButton1.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton2.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton3.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), stPre));
            tabButton4.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton1.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
            tabButton2.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
            tabButton3.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), stTextColor));
            tabButton4.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
        } else if (itemKey == tabButton4.getId()) {
            tabButton1.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton2.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton3.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton4.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), stPre));
            tabButton1.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
            tabButton2.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
            tabButton3.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
            tabButton4.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), stTextColor));
        } else {
            tabButton1.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton2.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton3.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton4.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_chicangbtn_background"));
            tabButton1.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
            tabButton2.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
            tabButton3.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
            tabButton4.setTextColor(ResourceUtils.getColor4(AppContext.getApplication(), "tzt_v23_comm_text_color"));
        }
    }

    /**
     * 初始化各交易组件的回调。
     */
    public void initListeners() {
        // Each listener is a new anonymous object that refers back to this fragment; calling this
        // again replaces the fields but not any copies widgets already hold.
        stockCodeListener = new com.brilaria.widget.tztTradeStockCodeRelativeWidget.BuySellCallback() {

            @Override
            public AccountInfo getTradeInfo() {
                return tztBuySellFragmentBase.this;
            }

            @Override
            public BaseFragment getTradeConfig() {
                return pageCallback;
            }

            @Override
            public void setTradeButtonEnabled(boolean isEnabled) {
                // Enabling starts a stock info request whose isParam argument is isBuyPage and
                // whose action ID comes from getPageKind; disabling resets account and other
                // fields and drops pending parameters.
                if (isEnabled) {
                    requestStockInfo(false, isBuyPage(), getPageKind());
                } else {
                    resetTradeState(false, true, true);
                    paramInfo = null;
                }
            }

            @Override
            public TradeUnitRequest getQuoteInfo() {
                // Returns the latest stock info task, or null before the first request.
                return requestTask;
            }
        };

        touCunListener = new com.brilaria.widget.tztTradeTouCunSelectRelativeWidget.TouCunCallback() {

            @Override
            public BaseFragment getFragment() {
                return pageCallback;
            }

            @Override
            public View getAnchorView() {
                return rootView;
            }

        };

        accountSelectListener = new tztTradeAccountSelectRelativeWidget.CallBack() {

            @Override
            public BaseFragment getFragment() {
                return pageCallback;
            }

            @Override
            public String getInputCode() {
                return stockCodeWidget == null ? "" : stockCodeWidget.getStockCode();
            }

            @Override
            public View getAnchorView() {
                return rootView;
            }

            @Override
            public void onAccountChanged(final String maxSellVol, String shiJiaWeiTuo) {
                // The maximum count hint is passed on as given; the KCB flag is set from the code
                // widget only on shi-jia pages and forced off elsewhere.
                Log.d("YXD1", "maxCount is " + maxSellVol);
                if (priceCountWidget != null) {
                    priceCountWidget.setMaxCountHint(maxSellVol, "setWeiTuoFangShiBySelAccount");
                }
                if (weiTuoWidget != null) {
                    if (isShiJiaPage()) {
                        weiTuoWidget.setIsKCBlock(
                                stockCodeWidget.getStockInputRightImageType() == tztTradeStockCodeRelativeWidget.StockInputRight_ImageType.StockType_KCBLOCK);
                    } else {
                        weiTuoWidget.setIsKCBlock(false);
                    }
                    weiTuoWidget.setShiJiaWeiTuo(shiJiaWeiTuo);
                }
            }

            @Override
            public void onHKAccountSelected(final boolean isBuySell) {
                onPriceRefresh(isBuySell, isBuyPage());
            }

            @Override
            public void onAccountSelected(final boolean isBuy) {
                // A new account selection refreshes the quote so the next request carries the new
                // account type.
                requestWuDang(false);
                if (viewPageWidget != null && stockCodeWidget != null && accountSelectWidget != null) {
                    viewPageWidget.setStockInfo(stockCodeWidget.getStockCode(), accountSelectWidget.getWTACCOUNTTYPE());
                }
            }

            @Override
            public int getPageType() {
                return pageType;
            }

            @Override
            public int getInputCodeLength() {
                return stockCodeWidget == null ? 0 : stockCodeWidget.getTriggerReqLength();
            }

        };

        weiTuoListener = new com.brilaria.widget.tztTradeWeiTuoFangShiRelativeWidget.BuySellWeiTuoFangShiCallBack() {

            @Override
            public String getSelectedAccount() {
                // Read without a null check, so the account widget must exist before the entrust
                // widget asks.
                return accountSelectWidget.getCurrAccountType();
            }

            @Override
            public BaseFragment getFragment() {
                return pageCallback;
            }

            @Override
            public void setLoading(boolean isBuySell) {
                onPriceRefresh(isBuySell, isBuyPage());
            }

            @Override
            public View getPopupAnchor() {
                return rootView;
            }

            @Override
            public void updatePriceType(String priceType, boolean isWeiTuoChanged) {
                // The price mode always gets the current KCB flag. The latest price is copied into
                // an empty price box only after an entrust change to type "0" or a type isPhkcbdj
                // accepts.
                priceCountWidget.applyPriceMode(priceType, stockCodeWidget.getStockInputRightImageType() == tztTradeStockCodeRelativeWidget.StockInputRight_ImageType.StockType_KCBLOCK);
                if (isWeiTuoChanged && StringUtils.isEmpty(priceCountWidget.getPrice())) {
                    if (priceType.equals("0") || tztTradeWeiTuoFangShiRelativeWidget.isPhkcbdj(priceType)) {
                        priceCountWidget.setPriceEditText(priceCountWidget.getNewPrice(), true, "setPriceCountBySetShiJiaWeiTuo");
                    }
                }
            }

            @Override
            public int getPageType() {
                return pageType;
            }

            @Override
            public void setBusy(boolean isKcb) {
            }
        };

        splitListener = new com.brilaria.widget.tztTradeSplitStrategyRelativeWidget.SplitStrategyHost() {

            @Override
            public AccountInfo getTradeContext() {
                return tztBuySellFragmentBase.this;
            }

            @Override
            public BaseFragment getFragment() {
                return pageCallback;
            }

            @Override
            public String getStockCode() {
                return stockCodeWidget != null ? stockCodeWidget.getStockCode() : "";
            }

            @Override
            public View getAnchorView() {
                return rootView;
            }
        };

        priceCountListener = new com.brilaria.widget.tztTradePriceCountRelativeWidget.PriceCountCallback() {

            @Override
            public AccountInfo getAccountInfo() {
                return tztBuySellFragmentBase.this;
            }

            @Override
            public boolean isPriceLocked() {
                // Without an entrust widget the price is never locked.
                return weiTuoWidget != null ? weiTuoWidget.isSelectionValid() : false;
            }

            @Override
            public String getStockCode() {
                return stockCodeWidget.getStockCode();
            }

            @Override
            public boolean isBuy() {
                return isBuyPage();
            }

            @Override
            public Bundle getExtras() {
                return arguments;
            }

            @Override
            public boolean supportsPosition() {
                return hasMiddleRow;
            }

            @Override
            public int getPageType() {
                return pageType;
            }

            @Override
            public void requestRefresh(boolean isBuySell) {
                // The price widget sets the shared pendingFlag directly.
                pendingFlag = isBuySell;
            }

            @Override
            public void cancelPending() {
                // selectTabButton(-1) restyles all tabs as normal and leaves pendingFlag true.
                selectTabButton(-1);
            }

            @Override
            public boolean hasPendingRequest() {
                return pendingFlag;
            }

            @Override
            public void notifyPriceChanged(boolean isBuy) {
                String code = getStockCode();
                // A price refresh fires only when the code length equals the trigger length; with
                // a trigger length of 6, "60051" is skipped and "600519" refreshes. The second
                // argument is this callback's isBuy, the page's side.
                if (!StringUtils.isEmpty(code) && code.length() == stockCodeWidget.getTriggerReqLength()) {
                    onPriceRefresh(isBuy, isBuy());
                }
            }

            @Override
            public String getTradeAccount() {
                // Always null; the price widget gets no account or name through this callback.
                return null;
            }

            @Override
            public String getStockName() {
                return null;
            }
        };

        keYongListener = new com.brilaria.widget.tztTradeKeYongZhiJinRelativeWidget.KeYongZhiJinCallBack() {

        };

        wuDangListener = new com.brilaria.widget.tztTradeWuDangRelativeWidget.WuDangCallback() {

            @Override
            public int getHeight() {
                // Reports totalRowsHeight, which is 0 until computeLayoutHeights has run.
                return totalRowsHeight;
            }

            @Override
            public ActionHandler getFragment() {
                return tztBuySellFragmentBase.this;
            }

            @Override
            public void onPriceSelected(String price) {
                // A tapped depth price goes straight into the price widget.
                priceCountWidget.setPriceBuyWuDang(price);
            }
        };

        viewPageListener = new com.brilaria.widget.tztTradeViewPageRelativeWidget.BuySellCallBack() {

            @Override
            public boolean isAvailable() {
                // Delegates to isZhangDieEnabled, so subclasses decide whether the limit panel
                // shows.
                return isZhangDieEnabled();
            }

            @Override
            public BaseFragment getController() {
                return pageCallback;
            }

            @Override
            public void onStockSelected(tztStockData stockData) {
                priceCountWidget.setZhangDieTingValue(stockData);
            }

            @Override
            public Activity getActivity() {
                return getHostActivity();
            }

            @Override
            public int getPageType() {
                return pageType;
            }
        };

    }

    /**
     * 根据页面类型设置买卖方向；未列出的页面类型保持原值。
     */
    public void setDirectionByPageType() {
        switch (pageType) {
            // This table is kept apart from getBuySellCode and fillToolbar's background lists, so
            // adding a page type means updating each list by hand.
            case 2110:
                direction = DirectionType.Trade_Vesting;
                break;
            case 3005:
            case 3007:
            case 3009:
            case 4001:
            case 4003:
            case 4005:
            case 4022:
            case 4732:
            case 4734:
            case 4736:
            case 13016:
                direction = DirectionType.Trade_Buy;
                break;
            case 3006:
            case 3008:
            case 3010:
            case 4002:
            case 4004:
            case 4006:
            case 4023:
            case 4733:
            case 4735:
            case 4737:
            case 12319:
            case 12352:
            case 13017:
                direction = DirectionType.Trade_Sell;
                break;
            case 2151:
            case 12328:
                direction = DirectionType.Trade_ShiJia_Buy;
                break;
            case 2152:
            case 12329:
                direction = DirectionType.Trade_ShiJia_Sell;
                break;
            case 16016:
                direction = DirectionType.HK_OddLotSell;
                break;
            case 16010:
                direction = DirectionType.HK_Buy;
                break;
            case 16011:
                direction = DirectionType.HK_Sell;
                break;

            default:
                break;
        }
    }

    /**
     * Worked example at density 3 with default flags, 2400 px screen, 150 px title bar and zero
     * offset: rowHeight 120, total = 480 + 60 + 120 (top) + 120 (header) + 60 (footer) = 840;
     * available = 2400 - 150 - 0 - 150 = 2100; content = 2100 - 840 + 30 = 1290.
     */
    public void computeLayoutHeights() {
        // 可用高度
        availableHeight = ResourceUtils.getScreenHeight() - AppContext.getInstance().getTitleBarHeight() - AppContext.getInstance().getOffsetX(this.getActivity());
        if (hasSafeArea) {
            availableHeight = availableHeight - AppContext.getInstance().getTitleBarHeight();
        }
        // The toolbar is one row tall; fillToolbar reads this value, so this method must run
        // before the toolbar is built.
        toolbarHeight = rowHeight;
        // Four and a half rows are always counted, whatever the flags say.
        totalRowsHeight = rowHeight * 4 + rowHeight / 2;
        if (hasTopRow)
            totalRowsHeight += rowHeight;
        if (hasMiddleRow)
            totalRowsHeight += rowHeight / 2;
        if (hasHeaderRow)
            totalRowsHeight += rowHeight;
        if (hasFooterRow)
            totalRowsHeight += rowHeight / 2;
        contentHeight = availableHeight - totalRowsHeight + margin * 2;
    }

    /**
     * 从全局配置中读取交易页面是否展示各行。
     */
    public void loadConfigFlags() {
        // This must run before computeLayoutHeights for the config to change the sizes;
        // hasSafeArea is not read from config.
        hasTopRow = AppContext.session.config.tradeConfig.isTopRowEnabled();
        hasBottomRow = AppContext.session.config.tradeConfig.isBottomRowEnabled();
        hasMiddleRow = AppContext.session.config.tradeConfig.isMiddleRowEnabled();
        hasFooterRow = AppContext.session.config.tradeConfig.isFooterRowEnabled();
        hasHeaderRow = AppContext.session.config.tradeConfig.isHeaderRowEnabled();
    }

    /**
     * 窗口销毁时的清理工作。
     */
    @Override
    public void onDestroy() {
        // The code widget is released before the base teardown, and the global skin key is reset
        // to "0" after it.
        if (stockCodeWidget != null) {
            stockCodeWidget.release();
        }
        super.onDestroy();
        AppContext.getInstance().skinKey = "0";
    }

    /**
     * Adds nothing to the base resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isBuyPage() {
        // True only for page types whose buy/sell code is "0"; unlisted types give "" and count as
        // not buying.
        return "0".equals(getBuySellCode(pageType));
    }

    /**
     * Beyond the getPageKind pages, this list also holds 2151, 2152, 12328 and 12329; it decides
     * where the KCB marker and flag are applied.
     */
    public boolean isShiJiaPage() {
        switch (pageType) {
            case 2151:
            case 2152:
            case 4022:
            case 4023:
            case 12328:
            case 12329:
            case 4001:
            case 4002:
            case 4003:
            case 4004:
            case 4005:
            case 4006:
            case 4064:
            case 4065:
            case 4066:
            case 4067:
                return true;
        }

        return false;
    }

    /**
     * 工具栏按钮点击：1108 刷新行情，1112 重置页面，交易类按钮交给 onOtherKeyClick。
     */
    public void onToolbarClick(int actionId) {
        // The soft keyboard is closed before any action, including IDs that then do nothing.
        Log.d("YXDTEST1", "点击了按钮" + actionId);
        KeyboardHelper.getInstance().postCloseKeyboardEvent();

        switch (actionId) {
            // A refresh with no code entered does nothing; with a code it sends the quote with
            // isAuto true.
            case 1108:
                if (!StringUtils.isEmpty(stockCodeWidget.getStockCode())) {
                    requestWuDang(true);
                }
                break;
            case 1112:
                resetTradeState(true, true, true);
                break;
            // Every trade page ID goes to the same onOtherKeyClick hook, which gets no action ID,
            // so a subclass cannot tell the buttons apart there.
            case 2110:
            case 12319:
            case 12352:
            case 2151:
            case 2152:
            case 12328:
            case 12329:
            case 4001:
            case 4002:
            case 4003:
            case 4004:
            case 4005:
            case 4006:
            case 4064:
            case 4065:
            case 4066:
            case 4067:
            case 17610:
            case 17611:
            case 17612:
            case 17613:
            case 17616:
            case 17617:
            case 17618:
            case 3005: case 3006: case 3007: case 3008: case 3009: case 3010: case 13016: case 13017:
            case 16010: case 16011: case 16012: case 16016:
                onOtherKeyClick();
                break;
            default:
                break;
        }
    }

    /**
     * 页面对用户可见时，延迟更新交易提示记录。
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        // Only a change to visible schedules the hint update, 200 ms later; becoming hidden does
        // nothing extra.
        super.setUserVisibleHint(isUserVisible);
        if (isUserVisible) {
            new MainThreadCallback(200L) {
                @Override
                public void callBack() {
                    updateTradeHint();
                }
            };
        }
    }

    /**
     * @return Fragment 所附加的 Activity 对象
     */
    @Override
    public Activity getHostActivity() {
        // Returns the attached Activity, so it can be null while the fragment is detached.
        return this.getActivity();
    }

    /**
     * 递归刷新所有实现 {@link Refreshable} 接口的子控件。
     */
    public final void refreshChildren(ViewGroup container) {
        // A Refreshable child applies its own theme and its children are not walked; any other
        // ViewGroup is searched recursively.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof Refreshable) {
                ((Refreshable) child).applyTheme();
            } else if (child instanceof ViewGroup) {
                refreshChildren((ViewGroup) child);
            }
        }
    }

    /**
     * 根据页面类型选取工具栏资源名，解析后创建工具栏按钮。
     */
    public void buildToolbar() {
        // Page types without a case get an empty resource name.
        String barName;
        switch (pageType) {
            case 2110:
                barName = "tradexqbar";
                break;
            case 12319:
                barName = "tradesellbar";
                break;
            case 12345:
                barName = "tradezdtradebar";
                break;
            case 12352:
                barName = "tradegznhgbuybar";
                break;
            case 16016:
                barName = "hktradesellbar";
                break;
            case 2151:
                barName = "tradebuybar";
                break;
            case 2152:
                barName = "tradesellbar";
                break;
            case 12328:
                barName = "splittradebuybar";
                break;
            case 12329:
                barName = "splittradesellbar";
                break;
            case 16010:
                barName = "hktradebuybar";
                break;
            case 16011:
                barName = "hktradesellbar";
                break;
            case 17610:
                barName = "tradeggqqbuyopenbar";
                break;
            case 17611:
                barName = "tradeggqqbuypositionbar";
                break;
            case 17612:
                barName = "tradeggqqsellopenbar";
                break;
            case 17613:
                barName = "tradeggqqsellpositionbar";
                break;
            case 17616:
                barName = "tradeggqqconveredopenbar";
                break;
            case 17617:
                barName = "tradeggqqconveredpositionbar";
                break;
            case 17618:
                barName = "tradeggqqxingquanbar";
                break;
            default:
                barName = "";
                break;
        }
        // The toolbar string is read with a null context and parsed into rows of title and action
        // ID.
        String stToolBar = ResourceUtils.getStringValue(null, barName);
        toolbarItems = StringUtils.parseTable(stToolBar);
        fillToolbar(toolbarItems, "tzt_trade_linear_toolbar");
    }

    /**
     * 按工具栏数据创建按钮，买入类为买入背景，卖出类为卖出背景，其余为普通背景。
     *
     * @param toolbarItems 每行为 [按钮名称, 按钮 actionCode]
     * @param resourceName 工具栏容器的 ID 名称
     */
    public void fillToolbar(String[][] toolbarItems, String resourceName) {
        // A null or empty table returns before toolbarLayout is looked up, so a page whose first
        // build finds no items keeps toolbarLayout null and applySkin never rebuilds it.
        if (toolbarItems == null || toolbarItems.length <= 0)
            return;
        toolbarLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(), resourceName));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbarLayout.getLayoutParams();
        layoutParams.height = toolbarHeight;
        // Pages 13016 and 13017 skip setLayoutParams and the header padding.
        if (pageType != 13016 && pageType != 13017) {
            toolbarLayout.setLayoutParams(layoutParams);
            if (hasHeaderRow)
                toolbarLayout.setPadding(0, margin, 0, 0);
        }
        toolbarLayout.setOrientation(LinearLayout.HORIZONTAL);
        toolbarLayout.setTag("tzttradetoolbarlayout");
        int size = toolbarItems.length;
        for (int i = 0; i < size; i++) {
            String[] strings = toolbarItems[i];

            // Rows that are null or hold fewer than two cells produce no button.
            if (strings == null) {
                continue;
            }
            if (strings.length < 2) {
                continue;
            }
            String stTitle = strings[0];
            int nItemId = StringUtils.parseInt(strings[1]);
            if (StringUtils.isEmpty(stTitle)) {
                stTitle = "";
            }
            // Only the first button is created with the true flag.
            tztButton btn = new tztButton(getContext(), i == 0);
            btn.setText(stTitle);
            btn.setTextColor(Color.WHITE);
            btn.setTextSize(AppContext.getInstance().getMainCanvasFontSize() + 2);
            btn.setGravity(Gravity.CENTER);
            int left = 0;
            if (i != 0)
                left = margin;// 按钮间距

            // Weight 1 with zero width gives all buttons an equal share; each is 4 dp taller than
            // the toolbar, and every button after the first gets margin on the left.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, toolbarHeight + ResourceUtils.intDpToPx(4), 1);
            params.setMargins(left // 左
                    , 0 // 顶
                    , 0 // 右
                    , 0 // 底
            );
            // 设置背景
            switch (nItemId) {
                case 2151:
                case 16010:
                case 4001:
                case 4005:
                case 4003:
                case 4022:
                case 17610:
                case 17612:
                case 17616:
                case 17618:
                case 4064:
                case 4067:
                    btn.setBackgroundResource(ResourceUtils.getDrawableId(this.getContext(),
                            "tzt_v23_tradebtnbg_buy"));
                    break;
                case 2152:
                case 16011:
                case 4002:
                case 4006:
                case 4004:
                case 4023:
                case 17611:
                case 17613:
                case 17617:
                case 4065:
                case 4066:
                    btn.setBackgroundResource(ResourceUtils.getDrawableId(this.getContext(),
                            "tzt_tradebtnbg_sell"));
                    break;
                default: // 其他
                    btn.setBackgroundResource(ResourceUtils.getDrawableId(this.getContext(),
                            "tzt_v23_button_bg_normal"));
                    break;
            }
            // 无标题时隐藏按钮
            if (StringUtils.isEmpty(stTitle)) {
                btn.setVisibility(View.INVISIBLE);
            }
            btn.setLayoutParams(params);
            // The action string is both the tag and the view ID, with an empty value becoming "0";
            // the click handler parses the tag back into the ID given to onToolbarClick.
            String actionOnTag = strings[1];
            if (StringUtils.isEmpty(actionOnTag)) {
                actionOnTag = "0";
            }
            btn.setTag(actionOnTag);
            btn.setId(StringUtils.parseInt(actionOnTag));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolbarClick(StringUtils.parseInt(v.getTag().toString()));
                }
            });
            toolbarLayout.addView(btn);
        }

    }

    /**
     * 按页面类型记录交易提示所对应的页面与版本，同一版本下已记录的页面不再重复保存。
     */
    public void updateTradeHint() {
        int pageId = 0;

        // Without a price widget and its edit box nothing is recorded.
        if (priceCountWidget == null || priceCountWidget.priceEdit == null) {
            return;
        }
        // Example: pageType 4065 maps to page 4001 and 12329 maps to 2151; any other type returns
        // below.
        switch (pageType) {
            case 2151:
            case 2152:
            case 12328:
            case 12329:
                pageId = 2151;
                break;
            case 4001:
            case 4002:
            case 4003:
            case 4004:
            case 4005:
            case 4006:
            case 4064:
            case 4065:
            case 4066:
            case 4067:
                pageId = 4001;
                break;
            default:
                break;
        }
        if (pageId <= 0) {
            return;
        }
        // Nothing is written when the saved version equals the current one and the page is already
        // on record.
        if (SoftUpdateTip.getInstance().getSavedVersion().equals(AppContext.getInstance().versionTag)
                && SoftUpdateTip.getInstance().containsPage(pageId)) {
            return;
        }

        // The current version is stored and the page added, then settings are saved with the
        // application context.
        SoftUpdateTip.getInstance().setSavedVersion(AppContext.getInstance().versionTag);
        SoftUpdateTip.getInstance().addPage(pageId + "");
        SoftUpdateTip.getInstance().saveSettings(AppContext.getApplication());
        int[] location = new int[2];
        priceCountWidget.priceEdit.getLocationInWindow(location);
    }

    @Override
    public void applyCountRatio(tztEditText priceEdit, int count) {
        // Does nothing when the price widget is absent.
        if (priceCountWidget != null) {
            priceCountWidget.applyCountRatio(priceEdit, count);
        }
    }

    /**
     * 在主线程显示风险匹配提示对话框。
     */
    public void showRiskDialog(final int nErrorNo, final int riskLevel, final String stockKind, final String message, final String account, final String stock) {

        // Without a root view the dialog is not shown.
        if (rootView == null) {
            return;
        }
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The four match flags are read from the code widget when the posted block runs,
                // not when this method is called.
                AgreementDialog agreementDialog = new AgreementDialog(riskLevel, stockCodeWidget
                        .getIsRiskMatch(), stockCodeWidget.getIsTermMatch(), stockCodeWidget
                        .getIsInvestKindMatch(), stockCodeWidget.getIsProfitMatch());
                MessageDialog.ButtonStyle buttonStyle = new MessageDialog.ButtonStyle(account, stock);
                agreementDialog.build(getActivity(), tztBuySellFragmentBase.this, nErrorNo, stockKind, message, 0, buttonStyle);
                agreementDialog.show();
            }
        });
    }

    /**
     * 刷新定时器未启动时启动它。
     */
    public void startRefreshTimerIfNeeded() {
        // Safe to call on every quote request, because a timer that already exists is left
        // running; the interval comes from session settings.
        if (getRefreshTimer() == null) {
            startRefreshTimer(this, AppContext.session.settings.refresh.getInterval());
        }
    }

    /**
     * 重置交易状态，子类可重写。
     */
    public void resetTradeState(boolean isResetCode, boolean isResetAccount, boolean isResetOther) {
    }

    /**
     * 价格刷新回调，子类可重写。
     */
    public void onPriceRefresh(boolean isLoading, boolean isBuy) {
    }

    /**
     * 根据页面类型返回买卖方向代码。
     *
     * @return "0"=买入、"1"=卖出、""=不明确
     */
    public String getBuySellCode(int actionCode) {

        // The argument is any action code; isBuyPage and the quote request pass pageType, so a
        // type missing from both lists gives "".
        String stBuySell = "";
        // BUYSELL字段 0=买入，1=卖出
        switch (actionCode) {
            case 2151:
            case 4022:
            case 12328:
            case 13016:
            case 16010:
            case 3005:
            case 3007:
            case 3009:
            case 12352:
            case 17617:
            case 4001:
            case 4003:
            case 4005:
            case 4064:
            case 4067:
            case 4732:
            case 4734:
            case 4736:
            case 17610:
            case 17611:
                stBuySell = "0";
                break;
            case 2152:
            case 4023:
            case 12329:
            case 13017:
            case 16011:
            case 2110:
            case 3006:
            case 3008:
            case 3010:
            case 12319:
            case 16016:
            case 17616:
            case 17618:
            case 4002:
            case 4004:
            case 4006:
            case 4065:
            case 4066:
            case 4733:
            case 4735:
            case 4737:
            case 17612:
            case 17613:
                stBuySell = "1";
                break;
            default:
                break;
        }
        return stBuySell;
    }

    /**
     * 交易类工具栏按钮点击处理，子类可重写。
     */
    public void onOtherKeyClick() {

    }

    /**
     * @return 是否允许涨跌停面板展示
     */
    public boolean isZhangDieEnabled() {
        // Subclasses can return false to hide the limit-up/limit-down panel.
        return true;
    }

    /**
     * 买卖方向类型枚举。
     */
    public enum DirectionType {
        /**
         * 买入
         */
        Trade_Buy(0),
        /**
         * 卖出
         */
        Trade_Sell(1),
        /**
         * 行权
         */
        Trade_Vesting(2),
        /**
         * 市价买入
         */
        Trade_ShiJia_Buy(5),
        /**
         * 市价卖出
         */
        Trade_ShiJia_Sell(6),
        /**
         * 港股买入
         */
        HK_Buy(7),
        /**
         * 港股卖出
         */
        HK_Sell(8),
        /**
         * 港股零股卖出
         */
        HK_OddLotSell(9);


        /**
         * Values 3 and 4 are unused, so valueOf(3) and valueOf(4) find no constant.
         */
        private int value = 0;

        DirectionType(int value) {
            this.value = value;
        }

        /**
         * @return 枚举值
         */
        public int value() {
            return this.value;
        }

        /**
         * 根据数值获取对应的 DirectionType 枚举。
         *
         * @return 对应的枚举实例，未找到时返回 null
         */
        public static DirectionType valueOf(int value) {
            // A linear scan over all constants; 0 gives Trade_Buy, which is how the direction
            // field gets its default.
            for (DirectionType fundPosition : DirectionType.values()) {
                if (fundPosition.value() == value) {
                    return fundPosition;
                }
            }
            // A value with no constant gives null, so callers that use the result must handle it.
            return null;
        }
    }
}
