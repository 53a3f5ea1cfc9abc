/*
 * Runs a two-way video session between this device and a remote seat user through the AnyChat SDK.
 * It draws both streams on SurfaceViews, shows transfer speeds and incoming chat text, and ends
 * the session when either side asks. Two daemon timers post messages 0 and 2 to messageHandler
 * every second, which bind each video surface once and refresh the speed labels. SDK callbacks for
 * link close, user enter or leave, text and transparent-channel buffers drive the shared state in
 * localVideoBound, remoteVideoBound, sessionEnded and paused. Every path that ends the session
 * calls releaseAndFinish.
 */
package com.jalvirex.fxc.anychat.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;

import app.util.LogUtils2;

import ui.dialog.CommonDialog;

import app.sdk.ViewUtils;

import config.DefaultVideoConfig;

import app.http.RequestCallBack;

import res.ViewIds;
import res.LayoutIds;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AnyChatVideoWitnessActivityNew extends OpenAcBaseActivity implements AnyChatBaseEvent,AnyChatTextMsgEvent,View.OnClickListener ,AnyChatTransDataEvent {

	

	public ScrollView scrollView;
	public TextView downloadSpeedView;
	public TextView uploadSpeedView;
	public SurfaceView localVideoSurface;
	public SurfaceView remoteVideoSurface;


	/**
	 * Set true in onPause and false at the end of onResume; while true, updateVideoSurfaces
	 * returns without binding anything.
	 */
	public boolean paused = false;
	public AnyChatCoreSDK anyChatSdk;
	public PowerManager.WakeLock wakeLock;
	/**
	 * initData schedules both timers and releaseAndFinish cancels them, and a cancelled Timer
	 * accepts no new tasks, so they are not restarted in the same instance.
	 */
	public Timer videoPosTimer = new Timer(true);
	public Timer speedTimer = new Timer(true);
	public TextView hangUpButton;

	public TextView serviceTipView;
	public TimerTask videoPosTask;
	public TimerTask speedTask;
	public float uploadSpeed;
	public float downloadSpeed;
	public ImageView headRectImage;
	public LinearLayout chatContainer;
	public ScrollView chatScrollView;
	public RelativeLayout chatEndLayout;

	/**
	 * Read from the "staffTips" intent extra in initData; when non-empty it replaces the service
	 * tip text built in setupVideoViews.
	 */
	public String staffTipText;


	@Override
	public void setListeners() {
		hangUpButton.setOnClickListener(this);
	}

	@Override
	public void findViews() {

		// 挂断按钮
		hangUpButton = (TextView) findViewById(ViewIds.hangUp);

		// 顶部文字提示,比如:客服号:12345678
		serviceTipView = (TextView) findViewById(ViewIds.serviceTip);

		//中间矩形
		headRectImage = ((ImageView) findViewById(ViewIds.headRect));

		//聊天内容
		scrollView = (ScrollView) this.findViewById(ViewIds.chatScroll);

		//聊天内容
		chatContainer = (LinearLayout) findViewById(ViewIds.chatContainer);
		// Uses the same view id as scrollView, so both fields hold the same ScrollView.
		chatScrollView =(ScrollView)findViewById(ViewIds.chatScroll);
		chatEndLayout = (RelativeLayout) findViewById(ViewIds.chatEnd);
	}

	/**
	 * 刷新视窗：每1秒刷新一次，处理视频显示
	 */
	public final void updateVideoSurfaces() {

		// The seat id is read on every tick because OnAnyChatUserAtRoomMessage can change it; a
		// seat id of 0 skips remote binding.
		int blueSubBack = transformer.getSeatId();

		if(paused) {
			return;
		}

		// Binds the remote surface once. enableSeatMedia, link close or the seat leaving clears
		// the flag, and the next tick binds again.
		if(!remoteVideoBound && blueSubBack!=0 && anyChatSdk.GetCameraState(blueSubBack)!=0 ) {
			SurfaceHolder remoteSurfHolder = remoteVideoSurface.getHolder();

			// When SDK option 83 is 5, the remote surface is bound through mVideoHelper.bindVideo
			// instead (setupVideoViews, onResume, OnAnyChatUserAtRoomMessage), and the holder
			// format and size are left unchanged.
			if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
				// 需要手动设置Surface格式和分辨率
				remoteSurfHolder.setFormat(PixelFormat.RGB_565);
				remoteSurfHolder.setFixedSize(anyChatSdk.GetUserVideoWidth(blueSubBack), anyChatSdk.GetUserVideoHeight(blueSubBack));
			}
			Surface s = remoteSurfHolder.getSurface();
			// SetVideoPos设置Surface的回调函数，实现视频的绘制
			anyChatSdk.SetVideoPos(blueSubBack, s, 0, 0, 0, 0);
			remoteVideoBound = true;
		}

		// The local side binds only when camera state of -1 reports 2 and its video width is
		// non-zero; a tick that comes earlier simply retries one second later.
		if(!localVideoBound && anyChatSdk.GetCameraState(-1)==2 && anyChatSdk.GetUserVideoWidth(-1)!=0 ) {
			SurfaceHolder localSurfHolder = localVideoSurface.getHolder();
			if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
				localSurfHolder.setFormat(PixelFormat.RGB_565);
				// 设置Surface分辨率，参数为本地视频的宽度和高度
				localSurfHolder.setFixedSize(anyChatSdk.GetUserVideoWidth(-1), anyChatSdk.GetUserVideoHeight(-1));
			}

			Surface s = localSurfHolder.getSurface();
			// SetVideoPos设置Surface的回调函数，实现视频的绘制
			anyChatSdk.SetVideoPos(-1, s, 0, 0, 0, 0);
			localVideoBound = true;
		}

	}
	/**
	 * Timer tasks run on timer threads and post what 0 and 2 here, so surface binding and TextView
	 * updates happen on the thread that created this Handler.
	 */
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					updateVideoSurfaces();
					break;
				case 2:
					updateSpeedDisplay();
					break;
			}
			super.handleMessage(msg);
		}

	};


	public void adjustLocalVideo() {
		// Example: option 38 = 640, option 39 = 480 and a 1080x1920 screen give param =
		// 480*1920/640 = 1440. That is wider than 1080, so leftMargin = -(1440-1080)/2 = -180,
		// splitting the overflow evenly on both sides.
		float mWidth = AnyChatCoreSDK.GetSDKOptionInt(38);
		float mHeight = AnyChatCoreSDK.GetSDKOptionInt(39);
		DisplayMetrics dMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		int screenHeight = dMetrics.heightPixels;
		float param = 0;
		param = mHeight * screenHeight / mWidth;
		ViewGroup localViewGroup = (ViewGroup) this.localVideoSurface.getParent();
		// The parent of the local surface must carry FrameLayout.LayoutParams, or this cast
		// throws.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) localViewGroup.getLayoutParams();
		params.width = (int) param;
		params.height = screenHeight;

		if (param > dMetrics.widthPixels) {
			int leftMargin = (int) (-(param - dMetrics.widthPixels) / 2);
			params.setMargins(leftMargin, 0, 0, 0);
		}
		localViewGroup.setLayoutParams(params);

		// The remote layout is stretched to the full screen size in pixels.
		RelativeLayout mRemoteLayout = (RelativeLayout) this.findViewById(ViewIds.remoteLayout);
		ViewGroup.LayoutParams mParams = mRemoteLayout.getLayoutParams();
		mParams.width = dMetrics.widthPixels;
		mParams.height = dMetrics.heightPixels;
		mRemoteLayout.setLayoutParams(mParams);
	}
	@Override
	public int getLayoutId() {
		return LayoutIds.videoWitness;
	}

	@Override
	public void initData() {
		super.initData();

		PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
		// Created here, acquired in onResume and released in onPause, so initData must run before
		// the first onResume.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TwoWayVideoActivity");
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		videoPosTask=new TimerTask() {

			public void run() {

				messageHandler.sendEmptyMessage(0);
			}
		};
		// First tick after one second, then once a second.
		videoPosTimer.schedule(videoPosTask, 1000, 1000);

		speedTask=new TimerTask() {

			public void run() {
				messageHandler.sendEmptyMessage(2);
			}
		};
		// 定时刷新网速显示，延迟0毫秒，循环间隔1000毫秒即1秒
		speedTimer.schedule(speedTask, 0, 1000);

		Intent intent = getIntent();

		//提取顶部文字
		staffTipText = intent.getStringExtra("staffTips");

	}

	public final void updateSpeedDisplay() {

		//单位为 kbyte/s
		uploadSpeed = anyChatSdk.QueryUserStateInt(-1, 9)/1000;
		int blueSubBack = transformer.getSeatId();
		downloadSpeed = anyChatSdk.QueryUserStateInt(blueSubBack, 9)/1000;
		uploadSpeedView=(TextView)findViewById(ViewIds.uploadSpeed);
		downloadSpeedView=(TextView)findViewById(ViewIds.downloadSpeed);
		uploadSpeedView.setText("上行："+uploadSpeed+"KB/S");
		downloadSpeedView.setText("下行："+downloadSpeed+"KB/S");
	}

	public final void sendExitCommand() {

		// 发送指令，关闭对方视频
		String cancleVideo = "SYS:10002";
		// The close command goes to the remote side before the normal-exit report ("0") and
		// teardown.
		anyChatSdk.TransBuffer(-1, cancleVideo.getBytes(), cancleVideo.getBytes().length);

		exitRoomRequest("0");
		releaseAndFinish();
	}

	public final void releaseAndFinish() {

		// Set before teardown so that onPause and onStop, which finish triggers, see the session
		// as ended. They then skip media calls on the released SDK and do not send a second exit
		// request.
		sessionEnded = true;

		// An exception anywhere in the block is printed and the remaining steps are skipped, but
		// finish still runs.
		try{
			speedTask.cancel();
			speedTimer.cancel();
			videoPosTask.cancel();
			videoPosTimer.cancel();
			anyChatSdk.LeaveRoom(-1);
			anyChatSdk.Logout();
			anyChatSdk.Release();
		}catch(Exception e){
			e.printStackTrace();
		}
		AnyChatVideoWitnessActivityNew.this.finish();
	}

	public final void initAnyChat() {

		anyChatSdk = AnyChatCoreSDK.getInstance(this);
		// Registers this activity for base, text and transparent-data callbacks; the handlers
		// below depend on this registration.
		anyChatSdk.SetBaseEvent(this);
		anyChatSdk.mSensorHelper.InitSensor(this); // 初始化传感器
		anyChatSdk.SetTextMessageEvent(this);
		anyChatSdk.SetTransDataEvent(this);
		//传送用户设备型号、厂商和网络状态信息给坐席
		String model = Build.MODEL;
		String manu = Build.MANUFACTURER;

		// Sends text shaped as "SYS:10010|<manufacturer> <model>|<network status>". Nothing is
		// sent when the status is empty.
		if(!TextUtils.isEmpty(transformer.getNetWorkStatus())){ // getNetWorkStatus不为空才发送网络状态
			String networkInfo = "SYS:10010|"+manu +" "+ model+"|"+transformer.getNetWorkStatus();

			anyChatSdk.TransBuffer(-1, networkInfo.getBytes(), networkInfo.getBytes().length);
		}

	}

	/**
	 * 获取数据 构建视频
	 */
	public final void setupVideoViews() {

		// Needs findViews, initData and loadCustomId to have run first, because it reads
		// serviceTipView, staffTipText and the custom id.
		if(transformer.getServiceTipString() != null){

			serviceTipView.setText(transformer.getServiceTipString() + "：" +transformer.getCustomId());
		}else{
			serviceTipView.setText("客服号："+transformer.getCustomId());
		}

		//如果顶部文字提示不为空，覆盖上述文字
		if(!TextUtils.isEmpty(staffTipText)){
			serviceTipView.setText(staffTipText);
		}

		localVideoSurface = (SurfaceView) this.findViewById(ViewIds.localVideo);
		remoteVideoSurface = (SurfaceView) this.findViewById(ViewIds.remoteVideo);
		// The remote surface is made transparent and placed on top, so it draws above the local
		// surface.
		remoteVideoSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
		remoteVideoSurface.setZOrderOnTop(true);
		// With SDK option 95 equal to 3, the camera helper receives the local surface callbacks
		// and the camera is later chosen by index. Otherwise it is chosen by device name.
		if(AnyChatCoreSDK.GetSDKOptionInt(95) == 3){
			localVideoSurface.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
		}
		if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
			int mVideoAPI = anyChatSdk.mVideoHelper.bindVideo(remoteVideoSurface.getHolder());
			anyChatSdk.mVideoHelper.SetVideoUser(mVideoAPI, transformer.getSeatId());
		}
		remoteVideoSurface.getHolder().setKeepScreenOn(true); // 保持屏幕常亮

		localVideoSurface.setOnClickListener(this);
		if (DefaultVideoConfig.createDefaultConfig().videoMode != 0)
			localVideoSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		if(AnyChatCoreSDK.GetSDKOptionInt(95) == 3){

			// 多个摄像头时选择前置摄像头
			if(AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1)
				AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
		}else{
			String[] strVideoCaptures = anyChatSdk.EnumVideoCapture();
			String strVideoCaptureName = "Front";

			// Only with more than one capture device: the first name containing "Front" is
			// selected. With one device or none, the SDK's default stays.
			if(strVideoCaptures != null && strVideoCaptures.length > 1) {
				//设备存在视频捕获设备
				for (int i = 0; i < strVideoCaptures.length; i++) {
					// 获取视频采集设备名称
					String str = strVideoCaptures[i];
					//选择前置摄像头
					if (str.indexOf(strVideoCaptureName)>=0) {
						anyChatSdk.SelectVideoCapture(str);
						break;
					}
				}
			}
		}

		// "0" shows only the remote surface and "1" only the local one. Null or any other value
		// leaves both as laid out.
		if(transformer.getShowVideoKinds() != null){

			if("0".equals(transformer.getShowVideoKinds())){
				localVideoSurface.setVisibility(View.INVISIBLE);
				remoteVideoSurface.setVisibility(View.VISIBLE);
			}else if("1".equals(transformer.getShowVideoKinds())){
				localVideoSurface.setVisibility(View.VISIBLE);
				remoteVideoSurface.setVisibility(View.INVISIBLE);
			}
		}


		headRectImage.setVisibility("1".equals(transformer.getIsShowHeadRect())?View.VISIBLE:View.GONE);

		// Hidden only for exactly "0". The same value makes showExitConfirm refuse to exit.
		hangUpButton.setVisibility("0".equals(transformer.getIsShowHangUp()) ? View.GONE : View.VISIBLE);

		adjustLocalVideo();
	}

	/**
	 * 网络连接信息监听
	 */
	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {

		// The listener must be set before showAlert. Only button code 24 leads to an exit reported
		// with "1"; other codes change nothing.
		CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {

			@Override
			public boolean onClick(DialogInterface dialog, int whichButton) {
				switch (whichButton) {
					case 24: // 点击确定
						exitRoomRequest("1");
						releaseAndFinish();

						break;
					default:
						break;
				}
				return true;

			}
		});
		CommonDialog.showAlert(this, "网络连接异常,请退出重试!", "确定", null);

		// Media is turned off at once, while the dialog waits. Clearing the flags lets a later
		// enableSeatMedia rebind the surfaces.
		if(remoteVideoBound) {
			anyChatSdk.UserCameraControl(transformer.getSeatId(), 0);
			anyChatSdk.UserSpeakControl(transformer.getSeatId(), 0);
			remoteVideoBound = false;
		}
		if(localVideoBound) {
			anyChatSdk.UserCameraControl(-1, 0);
			anyChatSdk.UserSpeakControl(-1, 0);
			localVideoBound = false;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// initAnyChat must come first, because loadCustomId and setupVideoViews both use
		// anyChatSdk.
		initAnyChat();
		loadCustomId();

		setupVideoViews();
	}

	/**
	 * 获取 客服号
	 */
	public final void loadCustomId() {

		// Needs the seat id to be known already; the returned name becomes the custom id shown in
		// the tip.
		String customId = anyChatSdk.GetUserName(transformer.getSeatId());
		transformer.setCustomId(customId);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is always consumed, even when showExitConfirm only shows a toast.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitConfirm();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPause() {

		super.onPause();
		paused = true;
		//会话未结束时，关闭坐席和手机端的摄像头、麦克风
		if(!sessionEnded) {
			anyChatSdk.UserCameraControl(transformer.getSeatId(), 0);
			anyChatSdk.UserSpeakControl(transformer.getSeatId(), 0);
			//休眠的时候，摄像头，扬声器去掉
			anyChatSdk.UserCameraControl(-1, 0);
			anyChatSdk.UserSpeakControl(-1,0);
		}

		// Pairs with the acquire at the end of onResume.
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the helper binding from setupVideoViews for option-83 mode.
		if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
			int mVideoAPI = anyChatSdk.mVideoHelper.bindVideo(remoteVideoSurface.getHolder());
			anyChatSdk.mVideoHelper.SetVideoUser(mVideoAPI, transformer.getSeatId());
		}

		// enableSeatMedia clears both bound flags, so the first tick after paused turns false
		// binds the surfaces again.
		enableSeatMedia();

		paused = false;
		wakeLock.acquire();
	}

	@Override
	public void initViews() {

	}

	@Override
	public void onStop() {
		super.onStop();
		//锁屏等后台
		if(!sessionEnded) {
			exitRoomRequest("1");
			releaseAndFinish();
		}
	}



	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {

	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {

	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {

	}

	/**
	 * Only updateVideoSurfaces sets the bound flags. enableSeatMedia, link close and seat
	 * departure clear them, and sessionEnded is only ever set to true.
	 */
	public boolean localVideoBound = false;  // 本地视频是否已绑定
	public boolean remoteVideoBound = false;  // 远程视频是否已绑定
	public boolean sessionEnded = false;  // 视频会话是否已结束

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

		enableSeatMedia();
	}

	@Override
	public void OnAnyChatTextMessage(int dwFromUserId, int dwToUserId, boolean bSecret, String message) { //聊天内容
		if(!TextUtils.isEmpty(message)){
			// Only "USR:0:" messages are shown: "USR:0:hello" becomes "hello". replace removes
			// every occurrence of the prefix, not just the leading one. Each message adds a row
			// and scrolls to the bottom.
			if(message.startsWith("USR:0:")) {
				final String context = message.replace("USR:0:","");
				chatContainer.setVisibility(View.VISIBLE);

				final View result = View.inflate(AnyChatVideoWitnessActivityNew.this, LayoutIds.chatItem, null);
				TextView staffText = (TextView)result.findViewById(ViewIds.staffText);


				staffText.setText(context);
				chatContainer.addView(result);
				scrollToBottom(chatScrollView,(View)chatEndLayout);
			}
		}
	}

	/**
	 * A null or empty videoFlag sends nothing. Otherwise both fields go to the H5 side on the
	 * framework's handler.
	 */
	public final void sendVideoFlagToH5(final String videoFlag, final String rejectReason) {

		//回主线程发送
		Handler mHandler = JalvirexInitializer.getInstance().getHandler();
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				JSONObject videoObj = new JSONObject();
				AppMessage sendMsg = new AppMessage(transformer.getModuleName(), 60051, videoObj);  // 回调H5事件
				try {
					if(!TextUtils.isEmpty(videoFlag)){
						videoObj.put("videoFlag", videoFlag);
						videoObj.put("rejectReason",rejectReason);
						MessageManager.getInstance(AnyChatVideoWitnessActivityNew.this).sendMessage(sendMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
    public void onClick(View v) {

		// Only the hang-up id is handled. Clicks on the local surface also arrive here and are
		// ignored.
		if(v.getId() == ViewIds.hangUp)
        {
            showExitConfirm();
        }
	}

	@Override
	public void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen) {

	}
	@Override
	public void OnAnyChatTransBuffer(int seatId, byte[] bufData, int bufLen) {

		LogUtils2.logError("收到透明通道消息：OnAnyChatTransBuffer");
		handleTransMessage(seatId, bufData, bufLen);

	}

	@Override
	public void OnAnyChatTransBufferEx(int dwUserid, byte[] buf, int len, int wParam, int lParam, int dwTaskId) {

		LogUtils2.logError("收到透明通道消息：OnAnyChatTransBufferEx");
		// Both channel callbacks feed the same handler; the extra parameters of the Ex form are
		// not used.
		handleTransMessage(dwUserid, buf, len);
	}
	/**
	 * 透明通道消息处理
	 * @param seatId
	 * @param bufData
	 * @param bufLen
	 */
	public final void handleTransMessage(int seatId, byte[] bufData, int bufLen) {

		String message = new String(bufData);

		try {
			// If decoding throws, the raw string is kept and the checks below run on it.
			message = URLDecoder.decode(message,"utf-8");
			LogUtils2.logError("收到透明通道消息："+message);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// When this flag is "1" it takes precedence over every command. The whole message is
		// forwarded as videoFlag, with the literal text "rejectReason" as the reason.
		if(transformer.getIsRejectToH5().equals("1")){ //根据标识，向H5发送坐席端传来的透明通道信息

			sendVideoFlagToH5(message, "rejectReason");//发送坐席驳回提示给H5

			sessionEnded = true;

			releaseAndFinish();

		}else if(message.equals("SYS:10000")){ //收到系统指令10000，关闭本地界面
			sendVideoFlagToH5("0", "视频见证成功"); //发送正常提示给H5
			sessionEnded = true;

			releaseAndFinish();
		}else if(message.contains("SYS:10001")){
			ViewUtils.showShortToast(this,"坐席正在刷新界面，请稍后...");
		}else{

			handleSeatRejectMessage(message);
		}
	}

	/**
	 * 处理坐席拒绝的透明通道信息
	 */
	public final void handleSeatRejectMessage(String message) {

		LogUtils2.logError("坐席驳回透明消息 == "+message);

		//待通知H5信息提取
		String videoFlag = null;

		// Example: "SYS:30005:reason" splits into ["SYS","30005","reason"]. totalMsg is "30005",
		// the flag becomes "5" and then "7" because it starts with "3", and the reason is
		// "reason". "SYS:" splits into one part and is only logged.
		String[] split = message.split(":");
		if (split.length < 2 || TextUtils.isEmpty(split[1])) {
			LogUtils2.logError("无法识别的透明通道消息 == "+message);
			return;
		}
		String totalMsg = split[1];

		videoFlag = totalMsg.charAt(totalMsg.length()-1)+"";

		if(totalMsg.startsWith("3")){
			videoFlag = "7";//强制
		}
		//驳回原因
		String rejectReason = "驳回";

		// Only a split of exactly three parts supplies a reason. A reason containing a colon
		// yields more parts and keeps the default.
		if(split.length==3 && !TextUtils.isEmpty(split[2])){
			rejectReason =split[2];//驳回原因
		}
		LogUtils2.logError("videoFlag == "+ videoFlag+"rejectReason == "+rejectReason);
		sendVideoFlagToH5(videoFlag, rejectReason);

		//给上行发送退出指令
		String exitMessage = split[0]+":"+split[1];
		anyChatSdk.TransBuffer(-1, exitMessage.getBytes(), exitMessage.getBytes().length);
		sessionEnded = true;

		releaseAndFinish();
	}


	@Override
	public void OnAnyChatTransFile(int dwUserid, String filename, String tempfilepath, int filelength, int wParam, int lParam, int dwTaskId) {

	}


	/**
	 * Turns on camera and speaking for the seat and for -1. Clearing both flags makes the next
	 * timer tick bind the surfaces again.
	 */
	public final void enableSeatMedia() {

		anyChatSdk.UserCameraControl(transformer.getSeatId(), 1);
		anyChatSdk.UserSpeakControl(transformer.getSeatId(), 1);
		anyChatSdk.UserCameraControl(-1, 1);
		anyChatSdk.UserSpeakControl(-1, 1);
		remoteVideoBound = false;
		localVideoBound = false;
	}


	@Override
	public void OnAnyChatUserAtRoomMessage(int userID, boolean enter) {

		// The seat id is updated before the branch, so it also changes when a user leaves.
		transformer.setSeatId(userID);
		if(!enter) { // 对方退出房间
			anyChatSdk.UserCameraControl(userID, 0); // 关闭对方视频
			anyChatSdk.UserSpeakControl(userID, 0); // 关闭对方音频
			remoteVideoBound = false;


			CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {

				@Override
				public boolean onClick(DialogInterface dialog, int whichButton) {
					switch (whichButton) {
						case 24: // 点击确定
						exitRoomRequest("1");
							releaseAndFinish();
							break;
						default:
							break;
					}
					return true;

				}
			});
			CommonDialog.showAlert(this, "座席端网络连接异常,请退出重试!", "确定", null);
		}else {
			transformer.setSeatId(userID);
			if(AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
				int mVideoAPI = anyChatSdk.mVideoHelper.bindVideo(remoteVideoSurface.getHolder());
				anyChatSdk.mVideoHelper.SetVideoUser(mVideoAPI, transformer.getSeatId());
			}
			enableSeatMedia();
		}
	}

	/**
	 * Called with "0" by sendExitCommand and with "1" by every other exit path.
	 */
	public void exitRoomRequest(String abnormalExit) {

		HashMap<String, String> paramsMap = transformer.createParameterMap();
		paramsMap.put("user_id", transformer.getUserId());
		paramsMap.put("branch_id", transformer.getOrgId());
		paramsMap.put("biz_type", transformer.getBizType());
		paramsMap.put("abnormal_exit", abnormalExit);
		startTask(new RequestCallBack(paramsMap, new ResponseListener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				// A response without error_no counts as -1 and logs error_info, or the default
				// text when that is missing.
				int errorNo = response.optInt("error_no",-1);
				String error_info = response.optString("error_info","501302:服务器异常了！");
				if(errorNo != 0) {
					LogUtils2.logError(error_info);
				}
			}

			@Override
			public void onErrorResponse(Exception exception) {

			}
		}));
	}

	/**
	 * 显示退出对话框
	 */
	public final void showExitConfirm() {

		// The same "0" value hides the hang-up button, so both the back key and the button are
		// blocked.
		if("0".equals(transformer.getIsShowHangUp())) {
			ViewUtils.showShortToast(this,"视频见证过程中，请不要离开");
			return;
		}
		CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {

			@Override
			public boolean onClick(DialogInterface dialog, int whichButton) {
				switch (whichButton) {
					case 24: // 点击确定
						sendExitCommand();
						break;
					default:
						break;
				}
				return true;
			}
		});
		CommonDialog.showAlert(this, "您当前正在视频见证中,确定离开见证吗?", "确定", "取消");
	}
	/**
	 * scrollView 自动滚动到底部
	 */
	public static void scrollToBottom(final ScrollView scroll, final View target) {
		// Posted to the framework handler, and the null check happens inside run. Example: target
		// height 1200 and scroll height 800 scroll to 400; a target of 600 gives -200, clamped to
		// 0.
		JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (scroll == null || target == null) {
					return;
				}
				int offset = target.getMeasuredHeight()
						- scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}
				scroll.smoothScrollTo(0, offset);
			}
		});
	}
}
