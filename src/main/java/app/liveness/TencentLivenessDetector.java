/*
 * Wraps a camera-based liveness check on the YtSDKKitFramework singleton. init loads native
 * libraries, verifies the license and configures the framework from the bound LivenessView's
 * camera plus a JSON settings asset. start and stop fire begin and cancel events, and processFrame
 * pushes frames only while both flags are set. The order needed is init, then start, then
 * processFrame calls, then stop or release.
 */
package app.liveness;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.thinkive.framework.config.ConfigManager;
import com.tencent.youtu.sdkkitframework.common.FileUtils;
import com.tencent.youtu.sdkkitframework.common.YtCameraSetting;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitConfigHelper;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework;
import com.tencent.ytcommon.util.YTCommonInterface;

import face.LivenessCallback;
import face.LivenessDetector;
import face.LivenessView;

import app.util.StorageDirectory;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 腾讯静默活体检测
 */
public class TencentLivenessDetector implements LivenessDetector {

    public LivenessCallback callback;

    /**
     * Set only after license and SDK setup both succeed, so an exception from init leaves it false
     * and init can be called again.
     */
    public boolean initialized;

    public boolean running;

    public String imagePath;

    public LivenessView view;

    public Context context;

    public int frameCount;

    public int lastAction = -1;


    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public void init(Context context, Map<String, String> config, LivenessView view) throws Exception {
        // A second init on an initialized instance is ignored, even if it has a different view or
        // action group.
        if (this.initialized) {
            return;
        }
        this.context = context.getApplicationContext();
        //初始化
        String path = StorageDirectory.getStorageDirectory() + "/jalvirex/face_liveness/";
        File dir = new File(path);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        imagePath = path + "liveness_image.jpg";
        //加载so库
        FileUtils.loadLibrary("YTCommon");
        FileUtils.loadLibrary("opencv_tinyworld");
        // Uses YTLicence.lic only when the config value is null. An empty string is passed on
        // unchanged.
        String file = ConfigManager.getInstance().getSystemConfigValue("YTLicenceFile");
        String licenceFile = file == null ? "YTLicence.lic" : file;
        int result = YTCommonInterface.initAuth(this.context, licenceFile, 0);
        // A nonzero result aborts init with the SDK's reason text, before any camera or framework
        // setup.
        if (result != 0) {
            throw new IllegalStateException("Auth check failed. " + YTCommonInterface.getFailedReason(result));
        }
        Log.i("TencentSilentLive", "Auth success. auth end timestamp: " + YTCommonInterface.getEndTime());
        this.view = view;
        String group = config.get("actionGroup");
        initSdk(this.context, group);
        this.initialized = true;
    }


    /**
     * Shifts the app's action codes 0 to 3 to the SDK's 1 to 4, and anything else becomes 1. For
     * example, "0,3" becomes [1,4].
     */
    public final int toSdkActionType(int type) {
        if (type == 0) {
            return 1;
        }
        if (type == 1) {
            return 2;
        }
        if (type == 2) {
            return 3;
        }

        if (type==3) {
            return 4;
        }
        return 1;
    }


    public final void initSdk(Context context, String group) {
        YtSDKKitFramework.YtSDKPlatformContext ypc = YtSDKKitFramework.getInstance().getPlatformContext();
        // The view has to be supplied to init, because the camera and its id come from it.
        if (null == this.view) {
            throw new IllegalStateException("init YoutuInstance failed. please set livenessView! ");
        }

        ypc.currentCamera = this.view.getCamera();
        ypc.currentCameraId = this.view.getCameraId();
        ypc.currentRotateState = YtCameraSetting.getRotate(this.context, this.view.getCameraId(), 1);
        ypc.reflectLayout = null;

        ypc.currentAppContext = this.context;

        int ret = YtCameraSetting.initCamera(this.context, ypc.currentCamera, ypc.currentCameraId);
        if (ret != 0) {
            throw new IllegalStateException("Camera setting failed.");
        }

        YtSDKKitFramework.YtSDKKitFrameworkWorkMode workMode = YtSDKKitFramework.YtSDKKitFrameworkWorkMode.YT_FW_ACTION_TYPE;
        JSONObject jsonsetting = loadSdkConfig(context, workMode);
        // Any exception here, such as a missing group, a non-numeric entry or a null config, is
        // only logged. action_default_seq is put only after every entry has parsed, so one bad
        // entry drops the whole override.
        try {
            JSONArray array = new JSONArray();
            String[] as = group.split(",");
            for (int i = 0; i < as.length; i++) {
                array.put(toSdkActionType(Integer.parseInt(as[i])));
            }
            Log.i("TencentSilentLive", "init action_default_seq: " + array.toString());
            jsonsetting.put("action_default_seq", array);
        } catch (Exception e) {
            e.printStackTrace();
        }


        String[] pipelineArray = YtSDKKitConfigHelper.getPipleStateNames(workMode);

        YtSDKKitFramework.getInstance().init(ypc, jsonsetting, workMode, pipelineArray,
                new YtSDKKitFramework.IYtSDKKitFrameworkEventListener() {
                });

    }

    @Nullable
    public final JSONObject loadSdkConfig(Context context, YtSDKKitFramework.YtSDKKitFrameworkWorkMode workMode) {
        JSONObject jsonsetting = null;
        try {
            String settings = FileUtils.readAssetFile(context, "tencent/configs/YtSDKSettings.json").toString();
            JSONObject sdkObject = new JSONObject(settings).getJSONObject("sdk_settings");
            jsonsetting = YtSDKKitConfigHelper.getSDKConfig(workMode, sdkObject);
        } catch (Exception e) {
            Log.e("TencentSilentLive", e.getMessage());
        }
        return jsonsetting;
    }

    @Override
    public void setCallback(LivenessCallback callback) {
        this.callback = callback;
    }


    @Override
    public void processFrame(byte[] data, int width, int height, Rect previewRect, int rotation) {
        if (initialized && running) {
            // The preview rect is always the full frame, and the caller's rect limits where faces
            // are detected.
            YtSDKKitFramework.getInstance().setPreviewRect(new Rect(0, 0, width, height));
            YtSDKKitFramework.getInstance().setDetectRect(previewRect);
            YtSDKKitFramework.getInstance().updateWithFrameData(data, width, height, 1);
            // Counts the frames fed since the last release, for logging only.
            int count = ++frameCount;
            Log.e("inputData", "count :" + count);
        }
    }


    @Override
    public void release() {
        // Resets all per-session state so that a later init starts fresh, then shuts down the
        // shared framework.
        this.running = false;
        this.initialized = false;
        this.frameCount = 0;
        this.lastAction = -1;
        YtSDKKitFramework.getInstance().deInit();
    }

    @Override
    public void start() {
        this.running = true;
        YtSDKKitFramework.getInstance().fireEvent(YtSDKKitFramework.YtFrameworkFireEventType.YT_EVENT_TRIGGER_BEGIN_LIVENESS, null);
    }

    @Override
    public void stop() {
        this.running = false;
        YtSDKKitFramework.getInstance().fireEvent(YtSDKKitFramework.YtFrameworkFireEventType.YT_EVENT_TRIGGER_CANCEL_LIVENESS, null);
    }
}
