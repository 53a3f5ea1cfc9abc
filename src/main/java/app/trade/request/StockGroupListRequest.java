/*
 * Fetches the list of stock groups, without their stocks, over the INFO link. addCommonParams lets
 * the subclass fill parameters first, then sends the mobile code, group id and group number.
 * parseGroups turns the reply's groupinfo into tztStockGroupData records and records totalcrc.
 * onResult hands the list to onGroupListResult, or logs the exception.
 */
package app.trade.request;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.shared.ClientConfig;
import com.control.shared.StockGroupShared;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.userstockgroup.datastruct.tztStockGroupData;

import java.util.ArrayList;
import java.util.List;

import app.context.RequestContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;

public abstract class StockGroupListRequest extends LinkRequest {
    public String groupId;
    public String groupNo;

    public StockGroupListRequest(@NonNull RequestContext context) {
        this(51103, context, 0);
    }

    public StockGroupListRequest(int action, @NonNull RequestContext context, int settings) {
        super(action, tztLinkThread.LinkType.INFO, context, settings);
    }

    public abstract void fillRequest(LinkRequest request) ;

    @Override
    public void addCommonParams() {

        super.addCommonParams();
        try {
            // The hook runs first, so it can set groupId and groupNo before their values are read
            // below.
            fillRequest(this);
            SetString("mobile_code", ClientConfig.getInstance().mobileCode);
            SetString("group_id", this.groupId);
            SetString("group_no", this.groupNo);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public List<tztStockGroupData>parseGroups(LinkRequest response)throws Exception{


        List<tztStockGroupData> rt=new ArrayList<>();
        response.answer
                .GetInt("errormessage");
        int ErrorNo= response.answer
                .GetInt("errorno");

        // A negative errorno returns an empty list. Zero counts as success here, whereas
        // AccountGridRequest returns empty for zero too.
        if (ErrorNo < 0) {

            return rt;
        }
        String groupinfo = response.answer.GetString("groupinfo");
        if (groupinfo != null && !groupinfo.equals("")) {

            // Records are separated by commas and split on |. Fields 0, 1, 3 and 2 go to
            // tztStockGroupData in that order, and records with fewer than four fields are
            // dropped.
            String[] pList = StringUtils.split(groupinfo, ",");
            if (pList != null) {
                for (int i = 0; i < pList.length; i++) {

                    if (StringUtils.isEmpty(pList[i]))
                        continue;
                    String[] data = StringUtils.split(pList[i], "|");
                    if (data == null || data.length < 4)
                        continue;
                    tztStockGroupData m = new tztStockGroupData(data[0],data[1],data[3],data[2]);
                    // Groups -1 and -2 start unselected, and all others start selected.
                    if (data[0].equals(String.valueOf(-1))
                            || data[0].equals(String.valueOf(-2))) {
                        m.setSelected(false);
                    } else {
                        m.setSelected(true);
                    }

                    rt.add(m);
                }
            }
            // totalcrc is recorded only when groupinfo is present, so a reply without groups
            // leaves the shared value as it was.
            String totalcrc = response.answer.GetString("totalcrc");
            // 用作记录
            if (!StringUtils.isEmpty(totalcrc)) {
                StockGroupShared.getInstance().totalCrc = totalcrc;
            }
        }

        return rt;
    }

    public abstract void onGroupListResult(LinkRequest response, List<tztStockGroupData> groups);

    @Override
    public void onResult(LinkRequest response) {

        try{

            onGroupListResult(response,parseGroups(response));
        }catch (Exception e)
        {

            tztAjaxLog.e("errormessage", tztAjaxLog.getStackTraceString(e));
        }
    }

}
