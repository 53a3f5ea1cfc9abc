/*
 * Collects log messages as entries and posts them in batches as a URL-encoded JSON array in the
 * "data" form field to the configured URL. An upload starts either when the pending count reaches
 * the threshold inside log() or on each timer tick. While a request is in flight, canUpload is
 * false and new entries wait in tempList. They are merged back into logList on the next log() call
 * or timer tick. A successful response removes only the entries that were sent; a failure keeps
 * them for the next attempt. Both lists are static, so every instance shares them.
 */
package com.android.thinkive.framework.util.logger;

import android.text.TextUtils;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.util.AppUtil;
import com.android.thinkive.framework.util.DeviceUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import http.BaseTradeRequest;
import http.HttpCall;
import http.HttpCallback;
import http.HttpClient;
import http.HttpResponse;
import http.TradeDataManager;

public class ServerLogStrategy implements LogStrategy {
	private volatile static List<ServerLogBean> logList = new ArrayList<ServerLogBean>();
	private static List<ServerLogBean> tempList = new ArrayList<ServerLogBean>();
	private static String packageName;
	private static String deviceId;
	private static HttpClient mOkHttpClient;
	private String serverLogSaveUrl;
	private int uploadCount;
	private int uploadPeriod;
	private volatile boolean canUpload = true;
	private Timer logTimer;
	private TimerTask logTimerTask;

	public ServerLogStrategy() {

		// The client is created only when this switch is not "false"; upLoadLog() checks the same
		// switch before it uses the client.
		if (!"false".equals(ConfigManager.getInstance().getSystemConfigValue("isOpenOKHttpProcess", "true"))) {// 如果是打开日志上传功能，则初始化okhttp对象
			// 创建OKHttpClient
			mOkHttpClient = new HttpClient();
		}
		packageName = AppUtil.getPackageInfo(JalvirexInitializer.getInstance().getContext()).packageName;

		deviceId = DeviceUtil.getDeviceId(JalvirexInitializer.getInstance().getContext());

		// get log config
		serverLogSaveUrl = ConfigManager.getInstance().getItemConfigValue("serverLogSaveUrl");
		String interval = ConfigManager.getInstance().getItemConfigValue("serverLogSaveInterval");
		// Empty or non-numeric values fall back to 5 seconds, and a parsed 0 is also replaced by 5
		// below.
		interval = TextUtils.isEmpty(interval) || !TextUtils.isDigitsOnly(interval) ? "5" : interval;
		uploadPeriod = Integer.valueOf(interval);
		if (uploadPeriod <= 0)
			uploadPeriod = 5;
		String threshold = ConfigManager.getInstance().getItemConfigValue("serverLogSaveThreshold");
		// Falls back to 20; a configured "0" is kept, so every log() call that can upload tries
		// to.
		threshold = TextUtils.isEmpty(threshold) || !TextUtils.isDigitsOnly(threshold) ? "20" : threshold;
		uploadCount = Integer.valueOf(threshold);

		logTimer = new Timer();
		logTimerTask = new TimerTask() {

			@Override
			public void run() {
				// Locks on the instance, as log() and upLoadLog() do, so the merge of tempList
				// cannot interleave with a log() call.
				synchronized (ServerLogStrategy.this) {
					logList.addAll(tempList);
					tempList.clear();
					upLoadLog();
				}
			}
		};
		// The period is in seconds, so 5 gives a first run after 5000 ms and then one every 5000
		// ms.
		logTimer.schedule(logTimerTask, uploadPeriod * 1000, uploadPeriod * 1000);
	}

	/**
	 * Each new entry takes the shared package name and device id, plus the time at which it was
	 * created.
	 */
	public class ServerLogBean {
		public String bundle = packageName;
		public String chancel = "1";
		public String deviceid = deviceId;// 设备ID(唯一)
		public String logtime = getSimpleDate();// 表述打印日志的时间.yyyy-MM-dd HH:mm:ss.SSS
		public String loglevel;
		public String content; // 打印日志的内容
		public String logtype = "1";
	}

	// maps log levels 2..6 to server levels 0..4
	private String change2ServerLevel(int level) {
		if (level == 2)
			return "0";
		if (level == 3)
			return "1";
		if (level == 4)
			return "2";
		if (level == 5)
			return "3";
		if (level == 6)
			return "4";
		else
			return level + "";
	}

	/**
	 * Uploads need a URL, at least one pending entry, and no request already in flight.
	 */
	private boolean checkCanUpload() {
		if (TextUtils.isEmpty(serverLogSaveUrl))
			return false;
		if (logList.size() == 0)
			return false;
		if (!canUpload)
			return false;

		return true;
	}

	private synchronized void upLoadLog() {
		if ("false".equals(ConfigManager.getInstance().getSystemConfigValue("isOpenOKHttpProcess", "true")))// 如果关闭日志上传功能，则不进行服务器日志保存及上传。
			return;

		if (checkCanUpload()) {

			try {
				JSONArray jsonArr = new JSONArray();
				JSONObject jsonItem;
				for (ServerLogBean bean : logList) {
					jsonItem = new JSONObject();
					jsonItem.put("bundle", bean.bundle);
					jsonItem.put("chancel", bean.chancel);
					jsonItem.put("deviceid", bean.deviceid);
					jsonItem.put("logtime", bean.logtime);
					jsonItem.put("loglevel", bean.loglevel);
					jsonItem.put("content", bean.content);
					jsonItem.put("logtype", bean.logtype);
					jsonArr.put(jsonItem);
				}

				String json = jsonArr.toString();
				try {
					json = URLEncoder.encode(json, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// 构造请求数据
				TradeDataManager formBody = new TradeDataManager.Builder().add("data", json).build();

				BaseTradeRequest request = new BaseTradeRequest.Builder().url(serverLogSaveUrl).post(formBody).build();
				// Snapshots the sent entries so that onResponse removes only those, even if
				// logList has grown since.
				final List<ServerLogBean> sentList = new ArrayList<ServerLogBean>(logList);
				// Set before enqueueing, so concurrent log() calls divert new entries to tempList.
				canUpload = false;
				mOkHttpClient.newCall(request).enqueue(new HttpCallback() {
					@Override
					public void onFailure(HttpCall call, IOException e) {
						canUpload = true;
					}

					@Override
					public void onResponse(HttpCall call, HttpResponse response) throws IOException {
						synchronized (ServerLogStrategy.this) {
							logList.removeAll(sentList);
						}
						canUpload = true;
					}
				});
			} catch (Exception e) {
				// Clears the in-flight flag if building the request throws, so later uploads are
				// not blocked for good.
				canUpload = true;
			}
		}
	}

	@Override
	public synchronized void log(int level, String tag, String message) {
		ServerLogBean bean = new ServerLogBean();
		bean.content = message;
		bean.loglevel = change2ServerLevel(level);

		// Entries added here are sent on a later merge, not with the upload already in flight.
		if (!canUpload) {// 正在上传当前日志，则加入临时集合
			tempList.add(bean);
			return;
		} else {
			logList.add(bean);

			// Merges entries held back during the last upload, so they count toward the threshold.
			logList.addAll(tempList);
			tempList.clear();
			if (logList.size() >= uploadCount) {
				upLoadLog();
			}
		}

	}

	private String getSimpleDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return sdf.format(new Date());
	}
}
