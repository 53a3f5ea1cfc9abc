/*
 * A screen that takes a front-camera portrait, shows it for review, and returns it as a base64
 * data URI. Taking a photo disables the take button and starts a capture. onMyJpegCallback decodes
 * the bytes, turns landscape images upright, and shows the preview. Reload restarts the preview
 * and clears the stored bitmap. Submit compresses and encodes the bitmap on a worker thread, then
 * on the UI thread sends message 60029 to the module named in the intent and closes the screen.
 * The camera is closed in onStop and finish and reopened in onRestart.
 */
package com.jalvirex.account.v4.mobile.account.activitys;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.widget.OpenPhotoView;
import com.jalvirex.mobile.account.R;

import app.util.BitmapUtil;
import app.util.BitmapUtils;
import app.util.JpegCallback;

import app.sdk.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FacePhotoActivity extends OpenAcBaseActivity implements JpegCallback {
    public RelativeLayout submitLayout;
    public View backView;
    public OpenPhotoView photoView;
    public LinearLayout bottomTakeLayout;
    public Button takeButton;
    public TextView reloadText;
    public TextView submitText;
    public ImageView previewImage;
    /**
     * Read from the intent's "moduleName" extra in initData and used as the target of the result
     * message. It is null if the extra is absent.
     */
    public String moduleName;
    /**
     * Set by onMyJpegCallback and cleared by resetPreview. submitPhoto does nothing while it is
     * null.
     */
    public Bitmap photoBitmap;

    public final void resetPreview() {
        this.takeButton.setEnabled(true);
        this.submitLayout.setVisibility(View.GONE);
        this.previewImage.setImageBitmap(null);
        this.photoBitmap = null;
    }

    public final void takePhoto() {
        // The button stays disabled until resetPreview, so a second tap cannot start another
        // capture during a capture or while a shot is under review.
        this.takeButton.setEnabled(false);
        this.photoView.takePicture();
    }

    public final void submitPhoto() {
        if (this.photoBitmap != null) {
            setLockTips("\u6570\u636e\u63d0\u4ea4\u4e2d...");
            showProgress();
            // Compression and encoding run off the UI thread. Only the result handling, which
            // touches views and finishes the activity, is posted back with runOnUiThread.
            new Thread() {

                class ResultRunnable implements Runnable {
                    final String base64;

                    ResultRunnable(String str) {
                        this.base64 = str;
                    }

                    @Override
                    public void run() {
                        JSONObject jSONObject = new JSONObject();
                        try {
                            // If building the JSON throws, the exception is only printed and the
                            // message is still sent.
                            jSONObject.put("error_no", "0");
                            jSONObject.put("base64", this.base64);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MessageManager.getInstance(FacePhotoActivity.this).sendMessage(new AppMessage(FacePhotoActivity.this.moduleName, 60029, jSONObject));
                        FacePhotoActivity.this.dismissProgress();
                        FacePhotoActivity.this.finish();
                    }
                }

                @Override
                public void run() {
                    // The IMG_SIZE config value must be an integer string, because
                    // Integer.parseInt throws on null or non-numeric text. That value is the limit
                    // passed to compressToMaxSize.
                    String str = "data:image/jpg;base64," + BitmapUtils.encodeBitmapToBase64(BitmapUtils.compressToMaxSize(FacePhotoActivity.this.photoBitmap, Integer.parseInt(ConfigManager.getInstance().getSystemConfigValue("IMG_SIZE"))));
                    FacePhotoActivity.this.runOnUiThread(new ResultRunnable(str));
                }
            }.start();
        }
    }

    @Override
    public void findViews() {
        this.photoView = (OpenPhotoView) findViewById(R.id.fxc_kh_face_photo_sv);
        this.takeButton = (Button) findViewById(R.id.fxc_kh_face_photo_take);
        this.reloadText = (TextView) findViewById(R.id.fxc_kh_face_photo_reload);
        this.submitText = (TextView) findViewById(R.id.fxc_kh_face_photo_submit);
        this.backView = findViewById(R.id.tv_back);
        this.bottomTakeLayout = (LinearLayout) findViewById(R.id.bottom_take_lay);
        this.submitLayout = (RelativeLayout) findViewById(R.id.face_photo_submit_lay);
        this.previewImage = (ImageView) findViewById(R.id.face_photo_preview);
    }

    @Override
    public void finish() {
        // The camera is closed on every finish path here: the back view, a submitted result, or a
        // direct call.
        this.photoView.closeCamera();
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fxc_kh_activity_face_photo;
    }

    @Override
    public void initData() {
        super.initData();
        this.moduleName = getIntent().getStringExtra("moduleName");
    }

    @Override
    public void initViews() {
        this.photoView.setCamera_Orientation(OpenPhotoView.FRONT_CAMERA);
        // Registers this activity, through its onMyJpegCallback, as the photo view's JPEG
        // callback.
        this.photoView.setMyJpegCallback(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onMyJpegCallback(byte[] bArr, Camera camera) {
        // A null byte array counts as a failed capture. A toast is shown, and onReload restarts
        // the preview and re-enables the take button.
        if (bArr == null) {
            ViewUtils.showShortToast(this, "\u62cd\u53d6\u5927\u5934\u7167\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5!");
            onReload();
            return;
        }
        this.photoBitmap = BitmapUtil.decodeSampledBitmap(bArr, 480, 640);
        // Landscape captures are rotated to portrait
        if (this.photoBitmap.getWidth() > this.photoBitmap.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-90.0f);
            // A -90 degree turn puts the longer side vertical, so 640 x 480 becomes 480 x 640. The
            // source is recycled only after the rotated copy exists, and then the field points at
            // the copy.
            Bitmap rotated = Bitmap.createBitmap(this.photoBitmap, 0, 0, this.photoBitmap.getWidth(), this.photoBitmap.getHeight(), matrix, true);
            this.photoBitmap.recycle();
            this.photoBitmap = rotated;
        }
        // The submit layout lets the user submit or reload. The take button stays disabled until a
        // reload.
        this.submitLayout.setVisibility(View.VISIBLE);
        this.previewImage.setImageBitmap(this.photoBitmap);
    }

    public final void onReload() {
        // Serves both the reload control and a failed capture: the camera preview runs again and
        // the stored photo and its preview are cleared.
        this.photoView.restartPreview();
        resetPreview();
    }

    @Override
    public void onRestart() {
        // onStop closed the camera, so it is reopened here and any earlier shot is discarded.
        this.photoView.open(OpenPhotoView.FRONT_CAMERA);
        resetPreview();
        super.onRestart();
    }

    @Override
    public void onStop() {
        this.photoView.closeCamera();
        super.onStop();
    }

    @Override
    public void setListeners() {
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FacePhotoActivity.this.finish();
            }
        });
        this.takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FacePhotoActivity.this.takePhoto();
            }
        });
        this.reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FacePhotoActivity.this.onReload();
            }
        });
        this.submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FacePhotoActivity.this.submitPhoto();
            }
        });
    }
}
