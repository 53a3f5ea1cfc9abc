/*
 * Trade request with code 122 that asks for up to 100 rows from position 1. It parses the answer
 * grid into a NetGridSelection, with the column indexes named in the answer, and passes it to
 * onGridSelected.
 */
package app.trade;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.context.RequestContext;
import app.tradedata.NetGridSelection;

public abstract class GridSelectionRequest extends LinkRequest {


    public GridSelectionRequest(@NonNull RequestContext host) {
        this(host, 0);
    }

    public GridSelectionRequest(@NonNull RequestContext host, int reserve) {
        super(122, tztLinkThread.LinkType.TRADE, host, reserve);
    }


    public NetGridSelection parseGridSelection(LinkRequest request) throws Exception {
        NetGridSelection netGridSelectionObj;
        String GridStr = request.answer.GetString("Grid");
        // Without a Grid field the result is null, and onResult still passes that null to
        // onGridSelected.
        if (GridStr == null) {
            return null;
        }
        netGridSelectionObj = new NetGridSelection();
        String[][] grid = StringUtils.parseGrid(GridStr);
        netGridSelectionObj.setData(grid);
        try {
            // The three indexes are parsed together: if any is missing or not a number, all three
            // become -1, even those already set. For example, regflagIndex "3" with no
            // WtAccountIndex ends with every index at -1.
            netGridSelectionObj.setStatusIndex(Integer.valueOf(request.answer.GetString("regflagIndex")));
            netGridSelectionObj.setAccountIndex(Integer.valueOf(request.answer.GetString("WtAccountIndex")));
            netGridSelectionObj.setTypeIndex(Integer.valueOf(request.answer.GetString("WTACCOUNTTYPEINDEX")));
        } catch (Exception e) {
            netGridSelectionObj.setStatusIndex(-1);
            netGridSelectionObj.setAccountIndex(-1);
            netGridSelectionObj.setTypeIndex(-1);

        }
        return netGridSelectionObj;
    }

    @Override
    public void onResult(LinkRequest request) {
        try {
            // Grid parse errors are logged, and onGridSelected is skipped.
            NetGridSelection netGridSelectionObj = parseGridSelection(request);
            onGridSelected(request, netGridSelectionObj);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }


    @Override
    public void addCommonParams() {
        super.addCommonParams();
        SetString("StartPos", "1");
        SetString("MaxCount", "100");
    }

    public abstract void onGridSelected(LinkRequest request, NetGridSelection netGridSelectionObj);
}
