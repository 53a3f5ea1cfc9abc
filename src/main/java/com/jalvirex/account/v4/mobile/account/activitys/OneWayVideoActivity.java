/*
 * Records a short front-camera video with sound, lets the user replay it, then uploads the file
 * and submits the returned key and path to a server. openCamera picks a preview size and frame
 * rate, starts the preview and unlocks the camera, and configureRecorder then hands that camera to
 * a MediaRecorder. releaseResource undoes both, locking the camera again before releasing it. One
 * RecordTimerTask at a time ticks every second; it drives the time label and progress bar during
 * recording and during playback, and both share elapsedSeconds and timer. On a successful submit,
 * a video flag is sent to other modules as an AppMessage and the activity closes.
 */
package com.jalvirex.account.v4.mobile.account.activitys;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.util.FileUtil;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.data.FileUploadResponse;
import com.jalvirex.mobile.account.R;

import app.location.ErrorCodes;

import app.util.AudioRecordChecker;
import app.util.StorageDirectory;
import app.util.UploadManager;
import app.util.LogUtils2;
import app.util.WebViewCompat;

import ui.dialog.CommonDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Request;

import app.sdk.ViewUtils;
import app.sdk.AccountPluginHub;

import app.http.RequestCallBackAlt;

import app.log.Logger;

import json.GsonHelper;

import app.callback.UploadCallback;

/**
 * Uses the older android.hardware.Camera API throughout, so deprecation warnings are suppressed
 * for the whole class.
 */
@SuppressWarnings("deprecation")
public class OneWayVideoActivity extends OpenAcBaseActivity implements SurfaceHolder.Callback {

    public TextView noticeText;
    /**
     * Full path of the current recording; set by configureRecorder and read by playback, upload
     * and deleteAndReopenCamera.
     */
    public String videoPath;
    public String storageDir = null;
    public TextView uploadText;
    public MediaRecorder audioTestRecorder;
    public TextView reloadText;
    /**
     * Set to 1 while the MediaPlayer is playing and back to 0 in stopPlayback; the upload, reload
     * and focus handlers use it to decide whether playback must be stopped first.
     */
    public int playVideoFlag = 0;
    public Button recordButton;
    public SurfaceView previewSurface;
    public SurfaceHolder surfaceHolder;
    public MediaRecorder mediaRecorder;
    public MediaPlayer mediaPlayer;
    public Camera camera;
    public TextView recordTimeText;
    public ProgressBar progressBar;
    public RecordTimerTask recordTask;
    public Drawable recordIcon;
    /**
     * Seconds counted by RecordTimerTask, reset to 0 at the start of each recording and each
     * playback.
     */
    public int elapsedSeconds;// 总共录制的时间。
    /**
     * Single timer shared by recording and playback; each start replaces it, and stop paths cancel
     * it.
     */
    public Timer timer;

    /**
     * Chosen in openCamera from the camera's supported preview sizes and reused as the recorded
     * video size.
     */
    public int previewWidth;
    public int previewHeight;

    /**
     * Minimum and maximum recording length in seconds, parsed in initData; longestTime is also the
     * progress bar maximum while recording.
     */
    public int shortestTime;
    public int longestTime;

    /**
     * -1 means no preview frame rate was found, and configureRecorder then leaves the recorder's
     * frame rate unset.
     */
    public int frameRate = -1;

    /**
     * Wall-clock time when recording began, sent to the server as start_time.
     */
    public String startTime;
    public View playLayout;
    public ImageView playButton;

    public Handler uiHandler = new Handler();

    public UploadManager uploader;

    /**
     * Time of the last too-short toast, so repeated taps show that toast at most once every 2000
     * ms.
     */
    public long lastToastTime = 0;

    @SuppressLint("NewApi")
    public final void configureRecorder() {
        // 在start之前必须要调用的方法

        mediaRecorder = new MediaRecorder();

        mediaRecorder.setCamera(camera);// 与Camera建立关联

        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());


        /* ③ Set audio/video source and encoder */
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 麦克风录音
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 设置输出格式
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// 设置视频编码

        String model = android.os.Build.MODEL;

        // The listed models get the AAC_ELD audio encoder; every other model uses plain AAC.
        if (model.equals("PE-TL00M") || model.equals("PE-UL00") || model.equals("PE-CL00") || model.equals("HM NOTE 1LTETD")) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD);
        } else {

            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 设置音频编码
        }

        mediaRecorder.setAudioEncodingBitRate(48000);
        mediaRecorder.setAudioSamplingRate(44100);

        // The listed models record with a 90-degree orientation hint and all others with 270,
        // matching the per-model display orientation set in openCamera.
        if (model.equals("N9180") || model.equals("U9180")) {
            mediaRecorder.setOrientationHint(90);
        } else {
            mediaRecorder.setOrientationHint(270);
        }
        mediaRecorder.setVideoSize(previewWidth, previewHeight);// 设置视频的大小（需要camera支持）
        // 3 * 1024 * 128 = 393216 bits per second.
        mediaRecorder.setVideoEncodingBitRate(3 * 1024 * 128);// 设置视频编码码率
        if (frameRate != -1) {
            mediaRecorder.setVideoFrameRate(frameRate); // 设置视频帧率
        }

        // Any earlier recording is deleted before the path is set again. The name is always
        // openAccount.mp4 in storageDir, so each new recording replaces the previous file.
        if (!TextUtils.isEmpty(videoPath)) {
            File file = new File(videoPath);
            if (file.exists()) {
                file.delete();
            }
        }
        videoPath = storageDir + "/openAccount.mp4";
        mediaRecorder.setOutputFile(videoPath);

    }

    /**
     * Blocks the record button for 666 ms, which covers the 88 or 200 ms delay before the camera
     * is reopened after a reload tap.
     */
    public final void disableRecordButtonBriefly() {
        recordButton.setEnabled(false);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordButton.setEnabled(true);
            }
        }, 666);
    }

    /**
     * Full return to the idle state: stops the tick timer, frees recorder and camera, and restores
     * the record-mode widgets.
     */
    public final void resetRecording() {
        if (timer != null) {
            timer.cancel();
        }
        releaseResource();
        resetRecordingUi();
        progressBar.setProgress(0);
        recordTimeText.setText("00:00");
    }

    /**
     * Only resets widgets. The button text and tag go back to the value the record click handler
     * tests for, so the next tap starts a new recording.
     */
    public final void resetRecordingUi() {
        progressBar.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.GONE);
        reloadText.setVisibility(View.INVISIBLE);
        uploadText.setVisibility(View.INVISIBLE);
        recordButton.setText("录制");
        recordButton.setTag("录制");
        recordButton.setVisibility(View.VISIBLE);
        noticeText.setVisibility(View.VISIBLE);
        recordTimeText.setText("00:00");
        recordTimeText.setCompoundDrawables(null, null, null, null);
        progressBar.setProgress(0);
    }

    /**
     * Plays the saved file on the same surface the camera preview used; the camera has already
     * been released by stopRecording.
     */
    public final void playRecordedVideo() {

        File recordedVideoFile = new File(videoPath);

        // Logs the size in whole kilobytes, for example 1536000 bytes gives 1500kb.
        LogUtils2.logError("视频文件大小 == " + recordedVideoFile.length() / 1024 + "kb");

        // 判断视频文件是否存在
        if (!recordedVideoFile.exists()) {
            ViewUtils.showShortToast(this, "你没有录制好视频");
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();

        mediaPlayer.setDisplay(surfaceHolder);

        try {
            // 设置要播放视频的路径
            mediaPlayer.setDataSource(videoPath);
            // 开始缓冲
            mediaPlayer.prepare();

        } catch (Exception e) {
            e.printStackTrace();
            // When the source cannot be set or prepared, the player is freed and the method
            // returns, so no timer is started.
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }

        // The progress bar is rescaled to the clip length in seconds, for example a 12500 ms clip
        // gives a maximum of 12.
        progressBar.setMax(mediaPlayer.getDuration() / 1000);// 设置进度条的最大值
        progressBar.setProgress(0);// 设置进度条的初始值
        playLayout.setVisibility(View.GONE);// 播放视频的时候要设置成不能点击播放按钮
        elapsedSeconds = 0;// 播放进度记数为0
        // 设置播放进度条

        timer = new Timer(true);
        recordTask = new RecordTimerTask();

        // 每秒监听一次
        if (timer != null) {
            timer.schedule(recordTask, 1000, 1000);
        }

        mediaPlayer.start();
        // 设置播放状态
        playVideoFlag = 1;

        // On natural end, playback is stopped and the play button shown again so the clip can be
        // replayed.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // 停止播放视频
                stopPlayback();
                // 显示重播按钮
                playLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Defers deleteAndReopenCamera on the UI handler by the given milliseconds.
     */
    public final void resetCameraDelayed(long delay) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteAndReopenCamera();
            }
        }, delay);
    }

    /**
     * Defers uploadVideo on the UI handler by the given milliseconds.
     */
    public final void uploadVideoDelayed(long delay) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadVideo();
            }
        }, delay);
    }

    /**
     * Runs on the framework's shared handler. An empty flag returns before anything is sent.
     * Otherwise the flag and a fixed rejectReason are put into the content object already attached
     * to the AppMessage, which is then sent through MessageManager.
     */
    public final void notifyVideoFlag(final String flag) {
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            public void run() {
                JSONObject content = new JSONObject();
                AppMessage appMessage = new AppMessage(transformer.getModuleName(), ErrorCodes.ERROR_HIGH,
                        content);
                try {
                    if (TextUtils.isEmpty(flag)) {
                        return;
                    }
                    content.put("videoFlag", flag);
                    content.put("rejectReason", "rejectReason");
                    MessageManager.getInstance(OneWayVideoActivity.this)
                            .sendMessage(appMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops the tick timer as well as the player, so the time label freezes where playback ended.
     */
    public final void stopPlayback() {
        playVideoFlag = 0;
        if (timer != null) {
            timer.cancel();
        }
        mediaPlayer.reset();
        mediaPlayer.release();
    }

    /**
     * The Handler is created when the task is constructed, which happens in startRecording or
     * playRecordedVideo on the UI thread. run, called on the timer's thread, only sends an empty
     * message, so every widget update happens on the UI thread.
     */
    public class RecordTimerTask extends TimerTask {
        public Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                elapsedSeconds++;
                int m, s;
                // Formats as mm:ss. For example, 7 gives 00:07 and 75 gives s = 15, m = 1, so
                // 01:15.
                if (elapsedSeconds < 60) {
                    if (elapsedSeconds < 10) {
                        recordTimeText.setText("00:0" + elapsedSeconds);
                    } else {
                        recordTimeText.setText("00:" + elapsedSeconds);
                    }
                } else {
                    s = (elapsedSeconds) % 60;
                    m = (elapsedSeconds) / 60;

                    if (s < 10) {
                        recordTimeText.setText("0" + m + ":" + "0" + s);
                    } else {
                        recordTimeText.setText("0" + m + ":" + s);
                    }
                }
                // Progress stops advancing once it passes longestTime. When the count equals
                // longestTime, the recording is stopped automatically after a toast.
                if (elapsedSeconds <= longestTime) {
                    progressBar.setProgress(elapsedSeconds);

                }

                if (elapsedSeconds == longestTime) {
                    ViewUtils.showShortToast(OneWayVideoActivity.this, "已达到最大录制时长");

                    stopRecording();
                }

            }
        };

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Expects params[0] to be the uploaded file's secret key and params[1] its server path, as
     * passed by uploadVideo; fewer than two values shows an error dialog instead.
     */
    public final void submitVideoInfo(String... params) {
        if (params == null || params.length < 2) {
            showFaceFairNotice("服务器视频文件参数异常!");
            return;
        }
        HashMap<String, String> map = transformer.createParameterSingle();
        map.put("url", transformer.getUrl());
        map.put("start_time", startTime);
        map.put("video_file_secret_key", params[0]);
        map.put("video_file_path", params[1]);

        RequestCallBackAlt callBack = new RequestCallBackAlt(map, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                dismissProgress();
                LogUtils2.logError(result.toString());
                int errorCode = result.optInt("error_no", -1);
                String msg = result.optString("error_info", "人脸识别验证失败!");

                // error_no 0 sends video flag 0 and closes. -999 first offers the URL to
                // registered interceptors and shows a logout dialog only if none ran. Any other
                // code shows error_info, or the default failure text, in a dialog. A missing
                // error_no counts as -1.
                if (errorCode == 0) {
                    try {
                        notifyVideoFlag("0");
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (-999 == errorCode) {
                    OneWayVideoActivity context = OneWayVideoActivity.this;
                    boolean run = AccountPluginHub.runInterceptors(context, transformer.getUrl());
                    if (!run) {
                        showLogoutNoticeDialog(-999, msg);
                    }
                } else {
                    showFaceFairNotice(msg);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                dismissProgress();
                ViewUtils.showShortToast(OneWayVideoActivity.this, "网络异常了，请重试！");
            }
        });
        startTask(callBack);
    }

    /**
     * The tag is changed to the finish value before the recorder starts, so the next button tap
     * goes to stopRecording. If configuring, preparing or starting the recorder fails, resources
     * are released and the activity finishes.
     */
    public final void startRecording() {

        startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System
                .currentTimeMillis()));// 录制开始时间点

        elapsedSeconds = 0;

        recordTimeText.setCompoundDrawables(recordIcon, null, null, null);
        recordTimeText.setText("00:00");
        progressBar.setMax(longestTime);
        progressBar.setProgress(0);
        recordButton.setText("完成");
        recordButton.setTag("完成");
        try {
            // 配置Recorder
            configureRecorder();

            // ⑤准备录制
            mediaRecorder.prepare();
            mediaRecorder.start(); // ⑥开始录制
            timer = new Timer(true);
            recordTask = new RecordTimerTask();

            // 每秒监听一次
            if (timer != null) {
                // The first tick comes one second after start, then one per second, each adding 1
                // to elapsedSeconds.
                timer.schedule(recordTask, 1000, 1000);
            }
        } catch (Exception e) {
            ViewUtils.showShortToast(this, "录制异常，请重试！");
            e.printStackTrace();
            releaseResource();
            finish();
        }

    }

    /**
     * Refuses to stop before shortestTime seconds, showing a toast. Taps inside 2000 ms of the
     * last toast return silently. Otherwise it stops the recorder, releases the camera, cancels
     * the tick timer and switches to the review widgets: play, reload and upload.
     */
    public final void stopRecording() {

        if (elapsedSeconds < shortestTime) {
            if (System.currentTimeMillis() - lastToastTime < 2000) {
                return;
            }
            lastToastTime = System.currentTimeMillis();
            ViewUtils.showShortToast(this, "录制时间不得少于" + shortestTime + "秒");
            return;
        }

        // Release comes before the timer is cancelled. A tick that fires in between finds
        // mediaRecorder already null.
        releaseResource();

        if (timer != null) {
            timer.cancel();
        }

        noticeText.setVisibility(View.INVISIBLE);
        playLayout.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.INVISIBLE);
        reloadText.setVisibility(View.VISIBLE);
        uploadText.setVisibility(View.VISIBLE);
        recordTimeText.setCompoundDrawables(null, null, null, null);

    }

    /**
     * Sends the recorded file through UploadManager. On success, the first result's secret and
     * file path are forwarded to submitVideoInfo, which keeps the progress dialog shown in
     * onBefore until the server answers.
     */
    public final void uploadVideo() {

        HashMap<String, String> videoFileMap = transformer.createParameterVideo();
        videoFileMap.put("file_type", "video");
        videoFileMap.put("filePath", videoPath);

        videoFileMap.put("fileUploadUrl", transformer.getUrl());
        videoFileMap.put("filePath", videoPath);
        videoFileMap.put("fileUploadKey", transformer.getFileUploadKey());
        videoFileMap.put("fileName", videoPath);

        uploader.uploadFile(videoFileMap, new UploadCallback() {

            @Override
            public void onBefore(Request request, int id) {
                setLockTips("正在上传视频文件, 请稍后...");
                showProgress();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgress();
                ViewUtils.showShortToast(OneWayVideoActivity.this, "网络异常了，请重试！");

            }

            @Override
            public void onResponse(String uploadResult, int id) {
                Logger.log(uploadResult);

                GsonHelper helper = new GsonHelper();
                FileUploadResponse<FileUploadResponse> response = helper.fromJson(uploadResult, FileUploadResponse.class);
                String errorNo = response.getError_no();
                String errorInfo = response.getError_info();

                // Only the string "0" counts as success. Any other code hides progress, toasts
                // error_info and triggers the reload handler, which deletes the file and reopens
                // the camera for a new take.
                if ("0".equals(errorNo)) {
                    List<FileUploadResponse> imgResults = response.getResults();
                    FileUploadResponse imgResponse = imgResults.get(0);
                    String imgKey = imgResponse.getSecret();
                    String imgPath = imgResponse.getFilepath();
                    submitVideoInfo(imgKey, imgPath);
                } else {
                    dismissProgress();
                    ViewUtils.showShortToast(OneWayVideoActivity.this, errorInfo);
                    reloadText.performClick();
                    return;
                }

            }
        });
    }

    @Override
    public void findViews() {
        noticeText = (TextView) findViewById(R.id.fxc_kh_single_video_notice_text);

        recordButton = (Button) findViewById(R.id.fxc_kh_single_video_record);
        uploadText = (TextView) findViewById(R.id.fxc_kh_single_video_upload);

        previewSurface = (SurfaceView) findViewById(R.id.fxc_kh_single_video_surfaceview);

        recordTimeText = (TextView) findViewById(R.id.fxc_kh_single_video__record_time);
        progressBar = (ProgressBar) findViewById(R.id.fxc_kh_single_video_progressBar);
        reloadText =  (TextView) findViewById(R.id.fxc_kh_single_video_reload);
        playLayout =  findViewById(R.id.fxc_kh_single_video_play_lay);
        playButton =  (ImageView) findViewById(R.id.fxc_kh_single_video_play_btn);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fxc_kh_activity_oneway_video_record;
    }

    /**
     * Integer.valueOf throws NumberFormatException if the recording limits supplied by transformer
     * are not numeric.
     */
    @Override
    public void initData() {
        super.initData();

        longestTime = Integer.valueOf(transformer.getLongestTime());
        shortestTime = Integer.valueOf(transformer.getShortestTime());

        recordIcon = getResources().getDrawable(R.drawable.fxc_kh_single_video_recording_point);
        // 这一步必做
        recordIcon.setBounds(0, 0, recordIcon.getMinimumWidth(), recordIcon.getMinimumHeight());

        uploader = UploadManager.getInstance(this);
        // Copies the WebView cookies for the server URL into the uploader, so the upload request
        // carries the same session.
        String cookie = WebViewCompat.getSystemCookie(transformer.getUrl(), this);
        uploader.syncCookies(cookie, transformer.getUrl());

    }

    @Override
    public void initViews() {

        recordButton.setText("录制");
        recordButton.setTag("录制");

        String videoTips = transformer.getVideoTips();

        if(!TextUtils.isEmpty(videoTips)){
        	noticeText.setText(videoTips);
        }


        surfaceHolder = previewSurface.getHolder();
        // The surface callbacks are empty; the camera is opened from onWindowFocusChanged instead.
        surfaceHolder.addCallback(this);
        // 设置Surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到用户面前
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // 屏幕常亮
        surfaceHolder.setKeepScreenOn(true);

        progressBar.setMax(longestTime);
        progressBar.setProgress(0);


    }

    /**
     * If no storage directory can be obtained, the activity finishes before any checks run.
     * Otherwise a short test recording runs first, then the permission and microphone check,
     * either of which may finish the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);// 半透明

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {

            storageDir = StorageDirectory.getStorageDirectory();
        } catch (IOException e) {
            Toast.makeText(this, "启动视频失败，请检查是否开启SD卡读写权限", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        checkAudioRecording();
        checkPermissions();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Acts only while the play button is hidden, meaning before review or during playback.
        // Playback is stopped. Otherwise gaining focus opens the camera and losing it resets the
        // recording.
        super.onWindowFocusChanged(hasFocus);
        if (playLayout.getVisibility() == View.GONE) {
            if (playVideoFlag == 1) {
                stopPlayback();
            } else {
                if (hasFocus) {
                    openCamera();
                } else {
                    resetRecording();
                }
            }

        }

    }

    @SuppressLint("NewApi")
    public void openCamera() {
        try {
            releaseResource();

            if (!openCameraDevice()) {
                Toast.makeText(this, "你的手机没有前置摄像头，无法启动相机服务！", Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            if (camera != null) {
                String model = android.os.Build.MODEL;
                if (model.equals("N9180") || model.equals("U9180")) {
                    camera.setDisplayOrientation(270);// 纠正旋转角度
                } else {
                    camera.setDisplayOrientation(90);// 配置预览
                }

                // 优先使用15帧，否则取第一个支持的帧率
                List<Integer> rates = this.camera.getParameters().getSupportedPreviewFrameRates();
                // Picks 15 fps when supported, otherwise the first listed rate. For example, [30,
                // 24] gives 30.
                if (rates != null && rates.size() > 0) {
                    boolean isFind = false;
                    for (int i = 0; i < rates.size(); i++) {
                        int rate = rates.get(i);
                        if (rate == 15) {
                            isFind = true;
                        }
                    }
                    if (isFind) {
                        frameRate = 15;
                    } else {
                        frameRate = rates.get(0);
                    }
                }

                Camera.Parameters param = camera.getParameters();
                List<Camera.Size> size = param.getSupportedPreviewSizes();
                // 设置预览大小，首先取320x240,如果用不了就取宽度差值最小的一个值。
                Boolean isSelected = false;
                ArrayList<Integer> difs = new ArrayList<Integer>();
                // A size with width exactly 320 ends the search and sets 320x240. Otherwise every
                // size's distance from width 320 is stored by index.
                for (int i = 0; i < size.size(); i++) {
                    // 与320的宽度差。
                    int s = (size.get(i).width - 320);
                    if (s == 0) {
                        param.setPreviewSize(320, 240);
                        previewWidth = 320;
                        previewHeight = 240;
                        isSelected = true;
                        break;
                    }
                    difs.add(i, Math.abs(s));
                }

                // Chooses the index with the smallest distance, with ties going to the earlier
                // size. For example, widths 640, 352 and 176 give distances 320, 32 and 144, so
                // 352 is used.
                if (!isSelected) {
                    // 没有宽度为320的分辨率，则取宽度差值最小的一个分辨率。
                    int flag = 0;// 最小值标记
                    int min = difs.get(0);
                    for (int i = 1; i < difs.size(); i++) {
                        if (difs.get(i) < min) {
                            int temp = min;
                            min = difs.get(i);
                            difs.set(i, temp);
                            flag = i;
                        }
                    }
                    param.setPreviewSize(size.get(flag).width, size.get(flag).height);
                    previewWidth = size.get(flag).width;
                    previewHeight = size.get(flag).height;
                }

                // 设置相机参数
                camera.setParameters(param);
                // 显示示图
                camera.setPreviewDisplay(surfaceHolder);
                // 开启预览
                camera.startPreview();
                // 解锁Camera,才可用Mediarecorder
                camera.unlock();

            }

        } catch (Exception exception) {
            releaseResource();
            ViewUtils.showShortToast(this, "无法启动相机服务，请您检测下相机状态和相机权限！");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Stops and releases the recorder even when stop throws. Stop failures are only logged, and
     * the camera is then locked, its preview stopped and the camera released in the finally block.
     * Safe to call when both are already null.
     */
    public void releaseResource() {
        try {

            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (camera != null) {
                camera.lock();
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }
    
    @Override
    public void setListeners() {
        // The button tag, not its visible text, decides whether a tap starts or stops recording.
        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recordButton.getTag().equals("录制")) {
                    startRecording();
                } else {
                    stopRecording();
                }

            }
        });

        uploadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload waits 88 ms when idle. When playing, playback is stopped first and the
                // upload waits 430 ms.
                if (playVideoFlag == 0) {
                    uploadVideoDelayed(88);
                } else {
                    stopPlayback();
                    uploadVideoDelayed(430);
                }
            }
        });

        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableRecordButtonBriefly();
                // When playing, the camera reopen is scheduled at 200 ms and playback is stopped
                // right away, so the player is released before the reopen runs.
                if (playVideoFlag == 0) {
                    resetCameraDelayed(88);
                } else {
                    resetCameraDelayed(200);
                    stopPlayback();
                }
                resetRecordingUi();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecordedVideo();
            }
        });

    }

    /**
     * Shows a single-button alert. The click listener set on the dialog class sends video flag 1
     * only when the callback's which equals 24, and always returns true.
     */
    public void showFaceFairNotice(String content) {
        CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {

            @Override
            public boolean onClick(DialogInterface dialog, int which) {
                if (which == 24) {
                    notifyVideoFlag("1");
                }
                return true;
            }
        });
        CommonDialog.showAlert(this, content, "确定", null);

    }


    /**
     * Returns true with camera set on success. With exactly one camera, the default Camera.open()
     * is used. With several, the first front-facing camera is used. With none, or no front-facing
     * one, it returns false. An open failure shows a toast and also returns false.
     */
    public final boolean openCameraDevice() {

        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras == 1) {
                // 如果有一个相机
                camera = Camera.open();
                return true;
            } else {

                LogUtils2.logError("camera numbers = " + numberOfCameras);

            /* 此处遍历哪个camera是前置... */
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        camera = Camera.open(i);
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {

            e.printStackTrace();
            ViewUtils.showShortToast(this, "相机打开失败,请检查手机拍照权限");
        }
        return false;
    }

    /**
     * Checks the granted state of RECORD_AUDIO and CAMERA through PackageManager. If both are
     * granted, AudioRecordChecker result 1 finishes with a permission message and 2 with a
     * microphone-busy message; other values continue. Missing either permission finishes the
     * activity.
     */
    public final void checkPermissions() {
        // 视频录制权限相机和麦克风权限判断
        PackageManager pm = getPackageManager();
        boolean permission_audio = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                "android.permission.RECORD_AUDIO", getApplicationContext().getPackageName()));
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CAMERA",
                getApplicationContext().getPackageName()));

        if (permission_audio && permission) {

            int result = AudioRecordChecker.checkRecordAvailable();
            if (result == 1) {
                Toast.makeText(OneWayVideoActivity.this, "打开麦克风失败，请检查麦克风权限是否开启", Toast.LENGTH_SHORT).show();
                finish();
            } else if (result == 2) {
                Toast.makeText(OneWayVideoActivity.this, "打开麦克风失败，请检查麦克风是否被占用", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(OneWayVideoActivity.this, "请授予相机和录音权限,否则不能进行录制！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Records to test.amr in storageDir and stops at once, then deletes the file. Exceptions from
     * prepare or start are only logged. If stop then throws, the outer catch releases the
     * recorder, and the test file may be left behind.
     */
    public final void checkAudioRecording() {
        // 试录一段音频，结束后删除测试文件
        String name = "test.amr";
        String audioPath = storageDir + "/" + name;
        try {
            audioTestRecorder = new MediaRecorder();
            audioTestRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            audioTestRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            audioTestRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            audioTestRecorder.setOutputFile(audioPath);
            try {
                audioTestRecorder.prepare();
                audioTestRecorder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioTestRecorder.stop();
            audioTestRecorder.release();
            audioTestRecorder = null;
            File audioFile = new File(audioPath);
            if (audioFile.exists()) {
                audioFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (audioTestRecorder != null) {
                audioTestRecorder.release();
                audioTestRecorder = null;
            }
        }

    }

    /**
     * Removes the recorded file and reopens the camera; openCamera also releases any camera or
     * recorder still held.
     */
    public final void deleteAndReopenCamera() {
        File removeFile = new File(videoPath);
        FileUtil.deleteFile(removeFile);
        openCamera();
    }

}
