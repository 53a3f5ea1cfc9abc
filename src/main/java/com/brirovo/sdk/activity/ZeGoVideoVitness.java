/*
 * Runs one two-party video session through ZegoService and hands the outcome back to the launching
 * activity as result extras. The launch Intent supplies the connection settings, with
 * KwlOpenConfig as the fallback for the app id and sign data. onCreate initialises the SDK, builds
 * the service, binds the two SurfaceViews and starts video. After that, callbacks drive a chain of
 * timeouts: a successful connect event arms a 15 s login timer, a successful user login swaps it
 * for a 15 s call timer, and a successful room login cancels that and starts the on-screen clock.
 * Each result path sets RESULT_OK with an errcode, and sometimes errmsg, flag or remark, then
 * finishes, while an optional heartbeat posts every 2 s until onDestroy.
 */
package com.brirovo.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalderel.common.utils.ResourceUtil;
import com.zalderel.zegoservice.ResultCode;
import com.zalderel.zegoservice.ZegoApiManager;
import com.zalderel.zegoservice.ZegoService;
import com.zalderel.zegoservice.block.OptionalBlock;
import com.zalderel.zegoservice.callback.IZegoQueueServiceConnectEventCallback;
import com.zalderel.zegoservice.callback.IZegoQueueServiceVideoCallback;
import com.brirovo.sdk.KwlOpenConfig;
import com.brirovo.sdk.R;
import com.brirovo.sdk.util.BaseMethod;
import com.brirovo.sdk.util.HttpUtil;
import com.zego.zegoliveroom.entity.ZegoUser;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ZeGoVideoVitness extends Activity implements View.OnTouchListener,
        IZegoQueueServiceVideoCallback, IZegoQueueServiceConnectEventCallback, View.OnClickListener {
    /**
     * In `handler`, MSG_CHECKAV means the login wait expired; in mHandler, MSG_TIMEUPDATE advances
     * the call clock.
     */
    public final static int MSG_CHECKAV = 1;
    public final static int MSG_TIMEUPDATE = 2;
    public final static int MSG_CHAT_GONE = 33;
    public final static int MSG_SESSIONEND = 34;
    public final static int PROGRESSBAR_HEIGHT = 5;

    public boolean bSelfVideoOpened = false;
    public boolean bOtherVideoOpened = false;
    public boolean bVideoViewLoaded = false;

    public boolean mIsFirst = true;

    public float mOriginalLength = 0;
    public float mCurrentLength = 0;
    public float mCurrentRate = 1;

    public int videoAreaWidth = 0;
    public int videoAreaHeight = 0;

    public int videoIndex = 0;

    /**
     * Elapsed call seconds, advanced by one on each MSG_TIMEUPDATE, so the value shown equals the
     * number of ticks already handled.
     */
    public int videocallSeconds = 0;

    public boolean bNormal = true;

    private Timer callTimer;
    private SurfaceView mSurfaceSelf;
    private SurfaceView mSurfaceRemote;
    private ProgressBar mProgressSelf;
    private ProgressBar mProgressRemote;
    private ProgressBar mProgressNotice;
    private TextView mTxtTime;


    private Timer mTImerShowVidoTime;
    private ZegoService mZegoService;
    private Button mBtnEndSession;

    private ZegoUser zegoUser;

    /**
     * Holds the flag the agent sends in a 5100 command; it is -1 whenever the session ends for any
     * other reason.
     */
    private int video_status = -1;

    private Timer loginTimer = null;
    private boolean bLogined = false;
    private String zegoDomain = null;
    private String zegoRoomId = null;
    private String zegoUserId = null;
    private String zegoUserName = null;
    private String zegoTokenUrl = null;
    private int zegoIsHttps = -1;
    private long zegoUdpAppId;
    private String zegoUdpSignData = null;
    private String cmUrl = null;
    private String custCode = null;
    private Timer heartbeatTimer;
    private TimerTask task;

    private Dialog dialog;

    /**
     * Created during field initialisation on the UI thread, so the login timer's background thread
     * can post here and have quitVideo and result run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECKAV) {
                mZegoService.quitVideo();
                result(-11, "登录超时，请重试");
            }
        }
    };

    /**
     * Must run after initSdk, because it reads zegoUser, zegoRoomId and zegoTokenUrl, and before
     * initView, which calls setPreviewView and startVideo on the service built here. The null
     * check makes repeat calls keep the first service.
     */
    private void ApplyVideoConfig() {
        if (mZegoService == null) {
            mZegoService = ZegoService.serviceWithUser(zegoUser);
            mZegoService.setRoomID(zegoRoomId);
            mZegoService.setCatch(true);
            mZegoService.setTokenUrl(zegoTokenUrl);
            mZegoService.setLoginCallback(this);
            mZegoService.setVideoCallback(this);
        }
    }

    /**
     * Any earlier dialog is dismissed first, so repeated back presses or button taps never stack
     * dialogs. Confirming quits video and returns errcode -7; cancelling only closes the dialog
     * and the call continues.
     */
    private void ShowEndSessionResumeDialg() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("视频见证");
        build.setMessage(ResourceUtil.getStringByResName(ZeGoVideoVitness.this, "kwlopen_str_endsession"));
        build.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                mZegoService.quitVideo();
                result(-7, "客户自动断开，认证不通过！");

            }

        });
        build.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }

        });

        dialog = build.create();
        dialog.show();

    }

    // 初始化检测AV的timer
    private void initTimerCheckAv() {
        if (mTimerCheckAv == null) {
            mTimerCheckAv = new Timer();
        }
        // mTimerTask is shared with initTimerShowTime, so the field only ever holds the most
        // recently created task. Both timers are cancelled as a whole in onDestroy.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_CHECKAV);
            }
        };
        // The first run comes after 1000 ms, then one run every 100 ms until mTimerCheckAv is
        // cancelled.
        mTimerCheckAv.schedule(mTimerTask, 1000, 100);

    }

    private TimerTask mTimerTask;

    private Timer mTimerCheckAv;

    private Handler mHandler;

    //初始化显示时间的Timer
    private void initTimerShowTime() {
        if (mTImerShowVidoTime == null) {
            mTImerShowVidoTime = new Timer();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_TIMEUPDATE);
            }
        };
        // The first tick comes after 100 ms, then one each second, so the clock appears almost as
        // soon as the room login succeeds.
        mTImerShowVidoTime.schedule(mTimerTask, 100, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole call without needing a wake lock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The order matters: initSdk fills the fields and zegoUser, ApplyVideoConfig builds the
        // service from them, and initView starts video on that service.
        initSdk();

        ApplyVideoConfig();

        initView();

        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_TIMEUPDATE) {
                    // Post-increment shows 0 first, then 1, 2 and so on. Returning false lets the
                    // Handler's own handleMessage also see the message.
                    mTxtTime.setText(BaseMethod.getTimeShowString(videocallSeconds++));
                }
                return false;
            }
        });
        initTimerCheckAv();

    }

    /**
     * String extras are null when absent. zegoIsHttps defaults to 0, and only the value 1 selects
     * HTTPS. An app id of 0 or missing sign data falls back to KwlOpenConfig, and initZeGoKey
     * stores the chosen pair, which initSDK then reads back from the config.
     */
    public void initSdk() {
        zegoDomain = getIntent().getStringExtra("zegoDomain");
        zegoRoomId = getIntent().getStringExtra("zegoRoomId");
        zegoUserId = getIntent().getStringExtra("zegoUserId");
        zegoUserName = getIntent().getStringExtra("zegoUserName");
        zegoTokenUrl = getIntent().getStringExtra("zegoTokenUrl");
        zegoIsHttps = getIntent().getIntExtra("zegoIsHttps", 0);
        cmUrl = getIntent().getStringExtra("cmUrl");
        custCode = getIntent().getStringExtra("custCode");
        zegoUdpAppId = getIntent().getLongExtra("zegoUdpAppId", 0);
        zegoUdpSignData = getIntent().getStringExtra("zegoUdpSignData");

        if (zegoUdpAppId == 0L) {
            zegoUdpAppId = KwlOpenConfig.getInstance().getZegoUdpAppId();
        }
        if (zegoUdpSignData == null) {
            zegoUdpSignData = KwlOpenConfig.getInstance().getZegoUdpSignData();
        }
        KwlOpenConfig.getInstance().initZeGoKey(zegoUdpAppId, zegoUdpSignData);
        // The heartbeat starts before the parameters are validated, so it also runs in the failure
        // path; stopHearBeat in onDestroy ends it.
        heartbeat();
        // All four values are required to build the ZegoUser. If any is missing, the user sees a
        // toast and the caller receives errcode -1.
        if (zegoDomain != null && zegoRoomId != null && zegoUserId != null && zegoUserName != null) {
            zegoUser = new ZegoUser();
            zegoUser.userID = zegoUserId;
            zegoUser.userName = zegoUserName;
            ZegoApiManager.getInstance().initSDK(getApplication(), zegoUser,
                    KwlOpenConfig.getInstance().getZegoUdpAppId(), KwlOpenConfig.getInstance().getZegoUdpSignData(),
                    zegoDomain, zegoIsHttps == 1 ? true : false);
        } else {
            BaseMethod.showToast("初始化参数为空，请检查！", this);
            result(-1, "初始化参数为空，请检查");
        }
    }

    private TextView tvRemoteContent;

    /**
     * Each view is looked up by resource name through ResourceUtil.getId. The local surface is
     * passed to setPreviewView first and the remote one second, and video starts at once.
     */
    private void initView() {
        setContentView(R.layout.kwlopen_zego_video_activity);

        mSurfaceSelf = (SurfaceView) findViewById(ResourceUtil.getId(this, "kwlopen_surface_local"));
        mSurfaceRemote = (SurfaceView) findViewById(ResourceUtil.getId(this, "kwlopen_surface_remote"));
        mProgressSelf = (ProgressBar) findViewById(ResourceUtil.getId(this, "kwlopen_progress_local"));
        mProgressRemote = (ProgressBar) findViewById(ResourceUtil.getId(this, "kwlopen_progress_remote"));
        mProgressNotice = (ProgressBar) findViewById(ResourceUtil.getId(this, "kwlopen_mProgressNotice"));
        mTxtTime = (TextView) findViewById(ResourceUtil.getId(this, "kwlopen_txt_time"));
        mBtnEndSession = (Button) findViewById(ResourceUtil.getId(this, "kwlopen_btn_endsession"));
        tvRemoteContent = (TextView) findViewById(ResourceUtil.getId(this, "kwlopen_remote_content"));

        mBtnEndSession.setOnClickListener(this);
        mZegoService.setPreviewView(mSurfaceSelf, mSurfaceRemote);
        mZegoService.startVideo();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnEndSession) {
            ShowEndSessionResumeDialg();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) { // 当屏幕旋转时此方法被调用

        super.onConfigurationChanged(newConfig);
    }

    // 开始计时
    public void startTimer() {
        timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                result(-5, "坐席意外退出，请重新认证！");
            }
        };
        timer.schedule(task, 5 * 1000);
    }

    // 开始计时
    private void startLoginTimer() {
        loginTimer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_CHECKAV);
            }
        };
        // The delay is in milliseconds, so 15 * 1000 is 15 s.
        loginTimer.schedule(task, 15 * 1000);
    }

    /**
     * Cancels any earlier call timeout first, so only one is pending. After outTime ms it returns
     * errcode -12, unless onLoginRoomComplete succeeds before then.
     */
    public void startCallTimer(int outTime) {

        this.stopCallTimer();
        callTimer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                result(-12, "尊敬的客户，由于网络异常，您的见证请求无法接入，请确保网络正常后再次发起。");
            }
        };
        callTimer.schedule(task, outTime);
    }

    // 停止计时
    public void stopTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception ex) {
        }
    }

    // 停止计时
    private void stopLoginTimer() {
        try {
            if (loginTimer != null) {
                loginTimer.cancel();
                loginTimer = null;
            }
        } catch (Exception ex) {
        }
    }

    private Timer timer;

    /**
     * Cancels the pending call timeout. It is called before a new one is armed, when the room
     * login succeeds, and in onDestroy.
     */
    public void stopCallTimer() {

        if (callTimer != null) {
            callTimer.cancel();
            timer = null;
        }
    }

    @Override
    public void onAVEngineStop() {
        result(-1, "连接服务器失败，请检查网络！");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the activity is never closed directly;
        // the user must confirm in the end-session dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ShowEndSessionResumeDialg();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Teardown order: quit video, uninit the SDK, cancel every timer, then drop any queued
     * MSG_CHECKAV so a late login timeout cannot call result on a destroyed activity. The dialog
     * is dismissed to avoid leaking its window, and the heartbeat stops last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mZegoService.quitVideo();
        ZegoApiManager.getInstance().uninit();

        if (mTimerCheckAv != null) {
            mTimerCheckAv.cancel();
        }
        if (mTImerShowVidoTime != null) {
            mTImerShowVidoTime.cancel();
        }
        stopLoginTimer();
        stopCallTimer();
        handler.removeMessages(MSG_CHECKAV);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        stopHearBeat();
    }

    @Override
    public void onQuitVideo() {
        result(-1, "连接服务器失败，请检查网络！");
    }

    /**
     * Every outcome, including errors, is reported as RESULT_OK, so the caller must read errcode;
     * for example, confirming end-session yields errcode -7 with its message. The try block lets
     * the result still be delivered if stopping the timer or quitting video throws.
     */
    private void result(int errCode, String errMsg) {
        try {
            stopTimer();
            mZegoService.quitVideo();
        } catch (Exception ex) {
        }

        Intent retIntent = new Intent();
        retIntent.putExtra("errcode", errCode);
        retIntent.putExtra("errmsg", errMsg);
        setResult(RESULT_OK, retIntent);
        finish();
    }

    /**
     * Every video error is answered by executing the supplied block with true.
     */
    @Override
    public void onVideoError(ResultCode resultCode, OptionalBlock block) {

        block.execute(true);

    }

    /**
     * A result code of 0 hides the connecting indicator, clears bLogined and arms the 15 s login
     * timer; any other code returns errcode -1.
     */
    @Override
    public void onReceiveConnectEvent(int sessionId, ResultCode resultCode) {
        if (resultCode.getCode() == 0) {
            bLogined = false;
            mProgressNotice.setVisibility(View.GONE);
            //登录服务器成功
            this.startLoginTimer();
        } else {
            result(-1, "连接服务器失败，请检查网络！");
        }

    }

    /**
     * A serialId of 0 means the room was joined, so the call timeout is cancelled and the
     * per-second clock starts; any other value returns errcode -10.
     */
    @Override
    public void onLoginRoomComplete(int serialId) {
        if (serialId == 0) {
            this.stopCallTimer();
            bOtherVideoOpened = false;
            mProgressNotice.setVisibility(View.GONE);
            this.initTimerShowTime();
        } else {
            result(-10, "视频呼叫失败");
        }

    }

    /**
     * A serialId of 0 sets bLogined, cancels the login timeout and gives the call 15 s to reach
     * onLoginRoomComplete; any other value returns errcode -2.
     */
    @Override
    public void onUserLogin(int serialId) {
        if (serialId == 0) {
            bLogined = true;
            this.stopLoginTimer();
            //启动呼叫超时计时器
            this.startCallTimer(15 * 1000);
        } else {
            result(-2, "登录超时，请检查网络！");
        }
    }

    @Override
    public void onVideoFinish(boolean result) {

    }

    @Override
    public void onVideoSizeChangedTo(String videoId, int width, int height) {
    }

    // 启动心跳定时器
    private void heartbeat() {
        // The heartbeat is skipped unless both cmUrl and custCode are non-null and non-empty.
        if (cmUrl == null || custCode == null || cmUrl.isEmpty() || custCode.isEmpty()) {
            return;
        }
        heartbeatTimer = new Timer();

        task = new TimerTask() {
            @Override
            public void run() {
                postHearbeat();
            }
        };
        // The first post comes after 2 s, then one every 2 s.
        heartbeatTimer.schedule(task, 2000, 2000);
    }

    /**
     * Both references are nulled, so a second call, or a call when the heartbeat never started,
     * does nothing.
     */
    private void stopHearBeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Posts JSON built by fastjson from nested maps, with code 115 and body.name set to custCode,
     * to cmUrl, passing null as the third argument.
     */
    private void postHearbeat() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", 115);
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("name", custCode);
        params.put("body", body);
        new SimpleDateFormat("HH:mm:ss");
        HttpUtil.PostData(cmUrl, JSON.toJSONString(params), null);
    }

    /**
     * content is split on "|". Content containing 5100, 5200 or 5300 is parsed; for example,
     * "5100|1|passed|note" gives flag 1, errmsg "passed" and remark "note", then finishes.
     * "5100|0|x" gives flag 0 with no errmsg. "5300|text" shows the text and keeps the call open.
     * Any other content ends the call with flag -1.
     */
    public void onRecvCustomCommand(String fromUserID, String userName,
                                    String content, String updateTime) {
        try {
            if (content.contains("5100") || content.contains("5200") || content.contains("5300")) {
                String[] array = content.split("\\|");
                // Integer.valueOf on a non-numeric first field, or too few fields for array[1] or
                // array[2], throws and is caught below, giving the same flag -1 ending.
                int code = Integer.valueOf(array[0]);
                if (code == 5100) {//坐席发送指令消息
                    stopTimer();
                    video_status = Integer.valueOf(array[1]);
                    Intent retIntent = new Intent();
                    retIntent.putExtra("errcode", 0);
                    if (video_status == 1) {
                        retIntent.putExtra("errmsg", array[2]);
                    }
                    if (array.length == 4) {
                        retIntent.putExtra("remark", array[3]);
                    }
                    retIntent.putExtra("flag", video_status);
                    setResult(RESULT_OK, retIntent);
                    mZegoService.quitVideo();
                    finish();
                } else if (code == 5300) {
                    if (tvRemoteContent != null && array[1] != null && !array[1].isEmpty()) {
                        tvRemoteContent.setVisibility(View.VISIBLE);
                        tvRemoteContent.setText(array[1]);
                    }
                }
                // A 5200 command, or any parsed code that is neither 5100 nor 5300, returns here
                // and leaves the session running.
                return;
            }
            mZegoService.quitVideo();
            stopTimer();
            video_status = -1;
            Intent retIntent = new Intent();
            retIntent.putExtra("errcode", 0);
            retIntent.putExtra("flag", video_status);
            setResult(RESULT_OK, retIntent);
            finish();
        } catch (Exception ex) {
            mZegoService.quitVideo();
            ex.printStackTrace();
            stopTimer();
            video_status = -1;
            Intent intent = new Intent();
            intent.putExtra("errcode", 0);
            intent.putExtra("flag", video_status);
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
