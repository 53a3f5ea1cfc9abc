/*
 * Builds a trade-link request with function number 6673 whose parameters are copied from a
 * BaseInfo when addCommonParams runs. Base parameters go in first, then the BaseInfo values, and
 * the BaseInfo reference is dropped afterwards, so its values are sent only by the first call.
 */
package app.trade;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import model2.BaseInfo;
import app.codes.LinkRequest;
import app.context.RequestContext;

/**
 * 委托明细请求（功能号 6673）
 */
public abstract class EntrustDetailRequest extends LinkRequest {
    public BaseInfo entrustParams;

    /**
     * Uses link address index 0.
     */
    public EntrustDetailRequest(@NonNull RequestContext context, BaseInfo entrustParams) {
        this(context, 0, entrustParams);
    }

    public EntrustDetailRequest(@NonNull RequestContext context, int linkAddrIndex, BaseInfo entrustParams) {
        super(6673, tztLinkThread.LinkType.TRADE, context, linkAddrIndex);

        this.entrustParams = entrustParams;
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();

        try {
            SetString("Details", entrustParams.getNote());
            SetString("Direction", entrustParams.getCardNumber());
            SetString("CommBatchEntrustInfo", entrustParams.getDeviceId());
            SetString("PriceType", entrustParams.getHash());
            // The flag block is sent only when isEnabled() is true; numeric getters are turned
            // into text by concatenation, so a page index of 3 is sent as "3".
            if (entrustParams.isEnabled()) {
                SetString("RiskFlag", entrustParams.getPageIndex() + "");
                SetString("InvestKindFlag", entrustParams.getRetryCount() + "");
                SetString("TermFlag", entrustParams.getPageSize() + "");
                SetString("ProfitFlag", entrustParams.getTimeout() + "");
                SetString("BatchNo", entrustParams.getToken());
                SetString("RiskMarkFlag", entrustParams.getUrl());
                SetString("IsSign", "2");
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        } finally {
            // Runs even after a failure; a later call finds null, and its NullPointerException is
            // caught and logged.
            entrustParams = null;
        }
    }
}
