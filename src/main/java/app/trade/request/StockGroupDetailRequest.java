/*
 * Sends a stock group operation chosen by mode over the INFO link and parses the reply into a
 * FieldSpec. addCommonParams always sends the stock, market, mode, group and mobile code fields.
 * It then adds stock_id for mode 1, or the group name, an optional crc and extra key/value pairs
 * for mode 2. parseDetail reports whether the server says the group already exists, with its
 * message, then rebuilds the group's data and stocks and records totalcrc. onResult passes the
 * result to onDetailResult, logging any exception instead.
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
import app.codes.LinkRequest;
import app.codes.StringUtils;
import userstock2.FieldSpec;

public abstract class StockGroupDetailRequest extends LinkRequest {


    public String marketPush;
    public String market;
    public String stockCode;
    public String stockName;

    /**
     * accourding to "mode" we can set special parames before send request
     */
    public String mode;
    public String stockId;
    public String groupId;

    public String groupName;
    public String crc;
    public ArrayList<String> fieldValues;
    /**
     * Paired by index with fieldValues, and sent only in mode 2.
     */
    public ArrayList<String> fieldKeys;
    public StockGroupDetailRequest(@NonNull RequestContext context) {
        this(51105, context, 0);

    }

    public StockGroupDetailRequest(int action, @NonNull RequestContext context, int settings) {
        super(action, tztLinkThread.LinkType.INFO, context, settings);
    }

    @Override
    public void addCommonParams() {

        super.addCommonParams();

        try {
            SetString("stock_code", stockCode);
            SetString("market", market);
            SetString("marketPush", marketPush);
            SetString("stock_name", stockName);
            SetString("mode", mode);
            SetString("group_id", "" + groupId);
            SetString("mobile_code", ClientConfig.getInstance().mobileCode);

            // mode must be non-null here. Values other than 1 and 2 add no fields beyond the
            // common ones.
            if(mode.equals("1"))
            {
                SetString("stock_id", stockId);
            }else if(mode.equals("2"))
            {
                SetString("group_name", groupName);
                if(!StringUtils.isEmpty(crc))
                {
                    SetString("crc", crc);
                }
                if(fieldValues!=null&&fieldKeys!=null)
                {
                    // A pair is sent only when both key and value are non-empty. When the lists
                    // differ in length, the extra entries are ignored.
                    for(int i=0;i<fieldValues.size()&&i<fieldKeys.size();i++)
                    {
                        if(fieldValues.get(i)!=null&&!StringUtils.isEmpty(fieldValues.get(i))&&
                                fieldKeys.get(i)!=null&&!StringUtils.isEmpty(fieldKeys.get(i)))
                        {
                           SetString(fieldKeys.get(i),fieldValues.get(i));
                        }
                    }
                }
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }


    public FieldSpec parseDetail(LinkRequest response)throws Exception{

        FieldSpec rt=new FieldSpec();
        String ErrorMessage="";

        // Any non-empty serverhaveexistgroup marks the result as existing, and only then is
        // ErrorMessage copied.
        String exist = response.answer.GetString("serverhaveexistgroup");
        if (!StringUtils.isEmpty(exist)) {
            rt.setExists(true);
            ErrorMessage = response.answer.GetString("ErrorMessage");
            if (!StringUtils.isEmpty(ErrorMessage)) {
                rt.setErrorMessage(ErrorMessage);
            }
        } else {
            rt.setExists(false);
        }

        String groupid = response.answer.GetString("group_id");
        String group_crc = response.answer.GetString("crc");
        tztStockGroupData groupData = null;
        if (!StringUtils.isEmpty(groupid))
        {

            groupData=new tztStockGroupData();
            groupData.setTag(group_crc);
            groupData.setId(groupid);
        }
        List<tztStockStruct> stocks = null;
        // Without a group id the result is still returned, carrying only the exists flag and
        // message, with no group data or stocks.
        if (StringUtils.isEmpty(groupid))
            return rt;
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
                    // A row needs at least six cells: cell 0 is the exchange, cell 3 the exchange
                    // name, and cells 2, 1, 4 and 5 go into the struct.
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
        rt.setGroupData(groupData);
        rt.setStocks(stocks);
        // totalcrc is recorded, but unlike GroupQueryRequest the group itself is not written back
        // to shared storage.
        String totalcrc = response.answer.GetString("totalcrc");
        // 用作记录
        if (!StringUtils.isEmpty(totalcrc)) {
            StockGroupShared.getInstance().totalCrc = totalcrc;
        }
        return rt;
    }

    public abstract void onDetailResult(LinkRequest response, FieldSpec result);

    public void onResult(LinkRequest request) {

        try{

            FieldSpec result = parseDetail(request);
            onDetailResult(request, result);
        }catch (Exception e)
        {

            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

}
