/*
 * Sends trade query 117 and maps each usable grid row of the answer to a
 * tztShiChangStockListStruct carrying code and name. parseHoldings may throw. onResult catches
 * that, logs it and hands on an empty list, so onQueryResult and onStocksLoaded always run, in
 * that order, with the same list object.
 */
package app.trade.request;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.context.RequestContext;

/**
 * The signed-in account's holdings (trade query 117) as stock rows: code and name from the columns
 * the answer names in StockCodeIndex and StockNameIndex. The rows go to onQueryResult, then to
 * onStocksLoaded.
 */
public abstract class StockQueryTask extends LinkRequest {

    public StockQueryTask(@NonNull RequestContext context) {
        super(117, tztLinkThread.LinkType.TRADE, context);
    }

    public abstract void onQueryResult(LinkRequest request, List<tztShiChangStockListStruct> list);

    public abstract void onStocksLoaded(List<tztShiChangStockListStruct> stocks);

    public List<tztShiChangStockListStruct> parseHoldings(LinkRequest request) {
        List<tztShiChangStockListStruct> list = new ArrayList<>();
        String[][] grid = StringUtils.parseGrid(request.answer.GetString("Grid"));
        // When the answer omits the index fields, the code is read from column 0 and the name from
        // column 1.
        int code = request.answer.GetInt("StockCodeIndex", 0);
        int name = request.answer.GetInt("StockNameIndex", 1);
        for (int i = 1; i < grid.length; i++) {
            // Skips the first row and any row too short to hold both columns or with an empty
            // code; unlike HoldingRequest, rows are not filtered to one stock.
            if (grid[i].length > Math.max(code, name) && !StringUtils.isEmpty(grid[i][code])) {
                tztShiChangStockListStruct row = new tztShiChangStockListStruct();
                row.setCode(grid[i][code]);
                row.setName(grid[i][name]);
                // The one name column fills both name fields.
                row.setStockName(grid[i][name]);
                list.add(row);
            }
        }
        return list;
    }

    @Override
    public void onResult(LinkRequest request) {
        List<tztShiChangStockListStruct> list = new ArrayList<>();
        try {
            list = parseHoldings(request);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        onQueryResult(request, list);
        onStocksLoaded(list);
    }
}
