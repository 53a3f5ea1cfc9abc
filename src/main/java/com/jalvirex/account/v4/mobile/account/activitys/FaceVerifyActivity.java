/*
 * Takes a front-camera photo, turns it into a compressed JPEG file plus a Base64 data URI, uploads
 * the file and, when the flow asks for it, requests a face check before showing a pass or fail
 * screen. Control runs from the take-photo button through photoView.takePicture to
 * onMyJpegCallback, then to handler message 0, which shows the submit action. Submit then runs
 * uploadImg, which may call requestFaceVerify, and either path can end in showResult. The
 * reloadText tag, "cancel" or "reload", switches its click between leaving the screen and
 * retaking. onReload reopens the camera and resets the capture views, while onStop and finish
 * close the camera.
 */
package com.jalvirex.account.v4.mobile.account.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.fxc.open.base.IntentTransformer;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.widget.OpenPhotoView;
import com.jalvirex.mobile.account.R;

import app.util.BitmapUtil;
import app.util.BitmapUtils;
import app.util.JpegCallback;
import app.util.LogUtils2;
import app.util.StorageDirectory;

import app.http.FileUploadCallBack;
import app.http.RequestCallBack;

import app.sdk.AccountPluginHub;
import app.sdk.SdkKeys;
import app.sdk.ViewUtils;

import ui.dialog.CommonDialog;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 人脸识别验证activity
 */
public class FaceVerifyActivity extends OpenAcBaseActivity implements JpegCallback {

    /**
     * Sweeps over the preview while an upload or check is running; every failure path and
     * showResult clear its animation.
     */
    public ImageView scanLine;

    /**
     * Stays null until the first showResult call inflates it; onRestart reads its visibility to
     * decide whether to reset the capture views.
     */
    public View resultView;

    /**
     * This and the two buttons below are bound from resultView, so they stay null until showResult
     * has run once.
     */
    public TextView resultNotice;

    public Button recordButton;

    public Button tryAgainButton;

    public OpenPhotoView photoView;

    public Button takePhotoButton;

    public RelativeLayout takeLayout;

    /**
     * Its tag, "cancel" or "reload", decides whether a click finishes the activity or retakes the
     * photo.
     */
    public TextView reloadText;

    public TextView submitPhotoText;

    public TextView noticeText;

    /**
     * Directory for the compressed JPEG: the storage root joined with the configured
     * VIDEO_SAVE_PATH value.
     */
    public String videoSavePath;

    /**
     * Built as userId_imgType.jpg; user "1001" with image type "3" gives "1001_3.jpg".
     */
    public String fileName;

    public boolean uploading;

    /**
     * Set by compressToFile after each capture; uploadImg refuses to run while it is empty.
     */
    public String imagePath;

    /**
     * A data URI that starts with "data:image/jpg;base64,"; it is static, so its value is shared
     * across all instances of the class.
     */
    public static String base64Image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fxc_kh_activity_face_verify;
    }

    /**
     * Binds only the capture-screen views; the result views are bound later, in showResult.
     */
    @Override
    public void findViews() {
        scanLine = (ImageView) findViewById(R.id.fxc_kh_picture_scan_line);
        photoView = (OpenPhotoView) findViewById(R.id.fxc_kh_face_verify_sv);
        takePhotoButton = (Button) findViewById(R.id.fxc_kh_face_verify_take_photo);
        reloadText = (TextView) findViewById(R.id.fxc_kh_face_verify_reload);
        submitPhotoText = (TextView) findViewById(R.id.fxc_kh_face_verify_submit_photo);
        noticeText = (TextView) findViewById(R.id.fxc_kh_face_verify_notice);
        takeLayout = (RelativeLayout) findViewById(R.id.fxc_kh_face_verify_take_lay);
    }

    @Override
    public void initData() {
        super.initData();

        // Every later step needs transformer for the file name and request parameters, so without
        // it the activity leaves at once.
        if (transformer == null) {
            ViewUtils.showShortToast(this, "数据异常");
            finish();
            return;
        }

        try {
            // An IOException from the storage lookup is treated as missing storage permission, and
            // the screen is closed.
            videoSavePath = StorageDirectory.getStorageDirectory() + ConfigManager.getInstance().getSystemConfigValue("VIDEO_SAVE_PATH");
        } catch (IOException e) {
            Toast.makeText(this, "启动拍照失败，请检查是否开启SD卡读写权限", Toast.LENGTH_SHORT).show();
            finish();
        }

        fileName = transformer.getUserId() + "_" + transformer.getImgType() + ".jpg";
    }

    @Override
    public void initViews() {
        // Registering this activity as the JPEG callback is what routes captured bytes into
        // onMyJpegCallback; the "cancel" tag sets the starting state.
        photoView.setCamera_Orientation(OpenPhotoView.FRONT_CAMERA);
        photoView.setMyJpegCallback(this);
        reloadText.setTag("cancel");
    }

    @Override
    public void setListeners() {
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCapture();
            }
        });

        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadText.getTag().equals("cancel")) {
                    FaceVerifyActivity.this.finish();
                } else {
                    onReload();
                }
            }
        });

        submitPhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the capture and retake controls before uploading, so the user cannot start
                // another capture while the upload is running.
                takePhotoButton.setVisibility(View.GONE);
                reloadText.setVisibility(View.GONE);
                noticeText.setVisibility(View.VISIBLE);
                submitPhotoText.setVisibility(View.GONE);
                uploadImg();
            }
        });
    }

    @Override
    public void onStop() {
        // Releases the camera whenever the screen is stopped; onRestart opens it again.
        photoView.closeCamera();
        super.onStop();
    }

    /**
     * Built with no Looper argument, so it is bound to the thread that creates the activity.
     * Message 0 means a photo is ready and switches to the confirm state; message 1 means the
     * capture failed and resets the screen.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    uploading = true;
                    reloadText.setTag("reload");
                    reloadText.setText("重拍");
                    submitPhotoText.setVisibility(View.VISIBLE);
                    takePhotoButton.setVisibility(View.GONE);
                    break;

                case 1:
                    ViewUtils.showShortToast(FaceVerifyActivity.this, "拍取大头照失败,请重试!");
                    onReload();
                    uploading = false;
                    break;
            }
        }
    };


    @Override
    public void onMyJpegCallback(final byte[] data, Camera camera) {
        // Null data counts as a failed capture. Otherwise the processing is posted to the handler,
        // so decoding and compression run on the handler's thread.
        if (data == null) {
            handler.sendEmptyMessage(1);
        } else {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // IMG_SIZE is read from config on each capture and passed to compressToFile.
                    final int IMG_SIZE = Integer.parseInt(ConfigManager.getInstance().getSystemConfigValue("IMG_SIZE"));
                        /*采样压缩*/
                    Bitmap image = BitmapUtil.decodeSampledBitmap(data, 666, 666);
                    base64Image = "data:image/jpg;base64,"+BitmapUtils.encodeBitmapToBase64(image);
                    imagePath = BitmapUtil.compressToFile(image, IMG_SIZE, videoSavePath, fileName);
                    // Sent only after compressToFile returns, so the submit action appears once
                    // imagePath has been set.
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    /**
     * 开始采集
     */
    public final void startCapture() {
        // Disabled to block a second capture; resetCaptureView enables it again.
        takePhotoButton.setEnabled(false);
        photoView.takePicture();
    }

    /**
     * 开始上传图片
     */
    public final void uploadImg() {
        // An empty path means no processed photo exists, so the user is sent back to retake.
        if (TextUtils.isEmpty(imagePath)) {
            ViewUtils.showShortToast(this, "图片路径异常!");
            onReload();
            return;
        }

        // Starts from the transformer's parameter map and adds the upload target, key, local path
        // and file name.
        HashMap<String, String> params = transformer.createParameterMap();
        params.put("image_type", "otherimg");
        params.put("fileUploadUrl", transformer.getUrl());
        params.put("filePath", imagePath);
        params.put("fileUploadKey", transformer.getFileUploadKey());
        params.put("fileName", fileName);

        // The scan animation keeps running until a clearAnimation call on failure or in
        // showResult.
        startScanAnimation();

        startTask(new FileUploadCallBack(params, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                LogUtils2.logError(result.toString());
                try {

                    // A missing error_no defaults to -1, so a response without it is handled as a
                    // failure.
                    int errorNo = result.optInt("error_no", -1);
                    String error_info = result.optString("error_info", "上传大头照失败!");

                    if (errorNo == 0) {
                        // A missing "results" array or an empty one throws JSONException, which is
                        // caught below and handled like a failed upload.
                        JSONArray resultsArray = result.getJSONArray("results");
                        JSONObject obj = resultsArray.getJSONObject(0);
                        String secret = obj.optString("secret");
                        String filepath = obj.optString("filepath");

                        // When isFace is "1", the returned secret and file path go to a second
                        // request for the face check; otherwise verification is skipped and the
                        // result is shown as passed.
                        if (transformer.getIsFace().equals("1")) {
                            requestFaceVerify(secret, filepath);
                        } else {
                            showResult("1");
                        }

                    } else {
                        scanLine.clearAnimation();
                        ViewUtils.showShortToast(FaceVerifyActivity.this, error_info);
                        onReload();
                    }
                } catch (JSONException e) {
                    scanLine.clearAnimation();
                    e.printStackTrace();
                    ViewUtils.showShortToast(FaceVerifyActivity.this, "上传大头照失败!");
                    onReload();
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                scanLine.clearAnimation();
                ViewUtils.showShortToast(FaceVerifyActivity.this, "网络异常了，请重试！");
                onReload();
            }
        }));
    }

    /**
     * 请求人脸识别
     *
     * @param params 图片密钥和图片路径
     */
    public final void requestFaceVerify(String... params) {
        // Expects the image secret first and the image path second; with fewer than two values it
        // shows the notice dialog and sends no request.
        if (params == null || params.length < 2) {
            showFaceFairNotice("图片参数异常!");
            return;
        }

        HashMap<String, String> data = transformer.createParameterMapFace();
        data.put("url", transformer.getUrl());
        data.put("img_secret_key", params[0]);
        data.put("img_path", params[1]);

        startTask(new RequestCallBack(data, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                LogUtils2.logError(result.toString());
                int errorNo = result.optInt("error_no", -1);
                String error_info = result.optString("error_info", "人脸识别验证失败!");
                // The pass_flag of the first result goes straight to showResult; any exception
                // while reading it resets the screen.
                if (errorNo == 0) {
                    try {
                        JSONArray array = result.getJSONArray("results");
                        JSONObject object = array.getJSONObject(0);
                        String passFlag = object.optString("pass_flag");

                        showResult(passFlag);
                    } catch (Exception e) {
                        e.printStackTrace();
                        scanLine.clearAnimation();
                        ViewUtils.showShortToast(FaceVerifyActivity.this, "人脸识别验证失败!");
                        onReload();
                    }

                } else if (-999 == errorNo) {
                    if (!AccountPluginHub.runInterceptors(FaceVerifyActivity.this, transformer.getUrl())) {
                        showLogoutNoticeDialog(errorNo, error_info);
                    }
                } else {
                    // Any other error code opens the notice dialog with the server's error_info,
                    // or the default text when that is empty.
                    showFaceFairNotice(error_info);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                scanLine.clearAnimation();
                ViewUtils.showShortToast(FaceVerifyActivity.this, "网络异常了，请重试！");
                onReload();
            }
        }));
    }

    public void showFaceFairNotice(String error_info) {
        // Falls back to a fixed no-face message when the server sends no text.
        if (TextUtils.isEmpty(error_info)) {
            error_info = "亲，您拍摄的大头照没有有效的人脸哦！";
        }

        // The listener finishes this activity only when which equals KEYCODE_VOLUME_UP, and it
        // returns true in every case.
        CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        FaceVerifyActivity.this.finish();
                        break;
                }
                return true;
            }
        });

        CommonDialog.showAlert(this, error_info, "确定", null);
    }

    /**
     * 显示人脸识别结果
     *
     * @param result 识别结果标志，"1" 通过，"0" 未通过
     */
    public final void showResult(final String result) {
        // runOnUiThread runs the block at once when already on the UI thread, and posts it there
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                takeLayout.setVisibility(View.GONE);
                scanLine.clearAnimation();
                scanLine.setVisibility(View.GONE);

                // The first call inflates the result layout and adds it full-size on top of the
                // existing content, binding its child views once; later calls only make it visible
                // again.
                if (resultView == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    resultView = inflater.inflate(R.layout.fxc_kh_layout_face_result, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    addContentView(resultView, params);

                    resultNotice = (TextView) resultView.findViewById(R.id.fxc_kh_face_result_notice);
                    recordButton = (Button) resultView.findViewById(R.id.fxc_kh_face_result_record);
                    tryAgainButton = (Button) resultView.findViewById(R.id.fxc_kh_face_result_try_again);

                    resultView.setVisibility(View.VISIBLE);
                } else {
                    resultView.setVisibility(View.VISIBLE);
                }

                // "1" shows the record button, which closes the camera and moves on to
                // OneWayVideoActivity with the same transformer. Values other than "1" and "0"
                // leave the notice and buttons unchanged.
                if (result.equals("1")) {
                    resultNotice.setText("这些年过去,您还是一如既往的美\n接下来请您自助完成一段录制");
                    Drawable drawable = getResources().getDrawable(R.drawable.fxc_kh_single_verify_success);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    resultNotice.setCompoundDrawables(null, drawable, null, null);
                    recordButton.setText("录制视频");

                    recordButton.setVisibility(View.VISIBLE);
                    tryAgainButton.setVisibility(View.INVISIBLE);
                    recordButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            photoView.closeCamera();
                            Intent intent = new Intent(FaceVerifyActivity.this, OneWayVideoActivity.class);
                            intent.putExtra(SdkKeys.KEY_INTENT_PARAMS, transformer);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else if (result.equals("0")) {
                    resultNotice.setText("这些您动刀次数过多,系统已无法识别");
                    Drawable drawable = getResources().getDrawable(R.drawable.fxc_kh_single_verify_fair);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    resultNotice.setCompoundDrawables(null, drawable, null, null);
                    recordButton.setText("联系客服");
                    recordButton.setText("再试一次");

                    recordButton.setVisibility(View.INVISIBLE);
                    tryAgainButton.setVisibility(View.VISIBLE);
                    recordButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            photoView.closeCamera();
                            Intent intent = new Intent();
                            intent.setClassName(FaceVerifyActivity.this, "com.jalvirex.anychat.activities.AnyChatApplyWitnessActivity");
                            intent.putExtra(SdkKeys.KEY_INTENT_PARAMS, transformer);
                            startActivity(intent);

                            finish();
                        }
                    });
                }

                // Attached for every result: it hides the result view and returns to capture
                // through onReload.
                tryAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultView.setVisibility(View.GONE);
                        onReload();
                    }
                });
            }
        });
    }

    public final void startScanAnimation() {
        scanLine.setVisibility(View.VISIBLE);
        // Keeps the x scale at 1 and grows y from 0 to full height. With the default top-left
        // pivot, the line grows down from the top every 2000 ms, restarting at a linear pace
        // without end.
        ScaleAnimation an = new ScaleAnimation(1, 1, 0, 1);
        an.setRepeatCount(Animation.INFINITE);
        an.setRepeatMode(Animation.RESTART);
        an.setInterpolator(new LinearInterpolator());
        an.setDuration(2000);
        scanLine.startAnimation(an);
    }


    /**
     * 重置拍照使用的视图
     */
    public final void resetCaptureView() {
        // Puts every capture control back to its starting state, including the "cancel" tag, so
        // reloadText once more finishes the screen.
        takeLayout.setVisibility(View.VISIBLE);
        scanLine.setVisibility(View.GONE);
        takePhotoButton.setVisibility(View.VISIBLE);
        reloadText.setVisibility(View.VISIBLE);
        reloadText.setText("取消");
        reloadText.setTag("cancel");
        noticeText.setVisibility(View.GONE);
        submitPhotoText.setVisibility(View.GONE);
        takePhotoButton.setEnabled(true);
    }

    /**
     * Reopens the camera with its stored orientation before resetting the views; it also serves as
     * the recovery path for every failure in this file.
     */
    public final void onReload() {
        photoView.openWithStoredOrientation();
        resetCaptureView();
        uploading = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through this class's finish so the camera is closed, and the key event still
        // reaches the base class afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Releases the camera and clears uploading before the base class finishes.
        photoView.closeCamera();
        uploading = false;
        super.finish();
    }

    @Override
    public void onRestart() {
        // The camera is reopened in both cases, but the capture views are reset only when no
        // result is on screen, so a visible result survives returning to the app.
        if (resultView != null && resultView.getVisibility() == View.VISIBLE) {
            photoView.open(OpenPhotoView.FRONT_CAMERA);
        } else {
            photoView.open(OpenPhotoView.FRONT_CAMERA);
            resetCaptureView();
        }
        super.onRestart();
    }
}
