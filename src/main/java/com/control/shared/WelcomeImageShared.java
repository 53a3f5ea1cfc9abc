/*
 * Loads the welcome image configuration from its node when the instance is built, and picks the
 * entry for the current image. The stored JSON holds a Grid table string plus column indexes.
 * loadImageData parses the table, finds the data row whose relative-path cell equals IMG_NOW, and
 * copies that row's id, click URL and pause time into fields. saveImageData only writes a
 * WelcomeImageInfo back, so the fields are refreshed only by a later loadImageData.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.codes.AppContext;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

public class WelcomeImageShared extends tztSharedBase {
	/**
	 * 单例模式
	 */
	public static WelcomeImageShared instance;
	public static WelcomeImageShared getInstance()
	{
		if(instance == null)
		{
			instance = new WelcomeImageShared();
		}
		return instance;
	}

	/**
	 * 构造
	 */
	public WelcomeImageShared()
	{
		// The fields keep their Java defaults (null and 0) when the node is empty or a check in
		// loadImageData returns early.
		loadImageData(AppContext.getApplication());
	}

	/**
	 * id表
	 */
	public String[][] imageTable;
	/**
	 * 当前图片的相对路径
	 */
	public String nowImage;

	/**
	 * 当前图片的id
	 */
	public String imageId;

	/**
	 * 当前的点击Url
	 */
	public String clickUrl;
	
	/**
	 * 当前停留时间
	 */
	public int pauseTime;
	
	/**
	 * 表的停留时间列
	 */
	public int pauseColumn;
	
	/**
	 * 表中点击Url的列数
	 */
	public int clickColumn;

	/**
	 * 表中的id所在的列
	 */
	public int idColumn;
	
	/**
	 * 表中的相对路径所在的列
	 */
	public int relUrlColumn;
	
	/**
	 * 获取当前停留时间
	 * @return
	 */
	public int getPauseTime(){
		return pauseTime;
	}
	

	/**
	 * 获取图片id
	 * @return
	 */
	public String getImageId()
	{
		return imageId;
	}
	
	/**
	 * 获取当前的点击Url
	 * @return
	 */
	public String getClickUrl(){
		return clickUrl;
	}	

	/**
	 * 从缓存中读取配置的img数据
	 * @param context 上下文
	 */
	public void loadImageData(Context context){
		// Row 0 of the Grid table is a header, so at least one data row is needed. The id
		// column is range-checked against the header row; data rows are checked in the loop.
		if(context == null)
			return;
		// 从缓存中读取数据
		String intro = load(context, tztSharedStruct.tztWelcomeImageData.name());
		if (!StringUtils.isEmpty(intro)) {
			// 解析数据
			try {
				SafeJsonObject object = new SafeJsonObject(intro);
				WelcomeImageInfo info = new WelcomeImageInfo(object);
				// 获取数据
				String [][] table = StringUtils.parseTable(info.getGrid());
				// 判断表是否有效
				if (table == null || table.length < 2)
					return;
				// 获取id对应的列,-1代表数据错误
				if (info.getIdIndex() < 0 || info.getIdIndex() >= table[0].length) {
					return;
				}
				// imageTable and the column fields are assigned before the next check, so they
				// stay set even if it returns early.
				imageTable = table;
				this.nowImage = info.getNowImage();
				// PAUSE_TIME is used as a column index here, not as a duration.
				this.pauseColumn = info.getPauseTime();
				this.clickColumn = info.getClickIndex();
				this.idColumn = info.getIdIndex();
				this.relUrlColumn = info.getRelUrlIndex();

				if (StringUtils.isEmpty(nowImage) || imageTable == null
						|| relUrlColumn < 0 || idColumn < 0 || clickColumn < 0) {
					return;
				}

				// pauseColumn is not part of this maximum; it is range-checked per row below.
				int maxColumn = Math.max(relUrlColumn, Math.max(idColumn, clickColumn));
				for (int j = 1; j < imageTable.length; j++) { // 从第二行开始
					if (imageTable[j].length <= maxColumn) {
						continue;
					}
					// An exact, case-sensitive match. Only the first matching row is used; if none
					// matches, imageId, clickUrl and pauseTime keep their earlier values.
					if (imageTable[j][relUrlColumn].equals(nowImage)) {
						this.imageId = imageTable[j][idColumn];
						this.clickUrl = imageTable[j][clickColumn];
						int temp = (pauseColumn >= 0 && pauseColumn < imageTable[j].length)
								? StringUtils.toInt(imageTable[j][pauseColumn]) : 0;
						// Any value of 0 or below, including a pause column out of range, becomes
						// 3; a cell that toInt reads as 5 gives 5.
						pauseTime = temp > 0 ? temp : 3;
						break;
					}
				}
			} catch (JSONException e) {
				// 发生错误
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			}
		}
	}

	public void saveImageData(Context context, WelcomeImageInfo info) {
		if (null == context || null == info) {
			return;
		}
		
		// toJson leaves out extra and the JSON constructor never reads it, so extra is 0 after a
		// round trip.
		this.save(context, tztSharedBase.tztSharedStruct.tztWelcomeImageData.name(), info.toJson());
	}

	public static class WelcomeImageInfo {
		// 0.表格 1.当前图片 2.停留时间 3.点击Url  4.图片id 5.图片的相对路径 6.额外的
		public String grid; // 0.表格
		public String nowImage; // 1.当前图片
		public int pauseTime; // 2.停留时间
		public int clickIndex; // 3.点击Url
		public int idIndex; // 4.图片id
		public int relUrlIndex; // 5.图片的相对路径
		public int extra;

		public WelcomeImageInfo(String grid, String nowImage, int pauseTime, int clickIndex,
				int idIndex, int relUrlIndex, int extra) {
			this.grid = grid;
			this.nowImage = nowImage;
			this.pauseTime = pauseTime;
			this.clickIndex = clickIndex;
			this.idIndex = idIndex;
			this.relUrlIndex = relUrlIndex;
			this.extra = extra;
		}

		public WelcomeImageInfo(JSONObject object) {
			grid = object.optString("Grid", "");
			//eg.{"Grid":"[1,图片id,\\说明\\,相对路径,点击url,停留时间]\\[1,0,,img0,,0]","IMG_NOW":"img0","PAUSE_TIME":"2","IMG_CLICK":"4","IMG_ID":"1","REL_IMG_URL":"3"}
			nowImage = object.optString("IMG_NOW", "");
			// optInt gives 0 for a missing key and converts numeric strings, so "2" in the sample
			// reads as 2.
			pauseTime = object.optInt("PAUSE_TIME");
			clickIndex = object.optInt("IMG_CLICK");
			idIndex = object.optInt("IMG_ID");
			relUrlIndex = object.optInt("REL_IMG_URL");

		}

		public String toJson() {
			try {
				SafeJsonObject object = new SafeJsonObject();
				object.put("Grid", grid);
				object.put("IMG_NOW", nowImage);
				object.put("PAUSE_TIME", pauseTime);
				object.put("IMG_CLICK", clickIndex);
				object.put("IMG_ID", idIndex);
				object.put("REL_IMG_URL", relUrlIndex);
				return object.toString();
			} catch (JSONException e) {
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			}
			return "";
		}

		public String getGrid() {
			return grid;
		}
		
		public int getPauseTime() {
			return pauseTime;
		}

		public int getClickIndex() {
			return clickIndex;
		}

		public int getIdIndex() {
			return idIndex;
		}

		public int getRelUrlIndex() {
			return relUrlIndex;
		}

		public String getNowImage() {
			return nowImage;
		}

		public int getExtra() {
			return extra;
		}
	}

}
