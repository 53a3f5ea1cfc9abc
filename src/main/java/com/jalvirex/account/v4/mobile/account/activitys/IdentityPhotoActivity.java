/*
 * Guides the user through photographing one or both sides of an identity card, or picking the
 * photo from the gallery, then returns the file, uploads it for OCR, or keeps a base64 copy. A
 * camera frame goes through onMyJpegCallback, then displayPhoto, which crops it, then
 * postStoragePhoto, which watermarks and saves it. Handler message 0 then carries the saved path
 * to onPhotoFinish, which shows the preview and switches the main button to confirm mode. Gallery
 * picks enter at onActivityResult and skip the crop. The comma-separated side list in
 * pendingImageTypes drives the order, with "4" for the front and "5" for the back. Results from
 * both sides build up in resultParams, and submitData sends them through MessageManager.
 */
package com.jalvirex.account.v4.mobile.account.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.util.ResourceUtil;
import com.jalvirex.account.v4.android.widget.AlphaImageView;
import com.jalvirex.account.v4.mobile.account.data.IdentityCard;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.common.StatisticEvent;
import com.jalvirex.fxc.open.base.widget.OpenPhotoView;
import com.jalvirex.fxc.open.base.widget.photoview.PhotoView;
import com.jalvirex.fxc.open.base.widget.photoview.PhotoViewAttacher;
import com.jalvirex.mobile.account.R;

import app.location.TkStatisticHelper;
import app.location.ErrorCodes;

import app.util.BitmapUtils;
import app.util.UploadManager;
import app.util.LogUtils2;
import app.util.JpegCallback;
import app.util.BitmapUtil;
import app.util.StorageDirectory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.GsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.ViewUtils;
import app.sdk.StatisticsReporter;
import app.http.FileUploadCallBack;

/**
 * 身份证拍照
 */
public class IdentityPhotoActivity extends OpenAcBaseActivity implements JpegCallback {
    /**
     * Selected through the RESULT_TYPE intent extra in initData. With RESULT_TYPE_PHOTO,
     * confirming hands the saved file path back through returnImg and skips upload and OCR.
     */
    public static final int RESULT_TYPE_OCR = 0;
    public static final int RESULT_TYPE_PHOTO = 1;
    public static final String RESULT_TYPE = "result_type";

    /**
     * Defaults to OCR when the launching intent carries no RESULT_TYPE extra.
     */
    public int resultType = RESULT_TYPE_OCR;
    /**
     * Set only in onCreate when the transformer action is "phone". In this mode the flow is
     * gallery only, so a retake or a cancelled pick finishes the activity instead of falling back
     * to the camera.
     */
    public boolean phoneMode;
    public OpenPhotoView cameraView;
    public Button takePhotoButton;
    public Button backButton;
    public TextView reloadView;
    public TextView selectPhotoView;
    public PhotoView idCardPhotoView;
    public AlphaImageView rotationButton;
    public TextView noticeTitle;
    public TextView noticeText;

    public ImageView portraitView;
    public ImageView emblemView;
    public PhotoViewAttacher photoViewAttacher;

    /**
     * Path of the saved, watermarked JPEG. Handler message 0 writes it, and returnImg and
     * uploadImg read it.
     */
    public String filePath;
    /**
     * Built in dispatchImageType as userId + "_" + side + ".jpg", so the front and back saves get
     * different names.
     */
    public String fileName;
    public Bitmap currentBitmap;
    public String savePath;
    /**
     * Static data URI of the last previewed image. onPhotoFinish writes it, it is copied into
     * resultParams as frontBase64 or backBase64, and onDestroy nulls it.
     */
    public static String imageBase64;
    /**
     * Static comma-separated list of sides still to capture, such as "4,5". Its first entry is the
     * current side, and after the front succeeds substring(2) drops it, turning "4,5" into "5".
     */
    public static String pendingImageTypes;

    /**
     * Current side: "4" is the portrait face and "5" is the emblem face. Each statistics and
     * upload branch tests it.
     */
    public String currentImageType = "4";
    /**
     * Shared across both sides, so the front OCR fields are still present when the back side
     * finishes and submitData sends everything together.
     */
    public JSONObject resultParams = new JSONObject();
    public UploadManager uploadHelper;
    /**
     * Degrees turned in the current rotation run. startRotation resets it to 0 on each nonzero
     * multiple of 90.
     */
    public float rotationAngle = 0f;
    public Runnable rotateRunnable;

    /**
     * Main-thread handler. What 0 carries the saved file path to onPhotoFinish. What 1 reports a
     * failed decode or save and re-enables the capture button, which was disabled when the shot
     * was taken.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    filePath = (String) msg.obj;
                    onPhotoFinish(filePath);
                    break;
                case 1:
                    ViewUtils.showShortToast(IdentityPhotoActivity.this, "获取图片失败,请重新从相册选择");
                    takePhotoButton.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        // Forces landscape before the layout id is returned, so the camera frame and the crop
        // ratios in displayPhoto always apply to a landscape image.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return R.layout.fxc_kh_activity_identity_photo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils2.logError("IdentityPhotoActivity onCreate");
        // "phone" 模式下直接从相册选择图片
        if (null != transformer && !TextUtils.isEmpty(transformer.getAction()) && transformer.getAction().equals("phone")) {
            phoneMode = true;
            cameraView.setVisibility(View.GONE);
            idCardPhotoView.setVisibility(View.VISIBLE);
            reloadView.setVisibility(View.GONE);
            noticeTitle.setVisibility(View.INVISIBLE);
            noticeText.setVisibility(View.INVISIBLE);
            portraitView.setVisibility(View.GONE);
            emblemView.setVisibility(View.GONE);
            takePhotoButton.setText("识别");
            takePhotoButton.setTag("1");
            selectPhotoView.setVisibility(View.GONE);
            selectPhotoView.performClick();
        }
    }

    @Override
    public void setListeners() {
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag "0" means capture mode. Tag "1" means a photo is shown and this button
                // confirms it. The button stays disabled until onPhotoFinish or a failed capture
                // (message 1) enables it, which blocks a second capture while one is in flight.
                if (takePhotoButton.getTag().equals("0")) {
                    takePhotoButton.setEnabled(false);
                    cameraView.takePicture();

                    if (currentImageType.equals("4")) {
                        StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_PHOTO, createEventParams(null));
                        TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1014", "2", "tk.fxcstkkh.app.3.205", null);
                    } else {
                        StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_TAKE_PHOTO, createEventParams(null));
                        TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1016", "2", "tk.fxcstkkh.app.3.207", null);
                    }
                } else {
                    if (currentImageType.equals("4")) {
                        StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_COMMIT, createEventParams(null));
                        TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1014", "2", "tk.fxcstkkh.app.3.205", null);
                    } else {
                        StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_COMMIT, createEventParams(null));
                        TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1022", "2", "tk.fxcstkkh.app.3.213", null);
                    }

                    // Confirm path. In photo mode only the path is returned. Otherwise
                    // getIsAppUpload() == 0 skips the network and passes on only the base64 copy
                    // through submitAndNext, and any other value uploads the file for OCR.
                    if (resultType == RESULT_TYPE_PHOTO) {
                        returnImg();
                    } else {
                        if (transformer.getIsAppUpload() == 0) {
                            submitAndNext();
                        } else {
                            uploadImg();
                        }
                    }
                }
            }
        });

        selectPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries ACTION_PICK on external images first and falls back to ACTION_GET_CONTENT
                // when no activity handles it. Request code 2 is the one onActivityResult handles.
                Intent i = new Intent();
                try {
                    i.setType("image/*");
                    // 激活系统图库，选择一张图片
                    i.setAction(Intent.ACTION_PICK);
                    i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 2);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2);
                }
                if (currentImageType.equals("4")) {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_ALBUM, createEventParams(null));
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1013", "2", "tk.fxcstkkh.app.3.204", null);
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_TAKE_ALBUM, createEventParams(null));
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1019", "2", "tk.fxcstkkh.app.3.210", null);
                }
            }
        });

        rotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays unclickable until startRotation reaches the next 90-degree stop
                // and re-enables it, so taps cannot stack animations.
                startRotation();
                rotationButton.setClickable(false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentImageType.equals("4")) {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_CANCEL, createEventParams(null));
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1012", "2", "tk.fxcstkkh.app.3.203", null);
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_TAKE_CANCEL, createEventParams(null));
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1018", "2", "tk.fxcstkkh.app.3.209", null);
                }

                finish();
            }
        });

        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentImageType.equals("4")) {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_RELOAD, createEventParams(null));
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1014", "2", "tk.fxcstkkh.app.3.205", null);
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_TAKE_RELOAD, createEventParams(null));
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1014", "2", "tk.fxcstkkh.app.3.205", null);
                }

                // Passes the unchanged pending list, so the same side is captured again.
                resetForRetake(pendingImageTypes);
            }
        });
    }

    @Override
    public void findViews() {
        cameraView = (OpenPhotoView) findViewById(R.id.fxc_kh_takephoto_surface);
        takePhotoButton = (Button) findViewById(R.id.fxc_kh_takephoto_btn_takephoto);
        selectPhotoView = (TextView) findViewById(R.id.fxc_kh_takephoto_btn_selectphoto);
        backButton = (Button) findViewById(R.id.fxc_kh_takephoto_btn_back);
        noticeTitle = (TextView) findViewById(R.id.fxc_kh_takephoto_tv_notice1);
        noticeText = (TextView) findViewById(R.id.fxc_kh_takephoto_tv_notice2);
        idCardPhotoView = (PhotoView) findViewById(R.id.fxc_kh_iv_takePhoto_idCard);
        reloadView = (TextView) findViewById(R.id.fxc_kh_takephoto_btn_reload);
        portraitView = (ImageView) findViewById(R.id.fxc_kh_takephoto_img_touxiang);
        emblemView = (ImageView) findViewById(R.id.fxc_kh_takephoto_img_guohui);
        rotationButton = (AlphaImageView) findViewById(R.id.fxc_kh_takephoto_btn_rotation);
    }

    @Override
    public void initViews() {
        // Sets up the back camera, registers this activity for JPEG frames, and sets tag "0"
        // (capture mode) before the transformer null check, so the button works even without a
        // transformer.
        cameraView.setCamera_Orientation(OpenPhotoView.BACK_CAMERA);
        cameraView.setMyJpegCallback(this);
        takePhotoButton.setTag("0");
        if (null == transformer) {
            return;
        }

        String isAlbum = transformer.getIsAlbum();
        // The album entry appears only when isAlbum is "true" or "1". Any other value, including
        // null, hides it.
        if ("true".equals(isAlbum) || "1".equals(isAlbum)) {
            selectPhotoView.setVisibility(View.VISIBLE);
        } else {
            selectPhotoView.setVisibility(View.GONE);
        }

        String lockTips = transformer.getLockTips();
        setLockTips(lockTips);
    }

    @Override
    public void initData() {
        LogUtils2.logError("IdentityPhotoActivity" + " initData()");
        super.initData();
        // Without a transformer, none of the later steps (cookies, paths, side list) can run, so
        // the activity closes.
        if (transformer == null) {
            ViewUtils.showShortToast(this, "数据异常");
            finish();
            return;
        }

        resultType = getIntent().getIntExtra(RESULT_TYPE, RESULT_TYPE_OCR);
        uploadHelper = UploadManager.getInstance(this);

        // Copies this activity's cookie for the upload URL into UploadManager before any upload,
        // so upload requests share the session.
        String cookie = ViewUtils.getCookie(this, transformer.getUrl());
        uploadHelper.syncCookies(cookie, transformer.getUrl());

        try {
            // The save directory is the storage root plus the configured VIDEO_SAVE_PATH value.
            // postStoragePhoto writes into it.
            savePath = StorageDirectory.getStorageDirectory() + ConfigManager.getInstance().getSystemConfigValue("VIDEO_SAVE_PATH");
        } catch (IOException e) {
            Toast.makeText(IdentityPhotoActivity.this, "启动拍照失败，请检查是否开启SD卡读写权限", Toast.LENGTH_SHORT).show();
            finish();
        }

        pendingImageTypes = transformer.getImgType();
        // Sets up the notice text, the outline overlay and the file name for the first side in the
        // list.
        dispatchImageType(pendingImageTypes);

        // Turns the preview 1 degree and then continues through startRotation.
        rotateRunnable = new Runnable() {
            @Override
            public void run() {
                idCardPhotoView.setRotationBy(1f);
                startRotation();
            }
        };
    }

    @Override
    public void onRestart() {
        LogUtils2.logError("camera activity onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        LogUtils2.logError("camera activity onResume");

        // The camera is opened only while no preview is shown, so returning from the gallery or
        // the background does not cover a captured photo. The 88 ms delay posts the open after
        // resume. onPause removes this runnable, so a quick pause cannot open the camera after it
        // was closed.
        if (idCardPhotoView.getVisibility() != View.VISIBLE) {
            handler.postDelayed(openCameraRunnable, 88);
        }

        super.onResume();
    }

    private final Runnable openCameraRunnable = new Runnable() {
        @Override
        public void run() {
            cameraView.open(OpenPhotoView.BACK_CAMERA);
        }
    };

    @Override
    public void onPause() {
        LogUtils2.logError("camera activity onPause");
        handler.removeCallbacks(openCameraRunnable);
        // Mirrors onResume: the camera is closed only when it was live, meaning no preview is
        // visible.
        if (cameraView != null && idCardPhotoView != null
                && idCardPhotoView.getVisibility() != View.VISIBLE) {
            cameraView.closeCamera();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils2.logError("camera activity onStop");
        super.onStop();
    }

    @Override
    public void finish() {
        // Releases the camera on every exit path that goes through finish, including the back key
        // and submitData.
        if (cameraView != null) {
            cameraView.closeCamera();
        }

        super.finish();
    }

    @Override
    public void onDestroy() {
        LogUtils2.logError("IdentityPhotoActivity" + " activity onDestroy");
        super.onDestroy();
        if (cameraView != null) {
            cameraView.closeCamera();
        }

        dismissProgress();

        if (currentBitmap != null) {
            currentBitmap.recycle();
        }

        if (photoViewAttacher != null) {
            photoViewAttacher.cleanup();
        }

        if (rotationButton != null) {
            rotationButton.stopPulse();
        }

        // The field is static, so clearing it keeps one capture's image from leaking into the next
        // instance.
        imageBase64 = null;

        TkStatisticHelper.flush();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMyJpegCallback(byte[] data, Camera camera) {
        // JPEGs over 512 KB (524288 bytes) are decoded with sampling toward 800x480, and smaller
        // ones are decoded at full size. A null bitmap sends message 1, which re-enables the
        // capture button. Any decoded frame goes to displayPhoto for cropping.
        LogUtils2.logError(String.format("拍照原始图片大小为:%sKB", data.length / 1024));

        Bitmap bitmap;
        if (data.length > 512 * 1024) {
            bitmap = BitmapUtil.decodeSampledBitmap(data, 800, 480);
        } else {
            bitmap = BitmapUtil.decodeBytes(data);
        }

        if (bitmap != null) {
            displayPhoto(bitmap);
        } else {
            handler.sendEmptyMessage(1);
        }

        System.gc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the gallery pick. The image is loaded scaled toward 800x480 and saved
        // without the camera crop. A missing Uri or a failed load sends message 1. A cancel in
        // phone mode finishes the activity, since there is no camera view to return to.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2:
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        Bitmap bitmap = BitmapUtils.loadBitmapFromUri(this, uri, 800, 480);
                        if (bitmap == null) {
                            handler.sendEmptyMessage(1);
                            return;
                        } else {
                            postStoragePhoto(bitmap);
                        }
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                    break;
            }
        } else {
            if (phoneMode) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the screen to capture mode for the first side in imgTypes. It expects a preview to
     * have been shown already, because photoViewAttacher is created in onPhotoFinish. The preview
     * stays visible for 500 ms before the camera view is shown again.
     */
    public final void resetForRetake(String imgTypes) {
        if (phoneMode) {
            finish();
            return;
        }

        cameraView.openWithStoredOrientation();
        dispatchImageType(imgTypes);
        noticeTitle.setVisibility(View.VISIBLE);
        noticeText.setVisibility(View.VISIBLE);
        currentBitmap = null;
        reloadView.setVisibility(View.INVISIBLE);
        takePhotoButton.setText("拍照");
        takePhotoButton.setTag("0");
        String isAlbum = transformer.getIsAlbum();
        if ("true".equals(isAlbum) || "1".equals(isAlbum)) {
            selectPhotoView.setVisibility(View.VISIBLE);
        } else {
            selectPhotoView.setVisibility(View.GONE);
        }
        rotationButton.setVisibility(View.INVISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                idCardPhotoView.setVisibility(View.GONE);
                cameraView.setVisibility(View.VISIBLE);
            }
        }, 500);
        photoViewAttacher.cleanup();
        rotationButton.stopPulse();
    }

    public final void dispatchImageType(String imgTypes) {
        // For example, "4,5" splits to ["4","5"], so the current side is "4" and the file name
        // ends in "_4.jpg". A list of one or two entries is accepted. A numeric head other than 4
        // or 5 shows an error and finishes, and a non-numeric head makes parseInt throw.
        String[] imgTypeArray = imgTypes.split(",");
        currentImageType = imgTypeArray[0];
        LogUtils2.logError("IdentityPhotoActivity" + " " + " dispatchImageType currentImageType = " + currentImageType);
        fileName = transformer.getUserId() + "_" + currentImageType + ".jpg";

        if (imgTypeArray.length > 0 && imgTypeArray.length <= 2) {
            switch (Integer.parseInt(currentImageType)) {
                case 4:
                    noticeTitle.setText("拍摄身份证人像照片");
                    noticeText.setText("请将身份证人像面置于框内，尽可能对齐边缘");
                    portraitView.setVisibility(View.VISIBLE);
                    emblemView.setVisibility(View.GONE);
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_START, createEventParams(null));
                    TkStatisticHelper.onPageStart("tk.fxcstkkh.app.3.1002");
                    break;
                case 5:
                    noticeTitle.setText("拍摄身份证国徽照片");
                    noticeText.setText("请将身份证国徽面置于框内，尽可能对齐边缘");
                    portraitView.setVisibility(View.GONE);
                    emblemView.setVisibility(View.VISIBLE);
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_START, createEventParams(null));
                    TkStatisticHelper.onPageStart("tk.fxcstkkh.app.3.1004");
                    break;
                default:
                    ViewUtils.showShortToast(this, "数据异常");
                    finish();
            }
        } else {
            ViewUtils.showShortToast(this, "数据异常");
            finish();
        }
    }

    /**
     * Decodes the saved file, keeps a base64 data URI of it for the result, and shows it in a
     * PhotoView. The PhotoViewAttacher gets listeners that do nothing, and its fling listener
     * returns true to consume flings. The button moves to confirm mode (tag "1") and is
     * re-enabled, which ends the in-flight lock set on capture.
     */
    public final void onPhotoFinish(String path) {
        TkStatisticHelper.flush();
        cameraView.setVisibility(View.GONE);
        currentBitmap = BitmapFactory.decodeFile(path);
        imageBase64 = "data:image/jpg;base64," + BitmapUtils.encodeBitmapToBase64(currentBitmap);
        idCardPhotoView.setImageBitmap(currentBitmap);
        idCardPhotoView.setImageURI(Uri.fromFile(new File(path)));

        photoViewAttacher = new PhotoViewAttacher(idCardPhotoView);
        photoViewAttacher.setOnMatrixChangeListener(new NoOpMatrixListener());
        photoViewAttacher.setOnViewTapListener(new NoOpTapListener());
        photoViewAttacher.setOnFlingListener(new NoOpFlingListener());

        idCardPhotoView.setVisibility(View.VISIBLE);
        // Phone mode has no camera to retake with, so the retake control stays hidden.
        reloadView.setVisibility(phoneMode ? View.GONE : View.VISIBLE);
        noticeTitle.setVisibility(View.INVISIBLE);
        noticeText.setVisibility(View.INVISIBLE);
        portraitView.setVisibility(View.GONE);
        emblemView.setVisibility(View.GONE);
        takePhotoButton.setText("识别");
        takePhotoButton.setTag("1");

        if (currentImageType.equals("4")) {
            TkStatisticHelper.onPageStart("tk.fxcstkkh.app.3.1003");
        } else {
            TkStatisticHelper.onPageStart("tk.fxcstkkh.app.3.1005");
        }

        selectPhotoView.setVisibility(View.GONE);
        takePhotoButton.setEnabled(true);
    }

    /**
     * Hands the saved path back to the caller in the "filePath" extra with RESULT_OK.
     */
    public final void returnImg() {
        Intent intent = new Intent();
        intent.putExtra("filePath", filePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void uploadImg() {
        // An empty path means no photo was saved, so there is nothing to upload and the activity
        // closes.
        if (TextUtils.isEmpty(filePath)) {
            ViewUtils.showShortToast(this, "图片路径异常,请重试!");
            this.finish();
            return;
        }

        // Starts from the transformer's parameters and adds the side as idfrontimg or idbackimg,
        // the OCR flag, the upload URL and key, and the local file path and name.
        // FileUploadCallBack performs the upload with these values.
        HashMap<String, String> map = transformer.createParameterMap();

        if (currentImageType.equals("4")) {
            map.put("image_type", "idfrontimg");
        } else {
            map.put("image_type", "idbackimg");
        }
        map.put("is_ocr", "1");
        map.put("fileUploadUrl", transformer.getUrl());
        map.put("filePath", filePath);
        map.put("fileUploadKey", transformer.getFileUploadKey());
        map.put("fileName", fileName);

        // Success passes the response JSON text to onOCRResult. Failure shows a network toast and
        // reports an upload-result event carrying that message. Both paths dismiss the progress
        // first.
        FileUploadCallBack callBack = new FileUploadCallBack(map, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject result) {
                dismissProgress();
                onOCRResult(result.toString());
            }

            @Override
            public void onErrorResponse(Exception e) {
                dismissProgress();
                ViewUtils.showShortToast(IdentityPhotoActivity.this, "网络异常了，请重试！");
                Map<String, String> params = createEventParams("网络异常了，请重试！");
                if (currentImageType.equals("4")) {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_UPLOAD_RESULT, params);
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_UPLOAD_RESULT, params);
                }
            }
        });
        startTask(callBack);
    }

    public final void onOCRResult(String result) {
        // Parses the response into IdentityCard. An error_no of "-999" shows the logout dialog and
        // stops. Any other nonzero code shows error_info and retakes the same side.
        IdentityCard identityCard = new GsonHelper().fromJson(result,
                IdentityCard.class);
        String error_no = identityCard.getError_no();
        String error_info = identityCard.getError_info();

        if ("-999".equals(error_no)) {
            showLogoutNoticeDialog(-999, "您还未登录");
            return;
        }

        if (currentImageType.equals("4")) {
            if ("0".equals(error_no)) {
                // On success the first entry of results holds the recognised fields, so the list
                // is expected to be non-empty.
                List<IdentityCard> results = identityCard.getResults();
                IdentityCard card = results.get(0);

                try {
                    resultParams.put("errorNo", "0");
                    resultParams.put("idNo", card.getIdno());
                    resultParams.put("custName", card.getCustname());
                    resultParams.put("native", card.getNativeAdress());
                    resultParams.put("birthday", card.getBirthday());
                    resultParams.put("ethnicName", card.getEthnicname());
                    resultParams.put("frontBase64", imageBase64);
                    resultParams.put("frontFilePath", card.getFilepath());
                    resultParams.put("frontSecret", card.getSecret());
                    resultParams.put("userSex", card.getSex());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A length of 1 means the list was only "4", so everything is submitted. For "4,5"
                // (length 3), the list becomes "5" and the screen resets for the back side.
                if (pendingImageTypes.length() == 1) {
                    submitData();
                } else {
                    ViewUtils.showShortToast(this, "识别成功");
                    if (pendingImageTypes.length() > 2) {
                        pendingImageTypes = pendingImageTypes.substring(2);
                        resetForRetake(pendingImageTypes);
                    }
                }

                StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_UPLOAD_RESULT, createEventParams(null));
            } else {
                ViewUtils.showShortToast(this, error_info);
                resetForRetake(pendingImageTypes);
                StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_UPLOAD_RESULT, createEventParams(error_info));
            }
        } else if (currentImageType.equals("5")) {
            // The back is always the last side, so success here submits the combined front and
            // back fields.
            if ("0".equals(error_no)) {
                List<IdentityCard> backResults = identityCard.getResults();
                IdentityCard backCard = backResults.get(0);

                try {
                    resultParams.put("errorNo", "0");
                    resultParams.put("policeOrg", backCard.getPoliceorg());
                    resultParams.put("idbeginDate", backCard.getIdbegindate());
                    resultParams.put("idendDate", backCard.getIdenddate());
                    resultParams.put("backBase64", imageBase64);
                    resultParams.put("backFilePath", backCard.getFilepath());
                    resultParams.put("backSecret", backCard.getSecret());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitData();
                StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_UPLOAD_RESULT, createEventParams(error_info));
            } else {
                ViewUtils.showShortToast(this, error_info);
                resetForRetake(pendingImageTypes);
                StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_UPLOAD_RESULT, createEventParams(error_info));
            }
        }
    }

    /**
     * Used when upload is turned off: only the base64 image is recorded for each side. From "4,5"
     * the front moves on to "5", a lone "4" submits at once, and "5" submits.
     */
    public final void submitAndNext() {
        try {
            if (currentImageType.equals("4")) {
                resultParams.put("frontBase64", imageBase64);
                if (pendingImageTypes.length() > 2) {
                    pendingImageTypes = pendingImageTypes.substring(2);
                    resetForRetake(pendingImageTypes);
                } else {
                    submitData();
                }
            } else if (currentImageType.equals("5")) {
                resultParams.put("backBase64", imageBase64);
                submitData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows progress, then sends resultParams to the module named by the transformer as an
     * AppMessage coded ERROR_LOW. After 1000 ms on the framework's handler it dismisses the
     * progress and finishes.
     */
    public final void submitData() {
        setLockTips("数据提交中...");
        showProgress();

        AppMessage message = new AppMessage(transformer.getModuleName(), ErrorCodes.ERROR_LOW, resultParams);
        MessageManager.getInstance(this).sendMessage(message);

        JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                finish();
            }
        }, 1000);
    }

    /**
     * Posted to the main handler, so the watermark and save run on the UI thread. A watermark name
     * from the transformer has its extension stripped before the drawable lookup, so "mark.png" is
     * looked up as "mark". Without a name, the bundled default watermark is used. A non-empty
     * returned path sends message 0, and any other result sends message 1.
     */
    public final void postStoragePhoto(final Bitmap bitmap) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String wjName = transformer.getWatermarkImgName();
                Bitmap decodeResource;
                if (!TextUtils.isEmpty(wjName)) {
                    if (wjName.lastIndexOf(".") != -1) {
                        wjName = wjName.substring(0, wjName.lastIndexOf("."));
                    }
                    int resourceID = ResourceUtil.getResourceID(IdentityPhotoActivity.this,
                            "drawable", wjName);
                    decodeResource = BitmapFactory.decodeResource(IdentityPhotoActivity.this.getResources(), resourceID);
                } else {
                    decodeResource = BitmapFactory.decodeResource(IdentityPhotoActivity.this.getResources(), R.drawable.fxc_kh_takephoto_watermark);
                }

                String bitmapPath = BitmapUtil.compressWithSizeConfig(bitmap, decodeResource, savePath, fileName);
                if (!TextUtils.isEmpty(bitmapPath)) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = bitmapPath;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Keeps the central area inside the on-screen frame. For 800x480 the crop starts at x 107 and
     * y 65 and is 559x366. The offset and size fractions add up to 0.833 and 0.9, so the crop
     * always stays inside the bitmap.
     */
    public final void displayPhoto(final Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap clipBitmap = Bitmap.createBitmap(bitmap,
                (int) (width * 0.134),
                (int) (height * 0.136),
                (int) (width * 0.699),
                (int) (height * 0.764));

        postStoragePhoto(clipBitmap);
    }

    /**
     * Each tick 10 ms apart turns the preview 1.5 degrees and calls this method again. Since 1.5
     * is exact in binary, the sum reaches exactly 90 after 60 ticks. The angle then resets to 0
     * and the button is enabled again.
     */
    public final void startRotation() {
        if (rotationAngle != 0 && rotationAngle % 90 == 0) {
            rotationAngle = 0;
            rotationButton.setClickable(true);
            handler.removeCallbacks(rotateRunnable);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rotationAngle += 1.5;
                    idCardPhotoView.setRotationBy(1.5f);
                    startRotation();
                }
            }, 10);
        }
    }

    /**
     * Copies the transformer's extra params into a new map, so adding event_err does not change
     * the transformer's own map. The msg value may be null, which records no error.
     */
    @NonNull
    public final Map<String, String> createEventParams(String msg) {
        Map<String, String> params;

        if (transformer.getExtParams() != null) {
            params = new HashMap<String, String>(transformer.getExtParams());
        } else {
            params = new HashMap<String, String>();
        }

        params.put("event_err", msg);

        return params;
    }

    /**
     * Empty listeners attached in onPhotoFinish, so the PhotoView reacts to none of these
     * gestures. The fling listener returns true and consumes the fling.
     */
    public class NoOpMatrixListener implements PhotoViewAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rectF) {
        }
    }

    public class NoOpFlingListener implements PhotoViewAttacher.OnFlingListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }

    public class NoOpTapListener implements PhotoViewAttacher.OnViewTapListener {
        @Override
        public void onViewTap(View view, float x, float y) {
        }

        @Override
        public void onOutsideTap() {
        }
    }
}
