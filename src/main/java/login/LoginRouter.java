/*
 * Routes login requests to the tztHqLoginActivity or tztJYLoginActivity screens and serves as
 * HybridManager's host, turning its callbacks into EventBus events or trade-account actions.
 * openHqLogin and openJyLogin treat the user as logged in only when ClientConfig reports
 * isUserLogin and a non-empty mobileCode. In that case they post a logged-in callback to the main
 * looper instead of opening a screen. openJyLogin adds a second check on TradeAccountManager
 * before choosing the trade screen. initSdk registers this router as the host.
 */
package login;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import bb.BaseRouter;

import com.control.shared.ClientConfig;
import com.control.tools.tztEventBusEvent;
import com.jalrevo.activity.common.activity.tztHqLoginActivity;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;

import app.trade.TradeStringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;

import org.json.JSONObject;

import app.account.TradeAccountManager;

import app.hybrid.HybridHost;
import app.hybrid.HybridManager;

/**
 * @description: 处理登陆页面的跳转逻辑
 */
public class LoginRouter extends BaseRouter implements HybridHost {
    public static LoginRouter instance = null;

    /**
     * The router is created on the first call and reused afterwards.
     */
    public static LoginRouter getInstance() {
        if (null == instance) {
            instance = new LoginRouter();
        }
        return instance;
    }

    public void initSdk(Application application) {
        // The SDK is initialised before this router is registered as its host.
        HybridManager.getInstance().initSdk(application);
        HybridManager.getInstance().setHost(this);
    }

    /**
     * @description: 打开行情登陆页面
     */
    public static void openHqLogin(final Context context) {
        if (ClientConfig.getInstance().isUserLogin && !StringUtils.isEmpty(ClientConfig.getInstance().mobileCode)) {//已登录状态
            // The listener is notified through a posted Runnable, so it runs after the caller
            // returns, even when the caller is already on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().getListener().onHqLoggedIn();
                }
            });
        } else {
            Bundle bundle = new Bundle();
            // These are the same fixed int extras that openJyLogin sends when the user is not
            // logged in.
            bundle.putInt("PARAM_NEXTPAGERTYPE", 10090);
            bundle.putInt("PARAM_PAGETYPE", 2001);
            // The intent is built from the application context but started from the context passed
            // in.
            Intent t_intent = new Intent(AppContext.getApplication(), tztHqLoginActivity.class);
            t_intent.putExtras(bundle);
            context.startActivity(t_intent);
        }
    }

    /**
     * @description: 打开交易登陆页面
     */
    public static void openJyLogin(final Context context) {
        // This is openHqLogin's login test inverted: a user who is not logged in, or who has no
        // mobileCode, is sent to the Hq login page instead of the trade page, and the method
        // returns.
        if (!ClientConfig.getInstance().isUserLogin || StringUtils.isEmpty(ClientConfig.getInstance().mobileCode)) {
            // 未登录，显示行情登录页面
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_NEXTPAGERTYPE", 10090);
            bundle.putInt("PARAM_PAGETYPE", 2001);
            Intent t_intent = new Intent(AppContext.getApplication(), tztHqLoginActivity.class);
            t_intent.putExtras(bundle);
            context.startActivity(t_intent);
            return;
        }

        // 确保交易账户管理器已创建
        TradeAccountManager.getInstance();
        // User login alone is not enough here; the separate static trade flag decides between the
        // trade login screen and the onTradeLoggedIn callback.
        if (!TradeAccountManager.tradeLoggedIn) {
            HashMap<String, String> t_extraMap = new HashMap<String, String>();
            t_extraMap.put("pagetype", "10090");
            Intent t_intent = new Intent(AppContext.getApplication(), tztJYLoginActivity.class);
            Bundle t_bundle = new Bundle();
            // Each map entry becomes a string extra, so the trade screen receives pagetype as the
            // string "10090", unlike the int extras sent to the Hq page.
            Set<Map.Entry<String, String>> t_entryset = t_extraMap.entrySet();
            for (Map.Entry<String, String> t_entry : t_entryset) {
                t_bundle.putString(t_entry.getKey(), t_entry.getValue());
            }
            t_intent.putExtras(t_bundle);
            t_intent.putExtras(t_bundle);
            context.startActivity(t_intent);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppContext.getInstance().getListener().onTradeLoggedIn();
                }
            });
        }
    }

    @Override
    public JSONObject getTransData() {
        // Always returns null, so no transfer data is supplied through this host.
        return null;
    }

    @Override
    public void refreshToken() {
        TradeStringRequest tradeStringRequest = new TradeStringRequest(null) {
            @Override
            public void onStringResult(LinkRequest pLinkRequest, String pResult) {

            }

            @Override
            public void showLinkError(LinkRequest pLinkRequest) {

            }

            @Override
            public void prepareRequest(LinkRequest pLinkRequest) {
                // The request carries only mobilecode from ClientConfig. Its result and error
                // callbacks are empty, so this method does not act on the reply.
                SetString("mobilecode", ClientConfig.getInstance().mobileCode);
            }
        };
        tradeStringRequest.doSend(false);
    }

    @Override
    public void onBizCallback(Context context, JSONObject bizResJsonData) {
        // opt returns null when biz_type is absent, and the cast passes null through, so the event
        // then carries a null type. A non-string value throws ClassCastException.
        String bizType = (String) bizResJsonData.opt("biz_type");
        EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_OnBizFinish, bizType, null));
    }

    @Override
    public void onOrderCallback(Context context, JSONObject orderResJsonData) {
        // Every order callback exits trade mode, whatever the JSON holds.
        TradeAccountManager.getInstance().exitTrade(false);
    }

    @Override
    public void onExitApp() {
        // The quit event carries an empty string as its text.
        EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_OnBizSystemQuit, "", null));
    }

    @Override
    public void onBuriedPoint(String operation) {
        // Only the operation is sent, with null as the third argument; onWebPoint below also
        // passes a result.
        EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_BuriedPointPos, operation, null));
    }

    @Override
    public void onWebPoint(String operation, String result) {
        EventBus.getDefault().post(new tztEventBusEvent(tztEventBusEvent.tztEventType.EventType_BuriedPointWebViewPos, operation, result));
    }


    public void openTradeLogin(Activity activity, String prarm) {
        // Hands prarm to the app listener's openPrefixedUrl with a null third argument.
        AppContext.getInstance().getListener().openPrefixedUrl(activity, prarm, null);
    }

    @Override
    public void openLogin(Context context, JSONObject data) {
        // The JSON data is ignored, so this always goes through openJyLogin's checks.
        openJyLogin(context);
    }

    @Override
    public void openCodeLogin(Context context) {//去行情登录页面
        // Goes straight to openHqLogin, so a user who is already logged in gets onHqLoggedIn
        // instead of a screen.
        openHqLogin(context);
    }
}
