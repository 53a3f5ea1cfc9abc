/*
 * Asks the trade link (function 6802) for risk-assessment data, reads one value out of the reply's
 * Grid table and passes it as text to onRiskSign. prepareRequest adds subclass parameters after
 * the base ones.
 */
package app.trade;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.context.RequestContext;

/**
 * 风险测评获取请求
 */
public abstract class RiskSignRequest extends LinkRequest {

    public RiskSignRequest(@NonNull RequestContext context) {
        this(context, 0);
    }

    public RiskSignRequest(@NonNull RequestContext context, int linkAddrIndex) {
        super(6802, tztLinkThread.LinkType.TRADE, context, linkAddrIndex);
    }

    public abstract void prepareRequest(LinkRequest request);

    public String getRiskSign(LinkRequest result) throws Exception {

        String grid = result.answer.GetString("Grid");
        if (grid == null) {
            return "";
        }
        // Only row 1 is read, so fewer than two rows give an empty result.
        String[][] riskinfo = app.codes.StringUtils.parseGrid(grid);

        if (riskinfo == null || riskinfo.length < 2) {
            return "";
        }
        try {
            // Lowriskflagindex and risksignIndex name columns of row 1. A low-risk flag of "1"
            // yields "-1"; otherwise the risksignIndex column is returned, e.g. index 3 returns
            // riskinfo[1][3]. An out-of-range flag column leaves the flag empty and falls through
            // to the risk-sign column, and any parse or index failure there returns an empty
            // string.
            int Lowriskflagindex = Integer
                    .valueOf(result.answer.GetString("Lowriskflagindex"));

            String lowriskflag = "";
            try {
                lowriskflag = riskinfo[1][Lowriskflagindex];
            } catch (Exception e) {
            }

            if (lowriskflag.equals("1")) {
                return "-1";
            } else {
                int risksignIndex = Integer.valueOf(result.answer.GetString("risksignIndex"));
                return riskinfo[1][risksignIndex];
            }
        } catch (Exception e) {

            return "";
        }

    }

    public abstract void onRiskSign(LinkRequest result, String riskSign);

    @Override
    public void onResult(LinkRequest result) {
        try {
            onRiskSign(result, getRiskSign(result));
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
