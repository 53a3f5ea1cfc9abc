/*
 * Persists one welcome-screen record of version, click URL and pause time as a JSON string in its
 * own node. saveFlag writes the record's toJson output and loadFlag rebuilds a record from it.
 * Both use the key "clickurl" while the field is clickUrl, so the two must change together. All
 * three values stay strings.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import org.json.JSONException;

import app.codes.SafeJsonObject;
import app.codes.StringUtils;

public class L2WelcomeFlagShared extends tztSharedBase {
	/**
	 * 构造
	 */
	public L2WelcomeFlagShared() {

	}

	
	/**
	 * 从缓存中读取L2开机画面标识
	 * @param context 上下文
	 */
	public L2WelcomeFlagInfo loadFlag(Context context){
		// A null context, nothing stored and unparsable text all give null, so callers cannot tell
		// these cases apart.
		if(context == null)
			return null;
		// 从缓存中读取数据
		String intro = load(context, tztSharedStruct.tztUserL2WelcomeFlag.name());
		L2WelcomeFlagInfo info = null;
		if (!StringUtils.isEmpty(intro)) {
			// 解析数据
			try {
				SafeJsonObject json = new SafeJsonObject(intro);
				// Missing keys become "", so a partial record still loads.
				String version = json.optString("version", "");
				String clickurl = json.optString("clickurl", "");
				String pauseTime = json.optString("pauseTime",""); 
				info = new L2WelcomeFlagInfo(version, clickurl, pauseTime);
			} catch (JSONException e) {
				// 发生错误
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
				return null;
			}
		} 
		return info;
	}

	public void saveFlag(Context context, L2WelcomeFlagInfo info) {
		if (null == context || null == info) {
			return;
		}
		
		// If toJson fails it returns "", which is stored; a later loadFlag then sees empty text
		// and returns null.
		super.save(context, tztSharedBase.tztSharedStruct.tztUserL2WelcomeFlag.name(), info.toJson());
	}

	public static class L2WelcomeFlagInfo {

		public String version;
		public String clickUrl;
		public String pauseTime;

		public L2WelcomeFlagInfo(String version, String clickUrl, String pauseTime) {
			this.version = version;
			this.clickUrl = clickUrl;
			this.pauseTime = pauseTime;
		}

		public String getVersion() {
			return version;
		}
		
		public String getClickUrl() {
			return clickUrl;
		}

		public String getPauseTime() {
			return pauseTime;
		}

		public String toJson() {
			try {
				SafeJsonObject object = new SafeJsonObject();
				object.put("version", version);
				object.put("clickurl", clickUrl);
				object.put("pauseTime", pauseTime);
				return object.toString();
			} catch (JSONException e) {
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			}
			return "";
		}
	}

}
