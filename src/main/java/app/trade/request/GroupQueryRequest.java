/*
 * Queries one stock group for a given stock and group and rebuilds it from the reply as a
 * FieldSpec. addCommonParams sends the mobile code, stock id, stock number and group id.
 * parseGroupResult reads group_id and crc into group data and the grid into a stock list, records
 * totalcrc, and writes the group to StockGroupShared. onResult then passes it to onGroupResult, or
 * logs the exception and skips the callback.
 */
package app.trade.request;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.shared.ClientConfig;
import com.control.shared.StockGroupShared;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;
import com.control.utils.userstockgroup.datastruct.tztStockGroupData;

import java.util.ArrayList;
import java.util.List;

import app.context.RequestContext;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import userstock2.FieldSpec;

public abstract class GroupQueryRequest extends LinkRequest {

    public String stockId;
    public String stockNo;
    public String groupId;

    public GroupQueryRequest(@NonNull RequestContext context) {
        this(51106, context, 0);
    }

    public GroupQueryRequest(int action, @NonNull RequestContext context, int settings) {

        // The link type is fixed at construction: TRADE when the session QS id is 3600, otherwise
        // INFO.
        super(action, AppContext.session.getQsId() == 3600 ? tztLinkThread.LinkType.TRADE : tztLinkThread.LinkType.INFO, context, settings);

    }

    /**
     * Unlike the other group requests, there is no subclass hook here for extra parameters.
     */
    public void addCommonParams() {
        super.addCommonParams();
        try {
            SetString("mobile_code", ClientConfig.getInstance().mobileCode);

            SetString("stock_id", stockId);
            SetString("stock_no", stockNo);
            SetString("group_id", groupId);

        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public FieldSpec parseGroupResult(LinkRequest response) throws Exception {


        // Group data is built only when group_id is non-empty, with the reply's crc stored as its
        // tag.
        String groupid = response.answer.GetString("group_id");
        String crc = response.answer.GetString("crc");
        tztStockGroupData groupData = null;
        if (!StringUtils.isEmpty(groupid))
        {

            groupData=new tztStockGroupData();
            groupData.setTag(crc);
            groupData.setId(groupid);
        }
        List<tztStockStruct> stocks = null;
        // Without a group id this returns null, so onGroupResult receives null and nothing is
        // written to shared storage.
        if (StringUtils.isEmpty(groupid))
            return null;
        if (groupid.equals("-1")) {
            Integer.toString(1516);
        } else if (groupid.equals("-2")) {
            Integer.toString(1707);
        }
        // A missing grid leaves stocks null rather than an empty list.
        String grid = response.answer.GetString("grid");
        if (!StringUtils.isEmpty(grid))
        {

            String[][] pList = StringUtils.splitGrid(grid);
            if (pList != null) {
                stocks = new ArrayList<>();
                for (int i = 0; i < pList.length; i++) {
                    // Rows use the same six-cell layout as the group list reply: cell 0 is the
                    // exchange, cell 3 the exchange name, and cells 2, 1, 4 and 5 go into the
                    // struct.
                    if (pList[i] != null && pList[i].length > 5) {
                        tztStockStruct si = new tztStockStruct(pList[i][2],
                                pList[i][1], pList[i][4], pList[i][5]);
                        si.setExchange(pList[i][0]);
                        si.setExchangeName(pList[i][3]);
                        stocks.add(si);
                    }
                }
            }
        }
        FieldSpec rt = new FieldSpec();

        rt.setGroupData(groupData);
        rt.setStocks(stocks);


        String totalcrc = response.answer.GetString("totalcrc");
        // 用作记录
        if (!StringUtils.isEmpty(totalcrc)) {
            StockGroupShared.getInstance().totalCrc = totalcrc;
        }

        // Each successful parse writes the group to shared storage before the callback sees it.
        StockGroupShared.getInstance().updateGroup( AppContext.getApplication(), rt);

        return rt;
    }

    public abstract void onGroupResult(LinkRequest response, FieldSpec groupData);

    public void onResult(LinkRequest response) {
        try{

            onGroupResult(response,parseGroupResult(response));
        }catch (Exception e)
        {

            tztAjaxLog.e("errormessage", tztAjaxLog.getStackTraceString(e));
        }
    }

}
