/*
 * Collects stored analytics events and device facts and sends them in one request on a repeating
 * daemon Timer. start reads the RemoteConfig from the host, loads the app id metadata, schedules
 * UploadTimerTask at the configured period and stages the first items; each tick reruns
 * collectSysInfo and then upload. collectSysInfo chooses between a full daily snapshot and a diff
 * of changed provider and net values, staging rows in items and pendingItem. upload checks
 * shouldUpload, labels up to 200 events and sends them with the items. Only the success callback
 * calls deleteItemsByLabel and writes items and the uploadDate row back to the system table.
 */
package app.analytics;

import PrineVo.tztAjaxLog;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.NameValue;
import TelneTia.Request;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.control.shared.ClientConfig;
import com.control.utils.addressManager.AddressManager;

import app.codes.AppContext;
import app.codes.ConfigManager2;
import app.stats.EventHost;
import app.stats.EventTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tztMobStats.util.TztMobStatsEvent;
import tztMobStats.util.TztMobStatsEventDaoUtils;
import tztMobStats.util.TztMobStatsSysData;
import tztMobStats.util.TztMobStatsSysDataDaoUtils;

public class StatsUploader {
    public final String logTag = "ReadConfig";
    public EventHost context;
    public RemoteConfig config;
    /**
     * Static and shared by all instances; loadAppMeta overwrites both from the manifest metadata,
     * and getAppId reloads them while appId is null or empty.
     */
    public static String appId = "";
    public static String channelId = "";
    public final int requestCode = 41091;
    public final String labelDone = "1";
    public final String dateKey = "uploadDate";
    /**
     * The uploadDate row to write after a successful upload: rowId -1 inserts it, any other id
     * updates that stored row; the callback clears it.
     */
    public UploadItem pendingItem;
    public Timer timer;
    public UploadTimerTask timerTask = null;
    public boolean scheduled = false;
    /**
     * Static flag that collectSysInfo sets when today's date is not yet stored; it selects the
     * full snapshot and tells the callback to write pendingItem.
     */
    public static boolean pendingUpload;
    public final String providerKey = "provider";
    public final String netKey = "net";
    /**
     * Rows the success callback writes to the system table; collectSysInfo rebuilds them, upload
     * sends them as extra request fields, and the callback leaves the list as it is.
     */
    public List<UploadItem> items = new ArrayList<UploadItem>();
    public int screenWidth = 0;
    public int screenHeight = 0;

    public StatsUploader(EventHost eventHost) {
        this.context = eventHost;
        // The screen size is read once here and reused in every full snapshot.
        this.readScreenSize();
    }

    // Marks at most 200 stored events as sent and joins their values
    public final String collectEvents() {
        try {
            StringBuilder sb = new StringBuilder();
            TztMobStatsEventDaoUtils eventDao = new TztMobStatsEventDaoUtils(EventTracker.appContext);
            List<TztMobStatsEvent> queryList = eventDao.queryAll();
            if (queryList != null && queryList.size() > 0) {
                // With 350 stored events, limit stays 200 and only the first 200 are labelled and
                // joined; with 50 events, limit becomes 50.
                int limit = 200;
                if (queryList.size() <= limit) {
                    limit = queryList.size();
                }
                for (int i = 0; i < limit; i++) {
                    TztMobStatsEvent tztMobStatsEvent = queryList.get(i);
                    tztMobStatsEvent.setLabel(this.labelDone);
                    sb.append(tztMobStatsEvent.getValue());
                }
            }
            // updateList gets the whole query result but runs only when some value was appended.
            // An empty store returns an empty string and an exception returns null; upload treats
            // both as nothing to send.
            if (sb.length() > 0) {
                eventDao.updateList(queryList);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds a new system-table row and logs it; the callback uses it for items whose rowId is -1.
     */
    public final void insertSysData(String key, String value) {
        TztMobStatsSysData sd = new TztMobStatsSysData(null, key, value, null);
        (new TztMobStatsSysDataDaoUtils(EventTracker.appContext)).insertItem(sd);
        tztAjaxLog.e("UpLoadLog", "system;" + key + "=" + value);
    }

    /**
     * Rewrites the stored row with this id, using the new key and value.
     */
    public final void updateSysData(Long id, String key, String value) {
        TztMobStatsSysData sd = new TztMobStatsSysData(id, key, value, null);
        (new TztMobStatsSysDataDaoUtils(EventTracker.appContext)).updateItem(sd);
        tztAjaxLog.e("UpLoadLog", "system;" + key + "=" + value + ";" + id);
    }

    public final void collectSysInfo() {
        boolean firstRecord;
        String provider = ConfigManager2.getInstance().getProvider();
        String net = ConfigManager2.getInstance().getNetType();
        TztMobStatsSysDataDaoUtils sysDao = new TztMobStatsSysDataDaoUtils(EventTracker.appContext);
        List<TztMobStatsSysData> queryList = sysDao.queryAll();
        // An empty table has no uploadDate row, so a full snapshot is staged, with today's date as
        // a row to insert.
        if (queryList == null || queryList.isEmpty()) {
            //首次记录
            pendingUpload = true;
            pendingItem = new UploadItem(dateKey, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        } else {
            firstRecord = false;
            pendingUpload = false;//已记录，清除标识
            for (int i = 0; i < queryList.size(); i++) {
                final TztMobStatsSysData record = queryList.get(i);
                //检查是否是首次上传
                if ("uploadDate".equals(record.getKey())) {
                    firstRecord = true;
                    if (!record.getValue().equals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()))) {
                        pendingUpload = true;
                        pendingItem = new UploadItem(record.get_id(), "uploadDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
                    }
                }
            }
            // firstRecord is true only when an uploadDate row exists; without one, the table is
            // handled like an empty one.
            if(!firstRecord){
                //首次记录
                pendingUpload = true;
                pendingItem = new UploadItem(dateKey, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
            }
            if (!pendingUpload) {
                //生成待同步事务表，第一次上传时生成插入语句，其余的生成更新语句，更新语句只更新修改过的值
                items.clear();
                // Current provider and net values, each compared with the stored row of the same
                // key.
                UploadItem[] aitem = new UploadItem[]{new UploadItem(providerKey, provider), new UploadItem(netKey, net)};
                for (int i = 0; i < queryList.size(); i++) {
                    final TztMobStatsSysData record = queryList.get(i);
                    for (int k = 0; k < aitem.length; k++) {
                        if (aitem[k].getKey().equals(record.getKey())) {
                            // markSent records that a stored row with this key exists, whatever
                            // its value, so the key is not inserted again below.
                            aitem[k].markSent();
                            if (!aitem[k].getValue().equals(record.getValue())) {
                                // Example: stored net=wifi with current net=4g adds an update of
                                // that row to 4g; equal values add nothing.
                                items.add(new UploadItem(record.get_id(), aitem[k].getKey(), aitem[k].getValue()));
                                break;
                            }
                        }
                    }
                }
                // Keys with no stored row become inserts with rowId -1.
                for (int i = 0; i < aitem.length; i++) {
                    final UploadItem record = aitem[i];
                    if (!record.isSent()) {
                        items.add(new UploadItem(record.getKey(), record.getValue()));
                    }
                }
            }
        }

        // deleteAll also removes the uploadDate row, so if no success callback follows, the next
        // run finds no date and stages the full snapshot again.
        if (pendingUpload) {
            //首次生成插入语句
            sysDao.deleteAll();
            items.clear();
            items.add(new UploadItem(providerKey, provider));
            items.add(new UploadItem(netKey, net));
            items.add(new UploadItem("device", ConfigManager2.getInstance().getPhoneName()));
            items.add(new UploadItem("sysver", ConfigManager2.getInstance().getSystemVersion()));
            // Stored as height*width, for example 1920*1080.
            items.add(new UploadItem("screen", screenHeight + "*" + screenWidth));
        }
    }

    /**
     * Each tick restages items before uploading, so the request carries the system state at that
     * moment; it runs on the Timer's own thread.
     */
    public class UploadTimerTask extends TimerTask {
        public int count = 0;
        public UploadTimerTask(int count) {
            this.count = count;
        }

        @Override
        public void run() {
            collectSysInfo();
            upload();
        }
    }

    /**
     * Clears scheduled and releases the Timer; a later scheduleTimer builds a new one.
     */
    public void stop() {
        this.scheduled = false;
        this.cancelTimer();
    }

    public boolean isScheduled() {
        return scheduled;
    }


    public final boolean shouldUpload() {
        if (context == null) {
            return false;
        }
        // Nothing is uploaded without a non-empty unique id.
        if (EventTracker.uniqueIdProvider == null || TextUtils.isEmpty(EventTracker.uniqueIdProvider.getUniqueId())) {
            return false;
        }
        // When the wifi-only setting is on, any net type other than "wifi" blocks the upload.
        boolean netStateOK = ConfigManager2.getInstance().getNetType().equals("wifi");
        if (this.context.getSession().isOnlyWifiUpload() && !netStateOK) {
            return false;
        }
        // The trade time setting is read but does not affect the result
        this.context.getSession().isTradeTimeDisabled();
        return true;
    }



    public final void upload() {
        boolean should = this.shouldUpload();
        if (!should) {
            return;
        }

        // collectEvents labels events before the request is sent, so labelled events stay in the
        // store until the success callback calls deleteItemsByLabel.
        String events = this.collectEvents();
        if (events != null && events.length() > 0) {
            final Request request = new Request(this.context.getLink(), this.requestCode, new DealData());
            request.SetString("an_id", this.getAppId());
            EventTracker.UniqueIdProvider uniqueIdProvider = EventTracker.uniqueIdProvider;
            request.SetString("uniqueid", uniqueIdProvider == null ? "" : uniqueIdProvider.getUniqueId());
            request.SetString("tfrom", AppContext.session.getTFrom());
            request.SetString("cfrom", AppContext.session.getCFrom());
            request.SetString("clientversion", AppContext.session.getVersionName());
            request.SetString("BuildNo", "57138");
            request.SetString("mobilecode", ClientConfig.getInstance().mobileCode);
            // Each item is sent as a field named by its key, such as provider or net.
            for (UploadItem item : items) {
                request.SetString(item.key, item.value);
            }
            request.SetString("events", events);
            tztAjaxLog.e("UpLoadLog", "m_ReqLogs=" + events);
            // When the AB test setting is on, ABVersion falls back to "0" if the address manager
            // has no value.
            if (AppContext.session.settings.abTest.isEnabled()) {
                String ABVersion = "0";
                if (!TextUtils.isEmpty(AddressManager.getInstance().abVersion)) {
                    ABVersion = AddressManager.getInstance().abVersion;
                }
                request.SetString("ABVersion", ABVersion);
            }
            request.IsRetry = false;
            request.SendReq();
        }
    }

    public String getAppId() {
        if (StatsUploader.appId == null || appId.length() <= 0) {
            this.loadAppMeta();
        }
        return StatsUploader.appId;
    }

    /**
     * Needs both a host and its RemoteConfig, or nothing is scheduled. The first tick comes 5
     * seconds after scheduling, so the collectSysInfo call here stages items before it.
     */
    public void start(boolean force) {
        if (context == null) {
            return;
        }
        config = context.getSession();
        if (config == null) {
            return;
        }
        this.loadAppMeta();
        this.scheduleTimer(config.getRefreshTimer());
        this.collectSysInfo();
    }

    /**
     * Reads both ids from the application metadata; a missing key stores null, and a failed lookup
     * is printed and leaves the previous values.
     */
    public final void loadAppMeta() {
        try {
            PackageManager packageManager = this.context.getApplication().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.context.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                appId = applicationInfo.metaData.getString("TZT_TZTANALYSIS_APP_ID");
                channelId = applicationInfo.metaData.getString("TZT_TZTANALYSIS_CHANNEL_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void readScreenSize() {
        DisplayMetrics displayMetrics = EventTracker.appContext.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * A daemon Timer, so it does not keep the process alive.
     */
    public final void ensureTimer() {
        if (timer == null) {
            timer = new Timer(true);
        }
    }

    public final void scheduleTimer(int interval) {
        // A period below one second is rejected by Timer and means "disabled"
        if (interval < 1) {
            return;
        }
        // Any earlier task and its Timer are cancelled first, so only one schedule runs at a time.
        if (timerTask != null) {
            cancelTimer();
        }
        this.ensureTimer();
        timerTask = new UploadTimerTask(0);
        // Example: interval 30 gives a first run after 5000 ms and then one every 30000 ms; the
        // product is computed in int before it is widened to the long period.
        timer.schedule(timerTask, 5000, interval * 1000);
        scheduled = true;
    }

    /**
     * A cancelled Timer cannot take new tasks, so it is dropped and ensureTimer creates a fresh
     * one.
     */
    public final void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private class DealData implements CallBackInterface {
        @Override
        public void OnAns(Object handle, HS2013 lprequest, HS2013 AnsData) {
            // Logs the fields that were sent, then the fields of the answer.
            for (Map.Entry<String, NameValue> entry : lprequest.mHS2013.entrySet()) {
                NameValue v = entry.getValue();
                tztAjaxLog.e(logTag, ">>>" + v.Name + "=" + new String(v.Value));
            }
            for (Map.Entry<String, NameValue> entry : AnsData.mHS2013.entrySet()) {
                NameValue v = entry.getValue();
                tztAjaxLog.e("ReadConfig", "DealData:" + v.Name + "=" + new String(v.Value));
            }
            (new TztMobStatsEventDaoUtils(EventTracker.appContext)).deleteItemsByLabel();
            //如果是修改的更新表，否则插入到表
            for (UploadItem item : items) {
                // rowId -1 marks a key with no stored row, so it is inserted; other items update
                // their row by id.
                if (item.rowId == -1) {
                    insertSysData(item.key, item.value);
                } else {
                    updateSysData(item.rowId, item.key, item.value);
                }
            }
            // pendingItem is written last, so the uploadDate row reaches today only after a
            // successful answer, and the full snapshot is not repeated that day.
            if (pendingUpload) {
                pendingUpload = false;
                if (pendingItem != null) {
                    if (pendingItem.rowId == -1) {
                        insertSysData(pendingItem.key, pendingItem.value);
                    } else {
                        updateSysData(pendingItem.rowId, pendingItem.key, pendingItem.value);
                    }
                    pendingItem = null;
                }
            }
        }

        @Override
        public void OnError(Object handle, HS2013 lprequest, String ErrorMsg) {
            tztAjaxLog.e("ReadConfig", "DealData:ErrorMsg=" + ErrorMsg);
        }
    }

    /**
     * A pending system-table write: a key and value, the target row id or -1 for a new row, and
     * the sent flag used by the diff in collectSysInfo.
     */
    public class UploadItem {
        public long rowId = -1;
        public boolean sent;
        public String key;
        public String value;

        public UploadItem(String k, String val) {
            sent = false;
            key = k;
            value = val;
        }

        /**
         * Unboxes id, so a null id throws NullPointerException.
         */
        public UploadItem(Long id, String k, String val) {
            sent = false;
            rowId = id;
            key = k;
            value = val;
        }

        public String getKey() {
            return this.key;
        }

        public String getValue() {
            return value;
        }

        public boolean isSent() {
            return this.sent;
        }

        public void markSent() {
            sent = true;
        }
    }
}
