/*
 * Stores one user's login identity, the user id, login user name and user type, as a single JSON
 * record under the tztPersonalCenterShared name. saveLoginInfo writes all three fields together.
 * Each getter reloads and parses the whole record on every call instead of caching it, and returns
 * "" or 0 when the record or key is absent or parsing fails.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.text.TextUtils;

import app.codes.AppContext;
import app.codes.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterStore extends tztSharedBase {

	public static String userId;
	public static String loginUsername;
	public static String userTypeKey;
	public static String accountKey;
	public static String tempUrl;
	public String cachedValue = "";
	
	/**
	 * Reads storage through the application context each time, so a value saved by saveLoginInfo
	 * is visible on the next call.
	 */
	public String getUserId() {
		Context context = AppContext.getApplication();
		String strJson = load(context, tztSharedBase.tztSharedStruct.tztPersonalCenterShared.name());
		if(!TextUtils.isEmpty(strJson)) {
			try {
				JSONObject obj = new SafeJsonObject(strJson);
				if (obj.has("userid")) {
					return obj.getString("userid");
				}
			
			} catch (JSONException e) {
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			}
		}
		

		return "";
	}
	
	public String getLoginUsername() {
		Context context = AppContext.getApplication();
		String strJson = load(context, tztSharedBase.tztSharedStruct.tztPersonalCenterShared.name());
		if(!TextUtils.isEmpty(strJson)) {
			try {
				JSONObject obj = new SafeJsonObject(strJson);
				if (obj.has("loginUsername")) {
					return obj.getString("loginUsername");
				}
			
			} catch (JSONException e) {
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			}
		}
		

		return "";
	}
	
	/**
	 * 0 comes back for a missing record, a missing key and a parse error alike, so callers cannot
	 * tell these apart from a stored type of 0.
	 */
	public int getUserType() {
		Context context = AppContext.getApplication();
		String strJson = load(context, tztSharedBase.tztSharedStruct.tztPersonalCenterShared.name());
		if(!TextUtils.isEmpty(strJson)) {
			try {
				JSONObject obj = new SafeJsonObject(strJson);
				if (obj.has("userType")) {
					return obj.getInt("userType");
				}
			
			} catch (JSONException e) {
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			}
		}
		

		return 0;
	}
	
	/**
	 * Replaces the whole record, so a later call for another user also replaces the name and type,
	 * with nothing merged from the old record.
	 */
	public void saveLoginInfo(String userId, int userType, String userName) {
		try {
			JSONObject jsonObj = new SafeJsonObject();
			jsonObj.put("userid", userId);
			jsonObj.put("userType", userType);
			jsonObj.put("loginUsername", userName);
			save(AppContext.getApplication(), tztSharedStruct.tztPersonalCenterShared.name(), jsonObj.toString());	
		} catch (JSONException e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}
	
}
