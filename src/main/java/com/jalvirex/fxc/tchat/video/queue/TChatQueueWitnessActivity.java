/*
 * Runs the waiting screen for a video witness session: it keeps a front camera preview open while
 * a QueuePresenter reports the queue state back through the QueueView callbacks. When
 * refreshQueueView sees position zero, it parses the server room string, connects, and the chain
 * connectSuccess, login, loginSuccess, enterRoom, enterRoomSuccess hands the agent user to
 * TChatVideoWitnessActivity. Every failure path goes through toastErrorMsg or exitQueue, which
 * release the presenter, close the screen and report a statistic. initData must build the SDK
 * before the presenter, because the presenter receives that SDK instance.
 */
package com.jalvirex.fxc.tchat.video.queue;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.common.StatisticEvent;
import com.jalvirex.fxc.open.base.widget.OpenPhotoView;
import com.jalvirex.fxc.tchat.data.UserBean;
import com.jalvirex.fxc.tchat.video.witness.TChatVideoWitnessActivity;
import com.jalvirex.tchat.TChatSdk;

import app.util.LogUtils2;

import app.sdk.SdkKeys;
import app.sdk.ViewUtils;
import app.sdk.AccountPluginHub;
import app.sdk.StatisticsReporter;

import ui.dialog.CommonDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import res.ViewIds;
import res.LayoutIds;

import queue.QueuePresenter;
import queue.QueueView;
import queue.QueuePresenterImpl;

public class TChatQueueWitnessActivity extends OpenAcBaseActivity implements QueueView {

    /**
     * The first user delivered by enterRoomSuccess; while it is set, later room entries are
     * ignored. onDestroy clears it.
     */
    public UserBean user;

    public OpenPhotoView cameraView;
    public TextView titleText;
    public TextView statusText;
    public TextView cancelButton;
    public QueuePresenter presenter;
    public TChatSdk sdk;
    public PowerManager.WakeLock wakeLock;
    /**
     * Set once a room number has been accepted, so queue updates that arrive afterwards cannot
     * start a second connection.
     */
    public boolean isEnteringRoom;

    /**
     * Lowest queue position seen so far, so the displayed number never goes back up; it starts at
     * the largest int so the first real position always replaces it.
     */
    public int minQueuePosition = Integer.MAX_VALUE;

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void initData() {
        super.initData();
        isEnteringRoom = false;
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Acquired in onStart and released in onStop, so the screen stays bright only while the
        // activity is visible.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "SingleWayVideoActivity");

        initSdk();
        configureSdk();

        @SuppressWarnings("unchecked")
        HashMap<String, String> allParams = (HashMap<String, String>) getIntent().getSerializableExtra("intent_all_params");
        // The presenter shares the SDK instance set up just above and the launch parameters passed
        // in the intent.
        presenter = new QueuePresenterImpl(this, transformer, allParams, sdk);
    }

    public final void initSdk() {
        sdk = TChatSdk.getInstance();
        sdk.init(getApplicationContext(), 0);
        sdk.ActiveCallLog(true);
        sdk.SetServerAuthPass("123456");
        LogUtils2.logError("sdkVersion == " + sdk.GetSDKOptionInt(2));
    }

    public final void configureSdk() {
        TChatSdk.getInstance().SetSDKOptionInt(12, 240);
        TChatSdk.getInstance().SetSDKOptionInt(13, 320);
        String strDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        TChatSdk.getInstance().SetSDKOptionString(6, strDir);
    }


    @Override
    public void findViews() {
        cameraView = (OpenPhotoView) findViewById(ViewIds.cameraView);
        cancelButton = (TextView) findViewById(ViewIds.cancelButton);
        statusText = (TextView) findViewById(ViewIds.statusText);
        titleText = (TextView) findViewById(ViewIds.titleText);
    }


    @Override
    public void setListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitQueue(true, null);
            }
        });
    }

    /**
     * Releases the presenter before finishing, then reports a statistic. A false flag reports the
     * hold-down event with no error text. A true flag reports the error event, carrying errListen,
     * which may be null.
     */
    public final void exitQueue(boolean exitByCancel, String errListen) {
        presenter.release();
        finish();//页面关闭
        if (!exitByCancel) {
            StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_QUEUE_HOLD_DOWN, createEventParams(null));
        } else {
            StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_QUEUE_ERROR, createEventParams(errListen));
        }
    }

    @Override
    public void initViews() {
        statusText.setText("正在请求视频见证...");
        //默认前置摄像头
        cameraView.setCamera_Orientation(OpenPhotoView.FRONT_CAMERA);
        if (!TextUtils.isEmpty(transformer.getCustomTitleName())) {
            titleText.setText(transformer.getCustomTitleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the start event before any queue work begins, then starts the presenter.
        StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_START, createEventParams(null));
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
        user = null;
        isEnteringRoom = false;
    }

    /**
     * The back key is consumed and treated as leaving the queue, so it never falls through to the
     * default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitQueue(false, null);
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

    @Override
    public void connectSuccess() {
        LogUtils2.logErrorWithTag("asos", "连接视频服务成功,去登录 userId = " + transformer.getUserId());
        presenter.login(transformer.getUserId(), "123456");
    }

    @Override
    public void loginSuccess() {
        LogUtils2.logErrorWithTag("asos", "登录成功,准备进入房间");
        presenter.enterRoom(transformer.getmRoomId(), "");
    }

    @Override
    public void loginFailure() {
        LogUtils2.logErrorWithTag("asos", "登录失败");
        toastErrorMsg("登录视频服务器失败,请重新发起视频见证", true);
    }

    @Override
    public void enterRoomSuccess(UserBean user) {
        // Guards against repeated success callbacks: only the first user starts the video room,
        // and later calls change nothing.
        if (this.user == null) {
            this.user = user;
            enterVideoRoom();
        }
    }

    @Override
    public void enterRoomFailure() {
        toastErrorMsg("进入房间失败,请重新发起视频见证", true);
    }

    @Override
    public void onWaitingSeat() {
        statusText.setText("等待坐席进入视频,请稍后...");
    }

    @Override
    public void onWaitingTimeout() {
        toastErrorMsg("坐席忙碌中,请稍后再试", true);
    }

    @Override
    public void showLogoutNoticeDialog(int resultCode, final String msg) {
        CommonDialog.ButtonClickListener listener = new CommonDialog.ButtonClickListener() {

            @Override
            public boolean onClick(DialogInterface dialog, int buttonId) {
                // Only the one button id matched below sends the result back to the page and
                // leaves the queue; any other button just returns true.
                switch (buttonId) {
                    case 24:
                        sendResult(TChatQueueWitnessActivity.this, resultCode, msg);
                        finishWith(TChatQueueWitnessActivity.this, true, "因为客户端长时间没有操作，您需要重新登陆!");
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
        CommonDialog.setClickListener(listener);
        CommonDialog.showAlert(this, "因为客户端长时间没有操作，您需要重新登陆!", "确定", null);
    }

    @Override
    public void showLogoutDialog() {
        // If the interceptors decline, the user sees a notice dialog and must confirm it before
        // the screen closes. Otherwise the result is posted at once and the queue is left with an
        // error report.
        boolean runInterceptors = AccountPluginHub.runInterceptors(this, transformer.getUrl());
        if (!runInterceptors) {
            showLogoutNoticeDialog(-999, "你还未登录！");
        } else {
            postResultToH5(-999, "你还未登录！");
            exitQueue(true, "因为客户端长时间没有操作，您需要重新登陆!");
        }
    }

    @Override
    public void setPresenter(QueuePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Takes the queue position as a string argument, filled from minQueuePosition.
     */
    public static String queuePositionFormat = "您当前排在第%s位";

    /**
     * Synchronized so concurrent queue updates cannot both pass the isEnteringRoom check and start
     * two connections.
     */
    @Override
    public synchronized void refreshQueueView(JSONObject response) {
        LogUtils2.logError(response.toString());
        if (isEnteringRoom) {
            return;
        }
        try {
            // Only the first entry of the results array is read.
            JSONObject res = response.getJSONArray("results").getJSONObject(0);
            String staff_exist = res.optString("staff_exist", "false");
            if (staff_exist.equals("true")) {
                String queueLocation = res.optString("queue_location");
                LogUtils2.logErrorWithTag("asos", queueLocation);

                // An empty queue_location becomes -999, which shows the busy text. For example
                // "-1" shows the waiting-for-confirmation text, and "0" starts entering the room.
                int queue = TextUtils.isEmpty(queueLocation) ? -999 : Integer.parseInt(queueLocation);
                if (queue == -1) {
                    statusText.setText("正在等待坐席确认,请稍后...");
                    return;
                } else if (queue == -999) {
                    statusText.setText("坐席繁忙,请稍后...");
                    return;
                }
                if (queue == 0) {
                    String server_roomNo = res.optString("server_roomNo", "0");
                    // The room string needs at least three colon-separated parts: host, port and
                    // room number. For example "h:9000:42" gives port 9000 and room 42. With fewer
                    // parts the screen exits with an error.
                    String[] sp = server_roomNo.split(":");
                    if (sp.length < 3) {
                        toastErrorMsg("获取房间号异常,请重试!", true);
                        return;
                    }
                    // Set before connecting so any update that follows returns early at the top of
                    // this method.
                    isEnteringRoom = true;
                    statusText.setText("正在进入视频房间，请稍候~.~");
                    // Host and port given in the parameters take priority over the values from the
                    // server string; the room number always comes from the string.
                    String ip = transformer.getVideoServerIP() != null ? transformer.getVideoServerIP() : sp[0];
                    int port = Integer.valueOf(transformer.getVideoServerPort() != null ? transformer.getVideoServerPort() : sp[1]);
                    int roomName = Integer.valueOf(sp[2]);
                    // prepareConnect runs before the room id is stored and the connection starts.
                    presenter.prepareConnect();
                    transformer.setmRoomId(roomName);
                    connectVideoServer(ip, port);
                    LogUtils2.logError("ip : " + ip + "port : " + port + "roomName : " + roomName);
                } else {
                    // Example: if updates report 3 and then 5, the text still shows 3, because
                    // only a smaller value replaces minQueuePosition.
                    if (minQueuePosition > queue) {
                        minQueuePosition = queue;
                    }
                    statusText.setText(String.format(queuePositionFormat, String.valueOf(minQueuePosition)));
                }
            } else {
                statusText.setText("坐席可能不在线上，建议稍后尝试");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public final void connectVideoServer(String ip, int port) {
        LogUtils2.logError("连接视频服务器 ip = " + ip + " port = " + port);
        presenter.connect(ip, port);
    }


    @Override
    public void toastErrorMsg(String msg, boolean exit) {
        ViewUtils.showShortToast(this, msg);
        if (exit) {
            exitQueue(true, msg);
        }
    }

    /**
     * The camera is closed before the next activity starts. The succeeded event is reported even
     * when user is null, in which case the screen stays open.
     */
    public final void enterVideoRoom() {
        cameraView.closeCamera();
        if (user != null) {
            LogUtils2.logDebug(user.getUserId() + "sdsd");
            Intent intent = new Intent(this, TChatVideoWitnessActivity.class);
            intent.putExtra(SdkKeys.KEY_INTENT_PARAMS, transformer);
            intent.putExtra("customUser", user);
            startActivity(intent);
            finish();
        }
        StatisticsReporter.getInstance().report(StatisticEvent.VIDEO_WITNESS_QUEUE_SUCCEED, createEventParams(null));
    }


    @Override
    public void onPause() {
        LogUtils2.logError("camera activity onPause");
        // Removes any pending delayed open so the camera is not reopened after the activity has
        // paused.
        cameraView.removeCallbacks(openCameraRunnable);
        cameraView.closeCamera();
        CommonDialog.dismissCurrent();
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils2.logError("camera activity onResume");
        // Opening is delayed by a short fixed interval rather than done right away; onPause
        // cancels it if it has not run yet.
        cameraView.postDelayed(openCameraRunnable, 88);
        super.onResume();
    }

    /**
     * Opens the front camera through the static accessor, always on the current activity's
     * cameraView.
     */
    private final Runnable openCameraRunnable = new Runnable() {
        @Override
        public void run() {
            getCameraView(TChatQueueWitnessActivity.this).open(OpenPhotoView.FRONT_CAMERA);
        }
    };

    @Override
    public void onRestart() {
        super.onRestart();
        // On restart the camera reopens with the orientation it had stored, while onResume
        // separately schedules a front camera open.
        cameraView.openWithStoredOrientation();
    }

    @Override
    public void onStart() {
        super.onStart();
        wakeLock.acquire();
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraView.closeCamera();
        // Checked for null, though initData always creates the lock before onStart runs.
        if (wakeLock != null)
            wakeLock.release();
    }


    /**
     * Static helper so the dialog listener can post the result through the activity instance.
     */
    public static void sendResult(TChatQueueWitnessActivity activity, int result_code, String msg) {
        activity.postResultToH5(result_code, msg);
    }

    public static void finishWith(TChatQueueWitnessActivity activity, boolean exitByCancel, String errListen) {
        activity.exitQueue(exitByCancel, errListen);
    }

    @NonNull
    public final Map<String, String> createEventParams(String listen) {
        Map<String, String> data;
        // Copies the extra parameters into a new map so that adding event_err does not touch the
        // transformer's own map.
        if (transformer.getExtParams() != null) {
            data = new HashMap<>(transformer.getExtParams());
        } else {
            data = new HashMap<>();
        }
        // Always adds the key, with a null value when no error text is given.
        data.put("event_err", listen);
        return data;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activityQueueWitness;
    }

    public static OpenPhotoView getCameraView(TChatQueueWitnessActivity activity) {
        return activity.cameraView;
    }

}
