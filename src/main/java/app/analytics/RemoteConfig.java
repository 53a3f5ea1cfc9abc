/*
 * Keeps three server-set integer settings for event tracking: defaults are set first, then
 * replaced by any values stored in SharedPreferences. fetch sends a request tagged with device and
 * session identifiers. The DealData callback stores the returned values and persists them under
 * the same keys that loadPrefs reads. It then turns EventTracker on or off from refreshTimer,
 * calling the host's onAppStart only when turning it on.
 */
package app.analytics;

import PrineVo.tztAjaxLog;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.NameValue;
import TelneTia.Request;

import android.content.SharedPreferences;

import com.control.shared.ClientConfig;

import app.codes.AppContext;
import app.stats.EventHost;
import app.stats.EventTracker;

import java.util.Map;

public class RemoteConfig {
    public final String prefsName = "SharedReadConfig";
    public final String logTag = "ReadConfig";
    public final int requestCode = 41090;
    /**
     * StatsUploader schedules its upload timer with this value in seconds; below 1 turns tracking
     * off in the fetch callback, and -1 is the default before any stored or fetched value.
     */
    public int refreshTimer;
    /**
     * Stored as 1 for true; isOnlyWifiUpload treats any other number, such as 2, as false.
     */
    public int onlyWifiUpload;
    public int tradeTimeDisable;
    public EventHost context;
    public boolean loaded;

    public RemoteConfig(EventHost eventHost) {
        loaded = false;
        refreshTimer = -1;
        onlyWifiUpload = 1;
        tradeTimeDisable = 0;
        context = eventHost;
        // Stored values replace the defaults set above, and keys missing from the file keep them.
        loadPrefs();
    }

    public void loadPrefs() {
        SharedPreferences sharedPreferences = context.getApplication().getSharedPreferences(this.prefsName, 0);
        refreshTimer = sharedPreferences.getInt("RefreshTimer", refreshTimer);
        onlyWifiUpload = sharedPreferences.getInt("OnlyWifiUpload", onlyWifiUpload);
        tradeTimeDisable = sharedPreferences.getInt("TradeTimeDisable", tradeTimeDisable);
    }


    public void savePrefs() {
        SharedPreferences.Editor edit = context.getApplication().getSharedPreferences(this.prefsName, 0).edit();
        edit.putInt("RefreshTimer", refreshTimer);
        edit.putInt("OnlyWifiUpload", onlyWifiUpload);
        edit.putInt("TradeTimeDisable", tradeTimeDisable);
        // commit writes synchronously, so the values are on disk when this returns.
        edit.commit();
    }

    public int getRefreshTimer() {
        return refreshTimer;
    }


    public boolean isOnlyWifiUpload() {
        return onlyWifiUpload == 1;
    }

    public boolean isTradeTimeDisabled() {
        return tradeTimeDisable == 1;
    }

    private class DealData implements CallBackInterface {
        @Override
        public void OnAns(Object handle, HS2013 lprequest, HS2013 AnsData) {
            for (Map.Entry<String, NameValue> entry : AnsData.mHS2013.entrySet()) {
                NameValue v = entry.getValue();
                tztAjaxLog.e(logTag, "DealData:" + v.Name + "=" + new String(v.Value));
            }
            // Saving here means loadPrefs on the next construction starts from the fetched values,
            // not the defaults.
            loaded = true;
            refreshTimer = AnsData.GetInt("RefreshTimer");
            onlyWifiUpload = AnsData.GetInt("OnlyWifiUpload");
            tradeTimeDisable = AnsData.GetInt("TradeTimeDisable");
            savePrefs();
            // For example, RefreshTimer 0 disables tracking and skips onAppStart, while 60 enables
            // tracking and calls onAppStart.
            if (refreshTimer < 1) {
                EventTracker.enabled = false;
            } else {
                EventTracker.enabled = true;
                context.onAppStart();
            }
        }

        @Override
        public void OnError(Object handle, HS2013 lprequest, String ErrorMsg) {

        }
    }

    public void fetch(boolean z) {
        if(context == null){
            return ;
        }
        // The answer arrives in a DealData callback; uniqueid is sent as an empty string when no
        // provider is registered.
        Request request = new Request(context.getLink(), requestCode, new DealData());
        EventTracker.UniqueIdProvider uniqueIdProvider = EventTracker.uniqueIdProvider;
        request.SetString("uniqueid", uniqueIdProvider == null ? "" : uniqueIdProvider.getUniqueId());
        request.SetString("tfrom", AppContext.session.getTFrom());
        request.SetString("cfrom", AppContext.session.getCFrom());
        request.SetString("clientversion", AppContext.session.getVersionName());
        request.SetString("BuildNo", "57138");
        request.SetString("mobilecode", ClientConfig.getInstance().mobileCode);
        request.IsRetry = true;
        request.SendReq();
    }
}
