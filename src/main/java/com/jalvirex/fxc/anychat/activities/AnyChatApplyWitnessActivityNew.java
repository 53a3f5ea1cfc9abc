/*
 * Runs the queue-waiting screen of a video witness session. It polls a queue request and shows the
 * caller's position. Once the server returns a room, it moves through AnyChat connect, login and
 * room entry before handing off to AnyChatVideoWitnessActivityNew. onCreate posts the first
 * MSG_QUERY_QUEUE after 200 ms; the handler calls sendApplyRequest, and its response goes to
 * handleQueueResponse. That method either schedules the next poll through scheduleNextQuery or, at
 * position 0, sets enteringRoom and calls connectServer. The SDK callbacks then chain connect to
 * login to room entry, and the cancel views, the back key and most failure paths end in
 * releaseAndFinish.
 */
package com.jalvirex.fxc.anychat.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.network.ResponseListener;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;

import app.http.RequestCallBack;
import app.sdk.AccountPluginHub;
import app.sdk.SdkKeys;
import app.sdk.ViewUtils;
import app.util.BitmapUtil;
import app.util.LogUtils2;
import app.util.StatusBarUtil;
import config.DefaultVideoConfig;
import config.VideoConfig;
import config.VideoOptionApplier;
import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AnyChatBaseEvent so the SDK delivers its connection, login, room and user callbacks
 * here once initAnyChatSdk registers this activity with SetBaseEvent.
 */
public class AnyChatApplyWitnessActivityNew extends OpenAcBaseActivity implements AnyChatBaseEvent {

	public TextView cancelButton;     // 取消排队按钮
	public View cancelView;        // 取消排队布局
	public TextView statusText;       // 当前状态
	public TextView queueTipText;    // 排队多少位提示
	public TextView queueCountText;   // 排队位数
	public ImageView statusImage;     // 呼叫转圈等待图标
	public ImageView spinnerImage;     // 动态转圈图标
	public View footerView;
	public View rootView;    // 根布局

	public HashMap<String, String> extraParams;
	public AnyChatCoreSDK sdk;          // sdk 实例
	/**
	 * 21000 ms (3000 * 7) that the handler waits for a seat to enter the room before
	 * MSG_WAIT_SEAT_TIMEOUT closes the screen.
	 */
	public static final int WAIT_SEAT_TIMEOUT = 3000 * 7;
	/**
	 * Filled with the queue position as text, so position 3 gives 您当前排在第3位.
	 */
	public static String queueFormat = "您当前排在第%s位";
	/**
	 * User id of the first online user in the room, stored by startVideoActivity and passed on
	 * through transformer.
	 */
	public int seatId = 0;
	/**
	 * Set once the server reports position 0; from then on the handler ignores MSG_QUERY_QUEUE, so
	 * no further apply request is sent.
	 */
	public boolean enteringRoom = false;  // 防止发送多次视频见证请求
	/**
	 * Substituted for %s by formatServiceTip; initData replaces it when transformer supplies its
	 * own tip string.
	 */
	public String serviceTip = "坐席";
	/**
	 * Set by enterRoom and forwarded as the custom id in startVideoActivity.
	 */
	public String roomIdStr;
	public PowerManager.WakeLock wakeLock; // 防止程序切换到后台之后系统休眠
	public String staffTips;
	/**
	 * Timestamps around one apply request; their difference drives the polling delay in
	 * scheduleNextQuery.
	 */
	public long requestStartTime = 0;
	public long requestEndTime = 0;

	public final void connectServer(String ip, int port) {
		sdk.Connect(ip, port);
	}

	/**
	 * A room id of 0 only shows a toast and returns, without entering or finishing. Otherwise the
	 * id is kept as text for startVideoActivity, and the SDK is asked to enter with the string 0
	 * as its second argument.
	 */
	public final void enterRoom(int roomId) {
		if (roomId == 0) {
			Toast.makeText(this, "房间号为空", Toast.LENGTH_SHORT).show();
			return;
		}
		roomIdStr = String.valueOf(roomId);
		sdk.EnterRoom(roomId, "0");
	}

	// 释放资源并finish
	public final void releaseAndFinish() {
		// releaseSdk checks sdk for null, so this also works if initAnyChatSdk never ran.
		releaseSdk();
		finish();
	}

	@Override
	public void findViews() {
		rootView = findViewById(ViewIds.rootLayout);
		cancelButton = (TextView) findViewById(ViewIds.cancelButton);
		cancelView = findViewById(ViewIds.cancelLayout);
		statusText = (TextView) findViewById(ViewIds.statusText);
		queueTipText = (TextView) findViewById(ViewIds.queueTip);
		queueCountText = (TextView) findViewById(ViewIds.queueCount);
		statusImage = (ImageView) findViewById(ViewIds.statusImage);
		spinnerImage = (ImageView) findViewById(ViewIds.spinnerImage);
		footerView = findViewById(ViewIds.footerLayout);
	}

	/**
	 * 用坐席提示格式化字符串
	 * @param str
	 */
	public final String formatServiceTip(String str){
		// Replaces %s with serviceTip; with the default tip, 正在等待%s确认 becomes 正在等待坐席确认, and a
		// string without %s comes back unchanged.
		return String.format(str,serviceTip);
	}

	@Override
	public int getLayoutId() {
		return LayoutIds.applyWitnessActivity;
	}

	// 跳转到视频见证界面
	public final void startVideoActivity(int userId){
		// Seat and room are stored on transformer before it goes into the intent, so the video
		// screen receives both. This activity then finishes without calling releaseSdk, unlike the
		// failure paths.
		seatId=userId;
		Intent intent = new Intent(AnyChatApplyWitnessActivityNew.this,
				AnyChatVideoWitnessActivityNew.class);
		transformer.setSeatId(seatId);
		transformer.setCustomId(roomIdStr);
		intent.putExtra("staffTips",staffTips);
		intent.putExtra(SdkKeys.KEY_INTENT_PARAMS, transformer);
		startActivity(intent);
		finish();
	}

	/**
	 * 设置主题色
	 */
	public final void applyThemeColor() {
		String mainColor = transformer.getMainColor();
		// Theming runs only for a non-empty color; Color.parseColor throws
		// IllegalArgumentException for text it cannot parse.
		if (!TextUtils.isEmpty(mainColor)) {
			rootView.setBackgroundColor(Color.parseColor(mainColor));
			StatusBarUtil.setTranslucentStatusBar(this);//设置半透明状态栏
			StatusBarUtil.setContentFitsSystemWindows(this, true);
			StatusBarUtil.setStatusBarColor2(this, Color.parseColor(mainColor));//设置状态栏颜色
			// The footer background, spinner, status icon and both highlighted texts all take the
			// same color.
			Drawable orginDrawable = getResources().getDrawable(DrawableIds.footerBackground);
			Drawable drawable = BitmapUtil.tintDrawableByColor(orginDrawable, mainColor);
			footerView.setBackgroundDrawable(drawable);
			Drawable tintDrawable = BitmapUtil.tintDrawableByColor(spinnerImage.getDrawable(), mainColor);
			spinnerImage.setImageDrawable(tintDrawable);
			statusImage.setImageDrawable(BitmapUtil.tintDrawableByColor(statusImage.getDrawable(), mainColor));
			queueCountText.setTextColor(Color.parseColor(mainColor));
			cancelButton.setTextColor(Color.parseColor(mainColor));
		}
	}

	@Override
	public void initData() {
		super.initData();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The wake lock is only created here; onStart acquires it and onStop releases it, so
		// onStart relies on this having run first.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "SingleWayVideoActivity");
		// Optional extra request fields; when the extra is absent this stays null and both request
		// builders skip the merge.
		extraParams = (HashMap<String, String>) getIntent().getSerializableExtra("intent_all_params");
		if (transformer.getServiceTipString()!=null){//如果传递了serviceTip则说明传递了自描述,否则用默认的坐席提示
			serviceTip = transformer.getServiceTipString();
		}
		initAnyChatSdk();
	}



	@Override
	public void initViews() {
		statusText.setText(formatServiceTip("正在为您连接%s,请耐心等候..."));
		queueTipText.setVisibility(View.GONE);
		queueCountText.setVisibility(View.GONE);
		statusImage.setVisibility(View.VISIBLE);

		// Rotates the spinner about its centre with linear speed, one turn every 2000 ms,
		// repeating without end.
		final RotateAnimation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnim.setInterpolator(lin);
		rotateAnim.setDuration(2000);    //设置动画持续时间
		rotateAnim.setRepeatCount(Animation.INFINITE);  //设置重复次数
		rotateAnim.setFillAfter(true);   //设置停在动画结束位置
		rotateAnim.setStartOffset(10);   //执行前的等待时间
		spinnerImage.setAnimation(rotateAnim);
	}

	public final void initAnyChatSdk() {
		// Takes the shared SDK instance and registers this activity for its callbacks before
		// InitSDK runs.
		sdk = AnyChatCoreSDK.getInstance(this);
		sdk.SetBaseEvent(this);
		sdk.mSensorHelper.InitSensor(this);
		VideoConfig cfg = DefaultVideoConfig.createDefaultConfig();
		// Option 17 is set only when the default config's reserved value is non-zero, and it is
		// set before InitSDK.
		if (cfg.reserved != 0) {
			AnyChatCoreSDK.SetSDKOptionInt(17, 1); // 设置硬解码
		}
		sdk.InitSDK(Build.VERSION.SDK_INT, 0);

		//设置新KEY
		if (!TextUtils.isEmpty(transformer.getAppId())){
			AnyChatCoreSDK.SetSDKOptionString(300, transformer.getAppId());
		}

		VideoOptionApplier.applyOptions();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyThemeColor();
		// Cleared before the first poll so that MSG_QUERY_QUEUE leads to a request.
		enteringRoom = false;
		scheduleFirstQuery();//开始启动排队(延迟200毫秒)
	}

/**
	 * 发送视频见证请求
	 */
	public  void sendApplyRequest() {
		LogUtils2.logErrorWithTag("asos", "发送见证请求");

		// Keys written after the merge override extraParams: user_id, branch_id, user_name and
		// biz_type replace any same-named extra value when they are non-empty.
		final HashMap<String, String> params = transformer.createParameterMap();

		if (extraParams != null) { // 合并额外参数
			params.putAll(extraParams);
		}

		if (!TextUtils.isEmpty(transformer.getUserId())) {
			params.put("user_id", transformer.getUserId());
		}
		if(!TextUtils.isEmpty(transformer.getOrgId())){
			params.put("branch_id", transformer.getOrgId());
		}

		// level and origin only get the defaults 0 and 1 when transformer's value is empty; a
		// non-empty value is not put by this method.
		if (TextUtils.isEmpty(transformer.getLevel())) {
			params.put("level", "0");
		}
		if (!TextUtils.isEmpty(transformer.getUserName())) {
			params.put("user_name", transformer.getUserName());
		}

		if (TextUtils.isEmpty(transformer.getOrigin())) {
			params.put("origin", "1");
		}
		if (!TextUtils.isEmpty(transformer.getBizType())) {
			params.put("biz_type", transformer.getBizType());
		}

		// Taken just before the request so handleQueueResponse can measure the round trip.
		requestStartTime = System.currentTimeMillis();

		RequestCallBack request = new RequestCallBack(params, new ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A missing error_no reads as -1 and falls into the generic error branch.
				int errorNo = response.optInt("error_no", -1);
				if (errorNo == 0) {
					handleQueueResponse(response);
				} else if(-999 == errorNo) {
					// For -999 the interceptors get the request's url entry, and only when they
					// return false is the not-logged-in notice shown. The activity stays open in
					// both cases.
					boolean ret = AccountPluginHub.runInterceptors(AnyChatApplyWitnessActivityNew.this, params.get("url"));
					if (!ret) {
						showLogoutNoticeDialog(-999, "您还未登录");
					}

				} else {
					// Other codes show error_info, or the built-in text when it is absent, and
					// close the screen.
					String errInfo = response.optString("error_info", "501301:服务器异常了，请稍后重试！");
					ViewUtils.showShortToast(AnyChatApplyWitnessActivityNew.this, errInfo);
					releaseAndFinish();
				}
			}

			@Override
			public void onErrorResponse(Exception error) {
				// A transport failure ends the queue attempt; no further poll is scheduled.
				ViewUtils.showShortToast(AnyChatApplyWitnessActivityNew.this, "网络异常了，请检查网络后重试！");
				releaseAndFinish();
			}
		});

		startTask(request);
	}

	public final void handleQueueResponse(JSONObject response) {
		requestEndTime = System.currentTimeMillis();
		long timeMills = requestEndTime - requestStartTime; //计算出当次请求耗时
		LogUtils2.logErrorWithTag("asos", "当次请求耗时 ：" + timeMills + "ms");
		try {
			// Only the first element of results is read; a missing or empty array throws
			// JSONException, which the catch below turns into a toast and releaseAndFinish.
			JSONArray resultArray = response.getJSONArray("results");
			JSONObject result = resultArray.getJSONObject(0);
			// staff_exist must be the string true; anything else, including its absence, takes the
			// no-seat branch, which keeps polling.
			if (result.optString("staff_exist", "false").equals("true")) {
				String location = result.optString("queue_location");
				if (!TextUtils.isEmpty(location)) {
					// Codes: -1 shows waiting for seat confirmation, -999 seat busy, 0 room
					// assigned; any other value is shown as the queue position.
					int num = Integer.parseInt(location);
					if (num == -1) {
						statusText.setText(formatServiceTip("正在等待%s确认,请稍候..."));
						queueTipText.setVisibility(View.GONE);
						queueCountText.setVisibility(View.GONE);
						statusImage.setVisibility(View.VISIBLE);
						scheduleNextQuery(timeMills);
					} else if (num == -999) {
						statusText.setText(formatServiceTip("%s忙碌中，请稍候..."));
						queueTipText.setVisibility(View.GONE);
						queueCountText.setVisibility(View.GONE);
						statusImage.setVisibility(View.VISIBLE);
						scheduleNextQuery(timeMills);
					} else if (num == 0) {
						// Set first so any MSG_QUERY_QUEUE still queued no longer sends a request;
						// this branch schedules no further poll.
						enteringRoom = true;
						String roomNo = result.optString("server_roomNo", "0");
						String tips = result.optString("staff_tips"); //见证坐席文案
						// server_roomNo has the form host:port:room, so host:8906:1234 connects to
						// host on port 8906 and stores room 1234 for the later enterRoom. The
						// default 0 has one part and takes the error branch.
						String[] split = roomNo.split(":");
						if (split.length < 3) {
							recordVideoStepRequest("房间号解析异常!");
							ViewUtils.showShortToast(this, "房间号解析异常,请重新发起见证!");
							releaseAndFinish();
							return;
						}
						recordVideoStepRequest("1");//已取到房间号
						statusText.setText("正在进入视频房间，请稍候...");
						queueTipText.setVisibility(View.GONE);
						queueCountText.setVisibility(View.GONE);
						statusImage.setVisibility(View.VISIBLE);
						final String ip = split[0];
						int port = Integer.valueOf(split[1]);
						int roomName = Integer.valueOf(split[2]);
						transformer.setmRoomId(roomName);
						staffTips = tips;
						// Connecting is asynchronous; OnAnyChatConnectMessage continues the flow.
						connectServer(ip, port);
						LogUtils2.logError("ip : " + ip + "port : " + port + "roomName : " + roomName);
					} else { // 排队位数大于0
						statusText.setText("正在排队中...");
						queueTipText.setVisibility(View.VISIBLE);
						queueCountText.setVisibility(View.VISIBLE);
						statusImage.setVisibility(View.GONE);
						// Both the sentence and the large counter show num.
						queueTipText.setText(String.format(queueFormat, String.valueOf(num)));
						queueCountText.setText("" + num);
						scheduleNextQuery(timeMills);
					}
				} else { // 没有获取到排队位数
					ViewUtils.showShortToast(this, "排队数据异常，请重新发起见证！");
					releaseAndFinish();
				}
			} else {
				statusText.setText(formatServiceTip("无%s在线"));
				queueTipText.setVisibility(View.GONE);
				queueCountText.setVisibility(View.GONE);
				statusImage.setVisibility(View.VISIBLE);
				scheduleNextQuery(timeMills);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ViewUtils.showShortToast(this, "排队出现异常，请重新发起见证！");
			releaseAndFinish();
		}
	}

	/**
	 * 构建下一次排队查询
	 */
	public final void scheduleNextQuery(long timeMills) {

		// Keeps polls about 4000 ms apart, counted from each request's start. A request that took
		// 1500 ms waits 2500 ms more, and one that took 4200 ms polls at once. A negative time, as
		// when the clock moved back, also polls at once.
		if (timeMills >= 4000 || timeMills < 0) {
			LogUtils2.logErrorWithTag("asos", "无需间隔直接排队timeMills == " + timeMills);
			handler.sendEmptyMessage(MSG_QUERY_QUEUE);
		} else {
			long delay = 4000 - timeMills;
			LogUtils2.logErrorWithTag("asos", "计算出当次排队时间间隔为：" + delay);
			// The runnable posts MSG_QUERY_QUEUE instead of calling sendApplyRequest, so the
			// enteringRoom check in the handler still applies.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(MSG_QUERY_QUEUE);
				}
			}, delay);
		}
	}

	@Override
	public void setListeners() {

		// The button and its surrounding layout behave alike: they cancel the queue on the server,
		// then release and close.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelQueueRequest();
				releaseAndFinish();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelQueueRequest();
				releaseAndFinish();
			}
		});
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils2.logError(AnyChatApplyWitnessActivityNew.class.getSimpleName() + "  onDestroy()");
		handler.removeMessages(MSG_QUERY_QUEUE);
		// removeCallbacksAndMessages(null) also clears delayed poll runnables and a pending seat
		// timeout, so none of them fires after destruction.
		handler.removeCallbacksAndMessages(null);
		if (sdk != null) {// 兼容错误：java.lang.NoSuchMethodError: AnyChatCoreSDK.removeEvent
			// SDK builds without removeEvent raise NoSuchMethodError; the fallback detaches this
			// listener by clearing the base event instead.
			try {
				sdk.removeEvent(this);
			} catch (NoSuchMethodError e) {
				sdk.SetBaseEvent(null);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels the queue and closes; returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelQueueRequest();
			releaseAndFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	public final void releaseSdk() {
		if (sdk != null) {
			// Leaves any room, logs out and releases, in that order; the sdk field keeps its
			// reference afterwards.
			sdk.LeaveRoom(-1);
			sdk.Logout();
			sdk.Release();
			LogUtils2.logError(AnyChatApplyWitnessActivityNew.class.getSimpleName() + "  mVideoSDK.Release()");
		}
	}

	/**
	 * 取消排队
	 */
	public void cancelQueueRequest() {

		LogUtils2.logError("取消排队");

		// Unlike sendApplyRequest, extraParams are merged last here, so they override user_id,
		// branch_id and biz_type; biz_type defaults to 1 when empty.
		HashMap<String, String> params = transformer.createParameterMap();
		params.put("user_id", transformer.getUserId());
		params.put("branch_id", transformer.getOrgId());
		if (!TextUtils.isEmpty(transformer.getBizType())) {
			params.put("biz_type", transformer.getBizType());
		} else {
			params.put("biz_type", "1");
		}

		if (extraParams != null) {
			params.putAll(extraParams);
		}

		// The result is only logged on a non-zero error_no, and a transport failure is ignored;
		// every caller finishes right after starting this request.
		RequestCallBack request = new RequestCallBack(params, new ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				int errorNo = response.optInt("error_no", -1);
				String errInfo = response.optString("error_info", "501302:服务器异常了！");
				if (errorNo != 0) {
					LogUtils2.logError(errInfo);
				}
			}

			@Override
			public void onErrorResponse(Exception error) {
			}
		});
		startTask(request);
	}

	/**
	 * 记录视频见证步骤
	 */
	public void recordVideoStepRequest(String stepDesc) {
		// Reports one progress step using a fresh map rather than createParameterMap, and ignores
		// both outcomes. Codes sent in this file are 1 room obtained, 3 and 4 connect failed or
		// succeeded, 5 and 6 login failed or succeeded, 7 room entry failed and 8 video screen
		// started. A room-parsing error sends text instead.
		HashMap<String, String> params = new HashMap<>();
		params.put("user_id", transformer.getUserId());
		params.put("branch_id", transformer.getOrgId());
		params.put("biz_type", transformer.getBizType());
		params.put("url", transformer.getUrl());
		params.put("step_desc", stepDesc);

		RequestCallBack request = new RequestCallBack(params, new ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
			}

			@Override
			public void onErrorResponse(Exception error) {
			}
		});
		startTask(request);
	}

	/**
	 * Message codes for the handler: 51 triggers a queue poll and 52 ends the wait for a seat.
	 */
	protected static final int MSG_WAIT_SEAT_TIMEOUT = 52;
	protected static final int MSG_QUERY_QUEUE = 51;

	public final void scheduleFirstQuery() {
		// The first poll goes through the handler after 200 ms, so it passes the same enteringRoom
		// check as later polls.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_QUERY_QUEUE);
			}
		}, 200);
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that constructs the
	 * activity, so messages run on that thread and can update views.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_QUERY_QUEUE:
					if (!enteringRoom) {
						sendApplyRequest();
					}
					break;
				case MSG_WAIT_SEAT_TIMEOUT://等待坐席进入房间超时
					ViewUtils.showShortToast(AnyChatApplyWitnessActivityNew.this,
							formatWithTip(AnyChatApplyWitnessActivityNew.this, "%s未进入房间，请稍后再试"));
					// The timeout path releases the SDK and finishes through the static helper.
					finishSafely(AnyChatApplyWitnessActivityNew.this);
					break;
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// 请求保持屏幕常亮
		wakeLock.acquire();
	}

	@Override
	public void onStop() {
		super.onStop();
		// 释放WakeLock
		if (wakeLock != null) {
			wakeLock.release();
		}
	}
	/**
	 * 包含坐席提示字符串的String.format方法
	 * @param activity
	 * @param string
	 * @return
	 */
	public static String formatWithTip(AnyChatApplyWitnessActivityNew activity,String string){
		return activity.formatServiceTip(string);
	}

	/**
	 * 释放资源并finish
	 */
	public static void finishSafely(AnyChatApplyWitnessActivityNew activity) {
		activity.releaseAndFinish();
	}

	/**
	 * 处理视频见证排队请求返回逻辑
	 * @param response
	 */
	public static void handleApplyResponse(AnyChatApplyWitnessActivityNew activity, JSONObject response) {
		activity.handleQueueResponse(response);
	}

	//***************************************************anychat回调init************************************

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		Log.e("asos", "OnAnyChatConnectMessage --- bSuccess == " + bSuccess);
		if (bSuccess) {
			// The login name is user followed by transformer's user id, with a fixed password; the
			// result arrives in OnAnyChatLoginMessage.
			String userId = "user" + transformer.getUserId();
			sdk.Login(userId, "123456");
			recordVideoStepRequest("4");//服务器连接成功
		} else {
			ViewUtils.showShortToast(this, "连接视频服务器失败,请稍后重试!");
			recordVideoStepRequest("3");//服务器连接失败
			releaseAndFinish();
		}
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		Log.e("asos", "OnAnyChatEnterRoomMessage --- dwRoomId == " + dwRoomId + " dwErrorCode == " + dwErrorCode);
		if (dwErrorCode == 0) {
			// If the room already holds a user, the video screen starts with the first id; an
			// empty room arms the 21000 ms seat timeout instead.
			int[] nOnLIneUsers = sdk.GetOnlineUser();
			Log.e("asos", "nOnLIneUsers.length :" + nOnLIneUsers.length);
			if (nOnLIneUsers.length == 0) {
				Log.e("asos", "nOnLIneUsers.length == 0, 等待坐席进入房间");
				statusText.setText(formatServiceTip("等待%s进入，请稍候..."));
				queueTipText.setVisibility(View.GONE);
				queueCountText.setVisibility(View.GONE);
				statusImage.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(MSG_WAIT_SEAT_TIMEOUT, WAIT_SEAT_TIMEOUT);
			} else {
				startVideoActivity(nOnLIneUsers[0]);
				recordVideoStepRequest("8");
			}
		} else {
			recordVideoStepRequest("7");
			String errorMsg = "进入视频房间失败,请稍后重试! dwErrorCode = " + dwErrorCode;
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			releaseAndFinish();
		}
	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		// Any link close ends the session, whatever the error code.
		Toast.makeText(this, "网络连接断开，请您重新发起视频见证", Toast.LENGTH_LONG).show();
		releaseAndFinish();
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		Log.e("asos", "OnAnyChatLoginMessage --- dwUserId == " + dwUserId + " dwErrorCode == " + dwErrorCode);
		if (dwErrorCode == 0) {
			// Enters the room id parsed from server_roomNo; step 6 is recorded after the
			// asynchronous request is issued.
			enterRoom(transformer.getmRoomId());
			recordVideoStepRequest("6");//登录视频服务器成功
		} else {
			ViewUtils.showShortToast(this, "登录视频服务器失败,请稍后重试! dwErrorCode = " + dwErrorCode);
			recordVideoStepRequest("5");//登录视频服务器失败
			releaseAndFinish();
		}
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
		// Only logged; a seat's arrival is handled in OnAnyChatUserAtRoomMessage.
		Log.e("asos", "OnAnyChatOnlineUserMessage --- dwUserNum == " + dwUserNum + " dwRoomId == " + dwRoomId);
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		Log.e("asos", "OnAnyChatUserAtRoomMessage --- dwUserId == " + dwUserId + " bEnter == " + bEnter);
		// Any user leaving the room aborts, handled the same way as a dropped link.
		if (!bEnter) {
			Toast.makeText(this, "网络连接断开，请您重新发起视频见证", Toast.LENGTH_LONG).show();
			releaseAndFinish();
			return;
		}
		// This runs for enter events only. The first online user is taken as the seat.
		int[] nOnLIneUsers = sdk.GetOnlineUser();
		if (nOnLIneUsers.length > 0) {
			// Cancelling the timeout first stops MSG_WAIT_SEAT_TIMEOUT from closing the screen
			// after the hand-off.
			handler.removeMessages(MSG_WAIT_SEAT_TIMEOUT);
			startVideoActivity(nOnLIneUsers[0]);
			recordVideoStepRequest("8");
		}
	}
	//***************************************************anychat回调end************************************

}
