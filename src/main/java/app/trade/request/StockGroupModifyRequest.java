package app.trade.request;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import app.context.RequestContext;

/**
 * Creates (operationType 0), renames (1) or deletes (2) one of the user's stock groups on the
 * info server; groupNo is the group's name. The answer lists the groups as they now stand.
 */
public abstract class StockGroupModifyRequest extends StockGroupListRequest {
    /** The server's mode for each operation type: create, rename, delete. */
    public static final String[] MODES = {"2", "4", "3"};
    public int operationType;

    public StockGroupModifyRequest(@NonNull RequestContext context) {
        super(51105, context, 0);
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {
            SetString("mode", MODES[operationType]);
            SetString("group_name", groupNo);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
