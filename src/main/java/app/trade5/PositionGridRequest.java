package app.trade5;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import java.util.Arrays;

import app.context.RequestContext;

import app.codes.LinkRequest;
import app.codes.StringUtils;

/**
 * Position query of type 7057. Each answer row is reduced to three columns: code, name and usable
 * amount.
 */
public abstract class PositionGridRequest extends LinkRequest {

	public PositionGridRequest(@NonNull RequestContext context, int mode) {
		super(7057, tztLinkThread.LinkType.TRADE, context, mode);
	}

	public PositionGridRequest(@NonNull RequestContext context) {
		this(context, 1);
	}

	public abstract void onRequest(LinkRequest request);
	public abstract void onPositionParsed(LinkRequest request, String[][] rows);

	/* 去掉首行后，每行只取 PositionIdIndex、PositionnameIndex、RealUsableIndex 三列 */
	public final String[][] buildPositionRows(LinkRequest request) throws Exception {

		String tabString = request.answer.GetString("Grid");
		// With no Grid, onPositionParsed receives null rather than an empty array.
		if (tabString == null)
			return null;

		int stockCodeIndex = request.answer.GetInt("PositionIdIndex",-1);
		int stockNameIndex = request.answer.GetInt("PositionnameIndex",-1);
		int positionIndex = request.answer.GetInt("RealUsableIndex",-1);

		String[][] values = StringUtils.parseGrid(tabString);
		String rows[][] = null;
		try {
			String[][] body = Arrays.copyOfRange(values, 1, values.length);
			// Sized from the parse, e.g. 4 parsed rows give 3 rows of 3. An empty parse throws
			// before this line, leaving rows null. A missing column index (-1) throws inside the
			// loop; the error is logged and rows is returned as null.
			rows = new String[values.length-1][3];
			for (int i = 0; i < body.length; i++) {
				rows[i][0] = body[i][stockCodeIndex];
				rows[i][1] = body[i][stockNameIndex];
				rows[i][2] = body[i][positionIndex];
			}
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			rows = null;
		}
		return rows;
	}

	@Override
	public void onResult(LinkRequest request) {

		try {
			String[][] response = buildPositionRows(request);
			onPositionParsed(request, response);
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}

	@Override
	public void addCommonParams() {
		super.addCommonParams();
		// No fixed paging fields are sent; every field comes from onRequest.
		onRequest (this);
	}
}
