/*
 * Asks the trade link (function 6797) for risk-level data and reduces the reply to one integer
 * passed to onRiskLevel. The subclass adds its parameters in prepareRequest, after the base ones.
 */
package app.trade;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.context.RequestContext;

public abstract class RiskLevelRequest2 extends LinkRequest {
    public RiskLevelRequest2(@NonNull RequestContext context) {
        this(context, 0);
    }

    public RiskLevelRequest2(@NonNull RequestContext context, int linkAddrIndex) {
        super(6797, tztLinkThread.LinkType.TRADE, context, linkAddrIndex);
    }

    public abstract void prepareRequest(LinkRequest request);

    public int getRiskLevel(LinkRequest result) throws Exception {
        // Returns -1 when CommBatchEntrustInfo2 is non-zero or a required field fails to parse,
        // and -2 when it is 0 with RiskLevel 1 and LowRiskFlag 1; otherwise ProdRiskLevel. For
        // example, 0 and 1 with a missing LowRiskFlag (taken as 0) give ProdRiskLevel.
        int riskLevel = -1;

        try {
            int level2 = Integer.valueOf(result.answer.GetString("CommBatchEntrustInfo2"));
            int proRiskLevel = Integer.valueOf(result.answer.GetString("RiskLevel"));
            int lowRiskFlag = 0;

            try {
                lowRiskFlag = Integer.valueOf(result.answer.GetString("LowRiskFlag"));
            } catch (Exception e) {
            }

            if (level2 == 0 && proRiskLevel == 1 && lowRiskFlag == 1) {
                riskLevel = -2;
            } else if (level2 == 0) {
                riskLevel = Integer.valueOf(result.answer.GetString("ProdRiskLevel"));
            }
        } catch (Exception e) {
        }

        return riskLevel;
    }

    public abstract void onRiskLevel(LinkRequest result, int riskLevel);

    @Override
    public void onResult(LinkRequest result) {
        try {
            // Errors from onRiskLevel are logged, not rethrown.
            onRiskLevel(result, getRiskLevel(result));
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        prepareRequest(this);
    }
}
