/*
 * Loads option contracts over the trade link and hands them to a subclass as key-value items. The
 * constructor fixes function 5411, and addCommonParams adds paging fields and calls the subclass's
 * sendGridRequest. onResult parses the returned Grid text, picks the code and name columns from
 * the answer and builds one KeyValueBean per data row. It passes null to onOptionsLoaded whenever
 * the answer is unusable.
 */
package trade.grid;

import PrineVo.tztAjaxLog;

import app.context.RequestContext;

import android.support.annotation.NonNull;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.model.n7.KeyValueBean;
import app.model4.ItemListHolder;

import com.control.utils.addressManager.tztLinkThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权列表
 */
public abstract class GridOptionRequest extends LinkRequest {

    public GridOptionRequest(@NonNull RequestContext context, int retryCount) {
        super(5411, tztLinkThread.LinkType.TRADE, context, retryCount);
    }

    public GridOptionRequest(@NonNull RequestContext context) {
        this(context, 8);
    }

    @Override
    public void onResult(LinkRequest request) {
        try {
            int maxCount = request.answer.GetInt("MaxCount");
            if (maxCount < 0) {
                onOptionsLoaded(request, null);
                return;
            }
            String grid = request.answer.GetString("Grid");
            if (grid == null) {
                onOptionsLoaded(request, null);
                return;
            }
            String[][] arrayGrid = StringUtils.parseGrid(grid);
            if (arrayGrid == null || arrayGrid.length < 2) {
                onOptionsLoaded(request, null);
                return;
            }
            // 只有表头和一个单元格的一行时视为无数据
            if (arrayGrid.length == 2 && arrayGrid[0].length == 1) {
                onOptionsLoaded(request, null);
                return;
            }
            //期权代码
            int optionCodeIndex = request.answer.GetInt("OptionCodeIndex", -1);
            //期权名称
            int optionNameIndex = request.answer.GetInt("OptionNameIndex", -1);

            // Option column indexes win; the Contract indexes are used only when the option index
            // is negative, e.g. OptionCodeIndex missing (-1) and ContractCodeIndex 2 gives column
            // 2.
            int codeIndex = optionCodeIndex < 0 ? request.answer.GetInt("ContractCodeIndex", -1) : optionCodeIndex;
            int nameIndex = optionNameIndex < 0 ? request.answer.GetInt("ContractNameIndex", -1) : optionNameIndex;

            // Bounds are checked against the first data row only.
            if (codeIndex < 0 || codeIndex >= arrayGrid[1].length || nameIndex < 0 || nameIndex >= arrayGrid[1].length) {
                onOptionsLoaded(request, null);
                return;
            }
            List<KeyValueBean> items = new ArrayList<>();
            // Row 0 is the header, so items start at row 1, with the code as key and the name as
            // value.
            for (int i = 1; i < arrayGrid.length; i++) {
                KeyValueBean item = new KeyValueBean();
                item.setKey(arrayGrid[i][codeIndex]);
                item.setValue(arrayGrid[i][nameIndex]);
                items.add(item);
            }
            ItemListHolder itemListHolder = new ItemListHolder();
            itemListHolder.setItems(items);
            onOptionsLoaded(request, itemListHolder);
        } catch (Exception e) {
            // On an exception the error is only logged, and onOptionsLoaded is not called.
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        // 发送自定义数据
        SetString("startpos", "0");
        SetString("maxcount", "1000");
        // The subclass hook runs after startpos 0 and maxcount 1000 are set on this request.
        sendGridRequest(this);
    }

    public abstract void sendGridRequest(LinkRequest request);

    public abstract void onOptionsLoaded(LinkRequest request, ItemListHolder itemListHolder);

}
