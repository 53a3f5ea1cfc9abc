/*
 * Provides a WebView that hosts the app's HTML pages. It sets up scripting, storage and zoom,
 * exposes a script object under the name MyWebView, and routes page events through two inner
 * client classes. The chrome client turns page alerts and confirms into app dialogs and starts
 * file pickers. The web client passes action URLs to the owning TztWebView's URL handler, drives
 * its progress listener, and serves files under the local engine's base URL from a ResourcePlugin.
 * A counter shared by the css-reload methods decides when the page reloads again, either when the
 * window becomes visible or from a delayed cycle.
 */
package com.control.widget.webview;

import PrineVo.tztAjaxLog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dialog.MessageDialog;

import app.codes.AppContext;
import app.codes.DelayedAction;
import app.codes.StringUtils;

import app.web.AjaxEngineManager;
import app.web.UrlUtils;
import app.web.WebAjaxEngine;

import model2.MainThreadCallback;

import plugin.ResourcePlugin;

/**
 * Each instance is tied to one TztWebView owner and one container callback. Either may be null,
 * and the container can be swapped later through setWebViewContainerCallBack.
 */
public class TztWebViewEx extends WebView {

    /**
     * 滚动接口
     *
     */
    public interface ScrollChangeListener {
        /**
         * Receives the new and old horizontal and vertical scroll positions after the view's own
         * onScrollChanged has handled them.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Object registered as the MyWebView script interface. It is taken from the owner at
     * construction and can be replaced with setJavaScriptClass.
     */
    private TztWebViewJavaScript mTztWebViewJavaScript;
    private TztWebView m_vCurWebView;
    /**
     * Container that supplies the page type, the activity and fragment used for dialogs, and the
     * file chooser request code. It is checked for null before most uses.
     */
    private tztWebViewContainerCallBack mTztWebViewContainerCallBack;
    /**
     * Set to 0 here and not changed anywhere else in this class.
     */
    public int contentHeight;
    /**
     * Creation time in milliseconds, returned by getInitTime.
     */
    private long nInitBodyTime;
    private ScrollChangeListener mScrollChangeListener;

    /**
     * Counter of css-failure reloads. setCssFaildReload adds one, setCssFaildHideChangeReload
     * resets it to 1, and a value above 1 means a reload is still owed. For example, starting at
     * 0, two failures give 2, so the next visible window drops it to 1 and reloads once.
     */
    private int bCssFaildReload; // 文件丢失重新加载
    private DelayedAction pTztRefreshDelayCycle;

    public TztWebViewEx(Context context, TztWebView webView, tztWebViewContainerCallBack webContainer) {
        super(context);
        contentHeight = 0;
        bCssFaildReload = 0;
        nInitBodyTime = -1;
        m_vCurWebView = webView;
        mTztWebViewContainerCallBack = webContainer;
        // The earlier -1 is overwritten right away, so getInitTime returns the construction time.
        nInitBodyTime = System.currentTimeMillis();
        if (m_vCurWebView != null)
            mTztWebViewJavaScript = m_vCurWebView.getJavaScriptObject();
        // The skin type defaults to 1 when there is no owner. Together with the outer check, any
        // skin type other than 1 makes the background black, and type 1 keeps the default
        // background.
        int nSkinType = (m_vCurWebView != null) ? m_vCurWebView.m_nSkinType : 1;
        if (nSkinType != 1) {
            setBackgroundColor(nSkinType == 1 ? Color.WHITE : Color.BLACK);
        }
        init(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init(Context context) {
        // The tag carries the container's page type, or 0 without a container, for example
        // TztWebViewEx:1035.
        setTag("TztWebViewEx:" + ((mTztWebViewContainerCallBack != null) ? mTztWebViewContainerCallBack.getPageType() : 0));
        WebSettings webSettings = getSettings();
        // LOAD_DEFAULT uses cached content while it is valid and the network otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        requestFocusFromTouch();
        requestFocus();

        // 脚本能力
        webSettings.setJavaScriptEnabled(true);

        // Registered before any page loads, so scripts on the first page loaded into this view can
        // reach window.MyWebView.
        addJavascriptInterface(mTztWebViewJavaScript, "MyWebView");

        // 脚本自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 禁止保存密码
        webSettings.setSavePassword(false);
        // 开启支持访问文件协议
        webSettings.setAllowFileAccess(true);

        // Database(SQL)
        webSettings.setDatabaseEnabled(true);

        // DOM Storage
        webSettings.setDomStorageEnabled(true);

        // Geolocation
        webSettings.setGeolocationEnabled(true);

        // 设置页面宽度
        webSettings.setUseWideViewPort(true);
        // 设置手动缩放禁止
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        // 设置页面宽度
        webSettings.setUseWideViewPort(true);
        // 设置页面宽度
        webSettings.setLoadWithOverviewMode(true);

        // Fixes text scaling at 100 percent, so the system font size setting does not change the
        // page layout.
        webSettings.setTextZoom(100);

        // Database storage goes into the app's private directory named database.
        webSettings.setDatabasePath(AppContext.getApplication().getDir("database", Context.MODE_PRIVATE).getPath());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTPS pages are not allowed to load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if (mTztWebViewContainerCallBack != null) {
            if (this.isHardwareAccelerated()) {
                int nType = mTztWebViewContainerCallBack.getPageType();
                // For the listed page types, a hardware-accelerated view is switched to a software
                // layer. All other types keep the hardware layer.
                if (nType == 1035
                        || nType == 1287
                        || nType == 1294
                        || nType == 1908
                        || nType == 10332
                        || nType == 50501
                        || nType == 50521) {
                    setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                }
            }
        }

        // The web client handles URL routing, local resources and load errors. The chrome client
        // set next handles script dialogs, progress and file choosers.
        setWebViewClient(new TztWebViewClientListener());

        setWebChromeClient(new TztWebViewChromeListener());

        setDownloadListener(new TztWebViewDownLoadListener(context));

        // Returns false and has no other effect.
        removeSearchBoxImpl();
    }

    public class TztWebViewChromeListener extends WebChromeClient {

        /**
         * Consumes every key, Back included, so the fallback AlertDialogs cannot be closed with
         * keys.
         */
        private DialogInterface.OnKeyListener m_pOnKeyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        };

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Without a container or an activity, the alert is cancelled and reported as handled,
            // so the page goes on without a dialog.
            if (mTztWebViewContainerCallBack == null || mTztWebViewContainerCallBack.getActivityBase() == null) {
                result.cancel();

                return true;
            }

            // Alerts from a fragment that is not visible to the user are cancelled in the same
            // way.
            if (mTztWebViewContainerCallBack.getFragment() != null) {
                if (!mTztWebViewContainerCallBack.getFragment().getUserVisibleHint()) {
                    result.cancel();

                    return true;
                }
            }

            // The alert stack is keyed by the activity's hash code, so duplicate checks are made
            // per activity.
            final String strAlertTag = new String("") + mTztWebViewContainerCallBack.getActivityBase().hashCode();
            if (AppContext.getInstance().getListener().getTopActivity() != null) {
                if (!mTztWebViewContainerCallBack.getActivityBase().isFinishing()) {
                    // When checkAlertStack returns false, the message is confirmed at once and
                    // nothing is shown. Otherwise the message is pushed onto the stack, and the
                    // dialog's callback removes it again through delectAlertStack.
                    boolean bShow = AjaxEngineManager.getInstance().getAlert().checkAlertStack(strAlertTag, message);
                    if (bShow) {
                        AjaxEngineManager.getInstance().getAlert().addAlertStack(strAlertTag, message);
                    } else {
                        result.confirm();
                        return true;
                    }

                    TztWebJsDialogLayout vJsDailog = new TztWebJsDialogLayout(mTztWebViewContainerCallBack, new tztWebAlertStruct.JsAlertinterface() {

                        @Override
                        public void delectAlertStack(int messageId, int nType, String strMsg) {
                            AjaxEngineManager.getInstance().getAlert().delectAlertStack(strMsg);
                        }
                    }, message);
                    vJsDailog.setJsResult(result);
                    MessageDialog pSaveDlg = new MessageDialog();
                    // The dialog is built on the current top activity with 8934 and 3 as
                    // arguments. The layout holds the JsResult.
                    pSaveDlg.build(AppContext.getInstance().getListener().getTopActivity(), vJsDailog, 8934, "", message, 3, null);
                    pSaveDlg.show();
                } else {
                    result.cancel();
                }
            } else {
                // With no top activity, a plain AlertDialog in the view's context is used instead.
                // It is not cancelable and its key listener swallows keys, so only the OK button
                // closes it.
                new AlertDialog.Builder(view.getContext()).setTitle(AppContext.session.getDefaultTitle()).setMessage(message)
                        .setPositiveButton("确定", null).setOnKeyListener(m_pOnKeyListener).setCancelable(false).create().show();
            }

            // Reached by every path that did not return early, so the page script continues as
            // soon as this method returns.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (mTztWebViewContainerCallBack == null || mTztWebViewContainerCallBack.getActivityBase() == null) {
                result.cancel();

                return true;
            }

            if (mTztWebViewContainerCallBack.getFragment() != null) {
                if (!mTztWebViewContainerCallBack.getFragment().getUserVisibleHint()) {
                    result.cancel();

                    return true;
                }
            }
            // Unlike onJsAlert, nothing here confirms the result directly. It is handed to the
            // dialog layout or settled by the fallback buttons, and true tells WebView the dialog
            // is handled.
            if (AppContext.getInstance().getListener().getTopActivity() != null) {
                if (!mTztWebViewContainerCallBack.getActivityBase().isFinishing()) {
                    // Confirms do no alert-stack bookkeeping, so null is passed where the alert
                    // passes its stack listener.
                    TztWebJsDialogLayout vJsDailog = new TztWebJsDialogLayout(mTztWebViewContainerCallBack, null, message);
                    vJsDailog.setJsResult(result);
                    MessageDialog pSaveDlg = new MessageDialog();
                    pSaveDlg.build(AppContext.getInstance().getListener().getTopActivity(), vJsDailog, 8935, "", message, 0, null);
                    pSaveDlg.show();
                } else {
                    result.cancel();
                }
            } else {
                // In the fallback dialog, OK confirms the result, while Cancel or cancelling the
                // dialog cancels it. Keys are consumed by the shared listener.
                new AlertDialog.Builder(view.getContext()).setTitle(AppContext.session.getDefaultTitle()).setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                }).setOnKeyListener(m_pOnKeyListener).create().show();
            }

            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mTztWebViewContainerCallBack != null && mTztWebViewContainerCallBack.getActivityBase() != null) {
                // Progress arrives as 0 to 100 and is scaled by 100 into the 0 to 10000 range of
                // Activity.setProgress. For example, 45 becomes 4500.
                mTztWebViewContainerCallBack.getActivityBase().setProgress(newProgress * 100);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }

        /**
         * These overloads carry no Override annotation. Each one stores the callback on the
         * container first, then starts a chooser for result with the container's request code. The
         * one-argument and three-argument forms ask for images only.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (mTztWebViewContainerCallBack == null || mTztWebViewContainerCallBack.getActivityBase() == null) return;
            mTztWebViewContainerCallBack.setWebViewValueCallback(uploadMsg);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            TztWebViewEx.this.mTztWebViewContainerCallBack.getActivityBase().startActivityForResult(Intent.createChooser(i, "File Chooser"), mTztWebViewContainerCallBack.getFILECHOOSER_RESULTCODE());
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            if (mTztWebViewContainerCallBack == null || mTztWebViewContainerCallBack.getActivityBase() == null) return;
            mTztWebViewContainerCallBack.setWebViewValueCallback(uploadMsg);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            TztWebViewEx.this.mTztWebViewContainerCallBack.getActivityBase().startActivityForResult(Intent.createChooser(i, "File Browser"), mTztWebViewContainerCallBack.getFILECHOOSER_RESULTCODE());
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (mTztWebViewContainerCallBack == null || mTztWebViewContainerCallBack.getActivityBase() == null) return;
            mTztWebViewContainerCallBack.setWebViewValueCallback(uploadMsg);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            TztWebViewEx.this.mTztWebViewContainerCallBack.getActivityBase().startActivityForResult(Intent.createChooser(i, "File Chooser"), mTztWebViewContainerCallBack.getFILECHOOSER_RESULTCODE());
        }
    }

    public class TztWebViewClientListener extends WebViewClient {
        public TztWebViewClientListener() {
            // Each client gets its own ResourcePlugin, which shouldInterceptRequest uses to serve
            // local files.
            mPlugin = new ResourcePlugin();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }


        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            // Action URLs outside the local base URL stop here, with no scroll reset, no progress
            // stop and no superclass call.
            if (url != null && !url.startsWith(WebAjaxEngine.getBaseUrl()) && UrlUtils.isActionUrl(url)) {
                return;
            }

            if (m_vCurWebView != null) {
                // Scrolls the owner to the top only when the owner asks for it.
                if (m_vCurWebView.isNeedScrollToTop()) {
                    m_vCurWebView.scrollTo(0, 0);
                }
            }

            if (m_vCurWebView != null && m_vCurWebView.getTztWebViewProgressListener() != null) {
                m_vCurWebView.getTztWebViewProgressListener().StopPageProgress();
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // If any of the three checks on the owner's URL handler returns true, the method
            // returns without starting progress and without calling the superclass.
            if (m_vCurWebView != null && m_vCurWebView.getTztWebViewDealUrlData() != null) {
                if (m_vCurWebView.getTztWebViewDealUrlData().IsActionCall(url, null)) {
                    return;
                }

                if (m_vCurWebView.getTztWebViewDealUrlData().IsActionPageType(url, null)) {
                    return;
                }
                if (m_vCurWebView.getTztWebViewDealUrlData().IsActionStock(url, null)) {
                    return;
                }

                if (m_vCurWebView != null && m_vCurWebView.getTztWebViewProgressListener() != null) {
                    m_vCurWebView.getTztWebViewProgressListener().StartPageProgress();
                }

                // Only ordinary URLs start the owner's progress indicator, just before the
                // superclass call.
                super.onPageStarted(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (AjaxEngineManager.getInstance().getReloader() != null) {
                // Failures are logged through the engine's reloader, if one exists, before default
                // handling runs.
                AjaxEngineManager.getInstance().getReloader().addFileReqFaiedLog("onReceivedError:errorCode=" + errorCode + "\r\n;description=" + description
                        + ";failingUrl=" + failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The SSL error is cancelled, so the page does not load. The current URL is then
            // passed to shouldOverrideUrlLoading, which sends action URLs to the owner's handler.
            handler.cancel();
            shouldOverrideUrlLoading(view, view.getUrl());
        }

        public ResourcePlugin mPlugin;

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // request.getUrl exists only from Lollipop on, which is why the version check
                // wraps this block.
                String url = request.getUrl().toString();
                // Only loopback http URLs that also begin with the engine's base URL are served
                // locally. The part after the base becomes the file path; for a base B and the URL
                // B/js/a.js, the path is /js/a.js.
                if (!StringUtils.isEmpty(url) && url.startsWith("http://127.0.0.1")) {
                    String baseUrl = WebAjaxEngine.getBaseUrl();
                    if (url.startsWith(baseUrl)) {
                        String filePath = url.substring(baseUrl.length(), url.length());
                        WebResourceResponse res = null;
                        // Paths starting with /req are only logged and left to the default loader.
                        // Other paths are looked up under the engine's root directory, using the
                        // request headers.
                        if (!filePath.startsWith("/req")) {
                            res = mPlugin.loadResource(AjaxEngineManager.getInstance().getEngine().getRootDirPath(), request.getRequestHeaders(), filePath);
                            tztAjaxLog.e("shouldInterceptRequest", "shouldInterceptRequest() ok url=" + filePath);
                        } else {
                            tztAjaxLog.e("shouldInterceptRequest", "shouldInterceptRequest() url=" + filePath);
                        }

                        // A null result from the plugin falls back to default loading.
                        return (res == null) ? super.shouldInterceptRequest(view, request) : res;
                    }
                }
            }

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        @JavascriptInterface
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When there is an owner, a URL and a handler, action URLs go to the handler and are
            // consumed by returning true, while other URLs get the superclass decision. Without
            // all three, every URL is consumed.
            if (m_vCurWebView != null && url != null && m_vCurWebView.getTztWebViewDealUrlData() != null) {
                if (UrlUtils.isActionUrl(url)) {
                    m_vCurWebView.getTztWebViewDealUrlData().onWebClientUrlLis(url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            return true;
        }
    }

    private boolean removeSearchBoxImpl() {
        return false;
    }

    /**
     * Stops the pending delayed reload, if there is one. The field itself is left set.
     */
    public void onDestroyRefreshDelayCycle() {
        if (pTztRefreshDelayCycle != null) {
            pTztRefreshDelayCycle.stop();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Returns false only when the view has a visible global rectangle at least as large as its
     * measured size. Any clipping or off-screen placement therefore counts as covered.
     */
    public boolean isCover() {
        boolean bRet = true;
        Rect tRect = new Rect();
        boolean bIsVisible = getGlobalVisibleRect(tRect);
        if (bIsVisible && tRect.width() >= getMeasuredWidth()
                && tRect.height() >= getMeasuredHeight()) {
            return !bIsVisible;
        }
        return bRet;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) { // 可见
            tztAjaxLog.d("onWindowVisibilityChanged", "可见");
            // Each time the window becomes visible with the counter above 1, the counter drops by
            // one and the page reloads. For example, 3 gives reloads at the next two visible
            // events and then stops at 1.
            if (bCssFaildReload > 1) {
                bCssFaildReload = bCssFaildReload - 1;
                reload();
            }
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {  // 不可见
            tztAjaxLog.d("onWindowVisibilityChanged", "不可见");
        }
    }

    @Override
    public void onAttachedToWindow() {
        tztAjaxLog.d("onWindowVisibilityChanged", "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        tztAjaxLog.d("onWindowVisibilityChanged", "onDetachedFromWindow");
    }

    @Override
    public void reload() {
        // Loads the current URL again with the engine's extra headers instead of using the default
        // reload. If there is no engine, nothing happens.
        String strUrl = getUrl();
        if (AjaxEngineManager.getInstance().getEngine() != null) {
            loadUrl(strUrl, AjaxEngineManager.getInstance().getEngine().getAdditionalHttpHeaders());
        }
    }

    public long getInitTime() {
        return nInitBodyTime;
    }

    public TztWebView getTztWebView() {
        return m_vCurWebView;
    }

    /**
     * Replaces the script object and registers it again under the same name, which replaces the
     * earlier binding.
     */
    public void setJavaScriptClass(TztWebViewJavaScript vJs) {
        mTztWebViewJavaScript = vJs;
        addJavascriptInterface(mTztWebViewJavaScript, "MyWebView");
    }

    public void setScrollChangeListener(ScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    public void setWebViewContainerCallBack(tztWebViewContainerCallBack vContainer) {
        mTztWebViewContainerCallBack = vContainer;
    }

    /**
     * css丢失强制重新加载
     */
    public void setCssFaildReload(boolean time) {
        // Only true increments the counter; false leaves it unchanged.
        if (time) {
            bCssFaildReload = bCssFaildReload + 1;
        }
    }

    public boolean getCssFaildReload() {
        if (bCssFaildReload <= 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean getCssFaildHideChangeReload() {
        return (bCssFaildReload > 1);
    }

    /**
     * Resets the counter to 1, which stops the visibility reloads and lets getCssFaildReload
     * return true again, then reloads right away.
     */
    public void setCssFaildHideChangeReload() {
        bCssFaildReload = 1;
        reload();
    }

    public TztWebViewJavaScript getJavaScriptObject() {
        return mTztWebViewJavaScript;
    }

    /**
     * Synchronized on this view, so two callers cannot both create the delayed action. When a
     * reload is still allowed and no cycle exists, it starts a delayed action built with 1000 and
     * false. It also creates the owner's refresh-button callback and logs the message with a note
     * on whether a reload was arranged.
     */
    public synchronized void toDoWebReloadDelayCycle(final tztCssFailWebReload pLinstener, String szMsg, final String strsiteid) {
        try {
            boolean bWebReload = false;
            if (TztWebViewEx.this.getCssFaildReload()) {
                bWebReload = true;
                if (pTztRefreshDelayCycle == null) {
                    pTztRefreshDelayCycle = new DelayedAction(1000, false) {

                        public void doDelayAction() {
                            if (TztWebViewEx.this.getCssFaildReload()) {
                                // The callback object is only constructed here. Running callBack,
                                // which increments the counter and reloads, is left to
                                // MainThreadCallback.
                                new model2.MainThreadCallback() {
                                    public void callBack() {
                                        if(TztWebViewEx.this!=null){
                                            TztWebViewEx.this.setCssFaildReload(true);
                                            TztWebViewEx.this.reload();
                                        }
                                    }
                                };

                                // Stopping the action and clearing the field lets a later call
                                // create a fresh cycle.
                                if (pTztRefreshDelayCycle != null) {
                                    pTztRefreshDelayCycle.stop();
                                    pTztRefreshDelayCycle = null;
                                }
                            }
                        }
                    };
                    pTztRefreshDelayCycle.start();
                }
            }

            // The refresh-button callback is created whenever the owner exists, whether or not a
            // reload was arranged.
            if (TztWebViewEx.this.getTztWebView() != null) {
                new MainThreadCallback() {
                    @Override
                    public void callBack() {
                        TztWebViewEx.this.getTztWebView().addRefreshButton();
                    }
                };
            }
            // The note names createNotFound when a site id is given and webReloadDelayCycle when
            // it is empty. It also includes this view's hash code and whether the view reloads.
            pLinstener.addFileReqFaiedLog(szMsg + (bWebReload ?
                    ";失败且在" + (StringUtils.isEmpty(strsiteid) ? "webReloadDelayCycle" : "createNotFound") + "里的pWebView"
                            + TztWebViewEx.this.hashCode() + "重新reload" :
                    ";失败但是在" + (StringUtils.isEmpty(strsiteid) ? "webReloadDelayCycle" : "createNotFound") + "里的pWebView"
                            + TztWebViewEx.this.hashCode() + "没有重新reload"));
        } catch (Exception e) {
            // Exceptions are logged here and not rethrown.
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
