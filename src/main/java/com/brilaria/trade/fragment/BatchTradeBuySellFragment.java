/*
 * A batch buy/sell trading screen that validates an order form, checks the investor's risk level,
 * splits the volume into lots and sends them. onPriceRefresh starts AccountInfoQuery, whose
 * applier fills the widgets and chains queryRiskLevel then queryRiskMatch; these set riskLevel and
 * the app-wide label. onOtherKeyClick gates on those values, validates the form, builds
 * pendingSplitOrder and either shows a confirm dialog or calls buildSplitOrders. dealDialogAction
 * routes each answer to splitting, sending or the risk pages. While pendingSplitOrder is set,
 * quote updates are ignored; results, link errors and resets clear it.
 */
package com.brilaria.trade.fragment;

import PrineVo.tztAjaxLog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.account.HttpMessage;
import app.account.TradeAccountManager;
import app.dialog.MessageDialog;
import app.dialog.TradeSplitDialog;
import app.trade.RiskLevelRequest;
import app.trade.RiskLevelRequest2;
import app.trade.RiskSignRequest;
import app.keyboard.KeyboardHelper;

import com.control.shared.ClientConfig;
import com.control.utils.Pub;
import com.brilaria.widget.tztPTTradeAccountSelectRelativeWidget;
import com.brilaria.widget.tztTradeKeYongZhiJinRelativeWidget;
import com.brilaria.widget.tztTradePriceCountRelativeWidget;
import com.brilaria.widget.tztTradeSplitStrategyRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeRelativeWidget;
import com.brilaria.widget.tztTradeViewPageRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiRelativeWidget;
import com.brilaria.widget.tztTradeWuDangRelativeWidget;

import model2.BaseInfo;

import ui.canvas.Bounds;

import quote.BaseQuoteTable;

import java.util.Random;

public class BatchTradeBuySellFragment extends tztBuySellFragmentBase {

    /**
     * Created by buildOrderRequest and filled by buildSplitOrders. While it is non-null,
     * updateWuDang drops quote updates. It is cleared on reset, on button 4 in dialog 3914 or in an
     * order confirmation, and when a submit or query returns or fails.
     */
    public BaseInfo pendingSplitOrder;

    public TradeSplitDialog dataProvider;

    /**
     * Set only in onOtherKeyClick, when Pub.lineStyle is not 1. Once it is true, the
     * riskLevel gate there no longer stops an order at riskLevel 3.
     */
    public boolean riskConfirmed; //已弹框提示是否确认购

    /**
     * Order number from the last submit or query answer, copied in by the result runnable on
     * non-split pages. requestContactVerify sends it as ContactID and resets it to -1 whichever
     * way that request ends.
     */
    public int contactId = -1;//本操作是个联系人为contactId的人进行下单
    // Set when the risk page (10061) is opened.
    public boolean etfRiskPromptShown;

    //风险等级
    public String pendingRiskParam = ""; //弹框等级所需参数
    /**
     * Written only by the callbacks of queryRiskLevel and queryRiskMatch, and by onOtherKeyClick,
     * which turns 3 back into -1 once the label is "1". resetTradeState leaves it unchanged.
     */
    public int riskLevel = -1; //如果没调到风险等级，则不挡 用户测评风险等级1（机构），2（风险最低[低于保守型]不让），3（[低于当前]提示）
    /**
     * Set when the 3915 prompt is answered with a button other than 4 and the risk page is opened.
     */
    public boolean riskPromptShown = false; //风险提示已提示框过

    /**
     * All four position buttons share this listener; onQuickPercentClick tells them apart by view
     * id.
     */
    public View.OnClickListener positionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onQuickPercentClick(v.getId());
        }
    };


    /**
     * Copies the caller's arguments before adding PARAM_PAGETYPE, so the caller's bundle does not
     * receive the key. A null args gives a bundle holding only the page type.
     */
    public static BatchTradeBuySellFragment newInstance(int tradePageType,Bundle args)
	{
		BatchTradeBuySellFragment fragment = new BatchTradeBuySellFragment();
		Bundle bundle=null;
		if(args!=null) {
			bundle=(Bundle)args.clone();
		}
		else
		{
			bundle=new Bundle();
		}
		bundle.putInt("PARAM_PAGETYPE",tradePageType);
		fragment.setArguments(bundle);
		return fragment;
	}

    @Override
	public boolean isZhangDieEnabled() {
        return AppContext.session.tradeConfig.loginConfig.isZhangDieEnabled();
    }

    @Override
    public void computeLayoutHeights() {
        super.computeLayoutHeights();
        // The 可用 row (the bottom row) lies below the split strategy row, in the input column too.
        if (hasBottomRow) {
            // Example: with rowHeight 80 the rows grow by 40 and the content area shrinks by the
            // same 40, so their sum is kept.
            totalRowsHeight += rowHeight / 2;
            contentHeight -= rowHeight / 2;
        }
    }

    /**
     * Must run after computeLayoutHeights, because totalRowsHeight and contentHeight size the
     * panels below; onCreateView keeps that order.
     */
    public void initViews()
    {
        this.initListeners();

        LinearLayout inputPanel = ( LinearLayout ) rootView.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_stockinput"));
        inputPanel.setId(inputPanel.hashCode());
        LinearLayout.LayoutParams inputLayoutParam = new LinearLayout.LayoutParams(popupWidth, totalRowsHeight);
        inputPanel.setLayoutParams(inputLayoutParam);

        stockCodeWidget = (tztTradeStockCodeRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_stockcode"));
        stockCodeWidget.setBuySellStockCodeCallBack(stockCodeListener);

        accountSelectWidget = (tztPTTradeAccountSelectRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_account"));
        accountSelectWidget.setBuySellAccountSelectCallBack(accountSelectListener);
        if(!hasHeaderRow)
            accountSelectWidget.setVisibility(View.GONE);

        // Whatever hasHeaderRow says, the account selector ends up hidden here. Requests and
        // validation still read its current account and account type.
        accountSelectWidget.setVisibility(View.GONE);

        weiTuoWidget = (tztTradeWeiTuoFangShiRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_shujiaweituo"));
        weiTuoWidget.setBuySellWeiTuoFangShiCallBack(weiTuoListener);
        if(!hasTopRow)
            weiTuoWidget.setVisibility(View.GONE);

        priceCountWidget = (tztTradePriceCountRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_pricecount"));
        priceCountWidget.setBuySellPriceCountCallBack(priceCountListener);

        keYongZhiJinWidget = (tztTradeKeYongZhiJinRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_useable"));
        keYongZhiJinWidget.setBuySellKeYongZhiJinCallBack(keYongListener);
        if(!hasBottomRow)
            keYongZhiJinWidget.setVisibility(View.GONE);

        splitStrategyWidget = (tztTradeSplitStrategyRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_splitstrategy"));
        splitStrategyWidget.setBuySellWeiTuoFangShiCallBack(splitListener);

        panelLayout = ( LinearLayout ) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_selcangwei"));
        tabButton1 = ( RadioButton ) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_all"));
        tabButton2 = ( RadioButton ) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_half"));
        tabButton3 = ( RadioButton ) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_1in3"));
        tabButton4 = ( RadioButton ) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_1in4"));

        tabButton1.setOnClickListener(positionClickListener);
        tabButton2.setOnClickListener(positionClickListener);
        tabButton3.setOnClickListener(positionClickListener);
        tabButton4.setOnClickListener(positionClickListener);

        buildToolbar();

        wuDangWidget = (tztTradeWuDangRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_stock5danghq"));
        wuDangWidget.setBuySellWuDangShiCallBack(wuDangListener);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wuDangWidget.getLayoutParams();
        // The quote panel gets the same height as the input panel sized above.
        layoutParams.height = totalRowsHeight;
        wuDangWidget.setLayoutParams(layoutParams);



        this.viewPageWidget =(tztTradeViewPageRelativeWidget) rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_viewpage"));
        // The page area spans the screen width and uses contentHeight, which is already reduced by
        // half a row when the bottom row exists.
        this.viewPageWidget.initWidget(new Bounds(0,0,ResourceUtils.getScreenWidth(),contentHeight),pageType, "tztjymychicang");
        this.viewPageWidget.setBuySellViewPageCallBack(viewPageListener);


        stockCodeWidget.setTextChangedListener(new com.brilaria.widget.tztTradeStockCodeRelativeWidget.StockCodeListener() {
            @Override
            public void onStockCodeChanged(String code) {

            }
        });

        // Resets the app-wide flags; label "1" means no unconfirmed risk mismatch, which
        // onOtherKeyClick checks. resetTradeState and onDestroy write the same values.
        AppContext.getInstance().skinKey = "0";
        AppContext.getInstance().label = "1";
        this.loadParams(arguments);

    }

    /**
     * The call is asynchronous, so its result shows up only later in riskLevel and label. A level
     * of 0 or more is first checked against the account: an institution ends with riskLevel 1, and
     * any other account goes on to queryRiskMatch. A level of -2 means the lowest category and
     * gives riskLevel 2. Any other negative level changes nothing.
     */
    public final void queryRiskLevel(boolean autoRefresh, final boolean isBuy)
    {
        new RiskLevelRequest2(this) {
            @Override
            public void onRiskLevel(LinkRequest req, int level) {
                if (level >= 0) {
                    HttpMessage account = TradeAccountManager.tradeAccount;
                    if (account != null && account.institutionFlag.equals("1")) {
                        //机构
                        BatchTradeBuySellFragment.this.riskLevel = 1;
                        AppContext.getInstance().label = "1";
                        return;
                    }
                    BatchTradeBuySellFragment.this.queryRiskMatch(autoRefresh, level);
                } else if (level == -2) {
                    BatchTradeBuySellFragment.this.riskLevel = 2;
                    AppContext.getInstance().label = "1";
                }
            }

            @Override
            public void prepareRequest(LinkRequest req) {
                req.SetString("StockCode", BatchTradeBuySellFragment.this.stockCodeWidget.getStockCode());
                req.SetString("PriceType", StringUtils.isEmpty(BatchTradeBuySellFragment.this.weiTuoWidget.getPriceType()) ? "0" : BatchTradeBuySellFragment.this.weiTuoWidget.getPriceType());
                req.SetString("Direction", isBuy ? "B" : "S");
                req.SetString("wtaccounttype", BatchTradeBuySellFragment.this.lastAccountCode);
            }

            // Link errors are swallowed, so riskLevel keeps its previous value and the order gate
            // stays as it was.
            @Override
            public void showLinkError(LinkRequest req) {
            }
        }.doSend(autoRefresh);
    }

    /**
     * Does nothing unless buildOrderRequest has left a pending order; the fragment serves as both
     * owner and request context.
     */
    public void submitSplitOrders(boolean autoRefresh)
    {
        if(this.pendingSplitOrder!=null)
            new SplitOrderSubmit(BatchTradeBuySellFragment.this,BatchTradeBuySellFragment.this,this.pendingSplitOrder).doSend(autoRefresh);
    }

    /**
     * Compares the investor's level with the acceptable levels, which the server returns as text.
     * An answer of "-1" blocks with riskLevel 2. Otherwise a substring test decides: level 4
     * against "3,4,5" matches and clears riskLevel to -1. Against "1,2,3" it does not match, so
     * riskLevel becomes 3, label becomes "0", and the level is kept in pendingRiskParam for the
     * risk page URL.
     */
    public final void queryRiskMatch(boolean autoRefresh, final int level)
    {
        new RiskSignRequest(this) {
            @Override
            public void onRiskSign(LinkRequest req, String result) {
                if ("-1".equals(result)) {
                    BatchTradeBuySellFragment.this.riskLevel = 2;
                    AppContext.getInstance().label = "1";
                } else {
                    String levelText = String.valueOf(level);
                    if (!StringUtils.isEmpty(levelText) && !result.contains("" + levelText)) {
                        // 风险等级不匹配，需提示
                        BatchTradeBuySellFragment.this.pendingRiskParam = levelText;
                        BatchTradeBuySellFragment.this.riskLevel = 3;
                        AppContext.getInstance().label = "0";
                    } else {
                        BatchTradeBuySellFragment.this.riskLevel = -1;
                        AppContext.getInstance().label = "1";
                    }
                }
            }

            @Override
            public void prepareRequest(LinkRequest req) {
                req.SetString("MobileCode", ClientConfig.getInstance().mobileCode);
            }
        }.doSend(autoRefresh);
    }

    /**
     * Same guard as submitSplitOrders, but sends through SplitOrderQuery. dealDialogAction picks
     * this path for orders whose level buildSplitOrders has set.
     */
    public void querySplitOrders(boolean autoRefresh){
        if(this.pendingSplitOrder!=null)
            new SplitOrderQuery(BatchTradeBuySellFragment.this,BatchTradeBuySellFragment.this,this.pendingSplitOrder).doSend(autoRefresh);
    }

    /**
     * Sends the last order's contactId with the current account. Both the answer and a link error
     * reset contactId to -1 and show the request's errorMessage as a 1901 message.
     */
    public void requestContactVerify(boolean autoRefresh) {

        new RiskLevelRequest(this) {

            @Override
            public void showLinkError(LinkRequest req) {
                BatchTradeBuySellFragment.this.contactId = -1;
                String message = req.errorMessage;

                BatchTradeBuySellFragment.this.showMessage(1901,"",message,1);
            }

            @Override
            public void onRiskLevel(LinkRequest req, String riskLevel) {
                BatchTradeBuySellFragment.this.contactId = -1;
                String message = req.errorMessage;

                BatchTradeBuySellFragment.this.showMessage(1901,"",message,1);

            }

            @Override
            public void onDataReady(LinkRequest req) {
                // The parameters are set on this request object itself, not on req.
                SetString("mobilecode", ClientConfig.getInstance().mobileCode);
                SetString("wtaccounttype", BatchTradeBuySellFragment.this.accountSelectWidget.getWTACCOUNTTYPE());
                SetString("wtaccount", BatchTradeBuySellFragment.this.accountSelectWidget.getCurrAccount());
                SetString("ContactID", "" + BatchTradeBuySellFragment.this.contactId);
            }
        }.doSend(autoRefresh);
    }

    /**
     * Splits pendingSplitOrder's total volume, held in its extra field, into lots. Each lot is
     * written into the note as "brand,token,code,name,volume;", with the account in brand and the
     * price in name. The strategy is stored as level 1 (even), 2 (decreasing) or 3 (random) before
     * any validation, so even a rejected call leaves a positive level. Only pages 12328 and 12329
     * then get a confirm dialog, 2151 or 2152.
     */
    public final void buildSplitOrders(Dialog dialog,String shuju)
    {
        if(this.pendingSplitOrder==null || this.pendingSplitOrder.isCodeEmpty())
            return;

        StringBuilder sb = new StringBuilder();

        String str = "";
        // The total is parsed before any validation; each branch then rejects an empty or invalid
        // amount.
        int total = StringUtils.parseInt(this.pendingSplitOrder.getExtra());
        int toBuy = 0;
        int volume =0;

        if(splitStrategyWidget.getSplitStrategyType() == 0)
        {
            //均分：按单笔上限拆分
            this.pendingSplitOrder.setLevel(1);
            volume = StringUtils.parseInt(splitStrategyWidget.getSingleUpperLimit());

            if(!StringUtils.isValidAmount(this.pendingSplitOrder.getExtra(), true))
            {
                showMessage(1901, "", "委托数量不能为空!", 3);
                return;
            }
            else if(volume < 100 || volume>1000000)
            {
                showMessage(1901, "", "数量需在100-1000000之间", 3);
                return;
            }

            try
            {
                // The lot size is rounded down to whole hundreds, and the lot count is ceil(total
                // / lot). Example: total 2500 with limit 1050 gives lot 1000 and 3 lots: 1000,
                // 1000, then the remaining 500, because total minus lot is no longer positive on
                // the third pass.
                volume = volume/100*100;
                if(total%volume==0)
                    toBuy = total/volume;
                else
                    toBuy = total/volume+1;
                for(int i=0;i<toBuy;i++)
                {
                    if(total-volume>0)
                        sb.append(this.pendingSplitOrder.getBrand()+","+this.pendingSplitOrder.getToken()+","+this.pendingSplitOrder.getCode()+","+this.pendingSplitOrder.getName()+","+volume+";");
                    else
                    {
                        sb.append(this.pendingSplitOrder.getBrand()+","+this.pendingSplitOrder.getToken()+","+this.pendingSplitOrder.getCode()+","+this.pendingSplitOrder.getName()+","+total+";");
                    }

                    total = total-volume;
                }
            }
            catch (Exception ex)
            {

            }

            this.pendingSplitOrder.setNote(sb.toString());
            // Even splits record the number of lots as the count; the random branch stores 0, and
            // the decreasing branch does not set it.
            this.pendingSplitOrder.setCount(toBuy);

            if(dialog!=null)
                dialog.dismiss(); //此处是需要手动dismiss
            str = ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontenttype_junfen") + "\r\n";

        }
        else if(splitStrategyWidget.getSplitStrategyType() == 2)
        {
            //递减：从上限起每笔递减，剩余超过上限时从上限重新开始
            this.pendingSplitOrder.setLevel(2);
            int highLevelCount = StringUtils.parseInt(splitStrategyWidget.getSplitUpCount());//上限
            if(!StringUtils.isValidAmount(this.pendingSplitOrder.getExtra(), true))
            {
                showMessage(1901, "", "委托数量不能为空!", 3);
                return;
            }

            int lowLevelCount = StringUtils.parseInt(splitStrategyWidget.getSplitDownCount()); //下限
            // Both bounds must lie in 100 to 1000000 and the lower bound may not exceed the upper;
            // every failing case shows the same message.
            if(lowLevelCount<100 || lowLevelCount>highLevelCount || lowLevelCount>1000000 || highLevelCount<100 || highLevelCount>1000000)
            {
                showMessage(1901, "", "数量需在100-1000000之间，且递减数量需小于上限", 3);
                return;
            }

            // upLimit keeps the unrounded upper bound for the one-lot test below, while both
            // bounds used for lots are rounded down to hundreds.
            int upLimit = highLevelCount;
            highLevelCount = StringUtils.parseInt(splitStrategyWidget.getSplitUpCount())/100*100;
            total = StringUtils.parseInt(this.pendingSplitOrder.getExtra());
            lowLevelCount = StringUtils.parseInt(splitStrategyWidget.getSplitDownCount())/100*100;
            int buyVolume = 0;

            if(total>=upLimit)
            {
                volume = highLevelCount;
                while (true)
                {
                    // The first test reduces to volume > 0. Each lot is followed by the next one a
                    // step smaller, or by the remainder when it is small enough. When the size
                    // drops to zero or below, the run restarts at the upper bound or at the
                    // remainder. Example: total 2500 with bounds 1000 and 300 gives 1000, 700,
                    // 400, 100, then 300; the loop ends once volume reaches 0.
                    if(volume - lowLevelCount>-lowLevelCount && total>=0)
                    {
                        sb.append(this.pendingSplitOrder.getBrand()+","+this.pendingSplitOrder.getToken()+","+this.pendingSplitOrder.getCode()+","+this.pendingSplitOrder.getName()+","+volume+";");
                        buyVolume = total - volume;
                        if(buyVolume<=volume-lowLevelCount)
                            volume = buyVolume;
                        else
                            volume = volume-lowLevelCount;
                        total=buyVolume;

                        if(volume<=0)
                        {
                            if(buyVolume>highLevelCount)
                                volume = highLevelCount;
                            else
                                volume = buyVolume;
                        }
                    }
                    else
                        break;
                }
            }
            else//数量小于上限时直接一笔委托
            {
                // Example: 950 with upper bound 1000 is sent as one lot of 950.
                sb.append(this.pendingSplitOrder.getBrand()+","+this.pendingSplitOrder.getToken()+","+this.pendingSplitOrder.getCode()+","+this.pendingSplitOrder.getName()+","+total+";");
            }

            if(dialog!=null)
                dialog.dismiss();
            str = ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontenttype_dijian") + "\r\n";
            this.pendingSplitOrder.setNote(sb.toString());
        }
        else
        {
            //随机：每笔数量在上下限之间随机
            this.pendingSplitOrder.setLevel(3);
            int highLevelCount = StringUtils.parseInt(splitStrategyWidget.getSplitUpCount());//上限
            if(!StringUtils.isValidAmount(this.pendingSplitOrder.getExtra(), true))
            {
                showMessage(1901, "", "委托数量不能为空!", 3);
                return;
            }

            int lowLevelCount = StringUtils.parseInt(splitStrategyWidget.getSplitDownCount()); //下限
            // Random splits use the same bound checks and message as decreasing ones.
            if(highLevelCount<100 || highLevelCount > 1000000 ||lowLevelCount<100 || lowLevelCount>highLevelCount || lowLevelCount>1000000)
            {
                showMessage(1901, "", "数量需在100-1000000之间，且递减数量需小于上限", 3);
                return;
            }

            highLevelCount = highLevelCount/100*100;
            lowLevelCount = lowLevelCount/100*100;

            // This is ceil(total / high). Example: 2500 with upper bound 1000 gives 3.
            int highSplitCount = 0;
            if(total%highLevelCount==0)
                highSplitCount = total/highLevelCount;
            else
                highSplitCount = total/highLevelCount+1;


            Random ran = new Random();

            ran.nextInt(highSplitCount);
            int random = 0;
            if(total>=highLevelCount)
            {
                volume = 0;
                while (volume<total)
                {
                    // nextInt(high) lies in 0 to high-1; the modulus and the added lower bound
                    // move it into low to high, and it is then rounded down to hundreds. With
                    // bounds 1000 and 300, each lot is a multiple of 100 from 300 up to 1000,
                    // never below the lower bound, since that bound is already a multiple of 100.
                    random = (ran.nextInt(highLevelCount) % (highLevelCount - lowLevelCount + 1) + lowLevelCount)/100*100;//本笔数量
                    volume += random; //已拆数量
                    if (volume > total)
                    {
                        // On overshoot the last lot is cut to what remains, and volume > total
                        // ends the loop. Example: total 2200 with bounds 1000 and 300. After lots
                        // of 1000 and 1000, the remaining 200 is below the lower bound, so the
                        // loop goes on. A draw of 500 then overshoots by 300 and is cut to 200.
                        sb.append(this.pendingSplitOrder.getBrand() + "," + this.pendingSplitOrder.getToken() + "," + this.pendingSplitOrder.getCode() + "," + this.pendingSplitOrder.getName() + "," + (random - (volume - total)) + ";");
                    }
                    else
                    {
                        sb.append(this.pendingSplitOrder.getBrand()+","+this.pendingSplitOrder.getToken()+","+this.pendingSplitOrder.getCode()+","+this.pendingSplitOrder.getName()+","+random+";");
                        int leaveVolume = total-volume;
                        // The remainder is compared with the two lot bounds. When
                        // it falls within them, it is added as a final lot and the loop stops.
                        if(leaveVolume<=highLevelCount && leaveVolume>=lowLevelCount)
                        {
                            sb.append(this.pendingSplitOrder.getBrand()+","+this.pendingSplitOrder.getToken()+","+this.pendingSplitOrder.getCode()+","+this.pendingSplitOrder.getName()+","+leaveVolume+";");
                            break;
                        }
                    }

                }
            }
            else//数量小于上限时直接一笔委托
            {
               sb.append(this.pendingSplitOrder.getBrand()+","+this.pendingSplitOrder.getToken()+","+this.pendingSplitOrder.getCode()+","+this.pendingSplitOrder.getName()+","+total+";");
            }

            this.pendingSplitOrder.setNote(sb.toString());

            if(dialog!=null)
                dialog.dismiss();
            str = ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontenttype_shuiji") + "\r\n";
            this.pendingSplitOrder.setCount(0);
        }

        //对话框
        String strLog = "Detail = " + sb.toString();
        tztAjaxLog.e("bing",strLog);

        // Other page types return here without a dialog. The confirm text is built from three
        // parts: the summary that onOtherKeyClick stored as id, the strategy line, and, when
        // warnings exist, the key wrapped in ($ $). The event id 2151 or 2152 brings the answer
        // back to dealDialogAction.
        if(pageType == 12328)
        {
            MessageDialog.ButtonStyle buttonStyle = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_buy"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"));

            String message = "";

            if(StringUtils.isEmpty(this.pendingSplitOrder.getKey()))
            {
                message = String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontent_buy"), this.pendingSplitOrder.getId() + str + "\r\n");
            }
            else
            {
                message = String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontent_buy"), this.pendingSplitOrder.getId() + str + "\r\n($" + this.pendingSplitOrder.getKey() + "$)\r\n");
            }

            this.startDialog(2151, ResourceUtils.getStringValue(null, "tzt_splitbuysell_dialogtitle_buy"),message ,0, buttonStyle);
        }
        else if(pageType == 12329)
        {
            MessageDialog.ButtonStyle buttonStyle = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_sell"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"));

            String message = "";

            if(StringUtils.isEmpty(this.pendingSplitOrder.getKey()))
            {
                message = String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontent_sell"), this.pendingSplitOrder.getId() + str + "\r\n");
            }
            else
            {
                message = String.format(ResourceUtils.getStringValue(null, "tzt_buysell_gotosplittrade_confirm_dialogcontent_sell"), this.pendingSplitOrder.getId() + str + "\r\n($" + this.pendingSplitOrder.getKey() + "$)\r\n");
            }

            this.startDialog(2152, ResourceUtils.getStringValue(null, "tzt_splitbuysell_dialogtitle_sell"), message, 0, buttonStyle);
        }
    }

    /**
     * Builds a fresh pendingSplitOrder from the form. Any exception leaves pendingSplitOrder
     * null after this call.
     */
    public final void buildOrderRequest() {
        // A new object replaces the old one at every call. The fields are filled as follows: alias
        // holds the account type, brand the account, code the stock, name the price (or "1" for a
        // market order with a valid selection), and extra the volume text that buildSplitOrders
        // splits.
        pendingSplitOrder = new BaseInfo();

        try {
            pendingSplitOrder.setAlias(accountSelectWidget.getWTACCOUNTTYPE());
            pendingSplitOrder.setBrand(accountSelectWidget.getCurrAccount());
            pendingSplitOrder.setCode(stockCodeWidget.getStockCode());

            if (((direction == DirectionType.Trade_ShiJia_Buy) || (direction == DirectionType.Trade_ShiJia_Sell))
                    && weiTuoWidget.isSelectionValid()) {
                pendingSplitOrder.setName("1");
            } else {
                pendingSplitOrder.setName(priceCountWidget.getPrice());
            }

            pendingSplitOrder.setExtra(priceCountWidget.getVolume());

            // cardNumber ends as "B" for buy directions, "S" for sells and "" for other
            // directions. hash is "0" for limit orders, "P" for Trade_Vesting, the selected price
            // type for market orders and "" otherwise.
            String cardNumber = "S";

            String tempHash = "0";

            switch (direction)
            {
                case Trade_Buy:
                    cardNumber = "B";
                    break;
                case Trade_Sell:
                    break;
                case Trade_Vesting:
                    tempHash = "P";
                    cardNumber = "B";
                    break;
                case Trade_ShiJia_Buy:
                    tempHash = weiTuoWidget.getPriceType();
                    cardNumber = "B";
                    break;
                case Trade_ShiJia_Sell:
                    tempHash = weiTuoWidget.getPriceType();
                    break;
                default:
                    cardNumber = "";
                    tempHash = "";
                    break;
            }


            pendingSplitOrder.setCardNumber(cardNumber);
            pendingSplitOrder.setDeviceId("1");
            pendingSplitOrder.setHash(tempHash);

            pendingSplitOrder.setMaxLength(pageType);

            // Suitability fields are attached only on buy pages, and only when risk checking is on
            // and the account's sdxflag header is "1". With risk checking on, a missing trade
            // account throws here, and the catch leaves pendingSplitOrder null.
            if(AppContext.session.tradeConfig.riskConfig.isEnabled() && "1".equals(TradeAccountManager.tradeAccount.getHeader("sdxflag"))) {
                if(pageType == 2151 || pageType == 12328) { //只有买才有可能需要风险测评
                    pendingSplitOrder.setEnabled(true);
                    pendingSplitOrder.setRetryCount(stockCodeWidget.getIsInvestKindMatch());
                    pendingSplitOrder.setTimeout(stockCodeWidget.getIsProfitMatch());
                    pendingSplitOrder.setPageIndex(stockCodeWidget.getIsRiskMatch());
                    pendingSplitOrder.setPageSize(stockCodeWidget.getIsTermMatch());
                    pendingSplitOrder.setToken(stockCodeWidget.getBatchNo());
                    pendingSplitOrder.setUrl(stockCodeWidget.getRiskMarkFlag());

                }
            }
        }
        catch (Exception ex) {
            pendingSplitOrder = null;
            String strLog = tztAjaxLog.getStackTraceString(ex);
            tztAjaxLog.e("error",strLog);
        }
    }

    public void onQuickPercentClick(int buttonId)
    {
        String volumeText = priceCountWidget.getMaxCount();

        // An empty maximum leaves both the tab selection and the count untouched.
        if (TextUtils.isEmpty(volumeText)) {
            return;
        }

        if (volumeText.indexOf(".") >= 0) {
            volumeText = volumeText.substring(0, volumeText.indexOf("."));
        }

        // The tab is selected before the id is checked, so an unknown id still changes the
        // selection but not the count. Example with a maximum of 2350.5: the decimals are cut to
        // 2350. Full keeps 2350; half gives 1175, rounded down to 1100; a third gives 783, rounded
        // to 700; a quarter gives 587, rounded to 500.
        selectTabButton(buttonId);

        long volumeValue = StringUtils.parseLong(volumeText);

        if (volumeValue < 0) {
            volumeValue = 0;
        }

        if (buttonId == tabButton1.getId())
        {}
        else if (buttonId == tabButton2.getId())
        {
            volumeValue /= 2;
            volumeValue /= 100;
            volumeValue *= 100;
        }
        else if (buttonId == tabButton3.getId())
        {
            volumeValue /= 3;
            volumeValue /= 100;
            volumeValue *= 100;
        }
        else if (buttonId == tabButton4.getId())
        {
            volumeValue /= 4;
            volumeValue /= 100;
            volumeValue *= 100;
        }
        else
        {
            return;
        }


        priceCountWidget.setStockCountText(volumeValue + "");
    }

    public final boolean hasNoShareholderAccount() {

        // Decided from lastAccountCode rather than from the selector's current account.
        return accountSelectWidget.isAccountNotListed(lastAccountCode);
    }

    @Override
    public void resetTradeState(final boolean resetContactAsWell, final boolean keepWeituo, final boolean resetPanel)
    {
        // Posted to the root view, so callers on network threads can use it. Clearing
        // pendingSplitOrder lets updateWuDang pass quotes again, and label "1" clears any pending
        // mismatch flag. riskLevel and riskConfirmed are left as they are.
        rootView.post(new Runnable()
        {
            @Override
            public void run() {
                // Only a full reset clears the stock code and the queried flag; resetPanel also
                // resets the account selector and is passed to the count panel.
                if (resetContactAsWell == true)
                {
                    queried = false;
                    stockCodeWidget.reset();
                }

                if(resetPanel==true)
                {
                    accountSelectWidget.reset();
                }
                splitStrategyWidget.reset();
                weiTuoWidget.reset();
                priceCountWidget.reset(resetPanel);
                keYongZhiJinWidget.clearValues();

                wuDangWidget.reload();

                viewPageWidget.resetPage(keepWeituo);

                pendingSplitOrder = null;
                pendingRiskParam = "";
                lastPriceText = "";
                lastAccountCode = "";

                AppContext.getInstance().skinKey = "0";
                AppContext.getInstance().label = "1";

                selectTabButton(-1);

            }
        });
    }

    @Override
    public void onPriceRefresh(boolean autoRefresh, boolean isBuy) {
        // isBuy is passed both as the needsCheck flag and as the direction.
        new AccountInfoQuery(this, this, isBuy, isBuy).doSend(autoRefresh);
    }

    @Override
    public void dealDialogAction(int eventId, int button, String answer, Dialog dialog)
    {
        // Answers to plain 1901 messages are ignored.
        if (eventId == 1901) {
            return;
        }

        if (eventId == 3913)
        {
            openSiDiPage(button);
        }
        else if (eventId == 3914)
        {
            // In 3914, button 66 builds the lots from the dialog, button 4 drops the pending
            // order, and any other button changes nothing.
            if (button != 4) {
                if (button == 66) {
                    buildSplitOrders(dialog, answer);
                }
            } else {
                pendingSplitOrder = null;
            }

        }
        else if (eventId == 3915)
        {
            if (button == 4) {
                return;
            }
            // Opens the risk page (10061) with the stock, account, account type and
            // pendingRiskParam formatted into the configured URL; an empty template is passed on
            // as it is. pendingRiskParam is then cleared, so a later prompt sends an empty level
            // until queryRiskMatch fills it again.
            String url = ResourceUtils.getStringValue(null, "tzturl_pt_risk");
            if(!StringUtils.isEmpty(url))
            {
                url = String.format(url,stockCodeWidget.getStockCode(),accountSelectWidget.getCurrAccount(),accountSelectWidget.getWTACCOUNTTYPE(),pendingRiskParam);
            }
            pendingRiskParam = "";
            riskPromptShown =true;
            AppContext.getInstance().label = "0";
            Bundle bundle = new Bundle();
            bundle.putString("PARAM_HTTPServer", url);
            pageCallback.getPageHost().changePage(bundle, 10061, true);

        }
        else if (eventId == 3916)
        {
            if (button == 4) {
                return;
            }

            String url_operationFive = "";
            // riskLevel 3 selects the tzturl_pt_risk_etf template and any other level
            // tzturl_etf_risk. Otherwise this mirrors 3915, except that label is left unchanged
            // and etfRiskPromptShown is set.
            if(riskLevel == 3)
            {
                url_operationFive = ResourceUtils.getStringValue(null, "tzturl_pt_risk_etf");

            }else{
                url_operationFive = ResourceUtils.getStringValue(null, "tzturl_etf_risk");
            }
            if(!StringUtils.isEmpty(url_operationFive))
            {

                url_operationFive = String.format(url_operationFive,stockCodeWidget.getStockCode(),accountSelectWidget.getCurrAccount(),accountSelectWidget.getWTACCOUNTTYPE(),pendingRiskParam);

            }
            pendingRiskParam = "";
            etfRiskPromptShown =true;
            Bundle bundle = new Bundle();
            bundle.putString("PARAM_HTTPServer", url_operationFive);
            pageCallback.getPageHost().changePage(bundle, 10061, true);

        }
        else if (eventId == 3908) {
            // 3908 不做处理
        }
        else if (eventId == 2105)
        {
            if (button == 66) {
                // Button 66 on the order result dialog sends contactId, which the result runnable
                // copied into the fragment, to the server.
                requestContactVerify(false);
            }
        }
        else
        {
            if (button == 66)
            {
                // For button 66, events 2143 and 2149 open protocol pages for the account. Every
                // other event sends the order, including 2151/2152 from buildSplitOrders and the
                // page-type dialog from onOtherKeyClick. Orders that went through buildSplitOrders
                // have a level of 1 to 3 and so go through querySplitOrders.
                if (eventId != 2143) {
                    if(eventId!=2149)
                    {
                        if(pendingSplitOrder!=null && pendingSplitOrder.getLevel()>0)
                            querySplitOrders(false);
                        else
                            submitSplitOrders(false);
                    }
                    else
                    {
                        String protocolUrl = String.format(ResourceUtils.getStringValue(null, "tzttsxyqsurl"), accountSelectWidget.getCurrAccount(), accountSelectWidget.getWTACCOUNTTYPE());
                        Bundle bd = new Bundle();
                        bd.putString("PARAM_HTTPServer", protocolUrl);
                        pageCallback.getPageHost().changePage(bd, eventId, true);
                    }

                } else {
                    String protocolUrl = String.format(ResourceUtils.getStringValue(null, "tztfxjsxyqsurl"), accountSelectWidget.getCurrAccount(), accountSelectWidget.getWTACCOUNTTYPE());
                    Bundle bd = new Bundle();
                    bd.putString("PARAM_HTTPServer", protocolUrl);
                    pageCallback.getPageHost().changePage(bd, eventId, true);
                }


            }
            else if (button == 4)
            {
                // Button 4 in any of these dialogs drops the pending order, which lets quote
                // updates through again.
                pendingSplitOrder = null;
            }
        }
    }

    @Override
    public void updateWuDang(LinkRequest req, BaseQuoteTable baseQuote) {

        // Skips the superclass quote handling entirely while pendingSplitOrder is set; handling
        // resumes as soon as it is cleared.
        if(this.pendingSplitOrder==null)
            super.updateWuDang(req,baseQuote);

    }

    @Override
    public void onOtherKeyClick() {
        // Pages other than 12328 and 12329 skip this check. On those two, a lastPriceText other
        // than "0" stops the split order with a message.
        if (pageType != 12328 && pageType != 12329) {
        } else if (!"0".equals(lastPriceText)) {
            showMessage(1901, "", "该类型股票代码无法做拆单买入业务", 1);
            return;
        }

        // riskLevel 1 and 2 only show a message here. The riskLevel check below then stops the
        // order; at riskLevel 3 only unless riskConfirmed is already true.
        if (riskLevel == 1)//机构
        {
            // The message is shown, but the method goes on until the riskLevel gate below returns.
            showMessage(1901, "温馨提示", "机构投资者暂时不支持跨级购买，详情请咨询开户营业部", 1);
        } else if (riskLevel == 2) {
            showMessage(1901, "温馨提示", "您属于风险等级(最低类别)投资者，不允许办理此业务", 1);
        } else if ("0".equals(AppContext.getInstance().label)) {
            // With Pub.lineStyle 1 the 3915 prompt is shown, and this click still stops at the
            // gate unless riskConfirmed was set earlier. Otherwise the mismatch counts as
            // confirmed at once and the order goes on.
            if (Pub.lineStyle == 1) {
                startDialog(3915, "", "您的风评结果与本业务不匹配，您仍坚持办理吗？", 0, new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_confirm"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel")));
            } else {
                riskConfirmed = true;
            }
        }

        if ("1".equals(AppContext.getInstance().label) && riskLevel == 3) {
            // Example: after resetTradeState sets label "1", a leftover riskLevel 3 is dropped
            // here and the order passes. With label "0", riskLevel 3 passes only once
            // riskConfirmed is true.
            riskLevel = -1;
        }
        // 风险等级受限且未确认时不继续下单
        if ((riskLevel > 0) && (!riskConfirmed || riskLevel == 1 || riskLevel == 2)) {
            return;
        }

        // Checks run in a fixed order: shareholder account, split settings, stock code, account,
        // volume, price. The first failure shows its message and ends the click.
        if(this.hasNoShareholderAccount())
        {
            showMessage(1901,"","不存在对应市场的股东账号，无法交易",1);
            return;
        }

        String promptMsg = splitStrategyWidget.validate();
        if (!StringUtils.isEmpty(promptMsg)) {
            showMessage(1901, "", promptMsg, 1);
            return;
        }

        String countText = priceCountWidget.getVolume();
        String priceText = priceCountWidget.getPrice();
        String contactText = stockCodeWidget.getStockCode();

        if (StringUtils.isEmpty(contactText)) {
            String errorMessage = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_stockcode");
            showMessage(1901, null, errorMessage, 3);
            return;
        }

        if (StringUtils.isEmpty(accountSelectWidget.getCurrAccount())) {
            String errorMessage = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_account");
            showMessage(1901, null, errorMessage, 3);
            return;
        } else if (!StringUtils.isValidAmount(countText, true)) {
            String errorMessage = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_volume");
            showMessage(1901, null, errorMessage, 3);
            return;
        } else if (!StringUtils.isValidPrice(priceText, true) || (StringUtils.parseFloat(priceText) == 0.0f)) {
            // On trading pages, an invalid or zero price is an error only for limit orders. For
            // market orders, or on other pages, the new-price field is cleared and the order goes
            // on.
            if (((pageType == 2151) || (pageType == 2152) || (pageType == 12328) || (pageType == 12329)) && !weiTuoWidget.isSelectionValid()) {
                String errorMessage = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_price");
                showMessage(1901, null, errorMessage, 3);
                return;
            } else {
                priceCountWidget.setNewPrice("");
            }

        }

        KeyboardHelper.getInstance().postCloseKeyboardEvent();

        String messageTemplate = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_xianjiamessage");
        String message = String.format(messageTemplate, accountSelectWidget.getCurrAccount() + "\r\n",
                contactText + "\r\n",
                stockCodeWidget.getStockName() + "\r\n",
                priceText + "\r\n",
                countText + "\r\n");

        String warnNote = "";
        boolean isShijia = weiTuoWidget.isSelectionValid();
        // On trading pages, a market order swaps the price line for the order method name. The
        // buy-back title and day are added when the widget is in buy-back mode and both are
        // present.
        if ((pageType == 2151) || (pageType == 2152) || (pageType == 12328) || (pageType == 12329))
        {
            if (isShijia) {
                String messageTemplateShijia = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_shijiamessage");

                message = String.format(messageTemplateShijia, accountSelectWidget.getCurrAccount() + "\r\n",
                        contactText + "\r\n",
                        stockCodeWidget.getStockName() + "\r\n",
                        weiTuoWidget.getWeiTuoFangShiName() + "\r\n",
                        countText + "\r\n");
            }

            if (keYongZhiJinWidget.isBuyBackMode() &&
                    !StringUtils.isEmpty(keYongZhiJinWidget.getBuyBackTitle()) &&
                    !StringUtils.isEmpty(keYongZhiJinWidget.getBuyBackDay())) {
                message += keYongZhiJinWidget.getBuyBackTitle() + keYongZhiJinWidget.getBuyBackDay() + "\r\n";
            }
        }
        if (!isShijia) {
            try {
                // Prices are compared as integers. Each is multiplied by the Pub.powersOfTen entry
                // for the price's dot count, or by 1000 when that index is out of range, then
                // truncated. Example with 1000: price 10.5 becomes 10500 and a limit-up of 10.45
                // about 10450, so the limit-up warning is added.
                long multiPow = 1000l;

                if(priceCountWidget.getDotValid() >= 0 && priceCountWidget.getDotValid() < Pub.powersOfTen.length)
                {
                    multiPow = Pub.powersOfTen[priceCountWidget.getDotValid()];
                }

                int price;
                try {
                    price = (int) (StringUtils.parseFloat(priceText) * multiPow);
                }
                catch (Exception ex) {
                    startDialog(1901, null, ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_price"), 3, null);
                    return;
                }

                try {
                    StringUtils.parseFloat(priceCountWidget.getNewPrice());
                }
                catch (Exception ex) {
                    String stackTrace = tztAjaxLog.getStackTraceString(ex);
                    tztAjaxLog.e("error",stackTrace);

                }

                String zhangPrice = priceCountWidget.getZhangTingValue();
                String diePrice = priceCountWidget.getDieTingValue();

                // Limit checks are skipped when either limit is empty, "0" or "--". Any exception
                // in this block discards all price warnings gathered so far.
                if (!StringUtils.isEmpty(zhangPrice) &&
                        !StringUtils.isEmpty(diePrice) &&
                        !zhangPrice.equals("0") &&
                        !diePrice.equals("0") &&
                        !zhangPrice.equals("--") &&
                        !diePrice.equals("--")) {
                    int zhangTingPrice = (int) (StringUtils.parseFloat(zhangPrice) * multiPow);
                    int dieTingPrice = (int) (StringUtils.parseFloat(diePrice) * multiPow);

                    if (price > zhangTingPrice) {
                        warnNote += ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_morethanzhangting");
                    }

                    if (price < dieTingPrice) {
                        try {
                            warnNote += ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_lessthandieting");
                        } catch (Exception ex) {
                        }
                    }
                }
            } catch (Exception ex) {
                warnNote = "";
            }
        }

        // 数量超过可买/可卖
        if (StringUtils.parseFloat(countText) > StringUtils.parseFloat(priceCountWidget.getMaxCount())) {
            // A volume above the maximum adds a buy-side warning on 2151/12328 and a sell-side one
            // on 2152/12329; other pages get none.
            switch (pageType) {
                case 2151:
                case 12328:
                    warnNote += ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_morethankemai");
                    break;
                case 2152:
                case 12329:
                    warnNote += ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_lessthankemai");
                    break;
                default:
                    break;
            }
        }

        // popHintStr stays empty in this method, so warnNote alone decides whether the ($ $)
        // block, ending with the no-success note, is added.
        String popHintStr = "";    //弹窗提示

        if (!StringUtils.isEmpty(warnNote)) {
            warnNote += ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_nosuccess") + "\r\n";
        }

        String dialogMessage;
        if (StringUtils.isEmpty(popHintStr) && StringUtils.isEmpty(warnNote))

        {
            dialogMessage = message + "\r\n";
        } else {
            if (!StringUtils.isEmpty(warnNote) && !StringUtils.isEmpty(popHintStr)) {
                popHintStr += "\r\n";
            }

            popHintStr += warnNote;
            dialogMessage = message + "\r\n($" + popHintStr + "$)\r\n";
        }

        // Page types not listed leave the action name empty in the confirm line.
        String actionName = "";
        switch (pageType) {
            case 2110:
                actionName = ResourceUtils.getStringValue(null, "tzt_buysell_action_xingquan");
                break;
            case 2152:
                actionName = ResourceUtils.getStringValue(null, "tzt_buysell_action_sell");
                break;
            case 12319:
                actionName = ResourceUtils.getStringValue(null, "tzt_buysell_action_nihuigou");
                break;
            case 12352:
                actionName = ResourceUtils.getStringValue(null, "tzt_buysell_action_guozhainihuigou");
                break;
            case 12328:
            case 2151:
                actionName = ResourceUtils.getStringValue(null, "tzt_buysell_action_buy");
                break;
            case 12329:
                actionName = ResourceUtils.getStringValue(null, "tzt_buysell_action_sell");
                break;
        }

        String confirmMessageTemplate = ResourceUtils.getStringValue(null, "tzt_buysell_gototrade_confirm_dialogcontent_confirm");
        String confirmMessage = String.format(confirmMessageTemplate, actionName);
        messageTemplate = dialogMessage + confirmMessage;
        // buildOrderRequest replaces pendingSplitOrder. The summary without warnings becomes its
        // id and the warnings its key; both are reused by buildSplitOrders's dialog. If the build
        // failed, the order is null and this step is skipped.
        buildOrderRequest();

        if(this.pendingSplitOrder!=null)
        {
            this.pendingSplitOrder.setId(message);
            this.pendingSplitOrder.setKey(popHintStr);
        }

         if (((pageType == 2151) || (pageType == 12328))) {

             MessageDialog.ButtonStyle buttonStyle = new MessageDialog.ButtonStyle(ResourceUtils.getStringValue(null, "tzt_buysell_action_buy"), ResourceUtils.getStringValue(null, "tzt_buysell_action_cancel"));
            // On buy pages the TSZL lead value picks the path. -1 shows the TSZL text as 2149 or
            // 3913, depending on the split-enabled setting. 0 shows the full confirm text as 2143,
            // or as a risk dialog keyed by the page type. 1 and -2 split at once for buy
            // directions. Any other value does nothing.
            if (stockCodeWidget.getTSZLLeadStr() == -1) {
                if (AppContext.session.tradeConfig.loginConfig.isSplitEnabled()) {
                    showMessage(2149, "", this.stockCodeWidget.getTSZLChiCangL(), 0);
                } else {
                    showMessage(3913, "", this.stockCodeWidget.getTSZLChiCangL(), 0);
                }
            } else if (stockCodeWidget.getTSZLLeadStr() == 0) {
                if (AppContext.session.tradeConfig.loginConfig.isSplitEnabled()) {
                    showMessage(2143, "", messageTemplate, 0);
                } else {
                    messageTemplate = messageTemplate + "\r\n(#" + this.stockCodeWidget.getTSZLChiCangL() + "#)";
                    startDialog(pageType, ResourceUtils.getStringValue(null, "tzt_buysell_dialogtitle_fengxian"), messageTemplate, 0, buttonStyle);
                }
            } else if (stockCodeWidget.getTSZLLeadStr() == 1 || stockCodeWidget.getTSZLLeadStr() == -2) {
                if ((direction == DirectionType.Trade_Buy) || (direction == DirectionType.Trade_ShiJia_Buy))

                {
                    buildSplitOrders(null,"");
                }
            }
        } else {
            // Other pages split at once; buildSplitOrders shows a dialog only on 12328 and 12329.
            buildSplitOrders(null, "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across calls. Only the first call builds it, in the order:
        // direction, config flags, heights, then views, since initViews sizes widgets from the
        // heights.
        if (rootView == null) {
            rootView = inflater
                    .inflate(
                            ResourceUtils
                                    .getLayoutId(null, "tzt_v23_fragment_batchtradebuysell_layout"), null);

            this.setDirectionByPageType();
            this.loadConfigFlags();

            this.computeLayoutHeights();
            this.initViews();
        } else {
            this.refreshView();
        }

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Restores the global flags so a later screen does not see a "0" risk label left from this
        // one.
        AppContext.getInstance().skinKey = "0";
        AppContext.getInstance().label = "1";
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (pageType == 12328 || pageType == 12329) {
            if (dataProvider != null) {
                boolean isDismissed = this.dataProvider.dismissed;
            }
        }
    }

}
