/*
 * Trade request with code 111 that reads a single risk level string from the answer grid and hands
 * it to onRiskLevel; onDataReady is called once the common parameters are set.
 */
package app.trade;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.context.RequestContext;

public abstract class RiskLevelRequest extends LinkRequest {

    public RiskLevelRequest(@NonNull RequestContext host) {
        this(host, 0);
    }


    public RiskLevelRequest(@NonNull RequestContext host, int reserve) {
        super(111, tztLinkThread.LinkType.TRADE, host, reserve);
    }

    public String getRiskLevel(LinkRequest request) throws Exception {
        String gridStr = request.answer.GetString("Grid");
        if (gridStr == null) {
            return "";
        }
        String[][] grid = StringUtils.parseGrid(gridStr);
        if (grid != null) {
            // The level sits in the grid's second row, at the column given by risklevelIndex; for
            // example, index "2" returns grid[1][2]. Fewer than two rows, a missing or non-numeric
            // index, or an index past the row's end all give an empty string.
            if (grid.length >= 2) {
                try {
                    int risklevelIndex = Integer.valueOf(request.answer.GetString("risklevelIndex"));
                    return grid[1][risklevelIndex];
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return "";
    }

    @Override
    public void onResult(LinkRequest request) {
        try {
            // An exception from parsing is logged, and onRiskLevel is skipped.
            String riskLevel = getRiskLevel(request);
            onRiskLevel(request, riskLevel);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        onDataReady(this);
    }

    public abstract void onRiskLevel(LinkRequest request, String riskLevel);

    public abstract void onDataReady(LinkRequest request);
}
