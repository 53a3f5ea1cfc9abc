/*
 * Runs a face liveness check on request from a web page and reports the outcome back to that page.
 * execute saves the caller's callback and copies up to three credential values from the first
 * argument into this plugin and into the shared CloudWalkConfig singleton. It then either fails at
 * once or starts the check. The LivenessListener registered after the start sends back an encoded
 * image on success or a fixed message on failure. Each outcome is posted to the UI thread and then
 * to the Cordova thread pool before the callback fires.
 */
package com.brirovo.sdk;

import android.content.Intent;
import android.graphics.Bitmap;

import cn.cloudwalk.CloudwalkSDK;

import com.zalderel.cloudwalk.CloudWalkConfig;
import com.zalderel.cloudwalk.CloudWalkHelper;
import com.zalderel.cloudwalk.LivenessListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.kwlcordova.CallbackContext;
import org.apache.kwlcordova.CordovaArgs;
import org.apache.kwlcordova.CordovaPlugin;
import org.json.JSONException;

public class KwlCloudWalkPlugin extends CordovaPlugin {
    public static final String TAG = "KwlCloudWalkPlugin";
    /**
     * Set on every execute call. The listener callbacks below capture the execute parameter of the
     * same name, not this field.
     */
    public CallbackContext callbackContext;
    public String publicFilePath = "";
    public SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");

    public static final int REQUEST_UPLOAD_IMAGE = 100;
    public static final int REQUEST_UPLOAD_VIDEO = 101;
    public static final int REQUEST_DUALWAY_VIDEO = 102;
    private CloudwalkSDK cloudwalkSDK;

    private Bitmap bitmap;
    /**
     * Holds the last encoded best-face image. It is written on the UI thread and read later by the
     * thread-pool task that reports it.
     */
    String base64Code;
    private String mSettingServer = "https://api-ai.cloudwalk.cn";
    private ArrayList<Integer> mSettingLiveActionsList = new ArrayList<>();
    private int mSettingPrepareTime = 10;
    private int mSettingActionTime = 10;
    private boolean mSettingAllowMask = false;
    private int mLiveActionCounts = 0;
    private String license = "";
    private String secret = "";
    private String appKey = "";

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        cordova.setActivityResultCallback(this);
    }

    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        return null;
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        LogUtils.i(TAG,TAG + "-action--->" + action);

        // Only kwlStartYCFaceVerify is handled. Any other action returns false, which Cordova
        // treats as an unrecognized action.
        switch (action) {
            case "kwlStartYCFaceVerify":
                try {
                    // Each key is optional. An absent key leaves the value CloudWalkConfig already
                    // holds, so credentials from an earlier call stay in effect.
                    // args.getJSONObject(0) throws JSONException when the first argument is
                    // missing or is not an object.
                    if (args.getJSONObject(0).has("SDK_AUTHOR_CODE")) {
                        license = args.getJSONObject(0).getString("SDK_AUTHOR_CODE");
                        CloudWalkConfig.getInstance().setLicense(license);
                    }
                    if (args.getJSONObject(0).has("LIVENESSACTION_SECRET")) {
                        secret = args.getJSONObject(0).getString("LIVENESSACTION_SECRET");
                        CloudWalkConfig.getInstance().setSecret(secret);
                    }
                    if (args.getJSONObject(0).has("LIVENESSACTION_APPKEY")) {
                        appKey = args.getJSONObject(0).getString("LIVENESSACTION_APPKEY");
                        CloudWalkConfig.getInstance().setAppKey(appKey);
                    }
                    // This checks the shared config, not this call's arguments, so a key missing
                    // now still passes if an earlier call set it. Only a null value fails the
                    // check.
                    if (CloudWalkConfig.getInstance().getLicense() == null ||
                            CloudWalkConfig.getInstance().getAppKey() == null ||
                            CloudWalkConfig.getInstance().getSecret() == null) {
                        // The error is posted to the UI thread, which hands it to the thread pool,
                        // so the callback fires on a worker thread after execute has already
                        // returned true.
                        cordova.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    cordova.getThreadPool().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            callbackContext.error("人脸识别初始化失败，请刷新后重试");
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // The check is started first and the listener is registered afterward. The
                        // listener's callbacks answer through this call's callbackContext.
                        CloudWalkHelper.getInstance().startLiveBack(cordova.getActivity()); // 调用此方法开始验证...
                        CloudWalkHelper.getInstance().setLivenessListener(new LivenessListener() {
                            // 验证成功...
                            @Override
                            public void onLivenessSuccess(byte[] bestface, String faceMD5, byte[] face, String faceImageMD5, byte[] image) {
                                cordova.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Encoding runs on the UI thread. If it throws, the
                                            // exception is only printed and the page gets no
                                            // callback.
                                            base64Code = Base64.encode(bestface);
                                            cordova.getThreadPool().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callbackContext.success(base64Code);
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }

                            // 取消验证...
                            @Override
                            public void onLivenessCancel() {
                            }

                            // 验证失败...
                            @Override
                            public void onLivenessFail(int error) {
                                // Every error code produces the same fixed message; the int itself
                                // is not passed on to the page.
                                cordova.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            cordova.getThreadPool().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callbackContext.error("人脸识别失败，请重新认证");
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    }


                } catch (JSONException e) {
                    // A JSONException from reading the arguments is only printed. The switch still
                    // breaks and execute returns true, so the page receives neither success nor
                    // error.
                    e.printStackTrace();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
