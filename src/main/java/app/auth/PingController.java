/*
 * Runs one batch of pings and applies each result to Network's shared server map. A batch begins
 * with initAuthPing or initServerPing, which store the site count in pingBatch. Each site's
 * result, or a site skipped for having no IP, then counts one down. In both modes a reachable IP
 * moves to the end of every market it serves and is marked pingsuccess, while an unreachable one
 * goes through removeIpIndex. When the last auth result arrives, sendPingFinished posts the
 * outcome, marks markets pingfinish and reorders the tcp lists. When the last server result
 * arrives, connectTcp refreshes l2 tcp sites, reorders, may signal TCPManager and nulls pingBatch
 * before the listener is told. Callers therefore create a new instance for each batch.
 */
package app.auth;

import android.text.TextUtils;

import com.drateto.core.network.Network;
import com.drateto.core.network.TCPManager;
import com.drateto.core.request.RegisterRequest;

import app.eventbus.DataMessage;
import app.eventbus.EventBus;
import app.eventbus.HttpMessage;
import app.log.DebugLog;
import app.market.config.AppInfo;
import app.model2.SiteFilterBean;
import app.net.model.BaseResponse;
import app.net.model.BooleanResponse;
import app.net.model.ResponseCallback;
import app.service.request.PingRequest;
import app.session.AppSettingsStore;
import app.util4.Counter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用于控制ping的逻辑
 */
public class PingController {
    
    public final String tag = PingController.class.getSimpleName();

    /** 监听ping状态的控制类*/
    public PingListener serverIpController;
    // 声明一个 Counter ，用于每轮ping计数
    public Counter pingBatch = new Counter();
    /**
     * authMode selects the type-5 message to RegisterRequest over the type-0 message to
     * AuthManager. serverMode forces the TCP refresh message in connectTcp.
     */
    public boolean authMode,serverMode;

    /**
     * 发送ping完成的信号
     */
    public final void sendPingFinished(){
        // Called once per auth site, whether it was pinged or skipped. With initAuthPing(3), the
        // third call ends the batch.
        boolean last = pingBatch.decrementAndCheckZero();
        if (last) {
            // With authMode off, the end of the batch is posted as a type-0 message to AuthManager
            // instead.
            if (authMode) {
                BooleanResponse response = new BooleanResponse();
                response.success = true;
                HttpMessage messageSuccess = new HttpMessage(5, true, response);
                EventBus.getDefault().post(messageSuccess, RegisterRequest.class);
                // 认证ip ping完成后添加轮询监听
                GetServerIpController.getInstance().addPollingListener();
            }else {
                HttpMessage messageSuccess = new HttpMessage(0, true);
                EventBus.getDefault().post(messageSuccess, AuthManager.class);
            }
            finishMarkets();
        }
    }
    /**
     * ping结束后把各市场标记为pingfinish
     */
    public final void finishMarkets(){
        // Every market in the shared map is marked pingfinish, whatever its ping result was.
        Map<String, String> serverType = Network.getInstance().changgServerType;
        Set<Map.Entry<String, String>> changeSet = serverType.entrySet();
        for (Map.Entry<String, String> entry : changeSet) {

            Network.getInstance().changeServerTypeOrLevel(entry.getKey(),"pingfinish");
        }
        // Runs after the markets are finalised, so the tcp lists follow the quote lists' final
        // order.
        restoreTcpMarkets();
    }

    /**
     * ping结束后按需刷新tcp连接
     */
    public final void connectTcp() {
        // The log call is wrapped so a failure in it does not block the TCP step.
        try {
            DebugLog.infoWithTag(tag,"PingController:connectTcp: []= " + Network.getInstance().changgServerType.size());
        }catch (Exception e){
            e.printStackTrace();
        }

        boolean isConnect=false;
        Map<String, String> serverType = Network.getInstance().changgServerType;
        Set<Map.Entry<String, String>> changeSet = serverType.entrySet();
        for (Map.Entry<String, String> entry : changeSet) {

            String mKey = entry.getKey();
            // Only keys containing "l2" are considered, and only at level "2".
            if (mKey.contains("l2")  && "2".equals(AppInfo.getLevel())) {
                DebugLog.infoWithTag(tag,"PingController:connectTcp: [ggggggg]= " + mKey);
                // The tcp prefix is stripped to read the matching quote market's list, then
                // re-added to restore the tcp site.
                String market=mKey.replace("tcp","");
                String[] ones = Network.getInstance().server.get(market);
                if (ones != null && ones.length > 0) {
                    isConnect = true;
                    String allIp = AppSettingsStore.getInstance().getAllServerIp();
                    // Restoring the tcp site from the stored IP string is only done when the quote
                    // market still has IPs left.
                    Network.getInstance().restoreSiteByMarket("tcp"+market,allIp);
                }
            }
            // Every market is marked pingfinish, not only the l2 ones.
            Network.getInstance().changeServerTypeOrLevel(mKey,"pingfinish");

            try {
                DebugLog.infoWithTag(tag,": connetTcpAfterSendIp: [quoteffff1111]Ds2="+entry.getValue()+"  "+entry.getKey()+"  "+AppInfo.getLevel());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        restoreTcpMarkets();
        DebugLog.infoWithTag(tag,"PingController:connectTcp: [nnnnnn]= "+isConnect+" "+serverMode);
        // The TCP manager is signalled when an l2 tcp site was restored or the batch was started
        // in server mode.
        if (isConnect||serverMode){
            DataMessage dataMessage = new DataMessage(6, "");
            EventBus.getDefault().post(dataMessage, TCPManager.class);
        }
        // Nulling the counter makes later results for this batch skip the countdown in
        // connectTcpAfterSendIp.
        pingBatch=null;
    }

    /**
     * ping完连接tcp的方法
     */
    public final void connectTcpAfterSendIp(){
        try {
            DebugLog.infoWithTag(tag,"PingController:connettcpAfterSendIp: [------]=");

            // Skips when the batch has already ended or the count is zero, so extra results cannot
            // rerun connectTcp.
            if (pingBatch!=null && (pingBatch.getValue() > 0)) {
                if (pingBatch.decrementAndCheckZero()) {
                    DebugLog.infoWithTag(tag,"PingController:connettcpAfterSendIp: [*******]=");
                    connectTcp();

                    // The listener runs after the TCP step, so it sees the final lists.
                    if (serverIpController!=null) serverIpController.onPingFinished();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // On any exception the TCP step still runs, and the batch is then closed.
            connectTcp();
            pingBatch=null;
        }
    }
    /**
     * 把ping成功的ip移到市场列表末尾，并标记为pingsuccess
     * @param key 市场
     * @param ips 市场当前的ip
     * @param returnIp ping成功的ip
     */
    public final void findIpIndex(String key, String[] ips, String returnIp) {
        // A missing list is treated as empty. For example, ["a","b","c"] with "a" gives
        // ["b","c","a"]. An IP not in the list is simply appended: ["b"] with "x" gives ["b","x"].
        if (ips == null) ips = new String[0];
        List<String> ipsList= new ArrayList<>(Arrays.asList(ips));
        ipsList.remove(returnIp);
        ipsList.add(ipsList.size(), returnIp);

        String[] ipsTmp = new String[ipsList.size()];
        ipsTmp = ipsList.toArray(ipsTmp);
        DebugLog.infoWithTag(tag,"PingController:findIPIndex: [market, ip, randomIP]= "+key+" "+ipsList);
        Network.getInstance().server.put(key, ipsTmp);
        // The market is marked pingsuccess even if it was missing before.
        Network.getInstance().changeServerTypeOrLevel(key,"pingsuccess");
    }

    /**
     * 处理登录ip的ping结果
     * @param tag 是否ping成功
     */
    public final synchronized void pingAuthIps(SiteFilterBean site,boolean tag) {
        DebugLog.infoWithTag(this.tag,"PingController:getAuthPingIP2: [SiteFilterBeanping]= "+tag + " "+site.getMarkets()+" "+site.getIp() + " "+pingBatch.getValue());
        String[] ips = null;
        if (tag) {
            // A site can serve several markets; each one's list is updated with the same IP.
            for (String market : site.getMarkets()) {
                ips = Network.getInstance().server.get(market);
                findIpIndex(market, ips, site.getIp());
            }
        }else {
            for (String next : site.getMarkets()) {
                removeIpIndex(site.getIp(),next);
            }
        }
        // Counted whether the ping succeeded or failed.
        sendPingFinished();
    }


    /**
     * 处理服务ip的ping结果
     *
     * @param tag 是否ping成功
     */
    public final synchronized void pingServerIps(SiteFilterBean site, boolean tag) {
        DebugLog.errorWithTag(this.tag,"PingController:getServerPingIP2: [SiteFilterBeanping]= "+tag + " "+site.getMarkets()+" "+site.getIp() + " "+(pingBatch == null ? "null" : pingBatch.getValue()));
        String[] ips;
        // The finally block counts the result even if updating a list throws, so the batch can
        // still complete.
        try {
            if (tag) {
                for (String market : site.getMarkets()) {
                    ips = Network.getInstance().server.get(market);
                    findIpIndex(market, ips, site.getIp());
                }
            } else {
                for (String next : site.getMarkets()) {
                    removeIpIndex(site.getIp(), next);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            DebugLog.infoWithTag(this.tag,"PingController:getServerPingIP2: [m555555]="+e);
        }finally {
            DebugLog.infoWithTag(this.tag,"PingController:getServerPingIP2: [999999");
            connectTcpAfterSendIp();
        }
    }

    public void setServerIpController(PingListener listener) {
        this.serverIpController = listener;
    }

    /**
     * 初始化计数器
     * @param siteSize 需要ping的站点数
     */
    public void initServerPing(int siteSize,boolean tag) {
                DebugLog.infoWithTag(this.tag,"PingController:initGetServerPingIp: [count]="+siteSize);
                // Must be called before any ping is sent, so that no early result reaches zero
                // first; the flag becomes serverMode.
                pingBatch.setValue(siteSize);
                serverMode = tag;
    }
    public void initAuthPing(int siteSize,boolean tag) {
        // The flag becomes authMode, which chooses the message sendPingFinished posts.
        pingBatch.setValue(siteSize);
        authMode = tag;
    }

    /**
     * ping给出的所有的ip
     * @param site 站点
     */
    public void pingMarket(SiteFilterBean site) {
        DebugLog.infoWithTag(tag,"PingController:pingGetServerIp: [market, ips]="+site.getMarkets()+" "+site.getIp());
        // A site without an IP is counted as done without a request, so the batch still finishes.
        if(TextUtils.isEmpty(site.getIp())){
            //不需要ping
            connectTcpAfterSendIp();
            return;
        }

        requestServerPing(site);
    }

    /**
     * 验证从登录获取的ip
     * @param site 站点
     */
    public void pingAuthOrEchoIp(SiteFilterBean site) {
        DebugLog.infoWithTag(tag,"PingController:pingIpFromAuthOrEcho: [market]="+site.getMarkets()+" "+site.getIp());
        // Same skip as pingMarket, counted through the auth path.
        if(TextUtils.isEmpty(site.getIp())){
            sendPingFinished();
            return;
        }

        requestAuthPing(site);
    }

    public static boolean isPlainIp(String ip) {
        // True only for a non-empty string that does not contain "tcp".
        return !TextUtils.isEmpty(ip) && !ip.contains("tcp");
    }

    /**
     * 是否为行情市场（非tcp、auth、echo）
     */
    public static boolean isQuoteMarket(String market) {
        // For example, "auth", "echo" and "tcpA" give false, and "A" gives true.
        return !market.contains("tcp") && !market.equals("auth") && !market.equals("echo");
    }

    /**
     * 移除ping不通的ip
     * @param remIp ping不通的ip
     * @param key 市场
     * @return 市场剩余的ip
     */
    public final String[] removeIpIndex(String remIp,String key){
        // Returns the list left for the market, or null if reading it fails, for example when the
        // key is missing, in which case the map is left untouched.
        String[] ipReturn=null;
        String[] ips;
        try {
            ips = Network.getInstance().server.get(key);
            List<String> ipsList = new ArrayList<>(Arrays.asList(ips));
            try {
                DebugLog.infoWithTag(tag,"PingController:removeIPIndex: []="+key+" "+remIp+" "+ipsList);
            }catch (Exception e){
                e.printStackTrace();
            }
            //l2的market仅去除不能ping的ip
            if (key.contains("l2") ){
                ipsList.remove(remIp);
                ipReturn = new String[ipsList.size()];
                ipReturn = ipsList.toArray(ipReturn);
                if (ipsList.isEmpty()){
                    Network.getInstance().server.put("tcp"+key,new String[]{});
                    Network.getInstance().changeServerTypeOrLevel(key,"pingfail");
                }
            }else {
                // For other markets an empty list is restored from the stored IP string, and then
                // only its first IP is kept.
                if (ipsList.size() == 0) {
                    String allIp = AppSettingsStore.getInstance().getAllServerIp();
                    Network.getInstance().restoreSiteByMarket(key,allIp);
                    String[] ips2 = Network.getInstance().server.get(key);
                    if (ips2!=null && ips2.length>0) {
                        ipReturn=new String[]{ips2[0]};
                    }else {
                        ipReturn=new String[0];
                        DebugLog.infoWithTag(tag,"PingController:removeIPIndex: [nnnnnn]="+key+" "+remIp);
                    }
                }else if (ipsList.size()==1 && ipsList.contains(remIp)){
                    /**
                     * 至少保留一个ip供重连用
                     */
                    DebugLog.infoWithTag(tag,"PingController:removeIPIndex: [3333333]="+key+" "+remIp);

                    Network.getInstance().changeServerTypeOrLevel(key,"pingfail");
                    ipReturn = new String[ipsList.size()];
                    ipReturn = ipsList.toArray(ipReturn);
                }else {
                    // For example, ["a","b"] with "a" gives ["b"]; ["a"] with "z" also ends here
                    // and is left unchanged.
                    ipsList.remove(remIp);
                    ipReturn = new String[ipsList.size()];
                    ipReturn = ipsList.toArray(ipReturn);
                }
            }
            // The computed list overwrites the stored one, including the one-element result after
            // a restore.
            Network.getInstance().server.put(key,ipReturn);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ipReturn;
    }

    /**
     * 请求登录ping的方法
     */
    public final void requestAuthPing(SiteFilterBean Site) {
        // Each site gets its own request; both outcomes are routed to pingAuthIps, so every site
        // is counted once.
        PingRequest requestSender = new PingRequest();
        String url = Site.getIp();

        requestSender.ping(url, new ResponseCallback() {
            @Override
            public void callback(BaseResponse data) {
                pingAuthIps(Site,true);
            }

            @Override
            public void exception(int errorCode, String errorMsg) {
                pingAuthIps(Site,false);
            }
        });
    }


    /**
     * 请求服务ping的方法
     */
    public final void requestServerPing(SiteFilterBean site) {
        // Both outcomes are routed to pingServerIps, so every server site is counted once.
        PingRequest requestSender = new PingRequest();
        String url = site.getIp();
        requestSender.ping(url, new ResponseCallback() {
            @Override
            public void callback(BaseResponse data) {
                pingServerIps(site,true);
            }

            @Override
            public void exception(int errorCode, String errorMsg) {
                pingServerIps(site,false);
            }
        });
    }

    public final void restoreTcpMarkets() {
        // 按对应行情市场当前的ip顺序重排各tcp市场的ip
        String allIp = AppSettingsStore.getInstance().getAllServerIp();
        // Gets each tcp market's IPs from the stored string, keyed by the tcp market name.
        Map<String, List<String>> mtcpMap = Network.getInstance().getAllTcpMarketIP(allIp);
        Set<Map.Entry<String, List<String>>> tcpMap = mtcpMap.entrySet();
        for (Map.Entry<String, List<String>> entry : tcpMap) {
            String key = entry.getKey();
            List<String> ips = entry.getValue();
            // A tcp market with no stored IPs is cleared.
            if (ips.isEmpty()) {
                Network.getInstance().server.put(key, new String[]{});
            } else {
                String quoteMarket = key.replace("tcp", "");
                List<String> orderedIps = new ArrayList<>();
                String[] current = Network.getInstance().server.get(quoteMarket);
                if (current != null && current.length > 0) {
                    for(String mip:current){
                        if (TextUtils.isEmpty(mip)) continue;
                        // Each quote entry's second ':' field is matched against the tcp IPs. For
                        // current entries "p:b" then "p:c", tcp IPs containing "b" come before
                        // those containing "c".
                        String[] split = mip.split(":");
                        if (split.length>1) {
                            for (String aip : ips) {
                                if (TextUtils.isEmpty(aip)) continue;
                                if (aip.contains(split[1])) orderedIps.add(aip);
                            }
                        }
                    }
                    // 未匹配到的ip追加在后面
                    ips.removeAll(orderedIps);
                    orderedIps.addAll(ips);
                    String[] ipsTmp = new String[orderedIps.size()];
                    orderedIps.toArray(ipsTmp);
                    Network.getInstance().server.put(key, ipsTmp);
                }else {
                    Network.getInstance().server.put(key, new String[]{});
                }
            }
        }
    }

    /**
     * 用于ping结束后重连tcp的信号
     */
    public interface PingListener {
        /** ping完成*/
        void onPingFinished();
    }
}
