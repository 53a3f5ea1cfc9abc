/*
 * Shared event pipeline for every reporting policy: events are collected in one static in-memory
 * list guarded by a static lock, then either uploaded as one JSON batch or written to a file in
 * the cache directory. Subclasses decide when to call saveEvent, uploadBatch and flush, and
 * loadCachedEvents moves the contents of cached files back into memory and deletes the files.
 * Because the list, lock and upload flag are static, all reporter instances share the same pending
 * events. A failed upload puts its events back into the list through saveEvent.
 */
package app.report;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics3.AnalyticsEvent;
import app.analytics3.AppUsageEvent;
import app.analytics3.ExceptionEvent;
import app.analytics3.PageEvent;
import app.analytics3.RequestErrorEvent;
import app.analytics3.StartEvent;
import app.analytics3.ViewClickEvent;
import app.util.EventFileStore;
import app.analytics6.NetworkUtils;
import app.analytics6.UniqueList;
import app.http2.AsyncExecutor;
import app.http2.RequestParams;
import app.http2.ResponseCallback;
import analytics.StatisticAgent;
import analytics.StatisticContext;
import app.log.Logger;

public abstract class BaseReporter implements Reporter {

    /**
     * Adds go through recorder.addIfAbsent, while events is bound at class load to recorder's
     * items list, so reads, removals and clears through events work on the list that recorder
     * fills.
     */
    public static UniqueList<AnalyticsEvent> recorder;
    public static volatile List<AnalyticsEvent> events = (recorder = new UniqueList<>()).items;
    /**
     * Set just before a request is dispatched and cleared in both callbacks; while it is true,
     * uploadBatch returns before taking the lock.
     */
    public static AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Taken by flush, saveEvent, uploadBatch and loadCachedEvents around every change to events.
     */
    public static Object lock = new Object();

    @Override
    public void resume() {
        // Reloads events written by earlier flush calls; subclasses then decide whether to upload
        // them or write them out again.
        loadCachedEvents();
    }

    @Override
    public void stop() {

    }

    /**
     * Writes every pending event to a new cache file and empties the list; with nothing pending it
     * returns without creating a file.
     */
    @Override
    public void flush() {
        synchronized (lock) {
            Logger.debug("saveAllEvent eventList.size() = " + events.size());
            if (events.size() == 0) {
                return;
            }
            // Example: with cacheMaxNum 2000 and 2005 pending events, removeNum is 5 and the
            // events at indexes 0 to 4 are removed one at a time from the front.
            if (events.size() > ReportManager.cacheMaxNum) {
                int removeNum = events.size() - ReportManager.cacheMaxNum;
                if (removeNum > events.size())
                    removeNum = events.size();
                // 丢弃最早的事件
                for (int i = 0; i < removeNum; i++)
                    events.remove(0);
            }
            // The file is named by the current time in milliseconds inside
            // StatisticContext.cacheDir.
            String fileUrl = StatisticContext.cacheDir + File.separator + System.currentTimeMillis();
            ArrayList<JSONObject> jsonDatas = new ArrayList<JSONObject>();
            for (int i = 0; i < events.size(); i++) {
                AnalyticsEvent eventBean = events.get(i);
                HashMap<String, String> params = eventBean.getParams();
                // Events with null or empty params are left out of the file, yet the list is still
                // cleared below, so such events are discarded.
                if (params != null && params.size() > 0) {
                    JSONObject json = eventBean.buildJson(params, true);
                    jsonDatas.add(json);
                }
            }
            if (jsonDatas.size() > 0)
                EventFileStore.getInstance().writeEvents(jsonDatas, fileUrl);
            clearEvents();
        }
    }

    /**
     * 保存事件到内存列表
     */
    public void saveEvent(@NonNull AnalyticsEvent eventBean) {
        // 日志控制
        HashMap<String, String> paramsHashMap = eventBean.getParams();
        // Logging happens outside the lock; only the add through recorder is synchronized.
        JSONObject logContent = new JSONObject(paramsHashMap);
        Logger.json(logContent.toString());
        synchronized (lock) {
            recorder.addIfAbsent(eventBean);
        }
    }

    /**
     * 批量上传数据
     */
    public void uploadBatch() {
        // Quick exit while a request is still in flight.
        if (uploading.get()) {
            Logger.info("batchUploadRecord() hasRequest");
            return;
        }
        synchronized (BaseReporter.lock) {
            //检查上传开关
            if (!ReportManager.enabled) {
                Logger.info("!ReportPolicyManager.isOpen");
                return;
            }
            // With nothing pending, no request is built and events.get(0) below is never reached.
            if (events != null && events.size() == 0) {
                Logger.info("events list 为空！");
                return;
            }
            // The Wi-Fi rule is enforced here as well, so a caller that skips its own network
            // check still cannot upload off Wi-Fi while onlyWifi is set.
            if (ReportManager.onlyWifi && !NetworkUtils.isWifiConnected(StatisticAgent.app)) {
                Logger.info("当前不是wifi 网络!!!");
                return;
            }
            // Events whose stamp id or suid is "-1" receive the current device ids; if those are
            // still "-1" the whole batch stays in memory for a later attempt.
            boolean canUpload = ensureStampIds(events);
            if (!canUpload) {
                Logger.info("event stampId = -1 can't upload !!!");
                return;
            }
            Logger.debug("canUpload  = " + canUpload);
            RequestParams params = new RequestParams();
            JSONArray array = new JSONArray();
            // buildJson is called with false here and with true in flush, so uploaded entries and
            // cached entries are built with different flags.
            for (AnalyticsEvent eventBean : events) {
                HashMap<String, String> paramsHashMap = eventBean.getParams();
                if (paramsHashMap != null && paramsHashMap.size() > 0) {
                    JSONObject logContent = eventBean.buildJson(paramsHashMap, false);
                    array.put(logContent);
                }
            }

            // snapshot keeps the sent events so onError can restore them after the list has been
            // cleared.
            final ArrayList<AnalyticsEvent> snapshot = new ArrayList<>();
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            Logger.debug("上传数据 ：" + array.toString());
            stringStringHashMap.put("data", array.toString());
            Logger.json(array.toString());
            // The request carries the JSON array as data, the first event's code as funcNo for the
            // whole batch, and an empty token.
            stringStringHashMap.put("funcNo", events.get(0).getEventCode());
            stringStringHashMap.put("token", "");
            params.setParams(stringStringHashMap);
            params.setUrl(StatisticContext.url);
            // The list is copied and cleared before the request starts, so events reported during
            // the upload form the next batch.
            snapshot.addAll(events);
            clearEvents();

            // Set while still holding the lock, so a call arriving after this sees the flag until
            // a callback clears it.
            uploading.getAndSet(true);
            AsyncExecutor.getInstance().execute(params, new ResponseCallback() {
                @Override
                public void onError(Exception e) {
                    // Each sent event is re-added through saveEvent, which takes the lock again,
                    // so restored events come after any events reported while the request ran.
                    uploading.getAndSet(false);
                    e.printStackTrace();
                    for (AnalyticsEvent eventBean : snapshot) {
                        saveEvent(eventBean);
                    }
                }

                @Override
                public void onSuccess(String res) {
                    // On success the sent events are not kept anywhere; only the flag is cleared.
                    uploading.getAndSet(false);
                    Logger.debug("埋点数据上传成功，服务响应 ：" + res);
                }
            });
        }
    }

    /**
     * 加载缓存数据
     */
    public void loadCachedEvents() {
        synchronized (BaseReporter.lock) {
            // 从缓存文件中取出
            File cacheFile = new File(StatisticContext.cacheDir);
            // listFiles returns null when cacheDir does not exist or is not a directory; that case
            // and an empty directory only log.
            File[] subFiles = cacheFile.listFiles();
            if (subFiles != null && subFiles.length > 0) {        //遍历保存在 存储目录下的 jsonFile并进行回放
                for (File eventFolder : subFiles) {      //遍历存储目录下的
                    String filePath = eventFolder.getPath();
                    // Each string from readEvents is parsed as one JSON object, and every value is
                    // read back as a string with optString.
                    List<String> eventLists = EventFileStore.getInstance().readEvents(filePath);
                    for (String mapStr : eventLists) {
                        try {
                            JSONObject jsonObject = new JSONObject(mapStr);
                            Iterator it = jsonObject.keys();
                            HashMap<String, String> map = new HashMap<>();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                String value = jsonObject.optString(key);
                                map.put(key, value);
                            }
                            // The mEventBeanType value picks the event class; any value outside
                            // "1" to "6", or a missing key, leaves eventBean null and the entry is
                            // dropped, and a string that is not valid JSON is skipped through the
                            // JSONException catch.
                            String eventType = map.get("mEventBeanType");
                            AnalyticsEvent eventBean = null;
                            if ("1".equals(eventType)) {
                                eventBean = new AppUsageEvent();
                            } else if ("2".equals(eventType)) {
                                eventBean = new ExceptionEvent();
                            } else if ("3".equals(eventType)) {
                                eventBean = new ViewClickEvent();
                            } else if ("4".equals(eventType)) {
                                eventBean = new StartEvent();
                            } else if ("5".equals(eventType)) {
                                eventBean = new PageEvent();
                            } else if ("6".equals(eventType)) {
                                eventBean = new RequestErrorEvent();
                            }
                            if (eventBean != null) {
                                // The type key is taken out of params and kept on the event
                                // through setEventBeanType instead, then the event joins the
                                // pending list.
                                map.remove("mEventBeanType");
                                eventBean.setParams(map);
                                eventBean.setEventBeanType(eventType);
                                saveEvent(eventBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The file is deleted after all its entries are read, including entries that
                    // were dropped, so its contents are not loaded from it again.
                    eventFolder.delete();
                    Logger.info("file.delete() startIteratorFileDir end eventListSize =  " + events.size());
                }
            } else {
                Logger.info("subFiles == null !");
            }
        }
    }

    /**
     * Clears through events, the same list that saveEvent adds to through recorder.
     */
    public final void clearEvents() {
        events.clear();
    }

    /**
     * 是否有有效的设备标识
     */
    public final boolean ensureStampIds(@NonNull List<AnalyticsEvent> pendingList) {
        // Only an event whose stamp id or suid is "-1" is changed, receiving both current ids from
        // StatisticContext.userInfo; an event that already has ids passes unchanged, and an empty
        // list returns true.
        for (AnalyticsEvent event : pendingList) {
            if ("-1".equals(event.getStampId()) || "-1".equals(event.getSuid())) {
                //检测当前设备标识有效性
                if ("-1".equals(StatisticContext.userInfo.getStampId()) || "-1".equals(StatisticContext.userInfo.getSuid())) {
                    return false;
                }
                event.setStampId(StatisticContext.userInfo.getStampId());
                event.setSuid(StatisticContext.userInfo.getSuid());
            }
        }
        return true;
    }
}
