/*
 * Runs a liveness check on a face library driven through LivenessSdk, and turns the SDK's numeric
 * results and statuses into LivenessCallback calls. init parses the action list, then posts the
 * model copying and SDK setup to a private HandlerThread. Frames go to that same thread, so the
 * SDK only ever runs there. The instance lock keeps setup, frame feeding and release() from
 * overlapping. isInitialized() turns true only when the posted setup has finished, and
 * processFrame drops frames until then.
 */
package app.liveness;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.sensetime.ssidmobile.sdk.model.Location;
import com.sensetime.ssidmobile.sdk.model.STImage;

import face.LivenessCallback;
import face.LivenessDetector;
import face.LivenessView;
import files.FileHelper;
import face.interactive.LivenessListener2;
import face.interactive.LivenessSdk;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class SenseTimeLivenessDetector implements LivenessDetector {

    /**
     * Configured action sequence after mapActionIndex, indexed by the progress index the SDK
     * reports. It is static, so every instance shares the list that was set by the last init.
     */
    public static int[] actionTypes;

    public Context context;

    public String cacheDir;

    public LivenessCallback callback;

    public Handler handler;

    public HandlerThread thread;

    /**
     * Written by onProgress. onStatus treats -1 as no action in progress, which is also the
     * starting value.
     */
    public int currentIndex = -1;

    public int currentValue;

    /**
     * Passed to LivenessSdk.setOrientation during setup.
     */
    public int maxFaces = 3;


    /**
     * Set only at the end of the posted setup job and cleared by release(), so it guards every SDK
     * call made after init.
     */
    public boolean initialized = false;

    /**
     * Cleared by stop() or a failed setup. processFrame posts work only while this and initialized
     * are both set.
     */
    public boolean running = false;

    /**
     * Receives SDK events and forwards them to callback. Each forward checks for null, because
     * setCallback may come after init or never come at all.
     */
    public LivenessListener2 senseCallback = new LivenessListener2() {
        @Override
        public void onResult(int status, byte[] bytes, STImage[] stImages) {
            // A missing image array is reported as a failure whatever the status is, so
            // stImages[0] below is only read when the array exists.
            if (stImages == null) {
                if (null != callback) {
                    callback.onFailed("人脸识别失败，请重试");
                }
                return;
            }
            // Status 100 is the only outcome that writes a file and reports success. The first
            // image is saved as a timestamped JPEG under cacheDir and its path is passed for both
            // arguments. Statuses 101 and 103 share one message, and any status not listed here
            // produces no callback.
            if (status == 100) {
                String bestImage = cacheDir + System.currentTimeMillis() + ".jpg";
                FileHelper.saveImage(stImages[0], bestImage);
                if (null != callback) {
                    callback.onSuccess(bestImage, bestImage);
                }
            } else if (status == 103) {
                if (null != callback) {
                    callback.onFailed("人脸检测失败，请重试");
                }
            } else if (status == 104) {
                if (null != callback) {
                    callback.onFailed("人脸检测超时，请重试");
                }
            } else if (status == 101) {
                if (null != callback) {
                    callback.onFailed("人脸检测失败，请重试");
                }
            } else if (status == 102) {
                //检测到多个人脸
                if (null != callback) {
                    callback.onFailed("检测到多张人脸，请重试");
                }
            }
        }

        @Override
        public void onStatus(int status) {
            Log.d("TAG", "track_callback status :::" + status);
            if (status == 20) {
                if (null != callback) {
                    callback.onReady();
                }
            } else if (status == 23) {
                if (null != callback) {
                    callback.onTracking();
                }
            } else if (status == 24) {
                if (null != callback) {
                    callback.onTooManyFrames();
                }
            } else if (status == 26) {
                if (null != callback) {
                    callback.onNoSuitableFace();
                }
            } else if (status == 25) {
                if (null != callback) {
                    callback.onMotionMismatch();
                }
            } else if (status == 22) {
                if (null != callback) {
                    callback.onNoFace();
                }
            } else if (status == 21) {
                if (null != callback) {
                    callback.onMultipleFaces();
                }
            } else {
                // Any unlisted status counts as an action prompt once onProgress has set an index.
                // For example, index 1 with actionTypes [0,2,3] reports action 2. This reads the
                // configured list, not the action value the SDK sent.
                if (currentIndex != -1) {
                    if (null != callback) {
                        callback.onAction(mapActionValue(actionTypes[currentIndex]));
                    }
                } else {
                    if (null != callback) {
                        callback.onReady();
                    }
                }
            }
        }

        @Override
        public void onProgress(int index, int action) {
            // Stores the index so later onStatus calls know which configured action is in
            // progress.
            currentValue = action;
            currentIndex = index;
            if (null != callback) {
                callback.onProgress(currentIndex, mapActionValue(currentValue));
            }
        }

        @Override
        public void onLocation(Location location) {
        }
    };

    /**
     * Values 0 to 3 pass through unchanged and anything else becomes 0. For example, "7" in
     * actionGroup becomes action 0.
     */
    public final int mapActionIndex(int action) {
        if (action == 0) {
            return 0;
        }
        if (action == 1) {
            return 1;
        }
        if (action == 2) {
            return 2;
        }
        if (action == 3) {
            return 3;
        }

        return 0;
    }

    /**
     * Maps the same way as mapActionIndex: 0 to 3 are kept and anything else becomes 0 before it
     * reaches the callback.
     */
    public final int mapActionValue(int action) {
        if (action== 0) {
            return 0;
        }
        if (action== 1) {
            return 1;
        }
        if (action== 2) {
            return 2;
        }
        if (action== 3) {
            return 3;
        }
        return 0;
    }

    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public void init(Context context, Map<String, String> configs, LivenessView view) throws Exception {
        this.context = context.getApplicationContext();
        // actionGroup must be a comma-separated list of integers, such as "0,2,3", which becomes
        // [0,2,3]. A missing key throws NullPointerException from split, and a non-numeric entry
        // throws NumberFormatException. Both propagate out of init.
        String group = configs.get("actionGroup");
        String[] gs = group.split(",");
        actionTypes=new int[gs.length];
        for(int i=0;i<gs.length;i++){
            int type= Integer.parseInt(gs[i]);
            int mapedType=mapActionIndex(type);
            actionTypes[i]=mapedType;
        }
        // One worker thread runs setup and every frame in order, so a frame can never reach the
        // SDK before init2 has run.
        this.thread = new HandlerThread("quality");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());

        // Must run before the post, because the setup job builds the models path from the cacheDir
        // field.
        this.createCacheDir();
        this.handler.post(new Runnable() {
            public void run() {
                try {
                    synchronized (SenseTimeLivenessDetector.this) {
                        String licenseFilename = ConfigManager.getInstance().getSystemConfigValue("senseLicenseFileName");
                        if (TextUtils.isEmpty(licenseFilename)) {
                            licenseFilename = "sensetime/interactive/SENSESTUDIO-ID.lic";
                        }
                        // This local shadows the field: models are copied into a models subfolder
                        // of the cache directory.
                        String cacheDir = String
                                .format("%s/models/", SenseTimeLivenessDetector.this.cacheDir);
                        String mdb = FileHelper.copyAsset(SenseTimeLivenessDetector.this.context, "sensetime/interactive/M_Hunter_LargeFace_Gray_ppl_4.13.0_pplwp_half_compression_v2_origin.model", cacheDir);
                        String maa = FileHelper.copyAsset(SenseTimeLivenessDetector.this.context, "sensetime/interactive/M_Align_occlusion_106_1.19.6_pplwp_half_compression_v2_origin.model", cacheDir);
                        String mfb_cnn = FileHelper.copyAsset(SenseTimeLivenessDetector.this.context, "sensetime/interactive/M_Liveness_Cnn_half_3.0.0_pplwp_half_compression_v2_origin.model", cacheDir);
                        String mfd_cnn = FileHelper.copyAsset(SenseTimeLivenessDetector.this.context, "sensetime/interactive/M_Liveness_Cnn_half_3.0.0_pplwp_half_compression_v2_origin.model", cacheDir);
                        String fsd = FileHelper.copyAsset(SenseTimeLivenessDetector.this.context, "sensetime/interactive/IM_RGB_Liveness_General_Full_FP16_7.1.28_pplwp_half_compression_v2_origin.model", cacheDir);
                        // The license is read from the configured asset name, or from the default
                        // path when the config value is empty.
                        LivenessSdk.init2(SenseTimeLivenessDetector.this.context.getApplicationContext(), FileHelper.readAsset(SenseTimeLivenessDetector.this.context, licenseFilename), mdb, maa, mfb_cnn, mfd_cnn, fsd, senseCallback);
                        LivenessSdk.setLogEnabled(true);
                        LivenessSdk.setOrientation(maxFaces);
                        LivenessSdk.setMinFaceRate(0.4f);
                        LivenessSdk.setMaxFaceRate(1.0f);
                        LivenessSdk.setThreshold(0.9f);
                        LivenessSdk.setMotionList(actionTypes, 1);
                        // Both flags are set inside the lock, after every SDK setter, so
                        // processFrame's inner check can't see a half-configured SDK.
                        initialized = true;
                        running = true;
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Any failure in copying, license reading or SDK setup leaves initialized
                    // false. The error goes to callback.onError through the framework handler
                    // instead of this worker thread.
                    running = false;
                    JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onError(t.getLocalizedMessage());
                            }

                        }
                    });
                }

            }
        });
    }

    @Override
    public void processFrame(final byte[] data, final int width, final int height, final Rect rect, final int action) {
        // This unlocked check only avoids posting work that would be discarded. The locked recheck
        // inside the job is still needed, because release() may run between the post and the job.
        if (this.initialized && running) {
            this.handler.post(new Runnable() {
                public void run() {
                    synchronized (SenseTimeLivenessDetector.this) {
                        if (initialized) {
                            LivenessSdk.setDetectRegion(rect);
                            LivenessSdk.feedFrame(data, 3, width, height);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setCallback(LivenessCallback callback) {
        this.callback = callback;
    }

    /**
     * Creates the silent_liveness folder under the app cache if it is missing, and stores its path
     * with a trailing slash so file names can be appended directly.
     */
    public final void createCacheDir() throws IOException {
        cacheDir = this.context.getCacheDir().getAbsolutePath() + "/silent_liveness/";
        File cacheDirFile = new File(cacheDir);
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
    }

    @Override
    public void release() {
        // Holding the lock means release can't interleave with a frame that is being fed. Quitting
        // the looper drops any frames still queued, and their jobs would find initialized false in
        // any case.
        synchronized (this) {
            if (isInitialized()) {
                this.initialized = false;
                LivenessSdk.release();

            }
            if (this.thread != null) {
                this.thread.quit();
            }
        }
    }

    @Override
    public void start() {
        synchronized (this) {
            // Before setup finishes this does nothing, so calling start right after init may have
            // no effect.
            if (isInitialized()) {
                running = true;
                LivenessSdk.setMotionList(actionTypes, 0);
            }
        }

    }

    @Override
    public void stop() {
        // Clearing running stops processFrame from posting new frames. Frames that are already
        // queued still run.
        running = false;
        if (isInitialized()) {
            LivenessSdk.startDetection();
        }
    }
}
