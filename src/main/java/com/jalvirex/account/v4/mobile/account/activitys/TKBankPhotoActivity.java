/*
 * Lets the user photograph a bank card with the back camera in landscape, or pick one from the
 * gallery, then preview it and send it as Base64 JPEG data to a named module. A camera shot
 * arrives in onMyJpegCallback, is decoded and cropped in displayPhoto, and then joins the gallery
 * path in postStoragePhoto. That step saves a compressed file and reports the result to the
 * handler, which shows the preview through onPhotoFinish. The camera is opened shortly after
 * onResume and closed again in onPause, finish and onDestroy. Upload re-reads the saved file
 * rather than the in-memory bitmap.
 */
package com.jalvirex.account.v4.mobile.account.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.widget.OpenPhotoView;
import com.jalvirex.mobile.account.R;

import app.util.BitmapUtil;
import app.util.BitmapUtils;
import app.util.JpegCallback;
import app.util.LogUtils2;
import app.util.StorageDirectory;
import app.util.StreamEncoder;
import app.sdk.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡拍照
 * <p>
 * 使用Camera进行自定义拍照，按照指定大小裁剪
 */
public class TKBankPhotoActivity extends OpenAcBaseActivity implements JpegCallback {
    /**
     * Static, so every instance shares it; it is set in onPhotoFinish and cleared to null in
     * onDestroy.
     */
    public static String photoData;// 压缩过后的照片base64数据
    /**
     * True unless the "isAlbum" extra is exactly "0"; it controls whether the gallery button and
     * its label are shown.
     */
    public boolean isAlbum;
    public ImageButton selectPhotoButton;
    public TextView noticeView;
    public OpenPhotoView cameraView;
    public Button takePhotoButton;
    public ImageButton backButton;
    public RelativeLayout previewLayout;
    public TextView reloadView,uploadView;
    public ImageView backgroundView;
    public String mainColor;
    public ImageView bankImageView;
    public Bitmap photoBitmap;
    public String moduleName;
    public String bankImageName;
    public String savePath;
    /**
     * Path of the last saved, compressed photo; uploadPhoto reads this file, so it must be set by
     * a handler message 0 before upload.
     */
    public String photoPath;
    /**
     * What 0 means: msg.obj holds the saved file path and the preview is shown; 1 means loading or
     * saving failed and a toast asks the user to pick again. The no-argument Handler binds to the
     * looper of the thread that creates the activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    photoPath = (String) msg.obj;
                    onPhotoFinish(photoPath);
                    break;
                case 1:
                    ViewUtils.showShortToast(TKBankPhotoActivity.this, "获取图片失败,请重新从相册选择");
                    break;
            }
        }

    };

    /**
     * Posted from onResume and removed in onPause, so a pending open cannot run after the camera
     * has been closed.
     */
    private final Runnable openCameraRunnable = new Runnable() {
        @Override
        public void run() {
            cameraView.open(OpenPhotoView.BACK_CAMERA);
        }
    };

    /**
     * Switches from the live camera to the preview: it decodes the saved file, caches its Base64
     * form in photoData, and shows the image with the reload option.
     */
    public final void onPhotoFinish(String photoPath) {
        cameraView.setVisibility(View.GONE);
        photoBitmap = BitmapFactory.decodeFile(photoPath);
        // The "data:image/jpg;base64," prefix turns the Base64 text into a data URI; uploadPhoto
        // builds the same prefix for its payload.
        photoData = "data:image/jpg;base64," + BitmapUtils.encodeBitmapToBase64(photoBitmap);
        previewLayout.setVisibility(View.VISIBLE);
        bankImageView.setImageBitmap(photoBitmap);
        bankImageView.setImageURI(Uri.fromFile(new File(photoPath)));
        reloadView.setVisibility(View.VISIBLE);
    }


    @Override
    public void findViews() {
        cameraView = (OpenPhotoView) findViewById(R.id.fxc_kh_takephoto_surface);
        backgroundView = (ImageView) findViewById(R.id.fxc_kh_photograph_main_bg);
        takePhotoButton = (Button) findViewById(R.id.fxc_kh_takephoto_btn_takephoto);
        selectPhotoButton = (ImageButton) findViewById(R.id.fxc_kh_takephoto_btn_selectphoto);
        backButton = (ImageButton) findViewById(R.id.fxc_kh_takephoto_btn_back);
        noticeView = (TextView) findViewById(R.id.fxc_kh_takephoto_tv_notice1);
        previewLayout = (RelativeLayout) findViewById(R.id.fxc_kh_takephoto_preview_layout);
        bankImageView = (ImageView) findViewById(R.id.fxc_kh_iv_takePhoto_bank);
        reloadView = (TextView) findViewById(R.id.fxc_kh_takephoto_btn_reload);
        uploadView = (TextView) findViewById(R.id.fxc_kh_takephoto_btn_upload);
    }

    @Override
    public void finish() {
        if (cameraView != null) {
            cameraView.closeCamera();
        }
        super.finish();
    }


    @Override
    public int getLayoutId() {
        // Forces landscape before the layout is inflated; the check skips the call when the
        // activity is already landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        return R.layout.fxc_kh_tack_bank_photo;
    }

    @Override
    public void initData() {
        LogUtils2.logError("TKBankPhotoActivity initData()");
        super.initData();
        isAlbum = !"0".equals(getIntent().getStringExtra("isAlbum"));
        moduleName = getIntent().getStringExtra("moduleName");
        mainColor = getIntent().getStringExtra("mainColor");
        try {
            // The save directory is the storage root plus the configured VIDEO_SAVE_PATH;
            // bankImageName is set only when this succeeds.
            savePath = StorageDirectory.getStorageDirectory() + ConfigManager.getInstance().getSystemConfigValue("VIDEO_SAVE_PATH");
            bankImageName = "/bankImg.jpg";
        } catch (IOException e) {
            // Without a storage directory there is nowhere to save the photo, so the activity
            // shows a toast and closes.
            Toast.makeText(this, "启动拍照失败，请检查是否开启SD卡读写权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void initViews() {
        cameraView.setCamera_Orientation(OpenPhotoView.BACK_CAMERA);
        cameraView.setMyJpegCallback(this);
        if (isAlbum) {
            selectPhotoButton.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_album).setVisibility(View.VISIBLE);
        } else {
            selectPhotoButton.setVisibility(View.GONE);
            findViewById(R.id.tv_album).setVisibility(View.GONE);
        }
        // Tints the frame image and both preview buttons with mainColor; Color.parseColor below
        // needs a string it accepts, such as "#FF0000".
        Drawable drawable= BitmapUtil.tintDrawableByColor(getResources().getDrawable(R.drawable.fxc_kh_bank_photograph),mainColor);
        backgroundView.setImageDrawable(drawable);
        drawable=BitmapUtil.tintDrawableByColor(uploadView.getBackground(),mainColor);
        uploadView.setBackgroundDrawable(drawable);
        drawable=BitmapUtil.tintDrawableByColor(reloadView.getBackground(),mainColor);
        reloadView.setBackgroundDrawable(drawable);
        reloadView.setTextColor(Color.parseColor(mainColor));
    }

    /**
     * 上传照片
     */
    public final void uploadPhoto() {
        setLockTips("数据提交中...");
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            // Encodes the file on disk, not photoBitmap. Any exception here, including a missing
            // file, sends error_no "-1" with error_info instead of the image.
            String photoBase64Data = StreamEncoder.encodeStreamToBase64(new FileInputStream(new File(photoPath)));
            jsonObject.put("error_no", "0");
            jsonObject.put("base64", "data:image/jpg;base64," + photoBase64Data);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("error_no", "-1");
                jsonObject.put("error_info", "获取图片失败");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // The result goes to the module named by the "moduleName" extra under message code 60038,
        // whether or not the photo could be read.
        AppMessage message = new AppMessage(moduleName, 60038, jsonObject);
        MessageManager.getInstance(TKBankPhotoActivity.this).sendMessage(message);
        // The 800 ms delay keeps the progress dialog up before the activity closes; it runs on the
        // framework handler, not this activity's handler.
        JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                finish();
            }
        }, 800);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled pick falls through to super with
        // nothing changed. Request code 2 is the one used by the gallery button.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    //取图库中的路径
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        //内存溢出
                        System.gc();
                        // Requests a bitmap bounded by 800 by 480; a null result is reported as
                        // failure through handler message 1.
                        Bitmap bitmap = BitmapUtils.loadBitmapFromUri(this, uri, 800, 480);
                        if (bitmap == null) {
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        postStoragePhoto(bitmap);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LogUtils2.logError("IdentityPhotoActivity activity onDestroy");
        super.onDestroy();
        // Closes the camera again here because onDestroy can be reached without finish having run
        // first.
        if (cameraView != null) {
            cameraView.closeCamera();
        }
        dismissProgress();
        if (photoBitmap != null) {
            photoBitmap.recycle();
        }
        // Clears the shared static so a later instance does not see this photo's data.
        photoData = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMyJpegCallback(byte[] jpegData, Camera camera) {
        // Integer division truncates, so 600,000 bytes logs as 585 KB.
        LogUtils2.logError(String.format("拍照原始图片大小为:%sKB", jpegData.length / 1024));
        Bitmap bitmap = null;
        // Above 524,288 bytes (512 KB) the JPEG is decoded with a requested 800 by 480 size; for
        // example, a 600 KB shot takes the sampled path. Smaller data is decoded at full size.
        if (jpegData.length > 512 * 1024) {
            bitmap = BitmapUtil.decodeSampledBitmap(jpegData, 800, 480);
        } else {
            bitmap = BitmapUtil.decodeBytes(jpegData);
        }
        if (bitmap != null) {
            displayPhoto(bitmap);
        }
        System.gc();
    }


    @Override
    public void onPause() {
        LogUtils2.logError("camera activity onPause");
        // Cancels an open still pending from onResume, then releases the camera so other apps can
        // use it while this activity is paused.
        handler.removeCallbacks(openCameraRunnable);
        if (cameraView != null) {
            cameraView.closeCamera();
        }
        super.onPause();
    }

    public final void onReload() {
        // Reopens the camera and hides the preview. The previous bitmap reference is dropped, but
        // the saved file stays until the next save overwrites it.
        cameraView.openWithStoredOrientation();
        photoBitmap = null;
        previewLayout.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRestart() {
        LogUtils2.logError("camera activity onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        LogUtils2.logError("camera activity onResume");
        // The 88 ms delay lets the surface view settle before the camera is opened.
        handler.postDelayed(openCameraRunnable, 88);
        super.onResume();
    }

    @Override
    public void onStop() {
        LogUtils2.logError("camera activity onStop");
        super.onStop();
    }

    @Override
    public void setListeners() {
        takePhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cameraView.takePicture();
            }
        });

        selectPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                try {
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    // 调用Gallery显示所有本地图片
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 2 matches the case in onActivityResult; the fallback below uses
                    // the same code.
                    startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException e) {
                    //手机系统中没有内置Gallery就用Intent使用可以打开Gallery的第三方软件
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        reloadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onReload();
            }
        });

        uploadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadPhoto();
            }
        });
    }

    public final void postStoragePhoto(final Bitmap bitmap) {
        // Runs on this activity's handler thread, after the current message finishes; the result
        // reaches the UI through handler messages 0 and 1.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Passes quality or size argument 200, no watermark, and the same file name each
                // time, so a new photo replaces the previous one. An empty returned path means the
                // save failed.
                String savePathByPhotoType = BitmapUtil.compressWithWatermark(bitmap, 200, null,
                        savePath, bankImageName);
                if (TextUtils.isEmpty(savePathByPhotoType)) {
                    handler.sendEmptyMessage(1);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = savePathByPhotoType;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    public final void displayPhoto(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Keeps the central region that matches the on-screen card frame. For an 800 by 480 shot,
        // x = 112, y = 57, width = 559 and height = 366, ending at 671 and 423, inside the image.
        bitmap = Bitmap.createBitmap(bitmap, (int) (width * 0.14), (int) (height * 0.12), (int) (width * 0.699), (int) (height * 0.764));
        postStoragePhoto(bitmap);
    }
}
