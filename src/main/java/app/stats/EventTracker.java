/*
 * Static entry point for usage events. startDelayedInit stores the application and id provider,
 * then after 10 seconds on a background thread calls init, which runs startSession. startSession
 * builds one RemoteConfig with a host callback, fetches it and sets enabled from the event store
 * size. The host's onAppStart records "s_appstart" and creates and starts one shared
 * StatsUploader. Each saved event is inserted into the local event store and also sent at once
 * through an InfoRequest.
 */
package app.stats;

import PrineVo.tztAjaxLog;

import TelneTia.Link;

import android.app.Application;
import android.content.Context;

import com.control.utils.addressManager.tztLinkThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.RemoteConfig;
import app.analytics.StatsUploader;
import app.probe.InfoRequest;

import tztMobStats.util.TztMobStatsEvent;
import tztMobStats.util.TztMobStatsEventDaoUtils;

public class EventTracker {

    public static StatsUploader worker;

    public static interface UniqueIdProvider {
        public String getUniqueId();
    }

    /**
     * Read by CrashUploader.uploadCrashLogs to fill the uniqueid field.
     */
    public static UniqueIdProvider uniqueIdProvider;

    //启动
    public static void init() {
        startSession();
    }

    /**
     * Used by the host callbacks and by startSession's store check, so startDelayedInit sets it
     * before init runs.
     */
    public static Application appContext;

    public static RemoteConfig session;

    public static RemoteConfig getSession() {
        return session;
    }

    public static StatsUploader getWorker() {
        return worker;
    }

    public static StatsUploader setWorker(StatsUploader uploader) {
        worker = uploader;
        return worker;
    }

    /**
     * An interrupted sleep is only printed and init still runs. Exceptions from init are caught
     * and printed.
     */
    public static void startDelayedInit(final Application application,
                                        UniqueIdProvider uniqueIdProvider) {
        EventTracker.appContext = application;
        EventTracker.uniqueIdProvider = uniqueIdProvider;
        
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 延时一定的时间10s
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    init();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        th.start();
    }

    public static void startSession() {
        // The session is created only once. Later calls reuse it but still fetch and recompute
        // enabled.
        if (session == null) {
            session = new RemoteConfig(new EventHost() {
                @Override
                public Link getLink() {
                    return tztLinkThread.tjLink;
                }

                @Override
                public Application getApplication() {
                    return appContext;
                }

                @Override
                public RemoteConfig getSession() {
                    return EventTracker.getSession();
                }

                @Override
                public void onAppStart() {
                    EventTracker.recordEvent(appContext, "s_appstart", "");
                    if (EventTracker.getWorker() == null) {
                        // The worker gets its own host whose onAppStart is empty, so calls made
                        // through that host do nothing.
                        EventTracker.setWorker(new StatsUploader(new EventHost() {
                            @Override
                            public Link getLink() {
                                return tztLinkThread.tjLink;
                            }

                            @Override
                            public Application getApplication() {
                                return appContext;
                            }

                            @Override
                            public RemoteConfig getSession() {
                                return EventTracker.getSession();
                            }

                            @Override
                            public void onAppStart() {

                            }
                        }));
                    }

                    if (!EventTracker.getWorker().isScheduled()) {
                        EventTracker.getWorker().start(true);
                    }
                }
            });
        }
        session.fetch(true);
        // enabled stays false until this line runs, so saveEvent discards any event recorded
        // before startSession.
        enabled = !isEventStoreFull(appContext);
    }

    //用于标记是否可用，如果已经到了数据殿堂的上限，就不再录进去了，一切都不可用了
    public static boolean enabled;

    public static boolean isEventStoreFull(Context context){
        TztMobStatsEventDaoUtils eventDaoUtils = new TztMobStatsEventDaoUtils(context);
        List<TztMobStatsEvent> events = eventDaoUtils.queryAll();
        // The test is strictly greater than: 10001 or more stored events count as full.
        if(events.size() > 10000){//超过一万条则不再记录
           return true;
        }
        return false;
    }

    //停止
    public static void flush() {
        flushWorker();
    }

    /**
     * Stops the worker when one exists; without a worker this does nothing.
     */
    public static void flushWorker() {
        if (worker != null) {
            worker.stop();
        }
    }

    //记录事件
    public static void recordEvent(Context context, String event_id, String label) {
        saveEvent(context, event_id, label);
    }

    public static void recordEventWithParams(Context context, String event_id, String label,
                                             HashMap<String, String> attributes) {
        saveEventWithParams(context, event_id, label, attributes);
    }

    //页面离开
    public static void recordPageOut(Context context, String label,
                                     HashMap<String, String> attributes) {
        saveEventWithParams(context, "s_pageout", label, attributes);
    }

    //页面进入
    public static void recordPageIn(Context context, String label,
                                    HashMap<String, String> attributes) {
        saveEventWithParams(context, "s_pagein", label, attributes);
    }

    /**
     * 记录event tztMobStatsEvent
     */
    public static void saveEvent(Context context, String event_id, String label) {
        // Every record method ends up here, so all events are discarded while enabled is false.
        if (!enabled) {
            return;
        }
        TztMobStatsEvent event = new TztMobStatsEvent();
        event.setEvent_id(event_id);
        event.setDate_time(StatsTime.getDateTime());
        event.setLabel("");

        String result;
        // Example: id "s_pagein" with label "home" stores "s_pagein:" + time + ":=name:home" and a
        // newline. A null or empty label leaves out the "name:" part.
        if (label != null && label.length() > 0) {
            result = new StringBuilder(StatsTime.getDateTime()).append(":").append("=").append("name:")
                    .append(label).toString();
        } else {
            result = new StringBuilder(StatsTime.getDateTime()).append(":").append("=").toString();
        }

        StringBuilder sb = new StringBuilder();
        sb.append(event_id).append(":");
        sb.append(result).append("\n");
        event.setValue(sb.toString());
        TztMobStatsEventDaoUtils eventDaoUtils = new TztMobStatsEventDaoUtils(context);
        eventDaoUtils.insertItem(event);

        // Besides the stored copy, the text id + "=" + result is logged and sent right away
        // through an anonymous InfoRequest.
        tztAjaxLog.e("UpLoadLog","events;" +  event_id + "=" + result);
        InfoRequest infoRequest = new InfoRequest(null) {
        };
        infoRequest.events = event_id + "=" + result;
        infoRequest.doSend(true);
    }

    /**
     * 记录event tztMobStatsEvent
     */
    public static void saveEventWithParams(Context context, String event_id, String label,
                                            HashMap<String, String> attributes) {
        // With no attributes the label passes through unchanged, including null.
        String keyvaluestr = label;
        if (attributes != null && attributes.size() > 0) {
            // Example: label "home" and attributes {a=1} give "home,a:1", and a null label gives
            // ",a:1". Entry order follows HashMap iteration, which is not fixed.
            StringBuilder sb = new StringBuilder(label != null ? label : "");
            for (Map.Entry<String, String> et : attributes.entrySet()) {
                sb.append(",").append(et.getKey()).append(":").append(et.getValue());
            }
            keyvaluestr = sb.toString();
        }
        saveEvent(context, event_id, keyvaluestr);
    }
}
