/*
 * Asks for the client's risk level and gives it to the subclass as a string. The "Grid" answer is
 * parsed and row 1 is read at the column named by "risklevelIndex". A missing grid, a grid with
 * fewer than two rows or a bad index all yield "". Subclass parameters are added after the base
 * ones.
 */
package app.login;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import app.codes.LinkRequest;
import app.codes.StringUtils;

import app.context.RequestContext;

import com.control.utils.addressManager.tztLinkThread;

public abstract class RiskLevelRequest extends LinkRequest {//风险等级

    public RiskLevelRequest(@NonNull RequestContext context) {
        this(context, 0);
    }

    public RiskLevelRequest(@NonNull RequestContext context, int tradeKind) {
        super(6821, tztLinkThread.LinkType.TRADE, context, tradeKind);
    }

    public String parseRiskLevel(LinkRequest request) throws Exception {
        String resultLevel = "";
        String szAccountInfo = request.answer.GetString("Grid");
        if( szAccountInfo == null )
        {
            return resultLevel;
        }

        String result[][] = StringUtils.parseGrid(szAccountInfo);
        if (result == null || result.length < 2)
        {
            return resultLevel;
        }

        try {
            // For example, risklevelIndex "3" reads result[1][3]. A non-numeric or out-of-range
            // index is caught here and gives "".
            int levelIndex = Integer.valueOf(request.answer.GetString("risklevelIndex"));
            resultLevel = result[1][levelIndex];
        } catch (Exception e) {
            resultLevel = "";
        }
        return resultLevel;
    }

    public abstract void onResult(LinkRequest request, String output);

    @Override
    public void onResult(LinkRequest request) {
        try {
            onResult(request, parseRiskLevel(request));
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public void addCommonParams() {
        super.addCommonParams();
        // Unlike the other requests, this call is not wrapped in a try, so an exception from
        // setExtraParams reaches the caller of addCommonParams.
        setExtraParams(this);
    }

    public abstract void setExtraParams(LinkRequest request);
}
