/*
 * Requests tick price data for one stock over the HQ link and turns the answer into a ChartTable.
 * addCommonParams sends the stock code, market, paging window, a level derived from the rights end
 * date and trading section 1. onResult parses the answer with parseTicks and always passes a table
 * to onTicks, an empty one if parsing fails. parseTicks reads a Base64 header for precision and
 * market type, then 8-byte Grid records of a price and a second value scaled by a volume unit, and
 * ends with fillRows using the dataScale and dataMode given at construction.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;

import app.context.RequestContext;
import app.account.RightsInfo;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.market.model.ChartTable;
import model2.ArraySorter;

public abstract class TickRequest extends LinkRequest {
	public String stockCode = "";
	public String marketNo = "";
	public int startPos = 0;
	public int maxCount = 2000;
	/**
	 * dataScale and dataMode are passed unchanged to fillRows after parsing; the flags-only
	 * constructor leaves the ArraySorter defaults.
	 */
	public int dataScale = ArraySorter.NO_SORT;
	public int dataMode = ArraySorter.UNSORTED;

	public TickRequest(@NonNull RequestContext context,
			int dataScale, int dataMode) {
		this(context,0);
		this.dataScale = dataScale;
		this.dataMode = dataMode;
	}

	public TickRequest(@NonNull RequestContext context, int flags) {
		super(35, tztLinkThread.LinkType.HQ, context, flags);
	}

	public abstract void onTicks(LinkRequest res, ChartTable data);

	@Override
	public void onResult(LinkRequest res) {
		ChartTable ticks;
		// Parsing and the callback are guarded separately, so a parse failure still reaches
		// onTicks with an empty ChartTable, and an exception from onTicks is only logged.
		try {
			ticks = parseTicks(res);
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			ticks = new ChartTable();
		}
		try {
			this.onTicks(res, ticks);
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}

	public final ChartTable parseTicks(LinkRequest res) throws Exception {
		ChartTable result = new ChartTable();
		if (res.action == 32)
			return result;

		result.setStockType(res.answer.GetInt("stocktype"));
		int NewMarketNo = res.answer.GetInt("NewMarketNo");
		if (NewMarketNo > 0) {
			result.setStockType(NewMarketNo);
		}
		if (res.answer.GetInt("AccountIndex") > 0) {
			result.getStyle().parseStockData(res,new tztStockStruct("",res.request.GetString("StockCode"),NewMarketNo));
		}

		byte[] data = res.answer.GetBytes("BinData");
		byte[] tbtData = null;

		if ((data != null ? data.length : -1) < 0) {
			return result;
		}

		int next = 0, previous = 0;
		// The text part up to the first separator is skipped; the Base64 block after it decodes to
		// a 4-byte BCD precision and a 1-byte BCD market type.
		next = findSeparator(data, 0);
		new String(data, previous, next - previous);
		previous = next + 1;

		next = findSeparator(data, previous);
		tbtData = Base64.decode(data, previous, next - previous,
				android.util.Base64.DEFAULT);
		previous = 0;

		int i = res.readBcd(tbtData, previous, 4);
		result.setPrecision(i);
		previous += 4;

		int precision = res.readBcd(tbtData, previous, 1);
		result.setMarketType(precision);

		tbtData = res.answer.GetBytes("Grid");
		if (tbtData != null)
			tbtData = Base64.decode(tbtData, 0, tbtData.length,
					android.util.Base64.DEFAULT);
		int tbtByteLen = tbtData != null ? tbtData.length : -1;
		if (tbtByteLen < 0) {
			return result;
		}
		final int SIZE_TICK_RECORD = 8; // bytes per record
		// A partial record at the end is ignored; for example, 20 bytes give 2 records.
		int count = (tbtData != null && tbtByteLen > 0 ? (tbtByteLen / SIZE_TICK_RECORD)
				: 0);
		if (count <= 0) {
			return result;
		}

		// The divisor comes from the answer's volume, or from the stock data's lot size when that
		// is negative, and is raised to at least 1. For example, -1 with a lot size of 100 turns
		// 12345 into 123, while 0 becomes 1 and leaves values unchanged.
		int tbtUnit = res.answer.GetInt("volume");
		if (tbtUnit < 0 && result.getStyle().getStockData() != null)
			tbtUnit = result.getStyle().getStockData().GetStockVolumHand();
		if (tbtUnit < 1)
			tbtUnit = 1;

		if (count > 0) {
			long[] time = new long[count];
			int[] price = new int[count];
			for (i = 0, next = 0; i < count; i++) {
				price[i] = res.readBcd(tbtData, next, 4);
				next += 4;
				time[i] = res.readBcd(tbtData, next, 4) / tbtUnit;
				next += 4;
			}
			result.setPrices(price);
			result.setTimestamps(time);
			result.setCount(count);
			// fillRows runs only after prices, timestamps and count are set.
			result.fillRows(dataScale, dataMode);
		}

		return result;
	}

	@Override
	public void addCommonParams() {
		// parameters
		link = tztLinkThread.getLink(Action, StringUtils.toInt(marketNo));

		super.addCommonParams();
		try {
			SetString("StockCode", stockCode);
			SetString("NewMarketNo", marketNo);
			SetString("StartPos", startPos + "");
			SetString("MaxCount", maxCount + "");
			SetString("AccountIndex","2");
			// Unlike Level2Request there is no TBT branch: Level and TradeTimeSect 1 are always
			// sent.
			SetString("Level", AppContext.session.dataService.settings.resolveLoginHint( RightsInfo.getInstance().getRightsEndDate()));
			SetString("TradeTimeSect", "1");
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}
}
