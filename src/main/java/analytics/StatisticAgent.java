/*
 * Static entry point that starts the analytics stack and forwards app calls to the shared
 * AnalyticsManager. init must run first: it stores the Application, starts a background
 * HandlerThread, loads settings and StatisticContext, loads remote config and only then creates
 * the manager. Slower work is posted to that background thread: starting location, installing the
 * crash handler when it is enabled, and reading the network IP. The event, page and flush methods
 * do nothing while agent is still null, so calls made before init are dropped.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import app.analytics4.AnalyticsSettings;
import app.analytics5.TkStatisticModule;
import app.analytics6.AppContextHolder;
import app.location2.LocationHelper;

import com.android.thinkive.framework.util.DeviceUtil;

import java.util.HashMap;

import app.log.Logger;

public class StatisticAgent {

    public static AnalyticsManager agent;
    public static Application app;
    public static Handler handler;

    public static Activity getCurrentActivity() {
        if (agent != null) {
            return agent.getCurrentActivity();
        }
        return null;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void init(@NonNull final Application application) {
        // Set first because other code reads StatisticAgent.app, including the crash handler and
        // the sequence counters.
        StatisticAgent.app = application;
        AppContextHolder.init(application.getApplicationContext());
        TkStatisticModule.getInstance().register();
        HandlerThread handlerThread = new HandlerThread("TkStatisticAgent");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        AnalyticsSettings.getInstance().init(application);
        // Read after settings init, so the debug flag reflects the loaded configuration.
        Logger.debug = AnalyticsSettings.getInstance().isDebugEnabled();

        // Runs before the manager is created, so StatisticContext's channel, user info and common
        // parameters are filled before AnalyticsManager.getInstance runs.
        StatisticContext.init(application);
        com.jalvirex.analytics.config.remote.RemoteConfigManager.getInstance().loadConfig();

        agent = AnalyticsManager.getInstance(application);

        LocationHelper.getInstance(application);

        handler.post(new Runnable() {
            @Override
            public void run() {
                LocationHelper.getInstance(application).startLocating();
                // The crash handler is installed on the background thread, so exceptions thrown
                // before this runnable executes are not reported.
                if (AnalyticsSettings.getInstance().isCrashReportEnabled()) {
                    CrashHandler.getInstance().init(application.getApplicationContext());
                }
                DeviceUtil.getNetWorkIpAddress();
            }
        });
        AnalyticsManager.recordContextScreenSize(application);
    }

    /**
     * 事件上报
     *
     * @param eventId         事件Id
     * @param eventAttr       事件值
     * @param eventValue      事件Id副属
     * @param eventAttributes 键值对
     */
    public static void onEvent(String eventId, String eventAttr, String eventValue, HashMap<String, String> eventAttributes) {
        if (agent != null) {
            agent.reportClickEvent(eventId, eventAttr, eventValue, eventAttributes);
        }
    }

    /**
     * 页面/界面进入<br>
     * 每次页面或者界面进入时，调用该接口
     *
     * @param menuId 当前页面或者界面的ID
     */
    public static void onPageEvent(String menuId) {
        if (agent != null) {
            agent.startVisitPage(menuId);
        }
    }

    /**
     * 结束当前页面的浏览记录
     */
    public static void flush() {
        if (agent != null) {
            agent.finishVisitPage();
        }
    }

}
