/*
 * Keeps a single shared object that sends HTTP GET and POST requests through a thread pool, picks
 * a server address for each market type from Network, and holds GET requests in a keyed map while
 * authentication runs. GET requests are built in get or authProtectedGet, stored in queue, and
 * then either run at once or flagged as waiting; bus event 7 refreshes their token header and runs
 * them, and event 8 fails them. Failed requests go through httpException, which may ask Network
 * for another server and retry. A main-thread Handler passes pushed quote, snapshot and tick data
 * to one registered listener. A static map tracks each market's level status and notifies a
 * listener when it changes.
 */
package com.drateto.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.auth.EchoAuth;
import app.eventbus.DataMessage;
import app.eventbus.EventBus;
import app.eventbus.HttpMessage;
import app.eventbus.Subscribe;
import app.log.DebugLog;
import app.market.config.AppInfo;
import app.market.config.LogUploader;
import app.market.config.ParamKeys;
import app.net.model.BaseResponse;
import app.net.model.MarketSnapshotResponse;
import app.net.model.ResponseCallback;
import app.quote.push.TickPushListener;
import app.session.AppSettingsStore;

import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.bean.TickDetailItem;
import com.drateto.core.bean.TickItem;
import com.drateto.core.request.RegisterRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class NetworkManager {
    private final String TAG = NetworkManager.class.getSimpleName();
    /**
     * Only decides whether the Handler writes its debug log lines; push delivery does not depend
     * on it.
     */
    private static boolean isDebug = true;
    /**
     * Static and shared by setIPush and setQuoteAndTickPushListener, so whichever of them ran last
     * decides who receives every kind of push.
     */
    private static IPush push;
    private static IInfoLevelListener mInfoLevelListener;
    /**
     * Market key ("sh", "sz") mapped to "level1" or "level2"; static, so every caller shares the
     * same statuses.
     */
    private static ConcurrentMap<String, String> mInfoLevelStatusMap = new ConcurrentHashMap<>();
    /**
     * Assigned only in getInstance; only its keys are compared with symbol codes, and this class
     * never reads its values.
     */
    public static ConcurrentMap<String, String> mSHINDEXStock;

    // 鉴权状态锁
    private static Object synAuthStatus = new Object();

    @SuppressWarnings("unchecked")
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                TCPManager.PushData pData = (TCPManager.PushData) msg.obj;
                QuoteItem item = pData.item;
                if (push != null) {
                    // This check only chooses which debug line to print; push.push below is called
                    // whether or not the item has buy levels.
                    if (null != item && null != item.id && null != item.buyPriceList && item.buyPriceList.size() > 0) {
                        if (isDebug) {
                            Log.e("TCPLog", "PUSH!!!!!!:" + item.id + ":买十档长度" + item.buyPriceList.size());
                        }
                    } else {
                        if (isDebug) {
                            Log.e("TCPLog", "PUSH!!!!!!:" + item.id + ":买十档长度" + 0);
                        }
                    }
                    // A listener exception is caught so it cannot escape handleMessage on the main
                    // looper.
                    try {
                        push.push(pData.item, pData.orderItems, pData.bidItems);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 3) {
                MarketSnapshotResponse data = (MarketSnapshotResponse) msg.obj;
                if (push != null) {
                    try {
                        push.pushHttp(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isDebug) {
                    // The try also covers data or data.quotes being null, since the size is read
                    // only for the log line.
                    try {
                        Log.e(TAG, "PUSH!!!!!!: Http:补静态栏位!!! quotesize:" + data.quotes.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 2) {
                // Ticks need the wider TickPushListener type, so an IPush set through setIPush
                // gets message types 2 and 4 only if it also implements that interface.
                if (push != null && push instanceof TickPushListener) {
                    ((TickPushListener) push).onTickReceived((TickItem) msg.obj);
                }
            } else if (msg.what == 4) {
                if (push != null && push instanceof TickPushListener){
                    ((TickPushListener) push).onTickDetailReceived((TickDetailItem) msg.obj);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile NetworkManager instance;
    /**
     * Request key mapped to its DratetoHttpGet for every GET still pending or waiting for
     * authentication. It stays null until getInstance assigns it, so no method that reads it works
     * before then.
     */
    public ConcurrentHashMap<String, Runnable> queue;
    private static LogUploader logs;


    /**
     * Registering with EventBus here lets onDratetoMethod receive authentication events.
     * Registration happens before getInstance assigns queue, so flsuhQueue and authFail check for
     * a null queue.
     */
    private NetworkManager() {

        EventBus.getDefault().register(this);
        initLevel();
    }

    /**
     * Unlike initLevel, level2 is only given to a market whose l2 server list has entries, and the
     * listener is not told. Example: level "2", "shl2" has two servers, "szl2" has none: sh
     * becomes "level2" while sz keeps its previous value.
     */
    public void changeLevel() {
        if ("2".equals(AppInfo.getLevel())) {
            String[] shServers = Network.getInstance().server.get("shl2");
            if (shServers != null && shServers.length > 0) {
                mInfoLevelStatusMap.put("sh", "level2");
            }
            String[] szServers = Network.getInstance().server.get("szl2");
            if (szServers != null && szServers.length > 0) {
                mInfoLevelStatusMap.put("sz", "level2");
            }
        } else {
            mInfoLevelStatusMap.put("sh", "level1");
            mInfoLevelStatusMap.put("sz", "level1");
        }
    }

    /**
     * Seeds both markets from the app level alone, without checking any server lists.
     */
    public void initLevel() {
        if ("2".equals(AppInfo.getLevel())) {
            mInfoLevelStatusMap.put("sh", "level2");
            mInfoLevelStatusMap.put("sz", "level2");
        } else {
            mInfoLevelStatusMap.put("sh", "level1");
            mInfoLevelStatusMap.put("sz", "level1");
        }
    }

    /**
     * queue and mSHINDEXStock are assigned before the object is stored in instance, so a thread
     * that sees a non-null instance also sees them. initLogs runs once, inside the lock.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    NetworkManager created = new NetworkManager();
                    mSHINDEXStock = new ConcurrentHashMap<>();
                    created.queue = new ConcurrentHashMap<String, Runnable>();
                    instance = created;
                    initLogs();
                }
            }
        }
        return instance;
    }

    /**
     * running is set before the uploader is handed to the thread pool, and the log file is opened
     * after that.
     */
    private static void initLogs() {
        logs = LogUploader.getInstance();
        logs.running = true;
        ThreadPoolManager.execute(logs);
        logs.openLogFile();
    }

    @Deprecated
    public void TcpConnect() {
    }

    @Deprecated
    public void TcpDisConnect() {
    }

    /**
     * Returns the live map, not a copy; writing to it directly skips the listener and the level
     * downgrade in SetInfoLevelStatusMap.
     */
    public ConcurrentMap<String, String> GetInfoLevelStatusMap() {
        return mInfoLevelStatusMap;
    }

    public String getInfoLevelStatus(String market) {
        return mInfoLevelStatusMap.get(market);
    }

    /**
     * levelStatus must not be null. If the app level is not "2", any "level2" text is downgraded
     * first. The map is written and the listener called only when the stored value is empty or
     * differs. Example: app level "1", call ("sh", "level2") becomes "level1"; if sh already holds
     * "level1", nothing is written or reported and only the final info log runs.
     */
    public void SetInfoLevelStatusMap(String market, String levelStatus) {
        if (!"2".equals(AppInfo.getLevel())) {
            levelStatus = levelStatus.replace("level2", "level1");
        }
        ConcurrentMap<String, String> status = mInfoLevelStatusMap;
        if (null != status && (TextUtils.isEmpty(status.get(market)) || !levelStatus.equals(mInfoLevelStatusMap.get(market)))) {

            mInfoLevelStatusMap.put(market, levelStatus);

            if (null != mInfoLevelListener) {
                try {
                    DebugLog.errorWithTag(TAG, "NetworkManager:SetInfoLevelStatusMap: [0000000]= " + market + " " + getInfoLevelStatus(market));
                    // A listener exception is caught so the status update still counts as done.
                    mInfoLevelListener.onChanged(market, levelStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        DebugLog.infoWithTag(TAG, "NetworkManager:SetInfoLevelStatusMap: [httplevel-----]= " + market + " " + getInfoLevelStatus(market));
    }

    public void SetInfoLevelListener(IInfoLevelListener infoLevelListener) {
        mInfoLevelListener = infoLevelListener;
    }

    public void setIPush(IPush p) {
        NetworkManager.push = p;
    }

    public void setQuoteAndTickPushListener(TickPushListener p){
        NetworkManager.push = p;
    }

    @Subscribe
    private void onDratetoMethod(DataMessage message) {
        switch (message.event) {
            case 8:
                // 鉴权失败
                HttpMessage hp = (HttpMessage) message.data;
                authFail(hp.code, hp.description);
                break;
            case 7:
                // 鉴权结束，重发排队的请求
                flsuhQueue();
                break;
        }
    }

    /**
     * Runs when bus event 7 arrives, once authentication has finished. The ConcurrentHashMap
     * iterator allows removal during the loop. Only entries whose waiting() is true are handled;
     * requests already running are left alone.
     */
    private void flsuhQueue() {
        if (queue != null && queue.size() > 0) {
            Iterator<Entry<String, Runnable>> list = queue.entrySet().iterator();
            while (list.hasNext()) {
                Entry<String, Runnable> entry = list.next();
                Runnable item = entry.getValue();
                // Every entry this class puts in queue is a DratetoHttpGet, which the cast relies
                // on.
                DratetoHttpGet run = (DratetoHttpGet) item;
                if (run.waiting()) {
                    // The waiting flag is cleared before the request is re-run, so a later flush
                    // or authFail skips this entry.
                    run.setQueueStatus(false);
                    DratetoHttpParams params = run.getDratetoHttpParams();
                    // Ping and echo keep their address, because get and authProtectedGet store
                    // their serverType value itself as ip. Every other request is routed to the
                    // server that is current now.
                    if (!"/v1/service/ping".equals(params.api) && !params.api.contains("/v1/service/echo")) {
                        params.ip = Network.getInstance().getServerIP(params.serverType, params.version);
                    }
                    if (TextUtils.isEmpty(params.ip)) {
                        if (null != params.requestCallback) {
                            params.requestCallback.exception(-1006, "未获取到站点信息");
                        }
                        queue.remove(entry.getKey());
                        ThreadPoolManager.removeQueue(item);
                        continue;
                    }
                    // 鉴权结束刷新参数
                    String[][] headers = params.headers;
                    for (int i = 0; i < headers.length; i++) {
                        if (headers[i][0].equalsIgnoreCase(ParamKeys.tokenKey)) {
                            headers[i][1] = AppInfo.token;
                            break;
                        }
                    }
                    ThreadPoolManager.execute(item);
                }
            }
        }
    }

    /**
     * Runs for bus event 8. Every waiting entry gets the bus's code and description through its
     * requestCallback and is removed from queue and from the pool. Entries that are not waiting
     * are left in place.
     */
    private void authFail(int code, String message) {
        if (queue != null && queue.size() > 0) {
            Iterator<Entry<String, Runnable>> list = queue.entrySet().iterator();
            while (list.hasNext()) {
                Entry<String, Runnable> entry = list.next();
                Runnable item = entry.getValue();
                DratetoHttpGet run = (DratetoHttpGet) item;
                if (run.waiting()) {
                    run.setQueueStatus(false);
                    run.getDratetoHttpParams().requestCallback.exception(code, message);
                    queue.remove(run.getKey());
                    ThreadPoolManager.removeQueue(item);
                }
            }
        }
    }

    /**
     * Routes by the version given, not params.version. For ping and echo, the serverType value is
     * used as the address itself. If no address is found, the caller gets -1006 at once and
     * nothing is queued.
     */
    public String get(final DratetoHttpParams dratetoHttpParams, final String version) {
        Network nw = Network.getInstance();
        String serverType = null;
        if (dratetoHttpParams.api.equals("/v1/service/ping") || dratetoHttpParams.api.equals("/v1/service/echo")) {
            serverType = dratetoHttpParams.serverType;
        } else {
            serverType = nw.getServerIP(dratetoHttpParams.serverType, version);
        }
        DebugLog.infoWithTag(TAG, "NetworkManager: get: [dratetoHttpParams, version]=" + serverType);
        if (serverType == null) {
            dratetoHttpParams.requestCallback.exception(-1006, "未获取到站点信息");
            return null;
        }

        DratetoHttpGet run = new DratetoHttpGet(dratetoHttpParams);
        dratetoHttpParams.ip = serverType;
        dratetoHttpParams.version = version;
        // maxReconnectCount is the number of servers for this type; reconnectCount starts at 1 and
        // httpException raises it on each retry.
        dratetoHttpParams.maxReconnectCount = nw.getServerIPSize(dratetoHttpParams.serverType);
        dratetoHttpParams.reconnectCount = 1;
        dratetoHttpParams.callback = new IHttpCallback() {

            @Override
            public void exception(HttpData data) {
                try {
                    httpException(data, dratetoHttpParams, version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback(HttpData data) {
                // Both branches forward the result. A missing queue entry only means the request
                // was cancelled, cleared or removed first, so a cancelled request that still
                // finishes still reaches its requestCallback.
                DebugLog.infoWithTag(TAG, "NetworkManager:callback: [hsssss]=" + dratetoHttpParams.ip + " " + dratetoHttpParams.api);

                data.requestIp = dratetoHttpParams.ip;
                Runnable runnable = queue.get(data.key);
                if (runnable == null) {
                    //http回调时过程请求已删除
                    DebugLog.infoWithTag(TAG, "NetworkManager:callback: [dddddd]=" + data);
                    dratetoHttpParams.requestCallback.callback(data);
                } else {
                    queue.remove(data.key);
                    dratetoHttpParams.requestCallback.callback(data);
                }


            }
        };
        queue.put(run.getKey(), run);

        // Any non-zero authStatus holds the request until bus event 7 or 8. Echo requests are
        // never held, so they can run while authentication is in progress.
        if (Network.authStatus != 0 && !dratetoHttpParams.api.contains("/v1/service/echo")) {
            DebugLog.infoWithTag(TAG, "NetworkManager: get: AUTH_OK:" + Network.authStatus);
            run.setQueueStatus(true);
        } else {
            DebugLog.infoWithTag(TAG, "NetworkManager: get: ThreadPoolManager.execute--->serverType:" + dratetoHttpParams.serverType);
            ThreadPoolManager.execute(run);
        }
        return run.getKey();
    }

    /**
     * Decides whether a failure is final, with no server switch. Examples: api "/v1/quote" with
     * code 404 or 444 gives true; the same api with 500 gives false; any api containing
     * "/v1/service/echo" gives true for every code.
     */
    private boolean isFail(HttpData data, DratetoHttpParams dratetoHttpParams) {
        boolean fail = false;

        if (TextUtils.isEmpty(dratetoHttpParams.api) || !dratetoHttpParams.api.contains("/v1/service/echo")) {
            if (data.code == 404 || data.code == 444) {
                fail = true;
            }
        } else {
            fail = true;
        }
        return fail;
    }

    /**
     * Called from the GET callbacks. runnable is null when the key has already left queue
     * (cancelled, cleared or removed), and that decides between only reporting and the retry path
     * below.
     */
    private void httpException(HttpData data, DratetoHttpParams dratetoHttpParams, String version) {
        Runnable runnable = queue.get(data.key);
        if (isFail(data, dratetoHttpParams)) {
            try {
                data.requestCallback.exception(data.code, data.message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            queue.remove(data.key);
            if (runnable != null) {
                ThreadPoolManager.removeQueue(runnable);
            }
            // 关闭已知市场别
            String[] serverS = Network.getInstance().server.get(dratetoHttpParams.serverType);
            // 请求的是个空的盘别
            if (serverS == null || serverS.length == 1) {
                if (!"/v1/service/echo".contains(dratetoHttpParams.api)) {
                    Network.getInstance().changgServerType.put(dratetoHttpParams.serverType, dratetoHttpParams.serverType);
                }
            }
            return;
        }
        if (runnable == null) {
            // A 401 for a request that is no longer queued is only reported. Other codes remove
            // the key and, if the device is online, ask Network to change server for non-ping
            // requests before reporting.
            if (data.code != 401) {
                queue.remove(data.key);
                if (isNetworkAvailable(Network.context)) {
                    // 只请求当前服务器健康
                    if (dratetoHttpParams.api.equals("/v1/service/ping")) {
                        try {
                            data.requestCallback.exception(data.code, data.message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {// 开始健康检测
                        Network.getInstance().changeServerIP(dratetoHttpParams.serverType, dratetoHttpParams.ip, data);
                    }
                }
            }
            try {
                data.requestCallback.exception(data.code, data.message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DratetoHttpGet dratetoHttpGet = (DratetoHttpGet) runnable;
            DratetoHttpParams params = dratetoHttpGet.getDratetoHttpParams();
            DebugLog.infoWithTag(TAG, "NetworkManagerhttpException: [555555]= " + data.code + " " + params.api);
            // On 401 the request stays in queue, flagged as waiting, and registration is started.
            // Bus event 7 later re-runs it with the new token, or event 8 fails it.
            if (data.code == 401) {
                dratetoHttpGet.setQueueStatus(true);
                authOverd(data, params);
            } else {// 其他需要重连的异常--继续重连
                if (isNetworkAvailable(Network.context)) {
                    String last = params.ip;
                    int begin = last.indexOf("/v");
                    String newVersion = last.substring(begin + 1);
                    // 只请求当前服务器健康
                    if (params.api.contains("/v1/service/ping")) {
                        try {
                            data.requestCallback.exception(data.code, data.message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {// 开始健康检测
                        try {
                            // The failure is logged before changeServerIP, so the entry names the
                            // server that failed.
                            if (null != logs)
                                logs.writeLogEntry(dratetoHttpParams, data.code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Network.getInstance().changeServerIP(params.serverType, params.ip, data);
                    }
                    // Retries go on only while Network returns a different, non-null server. The
                    // same address or null ends the request with the original code and message.
                    // maxReconnectCount is not checked here.
                    String current = Network.getInstance().getServerIP(params.serverType, newVersion);
                    if (params.ip.equals(current)) {
                        try {
                            data.requestCallback.exception(data.code, data.message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        queue.remove(data.key);
                        ThreadPoolManager.removeQueue(dratetoHttpGet);
                    } else {
                        if (current != null) {
                            params.ip = current;
                            params.reconnectCount++;
                            ThreadPoolManager.execute(runnable);
                        } else {
                            queue.remove(dratetoHttpGet.getKey());
                            ThreadPoolManager.removeQueue(dratetoHttpGet);
                            // 所有版本都尝试了
                            try {
                                data.requestCallback.exception(data.code, data.message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // With no network there is no retry; the request is dropped and reported at
                    // once.
                    queue.remove(dratetoHttpGet.getKey());
                    ThreadPoolManager.removeQueue(dratetoHttpGet);
                    try {
                        data.requestCallback.exception(data.code, data.message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Locks on the singleton so only one registration starts at a time. Status 1 means a
     * registration is already running. Otherwise the status becomes -1 and the stored token time
     * is cleared before a new registration starts.
     */
    private void authOverd(final HttpData data, final DratetoHttpParams params) {
        synchronized (this) {
            if (Network.authStatus == 1) {
                // 已经有一个异步鉴权结
                return;
            }
            Network.authStatus = -1;
            AppSettingsStore.getInstance().clearTokenTime();
            initRegister();

        }
    }

    /**
     * Same lock and status 1 check as authOverd, but keeps the current status and token time.
     */
    private void authProcess(final DratetoHttpParams params) {
        synchronized (this){
            if (Network.authStatus == 1) {
                // 已经有一个异步鉴权结
                return;
            }
            initRegister();
        }
    }

    /**
     * Sends a registration with the current user id and level. The result reaches queued requests
     * only through bus events 7 and 8.
     */
    private void initRegister() {
        RegisterRequest requst = new RegisterRequest();
        // Both callbacks are empty. Within this class, queued requests are released or failed only
        // by bus events 7 and 8 in onDratetoMethod.
        requst.send(AppInfo.userId, AppInfo.getLevel(), Network.context, new ResponseCallback() {

            @Override
            public void exception(int code, String message) {

            }

            @Override
            public void callback(BaseResponse response) {

            }
        });

    }

    /**
     * The one-argument get goes through authProtectedGet and uses params.version, while getV2 uses
     * the two-argument get with "v2".
     */
    public String get(DratetoHttpParams dratetoHttpParams) {
        return authProtectedGet(dratetoHttpParams);
    }

    public String getV2(DratetoHttpParams dratetoHttpParams) {
        return get(dratetoHttpParams, "v2");
    }

    /**
     * The request is added to queue before routing, so flsuhQueue and authFail can find it. The
     * method returns its key, or null when no server is found or the device is offline.
     */
    public String authProtectedGet(final DratetoHttpParams dratetoHttpParams) {

        Network nw = Network.getInstance();

        final DratetoHttpGet run = new DratetoHttpGet(dratetoHttpParams);

        dratetoHttpParams.maxReconnectCount = nw.getServerIPSize(dratetoHttpParams.serverType);
        dratetoHttpParams.reconnectCount = 1;
        dratetoHttpParams.callback = new IHttpCallback() {

            @Override
            public void exception(HttpData data) {
                try {
                    httpException(data, dratetoHttpParams, dratetoHttpParams.version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback(HttpData data) {
                DebugLog.infoWithTag(TAG, "NetworkManager:callback: []= " + data.code + " " + dratetoHttpParams.ip + " " + dratetoHttpParams.api);
                try {
                    // The market is serverType without "l2", e.g. "shl2" becomes "sh". It is read
                    // when the result arrives, so it reflects any switch made below. A null
                    // serverType is caught and leaves market unset.
                    data.market = dratetoHttpParams.serverType.replace("l2", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                data.requestIp = dratetoHttpParams.ip;
                Runnable runnable = queue.get(data.key);
                if (runnable != null) {
                    queue.remove(data.key);
                }
                try {
                    dratetoHttpParams.requestCallback.callback(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };
        queue.put(run.getKey(), run);

        DebugLog.infoWithTag(TAG, "NetworkManager:authProtectedGet: [000000]= " + Network.authStatus + " " + dratetoHttpParams.api);
        // && binds tighter than ||, so the authentication branch is taken when authStatus is 2, or
        // when EchoAuth.shouldRefreshAuth() is true and no registration is running (status not 1).
        // Ping, echo and marketinfo always take the direct branch. Example: status 0 and no
        // refresh needed gives the direct branch; status 2 gives the authentication branch.
        if ("/v1/service/ping".equals(dratetoHttpParams.api) || dratetoHttpParams.api.equals("/v1/service/echo") || "/service/marketinfo".equals(dratetoHttpParams.api)
                ||
                !(EchoAuth.shouldRefreshAuth() && Network.authStatus != 1 || Network.authStatus == 2)) {
            String serverType = null;
            // Writing serverType back into params means retries in httpException and the
            // callback's market use the switched type. Example: serverType "sh" with a symbol
            // found in mSHINDEXStock becomes "shl2".
            if (dratetoHttpParams.api.equals("/v1/service/ping") || dratetoHttpParams.api.equals("/v1/service/echo")) {
                serverType = dratetoHttpParams.serverType;
            } else if ("sh".equals(dratetoHttpParams.serverType) && isSHINDEXStocks(dratetoHttpParams)) {
                //上证指数替换上证
                dratetoHttpParams.serverType = "shl2";
                serverType = nw.getServerIP("shl2", dratetoHttpParams.version);
            } else if ("shl2".equals(dratetoHttpParams.serverType) && isOptionStocks(dratetoHttpParams)) {
                // 上证期权
                dratetoHttpParams.serverType = "sh";
                serverType = nw.getServerIP("sh", dratetoHttpParams.version);
            } else {
                serverType = nw.getServerIP(dratetoHttpParams.serverType, dratetoHttpParams.version);
            }

            if (serverType == null) {
                dratetoHttpParams.requestCallback.exception(-1006, "未获取到站点信息");
                return null;
            } else {
                dratetoHttpParams.ip = serverType;
            }
            // Runs at once only with status 0 or an exempt api. Any other status, such as 1 while
            // a registration runs, leaves it waiting for bus event 7 or 8.
            if (Network.authStatus == 0 || "/v1/service/ping".equals(dratetoHttpParams.api) || dratetoHttpParams.api.contains("/v1/service/echo") || "/service/marketinfo".equals(dratetoHttpParams.api)) {
                ThreadPoolManager.execute(run);
                DebugLog.infoWithTag(TAG, "NetworkManager:authProtectedGet: [333333]= " + Network.authStatus + " " + dratetoHttpParams.api);
            } else {
                DebugLog.errorWithTag(TAG, "NetworkManager:authProtectedGet: [4444444]= " + Network.authStatus + " " + dratetoHttpParams.api);
                run.setQueueStatus(true);
            }
        } else {
            DebugLog.errorWithTag(TAG, "NetworkManager:authProtectedGet: [111111]= " + Network.authStatus + " " + dratetoHttpParams.api + " ");
            // 代表没有手机网络,进入异常处理
            if (!isNetworkAvailable(Network.context)) {
                dratetoHttpParams.requestCallback.exception(-3, "网络连接失败");
                queue.remove(run.getKey(), run);
                return null;
            }
            run.setQueueStatus(true);

            // When a registration is already running, the request stays queued and will run or
            // fail with the others.
            if (Network.authStatus == 1) {
                // 已经有一个异步鉴权结
                return run.getKey();
            }
            authProcess(dratetoHttpParams);
        }
        return run.getKey();
    }

    /**
     * Returns false for a null context or any exception. Otherwise it needs the active network to
     * be both available and connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            try {
                ConnectivityManager connectivity = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                if (networkInfo != null && true == networkInfo.isAvailable() && true == networkInfo.isConnected()) {
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * POST requests never enter queue, never check authStatus, and cancel cannot remove them;
     * their only retry is the server switch in the exception callback.
     */
    public String post(final DratetoHttpParams dratetoHttpParams) {
        Network nw = Network.getInstance();
        String serverType = nw.getServerIP(dratetoHttpParams.serverType, dratetoHttpParams.version);
        // With no server known, the market's server list is rebuilt from the stored JSON and the
        // lookup is tried once more.
        if (TextUtils.isEmpty(serverType)) {
            // 获取站点池子
            String jsondata = AppSettingsStore.getInstance().getAllServerIp();
            Network.getInstance().restoreSiteByMarket(dratetoHttpParams.serverType, jsondata);
            serverType = nw.getServerIP(dratetoHttpParams.serverType, dratetoHttpParams.version);
        }
        if (serverType == null) {
            dratetoHttpParams.requestCallback.exception(-1006, "未获取到站点信息");
            return null;
        }
        final DratetoHttpPost httpPost = new DratetoHttpPost(dratetoHttpParams);

        dratetoHttpParams.maxReconnectCount = nw.getServerIPSize(dratetoHttpParams.serverType);
        dratetoHttpParams.reconnectCount = 1;
        dratetoHttpParams.ip = serverType;

        dratetoHttpParams.callback = new IHttpCallback() {

            @Override
            public void exception(HttpData data) {


                try {
                    // changeServerIP gets null instead of the failure data. The lookup right after
                    // it decides the outcome: an empty address or the same one ends the request, a
                    // different one re-runs it.
                    Network.getInstance().changeServerIP(dratetoHttpParams.serverType, dratetoHttpParams.ip, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Network nw = Network.getInstance();
                String current = nw.getServerIP(dratetoHttpParams.serverType, dratetoHttpParams.version);

                try {
                    if (TextUtils.isEmpty(current) || current.equals(dratetoHttpParams.ip)) {
                        data.requestCallback.exception(data.code, data.message);
                        ThreadPoolManager.removeQueue(httpPost);
                    } else {
                        dratetoHttpParams.ip = current;
                        ThreadPoolManager.execute(httpPost);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    data.requestCallback.exception(data.code, data.message);
                    ThreadPoolManager.removeQueue(httpPost);
                }

            }

            @Override
            public void callback(HttpData data) {
                data.requestCallback.callback(data);
                ThreadPoolManager.removeQueue(httpPost);
            }
        };
        ThreadPoolManager.execute(httpPost);
        return httpPost.getKey();
    }

    /**
     * Requests that were waiting are dropped without any callback.
     */
    public void clear() {
        queue.clear();
        ThreadPoolManager.clearQueue();
    }

    /**
     * Always returns true, even for an unknown key. Only the pool entry of a request still in
     * queue is removed here.
     */
    public boolean cancel(String key) {
        Runnable t = queue.remove(key);
        if (t != null) {
            ThreadPoolManager.removeQueue(t);
        }
        return true;
    }

    /**
     * 请求的代码中是否包含上证指数替代的证券
     */
    private boolean isSHINDEXStocks(DratetoHttpParams dratetoHttpParams) {
        // 上证指数
        try {
            // Needs more than one header and a non-null mSHINDEXStock. If several headers match
            // symbolKey, the last one wins. Example: symbols "A.sh,B.sh" give true if "B.sh" is a
            // key in mSHINDEXStock.
            String[] codes = null;
            if (null != dratetoHttpParams.headers && dratetoHttpParams.headers.length > 1 && null != mSHINDEXStock) {

                // Matching is case-sensitive here, unlike the token lookup in flsuhQueue.
                for (int i = 0; i < dratetoHttpParams.headers.length; i++) {
                    if (dratetoHttpParams.headers[i][0].equals(ParamKeys.symbolKey)) { //查询股票
                        codes = dratetoHttpParams.headers[i][1].split(",");
                    }
                }
                boolean isShIndex = false;
                if (null != codes) {
                    for (int j = 0; j < codes.length; j++) {
                        for (Map.Entry<String, String> entry : mSHINDEXStock.entrySet()) {
                            if (codes[j].equals(entry.getKey())) {
                                isShIndex = true;
                            }
                        }
                    }

                }
                return isShIndex;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 验证是否是上证的期权
     *
     * @param dratetoHttpParams 请求参数
     * @return 是否包含上证的期权
     */
    private boolean isOptionStocks(DratetoHttpParams dratetoHttpParams) {
        try {
            String[] codes = null;
            // Like isSHINDEXStocks, a headers array of one element returns false without looking
            // at it.
            if (null != dratetoHttpParams.headers && dratetoHttpParams.headers.length > 1) {
                for (int i = 0; i < dratetoHttpParams.headers.length; i++) {
                    if (dratetoHttpParams.headers[i][0].equals(ParamKeys.symbolKey)) { //查询股票
                        codes = dratetoHttpParams.headers[i][1].split(",");
                    }
                }
                boolean hasOptions = false;
                if (null != codes) {
                    for (int j = 0; j < codes.length; j++) {
                        // Example: "10001234.sh" starts with "1000", ends with ".sh" and is 11
                        // characters long, so it matches; "10001234.sz" or "100012345.sh" do not.
                        if (codes[j].startsWith("1000") && codes[j].endsWith(".sh") && codes[j].length() == 11)
                            hasOptions = true;
                    }
                }
                return hasOptions;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //套用到TCP的推送数据进行处理
    public static boolean isTCPSHINDEXStocks(String strCode) {
        // 上证指数
        boolean isShIndex = false;
        try {
            // Null or empty codes give false. Otherwise the code is compared with each key, so
            // only an exact key match counts.
            if (null != mSHINDEXStock && null != strCode && !strCode.equals("")) {
                for (Map.Entry<String, String> entry : mSHINDEXStock.entrySet()) {
                    if (strCode.equals(entry.getKey())) {
                        isShIndex = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShIndex;
    }

    /**
     * push runs for message type 1 and pushHttp for type 3, both on the main thread. Exceptions
     * they throw are caught by the Handler.
     */
    public interface IPush {
        void push(QuoteItem item, ArrayList<OrderQuantityItem> bids,
                  ArrayList<OrderQuantityItem> asks);

        void pushHttp(MarketSnapshotResponse res);
    }


    /**
     * Called from SetInfoLevelStatusMap with the downgraded status, and only when it differs from
     * the stored one.
     */
    public interface IInfoLevelListener {
        void onChanged(String market, String status);
    }

    @Deprecated
    public void subscribe(String[] items) {
        DebugLog.infoWithTag(TAG, "TCPManager:subscribe: [codes]=");
        TCPManager.getInstance().subscribe(items);
    }

    @Deprecated
    public void unsubscribe(String[] items) {
        TCPManager.getInstance().unsubscribe(items);
    }
}
