/*
 * Runs a two-way video session: it builds the connection settings from intent extras, starts the
 * AnyChat SDK and enters a room, and once the peer joins turns on camera and speech for both sides
 * and binds each video stream to its own SurfaceView. Two daemon timers post messages to uiHandler
 * once a second, one retrying surface binding until both streams are bound and one refreshing the
 * upload and download speed labels. The flags paused, transferred, localVideoBound and
 * remoteVideoBound are shared state that decide when binding, release and control calls happen.
 * Confirmed exits and transfer messages end in exitWithMessage, which posts an app message,
 * releases camera and speech control, cancels the timers and finishes the activity.
 */
package com.jalvirex.fxc.anychat.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.video.anychat.AnyChatVideoHelper;
import app.video.anychat.ChatEventListener;

import config.LoginParams;

import ids.LayoutIds;
import ids.ViewIds;

import ui.dialog.CommonDialog;

public class AnyChatVideoWitnessCommonAct
        extends OpenAcBaseActivity
        implements View.OnClickListener, ChatEventListener
{
    /**
     * Set by initAnyChat from the helper; every camera, speech, state and video-position call goes
     * through it, so it must be set before any listener callback or timer tick runs.
     */
    public AnyChatCoreSDK anyChatSdk;
    public LoginParams videoConfig;

    public String moduleName;
    /**
     * Set in onPause and cleared in onResume; while true, bindVideoSurfaces returns at once.
     */
    public boolean paused = false;
    /**
     * Set by exitWithMessage before it releases control, so a following onPause does not release a
     * second time.
     */
    public boolean transferred = false;
    /**
     * True once the local stream has been handed a surface; enableVideoAndSpeak resets both bound
     * flags so the next timer tick binds again.
     */
    public boolean localVideoBound = false;
    public boolean remoteVideoBound = false;

    /**
     * Daemon timers, so their threads do not keep the process alive; both are cancelled in
     * onDestroy and stopAndFinish, and a cancelled Timer rejects any later schedule call.
     */
    public Timer refreshTimer = new Timer(true);
    public Timer speedTimer = new Timer(true);
    public TimerTask videoRefreshTask, speedRefreshTask;

    // views
    public SurfaceView localSurface, userSurface;
    public TextView exitButton, titleView, uploadText, downloadText;
    public ImageView headRect;
    public LinearLayout messageContainer;
    public ScrollView messageScroll;
    public RelativeLayout messageContent;
    public View waitingView, loadingView;
    public TextView waitingText;
    public PowerManager.WakeLock wakeLock;
    /**
     * Video speed
     */
    public float uploadSpeed, downloadSpeed;
    /**
     * Timer threads must not touch views, so the tasks only post message codes here: 0 from the
     * video task and 2 from the speed task.
     */
    public Handler uiHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
            case 0: // refresh video
                bindVideoSurfaces();
                break;

            case 2: // refresh speed
                updateSpeedText();
                break;

            }
            super.handleMessage(msg);
        }

    };

    /**
     * Zero means no peer has entered yet; onEnterRoomSuccess sets it from seatNum, and onPause,
     * onResume and the remote binding skip peer work while it is zero.
     */
    public int peerUserId = 0;

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ViewIds.exitButton) {
            confirmExit();
        }
    }

    /**
     * Shows a one-button alert; when the dialog reports button 24, the session ends with code
     * "app:10002".
     */
    @Override
    public void onConnectClose(int errorCode)
    {
        // The listener is registered before showAlert so that the alert's button press is routed
        // to this handler.
        CommonDialog.setClickListener(new CommonDialog.ButtonClickListener()
        {

            @Override
            public boolean onClick(DialogInterface dialog, int which)
            {
                if (which == 24) {
                    exitWithMessage("app:10002");
                }
                return true;
            }
        });
        CommonDialog.showAlert(this, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5!", "\u786e\u5b9a", null);
    }

    /**
     * Same alert and exit code as onConnectClose; onEnterRoomFailed and onLoginFailed both
     * delegate here.
     */
    @Override
    public void onConnectFailed()
    {

        CommonDialog.setClickListener(new CommonDialog.ButtonClickListener()
        {

            @Override
            public boolean onClick(DialogInterface dialog, int which)
            {
                if (which == 24) {
                    exitWithMessage("app:10002");
                }
                return true;
            }
        });
        CommonDialog.showAlert(this, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5!", "\u786e\u5b9a", null);

    }

    /**
     * initAnyChat reads videoConfig and initSurfaces reads titleView, so initData and findViews
     * must have run before these calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initAnyChat();
        initSurfaces();
        selectFrontCamera();
        adjustLocalVideo();
    }

    @Override
    public void onDestroy()
    {
        // Timers and pending handler messages are cleared first so no tick reaches a view after
        // the SDK helper is released.
        refreshTimer.cancel();
        speedTimer.cancel();
        uiHandler.removeCallbacksAndMessages(null);
        AnyChatVideoHelper.getInstance().release(true);
        super.onDestroy();
    }

    @Override
    public void onEnterRoomFailed()
    {
        onConnectFailed();
    }

    @Override
    public void onEnterRoomSuccess(int seatNum)
    {
        // From here peerUserId is non-zero, which enables the peer branches in onPause, onResume
        // and bindVideoSurfaces.
        peerUserId = seatNum;
        // When option 83 is 5, the remote surface is registered with the SDK's video helper and
        // tied to the peer; otherwise the remote stream is attached later through SetVideoPos in
        // bindVideoSurfaces.
        if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
            int index = anyChatSdk.mVideoHelper.bindVideo(userSurface.getHolder());
            anyChatSdk.mVideoHelper.SetVideoUser(index, peerUserId);
        }
        // Enabling also clears both bound flags, so the timer started below performs the first
        // binding.
        enableVideoAndSpeak();
        // Called again here because it re-reads the capture size from the SDK on each call.
        adjustLocalVideo();

        videoRefreshTask = new TimerTask()
        {

            @Override
            public void run()
            {
                uiHandler.sendEmptyMessage(0);
            }
        };

        // First binding attempt one second after entry, then once a second; the speed task below
        // starts immediately.
        refreshTimer.schedule(videoRefreshTask, 1000, 1000);

        speedRefreshTask = new TimerTask()
        {
            @Override
            public void run()
            {
                uiHandler.sendEmptyMessage(2);
            }
        };
        speedTimer.schedule(speedRefreshTask, 0, 1000);

        // stop animation
        if (loadingView.getAnimation() != null) {
            loadingView.getAnimation().cancel();
        }
        waitingView.setVisibility(View.GONE);
        // The head rect is hidden only when the value is exactly "0"; any other value, null
        // included, shows it.
        headRect.setVisibility("0".equals(transformer.getIsShowHeadRect()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The exit dialog appears for back, and the key is consumed here.
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoginFailed()
    {
        onConnectFailed();
    }

    @Override
    public void onPause()
    {
        // Releases control only when a peer is in the room and exitWithMessage has not already
        // ended the session; the wake lock is given up while the activity is in the background.
        super.onPause();
        paused = true;
        if (transferred == false && peerUserId != 0) {
            releaseVideoControl();
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public void onResume()
    {
        // Mirrors onEnterRoomSuccess after a pause: control is re-enabled, the flags reset, and
        // the running timer rebinds both surfaces.
        super.onResume();
        paused = false;
        if (peerUserId != 0) {
            enableVideoAndSpeak();
            if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                int index = anyChatSdk.mVideoHelper.bindVideo(userSurface.getHolder());
                anyChatSdk.mVideoHelper.SetVideoUser(index, peerUserId);
            }
        }
        // Each resume acquires the wake lock that onPause releases, keeping the two balanced.
        wakeLock.acquire();
    }

    @Override
    public void onTextMessage(String message)
    {
        // Null or empty messages are ignored; each other message inflates one row, appends it
        // below earlier rows and scrolls to the end.
        if (!TextUtils.isEmpty(message)) {
            messageContainer.setVisibility(View.VISIBLE);
            View messageView = View.inflate(this, LayoutIds.textMessageItem, null);
            TextView textView = (TextView) messageView.findViewById(ViewIds.messageText);
            textView.setText(message);
            messageContainer.addView(messageView);
            scrollToBottom(messageScroll, messageContent);
        }
    }

    @Override
    public void onTransMessage(String message)
    {
        // The received text becomes the payload of the exit app message as it is.
        exitWithMessage(message);
    }

    @Override
    public void onUserLeaveRoom(boolean timeOut)
    {
        // Peer-left alert; button 24 ends the session with code "app:10004".
        CommonDialog.setClickListener(new CommonDialog.ButtonClickListener()
        {

            @Override
            public boolean onClick(DialogInterface dialog, int which)
            {
                if (which == 24) {
                    exitWithMessage("app:10004");
                }
                return true;
            }
        });
        CommonDialog.showAlert(this, "\u5ea7\u5e2d\u7aef\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5!", "\u786e\u5b9a", null);
    }

    @Override
    public void onWaitingSeatEnterRoom(int count)
    {
        // The count is appended in parentheses, so a count of 3 ends the label with "(3)".
        waitingText.setText("\u7b49\u5f85\u5ba2\u670d\u8fdb\u5165...(" + count + ")");
    }

    @Override
    public void onWaitingSeatTimeout()
    {
        // Wait-timeout alert; button 24 ends the session with code "app:10003".
        CommonDialog.setClickListener(new CommonDialog.ButtonClickListener()
        {

            @Override
            public boolean onClick(DialogInterface dialog, int which)
            {
                if (which == 24) {
                    exitWithMessage("app:10003");
                }
                return true;
            }
        });
        CommonDialog.showAlert(this, "\u5ea7\u5e2d\u7aef\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5!", "\u786e\u5b9a", null);
    }

    /**
     * Sizes the local video container to the full screen height and a width scaled by the capture
     * size, centring it when wider than the screen. Example: capture 640 by 480 on a 1080 by 1920
     * screen gives 1920 * 480 / 640 = 1440 wide; that exceeds 1080, so the left margin is -(360 /
     * 2) = -180.
     */
    public void adjustLocalVideo()
    {
        // local SurfaceView
        float bmpWidth = AnyChatCoreSDK.GetSDKOptionInt(38); // 摄像头采集图像宽度
        float bmpHeight = AnyChatCoreSDK.GetSDKOptionInt(39); // 摄像头采集图像高度
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float showWidth = metrics.heightPixels * bmpHeight / bmpWidth;
        ViewGroup container = (ViewGroup) localSurface.getParent();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = (int) showWidth;
        layoutParams.height = metrics.heightPixels;
        // A container no wider than the screen keeps its existing margins.
        if (showWidth > metrics.widthPixels) {
            int leftMargin = (int) -((showWidth - metrics.widthPixels) / 2.0f);
            layoutParams.setMargins(leftMargin, 0, 0, 0);
        }
        container.setLayoutParams(layoutParams);

        // background deploy
        RelativeLayout bg = (RelativeLayout) findViewById(ViewIds.videoRoot);
        ViewGroup.LayoutParams bglp = bg.getLayoutParams();
        bglp.width = metrics.widthPixels;
        bglp.height = metrics.heightPixels;
        bg.setLayoutParams(bglp);
    }

    /**
     * Runs on each video timer tick and binds each stream at most once; its flag stops repeat
     * binding until enableVideoAndSpeak or releaseVideoControl clears it.
     */
    public final void bindVideoSurfaces()
    {
        if (paused) {
            return;
        }
        // bind remote video
        if (remoteVideoBound == false && peerUserId != 0) {
            int camState = anyChatSdk.GetCameraState(peerUserId);
            // Any non-zero camera state of the peer counts as ready; the local stream below needs
            // state 2 and a non-zero video width.
            if (camState != 0) {
                SurfaceHolder holder = userSurface.getHolder();
                // When option 83 is not 5, the holder is fixed to RGB_565 at the stream's reported
                // size before its surface is passed to SetVideoPos.
                if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                    holder.setFormat(PixelFormat.RGB_565);
                    holder.setFixedSize(anyChatSdk.GetUserVideoWidth(peerUserId),
                            anyChatSdk.GetUserVideoHeight(peerUserId));
                }
                Surface surface = holder.getSurface();
                anyChatSdk.SetVideoPos(peerUserId, surface, 0, 0, 0, 0);
                remoteVideoBound = true;
            }
        }
        // bind local video
        if (localVideoBound == false) {
            // -1 is used throughout this class for the local user, paired with localSurface.
            int state = anyChatSdk.GetCameraState(-1);
            if (state == 2 && anyChatSdk.GetUserVideoWidth(-1) != 0) {
                SurfaceHolder holder = localSurface.getHolder();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                    holder.setFormat(PixelFormat.RGB_565);
                    holder.setFixedSize(anyChatSdk.GetUserVideoWidth(-1), anyChatSdk.GetUserVideoHeight(-1));
                }
                Surface surface = holder.getSurface();
                anyChatSdk.SetVideoPos(-1, surface, 0, 0, 0, 0);
                localVideoBound = true;
            }
        }
    }

    @Override
    public void findViews()
    {
        exitButton = (TextView) findViewById(ViewIds.exitButton);
        titleView = (TextView) findViewById(ViewIds.titleText);
        headRect = (ImageView) findViewById(ViewIds.headRect);
        messageContainer = (LinearLayout) findViewById(ViewIds.messageContainer);
        messageScroll = (ScrollView) findViewById(ViewIds.messageScroll);
        messageContent = (RelativeLayout) findViewById(ViewIds.messageContent);
        waitingView = findViewById(ViewIds.waitingView);
        waitingText = (TextView) findViewById(ViewIds.waitingText);
        loadingView = findViewById(ViewIds.loadingView);
    }

    public final void releaseVideoControl()
    {
        // Camera and speech are switched off only for a stream whose bound flag is set, and the
        // flag is cleared, so a second call sends nothing.
        if (remoteVideoBound == true) {
            anyChatSdk.UserCameraControl(peerUserId, 0);
            anyChatSdk.UserSpeakControl(peerUserId, 0);
            remoteVideoBound = false;
        }
        if (localVideoBound == true) {
            anyChatSdk.UserCameraControl(-1, 0);
            anyChatSdk.UserSpeakControl(-1, 0);
            localVideoBound = false;
        }
    }

    @Override
    public int getLayoutId()
    {
        return LayoutIds.videoWitnessActivity;
    }

    public final void exitWithMessage(String message)
    {
        // The message is posted first; transferred is set before release so onPause, which runs
        // while finishing, does not release again.
        sendAppMessage(message);
        transferred = true;
        releaseVideoControl();
        stopAndFinish();
    }

    public final void stopAndFinish()
    {
        // Any exception while cancelling or releasing is printed, and finish still runs.
        try {
            // the tasks only exist once the room has been entered
            if (speedRefreshTask != null) {
                // A cancelled task is never run again, and cancelling each Timer ends its thread.
                speedRefreshTask.cancel();
            }
            speedTimer.cancel();
            if (videoRefreshTask != null) {
                videoRefreshTask.cancel();
            }
            refreshTimer.cancel();
            AnyChatVideoHelper.getInstance().release(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();

    }

    @Override
    public void initData()
    {
        super.initData();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A bright-screen wake lock plus the keep-screen-on flag hold the display on during the
        // session; onResume acquires it and onPause releases it.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "TwoWayVideoActivity");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        moduleName = getIntent().getStringExtra("moduleName");
        String videoIp = getIntent().getStringExtra("videoIp");
        // Missing port or room id extras become -1.
        int videoPort = getIntent().getIntExtra("videoPort", -1);
        String loginName = getIntent().getStringExtra("loginName");
        String loginPwd = getIntent().getStringExtra("loginPwd");
        int roomId = getIntent().getIntExtra("roomId", -1);
        String roomName = getIntent().getStringExtra("roomName");
        String roomPwd = getIntent().getStringExtra("roomPwd");
        String appId = getIntent().getStringExtra("appId");
        String showStaffInfo = getIntent().getStringExtra("showStaffInfo");
        videoConfig = new LoginParams(videoIp, videoPort, loginName, roomId);
        // Optional strings are applied only when present; the nickname is always set, even to
        // null, and initSurfaces checks it.
        if (loginPwd != null) {
            videoConfig.setPassword(loginPwd);
        }
        if (roomPwd != null) {
            videoConfig.setRemark(roomPwd);
        }
        if (roomName != null) {
            videoConfig.setSessionId(roomName);
        }
        if (appId != null) {
            videoConfig.setToken(appId);
        }
        videoConfig.setNickname(showStaffInfo);
    }

    @Override
    public void initViews()
    {
        // loading
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        animation.setStartOffset(10);
        loadingView.setAnimation(animation);
    }

    public final void updateSpeedText()
    {
        // The int state is divided by 1000 in integer arithmetic before widening, so 2500 becomes
        // 2.0 and the label shows 2.0 followed by KB/S.
        uploadSpeed = anyChatSdk.QueryUserStateInt(-1, 9) / 1000;
        downloadSpeed = anyChatSdk.QueryUserStateInt(peerUserId, 9) / 1000;
        uploadText = (TextView) findViewById(ViewIds.uploadSpeedText);
        downloadText = (TextView) findViewById(ViewIds.downloadSpeedText);
        uploadText.setText("\u4e0a\u884c\uff1a" + uploadSpeed + "KB/S");
        downloadText.setText("\u4e0b\u884c\uff1a" + downloadSpeed + "KB/S");
    }

    public final void selectFrontCamera()
    {
        // When option 95 is 3, camera index 1 is selected through the camera helper, but only when
        // more than one camera exists.
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
                // front camera
                AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
            }
        }
        else {
            // Otherwise the first device name containing "Front" is selected; with one device,
            // none, or no match, the current selection is left alone.
            String[] devices = anyChatSdk.EnumVideoCapture();
            if (devices != null && devices.length > 1) {
                for (int i = 0; i < devices.length; i++) {
                    if (devices[i].indexOf("Front") >= 0) {
                        anyChatSdk.SelectVideoCapture(devices[i]);
                        break;
                    }
                }
            }
        }
    }

    public final void initAnyChat()
    {
        // The listener is set before enterRoom so room callbacks reach this activity.
        anyChatSdk = AnyChatVideoHelper.getInstance().initSdk(AnyChatVideoWitnessCommonAct.this, videoConfig);
        AnyChatVideoHelper.getInstance().setChatListener(this);
        AnyChatVideoHelper.getInstance().enterRoom();
    }

    public final void initSurfaces()
    {
        // The title is shown only when a nickname was passed; otherwise it keeps its layout
        // visibility.
        if (videoConfig.getNickname() != null) {
            titleView.setText(videoConfig.getNickname());
            titleView.setVisibility(View.VISIBLE);
        }

        localSurface = (SurfaceView) findViewById(ViewIds.localSurface);
        userSurface = (SurfaceView) findViewById(ViewIds.remoteSurface);
        // The remote surface is transparent and placed on top of the window so it overlays the
        // local preview.
        userSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
        userSurface.setZOrderOnTop(true);
        // When option 95 is 3, the camera helper receives the local surface's create, change and
        // destroy callbacks.
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            localSurface.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
        }

        userSurface.getHolder().setKeepScreenOn(true);
        localSurface.setOnClickListener(this);
        localSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // "0" shows only the remote surface, "1" only the local one; any other value or null
        // leaves both as laid out.
        if (transformer.getShowVideoKinds() != null) {
            if ("0".equals(transformer.getShowVideoKinds())) {// display seat-end
                localSurface.setVisibility(View.INVISIBLE);
                userSurface.setVisibility(View.VISIBLE);
            }
            else if ("1".equals(transformer.getShowVideoKinds())) {// display
                // client-end
                localSurface.setVisibility(View.VISIBLE);
                userSurface.setVisibility(View.INVISIBLE);
            }
        }

    }

    public final void enableVideoAndSpeak()
    {
        // Turns on camera and speech for the peer and for the local user (-1), then clears both
        // bound flags so the next timer tick attaches fresh surfaces.
        anyChatSdk.UserCameraControl(peerUserId, 1);
        anyChatSdk.UserSpeakControl(peerUserId, 1);
        anyChatSdk.UserCameraControl(-1, 1);
        anyChatSdk.UserSpeakControl(-1, 1);
        remoteVideoBound = false;
        localVideoBound = false;
    }

    public final void sendAppMessage(final String message)
    {
        // Posted to the framework handler; builds an app message with code 60051 under the module
        // name, carrying the text as "message", and sends nothing when the text is null or empty.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable()
        {

            @Override
            public void run()
            {
                JSONObject jsonObject = new JSONObject();
                AppMessage appMessage = new AppMessage(transformer.getModuleName(), 60051, jsonObject);
                try {
                    if (!TextUtils.isEmpty(message)) {
                        jsonObject.put("message", message);
                        MessageManager
                                .getInstance(AnyChatVideoWitnessCommonAct.this).sendMessage(appMessage);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setListeners()
    {
        exitButton.setOnClickListener(this);
    }

    public final void confirmExit()
    {
        // Two-button dialog; only button 24 ends the session with code "app:10001", and any other
        // button leaves the session running.
        CommonDialog.setClickListener(new CommonDialog.ButtonClickListener()
        {

            @Override
            public boolean onClick(DialogInterface dialog, int which)
            {
                if (which == 24) {
                    exitWithMessage("app:10001");
                }
                return true;
            }
        });
        CommonDialog.showAlert(this, "\u60a8\u5f53\u524d\u6b63\u5728\u89c6\u9891\u89c1\u8bc1\u4e2d,\u786e\u5b9a\u79bb\u5f00\u89c1\u8bc1\u5417?", "\u786e\u5b9a", "\u53d6\u6d88");
    }

    /**
     *
     * 滚动到底部
     */
    public static void scrollToBottom(final ScrollView scroll, final View inner)
    {
        // Scrolls so the content's bottom meets the viewport's bottom, skipping null views.
        // Example: content 1500 high in a 600-high scroll view gives an offset of 900; content 400
        // high gives -200, clamped to 0.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (scroll == null || inner == null) {
                    return;
                }
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.smoothScrollTo(0, offset);
            }
        });
    }

}
