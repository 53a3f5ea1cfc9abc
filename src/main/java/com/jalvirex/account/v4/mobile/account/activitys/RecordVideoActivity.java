/*
 * Records a short video with the front camera, or the only camera, to a fixed MP4 file, then hands
 * that file to PreviewVideoActivity. onCreate sets the output path, loads the beep, checks
 * permissions and the microphone, and plays a spoken prompt. The surface callbacks open the
 * camera, start the preview and size it, and tear everything down again. Pressing record runs
 * startRecording, which gives the camera to MediaRecorder and starts a one-second RecordTimerTask.
 * Stopping by hand, or when longestTime is reached, opens the preview page under request code 100.
 * The camera, recorder, timer and prompt player are shared fields that resetAll releases in a
 * fixed order.
 */
package com.jalvirex.account.v4.mobile.account.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.util.FileUtil;
import com.android.thinkive.framework.util.ScreenUtil;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.mobile.account.video.R;

import app.util.AudioRecordChecker;
import app.util.StorageDirectory;
import app.util.LogUtils2;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.sdk.ViewUtils;

/**
 * 录制视频页面
 */
public class RecordVideoActivity extends OpenAcBaseActivity
{
    
    /**
     * Seconds the stop button demands before it accepts; Intent extra, default 10.
     */
    public int shortestTime;// 最短录制时间
    
    /**
     * Seconds until RecordTimerTask stops recording by itself, also the progress bar maximum;
     * Intent extra, default 20.
     */
    public int longestTime;// 最长录制时间
    
    /**
     * Whole seconds counted by RecordTimerTask in the current take; reset to 0 in startRecording
     * and sent to the preview page as video_length.
     */
    public int elapsedSeconds;//已录制时间
    
    /**
     * Set once in onCreate to a fixed file name, so every take overwrites the last one.
     */
    public String outputPath;// 临时文件存储路径
    
    public String saveDir = null;// 文件存储目录
    
    /**
     * Created by prepareRecorder and reused between takes; stopTimersAndRecorder only stops and
     * resets it, while releaseRecord releases and nulls it. RecordTimerTask treats null as not
     * recording.
     */
    public MediaRecorder mediaRecorder;
    
    /**
     * Null when no camera is held; while recording it is unlocked and used by mediaRecorder until
     * releaseCameraResource locks it again.
     */
    public Camera camera;
    
    /**
     * Plays the beep at start and stop; created in onCreate and released in onDestroy.
     */
    public SoundPool beepPool;
    
    public SurfaceHolder surfaceHolder = null; // SurfaceHolder
    
    /**
     * Daemon timer, replaced on each startRecording and cancelled by stopTimersAndRecorder
     * together with timerTask.
     */
    public Timer timer;
    
    public RecordTimerTask timerTask;
    
    // 初始状态为0
    public static final int INITIAL_STATE = 0;
    
    /**
     * Camera preview size chosen in openCamera, in the camera's landscape orientation; used for
     * the layout and as the recorded video size.
     */
    public int previewWidth;
    
    public int previewHeight;
    
    /**
     * -1 means no supported preview frame rate was found, so prepareRecorder leaves the recorder's
     * frame rate unset.
     */
    public int frameRate = -1;
    
    /**
     * True while the spoken prompt plays; blocks re-entry into playPrompt and is cleared by
     * completion, error or stopPrompt.
     */
    public boolean promptPlaying;
    
    public MediaPlayer promptPlayer;
    
    public String startTime;//录制开始时间 格式：”yyyy-MM-dd HH:mm:ss”
    
    public String readString;
    
    public String longReadString;
    
    /**
     * Requested portrait size (default 480x640), matched against landscape camera sizes with width
     * and height swapped in findBestPreviewSize.
     */
    public int videoWidth;
    
    public int videoHeight;
    
    /**
     * Passed on to the preview page; the value "2" also makes deleteTempFile keep the recorded
     * file.
     */
    public String resultType;
    
    public View backView;
    
    public Button recordButton;
    
    public Button stopButton;
    
    public TextView recordTimeText;
    
    public ProgressBar progressBar;
    
    public TextView noticeText;
    
    public ScrollView longTextScroll;
    
    public TextView longText;
    
    public TextView readyTip;
    
    /**
     * Dot shown left of the time while recording; initData sets its bounds because
     * setCompoundDrawables draws nothing without them.
     */
    public Drawable recordingDot;
    
    public SurfaceView surfaceView;
    
    public String moduleName;
    
    /**
     * Returns the controls to idle: record shown, stop hidden, time 00:00 with no dot, empty
     * progress.
     */
    public final void resetUi()
    {
        recordButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        recordTimeText.setText("00:00");
        recordTimeText.setCompoundDrawables(null, null, null, null);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }
    
    /**
     * Opens the camera when exactly one exists, otherwise the first front-facing one. With zero
     * cameras the loop never runs and false is returned, as it is with several cameras but no
     * front one. Camera.open() can return null, so true does not promise a camera; openCamera
     * checks again. Any exception shows a permission toast and returns false.
     */
    public final boolean openCameraDevice()
    {
        try
        {
            int numberCameras = Camera.getNumberOfCameras();
            if (numberCameras == 1)
            {
                camera = Camera.open();
            }
            else
            {
                LogUtils2.logError("camera numbers = " + numberCameras);
                for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); camIdx++)
                {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    {
                        camera = Camera.open(camIdx);
                        return true;
                    }
                }
                // 没有前置摄像头
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ViewUtils.showShortToast(this, "相机打开失败,请检查手机拍照权限");
            return false;
        }
        return true;
    }
    
    /**
     * 显示录制时间
     * 
     * @param second
     */
    public final void showElapsedTime(int second)
    {
        // Formats seconds as mm:ss with a single leading zero on the minute, e.g. 75 gives "01:15"
        // and 7 gives "00:07". Callers pass the remaining time, not the elapsed time.
        if (second >= 60)
        {
            int minute = second / 60;
            second = second % 60;
            if (second < 10)
            {
                recordTimeText.setText("0" + minute + ":0" + second);
            }
            else
            {
                recordTimeText.setText("0" + minute + ":" + second);
            }
        }
        else
        {
            if (second < 10)
            {
                recordTimeText.setText("00:0" + second);
            }
            else
            {
                recordTimeText.setText("00:" + second);
            }
        }
        
    }
    
    /**
     * Plays the prompt once. The player is built on first use or after stopPrompt released it.
     * Both listeners clear promptPlaying and re-enable the record button; onError returns false,
     * so the framework also calls onCompletion. A call while the prompt still plays is ignored.
     */
    public final void playPrompt()
    {
        if (promptPlaying)
        {
            return;
        }
        promptPlaying = true;
        if (null == promptPlayer)
        {
            promptPlayer = MediaPlayer.create(this, R.raw.fxc_common_notice_record_prepare);
            promptPlayer.setLooping(false);
            promptPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer)
                {
                    promptPlaying = false;
                    recordButton.setEnabled(true);
                }
            });
            promptPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
                {
                    promptPlaying = false;
                    recordButton.setEnabled(true);
                    return false;
                }
            });
        }
        promptPlayer.start();
    }
    
    /**
     * 开始录制
     */
    public final void startRecording()
    {
        // Removes the previous take so the recorder writes a fresh file at the same path.
        if (!TextUtils.isEmpty(outputPath))
        {
            File file = new File(outputPath);
            if (file.exists())
            {
                file.delete();
            }
        }
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Wall-clock start, sent to the preview page as start_time.
        startTime = dateFormat.format(new Date(System.currentTimeMillis()));
        
        elapsedSeconds = 0;

        //开始录制时间显示
        recordTimeText.setCompoundDrawables(recordingDot, null, null, null);
        recordTimeText.setText("00:00");

        //进度条状态恢复
        progressBar.setMax(longestTime);
        progressBar.setProgress(0);

        //隐藏“开始”或者“重新录制”按钮
        recordButton.setVisibility(View.GONE);
        //显示“结束”按钮
        stopButton.setVisibility(View.VISIBLE);
        stopButton.setEnabled(true);
        
        try
        {
            // 播放提示音
            if (null != beepPool)
            {
                // Plays sound ID 1 once at full volume on both channels, no loop, normal rate.
                beepPool.play(1, 1, 1, 0, 0, 1);
            }
            
            // The recorder is started before any timer exists, so a failure here jumps to the
            // catch with no timer running.
            prepareRecorder();
            
            timer = new Timer(true);// 定时器
            timerTask = new RecordTimerTask();
            // Shows the full remaining time first, e.g. longestTime 20 shows "00:20"; the task
            // then counts down once per second after a one-second delay.
            showElapsedTime(longestTime);
            timer.schedule(timerTask, 1000, 1000);// 计时
            
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            ViewUtils.showShortToast(this, "录制异常，请重试！");
            // On any failure everything is torn down and the screen closes.
            resetAll();
            finish();
        }
        
    }
    
    /**
     * Order matters: prompt and timer stop first, the recorder is stopped before it is released,
     * and the camera is released last once the recorder no longer uses it. Called from
     * surfaceDestroyed and after a failed start.
     */
    public final void resetAll()
    {
        stopPrompt();
        stopTimersAndRecorder();
        releaseRecord();
        releaseCameraResource();
        resetUi();
    }
    
    /**
     * 停止提示音
     */
    public final void stopPrompt()
    {
        // Releases the player fully, so the next playPrompt builds a new one; the record button is
        // re-enabled even when no player existed.
        if (null != promptPlayer)
        {
            promptPlayer.stop();
            promptPlayer.release();
            promptPlayer = null;
        }
        promptPlaying = false;
        recordButton.setEnabled(true);
    }
    
    /**
     * 停止定时器和录制
     *
     */
    public final void stopTimersAndRecorder()
    {
        // Each object is null-checked, so this can run when nothing was started.
        if (null != timer)
        {
            timer.cancel();
        }
        if (null != timerTask)
        {
            timerTask.cancel();
        }
        if (null != mediaRecorder)
        {
            try
            {
                // stop() throws if the recorder is not recording or captured no data; the
                // exception is only logged and reset() is then skipped.
                mediaRecorder.stop();
                mediaRecorder.reset();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 按预览尺寸调整显示区域
     * 
     */
    public void adjustPreviewSize()
    {
        // Makes the preview's parent fill the screen height while keeping the preview's aspect
        // ratio with sides swapped, since the landscape preview is shown rotated.
        float w = previewWidth;
        float h = previewHeight;
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        
        // Example: preview 640x480 on a 1080x1920 screen gives 480 * 1920 / 640 = 1440 pixels of
        // width.
        float actWidth = h * screenHeight / w;
        
        ViewGroup root = (ViewGroup)surfaceView.getParent();
        ViewGroup.LayoutParams params = root.getLayoutParams();
        // The root's own parent must be a FrameLayout; other parents would make this cast throw
        // ClassCastException.
        FrameLayout.LayoutParams pp = (FrameLayout.LayoutParams)params;
        pp.width = (int)actWidth;
        pp.height = (int)screenHeight;
        // Extra width is centred by shifting left half the overflow: (1440 - 1080) / 2 = 180, so
        // the left margin is -180.
        if (actWidth > screenWidth)
        {
            pp.setMargins((int)-((actWidth - screenWidth) / 2.0f), 0, 0, 0);
        }
        root.setLayoutParams(pp);
        
        // The local area is set to exactly the screen size, apart from the preview's width.
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.frame_local_area);
        ViewGroup.LayoutParams paramsLocal = relativeLayout.getLayoutParams();
        paramsLocal.width = dm.widthPixels;
        paramsLocal.height = dm.heightPixels;
        relativeLayout.setLayoutParams(paramsLocal);
        
    }
    
    @Override
    public void findViews()
    {
        // Later methods dereference these fields without null checks, so the layout must contain
        // every ID looked up here.
        backView = findViewById(R.id.tv_back);
        noticeText = (TextView)findViewById(R.id.fxc_kh_single_video_notice_text);
        recordButton = (Button)findViewById(R.id.fxc_kh_single_video_record);
        stopButton = (Button)findViewById(R.id.fxc_kh_single_video_stop);
        surfaceView = (SurfaceView)findViewById(R.id.fxc_kh_single_video_surfaceview);
        recordTimeText = (TextView)findViewById(R.id.fxc_kh_single_video__record_time);
        progressBar = (ProgressBar)findViewById(R.id.fxc_kh_single_video_progressBar);
        longTextScroll = (ScrollView)findViewById(R.id.fxc_kh_single_video_long_text_scroll);
        longText = (TextView)findViewById(R.id.fxc_kh_single_video_long_text);
        readyTip = (TextView)findViewById(R.id.tv_ready_tip);
    }
    
    @Override
    public int getLayoutId()
    {
        return R.layout.fxc_kh_activity_new_video_record;
    }
    
    @Override
    public void initData()
    {
        // Reads launch options with defaults: longest 20 s, shortest 10 s, video 480x640, and a
        // fixed sentence when readString is empty.
        super.initData();

        moduleName = getIntent().getStringExtra("moduleName");

        longestTime = getIntent().getIntExtra("longestTime", 20);
        shortestTime = getIntent().getIntExtra("shortestTime", 10);

        //短文本展示
        readString = getIntent().getStringExtra("readString");
        //长文本展示
        longReadString = getIntent().getStringExtra("longReadString");
        //视频宽高
        videoWidth = getIntent().getIntExtra("videoWidth", 480);
        videoHeight = getIntent().getIntExtra("videoHeight", 640);
        //录制视频结果回传
        resultType = getIntent().getStringExtra("resultType");
        if (TextUtils.isEmpty(readString))
        {
            readString = "我自愿开立证券账户。";
        }
        recordingDot = getResources().getDrawable(R.drawable.fxc_kh_record_video_recording_point);
        recordingDot.setBounds(0, 0, recordingDot.getMinimumWidth(), recordingDot.getMinimumHeight());
        
    }
    
    @Override
    public void initViews()
    {
        recordButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);

        //短文本展示
        if (!TextUtils.isEmpty(readString))
        {
            noticeText.setText(readString);
        }
        //长文本展示
        if (!TextUtils.isEmpty(longReadString))
        {
            // A long text replaces the short notice and is rendered as HTML.
            noticeText.setVisibility(View.GONE);
            longTextScroll.setVisibility(View.VISIBLE);
            longText.setVisibility(View.VISIBLE);
            longText.setText(Html.fromHtml(longReadString));
            longTextScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Runs once: the listener removes itself on the first layout pass, then caps
                    // the scroll area at 180 dp so longer text scrolls.
                    longTextScroll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (longTextScroll.getMeasuredHeight() > ScreenUtil.dpToPx(RecordVideoActivity.this, 180))
                    {
                        ViewGroup.LayoutParams params = longTextScroll.getLayoutParams();
                        params.height = (int)ScreenUtil.dpToPx(RecordVideoActivity.this, 180);
                        longTextScroll.setLayoutParams(params);
                    }
                }
            });
        }
        surfaceHolder = surfaceView.getHolder();// 取得holder
        // 要接收到SurfaceHolder的监控
        surfaceHolder.addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder)
            {
                LogUtils2.logError("surfaceCreated");
                try
                {

                    // openCamera may finish the activity and leave camera null, hence the second
                    // check before attaching the preview.
                    if (null == camera)
                    {
                        openCamera();
                    }
                    if (null != camera)
                    {
                        camera.setPreviewDisplay(RecordVideoActivity.this.surfaceHolder);
                        camera.startPreview();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    ViewUtils.showShortToast(RecordVideoActivity.this, "打开相机失败");
                }
            }
            
            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
            {
                LogUtils2.logError("surfaceChanged");
                // Fits the layout to the preview size chosen in openCamera.
                adjustPreviewSize();
            }
            
            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder)
            {
                LogUtils2.logError("surfaceDestroyed");
                // Losing the surface ends any take and frees the camera; surfaceCreated opens it
                // again when the surface returns.
                resetAll();
            }
        });
        surfaceHolder.setKeepScreenOn(true);
        // Progress counts whole seconds up to longestTime.
        progressBar.setMax(longestTime);
        progressBar.setProgress(0);
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 100:// 视频预览页面 根据返回码进行处理：1 重录；0 返回；-1 提交
                deleteTempFile();// 删除临时文件
                // The file was already handled above. Submit (RESULT_OK, which is -1) and back
                // both close the screen; re-record keeps it open, with the record button disabled
                // until the replayed prompt ends or fails.
                if (resultCode == RESULT_OK || resultCode == 0)
                {
                    finish();
                }
                else if (resultCode == 1)
                {
                    recordButton.setEnabled(false);
                    playPrompt();
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        getWindow().setFormat(PixelFormat.TRANSLUCENT);// 让这个activity支持透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        try
        {
            // Storage root plus the configured VIDEO_SAVE_PATH; mkdir makes only the last level,
            // so the parent must already exist.
            saveDir =
                    StorageDirectory.getStorageDirectory()
                            + ConfigManager.getInstance().getSystemConfigValue("VIDEO_SAVE_PATH");
            // 判断父目录是否存在，若不存在则创建
            File videoDir = new File(saveDir);
            if (!videoDir.exists())
            {
                videoDir.mkdir();
            }
            outputPath = saveDir + "/" + "openAccount" + ".mp4";
        }
        catch (IOException e)
        {
            // This path closes the screen before the sound pool or the permissions are touched.
            Toast.makeText(this, "启动视频失败，请检查是否开启SD卡读写权限", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 加载音乐 录制过程给予提示
        if (null == beepPool)
        {
            // Up to 10 streams on the system stream; load runs asynchronously, so the beep may not
            // be ready straight away.
            beepPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            beepPool.load(this, R.raw.tk_kh_record_video_beep, 1);
        }
        
        // The prompt plays only when every check passes; otherwise checkPermissions has already
        // finished the activity.
        boolean permission = checkPermissions();
        if (permission)
        {
            playPrompt();
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The pool is released but left non-null.
        if (null != beepPool)
        {
            beepPool.release();
        }
    }
    
    @SuppressLint("NewApi")
    public void openCamera()
    {
        try
        {
            // Releases any camera already held before opening again.
            releaseCameraResource();
            boolean res = openCameraDevice();
            if (!res)
            {
                // No usable camera closes the screen.
                finish();
                return;
            }
            
            if (camera != null)
            {
                // 适配机型
                String modelName = Build.MODEL;
                // Listed models get 270 degrees and all others 90; prepareRecorder pairs these
                // with orientation hints of 90 and 270.
                if (modelName.equals("N9180") || modelName.equals("U9180"))
                {
                    camera.setDisplayOrientation(270);
                }
                else
                {
                    camera.setDisplayOrientation(90);// 旋转摄像头角度
                }
                
                // 动态检测可以用的帧率
                List<Integer> frameRatesList = camera.getParameters().getSupportedPreviewFrameRates();
                // Prefers 15 fps, otherwise the first listed rate; a null or empty list leaves
                // frameRate at -1. Example: [30, 24, 15] picks 15, [30, 24] picks 30.
                if (frameRatesList != null && frameRatesList.size() > 0)
                {
                    boolean ifContain15 = false;
                    for (int i = 0; i < frameRatesList.size(); i++)
                    {
                        if (frameRatesList.get(i) == 15)
                        {
                            ifContain15 = true;
                        }
                    }
                    if (ifContain15)
                    {
                        frameRate = 15;
                    }
                    else
                    {
                        frameRate = frameRatesList.get(0);
                    }
                }
                
                Camera.Parameters params = camera.getParameters();
                // Picture and preview sizes are each picked from their own supported list, nearest
                // to the requested video size.
                int[] size =
                        findBestPreviewSize(params.getSupportedPictureSizes(), RecordVideoActivity.this.videoWidth,
                                RecordVideoActivity.this.videoHeight);
                params.setPictureSize(size[0], size[1]);
                size =
                        findBestPreviewSize(params.getSupportedPreviewSizes(), RecordVideoActivity.this.videoWidth,
                                RecordVideoActivity.this.videoHeight);
                // Kept for adjustPreviewSize and prepareRecorder, which use it as layout basis and
                // recorded size.
                previewWidth = size[0];
                previewHeight = size[1];
                params.setPreviewSize(size[0], size[1]);
                params.setRotation(0);// 旋转录制中的视频
                camera.setParameters(params);
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure while configuring releases the recorder, shows a toast and closes the
            // screen.
            releaseRecord();
            ViewUtils.showShortToast(this, "无法启动相机服务，请您检测下相机状态和相机权限！");
            finish();
        }
    }
    
    /**
     * 释放摄像头资源
     */
    public void releaseCameraResource()
    {
        if (null != camera)
        {
            // lock() takes the camera back from MediaRecorder, which prepareRecorder gave it
            // through unlock, before the preview stops and the camera is released.
            camera.lock();
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
    
    public void releaseRecord()
    {
        try
        {
            if (mediaRecorder != null)
            {
                // The surface is detached before release; nulling lets the next take build a new
                // recorder and makes later timer ticks return early.
                mediaRecorder.setPreviewDisplay(null);
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void setListeners()
    {
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                
                // Leaves without opening the preview page.
                releaseRecord();
                finish();
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The start tip shows for 1.5 s while recording begins at once.
                readyTip.setVisibility(View.VISIBLE);
                readyTip.setText("开始");
                readyTip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        readyTip.setVisibility(View.GONE);
                    }
                },1500);
                startRecording();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //不能小于最短时间
                if (elapsedSeconds < shortestTime)
                {
                    ViewUtils.showShortToast(RecordVideoActivity.this, "录制时间不得少于" + shortestTime + "秒");
                    return;
                }
                //播放结束声音
                if (null != beepPool)
                {
                    beepPool.play(1, 1, 1, 0, 0, 1);
                }
                // Disabled here; startRecording enables it again for the next take.
                stopButton.setEnabled(false);
                //停止计时器动作 停止录制
                stopTimersAndRecorder();
                readyTip.setVisibility(View.VISIBLE);
                readyTip.setText("结束");
                //跳转至预览页面: 0 返回；1 重录；-1 提交
                readyTip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 500 ms opens the preview page with file path, start time and
                        // length; the answer arrives in onActivityResult under request code 100.
                        Intent intent = new Intent(RecordVideoActivity.this, PreviewVideoActivity.class);
                        intent.putExtra("moduleName", moduleName);
                        intent.putExtra("start_time", startTime);
                        intent.putExtra("video_length", elapsedSeconds);
                        intent.putExtra("fileName", outputPath);
                        intent.putExtra("resultType", resultType);
                        startActivityForResult(intent, 100);
                        readyTip.setVisibility(View.GONE);
                    }
                },500);
            }
        });
    }
    
    /**
     * 检查是否授予了相应权限
     */
    public final boolean checkPermissions()
    {
        // Checks both permissions through PackageManager; if either is missing it shows a toast,
        // finishes and returns false.
        PackageManager pm = this.getPackageManager();
        boolean permission_audio =
                (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.RECORD_AUDIO", this
                        .getApplicationContext().getPackageName()));
        boolean permission_camera =
                (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CAMERA", this
                        .getApplicationContext().getPackageName()));
        if (!permission_audio || !permission_camera)
        {
            Toast t = Toast.makeText(RecordVideoActivity.this, "请授予相机和录音权限,否则不能进行录制！", Toast.LENGTH_SHORT);
            t.show();
            finish();
            return false;
        }
        
        // 进行麦克风占用检测
        int ret = AudioRecordChecker.checkRecordAvailable();
        if (1 == ret)
        {
            Toast t = Toast.makeText(RecordVideoActivity.this, "打开麦克风失败，请检查麦克风权限是否开启", Toast.LENGTH_SHORT);
            t.show();
            finish();
            return false;
        }
        else if (2 == ret)
        {
            Toast t = Toast.makeText(RecordVideoActivity.this, "打开麦克风失败，请检查麦克风是否被占用", Toast.LENGTH_SHORT);
            t.show();
            finish();
            return false;
        }
        return true;
    }
    
    /**
     * 预览页面返回后 删除临时文件
     */
    public final void deleteTempFile()
    {
        // The file is kept only when resultType is "2"; otherwise the take at outputPath is
        // deleted.
        if (!"2".equals(resultType))
        {
            File file = new File(outputPath);
            FileUtil.deleteFile(file);
        }
    }
    /**
     * 录制进度
     */
    public class RecordTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // Ticks run on the timer thread, so the UI work is posted to the main thread.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                	// A null recorder means releaseRecord ran, so late ticks do nothing.
                	if (null == mediaRecorder) {
                		return;
                	}
                	elapsedSeconds++;
                	// Counts down: with longestTime 20, the fifth tick shows 15 as "00:15" and
                	// sets progress to 5.
                	int remainTime = longestTime - elapsedSeconds;
                	RecordVideoActivity.this.showElapsedTime(remainTime);
                	if (elapsedSeconds <= longestTime) {
                		progressBar.setProgress(elapsedSeconds);
                	}
                	// At the limit the manual stop path is reused; with defaults 20 and 10 the
                	// shortest-time check passes and recording ends at 20 s.
                	if (elapsedSeconds == longestTime)
                	{
                		
                		stopButton.performClick();
                	}
                }
            });
            
        }
        
    }
    
    /**
     * 选取与目标宽高最接近的尺寸
     */
    public final int[] findBestPreviewSize(List<Camera.Size> sizes, int targetWidth, int targetHeight)
    {
        // Camera sizes are landscape, so each width is compared with targetHeight and each height
        // with targetWidth. An exact match returns at once; otherwise the smallest halved sum of
        // differences wins, the first on ties. For target 480x640, 640x480 matches exactly and
        // 720x480 scores (80 + 0) / 2 = 40. An empty list makes the final get throw
        // IndexOutOfBoundsException.
        int sizeIdx = 0;
        int len = sizes.size();
        int minDiff = Integer.MAX_VALUE;
        for (int i = 0; i < len; i++)
        {
            if (sizes.get(i).width == targetHeight && sizes.get(i).height == targetWidth)
            {
                return new int[]{targetHeight, targetWidth};
            }
            int diff = (Math.abs(sizes.get(i).width - targetHeight) + Math.abs(sizes.get(i).height - targetWidth)) / 2;
            if (diff < minDiff)
            {
                minDiff = diff;
                sizeIdx = i;
            }
        }
        return new int[]{sizes.get(sizeIdx).width, sizes.get(sizeIdx).height};
    }
    
    /**
     * 视频参数设置
     * 
     * @throws IOException
     */
    @SuppressLint("NewApi")
    public final void prepareRecorder() throws IOException
    {
        
        // Reuses the recorder left by an earlier take, which stopTimersAndRecorder reset, or
        // creates one.
        if (mediaRecorder == null)
        {
            mediaRecorder = new MediaRecorder();// 创建mediarecorder对象
        }
        if (camera != null)
        {
            // unlock() must come before setCamera so MediaRecorder can drive the camera;
            // releaseCameraResource locks it back.
            camera.unlock();
            mediaRecorder.setCamera(camera);
        }
        
        // MediaRecorder needs this order: sources, then output format, then encoders and their
        // settings, then output file, prepare and start; another order throws
        // IllegalStateException.
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        // 设置音频采集方式
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置视频的采集方式
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // 设置输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // 设置视频的编码方式
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 设置音频的编码方式
        
        String modelName = Build.MODEL;
        // Listed models use AAC-ELD audio, every other model AAC.
        if (modelName.equals("PE-TL00M") || modelName.equals("PE-UL00") || modelName.equals("PE-CL00")
                || modelName.equals("HM NOTE 1LTETD"))
        {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD);
        }
        else
        {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        // 设置音频编码的比特率
        mediaRecorder.setAudioEncodingBitRate(48000);
        // 录制音频的采样率
        mediaRecorder.setAudioSamplingRate(16000);
        
        // Paired with openCamera's display orientation: 90 here for the listed models, 270 for the
        // rest.
        if (modelName.equals("N9180") || modelName.equals("U9180"))
        {
            mediaRecorder.setOrientationHint(90);// 旋转录制中的视频
        }
        else
        {
            mediaRecorder.setOrientationHint(270);// 旋转录制中的视频
            
        }
        // 设置输出视频尺寸
        mediaRecorder.setVideoSize(previewWidth, previewHeight);
        // previewWidth * previewHeight * 3 / 2 bits per second, e.g. 640x480 gives 460800.
        int setVideoByterange = previewWidth * previewHeight * 3 / 2;
        mediaRecorder.setVideoEncodingBitRate(setVideoByterange);// 设置视频编码比特率
        // 每秒的帧数
        if (frameRate != -1)
        {
            // Set only when openCamera found a supported rate.
            mediaRecorder.setVideoFrameRate(frameRate);
        }
        
        // 设置输出文件路径
        mediaRecorder.setOutputFile(outputPath);
        // 准备录制
        mediaRecorder.prepare();
        // 开始录制
        mediaRecorder.start();
        
    }
}
