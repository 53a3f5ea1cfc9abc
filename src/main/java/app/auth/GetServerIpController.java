/*
 * Singleton that fetches the server IP table over HTTP, stores it and pings the candidate IPs
 * through PingController so each market's IP list is reordered or pruned. Two flags coordinate the
 * rounds. pingiptest marks a round as running. pingIptest records that a new table arrived during
 * a round; pingListener then runs one more round with restoreServerIp when the current round
 * finishes. addPollingListener connects the IP monitor, so a refresh triggers pingIp and a
 * refreshGetServerIp triggers registerServerCallback.
 */
package app.auth;

import com.drateto.core.network.DratetoMonitorServerIP;
import com.drateto.core.network.Network;
import com.drateto.core.util.DratetoPingSet;

import app.market.config.AppInfo;
import app.model2.SiteFilterBean;
import app.session.AppSettingsStore;
import app.log.DebugLog;
import app.service.request.ServerIpRequest;
import app.net.model.ResponseCallback;
import app.net.model.TableResponse;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GetServerIpController {

    public final String tag = GetServerIpController.class.getSimpleName();
    public static GetServerIpController instance;
    /**
     * Reused for every table request.
     */
    public ServerIpRequest requestSender = new ServerIpRequest();
    /**
     * Built on first use and then reused, so repeated calls share one callback and its flag
     * handling.
     */
    public ResponseCallback<TableResponse> mServerIpCallback;
    // pingIptest：ping进行中收到新ip，待本轮结束后重新ping；pingiptest：ping是否进行中
    public boolean pingIptest,pingiptest;

    /**
     * 单例
     */
    public static GetServerIpController getInstance() {
        // Double-checked lazy creation; every caller shares the same flags and callback.
        if (instance == null) {
            synchronized (GetServerIpController.class) {
                if (instance == null) {
                    instance = new GetServerIpController();
                }
            }
        }
        return instance;
    }
    /**
     * 添加轮询刷新的回调
     */
    public void addPollingListener() {

        DratetoMonitorServerIP monitor = DratetoMonitorServerIP.getInstance();
        //避免重复添加监听
        if (monitor.containsNotificationListenerKey("Polling_GetServerIPRequest")) return;

        // The key string is also what the duplicate check above looks up.
        monitor.addNotificationListener("Polling_GetServerIPRequest", new DratetoMonitorServerIP.INotificationListener() {
            @Override
            public void refresh() {
                GetServerIpController.this.pingIp();
            }

            @Override
            public void refreshGetServerIp() {
                registerServerCallback();
            }

            @Override
            public void networkStatus(int state) {

            }
        });
    }

    /**
     * 收集各市场需要ping的ip
     */
    public final void collectPingIps(String allIp, DratetoPingSet mSet, ConcurrentHashMap<String, String> changgServerType) {
        // A null or empty map adds nothing to the set.
        if (changgServerType == null || changgServerType.isEmpty())return;
        Set<Map.Entry<String, String>> changgSet = changgServerType.entrySet();
        for (Map.Entry<String, String> entry : changgSet) {
            // Markets with a null or empty value are not pinged.
            if (entry.getValue() == null || entry.getValue().equals("")) {
                continue;
            }

            String key = entry.getKey();
            // Every "tcp" occurrence is stripped, so "tcpA" and "A" look up the same market's IPs.
            if (key.contains("tcp")){
                key=key.replace("tcp","");
            }
            String[] ipsTmp = Network.getInstance().getIPByMarket(key, allIp);
            if (ipsTmp != null && ipsTmp.length>0) {
                mSet.add(key, ipsTmp);
            }

            // The log call is wrapped so a failure in it does not stop collecting.
            try {
                DebugLog.infoWithTag(tag,"GetServerIpController:initLevel: [ips, map, size, infoLevelStatusMap]="+changgServerType.size()+" "+entry.getValue()+"  "+entry.getKey()+"  "+AppInfo.getLevel());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * http获取ip之后调用，ping判断哪些ip可以使用
     */
    public final void pingServerIps() {
        DebugLog.infoWithTag(tag,"GetServerIpController:pingGetServerIp: [lllll]="+AppInfo.getLevel());
        ConcurrentHashMap<String, String> changgServerType = Network.getInstance().changgServerType;
        // With nothing to ping, the round ends at once through pingListener. Without this,
        // pingiptest would stay set and pingIp would keep returning false.
        if(changgServerType.isEmpty()){
            pingListener.onPingFinished();
            return;
        }
        String allIp = AppSettingsStore.getInstance().getAllServerIp();
        DratetoPingSet mSet = new DratetoPingSet();
        collectPingIps(allIp, mSet, changgServerType);

        DebugLog.infoWithTag(tag,"GetServerIpControll[per:pingGetServerIp: [1111]="+mSet.size());
        if(mSet.isEmpty()){
            pingListener.onPingFinished();
            return;
        }
        DebugLog.infoWithTag(tag,"GetServerIpController:pingGetServerIp: [222]="+mSet.size());
        // Server mode is off here, so the TCP refresh message is posted only if an l2 market was
        // restored.
        PingController pingController = new PingController();
        pingController.setServerIpController(pingListener);
        //把可用的ip放在列表里开始ping
        pingController.initServerPing(mSet.size(),false);
        Iterator<SiteFilterBean> iterator = mSet.iterator();
        while (iterator.hasNext()) {
            pingController.pingMarket(iterator.next());
        }
    }

    /**
     * Returns false and does nothing while a round is running; otherwise it marks one as running
     * and starts it.
     */
    public boolean pingIp(){
        DebugLog.errorWithTag(tag,"GetServerIpController:pingIp: [pingiptest]=");
        if (pingiptest) {
            return false;
        }
        pingiptest=true;
        pingServerIps();
        return true;
    }

    public final void restoreServerIp(String allIp) {
        // Rebuilds the whole server map from the stored string and returns every site to ping.
        HashSet<SiteFilterBean> mSet = Network.getInstance().restoreAllServerIPWithReturn(allIp,true);

        PingController pingController = new PingController();
        pingController.setServerIpController(pingListener);
        //把所有有效的ip放在列表里开始ping
        pingController.initServerPing(mSet.size(),true);
        for(SiteFilterBean s:mSet){
            pingController.pingMarket(s);
        }
    }

    public PingController.PingListener pingListener= new PingController.PingListener() {

        @Override
        public void onPingFinished() {
            // If a new table arrived mid-round, pingiptest stays set and a full restore round
            // starts. Otherwise the running flag is cleared.
            if(pingIptest){
                pingIptest=false;
                String allIp = AppSettingsStore.getInstance().getAllServerIp();
                restoreServerIp(allIp);
            }else {
                pingiptest = false;
            }
        }
    };

    public final void registerServerCallback() {
        if (mServerIpCallback==null){
            mServerIpCallback =new ResponseCallback<TableResponse>() {
                @Override
                public void callback(TableResponse response) {
                    // In direct mode the returned table is ignored and the current lists are
                    // pinged.
                    if(AppInfo.isReqDirectly){
                        pingIp();
                        return;
                    }
                    // An empty or missing table leaves the stored IPs unchanged and starts no
                    // ping.
                    if (response == null) return;
                    if (response.rowsByKey == null || response.rowsByKey.isEmpty()) return;
                    Hashtable<String, String[]> server = response.rowsByKey;
                    String[] auth = server.get("auth");
                    if(auth!=null){
                        // Auth IPs from the table are handed to Network before the whole table is
                        // flattened and stored.
                        Network.getInstance().addAuthServerIP(auth);
                    }
                    String allIp = Network.getInstance().getAllServerIP(server);
                    AppSettingsStore.getInstance().setAllServerIp(allIp);
                    //ping进行中则等本轮结束后重新ping
                    if (pingiptest) {
                        pingIptest = true;
                        return;
                    }
                    // Marks a round as running before it starts, matching pingIp.
                    pingiptest=true;
                    restoreServerIp(allIp);
                }

                @Override
                public void exception(int errorCode, String errorMsg) {
                }
            };
        }
        // Each call sends a new request, even when the callback already exists.
        requestSender.requestServerIp(mServerIpCallback);
    }
}
