/*
 * Polls a queue service until an agent is assigned, then joins an AnyChat video room and hands
 * over to the video witness activity. onCreate posts the first poll through the handler, which
 * calls sendApplyRequest; parseQueueResult either shows the queue state and schedules the next
 * poll, or takes ip:port:room and calls connectServer. From there the SDK callbacks chain in
 * order: connect, then Login, then enterRoom. Once another user is online in the room,
 * startVideoActivity hands off; otherwise the activity waits with a timeout. queueFinished stops
 * further polling, transformer carries room and seat ids into the next screen, and every failure
 * path ends in finishWithCleanup.
 */
package com.jalvirex.fxc.anychat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.network.ResponseListener;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.widget.OpenPhotoView;

import app.util.LogUtils2;

import app.sdk.AccountPluginHub;
import app.sdk.SdkKeys;
import app.sdk.ViewUtils;

import config.DefaultVideoConfig;
import config.VideoOptionApplier;

import app.http.RequestCallBack;

import res.LayoutIds;
import res.ViewIds;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BairuiTech anychat集成接口 排队申请视频
 */
public class AnyChatApplyWitnessActivity extends
        OpenAcBaseActivity implements AnyChatBaseEvent{

    /**
     * View references bound in findViews; photoView's camera is reopened in onRestart and closed
     * in onStop and on hand-off.
     */
    public TextView cancelButton;
    public TextView tipView;
    public OpenPhotoView photoView;
    public TextView titleView;
    public TextView queueStatusView;

    /**
     * Substituted for %s by formatWithServiceTipText; replaced in initData when transformer
     * supplies a non-null value.
     */
    public String serviceTip = "坐席";

    /// 如果成功找到坐席，已坐席Id进入，否则以0
    public int seatId = 0;
    // 当UserId去第一个的时候(nOnLineUsers[0])
    public String roomId; // 当前房间号
    /**
     * Created in initData, acquired in onStart and released in onStop, so the screen stays bright
     * only while this activity is visible.
     */
    public PowerManager.WakeLock wakeLock;

    // 服务器成功进入房间后21秒没有获取到会话ID标识，结束排队
    public static final int WAIT_SEAT_TIMEOUT = 5000 * 4 + 1000;

    // try get sessionId(用户ID) timeout
    private static final int WAIT_SEAT_ID_TIMEOUT = 0x34;
    // 开始排队请求
    private static final int MESSAGE_QUEUE_REQUEST = 0x33;
    /**
     * Filled with the queue position, e.g. position 3 gives "您当前排在第3位".
     */
    public static String queueTipFormat = "您当前排在第%s位";

    /**
     * Null until initSdk runs; releaseSdk and onDestroy check for null before touching it.
     */
    public AnyChatCoreSDK anyChatSdk;// 视频Sdk引擎
    /**
     * Together with requestStartTime gives the elapsed time of one queue request, which
     * scheduleNextQueueCheck uses to space polls.
     */
    public long requestEndTime;// 请求结束时间
    public long requestStartTime;// 请求开始时间
    /**
     * Set to true when the server reports position 0; the handler then drops any
     * MESSAGE_QUEUE_REQUEST still pending, so no further apply request is sent after a room is
     * assigned.
     */
    public boolean queueFinished = false;


    /**
     * Read from the intent extra "intent_all_params" and may be null, which both request builders
     * check for.
     */
    public HashMap<String, String> extraParams;// 额外参数hash表

    ///  在等待坐席不为空时，如果没有收到 OnAnyChatUserAtRoomMessage 回调
    ///  超时后结束排队
    public Handler handler = new Handler() {

        // Handles the two delayed events this screen uses: the seat-wait timeout and the periodic
        // queue request.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted only from OnAnyChatEnterRoomMessage when the room is empty, and removed
                // when a user enters, so it fires only if nobody joins within WAIT_SEAT_TIMEOUT
                // (5000 * 4 + 1000 = 21000 ms).
                case WAIT_SEAT_ID_TIMEOUT:
                    // 服务器成功进入房间后21秒没有获取到会话ID标识，结束排队
                    ViewUtils.showShortToast(AnyChatApplyWitnessActivity.this,
                            formatWithServiceTipText("%s未进入房间，请稍后再试"));
                    finishWithCleanup();
                    break;
                // The queueFinished check runs when the message is delivered rather than when it
                // was scheduled, so a poll queued before the room was assigned is skipped.
                case MESSAGE_QUEUE_REQUEST:
                    if (!queueFinished) {
                        sendApplyRequest();
                    }
                    break;
            }
        }

    };

    /**
     * Fills only the first %s, e.g. "%s繁忙,请稍后..." with the default tip becomes "坐席繁忙,请稍后...".
     */
    public final String formatWithServiceTipText(String formatText) {
        return String.format(formatText, serviceTip);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activityApplyWitness;
    }

    @Override
    public void initData() {
        super.initData();
        // The wake lock is only created here; onStart acquires it. initSdk runs last so the SDK's
        // event receiver is registered before any connect is issued.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(
                (PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK),
                "SingleWayVideoActivity");
        // Unchecked cast of the serializable extra; it is null when the extra is absent.
        extraParams = (HashMap<String, String>) getIntent().getSerializableExtra("intent_all_params");

        if (transformer.getServiceTipString() != null) {
            serviceTip = transformer.getServiceTipString();
        }
        // 初始化视频SDK
        initSdk();
    }

    @Override
    public void findViews() {
        cancelButton = (TextView) findViewById(ViewIds.cancelButton);
        tipView = (TextView) findViewById(ViewIds.tipText);
        photoView = (OpenPhotoView) findViewById(ViewIds.photoView);
        titleView = (TextView) findViewById(ViewIds.titleText);
        queueStatusView = (TextView) findViewById(ViewIds.queueStatusText);
    }

    @Override
    public void setListeners() {
        // 取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sends the cancel request and finishes right away without waiting for its
                // response.
                cancelQueueRequest();
                finishWithCleanup();
            }
        });
    }

    @Override
    public void initViews() {
        photoView
                .setCamera_Orientation(OpenPhotoView.FRONT_CAMERA);
        // A non-empty custom title from transformer overrides the default title set from
        // serviceTip.
        tipView.setText(formatWithServiceTipText("正在为您连接%s,请耐心等候..."));
        titleView.setText(serviceTip);
        if (!TextUtils.isEmpty(transformer.getCustomTitleName())) {
            titleView.setText(transformer.getCustomTitleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置标志，再次打开程序。
        queueFinished = false;
        // 延迟200毫秒发送第一个排队请求
        postInitialQueueCheck();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils2.logError(AnyChatApplyWitnessActivity.class.getSimpleName()
                + "  onDestroy()");
        // removeCallbacksAndMessages(null) also clears the Runnables posted by
        // postInitialQueueCheck and scheduleNextQueueCheck, so neither a poll nor the seat timeout
        // runs after destruction.
        handler.removeMessages(MESSAGE_QUEUE_REQUEST);
        handler.removeCallbacksAndMessages(null);

        // 移除通知
        if (anyChatSdk != null) {
            // A runtime SDK without removeEvent throws NoSuchMethodError; unregistering then falls
            // back to clearing the base event.
            try {
                anyChatSdk.removeEvent(this);
            } catch (NoSuchMethodError e) {
                anyChatSdk.SetBaseEvent(null);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the cancel button; returning true consumes the key so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键取消排队并结束
            cancelQueueRequest();
            finishWithCleanup();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        photoView.openWithStoredOrientation();
    }

    @Override
    public void onStart() {
        super.onStart();
        wakeLock.acquire();
    }

    @Override
    public void onStop() {
        super.onStop();
        photoView.closeCamera();
        if (null != wakeLock) {
            // Paired with the acquire in onStart.
            wakeLock.release();
        }
    }

    /**
     * 结束
     */
    public final void finishWithCleanup() {
        // The SDK is released before finishing; every failure, cancel and disconnect path ends
        // here, but a successful hand-off does not.
        releaseSdk();
        finish();
    }

    /**
     * 发送排队请求
     */
    public void sendApplyRequest() {
        LogUtils2.logErrorWithTag("asos", "发送见证请求");
        // extraParams are merged first, so the transformer values put afterwards override them.
        // level and origin get the defaults "0" and "1" only when transformer's value is empty;
        // non-empty values are not put here.
        HashMap<String, String> params = transformer
                .createParameterMap();// 参数放在params集合中
        // 合并额外参数
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        if (!TextUtils.isEmpty(transformer.getUserId())) {
            params.put("user_id", transformer.getUserId());
        }
        if (!TextUtils.isEmpty(transformer.getOrgId())) {
            params.put("branch_id", transformer.getOrgId());
        }
        if (TextUtils.isEmpty(transformer.getLevel())) {
            params.put("level", "0");
        }
        if (!TextUtils.isEmpty(transformer.getUserName())) {
            params.put("user_name", transformer.getUserName());
        }
        if (TextUtils.isEmpty(transformer.getOrigin())) {
            params.put("origin", "1"); // app端来源为1
        }
        if (!TextUtils.isEmpty(transformer.getBizType())) {
            params.put("biz_type", transformer.getBizType()); // 业务种类
        }
        // Taken just before the task starts; parseQueueResult subtracts it to get the round-trip
        // time.
        requestStartTime = System.currentTimeMillis();
        startTask(new RequestCallBack(params,
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onErrorResponse(Exception t) {
                        ViewUtils.showShortToast(
                                AnyChatApplyWitnessActivity.this,
                                "网络异常了，请检查网络后重试！");
                        // A network error ends queueing immediately; no retry is scheduled.
                        finishWithCleanup();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing error_no becomes -1 and falls through to the generic error
                        // branch.
                        int errorNumber = response.optInt(
                                "error_no", -1);
                        if (errorNumber == 0) {// 返回数据正常
                            parseQueueResult(response);
                        } else if (-999 == errorNumber) {
                            // -999 means not logged in. The registered interceptors receive the
                            // "url" entry of the params map, and the logout dialog appears only if
                            // none of them handles it. No further poll is scheduled on this path.
                            if (!AccountPluginHub.runInterceptors(AnyChatApplyWitnessActivity.this,
                                    params.get("url"))) {
                                showLogoutNoticeDialog(-999, "您还未登录");
                            }
                        } else {
                            String errorInfo = response.optString(
                                    "error_info",
                                    "501301:服务器异常了，请稍后重试！");
                            ViewUtils
                                    .showShortToast(
                                            AnyChatApplyWitnessActivity.this,
                                            errorInfo);
                            finishWithCleanup();
                        }
                    }
                }));
    }

    /**
     * 取消排队请求
     */
    public void cancelQueueRequest() {
        LogUtils2.logError("取消排队");
        HashMap<String, String> params = transformer
                .createParameterMap();
        // user_id and branch_id are put unconditionally, and biz_type defaults to "1". extraParams
        // are merged last here, so they override these values, the reverse of sendApplyRequest.
        params.put("user_id", transformer.getUserId());
        params.put("branch_id", transformer.getOrgId());
        // 如果外部指定业务类型
        if (!TextUtils.isEmpty(transformer
                .getBizType())) {
            params.put("biz_type", transformer.getBizType());
        } else {
            // 默认业务类型为1
            params.put("biz_type", "1");
        }
        // 合并额外参数
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        startTask(new RequestCallBack(
                params, new ResponseListener<JSONObject>() {

            // Fire-and-forget: failures are ignored and a non-zero error_no is only logged.
            public void onErrorResponse(Exception e) {

            }

            public void onResponse(JSONObject response) {
                int errorNumber = response.optInt("error_no", -1);
                String errorInfo = response.optString("error_info", "501302:服务器异常了！");
                if (errorNumber != 0) {
                    LogUtils2.logError(errorInfo);
                }
            }
        }));
    }


    /**
     * 连接远程视频服务器
     */
    public final void connectServer(String ip, int port) {
        // Asynchronous; the outcome arrives in OnAnyChatConnectMessage.
        anyChatSdk.Connect(ip, port);
    }


    @Override
    public void OnAnyChatConnectMessage(boolean success) {
        Log.e("asos", "OnAnyChatConnectMessage --- bSuccess == " + String.valueOf(success));
        if (success) {
            // Login uses "user" plus the app user id. The outcome comes back in
            // OnAnyChatLoginMessage, and step "4" or "3" records the connect result.
            anyChatSdk.Login("user" + transformer.getUserId(), "123456");
            recordVideoStepRequest("4");
        } else {
            ViewUtils.showShortToast(AnyChatApplyWitnessActivity.this, "连接视频服务器失败,请稍后重试!");
            recordVideoStepRequest("3");
            finishWithCleanup();
        }
    }

    @Override
    public void OnAnyChatLoginMessage(int userId, int errorCode) {
        Log.e("asos", "OnAnyChatLoginMessage --- dwUserId == " + userId + " dwErrorCode == " + errorCode);
        if (0 == errorCode) {
            // Enters the room saved in transformer by parseQueueResult; step "6" or "5" records
            // the login result.
            enterRoom(transformer.getmRoomId());
            recordVideoStepRequest("6");
        } else {
            ViewUtils.showShortToast(AnyChatApplyWitnessActivity.this,
                    "登录视频服务器失败,请稍后重试! dwErrorCode = " + errorCode);
            recordVideoStepRequest("5");
            finishWithCleanup();
        }
    }

    /**
     * 登录到房间
     */
    public final void enterRoom(int roomId) {
        // 0 is treated as no room: a toast is shown and the method returns without calling
        // EnterRoom, so no enter-room callback follows.
        if (roomId == 0) {
            Toast.makeText(AnyChatApplyWitnessActivity.this, "房间号为空",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept as a string because startVideoActivity passes it to transformer.setCustomId.
        this.roomId = String.valueOf(roomId);
        anyChatSdk.EnterRoom(roomId, "0");
    }


    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        Log.e("asos", "OnAnyChatEnterRoomMessage --- dwRoomId == " + dwRoomId + " dwErrorCode == " + dwErrorCode);
        if (0 == dwErrorCode) {
            // The first online user is taken as the agent; with nobody online yet, the 21000 ms
            // timeout starts and OnAnyChatUserAtRoomMessage takes over. Step "8" marks hand-off,
            // "7" a failed room entry.
            int[] nOnLineUsers = anyChatSdk.GetOnlineUser();
            Log.e("asos", "nOnLIneUsers.length :" + nOnLineUsers.length);
            // 如果在线用户为空的话，开始等待定时器来启动视频
            if (nOnLineUsers.length == 0) {
                Log.e("asos", "nOnLIneUsers.length == 0, 等待坐席进入房间");
                tipView.setText(formatWithServiceTipText("正在等待%s进入视频，请稍后..."));
                // 开始超时定时
                handler.sendEmptyMessageDelayed(WAIT_SEAT_ID_TIMEOUT, WAIT_SEAT_TIMEOUT);
            } else {
                startVideoActivity(nOnLineUsers[0]);
                recordVideoStepRequest("8");
            }
        } else {
            recordVideoStepRequest("7");
            Toast.makeText(AnyChatApplyWitnessActivity.this, "进入视频房间失败,请稍后重试! dwErrorCode = "
                    + dwErrorCode, Toast.LENGTH_SHORT).show();
            // 断开视频链接
            finishWithCleanup();
        }
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        // Only logged; arrivals are handled in OnAnyChatUserAtRoomMessage.
        Log.e("asos", "OnAnyChatOnlineUserMessage --- dwUserNum == " + dwUserNum + " dwRoomId == " + dwRoomId);
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        // Any loss of the SDK link ends the session and releases the SDK.
        Toast.makeText(AnyChatApplyWitnessActivity.this, "网络连接断开，请您重新发起视频见证",
                Toast.LENGTH_LONG).show();
        finishWithCleanup();
    }

    //   当房主在OnAnyChatEnterRoomMessage()收到在线用户集合为空时,等待坐席进入后会回调OnAnyChatUserAtRoomMessage,然后启动视频
    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        Log.e("asos", "OnAnyChatUserAtRoomMessage --- dwUserId == " + dwUserId + " bEnter == " + bEnter);
        // A user leaving the room ends the session. On entry the online list is read again, and if
        // it is still empty nothing happens and the pending timeout stays.
        if (!bEnter) {
            Toast.makeText(AnyChatApplyWitnessActivity.this, "网络连接断开，请您重新发起视频见证",
                    Toast.LENGTH_LONG).show();
            finishWithCleanup();
            return;
        }
        final int[] nUserID = anyChatSdk.GetOnlineUser();
        if (nUserID.length > 0) {
            // 移除等待坐席进入房间的超时消息
            handler.removeMessages(WAIT_SEAT_ID_TIMEOUT);
            startVideoActivity(nUserID[0]);
            recordVideoStepRequest("8");
        }
    }

    /**
     * 解析排队请求返回的数据
     *
     */
    public final void parseQueueResult(JSONObject response) {
        // 获取本次请求结束时间
        requestEndTime = System.currentTimeMillis();
        // 计算出服务器请求的总时间
        long timeMills = requestEndTime - requestStartTime;
        // 打印出服务器请求总时间
        LogUtils2.logErrorWithTag("asos", "当次请求耗时 ：" + timeMills
                + "ms");
        JSONArray results;
        JSONObject jo = null;
        try {
            // A missing "results" array or an empty array throws JSONException, which is reported
            // and ends the session in the catch below.
            results = response.getJSONArray("results");
            jo = results.getJSONObject(0);

            String staff_exist = jo.optString("staff_exist", "false");
            // staff_exist is compared as the string "true"; an absent field defaults to "false"
            // and takes the keep-polling branch at the end.
            if (staff_exist.equals("true")) {
                queueStatusView.setVisibility(View.VISIBLE);
                // 获取排队位置
                String queueNumber = jo
                        .optString("queue_location");
                if (!TextUtils.isEmpty(queueNumber)) {
                    int queueCountNumber = Integer.parseInt(queueNumber);
                    // 等待坐席确认
                    if (queueCountNumber == -1) {
                        tipView.setText(formatWithServiceTipText("正在等待%s确认,请稍后..."));
                        scheduleNextQueueCheck(timeMills);
                    } else if (queueCountNumber == -999) {
                        tipView.setText(formatWithServiceTipText("%s繁忙,请稍后..."));// 设置客服繁忙，请稍候...
                        scheduleNextQueueCheck(timeMills);// 设置时间间隔
                    } else if (queueCountNumber == 0) {
                        // 用户排队完成!
                        queueFinished = true;
                        // 服务器返回的标识符格式为 ip:port:roomId
                        String roomName = jo.optString(
                                "server_roomNo", "0");
                        // 切割数组获取IP,port,roomName
                        String[] roomMessages = roomName.split(":");
                        // server_roomNo must split into ip:port:roomId, e.g. "host:8906:12" gives
                        // ip "host", port 8906 and room 12. The default "0" yields one part and
                        // takes this error branch.
                        if (roomMessages.length < 3) {
                            // This step is reported with a text description instead of a numeric
                            // step code.
                            recordVideoStepRequest("房间号解析异常!");
                            ViewUtils.showShortToast(
                                    AnyChatApplyWitnessActivity.this,
                                    "房间号解析异常,请重新发起见证!");
                            finishWithCleanup();
                            return;
                        }
                        recordVideoStepRequest("1");
                        tipView.setText("正在进入视频房间，请稍候~.~");
                        String ip = roomMessages[0];
                        int port = Integer
                                .valueOf(roomMessages[1]);
                        int roomId = Integer
                                .valueOf(roomMessages[2]);
                        // 保存房间号，在下一Activity中使用
                        transformer.setmRoomId(roomId);
                        // The room id is already saved in transformer, where OnAnyChatLoginMessage
                        // reads it after the connection succeeds.
                        connectServer(ip, port);
                        LogUtils2.logError("ip : " + ip + "port : " + port
                                + "roomName : " + roomId);
                    } else { // 排队请求成功，并正在排队！
                        tipView.setText(String
                                .format(queueTipFormat, String
                                        .valueOf(queueCountNumber)));
                        // 设置间隔发送请求
                        scheduleNextQueueCheck(timeMills);
                    }
                } else {
                    ViewUtils.showShortToast(
                            AnyChatApplyWitnessActivity.this,
                            "排队数据异常，请重新发起见证！");
                    finishWithCleanup();
                }

            } else {
                // With no agent online the status view is hidden but polling continues at the
                // normal interval.
                queueStatusView.setVisibility(View.INVISIBLE);
                tipView.setText(formatWithServiceTipText("%s可能不在线上，建议稍后尝试"));
                scheduleNextQueueCheck(timeMills);
            }
        } catch (JSONException e) {
            // Any JSON error in the response ends the session rather than retrying.
            e.printStackTrace();
            ViewUtils.showShortToast(AnyChatApplyWitnessActivity.this, "排队出现异常，请重新发起见证！");
            finishWithCleanup();
        }

    }

    /**
     * 安排一次新的排队事件请求
     */
    public final void scheduleNextQueueCheck(long timeMills) {
        // Pads polls to one every 4000 ms from request start: a request that took 1500 ms waits
        // 2500 ms more, while one that took 5000 ms, or a negative time after a clock change,
        // polls at once.
        if (timeMills < 4000 && timeMills >= 0) {// 请求耗时在0到4000毫秒之间时补足间隔
            long delayedMilliseconds = 4 * 1000 - timeMills;
            LogUtils2.logErrorWithTag("asos", "计算出当次排队时间间隔为：" + delayedMilliseconds);
            // The Runnable only posts the message, so queueFinished is checked when the delay
            // expires rather than now.
            handler.postDelayed(new Runnable() {
                public void run() {
                    handler.sendEmptyMessage(MESSAGE_QUEUE_REQUEST);
                }
            }, delayedMilliseconds);
        } else {
            LogUtils2.logErrorWithTag("asos", "无需间隔直接排队timeMills == " + timeMills);
            handler.sendEmptyMessage(MESSAGE_QUEUE_REQUEST);
        }
    }

    /**
     * 启动单路视频聊天
     */
    public final void startVideoActivity(int userId) {
        // Seat and room ids travel to the video activity inside transformer. finish is called
        // instead of finishWithCleanup, so the SDK is not released here and the logged-in room
        // session stays for the next screen.
        seatId = userId;
        Intent intent = new Intent(AnyChatApplyWitnessActivity.this,
                AnyChatVideoWitnessActivityNew.class);
        transformer.setSeatId(seatId);
        transformer.setCustomId(roomId);
        intent.putExtra(SdkKeys.KEY_INTENT_PARAMS,
                transformer);
        this.startActivity(intent);
        photoView.closeCamera();
        finish();
    }

    /**
     * 初始化sdk
     */
    public final void initSdk() {
        // getInstance and SetBaseEvent route the AnyChat callbacks to this activity; onDestroy
        // undoes the registration.
        anyChatSdk = AnyChatCoreSDK.getInstance(this);
        anyChatSdk.SetBaseEvent(this);
        // 初始化 anychat sdk
        anyChatSdk.mSensorHelper
                .InitSensor(this);
        // The integer option is set only when the default config's reserved value is non-zero, and
        // before InitSDK.
        if (DefaultVideoConfig.createDefaultConfig().reserved != 0) {
            AnyChatCoreSDK
                    .SetSDKOptionInt(
                            17,
                            1);
        }
        anyChatSdk.InitSDK(Build.VERSION.SDK_INT, 0);
        // The app id option is set only when transformer provides a non-empty id;
        // VideoOptionApplier then applies the video settings after init.
        if (!TextUtils.isEmpty(transformer.getAppId())) {
            AnyChatCoreSDK.SetSDKOptionString(300,
                    transformer.getAppId());
        }
        // 加载视频设置
        VideoOptionApplier.applyOptions();
    }

    /**
     * 释放sdk
     */
    public final void releaseSdk() {
        // Leaves the room, logs out, then releases, in that order; the null check covers a call
        // before initSdk.
        if (anyChatSdk != null) {
            anyChatSdk.LeaveRoom(-1);
            anyChatSdk.Logout();
            anyChatSdk.Release();
            LogUtils2.logError(AnyChatApplyWitnessActivity.class.getSimpleName()
                    + "  mVideoSDK.Release()");
        }
    }

    /**
     * 发送第一条排队请求
     */
    public final void postInitialQueueCheck() {
        // The first poll is delayed 200 ms.
        handler.postDelayed(new Runnable() {
            public void run() {
                handler.sendEmptyMessage(MESSAGE_QUEUE_REQUEST);
            }
        }, 200);
    }

    /**
     * Reports progress steps: "1" room parsed, "4"/"3" connect, "6"/"5" login, "8"/"7" room entry.
     * It builds a fresh map instead of createParameterMap and ignores both responses and errors.
     */
    public void recordVideoStepRequest(String stepDesc) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", transformer.getUserId());
        params.put("branch_id", transformer.getOrgId());
        params.put("biz_type", transformer.getBizType());
        params.put("url",
                transformer.getUrl());
        params.put("step_desc", stepDesc);
        startTask(new RequestCallBack(params,
                new ResponseListener<JSONObject>() {

                    public void onErrorResponse(Exception e) {

                    }

                    public void onResponse(JSONObject response) {

                    }
                }));
    }


}
