/*
 * A trade request with code 417 that sends StartPos 0 and MaxCount 999 and lets subclasses add
 * parameters in onPrepare. It turns the answer grid into GridData, with the header row removed and
 * column indexes stored alongside, and delivers the result through onData.
 */
package trade.query;

import PrineVo.tztAjaxLog;

import app.context.RequestContext;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.data.grid.GridData;

public abstract class StockGridQuery extends LinkRequest {

  public StockGridQuery(@NonNull RequestContext context) {
    this(context, 1);
  }

  public StockGridQuery(@NonNull RequestContext context, int flag) {
    super(417, tztLinkThread.LinkType.TRADE, context, flag);
  }

  public final GridData buildRequest(LinkRequest request) throws Exception {
    GridData data = new GridData();
    String value = request.answer.GetString("Grid");
    // A missing Grid returns an empty GridData without reading any indexes.
    if (value == null) {
      return data;
    }
    String[][] grid = StringUtils.parseGrid(value);
    // Drop the header row
    try {
      // An empty grid makes this throw, which leaves the grid as parsed. For example, a header
      // plus 2 rows becomes 2 rows.
      String[][] grids = new String[grid.length - 1][grid[0].length];
      System.arraycopy(grid, 1, grids, 0, grid.length - 1);
      grid = grids;
    } catch (Exception ignored) {
    }
    data.setCells(grid);
    try {
      // Each index falls back to -1, and the values go into the setters by position, so
      // ContactIndex lands in setPageNumber and OrderDateIndex in setTotalCount.
      int minIndex = request.answer.GetInt("ContactIndex", -1);
      int maxIndex = request.answer.GetInt("StockNameIndex", -1);
      int total = request.answer.GetInt("StockNumIndex", -1);
      int close = request.answer.GetInt("OrderDateIndex", -1);
      data.setPageNumber(minIndex);
      data.setPageSize(maxIndex);
      data.setTotalRows(total);
      data.setTotalCount(close);
    } catch (Exception ignored) {
    }
    return data;
  }

  @Override
  public void onResult(LinkRequest request) {
    try {
      onData(request, buildRequest(request));
    } catch (Exception e) {
      tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
    }
  }

  @Override public void addCommonParams() {
    super.addCommonParams();
    try {
      // If setting these fails, the error is logged and onPrepare still runs.
      SetString("StartPos", "0");
      SetString("MaxCount", "999");
    } catch (Exception e) {
      tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
    }
    onPrepare(this);
  }

  public abstract void onPrepare(LinkRequest request);

  public abstract void onData(LinkRequest request, GridData data);
}
