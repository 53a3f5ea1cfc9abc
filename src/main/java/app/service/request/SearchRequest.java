/*
 * Looks up securities by keyword, first in the local CompanyTable and, when that finds nothing,
 * through a GET to the pb server's /stocklist endpoint. searchCodes checks the keyword and splits
 * the market types into letter and digit parts. searchAsync runs the local lookup on the thread
 * pool, and requestStockList builds the request headers and parses the reply into a
 * SearchResponse. With no callback and the special flag set, requestStockList instead downloads
 * the code list and stores it through CodesManager together with the reply headers.
 */
package app.service.request;

import android.text.TextUtils;

import app.log.DebugLog;
import app.market.config.AppInfo;
import app.market.config.ParamKeys;
import app.market2.SearchResultParser;
import app.net.model.ResponseCallback;
import app.net.model.SearchResponse;
import app.session.AppSettingsStore;
import app.session.CodesManager;
import app.stock.CompanyTable;

import com.drateto.core.SearchResultItem;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.network.ThreadPoolManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 股票搜索 、证券代码
 */
public class  SearchRequest extends BaseRequest {

	public SearchRequest() {
	}

	public final String simpleName = SearchRequest.class.getSimpleName();

	/**
	 * Encodes as UTF-8 for a header value; if the charset is reported unsupported, the input is
	 * returned unencoded.
	 */
	public final String urlEncode(String str){
		try {
			str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
	public final void searchAsync(final String keyword,final String marketTypes,
							 final List<String> letters, final List<String> digits,
							 final int maxCount, final ResponseCallback callback){
		ThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				CompanyTable table = new CompanyTable();
				SearchResponse response = new SearchResponse();
				response.keyword = keyword;
				// A missing market filter, or two empty lists, means a keyword-only search.
				// searchCodes passes either both lists or neither, so one list is never null on
				// its own.
				if (TextUtils.isEmpty(marketTypes)||(letters==null&&digits==null)||
						(letters.isEmpty()&&digits.isEmpty())){
					response.results=table.searchByKeyword(keyword,maxCount);
				}else{
					// Digits alone search markets by the digit parts, letters alone search by the
					// letter parts, and both together use searchBySubTypeAndMarket.
					if (letters.size()==0){
						response.results=table.searchByMarkets(keyword,digits,maxCount);
					}else if (digits.size()==0){
						response.results=table.searchByMarkets(keyword,letters,maxCount);
					}else{
						response.results=table.searchBySubTypeAndMarket(keyword,digits,letters,maxCount);
						String msg = "SearchRequest:run: [tttttttt]= "+response.results;
						DebugLog.infoWithTag(getSimpleName(SearchRequest.this),msg);
					}
				}
				// results can be null, so the size log is guarded; the null case is handled just
				// below.
				try {
					String msg = "runssssssss= "+response.results.size();
					DebugLog.errorWithTag("SearchRequest",msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				ArrayList<SearchResultItem> items = response.results;
				// The fallback passes the keyword as the market argument and the joined types as
				// the code argument, with the special flag off, so requestStockList searches only
				// when a callback is given.
				if (items==null||items.size()==0){//本地没有结果时改为网络请求
					dispatchSearch(SearchRequest.this,keyword,marketTypes,false,callback);
				}else {
					callback.callback(response);
				}
			}
		});
	}
	public static String getSimpleName(SearchRequest searchRequest){
    	return searchRequest.simpleName;
	}
	public static void dispatchSearch(SearchRequest searchRequest,String market,String code,boolean isSpecial, ResponseCallback callback){
		searchRequest.requestStockList(market,code,isSpecial,callback);
	}
	/**
	 * A null callback with isSpecial set refreshes the stored code list. A non-null callback runs
	 * a search and reports the parsed results. A null callback without isSpecial sends nothing.
	 */
	public final void requestStockList(final String market,final String code, final boolean isSpecial, final ResponseCallback callback) {
		if (callback == null&&isSpecial){
			// With no codes stored, the saved time records are cleared before the headers below
			// read them.
			if (CodesManager.getInstance().getCodesCount()<1){
				//没有代码数据时清空时间记录
				AppSettingsStore.getInstance().clearCodesTime();
			}
			IRequestCallback requestCallback = new IRequestCallback() {
				@Override
				public void callback(HttpData httpData) {
					try {
						DebugLog.infoWithTag(getSimpleName(SearchRequest.this), "SearchRequest:callback: [555555]="+httpData.headers);
						Set<Map.Entry<String, String>> set = httpData.headers.entrySet();
						for (Map.Entry<String, String> entry : set) {
							String msg = "SearchRequest:callback: [111111]= "+entry.getKey()+"  vvv=  "+entry.getValue();
							DebugLog.infoWithTag(getSimpleName(SearchRequest.this),msg);
						}
					}catch (Exception e){
						e.printStackTrace();
					}

					// The "t" header is stored along with the parsed list and all reply headers.
					// Parse or save failures are only printed, and request errors are ignored by
					// the empty exception handler.
					try {
						String t = httpData.headers.get("t");
						if (!TextUtils.isEmpty(httpData.data)){
							SearchResponse rsp = SearchResultParser.parseSearchResults(httpData.data);
							ArrayList<SearchResultItem> list = rsp.results;
							CodesManager.getInstance().saveCodes(httpData.headers,
									list, SearchResultItem.class,t);
						}
						String msg = "SearchRequest:callback: [tttt]= "+t;
						DebugLog.infoWithTag(getSimpleName(SearchRequest.this),msg);
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void exception(int code, String msg) {

				}
			};
			String[][] headers;
			// Without a market, the saved times are sent when there is no code; otherwise each
			// code is tagged with its own saved time. For example, codes "a,b" where only b has
			// time T give "a,b_T".
			if (TextUtils.isEmpty(market)) {
				if (TextUtils.isEmpty(code)){
					String times = AppSettingsStore.getInstance().getCodesTimes();
					if (TextUtils.isEmpty(times)){
						headers = new String[][]{{ParamKeys.tokenKey, AppInfo.appType}};
					}else{
						headers = new String[][]{{ParamKeys.tokenKey, AppInfo.appType}, {ParamKeys.paramKey, times}};
					}
				}else{
					String[] strArray = code.split(",");
					StringBuilder sb = new StringBuilder();
					for (String c : strArray){
						String time = AppSettingsStore.getInstance().getCodeTime(c);
						if (TextUtils.isEmpty(time)){
							sb.append(c).append(",");
						}else{
							sb.append(c).append("_").append(time).append(",");
						}
					}
					String paramCode = sb.toString();
					// Removes the trailing comma. The else branch is reached only when splitting
					// yields no parts, as with a code made only of commas, and then the code is
					// sent unchanged.
					if (paramCode.endsWith(",")){
						paramCode = paramCode.substring(0,paramCode.length()-1);
					}else{
						paramCode = code;
					}
					headers = new String[][]{{ParamKeys.tokenKey, AppInfo.appType}, {ParamKeys.paramKey, paramCode}};
				}
			} else {
				// With a market, the market goes into the symbol header without URL encoding and
				// the code into the param header.
				headers = new String[][]{{ParamKeys.tokenKey, AppInfo.appType}, {ParamKeys.symbolKey, market}, {ParamKeys.paramKey, code}};
			}
			get("pb", "/stocklist", headers, requestCallback, "v2");
		} else if (callback != null) {
			// The reply is parsed into results, and the keyword field is set to the market
			// argument, which for the searchAsync fallback is the user's keyword. A TextCallback
			// also gets the raw reply text after the parsed response.
			if (code == null) {//如果code为null默认市场搜索
				IRequestCallback requestCallback = new IRequestCallback() {
					@Override
					public void callback(HttpData httpData) {
						SearchResponse response = new SearchResponse();
						response.keyword = market;
						response.results = SearchResultParser.parseSearchResults(httpData.data).results;
						callback.callback(response);
						if (callback instanceof TextCallback) ((TextCallback) callback).onText(httpData.data);
					}

					@Override
					public void exception(int reason, String msg) {
						callback.exception(reason, msg);
					}
				};
				String[][] headers = market == null ?
						new String[][]{{ParamKeys.tokenKey, AppInfo.appType}} :
						new String[][]{{ParamKeys.tokenKey, AppInfo.appType}, {ParamKeys.symbolKey, urlEncode(market)}};
				get("pb", "/stocklist", headers, requestCallback, "v2");
			} else {//根据market和code 搜索
				IRequestCallback requestCallback = new IRequestCallback() {
					@Override
					public void callback(HttpData httpData) {
						SearchResponse response = new SearchResponse();
						response.keyword = market;
						response.results = SearchResultParser.parseSearchResults(httpData.data).results;
						callback.callback(response);
						if (callback instanceof TextCallback) ((TextCallback) callback).onText(httpData.data);
					}

					@Override
					public void exception(int reason, String msg) {
						callback.exception(reason, msg);
					}
				};
				// With a code but no market, the symbol header is "0"; otherwise it is the
				// URL-encoded market.
				String[][] headers = market == null ?
						new String[][]{{ParamKeys.tokenKey, AppInfo.appType}, {ParamKeys.symbolKey, "0"}, {ParamKeys.paramKey, code}} :
						new String[][]{{ParamKeys.tokenKey, AppInfo.appType}, {ParamKeys.symbolKey, urlEncode(market)}, {ParamKeys.paramKey, code}};
				get("pb", "/stocklist", headers, requestCallback, "v2");
			}
		}
	}

	/**
	 * 搜索方法
	 */
	public void search(final String keyword,final String marketTypes,final int maxCount, boolean specialRequest,
					   ResponseCallback callback){
		// Passes keyword as the market and marketTypes as the code; with a null callback this
		// refreshes the code list instead of searching.
		if (specialRequest){
			requestStockList(keyword,marketTypes,true,callback);
		}else{
			if (TextUtils.isEmpty(marketTypes)){
				String[] strArray = null;
				searchCodes(keyword,strArray,maxCount,callback);
			}else{
				String[] strArray = marketTypes.split(",");
				searchCodes(keyword,strArray,maxCount,callback);
			}
		}
	}


	public void searchCodes(final String keyword, final String[] marketTypes,
							final int maxCount, final ResponseCallback callback) {
		String msg = "SearchRequest:send: [kkkkkk]= "+keyword;
		DebugLog.infoWithTag(simpleName,msg);
		if (!TextUtils.isEmpty(keyword)&&maxCount>=0){
			if (marketTypes!=null&&marketTypes.length>0){
				List<String> digitList = new ArrayList<>();
				List<String> letterList = new ArrayList<>();
				StringBuilder sb = new StringBuilder();
				// Only the first type picks the mode. If it ends in a digit, every type is split
				// into its digits and its leading letters, and a type missing either fails with
				// -4. For example, "sh1,sz2" gives letters [sh, sz] and digits [1, 2].
				String topType = marketTypes[0];//取第一个类型
				Pattern pattern = Pattern.compile("\\w*[0-9]+$");//以数字结尾的格式
				Matcher matcher = pattern.matcher(topType);
				boolean isAtof = matcher.matches();
				int lastIndex = marketTypes.length - 1;
				for (int i = 0; i < marketTypes.length; i++) {
					String type = marketTypes[i];
					//以数字结尾时拆分出数字和字母部分
					if (isAtof) {
						Pattern p = Pattern.compile("[^0-9]");
						Matcher m = p.matcher(type);
						String digit = m.replaceAll("");

						String letter = type.replaceAll("[^a-zA-Z].*$", "");//去掉首个非字母及其后的内容
						if (TextUtils.isEmpty(digit)) {
							if (callback != null) {
								callback.exception(-4, "参数有误");
							}
							return;
						}
						digitList.add(digit);
						if (TextUtils.isEmpty(letter)) {
							if (callback != null) {
								callback.exception(-4, "参数有误");
							}
							return;
						}
						letterList.add(letter);
					} else {
						letterList.add(type);//否则原样加入
					}
					// The types are joined again with commas; searchAsync only tests this string
					// for emptiness and passes it to the network fallback.
					if (lastIndex == i) {
						sb.append(type);
					} else {
						sb.append(type).append(",");
					}
				}
				searchAsync(keyword, sb.toString(), letterList, digitList, maxCount, callback);
			} else {
				searchAsync(keyword, null, null, null, maxCount, callback);
			}
		}else{
			if (callback!=null){
				callback.exception(-4, "参数有误");
			}
		}
	}
}
