/*
 * Uses the same flow as StockGridQuery but with request code 418. It sends StartPos 0 and MaxCount
 * 999, drops the header row from the answer grid, and stores one extra column index,
 * StockCodeIndex, through setTotalPages before calling onData.
 */
package trade.query;

import PrineVo.tztAjaxLog;

import app.context.RequestContext;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.data.grid.GridData;

public abstract class StockGridWithCodeQuery extends LinkRequest {

  public StockGridWithCodeQuery(@NonNull RequestContext context) {
    this(context, 1);
  }

  public StockGridWithCodeQuery(@NonNull RequestContext context, int flag) {
    super(418, tztLinkThread.LinkType.TRADE, context, flag);
  }

  public final GridData buildRequest(LinkRequest request) throws Exception {
    GridData data = new GridData();
    String value = request.answer.GetString("Grid");
    // A null Grid returns an empty GridData with no indexes set.
    if (value == null) {
      return data;
    }
    String[][] grid = StringUtils.parseGrid(value);
    // Drop the header row
    try {
      // An empty grid makes grid[0] throw and stays as parsed, while a header-only grid becomes
      // zero rows.
      String[][] grids = new String[grid.length - 1][grid[0].length];
      System.arraycopy(grid, 1, grids, 0, grid.length - 1);
      grid = grids;
    } catch (Exception ignored) {
    }
    data.setCells(grid);
    try {
      int minIndex = request.answer.GetInt("ContactIndex", -1);
      int maxIndex = request.answer.GetInt("StockNameIndex", -1);
      int total = request.answer.GetInt("StockNumIndex", -1);
      // All five reads happen before any setter, so if one GetInt throws, none of the setters run.
      int count = request.answer.GetInt("StockCodeIndex", -1);
      int close = request.answer.GetInt("OrderDateIndex", -1);
      data.setPageNumber(minIndex);
      data.setPageSize(maxIndex);
      data.setTotalRows(total);
      data.setTotalPages(count);
      data.setTotalCount(close);
    } catch (Exception ignored) {
    }
    return data;
  }

  @Override
  public void onResult(LinkRequest request) {
    try {
      // Errors from building the data or from onData are logged, not rethrown.
      onData(request, buildRequest(request));
    } catch (Exception e) {
      tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
    }
  }

  @Override public void addCommonParams() {
    super.addCommonParams();
    try {
      SetString("StartPos", "0");
      SetString("MaxCount", "999");
    } catch (Exception e) {
      // The error is logged here, and onPrepare still runs afterwards.
      tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
    }
    onPrepare(this);
  }

  public abstract void onPrepare(LinkRequest request);

  public abstract void onData(LinkRequest request, GridData data);
}
