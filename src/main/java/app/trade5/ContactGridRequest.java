/*
 * Base for a trade-link request on command 417 that asks for rows from position 0, up to 999, and
 * turns the reply into a GridData. addCommonParams sets those paging inputs after the parent's
 * common params, then calls onRequest so a subclass can add its own fields. onResult builds the
 * grid with buildGridResult and passes it to onGridParsed, logging any exception instead.
 */
package app.trade5;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import java.util.Arrays;

import app.context.RequestContext;

import app.codes.LinkRequest;
import app.codes.StringUtils;

import app.data.grid.GridData;

public abstract class ContactGridRequest extends LinkRequest {

    public ContactGridRequest(@NonNull RequestContext context, int mode) {
        super(417, tztLinkThread.LinkType.TRADE, context, mode);
    }

    public ContactGridRequest(@NonNull RequestContext context) {
        this(context, 1);
    }

    public abstract void onRequest(LinkRequest request);
    public abstract void onGridParsed(LinkRequest request, GridData response);

    public final GridData buildGridResult(final LinkRequest request) throws Exception {
        GridData response = new GridData();

        //分割tab 字段列表
        String tab = request.answer.GetString("Grid");
        if (tab == null)
            return response;

        /* 填充grid数据（去掉首行） */
        String[][] grid = StringUtils.parseGrid(tab);
        try {
            // Drops the first parsed row, so 5 parsed rows leave 4. An empty parse makes
            // copyOfRange throw, and the catch keeps the empty array.
            grid = Arrays.copyOfRange(grid, 1, grid.length);
        } catch (Exception e) {
        }
        response.setCells(grid);

        /* 填充其它数据 */
        try {
            // These reply fields are column indexes, with -1 when absent. They are stored
            // unchanged into the paging setters: ContactIndex as page number, StockNameIndex as
            // page size, StockNumIndex as total rows and OrderDateIndex as total count.
            int pageNumberIndex = request.answer.GetInt("ContactIndex", -1);
            int pageSizeIndex = request.answer.GetInt("StockNameIndex", -1);
            int totalRowsIndex = request.answer.GetInt("StockNumIndex", -1);
            int totalCountIndex = request.answer.GetInt("OrderDateIndex", -1);

            response.setPageNumber(pageNumberIndex);
            response.setPageSize(pageSizeIndex);
            response.setTotalRows(totalRowsIndex);
            response.setTotalCount(totalCountIndex);
        } catch (Exception e) {
        }

        return response;
    }

    @Override
    public void onResult(final LinkRequest request){
        try {
            GridData response = buildGridResult(request);
            onGridParsed(request, response);
        }catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams(){
        super.addCommonParams();
        try {
            SetString("StartPos", "0");
            SetString("MaxCount", "999");
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        onRequest (this);
    }
}
