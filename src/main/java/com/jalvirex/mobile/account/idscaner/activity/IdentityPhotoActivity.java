/*
 * Captures an identity-card image from the back camera or from the gallery, and returns the saved
 * file's path to the caller. initData splits the requested image types, and onCreate selects the
 * first one, which sets the prompt, the sample pictures and the output filename. A camera frame
 * (through onMyJpegCallback, cropped in displayPhoto) or a gallery pick (through onActivityResult)
 * goes to postStoragePhoto. postStoragePhoto watermarks and compresses the image into a file and
 * signals mHandler, whose handler shows the preview. Upload returns the path as the "filePath"
 * extra, and reload goes back to the camera or the gallery. The camera is opened with a delay in
 * onResume and closed on pause, finish and destroy.
 */
package com.jalvirex.mobile.account.idscaner.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.util.ResourceUtil;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.common.StatisticEvent;
import com.jalvirex.fxc.open.base.widget.OpenPhotoView;
import com.jalvirex.mobile.account.idscaner.R;

import app.util.BitmapUtil;
import app.util.BitmapUtils;
import app.util.JpegCallback;
import app.util.LogUtils2;
import app.util.StorageDirectory;
import app.sdk.StatisticsReporter;
import app.sdk.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IdentityPhotoActivity extends OpenAcBaseActivity implements JpegCallback {

    private ImageView photoBox;
    private ImageView samplePic;
    private OpenPhotoView photoView;
    private Button takePhoto;
    private ImageButton selectPhoto;
    private ImageButton back;
    private TextView tv1;

    private RelativeLayout previewLayout;
    private ImageView idCard;
    private TextView reload, upload;
    private Bitmap idCardBM;

    /**
     * Path of the last file written by postStoragePhoto; set when the handler receives message 0
     * and returned by returnImg.
     */
    private String photoFilePath;
    /**
     * Image type codes from transformer.getImgType(), split on commas, e.g. "4,5" gives {"4","5"};
     * dispatchImageType accepts only one or two entries.
     */
    private String[] image_types;
    /**
     * -1 means no type is selected yet; nextImageType moves it to 0 on its first call.
     */
    private int currentImageIndex = -1;

    public static final String RESULT_TYPE = "result_type";
    public static final int RESULT_TYPE_OCR   = 0;
    public static final int RESULT_TYPE_PHOTO = 1;

    /**
     * Output directory: the storage root plus the configured VIDEO_SAVE_PATH, set in initData and
     * passed to compressWithWatermark.
     */
    private String PATH;
    /**
     * Output file name, rebuilt by refreshImageType as userId_type.jpg.
     */
    private String filename;

    private int actionType = RESULT_TYPE_OCR; // OCR和直接拍照

    /**
     * True when the action is "phone": the camera is never opened, reload is hidden, and
     * cancelling the gallery finishes the activity.
     */
    private boolean isSelectPhotoAction;

    /**
     * Data-URI form of the last preview image, set in onPhotoFinish and cleared in onDestroy.
     */
    public static String base64Str;
    private JSONObject IDJsonObj = new JSONObject();
    private String image_type;

    @Override
    public int getLayoutId() {
        // Landscape is requested before the layout id is returned, and only when it is not already
        // the requested orientation.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        return R.layout.fxc_kh_idscanner_tackphoto;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils2.logError("IdentityPhotoActivity onCreate");
        // Nothing below can work without the request data held by transformer.
        if (transformer == null) {
            return;
        }
        // Selects the first image type, so image_types must already be filled by
        // dispatchImageType; refreshImageType then applies that type's prompt, pictures and
        // filename.
        nextImageType();
        refreshImageType(image_type);
        // Action "phone" means album-only mode: the camera view is hidden, the preview area is
        // shown without a reload button, and the gallery opens at once through a click on the
        // album button.
        if (!TextUtils.isEmpty(transformer.getAction()) && transformer.getAction().equals("phone")) {
            isSelectPhotoAction = true;
            photoView.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            reload.setVisibility(View.GONE);
            selectPhoto.performClick();
        }
    }

    @Override
    public void findViews() {
        photoBox = (ImageView) findViewById(R.id.fxc_kh_photograph_main_bg);
        samplePic = (ImageView) findViewById(R.id.fxc_kh_iv_sample_pic);
        photoView = (OpenPhotoView) findViewById(R.id.fxc_kh_takephoto_surface);
        takePhoto = (Button) findViewById(R.id.fxc_kh_takephoto_btn_takephoto);
        selectPhoto = (ImageButton) findViewById(R.id.fxc_kh_takephoto_btn_selectphoto);
        back = (ImageButton) findViewById(R.id.fxc_kh_takephoto_btn_back);
        tv1 = (TextView) findViewById(R.id.fxc_kh_takephoto_tv_notice1);

        previewLayout = (RelativeLayout) findViewById(R.id.fxc_kh_takephoto_preview_layout);
        idCard = (ImageView) findViewById(R.id.fxc_kh_iv_takePhoto_idCard);
        reload = (TextView) findViewById(R.id.fxc_kh_takephoto_btn_reload);
        upload = (TextView) findViewById(R.id.fxc_kh_takephoto_btn_upload);
    }

    @Override
    public void initData() {
        LogUtils2.logError("IdentityPhotoActivity initData()");
        super.initData();
        if (transformer == null) {
            ViewUtils.showShortToast(this, "数据异常");
            finish();
            return;
        }
        actionType = getIntent().getIntExtra(RESULT_TYPE, RESULT_TYPE_OCR);
        try {
            // If the storage directory cannot be resolved, the activity finishes, because
            // postStoragePhoto would have no directory to write into.
            PATH = StorageDirectory.getStorageDirectory() + ConfigManager.getInstance().getSystemConfigValue("VIDEO_SAVE_PATH");
        } catch (IOException e) {
            Toast.makeText(this, "启动拍照失败，请检查是否开启SD卡读写权限", 0).show();
            finish();
        }
        // Splits and checks the image types; this must run before nextImageType reads image_types.
        dispatchImageType(transformer.getImgType());
    }

    @NonNull
    private Map<String, String> createEventParams(String eventErr) {
        // The transformer's extra parameters are copied, so adding event_err never changes the
        // transformer's own map; a null eventErr is stored as a null value.
        Map<String, String> params;
        if (transformer.getExtParams() != null) {
            params = new HashMap<>(transformer.getExtParams());
        } else {
            params = new HashMap<>();
        }
        params.put("event_err",eventErr);
        return params;
    }


    @Override
    public void initViews() {
        if (transformer == null) {
            return;
        }
        photoView.setCamera_Orientation(OpenPhotoView.BACK_CAMERA);
        photoView.setMyJpegCallback(this);
        String isAlbum = transformer.getIsAlbum();
        // The album button and its label are shown only for isAlbum "true" or "1"; any other
        // value, including null, hides both.
        if ("true".equals(isAlbum) || "1".equals(isAlbum)) {
            selectPhoto.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_album).setVisibility(View.VISIBLE);
        } else {
            selectPhoto.setVisibility(View.GONE);
            findViewById(R.id.tv_album).setVisibility(View.GONE);
        }
        setLockTips(transformer.getLockTips());

    }

    @Override
    public void setListeners() {
        //拍照
        takePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The captured JPEG comes back through onMyJpegCallback, which initViews
                // registered on photoView.
                photoView.takePicture();
                // Type "4" reports front-side events, and every other type, including "5", reports
                // back-side events; the other buttons below follow the same rule.
                if ("4".equals(image_type)) {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_PHOTO, createEventParams(null));
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_TAKE_PHOTO, createEventParams(null));
                }
            }
        });

        //从相册中获取
        selectPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 开启系统相册
                try {
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException activityNotFoundException) { // 如果用户没有安装系统相册，而采用其他的相册
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2);
                }
                if ("4".equals(image_type)) {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_ALBUM, createEventParams(null));
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_TAKE_ALBUM, createEventParams(null));
                }
            }
        });

        //返回
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("4".equals(image_type)) {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_CANCEL, createEventParams(null));
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_TAKE_CANCEL, createEventParams(null));
                }
                IdentityPhotoActivity.this.finish();
            }
        });

        //重新拍摄
        reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("4".equals(image_type)) {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_RELOAD, createEventParams(null));
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_TAKE_RELOAD, createEventParams(null));
                }
                onReload();
            }
        });

        //直接上传
        upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("4".equals(image_type)) {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_COMMIT, createEventParams(null));
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_COMMIT, createEventParams(null));
                }

                returnImg();
            }
        });

    }

    //拆分类型，再校验数量
    private void dispatchImageType(String imgType) {
        // For example, "4,5" gives two entries and "4" gives one; three or more entries show an
        // error and finish.
        image_types = imgType.split(",");
        if (image_types.length <= 0 || image_types.length > 2) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // 切换到下一个图片类型，没有更多类型时返回false
    private boolean nextImageType() {
        // Example with {"4","5"}: the first call sets index 0 and type "4", the second sets 1 and
        // "5", and a third returns false and leaves the type unchanged.
        if (image_types.length < 1) {
            return false;
        }
        if (currentImageIndex == -1) {
            currentImageIndex = 0;
        } else {
            if (currentImageIndex >= image_types.length - 1) {
                return false;
            }
            currentImageIndex = currentImageIndex + 1;
        }
        image_type = image_types[currentImageIndex];
        return true;
    }

    @Override
    public void onPause() {
        LogUtils2.logError("camera activity onPause");
        // A camera open still pending from onResume is cancelled so it cannot run while paused,
        // and then the camera is closed.
        mHandler.removeCallbacks(openCameraRunnable);
        if (photoView != null) {
            photoView.closeCamera();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils2.logError("camera activity onStop");
        super.onStop();
    }

    @Override
    public void onRestart() {
        LogUtils2.logError("camera activity onRestart");
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2, the gallery pick, is handled; an empty pick or an undecodable image
        // sends message 1, which shows a toast.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        System.gc();
                        // Decoded with the bounds 800 and 480, the same pair onMyJpegCallback uses
                        // for large camera frames.
                        Bitmap bitmap = BitmapUtils.loadBitmapFromUri(this, uri, 800, 480);
                        if (bitmap == null) {
                            mHandler.sendEmptyMessage(1);
                            return;
                        } else {
                            postStoragePhoto(bitmap);
                        }
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                    break;
            }
        } else {
            // In album-only mode a cancelled pick leaves nothing to show, so the activity closes;
            // in camera mode the camera stays available.
            if (isSelectPhotoAction) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created with the activity, so posted runnables and these messages run on the activity's
     * thread; what 0 carries a saved file path, and what 1 reports a load or save failure.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    photoFilePath = (String) msg.obj;
                    onPhotoFinish(photoFilePath);
                    break;

                case 1:
                    ViewUtils.showShortToast(IdentityPhotoActivity.this, "获取图片失败,请重新从相册选择");
                    break;
            }

        }
    };

    private void onPhotoFinish(String str) {
        photoView.setVisibility(View.GONE);
        // The decoded bitmap is kept in idCardBM so onDestroy can recycle it, and it is
        // Base64-encoded into base64Str behind a JPEG data-URI prefix.
        idCardBM = BitmapFactory.decodeFile(str);
        base64Str = "data:image/jpg;base64," + BitmapUtils.encodeBitmapToBase64(idCardBM);
        previewLayout.setVisibility(View.VISIBLE);
        idCard.setImageBitmap(idCardBM);

        // The view is then pointed at the file's URI, which replaces the bitmap set just above.
        idCard.setImageURI(Uri.fromFile(new File(str)));
        reload.setVisibility(isSelectPhotoAction ? View.GONE : View.VISIBLE);
        if ("4".equals(image_type)) {
        }
    }

    @Override
    public void onMyJpegCallback(byte[] data, Camera camera) {
        // The size is logged in whole kilobytes, e.g. 600000 bytes logs as 585KB.
        LogUtils2.logError(String.format("拍照原始图片大小为:%sKB", data.length / 1024));
        Bitmap snapshotBmp;
        // Frames over 512 KB (524288 bytes) are decoded with sampling toward 800 by 480, and
        // smaller ones are decoded directly; a null result is dropped with no message to the user.
        if (data.length > 512 * 1024) {
            snapshotBmp = BitmapUtil.decodeSampledBitmap(data, 800, 480);
        } else {
            snapshotBmp = BitmapUtil.decodeBytes(data);
        }
        if (snapshotBmp != null) {
            displayPhoto(snapshotBmp);
        }
        System.gc();
    }


    private final Runnable openCameraRunnable = new Runnable() {
        @Override
        public void run() {
            photoView.open(OpenPhotoView.BACK_CAMERA);
        }
    };

    @Override
    public void onResume() {
        LogUtils2.logError("camera activity onResume");
        if (!isSelectPhotoAction) {
            // The camera opens after 88 ms and never opens in album-only mode; onPause removes
            // this runnable if it has not run yet.
            mHandler.postDelayed(openCameraRunnable, 88);
        }
        super.onResume();
    }

    @Override
    public void finish() {
        // Every finish path, including returnImg and the back button, closes the camera before
        // finishing.
        if (photoView != null) {
            photoView.closeCamera();
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        LogUtils2.logError("IdentityPhotoActivity activity onDestroy");
        super.onDestroy();
        if (photoView != null) {
            photoView.closeCamera();
        }
        dismissProgress();
        if (idCardBM != null) {
            idCardBM.recycle();
        }

        // Clears the static preview data so it does not outlive this activity.
        base64Str = null;
    }

    private void displayPhoto(Bitmap bitmap) {
        //宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Keeps a window 69.9% wide and 76.4% high that starts at 14% and 12%. For 800x480 this
        // gives x=112, y=57, width 559 and height 366, ending at 671 and 423. The fractions sum to
        // 0.839 and 0.884, so the window stays inside the bitmap.
        int x = (int) (0.14 * width);//剪切的起始x坐标位置
        int y = (int) (0.12 * height);//剪切的起始y坐标位置
        Bitmap cropBitmap = Bitmap.createBitmap(bitmap, x, y, (int) (0.699 * width), (int) (0.764 * height));

        postStoragePhoto(cropBitmap);
    }

    private void postStoragePhoto(final Bitmap bmp) {
        // Posted to mHandler, so watermarking and compression run on its thread after the current
        // work; the outcome comes back as message 0 with the path, or as message 1.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Bitmap watermarkIcon = null;
                String watermarkName = transformer.getWatermarkImgName();
                if (!TextUtils.isEmpty(watermarkName)) {
                    // The extension is dropped before the drawable lookup, e.g. "mark.png" becomes
                    // "mark"; with no name, the built-in watermark drawable is used.
                    if (watermarkName.lastIndexOf(".") != -1) {
                        watermarkName = watermarkName.substring(0, watermarkName.lastIndexOf("."));
                    }
                    int iconResId = ResourceUtil.getResourceID(IdentityPhotoActivity.this, "drawable", watermarkName);
                    watermarkIcon = BitmapFactory.decodeResource(IdentityPhotoActivity.this.getResources(), iconResId);
                } else {
                    watermarkIcon =
                            BitmapFactory.decodeResource(IdentityPhotoActivity.this.getResources(), R.drawable.fxc_kh_base_takephoto_watermark);
                }
                // transformer.getCompressSize() is passed as the size limit, together with PATH
                // and the current filename, so each image type writes to its own file.
                int maxSize = transformer.getCompressSize();
                String filePathStr = BitmapUtil.compressWithWatermark(bmp, maxSize, watermarkIcon, PATH, filename);
                if (!TextUtils.isEmpty(filePathStr)) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = filePathStr;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }


    private void onReload() {
        // Album mode reopens the gallery. Camera mode restores the type's prompt (which reports
        // the start event again and rebuilds filename), reopens the camera and swaps the preview
        // back for the camera view.
        if (isSelectPhotoAction) {
            selectPhoto.performClick();
        } else {
            refreshImageType(image_type);
            photoView.openWithStoredOrientation();
            idCardBM = null;
            previewLayout.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    private void returnImg() {
        Intent intent = new Intent();
        // photoFilePath holds the path from the last message 0; the caller reads it from the
        // "filePath" extra.
        intent.putExtra("filePath", photoFilePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Type codes: by the prompts set in refreshImageType, "4" is the portrait side and "5" the
     * emblem side.
     */
    private static final String RIGHT_ID_CARD = "4";
    private static final String BACK_ID_CARD = "5";

    private void refreshImageType(String currentImageType) {
        LogUtils2.logError("IdentityPhotoActivity  dispatchImageType currentImageType = " + currentImageType);
        // The filename is built before validation, e.g. user id u1 and type "4" give "u1_4.jpg".
        filename = transformer.getUserId() + "_" + currentImageType + ".jpg";

        if (0 >= image_types.length || image_types.length > 2) {
            ViewUtils.showShortToast(IdentityPhotoActivity.this, "数据异常");
            finish();
            return;
        }

        // Only "4" and "5" are accepted, and any other code shows an error and finishes. Each
        // valid type sets the prompt text, the frame background and the sample picture, and
        // reports its start event.
        if (RIGHT_ID_CARD.equals(currentImageType)) {
            //正面
            //初始化提示语、背景图
            tv1.setText("身份证人像面");
            photoBox.setImageResource(R.drawable.fxc_kh_new_photograph_main_bg);
            samplePic.setImageResource(R.drawable.fxc_kh_base_ic_photograph_sample_face);
            StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_START, createEventParams(null));
        } else if (BACK_ID_CARD.equals(currentImageType)) {
            //反面
            //初始化提示语、背景图
            tv1.setText("身份证国徽面");
            photoBox.setImageResource(R.drawable.fxc_kh_new_photograph_emblem_bg);
            samplePic.setImageResource(R.drawable.fxc_kh_base_ic_photograph_sample_pic);
            StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_START, createEventParams(null));
        } else {
            ViewUtils.showShortToast(IdentityPhotoActivity.this, "数据异常");
            finish();
        }
    }


}
