/*
 * A generic trade-link query that asks for up to 100 rows starting at position 0 and passes the
 * "Grid" answer, parsed into rows of fields, to onGridParsed.
 */
package app.login;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import app.codes.LinkRequest;
import app.codes.StringUtils;

import app.context.RequestContext;

import com.control.utils.addressManager.tztLinkThread;

public abstract class GridQueryRequest extends LinkRequest {

    public GridQueryRequest(int commandID, @NonNull RequestContext context, int tradeKind) {
        super(commandID, tztLinkThread.LinkType.TRADE, context, tradeKind);
    }

    public GridQueryRequest(@NonNull RequestContext context, int tradeKind) {
        // The command id defaults to 200 when the caller does not give one.
        this(200, context, tradeKind);
    }

    public abstract void onGridParsed(LinkRequest request, String[][] grid);

    @Override
    public void onResult(LinkRequest request) {
        try {
            String grid = request.answer.GetString("Grid");
            // A missing grid is reported as null rather than skipped, so subclasses must accept a
            // null grid. Parse exceptions are logged and do not reach the callback.
            if (grid == null) {
                onGridParsed(request, null);
            } else {
                onGridParsed(request, StringUtils.parseGrid(grid));
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {
            SetString("StartPos", "0");
            SetString("MaxCount", "100");
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
