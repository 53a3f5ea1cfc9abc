package com.control.widget.webview;

import java.util.Map;

/**
 * 页面动作地址的处理者（页面容器实现）；各方法返回 true 表示已处理，否则按默认方式处理
 */
public interface TztWebViewClientUrlDealListener {

	/** 页面请求关闭（http://action:10002/） */
	boolean OnReturenBack();

	/** 普通地址即将加载 */
	boolean OnLoadingUrl(String url, Map<String, String> params);

	/** 拨号地址 http://tel:号码 */
	boolean OnActionCall(String url, Map<String, String> params);

	/** 个股地址 http://stock:代码/?name=&&type= */
	boolean OnActionStock(String stockCode, String stockMarket);

	/** 页面设置的内容参数（setContentParams reqwebcontentparam） */
	boolean OnResetContentView(Map<String, String> params);

	/** 页面地址 http://action:N/?url=... ；url 为参数 url（无时为整个地址） */
	boolean OnActionPageType(int pageType, TztWebView webView, String url, Map<String, String> params, boolean isHttpUrl);
}
