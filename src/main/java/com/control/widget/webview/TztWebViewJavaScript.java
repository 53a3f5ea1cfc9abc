/*
 * Exposes native methods to the JavaScript of a page shown in a TztWebView through the WebView
 * JavaScript bridge. Each call from the page takes one of three routes: it goes straight to a
 * listener held by the wrapped TztWebView, it is posted to the main thread through a Handler bound
 * to the view's main looper, or it is broadcast as a tztEventBusEvent on the default EventBus.
 * Storage, signing and action requests go to the engine from AjaxEngineManager, and some of them
 * are tagged with the current page's host from getDomain. setContentParams and
 * tztCallNativeFuctionFromWeb return an empty string when a required argument is empty. Otherwise
 * they return either an engine result or the string of a new SafeJsonObject.
 */
package com.control.widget.webview;

import PrineVo.NanoHTTPD;
import PrineVo.tztAjaxLog;

import org.greenrobot.eventbus.EventBus;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.codes.SafeJsonObject;
import app.codes.StringUtils;
import app.web.AjaxEngineManager;

import com.control.tools.tztEventBusEvent;
import com.control.tools.tztEventBusEvent.tztEventType;
import com.tztEncrypt;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONException;

public class TztWebViewJavaScript {

    /**
     * The wrapped view is set once in the constructor. Every bridge call reaches its listeners and
     * inner WebView through it.
     */
    private TztWebView m_vCurWebView = null;

    /**
     * Bridge methods are called on a thread other than the UI thread, so WebView work is posted
     * through this Handler on the main looper.
     */
    private Handler handler = null;
    public TztWebViewJavaScript(TztWebView tzcurWebView){
        m_vCurWebView = tzcurWebView;
        handler = new Handler(tzcurWebView.getContext().getMainLooper());
    }

    /*获取当前域名**/
    private String getDomain() {
        // Returns the host part of the current page URL, or null when there is no view, no inner
        // WebView or no URL.
        if (m_vCurWebView == null || m_vCurWebView.getCurWebView() == null) {
            return null;
        }
        String sUrl;
        // When this is already the main looper, the URL is read directly, because posting and then
        // waiting here would block the thread that must run the task.
        if (Looper.myLooper() == handler.getLooper()) {
            sUrl = m_vCurWebView.getCurWebView().getUrl();
        } else {
            // On a bridge thread the read is wrapped in a FutureTask, posted to the main thread,
            // and get() blocks until it has run. The inner WebView is checked again when the task
            // runs.
            FutureTask<String> urlTask = new FutureTask<>(new Callable<String>() {
                @Override
                public String call() {
                    return (m_vCurWebView == null || m_vCurWebView.getCurWebView() == null) ? null : m_vCurWebView.getCurWebView().getUrl();
                }
            });
            handler.post(urlTask);
            try {
                sUrl = urlTask.get();
            } catch (InterruptedException e) {
                // The interrupt flag is set again so callers further up still see it, and the
                // domain becomes null.
                Thread.currentThread().interrupt();
                sUrl = null;
            } catch (ExecutionException e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                sUrl = null;
            }
        }
        if (sUrl != null) {
            String sFullDomain = sUrl;
            String sWithoutScheme = sFullDomain;
            if (sFullDomain.contains("//")) {
                sWithoutScheme = sFullDomain.substring(sFullDomain.indexOf("//") + 2, sFullDomain.length());
            }
            String sDomain = sWithoutScheme;
            if (sDomain.startsWith("/")) {
                sDomain = sDomain.substring(1, sDomain.length());
            }
            // When no "/" follows the host, or one still sits at index 0, the whole remainder is
            // returned.
            return sDomain.indexOf("/") > 0 ? sDomain.substring(0, sDomain.indexOf("/")) : sDomain;
        } else {
            return null;
        }
    }

    /**
     * 网页内容回调
     */
    @JavascriptInterface
    public void getContent(String strInfo) {
        // The page's text goes to the callback registered on the view. Nothing happens when there
        // is no view or no callback.
        if(m_vCurWebView==null){
            return;
        }
        if(m_vCurWebView.getTztWebViewJavaScriptCallBack()!=null){
            m_vCurWebView.getTztWebViewJavaScriptCallBack().OnCallBack(strInfo);
        }
    }

    @JavascriptInterface
    public void onJsOverrideUrlLoading(final String sUrlLink) {
        // The URL is handed to the view's URL handler on the UI thread, in posting order. The view
        // is checked when the runnable runs, not when it is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(m_vCurWebView!=null){
                    m_vCurWebView.getTztWebViewDealUrlData().onWebClientUrlLis(sUrlLink);
                }

            }
        });
    }

    /**
     * 启业务页
     */
    @JavascriptInterface
    public void onStartBizPage(String sUie){
        // The payload is "5," followed by the page's argument, posted as an open-page event for
        // EventBus subscribers.
        tztEventBusEvent InfoChange = new tztEventBusEvent(tztEventType.EventType_OpenSiDiPage, "5,"+sUie, null);
        EventBus.getDefault().post(InfoChange);
    }

    /**
     * 加密数据
     */
    @JavascriptInterface
    public String onWebdataEncrypt(String input) {
        try {
            // The current time in milliseconds is put in front of the input, so "abc" is encrypted
            // as "<millis>abc". The bytes come from the platform default charset.
            input = System.currentTimeMillis() + input;
            byte[] output = tztEncrypt.encrypt(input.getBytes());
            tztAjaxLog.e("webDecrypt", "Encrypt1:", output);
            // Base64.DEFAULT inserts line breaks, including one at the end, so the returned text
            // carries a trailing newline.
            output = Base64.encode((byte[]) output, Base64.DEFAULT);
            input = new String(output, "UTF-8");
            tztAjaxLog.e("webDecrypt", "Encrypt2:" + input);
        } catch (UnsupportedEncodingException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        return input;
    }

    /*设置页面内容参数或同步标题**/
    @JavascriptInterface
    public String setContentParams(final String contentkey, final String contentParams) {
        // An empty key returns "" and calls no listener. Keys other than the two handled below
        // only get the new SafeJsonObject string.
        if(StringUtils.isEmpty(contentkey)){
            return "";
        }
        if(contentkey.equals("reqwebcontentparam")){
            // The page's JSON object is flattened into string pairs. If a parse error occurs, the
            // pairs read so far, possibly none, are still passed to OnResetContentView.
            Map<String, String> params = new HashMap<>();
            try {
                SafeJsonObject json = new SafeJsonObject(contentParams);
                Iterator iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    params.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }

            m_vCurWebView.getTztWebViewClientUrlDealListener().OnResetContentView(params);
        }else if(contentkey.equals("reqsyncchangetitle")){//改变了同步标题
            // The title-sync request passes the JSON text unparsed to the listener, if one is set.
            if(m_vCurWebView!=null&&m_vCurWebView.getTztWebViewReqSyncChangeTitleListener()!=null){
                m_vCurWebView.getTztWebViewReqSyncChangeTitleListener().reqSyncChangeTitle(contentParams);
            }
        }
        return new SafeJsonObject().toString();
    }

    /**
     * Dispatches a page request by its type string, with achParams turned into NanoHTTPD.Parms by
     * the engine. Read cases return the engine's string, while write cases fall through to the new
     * SafeJsonObject string.
     */
    @JavascriptInterface
    public String tztCallNativeFuctionFromWeb(String name, String type, String achParams) {
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(type)) {
            return "";
        }
        switch (type) {
            case "reqlocal"://根据一组键名获取其键值
                NanoHTTPD.Parms pParms = AjaxEngineManager.getInstance().getEngine().createParms(achParams, "");
                // The request is described by type, name and the page host from getDomain, which
                // blocks here until the main thread has read the URL.
                return AjaxEngineManager.getInstance().getEngine().loadLocal(pParms, AjaxEngineManager.getInstance().getEngine().buildRequest(type, name, getDomain()));
            // "reqsofttodo" has no body of its own and is handled exactly like "reqsavelocal".
            case "reqsofttodo":
            case "reqsavelocal"://将请求参数存入本地
                pParms = AjaxEngineManager.getInstance().getEngine().createParms(achParams, "");
                AjaxEngineManager.getInstance().getEngine().saveLocal(pParms, AjaxEngineManager.getInstance().getEngine().buildRequest(type, name, getDomain()));
                break;
            case "reqsavemap"://使用缓冲存储对象
                // The map read and write cases pass name to createParms. The shared-map, file and
                // signature cases pass an empty string instead.
                pParms = AjaxEngineManager.getInstance().getEngine().createParms(achParams, name);
                return AjaxEngineManager.getInstance().getEngine().saveMap(pParms);
            case "reqreadmap"://从缓冲读取一个对象
                pParms = AjaxEngineManager.getInstance().getEngine().createParms(achParams, name);
                return AjaxEngineManager.getInstance().getEngine().readMap(pParms, name);
            case "reqsavemap_share"://使用缓冲存储共享对象
                pParms = AjaxEngineManager.getInstance().getEngine().createParms(achParams, "");
                return AjaxEngineManager.getInstance().getEngine().saveMapValue(pParms);
            case "reqreadmap_share"://从缓冲读取共享对象
                pParms = AjaxEngineManager.getInstance().getEngine().createParms(achParams, "");
                return AjaxEngineManager.getInstance().getEngine().readMapJson(pParms);
            case "reqsavefile"://存储文件
                pParms = AjaxEngineManager.getInstance().getEngine().createParms(achParams, "");
                // The file content is taken from the parsed parameters under the key "content".
                AjaxEngineManager.getInstance().getEngine().saveFileJson(pParms, pParms.get("content"));
                break;
            case "reqreadfile"://读取文件
                pParms = AjaxEngineManager.getInstance().getEngine().createParms(achParams, "");
                return AjaxEngineManager.getInstance().getEngine().readFileJson(pParms);
            case "browseropen"://外部链接打开
                if(m_vCurWebView!=null){
                    try {
                        SafeJsonObject json = new SafeJsonObject(achParams);
                        String sUrl="";
                        if(json.has("url")){
                            sUrl = json.getString("url");
                        }
                        if(!StringUtils.isEmpty(sUrl)){
                            m_vCurWebView.getTztWebViewDealUrlData().IsActionBrowserOpen("http://browseropen:"+sUrl,null);
                        }
                    } catch (JSONException e) {
                       tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                    }
                }
                break;
            case "reqsignature"://签名
                pParms = AjaxEngineManager.getInstance().getEngine().createParms(achParams, "");
                return AjaxEngineManager.getInstance().getEngine().getSignature(pParms, null);
            // "reqloadfile", "reqbinary" and any unknown type only return the new SafeJsonObject
            // string.
            case "reqloadfile"://文件下载
                break;
            case "Action"://Action跳转
                try {
                    SafeJsonObject jsonObject = new SafeJsonObject(achParams);
                    // The "mAction" value, converted with StringUtils.toInt, is checked together
                    // with type, name and host. A refused action returns "".
                    if(AjaxEngineManager.getInstance().getEngine().checkAction(type, name, getDomain(), StringUtils.toInt(jsonObject.getString("mAction")))) {
                        StringBuilder builder = new StringBuilder("http://action:" + jsonObject.getString("mAction") + "/?");

                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            if (!key.equals("mAction")) {
                                builder.append(key);
                                builder.append("=");
                                builder.append(jsonObject.getString(key));
                                builder.append("&");
                            }
                        }
                        // The built URL goes through onJsOverrideUrlLoading, so it is handled on
                        // the main thread.
                        onJsOverrideUrlLoading(builder.toString());
                    } else {
                        return "";
                    }
                } catch (JSONException e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
                break;
            case "reqbinary":
            default:
                break;
        }

        return new SafeJsonObject().toString();
    }

    @JavascriptInterface
    public void tztSendWebPosToAndroid(String objectId, String objectDesc) {
        // The object id and description are posted as a buried-point position event.
        tztEventBusEvent InfoChange = new tztEventBusEvent(tztEventType.EventType_BuriedPointWebViewPos, objectId, objectDesc);
        EventBus.getDefault().post(InfoChange);
    }

    /**
     * web回调
     */
    @JavascriptInterface
    public String tztCallWebFuctionFromNative(int callbackMothed, String callbackData) {
        if (m_vCurWebView != null) {
            // callbackData is spliced in verbatim, so it must already be a JavaScript expression.
            // For example, method 3 with {"ok":1} gives "javascript:tztCallWebFuctionFromNative(3,
            // {"ok":1});". The script is loaded later on the main thread, and the method returns
            // "" at once.
            final String tmpCallBackJavaScriptFuction = "javascript:tztCallWebFuctionFromNative(" + callbackMothed + ", " + callbackData + ");";
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_vCurWebView != null && m_vCurWebView.getCurWebView() != null) {
                        m_vCurWebView.getCurWebView().loadUrl(tmpCallBackJavaScriptFuction);
                    }
                }
            });
        }
        return "";
    }

    /**
     * 禁止滑动事件
     */
    @JavascriptInterface
    public void tztRequestDisallowInterceptTouchEvent(boolean limit) {
        // Passes the page's flag to the inner WebView, so its parents stop (true) or resume
        // (false) intercepting touch events.
        if (m_vCurWebView != null)
            m_vCurWebView.getCurWebView().requestDisallowInterceptTouchEvent(limit);
    }


    /**
     * 发送首页自定义功能事件
     */
    @JavascriptInterface
    public void tztChangeAsComplete(String touchEventType) {
        // The page's event type string becomes the payload of the home-page custom-function event.
        tztEventBusEvent InfoChange = new tztEventBusEvent(tztEventType.EventType_IndexDIYFunction, touchEventType, null);
        EventBus.getDefault().post(InfoChange);
    }

    @JavascriptInterface
    public void tztChangeDialogContent() {
        // The event is posted with an empty payload, so subscribers react to its type alone.
        tztEventBusEvent InfoChange = new tztEventBusEvent(tztEventType.EventType_ChangeDialogContent, "", null);
        EventBus.getDefault().post(InfoChange);
    }

}
