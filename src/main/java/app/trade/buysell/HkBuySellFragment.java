/*
 * Fragment for the Hong Kong buy/sell screen: binds its widgets, checks and confirms an order,
 * then submits it. onCreateView inflates the layout once and runs, in order,
 * setDirectionByPageType, loadConfigFlags, computeLayoutHeights and bindViews, because bindViews
 * reads the flags and heights. onOtherKeyClick validates the input, builds pendingOrder and opens
 * a confirm dialog whose id is the page type. dealDialogAction turns a confirm into
 * queryAndRefresh, which sends pendingOrder and resets the screen on the result. Quote and
 * parameter replies are posted to rootView and update the widgets there. A time-period hint is
 * shown from quote data and hidden by a one-second poll once it goes stale.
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

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.account.TradeAccountManager;
import app.dialog.MessageDialog;
import app.keyboard.KeyboardHelper;
import app.trade3.OrderSubmitRequest;
import app.trade3.TradeParamsRequest;
import app.quote5.QuoteParams;
import model2.AddressInfo;
import model2.MainThreadCallback;
import ui.canvas.Bounds;

import com.control.utils.Pub;
import com.hq.trendtech.widget.trendview.tztHKTimeOutView;
import com.rentarex.hq.trendtech.datastruct.tztStockData;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;
import com.brilaria.widget.tztTradeAccountSelectHKRelativeWidget;
import com.brilaria.widget.tztTradeKeYongZhiJinRelativeWidget;
import com.brilaria.widget.tztTradePriceCountHKRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeHKRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeRelativeWidget;
import com.brilaria.widget.tztTradeViewPageRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiHKRelativeWidget;
import com.brilaria.widget.tztTradeWuDangHKRelativeWidget;

public class HkBuySellFragment extends tztBuySellFragmentBase {
    /**
     * The order waiting for confirmation. buildOrder sets it, queryAndRefresh sends it, and both
     * the submit result and resetTradeState clear it; null means nothing to send.
     */
    public AddressInfo pendingOrder;
    public LinearLayout timeMachineLayout;
    public TextView timeMachineText;
    /**
     * Written by showTimeMachineInfo and read by the hideTimeMachineLater poll, in milliseconds
     * since the epoch.
     */
    public long lastUpdateTime;

    /**
     * 提交委托，返回后提示结果并重置界面
     */
    public void queryAndRefresh(final boolean refreshPrice) {
        // Without a built order nothing is sent; this covers a confirm that arrives after a result
        // or reset has already cleared the order.
        if (pendingOrder == null)
            return;
        OrderSubmitRequest autoRefresh = new OrderSubmitRequest(this, pendingOrder) {
            @Override
            public void onResult(final LinkRequest result) {
                // All view work for the result is placed in this MainThreadCallback's callBack.
                new MainThreadCallback() {
                    @Override
                    public void callBack() {
                        // The order is dropped first, so a repeated confirm finds null and sends
                        // nothing.
                        pendingOrder = null;
                        String titleStr = result.errorMessage;
                        // 有夜市信息时追加到提示内容
                        if (result.answer.mHS2013.containsKey("nightmarketinfo") && !(
                                StringUtils.isEmpty(result.answer.GetString("nightmarketinfo")))) {
                            titleStr = titleStr + "\r\n" + result.answer.GetString("nightmarketinfo");
                        }
                        // Dialog id 1901 is a plain notice; dealDialogAction takes no action for
                        // it.
                        showMessage(1901, "", titleStr, 1);
                        stockCodeWidget.setStockCodeEditFocus(true);
                        if (viewPageWidget != null)
                            viewPageWidget.setViewPageIndex(2);

                        // Clears the queried flag, the stock code and the account while keeping
                        // the current page.
                        resetTradeState(true, false, true);
                    }
                };
            }
        };
        autoRefresh.doSend(refreshPrice);
    }

    /*
     * 显示港股时段提示，长时间未更新时自动隐藏
     */
    public final void showTimeMachineInfo(tztStockData caoZuoData) {
        try {
            // Returns quietly until bindViews has found both views.
            if (timeMachineLayout == null || timeMachineText == null)
                return;
            if (caoZuoData == null) {
                timeMachineLayout.setVisibility(View.GONE);
                return;
            }
            String showText = tztHKTimeOutView.formatShowText(caoZuoData);
            if (StringUtils.isEmpty(showText)) {
                timeMachineLayout.setVisibility(View.GONE);
                return;
            }
            timeMachineLayout.setVisibility(View.VISIBLE);
            // Integer division gives one 10 dp band per started 26 characters, plus 10 dp. For
            // example, 60 characters give (2 + 1) * 10 + 10 = 40 dp before conversion to pixels.
            int height = (showText.length() / 26 + 1) * 10 + 10;
            height = ResourceUtils.intDpToPx(height);
            LinearLayout.LayoutParams chartHeightParams = (LinearLayout.LayoutParams) timeMachineLayout
                    .getLayoutParams();
            // Layout params are only replaced when the height changes, so repeated hints of the
            // same length cause no relayout.
            if (chartHeightParams.height != height) {
                chartHeightParams.height = height;
                // A top margin of minus the height moves the layout up by its own full height.
                chartHeightParams.setMargins(0 , 0 - height , 0 , 0);
                timeMachineLayout.setLayoutParams(chartHeightParams);
            }

            timeMachineText.setText(showText);
            // Each call starts its own polling chain. The timestamp below is set before the first
            // check, which runs one second later.
            hideTimeMachineLater();
            lastUpdateTime = System.currentTimeMillis();
        } catch (Exception e) {
            // Any failure is only logged; the hint keeps whatever state it had.
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * Relies on loadConfigFlags and computeLayoutHeights having run, since it reads the has*
     * flags, popupWidth, totalRowsHeight and contentHeight.
     */
    public void bindViews() {
        onRootViewCreated();
        initListeners();
        LinearLayout priceLayout = (LinearLayout) rootView
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_stockinput"));
        // The layout's id is set from its own hashCode.
        priceLayout.setId(priceLayout.hashCode());
        priceLayout.setLayoutParams(new LinearLayout.LayoutParams(popupWidth, totalRowsHeight));

        stockCodeWidget = (tztTradeStockCodeHKRelativeWidget) rootView
                .findViewById(ResourceUtils.getViewId(null , "tzt_trade_linear_stockcode"));
        stockCodeWidget.setBuySellStockCodeCallBack(stockCodeListener);
        // loadParams compares the incoming code length with this value, so it must be set before
        // loadParams runs at the end of this method.
        stockCodeWidget.setTriggerReqLength(5);

        accountSelectWidget = (tztTradeAccountSelectHKRelativeWidget) rootView
                .findViewById(ResourceUtils.getViewId(null , "tzt_trade_linear_account"));
        accountSelectWidget.setBuySellAccountSelectCallBack(accountSelectListener);
        // A hidden widget is still bound and still gets its callback, so its values stay readable
        // by buildOrder and onPriceRefresh.
        if(!hasHeaderRow)
            accountSelectWidget.setVisibility(View.GONE); // 隐藏， 保留数据代码

        weiTuoWidget = (tztTradeWeiTuoFangShiHKRelativeWidget) rootView
                .findViewById(ResourceUtils.getViewId(null , "tzt_trade_linear_shujiaweituo"));
        weiTuoWidget.setBuySellWeiTuoFangShiCallBack(weiTuoListener);
        if(!hasTopRow)
            weiTuoWidget.setVisibility(View.GONE); // 隐藏， 保留数据代码

        priceCountWidget = (tztTradePriceCountHKRelativeWidget) rootView
                .findViewById(ResourceUtils.getViewId(null , "tzt_trade_linear_pricecount"));
        priceCountWidget.setBuySellPriceCountCallBack(priceCountListener);


        keYongZhiJinWidget = (tztTradeKeYongZhiJinRelativeWidget) rootView
                .findViewById(ResourceUtils.getViewId(null , "tzt_trade_linear_useable"));
        keYongZhiJinWidget.setBuySellKeYongZhiJinCallBack(keYongListener);
        if(!hasFooterRow)
            keYongZhiJinWidget.setVisibility(View.GONE); // 隐藏， 保留数据代码

        buildToolbar();

        timeMachineLayout = (LinearLayout) rootView
                .findViewById(ResourceUtils.getViewId(null , "tzt_trade_linear_timeMachineMarket"));
        timeMachineText = (TextView) rootView
                .findViewById(ResourceUtils.getViewId(null , "tzt_trade_linear_timeMachineMarket_value"));
        // Alpha 200 on the 0–255 scale keeps the background partly see-through.
        timeMachineLayout.getBackground().setAlpha(200); // 设置为半透明
        timeMachineLayout.setVisibility(View.GONE); // 隐藏时光机

        wuDangWidget = (tztTradeWuDangHKRelativeWidget) rootView
                .findViewById(ResourceUtils.getViewId(null , "tzt_trade_linear_stock5danghq"));
        wuDangWidget.setBuySellWuDangShiCallBack(wuDangListener);
        wuDangWidget.setShowDKText(true);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wuDangWidget.getLayoutParams();
        // The depth widget gets the same height as the stock input layout above.
        params.height = totalRowsHeight;
        wuDangWidget.setLayoutParams(params);

        viewPageWidget = (tztTradeViewPageRelativeWidget) rootView
                .findViewById(ResourceUtils.getViewId(null , "tzt_trade_linear_viewpage"));
        viewPageWidget.initWidget(new Bounds(0 , 0 , // left , top
                ResourceUtils.getScreenWidth() , // 屏幕宽度
                contentHeight // 总高度
                ), pageType, "tztjymychicang"); // 初始化 view width height
        viewPageWidget.setBuySellViewPageCallBack(viewPageListener);

        // Every change to the code text refreshes the view pager's stock with an "H" prefix.
        stockCodeWidget.setTextChangedListener(new com.brilaria.widget.tztTradeStockCodeRelativeWidget.StockCodeListener() {
            @Override
            public void onStockCodeChanged(String stockCode) {
                viewPageWidget.setStockInfo("H" + stockCode, "");
            }
        });

        // Runs last because it needs stockCodeWidget's trigger length.
        loadParams(arguments);
    }

    public void hideTimeMachineLater() {
        // 每秒检查一次，超过5秒未更新则隐藏
        new MainThreadCallback(1000L) {
            @Override
            public void callBack() {
                // A missing layout ends the chain without rescheduling.
                if (getTimeMachineLayout(HkBuySellFragment.this) == null) {
                    return;
                }

                if ((System.currentTimeMillis() - getLastUpdateTime(HkBuySellFragment.this)) > 5000L) {
                    getTimeMachineLayout(HkBuySellFragment.this).setVisibility(View.GONE);
                } else
                    hideTimeMachineLater();
            }
        };

    }

    public final void buildOrder() {
        // A new order is built on every call and filled from the widgets. The account type goes
        // into alias, the account into brand, the code, price and volume into code, name and
        // extra, and the price type into city.
        pendingOrder = new AddressInfo();
        try {
            pendingOrder.setAlias(accountSelectWidget.getWTACCOUNTTYPE());
            pendingOrder.setBrand(accountSelectWidget.getCurrAccount());
            pendingOrder.setCode(stockCodeWidget.getStockCode());
            pendingOrder.setName(priceCountWidget.getPrice());
            pendingOrder.setExtra(priceCountWidget.getVolume());
            int type = pageType; // 买卖类型
            String entrustDir = "";
            String entrustType = "";
            // Page type 16010 gives direction "B" with no entrust type, 16011 gives "S" with "0",
            // and 16016 gives "S" with "1". Any other type leaves both empty.
            switch (type) {
                case 16010:
                    entrustDir = "B";
                    break;
                case 16011:
                    entrustDir = "S";
                    entrustType = "0";
                    break;
                case 16016:
                    entrustDir = "S";
                    entrustType = "1";
                    break;
            }
            pendingOrder.setCardNumber(entrustDir); // 买卖方向 "B"
            // "S"
            pendingOrder.setCity(weiTuoWidget.getPriceType()); // 市价类型
            pendingOrder.setStreet("0");
            pendingOrder.setDistrict(entrustType);

            //投资风险上报
            if (AppContext.session.config.riskCheck.isEnabled() && "1".equals(
                    TradeAccountManager.tradeAccount.getHeader("sdxflag")) && pageType == 16010) {
                pendingOrder.setEnabled(true);
                pendingOrder.setRetryCount(stockCodeWidget.getIsInvestKindMatch());
                pendingOrder.setTimeout(stockCodeWidget.getIsProfitMatch());
                pendingOrder.setPageIndex(stockCodeWidget.getIsRiskMatch());
                pendingOrder.setPageSize(stockCodeWidget.getIsTermMatch());
                pendingOrder.setToken(stockCodeWidget.getBatchNo());
                pendingOrder.setUrl(stockCodeWidget.getRiskMarkFlag());
            }
        } catch (Exception e) {
            // On any failure the order is replaced by an empty AddressInfo, so pendingOrder stays
            // non-null but holds none of the fields set before the failure.
            pendingOrder = new AddressInfo();
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void resetTradeState(final boolean resetQueried , final boolean resetPage , final boolean resetAccount) {
        // The widget resets are queued on rootView. The account info clear below runs at once in
        // the caller, so it happens before them. resetQueried also clears the queried flag and the
        // code, and resetAccount also resets the account widget. The other widgets and
        // pendingOrder are reset on every call.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (resetQueried) {
                    queried = false;
                    stockCodeWidget.reset();
                }
                if (resetAccount)
                    accountSelectWidget.reset();
                weiTuoWidget.reset();
                priceCountWidget.reset(resetAccount);
                keYongZhiJinWidget.clearValues();
                wuDangWidget.reload();
                viewPageWidget.resetPage(resetPage);
                pendingOrder = null;
                getTimeMachineLayout(HkBuySellFragment.this).setVisibility(View.GONE); // 隐藏时光机
            }
        });	
		// 重置交易信息
		TradeAccountManager.tradeAccount.getAccountInfo().clear();
    }

    @Override
    public void queryQuote(boolean refreshPrice) {
        // Stock info always refreshes the account; only the trend data request uses refreshPrice.
        requestStockInfo(true , isBuyPage() , getPageKind());
        viewPageWidget.requestTrendData(refreshPrice);
    }

    @Override
    public void requestStockInfo(boolean refreshAccount , boolean buy , int type) {
        // The fragment serves as both owner and request context, and the buy flag is stored as the
        // task's refreshPrice. A new task is created for each request.
        TradeRefreshTask task = new TradeRefreshTask(this , this , buy);
        task.doSend(refreshAccount);
    }

    @Override
    public void onPriceRefresh(final boolean refreshAccount , final boolean buy) {
        // setupParams fills the request, and the reply is posted to rootView and handled in one of
        // three branches: an error, null rows (the code is ambiguous and a pick list is shown) and
        // normal parameters.
        TradeParamsRequest priceRequest = new TradeParamsRequest(this , buy) {
            @Override
            public void onTradeParamsReady(final LinkRequest result , final QuoteParams params) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        int errorNo = result.answer.GetInt("ErrorNo");
                        String[][] sStringSel = null;
                        // On error the order-type widget is synced with the fixed arguments "1"
                        // and 1, and its market-order option is cleared.
                        if (errorNo < 0) { // 未获取到通道信息
                            ((tztTradeWeiTuoFangShiHKRelativeWidget) weiTuoWidget).syncSelectByPreMarket("1" , 1);
                            weiTuoWidget.setShiJiaWeiTuo(null);
                        }
                        else if (params.getRows() == null) { // 有代码冲重，则弹出股票列表
                            // -1 is used when the reply lacks the column index.
                            int nStockCodeIndex_Table = result.answer.GetInt("StockCodeIndex" , -1);
                            int nStockNameIndex_Table = result.answer.GetInt("StockNameIndex" , -1);

                            String sAccountList = result.answer.GetString("AccountList");
                            if (sAccountList != null) {
                                sStringSel = StringUtils.splitToArray(sAccountList);
                            }
                            if (sStringSel != null) {
                                // The reset is posted again, so its widget changes run after this
                                // runnable and so after showStockPopup below.
                                resetTradeState(true , true , true);
                                int nCellHeight = AppContext.getInstance().getTitleBarHeight();
                                // The popup is 2 dp from the left, and its top is twice the title
                                // bar height plus getOffsetX and toolbarHeight. Its height is the
                                // title bar height times one less than the row count; for example,
                                // a 100 px title bar and 4 rows give a bottom 300 px below the
                                // top.
                                Bounds rect = new Bounds(
                                        ResourceUtils.intDpToPx(2) , // 股票列表框居左
                                        AppContext.getInstance().getTitleBarHeight() * 2 + AppContext.getInstance()
                                                .getOffsetX(getActivity()) + toolbarHeight , // top
                                        popupWidth , // right
                                        AppContext.getInstance().getTitleBarHeight() * 2 + AppContext.getInstance()
                                                .getOffsetX(getActivity()) + toolbarHeight + (nCellHeight * (sStringSel.length
                                                - 1)));
                                stockCodeWidget
                                        .showStockPopup(getActivity() , sStringSel , rect , nStockCodeIndex_Table ,
                                                nStockNameIndex_Table);
                            }
                        }
                        else {
                            // PRICELEVELS defaults to -1 when absent; it is used with the server
                            // time to sync the order-type choices.
                            int nPriceLevels = result.answer.GetInt("PRICELEVELS" , -1);
                            String sCurTime = result.answer.GetString("currentTime");
                            ((tztTradeWeiTuoFangShiHKRelativeWidget) weiTuoWidget)
                                    .syncSelectByPreMarket(sCurTime , nPriceLevels);
                            weiTuoWidget.setShiJiaWeiTuo(null); // 先初始化
                            keYongZhiJinWidget
                                    .updateAmount(params.getStockName() , params.getStockNameValue()); // 可用资金
                            priceCountWidget.setMaxCountHint(params.getMarket() , "tztRequest5100_HKQueryBuyNum");
                            ((tztTradePriceCountHKRelativeWidget) priceCountWidget)
                                    .setHuiLv(params.getSortOrder()); // 汇率
                            // The quote table is paired with the price last set by setNewPrice.
                            priceCountWidget.setQuoteTable(params.getRows() , priceCountWidget.getNewPrice());
                            ((tztTradePriceCountHKRelativeWidget) priceCountWidget).setCountAddSubText(params.getPageSize());

                            stockCodeWidget.setSuitableInfo(params.getSortType() , params.getKeyword() ,
                                    params.getTabName() , params.getStartIndex() , params.getEndIndex() ,
                                    params.getSelectedRow() , params.getSelectedColumn());
                        }
                    }
                });
            }

            @Override
            public void setupParams(LinkRequest Ajax) {
                // The direction uses the same page-type mapping as buildOrder. ENTRUSTTYPE is sent
                // only for 16016, and any other page type sends no DIRECTION.
                Ajax.SetString("StockCode" , stockCodeWidget.getStockCode());
                Ajax.SetString("Price" , priceCountWidget.getPrice());
                int nWeituoDir = pageType; // 买卖类型
                if (nWeituoDir == 16010) {
                    Ajax.SetString("DIRECTION" , "B");
                } else if (nWeituoDir == 16011) {
                    Ajax.SetString("DIRECTION" , "S");
                } else if (nWeituoDir == 16016) {
                    Ajax.SetString("DIRECTION" , "S");
                    Ajax.SetString("ENTRUSTTYPE" , "1");
                }

				// Account carries the main account and WTAccount the one chosen in the selector.
				Ajax.SetString("Account", TradeAccountManager.tradeAccount.mainAccount); // 主账号
                Ajax.SetString("WTAccount" , accountSelectWidget.getCurrAccount()); //客户账号
                Ajax.SetString("WTACCOUNTTYPE" , accountSelectWidget.getWTACCOUNTTYPE());
            }
        };
        priceRequest.doSend(refreshAccount);
    }

    //默认处理方式
    @Override
    public void dealDialogAction(int nDialogID , int nActionID , String sData , Dialog dlg) {
        // Id 1901 notices end here. Action 66 on a dialog whose id is 16010, 16011 or 16016, the
        // ids onOtherKeyClick gives its confirm dialogs, submits the pending order.
        if (nDialogID == 1901) { // 提示框，无后续操作
        } else if (nActionID == 66) { // 确定事件
            if (nDialogID == 16010
                    || nDialogID == 16011
                    || nDialogID == 16016) {
                queryAndRefresh(false);
            }
        }
    }

    @Override
    public void loadParams(Bundle savedInstanceState) {
        super.loadParams(savedInstanceState);
        // The leading "H" is dropped only from codes longer than the trigger length (5) that start
        // with H or h. For example, "H00700" (6 characters) becomes "00700", while "H0700" (5
        // characters) stays as it is.
        if (savedInstanceState != null && paramInfo != null) {
            //检查港股是否有H前缀，如果有则去除
            if (!StringUtils.isEmpty(paramInfo.getStockCode()) && paramInfo.getStockCode().length() > stockCodeWidget.getTriggerReqLength()
                    && paramInfo.getStockCode().toUpperCase().startsWith("H")) {
                paramInfo.setStockCode(paramInfo.getStockCode().substring(1 , paramInfo.getStockCode().length()));
            }
            // The shared account info takes its account and type from the incoming parameters.
            TradeAccountManager.tradeAccount.getAccountInfo().setAccount(paramInfo.getStockWtAccount() , paramInfo.getStockWtAccountType());
        }
    }

    @Override
    public void onOtherKeyClick() {
        // The checks run in order: code, account, price (valid and not zero) and volume format.
        // The first failure shows a 1901 notice and stops.
        String tredeVolume = priceCountWidget.getVolume();
        String tredePrice = priceCountWidget.getPrice();
        String stockCode = (stockCodeWidget.getStockCode());
        // 检查股票选择
        if (StringUtils.isEmpty(stockCode)) {
            String tredeMessage = ResourceUtils.getStringValue(null , "tzt_buysell_gototrade_confirm_dialogcontent_stockcode");
            showMessage(1901 , null , tredeMessage , 3);
            return;
        }

        // 检查账号
        if (StringUtils.isEmpty(accountSelectWidget.getCurrAccount())) {
            String tredeMessage = ResourceUtils.getStringValue(null , "tzt_buysell_gototrade_confirm_dialogcontent_account");
            showMessage(1901 , null , tredeMessage , 3);
            return;
        }

        // 检查价格
        if (!StringUtils.isValidPrice(tredePrice , true) || StringUtils.toFloat(tredePrice) == 0.0f) {
            String tredeMessage = ResourceUtils.getStringValue(null , "tzt_buysell_gototrade_confirm_dialogcontent_price");
            showMessage(1901 , null , tredeMessage , 3);
            return;
        }

        // 检查数量格式
        if (!StringUtils.isValidVolume(tredeVolume , true))
        {
            String tredeMessage = ResourceUtils.getStringValue(null , "tzt_buysell_gototrade_confirm_dialogcontent_volume");
            showMessage(1901 , null , tredeMessage , 3);
            return;
        }

        // The keyboard is only closed once every check has passed.
        KeyboardHelper.getInstance().postCloseKeyboardEvent();
        // 弹出提示
        String tredeMessage = String.format(
                ResourceUtils.getStringValue(null , "tzt_hkbuysell_gototrade_confirm_dialogcontent_xianjiamessage") ,
                accountSelectWidget.getCurrAccount() + "\r\n" ,
                stockCode + "\r\n" ,
                stockCodeWidget.getStockName() + "\r\n" ,
                tredePrice + "港元" + "\r\n" ,
                weiTuoWidget.getWeiTuoFangShiName() + "\r\n" ,
                tredeVolume + "\r\n");

        try {
            if (priceCountWidget.getDotValid() >= 0
                    && priceCountWidget.getDotValid() < Pub.powersOfTen.length) {
                long multiScale = Pub.powersOfTen[priceCountWidget.getDotValid()];
            }

            // A price that fails to parse here shows the price notice and stops. Any exception
            // thrown elsewhere in the outer try is caught and ignored, and the flow continues.
            try {
                StringUtils.toFloat(tredePrice);
            } catch (Exception e) {
                String tredeMessage2 = ResourceUtils.getStringValue(null , "tzt_buysell_gototrade_confirm_dialogcontent_price");
                startDialog(1901 , null , tredeMessage2 , 3 , null);
                return;
            }
        } catch (Exception e) {
        }

        String dialogTitle = "";
        String strMaxCount = "";
        // When volume exceeds the maximum count, both parsed as floats, a direction-specific
        // warning is added. For example, volume 2000 against a maximum of 1000 adds the warning
        // plus the no-success line.
        float fMaxCount = StringUtils.toFloat(tredeVolume);
        float fMaxCount2 = StringUtils.toFloat(priceCountWidget.getMaxCount());
        if (fMaxCount > fMaxCount2) {
            int nWeituoDir = pageType; // 买卖类型
            if (nWeituoDir == 16010) {
                strMaxCount += ResourceUtils.getStringValue(null , "tzt_buysell_gototrade_confirm_dialogcontent_morethankemai");
            } else if (nWeituoDir == 16011
                    || nWeituoDir == 16016) {
                strMaxCount += ResourceUtils.getStringValue(null , "tzt_buysell_gototrade_confirm_dialogcontent_lessthankemai");
            }
        }
        if (!StringUtils.isEmpty(strMaxCount))
            strMaxCount += ResourceUtils.getStringValue(null , "tzt_buysell_gototrade_confirm_dialogcontent_nosuccess") + "\r\n";

        // The "($" and "$)" markers are appended even when no warning was added.
        tredeMessage += "\r\n($" + strMaxCount + "$)\r\n";

        String actionMessage = "";
        int nWeituoDir = pageType; // 买卖类型
        if (nWeituoDir == 16010) {
            dialogTitle = ResourceUtils.getStringValue(null , "tzt_buysell_dialogtitle_buy");
            actionMessage = ResourceUtils.getStringValue(null , "tzt_buysell_action_buy");
        } else if (nWeituoDir == 16011 || nWeituoDir == 16016) {
            dialogTitle = ResourceUtils.getStringValue(null , "tzt_buysell_dialogtitle_sell");
            actionMessage = ResourceUtils.getStringValue(null , "tzt_buysell_action_sell");
        }

        tredeMessage += String.format(
                ResourceUtils.getStringValue(null , "tzt_buysell_gototrade_confirm_dialogcontent_confirm") ,
                actionMessage);

        //风险适配提醒框
        buildOrder();
        // Page type 16010 uses the risk dialog when getSuitableLeadStr is 0 or -1. Every other
        // case uses the standard dialog, whose buttonStyle stays null for page types other than
        // 16010 and 16011.
        if (nWeituoDir == 16010 && (stockCodeWidget.getSuitableLeadStr() == 0 || stockCodeWidget.getSuitableLeadStr() == -1)) {
            showRiskDialog(pageType , 0 , dialogTitle ,
                    tredeMessage ,
                    ResourceUtils.getStringValue(null , "tzt_buysell_action_agreebuy") ,
                    ResourceUtils.getStringValue(null , "tzt_buysell_action_cancel"));
        } else {
            MessageDialog.ButtonStyle buttonStyle = null;
            if (nWeituoDir == 16010) {
                String btn1 = ResourceUtils.getStringValue(null , "tzt_buysell_action_buy");
                String btn2 = ResourceUtils.getStringValue(null , "tzt_buysell_action_cancel");
                buttonStyle = new MessageDialog.ButtonStyle(btn1 , btn2);
            } else if (nWeituoDir == 16011) {
                String btn1 = ResourceUtils.getStringValue(null , "tzt_buysell_action_sell");
                String btn2 = ResourceUtils.getStringValue(null , "tzt_buysell_action_cancel");
                buttonStyle = new MessageDialog.ButtonStyle(btn1 , btn2);
            }
            startDialog(pageType , dialogTitle , tredeMessage , 0 , buttonStyle); // 弹窗确认
        }
    }

    /**
     * 获取相应的flags属性
     */
    @Override
    public void loadConfigFlags() {
        // All five flags come from the session config and must be set before bindViews reads them.
        hasTopRow = AppContext.session.config.tradeFlags.hasTopRow();
        hasBottomRow = AppContext.session.config.tradeFlags.hasBottomRow();
        hasMiddleRow = AppContext.session.config.tradeFlags.hasMiddleRow();
        hasFooterRow = AppContext.session.config.tradeFlags.hasFooterRow();
        hasHeaderRow = AppContext.session.config.tradeFlags.hasHeaderRow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only page type 16016 turns hasSafeArea off, after super.onCreate returns.
        if(pageType == 16016)
        {
            hasSafeArea = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        // The root view is kept across calls. The first call inflates and binds it in a fixed
        // order, and later calls reuse it through onViewReused.
        if (rootView == null) {
            String sNewLayout = "tzt_v23_fragment_tradehkbuysell_layout";
            rootView = inflater
                    .inflate(ResourceUtils
                            .getLayoutId(null , sNewLayout) , null);

            setDirectionByPageType(); //填充买卖类型
            loadConfigFlags();
            computeLayoutHeights();
            bindViews();
        }else {
            onViewReused(); //切换当前页时刷新数据
        }
        return rootView;
    }

    @Override
    public boolean isZhangDieEnabled() {
        // Reads the same config flag as hasBottomRow.
        return AppContext.session.config.tradeFlags.hasBottomRow(); //是否支持涨跌幅操作
    }

    public static HkBuySellFragment newInstance(int position, Bundle params) {
        HkBuySellFragment fragment = new HkBuySellFragment();

        Bundle args = null;
        if(params != null)
        {
            // The arguments are a clone, so putInt below does not change the caller's bundle.
            args = (Bundle) params.clone();
        }else {
            args = new Bundle();
        }

        args.putInt("PARAM_PAGETYPE", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The static accessors below are used by AccountResultHandler and by the hide poll's anonymous
     * class.
     */
    public static void showTimeMachine(HkBuySellFragment fragment, tztStockData data) {
        fragment.showTimeMachineInfo(data);
    }

    public static LinearLayout getTimeMachineLayout(HkBuySellFragment fragment) {
        return fragment.timeMachineLayout;
    }

    public static long getLastUpdateTime(HkBuySellFragment fragment) {
        return fragment.lastUpdateTime;
    }
}
