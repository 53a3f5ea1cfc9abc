/*
 * Answers two page actions. One gathers device, app, network and SIM details into a single JSON
 * object; the other passes a string result to the launching screen and closes the host activity.
 * execute keeps the latest callback in a field, and onActivityResult later uses it to return
 * results from started screens to the page, chosen by three request codes. The helpers read the
 * package manager and the connectivity, window and telephony services of the host activity. Some
 * of them fall back to an empty string or false when data is unavailable.
 */
package com.brirovo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.brirovo.sdk.util.SystemUtil;

import java.util.List;

import org.apache.kwlcordova.CallbackContext;
import org.apache.kwlcordova.CordovaArgs;
import org.apache.kwlcordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class KwlCommandPlugin extends CordovaPlugin {
    public static final String TAG = "KwlCommandPlugin";
    /**
     * Overwritten by each execute call, so onActivityResult reports to whichever page call came
     * last.
     */
    public CallbackContext callbackContext;

    /**
     * Request codes checked in onActivityResult: 100 expects a file path and a picture string, 101
     * a file path, and 102 a result string.
     */
    public static final int REQUEST_UPLOAD_IMAGE = 100;
    public static final int REQUEST_UPLOAD_VIDEO = 101;
    public static final int REQUEST_DUALWAY_VIDEO = 102;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps this plugin registered for activity results after the host activity receives a new
        // intent.
        cordova.setActivityResultCallback(this);
    }

    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        return super.shouldAllowBridgeAccess(url);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        LogUtils.i(TAG,"action--->" + "0000000000000"+ action);

        switch (action) {
            case "getDeviceInfo":
                LogUtils.i(TAG,"action--->" + action);
                String os = Build.VERSION.RELEASE;
                String versionName = getVersionName(cordova.getActivity());
                String carrierName = getSimOperatorInfo();
                String deviceType = Build.MANUFACTURER + " " + Build.MODEL;
                // The conditional yields "1" or "0". The trailing + "" attaches only to "0" and
                // does not change it.
                String wifiConnected = isWifi(cordova.getActivity()) ? "1" : "0" + "";
                String screenSize = getResolution();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("platform", "Android");
                    jsonObject.put("systemVersion", os);
                    jsonObject.put("appVersion", versionName);
                    jsonObject.put("carrier", carrierName);
                    jsonObject.put("deviceType", deviceType);
                    jsonObject.put("wifiConnected", wifiConnected);
                    jsonObject.put("screenSize", screenSize);
                    jsonObject.put("deviceId", SystemUtil.getUniquePsuedoID());
                    jsonObject.put("macAddress", SystemUtil.getLocalMacAddress(cordova.getActivity()));
                    // Each SIM entry gets its own key: index 0 as iccid, index 1 as iccid2, index
                    // 2 as iccid3. Two cards therefore give iccid and iccid2, and a null list adds
                    // no keys.
                    List<String> iccidList = SystemUtil.getICCID(cordova.getActivity());
                    if (iccidList != null) {
                        for (int j = 0; j < iccidList.size(); j++) {
                            if (j == 0) {
                                jsonObject.put("iccid", iccidList.get(j));
                            } else {
                                jsonObject.put("iccid" + (j + 1), iccidList.get(j));
                            }
                        }
                    }
                    // Uses the same numbering as the ICCID keys; a single entry appears only as
                    // imsi.
                    List<String> imsiList = SystemUtil.getIMSI(cordova.getActivity());
                    if (imsiList != null) {
                        for (int j = 0; j < imsiList.size(); j++) {
                            if (j == 0) {
                                jsonObject.put("imsi", imsiList.get(j));
                            } else {
                                jsonObject.put("imsi" + (j + 1), imsiList.get(j));
                            }
                        }
                    }
                    // Success is sent only after every put has succeeded. A JSONException skips
                    // this line, so the page gets no reply.
                    this.callbackContext.success(jsonObject);
                    LogUtils.i(TAG,"action--->" +"111111111111");
                } catch (JSONException e) {
                    LogUtils.i(TAG,"action--->" +"222222222222");
                    e.printStackTrace();
                }
                break;
            case "webPageExit":
                // While the activity is already finishing, the call returns early without setting
                // any result.
                if (cordova.getActivity().isFinishing()){
                    return true;
                }
                Intent kwlIntent = new Intent();
                // args.getString(0) throws JSONException when there is no first argument, and the
                // exception propagates out of execute before any result is set. The launching
                // activity receives result code 1 together with the resultData extra.
                kwlIntent.putExtra("resultData", args.getString(0));
                cordova.getActivity().setResult(1, kwlIntent);
                cordova.getActivity().finish();
                break;
            default:
                return false;
        }
        return true;
    }

    public static String getVersionName(Context context) {
        // Returns an empty string when the package lookup failed and gave null.
        PackageInfo pack = getPackageInfo(context);
        return pack != null ? pack.versionName : "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Any exception from the lookup is printed and turned into a null result.
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and its type is Wi-Fi; no active network counts
        // as false.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public String getResolution() {
        WindowManager wm = (WindowManager) cordova.getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        // Worked example for a portrait 1080x1920 screen: the first term picks 1920 because 1080
        // >= 1920 fails, and the second picks 1080. A square 1000x1000 screen gives 1000*1000.
        int width = point.x;
        int hight = point.y;

        // longer side first, e.g. "1920*1080"
        String resolution = (width >= hight ? width : hight)
                + "*"
                + (width > hight ? hight : width);
        return resolution;
    }

    public String getSimOperatorInfo() {
        TelephonyManager telManager = (TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The listed operator codes map to fixed display names, a null value becomes an empty
        // string, and any other code is returned unchanged.
        String operator = telManager.getSimOperator();
        if (operator == null) {
            return "";
        } else if (operator.equals("46000") || operator.equals("46002")) {
            return "中国移动";
        } else if (operator.equals("46001")) {
            return "中国联通";
        } else if (operator.equals("46003")) {
            return "中国电信";
        } else {
            return operator;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is logged, but the request and result codes are logged only when data is
        // present.
        Log.e(TAG, "result");
        if (data != null) {
            Log.e(TAG, "requestCode:" + requestCode);
            Log.e(TAG, "resultCode:" + resultCode);
        }
        //调用上传图片和拍照的跳转返回，这个requestCode是 100
        if (requestCode == REQUEST_UPLOAD_IMAGE) {
            // Results for 100 and 101 are forwarded whatever the resultCode, but only when data is
            // present. A missing extra comes back as null, and JSONObject.put with null removes
            // that key, so the key is absent from the reply.
            if (data != null) {
                String filePath = data.getStringExtra("FILECON");
                String picBase64 = data.getStringExtra("picBase64");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("FILECON", filePath);
                    jsonObject.put("picBase64", picBase64);

                    //执行回调函数
                    callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //调用上传视频和录制视频的跳转返回，这个requestCode是 101
        } else if (requestCode == REQUEST_UPLOAD_VIDEO) {
            if (data != null) {
                String filePath = data.getStringExtra("FILECON");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("FILECON", filePath);

                    //执行回调函数
                    callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_DUALWAY_VIDEO) {
            // Only an OK result with data reaches the page; a cancelled run or null data sends
            // nothing.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dualwayVideoResult = data.getStringExtra("RESULT");
                    Log.e(TAG, "onActivityResult: " + dualwayVideoResult);
                    callbackContext.success(dualwayVideoResult);
                }
            }
        }
    }
}
