/*
 * Builds a quote-history request (command 20109 on the HQ link) and decodes its reply into a
 * StockQuoteModel. addCommonParams turns the public fields into query parameters and picks the
 * link from marketNo. When the reply arrives, onResult runs parseResponse and passes the model to
 * the subclass's applyData. parseResponse reads text counts, a fixed binary header of base values,
 * then several Base64 sections of fixed-width records that fill per-row arrays from the start row
 * up to a shared row limit, and finally derives axis labels, neighbour stocks and a stock list.
 * parseResponse can overwrite marketNo, and its exceptions are logged, so a partly filled model is
 * still handed on.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import app.account.RightsInfo;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.MarketCodeUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.context.RequestContext;
import app.quote.LongStringPair;
import app.market.model.StockQuoteModel;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers set the public fields before the parameters are built, because addCommonParams reads
 * them; subclasses supply applyData.
 */
public abstract class StockHistoryRequest extends LinkRequest {

	/**
	 * Sent as StartPos; parseResponse takes the start row from the request's StartPos parameter,
	 * not from this field.
	 */
	public int                startPos       = 0;
	public String             beginDate      = "";
	public String             endDate        = "";
	/**
	 * When set, parseResponse scales row counts by the number of EndDate entries, and the auction
	 * grid mapping adds 15 slots per 241-row block.
	 */
	public boolean            pagedMode;
	/**
	 * Read only by addCommonParams, to decide whether CallStartPos 0 is sent.
	 */
	public boolean            callRequested;
	/**
	 * When non-empty, it is sent upper-cased as wtaccounttype in place of NewMarketNo.
	 */
	public String             accountType    = "";
	public String             tradeTimeSect  = "";
	public String            stockCode = "";
	/**
	 * Parsed as an int to choose the link, the market index list and the special-market check;
	 * parseResponse may replace it with the stock type when it is empty or at most two characters.
	 */
	public String            marketNo = "";
	/**
	 * Uses action 0.
	 */
	public StockHistoryRequest(@NonNull RequestContext context) {
		this(context, 0);
	}

	public StockHistoryRequest(@NonNull RequestContext context, int action) {
		super(20109, tztLinkThread.LinkType.HQ, context, action);
	}

	/**
	 * Turns pairs of time tokens into minute lengths: token 2i is a start, token 2i+1 an end,
	 * characters 0-1 are hours and 3-4 minutes. For 09:30 and 11:30 the minutes are 570 and 690,
	 * giving 120. An odd trailing token is dropped by the halving, and a token shorter than five
	 * characters throws from substring.
	 */
	public final int[] parseMinuteSpans(String[] codeTokens) {
		int[] spans = new int[codeTokens.length / 2];

		for (int i = 0; i < spans.length; i++) {
			int startMinute = StringUtils.toInt(codeTokens[i *
					2].substring(0, 2)) * 60 + StringUtils.toInt(codeTokens[i * 2]
			.substring(3, 5));
			int endMinute = StringUtils.toInt(codeTokens[i * 2 + 1].substring(0, 2)) *
					60 + StringUtils.toInt(codeTokens[i * 2 + 1].substring(3, 5));
			spans[i] = endMinute - startMinute;
		}
		return spans;
	}

	/**
	 * Replies with action 32 and replies with a negative errorNo both return an empty model;
	 * otherwise every section present in the answer is decoded in the order below.
	 */
	public final StockQuoteModel parseResponse(LinkRequest resp) throws Exception {
		StockQuoteModel model = new StockQuoteModel();
		try {
			if (resp.action != 32)
			{

				// errorNo also serves below as the count of rows returned, so a negative value
				// stops parsing here.
				if (resp.errorNo < 0) {
					return model;
				}

				resp.answer.GetInt("StartPos");

				// MaxCount seeds sortIndex, the length later passed to initData and used for
				// per-row arrays, and pageIndex.
				model.setSortIndex( resp.answer.GetInt("MaxCount"));
				model.setPageIndex( model.getSortIndex());

				String[][] EndDate = StringUtils.splitTable(resp.answer.GetString("EndDate"), "|");
				String[] ss = new String[EndDate[0].length];
				// In paged mode the name array is widened to at least five slots and sortIndex
				// becomes the per-entry count times that width. MaxCount 482 with two EndDate
				// entries gives pageIndex 241 and sortIndex 241 * 5 = 1205.
				if (this.pagedMode)
				{
					if (EndDate[0].length < 5)
					{
						ss = new String[5];
					}
					model.setPageIndex( model.getSortIndex() / EndDate[0].length);
					model.setSortIndex( model.getPageIndex() * ss.length);
				}

				for (int i = 0; i < EndDate[0].length; i++)
				{
					// Only entries that parse to a positive number are kept; the other slots stay
					// null.
					if (StringUtils.toInt(EndDate[0][i]) > 0)
						ss[i] = EndDate[0][i];
				}
				model.setQuoteNames( ss);

				String strBeginDate = resp.answer.GetString("BeginDate");
				// A trailing separator gets a line ending appended before the table is split;
				// CallTimeSect, CallTurnoverTime and CallTurnoverOffset get the same treatment
				// below.
				if (strBeginDate.endsWith("|"))
					strBeginDate = strBeginDate + "\r\n";
				String[][] BeginDate = StringUtils.splitTable(strBeginDate, "|");
				String[] cs = new String[BeginDate[0].length];
				System.arraycopy(BeginDate[0], 0, cs, 0, cs.length);
				model.setCodes( cs);

				// Each pair of BeginDate entries becomes one session length in minutes.
				model.setPriceLevels( parseMinuteSpans(cs));

				int zxmodel = 1;
				// Mode 3 fixes the view mode at 10 and mode 4 at 1; mode 2 uses 10 only when the
				// rights end date string is "1"; any other mode takes the server's zxid,
				// defaulting to 1.
				switch (AppContext.session.settings.quoteRights.getViewMode())
				{
					case 2:
						zxmodel = 1;
						if (RightsInfo.getInstance().getRightsEndDate().equals("1"))
							zxmodel = 10;
						break;
					case 3:
						zxmodel = 10;
						break;
					case 4:
						zxmodel = 1;
						break;
					case 0:
					default:
						zxmodel = resp.answer.GetInt("zxid", 1);
				}

				model.setViewMode( zxmodel);

				// Taking the start row from the sent request keeps the row indexes below aligned
				// with the StartPos this client asked for.
				int startPos = resp.request.GetInt("StartPos");

				byte[] BinData = resp.answer.GetBytes("BinData");
				int binDataLen = BinData == null ? -1 : BinData.length;

				long curlPrice = 0L;
				long m = 0L;
				// BinData is text up to the separator, the name, followed by Base64 holding a
				// fixed 31-byte block: timestamp 4, previous close 4, column mode 1, market type
				// 1, base value m 4, accumulated volume 8, current price 4, one skipped byte, open
				// value 4.
				if (binDataLen > 0) {

					StringUtils.isEmpty("");
					int i = LinkRequest.findSeparator(BinData, 0);

					String marketName = new String(BinData, 0, 0 +
							i).trim();

					byte[] bytes = null;
					int NewMarketNo = resp.answer.GetInt("NewMarketNo");
					
					model.setCurrentStock( new tztStockStruct(marketName
							, resp.request.GetString("StockCode"), NewMarketNo));

					// the fields after the separator are Base64 encoded
					bytes = Base64.decode(BinData, 0 + i + 1, BinData.length - (0 + i + 1), 0);

					int offset = 0;
					model.setTimestamp( resp.readBcd(bytes, offset, 4));
					offset += 4;

					model.setPreviousClose( resp.readBcd(bytes, offset, 4));
					offset += 4;

					model.setColumnMode( resp.readBcd(bytes, offset, 1));
					offset++;

					model.setMarketType( resp.readBcd(bytes, offset, 1));
					offset++;

					// m is added to each grid price and average price below and is passed to the
					// auction parser.
					m = resp.readBcd(bytes, offset, 4);
					offset += 4;

					model.setAccumulatedVolume( resp.readBcd(bytes, offset, 8));
					offset += 8;
					// curlPrice is used only to seed highValue later, while highValue is still
					// zero.
					curlPrice = resp.readBcd(bytes, offset, 4);
					offset += 4;

					resp.readBcd(bytes, offset, 1);
					offset += 1;
					model.setOpenValue( resp.readBcd(bytes, offset, 4));
				}

				// When AccountIndex is positive the stock data is parsed and the open value is
				// divided by its volume-per-hand figure; without stock data the divisor stays 1.
				if (resp.answer.GetInt("AccountIndex") > 0)
				{
					model.getQuoteBuffer().parseStockData(resp, model.getCurrentStock());
					long mult = 1L;
					if (model.getQuoteBuffer().getStockData() != null) {
						mult = model.getQuoteBuffer().getStockData().GetStockVolumHand();
					}
					model.setOpenValue( model.getOpenValue() / mult);
				}

				int allCallNo = resp.answer.GetInt("CallAllNo");
				int totalCallNo = resp.answer.GetInt("CallRetNo");
				int i = resp.answer.GetInt("CallStartPos");
				// With no auction rows returned the auction total is treated as zero, which skips
				// the auction handling below.
				if (totalCallNo == 0) {
					allCallNo = 0;
				}

				// This writes the request field, so later requests from the same object send the
				// stock type instead of a short market number.
				if ((StringUtils.isEmpty(this.marketNo)) || (this.marketNo.length() <= 2))
				{
					this.marketNo = ("" + model.getQuoteBuffer().getStockData().getStock_Type());
				}

				int nMarketNo = StringUtils.toInt(this.marketNo);
				boolean isSpecialStock = StockCodeUtil.isSpecialStock5(nMarketNo);

				// Special markets with auction rows take their counts from CallAllNo instead of
				// MaxCount.
				if ((isSpecialStock) && (allCallNo > 0))
				{
					model.setPageIndex(allCallNo);
					model.setSortIndex(allCallNo);
					if (this.pagedMode)
					{
						EndDate = StringUtils.splitTable(resp.answer.GetString("EndDate"), "|");

						model.setPageIndex( model.getSortIndex() / EndDate[0].length);
						model.setSortIndex( model.getPageIndex() * model.getQuoteNames().length);
					}

					// The limit is the end of the returned auction range, widened to the full
					// total when that end is exactly one short of it, and capped at sortIndex.
					// CallStartPos 0, CallRetNo 14 and CallAllNo 15 give an end of 14, so the
					// limit becomes 15.
					int callEndPos = i + totalCallNo;
					if (callEndPos == allCallNo - 1)
					{
						model.setRowLimit(allCallNo);
					}
					else
					{
						model.setRowLimit( callEndPos);
					}
					if (model.getRowLimit() > model.getSortIndex())
					{
						model.setRowLimit(model.getSortIndex());
					}
					model.initData( model.getSortIndex());
				}
				else
				{
					model.setPageIndex( model.getPageIndex());
					model.setSortIndex(model.getSortIndex());

					// Otherwise the limit is startPos plus the returned row count: start 0 with
					// 120 rows gives 120, capped at sortIndex.
					model.setRowLimit( (resp.errorNo + startPos));
					if (model.getRowLimit() > model.getSortIndex())
					{
						model.setRowLimit(model.getSortIndex());
					}
					model.initData( model.getSortIndex());
				}

				// The auction start, returned count and total are stored on the auction parser
				// next to the time sections and turnover tables read next.
				if (allCallNo > 0)
				{
					model.getTrendData().getAuctionParser().count = i;
					model.getTrendData().getAuctionParser().sessionCount = totalCallNo;
					model.getTrendData().getAuctionParser().minuteSlots = allCallNo;

					String StrCallTimeSect = resp.answer.GetString("CallTimeSect");
					String strCallTimeSect = StrCallTimeSect.endsWith("|") ? StrCallTimeSect + "\r\n" : StrCallTimeSect;
					String[][] TempCallTimeSect = StringUtils.splitTable(strCallTimeSect, "|");
					if (TempCallTimeSect.length > 0)
					{
						model.getTrendData().getAuctionParser().codes = new String[TempCallTimeSect[0].length];
						for (int n = 0; n < TempCallTimeSect[0].length; n++)
						{
							// A four-character entry gets a leading zero so that each time code
							// has five characters.
							if (TempCallTimeSect[0][n].length() == 4)
								TempCallTimeSect[0][n] = ("0" + TempCallTimeSect[0][n]);
							model.getTrendData().getAuctionParser().codes[n] = TempCallTimeSect[0][n];
						}
					}

					String CallTurnoverTime = resp.answer.GetString("CallTurnoverTime");
					String CallTurnoverOffset = resp.answer.GetString("CallTurnoverOffset");
					if (CallTurnoverTime.endsWith("|"))
						CallTurnoverTime = CallTurnoverTime + "\r\n";
					if (CallTurnoverOffset.endsWith("|"))
						CallTurnoverOffset = CallTurnoverOffset + "\r\n";
					String[][] TempCallTurnoverTime = StringUtils.splitTable(CallTurnoverTime, "|");
					String[][] TempCallTurnoverOffset = StringUtils.splitTable(CallTurnoverOffset, "|");
					if (TempCallTurnoverTime.length > 0)
					{
						model.getTrendData().getAuctionParser().auctionCodes = new String[TempCallTurnoverTime[0].length];
						model.getTrendData().getAuctionParser().auctionSlots = new int[TempCallTurnoverTime[0].length];

						for (int n = 0; n < TempCallTurnoverTime[0].length; n++)
						{
							if (TempCallTurnoverTime[0][n].length() == 4)
								TempCallTurnoverTime[0][n] = ("0" + TempCallTurnoverTime[0][n]);
							model.getTrendData().getAuctionParser().auctionCodes[n] = TempCallTurnoverTime[0][n];
							// Offsets are read at the same index as the times, so the offset row
							// has to be at least as long as the time row.
							model.getTrendData().getAuctionParser().auctionSlots[n] = StringUtils.toInt(TempCallTurnoverOffset[0][n]);
						}
					}

					byte[] CallDatas = resp.answer.GetBytes("CallData");
					if (CallDatas != null)
					{
						// The decoded auction bytes are parsed with the same base value m as the
						// grid.
						byte[] callData = Base64.decode(CallDatas, 0, CallDatas.length, 0);
						model.getTrendData().getAuctionParser().parseAuction(resp, model, m, callData);
					}
				}

				byte[] gridStream = resp.answer.GetBytes("Grid");
				if (gridStream != null)
				{
					gridStream = Base64.decode(gridStream, 0, gridStream.length, 0);
				}

				int grdLen = gridStream == null ? -1 : gridStream.length;

				long nMaxVolum = 0L;
				// For special markets with auction rows each 12-byte grid record goes to a slot
				// shifted past the auction area; for all other stocks slots run from startPos up
				// to the row limit.
				if ((StockCodeUtil.isSpecialStock5(nMarketNo)) && (totalCallNo > 0))
				{

					if (grdLen > 0)
					{
						int j = 0;
						int k = 0;
						int iGridIndex = 0;

						// each grid record holds price, average price and volume, 4 bytes each
						for (int iPos = startPos; (iPos < startPos + resp.errorNo) && ((iPos - startPos) * 12 < gridStream.length); iPos++)
						{
							// When more auction rows came back than data rows, slots shift by 15,
							// and in paged mode by 15 more per 241-row block: iPos 250 gives k = 1
							// and slot 280.
							if (totalCallNo > resp.errorNo)
							{
								if (!this.pagedMode)
								{
									iGridIndex = iPos + 15;
								}
								else
								{
									k = iPos / 241;
									iGridIndex = iPos + (k + 1) * 15;
								}
							}
							else {
								iGridIndex = iPos;
							}

							// Prices are stored as the low bits of the unsigned value plus m; the
							// 2147483647 marker is replaced by the timestamp at the first slot, or
							// by the previous slot's price elsewhere.
							long price = resp.lowBits(resp.unsignedInt(resp.readBcd(gridStream, j, 4)) + m);

							model.getTrendData().getBids()[iGridIndex] = price;
							if (price == 2147483647L)
							{
								if (iGridIndex == startPos)
								{
									model.getTrendData().getBids()[iGridIndex] = model.getTimestamp();
								}
								else
								{
									model.getTrendData().getBids()[iGridIndex] = model.getTrendData().getBids()[(iGridIndex - 1)];
								}
							}
							j += 4;

							long avgPrice = resp.unsignedInt(resp.readBcd(gridStream, j, 4));
							// Negative or marker averages become 0 instead of being offset by m.
							if ((avgPrice < 0L) || (avgPrice == 2147483647L)) {
								model.getTrendData().getAvgPrices()[iGridIndex] = 0L;
							}
							else {
								model.getTrendData().getAvgPrices()[iGridIndex] = resp.lowBits(avgPrice + m);
							}
							j += 4;

							resp.readBcd(gridStream, j, 4);
							long volume = resp.readBcd(gridStream, j, 4);

							// This branch leaves total volumes and nMaxVolum untouched.
							model.getTrendData().getVolumes()[iGridIndex] = volume;
							j += 4;
						}
					}
				}
				else {
					int iBeginPos = 0 + startPos;
					if (grdLen > 0)
					{
						int j = 0;

						// Stops at the row limit, or when the next 12-byte record would start past
						// the end of the grid data.
						for (int iPos = iBeginPos; (iPos < model.getRowLimit()) && ((iPos - iBeginPos) * 12 < gridStream.length); iPos++)
						{
							model.getTrendData().getBids()[iPos] = resp.lowBits(resp.unsignedInt(resp.readBcd(gridStream, j, 4)) + m);
							if (model.getTrendData().getBids()[iPos] == 2147483647L)
							{
								if (iPos == iBeginPos)
								{
									model.getTrendData().getBids()[iPos] = model.getTimestamp();
								}
								else
								{
									model.getTrendData().getBids()[iPos] = model.getTrendData().getBids()[(iPos - 1)];
								}
							}

							j += 4;

							model.getTrendData().getAvgPrices()[iPos] = resp.unsignedInt(resp.readBcd(gridStream, j, 4));
							if ((model.getTrendData().getAvgPrices()[iPos] < 0L) || (model.getTrendData().getAvgPrices()[iPos] == 2147483647L)) {
								model.getTrendData().getAvgPrices()[iPos] = 0L;
							}
							else {
								model.getTrendData().getAvgPrices()[iPos] = resp.lowBits(m + model.getTrendData().getAvgPrices()[iPos]);
							}
							j += 4;

							long volume = resp.readBcd(gridStream, j, 4);
							j += 4;
							// Negative volumes count as 0, so they affect neither the maximum nor
							// the running total.
							if (volume < 0L) {
								volume = 0L;
							}
							if (nMaxVolum < volume) {
								nMaxVolum = volume;
							}
							model.getTrendData().getVolumes()[iPos] = volume;

							// Total volume accumulates from slot 0: volumes 100 and 50 at slots 0
							// and 1 give totals 100 and 150. When startPos is above 0 it builds on
							// the total already in the previous slot.
							model.getTrendData().getTotalVolumes()[iPos] = ((iPos > 0 ? model.getTrendData().getTotalVolumes()[(iPos - 1)] : 0L) + volume);
						}
					}
					// Zeroing allCallNo makes the later per-row sections start at startPos rather
					// than after an auction block.
					allCallNo = 0;
				}

				// Defaults apply only while the values are still zero: low from m, high from the
				// current price, min from the largest grid volume.
				if (model.getLowValue() == 0L) {
					model.setLowValue(m);
				}
				if (model.getHighValue() == 0L) {
					model.setHighValue(curlPrice);
				}
				if (model.getMinValue() == 0L) {
					model.setMinValue(nMaxVolum);
				}

				// When there are auction rows, the auction peak volume can raise minValue.
				if ((isSpecialStock) && (allCallNo > 0) &&
						(model.getMinValue() < model.getTrendData().getAuctionParser().peakVolume)) {
					model.setMinValue(model.getTrendData().getAuctionParser().peakVolume);
				}

				byte[] BuySelldatas = resp.answer.GetBytes("BuySell");
				if (BuySelldatas != null)
				{
					BuySelldatas = Base64.decode(BuySelldatas, 0, BuySelldatas.length, 0);
				}

				binDataLen = BuySelldatas == null ? -1 : BuySelldatas.length;
				if (binDataLen > 0)
				{
					// Per-row arrays are sized by sortIndex when first needed and filled 4 bytes
					// per row from startPos + allCallNo up to the row limit.
					if (model.getTrendData().getRatios() == null)
						model.getTrendData().setRatios( new long[model.getSortIndex()]);
					int nPos = 0;
					for (int iPos = startPos + allCallNo; iPos < model.getRowLimit(); iPos++)
					{
						model.getTrendData().getRatios()[iPos] = resp.readBcd(BuySelldatas, nPos, 4);
						nPos += 4;
					}
				}

				byte[] btLeadBindatas = resp.answer.GetBytes("Lead");
				if (btLeadBindatas != null)
				{
					btLeadBindatas = Base64.decode(btLeadBindatas, 0, btLeadBindatas.length, 0);
				}

				binDataLen = btLeadBindatas == null ? -1 : btLeadBindatas.length;
				if (binDataLen > 0)
				{
					if (model.getTrendData().getLead() == null)
						model.getTrendData().setLead( new int[model.getSortIndex()]);

					int nPos = 0;
					for (int iPos = startPos + allCallNo; iPos < model.getRowLimit(); iPos++) {
						model.getTrendData().getLead()[iPos] = resp.readBcd(btLeadBindatas, nPos, 4);

						nPos += 4;
					}
				}

				byte[] btChileiCangBindatas = resp.answer.GetBytes("ChiCangL");
				if (btChileiCangBindatas != null)
				{
					btChileiCangBindatas = Base64.decode(btChileiCangBindatas, 0, btChileiCangBindatas.length,
							0);
				}

				binDataLen = btChileiCangBindatas == null ? -1 : btChileiCangBindatas.length;
				if (binDataLen > 0)
				{
					if (model.getTrendData().getHoldings() == null)
						model.getTrendData().setHoldings( new long[model.getSortIndex()]);

					int nPos = 0;
					for (int iPos = startPos + allCallNo; iPos < model.getRowLimit(); iPos++) {
						model.getTrendData().getHoldings()[iPos] = resp.readBcd(btChileiCangBindatas, nPos,
								4);

						nPos += 4;

						// startTime ends as the largest holding and accumulatedVolume as the
						// smallest, with slot 0 always resetting it; this replaces the value read
						// from BinData.
						if (model.getStartTime() < model.getTrendData().getHoldings()[iPos]) {
							model.setStartTime( model.getTrendData().getHoldings()[iPos]);
						}
						if ((model.getAccumulatedVolume() > model.getTrendData().getHoldings()[iPos]) ||
								(iPos == 0)) {
							model
									.setAccumulatedVolume( model.getTrendData().getHoldings()[iPos]);
						}
					}
				}

				byte[] Titles = resp.answer.GetBytes("Title");
				if (Titles != null)
				{
					Titles = Base64.decode(Titles, 0, Titles.length, 0);
				}

				binDataLen = Titles == null ? -1 : Titles.length;
				if (binDataLen > 0)
				{
					if (model.getTrendData().getTitleFlags() == null)
						model.getTrendData().setTitleFlags( new boolean[model.getSortIndex()]);

					// a 4-byte count followed by 2-byte positions relative to the start position
					int offset = 0;
					int nTitleNum = resp.readBcd(Titles, 0, 4);
					offset += 4;
					int iTitleIndex=0;
					while (nTitleNum-- > 0)
					{
						// With startPos 100 and a stored position of 5, slot 105 is flagged.
						iTitleIndex = startPos + resp.readBcd(Titles, offset, 2);
						offset += 2;
						model.getTrendData().getTitleFlags()[iTitleIndex] = true;
					}

				}

				byte[] afterCloseDatas = resp.answer.GetBytes("AfterCloseData");
				if (afterCloseDatas != null)
				{
					afterCloseDatas = Base64.decode(afterCloseDatas, 0, afterCloseDatas.length, 0);
				}

				binDataLen = afterCloseDatas == null ? -1 : afterCloseDatas.length;
				int nPos = 0;
				if (binDataLen > 0) {
					List<LongStringPair> listContent = new ArrayList<>();

					// Each record is 16 bytes, two 8-byte longs; a trailing partial record is
					// ignored, so 40 bytes give 2 records.
					int k = binDataLen / 16;

					for (int row = 0; row < k; row++)
					{
						LongStringPair pair = new LongStringPair();

						long lTime = 0L;
						lTime = resp.readLong(afterCloseDatas, nPos, 8);
						nPos = nPos + 8;

						pair.setFirstValue( lTime);
						// The first value's text is divided by the stock's volume per hand; the
						// second value is formatted unscaled.
						pair.setFirstText( StringUtils.formatValue(lTime / model.getQuoteBuffer().getStockData().GetStockVolumHand(), 0, StringUtils.getDecimals(lTime / model.getQuoteBuffer().getStockData().GetStockVolumHand(), 2), true));

						lTime = resp.readLong(afterCloseDatas, nPos, 8);
						nPos = nPos + 8;

						pair.setSecondValue( lTime);

						pair.setSecondText( StringUtils.formatValue(lTime, 0, StringUtils.getDecimals(lTime, 2), true));
						listContent.add(pair);
					}

					model.setItemList( listContent);
				}

				byte[] buySellDataBinDatas = resp.answer.GetBytes("BuySellData");
				if (buySellDataBinDatas != null)
				{
					buySellDataBinDatas = Base64.decode(buySellDataBinDatas, 0, buySellDataBinDatas.length, 0);
				}

				binDataLen = buySellDataBinDatas == null ? -1 : buySellDataBinDatas.length;
				int iPos = startPos + allCallNo;
				long nVol = 0L;
				long lBuy = 0L;
				// Max and min start from the values already stored, so they also cover rows filled
				// by earlier replies.
				long lMaxBuySellVol = model.getTrendData().getBuySell().getMax();
				long lMinBuySellVol = model.getTrendData().getBuySell().getMin();
				if (binDataLen > 0)
				{
					nPos = 0;
					for (i = iPos; i < model.getRowLimit(); i++)
					{
						// Each row is a 4-byte buy followed by a 4-byte sell, both floored at 0,
						// and the difference is buy minus sell: 300 and 120 give 180. Max and min
						// span all three series.
						nVol = resp.readBcd(buySellDataBinDatas, nPos, 4);
						nPos += 4;
						if (nVol < 0L) {
							nVol = 0L;
						}

						model.getTrendData().getBuySell().getBuys()[i] = nVol;
						if (lMaxBuySellVol < nVol) {
							lMaxBuySellVol = nVol;
						}
						if (lMinBuySellVol > nVol) {
							lMinBuySellVol = nVol;
						}
						lBuy = nVol;

						nVol = resp.readBcd(buySellDataBinDatas, nPos, 4);
						nPos += 4;
						if (nVol < 0L) {
							nVol = 0L;
						}

						model.getTrendData().getBuySell().getSells()[i] = nVol;
						if (lMaxBuySellVol < nVol) {
							lMaxBuySellVol = nVol;
						}
						if (lMinBuySellVol > nVol) {
							lMinBuySellVol = nVol;
						}
						lBuy -= nVol;

						model.getTrendData().getBuySell().getDifference()[i] = lBuy;
						if (lMaxBuySellVol < lBuy) {
							lMaxBuySellVol = lBuy;
						}
						if (lMinBuySellVol > lBuy) {
							lMinBuySellVol = lBuy;
						}
					}

					model.getTrendData().getBuySell().setMax(lMaxBuySellVol);
					model.getTrendData().getBuySell().setMin(lMinBuySellVol);
				}

				long lTotalVol = 0L;
				byte[] grid3Datas = resp.answer.GetBytes("Grid3");
				if (grid3Datas != null)
				{
					grid3Datas = Base64.decode(grid3Datas, 0, grid3Datas.length, 0);
				}

				binDataLen = grid3Datas == null ? -1 : grid3Datas.length;

				long lTotalVolMax = model.getTrendData().getDdxData().getMax();
				long lTotalVolMin = model.getTrendData().getDdxData().getMin();
				if (binDataLen > 0)
				{
					// The running DDX total carries on from the previous row's total plus its DDX.
					if (iPos > 0)
					{
						lTotalVol = model.getTrendData().getDdxData().getDdxTotal()[(iPos - 1)] +
								model.getTrendData().getDdxData().getDdx()[(iPos - 1)];
					}

					nPos = 0;
					for (i = iPos; i < model.getRowLimit(); i++)
					{
						nVol = resp.readBcd(grid3Datas, nPos, 4);
						nPos += 4;
						model.getTrendData().getDdxData().getDdx()[i] = nVol;
						if (lTotalVolMax < nVol) {
							lTotalVolMax = nVol;
						}
						if (lTotalVolMin > nVol) {
							lTotalVolMin = nVol;
						}

						// Each row stores the total before its own DDX is added: with a carried
						// total of 520 and a DDX of 10 the row gets 520 and the next row starts
						// from 530.
						model.getTrendData().getDdxData().getDdxTotal()[i] = lTotalVol;
						if (lTotalVolMax < lTotalVol) {
							lTotalVolMax = lTotalVol;
						}
						if (lTotalVolMin > lTotalVol) {
							lTotalVolMin = lTotalVol;
						}
						lTotalVol += nVol;
					}

					model.getTrendData().getDdxData().setMax(lTotalVolMax);
					model.getTrendData().getDdxData().setMin(lTotalVolMin);
				}

				// Placeholder 5 shows minValue and placeholder 6 half of it, both with two
				// decimals.
				model.getPlaceholderValues()[5] =
						StringUtils.formatValue(model.getMinValue(), 0, 2, false);


				model.getPlaceholderValues()[6] =
						StringUtils.formatValue(model.getMinValue() / 2L, 0, 2, false);

				model.getPlaceholderValues()[7] = "";

				// Labels are spaced around the timestamp by half the larger of its distances to
				// high and low, kept at ten times scale so the half keeps one more digit. With
				// timestamp 1000, high 1060 and low 970: highGap = 600, lowGap = 300, halfGap = 300.
				long highGap = Math.abs(model.getTimestamp() - model.getHighValue()) * 10L; long lowGap = Math.abs(model.getTimestamp() - model.getLowValue()) * 10L;
				long halfGap = highGap < lowGap ? lowGap : highGap;
				halfGap /= 2L;

				// With the example above, changeAmount is (10000 + 600) / 10 = 1060 and
				// changePercent is (10000 - 600) / 10 = 940.
				model.setChangeAmount((model.getTimestamp() * 10L + halfGap * 2L) / 10L);
				model.setChangePercent((model.getTimestamp() * 10L - halfGap * 2L) / 10L);

				// Placeholders 0 to 4 run from top to bottom; the scaled ones pass marketType + 1
				// to match the tenfold scale, while the middle one uses the unscaled timestamp.
				model.getPlaceholderValues()[0] =
						StringUtils.formatPrice(model
								.getTimestamp() * 10L + halfGap * 2L, model.getMarketType() + 1, model.getColumnMode());

				model.getPlaceholderValues()[1] =
						StringUtils.formatPrice(model
								.getTimestamp() * 10L + halfGap, model.getMarketType() + 1, model.getColumnMode());

				model.getPlaceholderValues()[2] =
						StringUtils.formatPrice(model
								.getTimestamp(), model.getMarketType(), model.getColumnMode());

				model.getPlaceholderValues()[3] =
						StringUtils.formatPrice(model
								.getTimestamp() * 10L - halfGap, model.getMarketType() + 1, model.getColumnMode());

				model.getPlaceholderValues()[4] =
						StringUtils.formatPrice(model
								.getTimestamp() * 10L - halfGap * 2L, model.getMarketType() + 1, model.getColumnMode());

				// A middle label whose formatted text matches a neighbour is blanked, so no value
				// prints twice.
				if ((model.getPlaceholderValues()[1].equals(model.getPlaceholderValues()[0])) ||
						(model.getPlaceholderValues()[1].equals(model.getPlaceholderValues()[2]))) {
					model.getPlaceholderValues()[1] = "";
				}
				if ((model.getPlaceholderValues()[3].equals(model.getPlaceholderValues()[4])) ||
						(model.getPlaceholderValues()[3].equals(model.getPlaceholderValues()[2]))) {
					model.getPlaceholderValues()[3] = "";
				}
				// Turnover is twice the larger distance from the timestamp to low or high:
				// distances 30 and 60 give 120.
				model.setTurnover( (Math.abs(model
						.getTimestamp() - model.getLowValue()) < Math.abs(model
						.getTimestamp() - model.getHighValue()) ? Math.abs(model
						.getTimestamp() - model.getHighValue()) : Math.abs(model
						.getTimestamp() - model.getLowValue())) * 2L);

				// Prior and Next each describe one stock in the first table row and need at least
				// three columns; columns 1, 0 and 2 are passed to tztStockStruct in that order.
				String szPrior = resp.answer.GetString("Prior");
				if (!StringUtils.isEmpty(szPrior))
				{
					if (!szPrior.endsWith("\r\n"))
					{
						szPrior = szPrior + "\r\n";
					}

					String[][] szPriors = StringUtils.parseTable(szPrior);
					if ((szPriors != null) && (szPriors[0] != null) && (szPriors[0].length >= 3))
					{
						model.setUpperLimitStock(new tztStockStruct(szPriors[0][1], szPriors[0][0], szPriors[0][2]));
					}
				}
				String	szNext = resp.answer.GetString("Next");
				if (!StringUtils.isEmpty(szNext))
				{
					if (!szNext.endsWith("\r\n"))
					{
						szNext = szNext + "\r\n";
					}

					String[][] szNexts = StringUtils.parseTable(szNext);
					if ((szNexts != null) && (szNexts[0] != null) && (szNexts[0].length >= 3))
					{
						model.setLowerLimitStock( new tztStockStruct(szNexts[0][1], szNexts[0][0], szNexts[0][2]));
					}

				}

				// GRID2 needs all four column indexes; if any is missing or the table is empty,
				// the model is returned without a list.
				String gridStrs = resp.answer.GetString("GRID2");
				int gkey = resp.answer.GetInt("StockNameIndex", -1);
				int dkey = resp.answer.GetInt("NewPriceIndex", -1);
				int ukey = resp.answer.GetInt("UpDownPIndex", -1);
				int ckey = resp.answer.GetInt("StockCodeIndex", -1);
				if ((TextUtils.isEmpty(gridStrs)) || (gkey < 0) || (ckey < 0) || (dkey < 0) || (ukey < 0)) {
					return model;
				}
				String[][] grid = StringUtils.parseTable(gridStrs);
				if ((grid == null) || (grid.length <= 0)) {
					return model;
				}
				int len = grid.length;
				tztShiChangStockListStruct  item = null;
				List<tztShiChangStockListStruct>  stocks = new ArrayList<>();
				// row 0 is skipped
				for (i = 1; i < len; i++)
				{
					item = new tztShiChangStockListStruct();
					if (gkey >= 0) {
						item.name = (StringUtils.formatName(grid[i][gkey]));
					}
					if (ckey >= 0) {
						// Rows with an empty code are skipped; code2 comes from the NewPriceIndex
						// column and market from the UpDownPIndex column.
						String sCode = grid[i][ckey];
						if (!StringUtils.isEmpty(sCode))
						{
							item.code = (sCode);

							if (dkey >= 0) {
								item.code2 = grid[i][dkey];
							}
							if (ukey >= 0) {
								item.market = grid[i][ukey];
							}
							stocks.add(item);
						}
					}
				}
				model.setShiChangList( stocks);

			}
		}
		catch (Exception e) {
			// The error is only logged, so the partly filled model is still returned and passed to
			// applyData.
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
		return model;
	}

	/**
	 * Receives the parsed model even when parsing stopped early.
	 */
	public abstract void applyData(LinkRequest resp, StockQuoteModel model);

	@Override
	public void onResult(LinkRequest resp) {
		try {
			// Parsing runs before applyData; an exception from either is logged rather than
			// thrown.
			applyData(resp, parseResponse(resp));
		}
		catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}

	@Override
	public void addCommonParams() {
		// The link is chosen from the action and market number before the base parameters are
		// added.
		this.link = tztLinkThread.getLink(this.Action, StringUtils.toInt(this.marketNo));

		super.addCommonParams();
		try {
			SetString("StockCode", this.stockCode);

			// An account type replaces NewMarketNo, so only one of the two is sent.
			if (!StringUtils.isEmpty(this.accountType))
				SetString("wtaccounttype", this.accountType.toUpperCase());
			else {
				SetString("NewMarketNo", this.marketNo);
			}
			SetString("StartPos", startPos + "");
			SetString("BeginDate", this.beginDate);
			SetString("EndDate", this.endDate);

			SetString("adjoin", AppContext.getInstance().lastStockKey);

			SetString("AccountIndex", "2");
			// Level 2 is requested only when the rights support it and the listener has it
			// enabled; in that case BuySellData and grid3 are also set to 1.
			if ((AppContext.session.settings.quoteRights.isLevel2Supported()) && (AppContext.getInstance().getListener().isLevel2Enabled()))
			{
				SetString("Level", "2");
				SetString("BuySellData", "1");
				SetString("grid3", "1");
			}
			else
			{
				SetString("Level", AppContext.session.dataService.settings.resolveLoginHint(RightsInfo.getInstance().getRightsEndDate()));
			}

			// CallStartPos 0 is sent for special markets, and for other stocks only when paged
			// mode is off and no begin date is set.
			if (this.callRequested)
			{
				boolean isCallAuctionStock = StockCodeUtil.isSpecialStock5(StringUtils.toInt(this.marketNo));
				if (((this.pagedMode) || (!StringUtils.isEmpty(this.beginDate))) &&
						(!isCallAuctionStock));
				else {
					SetString("CallStartPos", "0");
				}
			}
			RightsInfo.getInstance().fillRights(this);

			// A non-empty index list is sent as Grid together with NeedCheck.
			String strIndex = MarketCodeUtils.getMarketIndexes(this.stockCode,StringUtils.toInt(this.marketNo));
			if (!TextUtils.isEmpty(strIndex))
			{
				SetString("Grid", strIndex);
				SetString("NeedCheck", "1|2|4|32");
			}
			if (!StringUtils.isEmpty(this.tradeTimeSect))
			{
				SetString("TradeTimeSect", this.tradeTimeSect);
			}
		}
		catch (Exception e) {
			// An exception leaves the parameters set so far in place and is only logged.
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}
}
