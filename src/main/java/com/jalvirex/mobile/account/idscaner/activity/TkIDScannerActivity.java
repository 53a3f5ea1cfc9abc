/*
 * Runs an ID-card scan through RecCardManager and returns the outcome to the calling activity. Its
 * intent extras choose the card side, the timeout and whether album pick is allowed. With the
 * custom view (the default), onCreate inflates an overlay and calls openDetecte, which starts
 * recognition with a CustomViewEvent and arms a timeout on the shared JalvirexInitializer handler.
 * Without it, the manager's own screen reports back through the DataCallBack methods. showResult
 * checks the card side and the occlusion flag, and stores an accepted card in the static
 * TKIDScannerMainActivity.result rather than in the result intent.
 */
package com.jalvirex.mobile.account.idscaner.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.mobile.account.idscaner.R;
import com.jalvirex.mobile.account.idscaner.views.RecAreaView;

import dalravex.cardrec.DataCallBack;
import dalravex.cardrec.RecCardManager;
import dalravex.cardrec.Status;
import dalravex.cardrec.ViewEvent;
import dalravex.engine.EngineManager;
import dalravex.exocrengine.CardInfo;
import dalravex.exocrengine.EXIDCardResult;

import app.sdk.ViewUtils;

import permission.CameraDeniedDialog;

/**
 * Implements DataCallBack for the manager's built-in screen; in custom-view mode most events reach
 * CustomViewEvent instead, which routes a good card into onRecParticularSuccess.
 */
public class TkIDScannerActivity extends OpenAcBaseActivity implements DataCallBack {

    public static final String EXTRA_KEY_RESULT_DATA = "EXTRA_KEY_RESULT";
    public static final String EXTRA_KEY_RESULT_TYPE = "result_type";
    public static final String EXTRA_KEY_TIMEOUT = "timeOut";
    public static final String EXTRA_KEY_CUSTOM_VIEW = "isCustomView";
    public static final String ORIENTATION_ID = "ORIENTATION_ID";

    /**
     * RESULT_TYPE_FINISH is used as a result code and has the value 0, the same as
     * Activity.RESULT_CANCELED; RESULT_TYPE_TAKE is sent only as the EXTRA_KEY_RESULT_TYPE extra.
     */
    public static final int RESULT_TYPE_FINISH = 0;
    public static final int RESULT_TYPE_TAKE = 1;

    private EXIDCardResult result;

    private View customView;

    /**
     * Set from EXTRA_KEY_CUSTOM_VIEW, which defaults to true when the extra is absent.
     */
    private boolean isCustomView;
    private RecAreaView recAreaView;
    private View back;
    private View take;

    private ImageView flash;

    private boolean bLight = false;

    /**
     * "4" selects the front tips and requires result.type 1, "5" requires type 2; showResult does
     * the check.
     */
    private String orientation;

    private TextView errorAlert;
    private TextView toastTips;

    /**
     * In milliseconds; the default is 30000, and a numeric EXTRA_KEY_TIMEOUT string such as
     * "15000" replaces it with 15000.
     */
    private int timeout = 30 * 1000;

    /**
     * Held in a field so that the same instance can be removed from the shared handler by
     * removeTimeoutTask.
     */
    private Runnable showTimeoutTask = new Runnable() {
        @Override
        public void run() {
            showTimeoutDialog();
        }
    };
    private View timeoutNotice;

    public static String backID_tips1 = "扫描身份证国徽面";
    public static String backID_tips2 = "请将镜头对准身份证国徽面，程序将自动拍照上传";
    public static String frontID_tips1 = "扫描身份证人像面";
    public static String frontID_tips2 = "请将镜头对准身份证人像面，程序将自动拍照上传";

    public int tipsTime = 0;

    /**
     * Runs for 3000 ms with a tick about every 500 ms, and tipsTime flips the colour on each tick:
     * tick 1 gives white, tick 2 red, tick 3 white. onFinish hides toastTips and resets the
     * counter so the next run starts again from white.
     */
    private CountDownTimer timer = new CountDownTimer(3000, 500) {

        @Override
        public void onTick(long millisUntilFinished) {
            tipsTime++;
            if (tipsTime % 2 == 0) {
                toastTips.setTextColor(0xffff0000);
            }else{
                toastTips.setTextColor(0xffffffff);
            }
        }

        @Override
        public void onFinish() {
            toastTips.setVisibility(View.GONE);
            tipsTime = 0;
        }
    };
    private Button btnAlbum;
    private ImageView scannerFrame;

    /**
     * Pauses with the stream stopped, finishes the activity the manager holds, then stops
     * recognition and cancels any pending timeout, so the dialog cannot appear after scanning
     * ends.
     */
    private void closeRecognize() {
        RecCardManager.getInstance().pauseRecognizeWithStopStream(true);
        RecCardManager.getInstance().getActivity().finish();
        RecCardManager.getInstance().stopRecognize();
        removeTimeoutTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with finishEngine in onDestroy; the engine must be started before openDetecte
        // calls recognize.
        EngineManager.getInstance().initEngine(this);

        orientation = getIntent().getStringExtra(ORIENTATION_ID);
        isCustomView = getIntent().getBooleanExtra(EXTRA_KEY_CUSTOM_VIEW, true);
        String timeStr = getIntent().getStringExtra(EXTRA_KEY_TIMEOUT);
        if (!TextUtils.isEmpty(timeStr)) {
            // Integer.parseInt throws NumberFormatException for text that is not a whole number.
            timeout = Integer.parseInt(timeStr);
        }

        if (isCustomView) {
            initScannerView();
        } else {
            openDetecte(null, false);
        }
    }

    /**
     * Wires the overlay controls, picks the tip text from orientation, then starts detection with
     * the inflated view so the manager draws into it.
     */
    private void initScannerView() {
        customView = getLayoutInflater().inflate(R.layout.fxc_kh_idscanner_custom, null);
        recAreaView = (RecAreaView) customView.findViewById(R.id.custom_view_event_id);
        back = customView.findViewById(R.id.btn_back_id);
        take = customView.findViewById(R.id.btn_take_id);
        flash = (ImageView) customView.findViewById(R.id.btn_flash_id);
        TextView tips1 = (TextView) customView.findViewById(R.id.tips1);
        TextView tips2 = (TextView) customView.findViewById(R.id.tips2);
        toastTips = (TextView) customView.findViewById(R.id.toastTips);
        errorAlert = (TextView) customView.findViewById(R.id.error_alert);
        btnAlbum = (Button) customView.findViewById(R.id.btn_album_id);
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecCardManager.getInstance().openPhoto();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeRecognize already ends the manager's activity; finish() also closes this
                // one, and no result code is set here.
                closeRecognize();
                finish();
            }
        });
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTakePhoto();
            }
        });
        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bLight holds the torch state locally, and the icon and setFlash both follow it
                // on each tap.
                bLight = !bLight;
                flash.setImageResource(bLight ? R.drawable.fxc_kh_idscanner_flashonquad : R.drawable.fxc_kh_idscanner_quadflash);
                RecCardManager.getInstance().setFlash(bLight);

            }
        });
        boolean isFont = false;
        // Any orientation other than "4", including null, shows the emblem-side tips and passes
        // isFont as false.
        if ("4".equals(orientation)) {
            tips1.setText(frontID_tips1);
            tips2.setText(frontID_tips2);
            isFont = true;

        } else {
            tips1.setText(backID_tips1);
            tips2.setText(backID_tips2);
        }
        String isAlbum = getIntent().getStringExtra("IS_ALBUM");
        // Only the exact string "1" shows the album button.
        btnAlbum.setVisibility("1".equals(isAlbum) ? View.VISIBLE : View.GONE);
        openDetecte(customView, isFont);
    }

    private void postDelayedTimeout() {
        // Removing first keeps at most one pending task, so each call restarts the full countdown
        // instead of adding a second one.
        removeTimeoutTask();
        // The handler comes from JalvirexInitializer rather than this activity, so the task must
        // be removed explicitly in onDestroy and closeRecognize.
        JalvirexInitializer.getInstance().getHandler().postDelayed(showTimeoutTask, timeout);
    }

    /**
     * Also hides the timeout notice, so calling this when a scan resumes or ends clears any
     * visible prompt.
     */
    private void removeTimeoutTask() {
        if (timeoutNotice != null) {
            timeoutNotice.setVisibility(View.GONE);
        }
        JalvirexInitializer.getInstance().getHandler().removeCallbacks(showTimeoutTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EngineManager.getInstance().finishEngine();
        removeTimeoutTask();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fxc_kh_id_card_view;
    }


    /**
     * Only SCAN_FAILED is handled; any other status leaves the activity open and scanning.
     */
    @Override
    public void onRecFailed(Status status, Bitmap bitmap) {
        if (status == Status.SCAN_FAILED) {
            ViewUtils.showShortToast(this, "识别失败");
            setResult(RESULT_TYPE_FINISH);
            finish();
        }
    }

    @Override
    public void onRecSuccess(Status status, CardInfo cardInfo) {

    }

    @Override
    public void onRecCanceled(Status status) {
        setResult(RESULT_TYPE_FINISH);
        finish();
    }

    /**
     * RESULT_OK with an empty intent is set only when showResult returns 1; for -2 or -3 no result
     * code is set here, yet the activity still finishes. The card data travels through the static
     * field, not the intent.
     */
    @Override
    public void onRecParticularSuccess(Status status, Parcelable result) {

        if (status == Status.SCAN_SUCCESS) {
            this.result = (EXIDCardResult) result;
            if (this.result != null) {
                if (1 == showResult(this.result)) {
                    setResult(RESULT_OK, new Intent());
                }
            } else {
                setResult(RESULT_TYPE_FINISH);
                ViewUtils.showShortToast(this, "识别失败");
            }
        } else {
            setResult(RESULT_TYPE_FINISH);
            ViewUtils.showShortToast(this, "识别失败");
        }
        finish();
    }

    /**
     * Returns 1 when the card is accepted, -2 when it is the wrong side and -3 when isComplete
     * equals 1. For example, orientation "4" with type 2 gives -2. Toasts go through
     * runOnUiThread, so the caller's thread does not matter.
     */
    private byte showResult(EXIDCardResult result) {
        Log.e("asos", "showResult orientation imgType：" + orientation + ", isComplete:" + result.isComplete);
        // "5" requires result.type 2 and "4" requires type 1, and any other value, including
        // null, skips the side check.
        if ("5".equals(orientation) && result.type != 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.showShortToast(TkIDScannerActivity.this, "请扫描身份证国徽面");
                }
            });
            return -2;
        } else if ("4".equals(orientation) && result.type != 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.showShortToast(TkIDScannerActivity.this, "请扫描身份证人像面");
                }
            });
            return -2;
        }
        if (1 == result.isComplete) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.showShortToast(TkIDScannerActivity.this, "检测到身份证图像有遮挡");
                }
            });
            return -3;
        } else {
            // Set only on acceptance, so a rejected frame never overwrites the stored card.
            TKIDScannerMainActivity.result = result;
        }
        return 1;
    }

    /**
     * Receives the manager's per-frame events for the custom overlay and keeps the latest corner
     * points and error state for redrawing.
     */
    public class CustomViewEvent implements ViewEvent {
        private boolean isFont;
        private boolean imageOnError;
        private PointF tl;
        private PointF tr;
        private PointF br;
        private PointF bl;
        private String pointErrorText = "缺角，请放置到屏幕中间";
        private String angleErrorText = "变形过大，请放正一点";
        private String areaErrorText = "距离太远，请靠近屏幕一些";
        private String reflectiveErrorText = "图像反光，请调整角度";
        private String focusErrorText = "图像模糊，请调整距离";

        public CustomViewEvent(boolean isFont) {
            super();
            this.isFont = isFont;
            this.tl = new PointF();
            this.tr = new PointF();
            this.br = new PointF();
            this.bl = new PointF();
        }

        @Override
        public void onDrawRect(PointF tl, PointF tr, PointF br, PointF bl) {
            // Copies the coordinates into its own PointF objects, so the stored corners stay valid
            // even if the manager reuses the ones it passes in.
            this.tl.set(tl);
            this.tr.set(tr);
            this.br.set(br);
            this.bl.set(bl);
            drawRecArea();
        }

        @Override
        public void onRecoTimeOut(Bitmap scanBitmap) {

        }

        /**
         * Passes the current error flag with the corners so RecAreaView can draw an error frame
         * differently from a good one.
         */
        private void drawRecArea() {

            recAreaView.drawRecArea(imageOnError, tl, tr, br, bl);

        }

        @Override
        public void imageOnErrorWithOrientation(ViewEvent.ErrorType error,
                                                int orientation) {
            Log.e("OCR", "imageOnError:" + error + ", orientation:" + orientation);
            // True for the five listed error types and false for any other value, so an unlisted
            // error clears the alert.
            imageOnError = (ViewEvent.ErrorType.IMAGE_ANGLE_ERROR == error
                    || ViewEvent.ErrorType.IMAGE_AREA_ERROR == error
                    || ViewEvent.ErrorType.IMAGE_POINT_ERROR == error
                    || ViewEvent.ErrorType.IMAGE_REFLECTIVE_ERROR == error
                    || ViewEvent.ErrorType.IMAGE_FOCUS_ERROT == error
            );
            drawRecArea();
            // The view update is posted to the shared handler; the text falls back to an empty
            // string when no listed error matches.
            JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    errorAlert.setVisibility(imageOnError ? View.VISIBLE : View.GONE);
                    errorAlert.setText(ViewEvent.ErrorType.IMAGE_ANGLE_ERROR == error ? angleErrorText
                            : ViewEvent.ErrorType.IMAGE_AREA_ERROR == error ? areaErrorText
                            : ViewEvent.ErrorType.IMAGE_POINT_ERROR == error ? pointErrorText
                            : ViewEvent.ErrorType.IMAGE_REFLECTIVE_ERROR == error ? reflectiveErrorText
                            : ViewEvent.ErrorType.IMAGE_FOCUS_ERROT == error ? focusErrorText
                            : "");
                }
            });
        }


        @Override
        public void onLightChange(float lux) {

        }

        @Override
        public void onRecoCompleted(Parcelable resultCard) {
            if (null != resultCard && resultCard instanceof EXIDCardResult) {
                // On acceptance, recognition is stopped before onRecParticularSuccess runs
                // showResult again, sets the result and finishes. On rejection,
                // continueRecognizeWithSide keeps scanning so the user can turn or clear the card.
                if (1 == showResult((EXIDCardResult) resultCard)) {
                    closeRecognize();
                    onRecParticularSuccess(Status.SCAN_SUCCESS, resultCard);
                } else {
                    RecCardManager.getInstance().continueRecognizeWithSide();
                }

            } else {
                ViewUtils.showShortToast(TkIDScannerActivity.this, "识别失败");
            }

        }

        @Override
        public void onRecoCompletedCommon(CardInfo cardInfo) {

        }

        @Override
        public void refreshScanViewByRecoContinue() {
            Log.e("OCR", "refreshScanViewByRecoContinue()");
            // Redraws with the stored corners and error flag once recognition resumes.
            drawRecArea();
        }

        @Override
        public void refreshScanViewByRecoPause() {
            Log.e("OCR", "refreshScanViewByRecoPause()");

        }

        @Override
        public void onBack() {
            Log.e("OCR", "onBack()");
            finish();
        }

        @Override
        public void onCameraDenied() {
            // Routes the manager's denial report to the same dialog used when the permission check
            // fails.
            TkIDScannerActivity.this.onCameraDenied();
        }
    }


    /**
     * Checks the camera permission through PackageManager before configuring the shared manager. A
     * non-null view takes the overlay path with the timeout armed. A null view uses the manager's
     * own screen with no timeout, and the album option is passed to the manager instead of a
     * button.
     */
    public void openDetecte(View myView, boolean isFont) {
        boolean hasPermission = (PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission(Manifest.permission.CAMERA,
                getPackageName()));
        if (hasPermission) {
            RecCardManager.getInstance().setPackageName("com.jalvirex.mobile.account.idscaner");
            RecCardManager.getInstance().setScanMode(RecCardManager.scanMode.IMAGEMODE_HIGH, 30);
            RecCardManager.getInstance().setShowLogo(false);
            RecCardManager.getInstance().setAutoFlash(false);
            RecCardManager.getInstance().setPhotoRecUseOriginalImg(true);
            if (null != myView) {
                RecCardManager.getInstance().setView(myView);
                RecCardManager.getInstance().recognize(new CustomViewEvent(isFont),
                        this, RecCardManager.cardType.DALRAVEXCardTypeIDCARD);
                // Armed only on this path, which is the only one where customView is set, and
                // showTimeoutDialog relies on that.
                postDelayedTimeout();
            } else {
                // Same IS_ALBUM rule as initScannerView: only "1" turns the photo option on.
                RecCardManager.getInstance().setShowPhoto("1".equals(getIntent().getStringExtra("IS_ALBUM")));
                RecCardManager.getInstance().recognize(this, this, RecCardManager.cardType.DALRAVEXCardTypeIDCARD);
            }
        } else {
            onCameraDenied();
        }
    }

    @Override
    public void onCameraDenied() {
        // Cancelling the dialog returns code 0 to the caller and closes the scanner.
        CameraDeniedDialog.show(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setResult(RESULT_TYPE_FINISH);
                finish();
            }
        });
    }

    private void showTimeoutDialog() {
        // Looks up the views and binds their listeners only on first use; later timeouts just show
        // the same notice again.
        if (timeoutNotice == null) {
            timeoutNotice = customView.findViewById(R.id.timeout_notice);
            View continueBtn = customView.findViewById(R.id.continue_scan);
            View continueToTake = customView.findViewById(R.id.continue_to_take);
            continueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the notice and starts a fresh full timeout while recognition keeps
                    // running.
                    postDelayedTimeout();
                }
            });
            continueToTake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeoutNotice.setVisibility(View.GONE);
                    startTakePhoto();
                }
            });
        }
        timeoutNotice.setVisibility(View.VISIBLE);
    }

    /**
     * 跳转摄像头拍摄
     */
    private void startTakePhoto() {
        // Stops recognition first, then returns code 0 with result_type 1 so the caller can tell
        // "take a photo instead" from a plain cancel.
        closeRecognize();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_KEY_RESULT_TYPE, RESULT_TYPE_TAKE);
        setResult(RESULT_TYPE_FINISH, intent);
        finish();
    }

    @Override
    public void finish() {
        // Every finish() call in this class, including the dialog and callback paths, closes
        // without a transition animation.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
