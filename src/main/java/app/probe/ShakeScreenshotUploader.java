/*
 * Detects shakes and turns them into an upload of a page's tappable targets. Accelerometer
 * readings above a threshold are counted, and once enough have been seen a background thread sends
 * a LinkRequest, vibrates twice and, on a success code, calls the PageCallback's upLoadCutImage.
 * fetchButtonPositions asks every web view under the content view for its button positions through
 * injected JavaScript, collects the replies through putPageData, and passes them to upload. upload
 * captures the screen as Base64 PNG and walks the view tree to gather the position, size and id of
 * each collectible view. It then sends them with the page id in a PageRequest. shakeCount,
 * pageData and the soft activity reference are shared across these steps, and shakes are only seen
 * between startListening and stopListening.
 */
package app.probe;

import PrineVo.tztAjaxLog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import app.codes.AppContext;
import app.codes.ArrowIcon;
import app.codes.Md5Hasher;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.ui2.ToastUtil;

import com.control.permission.tztHiPermissionUtil;
import com.control.widget.webview.TztWebViewEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import model2.MainThreadCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShakeScreenshotUploader {
    // 监听抖动阈值
    private static final int SHAKE_THRESHOLD = 19;
    // 触发截屏上传的抖动次数
    public final int maxShakes = 5;
    // 开始截屏上传的cd时间
    public final int cooldownMs = 10000;
    /**
     * Stays null when the constructor returns early or no sensor service is found; both listening
     * methods test it first.
     */
    public SensorManager sensorManager;
    public SensorEventListener sensorListener;
    // 监听事件
    public PageCallback listener;
    /**
     * Held softly so this object does not keep the Activity alive; upload and the shake thread
     * return when it or its referent is null.
     */
    public SoftReference<Activity> activityRef;
    public Vibrator vibrator;
    /**
     * Set by fetchButtonPositions to the web views found under the content view, keyed by the name
     * each page's script receives.
     */
    public Map<String, TztWebViewEx> webViews;
    /**
     * Null until fetchButtonPositions replaces it with a fresh map, so replies arriving earlier
     * are dropped and entries from a previous round are discarded.
     */
    public Map<String, String> pageData;
    // 实际抖动次数
    public int shakeCount = 0;
    /**
     * Used in the upload bounds check: a native view whose left edge is closer than this to the
     * right side of the capture is skipped.
     */
    public int dpMargin = ResourceUtils.intDpToPx(5); //5dp

    public ShakeScreenshotUploader(Activity activity, PageCallback callback) {
        this.sensorManager = null;
        this.vibrator = null;
        // Returning here leaves sensorManager null, so startListening and stopListening do nothing
        // and upload returns at once.
        if (activity == null || callback == null) {
            return;
        }
        this.activityRef = new SoftReference<>(activity);
        this.listener = callback;
        Activity mActivity = activityRef.get();

        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Every reading goes to onShake; accuracy changes are ignored.
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                onShake(event);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    /**
     * 判断实现可以采图图片坐标录入
     */
    public final boolean isCollectible(View view) {
        if (view == null) {
            return false;
        }
        // EditText is tested before the click-listener rule, so text fields are left out even when
        // clickable; web views always qualify and are resolved from page data in upload.
        if (view instanceof EditText) {
            return false;
        } else if (view instanceof TztWebViewEx) {
            return true;
        } else if ((view instanceof ExpandableListView) || (view instanceof CheckBox)
                || (view.hasOnClickListeners() && (view.getVisibility() == View.VISIBLE))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 上传
     */
    public final void upload(final Map<String, String> data) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        ToastUtil.showToastWithDuration(AppContext.getApplication(), "开始准备上传的数据", Toast.LENGTH_LONG);

        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so only landscape takes the rotate
        // branch; portrait and undefined are captured unchanged.
        try {
            // 非横屏时按竖屏处理
            final boolean isOrientationPortrait = activityRef.get().getResources()
                    .getConfiguration().orientation != 2;
            Bitmap result = null;
            final int width;
            final int height;
            // In landscape the screen height and width are taken in swapped roles compared with
            // the portrait branch, and the capture goes through ArrowIcon.rotate(90) before use;
            // width and height are kept for the bounds check during the walk.
            if (!isOrientationPortrait) {
                width = ResourceUtils.getScreenHeight();
                height = ResourceUtils.getScreenWidth();
                // 截取当前显示区域的屏幕快照（像素位图）
                Bitmap sourceBitmap = StringUtils.captureScreen(
                        activityRef.get(), 0, 0, width, height);
                ArrowIcon arrowIcon = new ArrowIcon(sourceBitmap);
                arrowIcon.rotate(90);
                result = arrowIcon.bitmap;

            } else {
                width = ResourceUtils.getScreenWidth();
                height = ResourceUtils.getScreenHeight();
                // 截取当前显示区域的屏幕快照（像素位图）
                result = StringUtils.captureScreen(
                        activityRef.get(), 0, 0, width, height);
            }

            // PNG is lossless, so the quality argument does not change the output; the bitmap is
            // recycled straight after compression and must not be used again.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // 将bitmap压缩，100表示原样压缩
            result.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            // 将bitmap释放，等待GC
            result.recycle();
            // 转为字节数组
            byte[] appIcon = outputStream.toByteArray();
            // 关闭流
            outputStream.close();
            // 将字节数组转为Base64字符串
            String image = Base64.encodeToString(appIcon, Base64.DEFAULT).trim();

            // Each kept view adds one object with x, y, w, h and id; the whole array is sent as
            // the paras string.
            final JSONArray paras = new JSONArray();
            // The walk starts at the content view with the path string "/"; visit returns false
            // for every view.
            new ViewWalker(new ViewWalker.ViewVisitor() {

                @Override
                public boolean visit(View view, String url) {
                    tztAjaxLog.i("tztLayoutTraverser", view.getVisibility() + "-" + view.toString());
                    if (isCollectible(view)) {
                        try {
                            JSONObject obj = new JSONObject();
                            int[] location = new int[2];
                            if (view instanceof TztWebViewEx) {
                                // A web view contributes only when its tag names an entry in data;
                                // with null data, as when fetchButtonPositions found no web views,
                                // every web view is skipped.
                                if (view.getTag() == null || data == null || !data.containsKey(view.getTag().toString()) ||
                                    data != null && data.containsKey(view.getTag().toString()) == false) {
                                        return false;
                                }
                                // The entry is a JSON array whose first object gives x, y, w, h in
                                // dp and an id; x and y are offset by the view's window position,
                                // e.g. a view at window (0, 200) with y 30 gives y = 200 +
                                // intDpToPx(30).
                                String result = data.get(view.getTag().toString());
                                JSONArray array = new JSONArray(result);
                                view.getLocationInWindow(location);
                                // 获取x坐标
                                obj.put("x", location[0] + ResourceUtils.intDpToPx(StringUtils.toInt(
                                        array.getJSONObject(0).opt("x").toString())));
                                // 获取y坐标
                                obj.put("y", location[1] + ResourceUtils.intDpToPx(StringUtils.toInt(
                                        array.getJSONObject(0).opt("y").toString())));
                                // 获取宽度
                                obj.put("w", ResourceUtils.intDpToPx(StringUtils.toInt(
                                        array.getJSONObject(0).opt("w").toString())));
                                // 获取高度
                                obj.put("h", ResourceUtils.intDpToPx(StringUtils.toInt(
                                        array.getJSONObject(0).opt("h").toString())));
                                obj.put("id", array.getJSONObject(0).opt("id").toString());
                                paras.put(obj);
                            } else {
                                // Native views are kept only when their left edge lies between 0
                                // and width minus dpMargin, their top is not negative and their
                                // bottom fits within height.
                                view.getLocationInWindow(location);
                                // 点按坐标xy，获取的是第一个参数，左上角坐标即为默认第一个坐标
                                if (location[0] >= 0 && location[0] <= width - dpMargin && location[1] >= 0 &&
                                        (location[1] + view.getMeasuredHeight()) <= height) {
                                    if (isOrientationPortrait) {
                                        obj.put("x", location[0]);
                                        obj.put("y", location[1]);
                                        obj.put("w", view.getMeasuredWidth());
                                        obj.put("h", view.getMeasuredHeight());
                                    } else {
                                        // Landscape maps window coordinates into the rotated frame
                                        // and swaps width and height: with screen width 1080,
                                        // status bar 60 and a view at (300, 100), y is 300 and x
                                        // is 1080 - 100 - 60 = 920.
                                        obj.put("y", location[0]);
                                        obj.put("x", ResourceUtils.getScreenWidth() - location[1] - app.util.StatusBarUtil.getStatusBarHeight(AppContext.getApplication()));
                                        obj.put("h", view.getMeasuredWidth());
                                        obj.put("w", view.getMeasuredHeight());
                                    }
                                    String key;
                                    // When "app:id/" appears past the start of view.toString(),
                                    // the text after that 7-character prefix up to the last
                                    // character is taken, e.g. "app:id/btn_ok}" gives "btn_ok",
                                    // then joined to the page string and hashed.
                                    String viewStr = view.toString();
                                    int i = viewStr.indexOf("app:id/");
                                    // listView上下滑动的，不存id
                                    if (i > 0 && !url.contains("ListView") && !url.contains("RecyclerView")) {
                                        key = listener.getCurrPageString()
                                                + viewStr.substring(i + 7, viewStr.length() - 1);
                                        obj.put("id", new Md5Hasher().digest(key));
                                        paras.put(obj);
                                    } else {
                                        // Views without a usable id fall back to their tag; a view
                                        // with neither is left out of paras.
                                        if (view.getTag() != null) {
                                            key = listener.getCurrPageString() + ";tag=" + view.getTag().toString();
                                            if (StringUtils.isEmpty(key) == false) {
                                                obj.put("id", new Md5Hasher().digest(key));
                                                paras.put(obj);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure on one view is printed and skipped so the rest of the walk
                            // continues.
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            }).walk((ViewGroup) activityRef.get().findViewById(android.R.id.content), "/");

            // The toast reports whether the upload succeeded.
            PageRequest request = new PageRequest(null) {

                @Override
                public void onResult(boolean success, final String msg) {
                    new MainThreadCallback(100) {
                        @Override
                        public void callBack() {
                            ToastUtil.showToastWithDuration(AppContext.getApplication(), (success ? "上传埋点信息成功\r\n" : "上传埋点信息失败\r\n") + msg, Toast.LENGTH_LONG);
                        }
                    };
                }
            };
            // The request carries the screen size straight from ResourceUtils, not the swapped
            // values used for the landscape capture.
            request.width = ResourceUtils.getScreenWidth();
            request.height = ResourceUtils.getScreenHeight();
            request.pageId = listener.getCurrPageString();
            request.paras = paras.toString();
            request.screenshot = image;
            request.doSend(false);
            ToastUtil.showToastWithDuration(AppContext.getApplication(), "正在发送上传数据", Toast.LENGTH_LONG);
            // This reset starts a new shake count.
            shakeCount = 0;
        } catch (IOException e) {
            // Only IOException is caught here; any other exception from capture, compression or
            // the request reaches the caller.
            e.printStackTrace();
        }
    }

    public void stopListening() {
        // Does nothing when the constructor returned early or no sensor service was found.
        if (sensorManager == null) {
            return;
        }
        sensorManager.unregisterListener(sensorListener);
    }

    public void startListening() {
        if (sensorManager == null) {
            return;
        }
        // Restarting discards strong readings counted in an earlier session.
        shakeCount = 0;
        Sensor sensor;//加速度传感器
        // 使用SENSOR_DELAY_NORMAL频率（差不多200ms执行一次）
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public final void onShake(SensorEvent event) {
        // Readings from other sensor types are ignored.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            //获取x,y,z三轴的加速度
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Each axis is compared on its own in m/s²; gravity alone gives about 9.8. Weaker
            // readings leave shakeCount unchanged, so the strong ones need not be consecutive.
            if (Math.abs(x) > SHAKE_THRESHOLD
                    || Math.abs(y) > SHAKE_THRESHOLD
                    || Math.abs(z) > SHAKE_THRESHOLD) {
                // The first maxShakes strong readings are only counted. The next one starts the
                // thread and resets the count.
                if (shakeCount != maxShakes) {
                    shakeCount++;
                    tztAjaxLog.i("onSensorChanged", "mShakeCount=" + shakeCount);
                    return;
                }
                shakeCount = 0;
                // A separate thread does the work so the 200 ms pause between vibrations does not
                // block onShake.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Stops early when the activity is gone or there is no vibrator
                            // service.
                            if (activityRef == null || activityRef.get() == null || vibrator == null) {
                                return;
                            }
                            if (listener != null) {
                                // The result arrives as an int code; its message is always
                                // toasted, and only codes 1 or 2 call upLoadCutImage, both from a
                                // MainThreadCallback.
                                LinkRequest request = new LinkRequest(null) {

                                    @Override
                                    public void onResult(int success, final String msg) {
                                        new MainThreadCallback() {
                                            @Override
                                            public void callBack() {
                                                ToastUtil.showToastWithDuration(AppContext.getApplication(), msg, Toast.LENGTH_LONG);
                                                if (success == 1 || success == 2) {
                                                    //开始截屏上传
                                                    listener.upLoadCutImage();
                                                }
                                            }
                                        };
                                    }
                                };
                                request.doSend(false);
                            }

                            //振动提示用户
                            new MainThreadCallback() {
                                @Override
                                public void callBack() {
                                    String[] permission = {Manifest.permission.VIBRATE};
                                    new tztHiPermissionUtil(activityRef.get()).requestPermissions(permission, new tztHiPermissionUtil.PermissionCallback() {
                                        @Override
                                        public void onGuarantee(String permisson, int position) {
                                            vibrator.vibrate(300);
                                        }

                                        @Override
                                        public void onDeny(String permisson, int position) {
                                        }
                                    });
                                }
                            };
                            Thread.sleep(200);
                            new MainThreadCallback() {
                                @Override
                                public void callBack() {
                                    String[] permission = {Manifest.permission.VIBRATE};
                                    new tztHiPermissionUtil(activityRef.get()).requestPermissions(permission, new tztHiPermissionUtil.PermissionCallback() {
                                        @Override
                                        public void onGuarantee(String permisson, int position) {
                                            vibrator.vibrate(300);
                                        }

                                        @Override
                                        public void onDeny(String permisson, int position) {
                                        }
                                    });
                                }
                            };
                        } catch (Exception ex) {
                            // Any exception in this thread is logged with its stack trace instead
                            // of escaping.
                            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
                        }
                    }
                }.start();
            }
        }
    }

    //识别网页坐标
    public void putPageData(String viewName, String jsonData) {
        // Empty names or data are ignored and a repeated viewName overwrites the earlier entry;
        // upload looks entries up by web view tag, so the name must match that tag.
        if (pageData == null || StringUtils.isEmpty(viewName) || StringUtils.isEmpty(jsonData)) {
            return;
        }
        pageData.put(viewName, jsonData);
    }

    public void fetchButtonPositions() {
        // Each call rebuilds webViews and starts a fresh pageData.
        webViews = new ViewWalker(null).findWebViews((ViewGroup) activityRef.get().findViewById(android.R.id.content));
        pageData = new HashMap<>();
        // With no web views there are no replies to wait for, so upload runs at once with null
        // data.
        if (webViews == null || webViews.size() <= 0) {
            upload(null);
            return;
        }

        ToastUtil.showToastWithDuration(AppContext.getApplication(), "开始获取网页的数据", Toast.LENGTH_LONG);
        for (Map.Entry<String, TztWebViewEx> entry : webViews.entrySet()) {
            // Each page's script receives that page's map key as its argument, and replies come
            // back through putPageData.
            String jsScript = "javascript:tztGetBtnPosForAndroid('" + entry.getKey() + "');";
            TztWebViewEx webView = entry.getValue();
            webView.loadUrl(jsScript);
        }
        // upload reads pageData when this callback runs, so only replies stored by then are
        // included.
        new MainThreadCallback(1000) {
            @Override
            public void callBack() {
                upload(pageData);
            }
        };
    }
}
