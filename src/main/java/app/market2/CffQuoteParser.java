/*
 * Turns a JSON snapshot of the cff market into a MarketSnapshotResponse of QuoteItem rows.
 * parseQuote parses the text and passes the object to parseJsonRows. That method walks each
 * positional row of the "list" array, names position j from QuoteFieldNames.keys and lets
 * applyJsonField store or decode the value. Once a row is complete, postProcess sets the up/down
 * flag from the raw values and only then rescales the prices. Rescaling goes through QuoteParser2
 * helpers keyed on the quote's market2 and subtype.
 */
package app.market2;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.log.DebugLog;
import app.net.model.MarketSnapshotResponse;
import app.quote3.QuoteFieldNames;
import app.util4.NumberUtils;
import com.drateto.core.QuoteItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CffQuoteParser extends QuoteParser2 {

	public final String tag = CffQuoteParser.class.getSimpleName();

	/**
	 * Any failure is caught and printed here, such as malformed JSON, a missing "list" array or a
	 * row that is not an array. The response then comes back without quotes assigned.
	 */
	public MarketSnapshotResponse parseQuote(String content) {
		DebugLog.infoWithTag(tag, "QuoteParserCff:parserQuote: [data]="
				+ content);
		MarketSnapshotResponse quoteResponse = new MarketSnapshotResponse();
		try {
			JSONObject object = new JSONObject(content);
			ArrayList<QuoteItem> list = parseJsonRows(object);
			quoteResponse.quotes = list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quoteResponse;
	}

	@NonNull
	public final ArrayList<QuoteItem> parseJsonRows(JSONObject object) throws JSONException {
		JSONArray jsonArr = object.optJSONArray("list");
		int length = jsonArr.length();
		String datetime = buildDateTime(object);
		ArrayList<QuoteItem> list = new ArrayList();
		for (int i = 0; i < length; i++) {
			JSONArray jsonQuote = jsonArr.optJSONArray(i);
			int fieldLength = jsonQuote.length();
			QuoteItem quote = new QuoteItem();
			quote.datetime = datetime;
			// market2 must be set before any field is applied, since the decode helpers scale by
			// it. subtype arrives only with the "type" field, so depth values decoded earlier in
			// the row see the subtype the new QuoteItem starts with, while postProcess sees the
			// final one.
			quote.market2 = "cff";//这里需要注意,市场代码不能为空
			for (int j = 0; j < fieldLength; j++) {
				try {
					String key = QuoteFieldNames.keys[j];
					applyJsonField(jsonQuote, quote, j, key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			postProcess(quote);
			list.add(quote);
		}
		return list;
	}

	@NonNull
	public final String buildDateTime(JSONObject object) {
		String time = object.optString("time");
		if(TextUtils.isEmpty(time)){
			time = "000000";
		}else{
			int diff = 6 - time.length();
			for(int i = 0;i < diff; i++){
				time = "0" + time;
			}
		}
		return object.optString("date")+time;
	}

	/**
	 * Keys without a case are ignored. Scalar fields copied raw here are rescaled later in
	 * postProcess. decodeMode0, decodeMode1 and decodeMode2 pass 0, 1 or 2 to
	 * NumberUtils.scaleDecimal.
	 */
	public final void applyJsonField(JSONArray jsonQuote, QuoteItem quote, int j, String key)
			throws JSONException {
		switch (key) {
			case "settlementID"://结算编号
				quote.settlementID = jsonQuote.optString(j);
				break;
			case "upperLimit":
				quote.limitUP = jsonQuote.optString(j);
				break;
			case "amp_rate":
				quote.amplitudeRate = jsonQuote.optString(j);
				break;
			case "amount":
				quote.amount = jsonQuote.optString(j);
				break;
			// These single-value depth keys append to lists created on first use. The lists are
			// shared with "bid", which appends to buyPriceList and sellPriceList, and with
			// "offer", which replaces buyVolumeList and sellVolumeDepthList. As a result, askpx1
			// and askvol1 entries added before a non-empty "offer" are discarded.
			case "askpx1":
				if(quote.buyVolumeList == null){
					quote.buyVolumeList = new ArrayList<>();
				}
				quote.buyVolumeList.add(decodeField(jsonQuote.optString(j),quote));
				break;
			case "bidpx1":
				if(quote.buyPriceList == null){
					quote.buyPriceList = new ArrayList<>();
				}
				quote.buyPriceList.add(decodeField(jsonQuote.optString(j),quote));
				break;
			case "change":// 涨跌
				quote.change = jsonQuote.optString(j);
				break;
			case "preDelta":
				quote.preDelta = jsonQuote.optString(j);
				break;
			case "preOpenInterest":
				quote.preInterest = decodeMode0(jsonQuote.optString(j));
				break;
			case "entrustRatio":
				quote.orderRatio = decodeMode2(jsonQuote.optString(j));
				break;
			case "volume":
				quote.volume = decodeVolume(jsonQuote.optString(j),quote);
				break;
			case "askvol1":
				if(quote.sellVolumeDepthList == null){
					quote.sellVolumeDepthList = new ArrayList<>();
				}
				quote.sellVolumeDepthList.add(decodeVolume(jsonQuote.optString(j),quote));
				break;
			case "updateMillisec":
				quote.updateMillisec =jsonQuote.optString(j);
				break;
			case "posDiff":
				quote.posDiff = decodeMode0(jsonQuote.optString(j));
				break;
			case "prev_close"://昨收价
				quote.preClosePrice = jsonQuote.optString(j);
				break;
			case "settlementGroupID"://结算组编号
				quote.settlementGroupID = jsonQuote.optString(j);
				break;
			case "bidvol1":
				if(quote.sellPriceList == null){
					quote.sellPriceList = new ArrayList<>();
				}
				quote.sellPriceList.add(decodeVolume(jsonQuote.optString(j),quote));
				break;
			case "underlyingLastPx":// 标的物最新
				quote.underlyingLastPx = decodeMode2(jsonQuote.optString(j));
				break;
			case "preSettlement"://昨结算
				// srcPreClosePrice gets the raw value here; postProcess later replaces it with the
				// decoded preSettlement.
				quote.preSettlement = jsonQuote.optString(j);
				quote.srcPreClosePrice = jsonQuote.optString(j);
				break;
			case "avg"://均价
				quote.averageValue = jsonQuote.optString(j);
				break;
			case "bid":
				// getJSONArray throws when the element is not an array, and parseJsonRows then
				// skips the field. The flat array alternates price and volume, so even indexes are
				// prices and odd ones are volumes.
				JSONArray buyArr = jsonQuote.getJSONArray(j);
				if(buyArr != null && buyArr.length() > 0){
					ArrayList<String> buyPriceList = new ArrayList<>();//买盘
					ArrayList<String> buyVolumeList = new ArrayList<>();//买盘量
					int buyLen = buyArr.length();
					for(int k = 0;k<buyLen;k++){
						String str = buyArr.optString(k);
						if(k%2 == 0){
							buyPriceList.add(str);

						}else{
							buyVolumeList.add(str);
						}
					}
					if(quote.buyPriceList == null){
						quote.buyPriceList = new ArrayList<>();
					}
					if(quote.sellPriceList == null){
						quote.sellPriceList = new ArrayList<>();
					}

					// Both halves are appended in reverse. For example, [10, 1, 11, 2] adds
					// decoded 11 then 10 to buyPriceList, and 2 then 1 to sellPriceList, after any
					// bidpx1 or bidvol1 entries. An empty array changes nothing.
					for(int k = buyPriceList.size() - 1;k >= 0 ;k--){
						quote.buyPriceList.add(decodeField(buyPriceList.get(k),quote));
					}

					for(int k = buyVolumeList.size() - 1;k >= 0 ;k--){
						quote.sellPriceList.add(decodeVolume(buyVolumeList.get(k),quote));
					}
				}
				break;
			case "low"://最低价
				quote.lowPrice =  jsonQuote.optString(j);
				break;
			case "opt":
				quote.openInterest = decodeMode0(jsonQuote.optString(j));
				break;
			case "code":
				quote.id = jsonQuote.optString(j)+".cff";
				break;
			case "high"://最高价
				quote.highPrice = jsonQuote.optString(j);
				break;
			case "last"://最新价
				quote.lastPrice = jsonQuote.optString(j);
				break;
			case "name":
				quote.name2 = jsonQuote.optString(j);
				break;
			case "open"://开盘价
				quote.openPrice = jsonQuote.optString(j);
				break;
			case "type":// 产品代码
				quote.subtype = jsonQuote.optString(j);
				break;
			case "position_chg":
				quote.positionChg = decodeMode0(jsonQuote.optString(j));
				break;
			case "settlement"://结算价
				quote.settlement = jsonQuote.optString(j);
				break;
			case "close"://收盘价
				quote.close = jsonQuote.optString(j);
				break;
			case "offer":
				// Unlike "bid", values are decoded while splitting and kept in their original
				// order. The new lists replace buyVolumeList (prices) and sellVolumeDepthList
				// (volumes) outright.
				JSONArray buyvolArr = jsonQuote.getJSONArray(j);
				if(buyvolArr != null && buyvolArr.length() > 0){
					ArrayList<String> buyPriceList = new ArrayList<>();//卖盘
					ArrayList<String> buyVolumeList = new ArrayList<>();//卖盘量
					int buyvolLen = buyvolArr.length();
					for(int k = 0;k<buyvolLen;k++){
						String str = buyvolArr.optString(k);
						if(k%2 == 0){
							buyPriceList.add(decodeField(str,quote));

						}else{
							buyVolumeList.add(decodeVolume(str,quote));
						}
					}
					quote.buyVolumeList = buyPriceList;
					quote.sellVolumeDepthList = buyVolumeList;
				}
				break;
			case "underlyingSymbol":// 标的物代码
				quote.underlyingSymbol = jsonQuote.optString(j);
				break;
			case "buy_vol":
				quote.buyVolume =decodeVolume(jsonQuote.optString(j),quote);
				break;
			case "entrustDiff":
				quote.entrustDiff = decodeMode0(jsonQuote.optString(j));
				break;
			case "currDiff":// 增仓
				quote.currDiff = decodeMode1(jsonQuote.optString(j));
				break;
			case "currDelta":
				quote.currDelta = jsonQuote.optString(j);
				break;
			case "sell_vol":
				quote.sellVolume =decodeVolume(jsonQuote.optString(j),quote);
				break;
			case "downLimit":
				quote.limitDown = jsonQuote.optString(j);
				break;
			case "underlyingPreClose":
				quote.underlyingPreClose =decodeMode2(jsonQuote.optString(j));
				break;
			case "underlyingType":
				quote.underlyingType = jsonQuote.optString(j);
				break;
			case "chg_rate":// 涨跌率
				quote.changeRate = decodeMode2(jsonQuote.optString(j));
				break;
			case "underlyingchg":// 标的物涨跌
				quote.underlyingChg = decodeMode2(jsonQuote.optString(j));
				break;
			case "tradingDay":
				quote.tradingDay =jsonQuote.optString(j);
				break;
			case "now_vol":
				quote.nowVolume =decodeVolume(jsonQuote.optString(j),quote);
				break;
			default:
				break;
		}
	}

	/**
	 * The flag is chosen on raw strings. A zero lastPrice clears lastPrice and change and sets
	 * "!". Otherwise a zero preClosePrice is cleared and sets "=". Otherwise the sign of change
	 * gives "+", "-" or "=", with change forced to "0". Scaling comes afterwards, so cleared
	 * fields reach decodeField as null.
	 */
	public void postProcess(QuoteItem quote) {
		// 涨跌标志
		if (true == NumberUtils.isZeroValue(quote.lastPrice)) {
			// 最新为 0
			quote.lastPrice = null;
			quote.upDownFlag = "!";
			quote.change = null;
		} else if (true == NumberUtils.isZeroValue(quote.preClosePrice)) {
			// 昨收为 0
			quote.preClosePrice = null;
			quote.upDownFlag = "=";
			quote.change = null;
		} else {
			Float changeF = NumberUtils.parseFloatSafe(quote
					.change);
			if (changeF == 0) {
				quote.upDownFlag = "=";
				quote.change = "0";
			} else if (changeF > 0) {
				quote.upDownFlag = "+";
			} else {
				quote.upDownFlag = "-";
			}
		}

		quote.preClosePrice = decodeField(quote.preClosePrice, quote);
		quote.openPrice =decodeField(quote.openPrice, quote);
		quote.highPrice =decodeField(quote.highPrice, quote);
		quote.lowPrice =decodeField(quote.lowPrice, quote);
		quote.lastPrice =decodeField(quote.lastPrice, quote);
		quote.averageValue = decodeField(quote.averageValue, quote);
		quote.change = decodeField(quote.change, quote);
		// changeRate is not rescaled; it only goes through NumberUtils.stripSign.
		quote.changeRate = NumberUtils.stripSign(quote.changeRate);
		// The plus sign is added after scaling, so a decoded "1.5" becomes "+1.5"; zero and
		// negative values are left as they are.
		if(!TextUtils.isEmpty(quote.change) && isPositive(quote.change) && !quote.change.contains("+")){
			quote.change = "+"+quote.change;
		}
		quote.preSettlement = decodeField(quote.preSettlement, quote);
		quote.close = decodeField(quote.close, quote);
		quote.settlement = decodeField(quote.settlement, quote);
		quote.limitUP = decodeField(quote.limitUP, quote);
		quote.limitDown = decodeField(quote.limitDown, quote);
		quote.preDelta = decodeField(quote.preDelta, quote);
		quote.currDelta = decodeField(quote.currDelta, quote);

		quote.buyPrice = decodeField(quote.buyPrice, quote);
		quote.sellPrice = decodeField(quote.sellPrice, quote);
		quote.srcPreClosePrice = decodeField(quote.preSettlement, quote);
	}


	/**
	 * <p>
	 * 按行情的市场与子类型进行0置换
	 * </p>
	 *
	 * @param value
	 * @param obj
	 * @return
	 */
	public final String decodeVolume(String value, QuoteItem obj){
		return replaceZero(value,obj.market2,obj.subtype);
	}

	public final String decodeField(String value,QuoteItem obj){
		return scaleByConfig(value,obj.market2,obj.subtype);
	}

	/**
	 * True only for a parsed value strictly above zero.
	 */
	public final boolean isPositive(String value){
		Float changeF = NumberUtils.parseFloatSafe(value);
		if(changeF > 0){
			return true;
		}else{
			return false;
		}
	}
}
