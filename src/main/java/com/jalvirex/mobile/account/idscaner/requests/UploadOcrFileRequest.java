/*
 * When the scheduler calls handler, it reads the upload URL, an optional jsessionid, the form key
 * and the file path from the parameter map. It builds one multipart file body from these, and
 * NetRequestHelper sends it with the remaining parameters, reporting the response to the given
 * listener.
 */
package com.jalvirex.mobile.account.idscaner.requests;

import android.text.TextUtils;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.network.ResponseListener;

import app.util.NetRequestHelper;

import java.io.File;
import java.util.HashMap;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class UploadOcrFileRequest implements CallBack.SchedulerCallBack {

	private HashMap<String, String>     mParameter;
	private ResponseListener<JSONObject> listener;

	public UploadOcrFileRequest(HashMap<String, String> mParameter, ResponseListener<JSONObject> listener) {
		this.mParameter = mParameter;
		this.listener = listener;
	}

	@Override
	public void handler(MessageAction event) {
		String url = mParameter.get("url");
		// Takes "url" out of the map in place, so it is not sent as a form field; the other keys,
		// including filePath and jsessionid, stay in the map and are passed on.
		mParameter.remove("url");

		if(!TextUtils.isEmpty(mParameter.get("jsessionid"))) {
			// The session id goes in as a path parameter before the query: "a/b?x=1" becomes
			// "a/b;jsessionid=S?x=1", and a URL without a query gets ";jsessionid=S?" appended.
			if(url.contains("?")) {
				url = url.replace("?",";jsessionid=" + mParameter.get("jsessionid") + "?");
			} else {
				url = url.concat(";jsessionid=" + mParameter.get("jsessionid") + "?");
			}
		}

		HashMap<String, FileBody> bodyMap = new HashMap<>();
		bodyMap.put(mParameter.get("fileUploadKey"), new FileBody(new File(mParameter.get("filePath"))));

		NetRequestHelper.uploadFiles(url, bodyMap, mParameter, listener);
	}
}
