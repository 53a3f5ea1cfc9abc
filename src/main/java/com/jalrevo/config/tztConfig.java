/*
 * Acts as the app's plug-in module. It tracks pages and events for analytics, routes a few page
 * ids to startup, share, pay and speech actions, binds third-party logins to a web page, drives
 * speech recognition and text-to-speech, and builds the default state objects. Page tracking runs
 * through report; on resume it calls sendMessage, which logs trade events through recordEventLog.
 * Analytics from web pages arrive as "tztmobstats:" URLs in handleTraceUrl. Both report and
 * sendMessage do nothing while the session's menuState is disabled. The speech field is shared by
 * init, startRecording, stopRecording, isRecording and release, so init must run before recording
 * does anything.
 */
package com.jalrevo.config;

import PrineVo.tztAjaxLog;

import TelneTia.Request;

import app.module.ActivityRouter;
import app.module.AppService;
import app.module.ApplicationHandler;
import app.module.EventObserver;
import app.module.ExtraService;
import app.module.LifecycleHandler;
import app.module.ResultCallback;
import app.module.SdkModule;
import app.page.PageHost;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import app.account.HttpMessage;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;
import app.probe.EventConfigManager;
import app.push2.PushHome;
import app.settings.SettingsHolder;
import startup.StartupPage;
import app.state.AccountSettings;
import app.state.AppState;
import app.state.AppStates;
import app.stats.CrashUploader;
import app.stats.EventTracker;
import app.widget.BackgroundLinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.zztzt.PayMentCallBack;
import cn.sharesdk.zztzt.TztAliPaySDK;
import cn.sharesdk.zztzt.TztDoShareSDK;
import cn.sharesdk.zztzt.TztLoginSDK;
import cn.sharesdk.zztzt.TztWXPaySDK;

import com.control.utils.addressManager.tztLinkThread;
import com.iflytek.IflytekActivity;
import com.iflytek.Speech2Text;
import com.iflytek.Text2Speech;
import com.iflytek.cloud.SpeechUtility;
import com.info.fragment.tztWebView10061Fragment;
import com.jalrevo.app.tztActivityManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;


import model2.MainThreadCallback;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves every implemented interface, so tracking, routing, speech and state setup all
 * share the single speech field and the global AppContext session.
 */
public class tztConfig implements SdkModule, ActivityRouter, ApplicationHandler, AppService
        , LifecycleHandler, EventObserver, ExtraService {
    /**
     * Set only by init and cleared by release. While it is null, the recording calls return
     * without acting.
     */
    public Speech2Text speech;
    /**
     * Always false, because the only constructor assigns it and the field is final.
     */
    public final boolean enabled;

    public tztConfig() {
        enabled = false;
    }

    /**
     * Records every call as an "s_btnClick" event with the given string as its label and no
     * parameters, and always reports the event as handled.
     */
    @Override
    public boolean logEvent(String s) {
        EventTracker.recordEventWithParams(AppContext.getApplication(), "s_btnClick", s, null);
        return true;
    }

    /**
     * Returns true for any URL with the "tztmobstats:" prefix, even when tracking is off or the
     * payload fails to parse, so the caller treats such URLs as consumed. Returns false for null,
     * empty or other URLs.
     */
    @Override
    public boolean handleTraceUrl(String s) {
        if (s != null && s.length() > 0 && s.startsWith("tztmobstats:")) {
            if (!AppContext.session.dataService.menuState.isEnabled()) {
                return true;
            }
            // 去掉 "tztmobstats:" 前缀
            String json = s.substring(12, s.length());
            // Any failure in the block is caught and logged, whether missing keys, a bad index or
            // an unknown shape. The method still returns true afterwards. An unknown functionName
            // matches no case and records nothing.
            try {
                JSONObject jo = new SafeJsonObject(json);
                String name = jo.getString("functionName");
                JSONArray paras = jo.getJSONArray("arguments");
                switch (name) {
                    case "tztTraceBegin":
                        String eventName = paras.getString(0);
                        EventTracker.recordPageIn(AppContext.getApplication(), eventName, null);
                        break;
                    case "tztTraceEnd":
                        eventName = paras.getString(0);
                        EventTracker.recordPageOut(AppContext.getApplication(), eventName, null);
                        break;
                    // The label and parameters are optional: ["buy"] records an empty label and an
                    // empty map, and ["buy","x"] records label "x" with an empty map. A third
                    // argument is a JSON object string whose entries become the parameter map.
                    case "tztTraceEvent":
                        eventName = paras.getString(0);
                        String eventLabel = "";
                        if (paras.length() >= 2) {
                            eventLabel = paras.getString(1);
                        }
                        HashMap<String, String> eventParas = new HashMap<String, String>();
                        if (paras.length() >= 3) {
                            eventParas = this.parseJsonParams(paras.getString(2));
                        }
                        EventTracker.recordEventWithParams(AppContext.getApplication(), eventName, eventLabel, eventParas);
                        break;
                    // The first argument is itself a JSON object, and only its "id" value is
                    // reported. Reporting goes through EventConfigManager rather than the tracker.
                    case "tztTraceEventByID":
                        JSONObject event = new SafeJsonObject(paras.get(0).toString());
                        String sId = event.opt("id").toString();
                        EventConfigManager.getInstance().reportEvent(sId);
                        break;
                }
            } catch (Exception e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnore(int nPage) {
        return false;
    }

    /**
     * Always returns false. The result only tells whether tracking ran through the config path or
     * the built-in table, not whether an event was recorded.
     */
    @Override
    public boolean report(int nAccountType, int nPage, boolean bResume) {
        if (!AppContext.session.dataService.menuState.isEnabled()) {
            return false;
        }
        // With creditState enabled, page names and keys come from the server-side event config.
        // The built-in table below is used only when creditState is off.
        if (AppContext.session.dataService.creditState.isEnabled())//从事件配置中获取页面信息
        {
            if (EventConfigManager.getInstance().getPageConfigs() != null) {
                for (EventConfigManager.PageConfig item : EventConfigManager.getInstance().getPageConfigs()) {
                    // Stops at the first config whose paramValue equals nPage, even if that config
                    // has no event enabled for this direction. A page in or out event is sent only
                    // when intoEvent or outEvent is positive, with a name such as "Name,id:key".
                    if (item.paramValue == nPage) {
                        if (bResume) {
                            if (item.intoEvent > 0) {
                                EventTracker.recordPageIn(AppContext.getApplication(), item.pageName + ",id:" + item.key, null);
                            }
                        } else {
                            if (item.outEvent > 0) {
                                EventTracker.recordPageOut(AppContext.getApplication(), item.pageName + ",id:" + item.key, null);
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            // Starts from a default label that cases 1131, 1191 and 1206 keep unchanged. Page ids
            // not listed fall to default, which clears the label so nothing is recorded.
            String pageName = "沪深";
            switch (nPage) {
                case 1131:
                case 1191:
                case 1206:
                    break;
                case 2151:
                case 2152:
                    // isStockAccount as shown returns true for every account type, so the first
                    // label is the one chosen here and in the later account-dependent branches.
                    if (this.isStockAccount(nAccountType)) {
                        pageName = "普通交易委托_个股";
                    } else {
                        pageName = "普通交易委托_账户";
                    }
                    break;
                case 1958:
                    pageName = "美股";
                    break;
                case 1173:
                    pageName = "全球";
                    break;
                case 1196:
                    pageName = "港股";
                    break;
                case 50501:
                    pageName = "首页";
                    break;
                case 1287:
                    pageName = "交易";
                    break;
                case 50521:
                    pageName = "我的";
                    break;
                case 1516:
                    pageName = "自选股";
                    break;
                case 1175:
                    pageName = "板块";
                    break;
                case 1035:
                    pageName = "资讯";
                    break;
                case 2163:
                    pageName = "账户_普通";
                    break;
                case 4097:
                    pageName = "账户_信用";
                    break;
                case 1600:
                    pageName = "个股详情";
                    break;
                case 1107:
                    pageName = "个股搜索";
                    break;
                case 1639:
                    pageName = "股市心情";
                    break;
                case 2101:
                    pageName = "普通交易";
                    break;
                case 3005: //限价买入
                case 3006: //限价卖出
                case 3007: //定价买入
                case 3008: //定价卖出
                case 3009: //成交确认买入
                case 3010: //成交确认卖出
                case 13016: //互报成交确认买入
                case 13017: //互报成交确认卖出
                    pageName = "股转委托";
                    break;
                case 2105:
                case 3003:
                    pageName = "个股_撤单";
                    break;
                case 12328:
                case 12329:
                    pageName = "拆单";
                    break;
                case 4000:
                    pageName = "融资融券";
                    break;
                case 4001:
                case 4002:
                case 4003:
                case 4004:
                case 4005:
                case 4006:
                    if (this.isStockAccount(nAccountType)) {
                        pageName = "信用交易委托_个股";
                    } else {
                        pageName = "信用交易委托_账户";
                    }

                    break;
                case 4007:
                    pageName = "个股_撤单";
                    break;
                case 16010:
                case 16011:
                    pageName = "港股委托";
                    break;
                case 16012:
                    pageName = "个股_撤单";
                    break;
                default:
                    pageName = "";
                    break;
            }
            // Resume sends a page-in and pause a page-out under the same label, so the tracker can
            // pair the two for the same page.
            if (!StringUtils.isEmpty(pageName)) {
                if (bResume) {
                    EventTracker.recordPageIn(AppContext.getApplication(), pageName, null);
                    tztAjaxLog.e("TCAgent", "====nPage=" + "onPageStart=" + pageName);
                } else {
                    EventTracker.recordPageOut(AppContext.getApplication(), pageName, null);
                    tztAjaxLog.e("TCAgent", "====nPage=" + "onPageEnd=" + pageName);
                }
            }
        }

        // On resume the page is also passed to sendMessage with no request. For example, resuming
        // page 2151 records the page-in here and then a trade event through sendMessage.
        if (bResume) {
            this.sendMessage(nAccountType, nPage, null);
        }
        return false;
    }

    /**
     * Maps a page id to one analytics event. Page 0 is special and flushes buffered tracker events
     * instead. Always returns false, and page ids not listed record nothing.
     */
    @Override
    public boolean sendMessage(int nAccountType, int nPage, LinkRequest linkRequest) {
        if (!AppContext.session.dataService.menuState.isEnabled()) {
            return false;
        }
        // The linkRequest is handed on to recordEventLog, which records only the name and label,
        // so the event is the same whether the request is null or not.
        switch (nPage) {
            case 0: {
                EventTracker.flush();
                break;
            }
            case 2151: {
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "普通买入", linkRequest);
                }
                break;
            }
            case 3003:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("个股_撤单", "股转交易", linkRequest);
                }
                break;
            case 2005: {//注册按钮的点击
                recordEventLog("注册_点击注册", "", linkRequest);
            }
            break;
            case 2006: {//获取验证码
                recordEventLog("注册_获取验证码", "", linkRequest);
            }
            break;
            // Six different page ids record the same registration-success event, so a success
            // screen on any of them counts once per call.
            case 204:
            case 223:
            case 44051:
            case 44201:
            case 40100:
            case 10000: {//注册成功
                recordEventLog("注册_成功注册", "", linkRequest);
            }
            break;
            case 2152: {
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "普通卖出", linkRequest);
                }
            }
            break;
            case 13016: {
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "互报成交确认买入", linkRequest);
                }
            }
            break;
            case 13017: {
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "互报成交确认卖出", linkRequest);
                }
            }
            break;
            case 2105:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("个股_撤单", "普通交易", linkRequest);
                }
                break;
            case 3005:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "限价买入", linkRequest);
                }
                break;
            case 3006:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "限价卖出", linkRequest);
                }
                break;
            case 3007:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "定价买入", linkRequest);
                }
                break;
            case 3008:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "定价卖出", linkRequest);
                }
                break;
            case 3009:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "成交确认买入", linkRequest);
                }
                break;
            case 3010:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "成交确认卖出", linkRequest);
                }
                break;
            case 4001:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "买担保品", linkRequest);
                }
                break;
            case 4002:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "卖担保品", linkRequest);
                }
                break;
            case 4003:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "融资买入", linkRequest);
                }
                break;
            case 4004:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "融券卖出", linkRequest);
                }
                break;
            case 4005:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "买券还款", linkRequest);
                }
                break;
            case 4006:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "卖券还款", linkRequest);
                }
                break;
            case 4007:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("个股_撤单", "融资融券", linkRequest);
                }
                break;
            case 16010:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "港股买入", linkRequest);
                }
                break;
            case 16011:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("委托交易", "港股卖出", linkRequest);
                }
                break;
            case 16012:
                if (this.isStockAccount(nAccountType)) {
                    recordEventLog("个股_撤单", "港股交易", linkRequest);
                }
                break;
        }
        return false;
    }

    @Override
    public String getConfigValue(int nPage) {
        String tabBarName = null;
        switch (nPage) {
            case 4007:
            case 4009:
            case 4046:
                tabBarName = "tztrzrqtradebuytabbar";
                break;
            case 3003:
                tabBarName = "tztguzhuantradebuytabbar";
                break;
            case 3014:
            case 3015:
            case 13016:
            case 13017:
                tabBarName = "tztguzhuantradebuytabbar";
                break;
            case 2133:
            case 2129:
            case 2130:
                tabBarName = "banksctransfertabbar";
                break;
            case 2102:
            case 2151:
            case 2152:
                tabBarName = "tzttradebuytabbar";
                break;
            case 2105:
                tabBarName = "tzttradebuytabbar";
                break;
            case 2107:
                tabBarName = "tzttradebuytabbar";
                break;
            case 4003:/*融资买入*/
            case 4004:/*融券卖出*/
                tabBarName = "tztrzrqrongzitradebuytabbar";
                break;
            case 4001:
            case 4002:
                tabBarName = "tztrzrqdanbaopintradebuytabbar";
                break;
            case 3005://限价买入
            case 3006://限价卖出
                tabBarName = "tztguzhuanxianjiatradebuytabbar";
                break;
            case 3007://定价买入
            case 3008://定价卖出
                tabBarName = "tztguzhuandingjiatradebuytabbar";
                break;
            case 3009://买入
            case 3010://卖出
                tabBarName = "tztguzhuantradebuytabbar";
                break;
            case 16010:/*买入*/
            case 16011:/*卖出*/
            case 16012:
                tabBarName = "tzthktradebuytabbar";
                break;
            case 16014:
            case 16015:
                tabBarName = "tzthktradebuytabbar";
                break;
        }
        return tabBarName;
    }

    @Override
    public Intent createIntent(final PageHost host, int nPage, Object param) {
        // Uses the top activity from tztActivityManager rather than the host, so the dialogs and
        // SDK calls below attach to whatever activity is in front.
        final Activity activity = tztActivityManager.getTopActivity();
        Intent pageIntent = null;
        switch (nPage) {
            // Opens the startup page and returns straight away. The other cases break and reach
            // the shared return at the end.
            case 10073: {
                StartupPage fragment = new StartupPage(activity, param);
                fragment.open();
                return null;
            }
            case 57800: {
                // Resolves the registration page URL from the "tztupdatekhurl" resource. Only a
                // non-empty result changes the host to page 1608, with the URL under
                // "PARAM_HTTPServer"; an empty result leaves the current page in place.
                String updateurl = ResourceUtils.getStringValue(null, "tztupdatekhurl");
                StartupPage startupPage = new StartupPage(activity, updateurl);
                String registerPage = startupPage.resolveUrl(true);
                if (!StringUtils.isEmpty(registerPage)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PARAM_HTTPServer", registerPage);
                    host.changePage(bundle, 1608, true);
                }
                break;
            }
            case 10085: {
                // param must be a String here. Any other type throws ClassCastException before
                // speech starts.
                String speechText = (String) param;
                startSpeech(activity, speechText);
                break;
            }
            case 10055: {//分享
                TztDoShareSDK.doShare(activity, param);
                break;
            }
            case 10367: {//支付宝支付
                // Payment runs only when the host is the web-view fragment, because the result
                // goes back to its page as a JavaScript call. Any other host does nothing.
                if (host instanceof tztWebView10061Fragment) {
                    new TztAliPaySDK(activity, (String) param, new PayMentCallBack() {
                        // The int overload builds a main-thread callback that calls the page's
                        // paymentfnSccusee with the payment result code. The BaseResp overload is
                        // empty.
                        @Override
                        public void onPayFinish(int i) {
                            MainThreadCallback v = new MainThreadCallback() {

                                @Override
                                public void callBack() {
                                    ((tztWebView10061Fragment) host).loadUrl("javascript:paymentfnSccusee(" + i + ")");
                                }
                            };

                        }

                        @Override
                        public void onPayFinish(BaseResp baseResp) {

                        }
                    });
                }
            }
            break;
            case 10368: {//微信支付
                if (host instanceof tztWebView10061Fragment) {
                    // The WeChat flow passes null as its third argument. Only the int-code
                    // overload forwards a result, through the same paymentfnSccusee call as the
                    // Alipay case.
                    TztWXPaySDK wpay = new TztWXPaySDK(activity, (String) param, null, new PayMentCallBack() {

                        @Override
                        public void onPayFinish(BaseResp resp) {

                        }

                        @Override
                        public void onPayFinish(int oriErrCode) {
                            MainThreadCallback v = new MainThreadCallback() {
                                @Override
                                public void callBack() {
                                    ((tztWebView10061Fragment) host).loadUrl("javascript:paymentfnSccusee(" + oriErrCode + ")");
                                }
                            };
                        }
                    });
                }
            }
            break;
        }
        return pageIntent;
    }

    @Override
    public boolean handleUserType(final Object view, String thirdPartyType) {
        // Only a tztWebView10061Fragment can bind. Any other view returns false and starts no login.
        if (view instanceof tztWebView10061Fragment) {
            // The third-party type is turned into a platform name for the login SDK. The original
            // type string is kept for the JavaScript callback below.
            new TztLoginSDK(((tztWebView10061Fragment) view).getContext(), TztLoginSDK.changePlatType2PlatName(thirdPartyType), new TztLoginSDK.OnLoginListener() {

                // Maps the SDK's busy flag onto the fragment's progress bar, with 0 while working
                // and 100 when finished.
                @Override
                public void showProgressBar(boolean bShow) {
                    if (bShow) {
                        ((tztWebView10061Fragment) view).showProcessBar(0);
                    } else {
                        ((tztWebView10061Fragment) view).showProcessBar(100);
                    }
                }

                @Override
                public void onLogin(Platform platform) {
                    // Builds a call to tztThreeABind(userId, type, ''). The user id comes from the
                    // platform's stored data, and the third argument is always an empty string.
                    String javascript = new StringBuilder().append("javascript:tztThreeABind('").append(platform.getDb().getUserId()).
                            append("','").append(thirdPartyType).append("','")
                            .append("").append("');").toString();
                    ((tztWebView10061Fragment) view).getCurrentWebView().loadUrl(javascript);
                }
            });

            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards login and logout to push so the push service can tie the device to the account or
     * untie it. The bLogin flag tells the two apart.
     */
    @Override
    public void onLogout(HttpMessage httpMessage, boolean bLogin) {
        PushHome.getInstance().reportAccount(httpMessage, bLogin);
    }

    /**
     * Every trade or registration event passes through here. It records the name and label to the
     * tracker and writes the same pair to the log under the "TCAgent" tag.
     */
    public final void recordEventLog(String strEventName, String strEventLable, LinkRequest linkRequest) {
        EventTracker.recordEvent(AppContext.getApplication(), strEventName, strEventLable);
        tztAjaxLog.e("TCAgent", "====Event=" + strEventName + ";" + strEventLable);
    }

    /**
     * Returns an empty map for invalid JSON, and a partial map if parsing fails midway. Only
     * JSONException is caught. Each value is cast to String, so a number or nested object raises
     * ClassCastException out of this method; handleTraceUrl's broader catch absorbs it there.
     */
    public final HashMap<String, String> parseJsonParams(String jsonString) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        JSONObject jo;
        try {
            jo = new SafeJsonObject(jsonString);
            Iterator<String> it = jo.keys();
            while (it.hasNext()) {
                String key = it.next();
                retMap.put(key, (String) jo.get(key));
            }
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        return retMap;
    }

    @Override
    public boolean dispatchRequest(Request request) {
        return false;
    }

    @Override
    public void stopRecording() {
        // This is a no-op until init has run or after release.
        if (speech == null) {
            return;
        }
        speech.iat_stop();
    }

    /**
     * True only when init has created the recognizer and its mIat is listening. Before init or
     * after release it is always false.
     */
    @Override
    public boolean isRecording() {
        boolean flag = false;
        if (speech != null && speech.mIat.isListening()) {
            flag = true;
        }

        return flag;
    }


    /**
     * Opens the reading activity only when the context is not null and viewState is enabled. The
     * text travels in the "content" extra.
     */
    @Override
    public void startSpeech(Context context, String s) {
        Log.d("MySpeak", "跳转朗读Activity1 " + s);
        if (context != null && AppContext.session.dataService.viewState.isEnabled()) {
            Log.d("MySpeak", "跳转朗读Activity2");
            Intent intent = new Intent(context, IflytekActivity.class);
            intent.putExtra("content", s);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Only page 1600 gets a tip view, which is appended to the end of rootview. Any other page
     * leaves the layout unchanged.
     */
    @Override
    public void showTipView(LinearLayout rootview, int nPage) {
        BackgroundLinearLayout tipView = null;
        switch (nPage) {
            case 1600: {//个股详情
                tipView = new BackgroundLinearLayout(AppContext.getApplication(), "tzt_trend_tipview");
                rootview.addView(tipView);
                break;
            }
            default:
                break;
        }

    }


    /**
     * The application argument is not used; the crash uploader gets AppContext's application
     * instead. The provider reads PushHome.uniqueId each time it is asked, so an id assigned later
     * is still picked up.
     */
    @Override
    public void initApplication(Application application) {
        CrashUploader.startDelayedInit(AppContext.getApplication(), new EventTracker.UniqueIdProvider() {
            @Override
            public String getUniqueId() {
                return PushHome.uniqueId;
            }
        });
    }

    /**
     * 是否个股账户
     */
    public boolean isStockAccount(int nAccountType) {
        return true;
    }


    /**
     * Starts the event tracker's delayed init with the same unique-id provider that
     * initApplication gives the crash uploader.
     */
    @Override
    public void destroyApplication(Application application) {
        EventTracker.startDelayedInit(application, new EventTracker.UniqueIdProvider() {
            @Override
            public String getUniqueId() {
                return PushHome.uniqueId;
            }
        });
    }

    @Override
    public void prepare() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void release() {
        if (speech != null) {
            speech.tts_destroy();
            // Clearing the field lets the next init build a new recognizer and
            // makes the start, stop and listening calls no-ops until then.
            speech = null;
        }
    }

    /**
     * Releases the shared text-to-speech engine through its static destroy call. A failure is
     * logged rather than thrown, so reset always returns normally.
     */
    @Override
    public void reset() {
        try {
            Text2Speech.tts_destroy();
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * Hands the params string straight to SpeechUtility.createUtility. The speech SDK expects this
     * before recognition or synthesis is used.
     */
    @Override
    public void openPage(Context context, String params) {
        SpeechUtility.createUtility(context, params);
    }

    @Override
    public void init(Context context, ResultCallback callback) {
        // The recognizer is created only once. Later calls keep the first context and callback
        // until release clears the field.
        if (speech == null) {
            // The listener forwards results and errors unchanged to the callback given to the
            // first init. Callbacks passed to later inits are never used while speech is set.
            Speech2Text.Speech2TextListener speech2TextListener = new Speech2Text.Speech2TextListener() {

                @Override
                public void onResult(String text) {
                    callback.onResult(text);
                }

                @Override
                public void onError(int code, String message) {
                    callback.onError(code, message);
                }


            };
            speech = new Speech2Text(context, speech2TextListener);

        }

    }

    /**
     * Reads the static engine in Text2Speech, so it reports speech from any caller, not only from
     * startSpeech. It is false when no engine exists.
     */
    @Override
    public boolean isSpeaking() {
        boolean flag = false;
        if (Text2Speech.mTts != null && Text2Speech.mTts.isSpeaking()) {
            flag = true;
        }
        return flag;
    }

    @Override
    public void startRecording() {
        // This is a no-op until init has run.
        if (speech == null) {
            return;
        }
        speech.iat_recognize(true);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onInit() {
    }

    /**
     * Returns a new holder with its settings disabled. Each call builds a fresh object, so callers
     * do not share state.
     */
    @Override
    public SettingsHolder createSettingsHolder() {
        SettingsHolder holder = new SettingsHolder();
        holder.settings.setEnabled(false);
        return holder;
    }

    /**
     * Builds a fresh set of default states on every call. The values are fixed constants set one
     * by one, and some flags are written more than once, where the later write wins: tradeState's
     * flag ends as false.
     */
    @Override
    public AppStates createAppStates() {
        AppStates states = new AppStates();
        states.tradeState.setMode(2);
        states.hostState.setVisible(true);
        states.linkConfig.setColor(0xFF000111);
        states.settings.setTabS(true);
        states.sessionState.setFlag(true);
        states.tradeState.setFlag(false);
        states.settings.setTabT0(true);
        states.settings.setTabD0(true);
        states.settings.setTabQ0(true);
        states.settings.setTabJ0(true);
        states.settings.setTabC0(true);
        states.settings.setTabU0(true);
        states.settings.setTabI0(true);
        states.settings.setTabB0(true);
        states.settings.setTabM0(0);
        states.settings.setTabP0(false);
        states.settings.setTabO0(true);
        states.settings.setTabU(false);
        states.settings.setTabV(false);
        states.settings.setTabS0(true);
        states.settings.setTabV0(false);
        states.settings.setTabW0(true);
        states.settings.setTabY(true);
        states.settings.setTabW(true);
        states.quoteState.setLevel(1);
        states.quoteState.setRealtime(true);
        states.mainState.setEnabled(true);
        states.mainState.setVisible(true);
        states.dialogState.setCount(2);
        states.menuState.setShown(true);
        states.dialogState.setCancelable(true);
        states.viewState.setFullScreen(true);
        states.viewState.setTransparent(true);
        states.viewState.setDark(true);
        states.dialogState.setModal(false);
        states.sizeState.setFixed(true);
        states.settings.setTabE0(true);
        states.settings.setTabL0(true);
        states.listState.setLoop(true);
        states.settings.setTabR0(true);
        states.settings.setTabZ(false);
        states.settings.setTabH0(true);
        states.settings.setTabA0(false);
        states.loginState.setRemember(true);
        states.settings.setTabG0(true);
        states.settings.setTabF0(true);
        states.settings.setTabK0(true);
        states.sessionState.setEnabled(true);
        states.settings.setTabT(1);
        states.sortState.setDescending(false);
        states.quoteState.setAutoRefresh(true);
        states.quoteState.setShowDepth(true);
        states.tradeState.setOpen(false);
        return states;
    }

    /**
     * Only page 10332 counts as special. Every other id returns false.
     */
    @Override
    public boolean isSpecialPage(int nPage) {
        boolean bSpecial = false;
        switch (nPage)
        {
            case 10332:
                bSpecial = true;
                break;
        }
        return bSpecial;
    }

    /**
     * Returns a new AppState with fixed defaults. The initialized fields of the formatter, data
     * store, cache manager and config are set directly, so those parts count as ready without any
     * further setup call. The connection starts out as not connected, with link type HQ.
     */
    @Override
    public AppState createAppState() {
        AppState state = new AppState();
        state.dataStore.setCacheEnabled(true);
        state.config.setDebug(false);
        state.config.setLogging(false);
        state.config.setSecure(true);
        state.formatter.setFormatEnabled(true);
        state.dataStore.setPersistent(true);
        state.cacheManager.setReady(true);
        state.cacheManager.setFlushed(true);
        state.config.setEnabledOption(true);
        state.flag.setEnabled(false);
        state.network.setOnline(false);
        state.connection.setConnected(false);
        state.connection.setLinkType(tztLinkThread.LinkType.HQ);
        state.theme.setDarkMode(true);
        state.network.setOnline(false);
        state.network.setSecure(false);
        state.network.setRetry(false);
        state.preferences.setShowHints(true);
        state.formatter.initialized = true;
        state.dataStore.initialized = true;
        state.cacheManager.initialized = true;
        state.config.initialized = true;
        // Marks the account settings as pending and gives them a fixed flag word.
        AccountSettings accountSettings = state.accountSettings;
        accountSettings.pending = true;
        accountSettings.setFlags(267387137);
        return state;
    }

    /**
     * Tells whether this module is active by reading the push settings, so it follows whether push
     * is enabled.
     */
    @Override
    public boolean isActive() {
        return PushHome.getInstance().getConfig().getSettings().isPushEnabled();
    }

    /**
     * Records the same crash info twice, once to the crash uploader and once to the event tracker,
     * both under "s_crashinfo". Always returns true.
     */
    @Override
    public boolean invokeAction(String eventName, HashMap<String, String> map) {
        CrashUploader.recordCrash(AppContext.getApplication(),"s_crashinfo", eventName, map);
        EventTracker.recordEventWithParams(AppContext.getApplication(), "s_crashinfo", eventName, map);
        return true;
    }

    /**
     * Always returns 0.0.
     */
    @Override
    public double getMarginRatio() {
        return 0.0;
    }

    @Override
    public double getBalanceRatio() {
        return 0.0;
    }

    /**
     * Returns null for every page id.
     */
    @Override
    public Class<?> getPageClass(int pageId) {
        return null;
    }

}
