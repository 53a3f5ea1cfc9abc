package app.trade.buysell;

import PrineVo.tztAjaxLog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;
import com.control.widget.tztButton;
import com.brilaria.widget.tztTradeAccountSelectRelativeWidget;
import com.brilaria.widget.tztTradeContractNameGGQQRelativeWidget;
import com.brilaria.widget.tztTradePriceCountGGQQRelativeWidget;
import com.brilaria.widget.tztTradePriceCountRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeGGqqOpenRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeRelativeWidget;
import com.brilaria.widget.tztTradeViewPageRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiGGQQRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiRelativeWidget;
import com.brilaria.widget.tztTradeWuDangRelativeWidget;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.dialog.MessageDialog;
import base.AccountInfo;
import base.BaseFragment;
import app.keyboard.KeyboardHelper;
import app.popup.SpinnerPopup;
import quote.BaseQuoteTable;
import app.context.RequestContext;
import app.trade.TradeUnitRequest;
import app.trade.QuoteRequestTask;
import app.ui2.ActionHandler;
import model2.MainThreadCallback;
import model2.DeviceInfo;
import ui.canvas.Bounds;

/**
 * Builds on OptionFastOrderFragment, whose widget fields, contractChoices, column indexes and
 * order fields it fills from the 5402 replies and reads when the order is built; most methods
 * dereference the bound widgets directly, so they expect onCreateView to have run first.
 */
public class OptionBuySellFragment extends OptionFastOrderFragment {
    /**
     * Left empty and public because Android re-creates fragments through the no-argument
     * constructor; every input comes in through the arguments bundle that newInstance4 prepares.
     */
    public OptionBuySellFragment() {
    }

    /**
     * Clones the caller's bundle before adding PARAM_PAGETYPE, so the caller's bundle keeps its
     * own keys; a null bundle gives an arguments bundle holding only the page type, which
     * loadParams then reads as having no contract code.
     */
    public static OptionBuySellFragment newInstance4(int page_type, Bundle bundle) {
        OptionBuySellFragment ggqqBuySellFragment = new OptionBuySellFragment();
        Bundle paramsBundle;
        if (bundle != null)
            paramsBundle = (Bundle)bundle.clone();
        else
            paramsBundle = new Bundle();
        paramsBundle.putInt("PARAM_PAGETYPE", page_type);
        ggqqBuySellFragment.setArguments(paramsBundle);
        return ggqqBuySellFragment;
    }

    //控件定义
    public tztTradeStockCodeGGqqOpenRelativeWidget stockCodeWidget3;//证券代码

    /**
     * Called back by the stock-code widget when it wants the option list, and answered with a
     * type-one 5402 query whose reply opens the 5411 popup.
     */
    public com.brilaria.widget.tztTradeStockCodeGGqqOpenRelativeWidget.OpenStockCodeListCallback stockCodeCallBack;

    /**
     * Containers of the expiry and exercise-price pickers; applySkin repaints them and the
     * pickers' text views open the popups when tapped.
     */
    public LinearLayout expiredDateLayout, exercisedPriceLayout; //行权到期日, 期权行权价
    public TextView expiredDateView, exercisedPriceView;//行权到期日, 期权行权价
    /**
     * Both grids keep a header in row 0 and one value per data row in column 0, so a list holding
     * N choices has N + 1 rows and every guard demands at least two rows.
     */
    public String[][] expiredDateList, exercisedPriceList;
    /**
     * Normally 1-based rows into the grids above, with -1 meaning nothing chosen; in the
     * direct-lookup path handleGridResponse briefly stores contractChoices column numbers here
     * until the type-none reply turns them back into rows.
     */
    public int expiredDateIndex = -1, exercisedPriceIndex = -1;

    /**
     * Holds the call and put radio buttons found by bindRadioButtons.
     */
    public LinearLayout positionLayout; //可以设置仓位
    public RadioButton inRadio;//认购
    public RadioButton putRadio;//认沽

    /**
     * Limit-up and limit-down row beside the quote; updateWuDang writes the two values and
     * bindPriceClick makes them tappable.
     */
    public LinearLayout limitLayout;
    public TextView limitValue;//涨停
    public TextView limitLabel;
    public TextView floorLabel;
    public TextView floorValue;//跌停
    /**
     * Order button; its text comes from getTitleText and a tap runs onOtherKeyClick.
     */
    public tztButton toolbarButton;

    // 待提交的委托参数
    public DeviceInfo paramInfo;

    /**
     * Grid2 of a type-one reply: row 0 is the header and stockNameIndex and stockCodeIndex name
     * the columns used to build the 5411 popup; popup row i maps to optionList row i + 1.
     */
    public String   optionList[][];
    //期权列表中的名称和代码索引
    public int stockNameIndex = -1, stockCodeIndex = -1;
    //认沽+认购或者认沽
    public boolean showInRadio = true, showPutRadio = true;
    /**
     * Set by loadParams when the arguments name date, price, option type and code; while set,
     * setTradeButtonEnabled(true) no longer sends the type-two expiry query.
     */
    public boolean fixedContract = false;
    public boolean stockCodeRequested = false;
    /**
     * Gates the re-query in onRadioChanged; resetTradeState and the end of the type-none branch
     * set it back to true.
     */
    public boolean autoCheckedEnabled = true;

    //首次请求股票代码, 期权列表请求, 合约到期日请求, 行权价请求, 合约明细请求
    public final String    requestTypeNone  = "5402TYPENULL";
    /**
     * Tags carried by each 5402 query and compared with the reply's requestType in
     * handleQueryResponse; types one to four also match the answer's type field "1" to "4", while
     * requestTypeNone is matched by tag alone.
     */
    public final String    requestTypeOne   = "5402TYPEONE";
    public final String    requestTypeTwo   = "5402TYPETWO";
    public final String    requestTypeThree = "5402TYPETHREE";
    public final String    requestTypeFour  = "5402TYPEFOUR";

    //查询股票代码回包中的列
    public int wtAccountTypeIndex3 = -1;	             //委托账户类别索引
    /**
     * Columns of the direct-lookup reply that hold the underlying's code and name;
     * handleGridResponse sets them only for a single-row reply and the type-none branch copies the
     * values into contractCode and contractName.
     */
    public int stockCodeIndex3	    = -1;                //证券代码
    public int stockNameIndex3	    = -1;                //证券名称
    // 多行回包时暂存的列索引
    public int wtAccountTypeIndexBackup = -1;
    /**
     * Filled by handleGridResponse when the reply has several rows, while the stock-code widget
     * shows its own list for the user to pick from.
     */
    public int stockCodeIndexBackup     = -1;
    public int stockNameIndexBackup     = -1;
    public int exercisePriceColumnBackup = -1, exerciseDateColumnBackup = -1;
    // 认购/认沽 ("C"/"P") and the contract unit column
    public String pendingCode = "";
    /**
     * Column of contractChoices holding the contract multiplier; at -1 the detail branches leave
     * contractMultiplier as it was, and a parsed value of 0 or less becomes 1.
     */
    public int contractUnitColumn = -1;

    //查询返回包类型
    public abstract class ResponseRequestBase extends LinkRequest {

        /**
         * An empty tag matches none of the request-type constants, so such a reply can only be
         * routed by the answer's type field.
         */
        public String requestType = "";
        public ResponseRequestBase(int Action, tztLinkThread.LinkType Link, @NonNull RequestContext context, int BlockMode) {
            super(Action, Link, context, BlockMode);
        }
        /**
         * Casts the finished request back to this class before calling onReply, so it must only be
         * given instances of ResponseRequestBase.
         */
        @Override
        public void onResult(LinkRequest tztBaseRequester) {
            onReply((ResponseRequestBase) tztBaseRequester);
        }
        /**
         * Does nothing by default; subclasses override it to handle the reply.
         */
        public void onReply(ResponseRequestBase tztBaseRequester){

        }
    }

    /**
     * Calls the parent first and then builds every callback this screen hands out; bindViews runs
     * it before looking up any widget, because the widgets receive these objects straight away.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        // Each call from the widget sends a fresh type-one query with the widget's thread flag.
        stockCodeCallBack = new com.brilaria.widget.tztTradeStockCodeGGqqOpenRelativeWidget.OpenStockCodeListCallback() {
            @Override
            public void onResult(boolean isThreadProcess) {
                requestTypeOneStock(isThreadProcess);
            }
        };
        // Stock-code widget callback: a usable code starts the type-two expiry query unless the
        // contract is fixed, and losing the code clears the whole form and drops any pending order
        // parameters.
        stockCodeListener = new tztTradeStockCodeRelativeWidget.BuySellCallback() {
            @Override
            public AccountInfo getTradeInfo() {
                return OptionBuySellFragment.this;
            }
            @Override
            public BaseFragment getTradeConfig() {
                return pageCallback;
            }
            @Override
            public void setTradeButtonEnabled(boolean enabled) {
                // True means the widget holds a code worth querying; false clears the form but
                // keeps the typed code, since the first argument of resetTradeState is false.
                if(enabled) {
                    if (!fixedContract) {
                        requestWithType(false, requestTypeTwo);
                    }
                }else {
                    resetTradeState(false,true,true);
                    paramInfo = null;
                }
            }
            @Override
            public TradeUnitRequest getQuoteInfo() {
                return null;
            }
        };
        // Entrust-mode widget callback: the account type it reports is wtAccountType, popups
        // anchor on rootView, and a busy signal re-requests the maximum quantity with that flag as
        // the thread flag.
        weiTuoListener = new tztTradeWeiTuoFangShiRelativeWidget.BuySellWeiTuoFangShiCallBack() {
            @Override
            public String getSelectedAccount() {
                return wtAccountType;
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
            public void setBusy(boolean busy) {
                requestMaxBuyNumber(busy);
            }

            @Override
            public void updatePriceType(String pricetype, boolean PriceFocus) {
                // Passes the chosen price type on to the price widget so it can move the input
                // focus.
                priceCountWidget2.setPriceEditFocus(pricetype);
            }

            @Override
            public int getPageType() {
                return pageType;
            }

            @Override
            public void setLoading(boolean loading) {

            }
        };

        // Price and quantity widget callback; it reads the code from stockCodeWidget3 and forwards
        // price changes to onPriceRefresh with the current buy or sell direction.
        priceCountListener = new com.brilaria.widget.tztTradePriceCountRelativeWidget.PriceCountCallback() {
            @Override
            public AccountInfo getAccountInfo() {
                return OptionBuySellFragment.this;
            }
            @Override
            public boolean isPriceLocked() {
                // The price counts as locked while the entrust-mode widget has a valid selection,
                // the same test the order code uses to tell a non-limit order from a limit order.
                return entrustModeWidget != null && entrustModeWidget.isSelectionValid();
            }
            @Override
            public String getStockCode() {
                return stockCodeWidget3.getStockCode();
            }
            @Override
            public boolean isBuy() {
                return isBuyPage();
            }
            @Override
            public Bundle getExtras() {
                return OptionBuySellFragment.this.getExtras();
            }
            @Override
            public boolean supportsPosition() {
                return hasMiddleRow;
            }

            // The name and account getters return presetPending and volumeLimit, the two fields
            // buildOrderRequest also copies into the region and carrier slots of paramInfo.
            @Override
            public String getStockName() {
                return presetPending;
            }

            @Override
            public int getPageType() {
                return pageType;
            }

            @Override
            public String getTradeAccount() {
                return volumeLimit;
            }

            @Override
            public void notifyPriceChanged(boolean isNewPrice) {
                onPriceRefresh(isNewPrice, isBuy());
            }

            @Override
            public void requestRefresh(boolean isThreadProcess) {

            }

            @Override
            public void cancelPending() {

            }

            @Override
            public boolean hasPendingRequest() {
                return false;
            }
        };
        // Account selector callback: it returns an empty code and a length of 0 before
        // stockCodeWidget3 is bound, passes a changed account type to the entrust-mode widget and
        // reloads the five-level quote when an account is picked.
        accountSelectListener = new tztTradeAccountSelectRelativeWidget.CallBack() {
            @Override
            public BaseFragment getFragment() {
                return pageCallback;
            }
            @Override
            public String getInputCode() {
                if(stockCodeWidget3 == null)
                    return "";
                return stockCodeWidget3.getStockCode();
            }
            @Override
            public View getAnchorView() {
                return rootView;
            }
            @Override
            public void onAccountChanged(String accountType, String account_type) {
                if (entrustModeWidget != null)
                    entrustModeWidget.setShiJiaWeiTuo(account_type);
            }
            @Override
            public void onHKAccountSelected(boolean isLoading) {
                onPriceRefresh(isLoading, isBuyPage());
            }
            @Override
            public void onAccountSelected(boolean precise) {
                OptionBuySellFragment.this.requestWuDang(false);
            }
            @Override
            public int getPageType() {
                return pageType;
            }
            @Override
            public int getInputCodeLength() {
                return (stockCodeWidget3 == null) ? 0 : stockCodeWidget3.getTriggerReqLength();
            }
        };
        // Five-level quote callback; its height is totalRowsHeight minus two rows, for example 6.5
        // rows minus 2 gives 4.5 rows when no optional row is shown.
        wuDangListener = new com.brilaria.widget.tztTradeWuDangRelativeWidget.WuDangCallback() {
            @Override
            public int getHeight() {
                return totalRowsHeight - rowHeight*2;
            }
            @Override
            public ActionHandler getFragment() {
                return OptionBuySellFragment.this;
            }
            @Override
            public void onPriceSelected(String price) {
                // A price tapped in the quote panel goes into the price input as the order price.
                priceCountWidget2.setPriceBuyWuDang(price);
            }
        };
    }

    /**
     * The first creation runs setup in a fixed order: page direction, config flags, then
     * computeLayoutHeights, whose rowHeight and totalRowsHeight bindViews needs to size the input
     * column, the quote panel and the toolbar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A retained rootView is reused and only rebound, so inflation and data loading run once
        // per fragment instance.
        if (rootView == null) {
            // Inflated without a parent, so sizes come from the layout params set in bindViews and
            // not from a container.
            rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_tradeggqqopenbuysell_layout"), null);
            setDirectionByPageType();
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
     * Looks up and wires every widget, then calls loadParams last, because loadParams may write
     * into the date and price views and send queries that read the bound widgets.
     */
    @Override
    public void bindViews() {
        initListeners();
        LinearLayout stockCodeLayout = (LinearLayout) rootView
                .findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_stockinput"));
        stockCodeLayout.setId(stockCodeLayout.hashCode());
        // The input column spans popupWidth and the full totalRowsHeight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(popupWidth, totalRowsHeight);
        stockCodeLayout.setLayoutParams(params);
        stockCodeWidget3 = (tztTradeStockCodeGGqqOpenRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_stockcode"));
        stockCodeWidget3.setBuySellStockCodeCallBack(stockCodeListener);
        stockCodeWidget3.setStockCodeListCallBack(stockCodeCallBack);

        contractNameWidget = (tztTradeContractNameGGQQRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_contractname"));
        contractNameWidget.initView();

        accountSelectWidget = (tztTradeAccountSelectRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_account"));
        accountSelectWidget.setBuySellAccountSelectCallBack(accountSelectListener);
        // With hasHeaderRow false the account selector is hidden, matching computeLayoutHeights,
        // which only adds a row for it when the flag is set.
        if(!hasHeaderRow){
            accountSelectWidget.setVisibility(View.GONE);
        }

        entrustModeWidget = (tztTradeWeiTuoFangShiGGQQRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_shujiaweituo"));
        entrustModeWidget.setBuySellWeiTuoFangShiCallBack(weiTuoListener);
        // Same pairing for hasTopRow and the entrust-mode row.
        if(!hasTopRow){
            entrustModeWidget.setVisibility(View.GONE);
        }

        priceCountWidget2 = (tztTradePriceCountGGQQRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_pricecount"));
        priceCountWidget2.setBuySellPriceCountCallBack(priceCountListener);

        wuDangWidget = (tztTradeWuDangRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_stock5danghq"));
        wuDangWidget.setBuySellWuDangShiCallBack(wuDangListener);
        LinearLayout.LayoutParams wudangLayoutParams = (LinearLayout.LayoutParams) wuDangWidget.getLayoutParams();
        // The quote panel gets totalRowsHeight minus 80dp and the price widget the rest minus
        // eight margins; with 6.5 rows of 40dp that is 180dp for the panel and 80dp less margins
        // for the price widget.
        wudangLayoutParams.height = totalRowsHeight - ResourceUtils.intDpToPx(80);
        wuDangWidget.setLayoutParams(wudangLayoutParams);
        priceCountWidget2.adjustLayout(wudangLayoutParams.width, totalRowsHeight - wudangLayoutParams.height - margin * 8);

        limitLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linearright_zhangting_dieting"));
        limitLabel = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_zhangtingright_dieting_zhangtinglable"));
        limitValue = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_zhangtingright_dieting_zhangtingvalue"));
        // Makes the limit-up value tappable so its price can be copied into the price input.
        if (limitValue != null) { bindPriceClick(limitValue); }
        floorLabel = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_zhangtingright_dieting_dietinglable"));
        floorValue = (TextView) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_zhangtingright_dieting_dietingvalue"));
        if (floorValue != null) { bindPriceClick(floorValue); }

        viewPageWidget = (tztTradeViewPageRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_viewpage"));
        // The lower page spans the screen width and contentHeight, which computeLayoutHeights has
        // already reduced by the form rows.
        viewPageWidget.initWidget(new Bounds(0, 0, ResourceUtils.getScreenWidth(), contentHeight), pageType, "tztggqqstockjysmallurl");
        viewPageWidget.setBuySellViewPageCallBack(viewPageListener);
        LinearLayout rightLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_tradebuysell_right"));
        rightLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, totalRowsHeight));

        toolbarButton = (tztButton) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_toolbar"));
        toolbarButton.setHeight(rowHeight);
        toolbarButton.setText(getTitleText());
        // The button runs onOtherKeyClick, which validates the form and shows the order
        // confirmation.
        toolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOtherKeyClick();
            }
        });

        // Bound before loadParams, which writes into the expiry and price views on the
        // fixed-contract path; when bindRadioButtons runs here pendingCode still has its field
        // value, and loadParams overwrites it afterwards.
        bindExpiredDateWidgets();   // 行权到期日
        bindExercisedPriceWidgets();    // 期权行权价
        bindRadioButtons();         // 仓位选择

        // 刷新传入的参数
        loadParams(arguments);
    }

    /** 行权到期日 */
    public final void bindExpiredDateWidgets() {
        expiredDateLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(),
                "tzt_trade_linear_expireddate"));
        expiredDateView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(),
                "tzt_trade_widgetspinner_expireddate"));
        // Without the view no handler is set; the popup lists whatever expiredDateList holds and
        // shows nothing until a type-two reply or loadParams has filled it.
        if (expiredDateView != null) {
            expiredDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExpiredDateDialogList();
                }
            });
        }
    }

    /** 期权行权价 */
    public final void bindExercisedPriceWidgets() {
        exercisedPriceLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(),
                "tzt_trade_linear_exercisedprice"));
        exercisedPriceView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(),
                "tzt_trade_widgetspinner_exercisedprice"));
        // Same for exercise prices; the list is filled by a type-three reply or by loadParams.
        if (exercisedPriceView != null) {
            exercisedPriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExercisedPriceDialogList();
                }
            });
        }
    }

    /** 仓位选择 */
    public CompoundButton.OnCheckedChangeListener checkedListener =
            new CompoundButton.OnCheckedChangeListener() {
                // Shared by both radio buttons; onRadioChanged tells them apart by the view tag
                // and not by identity.
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    onRadioChanged(compoundButton, b);
                }
            };

    /**
     * Finds the radios and attaches the shared listener before the default check below, so that
     * first setChecked already goes through onRadioChanged and gets the selected drawable.
     */
    public final void bindRadioButtons() {
        positionLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(getContext(),
                "tzt_trade_linear_selcangwei"));
        inRadio = (RadioButton) rootView.findViewById(ResourceUtils.getViewId(getContext(),
                "tzt_trade_linear_selinorput_ingroup_in"));
        inRadio.setOnCheckedChangeListener(checkedListener);
        putRadio = (RadioButton) rootView.findViewById(ResourceUtils.getViewId(getContext(),
                "tzt_trade_linear_selinorput_ingroup_put"));
        putRadio.setOnCheckedChangeListener(checkedListener);

        // 备兑开仓不显示认沽
        if (pageType == 17616) {
            showPutRadio = false;
        }

        // 隐藏认购或认沽单选按钮
        if (!showInRadio) {
            // showInRadio is never cleared in this class, so only a subclass or other code
            // changing it first can hide the call button.
            inRadio.setVisibility(View.GONE);
        }
        if (!showPutRadio) {
            putRadio.setVisibility(View.GONE);
        }

        // 默认选中认购 (["C"="认购", "P"="认沽"])
        if (StringUtils.isEmpty(pendingCode)) {
            // An empty pendingCode selects call; only "C" and "P" in any case choose a button, and
            // any other value leaves both unchecked.
            inRadio.setChecked(true);
        } else if (pendingCode.toUpperCase().equals("C")) {
            inRadio.setChecked(true);
        } else if (pendingCode.toUpperCase().equals("P")) {
            putRadio.setChecked(true);
        }
    }

    /**
     * Tag "1" means call and "2" means put; a check stores "C" or "P" in pendingCode, and an
     * uncheck or an unknown tag only updates the drawable, so a switch between the two buttons
     * re-queries at most once, from the check.
     */
    public final void onRadioChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getTag() == null) {
            return;
        }
        // Only a checked event for a known tag leaves this true.
        boolean isChecked0 = true;
        String checkValue = compoundButton.getTag().toString();
        if (checkValue.equals("1")) {
            if (isChecked) {
                pendingCode = "C";
            }
            else {
                isChecked0 = false;
            }
        }
        else if (checkValue.equals("2")) {
            if (isChecked) {
                pendingCode = "P";
            }
            else {
                isChecked0 = false;
            }
        }
        else {
            isChecked0 = false;
        }

        // Runs for every event, including unchecks, so each button's drawable always follows its
        // own checked state.
        compoundButton.setButtonDrawable(ResourceUtils.getDrawableId(getContext(), isChecked ? "tzt_trade_hold_radio_sel" : "tzt_trade_hold_radio"));

        // 已有标的代码时按新的认购/认沽重新请求
        if (autoCheckedEnabled && !StringUtils.isEmpty(stockCodeWidget3.getStockCode())) {
            // A newly checked button clears the contract name, entrust mode and inputs, then asks
            // for the contract detail for the new side.
            if (isChecked0) {
                // Any exception while resetting or sending is dropped and the radio change simply
                // stays local.
                try {
                    contractNameWidget.clearName();
                    entrustModeWidget.reset();
                    priceCountWidget2.resetInput();
                    // Needs a code, date and price already chosen, so the detail query only goes
                    // out once all three steps are done; updateInfo false resets the lower page
                    // without its loading state.
                    submitFourIfReady(false, false);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Sends the type-four contract-detail query only when the code, expiry and exercise price are
     * all chosen; any gap returns silently.
     */
    public final void submitFourIfReady(boolean isThreadProcess, boolean updateInfo) {
        // 到期日+行权价
        if (StringUtils.isEmpty(stockCodeWidget3.getStockCode())) // 是否有代码
        { return; }
        // A valid choice needs a header plus at least one row and an index inside the grid: with
        // three rows (header and two dates) only 1 or 2 pass, and a cleared -1 stops here.
        if (expiredDateList == null || expiredDateList.length < 2 || expiredDateIndex < 0 || expiredDateIndex >= expiredDateList.length) // 是否有[行权到期日]
        { return; }
        if (exercisedPriceList == null || exercisedPriceList.length < 2 || exercisedPriceIndex < 0 || exercisedPriceIndex >= exercisedPriceList.length) // 是否有[行权价]
        { return; }

        // Clears the previous contract's detail before asking for the new one, so nothing stale is
        // shown if the reply fails.
        resetQuery(updateInfo);

        // 第四步是请求合约明细
        requestWithType(isThreadProcess, requestTypeFour);
    }

    /**
     * Sends the type-three exercise-price query once an expiry is chosen.
     */
    public final void submitThreeIfReady(boolean isThreadProcess) {
        // 到期日
        if (expiredDateList == null || expiredDateList.length < 2 || expiredDateIndex < 0 || expiredDateIndex >= expiredDateList.length) // 是否有[行权到期日]
        { return; }

        // Drops the prices of the previous expiry first, so submitFourIfReady cannot pass its
        // guard with a stale price before the new list arrives.
        clearExercisedPrices();
        resetQuery(true);

        // 第三步是请求行权价
        requestWithType(isThreadProcess, requestTypeThree);
    }

    /**
     * Entry point for the type-one option-list query, used by stockCodeCallBack.
     */
    public final void requestTypeOneStock(boolean isThreadProcess) {
        requestWithType(isThreadProcess, requestTypeOne);
    }

    /**
     * 向服务器发送 5402 查询
     * @param isThreadProcess 是否在线程处理
     * @param requestType 查询类型
     */
    public void requestWithType(boolean isThreadProcess, String requestType) {
        // 请求
        OptionQueryTask tztBaseRequester = new OptionQueryTask(this, 5402,
                tztLinkThread.LinkType.TRADE, this, 8, requestType);
        // The processing flag travels with the request; finishQuery, updateWuDang and the quote
        // error path check it, so refresh-style replies don't move focus, scroll the quote or
        // trigger further requests.
        tztBaseRequester.processing = isThreadProcess;
        tztBaseRequester.IsRetry = false;
        tztBaseRequester.doSend(isThreadProcess);
    }

    /**
     * 处理 5402 查询的响应
     * @param a 响应
     */
    public void handleQueryResponse(final ResponseRequestBase a) {
        // Posted to rootView so every widget and popup change in the handler runs on the UI
        // thread.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The branches are tried in order one, two, three, four, then none, each on the
                // answer's type field or the request tag.
                String type = a.answer.GetString("type");
                if (type.equals("1")
                        || requestTypeOne.equals(a.requestType)) {
                    // 期权列表
                    if (optionList == null || optionList.length  < 2
                            || optionList.length == 2 && optionList[0].length == 1) {
                        // Treats as empty a grid with no data row, or a header plus one row whose
                        // header has a single column.
                        optionList = null;
                        showMessage(1901, "", "查无记录！", 1);
                        return;
                    }
                    // The name and code columns come from applyOptionGridIndexes and are checked
                    // against row 1 only; out-of-range columns also clear the list and show the
                    // no-record message.
                    if (stockNameIndex < 0 || stockNameIndex >= optionList[1].length
                            ||stockCodeIndex < 0 || stockCodeIndex >= optionList[1].length) {
                        optionList = null;
                        showMessage(1901, "", "查无记录！", 1);
                        return;
                    }
                    // Stays -1, meaning nothing is preselected, unless the current code matches a
                    // row.
                    int tempSelectedIndex = -1;
                    // Drops the header, so tempList row i is optionList row i + 1; column 0 is
                    // what the user sees, for example code 510050 with name ABC gives
                    // "510050(ABC)", and column 1 keeps the bare code.
                    String tempList[][] = new String[optionList.length - 1][2];
                    int sel_i = 0;
                    for(int ii = 1; ii < optionList.length; ii++) {
                        // 显示名称(代码+名称)
                        tempList[sel_i][0] = optionList[ii][stockCodeIndex] + "(" + optionList[ii][stockNameIndex] + ")";
                        // 真实代码
                        tempList[sel_i][1] = optionList[ii][stockCodeIndex];
                        sel_i++;
                    }
                    // 当前股票代码或者合约代码
                    String stockCode = stockCodeWidget3.getStockCode();
                    // Preselects the first row whose bare code equals the code already in the
                    // widget.
                    if (!StringUtils.isEmpty(stockCode)) { // 标的代码
                        for (int ii = 0; ii < tempList.length; ii++) {
                            if (stockCode.equals(tempList[ii][1])) { // 与期权列表的相同
                                tempSelectedIndex = ii;
                                break;
                            }
                        } // end for
                    } // end if

                    // createPopupBounds caps the height at six rows and the popup is then raised
                    // by one margin.
                    Bounds popupBounds = createPopupBounds(stockCodeWidget3, stockCodeWidget3.getWidth(), tempList.length);
                    popupBounds.offsetY -= margin;
                    // The pick comes back through dealDialogAction as action 5411 with a 0-based
                    // tempList row.
                    SpinnerPopup seletSpinnerDialog = new SpinnerPopup(stockCodeWidget3, popupBounds, 5411,
                            rowHeight, tempList, tempSelectedIndex, new int[]{0,1}, 0, 0);
                    seletSpinnerDialog.showSimplePopup();
                    seletSpinnerDialog.setListener(new SpinnerPopup.SelectListener() {
                        @Override
                        public void onItemSelected(int action, String[] titles, int selectedItem) {
                            dealDialogAction(action, selectedItem, "", null);
                        }
                        @Override
                        public void onItemClick(int action, String[][] rows, int selectedRow) {
                            dealDialogAction(action, selectedRow, "", null);
                        }
                    });
                }
                else if (type.equals("2")
                        || requestTypeTwo.equals(a.requestType)) {

                    // 行权到期日
                    if (expiredDateView == null) {
                        // Without the expiry view there is nothing to show the dates in.
                        return;
                    }

                    // applyExpiredDateGrid sets the index to 1 only when Grid2 has a data row, so
                    // this check fails when the underlying has no expiry dates.
                    if (expiredDateList == null || expiredDateList.length < 2 || expiredDateIndex < 0 || expiredDateIndex >= expiredDateList.length) {
                        showMessage(1901, "", "查无该标的合约数据！", 1);
                        return;
                    }

                    // 显示标的代码和名称
                    stockCodeWidget3.setStockEditText(stockCodeWidget3.getStockCode(),contractName,"doDealAfterGetData");

                    // 显示行权到期日列表
                    showExpiredDateDialogList();
                }
                else if (type.equals("3")
                        || requestTypeThree.equals(a.requestType)) {

                    // 行权价
                    if (exercisedPriceView == null){
                        // Without the price view the reply is ignored.
                        return;
                    }

                    // applyExercisedPriceGrid sets the index to 1 only when Grid2 has a data row.
                    if (exercisedPriceList == null || exercisedPriceList.length < 2 || exercisedPriceIndex < 0 || exercisedPriceIndex >= exercisedPriceList.length ) {
                        showMessage(1901, "", "查无数据！", 1);
                        return;
                    }

                    // 显示行权价列表
                    showExercisedPriceDialogList();
                }
                else if (type.equals("4")
                        || requestTypeFour.equals(a.requestType)) {
                    // 合约明细
                    if (contractNameWidget == null)
                        return;
                    // The code, name and account-type columns are all needed to fill the order;
                    // any one missing stops the branch with the no-data message.
                    if(contractCodeColumn < 0 || contractNameColumn < 0 || wtAccountTypeIndex3 < 0 ){
                        showMessage(1901, "", "查无数据！", 1);
                        return;
                    }
                    // Needs a header plus a data row; only row 1 is read below, so extra rows are
                    // ignored.
                    if ( contractChoices == null || contractChoices.length < 2) {
                        showMessage(1901, "", "查无数据！", 1);
                        return;
                    }
                    // Each column is checked against row 1 separately, so a short row leaves that
                    // field with its previous value instead of failing.
                    if (wtAccountTypeIndex3 < contractChoices[1].length) {
                        wtAccountType = contractChoices[1][wtAccountTypeIndex3];
                    }
                    if (contractCodeColumn < contractChoices[1].length) {
                        tempTextB = contractChoices[1][contractCodeColumn];
                    }
                    if (contractNameColumn < contractChoices[1].length) {
                        tempTextA = contractChoices[1][contractNameColumn];
                    }
                    // 合约乘数
                    if (contractUnitColumn >= 0 && contractUnitColumn < contractChoices[1].length) {
                        // A multiplier of 0 or less, as parsed, becomes 1.
                        contractMultiplier = StringUtils.parseFloat(contractChoices[1][contractUnitColumn]);
                        if (contractMultiplier <= 0) {
                            contractMultiplier = 1;
                        }
                    }
                    if (optionTypeColumn >= 0 && optionTypeColumn < contractChoices[1].length) {
                        optionTypeCode = contractChoices[1][optionTypeColumn]; //(认购= C ;认沽= P(大写))
                    }
                    if (remindMsgColumn >= 0 && remindMsgColumn < contractChoices[1].length) {
                        remindMessage = contractChoices[1][remindMsgColumn]; //	提示信息
                    }
                    // Passes the contract's price step to the price widget so price stepping
                    // follows it.
                    if (priceStepColumn >= 0 && priceStepColumn < contractChoices[1].length)
                        priceCountWidget2.setPriceStep(contractChoices[1][priceStepColumn]);

                    // Syncs the radios to the contract's option type; a button already checked
                    // fires no event, but a flip runs onRadioChanged, which can send one more
                    // type-four query for the same date and price.
                    if ((StringUtils.isEmpty(optionTypeCode))){
                        inRadio.setChecked(true);
                    }else if((optionTypeCode.toUpperCase().equals("C"))){
                        inRadio.setChecked(true);
                    }else if((optionTypeCode.toUpperCase().equals("P"))){
                        putRadio.setChecked(true);
                    }

                    if (contractChoices == null) {
                        return;
                    }
                    // The warning flag is set only when the column holds exactly "1"; a missing
                    // column or empty value clears it.
                    if(outOfPriceColumn >= 0 && outOfPriceColumn < contractChoices[1].length)
                    {
                        String outofpriceindex = contractChoices[1][outOfPriceColumn];
                        if (StringUtils.isEmpty(outofpriceindex))
                            severeOutOfMoney = false;
                        else
                            severeOutOfMoney = outofpriceindex.equals("1");
                    }
                    else
                        severeOutOfMoney = false;

                    // contractCode is not changed in this branch, so contractCodeCurrent keeps the
                    // code from loadParams or the last lookup.
                    contractCodeCurrent = contractCode;
                    contractNameWidget.setContractName(tempTextA);

                    // 更新下账户
                    refreshAccountList();
                    // 更新实际委托方式
                    entrustModeWidget.setShiJiaWeiTuo(wtAccountType);
                    // 设置K线图点击的时候需要的参数
                    viewPageWidget.setStockInfo(tempTextB, "");
                    // Asks for days to expiry, stored in expireDays and shown in the confirmation
                    // when positive.
                    requestMaxCount(false);
                    // Uses the reply's own processing flag, so a background detail reply also
                    // loads the quote in the background.
                    requestWuDang(a.processing);
                } else if (    requestTypeNone .equals(a.requestType)) {
                    // Direct-lookup reply; handleGridResponse has already copied the single row's
                    // column indexes into the index fields used here.
                    if (contractNameWidget ==null)
                        return;
                    // Same column guard as the type-four branch.
                    if(contractCodeColumn < 0 || contractNameColumn < 0 || wtAccountTypeIndex3 < 0 ){
                        showMessage(1901, "", "查无数据！", 1);
                        return;
                    }
                    // Needs a header plus the one data row that handleGridResponse accepted.
                    if ( contractChoices == null || contractChoices.length < 2) {
                        showMessage(1901, "", "查无数据！", 1);
                        return;
                    }
                    // 行权价
                    if (exercisedPriceIndex >= 0 && exercisedPriceIndex < contractChoices[0].length) {
                        // Turns the exercise-price column into a one-entry list; header and row
                        // share one array, so index 0 or 1 reads the same price.
                        String[] tempList = new String[1];
                        tempList[0] = contractChoices[1][exercisedPriceIndex];
                        // Allocates a String[2][1] whose rows are then replaced by the shared
                        // array.
                        exercisedPriceList = (String[][]) Array.newInstance(String.class, 2, 1);
                        exercisedPriceList[0] = tempList;
                        exercisedPriceList[1] = tempList;
                        if (exercisedPriceView != null) {
                            exercisedPriceView.setText(contractChoices[1][exercisedPriceIndex]);
                        }
                        // Resetting to 0 ends the column-number meaning; submitFourIfReady accepts
                        // 0, and the popup then opens without a preselected row.
                        exercisedPriceIndex = 0;
                    }
                    // 行权到期日
                    if (expiredDateIndex >= 0 && expiredDateIndex < contractChoices[0].length) {
                        // Same conversion for the expiry date, shown through formatDate.
                        String[] tempList = new String[1];
                        tempList[0] = contractChoices[1][expiredDateIndex];
                        expiredDateList = (String[][]) Array.newInstance(String.class, 2, 1);
                        expiredDateList[0] = tempList;
                        expiredDateList[1] = tempList;
                        if (expiredDateView != null) {
                            expiredDateView.setText(formatDate(contractChoices[1][expiredDateIndex]));
                        }
                        // As with the price, the index becomes a list row again.
                        expiredDateIndex = 0;
                    }
                    // From here the branch repeats the type-four field reads on row 1.
                    if (wtAccountTypeIndex3 < contractChoices[1].length) {
                        wtAccountType = contractChoices[1][wtAccountTypeIndex3];
                    }
                    if (contractCodeColumn < contractChoices[1].length) {
                        tempTextB = contractChoices[1][contractCodeColumn];
                    }
                    if (contractNameColumn < contractChoices[1].length) {
                        tempTextA = contractChoices[1][contractNameColumn];
                    }
                    // 合约乘数
                    if (contractUnitColumn >= 0 && contractUnitColumn < contractChoices[1].length) {
                        // A parsed multiplier of 0 or less becomes 1 here as well.
                        contractMultiplier = StringUtils.parseFloat(contractChoices[1][contractUnitColumn]);
                        if (contractMultiplier <= 0) {
                            contractMultiplier = 1;
                        }
                    }
                    if (optionTypeColumn >= 0 && optionTypeColumn < contractChoices[1].length) {
                        optionTypeCode = contractChoices[1][optionTypeColumn]; //(认购= C ;认沽= P(大写))
                    }
                    if (remindMsgColumn >= 0 && remindMsgColumn < contractChoices[1].length) {
                        remindMessage = contractChoices[1][remindMsgColumn]; //	提示信息
                    }
                    // 股票代码和股票名称
                    if (stockCodeIndex3 >= 0 && stockCodeIndex3 < contractChoices[1].length)
                        contractCode = contractChoices[1][stockCodeIndex3]; //	股票代码
                    // These reads replace contractCode and contractName with the underlying's
                    // values from the reply.
                    if (stockNameIndex3 >= 0 && stockNameIndex3 < contractChoices[1].length)
                        contractName = contractChoices[1][stockNameIndex3]; //	股票名称
                    // Passes the price step on, as in type four.
                    if (priceStepColumn >= 0 && priceStepColumn < contractChoices[1].length)
                        priceCountWidget2.setPriceStep(contractChoices[1][priceStepColumn]);
                    if(outOfPriceColumn >= 0 && outOfPriceColumn < contractChoices[1].length)
                    {
                        String outofpriceindex = contractChoices[1][outOfPriceColumn];
                        if (StringUtils.isEmpty(outofpriceindex))
                            severeOutOfMoney = false;
                        else
                            severeOutOfMoney = outofpriceindex.equals("1");
                    }
                    else
                        severeOutOfMoney = false;

                    // Same radio sync as type four; a flip can start a type-four query through
                    // onRadioChanged.
                    if ((StringUtils.isEmpty(optionTypeCode))){
                        inRadio.setChecked(true);
                    }else if((optionTypeCode.toUpperCase().equals("C"))){
                        inRadio.setChecked(true);
                    }else if((optionTypeCode.toUpperCase().equals("P"))){
                        putRadio.setChecked(true);
                    }

                    // Writes the looked-up code and name into the stock-code widget with a tag
                    // built from requestTypeNone.
                    stockCodeWidget3.setStockEditText(contractCode,contractName,"PrivateData_" + requestTypeNone);
                    // Records the code just read from the reply as the current contract code.
                    contractCodeCurrent = contractCode;
                    contractNameWidget.setContractName(tempTextA);

                    // 更新下账户
                    refreshAccountList();
                    // 更新实际委托方式
                    entrustModeWidget.setShiJiaWeiTuo(wtAccountType);
                    // 设置K线图点击的时候需要的参数
                    viewPageWidget.setStockInfo(tempTextB, "");
                    // Starts the days-to-expiry and quote requests, as type four does.
                    requestMaxCount(false);
                    requestWuDang(a.processing);

                    // Re-enables re-query on radio changes now that the lookup has finished.
                    autoCheckedEnabled = true;
                }
            }
        });
    }

    /**
     * Reads the launch arguments, which must not be null: it strips a trailing "&" from codes,
     * derives pendingCode, and either fixes the contract and asks for its detail, or sends a
     * direct lookup when the code has at least eight characters; shorter or missing codes wait for
     * user input.
     */
    @Override
    public void loadParams(Bundle bundle) {
        contractCode = bundle.getString("PARAM_STOCKCODE");
        // For example "10001234&" becomes "10001234".
        if (!StringUtils.isEmpty(contractCode) && contractCode.endsWith("&")) {
            contractCode = contractCode.substring(0, contractCode.length() - 1);
        }
        wtAccountType = bundle.getString("PARAM_STOCKWTACCOUNTTYPE");
        // The account type is upper-cased so lookups such as refreshAccountList see one form.
        if (wtAccountType != null)
            wtAccountType = wtAccountType.toUpperCase();

        // Option code used for the quote, days-to-expiry and order requests; it gets the same
        // trailing "&" strip.
        tempTextB = bundle.getString("PARAM_GGQQ_OPTIONCODE");
        if (!StringUtils.isEmpty(tempTextB) && tempTextB.endsWith("&")) {
            tempTextB = tempTextB.substring(0, tempTextB.length() - 1);
        }
        // Accepts either a bare type or "code|type"; the type part is used only when the code part
        // equals contractCode.
        if (!StringUtils.isEmpty(bundle.getString("PARAM_GGQQ_OPTIONTYPE")))
        {
            String temp = bundle.getString("PARAM_GGQQ_OPTIONTYPE");
            if (temp != null && !temp.equals("")) {
                // For example "10001234|P" with contractCode "10001234" gives "P", while with
                // another code the whole string is kept and the check below replaces it.
                String[] strStockTemp = StringUtils.split(temp, '|');
                if (strStockTemp.length > 1) {
                    if (strStockTemp[0].equals(contractCode))
                        pendingCode = strStockTemp[1];
                    else
                        pendingCode = temp;
                } else
                    pendingCode = temp;
            }
        }
        // With a code present, anything but exactly "C" or "P" becomes "C", so "p" or "10001234|P"
        // also ends as call here.
        if (!StringUtils.isEmpty(contractCode) && ((StringUtils.isEmpty(pendingCode) ||
                (!pendingCode.equals("C") && !pendingCode.equals("P"))))) {
            pendingCode = "C";
        }
        String exercisedPrice = bundle.getString("PARAM_GGQQ_EXERCISEPRICE");
        String expiredDate = bundle.getString("PARAM_GGQQ_EXERCISEDATE");
        // All four values fix the contract, so the expiry and price steps are skipped.
        if (!StringUtils.isEmpty(exercisedPrice)
                && !StringUtils.isEmpty(expiredDate)
                && !StringUtils.isEmpty(pendingCode)
                && !StringUtils.isEmpty(contractCode)) {
            fixedContract = true;
            String[] expTemp3 = new String[1];
            expTemp3[0] = expiredDate;
            // One-entry grids whose header and row share the same array, with index 1 so the
            // submit guards pass.
            expiredDateList = (String[][]) Array.newInstance(String.class, 2, 1);
            expiredDateList[0] = expTemp3;
            expiredDateList[1] = expTemp3;
            expiredDateIndex = 1;

            String[] exePriceTemp3 = new String[1];
            exePriceTemp3[0] = exercisedPrice;
            exercisedPriceList = (String[][]) Array.newInstance(String.class, 2, 1);
            exercisedPriceList[0] = exePriceTemp3;
            exercisedPriceList[1] = exePriceTemp3;
            exercisedPriceIndex = 1;

            // Puts the code into the stock-code widget before the detail query is sent.
            stockCodeWidget3.setReqStockCode(contractCode, "");
            expiredDateView.setText(formatDate(expiredDateList[0][0]));
            exercisedPriceView.setText(exercisedPriceList[0][0]);

            contractNameWidget.clearName();
            entrustModeWidget.reset();
            priceCountWidget2.resetInput();

            // Clears earlier contract state and sends type four directly, without the expiry or
            // price queries.
            resetQuery(true);
            requestWithType(false, requestTypeFour);
        } else {
            // Not fixed: the user goes through the steps, or a long enough code is looked up
            // directly.
            fixedContract = false;
            // Eight or more characters trigger the type-none lookup; for example a six-character
            // code sends nothing here.
            if (!StringUtils.isEmpty(contractCode) && contractCode.length()>=8) {
                stockCodeRequested = true;
                requestWithType(false, requestTypeNone);
            }
        }
    }

    /**
     * Popups report 0-based rows: expiry (3911) and price (3912) picks add 1 to skip the header
     * and chain into the next query, an option-list pick (5411) refills the stock code, and other
     * actions go to the parent.
     */
    @Override
    public void dealDialogAction(int action, int selectedIndex, String selectedValue, Dialog dlg) {
        if (action == 3911) {
            // For example the second date in the popup, row 1, becomes grid row 2.
            selectedIndex++;
            expiredDateIndex = selectedIndex;
            // The index is stored even when out of range; only an in-range pick updates the text
            // and sends the price query.
            if (expiredDateList != null && selectedIndex < expiredDateList.length) {
                if (expiredDateView != null) {
                    expiredDateView.setText(formatDate(expiredDateList[selectedIndex][0]));
                }
                // A new expiry clears the prices and asks for the ones belonging to it.
                submitThreeIfReady(false);
            }
        } else if (action == 3912) {
            // Same 0-based to 1-based shift for the exercise price.
            selectedIndex++;
            exercisedPriceIndex = selectedIndex;
            if (exercisedPriceList != null && selectedIndex < exercisedPriceList.length) {
                if (exercisedPriceView != null) {
                    exercisedPriceView.setText(exercisedPriceList[selectedIndex][0]);
                }
                // A new price resets the lower page with its loading state and asks for the
                // contract detail.
                submitFourIfReady(false, true);
            }
        } else if (action == 5411) {
            // Popup row selectedIndex maps to optionList row selectedIndex + 1, which must exist.
            if ((selectedIndex >=0) &&
                    ( optionList != null && optionList.length >=0) &&
                    (selectedIndex + 1 < optionList.length) &&
                    (stockNameIndex >= 0) && (stockNameIndex < optionList[selectedIndex].length) &&
                    (stockCodeIndex >= 0) && (stockCodeIndex < optionList[selectedIndex].length)){
                // Clears the whole form, including the stock code, before the new code is written.
                resetTradeState(true,true, true);
                // 当前股票代码
                final int selected = selectedIndex;
                // Both this runnable and the one inside resetTradeState go through rootView.post,
                // which runs them in order, so the new code is written after the reset has cleared
                // the widget.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stockCodeWidget3 != null) {
                            stockCodeWidget3.setStockEditText(optionList[selected + 1][stockCodeIndex], "", "");
                        }
                    }
                });
            }
        }
        else {
            // Actions other than these three stay with the parent's handling.
            super.dealDialogAction(action, selectedIndex, selectedValue, dlg);
        }
    }

    /**
     * Repaints the option-specific parts after the parent's skin; each part is touched only when
     * its view was found.
     */
    @Override
    public void applySkin() {
        super.applySkin();

        // 行权到期日
        if (expiredDateView != null) {
            expiredDateLayout.setBackgroundColor(Pub.colorWhite);
            expiredDateView.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_v23_spinnerup"));
            expiredDateView.setTextColor(Pub.colorBorder);
            expiredDateView.setHintTextColor(Pub.colorGrid);
        }
        // 期权行权价
        if (exercisedPriceView != null) {
            exercisedPriceLayout.setBackgroundColor(Pub.colorWhite);
            exercisedPriceView.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_v23_spinnerup"));
            exercisedPriceView.setTextColor(Pub.colorBorder);
            exercisedPriceView.setHintTextColor(Pub.colorGrid);
        }
        // 认购+认沽
        if (inRadio != null) {
            inRadio.setButtonDrawable(ResourceUtils.getDrawableId(getContext(), inRadio.isChecked() ? "tzt_trade_hold_radio_sel" : "tzt_trade_hold_radio"));
            inRadio.setTextColor(Pub.colorBorder);
        }
        if (putRadio != null) {
            putRadio.setButtonDrawable(ResourceUtils.getDrawableId(getContext(), putRadio.isChecked() ? "tzt_trade_hold_radio_sel" : "tzt_trade_hold_radio"));
            putRadio.setTextColor(Pub.colorBorder);
        }

        // 涨跌停背景
        if (limitLayout != null) {
            limitLayout.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_tradebuysell_wudang_bg_border"));
        }
        if (floorLabel != null) {
            limitLabel.setTextColor(ResourceUtils.getColor(null, "tzt_v23_trend_quote_wudang_lable_color"));
        }
        if (floorLabel != null) {
            floorLabel.setTextColor(ResourceUtils.getColor(null, "tzt_v23_trend_quote_wudang_lable_color"));
        }

        if (toolbarButton != null) { toolbarButton.setBackgroundResource(ResourceUtils.getDrawableId(null, "tzt_v23_tradebtnbg_buy")); }
    }

    /**
     * Sends the 5404 order request from paramInfo; addCommonParams copies the stored fields and
     * clears paramInfo, so each built order goes out at most once, and the reply clears the form
     * and shows the answer grid or error.
     */
    @Override
    public void requestOrderCheck(boolean isThreadProcess) {
        LinkRequest tztBaseRequester = new LinkRequest(5404, tztLinkThread.LinkType.TRADE, this, 8) {
            @Override
            public void onResult(final LinkRequest response) {
                // Reply handling is posted so every view change runs on the UI thread.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the form, including the stock code, but keeps the lower page's
                        // state.
                        resetTradeState(true, false, true);
                        // Posted again so the page switch runs after the reset's own posted
                        // runnable.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                tztTradeViewPageRelativeWidget widget = viewPageWidget;
                                if (widget != null) {
                                    widget.setViewPageIndex(2);
                                }
                            }
                        });
                        // Without a grid only a non-empty error message is shown.
                        String grid = response.answer.GetString("Grid");
                        if (grid == null) {
                            if (!StringUtils.isEmpty(response.errorMessage)) {
                                showMessage(1902, "", response.errorMessage, 1);
                            }
                            return;
                        }
                        // Each data row becomes "title:value" pairs joined by commas, for example
                        // titles [A, B] and row [x, y] give "A:x,B:y", with a blank line between
                        // rows.
                        String[][] rows = StringUtils.parseGrid(grid);
                        if (rows != null && rows.length >= 2) {
                            String[] titles = rows[0];
                            if (titles != null && titles.length >= 1) {
                                // 每行按 "列名:值" 拼接，行与行之间空一行
                                StringBuilder builder = new StringBuilder();
                                // Null or empty rows are skipped, and a row longer than the header
                                // stops at the last title.
                                for (int i = 1; i < rows.length; i++) {
                                    if (rows[i] != null && rows[i].length >= 1) {
                                        for (int j = 0; j < rows[i].length && j < titles.length; j++) {
                                            builder.append(titles[j]);
                                            builder.append(":");
                                            builder.append(rows[i][j]);
                                            // No comma follows the row's last cell.
                                            if (j != rows[i].length - 1) {
                                                builder.append(",");
                                            }
                                        }
                                        // No blank line follows the last row.
                                        if (i != rows.length - 1) {
                                            builder.append("\r\n\r\n");
                                        }
                                    }
                                }
                                // The built text wins over the error message; either way the
                                // method ends here.
                                if (!StringUtils.isEmpty(builder.toString())) {
                                    showMessage(1902, "", builder.toString(), 1);
                                } else if (!StringUtils.isEmpty(response.errorMessage)) {
                                    showMessage(1902, "", response.errorMessage, 1);
                                }
                                return;
                            }
                        }
                        // Reached when the grid has no data row or no titles.
                        if (!StringUtils.isEmpty(response.errorMessage)) {
                            showMessage(1902, "", response.errorMessage, 1);
                        }
                    }
                });
            }

            // Maps the stored order onto request keys: username to WTAccount, password to
            // wtaccounttype, model to optioncode, nickname to volume, avatarUrl to Price, device
            // to Direction, lastSeen to octype, loginTime to coveredflag, registerTime to
            // entrustprop, osVersion to optiontype, region to splittype and carrier to splitcount.
            @Override
            public void addCommonParams() {
                super.addCommonParams();
                // Read once into a local for the null and isModelEmpty test; the fields themselves
                // are then read from paramInfo.
                DeviceInfo info = paramInfo;
                if (info != null && !info.isModelEmpty()) {
                    if (!StringUtils.isEmpty(paramInfo.getUsername())) {
                        SetString("WTAccount", paramInfo.getUsername());
                    }
                    SetString("wtaccounttype", paramInfo.getPassword());
                    SetString("optioncode", paramInfo.getModel());
                    SetString("volume", paramInfo.getNickname());
                    SetString("Price", paramInfo.getAvatarUrl());
                    SetString("Direction", paramInfo.getDevice());
                    SetString("octype", paramInfo.getLastSeen());
                    SetString("coveredflag", paramInfo.getLoginTime());
                    SetString("entrustprop", paramInfo.getRegisterTime());
                    if (!StringUtils.isEmpty(paramInfo.getOsVersion())) {
                        SetString("optiontype", paramInfo.getOsVersion());
                    }
                    // The split keys are sent only when the region slot is exactly "1".
                    if ("1".equals(paramInfo.getRegion())) {
                        SetString("splittype", paramInfo.getRegion());
                        SetString("splitcount", paramInfo.getCarrier());
                    }
                    // Clearing here means a resend without a new buildOrderRequest carries no
                    // order fields.
                    paramInfo = null;
                    needRefresh = false;
                }
            }
        };
        tztBaseRequester.processing = isThreadProcess;
        tztBaseRequester.IsRetry = false;
        tztBaseRequester.doSend(isThreadProcess);
    }

    /**
     * Skipped when no code is entered; otherwise a 20413 quote-link request for the option code
     * whose MaxCount answer is stored in expireDays.
     */
    public void requestMaxCount(boolean isThreadProcess) {
        if (StringUtils.isEmpty(stockCodeWidget3.getStockCode())) {
            return;
        }
        LinkRequest tztBaseRequester = new LinkRequest(20413, tztLinkThread.LinkType.HQ, this) {
            @Override
            public void onResult(LinkRequest tztBaseRequester) {
                // Stored as text; onOtherKeyClick only shows it when it parses to more than 0.
                expireDays = tztBaseRequester.answer.GetString("MaxCount");
            }

            @Override
            public void addCommonParams() {
                super.addCommonParams();
                // Uses the option code from the contract detail, not the code typed in the
                // stock-code widget.
                SetString("StockCode", tempTextB);
            }
        };
        tztBaseRequester.processing = isThreadProcess;
        tztBaseRequester.IsRetry = false;
        tztBaseRequester.doSend(isThreadProcess);
    }

    /**
     * 完成查询动作
     * @param req 请求
     */
    @Override
    public void finishQuery(LinkRequest req) {
        // Only for requests not marked as processing: the code field loses focus and the maximum
        // quantity is requested again.
        if(!req.processing){
            stockCodeWidget3.setStockCodeEditFocus(false);
            requestMaxBuyNumber(false);
        }
    }

    //请求买入或卖出股数
    @Override
    public void requestMaxBuyNumber(final boolean isThreadProcess) {
        // Sends 5406 for the maximum openable quantity; any exception while building or sending is
        // logged and the request is dropped.
        try {
            LinkRequest tztBaseRequester = new LinkRequest(5406, tztLinkThread.LinkType.TRADE, this, 8) {
                @Override
                public void onResult(final LinkRequest tztBaseRequester) {
                    // A blank or whitespace answer counts as 0.
                    String nums = tztBaseRequester.answer.GetString("answerno");
                    if (StringUtils.isEmpty(nums.trim())) {
                        nums = "0";
                    } else {
                        nums = nums.trim();
                    }
                    final String showValue = nums;
                    MainThreadCallback callback = new MainThreadCallback() {
                        @Override
                        public void callBack() {
                            priceCountWidget2.setMaxCountHint(showValue, "tztRequest5100_HKQueryBuyNum");
                            OptionBuySellFragment.this.handleResponse(tztBaseRequester);
                        }
                    };
                }
                @Override
                public void addCommonParams() {
                    super.addCommonParams();
                    // The resolved account is used only when no account selector is bound; with a
                    // selector both account and type come from it.
                    String account = AppContext.session.networkService.accountSettings.resolveText(wtAccountType);
                    if (accountSelectWidget != null) {
                        SetString("WTAccount", accountSelectWidget.getCurrAccount());
                        this.SetString("WTACCOUNTTYPE", accountSelectWidget.getWTACCOUNTTYPE());
                    } else {
                        if (!StringUtils.isEmpty(account)) {
                            SetString("WTAccount", account);
                        }
                        // Without a selector the type key goes out in lower case, unlike the
                        // selector path above.
                        this.SetString("wtaccounttype", wtAccountType);
                    }
                    SetString("optioncode", tempTextB);
                    SetString("stockcode", stockCodeWidget3.getStockCode());
                    SetString("Price", priceCountWidget2.getPrice());
                    SetString("Direction",  getOrderDirection(pageType));
                    SetString("octype",  getOpenCloseFlag(pageType));
                    SetString("coveredflag",  getCoveredFlag(pageType));
                    // Column 1 of the selected entrust-mode row is the value sent, while column 0
                    // is the label the confirmation shows.
                    SetString("entrustprop", entrustModeWidget.currentPriceTypes[entrustModeWidget.getSelectIndex()][1]);
                    // optiontype is added only when the contract detail set optionTypeCode.
                    if (!StringUtils.isEmpty(optionTypeCode)) {
                        SetString("optiontype", optionTypeCode);
                    }
                }
            };
            tztBaseRequester.processing = isThreadProcess;
            tztBaseRequester.doSend(isThreadProcess);
        } catch (Exception ex) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }
    }

    /**
     * Posts reply handling to the UI thread; a 5406 reply refreshes the price widget's text and
     * any other action goes to the parent.
     */
    @Override
    public void handleResponse(final LinkRequest tztBaseRequester) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (tztBaseRequester.Action == 5406) {
                    priceCountWidget2.updatePriceText();
                } else {
                    OptionBuySellFragment.super.handleResponse(tztBaseRequester);
                }
            }
        });
    }

    /**
     * Lists the accounts matching wtAccountType; setShowAccount(-1) is applied after each refresh.
     */
    @Override
    public void refreshAccountList() {
        String[][] sel = AppContext.session.networkService.accountSettings.findAccounts(wtAccountType);
        accountSelectWidget.setAccountList(sel);
        accountSelectWidget.setShowAccount(-1);
    }

    //重置提示信息
    public void resetSelection() {
        // Cleared with its column, so an earlier contract's reminder cannot reach the confirmation
        // for pages 17610 and 17612.
        remindMessage = "";
        remindMsgColumn = -1;
    }

    /**
     * Clears the contract detail, its columns, the lower page, the entrust mode, the inputs and
     * the reminder before a new type-three or type-four query; loading is passed to the lower page
     * reset.
     */
    public final void resetQuery(boolean loading) {
        // A null contractChoices makes the detail branches stop with the no-data message until a
        // new grid is stored.
        contractChoices = null;
        tempTextA = "";
        tempTextB = "";
        contractCodeColumn = -1;
        contractNameColumn = -1;
        new MainThreadCallback() {
            @Override
            public void callBack() {
                if (contractNameWidget != null) {
                    contractNameWidget.setContractName("");
                }
            }
        };
        // The lower page is reset with the caller's loading flag, true from submitThreeIfReady and
        // loadParams, false from a radio change.
        viewPageWidget.resetPage(loading);
        entrustModeWidget.reset();
        priceCountWidget2.resetInput();
        resetSelection();
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onOtherKeyClick() {
        // Validates in a fixed order, stopping at the first problem: stock code, account, volume,
        // then price or entrust mode; after that it either shows a confirmation or, for page 17613
        // with the account setting enabled, builds the order and calls requestRemindFlag without
        // one.
        final String volume = priceCountWidget2.getVolume();
        String strTemp = priceCountWidget2.getPrice();
        String strStockCode = stockCodeWidget3.getStockCode();
        String contractName = contractNameWidget.getContractName();

        // Each failed check shows a message and returns before anything is built.
        if (StringUtils.isEmpty(strStockCode)) { // 判断标的代码
            String strText = ResourceUtils.getString(null, "tzt_buysell_gototrade_confirm_dialogcontent_stockcode");
            showMessage(1901, null, strText, 3);
            return;
        }
        // The account check runs only when an account selector is bound.
        if (accountSelectWidget != null && StringUtils.isEmpty(accountSelectWidget.getCurrAccount())) {
            String strText = ResourceUtils.getString(null, "tzt_buysell_gototrade_confirm_dialogcontent_account"); // 判断是否选择资金账号
            showMessage(1901, null, strText, 3);
            return;
        }
        if (!StringUtils.isValidVolume(volume, true)) {
            String strText = ResourceUtils.getString(null, "tzt_buysell_gototrade_confirm_dialogcontent_volume"); // 判断是否输入委托数量
            showMessage(1901, null, strText, 3);
            return;
        }
        // A non-zero valid price needs an entrust-mode row in range; otherwise a valid
        // entrust-mode selection is required and the price field is blanked.
        if (StringUtils.isValidPrice(priceCountWidget2.getPrice(), true) && StringUtils.parseFloat(priceCountWidget2.getPrice()) != 0) {
            if (entrustModeWidget.currentPriceTypes == null || entrustModeWidget.currentPriceTypes.length < 1
                    || entrustModeWidget.getSelectIndex() < 0 || entrustModeWidget.getSelectIndex() >= entrustModeWidget.currentPriceTypes.length) {
                showMessage(1901, "温馨提示", "请选择委托方式", 3);
                return;
            }
        } else {
            // A missing or zero price is only accepted with a valid entrust-mode selection.
            if(!entrustModeWidget.isSelectionValid()){ // 判断是否有选择实际委托
                showMessage(1901, "温馨提示", "委托价格输入有误！", 3);
                return;
            }

            // The typed price is cleared on this path.
            priceCountWidget2.setPriceEditText("", true, "GoToTradeInfo.!Pub.IsFloatFormat");
        }
        // The keyboard is closed before any dialog or request follows.
        KeyboardHelper.getInstance().postCloseKeyboardEvent();

        // The confirmation is skipped only when both conditions hold: page 17613 and the account
        // setting enabled.
        if (pageType != 17613 || !AppContext.session.networkService.accountSettings.isEnabled()) {
            StringBuilder strText = new StringBuilder();
            // A days-to-expiry line is added only when expireDays parses to more than 0; for
            // example "5" adds a line with 5 days left.
            if (expireDays != null && !expireDays.equals("") && StringUtils.parseInt(expireDays) > 0) {
                String expire_days_str = "$#" + "还剩" + expireDays + "天到期" + "\r\n";
                strText.append(expire_days_str);
            }
            // The account line appears only when the account selector is bound.
            if (accountSelectWidget != null) {
                String accountText = "委托账号：" + accountSelectWidget.getCurrAccount();
                strText.append(accountText);
            }
            strText.append("\r\n合约名称：").append(contractName);
            strText.append("\r\n合约代码：").append(tempTextB);
            strText.append("\r\n");
            // A valid entrust-mode selection shows its label from column 0; otherwise the limit
            // price that was typed is shown.
            if(entrustModeWidget.isSelectionValid()) {
                strText.append("委托方式").append("：").append(entrustModeWidget.currentPriceTypes[entrustModeWidget.getSelectIndex()][0]);
            } else {
                strText.append("委托价格").append("：").append("限价").append(strTemp);
            }
            strText.append("\r\n");
            strText.append("委托数量").append("：").append(volume);
            strText.append("\r\n");
            // Collects price and volume warnings; they are only shown when at least one check
            // fires.
            String warning = "";
            // Price-band checks apply only to limit orders; for a valid entrust-mode selection
            // only the volume is checked.
            if(!entrustModeWidget.isSelectionValid()) { // 限价委托时判断价格
                try {
                    // 提示文本-涨停价-跌停价计算开始
                    String ztStr = priceCountWidget2.getZtPrice();
                    String dtStr = priceCountWidget2.getDtPrice();
                    // Without a usable limit-up and limit-down only the volume is compared with
                    // the maximum quantity.
                    if (StringUtils.isEmpty(ztStr) || StringUtils.isEmpty(dtStr)
                            || ztStr.equals("0") || dtStr.equals("0")
                            || ztStr.equals("--") || dtStr.equals("--")) {
                        // 无涨跌停价时只检查数量
                        if (StringUtils.parseFloat(volume) > StringUtils.parseFloat(priceCountWidget2.getMaxCount())) {
                            warning += "委托数量大于最大可开，";
                        }
                        if (!StringUtils.isEmpty(warning)) {
                            warning += "交易可能不会成功。";
                        }
                    } else {
                        // 判断价格预警
                        int ztPrice, dtPrice, buyPrice;
                        // Prices are compared as scaled integers. Scale defaults to 1000 unless
                        // the price widget's decimal setting indexes Pub.powersOfTen. For example, a
                        // limit-up of "0.250" gives 250 and an entered "0.375" gives 375, which
                        // triggers the warning.
                        long precisTemp = 1000L;
                        if ((priceCountWidget2.getDotValid() >= 0) && (priceCountWidget2.getDotValid() < Pub.powersOfTen.length)) {
                            precisTemp = Pub.powersOfTen[priceCountWidget2.getDotValid()];
                        }
                        float scale = precisTemp;
                        // The casts to int drop any fraction left after scaling.
                        ztPrice = (int) (StringUtils.parseFloat(ztStr) * scale);
                        dtPrice = (int) (StringUtils.parseFloat(dtStr) * scale);
                        try {
                            buyPrice = (int) (StringUtils.parseFloat(strTemp) * scale);
                        } catch (Exception ev) {
                            showMessage(1901, "温馨提示", "委托价格输入有误！", 3);
                            return;
                        }

                        // A limit of 0 after scaling turns that side of the check off.
                        if ((buyPrice > ztPrice) && (ztPrice > 0)) {
                            warning += "委托价格超过涨停价，";
                        }
                        // Same rule for the limit-down side.
                        if ((buyPrice < dtPrice) && (dtPrice > 0)) {
                            warning += "委托价格低于跌停价，";
                        }
                        // Volume and maximum are compared as parsed floats.
                        if (StringUtils.parseFloat(volume) > StringUtils.parseFloat(priceCountWidget2.getMaxCount())) {
                            warning += "委托数量大于最大可开，";
                        }
                        if (!StringUtils.isEmpty(warning)) {
                            warning += "交易可能不会成功。";
                        }
                    }
                } catch (Exception e) {

                }
            } else {
                // For non-limit orders only the volume check applies.
                if (StringUtils.parseFloat(volume) > StringUtils.parseFloat(priceCountWidget2.getMaxCount())) {
                    warning += "委托数量大于最大可开，";
                }
                if (!StringUtils.isEmpty(warning)) {
                    warning += "交易可能不会成功。";
                }
            }
            // Warnings go in on their own line with the same "$#" prefix as the other notice
            // lines.
            if (!StringUtils.isEmpty(warning)) {
                strText.append("\r\n").append("$#" + warning + "\r\n");
            }
            // Pages 17610, 17612 and 17616 get explicit confirm and cancel buttons; any other page
            // passes null.
            MessageDialog.ButtonStyle b = null;
            // The contract's reminder text is added only on pages 17610 and 17612.
            if (pageType == 17610) {
                if (!StringUtils.isEmpty(remindMessage)) {
                    strText.append("\r\n").append("$#" + remindMessage + "\r\n");
                }
                b = new MessageDialog.ButtonStyle("确定", ResourceUtils.getString(null, "tzt_buysell_action_cancel"));
            } else if (pageType == 17612) {
                if (!StringUtils.isEmpty(remindMessage)) {
                    strText.append("\r\n").append("$#" + remindMessage + "\r\n");
                }
                b = new MessageDialog.ButtonStyle("确定", ResourceUtils.getString(null, "tzt_buysell_action_cancel"));
            } else if (pageType == 17616) {
                b = new MessageDialog.ButtonStyle("确定", ResourceUtils.getString(null, "tzt_buysell_action_cancel"));
            }
            // 数量不超过拆单上限时不拆单，生成委托参数后恢复
            String info_2 = presetPending;
            // With splitting on ("1"), a volume not above the limit clears presetPending while the
            // order is built; for example limit 100 and volume 80 builds without split, while
            // volume 150 keeps it.
            if (info_2.equals("1")) {
                if (StringUtils.parseInt(volumeLimit) >= StringUtils.parseInt(volume)){
                    presetPending = "";
                }
            }

            // Builds paramInfo for the later send from the current form.
            buildOrderRequest();

            // Restores the split flag, so the widget and the next order see the user's setting
            // again.
            presetPending = info_2;

            // Adds the severe out-of-the-money notice set by the detail reply.
            if (severeOutOfMoney)
            {
                strText.append("\r\n").append("$#" + "该合约为严重价外期" + "\r\n");
            }
            strText.append("\r\n");
            strText.append("确认进行该委托?");
            String title = "委托确认";
            // The dialog gets the page type, the built text and the chosen buttons.
            startDialog(pageType, title, strText.toString(), 0, b);
        } else {
            // Without a confirmation the order is built and requestRemindFlag is called straight
            // away.
            buildOrderRequest();
            requestRemindFlag(false);
        }
    }

    //建立委托请求
    @Override
    public void buildOrderRequest() {

        // Starts each order from a fresh DeviceInfo; any failure replaces it with an empty one and
        // logs the stack trace.
        paramInfo = new DeviceInfo();
        try {

            // Resolved from wtAccountType, then replaced by the selector's account when a selector
            // is bound.
            String account = AppContext.session.networkService.accountSettings.resolveText(wtAccountType);
            // The selector's account type goes into the password slot, which requestOrderCheck
            // sends as wtaccounttype.
            if (accountSelectWidget != null) {
                account = accountSelectWidget.getCurrAccount();
                paramInfo.setPassword(accountSelectWidget.getCurrAccountType());
            }
            else{
                paramInfo.setPassword(wtAccountType);
            }

            if(!StringUtils.isEmpty(account))
                paramInfo.setUsername(account);
            paramInfo.setModel(tempTextB);
            paramInfo.setNickname(priceCountWidget2.getVolume());
            // A valid entrust-mode selection stores "1" as the price; otherwise the typed price is
            // stored.
            if (entrustModeWidget.isSelectionValid()) {
                paramInfo.setAvatarUrl("1");
            } else {
                paramInfo.setAvatarUrl(priceCountWidget2.getPrice());
            }
            // Direction, open-close and covered flags are all derived from pageType.
            paramInfo.setDevice(getOrderDirection(pageType));
            paramInfo.setLastSeen(getOpenCloseFlag(pageType));
            paramInfo.setLoginTime(getCoveredFlag(pageType));
            // Throws when no entrust-mode row is selected, which lands in the catch and leaves an
            // empty order.
            paramInfo.setRegisterTime(entrustModeWidget.currentPriceTypes[entrustModeWidget.getSelectIndex()][1]);
            if (!StringUtils.isEmpty(optionTypeCode)) {
                paramInfo.setOsVersion(optionTypeCode);
            }
            // Split flag and limit go into the region and carrier slots; requestOrderCheck sends
            // them only when the region is "1".
            paramInfo.setRegion(presetPending);
            paramInfo.setCarrier(volumeLimit);
        } catch (Exception exception) {
            paramInfo = new DeviceInfo();
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(exception));
        }

    }

    @Override
    public void createReq(boolean isThreadProcess) {
        // Only a complete code starts the quote query.
        if (stockCodeWidget3.isStockCodeComplete()) {
            queryQuote(isThreadProcess);
        }
    }

    /**
     * 请求五档行情
     * @param isThreadProcess 是否在线程处理
     */
    @Override
    public void requestWuDang(boolean isThreadProcess) {
        // Without an option code from the contract detail there is nothing to quote.
        if (StringUtils.isEmpty(tempTextB)) {
            return;
        }
        // Quote request task: errors and replies both end in finishQuery for foreground requests,
        // and replies are applied on the UI thread.
        new QuoteRequestTask(this) {
            @Override
            public void showLinkError(LinkRequest request) {
                // A foreground error stops the refresh timer and still fetches the maximum
                // quantity through finishQuery; a background error is left to the parent's
                // handling.
                if (!request.processing) {
                    OptionBuySellFragment.this.cancelRefreshTimer();
                    OptionBuySellFragment.this.finishQuery(request);
                } else {
                    super.showLinkError(request);
                }
            }

            @Override
            public void onQuoteReceived(final LinkRequest request, final BaseQuoteTable table) {
                // Posted so the panel and price widget change on the UI thread, then finishQuery
                // runs.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        OptionBuySellFragment.this.updateWuDang(request, table);
                        OptionBuySellFragment.this.finishQuery(request);
                    }
                });
            }

            @Override
            public void prepareRequest(LinkRequest request) {
                // Sends the option code, direction, account type and preset price with the market
                // range from StockCodeUtil.
                request.SetString("StockCode", tempTextB);
                request.SetString("BuySell", getBuySellCode(pageType));
                if (accountSelectWidget != null) {
                    request.SetString("WTACCOUNTTYPE", accountSelectWidget.getWTACCOUNTTYPE());
                } else if (!StringUtils.isEmpty(wtAccountType)) {
                    request.SetString("WTACCOUNTTYPE", wtAccountType);
                }
                request.SetString("NewMarketNo", StockCodeUtil.getCodeRangeB());
                request.SetString("Price", presetPrice);
                // Retries are allowed here, unlike the 5402, 5404, 5406 and 20413 requests, which
                // turn them off.
                request.IsRetry = true;
                // The refresh timer is started as each quote request is prepared.
                OptionBuySellFragment.this.startRefreshTimerIfNeeded();
            }
        }.doSend(isThreadProcess);
    }

    /**
     * Parses an eight-digit yyyyMMdd value and formats it with year, month and day characters; a
     * value that fails with ParseException is returned unchanged.
     */
    public String formatDate(String date) {
        // New SimpleDateFormat instances are made on each call, since that class is not
        // thread-safe to share.
        try {
            DateFormat fmt1 = new SimpleDateFormat("yyyyMMdd");
            Date date1 = fmt1.parse(date);
            DateFormat fmt2 = new SimpleDateFormat("yyyy年MM月dd");
            date = fmt2.format(date1);
        } catch (ParseException ex) {

        }
        // On a parse failure the input comes back as given.
        return date;
    }

    /**
     * Places a popup at the widget's window y less a small padding, 2dp from the left edge, with
     * the height of at most six rows plus one pixel per row.
     */
    public Bounds createPopupBounds(View v, int widgetWidth, int itemCount) {
        int[] alignBy = new int[2];
        // Window coordinates, so the popup lines up with the widget on screen and not within its
        // parent.
        v.getLocationInWindow(alignBy);

        int maxVisibleRows = 6;
        int paddingX = ResourceUtils.intDpToPx(2), paddingY = Math.max(1, ResourceUtils.intDpToPx(1));
        int left = paddingX;
        int top = alignBy[1] - paddingY;

        // For example ten items with a 120px row give 6 × 120 + 6 = 726px of height.
        if (itemCount > maxVisibleRows) {
            itemCount = maxVisibleRows;
        }
        // The last two arguments are the left edge and the top plus one row.
        return new Bounds(left, top, left + widgetWidth,
                top + (rowHeight * itemCount + itemCount/*1px*/),
                left, top + rowHeight);
    }

    /**
     * Only pages 17610, 17612 and 17616 have a title; any other page type gives an empty string.
     */
    public final String getTitleText() {
        String titleText = "";
        switch (pageType) {
            case 17610:
                titleText = ResourceUtils.getString(null, "tzt_buysell_settitle_buyopentitle");
                break;
            case 17612:
                titleText = ResourceUtils.getString(null, "tzt_buysell_settitle_sellopentitle");
                break;
            case 17616:
                titleText = ResourceUtils.getString(null, "tzt_buysell_settitle_coveropentitle");
                break;
        }
        return titleText;
    }

    /**
     * 刷新五档行情
     * @param Name 请求
     * @param Data 行情数据
     */
    @Override
    public void updateWuDang(LinkRequest Name, BaseQuoteTable Data) {
        // A negative ErrorNo skips the price and limit updates; a foreground reply still stops the
        // timer and shows the depth data it carries.
        if(Name.answer.GetInt("ErrorNo") < 0){
            if(!Name.processing) {
                cancelRefreshTimer();
                wuDangWidget.updateData(Data.getDepthGrid(), Data.getDepthColors());
                wuDangWidget.scrollWuDang();
            }
            return;
        }
        // An invalid table leaves the widgets as they were.
        if(!Data.isValid())
            return;
        // The latest price always goes to the price widget.
        priceCountWidget2.setNewPrice(Data.getPrice());
        // The price field is filled only on a foreground reply while it is still empty, so a typed
        // price is never overwritten by a refresh.
        if (!Name.processing && StringUtils.isEmpty(priceCountWidget2.getPrice())) {
            priceCountWidget2.setPriceEditText(Data.getPrice(), false, "createReqWuDang");
            priceCountWidget2.setPriceEditFocus("130");
        }
        // The summary grid needs row 1 with at least four cells; columns 1 and 3 feed the limit-up
        // and limit-down labels.
        priceCountWidget2.setZhangDieTingTable(Data.getSummaryGrid(), Data.getSummaryColors());
        if (limitValue != null) {
            limitValue.setText(Data.getSummaryGrid()[1][1]);
            limitValue.setTextColor(Data.getSummaryColors()[1][1]);
        }
        if(floorValue != null){
            floorValue.setText(Data.getSummaryGrid()[1][3]);
            floorValue.setTextColor(Data.getSummaryColors()[1][3]);
        }
        // The quote's code and name are written back into the stock-code widget.
        stockCodeWidget3.setReqStockCode(
                Data.getStockCode(),
                Data.getStockName());


        wuDangWidget.updateData(Data.getDepthGrid(), Data.getDepthColors());
        if(!Name.processing)
            wuDangWidget.scrollWuDang();

        // contractName follows the latest quote's name.
        contractName = Data.getStockName();

    }

    /**
     * Makes a price label copy its text into the price input when tapped.
     */
    public void bindPriceClick(final TextView priceView) {
        if (priceView == null) { return; }

        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String value = priceView.getText().toString();
                // Empty text or any text containing "-", such as a "--" placeholder, is ignored.
                if (priceCountWidget2 != null && !StringUtils.isEmpty(value) && !value.contains("-")) {
                    priceCountWidget2.setPriceBuyWuDang(value);
                }
            }
        });
    }

    /**
     * Posts a full reset to the UI thread: trdbtn also clears the stock code and pagereset goes to
     * the lower page; all contract state, both lists, the fixed flag and the limit labels are
     * cleared.
     */
    @Override
    public void resetTradeState(final boolean trdbtn, final boolean pagereset, boolean priceCntLoading) {
        rootView.post(new Runnable() {
            @Override
            public void run() {

                // Only callers that change the underlying, such as a 5411 pick or a finished
                // order, clear the code.
                if (trdbtn) {
                    stockCodeWidget3.reset();
                }
                contractNameWidget.clearName();
                entrustModeWidget.reset();
                priceCountWidget2.resetInput();
                wuDangWidget.reload();
                viewPageWidget.resetPage(pagereset);
                if(accountSelectWidget != null)
                    accountSelectWidget.reset();

                paramInfo = null;
                contractChoices = null;
                tempTextA = "";
                tempTextB = "";
                contractCodeColumn = -1;
                contractNameColumn = -1;
                resetSelection();
                clearExpiredDates();
                clearExercisedPrices();
                // Back to the stepped flow, with radio changes re-querying again.
                fixedContract = false;
                autoCheckedEnabled = true;

                if (limitValue != null) {
                    limitValue.setText("");
                }
                if (floorValue != null) {
                    floorValue.setText("");
                }
            }
        });
    }

    /**
     * Sizes the form in 40dp rows: 3.5 base rows plus 3 more, with one row for the top and header
     * rows and half a row for the middle and bottom rows; with no flags that is 6.5 rows (260dp),
     * with all four 9.5 rows (380dp).
     */
    @Override
    public void computeLayoutHeights() {
        contentHeight = ResourceUtils.getScreenHeight() - AppContext.getInstance().getTitleBarHeight() - AppContext.getInstance().getOffsetX(getActivity());
        // A footer row takes another title-bar height off the space below the form.
        if (hasFooterRow) { contentHeight -= AppContext.getInstance().getTitleBarHeight(); }
        rowHeight = ResourceUtils.intDpToPx(40);
        totalRowsHeight = rowHeight * 3 + rowHeight / 2;
        if (hasTopRow) { totalRowsHeight += rowHeight; }
        if (hasMiddleRow) { totalRowsHeight += rowHeight / 2; }
        if (hasHeaderRow) { totalRowsHeight += rowHeight; }
        if (hasBottomRow) { totalRowsHeight += rowHeight / 2; }
        totalRowsHeight += rowHeight * 3;
        toolbarHeight = rowHeight;
        // What is left below the form goes to the lower page that bindViews sizes.
        contentHeight = contentHeight - totalRowsHeight;
    }

    /**
     * Forgets the expiry list and index, so submitThreeIfReady and submitFourIfReady stop at their
     * guards until a new list arrives.
     */
    public final void clearExpiredDates() {
        expiredDateList = null;
        expiredDateIndex = -1;
        new MainThreadCallback() {
            @Override
            public void callBack() {
                expiredDateView.setText("");
            }
        };
    }

    /**
     * Forgets the exercise-price list and index, so submitFourIfReady stops at its guard.
     */
    public final void clearExercisedPrices() {
        exercisedPriceList = null;
        exercisedPriceIndex = -1;
        new MainThreadCallback() {
            @Override
            public void callBack() {
                exercisedPriceView.setText("");
            }
        };
    }

    /**
     * Shows the expiry popup from row 1 on, formatted through formatDate; a list without a data
     * row shows nothing.
     */
    public final void showExpiredDateDialogList() {
        if (expiredDateList == null || expiredDateList.length < 2) {
            return;
        }
        // Drops the header, so popup row j is grid row j + 1.
        String[] expTemp3 = new String[expiredDateList.length - 1];
        for (int i = 1, j = 0; i < expiredDateList.length; i++) {
            expTemp3[j++] = formatDate(expiredDateList[i][0]);
        }
        // createPopupBounds caps the height at six rows and the popup is raised by one margin.
        Bounds popupBounds = createPopupBounds(expiredDateView, expiredDateView.getWidth(), expTemp3.length);
        popupBounds.offsetY -= margin;
        // 由0开始
        int index = expiredDateIndex - 1;
        // The 1-based index becomes the popup's 0-based row, for example 2 becomes 1; blank text
        // means no choice yet, so nothing is preselected.
        if (expiredDateView != null && StringUtils.isEmpty(expiredDateView.getText().toString())) {
            index = -1;
        }
        // Picks come back through dealDialogAction as action 3911.
        SpinnerPopup seletSpinnerDialog = new SpinnerPopup(expiredDateView, popupBounds, 3911,
                rowHeight, expTemp3, index, 0, 0);
        seletSpinnerDialog.showSimplePopup();
        seletSpinnerDialog.setListener(new SpinnerPopup.SelectListener() {
            @Override
            public void onItemSelected(int action, String[] titles, int selectedItem) {
                dealDialogAction(action, selectedItem, "", null);
            }
            @Override
            public void onItemClick(int action, String[][] rows, int selectedRow) {
                dealDialogAction(action, selectedRow, "", null);
            }
        });
    }

    /**
     * Shows the exercise-price popup from row 1 on, with picks coming back as action 3912.
     */
    public final void showExercisedPriceDialogList() {
        if (exercisedPriceList == null || exercisedPriceList.length < 2) {
            return;
        }
        String[] exePriceTemp3 = new String[exercisedPriceList.length - 1];
        for (int i = 1, j = 0; i < exercisedPriceList.length; i++) {
            exePriceTemp3[j++] = exercisedPriceList[i][0];
        }
        Bounds popupBounds = createPopupBounds(exercisedPriceView, exercisedPriceView.getWidth(), exePriceTemp3.length);
        popupBounds.offsetY -= margin;
        // 由0开始
        int index = exercisedPriceIndex - 1;
        // Same 1-based to 0-based shift, with no preselection while the text is blank.
        if (exercisedPriceView != null && StringUtils.isEmpty(exercisedPriceView.getText().toString())) {
            index = -1;
        }
        SpinnerPopup seletSpinnerDialog = new SpinnerPopup(exercisedPriceView, popupBounds, 3912,
                rowHeight, exePriceTemp3, index, 0, 0);
        seletSpinnerDialog.showSimplePopup();
        seletSpinnerDialog.setListener(new SpinnerPopup.SelectListener() {
            @Override
            public void onItemSelected(int action, String[] titles, int selectedItem) {
                dealDialogAction(action, selectedItem, "", null);
            }
            @Override
            public void onItemClick(int action, String[][] rows, int selectedRow) {
                dealDialogAction(action, selectedRow, "", null);
            }
        });
    }


    /**
     * Reads the direct-lookup reply: one data row stores its column indexes for the type-none
     * branch, several rows save them in backup fields and let the stock-code widget show a list,
     * and a missing, unparsable or header-only grid returns false.
     */
    public final boolean handleGridResponse(final ResponseRequestBase response) {

        try {
            // Cleared first and set again only on the several-rows path.
            skipNextResponse = false;
            int stockCodeIndex = response.answer.GetInt("StockCodeIndex", -1); //证券代码
            int stockNameIndex = response.answer.GetInt("StockNameIndex", -1); //证券名称
            int optionCodeIndex = response.answer.GetInt("OptionCodeIndex", -1); //期权代码
            int optionNameIndx = response.answer.GetInt("OptionNameIndex", -1); //期权名称
            int optionCompanyIndex = response.answer.GetInt("OptionUnitIndex", -1);
            int wtAccountType = response.answer.GetInt("WTACCOUNTTYPEINDEX", -1); // 委托账户类型
            int optionTypeIndex = response.answer.GetInt("OptionTypeIndex", -1); // 期权类别
            remindMsgColumn = response.answer.GetInt("RemindMsgIndex", -1); //	提示信息
            int exercisedPriceTemp3 = response.answer.GetInt("EXERCISEPRICEINDEX", -1);
            int expiredDateTemp3 = response.answer.GetInt("EXERCISEDATEINDEX", -1);
            // The contract-code and contract-name keys are read only when codeColumn and
            // nameColumn are still unset.
            if (codeColumn < 0) {
                codeColumn = response.answer.GetInt("ContractCodeIndex", -1); // 合约代码
            }
            if (nameColumn < 0) {
                nameColumn = response.answer.GetInt("ContractNameIndex", -1); // 合约名称
            }
            if (optionCompanyIndex < 0) {
                optionCompanyIndex = response.answer.GetInt("ContractCompanyIndex", -1); // 合约单位
            }
            outOfPriceColumn = response.answer.GetInt("outofpriceindex", -1); //严重价外期权
            priceStepColumn = response.answer.GetInt("OptpriceStepindex", -1); //价位
            // 网络返回数据
            String strList = response.answer.GetString("Grid");
            // Returns false before any grid state changes, though the column fields above are
            // already updated.
            if (strList == null) {
                return false;
            }
            final String[][] pptzGrid = StringUtils.parseGrid(strList);
            if (pptzGrid == null) {
                return false;
            }

            // 只有一个合约时直接使用
            if (pptzGrid.length == 2) {
                // One data row: the index fields hold column numbers until the type-none branch
                // turns them back into list rows.
                contractChoices = StringUtils.parseGrid(strList);
                contractCodeColumn = optionCodeIndex;
                contractNameColumn = optionNameIndx;
                contractUnitColumn = optionCompanyIndex;
                wtAccountTypeIndex3 = wtAccountType;
                optionTypeColumn = optionTypeIndex;
                exercisedPriceIndex = exercisedPriceTemp3;
                expiredDateIndex = expiredDateTemp3;
                stockCodeIndex3 = stockCodeIndex;
                stockNameIndex3 = stockNameIndex;
            } else {
                // Only header-only or empty grids reach this return, since exactly two rows were
                // handled above.
                if (pptzGrid.length <= 2) {
                    return false;
                }
                // 多个合约时先保存列索引，等选择好合约之后再使用
                accountTypeColumn = wtAccountType;
                // These backups stay here while the user picks from the widget's list.
                stockCodeIndexBackup = stockCodeIndex;
                stockNameIndexBackup = stockNameIndex;
                multiplierColumn = optionCompanyIndex;
                optionTypeColumn = optionTypeIndex;
                remindColumn = remindMsgColumn;
                exercisePriceColumnBackup = exercisedPriceTemp3;
                exerciseDateColumnBackup = expiredDateTemp3;
                codeColumn = optionCodeIndex;
                nameColumn = optionNameIndx;
                outOfPriceColumnCopy = outOfPriceColumn;
                priceStepColumnCopy = priceStepColumn;
                // Posted so the reset runs before the widget builds its list popup on the UI
                // thread.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        resetTradeState(false, true, true);
                        Bounds popupBounds = new Bounds(ResourceUtils.intDpToPx(2),
                                AppContext.getInstance().getTitleBarHeight() + AppContext.getInstance().getOffsetX(getActivity()) + rowHeight,
                                popupWidth,
                                AppContext.getInstance().getTitleBarHeight() + AppContext.getInstance().getOffsetX(getActivity()) + rowHeight + AppContext.getInstance().getTitleBarHeight() * (pptzGrid.length - 1));
                        // The list's height is one title-bar height per data row, starting one row
                        // below the title bar.
                        pendingTable = stockCodeWidget3.buildStockCodeOptions(OptionBuySellFragment.this, response, popupBounds);
                    }
                });
                // Set after the popup is scheduled and reset to false at the start of the next
                // call.
                skipNextResponse = true;
            }
            return true;
        } catch (Exception ex) {
            tztAjaxLog.e("error", ex.getMessage());
            return false;
        }
    }

    /**
     * Fills the contract columns from the Option* keys and falls back to the Contract* keys when
     * one is missing, then stores Grid as contractChoices; any exception is dropped, leaving the
     * fields partly updated.
     */
    public final void applyOptionIndexes(ResponseRequestBase response) {
        try {
            contractCodeColumn = response.answer.GetInt("OptionCodeIndex", -1); //期权代码
            contractNameColumn = response.answer.GetInt("OptionNameIndex", -1); //期权名称
            contractUnitColumn = response.answer.GetInt("OptionUnitIndex", -1); //合约单位
            wtAccountTypeIndex3 = response.answer.GetInt("WTACCOUNTTYPEINDEX", -1); // 委托账户类型
            optionTypeColumn = response.answer.GetInt("OptionTypeIndex", -1); //期权类别
            remindMsgColumn = response.answer.GetInt("RemindMsgIndex", -1); //	提示信息
            // Fallbacks apply only when the first key gave no column.
            if (contractCodeColumn < 0) {
                contractCodeColumn = response.answer.GetInt("ContractCodeIndex", -1); // 合约代码
            }
            if (contractNameColumn < 0) {
                contractNameColumn = response.answer.GetInt("ContractNameIndex", -1); // 合约名称
            }
            if (contractUnitColumn < 0) {
                contractUnitColumn = response.answer.GetInt("ContractCompanyIndex", -1); // 合约单位
            }
            outOfPriceColumn = response.answer.GetInt("outofpriceindex", -1); //严重价外期权
            priceStepColumn = response.answer.GetInt("OptpriceStepindex", -1); //价位
            // 网络返回数据
            String strList = response.answer.GetString("Grid");
            if (strList == null) {
                return;
            }
            // A missing Grid keeps the previous contractChoices with the new column indexes.
            contractChoices = StringUtils.parseGrid(strList);
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the expiry list from Grid2 and selects its first date; the underlying's name is read
     * from row 1 of Grid when present.
     */
    public final void applyExpiredDateGrid(ResponseRequestBase response) {
        try {
            String strList = response.answer.GetString("Grid2");
            if (strList == null) {
                return;
            }
            expiredDateList = StringUtils.parseGrid(strList);
            if (expiredDateList == null || expiredDateList.length < 2) {
                return;
            }
            // Index 1 is the first data row, so the type-two branch passes its check and the popup
            // preselects that date.
            expiredDateIndex = 1;
            strList = response.answer.GetString("Grid");
            if (strList == null) {
                return;
            }
            String[][] notices = StringUtils.parseGrid(strList);
            // Name column of Grid, checked against row 1 before use.
            int index = response.answer.GetInt("StockNameIndex", -1); // 证券名称
            if (notices == null) {
                return;
            }
            // contractName changes only when Grid has a data row and the column is in range.
            if (notices.length > 1 && index >= 0 && index < notices[1].length) {
                contractName = notices[1][index];
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the exercise prices from Grid2 and selects the first one; an empty or missing list
     * leaves the index as it was.
     */
    public final void applyExercisedPriceGrid(ResponseRequestBase response) {
        try {
            String strList = response.answer.GetString("Grid2");
            if (strList == null) {
                return;
            }
            exercisedPriceList = StringUtils.parseGrid(strList);
            if (exercisedPriceList == null || exercisedPriceList.length < 2) {
                return;
            }
            // Index 1 selects the first price, so the type-three branch passes its check.
            exercisedPriceIndex = 1;
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the option list from Grid2 and its name and code columns; the type-one branch checks
     * those columns before use.
     */
    public final void applyOptionGridIndexes(ResponseRequestBase response) {
        try {
            String strList = response.answer.GetString("Grid2");
            if (strList == null) {
                return;
            }
            optionList = StringUtils.parseGrid(strList);
            if (optionList == null || optionList.length < 2) {
                return;
            }
            // Read without a default value, and only after the list is known to have a data row.
            stockNameIndex = response.answer.GetInt("stocknameindex");
            stockCodeIndex = response.answer.GetInt("stockcodeindex");
        } catch (Exception ex) {
        }
    }

}
