/*
 * Runs a two-way video witness session on top of TChatSdk and reports how it ends. findViews binds
 * the remote user's stream to a transparent overlay surface and the id -1 stream to the main
 * surface. initData builds the wake lock and the WitnessPresenter, and onCreate then starts the
 * presenter and turns audio and video on. Messages from the peer arrive as strings in
 * receiverTransbuff, which sorts them into success, refresh or rejection, posts the result to the
 * calling module through sendWitnessMessage and finishes. onDestroy turns media off, logs out of
 * the SDK and stops the presenter.
 */
package com.jalvirex.fxc.tchat.video.witness;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.common.StatisticEvent;
import com.jalvirex.fxc.tchat.data.UserBean;
import com.jalvirex.tchat.TChatSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.AccountPluginHub;
import app.sdk.StatisticsReporter;
import app.sdk.ViewUtils;
import ui.dialog.CommonDialog;
import app.util.LogUtils2;
import model.ChatMessage;
import presenter.VideoPresenter;
import presenter.VideoView2;
import presenter.WitnessPresenter;
import protocol.TransConstants;
import res.LayoutIds;
import res.ViewIds;
import task.ExitRoomTask;

public class TChatVideoWitnessActivity extends OpenAcBaseActivity implements VideoView2 {
	public SurfaceView overlayView;
	public SurfaceView videoView;
	public TextView titleText;
	public TextView backButton;
	public TextView leftLabel;
	public TextView rightLabel;
	public TextView serviceTipView;
	public Surface overlaySurface;
	public Surface videoSurface;
	public VideoPresenter presenter;
	public PowerManager.WakeLock wakeLock;
	/**
	 * The remote party, read from the "customUser" intent extra in findViews; every use checks it
	 * for null, so the screen still runs without one.
	 */
	public UserBean userBean = null;

	/**
	 * Sets the listener before showing the alert so the tap is routed to it; a positive tap (24)
	 * tells the peer the user hung up, closes the screen and records a hold-down event.
	 */
	public final void showExitConfirm() {
		CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {
			@Override
			public boolean onClick(DialogInterface dialog, int button) {
				// 24: positive button
				if (button == 24) {
					if (userBean != null) {
						TChatSdk.getInstance().TransBuffer(TChatVideoWitnessActivity.this.userBean.getUserId(), TransConstants.USER_HANG_UP.getBytes(), TransConstants.USER_HANG_UP.length());
					}

					finish();
					StatisticsReporter.getInstance().report(
							StatisticEvent.VIDEO_WITNESS_ROOM_HOLD_DOWN, createEventParams(null));
				}
				return true;
			}

		});
		CommonDialog.showAlert(TChatVideoWitnessActivity.this, "您当前正在视频见证中,确定离开见证吗?", "确定", "取消");
	}

	@NonNull
	public final Map<String, String> createEventParams(String event_err) {
		Map<String, String> params = null;
		if (transformer.getExtParams() != null) {
			params = new HashMap<>(transformer.getExtParams());
		} else {
			params = new HashMap<>();
		}
		params.put("event_err", event_err);
		return params;
	}

	/**
	 * Sends the exit-room request with abnormal_exit as given, for example "1" from linkClose.
	 */
	public void exitRoomRequest(String abnormal_exit) {
		HashMap<String, String> parameterMap = transformer.createParameterMap();
		parameterMap.put("user_id", transformer.getUserId());
		parameterMap.put("branch_id", transformer.getOrgId());
		parameterMap.put("biz_type", "1");
		parameterMap.put("abnormal_exit", abnormal_exit);
		startTask(new ExitRoomTask(parameterMap, new ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jSONObject) {
				// A missing error_no defaults to -1 and so counts as a failure; 0 means success
				// and nothing further happens.
				int error_no = jSONObject.optInt("error_no", -1);
				String error_info = jSONObject.optString("error_info", "funcNo_501302:服务器异常了！");
				if (error_no != 0) {
					// For -999 or -10001 the account interceptors get the first chance to handle
					// the URL, and the logout notice appears only when none of them does; any
					// other failure shows a toast and closes the screen.
					if (error_no == -999 || error_no == -10001) {
						if (!AccountPluginHub.runInterceptors(TChatVideoWitnessActivity.this, transformer.getUrl())) {
							showLogoutNoticeDialog(-999, error_info);
						}
					} else {
						ViewUtils.showShortToast(TChatVideoWitnessActivity.this, error_info);
						finish();
					}
				}
			}

			@Override
			public void onErrorResponse(Exception exc) {
				// Network failures are only printed; the screen stays as it is.
				if (exc != null) {
					exc.printStackTrace();
				}
			}
		}));
	}

	/**
	 * Switches to the first device whose name differs from the current one, unless the current
	 * name contains "Front". For example, with devices [Back, Front] and Back current, i=0 matches
	 * the current device and is skipped, and i=1 selects Front. If Front is already current,
	 * nothing changes.
	 */
	public final void selectCamera() {
		int num = TChatSdk.getInstance().GetDeviceNum(0);
		for (int i = 0; i < num; i++) {
			String device = TChatSdk.getInstance().GetDeviceName(0, i);
			String curDevice = TChatSdk.getInstance().GetCurDevice(0);
			if (!curDevice.contains("Front") && !curDevice.equals(device)) {
				TChatSdk.getInstance().SelectDevice(0, device);
				return;
			}
		}
	}

	public final void userSetting() {
		// Audio, video and speaker for id -1 are enabled before the remote user's, and onDestroy
		// disables them again.
		TChatSdk.getInstance().UserAudioControl(-1, true);
		TChatSdk.getInstance().UserVideoControl(-1, true);
		TChatSdk.getInstance().EnableSpeaker(true);

		if (userBean != null) {
			serviceTipView.setText(userBean.getUserName());
			if (transformer.getServiceTipString() != null) {
				serviceTipView.setText(transformer.getServiceTipString() + "：" + userBean.getUserName());
			} else {
				serviceTipView.setText("客服：" + userBean.getUserName());
			}

			TChatSdk.getInstance().UserAudioControl(userBean.getUserId(), true);
			TChatSdk.getInstance().UserVideoControl(userBean.getUserId(), true);
		}
		// "0" shows only the overlay (remote) surface and "1" only the main surface; null or any
		// other value leaves both visible.
		if (transformer.getShowVideoKinds() != null) {
			if ("0".equals(transformer.getShowVideoKinds())) {
				videoView.setVisibility(View.INVISIBLE);
				overlayView.setVisibility(View.VISIBLE);
			} else if ("1".equals(transformer.getShowVideoKinds())) {
				videoView.setVisibility(View.VISIBLE);
				overlayView.setVisibility(View.INVISIBLE);
			}
		}


	}

	@Override
	public void findViews() {
		userBean = getIntent().getParcelableExtra("customUser");
		if (userBean != null) {
			LogUtils2.logDebug(userBean.getUserName());
		}
		titleText = (TextView) findViewById(ViewIds.titleText);
		backButton = (TextView) findViewById(ViewIds.backButton);
		serviceTipView = (TextView) findViewById(ViewIds.serviceTipView);
		leftLabel = (TextView) findViewById(ViewIds.leftLabel);
		rightLabel = (TextView) findViewById(ViewIds.rightLabel);
		videoView = (SurfaceView) findViewById(ViewIds.videoView);
		overlayView = (SurfaceView) findViewById(ViewIds.overlayView);
		// The overlay is transparent and drawn on top of the window so the remote picture sits
		// above videoView.
		overlayView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		overlayView.setZOrderOnTop(true);


		SurfaceHolder holder = overlayView.getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				LogUtils2.logDebug("customView surfaceCreated");
				if (userBean != null) {
					LogUtils2.logError("cUserID == " + userBean.getUserId());
					// Binds the remote user's video to overlaySurface, the field assigned from
					// this same holder just after the callback is added.
					TChatSdk.getInstance().ShowUserVideo(userBean.getUserId(), overlaySurface, false);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (userBean != null) {
					// Stops rendering when the surface goes away, so the SDK never draws into a
					// released surface.
					TChatSdk.getInstance().StopUserVideo(userBean.getUserId());
				}
			}
		});
		overlaySurface = holder.getSurface();
		holder.setKeepScreenOn(true);

		videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		videoView.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Renders id -1 into videoSurface each time the surface is created;
				// surfaceDestroyed stops it again.
				TChatSdk.getInstance().ShowUserVideo(-1, videoSurface, true);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
									   int height) {

			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				TChatSdk.getInstance().StopUserVideo(-1);
			}
		});

		videoSurface = videoView.getHolder().getSurface();
	}

	@Override
	public int getLayoutId() {
		return LayoutIds.videoWitness;
	}

	@Override
	public void initData() {
		super.initData();
		// wake lock
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A bright-screen wake lock that onResume acquires and onPause releases; ON_AFTER_RELEASE
		// keeps the screen on briefly after each release.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TwoWayVideoActivity");
		// always on
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// onCreate calls presenter.start() after super.onCreate, so presenter must already be
		// assigned here by then.
		presenter = new WitnessPresenter(this, transformer);


	}

	@Override
	public void initViews() {
		selectCamera();
		leftLabel.setVisibility(View.GONE);
		rightLabel.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Reports the start event with the transformer's own ext params, not a copy from
		// createEventParams.
		StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_ROOM_START, transformer.getExtParams());

		presenter.start();
		userSetting();
	}

	@Override
	public void onDestroy() {
		// Disables the remote user's media first, then id -1 and the speaker, logs out of the SDK,
		// and stops the presenter last.
		super.onDestroy();
		if (userBean != null) {
			TChatSdk.getInstance().UserVideoControl(userBean.getUserId(), false);
			TChatSdk.getInstance().UserAudioControl(userBean.getUserId(), false);

		}
		TChatSdk.getInstance().UserAudioControl(-1, false);
		TChatSdk.getInstance().UserVideoControl(-1, false);
		TChatSdk.getInstance().EnableSpeaker(false);
		TChatSdk.getInstance().Logout();
		presenter.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume on channel 2 moves one step per key press and is clamped to 0..100; for example,
		// 100 plus a VOLUME_UP press becomes 101 and is clamped back to 100. Returning false
		// leaves every key to the system as well.
		int iv = TChatSdk.getInstance().AudioGetVolume(2);
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				showExitConfirm();
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN: // 声音减小
				iv -= 1;
				if (iv < 0) iv = 0;
				TChatSdk.getInstance().AudioSetVolume(2, iv);
				break;
			case KeyEvent.KEYCODE_VOLUME_UP: // 声音增大
				iv += 1;
				if (iv > 100) iv = 100;
				TChatSdk.getInstance().AudioSetVolume(2, iv);
				break;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
		}
		// Dismisses any open dialog so it does not outlive the paused screen.
		CommonDialog.dismissCurrent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Assumes initData has already created wakeLock; unlike onPause, there is no null check
		// here.
		wakeLock.acquire();

	}

	public void receiverTransbuff(String buff) {
		// This flag is checked first, so when it is "1" every buffer, including a success buffer,
		// is forwarded unparsed and the screen closes.
		if (transformer.getIsRejectToH5().equals("1")) {
			sendWitnessMessage(buff, buff, "rejectReason");
			finish();
		} else if (buff.equals(TransConstants.WITNESS_SUCCESS)) {
			sendVideoFlagMessage("0", "视频见证成功");
			finish();
			StatisticsReporter.getInstance().report(
					StatisticEvent.VIDEO_WITNESS_ROOM_SUCCESS, createEventParams(null));
		} else if (buff.contains(TransConstants.SEAT_REFRESHING)) {
			ViewUtils.showShortToast(this, "坐席正在刷新界面，请稍后...");
		} else {
			handleRejectMessage(buff);
			finish();
		}

	}

	/**
	 * Parses buffers of the form prefix:code:reason. For "X:25:dark", split gives [X, 25, dark],
	 * the flag is the last character of the code, '5', and the reason is "dark". A code starting
	 * with "3" maps to '7', so "X:31" gives flag 7 and the default reason "驳回". A missing or empty
	 * code sends a null flag.
	 */
	public final void handleRejectMessage(String buff) {
		LogUtils2.logError("坐席驳回透明消息 == " + buff);
		String reason;
		String[] split = buff.split(":");
		if (split.length < 2 || split[1].isEmpty()) {
			sendVideoFlagMessage(null, "驳回");
			StatisticsReporter.getInstance().report(
					StatisticEvent.VIDEO_WITNESS_ROOM_REJECT, createEventParams("驳回"));
			return;
		}
		String str = buff.split(":")[1];
		char charAt = str.charAt(str.length() - 1);
		if (str.startsWith("3")) {
			charAt = '7';
		}
		// String.split drops trailing empty parts, so "X:25:" has length 2 and also falls back to
		// the default reason.
		if (split.length != 3 || TextUtils.isEmpty(split[2])) {
			reason = "驳回";
		} else {
			reason = split[2];
		}
		LogUtils2.logError("videoFlag == " + String.valueOf(charAt) + "rejectReason == " + reason);
		sendVideoFlagMessage(String.valueOf(charAt), reason);
		StatisticsReporter.getInstance().report(
				StatisticEvent.VIDEO_WITNESS_ROOM_REJECT, createEventParams(reason));
	}

	public final void sendVideoFlagMessage(final String videoFlag, final String rejectReason) {
		sendWitnessMessage(null, videoFlag, rejectReason);
	}

	/**
	 * Posts to the framework handler rather than sending inline. The AppMessage wraps the same
	 * JSONObject that is filled afterwards, so the fields are present when it is sent, and null
	 * arguments are simply left out.
	 */
	public final void sendWitnessMessage(final String message, final String videoFlag, final String rejectReason) {
		Handler handler = JalvirexInitializer.getInstance().getHandler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				AppMessage appMessage = new AppMessage(
						transformer.getModuleName(), 60051, jsonObject);
				try {
					if (message != null) {
						jsonObject.put("message", message);
					}
					if (videoFlag != null) {
						jsonObject.put("videoFlag", videoFlag);
					}
					if (rejectReason != null) {
						jsonObject.put("rejectReason", rejectReason);
					}
					MessageManager.getInstance(TChatVideoWitnessActivity.this).sendMessage(appMessage);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Single-button alert; seat chooses the agent-side or the local wording. Confirming sends an
	 * abnormal-exit request, closes the screen and records an error event.
	 */
	public void linkClose(boolean seat) {
		CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {
			@Override
			public boolean onClick(DialogInterface dialog, int button) {
				// 24: positive button
				if (button == 24) {
					exitRoomRequest("1");
					finish();
					StatisticsReporter.getInstance().report(
							StatisticEvent.VIDEO_WITNESS_ROOM_ERROR, createEventParams(null));
				}
				return true;
			}

		});
		CommonDialog.showAlert(TChatVideoWitnessActivity.this, seat ? "座席端网络连接异常,请退出重试!" :
				"网络连接异常,请退出重试!", "确定", null);
	}

	@Override
	public void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showExitConfirm();
			}

		});
	}

	@Override
	public void setPresenter(VideoPresenter paramVideoPresenter) {

	}

	/**
	 * Shows non-empty message content as the title; null or empty content keeps the previous
	 * title.
	 */
	public void updateTextlist(ChatMessage paramSpreadOutPresenter) {
		if (null != paramSpreadOutPresenter) {
			if (!TextUtils.isEmpty(paramSpreadOutPresenter.getContent())) {
				titleText.setText(paramSpreadOutPresenter.getContent());
			}
		}

	}

	public void netBitrate(int paramInt1, int paramInt2) {
	}

	public void userVideoReady(int paramInt1, int paramInt2, int paramInt3) {
	}
}
