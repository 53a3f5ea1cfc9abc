package app.web;

import app.codes.StringUtils;

public class UrlUtils {
	public static boolean isActionUrl(String paramURL) {
		if (StringUtils.isEmpty(paramURL))
			return false;

		if (!paramURL.startsWith("http://"))
			paramURL = "http://" + paramURL;

		if ((paramURL.startsWith("http://action:"))
				|| (paramURL.startsWith("http://tradeaction:"))
				|| (paramURL.startsWith("http://tel:"))
				|| (paramURL.startsWith("http://stock:"))
				|| (paramURL.startsWith("http://browseropen:"))
				|| (paramURL.startsWith("http://tztmobstats:"))
				|| (paramURL.startsWith(WebAjaxEngine
						.getBaseUrl()))) {
			return true;
		}

		return false;
	}

	/**
	 * str must not be null; a path such as "page.html" without a leading slash gives false.
	 */
	public static boolean isRelativeUrl(String str) {
		if ((str.startsWith("http://")) || (str.startsWith("https://")))
			return false;

		if (str.startsWith("/"))
			return true;

		return false;
	}

	public static String getActionPrefix(String url) {
		String result = "";
		// Returns the empty string for any URL with neither prefix.
		if (url.startsWith("http://action:"))
			result ="http://action:";
		else if (url.startsWith("http://tradeaction:"))
			result ="http://tradeaction:";
		return result;
	}

	public static boolean isHttpUrl(String url) {
		if (url == null)
			return false;
		else if (url.startsWith("http://") || url.startsWith("https://")
				|| url.startsWith("file://"))
			return true;
		else
			return false;
	}
}
