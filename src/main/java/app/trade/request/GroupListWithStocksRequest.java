/*
 * Fetches the user's stock groups together with each group's stocks over the INFO link and returns
 * them as FieldSpec entries. addCommonParams sends the group id, mobile code, name and any extra
 * key/value pairs, then lets the subclass add more through fillRequest. parseGroupList splits
 * groupinfo into group records. It fills each group's stocks from local shared storage for group
 * -2, or from a per-group grid field in the reply for any other group. It records totalcrc in
 * StockGroupShared before onResult passes the list to onGroupListResult.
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

public abstract class GroupListWithStocksRequest extends LinkRequest {

    public String groupId;
    public String groupName;
    /**
     * Paired by index with fieldValues. When one list is longer, its extra entries are ignored.
     */
    public ArrayList<String> fieldKeys;
    public ArrayList<String> fieldValues;
    public GroupListWithStocksRequest(@NonNull RequestContext context) {
        this(51107, context, 0);
    }

    public GroupListWithStocksRequest(int action, @NonNull RequestContext context, int settings) {
        super(action, tztLinkThread.LinkType.INFO, context, settings);

    }

    public abstract void fillRequest(LinkRequest request);
    @Override
    public void addCommonParams() {

        super.addCommonParams();

        try {

            // Because of the concatenation, a null groupId is sent as the text null.
            SetString("group_id", "" + this.groupId);
            SetString("mobile_code", ClientConfig.getInstance().mobileCode);
            SetString("group_name", this.groupName);
            if(fieldValues!=null&&fieldKeys!=null)
            {
                // A pair is sent only when both key and value are non-empty. For example, keys [a,
                // b] with values [1, ""] send only a=1.
                for(int i=0;i<fieldValues.size()&&i<fieldKeys.size();i++)
                {
                    if(fieldValues.get(i)!=null&&!StringUtils.isEmpty(fieldValues.get(i))&&
                            fieldKeys.get(i)!=null&&!StringUtils.isEmpty(fieldKeys.get(i)))
                    {
                        SetString(fieldKeys.get(i),fieldValues.get(i));
                    }
                }
            }

            // Called after the common fields, so the subclass adds its parameters last.
            fillRequest(this);

        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public abstract void onGroupListResult(LinkRequest response, List<FieldSpec> groups);


    public List<FieldSpec> parseGroupList(LinkRequest response)throws Exception{

        // An empty or missing groupinfo returns null, not an empty list.
        String groupinfo = response.answer.GetString("groupinfo");
        if (StringUtils.isEmpty(groupinfo))
            return null;
        // groupinfo is a comma-separated list of records, each split on |. Fields 0, 1, 3 and 2 go
        // to tztStockGroupData in that order.
        String[] pList = StringUtils.split(groupinfo, ",");
        List<FieldSpec> groups = null;
        if (pList != null) {
            groups = new ArrayList<>();
            for (int i = 0; i < pList.length; i++) {
                if (StringUtils.isEmpty(pList[i]))
                    continue;
                FieldSpec mg = new FieldSpec();
                String[] data = StringUtils.split(pList[i], "|");
                // Records with fewer than four fields are dropped.
                if (data == null || data.length < 4)
                    continue;
                tztStockGroupData m = new tztStockGroupData(data[0],data[1],data[3],data[2]);
                // Groups -1 and -2 start unselected, and every other group starts selected.
                if (data[0].equals(String.valueOf(-1))
                        || data[0].equals(String.valueOf(-2))) {
                    m.setSelected(false);
                } else {
                    m.setSelected(true);
                }
                mg.setGroupData(m);
                groups.add(mg);
            }
        }
        // This second pass attaches stocks to each group that has a non-empty id.
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i) == null
                    || groups.get(i).getGroupData() == null)
                continue;
            if (StringUtils.isEmpty(groups.get(i).getGroupData().getId()))
                continue;
            if (groups.get(i).getGroupData().getId()
                    .equals(String.valueOf(-2))) {
                // Group -2 takes its stocks from local shared storage instead of from the reply.
                List<tztStockStruct> stocks = StockGroupShared.getInstance().getStocks(
                        AppContext.getApplication(), String.valueOf(-2));
                groups.get(i).setStocks(stocks);
            } else {
                // Other groups read a field named grid plus the id, for example grid5 for group 5.
                // When that field is missing, the group's stocks stay unset.
                String grid = response.answer.GetString(
                        "grid"
                                + groups.get(i).getGroupData().getId());
                if (!StringUtils.isEmpty(grid)) {

                    String[][] items = StringUtils.splitGrid(grid);
                    if (items != null) {
                        List<tztStockStruct> stocks = new ArrayList<>();
                        for (int j = 0; j < items.length; j++) {
                            // A row needs at least six cells. Cells 2, 1, 4 and 5 go into the
                            // struct, cell 0 is the exchange and cell 3 the exchange name; shorter
                            // rows are skipped.
                            if (items[j] != null && items[j].length > 5) {
                                tztStockStruct si = new tztStockStruct(
                                        items[j][2], items[j][1],
                                        items[j][4], items[j][5]);
                                si.setExchange(items[j][0]);
                                si.setExchangeName(items[j][3]);
                                stocks.add(si);
                            }
                        }
                        groups.get(i).setStocks(stocks);
                    }
                }
            }
        }

        // totalcrc is stored on the shared singleton, so it outlives this request.
        String totalcrc = response.answer.GetString("totalcrc");
        // 用作记录
        if (!StringUtils.isEmpty(totalcrc)) {
            StockGroupShared.getInstance().totalCrc = totalcrc;
        }

        return groups;
    }

    @Override
    public void onResult(LinkRequest response) {

        try{

            // When parsing throws, the exception is logged and onGroupListResult is not called.
            onGroupListResult(response,parseGroupList(response));
        }catch (Exception e)
        {

            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

}
