/*
 * Keeps app-wide values such as the token and its flags, server addresses, version strings,
 * traffic counters and per-market code times, each under a fixed key in a named PreferenceStore
 * opened on Network.context. No field caches any of these values, and each getter and setter
 * builds a new store object for its call. Some stores hold more than one key. The Version store
 * holds AppVersion and SdkVersion, and the tcpflow store holds tcpflow and httpflow, so clearing
 * that store resets both counters. saveCodesTimes splits a comma list of market_time pairs into
 * one entry per market, and getCodesTimes joins them back into one string.
 */
package app.session;

import android.text.TextUtils;

import com.drateto.core.network.Network;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.log.DebugLog;
import app.stock.HkCodesTable;
import app.util4.PreferenceStore;

/**
 * A lazily created singleton that callers reach through getInstance; it has no state besides the
 * tag used for log lines.
 */
public class AppSettingsStore {
    public final String tag = AppSettingsStore.class.getSimpleName();

    /**
     * Null until the first getInstance call creates the shared object.
     */
    public static AppSettingsStore instance = null;

    public static AppSettingsStore getInstance() {
        if (instance == null) {
            // 双重检查锁
            //两次检查情况：
            //1.多线程情况下保证不会创建多个实例
            //2.还可以保证性能
            synchronized (AppSettingsStore.class) {
                // Another thread may have created the instance between the outer check and taking
                // the lock, so the check is repeated inside the lock before constructing.
                if (instance == null) {
                    instance = new AppSettingsStore();
                }
            }
        }
        return instance;
    }

    /**
     * Writes the flag under TokenStatus. Only a true flag also resets the stored codes version and
     * empties the HkCodesTable, so the stored codes and their version marker both start empty.
     */
    public void setTokenStatus(boolean status) {
        PreferenceStore store = new PreferenceStore(Network.context,"TokenStatus") ;
        store.putBoolean("TokenStatus",status);
        if(status)
        {
            // An empty string gets past the null check in setHktCodesVersion, so the stored
            // version is overwritten rather than left in place.
            setHktCodesVersion("");
            new HkCodesTable().clear();
        }
    }
    /**
     * 将存在本地的市场时间，分割为<市场,时间>存入存储
     */
    public void saveCodesTimes(ConcurrentHashMap<String, String> dimension) {
        // A missing or empty t entry returns before any store is opened. Existing market times
        // stay untouched because this method never clears the store.
        String times = dimension.get("t");
        if(TextUtils.isEmpty(times))
            return ;

        PreferenceStore store = new PreferenceStore(Network.context, "codesTime");
        // For example, t = "1_100,5_200" gives the pairs "1_100" and "5_200", which are stored as
        // key 1 with value 100 and key 5 with value 200.
        String[] timeArray = times.split(",");
        for(String time : timeArray) {
            String[] marketTimePair = time.split("_");
            // 分割后至少有两部分才存入
            if (marketTimePair.length > 1) {
                // An entry with no underscore, such as "7", is skipped. For "a_b_c" only key a and
                // value b are stored, and the rest is dropped.
                store.putString(marketTimePair[0], marketTimePair[1]);
            }
        }
    }

    /**
     * y has a store of its own. getYValue falls back to notc when nothing has been written.
     */
    public void setYValue(String ystr) {
        PreferenceStore store = new PreferenceStore(Network.context, "y");
        store.putString("y", ystr);
    }

    /**
     * Removes every market time that saveCodesTimes wrote. After this, getCodesTimes returns an
     * empty string and getCodeTime returns empty for every market.
     */
    public void clearCodesTime() {
        PreferenceStore store = new PreferenceStore(Network.context, "codesTime");
        store.clear();
    }

    /**
     * Both the tcpflow and httpflow keys live in this store, so after this clear getTcpFlow and
     * getHttpFlow fall back to their "0" default.
     */
    public void clearTcpFlow() {
        DebugLog.errorWithTag(tag, "clearFlow: [context, clearFlow===]=");
        PreferenceStore store = new PreferenceStore(Network.context, "tcpflow");
        store.clear();
    }

    /**
     * After this clear, getTokenTime returns its built-in default string.
     */
    public void clearTokenTime() {
        PreferenceStore store = new PreferenceStore(Network.context, "tokentime");
        store.clear();
    }

    /**
     * Returns an empty string when nothing has been stored.
     */
    public String getHkParticipants() {
        PreferenceStore store = new PreferenceStore(Network.context, "All_HK_Participant");
        return store.getString(("All_HK_Participant"), "");
    }

    /**
     * Reads the value twice, once for the log line and once for the return value.
     */
    public String getAllServerIp() {
        PreferenceStore store = new PreferenceStore(Network.context, "All_ServerIP");
        DebugLog.errorWithTag(tag, "getAllServerIp: [contextquoterrr===]=" + store.getString("All_ServerIP", ""));
        return store.getString("All_ServerIP", "");
    }

    public String getAppServerVersion() {
        PreferenceStore store = new PreferenceStore(Network.context, "AppServerVersion");
        return store.getString(("AppServerVersion"), "");
    }

    /**
     * Shares the Version store with getSdkVersion, under a different key.
     */
    public String getAppVersion() {
        PreferenceStore store = new PreferenceStore(Network.context, "Version");
        return store.getString("AppVersion", "");
    }

    public String getAuth() {
        PreferenceStore store = new PreferenceStore(Network.context, "auth");
        return store.getString("auth", "");
    }

    /**
     * The default is the string "0", not an empty string, so a caller that parses it as a number
     * gets zero before any write.
     */
    public String getHttpFlow() {
        DebugLog.errorWithTag(tag, "putTcpFlow: [context, ipsquote===]=");
        PreferenceStore store = new PreferenceStore(Network.context, "tcpflow");
        return store.getString("httpflow", "0");
    }

    /**
     * Returns "notc" when no y value has been written.
     */
    public String getYValue() {
        PreferenceStore store = new PreferenceStore(Network.context, "y");
        return store.getString("y", "notc");
    }

    public String getAllMarketTimes() {
        PreferenceStore store = new PreferenceStore(Network.context, "All_MarketInfo");
        return store.getString(("All_MarketInfo"), "");
    }

    public String getSdkVersion() {
        PreferenceStore store = new PreferenceStore(Network.context, "Version");
        return store.getString("SdkVersion", "");
    }

    public String getTcpFlow() {
        DebugLog.errorWithTag(tag, "putTcpFlow: [context, ipsquote===]=");
        PreferenceStore store = new PreferenceStore(Network.context, "tcpflow");
        return store.getString(("tcpflow"), "0");
    }

    public String getToken() {
        PreferenceStore store = new PreferenceStore(Network.context, "Token");
        return store.getString(("Token"), "");
    }

    /**
     * Falls back to a fixed default string when no token time has been stored.
     */
    public String getTokenTime() {
        PreferenceStore store = new PreferenceStore(Network.context, "tokentime");
        return store.getString(("tokentime"), "20160101 000000");
    }
    /**
     * Rebuilds the comma list that saveCodesTimes split apart. A store holding 1→100 and 5→200
     * gives "1_100,5_200" or "5_200,1_100", because the order follows the map's iteration and not
     * the write order. An empty store gives "".
     */
    public String getCodesTimes() {
        PreferenceStore store = new PreferenceStore(Network.context, "codesTime");
        Map<String, String> map = store.getAll();
        StringBuffer buffer = new StringBuffer();

        // 将map改成String返回
        if(map!=null && map.size()>0) {
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for(Map.Entry<String, String> entry : entries) {
                String pairKey = entry.getKey();
                String pairValue = entry.getValue();
                // Entries with an empty key or value are left out, so they leave no stray
                // underscore or comma behind.
                if (TextUtils.isEmpty(pairKey) || TextUtils.isEmpty(pairValue)) {
                    continue;
                }
                buffer.append(pairKey).append("_").append(pairValue).append(",");
            }
        }

        String value = buffer.toString();
        // Strips the single trailing comma that the loop leaves after the last pair.
        if(value.endsWith(","))
            value = value.substring(0, value.length()-1);
        DebugLog.infoWithTag(tag, "XmlModel:loadDownloadAllMarketTime: []=" + value);
        return value;
    }

    /**
     * Looks up one market's time as written by saveCodesTimes, or returns an empty string if that
     * market has none.
     */
    public String getCodeTime(String stockType) {
        PreferenceStore store = new PreferenceStore(Network.context, "codesTime");
        return store.getString(stockType, "");
    }
    /**
     * No empty check, unlike setAppServerVersion, so an empty string overwrites the stored list.
     */
    public void setAllServerIp(String str) {
        DebugLog.errorWithTag(tag, "putAllServerIp: [context, ipsquote===]=" + str);
        PreferenceStore store = new PreferenceStore(Network.context, "All_ServerIP");
        store.putString("All_ServerIP", str);
    }

    /**
     * A null or empty version is ignored, so a stored value is never wiped here.
     */
    public void setAppServerVersion(String str) {
        if(TextUtils.isEmpty(str))
            return ;
        PreferenceStore store = new PreferenceStore(Network.context, "AppServerVersion");
        store.putString("AppServerVersion", str);
    }

    /**
     * Same guard as setAppServerVersion: a null or empty value leaves the stored AppVersion as it
     * was.
     */
    public void setAppVersion(String str) {
        if(TextUtils.isEmpty(str))
            return ;
        PreferenceStore store = new PreferenceStore(Network.context, "Version");
        store.putString("AppVersion", str);
    }

    public void setAuth(String str) {
        PreferenceStore allStore = new PreferenceStore(Network.context, "auth");
        allStore.putString("auth", str);
    }

    /**
     * Only null is rejected. An empty string is stored, and setTokenStatus relies on that to reset
     * the version.
     */
    public void setHktCodesVersion(String str) {
        if(str==null){return ;}

        PreferenceStore store = new PreferenceStore(Network.context, "HktCodesVersion");
        store.putString("HktCodesVersion", str);
    }

    /**
     * Goes into the tcpflow store under its own httpflow key, next to the tcpflow counter.
     */
    public void setHttpFlow(String str) {
        DebugLog.errorWithTag(tag, "putTcpFlow: [context, ipsquote===]=");
        PreferenceStore store = new PreferenceStore(Network.context, "tcpflow");
        store.putString("httpflow", str);
    }

    public void setSdkVersion(String version) {
        PreferenceStore store = new PreferenceStore(Network.context, "Version");
        store.putString("SdkVersion", version);
    }

    /**
     * Shares the tcpflow store with setHttpFlow, so clearTcpFlow resets what both methods write.
     */
    public void setTcpFlow(String str) {
        DebugLog.errorWithTag(tag, "putTcpFlow: [context, ipsquote===]=");
        PreferenceStore store = new PreferenceStore(Network.context, "tcpflow");
        store.putString("tcpflow", str);
    }
}
