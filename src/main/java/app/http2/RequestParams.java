/*
 * Mutable holder for one request's URL, parameters, headers and HTTP method; HttpTask.run reads it
 * and also updates it.
 */
package app.http2;

import com.jalvirex.analytics.request.Method;

import java.util.HashMap;

public class RequestParams {
	public String url;
	public HashMap<String, String> params;
	public HashMap<String, String> headers;
	/**
	 * Set by assigning this public field directly.
	 */
	public Method httpMethod;
	public boolean autoFill;

	/**
	 * New requests default to POST with autoFill on, so HttpTask passes their parameters through
	 * RequestSigner unless setAutoFill(false) is called.
	 */
	public RequestParams() {
		autoFill = true;
		httpMethod = Method.POST;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	public void setAutoFill(boolean autoFill) {
		this.autoFill = autoFill;
	}

	public boolean isAutoFill() {
		return autoFill;
	}

	public String getUrl() {
		return url;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public Method getMethod() {
		return httpMethod;
	}
}
