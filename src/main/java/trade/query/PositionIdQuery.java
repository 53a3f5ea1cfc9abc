/*
 * A trade link request that picks code 7052 or 7053 from oppSplit and lets subclasses add
 * parameters in onPrepare. On response, it extracts one position id from the first data row of the
 * answer grid and hands it to onData.
 */
package trade.query;

import PrineVo.tztAjaxLog;

import app.context.RequestContext;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.codes.StringUtils;

public abstract class PositionIdQuery extends LinkRequest {

  public PositionIdQuery(@NonNull RequestContext context, boolean oppSplit) {
    this(context, 1, oppSplit);
  }

  public PositionIdQuery(@NonNull RequestContext context, int flag, boolean oppSplit) {
    super(oppSplit ? 7052 : 7053,
        tztLinkThread.LinkType.TRADE, context, flag);
  }

  public final String getPositionId(LinkRequest request) throws Exception {
    String value = request.answer.GetString("Grid");
    if (value == null) {
      return "";
    }
    String[][] grid = StringUtils.parseGrid(value);
    // Drop the header row
    try {
      // An empty grid makes grid[0] throw, which leaves the grid as parsed. A header-only grid
      // becomes zero rows, so the lookup below fails. For example, 3 parsed rows become 2 data
      // rows.
      String[][] grids = new String[grid.length - 1][grid[0].length];
      System.arraycopy(grid, 1, grids, 0, grid.length - 1);
      grid = grids;
    } catch (Exception ignored) {
    }
    try {
      // A missing index falls back to -1, and that lookup throws, so the method returns an empty
      // string.
      int minIndex = request.answer.GetInt("PositionIdIndex", -1);
      return grid[0][minIndex];
    } catch (Exception ignored) {
    }
    return "";
  }

  @Override
  public void onResult(LinkRequest request) {
    try {
      // Any exception from parsing or from onData is logged and not rethrown.
      onData(request, getPositionId(request));
    } catch (Exception e) {
      tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
    }
  }

  @Override public void addCommonParams() {
    super.addCommonParams();
    onPrepare(this);
  }

  public abstract void onPrepare(LinkRequest request);

  public abstract void onData(LinkRequest request, String posSid);
}
