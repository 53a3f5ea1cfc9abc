/*
 * Called once a web-file update check finishes, with its request, answer and JSON result.
 */
package com.control.widget.webview;

import TelneTia.HS2013;
import TelneTia.Request;

import org.json.JSONObject;

/** 网页文件更新完成 */
public interface TztWebViewCheckUpdateListener {
	void OnCheckUpdateFinish(Request request, HS2013 ansHS2013, JSONObject result);
}
