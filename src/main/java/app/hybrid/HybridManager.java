/*
 * Bridges the hybrid web SDK to the host app through one shared instance. initSdk registers an
 * account-action listener and an SDK delegate, and init and setHost supply the collaborators those
 * callbacks use. Host and webStarter are used without null checks, so both must be set before
 * pages raise events. Web requests for share, custom actions, login and payment are routed to the
 * host, the web starter or the payment classes. Replies go back through callback2TKSDK with the
 * request's code. Two fields carry state between calls: loginRequestCode is saved by
 * onRequestLogin and reused by the login methods, and action is saved by onRequestCustom and read
 * by onType5.
 */
package app.hybrid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.zztzt.PayMentCallBack;
import cn.sharesdk.zztzt.TztAliPaySDK;
import cn.sharesdk.zztzt.TztDoShareSDK;
import cn.sharesdk.zztzt.TztWXPaySDK;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.smtt.sdk.QbSdk;
import com.jalvirex.android.basemodule.base.TkBaseEvent;
import com.jalvirex.android.paymodule.utils.WXPayHelper;
import com.jalvirex.android.tkhybridsdk.TKDelegateHelper;
import com.jalvirex.android.tkhybridsdk.base.BaseCallBack;
import com.jalvirex.android.tkhybridsdk.common.Constant;
import com.jalvirex.android.tkhybridsdk.event.TKAliPayEvent;
import com.jalvirex.android.tkhybridsdk.event.TKLoginEvent;
import com.jalvirex.android.tkhybridsdk.event.TKLogoutEvent;
import com.jalvirex.android.tkhybridsdk.event.TKShareEvent;
import com.jalvirex.android.tkhybridsdk.event.TKWXPayEvent;
import com.jalvirex.android.tkhybridsdk.event.TkCustomEvent;
import com.jalvirex.android.tkhybridsdk.tksdk.TKModuleSDK;
import com.jalvirex.android.tkhybridsdk.ui.activity.TKWebActivity;
import com.jalvirex.android.tkhybridsdk.ui.fragment.TKCommonWebFragmentImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.sdk.AccountPluginHub;
import app.sdk.UrlActionHandler;

public class HybridManager {

    /**
     * Sent as tzt_appid in the params of both login methods.
     */
    public static String appId = "YOUR_APP_ID";

    public interface WebStarter {
        void start(Activity activity, String url, String showTitle, String showRefresh);
    }

    /**
     * Holds the code of the latest onRequestLogin call so that loginWithMobileCode and
     * loginWithToken answer that request; it is 0 until the first login request.
     */
    public static int loginRequestCode;
    public static HybridManager instance;
    /**
     * Every delegate callback calls this without a null check, so setHost must run first.
     */
    public HybridHost host;
    public String androidAppId;

    /**
     * Last custom action type, set by onRequestCustom; onType5 prefixes it to the refresh key, so
     * before any custom request the key starts with "&".
     */
    public String action = "";
    public WebStarter webStarter;

    static {
        //添加这行代码，指定使用系统自带的webview
        QbSdk.forceSysWebView();
    }

    /**
     * Lazily creates the shared instance on the first call and returns the same object afterwards.
     */
    public static HybridManager getInstance() {
        if (instance == null) {
            instance = new HybridManager();
        }
        return instance;
    }

    /**
     * Maps each top-level JSON key to its getString value, e.g. {"a":"1","b":"2"} gives a=1, b=2.
     * Null or empty input gives an empty map. A parse failure is logged and returns whatever was
     * collected before it.
     */
    public final Map<String, String> parseParams(String param) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(param)) {
            return params;
        }
        try {
            JSONObject jpObj = new JSONObject(param);
            Iterator<String> iter = jpObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                params.put(key, jpObj.getString(key));
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), e.toString());
        }
        return params;
    }

    /**
     * Resolves the configured URL for the key, merges params via addUrlParam, and hands the URL
     * both directly and in the bundle under "url".
     */
    public Fragment openFragment2(String addressKey, String params) {
        String url = ConfigManager.getInstance().getAddressConfigValue(addressKey);

        if (params != null && params.length() > 0) {
            url = addUrlParam(url, params);
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        return TKDelegateHelper.get().openFragment(url, bundle, true);
    }

    public void exit() {
        JalvirexInitializer.getInstance().exit();
    }

    /**
     * Must run before web pages raise events, since it installs both the account-action listener
     * and the SDK delegate.
     */
    public void initSdk(Application app) {
        TKModuleSDK.getInstance().init(app, true).setLogEnabled(true);

        AccountPluginHub.setActionListener(new UrlActionHandler() {
            @Override
            public void onType5(Context context, JSONObject json) {
                // Refreshes the mall page with key action + "&" + biz_type, e.g. action "open" and
                // biz_type "7" give "open&7", then forwards the JSON to the host.
                String id = (String) json.opt("biz_type");
                TKDelegateHelper.get().h5refresh("mall", action + "&" + id, "");

                host.onBizCallback(context, json);
            }

            @Override
            public void onType2(Context context, JSONObject json) {
                host.onOrderCallback(context, json);
            }

            @Override
            public void onType1(Context context, JSONObject json) {
                host.openLogin(context, json);
            }

            // Unknown action types are ignored.
            @Override
            public void onUnknownType(Context context, String action, JSONObject pResponse) {

            }
        });

        // Handles requests raised by web pages; each request carries a requestCode that a reply
        // via callback2TKSDK must echo.
        TKDelegateHelper.get().setDelegate(new BaseCallBack() {

            @Override
            public void onExitAPP(int requestCode, @NonNull TkBaseEvent event) {
                // Lets the base class run its exit handling before the host reacts.
                super.onExitAPP(requestCode, event);
                host.onExitApp();
            }

            @Override
            public void onRequestShare(int requestCode, @NonNull TkBaseEvent event) {
                // Copies the share event's fields into the upper-case keys passed to showShare,
                // shown on the current activity.
                Activity activity = JalvirexInitializer.getInstance().getCurActivity();
                TKShareEvent shareEvent = (TKShareEvent) event;
                String title = shareEvent.getTitle();
                String shareUrl = shareEvent.getLink();
                String content = shareEvent.getContent();
                String imgUrl = shareEvent.getImgUrl();
                String imgPath = shareEvent.getPath();
                Map<String, String> params = new HashMap<String, String>();
                params.put("TITLE", title);
                params.put("URL", shareUrl);
                params.put("MESSAGE", content);
                params.put("IMG_URL", imgUrl);
                params.put("IMG_PATH", imgPath);

                TztDoShareSDK.showShare(activity, "", true, params, null);
            }

            @Override
            public void onRequestCustom(int requestCode, @NonNull TkBaseEvent event) {
                final Activity activity = JalvirexInitializer.getInstance().getCurActivity();

                TkCustomEvent customEvent = (TkCustomEvent) event;
                // Stored before branching because onType5 later reads this value.
                action = customEvent.getActionType();

                if ("refresh_token".equals(action)) {
                    host.refreshToken();

                    // Replies with a new empty event right after host.refreshToken returns.
                    TKDelegateHelper.get().callback2TKSDK(requestCode, new TkCustomEvent());
                } else if ("buried_point".equals(action)) {
                    String tag = (String) customEvent.getExtParams().opt("url");
                    host.onBuriedPoint(tag);
                } else if ("web_point".equals(action)) {
                    JSONObject json = customEvent.getExtParams();

                    String tag = (String) json.opt("tag");
                    String posJson = (String) json.opt("posJson");

                    host.onWebPoint(tag, posJson);
                } else if ("transdata".equals(action)) {
                    // Returns the host's pass-through data as the reply's ext params.
                    TkBaseEvent event1 = new TkCustomEvent();
                    event1.setExtParams(host.getTransData());

                    TKDelegateHelper.get().callback2TKSDK(requestCode, event1);
                } else if ("bhzq_startwebview".equals(action)) {
                    JSONObject json = customEvent.getExtParams();
                    // redirect_url is URL-decoded as UTF-8 before launch; web_type and ext_param
                    // are passed on unchanged as showTitle and showRefresh.
                    String url = (String) json.opt("redirect_url");
                    String showTitle = (String) json.opt("web_type");
                    String showRefresh = (String) json.opt("ext_param");
                    try {
                        url = URLDecoder.decode(url, "utf-8");

                        webStarter.start(JalvirexInitializer.getInstance().getCurActivity(), url, showTitle, showRefresh);
                    } catch (UnsupportedEncodingException e) {
                        Log.e(getClass().getName(), e.toString());
                    }
                } else {
                    // Any other action type opens the BIZ_URL page with a biz_type query, e.g.
                    // biz_type "7" adds "biz_type=7" through addUrlParam.
                    String id = (String) customEvent.getExtParams().opt("biz_type");

                    startWebActivity(activity, "BIZ_URL", "biz_type=" + id);
                }
            }

            @Override
            public void onRequestLogin(int requestCode, @NonNull TkBaseEvent event) {
                super.onRequestLogin(requestCode, event);
                Activity activity = JalvirexInitializer.getInstance().getCurActivity();
                // Saved so that a later loginWithMobileCode or loginWithToken replies to this
                // request.
                loginRequestCode = requestCode;
                // Only a TKLoginEvent of type "0" opens code login; every other event or type
                // opens the general login with null JSON.
                if (event instanceof TKLoginEvent && "0".equals(((TKLoginEvent) event).getLoginType())) {
                    host.openCodeLogin(activity);
                } else {
                    host.openLogin(activity, null);
                }
            }

            @Override
            public void onRequestAliPay(Activity pActivity, final int pRequestCode, @NonNull TkBaseEvent baseEvent) {
                // The order info goes to the payment class. On finish, the same event is returned
                // flagged "1" whatever pResult is.
                final TKAliPayEvent aliPayEvent = (TKAliPayEvent) baseEvent;
                new TztAliPaySDK(pActivity, new PayMentCallBack() {

                    @Override
                    public void onPayFinish(int pResult) {
                        aliPayEvent.setCallbackFlag("1");
                        TKDelegateHelper.get().callback2TKSDK(pRequestCode, aliPayEvent);
                    }

                    // Only the int overload replies to the SDK here.
                    @Override
                    public void onPayFinish(BaseResp baseResp) {

                    }
                }, aliPayEvent.getOrderInfo());
            }

            @Override
            public void onRequestWXPay(final Activity pActivity, final int pRequestCode, @NonNull TkBaseEvent baseEvent) {
                // The event's fields and the app id from init are packed under the upper-case keys
                // given to TztWXPaySDK.
                final TKWXPayEvent wxPayEvent = (TKWXPayEvent) baseEvent;
                String partnerId = wxPayEvent.getPartnerId();
                String prepayId = wxPayEvent.getPrepayId();
                String nonceStr = wxPayEvent.getNonceStr();
                String timeStamp = wxPayEvent.getTimeStamp();
                String packageValue = wxPayEvent.getPackageValue();
                String sign = wxPayEvent.getSign();
                Map<String, String> params = new HashMap<String, String>();
                params.put("ANDROIDAPPID", androidAppId);
                params.put("PARTNERID", partnerId);
                params.put("PREPAYID", prepayId);
                params.put("PACKAGE", packageValue);
                params.put("NONCESTR", nonceStr);
                params.put("TIMESTAMP", timeStamp);
                params.put("SIGN", sign);
                new TztWXPaySDK(pActivity, null, params, new PayMentCallBack() {

                    @Override
                    public void onPayFinish(int pResult) {
                        // Flags the event "1" and returns it whatever pResult is.
                        wxPayEvent.setCallbackFlag("1");
                        TKDelegateHelper.get().callback2TKSDK(pRequestCode, wxPayEvent);
                    }

                    @Override
                    public void onPayFinish(BaseResp baseResp) {
                        // The raw response is passed to WXPayHelper; no reply to the SDK is sent
                        // from this overload.
                        WXPayHelper.get().WXPayCallBack(baseResp);
                    }
                });
            }
        });
    }

    /**
     * Supplies the app id used by WeChat payment requests and the starter used by
     * bhzq_startwebview.
     */
    public void init(String pAndroidAppId, WebStarter starter) {
        webStarter = starter;
        androidAppId = pAndroidAppId;
    }

    /**
     * Saves mobile-code login info to the account hub, then pushes a type "0" login event carrying
     * the same params. It then answers the pending login request with flag "1"; that reply uses
     * whatever loginRequestCode onRequestLogin last stored.
     */
    public void loginWithMobileCode(String loginName) {
        Map<String, String> params = new HashMap<>();
        params.put("tzt_mobilecode", loginName);
        params.put("tzt_appid", appId);

        AccountPluginHub.saveLoginInfo(params);

        TKLoginEvent tkLoginEvent = new TKLoginEvent();
        tkLoginEvent.setAccount(loginName);
        tkLoginEvent.setLoginType("0");
        tkLoginEvent.setExtParams(new JSONObject(params));
        TKDelegateHelper.get().tkLogin(tkLoginEvent);
        TkBaseEvent event = new TKLoginEvent();
        event.setCallbackFlag("1");
        TKDelegateHelper.get().callback2TKSDK(loginRequestCode, event);
    }

    /**
     * Same flow as loginWithMobileCode but with login type "1". loginName goes into tzt_mobilecode
     * and password into tzt_token.
     */
    public void loginWithToken(String loginName, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("tzt_mobilecode", loginName);
        params.put("tzt_token", password);
        params.put("tzt_appid", appId);

        AccountPluginHub.saveLoginInfo(params);

        TKLoginEvent tkLoginEvent = new TKLoginEvent();
        tkLoginEvent.setAccount(loginName);
        tkLoginEvent.setLoginType("1");
        tkLoginEvent.setExtParams(new JSONObject(params));
        TKDelegateHelper.get().tkLogin(tkLoginEvent);
        TkBaseEvent event = new TKLoginEvent();
        event.setCallbackFlag("1");
        TKDelegateHelper.get().callback2TKSDK(loginRequestCode, event);
    }

    /**
     * Clears the account hub, then sends a logout event of type "1".
     */
    public void logout() {
        AccountPluginHub.logout();

        TKLogoutEvent tkLogoutEvent = new TKLogoutEvent().setLogoutType("1");
        TKDelegateHelper.get().tkLogout(tkLogoutEvent);
    }

    /**
     * Sends two logout events: type "1" via logout, then type "0".
     */
    public void logoutAll() {
        logout();
        TKLogoutEvent tkLogoutEvent = new TKLogoutEvent().setLogoutType("0");
        TKDelegateHelper.get().tkLogout(tkLogoutEvent);
    }

    /**
     * Returns true after asking the SDK to go back inside the fragment's named webview; false
     * leaves back handling to the caller.
     */
    public boolean handleBack(Fragment fragment) {
        if (fragment instanceof TKCommonWebFragmentImpl) {
            TKDelegateHelper.get().h5GoBack(fragment.getContext(), ((TKCommonWebFragmentImpl) fragment).returnWebViewName());
            return true;
        }

        return false;
    }

    /**
     * Inserts params ahead of any existing query while keeping the anchor. For example,
     * "h/p?x=1#top" with "a=2" gives anchor "#top" and query "x=1", so the result is
     * "h/p?a=2&x=1#top". Only the first '#' and first '?' are used, so a '?' after '#' stays in
     * the anchor.
     */
    public final String addUrlParam(String url, String params) {
        String anchor = "";
        String query = "";

        int anchorIndex = url.indexOf('#');
        if (anchorIndex >= 0) {
            anchor = url.substring(anchorIndex);
            url = url.substring(0, anchorIndex);
        }

        int queryIndex = url.indexOf('?');
        if (queryIndex >= 0) {
            query = url.substring(queryIndex);
            url = url.substring(0, queryIndex);
        }

        // A length above 1 means a non-empty query; a bare "?" is dropped, giving "h/p?a=2".
        if (query.length() > 1) {
            query = query.substring(1);
            url = url + "?" + params + "&" + query;
        } else {
            url = url + "?" + params;
        }
        url = url + anchor;

        return url;
    }

    public void setHost(HybridHost host) {
        this.host = host;
    }

    /**
     * Resolves the configured URL for pageKey, merges params, and opens it as an account page with
     * args.
     */
    public void openConfiguredPage(Activity from, String pageKey, String params, Map<String, String> args) {
        String url = ConfigManager.getInstance().getAddressConfigValue(pageKey);

        if (params != null && params.length() > 0) {
            url = addUrlParam(url, params);
        }

        AccountPluginHub.startAccountPage(from, url, args);
    }

    public void openPage(Activity from, String pageKey, Map<String, String> args) {
        openConfiguredPage(from, pageKey, null, args);
    }

    /**
     * Unlike openConfiguredPage, pageKey goes to startAccountPage as-is, with no config lookup.
     */
    public void openPageJson(Activity from, String pageKey, String argsJson) {
        Map<String, String> args = parseParams(argsJson);

        AccountPluginHub.startAccountPage(from, pageKey, args);
    }

    public void startWebPage(Activity from, String pageKey) {
        startWebActivity(from, pageKey, null);
    }

    /**
     * Resolves the configured URL, merges params, and launches TKWebActivity with it under the
     * "url" extra.
     */
    public void startWebActivity(Activity from, String pageKey, String params) {
        String url = ConfigManager.getInstance().getAddressConfigValue(pageKey);

        if (params != null && params.length() > 0) {
            url = addUrlParam(url, params);
        }

        Intent intent = new Intent(from, TKWebActivity.class);
        intent.putExtra("url", url);
        from.startActivity(intent);
    }

    /**
     * Uses the URL as given, with no config lookup, and also passes the webview name under the
     * SDK's name key.
     */
    public void startNamedWebActivity(Activity from, String url, String name) {
        Intent intent = new Intent(from, TKWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra(Constant.TK_WEBVIEW_NAME_KEY, name);
        from.startActivity(intent);
    }
}
