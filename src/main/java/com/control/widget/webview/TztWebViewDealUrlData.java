/*
 * Routes a URL that comes from a web page or from native code. onWebClientUrlLis normalises the
 * URL, parses its query into a map, and tries the browser-open, dial, stock and numbered-action
 * handlers in that order. The dial, stock and action handlers first offer the URL to the web
 * view's TztWebViewClientUrlDealListener and otherwise act themselves, sending pages to the app
 * router through openPage. A URL that no handler claims goes to the listener's OnLoadingUrl and,
 * if the listener declines, is loaded in the web view.
 */
package com.control.widget.webview;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.codes.AppContext;
import app.web.UrlUtils;

import com.control.utils.tztStockStruct;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 网页动作地址的处理：
 * http://action:N/?k=v&&k2=v2 与 http://tradeaction:N/?... 打开页面 N（参数 url 为网页地址，title 为标题），
 * http://tel:号码 拨号，http://stock:代码/?name=&&type= 打开个股，http://browseropen:地址 用浏览器打开，
 * tztmobstats: 为统计地址（不加载）。页面容器的 TztWebViewClientUrlDealListener 先处理，未处理的经页面路由打开。
 */
public class TztWebViewDealUrlData {

	/** 关闭当前页面 */
	public static final int PAGE_RETURN_BACK = 10002;

	private final Context mContext;
	private final TztWebView mWebView;

	public TztWebViewDealUrlData(Context context, TztWebView webView) {
		mContext = context;
		mWebView = webView;
	}

	/** 动作地址中的页面号，如 http://action:10061/?url=a.htm 为 10061；不是动作地址时为 -1 */
	public static int getActionPageType(String url) {
		if (url == null)
			return -1;
		// UrlUtils supplies the text before the page number; when it is empty, the URL is not an
		// action URL.
		String prefix = UrlUtils.getActionPrefix(url);
		if (prefix.length() == 0)
			return -1;
		int end = prefix.length();
		while (end < url.length() && Character.isDigit(url.charAt(end)))
			end++;
		return end == prefix.length() ? -1 : Integer.parseInt(url.substring(prefix.length(), end));
	}

	/**
	 * 地址 "?" 之后的参数：以 "&&" 分隔（无 "&&" 时以 "&"），键小写，值保持原样（未解码）
	 */
	public static Map<String, String> onDealParamsWithAction(int pageType, String url) {
		Map<String, String> params = new HashMap<String, String>();
		int pos = url == null ? -1 : url.indexOf('?');
		if (pos < 0)
			return params;
		String query = url.substring(pos + 1);
		// A trailing slash is dropped so the last value does not keep it; "?url=a.htm&&title=T/"
		// yields url=a.htm and title=T.
		if (query.endsWith("/"))
			query = query.substring(0, query.length() - 1);
		// The query is split on "&&" whenever it contains that text, otherwise on "&"; pieces with
		// no '=' or with '=' first are skipped, a repeated key keeps its last value, and values
		// stay URL-encoded.
		for (String pair : query.split(query.contains("&&") ? "&&" : "&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq).toLowerCase(Locale.CHINA), pair.substring(eq + 1));
		}
		return params;
	}

	public static String decode(String value) {
		// Values are decoded as UTF-8; if decoding throws (for example on a malformed % escape),
		// the raw value is returned, and null stays null.
		try {
			return value == null ? null : URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private TztWebViewClientUrlDealListener getListener() {
		return mWebView == null ? null : mWebView.getTztWebViewClientUrlDealListener();
	}

	/** 网页或原生发来的地址 */
	public void onWebClientUrlLis(String url) {
		if (url == null || url.length() == 0)
			return;
		if (url.startsWith("reqaction:"))
			url = "http://action:" + url.substring(10);
		// Statistics URLs are only logged, and are never routed or loaded.
		if (url.startsWith("tztmobstats:")) {
			tztAjaxLog.i("tztmobstats", url);
			return;
		}
		Map<String, String> params = onDealParamsWithAction(getActionPageType(url), url);
		// The first handler that recognises its scheme ends routing, so a URL is never handled
		// twice.
		if (IsActionBrowserOpen(url, params) || IsActionCall(url, params) || IsActionStock(url, params)
				|| IsActionPageType(url, params))
			return;
		// The listener is read from the web view on each call, so a listener set after
		// construction is still used.
		if (getListener() != null && getListener().OnLoadingUrl(url, params))
			return;
		if (mWebView != null)
			mWebView.loadUrl(url);
	}

	public boolean IsActionBrowserOpen(String url, Map<String, String> params) {
		if (url == null || !url.startsWith("http://browseropen:"))
			return false;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring("http://browseropen:".length())));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		return true;
	}

	public boolean IsActionCall(String url, Map<String, String> params) {
		if (url == null || !(url.startsWith("http://tel:") || url.startsWith("tel:")))
			return false;
		if (params == null)
			params = onDealParamsWithAction(-1, url);
		if (getListener() != null && getListener().OnActionCall(url, params))
			return true;
		String phone = url.substring(url.indexOf("tel:") + 4);
		if (phone.endsWith("/"))
			phone = phone.substring(0, phone.length() - 1);
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		return true;
	}

	public boolean IsActionStock(String url, Map<String, String> params) {
		if (url == null || !url.startsWith("http://stock:"))
			return false;
		if (params == null)
			params = onDealParamsWithAction(-1, url);
		String code = url.substring("http://stock:".length());
		for (int i = 0; i < code.length(); i++) {
			if (code.charAt(i) == '/' || code.charAt(i) == '?') {
				code = code.substring(0, i);
				break;
			}
		}
		String type = params.get("type");
		if (getListener() != null && getListener().OnActionStock(code, type))
			return true;
		Bundle bundle = new Bundle();
		// The native stock page (1600) gets the decoded name, the code, and a type that defaults
		// to "0".
		bundle.putParcelable("PARAM_STOCKSTRUCT", new tztStockStruct(decode(params.get("name")), code, type == null ? "0" : type));
		openPage(bundle, 1600);
		return true;
	}

	public boolean IsActionPageType(String url, Map<String, String> params) {
		int pageType = getActionPageType(url);
		if (pageType < 0)
			return false;
		if (params == null)
			params = onDealParamsWithAction(pageType, url);
		// Page 10002 closes the current page; it is consumed here even with no listener and never
		// reaches the router.
		if (pageType == PAGE_RETURN_BACK) {
			if (getListener() != null)
				getListener().OnReturenBack();
			return true;
		}
		// With a url parameter, the listener gets its decoded value and isHttpUrl true; without
		// one, it gets the whole action URL and false.
		String httpUrl = params.containsKey("url") ? decode(params.get("url")) : url;
		if (getListener() != null && getListener().OnActionPageType(pageType, mWebView, httpUrl, params, params.containsKey("url")))
			return true;
		Bundle bundle = new Bundle();
		bundle.putInt("PARAM_PAGETYPE", pageType);
		// The router receives the full action URL, not the decoded url parameter, plus the decoded
		// title when present.
		bundle.putString("PARAM_HTTPServer", url);
		if (params.containsKey("title"))
			bundle.putString("PARAM_TITLE", decode(params.get("title")));
		openPage(bundle, pageType);
		return true;
	}

	/** 经页面路由打开页面 */
	public void openPage(Bundle bundle, int pageType) {
		// With no page listener on AppContext, the request is dropped.
		if (AppContext.getInstance().getListener() != null)
			AppContext.getInstance().getListener().changePage(bundle, pageType, true);
	}
}
