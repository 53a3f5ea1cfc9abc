// Stand-in for the hybrid SDK's delegate helper (outside code that no registry serves). A hybrid
// page (TKCommonWebFragmentImpl) asks the app for something by sending a message whose content has
// "eventType", the SDK's event code:
//   0 login {loginType}     2 share {title, content, link, imgUrl, path}   3 Alipay {orderInfo}
//   4 WeChat pay {partnerId, prepayId, packageValue, nonceStr, timeStamp, sign}
//   5 custom {actionType, extParams}   8 exit
// The request goes to the app's delegate with a new request code; the app's answer
// (callback2TKSDK) reaches the page as callMessage({funcNo: the request's number, eventType,
// callbackFlag, extParams, and for a login account and loginType}). A login request is answered
// at once with the login the app last told the SDK of (tkLogin), unless a logout came since.
package com.jalvirex.android.tkhybridsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.jalvirex.android.basemodule.base.TkBaseEvent;
import com.jalvirex.android.tkhybridsdk.event.TKAliPayEvent;
import com.jalvirex.android.tkhybridsdk.event.TKLoginEvent;
import com.jalvirex.android.tkhybridsdk.event.TKLogoutEvent;
import com.jalvirex.android.tkhybridsdk.event.TKShareEvent;
import com.jalvirex.android.tkhybridsdk.event.TKWXPayEvent;
import com.jalvirex.android.tkhybridsdk.event.TkCustomEvent;
import com.jalvirex.android.tkhybridsdk.interf.TKOutCallBack;
import com.jalvirex.android.tkhybridsdk.ui.fragment.TKCommonWebFragmentImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TKDelegateHelper {
    private static final TKDelegateHelper INSTANCE = new TKDelegateHelper();

    private TKOutCallBack delegate;
    private TKLoginEvent login;
    private int lastRequestCode;
    private final Map<Integer, AppMessage> pending = new HashMap<>();

    public static TKDelegateHelper get() {
        return INSTANCE;
    }

    public void setDelegate(TKOutCallBack delegate) {
        this.delegate = delegate;
    }

    public void tkLogin(TKLoginEvent event) {
        login = event;
    }

    public void tkLogout(TKLogoutEvent event) {
        login = null;
    }

    /** A page's request (see the class comment); answers 1 once the request is handed on. */
    public String onPageRequest(TKCommonWebFragmentImpl page, AppMessage message) {
        JSONObject c = message.getContent();
        int eventType = c.optInt("eventType", -1);
        if (delegate == null) {
            return MessageManager.getInstance().buildMessageReturn(-1, "no delegate", null);
        }
        int requestCode = ++lastRequestCode;
        pending.put(requestCode, message);
        Activity activity = page.getActivity();
        switch (eventType) {
            case 0:
                if (login != null) {
                    login.setCallbackFlag("1");
                    callback2TKSDK(requestCode, login);
                } else {
                    delegate.onRequestLogin(requestCode, new TKLoginEvent().setLoginType(c.optString("loginType")));
                }
                break;
            case 2:
                delegate.onRequestShare(requestCode, new TKShareEvent().setTitle(c.optString("title"))
                        .setContent(c.optString("content")).setLink(c.optString("link"))
                        .setImgUrl(c.optString("imgUrl")).setPath(c.optString("path")));
                break;
            case 3:
                delegate.onRequestAliPay(activity, requestCode, new TKAliPayEvent().setOrderInfo(c.optString("orderInfo")));
                break;
            case 4:
                delegate.onRequestWXPay(activity, requestCode, new TKWXPayEvent().setPartnerId(c.optString("partnerId"))
                        .setPrepayId(c.optString("prepayId")).setPackageValue(c.optString("packageValue"))
                        .setNonceStr(c.optString("nonceStr")).setTimeStamp(c.optString("timeStamp"))
                        .setSign(c.optString("sign")));
                break;
            case 5:
            case 8:
                TkCustomEvent custom = new TkCustomEvent().setActionType(c.optString("actionType"));
                custom.setExtParams(c.optJSONObject("extParams") != null ? c.optJSONObject("extParams") : new JSONObject());
                if (eventType == 5) {
                    delegate.onRequestCustom(requestCode, custom);
                } else {
                    delegate.onExitAPP(requestCode, custom);
                }
                break;
            default:
                pending.remove(requestCode);
                return MessageManager.getInstance().buildMessageReturn(-1, "unknown eventType " + eventType, null);
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

    /** The app's answer to the request with this code, sent to the page that made it. */
    public void callback2TKSDK(int requestCode, TkBaseEvent event) {
        AppMessage request = pending.remove(requestCode);
        if (request == null || request.getWebView() == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("funcNo", request.getMsgId());
            json.put("eventType", event.getEventType());
            json.put("callbackFlag", event.getCallbackFlag());
            json.put("extParams", event.getExtParams());
            if (event instanceof TKLoginEvent) {
                json.put("account", ((TKLoginEvent) event).getAccount());
                json.put("loginType", ((TKLoginEvent) event).getLoginType());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        request.getWebView().evaluateJavascript("javascript:callMessage(" + json + ")", null);
    }

    /** Reloads the page shown under the web view name. */
    public void h5refresh(String webViewName, String params, String extra) {
        IModule module = ModuleManager.getInstance().getModule(webViewName);
        if (module instanceof TKCommonWebFragmentImpl && ((TKCommonWebFragmentImpl) module).getWebView() != null) {
            ((TKCommonWebFragmentImpl) module).getWebView().reload();
        }
    }

    /** Goes back in the named page's history, or closes its screen at the first page. */
    public void h5GoBack(Context context, String webViewName) {
        IModule module = ModuleManager.getInstance().getModule(webViewName);
        if (module instanceof TKCommonWebFragmentImpl) {
            TKCommonWebFragmentImpl page = (TKCommonWebFragmentImpl) module;
            if (page.getWebView() != null && page.getWebView().canGoBack()) {
                page.getWebView().goBack();
            } else if (page.getActivity() != null) {
                page.getActivity().finish();
            }
        }
    }

    /** A hybrid page fragment for the URL (args "url" is set to it). */
    public Fragment openFragment(String url, Bundle args, boolean fromTab) {
        Bundle arguments = args != null ? args : new Bundle();
        arguments.putString("url", url);
        TKCommonWebFragmentImpl fragment = new TKCommonWebFragmentImpl();
        fragment.setArguments(arguments);
        return fragment;
    }
}
