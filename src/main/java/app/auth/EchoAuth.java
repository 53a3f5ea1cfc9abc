/*
 * Starts echo authentication in one of two ways. When direct requests are configured or
 * shouldRefreshAuth says the stored token is stale, it sends an echo request to every "echo"
 * server. The first success is posted as a type-4 HttpMessage to RegisterRequest. If every request
 * fails, a single type-4 failure is posted instead. Otherwise it reuses the stored token, restores
 * the stored server IPs and pings them through a PingController in auth mode. Each echo result
 * reorders the shared "echo" and "auth" lists through updateEchoServer, and the authed flag stops
 * later callbacks once a success is handled.
 */
package app.auth;

import android.text.TextUtils;

import app.market.config.AppInfo;
import app.market.config.MarketConfigCache;
import app.model2.SiteFilterBean;
import app.session.AppSettingsStore;
import app.eventbus.EventBus;
import app.eventbus.HttpMessage;
import app.net.model.BaseResponse;
import app.net.model.EchoResponse;
import app.service.request.EchoRequest;
import app.util4.Counter;

import com.drateto.core.network.Network;
import com.drateto.core.request.RegisterRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

/**
 * Echo认证类
 */
public class EchoAuth {

    /**
     * Set to true by the first echo success and never cleared here, so one instance posts at most
     * one success.
     */
    public boolean authed=false;

    /**
     * Failure countdown shared by all callbacks of one round; created lazily on the first failure
     * and nulled when the round ends.
     */
    public Counter echoBatch;

    public void startEchoAuth() {
        try {
            // If the map has no "echo" entry this throws, and the catch below posts the failure
            // with code 99.
            int size = Network.getInstance().server.get("echo").length;
            if (AppInfo.isReqDirectly||shouldRefreshAuth()) {
                EchoRequest mRequest = new EchoRequest();
                // The loop sends from a snapshot copy, so updateEchoServer replacing the stored
                // array mid-loop does not change the targets.
                String[] ips = Network.getInstance().server.get("echo").clone();
                for (int i = 0; i < size; i++) {
                    mRequest.requestEcho(ips[i], new EchoRequest.EchoStatusListener() {
                        @Override
                        public void onRequestState(String ip, boolean success) {
                            // A reachable IP moves to the end of the echo list; an unreachable one
                            // is dropped from it.
                            updateEchoServer(ip, success);
                        }
                        @Override
                        public void callback(BaseResponse data) {
                            // Fast path without locking; the check is repeated under the lock
                            // because several responses can arrive at once.
                            if (isAuthed()) {
                                return;
                            }
                            synchronized (RegisterRequest.class) {
                                if (isAuthed()) {
                                    return;
                                }
                                setAuthed(true);
                                onEchoSuccess((EchoResponse) data);
                            }
                        }

                        @Override
                        public void exception(int errorCode, String errorMsg) {
                            if (isAuthed()) {
                                return;
                            }
                            // Double-checked lazy creation of the countdown, sized to the number
                            // of servers. With three servers, the third failure ends the round. If
                            // any request succeeds, later failures return above and no failure is
                            // posted.
                            if (echoBatch == null) {
                                synchronized (EchoAuth.class) {
                                    if (echoBatch == null) {
                                        echoBatch = new Counter(size);
                                    }
                                }
                            }
                            boolean last = echoBatch.decrementAndCheckZero();
                            if (last) {
                                HttpMessage responseMessage = new HttpMessage(4, false,
                                        "Echo认证失败（" + size + "）：" + errorMsg, errorCode);
                                EventBus.getDefault().post(responseMessage, RegisterRequest.class);
                                // Cleared so a later call to startEchoAuth builds a fresh
                                // countdown.
                                echoBatch = null;
                            }
                        }
                    });
                }
            }else {
                // The stored token is still valid, so it is reused without an echo round.
                AppInfo.token = AppSettingsStore.getInstance().getToken();
                String allIp = AppSettingsStore.getInstance().getAllServerIp();
                // Rebuilds the server map from the stored IP string and returns the sites that
                // need pinging.
                HashSet<SiteFilterBean> mSet = Network.getInstance().restoreAllServerIPWithReturn(allIp, true);

                // Auth mode makes the controller post a type-5 success and add the polling
                // listener once every site has answered.
                PingController pingController = new PingController();
                //把所有有效的ip放在列表里开始ping
                pingController.initAuthPing(mSet.size(), true);
                for (SiteFilterBean site : mSet) {
                    pingController.pingAuthOrEchoIp(site);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while starting the round is reported as a failure with code 99.
            HttpMessage responseMessage = new HttpMessage(4, false,
                    "Echo认证异常", 99);
            EventBus.getDefault().post(responseMessage, RegisterRequest.class);
            echoBatch = null;
        }
    }

    /**
     * Synchronized so concurrent results do not overwrite each other's list. For example, with
     * ["a","b","c"], a success for a gives ["b","c","a"], and a failure for b gives ["a","c"].
     */
    public final synchronized void updateEchoServer(String ip, boolean isSuccess) {
        String[] echos = Network.getInstance().server.get("echo");
        // A missing entry is treated as an empty list, so a success still creates a one-element
        // list.
        if (echos == null) echos = new String[0];

        List<String> echoList = new ArrayList<>(Arrays.asList(echos));
        //先从echo列表中去掉
        echoList.remove(ip);
        if (isSuccess) {
            //ping成功则加到echo列表末尾
            echoList.add(echoList.size(), ip);
        }
        String[] newEcho = new String[echoList.size()];
        echoList.toArray(newEcho);
        Network.getInstance().server.put("echo", newEcho);
        // "echo" and "auth" end up holding the same array.
        Network.getInstance().server.put("auth", newEcho);
    }

    /**
     * 判断是否已经认证过
     */
    private  boolean isAuthed() {
        return authed;
    }

    /**
     * 设置认证状态
     */
    private   boolean setAuthed(boolean auth) {
        authed = auth;
        return authed;
    }

    /**
     * Echo认证响应
     */
    private  void onEchoSuccess(EchoResponse response) {
        // The success payload is response.echo.a, taken as it is.
        String echo= response.echo.a;
        HttpMessage responseMessage = new HttpMessage(4, true, echo);

        EventBus.getDefault().post(responseMessage,RegisterRequest.class);
    }

    /**
     * 是否应该刷新认证
     */
    public static boolean shouldRefreshAuth() {
        String token = AppSettingsStore.getInstance().getToken();
        String lastLoginTime = AppSettingsStore.getInstance().getTokenTime();
        // A missing token or login time always forces a refresh and flags the token status.
        if (TextUtils.isEmpty(lastLoginTime) || TextUtils.isEmpty(token)) {
            AppSettingsStore.getInstance().setTokenStatus(true);
            return true;
        }
        try {
            // Formatting now in GMT+08 and parsing it back truncates it to whole seconds in the
            // same zone as the stored time. Only then are the two times subtracted.
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
            mDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            Date now = mDateFormat.parse(mDateFormat.format(new Date()));
            Date login_time = mDateFormat.parse(lastLoginTime);
            long diff = now.getTime() - login_time.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            // Hours are what is left after whole days. A gap of 17h gives days=0 and hours=17, so
            // it refreshes. A gap of 16h59m gives hours=16, so it does not. A login time in the
            // future makes both values zero or negative, so there is no refresh.
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            boolean refresh = days > 0 || hours > 16;
            //配置未加载时从本地缓存加载，加载失败则需刷新
            if (TextUtils.isEmpty(MarketConfigCache.getJson())) {
                String json = AppSettingsStore.getInstance().getAllMarketTimes();
                if (refresh || TextUtils.isEmpty(json)) {
                    refresh = true;
                } else {
                    try {
                        MarketConfigCache.loadJson(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        refresh = true;
                    }
                }
            }
            if (refresh) AppSettingsStore.getInstance().setTokenStatus(true);
            return refresh;
        } catch (Exception e) {
        }
        AppSettingsStore.getInstance().setTokenStatus(true);
        return true;
    }
}
