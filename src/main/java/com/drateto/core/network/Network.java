/*
 * Keeps, per market type, the lists of server addresses the app connects to, and switches between
 * them as servers fail or as ping results come in. The shared map server stores http lists under
 * the plain market key, tcp lists under a "tcp"-prefixed key and level-2 lists under an
 * "l2"-suffixed key. getServerIP hands out the head of a list and falls back from level 2 to level
 * 1. When a request fails, changeServerIP or changeTCPServerIP drops the failed address. Once the
 * last address is gone, they queue a state change on a single-thread executor; it updates the
 * per-key state in changgServerType and reports level1, level2 or none to NetworkManager. Lists
 * are rebuilt from, and written to, a text form of entries "name;addr,addr," joined by "@", with
 * the saved copy read from AppSettingsStore.
 */
package com.drateto.core.network;

import android.content.Context;
import android.text.TextUtils;

import app.market.config.AppInfo;

import com.drateto.core.util.DratetoPingSet;

import app.log.DebugLog;

import app.session.AppSettingsStore;

import app.util4.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton: the constructor is private and getInstance builds the one instance lazily.
 */
public class Network {
    private final String TAG = Network.class.getSimpleName();
    public static final boolean SDKRelease = false;
    /**
     * Holds the application context taken from the argument of setContext, not the argument
     * itself.
     */
    public static Context context;
    /**
     * Single thread, so state changes queued by changeServerTypeOrLevel run one at a time, in the
     * order they were submitted, away from the caller's thread.
     */
    public ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Maps a key to its address list: the plain market type for http, "tcp" + type for tcp, and
     * type + "l2" for level 2. An empty array marks a list that was emptied after its last address
     * failed.
     */
    public ConcurrentHashMap<String, String[]> server = new ConcurrentHashMap<String, String[]>();
    public static String quoteJson = "";

    /**
     * Comma-separated auth addresses that AuthServerIP and getAuthServerIP use in place of the
     * built-in ones when AppInfo.useLocalAuthIps is set.
     */
    public static String authIps = "";
    public static int authStatus = -1;

    public static final String LOG = "log";
    public static final String NF = "nf";
    public static final String PB = "pb";
    /**
     * Per-key connection state: "pingfail", "pingsuccess", or the key itself after getServerIP
     * reloaded its list. A missing or empty value means no state has been recorded for that key.
     */
    public ConcurrentHashMap<String, String> changgServerType = new ConcurrentHashMap<>();

    /**
     * volatile so that a thread passing the first null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile Network instance;

    private Network() {

    }

    /**
     * Runs on executorService. Any ipdata containing pingfail or pingsuccess records ping state.
     * Exactly "pingfinish" applies the state collected so far. Anything else, such as the
     * "httpfail" sent by the change methods, is handled as a failure of the last address.
     * Exceptions are printed and not rethrown.
     */
    private void changeMarketType(String marketType, String ipdata) {
        DebugLog.infoWithTag(TAG, "Network:changeMarketType: [SetInfoLevelListener]= " + marketType + " " + ipdata);
        try {
            if (ipdata.contains("pingfail") || ipdata.contains("pingsuccess")) {
                pingFailOrSuccess(marketType, ipdata);
            } else if ("pingfinish".equals(ipdata)) {
                pingFinish(marketType, ipdata);
            } else {
                httpFailChangeLevel(marketType, ipdata);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists; the inner
     * check stops two threads that both saw null from each creating an instance.
     */
    public static Network getInstance() {
        if (instance == null) {
            synchronized (Network.class) {
                if (instance == null) {
                    instance = new Network();
                }
            }
        }

        return instance;
    }

    /**
     * http请求切换l2
     */
    private void httpFailChangeLevel(String marketType, String ipdata) {
        try {
            // Example: "tcpdsQuotel2" becomes "dsQuotel2". The state is recorded as pingfail
            // before the empty check, so a later pingfinish for this key takes the failure path.
            String normalMarketType = marketType.replace("tcp", "");
            changgServerType.put(normalMarketType, "pingfail");

            DebugLog.infoWithTag(TAG, "Network:httpFailChangeLevel: []= " + normalMarketType + " " + ipdata);

            if (TextUtils.isEmpty(normalMarketType)) {
                return;
            }
            // A level-2 failure at app level "2" moves the task, named by the key without l2, down
            // to level1.
            if (normalMarketType.contains("l2")) {
                DebugLog.infoWithTag(TAG, "Network:httpFailChangeLevel: [llll2222]= " + normalMarketType + " " + ipdata);
                String infoLevel = AppInfo.getLevel();
                if ("2".equals(infoLevel)) {
                    NetworkManager.getInstance().SetInfoLevelStatusMap(normalMarketType.replace("l2", ""), "level1");
                }
            } else {
                // For a level-1 key at app level "2", nothing is reported while a non-empty
                // level-2 list exists. Without one, or at level "1", a tcp key has its list
                // reloaded from the saved copy and the task is set to none.
                String[] level2Ips = server.get(normalMarketType + "l2");
                String infoLevel = AppInfo.getLevel();
                if ("2".equals(infoLevel)) {
                    DebugLog.infoWithTag(TAG, "Network:httpFailChangeLevel: [lll222lllll]=" + marketType + " " + ipdata);
                    if (level2Ips == null || level2Ips.length == 0) {
                        if (marketType.contains("tcp")) {
                            // The full marketType is passed, tcp prefix included, so the tcp list
                            // is reloaded from the text saved in AppSettingsStore.
                            restoreSiteByMarket(marketType, AppSettingsStore.getInstance().getAllServerIp());
                        }
                        DebugLog.infoWithTag(TAG, "Network:httpFailChangeLevel: [lll222nnnnnnn]=" + normalMarketType + " " + ipdata);
                        NetworkManager.getInstance().SetInfoLevelStatusMap(normalMarketType, "none");
                    }
                } else {
                    DebugLog.infoWithTag(TAG, "Network:httpFailChangeLevel: [lll111nooooo]=" + marketType + " " + ipdata);
                    if (marketType.contains("tcp")) {
                        restoreSiteByMarket(marketType, AppSettingsStore.getInstance().getAllServerIp());
                    }
                    NetworkManager.getInstance().SetInfoLevelStatusMap(normalMarketType, "none");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * auth and echo entries are left out of the ping set built by restoreAllServerIPWithReturn.
     */
    private boolean isAblePing(String prefixTcpMarketType) {
        boolean isAble = true;
        if (prefixTcpMarketType.equals("auth") || prefixTcpMarketType.equals("echo")) {
            isAble = false;
        }
        return isAble;
    }

    /**
     * 是否是l2
     */
    private boolean isL2(String marketType) {
        String normalMarketType = marketType.replace("tcp", "");//市场类型： dsQuote
        // Returns true only when neither the plain key nor its tcp-prefixed key has a recorded
        // state. Any recorded value, even pingsuccess, gives false.
        boolean isTcpL2 = TextUtils.isEmpty(changgServerType.get(normalMarketType));
        boolean isHttpL2 = TextUtils.isEmpty(changgServerType.get("tcp" + normalMarketType));

        //空就是l2
        return !isHttpL2 ? false : isTcpL2;
    }

    /**
     * A key that already has a state takes each new ping result, and the plain and tcp keys are
     * updated independently. When neither key has a state yet, only a failure is recorded, and
     * only on the plain key. Example: a first pingsuccess for dsQuote stores nothing; a pingfail
     * then stores dsQuote=pingfail; a later pingsuccess overwrites it.
     */
    private void pingFailOrSuccess(String marketType, String ipdata) {
        // Both emptiness flags are read before any put, so the combined check further down sees
        // the state as it was before this call.
        boolean isEmptyType = TextUtils.isEmpty(changgServerType.get(marketType));
        if (!isEmptyType) {
            changgServerType.put(marketType, ipdata);
        }

        boolean isEmptyTcpType = TextUtils.isEmpty(changgServerType.get("tcp" + marketType));
        if (!isEmptyTcpType) {
            changgServerType.put("tcp" + marketType, ipdata);
        }

        //两种类型都还没有值
        if (isEmptyType && isEmptyTcpType) {
            //只有在pingfail的情况下，changgServerType的值才改变
            if (ipdata.contains("pingfail")) {
                DebugLog.infoWithTag(TAG, "Network:changeMarketType: [11111]= " + marketType + " " + ipdata);
                changgServerType.put(marketType, ipdata);
            }
        }
    }

    /**
     * 所有的ping完成后,执行restore
     * 1.先判断是否是l2
     * 2.如果success，需要将当前类型和tcp类型的connecttype清空
     */
    private void pingFinish(String marketType, String ipdata) {

        DebugLog.infoWithTag(TAG, "Network:pingFinish: [00000]= " + marketType + " " + ipdata);

        // taskType strips both markers and is the name reported to NetworkManager, e.g.
        // "tcpdsQuotel2" gives "dsQuote". normalMarketType keeps l2 ("dsQuotel2") and names the
        // server list and the state entry.
        String taskType = marketType.replace("l2", "").replace("tcp", "");
        String normalMarketType = marketType.replace("tcp", "");//市场类型： dsQuote
        String connectTypeLevel1L2 = changgServerType.get(normalMarketType);

        // With no recorded state for the key, there is nothing to apply; the remove only drops an
        // empty-string value.
        if (TextUtils.isEmpty(connectTypeLevel1L2)) {
            changgServerType.remove(normalMarketType);
            return;
        }
        DebugLog.infoWithTag(TAG, "Network:pingFinish: [market, ipdata]=" + connectTypeLevel1L2 + " " + marketType + " " + ipdata);

        //l2
        if (marketType.contains("l2")) {
            DebugLog.infoWithTag(TAG, "Network:pingFinish: [1111111]=" + connectTypeLevel1L2 + " " + marketType + " " + ipdata);
            // Level-2 results are applied only when the app level is "2".
            if ("2".equals(AppInfo.getLevel())) {
                if ("pingsuccess".equals(connectTypeLevel1L2)) {
                    // Level-2 success: clear the state of the http and tcp level-2 keys, reload
                    // the tcp level-2 list from the saved copy, and report level2.
                    restoreMarketType(normalMarketType);
                    restoreMarketType("tcp" + normalMarketType);
                    String allServerIp = AppSettingsStore.getInstance().getAllServerIp();
                    restoreSiteByMarket("tcp" + normalMarketType, allServerIp);

                    DebugLog.infoWithTag(TAG, "Network:pingFinish: [2222222]=" + connectTypeLevel1L2 + " " + marketType + " " + ipdata);
                    NetworkManager.getInstance().SetInfoLevelStatusMap(taskType, "level2");
                } else if ("pingfail".equals(connectTypeLevel1L2)) {
                    String infoLevelStatus = NetworkManager.getInstance().getInfoLevelStatus(taskType);
                    DebugLog.infoWithTag(TAG, "Network:pingFinish: [333333]=" + connectTypeLevel1L2 + " " + marketType + " " + ipdata + " " + infoLevelStatus);
                    //清空l2
                    server.put("tcp" + normalMarketType, new String[0]);
                    server.put(normalMarketType, new String[0]);
                    if ("level2".equals(infoLevelStatus)) {
                        DebugLog.infoWithTag(TAG, "Network:pingFinish: [44444]=" + connectTypeLevel1L2 + " " + marketType + " " + ipdata);
                        NetworkManager.getInstance().SetInfoLevelStatusMap(taskType, "level1");
                    }
                }
            }
        } else {//l1
            // Level-1 branch. The level-2 http list decides whether level 2 can be used after
            // success or take over after failure.
            String[] level2Ips = server.get(normalMarketType + "l2");
            if ("pingsuccess".equals(connectTypeLevel1L2)) {
                //清空l1
                restoreMarketType(normalMarketType);
                restoreMarketType("tcp" + normalMarketType);
                String allServerIp = AppSettingsStore.getInstance().getAllServerIp();
                restoreSiteByMarket("tcp" + normalMarketType, allServerIp);
                // After a level-1 success, level 2 is restored as well when a level-2 list exists
                // and the app level is "2". Otherwise the task is reported as level1.
                if (level2Ips != null && level2Ips.length > 0 && "2".equals(AppInfo.getLevel())) {
                    restoreMarketType(normalMarketType + "l2");
                    restoreMarketType("tcp" + normalMarketType + "l2");

                    restoreSiteByMarket("tcp" + normalMarketType + "l2", allServerIp);

                    NetworkManager.getInstance().SetInfoLevelStatusMap(taskType, "level2");
                } else {
                    NetworkManager.getInstance().SetInfoLevelStatusMap(taskType, "level1");
                }
            } else if ("pingfail".equals(connectTypeLevel1L2)) {
                // A level-1 failure reports none only when level 2 cannot take over: app level
                // "1", or no level-2 addresses. Otherwise the reported status stays as it was.
                if ("1".equals(AppInfo.getLevel()) || level2Ips == null || level2Ips.length == 0) {
                    NetworkManager.getInstance().SetInfoLevelStatusMap(taskType, "none");
                }
            }
        }
    }

    /**
     * 从当前的连接中删除不可用的IP
     */
    private String[] removeFailIp(String failIP, String[] connectedIPs) {
        String[] ipsNew = connectedIPs;
        try {
            // An empty connectedIPs throws on index 0; the exception is caught and the input is
            // returned unchanged.
            if (failIP.contains(connectedIPs[0])) {
                // The for-each walks a snapshot of the CopyOnWriteArrayList, so removing entries
                // inside the loop does not disturb the iteration.
                CopyOnWriteArrayList<String> serverIps = new CopyOnWriteArrayList<String>(Arrays.asList(connectedIPs));
                for (String serverIP : serverIps) {
                    try {
                        if (failIP.contains(serverIP)) {
                            // Removal stops at one entry, so the last matching address stays even
                            // if every entry matches.
                            if (serverIps.size() > 1) {
                                serverIps.remove(serverIP);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ipsNew = new String[serverIps.size()];
                serverIps.toArray(ipsNew);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipsNew;
    }

    public String AuthServerIP() {
        // The auth servers that the app's settings name (TZTDRATETOAUTHHOST, read by AppInfo.init) replace the built-in ones.
        if (AppInfo.useLocalAuthIps) {
            return authIps;
        }
        // Four comma-joined copies of one address. getAuthServerIP's HashSet reduces them to a
        // single entry.
        String authDefaultIps = "http://203.0.113.10:22016" + "," + "http://203.0.113.10:22016" + "," + "http://203.0.113.10:22016" + "," + "http://203.0.113.10:22016";
        return authDefaultIps;

    }

    /**
     * New addresses, meaning those not equal to any default, come first in the given order,
     * followed by every default, duplicates included. The merged list goes under both auth and
     * echo. Only the new addresses are saved via setAuth, where getAuthServerIP reads them back.
     * Example: ips [x, d] with defaults [d] gives auth = [x, d] and saves "x".
     */
    public void addAuthServerIP(String[] ips) {

        if (ips == null || ips.length == 0) {
            return;
        }

        List<String> list = new ArrayList<>();

        StringBuilder stringBuilder = new StringBuilder();
        String authDefaultIps = Network.getInstance().AuthServerIP();
        String[] staticAuthDsIPs = authDefaultIps.split(",");
        if (ips.length > 0) {
            for (String ip : ips) {
                boolean isContain = false;
                for (String authDsIp : staticAuthDsIPs) {
                    if (authDsIp.equals(ip)) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    list.add(ip);
                    stringBuilder.append(ip).append(",");
                }
            }
        }
        list.addAll(Arrays.asList(staticAuthDsIPs));

        String result = stringBuilder.toString();
        // Drops the trailing comma. When nothing was new, the saved value is the empty string.
        if (!TextUtils.isEmpty(result) && result.length() > 1) {
            result = result.substring(0, result.length() - 1);
        }

        String[] authIps = new String[list.size()];
        list.toArray(authIps);
        // auth and echo receive the same array instance.
        server.put("auth", authIps);
        server.put("echo", authIps);
        AppSettingsStore.getInstance().setAuth(result);
    }


    /**
     * 解析ip，tcp和http分别保存
     */
    public void addServerIP(String marketType, String[] ips) {
        // Splits the addresses by whether they contain "tcp". tcp ones are shuffled and stored
        // under "tcp" + marketType; the rest are stored in their given order under marketType. A
        // side with no addresses leaves its existing entry untouched, so a null or empty ips
        // changes nothing.
        DebugLog.infoWithTag(TAG, "Network:addServerIP: [name, ips]=" + marketType + " ");
        if (ips == null) {
            ips = new String[0];
        }
        List<String> listTcp = null;
        List<String> listHttp = new ArrayList<String>();
        for (String ipdata : ips) {
            DebugLog.infoWithTag(TAG, "Network:addServerIP: [name, ips]=  " + marketType + " " + ipdata);
            //http或tcp
            try {
                if (ipdata.contains("tcp")) {
                    if (listTcp == null) {
                        listTcp = new ArrayList<>();
                    }
                    listTcp.add(ipdata);
                } else {
                    listHttp.add(ipdata);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listTcp != null) {
            DebugLog.infoWithTag(TAG, "Network:addServerIP: [name,tcccc]=" + marketType + " " + listTcp);
            // listTcp is created only on the first tcp address, so the shuffle never receives an
            // empty array.
            String[] tcpRandomIps = getAuthRandomIP(listTcp.toArray(new String[listTcp.size()]));
            server.put("tcp" + marketType, tcpRandomIps);
        }
        String[] htpIps = listHttp.toArray(new String[listHttp.size()]);
        DebugLog.infoWithTag(TAG, "Network:addServerIP: [name, httttt]= " + marketType + " " + listHttp);
        if (htpIps.length > 0) {
            server.put(marketType, htpIps);
        }
    }

    /**
     * 修改第一站ip
     */
    public void changeServerIP(String marketType, String changedIp, HttpData httpData) {
        // Locks on the class object, the same lock changeTCPServerIP uses, so list edits from the
        // two methods do not interleave.
        synchronized (Network.class) {
            try{
                // INDEX types map to the level-2 key and OPTION types to the plain key, e.g.
                // "dsQuoteINDEX" becomes "dsQuotel2".
                if (marketType.contains("INDEX")) {
                    marketType = marketType.replace("INDEX", "") + "l2";
                } else if (marketType.contains("OPTION")){
                    marketType = marketType.replace("OPTION", "");
                }
                String[] ipdata = server.get(marketType);
                try {
                    DebugLog.infoWithTag(TAG, "Network:changeServerIP: [ttttt]=" + Arrays.asList(ipdata));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (marketType.contains("l2") && ipdata != null && ipdata.length > 0) {
                    if (ipdata.length == 1) {
                        // The last level-2 address failed: empty both the http and tcp level-2
                        // lists so getServerIP falls back to level 1, then queue httpfail. If the
                        // single remaining address does not match, nothing changes.
                        if (changedIp.contains(ipdata[0])) {
                            server.put(marketType, new String[0]);
                            server.put("tcp" + marketType, new String[0]);
                            changeServerTypeOrLevel(marketType, "httpfail");
                        } else {
                            try {
                                DebugLog.infoWithTag(TAG, "Network:changeServerIP: [type, ipdata, httpData]=" + marketType + " " + changedIp + " 00= " + ipdata[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    } else {
                        // With several addresses, drop the failed one. removeFailIp changes
                        // nothing unless it matches the current head.
                        ipdata = removeFailIp(changedIp,ipdata);
                        server.put(marketType, ipdata);
                    }
                } else {
                    // A level-2 key with no addresses is handled through its level-1 list.
                    if(marketType.contains("l2")){
                        marketType = marketType.replace("l2","");
                        ipdata = server.get(marketType);
                    }

                    if (ipdata != null && ipdata.length > 0) {
                        if (ipdata.length == 1) {
                            if (changedIp.contains(ipdata[0])) {
                                DebugLog.infoWithTag(TAG, "Network:changeServerIP: [defaultttt6666]=" + marketType);
                                changeServerTypeOrLevel(marketType, "httpfail");
                            } else {
                                try {
                                    DebugLog.infoWithTag(TAG, "Network:changeServerIP: [type, ipdata, httpData]=" + marketType + " " + changedIp + " 00= " + ipdata[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                        } else {
                            ipdata = removeFailIp(changedIp,ipdata);
                            server.put(marketType, ipdata);
                        }
                    } else {
                        // The level-1 list is missing or empty too, so queue httpfail straight
                        // away.
                        changeServerTypeOrLevel(marketType, "httpfail");
                    }
                }

                DebugLog.infoWithTag(TAG, "Network:changeServerIP: [type, ipdata, httpData]=" + marketType + " " + changedIp);

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * 修改状态
     */
    public void changeServerTypeOrLevel(String marketType, String ipdata) {

        // Only queues the change; the caller returns at once, and changes run in queue order on
        // the executor's single thread.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                changeMarketType(marketType, ipdata);
            }
        });

    }

    /**
     * 修改通道
     */
    public void changeTCPServerIP(String type, String changedIp) {

        // Same lock as changeServerIP, so both methods edit the shared lists one at a time.
        synchronized (Network.class) {
            try{

                DebugLog.errorWithTag(TAG, "Network:changeTCPServerIP: [type, changedIp]= " + type + " " + changedIp);
                // Any existing l2 is removed before it is appended, so it never appears twice:
                // "tcpdsQuotel2INDEX" becomes "tcpdsQuotel2".
                if (type.contains("INDEX")) {
                    type = type.replace("INDEX", "").replace("l2", "") + "l2";
                } else if (type.contains("OPTION")){
                    type = type.replace("OPTION", "");
                }

                // Level-1 key: a missing or empty list queues httpfail at once.
                if (!type.contains("l2")) {
                    String[] ipdata = server.get(type);
                    if (ipdata == null || ipdata.length == 0) {
                        changeServerTypeOrLevel(type, "httpfail");
                        return;
                    }
                    if (ipdata.length == 1) {
                        if (changedIp.contains(ipdata[0])) {
                            changeServerTypeOrLevel(type, "httpfail");
                        } else {
                            DebugLog.infoWithTag(TAG, "Network:changeTCPServerIP: [ttttttt]=" + type + " " + changedIp + " 00= " + ipdata[0]);
                            return;
                        }
                    } else {
                        ipdata = removeFailIp(changedIp,ipdata);
                        server.put(type, ipdata);
                    }
                } else {
                    String[] quoteIpListHttp = server.get(type);
                    DebugLog.infoWithTag(TAG,"Network: changeTCPServerIP: [quotetcpIps111]= " + type + " " + changedIp);
                    if(quoteIpListHttp!=null && quoteIpListHttp.length>0){
                        if (quoteIpListHttp.length == 1) {
                            // The single level-2 address is compared with equals, not contains. On
                            // a match, the tcp level-2 list and the http list named without tcp
                            // are both emptied before httpfail is queued.
                            if (quoteIpListHttp[0].equals(changedIp)) {
                                server.put(type, new String[0]);
                                String level1Type = type.replace("tcp","");
                                server.put(level1Type,new String[0]);
                                changeServerTypeOrLevel(type, "httpfail");
                            }
                        } else {
                            quoteIpListHttp = removeFailIp(changedIp,quoteIpListHttp);
                            server.put(type, quoteIpListHttp);
                        }
                    }else{
                        //切换到l1
                        String normalType = type.replace("l2","");
                        // The level-2 list is empty, so the failure is applied to the level-1 list
                        // under the same key without l2.
                        String[] quoteIpListHttpL1 = server.get(normalType);
                        DebugLog.infoWithTag(TAG,"Network: changeTCPServerIP: quote[type]=");
                        if(quoteIpListHttpL1!=null && quoteIpListHttpL1.length>0){
                            if (quoteIpListHttpL1.length == 1) {
                                if (changedIp.contains(quoteIpListHttpL1[0])) {
                                    DebugLog.infoWithTag(TAG,"Network: changeTCPServerIP: [quotetype222]= " + "TCPSH");
                                    changeServerTypeOrLevel(normalType, "httpfail");
                                } else {
                                    DebugLog.infoWithTag(TAG, "Network:changeTCPServerIP: [type, ipdata, httpData]=" + type + " " + changedIp + " 00= " + quoteIpListHttpL1[0]);
                                    return;
                                }
                            }  else {
                                quoteIpListHttpL1 = removeFailIp(changedIp,quoteIpListHttpL1);
                                server.put(normalType, quoteIpListHttpL1);
                            }
                        }else{
                            // Neither level has addresses, so the level-1 key receives httpfail.
                            changeServerTypeOrLevel(normalType, "httpfail");
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    /**
     * Uses "v1" as the path version.
     */
    public String getServerIP(String type) {
        return getServerIP(type, "v1");
    }

    /**
     * 根据市场类型获取ip个数
     */
    public int getServerIPSize(String type) {
        // A missing key and an emptied list both give 0.
        int size = 0;
        try {
            if (server != null && server.containsKey(type)) {
                size = server.get(type).length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 2.判断当前类型，如果为l2，并且长度>0 ，使用l2，否则l1
     * 1.截取l2，根据市场类型，获取ip（不带端口）
     */
    public String getServerIP(String type, String version) {
        if (server == null) {
            return null;
        } else {
            if (TextUtils.isEmpty(version)) {
                version = "v1";
            }
            String[] strs = server.get(type);
            // Example: "dsQuotel2" with version "v1" returns the head of that list plus "/v1". If the
            // level-2 list is empty, the head of "dsQuote" is used instead. tcp keys return the
            // bare head.
            if (type.contains("l2") && strs != null && strs.length > 0) {
                if (type.contains("tcp")) {
                    return strs[0];
                } else {
                    return strs[0] + "/" + version;
                }
            } else {

                String normalType = type.replace("l2", "");
                strs = server.get(normalType);

                // The level-1 list is missing or emptied, so it is reloaded from the saved copy.
                // The key is then stored as its own state value, a non-empty marker that
                // pingFailOrSuccess overwrites with later ping results. Returns null if the saved
                // copy has no addresses for it either.
                if (strs == null || strs.length == 0) {
                    String allServerIp = AppSettingsStore.getInstance().getAllServerIp();
                    DebugLog.infoWithTag(TAG, "Network:getServerIP: =*************");
                    restoreSiteByMarket(normalType, allServerIp);
                    strs = server.get(normalType);
                    changgServerType.put(normalType, normalType);
                    if (strs == null || strs.length == 0) {
                        return null;
                    }
                }
                if (normalType.contains("tcp")) {
                    return strs[0];
                } else {
                    return strs[0] + "/" + version;
                }
            }
        }
    }

    /**
     * context must not be null; only its application context is kept.
     */
    public void setContext(Context context) {
        Network.context = context.getApplicationContext();
    }

    /**
     * Weighted random pick, where sites[i] is the weight of ips[i] as parsed by
     * NumberUtils.parseIntSafe. Each address fills as many slots as its weight. Example: ips [a,
     * b] with sites ["1", "3"] gives slots [a, b, b, b], so b is picked with chance 3/4. Null
     * weights are written back into the caller's array as "1".
     */
    public String getRandomIP(String[] ips, String[] sites) {
        if (ips == null || sites == null) {
            return null;
        }
        String desip = null;
        try {
            int i = 0;
            int totalCount = 0;
            for (i = 0; i < sites.length; i++) {
                if (sites[i] == null) {
                    sites[i] = "1";
                }
                totalCount += NumberUtils.parseIntSafe(sites[i]);
            }
            // A null or empty address leaves its slots null; if one of those slots is drawn, slot
            // 0 is returned instead.
            String[] totalAmount = new String[totalCount];

            int index = 0;
            for (i = 0; i < ips.length; i++) {
                int base = index;
                for (int j = base; j < (NumberUtils.parseIntSafe(sites[i]) + base); j++) {
                    if (ips[i] != null
                            && !ips[i].equals("")) {
                        totalAmount[j] = ips[i];
                    }
                }
                index = index + (int) NumberUtils.parseIntSafe(sites[i]);
            }

            Random random = new Random();
            int offset = random.nextInt(totalCount);
            if (totalAmount[offset] != null) {
                desip = totalAmount[offset];
            } else {
                desip = totalAmount[0];
            }
        } catch (Exception e) {
            // Any exception, such as a total weight of 0 reaching nextInt or more addresses than
            // weights, gives null.
            desip = null;
        }

        return desip;
    }

    /**
     * 随机打乱ip顺序
     */
    public String[] getAuthRandomIP(String[] sites) {
        int count = sites.length;
        String[] shuffledSite = new String[count];
        int freeCell = 0;
        int i = 0;
        // Each round picks one of the first count - i unused entries and moves the last unused entry
        // into its slot. The input array is overwritten in the process, so callers must not reuse
        // it. sites must not be empty: the body still runs once, and nextInt(0) throws.
        do {
            Random r = new Random();
            // Example with count 3: round 0 draws index 1 from [a, b, c], so the output starts [b]
            // and sites becomes [a, c, c]. Round 1 then draws only from the first two entries.
            int index = r.nextInt(count - i);
            shuffledSite[freeCell++] = sites[index];
            sites[index] = sites[count - i - 1];
            i++;
        } while (i < count);

        return shuffledSite;
    }

    /**
     * 随机获取auth的ip
     */
    public void getAuthServerIP() {

        // The saved auth addresses from AppSettingsStore come first, then the defaults, unless
        // AppInfo.useLocalAuthIps replaces the whole string with Network.authIps.
        String auth = AppSettingsStore.getInstance().getAuth();
        DebugLog.infoWithTag(TAG, "Network:getAuthServerIP: [aaaaa]= " + auth);
        String authIps;
        if (TextUtils.isEmpty(auth)) {
            authIps = Network.getInstance().AuthServerIP();
        } else {
            // The local variable authIps hides the static field of the same name, which is why the
            // static one is written as Network.authIps.
            authIps = auth + "," + Network.getInstance().AuthServerIP();
        }

        if (AppInfo.useLocalAuthIps) {
            authIps = Network.authIps;
        }

        if (authIps == null || authIps.length() == 0) {
            return;
        }
        String[] authlisttemp = authIps.split(",");
        // The HashSet drops empty pieces and duplicates, and its iteration order replaces the
        // input order before the shuffle.
        HashSet<String> set = new HashSet<String>();
        for (String s : authlisttemp) {
            if (!s.equals("")) {
                set.add(s);
            }
        }
        String[] auths = new String[set.size()];
        Object[] tempautharray = set.toArray();
        for (int i = 0; i < tempautharray.length; i++) {
            auths[i] = (String) tempautharray[i];
        }

        String[] shuffledAuth = getAuthRandomIP(auths);
        // addServerIP splits the shuffled list again. Non-tcp addresses are stored under auth and
        // echo in shuffled order, and any tcp ones are shuffled again under tcpauth and tcpecho.
        addServerIP("auth", shuffledAuth);
        addServerIP("echo", shuffledAuth);
    }

    /**
     * 根据市场类型从全部ip中取出对应的tcp或http的ip
     */
    public String[] getIPByMarket(String marketType, String allServerIp) {
        // Reads the saved text "name;a,b,@name;c,@" and returns the addresses of the entry whose
        // name equals marketType: only tcp ones for a tcp key, only non-tcp ones otherwise.
        // Returns null when no entry matches or an input is empty.
        try {
            if (!TextUtils.isEmpty(allServerIp) && !TextUtils.isEmpty(marketType)) {
                String[] Plists = allServerIp.split("@");
                for (String list : Plists) {
                    String[] part = list.split(";");
                    // part[1] is read before the name is compared, so an entry without ";" ahead
                    // of the match throws. The exception is caught and null is returned.
                    String[] ips = part[1].split(",");
                    if (marketType.equals(part[0])) {
                        List<String> listIp = new ArrayList<String>();
                        if (marketType.contains("tcp")) {
                            for (String ip : ips) {
                                if (ip.contains("tcp")) {
                                    listIp.add(ip);
                                }
                            }
                        } else {
                            for (String ip : ips) {
                                if (!ip.contains("tcp")) {
                                    listIp.add(ip);
                                }
                            }
                        }
                        return listIp.toArray(new String[listIp.size()]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解析全部的ip
     */
    public String getAllServerIP() {


        // Writes each non-empty list as "name;addr,addr," followed by "@", e.g. {dsQuote: [a, b]}
        // gives "dsQuote;a,b,@". The trailing comma and "@" are harmless because String.split
        // drops trailing empty strings. Emptied lists are left out, and entry order follows the
        // map's iteration order.
        StringBuffer base = new StringBuffer();

        Enumeration<String> key = server.keys();
        while (key.hasMoreElements()) {
            String name = key.nextElement();
            if (server.get(name).length == 0) {
                continue;
            }
            base.append(name);
            base.append(";");
            String[] ips = server.get(name);
            for (int i = 0; i < ips.length; i++) {
                base.append(ips[i]);
                base.append(",");
            }
            base.append("@");
        }

        DebugLog.infoWithTag(TAG, "Network: getAllServerIP: [ppppp]=" + base.toString());

        return base.toString();
    }

    /**
     * Same format for a Hashtable the caller supplies. An exception is printed and the text built
     * so far is returned.
     */
    public String getAllServerIP(Hashtable<String, String[]> server) {

        StringBuffer base = new StringBuffer();

        try{
            Enumeration<String> key = server.keys();
            while (key.hasMoreElements()) {
                String name = key.nextElement();
                if (server.get(name).length == 0) {
                    continue;
                }
                base.append(name);
                base.append(";");
                String[] ips = server.get(name);
                for (int i = 0; i < ips.length; i++) {
                    base.append(ips[i]);
                    base.append(",");
                }
                base.append("@");
            }

            DebugLog.infoWithTag(TAG, "Network: getAllServerIP: [ppppp]=" + base.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        return base.toString();
    }

    public HashMap<String,List<String>> getAllTcpMarketIP(String allServerIp){
        // Collects the entries whose name contains tcp into a map from name to all of its
        // addresses, with no filtering. An entry with no address part gets an empty list.
        DebugLog.infoWithTag(TAG,"Network: restoreAllServerIP: [ppppp]="+allServerIp);
        HashMap<String,List<String>> tcpMarketIpMap = new HashMap<>();
        try{
            if (!TextUtils.isEmpty(allServerIp)) {
                String[] Plists = allServerIp.split("@");
                for (String list : Plists) {
                    String[] part = list.split(";");
                    if (!(part[0] != null && part[0].contains("tcp"))) {
                        continue;
                    }
                    List<String> listIp = new ArrayList<String>();
                    try {
                        String[] ips = part[1].split(",");
                        for (String ip : ips) {
                            listIp.add(ip);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DebugLog.infoWithTag(TAG, "Network:restoreAllServerIP: [src]= " + part[0] + " tcp=  http= " + listIp);
                    tcpMarketIpMap.put(part[0],listIp);

                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return tcpMarketIpMap;
    }

    /**
     * 重新设置全部的ip
     */
    public void restoreAllServerIP(String allServerIp) {
        // Same rebuild, without building a ping set.
        restoreAllServerIPWithReturn(allServerIp, false);
    }

    /**
     * Replaces the whole server map from the saved text. In each entry, tcp addresses go under the
     * entry name if it already contains tcp, otherwise under "tcp" + name; other addresses go
     * under the name. With nowPing, every entry except auth and echo also adds its non-tcp
     * addresses to the returned DratetoPingSet; without it, null is returned.
     */
    public DratetoPingSet restoreAllServerIPWithReturn(String allServerIp, boolean nowPing) {
        DratetoPingSet pingSet = null;
        if (nowPing) {
            pingSet = new DratetoPingSet();
        }

        DebugLog.infoWithTag(TAG, "Network: restoreAllServerIP: [ppppp]=" + allServerIp);
        try {
            if (!TextUtils.isEmpty(allServerIp)) {
                String[] Plists = allServerIp.split("@");
                int length = Plists.length;
                // The map is cleared only for non-empty text, so empty input keeps the current
                // lists. An exception after this point leaves only the entries parsed so far.
                server.clear();
                for (int i = 0; i < length; i++) {
                    String[] part = Plists[i].split(";");
                    List<String> listTcp = new ArrayList<String>();
                    List<String> listHttp = new ArrayList<String>();
                    try {
                        String[] ips = part[1].split(",");
                        for (String ip : ips) {
                            if (ip.contains("tcp")) {
                                listTcp.add(ip);
                            } else {
                                listHttp.add(ip);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DebugLog.infoWithTag(TAG, "Network:restoreAllServerIP: [src]=  tcp= " + listTcp + " http= " + listHttp);

                    // Empty results are not stored, so the key stays missing instead of holding an
                    // empty array.
                    if (listTcp.size() > 0) {
                        if (part[0].contains("tcp")) {
                            server.put(part[0], listTcp.toArray(new String[listTcp.size()]));
                        }else {
                            server.put("tcp" + part[0], listTcp.toArray(new String[listTcp.size()]));
                        }
                    }

                    int ipsLen = listHttp.size();
                    String[] ipsArray = new String[ipsLen];
                    listHttp.toArray(ipsArray);

                    // Entries with no non-tcp addresses are still added to the ping set, with an
                    // empty array.
                    if (nowPing) {
                        if (isAblePing(part[0]))
                            pingSet.add(part[0], ipsArray);
                    }
                    if (ipsLen > 0) {
                        server.put(part[0], ipsArray);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pingSet;
    }


    /**
     * Removing the state makes pingFailOrSuccess treat the key as having no state, so only a
     * failure will be recorded for it again.
     */
    public void restoreMarketType(String type) {
        DebugLog.infoWithTag(TAG, "Network:restoreMarketType: [type-----]=" + type);
        changgServerType.remove(type);
    }

    /**
     * Returns the stored array itself, or null for a missing key.
     */
    public String[] getMarketAllIp(String type) {
        return server.get(type);
    }

    /**
     * 还原经过删除的全部ip
     */
    public String restoreSiteByMarket(String marketType, String allServerIP) {
        // Reloads one key's list from the saved text, using the same tcp filter as getIPByMarket.
        // Returns the first matching address from before any shuffle, or "" if there is none. If
        // no entry matches, the map is left as it was. Example: key "tcpdsQuote" with text
        // "tcpdsQuote;tcpA,tcpB,@" stores the pair in random order and returns "tcpA".
        DebugLog.infoWithTag(TAG, "Network: restoreSiteByMarketquoteDs2: [type, src]=" + marketType + " " + allServerIP);
        String level1FirstIp = "";
        try {
            if (!TextUtils.isEmpty(allServerIP)) {
                String[] Plists = allServerIP.split("@");
                for (String list : Plists) {
                    String[] part = list.split(";");
                    String[] ips = part[1].split(",");
                    if (marketType.equals(part[0]) && server != null) {
                        List<String> listIp = new ArrayList<String>();
                        if (marketType.contains("tcp")) {
                            for (String ip : ips) {
                                if (ip.contains("tcp")) {
                                    listIp.add(ip);
                                }
                            }
                        } else {
                            for (String ip : ips) {
                                if (!ip.contains("tcp")) {
                                    listIp.add(ip);
                                }
                            }
                        }

                        String[] ipsArr = new String[listIp.size()];
                        ipsArr = listIp.toArray(ipsArr);
                        // level1FirstIp is taken here, before the shuffle, so the value returned
                        // is the stored order's head and not the new head of the list.
                        if (listIp.size() > 0) {
                            level1FirstIp = ipsArr[0];
                        }
                        //tcp类型ip才随机
                        if (marketType.contains("tcp")) {
                            // Only tcp lists are shuffled; an http list keeps its saved order.
                            ipsArr = getAuthRandomIP(ipsArr);
                        }

                        // For a non-tcp key, a matching entry with no non-tcp addresses stores an
                        // empty array here.
                        server.put(marketType, ipsArr);
                        try {
                            DebugLog.infoWithTag(TAG, "Network: restoreSiteByMarket: [type]=quoteDs2 " + marketType + " ipData= " + level1FirstIp + "  " + listIp.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return level1FirstIp;

    }

}
