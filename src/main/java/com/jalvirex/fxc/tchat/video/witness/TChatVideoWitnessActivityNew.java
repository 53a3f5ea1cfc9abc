/*
 * Runs a two-way video witness call through TChatSdk, with the local user shown in localView and
 * the remote customUser in remoteView. findViews reads the intent extras, binds the views and
 * links each surface's lifecycle to SDK video start and stop. initViews applies the transformer
 * settings, and onCreate tints the theme, starts the presenter and turns audio and video on;
 * onDestroy turns them off and logs out. Public callbacks such as receiverTransbuff,
 * updateTextlist, userVideoReady, netBitrate and linkClose update the views or end the screen.
 * Results are sent out as app message 60051 by sendWitnessMessage, and exit choices go through
 * CommonDialog's single shared click listener.
 */
package com.jalvirex.fxc.tchat.video.witness;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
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
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.common.StatisticEvent;
import com.jalvirex.fxc.tchat.data.UserBean;
import com.jalvirex.tchat.TChatSdk;

import app.util.BitmapUtil;
import app.util.LogUtils2;
import app.sdk.AccountPluginHub;
import app.sdk.StatisticsReporter;
import app.sdk.ViewUtils;
import ui.dialog.CommonDialog;
import res.DrawableIds;
import res.ViewIds;
import res.LayoutIds;
import video.VideoPresenter;
import video.VideoView2;
import video.WitnessPresenter;
import task.ExitRoomTask;
import chat.ChatMessage;
import trans.TransConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频见证 Activity
 */
public class TChatVideoWitnessActivityNew extends OpenAcBaseActivity implements VideoView2{
	/**
	 * Assigned in initData and used by onCreate and onDestroy; setPresenter leaves it untouched.
	 */
	public VideoPresenter presenter;

    public UserBean customUser = null; // 客服数据
    /**
     * When non-empty, replaces the tip text built from customUser in initViews.
     */
    public String staffTips = null; // 客服人员：氏名
    public SurfaceView localView; // 本地视频显示框
    public SurfaceView remoteView; // 远程视频显示框
    /**
     * Taken from the holders in findViews and passed to TChatSdk.ShowUserVideo when each surface
     * is created.
     */
    public Surface remoteSurface; // 远程视频画板
    public Surface localSurface; // 本地视频画板
    /**
     * Created in initData, acquired in onResume and released in onPause.
     */
    public android.os.PowerManager.WakeLock wakeLock; // 屏保锁
    public TextView hangUpButton, serviceTipText, uplinkText, downlinkText;
    public ImageView headRectImage;
    public LinearLayout messageList;
    public ScrollView messageScroll;
    public RelativeLayout scrollContent;

    //通知涂层
    public View noticeView;
    public TextView noticeTitle;
    public TextView noticeContent;
    public ImageView noticeCloseButton;

	/**
	 * Does nothing; the presenter is built in initData instead.
	 */
	@Override
	public void setPresenter(VideoPresenter presenter) {
	}

	@Override
	public void initData() {
		super.initData();
        // A screen-bright lock with ON_AFTER_RELEASE keeps the display lit during the call, and
        // FLAG_KEEP_SCREEN_ON below does the same at window level.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TwoWayVideoActivity");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		presenter = new WitnessPresenter(this,transformer);
	}

	@Override
	public void initViews() {
		selectNonFrontCamera();
		
        if (customUser != null) {
			if (transformer.getServiceTipString() != null) {
				serviceTipText.setText(transformer.getServiceTipString() + "：" + customUser.getName());
			} else {
				serviceTipText.setText("客服：" + customUser.getName()); // 获取客服氏名并显示
			}
        }
		// Applied last, so staffTips wins over both forms of the customUser line.
		if (!TextUtils.isEmpty(staffTips)) {
			serviceTipText.setText(staffTips);
		}
        // The tip is made visible even if neither source set any text.
        serviceTipText.setVisibility(View.VISIBLE);

	    //根据配置展示流动作
		if(transformer.getShowVideoKinds() != null){
			if("0".equals(transformer.getShowVideoKinds())){
				localView.setVisibility(View.INVISIBLE);
				remoteView.setVisibility(View.VISIBLE);
			}else if("1".equals(transformer.getShowVideoKinds())){
				localView.setVisibility(View.VISIBLE);
				remoteView.setVisibility(View.INVISIBLE);
			}
		}

		// The head frame appears only for "1", while the hang-up button is hidden only for "0", so
		// a null setting hides the frame but shows the button.
		headRectImage.setVisibility("1".equals(transformer.getIsShowHeadRect())? View.VISIBLE: View.GONE);
		hangUpButton.setVisibility("0".equals(transformer.getIsShowHangUp())? View.GONE: View.VISIBLE);
	}

	/**
	 * Turns on local (user id -1) audio, video and speaker, then the remote user's streams when
	 * customUser is known; onDestroy switches the same ones off.
	 */
	public final void enableAudioVideo() {
		// 设置音频、视频状态
		TChatSdk.getInstance().UserAudioControl(-1, true);
		TChatSdk.getInstance().UserVideoControl(-1, true);
		TChatSdk.getInstance().EnableSpeaker(true);
        if (customUser != null) {
			TChatSdk.getInstance().UserAudioControl( customUser.getUserId(), true);
			TChatSdk.getInstance().UserVideoControl( customUser.getUserId(), true);
        }
	}

	/**
	 * Switches device type 0 to the first listed device whose name differs from the current one,
	 * but only while the current name lacks "Front"; if it contains "Front", or there are zero
	 * devices, nothing changes.
	 */
	public final void selectNonFrontCamera() {
		int deviceNum = TChatSdk.getInstance().GetDeviceNum(0);
		for (int deviceIndex = 0; deviceIndex < deviceNum; deviceIndex++) {
			String name = TChatSdk.getInstance().GetDeviceName(0, deviceIndex);
			String current = TChatSdk.getInstance().GetCurDevice(0);
			if (!current.contains("Front") && !current.equals(name)) {
				TChatSdk.getInstance().SelectDevice(0, name);
				break;
			}
		}
	}

    /**
     * Copies the transformer's extra params into a new map, so adding event_err never alters the
     * shared map.
     */
    @NonNull
    public final Map<String, String> createEventParams(String errorInfo) {
        Map<String, String> params;
        if (transformer.getExtParams() != null) {
            params = new HashMap<>(transformer.getExtParams());
        } else {
            params = new HashMap<>();
        }
        // A null errorInfo is stored as a null value, which HashMap allows.
        params.put("event_err", errorInfo);
        return params;
    }

    /**
     * 退出房间接口
     */
    public void exitRoomRequest(String abnormalExit) {

        // abnormalExit is passed through as given; linkClose sends "1".
        HashMap<String, String> param = transformer.createParameterMap();
        param.put("user_id", transformer.getUserId());
		param.put("branch_id", transformer.getOrgId());
		param.put("biz_type", "1");
        param.put("abnormal_exit", abnormalExit);		
		startTask(new ExitRoomTask(param, new ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
                // A missing error_no becomes -1 and so takes the default branch, which toasts the
                // error and closes the screen.
                int errorNo = response.optInt("error_no", -1);
                String errorInfo = response.optString("error_info", "funcNo_501302:服务器异常了！");
                switch (errorNo) {
                    case 0:
                        break;
                    // Both codes show the logout dialog with -999 unless an account interceptor
                    // handles the transformer URL first.
                    case -999:
                    case -10001:
						if(!AccountPluginHub.runInterceptors(TChatVideoWitnessActivityNew.this, transformer.getUrl())) {
							showLogoutNoticeDialog(-999, errorInfo);
						}
						break;
                    default:
                        ViewUtils.showShortToast(TChatVideoWitnessActivityNew.this, errorInfo);
                        finish();
						break;
				}
			}

			@Override
			public void onErrorResponse(Exception error) {
				// Request failures are only logged; the screen stays open.
				if (error != null) {
					error.printStackTrace();
				}
			}
		}));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Uses headRectImage and noticeCloseButton, so the views must already be bound.
        applyMainColor();
		StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_ROOM_START, transformer.getExtParams());
        // Relies on initData having assigned presenter; a null presenter would throw here.
        presenter.start();
		//开始推流，打开音视频流
		enableAudioVideo();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Remote streams are turned off first, then the local ones and the speaker.
        if (customUser != null) {
			TChatSdk.getInstance().UserVideoControl(customUser.getUserId(), false);
			TChatSdk.getInstance().UserAudioControl(customUser.getUserId(), false);
        }
		TChatSdk.getInstance().UserAudioControl(-1, false);
		TChatSdk.getInstance().UserVideoControl(-1, false);
		TChatSdk.getInstance().EnableSpeaker(false);
        // Logout comes after all streams are off, and presenter.stop runs last.
        TChatSdk.getInstance().Logout();
        presenter.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume for channel 2 is read once and moved by one step, clamped to 0..100, so pressing
		// up at 100 keeps 100.
		int volume = TChatSdk.getInstance().AudioGetVolume(2);
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				confirmExit();
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				volume--;
				if (volume < 0) {
					volume = 0;
				}
				TChatSdk.getInstance().AudioSetVolume(2, volume);
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				volume++;
				if (volume > 100) {
					volume = 100;
				}
				TChatSdk.getInstance().AudioSetVolume(2, volume);
				break;
		}
		// Returning false reports every key, back included, as not consumed.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
		}
        CommonDialog.dismissCurrent(); // 清空弹窗占位用
	}

	@Override
	public void onResume() {
		super.onResume();
		wakeLock.acquire(); // 去掉android的屏保锁
	}

    @Override
    public int getLayoutId() {
        return LayoutIds.witnessActivity;
    }

    @Override
	public void findViews() {
		// These extras feed initViews, enableAudioVideo and the surface callbacks; customUser may
		// be null, and each use checks for that.
		customUser = getIntent().getParcelableExtra("customUser");
		staffTips = getIntent().getStringExtra("staffTips");
        if (customUser != null) {
            LogUtils2.logDebug(customUser.getName());
        }
		hangUpButton = (TextView) findViewById(ViewIds.hangUpButton);
		serviceTipText = (TextView)findViewById(ViewIds.serviceTip);
		uplinkText = (TextView) findViewById(ViewIds.uplinkText);
		downlinkText = (TextView) findViewById(ViewIds.downlinkText);
		localView = (SurfaceView) findViewById(ViewIds.localVideo);
		remoteView = (SurfaceView) findViewById(ViewIds.remoteVideo);
		headRectImage = (ImageView)findViewById(ViewIds.headRect);
		messageList = (LinearLayout) findViewById(ViewIds.messageList);
		messageScroll = (ScrollView)findViewById(ViewIds.messageScroll);
		scrollContent = (RelativeLayout) findViewById(ViewIds.messageScrollContent);

		//通知涂层
		noticeView = findViewById(ViewIds.noticeLayout);
		noticeTitle = (TextView)findViewById(ViewIds.noticeTitle);
		noticeContent = (TextView)findViewById(ViewIds.noticeContent);
		noticeCloseButton = (ImageView)findViewById(ViewIds.noticeClose);

		// The remote view is transparent and drawn on top of the window, so it shows above the
		// local video.
		remoteView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		remoteView.setZOrderOnTop(true);
		SurfaceHolder remoteHolder = remoteView.getHolder();

		remoteHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				LogUtils2.logDebug("customView surfaceCreated");
                // Reads remoteSurface, which is assigned after this callback is registered; the
                // callback runs only once the surface exists.
                if (customUser != null) {
					LogUtils2.logError("cUserID == " + customUser.getUserId());
					TChatSdk.getInstance().ShowUserVideo(customUser.getUserId(), remoteSurface, false);
                }
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
                // Pairs with ShowUserVideo above so remote rendering stops when the surface goes
                // away.
                if (customUser != null) {
                    TChatSdk.getInstance().StopUserVideo(customUser.getUserId());
                }
			}
		});

		remoteSurface = remoteHolder.getSurface();
        remoteHolder.setKeepScreenOn(true);
		localView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		localView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// -1 selects the local user, as in the other TChatSdk calls in this class.
				TChatSdk.getInstance().ShowUserVideo(-1, localSurface, true);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				TChatSdk.getInstance().StopUserVideo(-1);
			}
		});

		localSurface = localView.getHolder().getSurface();
	}

	@Override
	public void setListeners() {
		hangUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});

		noticeCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				noticeView.setVisibility(View.GONE);
			}
		});
	}

	public final void confirmExit() {
		// When the hang-up setting is "0", leaving is refused with a toast and no dialog is shown.
		if("0".equals(transformer.getIsShowHangUp())){
			ViewUtils.showShortToast(TChatVideoWitnessActivityNew.this, "视频见证过程中，请不要离开");
		} else {
			// 回调退出房间按钮事件
			CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {

				// The listener is set on CommonDialog before showMessage; only button code 24
				// hangs up, and every button returns true.
				@Override
				public boolean onClick(DialogInterface dialog, int which) {
					switch (which) {
						case 24:
                            if (customUser != null) {
                                // Sends the hang-up message to the remote user before closing, but
                                // only when that user is known.
                                TChatSdk.getInstance().TransBuffer(TChatVideoWitnessActivityNew.this.customUser.getUserId(), TransConstants.MESSAGE_HANG_UP.getBytes(), TransConstants.MESSAGE_HANG_UP.length());
                            }
							finish();// 关闭当前窗口
							StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_ROOM_HOLD_DOWN, createEventParams(null));
							break;
						default:
							break;
					}
					return true;
				}
			});
			CommonDialog.showMessage(TChatVideoWitnessActivityNew.this, "您当前正在视频见证中,确定离开见证吗?", "确定", "取消");
		}
	}

	public void netBitrate(int btrSent, int btrRecv) {
		// Readings where either side is zero or negative are ignored, so the previous rates stay
		// on screen.
		if (btrSent <= 0 || btrRecv <= 0) {
			return;
		}
		uplinkText.setText("上行：" + btrSent + "KB/S");
		downlinkText.setText("下行：" + btrRecv + "KB/S");
	}

	public void adjustLocalVideo(int vWidth, int vHeight) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		float srcHeight = dm.heightPixels;
		// Fits the video to the screen height and scales the width to match: a 640x480 video on a
		// 1080x1920 screen gives 640*1920/480 = 2560 wide.
		float srcWidth = ( vWidth * srcHeight / vHeight);

		ViewGroup localWrap = (ViewGroup) localView.getParent();

		FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) localWrap.getLayoutParams();
		lp3.width = (int) srcWidth;
		lp3.height = (int) srcHeight;
		// A wider result is centred by a negative left margin, so in the example (2560 - 1080) / 2
		// = 740 gives a margin of -740.
		if (srcWidth > dm.widthPixels) {
			float inc2 = (srcWidth - dm.widthPixels) / 2;
			lp3.setMargins((int) -inc2, 0, 0, 0); // left,top,right,bottom
		}
		localWrap.setLayoutParams(lp3);
		// Hiding and showing again sends the surface view through layout with the new size.
		localView.setVisibility(View.GONE);
		localView.invalidate();
		localView.setVisibility(View.VISIBLE);
		localView.invalidate();

		// The outer container is set to the full screen size in pixels.
		RelativeLayout videoWrap = (RelativeLayout) findViewById(ViewIds.localVideoContainer);
		ViewGroup.LayoutParams lp4 = videoWrap.getLayoutParams();
		lp4.width = dm.widthPixels;
		lp4.height = dm.heightPixels;
		videoWrap.setLayoutParams(lp4);
	}

	public void adjustRemoteVideo(int vWidth, int vHeight) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		RelativeLayout remoteWrap = (RelativeLayout) findViewById(ViewIds.remoteVideoContainer);
		ViewGroup.LayoutParams lp = remoteWrap.getLayoutParams();
		// Keeps the container's width and derives the height from the video ratio: a width of 360
		// with a 640x480 video gives 480*360/640 = 270; the width must be a fixed pixel size,
		// since it is used directly as a length.
		lp.height = (int) ((vHeight * (float) lp.width)/vWidth);
		remoteWrap.setLayoutParams(lp);

		remoteView.setVisibility(View.GONE);
		remoteView.invalidate();
		remoteView.setVisibility(View.VISIBLE);
		remoteView.invalidate();

		remoteWrap.setVisibility(View.GONE);
		remoteWrap.invalidate();
		remoteWrap.setVisibility(View.VISIBLE);
		remoteWrap.invalidate();
	}

	public final void applyMainColor() {
		// An empty or null colour leaves every themed view as the layout drew it.
		final String mainColor = transformer.getMainColor();
		if (!TextUtils.isEmpty(mainColor)) {
			Drawable drawable = headRectImage.getDrawable();
			drawable = BitmapUtil.tintDrawableByColor(drawable, mainColor);
			headRectImage.setImageDrawable(drawable);

			Drawable backgroundDrawable = getResources().getDrawable(DrawableIds.themeBackground);
			backgroundDrawable = BitmapUtil.tintDrawableByColor(backgroundDrawable, mainColor);
			findViewById(ViewIds.themedBackground).setBackgroundDrawable(backgroundDrawable);

			drawable = noticeCloseButton.getDrawable();
			drawable = BitmapUtil.tintDrawableByColor(drawable, mainColor);
			noticeCloseButton.setImageDrawable(drawable);

			// Color.parseColor throws on a string it cannot parse, after the tints above are
			// already applied.
			noticeTitle.setTextColor(Color.parseColor(mainColor));
		}
	}

    /**
     * Shows a dialog with only a confirm button; confirming reports an abnormal exit, closes the
     * screen and logs the error event.
     */
    public void linkClose(boolean actionLink) {
        // 回调退出房间按钮事件
        CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 24:
                        exitRoomRequest("1");
                        finish();// 关闭当前窗口
						StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_ROOM_ERROR, createEventParams(null));
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
		// actionLink picks the message blaming the other side's link rather than the local one.
		String content = actionLink?"座席端网络连接异常,请退出重试!": "网络连接异常,请退出重试!";
		CommonDialog.showMessage(TChatVideoWitnessActivityNew.this, content, "确定", null);
    }

    public void receiverTransbuff(String message){
        // 回调收到流动作信息数据
		if(transformer.getIsRejectToH5().equals("1")) {
			sendWitnessMessage(message, message, "rejectReason");
			finish();
			return;
		}

        // Success needs an exact match and is checked before the refresh test, which only needs a
        // substring; anything else counts as a rejection.
        if(message.equals(TransConstants.MESSAGE_SUCCESS)) { // 判断是否为同意消息
            sendVideoFlag("0", "视频见证成功");
			finish();
			StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_ROOM_SUCCESS, createEventParams(null));
        } else if (message.contains(TransConstants.MESSAGE_REFRESH)) {
        	// A refresh notice keeps the screen open.
        	ViewUtils.showShortToast(TChatVideoWitnessActivityNew.this, "坐席正在刷新界面，请稍后...");
        } else {

            handleRejectMessage(message);

            finish();
        }
    }

    public final void handleRejectMessage(String message) {
        LogUtils2.logError("坐席驳回透明消息 == " + message);

        String[] data = message.split(":");

        // The message is read as ':'-separated fields; the second field supplies the video flag.
        // For example, "X:12:blurry" gives flag '2' and reason "blurry", and "X:35" gives flag '7'
        // with the default reason.
        // Without a non-empty second field, no video flag is sent.
        String tempFlag = data.length > 1 ? data[1] : "";

		char lastIndexOfString = tempFlag.isEmpty() ? 0 : tempFlag.charAt(tempFlag.length() - 1);

		// The "3" prefix overrides the last digit, so "3" alone and "31" both give '7'.
		if(tempFlag.startsWith("3")){
			lastIndexOfString = '7';
		}

		String rejectReason = "驳回";

		// Only exactly three fields give a reason: "X:12:" splits to two fields because split
		// drops trailing empty ones, and "X:12:a:b" has four, so both keep the default.
		if(data.length == 3) {
			if(!TextUtils.isEmpty(data[2])) {
				rejectReason = data[2];
			}
		}

        LogUtils2.logError("videoFlag == " + lastIndexOfString + "rejectReason == " + rejectReason);

        sendVideoFlag(lastIndexOfString == 0 ? null : String.valueOf(lastIndexOfString), rejectReason);

		// The reason, the default included, is reported as the event error.
		StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_ROOM_REJECT, createEventParams(rejectReason));
    }

    public final void sendVideoFlag(String videoFlag, String rejectReason) {
        // 发送video_flag和拒绝原因到h5
        sendWitnessMessage(null, videoFlag, rejectReason);
    }

	// 发送视频见证状态或拒绝聊天信息
	public final void sendWitnessMessage(final String message, final String videoFlag, final String rejectReason) {

		// Posted to the shared handler so the send runs from its queue; any null argument is left
		// out of the JSON.
		JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				AppMessage sdkMessage = new AppMessage(transformer.getModuleName(), 60051, json);
				try {
					if (message != null) json.put("message", message);
					if (videoFlag != null) json.put("videoFlag", videoFlag);
					if (rejectReason != null) json.put("rejectReason", rejectReason);
					MessageManager.getInstance(TChatVideoWitnessActivityNew.this).sendMessage(sdkMessage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

    public void updateTextlist(ChatMessage msg) {
        // Null messages and messages with empty content are dropped.
        if (msg != null && !TextUtils.isEmpty(msg.getContent())) {

			String msgStr = msg.getContent();
			// A "USR:1001:" prefix marks a JSON notice for the overlay; every other message
			// becomes a row in the chat list.
			if(msgStr != null && msgStr.startsWith("USR:1001:")){
				msgStr = msgStr.replace("USR:1001:", "");
				this.showNoticeMessage(msgStr);
			} else {
				messageList.setVisibility(View.VISIBLE);
				View messageView = View.inflate(TChatVideoWitnessActivityNew.this, LayoutIds.messageItem, null);
				TextView messageText = (TextView) messageView.findViewById(ViewIds.messageText);
				messageText.setText(msgStr);
				// Rows are appended without limit, and each one triggers a scroll to the end.
				messageList.addView(messageView);
				TChatVideoWitnessActivityNew.scrollToBottom(messageScroll, scrollContent);
			}
        }

    }

    public void userVideoReady(int userID, int width, int height) {
        // A zero width or height is skipped, which also keeps the video size divisions above from
        // dividing by zero.
        if (width != 0 && height != 0) {
            // -1 is the local user; any other id is treated as the remote video.
            if (userID == -1) {
                adjustLocalVideo(width, height);
            } else {
                adjustRemoteVideo(width, height);
            }
        }
    }

	/**
	 * Posted so it runs after the current handler work, once the new row has a chance to be
	 * measured.
	 */
	public static void scrollToBottom(final ScrollView scrollViewbottom, final View inneViewbottom) {
		JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (scrollViewbottom != null && inneViewbottom != null) {
					// Content shorter than the viewport gives a negative offset: 300 tall in a 500
					// view gives -200, clamped to 0.
					int scrollY = inneViewbottom.getMeasuredHeight() - scrollViewbottom.getHeight();
					if (scrollY < 0) {
						scrollY = 0;
					}
					scrollViewbottom.smoothScrollTo(0, scrollY);
				}
			}
		});
	}


	public final void showNoticeMessage(String content){

		try {
			JSONObject jsonObject = new JSONObject(content);

			// A missing action defaults to "1", so the notice shows; any other value hides the
			// overlay.
			boolean shouldShow = "1".equals(jsonObject.optString("action","1"));

			if(shouldShow){
				noticeView.setVisibility(View.VISIBLE);

				String title =  jsonObject.optString("title");
				String message = jsonObject.optString("content");
				// Missing isClosable also defaults to "1", so the close button shows unless it is
				// set to something else.
				String isClosable = jsonObject.optString("isClosable","1");

				// An empty title hides the title line but still clears its text.
				noticeTitle.setVisibility(TextUtils.isEmpty(title)?View.GONE:View.VISIBLE);
				noticeTitle.setText(title);

				noticeContent.setText(message);
				noticeCloseButton.setVisibility("1".equals(isClosable)?View.VISIBLE:View.GONE);
			} else {
				noticeView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			// Invalid JSON is only logged, and the overlay keeps its current state.
			e.printStackTrace();
		}

	}
}
