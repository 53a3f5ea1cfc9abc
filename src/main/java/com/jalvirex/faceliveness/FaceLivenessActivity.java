/*
 * Runs a front-camera face liveness check and returns its outcome to the caller through setResult.
 * onCreate builds the camera in initCamera. Once the preview starts, the camera permission is
 * checked, the shared LivenessDetector is initialised with the action group and cameraInfo, and a
 * prompt sound plays. When that sound ends or fails, detection starts. onPreviewFrame then feeds
 * each frame to the recorder, if recording was asked for, and to the detector. The detector
 * reports back through eventListener, which updates the action and hint texts and, on finish,
 * failure or error, sets the result and calls closeActivity to release detection, sound and
 * recording.
 */
package com.jalvirex.faceliveness;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.resource.LayoutIdHolder;
import resource.RawIds;
import resource.ResourceStrings;
import resource.ViewIds;

import com.android.thinkive.framework.config.ConfigManager;
import com.jalvirex.faceliveness.camera.SenseCameraPreview;
import com.jalvirex.faceliveness.view.AbstractOverlayView;
import com.jalvirex.fxc.open.base.grand.PermissionManager;

import app.util.StorageDirectory;
import app.sdk.ViewUtils;

import android.util.Size;

import camera.CameraConfig;

import liveness.CameraProvider;
import liveness.LivenessDetector;
import liveness.SessionResetter;

import recorder.VideoRecorder;

import status.StatusReporter;

import permission.CameraDeniedDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Receives preview frames itself, as the Camera.PreviewCallback that initCamera registers.
 */
public class FaceLivenessActivity extends AppCompatActivity implements
        Camera.PreviewCallback {

    public static final String TAG = FaceLivenessActivity.class.getSimpleName();

    /**
     * Extra keys for the RESULT_OK intent built in finishWithFaceImage; the three video keys are
     * only present when needRecord is true.
     */
    public static final String RESULT_IMAGE_PATH = "faceImage";
    public static final String RESULT_VIDEO_PATH = "videoPath";
    public static final String RESULT_START_TIME = "startTime";
    public static final String RESULT_VIDEO_LENGTH = "videoLength";
    /**
     * Result code for detector failures and errors; the intent then carries error_no ("-3" for a
     * failed check, "-2" for a start error) and error_info.
     */
    public static final int RESULT_CODE_FAILED = 2;

    public SenseCameraPreview cameraPreview;
    public AbstractOverlayView overlayView;

    public TextView actionText;
    public TextView hintText;
    /**
     * Gate read by processPreviewFrame: frames reach the detector only between startDetection and
     * stopDetection.
     */
    public boolean detecting = false;
    public ImageView faceImageView;
    public CameraConfig camera;
    public View animView;

    /**
     * Created lazily by initRecorder and set back to null by stopRecording, so a null recorder
     * means no video is being written.
     */
    public VideoRecorder recorder;
    public String videoPath;
    public int videoWidth;
    public int videoHeight;
    /**
     * Milliseconds from System.currentTimeMillis at startRecording; recordLength is the time
     * elapsed when stopRecording runs while a recorder exists.
     */
    public long recordStartTime;
    public long recordLength;
    public boolean recording;
    public String actionGroup;
    /**
     * Gives the detector the camera, its display orientation and the face frame in camera pixels;
     * passed to LivenessDetector.init and used for every detected frame.
     */
    public CameraProvider cameraInfo = new CameraProvider() {

        @Override
        public Camera getCamera() {
            return camera.getCamera();
        }

        @Override
        public int getDisplayOrientation() {
            return camera.getDisplayOrientation();
        }

        // Maps faceImageView's bounds from view pixels into preview-size pixels. The offsets are
        // scaled per axis by preview size over view size and rounded by adding 0.5 before
        // truncation. For example, a 480-wide preview size shown in a 960-wide view gives scaleX
        // 0.5; a left offset of 100 gives left 50, and a 301-wide image gives right
        // (int)(0.5*401+0.5) = 201.
        @Override
        public Rect getFaceRect() {
            float scaleX, scaleY;
            //获取预览的宽高
            int previewWidth = cameraPreview.getWidth();
            int previewHeight = cameraPreview.getHeight();

            //获取人脸视图的边界,先计算视图相对预览视图的边界，再转换为相当于相机建议尺寸的边界
            ViewGroup imageParentView = (ViewGroup) faceImageView.getParent();
            int faceImageWidth = faceImageView.getWidth();
            int faceImageHeight = faceImageView.getHeight();
            int faceImageLeft = faceImageView.getLeft();
            int faceImageTop = faceImageView.getTop();

            int surfaceViewLeft = imageParentView.getLeft();
            int surfaceViewTop = imageParentView.getTop();

            Size recommendSize = camera.getPreviewSize();
            int recommendWidth = recommendSize.getWidth();
            int recommendHeight = recommendSize.getHeight();
            scaleX = ((float) recommendWidth) / previewWidth;
            scaleY = ((float) recommendHeight) / previewHeight;
            // The offsets are summed because getLeft and getTop are each relative to that view's
            // own parent.
            int adjustLeft = surfaceViewLeft + faceImageLeft;
            int adjustTop = surfaceViewTop + faceImageTop;

            Rect cropRect = new Rect();
            cropRect.left = (int) (scaleX * adjustLeft + 0.5f);
            cropRect.top = (int) (scaleY * adjustTop + 0.5f);
            cropRect.right = (int) (scaleX * (adjustLeft + faceImageWidth) + 0.5f);
            cropRect.bottom = (int) (scaleY * (adjustTop + faceImageHeight) + 0.5f);

            return cropRect;
        }

    };
    public Map<String, String> params;
    /**
     * Receives detector callbacks once initLivenessDetector registers it; each callback either
     * reports a status to StatusReporter or ends the activity with a result.
     */
    public SessionResetter eventListener = new SessionResetter() {

        @Override
        public void onActionChanged(int count, int action) {
            // Actions 0 to 3 pick the default, up, down and shake prompts; any other value leaves
            // the text unchanged but is still reported.
            if (0 == action) {
                actionText.setText(ResourceStrings.typeDefault);
            } else if (1 == action) {
                actionText.setText(ResourceStrings.typeUp);
            } else if (2 == action) {
                actionText.setText(ResourceStrings.typeDown);
            } else if (3 == action) {
                actionText.setText(ResourceStrings.typeShake);
            }
            StatusReporter.getInstance().report(FaceLivenessActivity.this, action);
        }

        @Override
        public void onFailed(String message) {
            Log.i("livenessEvent", message);
            // The detector's message becomes error_info, and error_no "-3" marks a failed check.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("error_no", "-3");
            resultIntent.putExtra("error_info", message);
            setResult(RESULT_CODE_FAILED, resultIntent);
            closeActivity();
        }

        @Override
        public void onHintCleared(int scene) {
            // Hides the hint shown by the problem callbacks below and reports the scene value as
            // the status.
            hintText.setVisibility(View.GONE);
            StatusReporter.getInstance().report(FaceLivenessActivity.this, scene);
        }

        @Override
        public void onFinished(String action, String picturePath) {
            // Detection and any recording stop before the result is chosen, so recordLength is
            // already set when finishWithFaceImage reads it; the later stopRecording in
            // closeActivity finds no recorder and keeps that length.
            stopDetectionFromActivity(FaceLivenessActivity.this);

            // An empty or null picture path counts as a failed check even though the detector
            // finished.
            if (TextUtils.isEmpty(picturePath)) {
                Log.i("livenessEvent", "人脸检测失败");
                Intent resultIntent = new Intent();
                resultIntent.putExtra("error_no", "-3");
                resultIntent.putExtra("error_info", "人脸检测失败");
                setResult(RESULT_CODE_FAILED, resultIntent);
                closeActivity();
            } else {
                Log.i("livenessEvent", "活体检测成功");
                finishWithFace(FaceLivenessActivity.this, picturePath);
            }
        }

        @Override
        public void onError(String message) {
            Log.i("livenessEvent", "活体检测异常");
            Intent resultIntent = new Intent();
            // error_no "-2" with a fixed error_info marks a start error; the detector's own
            // message is not passed on.
            resultIntent.putExtra("error_no", "-2");
            resultIntent.putExtra("error_info", "人脸检测启动异常");
            setResult(RESULT_CODE_FAILED, resultIntent);
            closeActivity();
        }

        @Override
        public void onTooDark() {
            // Each environment or position problem shows its hint and reports status -1; the hint
            // stays visible until onHintCleared hides it.
            hintText.setText(ResourceStrings.hintDarkEnv);
            hintText.setVisibility(View.VISIBLE);
            StatusReporter.getInstance().report(FaceLivenessActivity.this, -1);
        }

        @Override
        public void onTooFar() {
            hintText.setText(ResourceStrings.hintCloser);
            hintText.setVisibility(View.VISIBLE);
            StatusReporter.getInstance().report(FaceLivenessActivity.this, -1);
        }

        @Override
        public void onFaceIncomplete() {
            hintText.setText(ResourceStrings.hintFaceIncomplete);
            hintText.setVisibility(View.VISIBLE);
            StatusReporter.getInstance().report(FaceLivenessActivity.this, -1);
        }

        @Override
        public void onTooBright() {
            hintText.setText(ResourceStrings.hintBrightEnv);
            hintText.setVisibility(View.VISIBLE);
            StatusReporter.getInstance().report(FaceLivenessActivity.this, -1);
        }

        @Override
        public void onMoveTooFast() {
            hintText.setText(ResourceStrings.hintSlowDown);
            hintText.setVisibility(View.VISIBLE);
            StatusReporter.getInstance().report(FaceLivenessActivity.this, -1);
        }

        @Override
        public void onTooClose() {
            hintText.setText(ResourceStrings.hintAway);
            hintText.setVisibility(View.VISIBLE);
            StatusReporter.getInstance().report(FaceLivenessActivity.this, -1);
        }

        @Override
        public void onMultiFaces() {
            hintText.setText(ResourceStrings.hintMultiFaces);
            hintText.setVisibility(View.VISIBLE);
            StatusReporter.getInstance().report(FaceLivenessActivity.this, -1);
        }
    };

    public MediaPlayer soundPlayer;
    public boolean needRecord;
    public boolean mediaPlayer = false;    // 提示音已开始播放时为 true，不再重复播放
    /**
     * True only when initLivenessDetector succeeded; startDetectionIfReady checks it when the
     * prompt sound ends.
     */
    public boolean detectorReady;
    /**
     * Preview-size dimensions captured by initRecorder for the video encoder.
     */
    public int frameWidth;
    public int frameHeight;

    /**
     * Shared teardown for every closing path. stopRecording and the player release do nothing once
     * their objects are null, so repeating them from stopDetection or onDestroy leaves the first
     * results in place.
     */
    public final void releaseResources() {
        stopDetection();
        releasePlayer();
        stopRecording();
    }

    public final void stopRecording() {
        // recording is cleared first so onPreviewFrame stops writing frames before the recorder
        // stops; recordLength only changes when a recorder existed.
        recording = false;

        if (null != recorder) {
            recorder.stop();
            recordLength = System.currentTimeMillis() - recordStartTime;
        }
        recorder = null;
    }

    public final void releasePlayer() {
        if (null != soundPlayer) {
            soundPlayer.stop();
            soundPlayer.release();
            soundPlayer = null;
        }
        StatusReporter.getInstance().release();
    }

    public final void stopDetection() {
        // Clearing detecting makes processPreviewFrame drop all later frames.
        detecting = false;
        LivenessDetector.getInstance().stop();
        if (needRecord) {
            stopRecording();
        }
    }

    /**
     * Only checks the camera permission and never requests it; on denial it shows a toast naming
     * the permission and returns false, which makes onStarted cancel the activity.
     */
    public final boolean ensureCameraPermission() {
        PermissionManager manager = PermissionManager.getInstance();
        if (!manager.hasPermission(this, Manifest.permission.CAMERA)) {
            String msg = String.format(Locale.getDefault(), "%s权限已被禁用，无法使用摄像头功能", CameraDeniedDialog.getPermissionName(Manifest.permission.CAMERA));

            ViewUtils.showShortToast(this, msg);

            return false;
        }

        return true;
    }

    /**
     * Sizes the preview's parent to the full screen height at the preview's aspect ratio, with
     * preview width as the long side. Example: a 640x480 preview on a 1080x1920 screen gives width
     * 1920*480/640 = 1440, which is 360 wider than the screen, so a left margin of -180 centres
     * it. The overlay panel is then set to exactly the screen size.
     */
    public void adjustLocalVideo() {
        Size previewSize = camera.getPreviewSize();
        float previewWidth = previewSize.getWidth();
        float previewHeight = previewSize.getHeight();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float screenHeight = metrics.heightPixels;
        float screenWidth = (screenHeight * previewHeight) / previewWidth;

        ViewGroup parentView = (ViewGroup) cameraPreview.getParent();
        // The cast requires the preview's parent to sit inside a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parentView.getLayoutParams();
        params.width = (int) screenWidth;
        params.height = (int) screenHeight;
        if (screenWidth > metrics.widthPixels) {
            int translateDistance = (int) -((screenWidth - metrics.widthPixels) / 2f);
            params.setMargins(translateDistance, 0, 0, 0);
        }

        parentView.setLayoutParams(params);


        RelativeLayout overlayPanel = (RelativeLayout) findViewById(ViewIds.overlayPanel);
        ViewGroup.LayoutParams layoutParams = overlayPanel.getLayoutParams();
        layoutParams.width = metrics.widthPixels;
        layoutParams.height = metrics.heightPixels;
        overlayPanel.setLayoutParams(layoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops the screen from turning off while the check runs, since the user does not touch it
        // during detection.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(LayoutIdHolder.activityFaceLiveness);

        cameraPreview = (SenseCameraPreview) findViewById(ViewIds.cameraPreview);
        overlayView = (AbstractOverlayView) findViewById(ViewIds.overlayView);
        faceImageView = (ImageView) findViewById(ViewIds.faceImage);
        actionText = (TextView) findViewById(ViewIds.actionText);
        hintText = (TextView) findViewById(ViewIds.hintText);
        animView = findViewById(ViewIds.animView);

        // Defaults of 480 by 640 apply when the caller sends no size; these values feed the
        // preview size request in initCamera.
        videoWidth = getIntent().getIntExtra("videoWidth", 480);
        videoHeight = getIntent().getIntExtra("videoHeight", 640);
        actionGroup = getIntent().getStringExtra("actionGroup");
        String temp = getIntent().getStringExtra("isNeedRecord");
        // Recording is turned on only by the exact string "1"; a missing extra gives false.
        needRecord = "1".equals(temp);

        // initCamera uses the view fields and extras read above, so it must run after them.
        initCamera();

        startArrowAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the preview and the shared detector, which closeActivity does not; the player
        // and recording steps repeat closeActivity's for destroys that do not go through it.
        cameraPreview.stop();
        cameraPreview.release();
        releasePlayer();
        stopRecording();
        LivenessDetector.getInstance().release();
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

        // A frame is written to video only while a recorder exists and recording is true; it is
        // offered to the detector either way.
        if (null != recorder && recording) {
            recorder.writeFrame(bytes);
        }
        processPreviewFrame(bytes);
    }

    /**
     * Static wrappers that the anonymous listeners call; each only forwards to the instance member
     * or field.
     */
    public static boolean checkCameraPermission(FaceLivenessActivity activity) {
        return activity.ensureCameraPermission();
    }

    public static TextView getHintText(FaceLivenessActivity activity) {
        return activity.hintText;
    }

    public static boolean setDetectorReady(FaceLivenessActivity activity, boolean detectorReady) {
        activity.detectorReady = detectorReady;
        return activity.detectorReady;
    }

    public static boolean isDetectorInitialized(FaceLivenessActivity activity) {
        return activity.initLivenessDetector();
    }

    public static void playSound(FaceLivenessActivity activity) {
        activity.playPromptSound();
    }

    public static void finishActivity(FaceLivenessActivity activity) {
        activity.closeActivity();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Takes a View so it can serve as a click handler; it cancels exactly like the back key.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Every exit path goes through here, so detection, sound and recording are released before
     * finish.
     */
    public final void closeActivity() {
        releaseResources();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as a user cancel: RESULT_CANCELED with no data.
        setResult(Activity.RESULT_CANCELED);
        closeActivity();
    }

    /**
     * Builds the recorder only once, at the camera's preview size, since frames come raw from
     * onPreviewFrame. The bit rate is three quarters of the pixel count, e.g. 640x480 gives
     * 230400.
     */
    public final void initRecorder() {
        if (null == recorder) {
            Size size = camera.getPreviewSize();
            frameWidth = size.getWidth();    //采集到的视频, 宽
            frameHeight = size.getHeight();    //采集到的视频, 高
            recorder = new VideoRecorder();
            recorder.setOutputPath(videoPath);
            recorder.setVideoSize(frameWidth, frameHeight);
            int bitRate = frameWidth * frameHeight * 3 / 4;
            recorder.setBitRate(bitRate);
            recorder.setSampleRate(44);
            recorder.prepare();
        }

    }

    /**
     * Registers the preview callbacks, resolves the video output path, then builds and starts the
     * front camera; if either of the last two steps fails, the activity is cancelled.
     */
    public final void initCamera() {

        cameraPreview.setPreviewListener(new SenseCameraPreview.PreviewListener() {
            @Override
            public void onStartFailed() {
                Toast.makeText(FaceLivenessActivity.this, "启动摄像头失败", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_CANCELED);
                finishActivity(FaceLivenessActivity.this);
            }

            @Override
            public void onStarted() {
                // The detector is initialised and the prompt played only after the preview is
                // running and the camera permission is confirmed.
                if (checkCameraPermission(FaceLivenessActivity.this)) {
                    detectorReady = isDetectorInitialized(FaceLivenessActivity.this);
                    playSound(FaceLivenessActivity.this);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finishActivity(FaceLivenessActivity.this);
                }
            }

            @Override
            public void onSurfaceDestroyed() {
                Log.w(getTag(), "enter surfaceDestroyed method");
                // Skipped when the activity is already finishing, so a surface torn down by
                // closeActivity does not show a cancel toast or cancel a second time.
                if (!isFinishing()) {
                    Toast.makeText(FaceLivenessActivity.this, "人脸识别已取消", Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_CANCELED);
                    finishActivity(FaceLivenessActivity.this);
                }

            }

            @Override
            public void onPreviewSizeChanged() {
                adjustLocalVideo();
            }
        });

        try {
            // The VIDEO_SAVE_PATH config value is appended to the storage directory, falling back
            // to "/mobiletrader" when empty; the file name is fixed, so each run targets the same
            // file.
            String tempVideoPath = ConfigManager.getInstance().getSystemConfigValue("VIDEO_SAVE_PATH");
            if (TextUtils.isEmpty(tempVideoPath)) {
                tempVideoPath = "/mobiletrader";
            }
            videoPath = StorageDirectory.getStorageDirectory() + tempVideoPath + "/FaceLivenessVideo.mp4";
        } catch (IOException e) {
            Toast.makeText(FaceLivenessActivity.this, "启动拍照失败，请检查是否开启SD卡读写权限", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            closeActivity();
            // Returning here keeps the camera from being built after the activity has been closed.
            return;
        }

        try {
            // The preview size is requested as height then width from the extras, so the defaults
            // ask for 640 by 480.
            camera = new CameraConfig.Builder(this)
                    .setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                    .setPreviewSize(videoHeight, videoWidth).build();//videoHeight, videoWidth
            cameraPreview.start(camera);
            // Registering this activity as preview callback starts the flow of frames into
            // onPreviewFrame.
            camera.setPreviewCallback(this);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(FaceLivenessActivity.this, "摄像头启动失败", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            closeActivity();
        }

    }


    /**
     * Passes actionGroup, which is null when the extra is missing, to the shared detector together
     * with cameraInfo, then registers eventListener. On any exception it cancels, closes the
     * activity and returns false.
     */
    public final boolean initLivenessDetector() {
        try {
            params = new HashMap<>();

            params.put("actionGroup", actionGroup);

            LivenessDetector.getInstance().init(FaceLivenessActivity.this, params, cameraInfo);

            LivenessDetector.getInstance().setListener(eventListener);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "初始化活体检测组件失败", e);
            Toast.makeText(FaceLivenessActivity.this, "初始化活人检测组件失败，请重试", Toast.LENGTH_SHORT).show();

            setResult(Activity.RESULT_CANCELED);
            closeActivity();
        }
        return false;
    }


    public final void processPreviewFrame(byte[] data) {

        // Frames are dropped until detection has started and the detector reports itself
        // initialised; the face rectangle is recomputed from the current layout for each frame.
        if (!detecting) {
            return;
        }

        if (LivenessDetector.getInstance().isInitialized()) {
            int width = camera.getPreviewSize().getWidth();
            int height = camera.getPreviewSize().getHeight();
            if (LivenessDetector.getInstance().isInitialized()) {
                LivenessDetector.getInstance().detect(data, width, height,
                        cameraInfo.getFaceRect(), camera.getFacing());
            }
        }
    }

    public final void finishWithFaceImage(String picturePath) {
        // The second setResult replaces this one and carries the image path, plus the video path,
        // start time and length when needRecord is true.
        setResult(Activity.RESULT_OK);
        Intent data = new Intent();
        data.putExtra(RESULT_IMAGE_PATH, picturePath);
        if (needRecord) {
            data.putExtra(RESULT_VIDEO_PATH, videoPath);
            data.putExtra(RESULT_START_TIME, recordStartTime);
            data.putExtra(RESULT_VIDEO_LENGTH, recordLength);
        }
        setResult(Activity.RESULT_OK, data);
        closeActivity();
    }

    public static void finishWithFace(FaceLivenessActivity activity, String picturePath) {
        activity.finishWithFaceImage(picturePath);
    }

    public static void stopDetectionFromActivity(FaceLivenessActivity activity) {
        activity.stopDetection();
    }

    public final void startArrowAnimation() {
        // Slides animView from one of its own heights below its place up to its place over 800 ms,
        // once; setFillBefore keeps the start offset applied before the animation begins.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(800);
        animation.setRepeatCount(0);
        animation.setFillBefore(true);
        animation.setRepeatMode(Animation.RESTART);
        animView.startAnimation(animation);
    }

    public static void onPromptFinished(FaceLivenessActivity activity) {
        // Reached from both the completion and the error listener of the prompt sound, so
        // detection starts even if playback fails.
        activity.startDetectionIfReady();
    }

    public static CameraConfig getCamera(FaceLivenessActivity activity) {
        return activity.camera;
    }

    public static SenseCameraPreview getCameraPreview(FaceLivenessActivity activity) {
        return activity.cameraPreview;
    }

    public static ImageView getFaceImageView(FaceLivenessActivity activity) {
        return activity.faceImageView;
    }

    public static TextView getActionText(FaceLivenessActivity activity) {
        return activity.actionText;
    }

    public final void startDetectionIfReady() {

        // Starts only if initLivenessDetector succeeded; when it failed, the activity is already
        // closing.
        if (detectorReady) {
            startDetection();
        }

    }

    public final void playPromptSound() {
        // The flag is set before playback so a repeated onStarted neither replays the prompt nor
        // starts detection twice; detection waits for the sound to end.
        if (mediaPlayer) {
            return;
        }

        mediaPlayer = true;

        if (soundPlayer == null) {
            soundPlayer = MediaPlayer.create(FaceLivenessActivity.this,
                    RawIds.promptSound);
            soundPlayer.setLooping(false);
            soundPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            onPromptFinished(FaceLivenessActivity.this);
                        }
                    });

            soundPlayer
                    .setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            onPromptFinished(FaceLivenessActivity.this);
                            // Returning true marks the error handled, so MediaPlayer does not also
                            // call the completion listener and onPromptFinished runs once.
                            return true;
                        }

                    });
        }
        soundPlayer.start();
    }

    public final void startRecording() throws IOException {
        initRecorder();
        recorder.start();
        // recording becomes true only after recorder.start returns, so an exception leaves it
        // false and onPreviewFrame writes nothing.
        recording = true;
        recordStartTime = System.currentTimeMillis();
    }

    /**
     * An IOException from recording drops the recording. Detection then goes on without a video.
     */
    public final void startDetection() {
        detecting = true;
        LivenessDetector.getInstance().start();
        if (needRecord) {
            try {
                startRecording();
            } catch (IOException e) {
                e.printStackTrace();
                // Clearing needRecord also keeps the video extras out of the OK result.
                recorder = null;
                needRecord = false;
            }
        }
    }
}
