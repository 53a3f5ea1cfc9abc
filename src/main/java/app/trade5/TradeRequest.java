/*
 * Base for an order request on command 400 whose fields come from the DisplayInfo passed to the
 * constructor. addCommonParams maps that object's getters onto the order fields and then calls
 * onResult2, so the subclass can finish the request. onResult shows the reply's errorMessage in
 * dialog 1901 while the view is still held.
 */
package app.trade5;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.context.RequestContext;

import app.codes.LinkRequest;
import app.codes.StringUtils;

import model2.DisplayInfo;

/**
 * 委托请求：发送前由 params 填充委托字段，填充后 params 置空
 */
public abstract class TradeRequest extends LinkRequest {

    public TradeRequest(@NonNull RequestContext context, int mode,
            DisplayInfo inParam) {
        super(400, tztLinkThread.LinkType.TRADE, context, mode);
        params = inParam;
    }

    public TradeRequest(@NonNull RequestContext context, DisplayInfo inParam) {
        this(context, 1, inParam);
    }

    public DisplayInfo params = null;

    public abstract void onResult2(LinkRequest request);

    /** The order went through: the server's message (the contract number) is shown. */
    @Override
    public void onResult(LinkRequest request) {
        // Both view and the object it holds are checked, so no dialog opens once the screen is
        // gone.
        if (view != null && view.get() != null) {
            view.get().startDialog(1901, "", request.errorMessage, 1, null);
        }
    }

    @Override
    public void addCommonParams(){
        super.addCommonParams();
        try {
            SetString("WTAccountType", params.getAlias());
            SetString("WTAccount", params.getBrand());
            SetString("StockCode", params.getCode());
            SetString("Price", params.getName());
            SetString("Volume",params.getExtra());
            SetString("Direction",params.getCardNumber());
            SetString("CommBatchEntrustInfo", params.getDeviceId());
            SetString("PriceType",params.getHash());
            SetString("CREDITTYPE", params.getTitle());

            // Each flag adds optional fields. isVisible adds the contract number and isClickable
            // adds contactId. isEnabled adds the four risk flags as decimal strings, plus BatchNo,
            // RiskMarkFlag and IsSign "2". A non-empty prefix adds ProPrice and StockCodeType.
            if (params.isVisible()) {
                SetString("CONTRACTNUMBER", params.getDescription());
            }
            if (params.isClickable()){
                SetString("contactId",params.getFooter());
            }
            SetString("CommBatchEntrustInfo",params.getDeviceId());


            if (params.isEnabled()) {
                // The int is turned into a string by concatenation, so a page index of 1 is sent
                // as "1".
                SetString("RiskFlag", "" + params.getPageIndex());
                SetString("InvestKindFlag",  "" + params.getRetryCount());
                SetString("TermFlag", "" + params.getPageSize());
                SetString("ProfitFlag", "" + params.getTimeout());
                SetString("BatchNo", params.getToken());
                SetString("RiskMarkFlag", params.getUrl());
                SetString("IsSign", "2");
            }
            if (!StringUtils.isEmpty(params.getPrefix())){
                SetString("ProPrice",params.getPrefix());
                SetString("StockCodeType", params.getVersion());
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        } finally {
            // If params was already null on entry, the first getter throws, the error is logged,
            // and onResult2 still runs.
            params = null;
        }
        onResult2 (this);
    }
}
