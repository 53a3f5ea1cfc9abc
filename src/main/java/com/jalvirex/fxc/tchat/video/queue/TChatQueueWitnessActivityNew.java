/*
 * Shows the waiting screen for a video witness session. It sets up the chat SDK and a
 * QueuePresenter, renders each queue status JSON the presenter delivers, and moves the user on to
 * TChatVideoWitnessActivityNew once a seat is ready. When a result reports position 0,
 * refreshQueueView stops queue polling, stores the room id and connects; connectSuccess then logs
 * in, loginSuccess enters that room and enterRoomSuccess schedules the hand-off. The enteringRoom
 * flag and the customUser field are shared across these steps, so later queue updates and repeated
 * room callbacks are ignored. The cancel, back and error exits all go through exitQueue, which
 * stops the presenter, finishes the activity and reports a statistics event.
 */
package com.jalvirex.fxc.tchat.video.queue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.common.StatisticEvent;
import com.jalvirex.fxc.tchat.data.UserBean;
import com.jalvirex.fxc.tchat.video.witness.TChatVideoWitnessActivityNew;
import com.jalvirex.tchat.TChatSdk;

import app.util.BitmapUtil;
import app.util.LogUtils2;
import app.util.StatusBarUtil;

import ui.dialog.CommonDialog;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import queue.QueuePresenter;
import queue.QueuePresenterImpl;
import queue.QueueView;

import app.sdk.AccountPluginHub;
import app.sdk.SdkKeys;
import app.sdk.StatisticsReporter;
import app.sdk.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 视频见证排队
 */
public class TChatQueueWitnessActivityNew extends OpenAcBaseActivity implements QueueView {
    /**
     * These views are bound in findViews and must be set before applyMainColor, initViews or any
     * queue update touches them.
     */
    public View headerView;
    public TextView cancelText;
    public View backView;
    public TextView statusText;
    public TextView queuePositionText;
    public TextView queueNumberText;
    public ImageView waitingImage;
    public ImageView loadingImage;
    public View bottomView;
    /**
     * Created in initData, acquired in onStart and released in onStop, so the screen stays bright
     * while this screen is visible.
     */
    public PowerManager.WakeLock wakeLock;
    public TChatSdk tChatSdk;
    /**
     * Substituted for %s in status texts through formatServiceTip; initData replaces it when the
     * transformer supplies its own label.
     */
    public String serviceTip = "坐席";
    /**
     * Taken from staff_tips of the position-0 result and passed on as the "staffTips" extra.
     */
    public String staffTips;
    /**
     * Smallest queue position seen so far; starting at Integer.MAX_VALUE lets the first real
     * position replace it, and the shown number never rises, e.g. updates 5, 3, 4 display 5, 3, 3.
     */
    public int minQueuePosition = Integer.MAX_VALUE;
    /**
     * Set only by the first enterRoomSuccess; a non-null value blocks later ones and is required
     * by the delayed hand-off, and onDestroy clears it so a pending hand-off is dropped.
     */
    public UserBean customUser;
    /**
     * Turned on once a position-0 result is accepted, after which refreshQueueView ignores all
     * queue updates; reset in initData and onDestroy.
     */
    public boolean enteringRoom;
    public QueuePresenter presenter;
    /**
     * The %s receives the position as a string, e.g. 3 gives "您当前排在第3位".
     */
    public static String queuePositionFormat = "您当前排在第%s位";

    /**
     * Called from refreshQueueView with the address chosen there; logs it, then asks the presenter
     * to connect.
     */
    public final void connectVideoServer(String ip, int port) {
        LogUtils2.logError("连接视频服务器 ip = " + ip + " port = " + port);
        this.presenter.connect(ip, port);
    }

    /**
     * A false isError means the user left through cancel, back view or back key and reports the
     * hold-down event with a null event_err; true reports the error event carrying errMsg.
     */
    public final void exitQueue(boolean isError, String errMsg) {
        this.presenter.exit();
        finish();
        if (!isError) {
            StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_QUEUE_HOLD_DOWN, createEventParams(null));
        } else {
            StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_QUEUE_ERROR, createEventParams(errMsg));
        }
    }

    /**
     * The format needs one %s, e.g. "等待%s进入视频,请稍后..." with the default tip yields
     * "等待坐席进入视频,请稍后...".
     */
    public final String formatServiceTip(String format) {
        return String.format(format, new Object[]{this.serviceTip});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyMainColor();
        // The start event is reported before presenter.start; the presenter must already be
        // assigned, by initData or setPresenter, or start throws a NullPointerException.
        StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_START, createEventParams(null));
        this.presenter.start();
    }

    @Override
    public void findViews() {
        this.headerView = findViewById(ViewIds.header_view);
        this.cancelText = (TextView) findViewById(ViewIds.cancel_text);
        this.backView = findViewById(ViewIds.back_view);
        this.statusText = (TextView) findViewById(ViewIds.status_text);
        this.queuePositionText = (TextView) findViewById(ViewIds.queue_position_text);
        this.queueNumberText = (TextView) findViewById(ViewIds.queue_number_text);
        this.waitingImage = (ImageView) findViewById(ViewIds.waiting_image);
        this.loadingImage = (ImageView) findViewById(ViewIds.loading_image);
        this.bottomView = findViewById(ViewIds.bottom_view);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_queue_witness;
    }

    @Override
    public void initViews() {
        // Initial state until the first queue result: status text and waiting image shown,
        // position views hidden.
        this.statusText.setText(formatServiceTip("正在为您连接%s,请耐心等候..."));
        this.queuePositionText.setVisibility(View.GONE);
        this.queueNumberText.setVisibility(View.GONE);
        this.waitingImage.setVisibility(View.VISIBLE);
        // Rotates the loading image about its own centre: one full turn every 2000 ms at constant
        // speed, repeating indefinitely (-1), starting 10 ms late and holding the end state.
        RotateAnimation loadingAnim = new RotateAnimation(0.0F, 360.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        loadingAnim.setInterpolator(new LinearInterpolator());
        loadingAnim.setDuration(2000);
        loadingAnim.setRepeatCount(-1);
        loadingAnim.setFillAfter(true);
        loadingAnim.setStartOffset(10);
        this.loadingImage.setAnimation(loadingAnim);
    }

    @Override
    public void initData() {
        super.initData();
        // A null tip from the transformer keeps the default label.
        if (this.transformer.getServiceTipString() != null) {
            this.serviceTip = this.transformer.getServiceTipString();
        }
        this.enteringRoom = false;
        // keeps the screen bright while waiting in the queue
        this.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "SingleWayVideoActivity");
        // initSdk must run before the presenter is built because tChatSdk is passed into it;
        // allParams is whatever map the caller stored under "intent_all_params", or null if none.
        initSdk();
        initOther();
        HashMap allParams = (HashMap) getIntent().getSerializableExtra("intent_all_params");
        this.presenter = new QueuePresenterImpl(this, this.transformer, allParams, this.tChatSdk);
    }

    @Override
    public void setListeners() {
        // Cancel and back view both leave as a non-error exit.
        this.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TChatQueueWitnessActivityNew.this.exitQueue(false, null);
            }
        });
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TChatQueueWitnessActivityNew.this.exitQueue(false, null);
            }
        });
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unparseable string, so a non-empty
     * mainColor must be a valid color such as "#FF8800"; null or empty leaves the default look.
     * The same color tints header, status bar, bottom background, both images, number text and
     * cancel text.
     */
    public final void applyMainColor() {
        String mainColor = this.transformer.getMainColor();
        if (!TextUtils.isEmpty(mainColor)) {
            headerView.setBackgroundColor(Color.parseColor(mainColor));
            StatusBarUtil.setTranslucentStatusBar(this);
            StatusBarUtil.setContentFitsSystemWindows(this, true);
            StatusBarUtil.setStatusBarColor2(this, Color.parseColor(mainColor));
            bottomView.setBackgroundDrawable(BitmapUtil.tintDrawableByColor(getResources().getDrawable(DrawableIds.bottom_background), mainColor));
            this.loadingImage.setImageDrawable(BitmapUtil.tintDrawableByColor(this.loadingImage.getDrawable(), mainColor));
            this.waitingImage.setImageDrawable(BitmapUtil.tintDrawableByColor(this.waitingImage.getDrawable(), mainColor));
            this.queueNumberText.setTextColor(Color.parseColor(mainColor));
            this.cancelText.setTextColor(Color.parseColor(mainColor));
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the release in onStop, so each visible period holds the lock once.
        this.wakeLock.acquire();
    }

    @Override
    public void onResume() {
        LogUtils2.logError("camera activity onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtils2.logError("camera activity onPause");
        // Closes any open CommonDialog when the screen leaves the foreground.
        CommonDialog.dismissCurrent();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.wakeLock != null) {
            this.wakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing customUser makes a still-pending hand-off runnable return without starting the
        // next screen.
        this.presenter.stop();
        this.customUser = null;
        this.enteringRoom = false;
    }

    public final void initOther() {
    }

    /**
     * Uses the shared TChatSdk instance, enables call logging, sets the server auth password and
     * logs GetSDKOptionInt(2) as the SDK version.
     */
    public final void initSdk() {
        this.tChatSdk = TChatSdk.getInstance();
        this.tChatSdk.init(getApplicationContext(), 0);
        this.tChatSdk.ActiveCallLog(true);
        this.tChatSdk.SetServerAuthPass("<server-auth-pass>");
        LogUtils2.logError("sdkVersion == " + this.tChatSdk.GetSDKOptionInt(2));
    }

    @Override
    public void setPresenter(QueuePresenter queuePresenter) {
        this.presenter = queuePresenter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; it is handled as a non-error exit and consumed, so the
        // default back handling does not run.
        if (keyCode == 4) {
            exitQueue(false, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showLogoutNoticeDialog(final int resultCode, final String errMsg) {
        // The listener is registered before showAlert; only button code 24 posts the result to the
        // page and exits as an error, and every click returns true.
        CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int which) {
                if (which == 24) {
                    TChatQueueWitnessActivityNew.this.postResultToH5(resultCode, errMsg);
                    TChatQueueWitnessActivityNew.this.exitQueue(true, "因为客户端长时间没有操作，您需要重新登陆!");
                }
                return true;
            }
        });
        CommonDialog.showAlert(this, "因为客户端长时间没有操作，您需要重新登陆!", "确定", null);
    }

    @Override
    public void showLogoutDialog() {
        // When runInterceptors returns false, a notice dialog waits for confirmation; otherwise
        // the -999 result is posted and the queue exits at once.
        if (!AccountPluginHub.runInterceptors(this, this.transformer.getUrl())) {
            showLogoutNoticeDialog(-999, "你还未登录！");
            return;
        }
        postResultToH5(-999, "你还未登录！");
        exitQueue(true, "因为客户端长时间没有操作，您需要重新登陆!");
    }

    public void connectSuccess() {
        // Logs in with the transformer's user id once the connection succeeds.
        LogUtils2.logErrorWithTag("asos", "连接视频服务成功,去登录 userId = " + this.transformer.getUserId());
        this.presenter.login(this.transformer.getUserId(), "<login-password>");
    }

    public void loginSuccess() {
        LogUtils2.logErrorWithTag("asos", "登录成功,准备进入房间");
        // The room id is the one refreshQueueView stored with setmRoomId before connecting; the
        // second argument is empty.
        this.presenter.enterRoom(this.transformer.getmRoomId(), "");
    }

    public void loginFailure() {
        LogUtils2.logErrorWithTag("asos", "登录失败");
        // Passing true makes toastErrorMsg also exit the queue as an error.
        toastErrorMsg("登录视频服务器失败,请重新发起视频见证", true);
    }

    public void onWaitingSeat() {
        this.statusText.setText(formatServiceTip("等待%s进入视频,请稍后..."));
    }

    @Override
    public void onWaitingTimeout() {
        // With the default tip this reads "坐席忙碌中,请稍后再试" and ends the queue.
        toastErrorMsg(formatServiceTip("%s忙碌中,请稍后再试"), true);
    }

    public void enterRoomFailure() {
        toastErrorMsg("进入房间失败,请重新发起视频见证", true);
    }

    public void enterRoomSuccess(UserBean userBean) {
        // Only the first successful room entry is kept and triggers the hand-off; duplicate
        // callbacks do nothing.
        if (this.customUser == null) {
            this.customUser = userBean;
            gotoVideoWitness();
        }
    }

    public final void gotoVideoWitness() {
        // The launch runs 333 ms later on the framework handler, so the runnable re-checks
        // customUser and isFinishing because the activity may have exited meanwhile; it passes
        // transformer, customUser and staffTips, then finishes this screen.
        JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TChatQueueWitnessActivityNew.this.customUser == null || TChatQueueWitnessActivityNew.this.isFinishing()) {
                    return;
                }
                Intent intent = new Intent(TChatQueueWitnessActivityNew.this, TChatVideoWitnessActivityNew.class);
                intent.putExtra(SdkKeys.KEY_INTENT_PARAMS, TChatQueueWitnessActivityNew.this.transformer);
                LogUtils2.logDebug(TChatQueueWitnessActivityNew.this.customUser.getUserId() + "sdsd");
                intent.putExtra("customUser", TChatQueueWitnessActivityNew.this.customUser);
                intent.putExtra("staffTips", TChatQueueWitnessActivityNew.this.staffTips);
                TChatQueueWitnessActivityNew.this.startActivity(intent);
                TChatQueueWitnessActivityNew.this.finish();
            }
        }, 333);
        // The success event is reported when the launch is scheduled, even if the delayed launch
        // is later skipped.
        StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_QUEUE_SUCCEED, createEventParams(null));
    }

    @NonNull
    public final Map<String, String> createEventParams(String errMsg) {
        Map<String, String> params;
        // Copies the extension params into a new map so adding event_err never changes the
        // transformer's own map; event_err is put even when null.
        if (this.transformer.getExtParams() != null) {
            params = new HashMap(this.transformer.getExtParams());
        } else {
            params = new HashMap();
        }
        params.put("event_err", errMsg);
        return params;
    }

    @Override
    synchronized public void refreshQueueView(JSONObject queueObject) {
        LogUtils2.logError(queueObject.toString());
        if (!this.enteringRoom) {
            try {
                JSONObject result = queueObject.getJSONArray("results").getJSONObject(0);
                // Any staff_exist other than "true", including a missing key that defaults to
                // "false", shows the no-staff state.
                if (result.optString("staff_exist", "false").equals("true")) {
                    String queueLocation = result.optString("queue_location");
                    LogUtils2.logErrorWithTag("asos", queueLocation);
                    // Stays -999 when queue_location is empty or missing, which falls into the
                    // busy branch below.
                    int position = -999;
                    if (!TextUtils.isEmpty(queueLocation)) {
                        position = Integer.parseInt(queueLocation);
                        // -1: waiting for the staff to confirm
                        if (position == -1) {
                            this.statusText.setText(formatServiceTip("正在等待%s确认,请稍候..."));
                            this.queuePositionText.setVisibility(View.GONE);
                            this.queueNumberText.setVisibility(View.GONE);
                            this.waitingImage.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // -999: staff busy
                    if (position == -999) {
                        this.statusText.setText(formatServiceTip("%s忙碌中，请稍候..."));
                        this.queuePositionText.setVisibility(View.GONE);
                        this.queueNumberText.setVisibility(View.GONE);
                        this.waitingImage.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (position == 0) {
                        // server_roomNo is "ip:port:roomId"
                        String roomNo = result.optString("server_roomNo", "0");
                        String tips = result.optString("staff_tips");
                        String[] parts = roomNo.split(":");
                        if (parts.length < 3) {
                            toastErrorMsg("获取房间号异常,请重试!", true);
                            return;
                        }
                        // Set before connecting so queue updates arriving during the connect and
                        // login steps are ignored.
                        this.enteringRoom = true;
                        this.statusText.setText("正在进入视频房间，请稍候...");
                        this.queuePositionText.setVisibility(View.GONE);
                        this.queueNumberText.setVisibility(View.GONE);
                        this.waitingImage.setVisibility(View.VISIBLE);
                        String videoServerIP;
                        // Transformer ip and port override the values from server_roomNo; the room
                        // id always comes from server_roomNo.
                        if (this.transformer.getVideoServerIP() != null) {
                            videoServerIP = this.transformer.getVideoServerIP();
                        } else {
                            videoServerIP = parts[0];
                        }
                        int port = Integer.valueOf(this.transformer.getVideoServerPort() != null
                                ? this.transformer.getVideoServerPort() : parts[1]).intValue();
                        int roomId = Integer.valueOf(parts[2]).intValue();
                        this.staffTips = tips;
                        // Polling stops and the room id is stored before connecting, so
                        // loginSuccess finds it in the transformer.
                        this.presenter.stopQueueQuery();
                        this.transformer.setmRoomId(roomId);
                        connectVideoServer(videoServerIP, port);
                        LogUtils2.logError("ip : " + videoServerIP + "port : " + port + "roomName : " + roomId);
                    } else {
                        // Any other position is treated as a queue place; the display always shows
                        // the lowest one seen.
                        if (this.minQueuePosition > position) {
                            this.minQueuePosition = position;
                        }
                        this.statusText.setText("正在排队中...");
                        this.queuePositionText.setVisibility(View.VISIBLE);
                        this.queueNumberText.setVisibility(View.VISIBLE);
                        this.waitingImage.setVisibility(View.GONE);
                        this.queuePositionText.setText(String.format(queuePositionFormat, new Object[]{String.valueOf(this.minQueuePosition)}));
                        this.queueNumberText.setText("" + this.minQueuePosition);
                    }
                } else {
                    // No staff online: status text only, with the waiting image shown.
                    this.statusText.setText(formatServiceTip("无%s在线"));
                    this.queuePositionText.setVisibility(View.GONE);
                    this.queueNumberText.setVisibility(View.GONE);
                    this.waitingImage.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void toastErrorMsg(String errMsg, boolean endLive) {
        // The toast always shows; only endLive true also exits, reporting errMsg as the error.
        ViewUtils.showShortToast(this, errMsg);
        if (endLive) {
            exitQueue(true, errMsg);
        }
    }
}
