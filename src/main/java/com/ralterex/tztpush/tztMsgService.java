/*
 * Keeps a background push connection to a server alive, turns pushed messages into notifications
 * and acknowledges each message it handles. onCreate prepares the session and account, then
 * initRemoteMessageThread registers a connectivity receiver, loads the address list and starts a
 * repeating RefreshTask. Each tick goes through refreshService, which checks the settings and the
 * connection and then sends a heartbeat. The static Link is created lazily by getLink: every
 * connection triggers a login, and pushes and replies both go to onAns. onAns stores the message
 * fields, passes them to the notifier and sends an account request carrying the message id;
 * stopTasks and onDestroy tear all of this down.
 */
package com.ralterex.tztpush;

import PrineVo.tztAjaxLog;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.Link;
import TelneTia.LinkEventsInterface;
import TelneTia.NameValue;
import TelneTia.Request;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.ralterex.tztMsgActivity;
import com.control.shared.ClientConfig;
import com.control.utils.addressManager.AddressConfig;
import com.control.utils.addressManager.AddressManager;
import com.control.utils.addressManager.tztLinkThread;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import app.push2.PushHome;

public class tztMsgService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no live
     * service exists.
     */
    private static tztMsgService instance = null;
    private BroadcastReceiver receiver;
    private Timer timer;
    private RefreshTask task = null;
    /**
     * Static, so a single connection is shared across service instances; only onDestroy quits it
     * and resets it to null.
     */
    private static Link link = null;
    /**
     * Refresh periods in milliseconds: 600000 (10 min) and 180000 (3 min). onCreate overwrites
     * both statics for non-proguarded builds.
     */
    private static int longInterval = 10 * 60 * 1000;
    private static int shortInterval = 3 * 60 * 1000;
    private final String logTag = tztMsgService.class.getSimpleName();
    private boolean isResetFlag = true;

    public static tztMsgService getInstance() {
        return instance;
    }
    private String msgTitle = "";
    private String msgBody = "";
    private String msgDate = "";
    private String stockCode = "";
    private String socId;
    private String msgType;
    private int subType;
    private int zxId;
    private String attachment="";
    /**
     * Holds the id of the last message handled in onAns and is sent back as AccountIndex in each
     * heartbeat; it stays empty until the first message arrives.
     */
    private String accountIndex = "";

    // Service

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        tztAjaxLog.e(logTag, "TztPushMsg Service OnCreate");

        try {
            // The session is built only when missing. A failure is logged and startup continues,
            // so later code that reads AppContext.session can still find it null.
            if (AppContext.session == null) {
                if (AppContext.getApplication() == null) {
                    AppContext.init(getApplication());
                }
                tztAjaxLog.e(logTag, "Rc.getIns().initRc()");
                AppContext.getInstance().initSession();
            }
        } catch (Exception ex) {
            tztAjaxLog.e("error", "" + logTag + " >> onCreate() >> Rc.getIns error");
        }

        // Non-proguarded builds poll faster: 60000 ms and 18000 ms.
        if (!AppContext.getInstance().isProguardedFlag()) {
            longInterval = 1 * 60 * 1000;
            shortInterval = 18 * 1000;
        }

        if (StringUtils.isEmpty(ClientConfig.getInstance().mobileCode)) {
            ClientConfig.getInstance();
        }
        // Both sendLogin and sendHeartbeat return early while uniqueId is empty, so the account
        // must be loaded before the first tick.
        if (StringUtils.isEmpty(PushHome.uniqueId))
            PushHome.getInstance().loadAccount();

        initRemoteMessageThread();
    }

    @Override
    public void onDestroy() {
        tztAjaxLog.e(logTag, "Service onDestroy()");
        try {
            // Tasks are stopped before the link is dropped; otherwise a timer tick could call
            // getLink after link is nulled and build a new connection.
            stopTasks();
            if (link != null) {
                link.QuitLink(AppContext.getApplication()); // Link 退出、释放
                link = null;
            }
            PushHome.getInstance().getNotifier().clear();
            //Reset to null
            instance = null;
        } catch (Exception ex) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        } finally {
            // These run in finally, so the service still leaves the foreground and stops even when
            // cleanup throws.
            stopSelf();
            stopForeground(true);
            super.onDestroy();
        }
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        tztAjaxLog.e(logTag, "service onStart");
        // The deprecated start path also re-runs the setup, which builds and registers a fresh
        // receiver each time.
        initRemoteMessageThread();
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start promotes the service to the foreground. START_REDELIVER_INTENT asks the
        // system to restart a killed service and redeliver its last intent.
        startForegroundNotice();
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is used only through start calls.
        return null;
    }

    // Core

    private void initRemoteMessageThread() {
        tztAjaxLog.e(logTag, "TztPushMsg StartThread : IsRun true");
        // A heartbeat is sent only when a connected mobile or wifi network reports a type
        // different from the last one, for example "wifi:x" changing to "other". Losing both
        // networks clears lastNetworkType, so reconnecting to the same network still triggers a
        // heartbeat.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getApplication()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobNetInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiNetInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if ((mobNetInfo != null && mobNetInfo.isConnected())
                            || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                        String newType = getNetworkType();
                        if (!lastNetworkType.equals(newType)) {
                            lastNetworkType = newType;
                            sendHeartbeat("BroadcastReceiver()");
                        }
                    } else {
                        lastNetworkType = "";
                    }
                }
            }
        };

        IntentFilter localIntent = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        // The first refresh runs only after one full shortInterval (180 s, or 18 s in debug
        // builds) because the delay equals the period. updateAddressList may send an earlier
        // heartbeat.
        this.registerReceiver(receiver, localIntent);
        updateAddressList();
        scheduleRefresh(shortInterval);
    }

    private void scheduleRefresh(int period) {
        try {
            // Any running schedule is torn down first. stopTasks also cancels the timer, which
            // initTimer then recreates.
            if (task != null) {
                stopTasks();
            }
            initTimer();
            task = new RefreshTask(0);
            // Fixed-delay repetition: the first run comes after period ms, then every period ms
            // after the previous run.
            timer.schedule(task, period, period);
        } catch (Exception ex) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }
    }

    private void initTimer() {
        // A daemon timer, so its thread does not keep the process alive.
        if (timer == null) timer = new Timer(true);
    }

    /**
     * Starts empty, so the first connected broadcast always differs and sends a heartbeat.
     */
    private String lastNetworkType = "";

    /**
     * The checks run in priority order. A connected wifi network gives "wifi:" plus its extra
     * info. Otherwise airplane mode gives "net", a default proxy host with a port other than -1
     * gives "wap", and anything else gives "other".
     */
    private String getNetworkType() {
        boolean connected = false;
        String retValue = "";
        int on = android.provider.Settings.System.getInt(AppContext.getApplication()
                .getContentResolver(), android.provider.Settings.Secure.WIFI_ON, 0);
        if (on == 1) {
            ConnectivityManager con = (ConnectivityManager) AppContext
                    .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNwInfo = con
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNwInfo != null) {
                if (wifiNwInfo.getState() == NetworkInfo.State.CONNECTED) {
                    retValue = "wifi:" + wifiNwInfo.getExtraInfo();
                    connected = true;
                }
            }
        }
        // 判断是否是飞行模式
        if (connected == false) {
            int acm = android.provider.Settings.System.getInt(AppContext.getApplication().getContentResolver(),
                    android.provider.Settings.System.AIRPLANE_MODE_ON, 0);
            if (acm == 1) {
                retValue = "net";
                connected = true;
            }
        }
        if (connected == false) {
            String type = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if (type != null && port != -1)// /network_type_wap
                retValue = "wap";
            else
                retValue = "other";
        }
        return retValue;
    }

    public void updateAddressList() {
        String lists = "";
        // The address list reaches the link and a heartbeat is sent only when both the list is
        // non-empty and a link exists; getLink may build the link at this point.
        if (getAddressConfig() != null) {
            lists = getAddressConfig();
            if (getLink() != null && !StringUtils.isEmpty(lists)) {
                getLink().SetAddrList(lists);
                sendHeartbeat("resetLink()");
            }
        }
        tztAjaxLog.e(logTag, "AddressList = " + lists);
    }

    class RefreshTask extends TimerTask {

        int delay;

        public RefreshTask(int delay) {
            this.delay = delay;
        }

        @Override
        public void run() {
            // Runs on the timer thread: a refresh first, then the notifier clears its
            // notifications if it reports that it should.
            refreshService("ServiceRefresh");
            if (PushHome.getInstance().getNotifier().shouldClear())
                PushHome.getInstance().getNotifier().clear();
        }
    }

    private void refreshService(String refreshSource) {
        // Stop pushing when push is disabled
        if (!PushHome.getInstance().getConfig().getSettings().isPushEnabled()) {
            PushHome.getInstance().stopMsgService();
            return;
        }
        if (!isConnectionReady())
            return;

        //Check service is running
        if (!StringUtils.isServiceRunning(this, tztMsgService.class.getName())) {
            PushHome.getInstance().startPush();
            stopSelf();
            return;
        }
        sendHeartbeat(refreshSource);
    }

    private boolean isConnectionReady() {
        boolean returnValue = false;
        try {
            // This first value matters only for its side effect: AddressManager.status becomes 2
            // when wifi is preferred, switched on and connected. The next assignment replaces it.
            returnValue = (PushHome.getInstance().getConfig().getSettings().isWifiPreferred() && Settings.System.getInt(getContentResolver(), Settings.System.WIFI_ON, 0) == 1 && isWifiConnected(this));
            if (returnValue)
                AddressManager.getInstance().status = 2;
            // Ready means push is enabled, the address manager is initialized whenever wifi is
            // preferred, and a link exists.
            returnValue = (PushHome.getInstance().getConfig().getSettings().isPushEnabled()) &&
                    !(PushHome.getInstance().getConfig().getSettings().isWifiPreferred() && !AddressManager.getInstance().initialized) &&
                    (getLink() != null);
        } catch (Exception ex) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
            // Any exception counts as ready, so the tick still goes on to try a heartbeat.
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * 判断是否连接WIFI网络
     */
    private boolean isWifiConnected(Context context) {
        // getNetworkState returns null when the device has no such network, which counts as not
        // connected.
        return getNetworkState(context, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED;
    }

    public String getAddressConfig() {
        String Puship = "";
        if (AppContext.session == null)
            return "";
        AddressConfig AddrInfo = null;
        // TRADE prefers the jy address, then zx, then hq; HQ uses hq only; every other type
        // prefers zx, then jy, then hq. With no session or no address the result is "".
        tztLinkThread.LinkType linkType = AppContext.session.dataService.linkConfig.getLinkType();
        switch (linkType) {
            case TRADE: // 交易
                if (AddressManager.getInstance().jyAddress == null) {
                    if (AddressManager.getInstance().zxAddress == null)
                        AddrInfo = AddressManager.getInstance().hqAddress;
                    else
                        AddrInfo = AddressManager.getInstance().zxAddress;
                } else
                    AddrInfo = AddressManager.getInstance().jyAddress;
                break;
            case HQ: // 行情
                AddrInfo = AddressManager.getInstance().hqAddress;
                break;
            default:
                if (AddressManager.getInstance().zxAddress == null) {
                    if (AddressManager.getInstance().jyAddress == null)
                        AddrInfo = AddressManager.getInstance().hqAddress;
                    else
                        AddrInfo = AddressManager.getInstance().jyAddress;
                } else
                    AddrInfo = AddressManager.getInstance().zxAddress;
                break;
        }
        if (AddrInfo == null)
            return "";

        Puship = AddrInfo.buildAddrList("GetAddressConfig()");
        return Puship;
    }

    private void sendLogin(String msgSender) {
        // The request's action code comes from PushHome.getErrorCode(). A failed login sets
        // isResetFlag, as a disconnect does.
        if (StringUtils.isEmpty(PushHome.uniqueId)) return;
        Request req = new Request(getLink(),
                PushHome.getInstance().getErrorCode(), new CallBackInterface() {
            @Override
            public void OnError(Object sender, HS2013 data, String message) {
                isResetFlag = true;
                onRequestError(sender, data, message);
            }

            @Override
            public void OnAns(Object sender, HS2013 hsRegist, HS2013 data) {
                onAns(sender, hsRegist, data, "settztLogin");
            }
        });
        tztAjaxLog.e(logTag, ">>> Action=" + PushHome.getInstance().getErrorCode() + " ========" + msgSender);
        tztAjaxLog.e(logTag, ">>> MobileCode=" + ClientConfig.getInstance().mobileCode);
        tztAjaxLog.e(logTag, ">>> uniqueid=" + PushHome.uniqueId);
        tztAjaxLog.e(logTag, ">>> CFrom=" + AppContext.session.getCFrom());
        tztAjaxLog.e(logTag, ">>> TFrom=" + AppContext.session.getTFrom());
        req.SetString("MobileCode", ClientConfig.getInstance().mobileCode + "");
        req.SetString("uniqueid", PushHome.uniqueId + "");
        req.SetString("CFrom", AppContext.session.getCFrom());
        req.SetString("TFrom", AppContext.session.getTFrom());
        req.IsRetry = true;
        req.SendReq();
    }

    public void sendHeartbeat(String msgSender) {
        // Heartbeat action 42004. It carries accountIndex, the id of the last handled message,
        // which is empty before any message arrives.
        if (StringUtils.isEmpty(PushHome.uniqueId) || getLink() == null) return;

        Request req = new Request(getLink(), 42004,
                new CallBackInterface() {
                    @Override
                    public void OnError(Object sender, HS2013 data, String message) {
                        onRequestError(sender, data, message);
                    }

                    @Override
                    public void OnAns(Object sender, HS2013 hsRegist, HS2013 data) {
                        onAns(sender, hsRegist, data, "setHeart");
                    }
                });
        tztAjaxLog.e(logTag, ">>> Action=42004");
        tztAjaxLog.e(logTag, ">>> MobileCode=" + ClientConfig.getInstance().mobileCode);
        tztAjaxLog.e(logTag, ">>> uniqueid=" + PushHome.uniqueId);
        tztAjaxLog.e(logTag, ">>> AccountIndex=" + accountIndex);
        tztAjaxLog.e(logTag, ">>> IP=" + getLink().getCurrAddressPort());
        req.SetString("MobileCode", ClientConfig.getInstance().mobileCode + "");
        req.SetString("uniqueid", PushHome.uniqueId + "");
        req.SetString("AccountIndex", accountIndex + "");
        req.SetString("CFrom", AppContext.session.getCFrom());
        req.SetString("TFrom", AppContext.session.getTFrom());
        req.SendReq();
    }

    public Link getLink() {
        if (link == null) {
            if (AppContext.session == null) return null;
            // Requires a session and is seeded with the current address list. A later
            // updateAddressList replaces that list on the same object.
            link = new Link(getApplication(), getAddressConfig(), 0);
            link.setAddTag("ts");
            link.SetLinkEvens(new LinkEventsInterface() {
                @Override
                public void OnPush(Link link, HS2013 data) {
                    // Server pushes take the same path as request answers, passing null for the
                    // registration data.
                    onAns(link, null, data, "OnPush");
                }

                @Override
                public void OnConnected(Link link) {
                    // Login is sent on every connect, including reconnects, so the server always
                    // has the current identity.
                    sendLogin("OnConnected");
                }

                @Override
                public void OnDisConnected(Link link, String message) {
                    isResetFlag = true;
                }

                @Override
                public void OnOtherEvent(Link link, int Event) {
                }
            });
        }
        return link;
    }

    private boolean onAns(Object sender, HS2013 hsRegist, HS2013 data, String msgSender) {
        // data must be non-null, since every field is logged before parsing.
        Iterator<Map.Entry<String, NameValue>> it = data.mHS2013.entrySet()
                .iterator();
        tztAjaxLog.e(logTag, "========OnAnsMsg from " + msgSender);
        while (it.hasNext()) {
            Map.Entry<String, NameValue> entry = it.next();
            NameValue item = entry.getValue();
            tztAjaxLog.e(logTag, "DealData:" + item.Name + "=" + new String(item.Value));
        }
        String msgId = data.GetString("messageid", "-1");

        // A missing id or "-1" means the answer carries no message, and the method returns before
        // any state changes.
        if (StringUtils.isEmpty(msgId) || msgId.equals("-1")) {
            return true;
        }
        // The id is stored before the body check. A message with an id but an empty body still
        // changes the AccountIndex of later heartbeats, but it is neither shown nor acknowledged.
        accountIndex = msgId;
        msgTitle = data.GetString("title", "");
        msgBody = data.GetString("message", "");
        msgDate = data.GetString("date", "");
        stockCode = data.GetString("stockcode", "");
        // The server's "-1" for "no stock" is turned into an empty code.
        if (stockCode.equals("-1"))
            stockCode = "";
        zxId = data.GetInt("zxid", 0);
        tztAjaxLog.e(logTag, "zxid = " + zxId);

        attachment = data.GetString("att", "");
        if (StringUtils.isEmpty(msgBody))
            return true;

        socId = data.GetString("socid", "");
        msgType = data.GetString("type", "");
        subType = data.GetInt("subtype");
        int badge = data.GetInt("badge");
        tztAjaxLog.e(logTag, "DealData:m_Socid" + socId);
        tztAjaxLog.e(logTag, "DealData:m_Type" + msgType);
        // Fall back to the default handling when the message is not consumed
        if (!PushHome.getInstance().getNotifier().addIfNotDuplicate(msgTitle, msgBody, msgDate, stockCode,
                socId, msgType, subType, zxId, accountIndex)) {
            PushHome.getInstance().getNotifier().showSystemNotification(msgTitle, msgBody, msgDate, stockCode,
                    socId, msgType, attachment, subType, badge);
        }
        // The acknowledgement (action 20251) is sent even for messages the notifier rejected as
        // duplicates.
        sendAccountRequest(accountIndex);
        return true;
    }

    public NetworkInfo.State getNetworkState(Context context, int networkType) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(networkType);
        // Returns null when the device has no network of that type.
        return info == null ? null : info.getState();
    }

    private boolean onRequestError(Object sender, HS2013 hsQuest,
                                   String szError) {
        tztAjaxLog.e(logTag, "DealData:ErrorMessage=" + szError);
        return true;
    }

    private void sendAccountRequest(String accountId) {
        // An empty id sends nothing. Replies to this request are ignored; errors are only logged.
        if (StringUtils.isEmpty(accountId)) return;
        Request req = new Request(getLink(), 20251, new CallBackInterface() {
            @Override
            public void OnError(Object sender, HS2013 data, String message) {
                onRequestError(sender, data, message);
            }

            @Override
            public void OnAns(Object sender, HS2013 hsRegist, HS2013 data) {
            }
        });
        tztAjaxLog.e(logTag, ">>> Action=20251");
        tztAjaxLog.e(logTag, ">>> AccountIndex=" + accountIndex);
        req.SetString("MobileCode", ClientConfig.getInstance().mobileCode + "");
        req.SetString("uniqueid", PushHome.uniqueId + "");
        req.SetString("AccountIndex", accountId + "");
        req.SetString("CFrom", AppContext.session.getCFrom());
        req.SetString("TFrom", AppContext.session.getTFrom());
        req.IsRetry = true;
        req.SendReq();
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Null and already-unregistered receivers are tolerated, so stopTasks can run repeatedly.
        // Any other IllegalArgumentException is logged, not thrown.
        if (receiver == null) return;
        try {
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            if (!e.getMessage().contains("Receiver not registered")) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }
    }

    public void stopTasks() {
        if (receiver != null) {
            unregisterReceiver(receiver); // 取消网络事件监听广播
            receiver = null;
        }
        // Fields are nulled after cancelling because a cancelled java.util.Timer rejects new
        // tasks. initTimer then sees null and creates a fresh one.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startForegroundNotice() {
        // startForeground requires a non-zero id; the same id is reused on every start.
        final int SVC_FFRGND_ID = 1;
        Intent intent = new Intent(this, tztMsgActivity.class);
        Notification notification = new Notification(
                ResourceUtils.getDrawableId(this, "tzt_logo"), "onStartForeground >>> service is running",
                System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);
        // Notification.Builder.build() is only available from API 16. Older devices fill in the
        // notification through the reflected setLatestEventInfo instead, and a failure is only
        // logged.
        if (Build.VERSION.SDK_INT < 16) {
            Class<? extends Notification> clz = notification.getClass();
            try {
                Method method = clz.getDeclaredMethod("setLatestEventInfo",
                        new Class[]{Context.class, CharSequence.class,
                                CharSequence.class, PendingIntent.class});
                method.invoke(notification, this, "WF Update Service",
                        "onStartForeground >>> service is running！",
                        contentIntent);
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            notification = builder.setAutoCancel(true)
                    .setContentTitle("WF Update Service")
                    .setContentText("onStartForeground >>> service is running！")
                    .setContentIntent(contentIntent)
                    .setSmallIcon(ResourceUtils.getDrawableId(this, "tzt_logo"))
                    .setWhen(System.currentTimeMillis()).build();
        }
        startForeground(SVC_FFRGND_ID, notification);
    }
}
