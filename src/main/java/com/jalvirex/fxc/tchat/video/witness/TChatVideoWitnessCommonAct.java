/*
 * Runs a two-way video witness session screen: it reads connection and room settings from the
 * launching intent, builds a VideoWitnessPresenter, and receives its callbacks (room entered, user
 * video ready, waiting, failures, bitrate, chat text) to drive the views. The SDK singleton draws
 * the remote user's video into remoteSurface and the local camera (user id -1) into localSurface,
 * and the surface callbacks re-attach or stop those streams as surfaces come and go. Each failure
 * or exit path shows a dialog and ends in exitRoom, which stops the presenter, finishes the
 * activity and posts an exit message carrying a reason code. presenterStopped makes sure only one
 * of exitRoom and onDestroy calls presenter.stop().
 */
package com.jalvirex.fxc.tchat.video.witness;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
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
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.common.StatisticEvent;
import com.jalvirex.tchat.TChatSdk;

import app.util.LogUtils2;

import ui.dialog.CommonDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import resource.LayoutIds;
import resource.ViewIds;

import model.ChatMessage;
import model.RoomParams;

import mvp.Presenter;
import mvp.VideoView;
import mvp.VideoWitnessPresenter;

import app.sdk.StatisticsReporter;

public class TChatVideoWitnessCommonAct extends OpenAcBaseActivity implements VideoView {

    /**
     * Sentinel meaning no remote user has entered yet; surface callbacks skip SDK calls while
     * userId still equals it.
     */
    public static final int NO_USER_ID = 0;

    public PowerManager.WakeLock wakeLock;

    public TextView roomNameText;

    public TextView uploadRateText;

    public TextView downloadRateText;

    public SurfaceView remoteVideo;

    public SurfaceView localVideo;

    public VideoWitnessPresenter presenter;

    public String moduleName;

    public RoomParams roomParams;

    public TextView statusText;

    /**
     * Taken from the local SurfaceHolder in findViews and passed to the SDK with user id -1 to
     * render the local camera.
     */
    public Surface localSurface;

    public Surface remoteSurface;

    public ImageView headImage;

    public View loadingLayer;

    public View loadingIcon;

    public RelativeLayout textContainer;

    public LinearLayout textList;

    public ScrollView textScrollView;

    public TextView exitButton;

    /**
     * Set by enterRoomSuccess; read by the remote surface callbacks to re-show or stop that user's
     * video.
     */
    public int userId = NO_USER_ID;

    /**
     * Looked up with the same id as textScrollView, so both fields refer to one view.
     */
    public ScrollView topScrollView;

    /**
     * Set by exitRoom so onDestroy does not stop the presenter a second time.
     */
    private boolean presenterStopped = false;

    /**
     * 滚动到底
     * @param scrollView scrollView
     * @param view view
     */
    public static void scrollToBottom(final ScrollView scrollView, final View view) {
        // Deferred to a later handler message, so the scroll runs after the current call returns,
        // once the layout of the newly added row has had a chance to be measured.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null && view != null) {
                    // Scrolls so the bottom of the content lines up with the bottom of the
                    // viewport; e.g. content 1200 px high in an 800 px view gives offset 400, and
                    // content shorter than the view is clamped to 0.
                    int offset = view.getMeasuredHeight() - scrollView.getHeight();
                    if (offset < 0) {
                        offset = 0;
                    }
                    scrollView.smoothScrollTo(0, offset);
                }
            }
        });
    }

    /**
     * 调整视频显示尺寸
     * @param width  视频宽度
     * @param height 视频高度
     */
    public void adjustLocalVideo(int width, int height) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Scales the video to fill the screen height while keeping its aspect ratio; e.g. a
        // 1080x1920 screen and a 640x480 video give newWidth = 1920 * 640 / 480 = 2560.
        float newWidth = dm.heightPixels * width / (float) height;
        ViewGroup parent = (ViewGroup) localVideo.getParent();
        ViewGroup.LayoutParams lp = parent.getLayoutParams();
        // Requires the local video's parent to sit inside a FrameLayout; any other layout params
        // type throws ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lp;
        layoutParams.width = (int) newWidth;
        layoutParams.height = dm.heightPixels;
        if (newWidth > dm.widthPixels) {
            // Centres over-wide video by shifting it left by half the overflow; in the example
            // above (2560 - 1080) / 2 = 740, so the left margin is -740 and equal parts are
            // cropped on each side.
            layoutParams.setMargins((int) -((newWidth - dm.widthPixels) / 2.0f), 0, 0, 0);
        }
        parent.setLayoutParams(layoutParams);

        localVideo.setVisibility(View.VISIBLE);
        localVideo.invalidate();

        RelativeLayout videocontainer = (RelativeLayout) findViewById(ViewIds.localVideoContainer);
        ViewGroup.LayoutParams videoContainerLayoutParams = videocontainer.getLayoutParams();
        // Makes the outer container exactly one screen in size so the oversized, negatively offset
        // child is clipped to the display.
        videoContainerLayoutParams.width = dm.widthPixels;
        videoContainerLayoutParams.height = dm.heightPixels;
        videocontainer.setLayoutParams(videoContainerLayoutParams);
    }

    /**
     * 调整视频显示尺寸
     * @param width  视频宽度
     * @param height 视频高度
     */
    public void adjustRemoteVideo(int width, int height) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout videocontainer = (RelativeLayout) findViewById(ViewIds.remoteVideoContainer);
        ViewGroup.LayoutParams lp = videocontainer.getLayoutParams();
        // Keeps the container's current width and derives the height from the video's aspect
        // ratio, e.g. width 300 and a 640x480 video give height 225; this relies on lp.width
        // holding a pixel size.
        float newHeight = (float) lp.width * height / width;
        lp.height = (int) newHeight;
        videocontainer.setLayoutParams(lp);

        remoteVideo.setVisibility(View.VISIBLE);
        remoteVideo.invalidate();
    }

    @Override
    public void connectFailure() {
        // The listener is registered on CommonDialog before showAlert so that it applies to the
        // dialog shown next; only button index 24 exits, and every click returns true.
        CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int btnIndex) {
                if (btnIndex == 24) {
                    // Each failure path passes its own reason code to exitRoom, which forwards it
                    // in the exit message.
                    exitRoom("app:10002");
                    StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_ROOM_ERROR,
                            createEventParams(null));
                }
                return true;
            }
        });

        CommonDialog.showAlert(this, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5!",
                "\u786e\u5b9a", null);
    }

    @NonNull
    public final Map<String, String> createEventParams(String errorCode) {
        Map<String, String> params;
        if(transformer.getExtParams() != null) {
            // Copies the ext params into a new map so adding event_err does not change the
            // transformer's own map; with a null errorCode the key is still added with a null
            // value.
            params = new HashMap<String, String>(transformer.getExtParams());
        }else {
            params = new HashMap<String, String>();
        }
        params.put("event_err", errorCode);
        return params;
    }

    @Override
    public void enterRoomFailure() {
        connectFailure();
    }

    @Override
    public void enterRoomSuccess(int userId) {
        this.userId = userId;
        LogUtils2.logError("cUserID == "+ userId);
        // Binds the remote user's video to the remote surface and the local camera (id -1) to the
        // local surface; userVideoReady later uses the same -1 to tell the two apart.
        TChatSdk.getInstance().ShowUserVideo(userId, remoteSurface, false);
        TChatSdk.getInstance().ShowUserVideo(-1, localSurface, true);
        statusText.setText("\u6b63\u5728\u8fde\u63a5\u5750\u5e2d...");
    }

    @Override
    public void findViews() {
        exitButton = (TextView)findViewById(ViewIds.exitButton);
        roomNameText = (TextView)findViewById(ViewIds.roomNameText);
        uploadRateText = (TextView)findViewById(ViewIds.uploadRateText);
        downloadRateText = (TextView)findViewById(ViewIds.downloadRateText);
        localVideo = (SurfaceView)findViewById(ViewIds.localVideo);
        remoteVideo = (SurfaceView)findViewById(ViewIds.remoteVideo);
        headImage = (ImageView)findViewById(ViewIds.headImage);
        topScrollView = (ScrollView) findViewById(ViewIds.textScrollView);
        textList = (LinearLayout) findViewById(ViewIds.textList);
        textScrollView = (ScrollView) findViewById(ViewIds.textScrollView);
        textContainer = (RelativeLayout) findViewById(ViewIds.textContainer);
        loadingLayer = findViewById(ViewIds.loadingLayer);
        statusText = (TextView) findViewById(ViewIds.statusText);
        loadingIcon = findViewById(ViewIds.loadingIcon);
        // The loading layer stays visible until userVideoReady hides it.
        loadingLayer.setVisibility(View.VISIBLE);
        // 远端视频
        remoteVideo.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Places the transparent remote surface above the window, so it draws over the local video
        // sharing the screen.
        remoteVideo.setZOrderOnTop(true);
        SurfaceHolder holder = remoteVideo.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //当创建的时候，如果用户尚未退出，推送一遍
                LogUtils2.logDebug("customView surfaceCreated");
                // The surface can be recreated, for example after the activity returns to the
                // foreground; if a remote user is already known, the video is bound again to the
                // new surface.
                if (userId != NO_USER_ID) {
                    LogUtils2.logError("cUserID == "+ userId);
                    TChatSdk.getInstance().ShowUserVideo(userId, remoteSurface, false);
                }

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (userId != NO_USER_ID) {
                    // Stops the remote stream while there is no surface to draw into.
                    TChatSdk.getInstance().StopUserVideo(userId);
                }
            }
        });

        // The Surface object is kept from the holder now, and the SDK receives it whenever video
        // is shown.
        remoteSurface = holder.getSurface();
        holder.setKeepScreenOn(true);

        // 本地视频
        localVideo.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        localVideo.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Binds the camera preview only when the presenter reports it is ready; otherwise
                // enterRoomSuccess binds it later.
                if (presenter.isReady()) {
                    TChatSdk.getInstance().ShowUserVideo(-1, localSurface, true);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Always stops the local stream (-1) when the surface goes away, whether or not it
                // was started.
                TChatSdk.getInstance().StopUserVideo(-1);
            }
        });

        localVideo.getHolder().setFormat(PixelFormat.TRANSPARENT);
        localSurface = localVideo.getHolder().getSurface();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.videoWitnessActivity;
    }

    @Override
    public void initData() {
        super.initData();
        moduleName = getIntent().getStringExtra("moduleName");
        String videoIP = getIntent().getStringExtra("videoIp");
        // Missing integer extras default to -1; missing string extras are null.
        int videoPort = getIntent().getIntExtra("videoPort", -1);
        String loginName = getIntent().getStringExtra("loginName");
        String loginPwd = getIntent().getStringExtra("loginPwd");
        int roomId = getIntent().getIntExtra("roomId", -1);
        String roomPwd = getIntent().getStringExtra("roomPwd");
        String showStaffInfo = getIntent().getStringExtra("showStaffInfo");
        roomParams = new RoomParams(videoIP, videoPort, loginName, roomId);
        // Passwords are set only when present, so RoomParams keeps its own values when an extra is
        // absent.
        if (loginPwd != null) {
            roomParams.setLoginPwd(loginPwd);
        }
        if (roomPwd != null) {
            roomParams.setRoomPwd(roomPwd);
        }
        roomParams.setShowStaffInfo(showStaffInfo);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        //实例化电源锁对象
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TwoWayVideoActivity");
        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //新建业务逻辑对象
        presenter = new VideoWitnessPresenter(this, this, roomParams);
    }

    @Override
    public void initViews() {
        if(roomParams.getRoomName() != null) {
            roomNameText.setText(roomParams.getRoomName());
            roomNameText.setVisibility(View.VISIBLE);
        }
        if(transformer.getShowVideoKinds() != null) {
            // "0" hides the local view and "1" hides the remote view; any other value, or null,
            // leaves both as laid out. INVISIBLE keeps each view's space in the layout.
            if("0".equals(transformer.getShowVideoKinds())) {
                localVideo.setVisibility(View.INVISIBLE);
                remoteVideo.setVisibility(View.VISIBLE);
            }else if("1".equals(transformer.getShowVideoKinds())) {
                localVideo.setVisibility(View.VISIBLE);
                remoteVideo.setVisibility(View.INVISIBLE);
            }
        }

        Animation animRotate = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        animRotate.setInterpolator(lin);
        animRotate.setDuration(2000);
        // A repeat count of -1 is Animation.INFINITE, so the icon spins one full turn every 2000
        // ms around its centre until userVideoReady cancels it.
        animRotate.setRepeatCount(-1);
        animRotate.setFillAfter(true);
        animRotate.setStartOffset(10);
        loadingIcon.setAnimation(animRotate);
    }

    @Override
    public void linkClose(final boolean fromSitSide) {
        CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int btnIndex) {
                if (btnIndex == 24) {
                    // fromSitSide selects both the reason code and the message text shown.
                    exitRoom(fromSitSide ? "app:10004" : "app:10001");
                    StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_ROOM_ERROR,
                            createEventParams(null));
                }
                return true;
            }
        });

        CommonDialog.showAlert(this,
                fromSitSide ? "\u5ea7\u5e2d\u7aef\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5!"
                        : "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5!", "\u786e\u5b9a",
                null);
    }

    @Override
    public void loginFailure() {
        connectFailure();
    }

    /**
     * 关闭视频UI界面
     */
    public final void exitRoom(String remark) {
        // Stops the presenter first and marks it stopped, so the later onDestroy skips its own
        // stop().
        presenter.stop();
        presenterStopped = true;
        finish();
        // finish() does not destroy the activity at once, so the exit message is still posted with
        // this activity as context.
        sendExitMessage(remark);
    }

    /**
     * 发送消息
     * @param message 消息
     */
    public final void sendExitMessage(final String message) {
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                JSONObject transferBuff = new JSONObject();
                // Builds the message with an empty JSON object; the message key is added only when
                // a remark is given, so a null remark sends an empty object.
                AppMessage envEntity = new AppMessage(transformer.getModuleName(),
                        60051, transferBuff);
                try {
                    if (message != null) {
                        transferBuff.put("message", message);
                    }
                    MessageManager.getInstance(TChatVideoWitnessCommonAct.this).sendMessage(
                            envEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void netBitrate(int bps, int bps2) {
        // Updates only when both rates are positive; a zero or negative reading leaves the last
        // values on screen.
        if(bps > 0 && bps2 > 0 ){
            uploadRateText.setText("\u4e0a\u884c\uff1a"+bps+"KB/S");
            downloadRateText.setText("\u4e0b\u884c\uff1a"+bps2+"KB/S");
        }
    }

    public final void showExitDialog() {
        CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int btnIndex) {
                // Only the index 24 button leaves; any other button closes the dialog and the
                // session keeps running.
                if (btnIndex == 24) {
                    exitRoom("app:10001");
                    StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_ROOM_HOLD_DOWN,
                            createEventParams(null));
                }
                return true;
            }
        });
        CommonDialog.showAlert(this,"\u60a8\u5f53\u524d\u6b63\u5728\u89c6\u9891\u89c1\u8bc1\u4e2d,\u786e\u5b9a\u79bb\u5f00\u89c1\u8bc1\u5417?",
                "\u786e\u5b9a",
                "\u53d6\u6d88");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_ROOM_START,
                transformer.getExtParams());
        presenter.start();
    }

    @Override
    public void onDestroy() {
        if (presenter != null && !presenterStopped) {
            presenter.stop();
            presenterStopped = true;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reads the current volume once, then moves it one step per key press, clamped to 0..100;
        // e.g. 100 plus volume-up gives 101, which is set back to 100.
        int iNewVolumn = TChatSdk.getInstance().AudioGetVolume(2);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                iNewVolumn = iNewVolumn + 1;
                if (iNewVolumn > 100) {
                    iNewVolumn = 100;
                }
                TChatSdk.getInstance().AudioSetVolume(2, iNewVolumn);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                iNewVolumn = iNewVolumn - 1;
                if (iNewVolumn < 0) {
                    iNewVolumn = 0;
                }
                TChatSdk.getInstance().AudioSetVolume(2, iNewVolumn);
                break;
            case KeyEvent.KEYCODE_BACK:

                // Falls through to default, which only breaks; the back key asks for confirmation
                // instead of leaving at once.
                showExitDialog();
            default:
                break;
        }
        // Returns false for every key, reporting the event as unhandled to the caller.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != wakeLock) {
            // The platform wake lock is reference counted by default, so each release here pairs
            // with the acquire in onResume.
            wakeLock.release();
        }
        // Drops any open dialog when the screen is left, so a dialog does not outlive the visible
        // activity.
        CommonDialog.dismissCurrent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No null check here; this relies on initData having created the lock.
        wakeLock.acquire();
    }

    @Override
    public void onWaitingSeat(int currentSize) {
        // The queue count from the presenter is appended in parentheses after the waiting text.
        statusText.setText("\u7b49\u5f85\u5ba2\u670d\u8fdb\u5165...(" + currentSize + ")");
    }

    @Override
    public void onWaitingTimeout() {
        CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int btnIndex) {
                if (btnIndex == 24) {
                    exitRoom("app:10003");
                    StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_ROOM_ERROR,
                            createEventParams(null));
                }
                return true;
            }
        });

        CommonDialog.showAlert(this, "\u5ea7\u5e2d\u7aef\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5!",
                "\u786e\u5b9a", null);
    }

    @Override
    public void receiverTransbuff(String message) {
        // The received text is used as the exit reason and also reported as event_err.
        exitRoom(message);
        StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_ROOM_REJECT,
                createEventParams(message));
    }

    @Override
    public void setListeners() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();

            }
        });
    }

    @Override
    public void setPresenter(Presenter presenter) {

    }

    @Override
    public void updateTextlist(ChatMessage chatMessage) {
        //如果内容为空，则直接返回
        if (chatMessage == null || TextUtils.isEmpty(chatMessage.getContent())) {
            return;
        }
        String content = chatMessage.getContent();
        textList.setVisibility(View.VISIBLE);
        View view = View.inflate(this, LayoutIds.textItem, null);
        TextView msgTextView = (TextView) view.findViewById(ViewIds.messageText);
        msgTextView.setText(content);
        // Each message appends a new row; rows are never removed, so the list grows for the whole
        // session.
        textList.addView(view);
        // Measures textContainer against textScrollView to scroll to the newest row.
        scrollToBottom(textScrollView, textContainer);
    }

    @Override
    public void userVideoReady(final int nUserID, final int width, final int height) {
        // A zero width or height skips resizing, which keeps the divisions in the adjust methods
        // from dividing by zero.
        if (width !=0 && height != 0) {
            if (nUserID == -1) {
                adjustLocalVideo(width, height);
            } else {
                adjustRemoteVideo(width, height);
            }
        }

        // Hides the loading overlay 500 ms after each ready callback, whether or not a resize
        // happened; the head image is hidden when the flag is "0" and shown for any other value,
        // including null.
        JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingIcon.getAnimation() != null) {
                    loadingIcon.getAnimation().cancel();
                }
                loadingLayer.setVisibility(View.GONE);
                headImage.setVisibility("0".equals(transformer.getIsShowHeadRect())?
                        View.GONE:View.VISIBLE);
            }
        }, 500);
    }
}
