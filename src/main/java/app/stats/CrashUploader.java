/*
 * Stores crash entries in a local store and uploads them in batches over the quote link.
 * startDelayedInit waits 20 seconds on a background thread, then init calls recordException.
 * recordException looks up the mark for the link's current address, uploads when that mark
 * contains "*", then refreshes the shared enabled flag. recordCrash formats each entry as one text
 * line and inserts it while enabled is true. collectCrashLog joins up to 200 stored lines and
 * flags those records with label "1", and uploadCrashLogs sends that text and calls
 * deleteItemsByLabel when an answer arrives.
 */
package app.stats;

import PrineVo.tztAjaxLog;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.NameValue;
import TelneTia.Request;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.control.shared.ClientConfig;
import com.control.utils.addressManager.AddressManager;
import com.control.utils.addressManager.tztLinkThread;

import app.codes.AppContext;
import app.codes.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tztMobStats.util.TztMobStatsCrash;
import tztMobStats.util.TztMobStatsCrashDaoUtils;

public class CrashUploader {

    /**
     * Set by startDelayedInit, but the upload request takes its unique id from
     * EventTracker.uniqueIdProvider.
     */
    public static EventTracker.UniqueIdProvider uniqueIdProvider;

    /**
     * Gate for recordCrash: it starts true and recordException recomputes it from
     * isCrashStoreFull.
     */
    public static boolean enabled = true;

    public static void init(Context context)
    {
        recordException(context);
    }
    
    public final static String emptyString = "";
    public static String getEmptyString()
    {
        return emptyString;
    }
    
    /**
     * Reads the TZT_TZTANALYSIS_APP_ID manifest meta-data entry. It returns "" when there is no
     * meta-data or the lookup throws, and null when the bundle lacks the key.
     */
    public static String getAppId(Context context){
        String dyCode = "";
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info == null || info.metaData == null) {
                dyCode = "";
            } else {
                dyCode = info.metaData.getString("TZT_TZTANALYSIS_APP_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dyCode;
    }

    /**
     * Returns the joined value lines of the first 200 stored records at most: "" when the store is
     * empty, or null if anything throws, and callers treat both alike.
     */
    public static String collectCrashLog(Context context)
    {
        try {
            StringBuilder sb = new StringBuilder();
            TztMobStatsCrashDaoUtils crashDaoUtils = new TztMobStatsCrashDaoUtils(context);
            List<TztMobStatsCrash> items = crashDaoUtils.queryAll();
            if (items != null && items.size() > 0) {
                // Caps a batch at 200: with 350 stored records, 200 lines go out here and the
                // other 150 remain for a later pass.
                int count = items.size() > 200 ? 200 : items.size();
                for (int i = 0; i < count; i++) {
                    TztMobStatsCrash crash = items.get(i);
                    // Label "1" marks a record as taken for upload, while recordCrash stores new
                    // records with an empty label.
                    crash.setLabel("1");
                    sb.append(crash.getValue());
                }
            }
            String result = sb.toString();
            if (!TextUtils.isEmpty(result)) {
                // 保存已取出待上传记录的标记
                crashDaoUtils.updateList(items);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Runs init on a new thread after a 20 second sleep. An interrupted sleep is only printed and
     * init still runs, and exceptions from init are caught and printed.
     */
    public static void startDelayedInit(final Application application, EventTracker.UniqueIdProvider uniqueIdProvider) {
        CrashUploader.uniqueIdProvider = uniqueIdProvider;
        
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 延时一定的时间20s
                    Thread.sleep(20 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    init(application);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        th.start();
    }
    
    /**
     * Records nothing itself: it decides whether to upload and then refreshes enabled.
     */
    public static void recordException(Context context){
        String sugg = tztLinkThread.hqLink.getCurrAddressPort();
        String hq_sgdz = AddressManager.getInstance().hqAddress.addresses;
        String hq_mark = AddressManager.getInstance().hqAddress.marks;
        // If any of the three values is empty, it returns with nothing uploaded and enabled
        // unchanged.
        if(TextUtils.isEmpty(sugg) || TextUtils.isEmpty(hq_sgdz) || TextUtils.isEmpty(hq_mark)){
            return;
        }
        ArrayList<String> sgdz_array = new ArrayList<String>();
        StringUtils.splitInto(hq_sgdz, "&", sgdz_array);
        
        ArrayList<String> mark_array = new ArrayList<String>();
        StringUtils.splitInto(hq_mark, "&", mark_array);
        
        // Addresses and marks are parallel "&"-separated lists matched by position. For example,
        // addresses "a:1&b:2", marks "x&y*" and current "b:2" give index 1 and mark "y*", so an
        // upload starts.
        int index = -1;
        for(int i = 0;i<sgdz_array.size();i++){
            if(sugg.equals(sgdz_array.get(i))){
                index = i;
                break;
            }
        }
        // With no matching address, or too few marks to reach the match, it ends here without
        // uploading or refreshing enabled.
        if(index < 0 || index >= mark_array.size()){
            return;
        }
        String status = mark_array.get(index);
        if(status.contains("*")){//当前地址的标记含*时上传
            uploadCrashLogs(context);
        }
        enabled = !isCrashStoreFull(context);
    }

    public static boolean isCrashStoreFull(Context context){
        TztMobStatsCrashDaoUtils crashDaoUtils = new TztMobStatsCrashDaoUtils(context);
        List<TztMobStatsCrash> crashes = crashDaoUtils.queryAll();
        // The test is strictly greater than: 10000 stored records still count as not full, and
        // 10001 count as full.
        if(crashes.size() > 10000){//超过一万条则不再记录
           return true;
        }
        return false;
    }
    
    /**
     * 
     * create crash record
     */
    public static void recordCrash(Context context,String envent_id,String label,HashMap<String,String> attributes)
    {
        // Does nothing while enabled is false, so no crash is stored once the store has been found
        // full.
        if(!enabled)
            return;
        TztMobStatsCrash crash = new TztMobStatsCrash();
        crash.setEvent_id(envent_id);
        crash.setDate_time(StatsTime.getDateTime());
        crash.setLabel("");
        String keyvaluestr = getEmptyString();
        // Builds the name part as the label followed by ",key:value" for each attribute, in
        // HashMap iteration order. With a null label the part starts with a comma.
        if(attributes != null && attributes.size() > 0)
        {
            StringBuilder sb = new StringBuilder(label != null ? label : getEmptyString());
            for(Map.Entry<String, String> et : attributes.entrySet())
            {
                sb.append(",").append(et.getKey()).append(":").append(et.getValue());
            }
            keyvaluestr = sb.toString();
        }else
            if(label != null)
                keyvaluestr = label;
        String result = getEmptyString();
        if(keyvaluestr != null && keyvaluestr.length() > 0)
        {
            // Example: id "e1", label "L" and attributes {k=v} give the value "e1:" + time +
            // ":=name:L,k:v" plus a newline. With no label and no attributes the value is "e1:" +
            // time + ":=" and a newline. This time is read separately from the one stored in
            // date_time.
            result = new StringBuilder(StatsTime.getDateTime()).append(":").append("=").append("name:")
                    .append(keyvaluestr).toString();
        }
        else
            result = new StringBuilder(StatsTime.getDateTime()).append(":").append("=").toString();
        
        
        StringBuilder sb = new StringBuilder();
        sb.append(envent_id).append(":");
        sb.append(result).append("\n");
        crash.setValue(sb.toString());
        TztMobStatsCrashDaoUtils crashDaoUtils = new TztMobStatsCrashDaoUtils(context);
        crashDaoUtils.insertItem(crash);
    }

    /**
     * Sends the whole batch as one request on tztLinkThread.hqLink with client identifiers and the
     * "events" text. An empty or failed collection sends nothing.
     */
    public static void uploadCrashLogs(Context context) {
        final String eventcontent = collectCrashLog(context);
        if (TextUtils.isEmpty(eventcontent)) {
            return;
        }
        Request request = new Request(tztLinkThread.hqLink, 41091, new CallBackInterface() {
            @Override
            public void OnError(Object hOBJ, HS2013 ask, String error) {
                tztAjaxLog.e(getEmptyString(), "DealData:" + "ErrorMsg=" + error);
            }

            @Override
            public void OnAns(Object hOBJ, HS2013 ask, HS2013 ans) {
                // Logs every request and answer field, and the answer content is not checked
                // before the delete below.
                for (Map.Entry<String, NameValue> filed : ask.mHS2013.entrySet()) {
                    NameValue value = filed.getValue();
                    tztAjaxLog.e(getEmptyString(), ">>>" + value.Name + "=" + new String(value.Value));
                }
                for (Map.Entry<String, NameValue> filed : ans.mHS2013.entrySet()) {
                    NameValue value = filed.getValue();
                    tztAjaxLog.e(getEmptyString(), "DealData:" + value.Name + "=" + new String(value.Value));
                }
                TztMobStatsCrashDaoUtils crashDaoUtils = new TztMobStatsCrashDaoUtils(context);
                // Runs only when an answer arrives; OnError only logs and makes no delete call.
                crashDaoUtils.deleteItemsByLabel();
            }
        });
        request.SetString("an_id", getAppId(context));
        // uniqueid is sent as "" when EventTracker has no provider.
        EventTracker.UniqueIdProvider eventIdProvider = EventTracker.uniqueIdProvider;
        request.SetString("uniqueid", eventIdProvider != null ? eventIdProvider.getUniqueId() : "");
        request.SetString("tfrom", AppContext.session.getTFrom());
        request.SetString("cfrom", AppContext.session.getCFrom());
        request.SetString("clientversion", AppContext.session.getVersionName());
        request.SetString("mobilecode", ClientConfig.getInstance().mobileCode);
        request.SetString("events", eventcontent);
        // ABVersion is added only when the A/B test is enabled, and it falls back to "0" when
        // AddressManager has none.
        if (AppContext.session.settings.abTest.isEnabled()) {
            request.SetString(
                    "ABVersion",
                    TextUtils.isEmpty(AddressManager.getInstance().abVersion) ? "0"
                            : AddressManager.getInstance().abVersion);
        }
        request.IsRetry = false;
        request.SendReq();
    }
}
