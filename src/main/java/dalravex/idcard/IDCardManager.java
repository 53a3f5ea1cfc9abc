/*
 * Keeps one shared instance that holds the settings and state of an ID card scan and sends its
 * results to callers. A caller sets icons, tip texts, colours and timeout, then calls a
 * recognizeWithSide overload, which resets the state and starts CaptureActivity. The activity
 * registers itself through setmContext, which caches its Handler. Stop, continue, pause, photo and
 * flash requests become messages posted to that Handler. Outcomes come back through
 * setResult/setStatus and are sent to IDCallBack in default mode, or to ViewEvent once setView has
 * set a custom view. Still photos are recognised by IDPhoto, either on the caller's thread or on a
 * worker thread that reports through the main Handler.
 */
package dalravex.idcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import dalravex.exocrengine.EXIDCardResult;
import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.utils.LogUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * 身份证管理类
 */
public class IDCardManager {

    public final static int ID_IMAGEMODE_LOW = 0;
    public final static int ID_IMAGEMODE_MEDIUM = 1;
    public final static int ID_IMAGEMODE_HIGH = 2;

    /**
     * Held weakly, so this long-lived instance does not stop the capture activity from being
     * garbage collected. getActivity can therefore return null.
     */
    private WeakReference<CaptureActivity> mCaptureAct;
    /**
     * A soft reference to the custom scan view. getView returns null once the garbage collector
     * clears it.
     */
    private SoftReference<View> viewSoftReference;
    /**
     * The Handler taken from the capture activity in setmContext. It is null before registration
     * and after setmContext(null), so every method that posts to it checks for null first.
     */
    private Handler recoHandler;
    private ViewEvent viewEvent;
    private IDCallBack idCallBack;
    /**
     * Bit flags. DETECT (8) OR BOARDER (4) gives the literal 12 that both setScanMode overloads
     * pass to the engine; editing these fields does not change that literal.
     */
    public final int EXTRACT_IDCARD_IMAGE_MODE_FAST = 1;
    public final int EXTRACT_IDCARD_IMAGE_MODE_FINE = 2;
    public final int EXTRACT_IDCARD_IMAGE_MODE_BOARDER = 4;
    public final int EXTRACT_IDCARD_IMAGE_MODE_DETECT = 8;
    /**
     * Inclusive bounds that setScanMode(int, int) clamps the margin to.
     */
    private final int MIN_MARGIN = 1;
    private final int MAX_MARGIN = 20;

    /**
     * Set by pauseRecognizeWithStopStream, and cleared by continueRecognizeWithSide and
     * stopRecognize.
     */
    private boolean Pause = false;
    private boolean photoRecUseOriginalImg = false;

    private boolean hasBackIcon = false;
    private Bitmap backIcon = null;
    private boolean hasPhotoIcon = false;
    private Bitmap photoIcon = null;
    private boolean hasScanLine = false;
    private Bitmap scanLine = null;
    private boolean hasFlashIcon = false;
    private Bitmap flashIcon = null;
    private Bitmap flashOnIcon = null;
    private boolean useLog = true;
    private boolean autoFlash = true;
    /**
     * Reported as active by isUseTimeOut only after setTimeOut has been called.
     */
    private long timeOut = 10000;
    private boolean useTimeOut = false;
    private Context appContext;
    private boolean isRecPhotoHard;

    private int scanMode = 2;
    /**
     * Uses the same values as the IDCallBack codes: 0 success, -1 fail, 1 cancel, -2 timeout. It
     * is reset to -1 when a scan starts and after each dispatch.
     */
    private int status = -1;
    private EXIDCardResult result;
    private int scanFrameColor = 0xff1a6cc7;
    private int tipRightColor = 0xff1a6cc7;
    private int tipErrorColor = 0xffff0000;
    private boolean isFront = true;
    private int tipTextSize = 24;
    private String tipFrontRightText = "请将身份证放在屏幕中央，人像面朝上";
    private String tipFrontErrorText = "检测到身份证国徽面，请将人像面朝上";
    private String tipBackRightText = "请将身份证放在屏幕中央，国徽面朝上";
    private String tipBackErrorText = "检测到身份证人像面，请将国徽面朝上";
    private boolean showLogo = true;
    private boolean showPhoto = true;
    /**
     * Time of the last accepted start request. Both recognizeWithSide overloads share it, so a
     * call to either one blocks the other for 1000 ms.
     */
    private long recordTime;
    private boolean isCustom = false;
    /**
     * Defaults to 10, inside the 1..20 range kept by setScanMode(int, int).
     */
    private int mMargin = 10;
    private boolean isUseQuadAlgorithm = false;
    private boolean isScreenFlagSecure;
    private double density = 0.0;
    private boolean isOrientationPortrait = false;

    /**
     * Walks the camera indices in order and returns true at the first camera whose facing matches.
     * When the device reports zero cameras, the loop does not run and the result is false.
     */
    private static boolean checkCameraFacing(final int facing) {
        final int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }

    private PhotoCallBack photoCallBack = null;
    /**
     * The number of recPhotoAsync calls whose result message has not yet been handled.
     */
    private int pendingPhotoRecs = 0;

    /**
     * 图片回调
     */
    public interface PhotoCallBack {
        /**
         * 图片识别成功
         * @param result 识别结果
         */
        void onPhotoRecSuccess(EXIDCardResult result);

        /**
         * 图片识别失败
         * @param bitmap 识别失败图片
         */
        void onPhotoRecFailed(Bitmap bitmap);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * singleton, which is the first thread to call getInstance. That thread must have a Looper or
     * construction throws, and photo callbacks run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The callback is copied before the field may be cleared, so the last pending message
            // is still delivered.
            PhotoCallBack callBack = photoCallBack;
            // When the last outstanding request finishes, the callback is dropped. For example,
            // two async calls set the count to 2. The first message brings it to 1 and keeps the
            // callback; the second brings it to 0 and clears the callback after the local copy.
            // The clamp stops the count from going negative.
            if (--pendingPhotoRecs <= 0) {
                pendingPhotoRecs = 0;
                photoCallBack = null;
            }
            // A what of 0 carries the input bitmap after a failed recognition, and 1 carries the
            // result.
            if (msg.what == 0) {
                Bitmap bitmap = (Bitmap) msg.obj;
                callBack.onPhotoRecFailed(bitmap);
            } else {
                EXIDCardResult result = (EXIDCardResult) msg.obj;
                callBack.onPhotoRecSuccess(result);
            }
        };
    };

    /**
     * 单例模式
     * @return 获取身份证库实例
     */
    public static IDCardManager getInstance() {
        // Holder idiom: INSTANCE is created when LazyHolder is first touched, and the JVM runs
        // class initialisation only once, even under contention.
        return IDCardManager.LazyHolder.INSTANCE;
    }

    private IDCardManager() {
        result = new EXIDCardResult();
    }

    public static class LazyHolder {
        private static IDCardManager INSTANCE = new IDCardManager();

        private LazyHolder() {
        }
    }

    /**
     * 设置包名
     * @param names 应用包名
     */
    @Deprecated
    public void setPackageName(String names) {}

    /**
     * 拍照识别，成功后回调结果
     * @param photo 图片
     */
    public void recPhotoAsync(final Bitmap photo, PhotoCallBack photoCallBack) {
        // Replaces any earlier callback, so results of requests still pending are also sent to
        // this callback.
        this.photoCallBack = photoCallBack;
        pendingPhotoRecs++;
        final IDPhoto photo2 = new IDPhoto();
        new Thread(new Runnable() {
            public void run() {
                // Runs on the new thread. A null result counts as failure.
                EXIDCardResult result = photo2.photoRec(photo);
                Message msg;
                if (result != null) {
                    // The message is bound to handler, so handleMessage runs on that handler's
                    // Looper thread and not on this worker thread.
                    msg = Message.obtain(handler, 1, result);
                } else {
                    msg = Message.obtain(handler, 0, photo);
                }
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * 自定义扫描界面识别，需先调用setView(view)
     * @param viewEvent 自定义界面事件回调
     * @param context 上下文
     * @param isFont 是否识别身份证人像面
     */
    public void recognizeWithSide(ViewEvent viewEvent, Context context, boolean isFont) {
        // 1秒内的重复调用忽略
        if (System.currentTimeMillis() - recordTime < 1000) {
            // A request within one second of the previous one is dropped with no callback at all.
            return;
        }
        recordTime = System.currentTimeMillis();
        // This overload only runs after setView has been given a non-null view.
        if (isCustom) {
            this.viewEvent = viewEvent;
            isFront = isFont;
            // Clears the previous outcome so that a new scan starts from status -1 with no result.
            result = null;
            status = -1;
            // Checks for a camera with facing 0, which is Camera.CameraInfo.CAMERA_FACING_BACK.
            if (hardwareSupportCheck()) {
                // Reapplies the stored margin. The value 2 for scanMode has no effect in this
                // overload.
                setScanMode(2, mMargin);
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("isFont", isFont);
                context.startActivity(intent);
                // Stores the application context, not the caller's context, so the singleton does
                // not keep an Activity context.
                appContext = context.getApplicationContext();
            } else if (viewEvent != null) {
                viewEvent.onCameraDenied();
            }
        } else {
            // Only logs. The caller receives no callback.
            LogUtils.e("调用自定义视图识别前需调用setView(view)接口设置自定义视图");
        }
    }

    public void recognizeWithSide(IDCallBack idCallBack, Context context, boolean isFont) {
        // 1秒内的重复调用忽略
        if (System.currentTimeMillis() - recordTime < 1000) {
            return;
        }
        recordTime = System.currentTimeMillis();
        // The mirror of the custom overload: it runs only when no custom view is set, and on a
        // missing camera it reports through IDCallBack.
        if (!isCustom) {
            this.idCallBack = idCallBack;
            isFront = isFont;
            result = null;
            status = -1;
            if (hardwareSupportCheck()) {
                setScanMode(2, mMargin);
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("isFont", isFont);
                context.startActivity(intent);
                appContext = context.getApplicationContext();
            } else {
                if(this.idCallBack != null){
                    this.idCallBack.onCameraDenied();
                }
            }
        } else {
            LogUtils.e("调用setView(view)接口后，不能调用默认扫描页识别，可以传入空值以关闭自定义扫描页接口");
        }
    }

    //返回
    public void onBack(){
        // Sends onBack once and then drops the listener, so later calls do nothing until a custom
        // scan is started again.
        if(viewEvent!=null) {
            viewEvent.onBack();
            viewEvent=null;
        }
    }

    public void continueRecognizeWithSide(boolean isFront){
        // Pause is cleared even when no handler is registered. The view refresh and the message
        // happen only when both recoHandler and viewEvent are present.
        if(isCustom) {
            Pause = false;
            if(recoHandler!=null){
                if(viewEvent!=null) {
                    this.isFront = isFront;
                    viewEvent.refreshScanViewByRecoContnueWithSide(isFront);
                    Message msg = recoHandler.obtainMessage(1004);
                    recoHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Stores scanMode and reapplies the current margin with the fixed DETECT|BOARDER mode.
     */
    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
        // 识别模式：DETECT | BOARDER
        DALRAVEXEngine.nativeSetExtractImageMode2(12, mMargin);
    }

    /**
     * 设置边距并固定识别模式，scanMode 参数不参与计算
     * @param scanMode 识别模式
     * @param margin 边距，限制在 MIN_MARGIN 到 MAX_MARGIN 之间
     */
    public void setScanMode(int scanMode, int margin) {
        // For example, margin 0 becomes 1, margin 35 becomes 20, and margin 10 is kept.
        if (margin < MIN_MARGIN) {
            margin = MIN_MARGIN;
        }

        if (margin > MAX_MARGIN) {
            margin = MAX_MARGIN;
        }
        mMargin = margin;
        // 识别模式：DETECT | BOARDER
        DALRAVEXEngine.nativeSetExtractImageMode2(12, mMargin);
    }

    public void isDebug(boolean isDebug){
        LogUtils.isDebug=isDebug;
    }

    /**
     * 检测状态回调
     * @param isDetected 有无检测到身份证
     */
    public void onCardDectectedCustom(boolean isDetected){
        // Sends the stored result on detection and null otherwise. The stored result itself may
        // already be null.
        if(viewEvent!=null){
            if(isDetected)
                viewEvent.onCardDetected(result);
            else
                viewEvent.onCardDetected(null);
        }
    }

    /**
     * 光线变化回调监听，仅自定义扫描界面时转发
     * @param lux 光线的强度 单位lux
     */
    public void onLightChanged(float lux) {
        // Light readings are forwarded only in custom mode; in default mode they are discarded.
        if(isCustom && viewEvent != null) {
            viewEvent.onLightChanged(lux);
        }
    }

    /**
     * 识别回调监听
     */
    public interface IDCallBack {
        int CARD_CODE_SUCCESS = 0;
        int CARD_CODE_FAIL = -1;
        int CARD_CODE_CANCEL = 1;
        int CARD_CODE_TIMEOUT = -2;

        /**
         * 识别成功
         * @param errorCode 错误码
         * @param result 识别结果
         */
        void onRecSuccess(int errorCode, EXIDCardResult result);

        /**
         * 识别失败
         * @param errorCode 错误码
         * @param bitmap 身份证图像，可能为空
         */
        void onRecFailed(int errorCode, Bitmap bitmap);

        /**
         * Called with CARD_CODE_CANCEL by onCardDectected.
         */
        void onRecCanceled(int errorCode);

        void onCameraDenied();
    }

    private boolean hardwareSupportCheck() {
        // Facing 0 is the back-facing camera constant of android.hardware.Camera.
        return checkCameraFacing(0);
    }

    public void stopRecognize() {
        // Has no effect outside custom mode. Inside it, Pause is cleared even when no handler is
        // registered.
        if(isCustom) {
            Pause = false;
            if (recoHandler != null) {
                Message msg = recoHandler.obtainMessage(1002);
                recoHandler.sendMessage(msg);
            }
        }
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public Bitmap getBackIcon() {
        return backIcon;
    }

    public int getScanFrameColor() {
        // Forces full opacity. For example, 0x001a6cc7 is returned as 0xff1a6cc7, so an alpha
        // value set through setScanFrameColor is never visible to readers of this getter.
        return scanFrameColor | 0xff000000;
    }

    public Bitmap getScanLine() {
        return scanLine;
    }

    public Bitmap getPhotoIcon() {
        return photoIcon;
    }

    public Context getAppContext() {
        return appContext;
    }

    public boolean isScreenFlagSecure() {
        return isScreenFlagSecure;
    }

    public int getTipTextSize() {
        return tipTextSize;
    }

    public String getTipFrontRightText() {
        return tipFrontRightText;
    }

    public int getTipRightColor() {
        return tipRightColor;
    }

    public void setFlashIcon(Resources resources, int flashOnIconId, int flashIconId) {
        // Icon setters return at once in custom mode, leaving the earlier bitmaps and flags in
        // place.
        if(isCustom){
            return;
        }
        try {
            flashOnIcon = BitmapFactory.decodeResource(resources, flashOnIconId);
            flashIcon = BitmapFactory.decodeResource(resources, flashIconId);
            // hasFlashIcon becomes true only when both bitmaps decode to non-null; an exception
            // sets it false.
            if (flashIcon != null && flashOnIcon != null) {
                hasFlashIcon = true;
            }
        } catch (Exception e) {
            hasFlashIcon = false;
        }
    }

    public Bitmap getFlashIcon() {
        return flashIcon;
    }

    public Bitmap getFlashOnIcon() {
        return flashOnIcon;
    }

    //对设置图片的接口
    public void setPhotoIcon(Resources resources, int photoIconId) {
        if(isCustom){
            return;
        }
        try {
            photoIcon = BitmapFactory.decodeResource(resources, photoIconId);
            // BitmapFactory.decodeResource returns null when it cannot decode, and in that case
            // the flag is not set true.
            if(photoIcon != null){
                hasPhotoIcon = true;
            }
        } catch (Exception e) {
            hasPhotoIcon = false;
        }
    }

    public void setBackIcon(Resources resources, int backIconId) {
        if(isCustom){
            return;
        }
        try {
            backIcon = BitmapFactory.decodeResource(resources, backIconId);
            if(backIcon != null){
                hasBackIcon = true;
            }
        } catch (Exception e) {
            hasBackIcon = false;
        }
    }

    public void setScanLine(Resources resources, int scanLineId){
        if(isCustom){
            return;
        }
        try {
            scanLine = BitmapFactory.decodeResource(resources, scanLineId);
            if(scanLine != null){
                hasScanLine = true;
            }
        } catch (Exception e) {
            hasScanLine = false;
        }
    }

    public boolean isHasBackIcon() {
        return hasBackIcon;
    }

    public boolean isHasPhotoIcon() {
        return hasPhotoIcon;
    }

    public boolean isHasScanLine() {
        return hasScanLine;
    }

    public boolean isHasFlashIcon() {
        return hasFlashIcon;
    }

    public void setUseLog(boolean useLog){
        this.useLog = useLog;
    }

    public boolean isUseLog() {
        return useLog;
    }

    public void setAutoFlash(boolean autoFlash){
        this.autoFlash =autoFlash;
    }

    public boolean isAutoFlash() {
        return autoFlash;
    }

    public boolean isPause() {
        return Pause;
    }

    public void onCardDectected() {
        if (idCallBack != null) {
            // Maps status to a callback. Any value outside 0, -1, 1 and -2 sends nothing.
            switch (status) {
                case 0:
                    idCallBack.onRecSuccess(IDCallBack.CARD_CODE_SUCCESS, result);
                    break;
                case -1:
                    // The standardised card image is passed on when available, and null otherwise.
                    if (result != null && result.stdCardIm != null) {
                        idCallBack.onRecFailed(IDCallBack.CARD_CODE_FAIL, result.stdCardIm);
                    } else {
                        idCallBack.onRecFailed(IDCallBack.CARD_CODE_FAIL, null);
                    }
                    break;
                case 1:
                    idCallBack.onRecCanceled(IDCallBack.CARD_CODE_CANCEL);
                    break;
                case -2:
                    if (result != null && result.stdCardIm != null) {
                        idCallBack.onRecFailed(IDCallBack.CARD_CODE_TIMEOUT, result.stdCardIm);
                    } else {
                        idCallBack.onRecFailed(IDCallBack.CARD_CODE_TIMEOUT, null);
                    }
                    break;
            }
        }
        // Reset whether or not a callback existed, so each started scan is reported at most once.
        idCallBack = null;
        result = null;
        setStatus(-1);
    }

    /**
     * Runs recognition synchronously on the calling thread. photoCallBack must be non-null, since
     * it is called on both branches.
     */
    public void recPhoto(Bitmap photo,PhotoCallBack photoCallBack) {
        IDPhoto photo2 = new IDPhoto();
        EXIDCardResult result = photo2.photoRec(photo);
        if(result != null){
            photoCallBack.onPhotoRecSuccess(result);
        }else{
            photoCallBack.onPhotoRecFailed(photo);
        }
    }

    public boolean isFront() {
        return isFront;
    }

    public String getTipBackRightText(){
        return tipBackRightText ;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        // Enables the timeout flag in addition to storing the value.
        this.useTimeOut = true;
        this.timeOut = timeOut;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isUseTimeOut() {
        return useTimeOut;
    }

    public String getTipBackErrorText() {
        return tipBackErrorText;
    }

    public int getTipErrorColor() {
        return tipErrorColor;
    }

    public String getTipFrontErrorText() {
        return tipFrontErrorText;
    }

    public void setView(View view) {
        // Passing null switches back to default mode, so the IDCallBack overload of
        // recognizeWithSide is accepted again.
        this.viewSoftReference = new SoftReference<View>(view);
        if(view != null){
            isCustom = true;
        }else {
            isCustom = false;
        }
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public boolean isShowPhoto() {
        return showPhoto;
    }

    public void setmContext(CaptureActivity captureActivity) {
        // Also caches the activity's Handler. Passing null clears the handler, and after that
        // every command that would post a message does nothing.
        mCaptureAct = new WeakReference<CaptureActivity>(captureActivity);
        if(captureActivity != null){
            recoHandler = captureActivity.getmHandler();
        }else {
            recoHandler = null;
        }
    }

    public Activity getActivity(){
        // Returns an activity only in custom mode, and even then it may be null if the activity
        // was collected.
        if(isCustom && mCaptureAct != null){
            return mCaptureAct.get();
        }

        return null;
    }

    public int getMargin() {
        return mMargin;
    }

    public View getView() {
        if(viewSoftReference != null && viewSoftReference.get() != null){
            return viewSoftReference.get();
        }
        return null;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public boolean isPhotoRecUseOriginalImg() {
        return photoRecUseOriginalImg;
    }

    public void openPhoto(){
        // Posts nothing outside custom mode or before an activity is registered.
        if(isCustom && recoHandler != null){
            Message msg = recoHandler.obtainMessage(1006);
            recoHandler.sendMessage(msg);
        }
    }

    public void setFlash(boolean flashMode){
        if(isCustom && recoHandler != null){
            // The boolean is boxed into msg.obj for the receiving handler.
            Message msg = recoHandler.obtainMessage(1007,flashMode);
            recoHandler.sendMessage(msg);
        }
    }


    public boolean isRecPhotoHard() {
        return isRecPhotoHard;
    }

    public void onTimeOut(){
        if(isCustom && viewEvent !=null){
            viewEvent.onTimeOut();
        }
    }

    public void onRecoErrorWithWrongSide(){
        if(isCustom && viewEvent !=null){
            viewEvent.onRecoErrorWithWrongSide();
        }
    }

    public void pauseRecognizeWithStopStream(boolean type){
        // Pause is set and the view is told before the handler check, so both happen even when no
        // activity is registered.
        if(isCustom && viewEvent !=null){
            Pause=true;
            viewEvent.onPauseRecognize();
            if(recoHandler!=null){
                Message msg = recoHandler.obtainMessage(1005,type);
                recoHandler.sendMessage(msg);
            }
        }
    }


    /**
     * 识别模式
     * @param isRecPhotoHard 是否使用高级识别
     */
    public void setRecPhotoHard(boolean isRecPhotoHard) {
        this.isRecPhotoHard = isRecPhotoHard;
    }

    public void setPhotoRecUseOriginalImg(boolean photoRecUseOriginalImg) {
        this.photoRecUseOriginalImg = photoRecUseOriginalImg;
    }

    public void setShowPhoto(boolean showPhoto) {
        this.showPhoto = showPhoto;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setTipTextSize(int size){
        this.tipTextSize = size;
    }

    public void setTipFrontRightText(String str){
        this.tipFrontRightText = str;
    }

    public void setTipFrontErrorText(String str){
        this.tipFrontErrorText = str;
    }

    public void setTipBackRightText(String str){
        this.tipBackRightText =str;
    }

    public void setTipBackErrorText(String str){
        this.tipBackErrorText = str;
    }

    public void setTipRightColor(int color){
        this.tipRightColor = color;
    }

    public void setTipErrorColor(int color){
        this.tipErrorColor = color;
    }

    public void setScanFrameColor(int color){
        this.scanFrameColor = color;
    }

    public double getDensity() {
        return density;
    }

    public void setDensity(double density){
        this.density = density;
    }

    public boolean isUseQuadAlgorithm() {
        return isUseQuadAlgorithm;
    }

    public void setUseQuadAlgorithm(boolean useQuadAlgorithm) {
        isUseQuadAlgorithm = useQuadAlgorithm;
    }

    public boolean isOrientationPortrait() {
        return isOrientationPortrait;
    }

    public void setOrientationPortrait(boolean orientationPortrait) {
        isOrientationPortrait = orientationPortrait;
    }

    public void setScreenFlagSecure(boolean screenFlagSecure) {
        isScreenFlagSecure = screenFlagSecure;
    }

    /**
     * Stores the result for onCardDectected and onCardDectectedCustom. A null value makes those
     * methods report failure or timeout without an image.
     */
    public void setResult(EXIDCardResult result){
        this.result = result;
    }
}
