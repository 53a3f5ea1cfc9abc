/*
 * Keeps one integer web text size, 100 until loaded, in memory and in its node as
 * {"DetailWebTextSize": n}. The constructor loads it, and saveTextSize updates both copies.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import org.json.JSONException;

import app.codes.AppContext;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

public class TextSizeShared extends tztSharedBase {
	/**
	 * 单例模式
	 */
	public static TextSizeShared instance;
	public static TextSizeShared getInstance()
	{
		if(instance == null)
		{
			instance = new TextSizeShared();
		}
		return instance;
	}

	/**
	 * 构造
	 */
	public TextSizeShared()
	{
		// A directly constructed object becomes the shared instance if none exists yet, so
		// getInstance then returns it.
		if(instance == null)
		{
			instance = this;
		}
		// 加载TextSize
		loadTextSize(AppContext.getApplication());
	}

	/** 默认的textSize */
	public int textSize = 100;

	/**
	 * 获取TextSize
	 * @return textSize
	 */
	public int getTextSize()
	{
		return textSize;
	}


	/**
	 * 读取textSize，无缓存时保持当前值
	 */
	public void loadTextSize(Context context){
		String user = load(context, tztSharedStruct.tztWebTextSize.name());
		if (!StringUtils.isEmpty(user)) {
			try {
				SafeJsonObject jsonResponse = new SafeJsonObject(user);
				// A missing key keeps the current value instead of resetting it.
				this.textSize = jsonResponse.optInt("DetailWebTextSize",textSize);
			}catch (JSONException e) {
				tztAjaxLog.e("error" ,tztAjaxLog.getStackTraceString(e) );
				// Only text that fails to parse resets to 100.
				textSize = 100;//设置一个默认值
			}
		}
	}
	
	/**
	 * 修改TextSize，并写入文件
	 * @param context
	 * @param text textSize
	 */
	public void saveTextSize(Context context, int text) {
		if(context == null)
			return;

		// Memory is updated before the write, so it keeps the new size even if the save fails.
		this.textSize = text;
		try {
			SafeJsonObject jsonfile = new SafeJsonObject();
			jsonfile.put("DetailWebTextSize", text);
			this.save(context, tztSharedBase.tztSharedStruct.tztWebTextSize.name(), jsonfile.toString());
		} catch (JSONException e) {
			tztAjaxLog.e("error" , tztAjaxLog.getStackTraceString(e));
		}
	}
	
	
	
}
