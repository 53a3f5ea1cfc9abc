/*
 * Requests level-2 quote detail for one stock over the HQ link and turns the binary answer into a
 * QuoteList. addCommonParams sends the stock code, market number and paging window, plus either a
 * TBT flag or level and trading-section parameters. When the answer arrives, onResult runs
 * parseLevel2 and hands the list to the subclass through onLevel2. parseLevel2 reads a Base64
 * header for the record count and price precision, then fixed 11-byte Grid records, optional
 * per-record bytes from Level2Bin and optional 32-byte TBT records, formatting prices, volumes and
 * times with the helpers here. Runs of equal amount or equal volume are then numbered.
 */
package app.quote.history;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import app.context.RequestContext;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.market.model.QuoteList;
import app.account.RightsInfo;

public abstract class Level2Request extends LinkRequest {
	/**
	 * stockCode, marketNo, startPos and maxCount are read only by addCommonParams, so they must be
	 * set before the request parameters are built; marketNo goes through StringUtils.toInt both to
	 * pick the link and to test tradeability.
	 */
	public String stockCode = "";
	public String marketNo = "";
	public int startPos = 0;
	public int maxCount = 50;

	/**
	 * Same as the two-argument constructor with flags 0.
	 */
	public Level2Request(@NonNull RequestContext context) {
		this(context,0);
	}

	public Level2Request(@NonNull RequestContext context, int flags) {
		super(44, tztLinkThread.LinkType.HQ, context, flags);
	}

	/**
	 * Called from onResult only when parseLevel2 completes; a parse failure is logged and this
	 * callback is skipped, unlike TickRequest, which still delivers an empty table.
	 */
	public abstract void onLevel2(LinkRequest res, QuoteList data);

	@Override
	public void onResult(LinkRequest res) {
		// One try covers both parsing and the callback, so an exception thrown inside a subclass's
		// onLevel2 is also only logged.
		try {
			this.onLevel2(res, parseLevel2(res));
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}

	/**
	 * Values whose scaled size reaches 10000 get the 亿 or 万 scale from Pub.powersOfTen[fx+8] or Pub.powersOfTen[fx+4]
	 * and always show decimalNum fraction digits. Smaller values show decimalNum digits only when
	 * isZero is set, otherwise none.
	 */
	public static String formatLargeNumber(long v, int fx, int decimalNum,boolean isZero) {
		// With powersOfTen[k] holding 10^k, as the 亿 and 万 scales imply: v=123456789, fx=0,
		// decimalNum=2 gives fv above 10^8, so it is rescaled to 1.23456789 and printed as
		// "1.23亿".
		double fv = v * 1.0d / Pub.powersOfTen[fx];
		if (Math.abs(fv) >= 10000) {
			String unit;
			// The bounds use strict >, so exactly 10^8 takes the 万 branch, and exactly 10000 falls
			// to the unscaled branch below, printing "10000.00" for decimalNum 2.
			if (Math.abs(fv) > Pub.powersOfTen[8]) {
				fv = v * 1.0d / Pub.powersOfTen[fx+8];
				unit = "亿";
			} else if (Math.abs(fv) > Pub.powersOfTen[4]) {
				fv = v * 1.0d / Pub.powersOfTen[fx+4];
				unit = "万";
			} else {
				fv = v * 1.0d / Pub.powersOfTen[fx];
				unit = "";
			}
			DecimalFormat format = new DecimalFormat();
			format.setMaximumFractionDigits(decimalNum);
			format.setMinimumFractionDigits(decimalNum);
			// Grouping size 0 turns off thousands separators; the decimal separator still follows
			// the default locale.
			format.setGroupingSize(0);
			// HALF_UP prints 2.5 with no fraction digits as 3, where the default HALF_EVEN would
			// give 2.
			format.setRoundingMode(RoundingMode.HALF_UP);
			return format.format(fv) + unit;
		} else {
			DecimalFormat format = new DecimalFormat();
			if (isZero){
				format.setMaximumFractionDigits(decimalNum);
				format.setMinimumFractionDigits(decimalNum);
			}else{
				// Without isZero the value is rounded to a whole number, for example 1234.5
				// becomes 1235.
				format.setMaximumFractionDigits(0);
			}
			format.setGroupingSize(0);
			format.setRoundingMode(RoundingMode.HALF_UP);
			return format.format(fv);
		}
	}

	public final String formatNumber(long v, int fx, int decimalNum, boolean isZero) {
		// v / Pub.powersOfTen[fx] is long division, so on this path the fraction is dropped before
		// formatting.
		if (Math.abs(v / Pub.powersOfTen[fx]) >= 10000) {
			// Quotients of magnitude 10000 or more are handed to formatLargeNumber, which redoes
			// the division in double; v=5000000 with fx=2 gives 50000 and prints as "5.00万" for
			// decimalNum 2.
			return formatLargeNumber(v, fx, decimalNum,isZero);
		} else {
			DecimalFormat format = new DecimalFormat();
			if (isZero){
             	format.setMaximumFractionDigits(decimalNum);
				format.setMinimumFractionDigits(decimalNum);
			}else{
             	format.setMaximumFractionDigits(0);
			}
			format.setGroupingSize(0);
			format.setRoundingMode(RoundingMode.HALF_UP);
			return format.format(v / Pub.powersOfTen[fx]);
		}
	}

	/**
	 * Reads v as HHMM when it is at most 9999 and as HHMMSS above that, padding each part to two
	 * digits: 930 gives "09:30", 93015 gives "09:30:15" and 0 gives "00:00".
	 */
	public final String formatTime(int v) {
		int hour = v / 100;
		String hourString = Integer.toString(hour);
		int minute = v % 100;
		String minuteString = Integer.toString(minute);
		String secondString = null;
		if (v > 9999) {
			hour = v / 10000;
			hourString = Integer.toString(hour);
			// hour is reused to hold v/100, whose last two digits are the minutes.
			hour = v / 100;
			minute = hour % 100;
			minuteString = Integer.toString(minute);
			minute = v % 100;
			secondString = Integer.toString(minute);
		}
		if (hourString.length() < 2) {
			hourString = "0" + hourString;
		}
		if (minuteString.length() < 2) {
			minuteString = "0" + minuteString;
		}
		if (secondString != null) {
			if (secondString.length() < 2) {
				secondString = "0" + secondString;
			}
		}
		return hourString + ":" + minuteString
				+ ((secondString != null) ? ":" + secondString : "");
	}

	public final String formatVolume(tztStockData sd, int value, int stockType,
			int lotSize) {
		// The lot size comes from lotSize when it is positive, then from sd if its type matches, then
		// the default. Integer division drops partial lots, so 12345 shares at 100 per lot gives
		// 123.
		int handNum = (StockCodeUtil.isHkType(stockType) || StockCodeUtil.isOptionSeries(stockType)) ? 1
				: 100;// 股票每手100股,港股每手1股
		if (lotSize > 0) {
			handNum = lotSize;
		} else if (sd != null && sd.getStock_Type() == stockType) {
			handNum = sd.GetStockVolumHand();
		}
		String unit = "";
		// For HK and option series, the lot size is replaced above these limits, and integer
		// division drops the rest: 25000 becomes "25k" and 12000000 becomes "12m". Smaller values
		// are divided by the lot size and get no unit.
		if (StockCodeUtil.isHkType(stockType) || StockCodeUtil.isOptionSeries(stockType)) {
			if (value > 10000000) {
				unit = "m";
				handNum = 1000000;
			} else if (value > 10000) {
				unit = "k";
				handNum = 1000;
			}
			return value / handNum + unit;
		}
		// Other types are divided into lots and printed through formatNumber with fx 0. Below
		// 10000 lots no fraction digits are shown; above that the value gets two decimals with 万
		// or 亿.
		return formatNumber(value / handNum, 0, 2, false);
	}

	public final QuoteList parseLevel2(LinkRequest res) throws Exception {
		QuoteList result = new QuoteList();
		// An answer with action 32 gives an empty list without reading any fields.
		if (res.action == 32)
			return result;

		// marketType feeds only price formatting; NewMarketNo itself, even when zero, is what the
		// page size, the stock-data lookup and formatVolume use.
		int marketType = res.answer.GetInt("stocktype");
		int NewMarketNo = res.answer.GetInt("NewMarketNo");
		if (NewMarketNo > 0) {
			marketType = NewMarketNo;
		}
		result.setPageSize(NewMarketNo);
		result.setTotal(res.answer.GetInt("maxcount"));
		// Stock data is parsed into the style only when the answer's AccountIndex is positive;
		// formatVolume can then fall back to its lot size.
		if (res.answer.GetInt("AccountIndex") > 0) {
			result.getStyle().parseStockData(res, new tztStockStruct("",res.request.GetString("StockCode"),NewMarketNo));
		}
		// The answer's Volume field is kept as the row count and later passed to formatVolume as
		// the lot size, so a positive value overrides every other lot source.
		result.setRowCount(res.answer
				.GetInt("Volume"));

		byte[] lvData = res.answer.GetBytes("BinData");
		byte[] gridData = null;
		byte[] tbtData = null;
		byte[] priceUnitBinData = null;
		// Only a missing BinData stops here; an empty array goes on to the separator search.
		if ((lvData != null ? lvData.length : -1) < 0) {
			return result;
		}
		int next = 0, previous = 0;
		// BinData holds a text name up to the first separator, then a Base64 block up to the next
		// one. The decoded block starts with a 4-byte BCD record count and a 1-byte BCD price
		// precision.
		next = findSeparator(lvData, 0);
		String name = new String(lvData, previous, next - previous).trim();
		result.setName(name);
		previous = next + 1;

		next = findSeparator(lvData, previous);
		gridData = Base64.decode(lvData, previous, next - previous,
				android.util.Base64.DEFAULT);
		previous = 0;

		int i = res.readBcd(gridData, previous, 4);
		result.setCount(i);
		previous += 4;

		int precision = res.readBcd(gridData, previous, 1);
		result.setSortKey(precision);

		// gridData is now replaced by the separate Grid field, which carries the records; the
		// header bytes are not read again.
		gridData = res.answer.GetBytes("Grid");
		if (gridData != null)
			gridData = Base64.decode(gridData, 0, gridData.length,
					android.util.Base64.DEFAULT);

		if ((gridData != null ? gridData.length : -1) < 0) {
			return result;
		}

		final int SIZE_LEVEL2_RECORD = 11; // bytes per record
		// Grids of 100000 bytes or more are treated as empty, and trailing bytes short of a whole
		// record are ignored; for example, 230 bytes give 20 records.
		int count = (gridData != null && gridData.length > 0 && gridData.length < 100000 ? (gridData.length / SIZE_LEVEL2_RECORD)
				: 0);
		if (count <= 0) {
			return result;
		}

		result.initItems(count);
		priceUnitBinData = res.answer.GetBytes("Level2Bin");
		if (priceUnitBinData != null) {
			priceUnitBinData = Base64.decode(priceUnitBinData, 0,
					priceUnitBinData.length, android.util.Base64.DEFAULT);
		}

		if (count > 0) {
			int priceUnitIndex = 0;
			int value;
			// Each record holds 1 direction byte, 1 volume-unit byte, a 4-byte BCD price, a 4-byte
			// BCD volume and a 1-byte BCD direction code. The loop is bounded by both count and
			// the item list size.
			for (i = 0, next = 0; i < count
					&& i < result.getItems().size(); i++) {
				result.getItems().get(i).setDirection(gridData[next++]);
				result.getItems().get(i).setVolumeUnit(gridData[next++]); //手
				value = res.readBcd(gridData, next, 4);
				// The raw price is kept as the buy count, and its text, formatted with the header
				// precision and marketType, is kept as the type.
				String s = StringUtils.formatPrice(
						value, false, true, precision, marketType); //价
				result.getItems().get(i).setBuyCount(value);
				result.getItems().get(i).setType(s);
				next += 4;

				value = res.readBcd(gridData, next, 4);
				s = formatVolume(result.getStyle().getStockData(), value, NewMarketNo,
						result.getRowCount()); //量
				result.getItems().get(i).setMarketLabel(s);
				result.getItems().get(i).setOpenValue(value);
				next += 4;

				value = res.readBcd(gridData, next, 1); //方向
				// Swaps direction codes 1 and 2 and keeps 0: 0*2%3=0, 1*2%3=2, 2*2%3=1.
				value = value * 2 % 3;
				result.getItems().get(i).setBidCount(value);
				next += 1;
				// Level2Bin supplies one byte per record, consumed in order; records beyond its
				// length get only the hour-and-minute form.
				if (priceUnitBinData != null
						&& priceUnitBinData.length > priceUnitIndex) {
					result.getItems().get(i).setPriceUnit(priceUnitBinData[priceUnitIndex]);
					// The price unit gives the hour digits, the volume unit the minutes and the
					// Level2Bin byte the last two digits, so any value above 9999 prints as
					// HH:MM:SS.
					value = result.getItems().get(i).getPriceUnit() * 10000
							+ result.getItems().get(i).getVolumeUnit()
							* 100
							+ priceUnitBinData[priceUnitIndex]; //时间
					result.getItems().get(i).setCodeValue(formatTime(value));
					priceUnitIndex += 1;
				} else {
					value = result.getItems().get(i).getPriceUnit() * 100
							+ result.getItems().get(i).getVolumeUnit();
					result.getItems().get(i).setCodeValue(formatTime(value));
				}
				// Brand always gets the HH:MM form from the same two fields, whatever Level2Bin
				// holds.
				value = result.getItems().get(i).getPriceUnit() * 100
						+ result.getItems().get(i).getVolumeUnit();
				result.getItems().get(i).setBrand(formatTime(value));
			}
		}

		tbtData = res.answer.GetBytes("TBT");
		if (tbtData != null) {
			tbtData = Base64.decode(tbtData, 0, tbtData.length,
					android.util.Base64.DEFAULT);
		}

		// TBT is read for the same count as the grid, 32 bytes per record: a 4-byte BCD, two
		// 8-byte longs for volume and amount, then four 4-byte BCD fields.
		if ((tbtData != null ? tbtData.length : -1) > 0) {
			next = 0;
			for (i = 0, next = 0; i < count
					&& i < result.getItems().size(); i++) {

				// precision is reused as a scratch value from here on; the header precision was
				// needed only for the price formatting above.
				precision = res.readBcd(tbtData, next, 4);
				result.getItems().get(i).setLimitLow( precision);
				next += 4;

				long volume = res.readLong(tbtData, next, 8);
				result.getItems().get(i).setVolume(volume);
				next += 8;

				long amount = res.readLong(tbtData, next, 8);
				result.getItems().get(i).setAmount(amount);
				next += 8;

				int industryVolume = res.readBcd(tbtData, next, 4);
				result.getItems().get(i).setIndustryName(formatVolume(result.getStyle().getStockData(), industryVolume,
						NewMarketNo,
						result.getRowCount()));
				next += 4;

				int marketVolume = res.readBcd(tbtData, next, 4);
				result.getItems().get(i).setMarketName(formatVolume(result.getStyle().getStockData(), marketVolume,
						NewMarketNo,
						result.getRowCount()));
				next += 4;

				precision = res.readBcd(tbtData, next, 4);
				result.getItems().get(i).setPriceTick(precision);
				// priceTick and precisionValue each set one flag when positive. From the second
				// record on, each sets another flag when its value plus getOpen() falls below the
				// industry or market volume read just before.
				if (precision > 0) {
					result.getItems().get(i).setFlagE(true);
				}
				if (i > 0 && precision + result.getItems().get(i).getOpen() < industryVolume) {
					result.getItems().get(i).setFlagF(true);
				}
				next += 4;

				precision = res.readBcd(tbtData, next, 4);
				result.getItems().get(i).setPrecisionValue(precision);
				if (precision > 0) {
					result.getItems().get(i).setFlagC(true);
				}
				if (i > 0 && precision + result.getItems().get(i).getOpen() < marketVolume) {
					result.getItems().get(i).setFlagDValue(true);
				}
				next += 4;

				// Tick value 1 colours the depth, 2 colours the quantity and 0 clears both; any
				// other value leaves them as they were.
				if (result.getItems().get(i).getPriceTick() == 0) {
					result.getItems().get(i).setQuantity(0);
					result.getItems().get(i).setDepth(0);
				} else if (result.getItems().get(i).getPriceTick() == 1) {
					result.getItems().get(i).setQuantity(0);
					result.getItems().get(i).setDepth(ResourceUtils.getColor4(null,
							"tzt_transaction_buysellordercolor"));
				} else if (result.getItems().get(i).getPriceTick() == 2) {
					result.getItems().get(i).setQuantity(ResourceUtils.getColor4(null,
							"tzt_transaction_buysellordercolor"));
					result.getItems().get(i).setDepth(0);
				}
			}
			// mark runs of items with equal amount / equal volume
			int same = 0, sameNum = 0;
			for (i = 1; i < result.getItems().size(); i++) {
				if (result.getItems().get(i).getAmount() == result.getItems().get(i - 1).getAmount()) {
					same++;
				} else {
					if (same > 0) {
						int j = 0;
						while (same >= 0) {
							j++;
							result.getItems().get(i - j).setFlagA(true);
							result.getItems().get(i - j).setLot(j);
							same--;
						}
					}
					same = 0;
				}

				if (result.getItems().get(i).getVolume() == result.getItems().get(i - 1).getVolume()) {
					sameNum++;
				} else {
					if (sameNum > 0) {
						int j = 0;
						while (sameNum >= 0) {
							j++;
							result.getItems().get(i - j).setFlagB(true);
							result.getItems().get(i - j).setLevel(j);
							sameNum--;
						}
					}
					sameNum = 0;
				}

				// At the last index, a run still open is closed by counting from i itself, since
				// no differing item follows; amounts 7,5,5 mark items 2 and 1 with lots 1 and 2.
				// Lists of fewer than two items stay unmarked.
				if (i == result.getItems().size() - 1) {
					if (same > 0) {
						int j = 0;
						while (same >= 0) {
							j++;
							result.getItems().get(i - j + 1).setFlagA(true);
							result.getItems().get(i - j + 1).setLot(j);
							same--;
						}
					}
					if (sameNum > 0) {
						int j = 0;
						while (sameNum >= 0) {
							j++;
							result.getItems().get(i - j + 1).setFlagB(true);
							result.getItems().get(i - j + 1).setLevel(j);
							sameNum--;
						}
					}
					same = sameNum = 0;
				}
			}
		}

		return result;
	}

	@Override
	public void addCommonParams() {
		// parameters
		link = tztLinkThread.getLink(Action, StringUtils.toInt(marketNo));
		// The link is chosen from Action and the numeric market before the base parameters are
		// added.
		super.addCommonParams();
		try {
			SetString("StockCode", stockCode);
			SetString("NewMarketNo", marketNo);
			SetString("StartPos", startPos + "");
			SetString("MaxCount", maxCount + "");
			SetString("AccountIndex","2");
			// Exactly one of two parameter sets is sent: TBT=1 when the app listener enables it
			// and the market is tradeable, otherwise a Level derived from the rights end date plus
			// TradeTimeSect 3.
			if (AppContext.getInstance().getListener().isTbtEnabled() && StockCodeUtil.isTradeable(StringUtils.toInt(marketNo))){
				SetString("TBT", "1");
			}else{
				SetString("Level", AppContext.session.dataService.settings.resolveLoginHint( RightsInfo.getInstance().getRightsEndDate() ));
				SetString("TradeTimeSect", "3");
			}
		} catch (Exception e) {
			// Failures while setting parameters are logged and not rethrown.
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}
}
