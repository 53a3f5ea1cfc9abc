/*
 * Tracks app-wide analytics for an Android application by hooking activity lifecycle callbacks.
 * The first activity to start opens a usage session: it restarts page timing, reports a start
 * event, makes a new session id, and either logs in or starts the report strategy. The last
 * activity to stop finishes the page visit and reports a usage-duration event. Page visits, click
 * events and timed events are checked against subscribed event definitions before they are built
 * and handed to the report strategy. Session and user state is shared through static
 * StatisticContext fields and the fields of the instance from getInstance. In mode "0" a small
 * floating anchor view sits over each resumed activity.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.jalvirex.analytics.anchor.AnchorView;
import com.jalvirex.analytics.config.remote.SubscribeEventBean;
import com.jalvirex.analytics.config.remote.SubscribedEventManager;
import com.jalvirex.analytics.entity.AnalyticHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics3.AppUsageEvent;
import app.analytics3.PageEvent;
import app.analytics3.StartEvent;
import app.analytics3.ViewClickEvent;
import app.analytics4.AnalyticsSettings;
import app.analytics6.AppContextHolder;
import app.analytics6.CacheManager;
import app.analytics6.DensityUtils;
import app.analytics6.DeviceInfo;
import app.analytics6.PackageUtils;
import app.analytics6.RandomUtils;
import app.analytics6.StatsPrefs;
import app.analytics6.StringUtils;
import app.analytics6.AccessibilityHelper;
import app.analytics6.ToastUtils;
import app.http2.AsyncExecutor;
import app.http2.RequestParams;
import app.http2.ResponseCallback;
import app.location2.LocationHelper;
import app.report.ReportManager;
import app.log.Logger;

public class AnalyticsManager {

    /**
     * Filled lazily by getInstance. The constructor is public, so any extra instance registers its
     * own lifecycle callbacks and receivers.
     */
    public static AnalyticsManager instance;
    /**
     * The one floating anchor view created by addAnchorWindow, or null. removeAnchorWindow clears
     * it only after removeView succeeds.
     */
    public static AnchorView anchorView;
    public Activity currentActivity;
    public Application application;
    /**
     * Window position copied into the layout params each time the anchor is added. Nothing in this
     * class changes it.
     */
    public static int anchorX;
    public static int anchorY;
    /**
     * Read from config in the constructor and defaulted to "1" when empty. Only "0" turns on the
     * anchor window and the accessibility hook.
     */
    private String mode;
    /**
     * Set before an auto-login request is sent and cleared in both callbacks. A call made while a
     * request is pending returns instead of queuing.
     */
    public static AtomicBoolean loginRequesting = new AtomicBoolean(false);
    /**
     * Receiver that ignores every broadcast. It is not registered anywhere in this class.
     */
    public static BroadcastReceiver noOpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Set when the first activity starts. Its initial value 0 fails the lower-bound check in
     * buildCloseEvent, so no close event is built before a session starts.
     */
    private long sessionStartTime = 0;
    /**
     * Set by buildCloseEvent to the time the close event is built, and used as the usage end.
     */
    public long foregroundTime = 0;
    /**
     * Loaded from the "app_last_end" preference in buildCloseEvent and sent as the previous
     * session's end.
     */
    public long lastEndTime = 0;
    // 记录页面驻留开始时间,key是pageName，value是毫秒数
    public HashMap<String, Long> pageVisitStartTimes = new HashMap<>();
    /**
     * Created lazily in runForegroundTask. It holds start tasks deferred while location is being
     * fetched, and PendingTaskReceiver drains it when "action_load_location_finish" arrives.
     */
    private ArrayList<StartTaskRunnable> pendingTasks;
    public SystemDialogReceiver systemDialogReceiver;
    /**
     * Counts how often the overlay-permission screen has been opened. Values 0, 1 and 2 allow a
     * request, so there are three attempts before a toast is shown instead.
     */
    public int overlayPermissionRequests = 0;
    /**
     * Object id of the page being timed. It survives backgrounding, so startVisitPage(currentPage)
     * restarts timing for the same page on return.
     */
    private String currentPage;
    public String previousPage;
    /**
     * Set after finishVisitPage reports the current page and reset by startVisitPage. It stops a
     * second stay report for the same visit.
     */
    public boolean pageRecorded;

    /**
     * Counts starts minus stops. The 0→1 step marks entry to the foreground and the 1→0 step marks
     * the move to the background.
     */
    public static int activityCount = 0;//Activity的启动和回退次数

    /**
     * Double-checked creation. The application argument is used only by the call that creates the
     * instance; later calls ignore it.
     */
    public static AnalyticsManager getInstance(Application application) {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager(application);

                }

            }
        }
        return instance;
    }

    /**
     * Keyed by (objectId, eventType, actionId). A second start with the same key replaces the
     * first. Lookups build a new EventKey, so matches depend on EventKey's equals and hashCode.
     */
    public HashMap<EventKey, StatisticEntry> pendingEvents = new HashMap<>();//记录 从事件开始到结束之间的时长

    /**
     * Registered in the constructor, so only activities started after construction affect
     * activityCount.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStarted(Activity activity) {
            Logger.debug("onActivityStarted>>>>>>>>>>>>>>>>>>>1  count=" + activityCount);
            // On the first start from zero: timing resumes for the last page, the start event is
            // reported, the usage number is raised and saved, a random session id replaces the old
            // one, the sequence restarts at 0, and the screen size and session start are recorded.
            if (activityCount == 0) {
                Logger.debug(">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                // On the very first launch currentPage is null, so startVisitPage only calls
                // finishVisitPage, which returns at its empty check.
                startVisitPage(currentPage);// 记录页面流水

                onForegroundStart();

                StatisticContext.usageNo++;
                StatsPrefs.putInt(AnalyticsManager.this.application, "usage_no", StatisticContext.usageNo);
                StatisticContext.commonParams.put("usage_no", "" + StatisticContext.usageNo);
                StatisticContext.commonParams.put("sid", RandomUtils.randomDigits());
                StatisticContext.sequenceNo = 0;
                recordActivityScreenSize(activity);
                sessionStartTime = System.currentTimeMillis();

            }
            // Incremented after the zero check, so only the first start of a session takes the
            // foreground branch.
            activityCount++;

            // Activities from the anchor package are skipped, so the anchor's own screens get
            // neither the accessibility hook nor the floating view.
            if (!activity.getClass().getName().startsWith("com.jalvirex.analytics.anchor")) {
                if ("0".equals(mode)) {
                    AccessibilityHelper.installOnActivity(activity);
                }
            }
            Logger.debug("onActivityStarted>>>>>>>>>>>>>>>>>>>2  count=" + activityCount);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Logger.debug("onActivityStopped>>>>>>>>>>>>>>>>>>>1  count=" + activityCount);
            // Reaching 0 means no activity is started. The visit is finished, then the close event
            // is reported and the strategy flushed. buildCloseEvent returns null for sessions
            // under one second or with no valid start.
            activityCount--;
            if (activityCount == 0) {
                Logger.debug(">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                finishVisitPage();// 页面驻留

                AppUsageEvent closeEvent = buildCloseEvent();
                if (null != closeEvent) {
                    ReportManager.getInstance().getStrategy().report(closeEvent);
                    ReportManager.getInstance().getStrategy().flush();
                }
            }
            Logger.debug("onActivityStopped>>>>>>>>>>>>>>>>>>>2  count=" + activityCount);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.debug("onActivityResumed>>>>>>>>>>>>>>>>>>>1  getClass=" + activity.getClass());
            Logger.debug("onActivityResumed>>>>>>>>>>>>>>>>>>>1  getComponentName=" + activity.getComponentName());
            // The anchor is added before currentActivity is reassigned. addAnchorWindow therefore
            // uses the activity stored by onActivityCreated or by an earlier resume.
            if (!activity.getClass().getName().startsWith("com.jalvirex.analytics.anchor")) {
                if ("0".equals(mode)) {
                    showAnchorWindow();
                }
            }
            currentActivity = activity;

        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.debug("onActivityPaused>>>>>>>>>>>>>>>>>>>1  getClass=" + activity.getClass());
            // Pausing removes the floating view, and the next resume adds a fresh one.
            if (!activity.getClass().getName().startsWith("com.jalvirex.analytics.anchor")) {
                if ("0".equals(mode)) {
                    hideAnchorWindow();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Stored on creation so runForegroundTask and addAnchorWindow have an activity before
            // the first resume.
            currentActivity = activity;
        }
    };

    public AnalyticsManager(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // 获取配置模式
        mode = AnalyticsSettings.getInstance().getConfigValue("mode");
        // An empty or missing "mode" config falls back to "1", which shows no anchor.
        if (TextUtils.isEmpty(mode)) {
            mode = "1";
        }
        // 注册系统事件
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Receives system-dialog closes so that opening recent apps flushes pending reports.
        systemDialogReceiver = new SystemDialogReceiver();
        this.application.registerReceiver(systemDialogReceiver, intentFilter);

        // 接受后台执行的任务
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("action_load_location_finish");
        // Local broadcast within the process. The receiver runs start tasks that were deferred
        // while location was loading, and the auto-login request follows.
        LocalBroadcastManager.getInstance(application).registerReceiver(new PendingTaskReceiver(), intentFilter2);
        // 自动登录
        loginOnStart();
    }

    /**
     * Forwards to recordActivityScreenSizeDetails, which uses the activity's display metrics.
     */
    private static void recordActivityScreenSize(Activity activity) {
        recordActivityScreenSizeDetails(activity);
    }

    private static void recordActivityScreenSizeDetails(Activity activity) {
        DisplayMetrics displayMetrics = DeviceInfo.getDisplayMetrics(activity);
        Logger.info("getDisplayMetrics===================" + displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
        // Stored as "WIDTHxHEIGHT", for example "1080x1920", in the shared common params. It
        // overwrites any earlier value.
        StatisticContext.commonParams.put("showp", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);

    }

    /**
     * Uses the application's display metrics instead of an activity's. It writes the same "showp"
     * key, so the last call wins.
     */
    public static void recordContextScreenSize(Context context) {
        DisplayMetrics displayMetrics = DeviceInfo.getAppDisplayMetrics(context);
        Logger.info("getDisplayMetricsWithSystem===================" + displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
        StatisticContext.commonParams.put("showp", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);

    }

    /**
     * Rebuilds the anchor view as a 34 dp square, placed at (anchorX, anchorY) from the top-left.
     * From API 23 on, it is added only if overlay permission is granted; otherwise the settings
     * screen is opened.
     */
    private void addAnchorWindow() {
        if (anchorView != null) {//如果已经添加小红点,则先删除、再添加
            removeAnchorWindow();
        }

        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//不加不能在非Activity上显示

        wmParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;    //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.gravity = Gravity.LEFT | Gravity.TOP; //调整悬浮窗位置
        wmParams.x = anchorX;
        wmParams.y = anchorY;
        // 34 dp is converted to pixels through DensityUtils, so the anchor has the same physical
        // size on every density.
        int size = (int) DensityUtils.dpToPx(application, 34.0F);
        wmParams.width = size;  //设置悬浮窗口长宽数据
        wmParams.height = size;
        anchorView = new AnchorView(application.getApplicationContext());
        anchorView.setWmParams(wmParams);

        // Nothing is added when either the window manager or a current activity is missing.
        if(windowManager != null && currentActivity != null){
          // 6.0版本以上 悬浮窗口权限验证
            if(Build.VERSION.SDK_INT >= 23){
                if(!Settings.canDrawOverlays(currentActivity)){
                    // Request counts 0–2 open the permission screen with request code 100. From
                    // the fourth attempt on, only a toast is shown.
                    if(overlayPermissionRequests <= 2){
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        // A "package:" URI with this app's package name opens the overlay setting
                        // for this app.
                        intent.setData(Uri.parse("package:" + PackageUtils.getPackageInfo(currentActivity).packageName));
                        currentActivity.startActivityForResult(intent, 100);
                        overlayPermissionRequests++;
                    }else {
                        ToastUtils.showToast(currentActivity, "多次拒绝权限，小红点不能展示！");
                    }
                }else{
                    try {
                        // A failing addView is caught and shown to the user as a toast.
                        windowManager.addView(anchorView, wmParams);
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showToast(currentActivity, "小红点展示报错！");
                    }
                }
            }else {
                try {
                    windowManager.addView(anchorView, wmParams);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast(currentActivity, "小红点展示报错！");
                }
            }
        }
    }

    /**
     * If removeView throws, the exception is printed and anchorView stays set.
     */
    private void removeAnchorWindow() {
        if (anchorView != null) {
            WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);

            try {
                windowManager.removeView(anchorView);
                anchorView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 自动登录
     */
    private void loginOnStart() {
        // Login type "4" with an empty identity. The response handler marks type "4" as not logged
        // in.
        requestAutoLogin(application, "4", "");
    }

    private void onForegroundStart() {
        runForegroundTask();
    }

    /**
     * Chooses between logging in again and starting the report strategy. The choice is made when
     * execute is called, so deferred tasks see the user ids current at that time.
     */
    private class StartTaskRunnable {

        private void execute() {
            // Either id equal to "-1" triggers a login when auto-fetching is enabled. A successful
            // login also starts the strategy; otherwise the strategy is started directly.
            if (("-1".equals(StatisticContext.userInfo.getSuid()) || "-1".equals(StatisticContext.userInfo.getStampId())) && AnalyticsSettings.getInstance().isAutoGetStampIdEnabled()) {
                Logger.info("suid = -1 go to login");
                loginWithContext(AnalyticsManager.this, application, "4", "");
            } else {
                Logger.info(">>>>>>>>>>>>>>>>>>>切到前台    startTask");
                ReportManager.getInstance().startStrategy();
            }
        }
    }

    /**
     * HOME键监听
     */
    public class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // A broadcast with no reason extra is ignored.
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {  // Home key
                        Logger.debug("CLOSE_SYSTEM_DIALOGS>>>>>>>>>>>>>>>>>>>HOME_KEY");
                    } else if (reason.equals("recentapps")) {// Recents
                        ReportManager.getInstance().getStrategy().flush();
                        Logger.debug("CLOSE_SYSTEM_DIALOGS>>>>>>>>>>>>>>>>>>>RECENT_APPS");
                    } else if (reason.equals("assist")) {// Assist (long home)
                        Logger.debug("CLOSE_SYSTEM_DIALOGS>>>>>>>>>>>>>>>>>>>LONG_HOME_KEY");
                    }
                }
            }
        }
    }

    /**
     * 接受后台执行任务的广播
     */
    public class PendingTaskReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs the queued tasks in order, then empties the list so each runs once per
            // queueing.
            if (pendingTasks != null) {
                for (StartTaskRunnable task : pendingTasks) {
                    task.execute();
                }
                pendingTasks.clear();
            }
        }
    }

    /**
     * Static wrapper that runs requestAutoLogin on the given instance.
     */
    private static void loginWithContext(AnalyticsManager analyticsManager, Context context, String userType, String clientId) {
        analyticsManager.requestAutoLogin(context, userType, clientId);
    }

    /**
     * 自动登录
     */
    private void requestAutoLogin(final Context context, final String loginType, final String loginIdentity) {
        // A request already in flight makes this call return. The skipped call does not start the
        // strategy.
        if (loginRequesting.get()) {
            Logger.info("自动登录 正在请求，本次不请求");
            return;
        }
        loginRequesting.getAndSet(true);

        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", loginType);
        params.put("login_identity", loginIdentity);
        //可用信息
        params.put("suid", StatisticContext.userInfo.getSuid());
        params.put("stamp_id", StatisticContext.userInfo.getStampId());
        // Device id, IP and app version code come from DeviceInfo for the given context.
        params.put("login_ip", DeviceInfo.getIpAddress(context));
        params.put("device_type", "1");
        params.put("device_id", DeviceInfo.getDeviceId(context));
        params.put("app_version", "" + DeviceInfo.getAppVersionCode(context));
        String appCode = AnalyticsSettings.getInstance().getConfigValue("app_code");
        // app_code goes through filterPlaceholder before it is sent.
        appCode = StringUtils.filterPlaceholder(appCode);
        params.put("app_code", appCode);
        params.put("app_id", AnalyticsSettings.getInstance().getConfigValue("appId"));


        RequestParams requestParams = new RequestParams();
        // The body looks like data = [{"login_type":"4","suid":...}]; the inner object is built
        // from this map.
        JSONObject jsonObject = new JSONObject(params);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);
        params = new HashMap<>();
        params.put("funcNo", "1107020");
        params.put("data", jsonArray.toString());


        requestParams.setParams(params);
        requestParams.setUrl(StatisticContext.url);
        AsyncExecutor.getInstance().execute(requestParams, new ResponseCallback() {
            @Override
            public void onError(Exception e) {
                // The flag is cleared first in both callbacks, so a failed or malformed reply does
                // not block later logins.
                loginRequesting.getAndSet(false);
                Logger.error("自动登录失败，原因是：" + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onSuccess(String response) {
                loginRequesting.getAndSet(false);

                Logger.info("自动登录 response : " + response);
                //解析登录信息
                try {
                    JSONObject obj = new JSONObject(response);

                    // A missing error_no reads as "" through optString, so it also returns here,
                    // without starting the strategy.
                    if (!"0".equals(obj.optString("error_no"))) {
                        return;
                    }
                    JSONArray array = obj.optJSONArray("results");
                    // A missing or empty results array gives an empty object. Both ids then read
                    // as "" and the user info is left unchanged.
                    JSONObject resultsObj = array != null ? array.optJSONObject(0) : null;
                    if (resultsObj == null) {
                        resultsObj = new JSONObject();
                    }
                    String suid = resultsObj.optString("suid");
                    String stampId = resultsObj.optString("stamp_id");
                    // Both ids must be non-empty to replace the user info. If either is empty, the
                    // strategy below is still started.
                    if (!TextUtils.isEmpty(suid) && !TextUtils.isEmpty(stampId)) {
                        StatisticContext.userInfo.setSuid(suid);
                        StatisticContext.userInfo.setStampId(stampId);
                        StatisticContext.userInfo.setUserType(loginType);
                        // Every login type except "4" is flagged as logged in.
                        StatisticContext.userInfo.setLogin(!loginType.equals("4"));

                        CacheManager.getInstance().putObject("user_info", StatisticContext.userInfo);

                        HashMap<String, String> loginInfo = new AnalyticHashMap<>();
                        // Type "2" adds qq_open_id and type "3" adds wx_open_id. client_id and
                        // user_type are added for every type.
                        if (loginType.equals("2")) {
                            loginInfo.put("qq_open_id", loginIdentity);
                        } else if (loginType.equals("3")) {
                            loginInfo.put("wx_open_id", loginIdentity);
                        }
                        loginInfo.put("client_id", loginIdentity);
                        loginInfo.put("user_type", loginType);

                        StatisticContext.onUserLogin(loginInfo);

                    }

                    // 声明周期性上传线程
                    ReportManager.getInstance().startStrategy();
                    Logger.success("自动登录成功，并启动上传启动时间线程。");

                } catch (JSONException e) {
                    // On a JSON parse failure the strategy is not started from this response.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示小红点
     */
    private void showAnchorWindow() {
        // Re-adding also removes any anchor left from before.
        addAnchorWindow();
    }

    /**
     * 隐藏小红点
     */
    private void hideAnchorWindow() {
        removeAnchorWindow();
    }

    /**
     * 记录点击次数
     *
     * @param objectId 数据采集对象id
     * @param click    点击事件
     */
    public void reportEventByConfig(String objectId, String click, HashMap<String, String> map) {
        // Looks up the definition by H5 object id and click. A match is reported through
        // reportConfigEvent; no match is only logged.
        SubscribeEventBean subscribeEventBean = SubscribedEventManager.getInstance().findByH5Url(objectId, click);
        if (subscribeEventBean == null) {
            Logger.debug("subscribeEventBean is Null !!!");
            return;
        }

        reportConfigEvent(subscribeEventBean);
    }

    /**
     * 校验埋点并上报点击事件
     *
     * @param objectId
     * @param eventType
     * @param actionId
     */
    public void reportClickEvent(String objectId, String eventType, String actionId, HashMap<String, String> map) {
        // Tip toasts appear only when "isShowTip" is exactly "1".
        String isShowTip = AnalyticsSettings.getInstance().getConfigValue("isShowTip");

        HashMap<String, SubscribeEventBean.Property> propMap = new HashMap<>();

        boolean legalEvent = false;

        SubscribedEventManager subscribedEventManager = SubscribedEventManager.getInstance();
        // An unknown object id ends the call, with a toast when tips are on.
        SubscribeEventBean subscribeEventBean = subscribedEventManager.findByName(objectId);
        if (subscribeEventBean == null) {
            if (!TextUtils.isEmpty(isShowTip) && "1".equals(isShowTip)) {
                String info = "非法埋点:object_id = " + objectId + ";eventType = " + eventType + ";actionId = " + actionId + "; ";
                ToastUtils.showToast(currentActivity, info);
            }
            return;
        }
        // If property names repeat, the last one wins.
        for (SubscribeEventBean.Property property : subscribeEventBean.getPropertyList()) {
            propMap.put(property.getName(), property);
        }

        ArrayList<SubscribeEventBean.Event> eventList = subscribeEventBean.getEventList();
        // The call counts as legal only if some event named eventType lists a property named
        // actionId. break leaves just the inner loop, and the flag stays true.
        for (SubscribeEventBean.Event event : eventList) {
            ArrayList<SubscribeEventBean.Property> propertyList = event.getPropertyList();
            if (event.getName().equals(eventType)) {
                for (SubscribeEventBean.Property property : propertyList) {
                    if (property.getName().equals(actionId)) {
                        legalEvent = true;
                        break;
                    }

                }
            }

        }

        if (legalEvent) {
            ViewClickEvent clickEvent = new ViewClickEvent();
            String xpath = "";
            String menuId = "";
            String route = "";
            String level = "";
            // Missing properties leave the field as "". For example, no "level" property gives an
            // empty page level.
            if (null != propMap.get("xpath"))
                xpath = propMap.get("xpath").getValue();
            if (null != propMap.get("parent_object_id"))
                menuId = propMap.get("parent_object_id").getValue();
            if (null != propMap.get("route"))
                route = propMap.get("route").getValue();
            if (null != propMap.get("level"))
                level = propMap.get("level").getValue();

            clickEvent.setXpath(xpath);
            clickEvent.setControllerId(objectId);
            clickEvent.setMenuId(menuId);
            clickEvent.setActionId(actionId);
            clickEvent.setRoute(route);
            clickEvent.setPageLevel(level);
            clickEvent.setSuid(StatisticContext.userInfo.getSuid());
            clickEvent.setStampId(StatisticContext.userInfo.getStampId());
            // The caller's map is attached as extras. For reportEventDuration it carries the
            // elapsed-seconds entry.
            clickEvent.setExtras(map);
            clickEvent.fillCommonFields();
            ReportManager.getInstance().getStrategy().report(clickEvent);

            if (!TextUtils.isEmpty(isShowTip) && "1".equals(isShowTip)) {
                StringBuilder builder = new StringBuilder();
                // The tip lists the extras as "key=value;" pairs, for example "a=1;b=2;", in
                // HashMap iteration order.
                if (map != null) {
                    Set<String> keySet = map.keySet();
                    for (String key : keySet) {
                        builder.append(key).append("=").append(map.get(key)).append(";");
                    }
                }
                String info = "调用固定埋点:object_id = " + objectId + ";eventType = " + eventType + ";actionId = " + actionId + "; " + builder.toString();
                ToastUtils.showToast(currentActivity, info);
            }
        } else {
            if (!TextUtils.isEmpty(isShowTip) && "1".equals(isShowTip)) {
                String info = "非法埋点:object_id = " + objectId + ";eventType = " + eventType + ";actionId = " + actionId + "; ";
                ToastUtils.showToast(currentActivity, info);
            }
        }
    }

    /**
     * 事件结束，计算时长并上报
     */
    public void reportEventDuration(String eventId, String eventType, String actionId) {
        // Removes the start record before validation, so a failed check in reportClickEvent drops
        // that duration. With no record, nothing is reported.
        StatisticEntry event = removePendingEvent(eventId, eventType, actionId);
        if (event != null) {
            HashMap<String, String> params = event.getParams();
            String time = event.getName();
            // Integer division truncates. For example, 2,900 ms gives "2" under the key stored as
            // the event's name.
            long value = (System.currentTimeMillis() - event.getTime()) / 1000L;
            params.put(time, String.valueOf(value));
            reportClickEvent(eventId, eventType, actionId, params);
        }
    }

    /**
     * The start event is reported first. The login-or-strategy task runs now, or waits in
     * pendingTasks while LocationHelper reports it is locating.
     */
    private void runForegroundTask() {

        // 首先上传启动时间
        reportStartEvent();

        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }
        StartTaskRunnable startTaskRunnable = new StartTaskRunnable();
        if (LocationHelper.getInstance(currentActivity).isLocating()) {
            pendingTasks.add(startTaskRunnable);
        } else {
            startTaskRunnable.execute();
        }
    }

    /**
     * 生成应用切到后台时的使用时长事件，时长不足1秒返回null
     */
    public AppUsageEvent buildCloseEvent() {
        Logger.debug("buildCloseEvent()");
        lastEndTime = StatsPrefs.getLong(application, "app_last_end", 0L);
        long endTime = foregroundTime = System.currentTimeMillis();
        // Both times must be at or above a fixed lower bound. An unset start of 0 fails this
        // check, and the method returns null.
        if (sessionStartTime >= 1512354352662L && endTime >= 1512354352662L) {
            AppUsageEvent closeEvent = new AppUsageEvent();
            closeEvent.setUsageStart(sessionStartTime);
            closeEvent.setUsageEnd(foregroundTime);
            closeEvent.setLastEnd(lastEndTime);
            long duration = (int) ((foregroundTime - sessionStartTime) / 1000L);
            if (duration < 1L) {
                return null;
            }
            closeEvent.setUsageSecond(duration);
            closeEvent.setStampId(StatisticContext.userInfo.getStampId());
            closeEvent.setSuid(StatisticContext.userInfo.getSuid());
            // An empty current page leaves the menu id unset.
            if (!TextUtils.isEmpty(currentPage)) {
                closeEvent.setMenuId(currentPage);
            }
            closeEvent.fillCommonFields();
            // Stores this moment as the last end, which the next close event reports as lastEnd.
            StatsPrefs.putLong(AppContextHolder.appContext, "app_last_end", System.currentTimeMillis());
            return closeEvent;
        }
        return null;
    }

    /**
     * 上传启动时间
     */
    public void reportStartEvent() {
        StartEvent startEvent = new StartEvent();
        startEvent.setBackCode(StatisticContext.backCode);
        startEvent.setStampId(StatisticContext.userInfo.getStampId());
        startEvent.setSuid(StatisticContext.userInfo.getSuid());
        startEvent.fillCommonFields();
        HashMap<String, String> params = startEvent.getParams();
        // A missing or empty user_type after fillCommonFields is set to "4".
        if (!params.containsKey("user_type") || TextUtils.isEmpty(params.get("user_type"))) {
            params.put("user_type", "4");
        }
        ReportManager.getInstance().getStrategy().report(startEvent);
    }

    /**
     * 记录 页面流水.
     */
    public void startVisitPage(String objectId) {
        Logger.debug(getClass().getSimpleName() + " visitPage() objectId : " + objectId);

        if (TextUtils.isEmpty(objectId)) {
            finishVisitPage();
            return; // 明确不再需要记录流水
        }

        // 页面流水记录
        SubscribedEventManager subscribedEventManager = SubscribedEventManager.getInstance();
        SubscribeEventBean subscribeEventBean = subscribedEventManager.findByName(objectId);
        // 埋点验证
        if (subscribeEventBean == null) {
            Logger.debug("visitPage非法埋点:objectId = " + objectId);
            showDebugToast("visitPage非法埋点:objectId = " + objectId);
            return;
        }

        // 1个fragment多次记录，覆盖模式，始终以最后一个为准
        if (!TextUtils.isEmpty(currentPage) && !objectId.equals(currentPage)) {
            previousPage = currentPage;
        }
        this.currentPage = objectId;
        pageRecorded = false;
        long startTime = System.currentTimeMillis();
        pageVisitStartTimes.put(this.currentPage, startTime);

        Logger.debug("页面流水记录 :  preVisitPage = " + this.previousPage + " mCurrentVisitPage = " + this.currentPage);

    }

    /**
     * 记录 页面停留时长.
     */
    public void finishVisitPage() {
        Logger.info(getClass().getSimpleName() + " visitPageFinish() mCurrentVisitPage : " + currentPage + " isRecordCurrentVisitPage ： " + pageRecorded);
        if (TextUtils.isEmpty(currentPage)) {
            return;
        }
        // 重复调用过滤
        if (pageRecorded) {
            return;
        }

        // 页面停留时长计算
        long startTime = 0;
        if(!TextUtils.isEmpty(currentPage)) {
            if (pageVisitStartTimes.containsKey(this.currentPage)) {
                // The start time is removed as it is read. A later call for the same page finds
                // none and returns at the check below.
                startTime = pageVisitStartTimes.remove(this.currentPage);
            }
        }
            
        if (startTime <= 0) {
            return;
        }

        long pageStay = System.currentTimeMillis() - startTime;

        // 换成秒来计算
        int second = (int) Math.ceil(pageStay / 1000.0);

        // 页面驻留上传
        SubscribeEventBean subscribeEventBean = SubscribedEventManager.getInstance().findByName(currentPage);
        if (subscribeEventBean != null) {

            String preVisitPageObjectId = "";
            String preVisitPageObjectName = "";
            if (!TextUtils.isEmpty(previousPage)) {
                // An unknown or empty previous page is sent as empty strings.
                SubscribeEventBean preVisitPageBean = SubscribedEventManager.getInstance().findByName(previousPage);
                if (preVisitPageBean != null) {
                    preVisitPageObjectId = preVisitPageBean.getName();
                    preVisitPageObjectName = preVisitPageBean.getValue();
                }
            }

            reportPageVisit(currentPage, subscribeEventBean.getValue(), preVisitPageObjectId, preVisitPageObjectName, second);
            pageRecorded = true;

            showDebugToast(String.format("visitPage埋点调用成功，收集到一条数据: mCurrentVisitPage = %s", currentPage));
        } else {

            // An unknown current page is not marked recorded, but its start time has already been
            // removed.
            showDebugToast(String.format("visitPage非法埋点:mCurrentVisitPage = %s", currentPage));

        }

    }

    /**
     * 调试模式 toast tips
     */
    private void showDebugToast(String debugInfo) {
        // Shown whenever an activity is known; this path does not check isShowTip.
        if (currentActivity == null) {
            return;
        }

        ToastUtils.showToast(currentActivity, debugInfo);
    }


    /**
     * 上传页面访问信息
     * key:页面object_id,value:类型值
     */
    public void reportPageVisit(String objectId, String value, String parentId, String superValue, int second) {
        PageEvent pageEvent = new PageEvent();
        pageEvent.setStampId(StatisticContext.userInfo.getStampId());
        pageEvent.setSuid(StatisticContext.userInfo.getSuid());
        pageEvent.setPageObjectId(objectId);
        pageEvent.setPageObjectName(value);
        pageEvent.setPageObjectParentId(parentId);
        pageEvent.setPageObjectParentName(superValue);
        pageEvent.setPageStay(second);

        Logger.info("成功记录一条页面访问数据 : " + pageEvent.toString());

        pageEvent.fillCommonFields();
        ReportManager.getInstance().getStrategy().report(pageEvent);
    }

    /**
     * 上传页面事件
     *
     * @param className
     * @param objectId
     * @param value
     * @param superObjectId
     * @param superValue
     * @param second
     */
    public void reportTimedEvent(String className, String objectId, String value, String superObjectId, String superValue, int second) {
        PageEvent pageEvent = new PageEvent();
        pageEvent.setPageTitle(className);
        pageEvent.setPageStay(second);

        pageEvent.setPageObjectId(objectId);
        pageEvent.setPageObjectName(value);
        pageEvent.setPageObjectParentId(superObjectId);
        pageEvent.setPageObjectParentName(superValue);
        pageEvent.setStampId(StatisticContext.userInfo.getStampId());
        pageEvent.setSuid(StatisticContext.userInfo.getSuid());

        pageEvent.fillCommonFields();
        ReportManager.getInstance().getStrategy().report(pageEvent);
    }

    /**
     * Sends the xpath under "xpath" and under a key for the platform ("xpath_h5" or
     * "xpath_android"). The class path is sent twice. The caller's callback receives the reply.
     */
    public void postObjectInfo(boolean isH5, String xpath, String classPath, String objectId, ResponseCallback responseCallback) {
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("suid", StatisticContext.userInfo.getSuid());
        urlParams.put("xpath", xpath);
        String xpathKey = "xpath_android";
        if (isH5) {
            xpathKey = "xpath_h5";
        }
        urlParams.put(xpathKey, xpath);
        urlParams.put("app_id", AnalyticsSettings.getInstance().getConfigValue("appId"));
        urlParams.put("object_id", objectId);
        urlParams.put("class_path", classPath);
        urlParams.put("class_path_android", classPath);
        // funcNo "1107022" appears both inside the data object and in the outer params.
        urlParams.put("funcNo", "1107022");


        RequestParams requestParams = new RequestParams();
        JSONObject jsonObject = new JSONObject(urlParams);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);
        HashMap<String, String> params = new HashMap<>();
        params.put("funcNo", "1107022");
        params.put("data", jsonArray.toString());
        requestParams.setParams(params);

        requestParams.setUrl(StatisticContext.url);

        AsyncExecutor.getInstance().execute(requestParams, responseCallback);
    }

    public void reportEventByName(String name) {
        // Matches the definition by event name and the current activity's canonical class name.
        String pageClass = currentActivity.getClass().getCanonicalName();
        SubscribeEventBean subscribeEventBean = SubscribedEventManager.getInstance().findByClassPath(name, pageClass);
        if (subscribeEventBean == null) {
            Logger.debug("subscribeEventBean is Null !!!");
            return;
        }
        Logger.info("on Event  = " + name);
        reportConfigEvent(subscribeEventBean);
    }

    public void reportObjectInfo(String xpath, String classPath, String objectId, ResponseCallback responseCallback) {
        // Always sends the non-H5 xpath key.
        postObjectInfo(false, xpath, classPath, objectId, responseCallback);
    }

    /**
     * A null map becomes an empty one. name is later used as the key for the elapsed seconds. A
     * second start with the same key replaces the first.
     */
    public void startTimedEvent(String objectId, String eventType, String actionId, HashMap<String, String> paramsMap, String name) {
        StatisticEntry event = new StatisticEntry();
        if (null == paramsMap) {
            paramsMap = new HashMap<>();
        }
        event.setParams(paramsMap);
        event.setName(name);
        event.setTime(System.currentTimeMillis());
        putPendingEvent(objectId, eventType, actionId, event);
    }

    private StatisticEntry removePendingEvent(String objectId, String eventType, String actionId) {
        EventKey eventKey = new EventKey(objectId, eventType, actionId);
        return pendingEvents.remove(eventKey);
    }

    private void putPendingEvent(String objectId, String eventType, String actionId, StatisticEntry event) {
        EventKey eventKey = new EventKey(objectId, eventType, actionId);
        pendingEvents.put(eventKey, event);
    }

    /**
     * Builds one click event for each property of each event. For example, events with 3 and 1
     * properties give 4 reports. With no events, a single report has an empty action id. Expects
     * xpath, parent_object_id, route and level properties.
     */
    private void reportConfigEvent(SubscribeEventBean subscribeEventBean) {
        HashMap<String, SubscribeEventBean.Property> propMap = new HashMap<>();
        for (SubscribeEventBean.Property property : subscribeEventBean.getPropertyList()) {
            propMap.put(property.getName(), property);
        }

        ArrayList<SubscribeEventBean.Event> eventList = subscribeEventBean.getEventList();
        if (eventList.size() > 0) {
            for (SubscribeEventBean.Event event : eventList) {
                ArrayList<SubscribeEventBean.Property> propertyList = event.getPropertyList();
                for (SubscribeEventBean.Property property : propertyList) {
                    ViewClickEvent clickEvent = new ViewClickEvent();
                    String xpath = propMap.get("xpath").getValue();
                    // The definition's name becomes the controller id, and the parent_object_id
                    // value becomes the menu id.
                    String menuId = subscribeEventBean.getName();
                    String object_id = propMap.get("parent_object_id").getValue();
                    String route = propMap.get("route").getValue();
                    String level = propMap.get("level").getValue();

                    clickEvent.setXpath(xpath);
                    clickEvent.setControllerId(menuId);
                    clickEvent.setMenuId(object_id);
                    clickEvent.setActionId(property.getName());
                    clickEvent.setRoute(route);
                    clickEvent.setPageLevel(level);
                    clickEvent.setSuid(StatisticContext.userInfo.getSuid());
                    clickEvent.setStampId(StatisticContext.userInfo.getStampId());
                    clickEvent.fillCommonFields();
                    ReportManager.getInstance().getStrategy().report(clickEvent);
                }
            }
        } else {
            ViewClickEvent clickEvent = new ViewClickEvent();
            String xpath = propMap.get("xpath").getValue();
            String menuId = subscribeEventBean.getName();
            String object_id = propMap.get("parent_object_id").getValue();
            String route = propMap.get("route").getValue();
            String level = propMap.get("level").getValue();

            clickEvent.setXpath(xpath);
            clickEvent.setControllerId(menuId);
            clickEvent.setMenuId(object_id);
            clickEvent.setActionId("");
            clickEvent.setRoute(route);
            clickEvent.setPageLevel(level);
            clickEvent.setSuid(StatisticContext.userInfo.getSuid());
            clickEvent.setStampId(StatisticContext.userInfo.getStampId());
            clickEvent.fillCommonFields();
            ReportManager.getInstance().getStrategy().report(clickEvent);
        }


    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Iterates over a copy, because reportEventDuration removes entries from pendingEvents. Each
     * pending event is reported with its elapsed time so far.
     */
    public void flushPendingEvents() {
        HashMap<EventKey, StatisticEntry> tempEvents = new HashMap<>();
        tempEvents.putAll(pendingEvents);
        Set<Map.Entry<EventKey, StatisticEntry>> entrySet = tempEvents.entrySet();
        for (Map.Entry<EventKey, StatisticEntry> entry : entrySet) {
            EventKey key = entry.getKey();
            reportEventDuration(key.objectId, key.eventType, key.actionId);
        }
    }

    public String getCurrentPage(){
        return currentPage;
    }
}
