/*
 * Captures one or both sides of an identity card, either through an in-app landscape camera view
 * or through the system image picker, and turns each capture into a cropped, watermarked,
 * compressed JPEG file that is then previewed. The comma-separated image type list drives the
 * flow: currentIndex and currentImageType pick the side being captured, and nextImageType advances
 * through the list after each accepted image. On confirm, the image is handled in one of three
 * ways: its file path goes back to the caller, its base64 data URI is stored in uploadParams, or
 * the file is uploaded for OCR and the recognised fields are merged into uploadParams. After the
 * last side, uploadParams is sent as an AppMessage and the screen closes one second later. The
 * handler field carries storage results back to the UI, and the static imageBase64 holds the most
 * recent encoded image until it is copied out.
 */
package com.jalvirex.account.v4.mobile.account.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.util.ResourceUtil;
import com.jalvirex.account.v4.mobile.account.data.IdentityCard;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.common.StatisticEvent;
import com.jalvirex.fxc.open.base.widget.OpenPhotoView;
import com.jalvirex.mobile.account.R;

import app.location.ErrorCodes;
import app.location.TkStatisticHelper;
import app.util.BitmapUtil;
import app.util.BitmapUtils;
import app.util.JpegCallback;
import app.util.LogUtils2;
import app.util.StorageDirectory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.http.FileUploadCallBack;

import json.GsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.StatisticsReporter;
import app.sdk.ViewUtils;

/**
 * 身份证正反面拍照识别界面
 */
public class NewIdentityPhotoActivity extends OpenAcBaseActivity implements JpegCallback {

    /**
     * Shows frontDrawable or backDrawable as the capture frame, switched in refreshImageType
     * according to the current side.
     */
    public ImageView backgroundView;//背景图片
    /**
     * Both frame drawables are tinted with mainColor in initViews, so mainColor must already be
     * resolved by initData.
     */
    public Drawable frontDrawable;//身份证正面背景图片
    public Drawable backDrawable;//身份证反面背景图片
    /**
     * Registered as the JPEG callback target in initViews, so each picture it takes comes back
     * through onMyJpegCallback.
     */
    public OpenPhotoView cameraView;//相机视图
    public Button takePhotoButton;//拍照按钮
    public ImageButton selectPhotoButton;//从相册选照片
    /**
     * Shown or hidden together with selectPhotoButton, depending on the isAlbum setting.
     */
    public View albumView;
    public ImageButton backButton;
    public TextView noticeText;//当前拍摄的图片类型
    /**
     * Made visible once an image has been stored and decoded, and hidden again when the camera is
     * reopened in onReload.
     */
    public RelativeLayout previewLayout;
    public ImageView idCardView;//拍摄结束显示得图片
    /**
     * Hidden in phoneMode, because a retake there reopens the picker instead of the camera.
     */
    public TextView reloadText;
    public TextView uploadText;
    /**
     * Hex colour string that is passed to Color.parseColor and used to tint the frames and
     * buttons; it falls back to #2F85FF when the transformer supplies none.
     */
    public String mainColor;

    /**
     * Directory for stored images, built from the storage directory plus the configured
     * VIDEO_SAVE_PATH value; it stays null if the storage directory cannot be resolved.
     */
    public String savePath;
    /**
     * Rebuilt as userId_type.jpg on every refreshImageType call; for example, user "123" and type
     * "4" give "123_4.jpg", so front and back are written to separate files.
     */
    public String fileName;
    /**
     * Path of the most recently stored image, set when the handler receives message 0; returnImg
     * returns it and uploadImg uploads it.
     */
    public String filePath;
    /**
     * Decoded preview bitmap; it is cleared in onReload and recycled in onDestroy.
     */
    public Bitmap photoBitmap;

    public static final String RESULT_TYPE = "result_type";//类型
    /**
     * Allowed values of the RESULT_TYPE extra: OCR follows the submit or upload path, and PHOTO
     * hands the stored file path back to the caller.
     */
    public static final int RESULT_TYPE_OCR = 0,RESULT_TYPE_PHOTO = 1;
    public int resultType = RESULT_TYPE_OCR;//类型,0:OCR识别；1：只拍照片

    /**
     * Static, so it is shared by every instance; it holds the data URI of the latest image and is
     * cleared in onDestroy, and the next capture overwrites it unless it has been copied into
     * uploadParams first.
     */
    public static String imageBase64;
    /**
     * Side codes split from the transformer's image type string, for example "4,5"; only lists of
     * one or two entries are accepted.
     */
    public String[] imageTypes;//身份证正面、反面
    public String currentImageType;

    /**
     * Set when the transformer action is "phone"; the camera is then never opened, and retakes and
     * cancellations go through the picker.
     */
    public boolean phoneMode;//只从相册选取照片

    /**
     * Collects the base64 data or OCR fields for every side; submitData sends it as the AppMessage
     * body.
     */
    public JSONObject uploadParams = new JSONObject();
    /**
     * A value of -1 means no side has been selected yet; nextImageType moves it to 0 first.
     */
    public int currentIndex = -1;//当前索引标识
    /**
     * Created with the no-argument constructor, so it is bound to the thread that builds the
     * activity. Message 0 carries a stored file path and message 1 signals a failure.
     * postStoragePhoto also posts its compression work here, so that work runs on the same thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // The path is kept in the field before the preview is built, because returnImg
                    // and uploadImg read filePath later.
                    filePath = (String) msg.obj;
                    onPhotoFinish(filePath);
                    break;
                case 1:
                    ViewUtils.showShortToast(NewIdentityPhotoActivity.this, "获取图片失败,请重新从相册选择");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * nextImageType must run before refreshImageType: it moves currentIndex from -1 to 0 and sets
     * currentImageType, which refreshImageType uses for texts, frame and file name.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils2.logError("IdentityPhotoActivity onCreate");
        // Without a transformer there is no image type list to walk, so setup stops here.
        if (null == transformer) {
            return;
        }
        nextImageType();
        refreshImageType(currentImageType);
        // With the "phone" action the camera view is skipped and the picker opens at once, reusing
        // the album button's listener together with its statistics.
        if (!TextUtils.isEmpty(transformer.getAction()) && transformer.getAction().equals("phone")) {//只从相册选取照片
            phoneMode = true;
            cameraView.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            reloadText.setVisibility(View.GONE);
            selectPhotoButton.performClick();
        }
    }

    @Override
    public void initData() {
        LogUtils2.logError("IdentityPhotoActivity initData()");
        super.initData();
        if (transformer == null){
            ViewUtils.showShortToast(this, "数据异常");
            finish();
            return;
        }
        // When the RESULT_TYPE extra is missing, the OCR behaviour is the default.
        resultType = getIntent().getIntExtra(RESULT_TYPE, RESULT_TYPE_OCR);
        try {
            // On an IOException the screen reports missing storage permission and finishes,
            // leaving savePath unset.
            savePath = StorageDirectory.getStorageDirectory() +
                    ConfigManager.getInstance().getSystemConfigValue("VIDEO_SAVE_PATH");
        } catch (IOException e) {
            Toast.makeText(this,"启动拍照失败，请检查是否开启SD卡读写权限",Toast.LENGTH_SHORT).show();
            finish();
        }

        // Parses the type list here so that imageTypes exists before onCreate calls nextImageType.
        dispatchImageType(transformer.getImgType());

        mainColor = transformer.getMainColor();
        if (TextUtils.isEmpty(mainColor)){//app不设置main_color默认主题色为#2F85FF
            mainColor = "#2F85FF";
        }
    }

    /**
     * 解析需要拍摄的图片类型
     *
     * @param imgType 以逗号分隔的图片类型
     */
    public final void dispatchImageType(String imgType) {

        // String.split never returns an empty array for an empty input; for example, "" gives one
        // empty entry, which passes this check and is then rejected as an unknown side in
        // refreshImageType. "4,5" gives two entries, and "4,5,6" gives three and finishes.
        String[] typeArr = imgType.split(",");
        imageTypes = typeArr;
        if (typeArr.length <= 0 || typeArr.length > 2){//只支持拍正反面
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        // 设置屏幕是横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Landscape orientation is requested before the layout is supplied, so the camera frame is
        // laid out sideways.
        return R.layout.fxc_kh_activity_new_identity_photo;
    }

    @Override
    public void findViews() {
        backgroundView = (ImageView) findViewById(R.id.fxc_kh_photograph_main_bg);
        cameraView = (OpenPhotoView) findViewById(R.id.fxc_kh_takephoto_surface);
        takePhotoButton = (Button) findViewById(R.id.fxc_kh_takephoto_btn_takephoto);
        selectPhotoButton = (ImageButton) findViewById(R.id.fxc_kh_takephoto_btn_selectphoto);
        albumView = findViewById(R.id.tv_album);
        backButton = (ImageButton) findViewById(R.id.fxc_kh_takephoto_btn_back);
        noticeText = (TextView) findViewById(R.id.fxc_kh_takephoto_tv_notice1);
        previewLayout = (RelativeLayout) findViewById(R.id.fxc_kh_takephoto_preview_layout);
        idCardView = (ImageView) findViewById(R.id.fxc_kh_iv_takePhoto_idCard);
        reloadText = (TextView) findViewById(R.id.fxc_kh_takephoto_btn_reload);
        uploadText = (TextView) findViewById(R.id.fxc_kh_takephoto_btn_upload);
    }

    @Override
    public void initViews() {
        // Sets the back camera and this activity as the JPEG receiver before anything else,
        // because both are needed even when the transformer is missing.
        cameraView.setCamera_Orientation(OpenPhotoView.BACK_CAMERA);//默认后置摄像头拍照
        cameraView.setMyJpegCallback(this);//设置拍照回调接口
        if (null == transformer) {
            return;
        }

        // Only the strings "true" and "1" show the album entry; any other value, including null,
        // hides it.
        if("true".equals(transformer.getIsAlbum()) || "1".equals(transformer.getIsAlbum())){//显示图集选择
            selectPhotoButton.setVisibility(View.VISIBLE);
            albumView.setVisibility(View.VISIBLE);
        } else {//隐藏图集选择
            selectPhotoButton.setVisibility(View.GONE);
            albumView.setVisibility(View.GONE);
        }

        setLockTips(transformer.getLockTips());

        // The front frame, back frame and both button backgrounds are all tinted with the same
        // resolved mainColor.
        frontDrawable = BitmapUtil.tintDrawableByColor(getResources().getDrawable(R.drawable.fxc_kh_new_photograph_main_bg), mainColor);
        backDrawable = BitmapUtil.tintDrawableByColor(getResources().getDrawable(R.drawable.fxc_kh_new_photograph_emblem_bg), mainColor);
        Drawable upDrawable = BitmapUtil.tintDrawableByColor(uploadText.getBackground(), mainColor);
        uploadText.setBackgroundDrawable(upDrawable);
        Drawable rePrawable = BitmapUtil.tintDrawableByColor(reloadText.getBackground(), mainColor);
        reloadText.setBackgroundDrawable(rePrawable);
        reloadText.setTextColor(Color.parseColor(mainColor));
    }

    @Override
    public void setListeners() {
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takePicture returns before the image exists; the bytes arrive later in
                // onMyJpegCallback.
                cameraView.takePicture();

                // Only "4" counts as the front side for statistics; every other code is reported
                // as the back side.
                if("4".equals(currentImageType)){
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_PHOTO, createEventParams(null));
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1014", "2", "tk.fxcstkkh.app.3.205", null);
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_TAKE_PHOTO, createEventParams(null));
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1016", "2", "tk.fxcstkkh.app.3.207", null);
                }
            }
        });

        selectPhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 2 is matched in onActivityResult; if no activity handles
                // ACTION_PICK, a GET_CONTENT chooser with the same code is launched instead.
                Intent i = new Intent();
                try {
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_PICK);
                    i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 2);
                } catch (ActivityNotFoundException e) {
                    i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.setType("image/*");
                    startActivityForResult(i, 2);
                }
                if("4".equals(currentImageType)){
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_ALBUM, createEventParams(null));
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1013", "2", "tk.fxcstkkh.app.3.204", null);
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_TAKE_ALBUM, createEventParams(null));
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1019", "2", "tk.fxcstkkh.app.3.210", null);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("4".equals(currentImageType)){
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_CANCEL, createEventParams(null));
                    //正面 拍照退出
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1012", "2", "tk.fxcstkkh.app.3.203", null);
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_TAKE_CANCEL, createEventParams(null));
                    //反面 拍照退出
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1018", "2", "tk.fxcstkkh.app.3.209", null);
                }
                // Cancel reports the side-specific event before finishing, so the event carries
                // the current side.
                finish();
            }
        });

        reloadText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if("4".equals(currentImageType)){
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_RELOAD, createEventParams(null));
                    // 正面重拍
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1014", "2", "tk.fxcstkkh.app.3.205", null);
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_TAKE_RELOAD, createEventParams(null));
                    // 反面重拍
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1014", "2", "tk.fxcstkkh.app.3.205", null);
                }
                // 重新开启相机
                onReload();
            }
        });

        uploadText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if("4".equals(currentImageType)){
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_TAKE_COMMIT, createEventParams(null));
                    // 正面提交
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1014", "2", "tk.fxcstkkh.app.3.205", null);
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_COMMIT, createEventParams(null));
                    // 反面提交
                    TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1022", "2", "tk.fxcstkkh.app.3.213", null);
                }

                // 将图片回传给第三方
                if(resultType == RESULT_TYPE_PHOTO){
                    returnImg();
                } else {
                    // An isAppUpload value of 0 only stores the base64 image locally; any other
                    // value uploads the file for OCR.
                    if (transformer.getIsAppUpload() == 0){//不由app上传图片，直接提交图片数据
                        submitAndNext();
                    } else {//处理Android端控制文件上传逻辑
                        uploadImg();
                    }
                }
            }
        });
    }

    /**
     * 拍照结束，判断如果有剩余图片类型继续拍照直到全部拍完自动提交数据
     *
     */
    public final void submitAndNext() {
        try {//图片数据保存到json对象
            if("4".equals(currentImageType)){
                uploadParams.put("frontBase64", imageBase64);
            } else if("5".equals(currentImageType)){
                uploadParams.put("backBase64", imageBase64);
            }

            // Stores the current image before advancing, because the next capture overwrites
            // imageBase64.
            if (!nextImageType()){
                submitData();
            } else {
                onReload();//如果还存在图片类型，清空图片预备下次拍摄
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        LogUtils2.logError("IdentityPhotoActivity activity onDestroy");
        super.onDestroy();
        // The camera is closed here as well, not only in onPause and finish, so it is released on
        // every path to destroy.
        if (null != cameraView) {
            cameraView.closeCamera();
        }

        dismissProgress();

        if (photoBitmap != null) {
            photoBitmap.recycle();
        }

        // Clears the static image so the next instance does not start with stale data.
        imageBase64 = null;
        TkStatisticHelper.flush();
    }

    /**
     * 图片存储
     *
     * @param jpegBytes  相机返回的字节数组
     * @param myCamera
     */
    @Override
    public void onMyJpegCallback(byte[] jpegBytes, Camera myCamera) {
        // Images larger than 512 * 1024 bytes are decoded with subsampling towards 800x480; for
        // example, a 700 KB JPEG is sampled, while a 300 KB one is decoded at full size.
        int size = jpegBytes.length;
        LogUtils2.logError(String.format("拍照原始图片大小为:%sKB", size/1024));
        Bitmap bitmap;
        if (size > 512 * 1024) {
            bitmap = BitmapUtil.decodeSampledBitmap(jpegBytes,
                    800,
                    480);
        } else {
            bitmap = BitmapUtil.decodeBytes(jpegBytes);
        }

        // A failed decode shows nothing, and the camera stays open for another attempt.
        if (bitmap != null) {
            displayPhoto(bitmap);
        }
        System.gc();
    }

    /**
     * 将拍照图片进行裁剪,切去背景部分后保存
     * @param bitmap
     */
    public final void displayPhoto(Bitmap bitmap) {
        // Keeps the card area inside the frame overlay. For a 1600x1200 image the crop starts at x
        // 224 and y 144 and is 1118x916; since 0.140 + 0.699 and 0.120 + 0.764 are both below 1,
        // the rectangle stays within the bitmap. Only camera shots pass through here, because
        // picker images go straight to postStoragePhoto.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        bitmap = Bitmap.createBitmap(bitmap, (int) (w * 0.140), (int) (h * 0.120), (int) (w * 0.699), (int) (h * 0.764));
        postStoragePhoto(bitmap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly, without the cancel statistics sent by
        // backButton.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 存储拍照或从相册选取的照片
     *
     * @param photo
     */
    public final void postStoragePhoto(final Bitmap photo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A configured watermark name has its extension removed for the drawable lookup,
                // for example "mark.png" becomes "mark"; otherwise the bundled watermark is used.
                String watermarkImgName = transformer.getWatermarkImgName();
                Bitmap bitmap;
                if (!TextUtils.isEmpty(watermarkImgName)){
                    if (watermarkImgName.lastIndexOf(".") != -1){
                        watermarkImgName = watermarkImgName.substring(0,watermarkImgName.lastIndexOf("."));
                    }
                    int resID = ResourceUtil.getResourceID(NewIdentityPhotoActivity.this, "drawable", watermarkImgName);
                    bitmap = BitmapFactory.decodeResource(getResources(), resID);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.fxc_kh_takephoto_watermark);
                }

                int compessSize = transformer.getCompressSize();
                // Compresses to the transformer's size setting, adds the watermark and writes the
                // result to savePath/fileName; an empty returned path is treated as failure and
                // sent as message 1.
                String path = BitmapUtil.compressWithWatermark(photo, compessSize, bitmap, savePath, fileName);

                if (!TextUtils.isEmpty(path)) {
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = path;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 判断该显示哪一个类型采集界面
     *
     */
    public final void refreshImageType(String imageType) {
        LogUtils2.logError("IdentityPhotoActivity  dispatchImageType currentImageType = " + imageType);
        // The file name is rebuilt here, so any later store for this side uses the current type.
        fileName = transformer.getUserId() + "_" + imageType + ".jpg";
        // Checks the list length again, because dispatchImageType does not stop execution after
        // calling finish.
        if (imageTypes.length <= 0 || imageTypes.length > 2){
            ViewUtils.showShortToast(this, "数据异常");
            finish();
        } else if ("4".equals(imageType)) {
            noticeText.setText("身份证人像面");
            backgroundView.setImageDrawable(frontDrawable);
            // Page-start statistics are reported on every call, including the call made on each
            // retake from onReload.
            StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_START, createEventParams(null));
            // 拍摄身份证正面打开
            TkStatisticHelper.onPageStart("tk.fxcstkkh.app.3.1002");
        } else if ("5".equals(imageType)) {
            noticeText.setText("身份证国徽面");
            backgroundView.setImageDrawable(backDrawable);
            StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_START, createEventParams(null));
            TkStatisticHelper.onPageStart("tk.fxcstkkh.app.3.1004");
        } else {
            ViewUtils.showShortToast(this, "数据异常");
            finish();
        }
    }

    /**
     * 拍照完成之后进行的操作
     *
     * @param filePath
     */
    public final void onPhotoFinish(String filePath) {
        TkStatisticHelper.flush();
        // Hides the camera before decoding, so the stored image is previewed instead of the live
        // view.
        cameraView.setVisibility(View.GONE);

        photoBitmap = BitmapFactory.decodeFile(filePath);
        try {
            String base64Img = BitmapUtils.fileToBase64(filePath);
            // Prefixes the encoding as a JPEG data URI; if encoding fails, the same side reopens
            // for another capture.
            imageBase64 = "data:image/jpg;base64," + base64Img;
        } catch (Exception e) {
            e.printStackTrace();
            ViewUtils.showShortToast(NewIdentityPhotoActivity.this, "获取图片失败");
            onReload();
            return;
        }

        previewLayout.setVisibility(View.VISIBLE);
        // 显示图片
        idCardView.setImageBitmap(photoBitmap);

        // Setting the URI after the bitmap makes the view show the stored file itself.
        idCardView.setImageURI(Uri.fromFile(new File(filePath)));
        reloadText.setVisibility(phoneMode ? View.GONE : View.VISIBLE);

        if("4".equals(currentImageType)){
            // 拍摄身份证正面打开
            TkStatisticHelper.onPageStart("tk.fxcstkkh.app.3.1003");
        } else {
            // 拍摄身份证反面打开
            TkStatisticHelper.onPageStart("tk.fxcstkkh.app.3.1005");
        }
    }

    /**
     * 重新启动相机进行拍照
     */
    public final void onReload() {
        // After nextImageType has advanced, this switches texts and frame to the new side; after a
        // failure, it reapplies the same side.
        refreshImageType(currentImageType);
        // In phoneMode the picker is reopened and the camera is never touched.
        if (phoneMode) {//只从相册选取照片时重新打开相册
            selectPhotoButton.performClick();
            return;
        }

        cameraView.openWithStoredOrientation();
        photoBitmap = null;
        previewLayout.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
    }

    /**
     * 图片回传给第三方
     */
    public final void returnImg() {
        // Returns only the current file path and finishes, so with a two-side list only the first
        // side is returned.
        Intent rData = new Intent();
        rData.putExtra("filePath", filePath);
        setResult(RESULT_OK, rData);
        finish();
    }

    /**
     * 上传图片进行OCR识别
     */
    public final void uploadImg() {
        // An empty path cannot be uploaded, so the screen closes instead of retrying.
        if (TextUtils.isEmpty(filePath)){
            ViewUtils.showShortToast(this, "图片路径异常,请重试!");
            finish();
            return;
        }

        // 获取被代理的云地址及相关参数
        HashMap<String, String> netParam = transformer.createParameterMap();
        if ("4".equals(currentImageType)) {// 上传身份证正面
            netParam.put("image_type", "idfrontimg");
        } else {//反面
            netParam.put("image_type", "idbackimg");
        }
        netParam.put("is_ocr", "1");
        // 附加传入的文件上传参数
        netParam.put("fileUploadUrl", transformer.getUrl());
        netParam.put("filePath", filePath);
        netParam.put("fileUploadKey", transformer.getFileUploadKey());
        netParam.put("fileName", fileName);

        // The progress shown here is dismissed in both the success and the error callback.
        showProgress();
        // 请求OCR
        FileUploadCallBack callBack = new FileUploadCallBack(netParam, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgress();

                LogUtils2.logError(response.toString());
                // 解析用户信息
                onOCRResult(response.toString());
            }

            @Override
            public void onErrorResponse(Exception e) {
                e.printStackTrace();
                dismissProgress();
                ViewUtils.showShortToast(NewIdentityPhotoActivity.this, "网络异常了，请重试！");
                final Map map = createEventParams("网络异常了，请重试！");
                if("4".equals(currentImageType)){
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_UPLOAD_RESULT, map);
                } else {
                    StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_UPLOAD_RESULT, map);
                }
                // A network error reopens the same side, because the index has not advanced.
                onReload();
            }
        });
        startTask(callBack);
    }

    /**
     * 解析OCR返回的用户信息
     *
     * @param json 接口返回的数据
     **/
    public final void onOCRResult(String json) {
        // An error code of "-999" shows the login dialog and stops. Code "0" merges the first
        // result into uploadParams and advances. Any other code shows errorInfo and retakes the
        // same side. A side code other than "4" or "5" leaves the screen unchanged.
        GsonHelper build = new GsonHelper();
        IdentityCard idCard = build.fromJson(json,IdentityCard.class);

        String errorCode = idCard.getError_no();
        String errorInfo = idCard.getError_info();

        if ("-999".equals(errorCode)) {//登录异常
            showLogoutNoticeDialog(-999, "您还未登录");
            return;
        }

        if ("4".equals(currentImageType)) {// 上传身份证正面

            if ("0".equals(errorCode)) {
                // Only the first result entry is read, and its fields are copied under
                // side-specific keys.
                IdentityCard identity = (IdentityCard) idCard.getResults().get(0);
                try {
                    uploadParams.put("errorNo", "0");
                    uploadParams.put("idNo", identity.getIdno());
                    uploadParams.put("custName", identity.getCustname());
                    uploadParams.put("native", identity.getNativeAdress());
                    uploadParams.put("birthday", identity.getBirthday());
                    uploadParams.put("ethnicName", identity.getEthnicname());
                    uploadParams.put("frontBase64", imageBase64);
                    uploadParams.put("frontFilePath", identity.getFilepath());
                    uploadParams.put("frontSecret", identity.getSecret());
                    uploadParams.put("userSex", identity.getSex());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onUploadSuccess();
                StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_UPLOAD_RESULT, createEventParams(null));
            } else {
                ViewUtils.showShortToast(this, errorInfo);
                onReload();
                StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_FRONT_UPLOAD_RESULT, createEventParams(errorInfo));
            }

        } else if ("5".equals(currentImageType)) {//上传身份证反面
            if ("0".equals(errorCode)) {
                IdentityCard identity = (IdentityCard) idCard.getResults().get(0);
                try {
                    uploadParams.put("errorNo", "0");
                    uploadParams.put("policeOrg", identity.getPoliceorg());
                    uploadParams.put("idbeginDate", identity.getIdbegindate());
                    uploadParams.put("idendDate", identity.getIdenddate());
                    uploadParams.put("backBase64", imageBase64);
                    uploadParams.put("backFilePath", identity.getFilepath());
                    uploadParams.put("backSecret", identity.getSecret());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onUploadSuccess();
                StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_UPLOAD_RESULT, createEventParams(errorInfo));
            } else {
                ViewUtils.showShortToast(this, errorInfo);
                onReload();
                StatisticsReporter.getInstance().report(StatisticEvent.IDCARD_BACK_UPLOAD_RESULT, createEventParams(errorInfo));
            }
        }

    }

    /**
     * Called after each successful OCR; it either moves to the next side or submits once all
     * listed sides are done.
     */
    public final void onUploadSuccess() {
        ViewUtils.showShortToast(this, "识别成功");
        if (!nextImageType()) {// 获取下一个拍照类型;返回false就说明拍完了
            submitData();
        } else {
            onReload();
        }
    }

    /**
     * 提交数据
     */
    public final void submitData() {
        setLockTips("数据提交中...");
        showProgress();
        // Sends uploadParams to the transformer's module, using ErrorCodes.ERROR_LOW as the
        // message code.
        AppMessage message = new AppMessage(transformer.getModuleName(), ErrorCodes.ERROR_LOW, uploadParams);
        MessageManager.getInstance(this).sendMessage(message);

        // 因为不管是提交成功，还是失败都需要关闭拍照界面，所以这里又延时一秒关闭
        JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                finish();
            }
        }, 1000);
    }

    // 从相册获取成功时
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled. The picked image is loaded scaled towards 800x480 and
        // stored like a camera shot; a missing URI or failed load sends message 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if(null != data && null != data.getData()){
                        Bitmap bitmap = BitmapUtils.loadBitmapFromUri(this,data.getData(),800,480);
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
        } else {
            // Cancelling the picker in phoneMode finishes, since there is no camera to fall back
            // to.
            if(phoneMode){
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posted 88 ms after onResume and removed in onPause, so a quick pause cannot open the camera
     * afterwards.
     */
    private final Runnable openCameraRunnable = new Runnable() {
        @Override
        public void run() {
            cameraView.open(OpenPhotoView.BACK_CAMERA);
        }
    };

    @Override
    public void onPause() {
        LogUtils2.logError("camera activity onPause");
        // Removes the pending open before closing, so the camera is not reopened after it has been
        // released.
        handler.removeCallbacks(openCameraRunnable);
        if (null != cameraView) {
            cameraView.closeCamera();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils2.logError("camera activity onResume");
        // phoneMode never opens the camera.
        if(!phoneMode){
            handler.postDelayed(openCameraRunnable, 88);
        }
        super.onResume();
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
    public void finish() {
        // Closing the camera in finish releases it on every exit path before the activity is
        // destroyed.
        if (null != cameraView) {
            cameraView.closeCamera();
        }
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 如果还存在图片类型，继续改变当前图片类型直到图片类型全部拍完
     *
     * @return 是否还有下一个图片类型
     */
    public final boolean nextImageType() {
        // For ["4","5"], the calls give index 0 ("4", true), then index 1 ("5", true), then false
        // with currentImageType left at "5".
        if (imageTypes.length < 1){
            return false;
        }

        if (currentIndex == -1) {
            currentIndex = 0;
        } else if (currentIndex < imageTypes.length - 1) {
            ++currentIndex;
        } else {
            return false;
        }
        currentImageType = imageTypes[currentIndex];
        return true;
    }

    @NonNull
    public final Map<String, String> createEventParams(String errInfo) {
        final Map<String, String> eventParams;
        if (transformer.getExtParams() != null) {
            eventParams = new HashMap<>(transformer.getExtParams());
        } else {
            eventParams = new HashMap<>();
        }
        eventParams.put("event_err",errInfo);
        return eventParams;
    }
}
