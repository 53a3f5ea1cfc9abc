/*
 * Takes a head photo with the front camera, or lets the user pick one from the gallery when the
 * incoming action is "phone", and sends it on. Both paths decode the image to a bitmap bounded by
 * 800x480. They keep it as a data-URI base64 string and as a compressed JPEG at savePath/fileName.
 * The UI handler (what 0 means ready, 1 means failed) then switches the controls. uploadImg either
 * sends the base64 alone, or first uploads the file and then sends the returned secret and path
 * along with it. submitData passes the parameters to the framework's message manager and closes
 * the screen shortly after; initData must run before any capture so that savePath and fileName
 * exist.
 */
package com.jalvirex.account.v4.mobile.account.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.util.Log;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.data.FileUploadResponse;
import com.jalvirex.fxc.open.base.widget.OpenPhotoView;
import com.jalvirex.mobile.account.R;

import app.util.BitmapUtils;
import app.util.StorageDirectory;
import app.util.JpegCallback;
import app.util.BitmapUtil;

import app.location.ErrorCodes;

import java.io.IOException;
import java.util.HashMap;

import app.http.FileUploadCallBack;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.ViewUtils;

public class HeadShotActivity extends OpenAcBaseActivity implements JpegCallback {

    public OpenPhotoView photoView;
    public Button takePhotoButton;
    public TextView submitPhotoView;
    public TextView reloadView;
    public TextView noticeView;
    public ImageView scanLineView;
    /**
     * Path of the compressed JPEG returned by compressToFile; when it is null or empty, uploadImg
     * takes the path-error branch instead of uploading.
     */
    public String imagePath;
    public String fileName;
    public String savePath;
    /**
     * Set true by handler message 0 when a photo is ready, and cleared by onReload, finish and
     * failure message 1.
     */
    public boolean uploading;
    /**
     * Static, so the last encoded image is shared across instances and outlives this activity;
     * both places that set it add the data:image/jpg;base64, prefix.
     */
    public static String base64Data;
    public RelativeLayout takeLayout;

    @Override
    public void findViews() {
        scanLineView = (ImageView) findViewById(R.id.fxc_kh_picture_scan_line);
        photoView = (OpenPhotoView) findViewById(R.id.fxc_kh_face_verify_sv);
        takePhotoButton = (Button) findViewById(R.id.fxc_kh_face_verify_take_photo);
        reloadView = (TextView) findViewById(R.id.fxc_kh_face_verify_reload);
        submitPhotoView = (TextView) findViewById(R.id.fxc_kh_face_verify_submit_photo);
        noticeView = (TextView) findViewById(R.id.fxc_kh_face_verify_notice);
        takeLayout =  (RelativeLayout)findViewById(R.id.fxc_kh_face_verify_take_lay);
    }

    @Override
    public void finish() {
        // The camera is released here, so every exit path, including the early finish calls in
        // initData and the callbacks, frees it before the activity closes.
        photoView.closeCamera();
        uploading = false;
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fxc_kh_activity_face_verify;
    }

    @Override
    public void initData() {

        super.initData();
        // Without the transformer there is no user id, image type or upload setting to work with,
        // so the screen closes at once.
        if (null == transformer) {
            ViewUtils.showShortToast(HeadShotActivity.this, "数据异常");
            finish();
            return;
        }

        try {
            // The save directory is the storage root plus the configured VIDEO_SAVE_PATH; an
            // IOException means storage could not be reached, so the user is asked to check SD
            // card permission.
            savePath = StorageDirectory.getStorageDirectory()
                    + ConfigManager.getInstance().getSystemConfigValue("VIDEO_SAVE_PATH");
        } catch (IOException e) {
            Toast.makeText(HeadShotActivity.this, "启动拍照失败，请检查是否开启SD卡读写权限",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
        // For example, user id 42 and image type 3 give "42_3.jpg"; every retake in this activity
        // uses the same name.
        fileName = transformer.getUserId() + "_"
                + transformer.getImgType() + ".jpg";
    }

    @Override
    public void initViews() {
        photoView.setCamera_Orientation(OpenPhotoView.FRONT_CAMERA);
        // Registering this activity as the JPEG callback routes each takePicture result into
        // onMyJpegCallback.
        photoView.setMyJpegCallback(this);
        // The "cancel" tag makes the left button close the screen until a photo is ready, when
        // message 0 switches the tag to "reload".
        reloadView.setTag("cancel");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2, from pickImage, is processed; any result other than OK, cancel
        // included, shows a prompt and closes the screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                if (data != null && data.getData() != null) {
                    // The picked image is loaded within 800x480 bounds; null means it could not be
                    // decoded and is reported as failure message 1.
                    final Bitmap bitmap = BitmapUtils.loadBitmapFromUri(this, data.getData(), 800, 480);
                    if (bitmap == null) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    // Resetting before the upload leaves the camera screen ready, so the user
                    // lands back on it if the upload fails.
                    onReload();
                    // Posting to the handler runs encoding, compression and upload on the main
                    // looper after this result callback returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // IMG_SIZE is re-read and parsed on every use; a missing or
                            // non-numeric value makes Integer.parseInt throw
                            // NumberFormatException.
                            int imgSize = Integer.parseInt(ConfigManager.getInstance().getSystemConfigValue("IMG_SIZE"));
                            base64Data = "data:image/jpg;base64,"
                                    + BitmapUtils.encodeBitmapToBase64(bitmap);
                            imagePath = BitmapUtil
                                    .compressToFile(bitmap, imgSize, savePath, fileName);
                            // A gallery pick uploads at once, skipping the submit-and-retake step
                            // that the camera path shows.
                            uploadImg();
                        }
                    });

                } else {
                    handler.sendEmptyMessage(1);
                }
            }

        } else if (resultCode == RESULT_CANCELED) {
            ViewUtils.showShortToast(HeadShotActivity.this, "请选择照片或者拍照");
            finish();
        }else{
            ViewUtils.showShortToast(HeadShotActivity.this, "请选择照片或者拍照");
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An action of exactly "phone" opens the gallery picker during creation; any other action
        // keeps the camera screen.
        if (null != transformer && !TextUtils.isEmpty(transformer.getAction()) &&
                transformer.getAction().equals("phone")) {
            pickImage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity, and the event still reaches super for its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMyJpegCallback(final byte[] data, Camera camera) {
        // A null JPEG buffer is treated as a failed capture and turned into message 1.
        if (null == data) {
            handler.sendEmptyMessage(1);
        } else {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    int imgSize = Integer.parseInt(ConfigManager.getInstance().getSystemConfigValue("IMG_SIZE"));
                    // Decoding is sampled down within 800x480 bounds before encoding, which keeps
                    // both the base64 string and the file small.
                    Bitmap bitmap = BitmapUtil.decodeSampledBitmap(data, 800, 480);
                    base64Data = "data:image/jpg;base64,"
                            + BitmapUtils.encodeBitmapToBase64(bitmap);
                    imagePath = BitmapUtil.compressToFile(bitmap, imgSize, savePath,
                            fileName);
                    // Message 0 shows the submit and retake controls rather than uploading
                    // straight away, so the user confirms the shot first.
                    handler.sendEmptyMessage(0);

                }
            });
        }

    }

    public final void onReload() {
        // Reopens the preview in the orientation the view stored earlier; onReload is the common
        // return path after a retake, a failed decode and every upload failure.
        photoView.openWithStoredOrientation();
        resetViews();
        uploading = false;
    }

    @Override
    public void onRestart() {
        //返回应用时页面重置
        photoView.open(OpenPhotoView.FRONT_CAMERA);
        resetViews();
        super.onRestart();
    }

    @Override
    public void onStop() {
        // The camera is held only while the screen is visible; onRestart opens it again.
        photoView.closeCamera();
        super.onStop();
    }

    public final void pickImage() {
        Intent intent = new Intent();
        try {
            intent.setType("image/*");
            // ACTION_PICK over external images comes first; if no activity handles it,
            // ACTION_GET_CONTENT is used with the same request code 2, so onActivityResult treats
            // both alike.
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
            getAlbum.setType("image/*");
            startActivityForResult(getAlbum, 2);
        }
    }


    /**
     * Returns the UI to the capture state: take button shown and enabled, left button labelled for
     * cancel with the "cancel" tag, and scan line, notice and submit hidden.
     */
    public final void resetViews() {
        takeLayout.setVisibility(View.VISIBLE);
        scanLineView.setVisibility(View.GONE);
        takePhotoButton.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.VISIBLE);
        reloadView.setText("取消");
        reloadView.setTag("cancel");
        noticeView.setVisibility(View.GONE);
        submitPhotoView.setVisibility(View.GONE);
        takePhotoButton.setEnabled(true);
    }

    public final void takePhoto() {
        // The button stays disabled until resetViews re-enables it, so a second takePicture cannot
        // start while the first is pending.
        takePhotoButton.setEnabled(false);
        photoView.takePicture();
    }

    @Override
    public void setListeners() {

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag decides the action: "cancel" closes the screen, and "reload" (set by
                // message 0) starts a retake.
                if (reloadView.getTag().equals("cancel")) {
                    finish();
                } else {
                    onReload();
                }
            }
        });
        submitPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting hides every control and shows a blank notice during the upload; the
                // controls come back through onReload if the upload fails.
                takePhotoButton.setVisibility(View.GONE);
                reloadView.setVisibility(View.GONE);
                noticeView.setText(" ");
                noticeView.setVisibility(View.VISIBLE);
                submitPhotoView.setVisibility(View.GONE);
                uploadImg();
            }
        });
    }

    public final void submitData(JSONObject params) {
        // Shows a progress lock, sends the parameters in an AppMessage addressed to the
        // transformer's module, and then dismisses the progress and closes the screen after a
        // fixed 1888 ms on the framework handler, without waiting for any reply.
        setLockTips("影响资料上传完成,数据提交中...");
        showProgress();
        AppMessage appMessage = new AppMessage(transformer.getModuleName(),
                ErrorCodes.ERROR_LOW, params);
        MessageManager.getInstance(this).sendMessage(appMessage);
        JalvirexInitializer.getInstance().getHandler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        finish();
                    }
                }, 1888);
    }

    // 0：照片已就绪，1：获取照片失败
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Message 0 turns the left button into a retake (tag "reload"), reveals submit and
            // hides the take button; message 1 shows a failure prompt and returns to the capture
            // state.
            switch (msg.what) {
                case 0:
                    uploading = true;
                    reloadView.setTag("reload");
                    reloadView.setText("重拍");
                    submitPhotoView.setVisibility(View.VISIBLE);
                    takePhotoButton.setVisibility(View.GONE);
                    break;

                case 1:
                    ViewUtils.showShortToast(HeadShotActivity.this,
                            "获取大头照失败,请重试!");
                    onReload();
                    uploading = false;
                    break;
            }
        }
    };

    public final void uploadBase64() {
        // Sends only the data URI under "base64"; a JSONException can only come from put, and when
        // it does, the stack trace is printed and nothing is submitted.
        JSONObject param = new JSONObject();
        try {
            param.put("base64", base64Data);
            submitData(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传大头照
     */
    public final void uploadImg() {
        // An isAppUpload value of 0 skips the file upload and sends the base64 only; any other
        // value needs a non-empty imagePath.
        if (transformer.getIsAppUpload() == 0) {
            uploadBase64();
        } else if (!TextUtils.isEmpty(imagePath)) {
            // The transformer's base parameters are extended with the upload URL, the upload key,
            // the file path and the file name that FileUploadCallBack reads.
            HashMap<String, String> params = transformer.createParameterMap();
            params.put("image_type", "otherimg");
            params.put("filePath", imagePath);
            params.put("fileUploadUrl", transformer.getUrl());
            params.put("filePath", imagePath);
            params.put("fileUploadKey", transformer.getFileUploadKey());
            params.put("fileName", fileName);
            setLockTips("影像上传中，请稍后...");
            showProgress();
            startTask(new FileUploadCallBack(params,
                    new ResponseListener<JSONObject>() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            e.printStackTrace();
                            dismissProgress();
                            ViewUtils.showShortToast(
                                    HeadShotActivity.this,
                                    "网络异常了，请重试！");
                            onReload();
                        }

                        @Override
                        public void onResponse(JSONObject object) {
                            Log.e(object.toString());
                            dismissProgress();
                            // The reply is mapped with Gson; error_no "0" means success, and the
                            // first entry in results supplies the secret and server file path.
                            FileUploadResponse response = new Gson().fromJson(object.toString(),
                                    FileUploadResponse.class);
                            String errorNo = response.getError_no();
                            String errorInfo = response.getError_info();
                            if (errorNo.equals("0")) {
                                FileUploadResponse fileResult = (FileUploadResponse)response.getResults().get(0);
                                String secret = fileResult.getSecret();
                                String filepath = fileResult.getFilepath();
                                JSONObject params = new JSONObject();
                                try {
                                    params.put("secret", secret);
                                    params.put("filepath", filepath);
                                    params.put("base64", base64Data);
                                    // The submitted payload carries both the server's reference to
                                    // the uploaded file and the base64 copy of the same image.
                                    submitData(params);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // For any non-zero error_no, the server's error_info is shown and
                                // the screen returns to capture.
                                dismissProgress();
                                scanLineView.clearAnimation();
                                ViewUtils.showShortToast(
                                        HeadShotActivity.this,
                                        errorInfo);
                                onReload();
                            }
                        }
                    }));
        } else {
            // An empty image path means compression gave no file, so the user is told and the
            // screen resets.
            ViewUtils.showShortToast(HeadShotActivity.this, "图片路径异常!");
            onReload();
        }
    }
}
