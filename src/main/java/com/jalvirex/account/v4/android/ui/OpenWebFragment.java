/*
 * Hosts a web page in a framework WebView fragment and carries messages between native code and
 * that page. onCreate reads an OpenPluginOption from the arguments (or uses a default one),
 * registers the fragment as a module under one or two names, and builds the loading view.
 * onActivityCreated then attaches the client listeners, adds a session-timeout interceptor and
 * loads the start URL; onDestroy removes the registrations and the interceptor and may release the
 * WebView. Incoming messages are sent by id to a new handler, forwarded to the page, or passed to
 * the plugin hub. Outgoing messages reach the page through a JavaScript callMessage call, but only
 * once loading is complete.
 */
package com.jalvirex.account.v4.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.WebViewManager;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.android.thinkive.framework.util.NetWorkUtil;
import com.android.thinkive.framework.util.ResourceUtil;
import com.android.thinkive.framework.util.ScreenUtil;
import com.android.thinkive.framework.view.MyWebView;
import com.jalvirex.fxc.open.base.data.OpenPluginOption;
import com.jalvirex.fxc.open.base.widget.GifView;
import com.jalvirex.mobile.account.R;

import app.bridge.BankPhotoHandler;
import app.bridge.CertRequestHandler;
import app.bridge.ClipboardHandler;
import app.bridge.CloseActivityHandler;
import app.bridge.FaceLivenessHandler;
import app.bridge.FacePhotoHandler;
import app.bridge.FileUploadHandler;
import app.bridge.IdScanHandler;
import app.bridge.IdScannerHandler;
import app.bridge.IdentityPhotoHandler;
import app.bridge.ImageSaveHandler;
import app.bridge.LocationHandler;
import app.bridge.OpenH5Handler;
import app.bridge.PermissionRequestHandler;
import app.bridge.QrCodeScanHandler;
import app.bridge.RecordVideoHandler;
import app.bridge.ShareHandler;
import app.bridge.UiStyleHandler;
import app.bridge.VideoCallHandler;
import app.bridge.VideoPlayHandler;
import app.bridge.VideoWitnessHandler;

import analytics.WebViewStateManager;

import app.location.TkStatisticHelper;

import app.seekbar.SoftInputAdjuster;

import trace.MessageTracer;

import app.util.BitmapUtil;
import app.util.StatusBarUtil;
import app.util.WebViewCompat;

import app.webview.BaseWebEventListener;
import app.webview.WebEventBinder;
import app.webview.WebEventListener;

import app.sdk.AccountPluginHub;
import app.sdk.ActionInterceptor;
import app.sdk.FxcConfig;
import app.sdk.SdkKeys;

import ui.dialog.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the web fragment and as the module that ModuleManager delivers messages to, so its
 * registration names must match between onCreate and onDestroy.
 */
public class OpenWebFragment extends BaseWebFragment implements IWebModule {
    /**
     * Static, so one value is shared by every instance; it starts from the system config key
     * "openUrl" and is overwritten by a "url" argument in onActivityCreated, and error retry and
     * state restore reload whatever it holds at that moment.
     */
    public static String openUrl = ConfigManager.getInstance().getSystemConfigValue("openUrl");

    /**
     * Built once by createLoadingView and reused; it is either a thin horizontal ProgressBar or an
     * inflated full-screen layout.
     */
    public View      loadingView;
    /**
     * Host hook that receives page titles from onReceivedTitle and onPageFinished; it may be null,
     * and each call site checks for that.
     */
    public WebCallback callback;

    /**
     * Copied from the plugin option in onCreate; when true, onResume sends message 50113 to the
     * page.
     */
    public boolean notifyOnResume;
    /**
     * Inverse of the option's cache flag; when true, finishPage and onDestroy turn off persistence
     * and release the WebView.
     */
    public boolean disableCache;
    /**
     * Name this fragment registered under: the plugin name, or SdkKeys.KEY_OPEN when there is
     * none. Handlers that take a module name receive this value.
     */
    public String  moduleName;

    public OpenPluginOption pluginOption;
    /**
     * Bound to both the WebView client and the chrome client in onActivityCreated, so page, title
     * and progress events from either arrive here.
     */
    public WebEventListener webViewListener = new BaseWebEventListener() {

        @Override
        public void onUrlLoading(final View view, final String url) {

        }

        @Override
        public void onReceivedError(final View view, final int errorCode,
                                    final String description, final String failingUrl) {
            Log.i("open", "dismiss LoadingDialog onError");
        }

        // The retry action on the error page reloads the static openUrl, not the URL that failed.
        @Override
        public void onErrorReload(final View view) {

            if (getWebView() != null) {
                reloadUrl(openUrl);
            }
        }

        // The back action on the error page closes the host the same way the loading view's back
        // button does.
        @Override
        public void onErrorBack(final View view) {

            finishPage();
        }

        @Override
        public void onReceivedTitle(final String title) {
            com.android.thinkive.framework.util.Log.d("onReceivedTitle >> " + title);
            if (callback != null) {
                callback.setTitle(title);
            }
        }


        // Only the ProgressBar form of the loading view shows progress, and only while it is
        // visible; the inflated layout ignores these updates.
        @Override
        public void onProgress(final int newProgress) {
            super.onProgress(newProgress);
            if (loadingView != null && loadingView instanceof ProgressBar &&
                loadingView.getVisibility() == View.VISIBLE) {
                ((ProgressBar) loadingView).setProgress(newProgress);
            }
        }

        @Override
        public void onPageFinished(final View view, final String url) {

            // With the H5-complete option off, page finish is what marks the WebView loaded, and
            // sendMessageToH5 drops messages until this flag is set.
            if (!FxcConfig.isUseH5Complete()) {
                Log.i("open", "dismiss LoadingDialog onPageFinished");
                if (getWebView() != null) {
                    getWebView().setIsLoadComplete(true);
                }
            }
            // The title is read again at finish, because onReceivedTitle may not fire or may
            // report an earlier value.
            if (getWebView() != null) {
                String title = getWebView().getTitle();
                com.android.thinkive.framework.util.Log.d("onTitleChanged >> " + title);
                if (callback != null) {
                    callback.setTitle(title);
                }
            }

        }
    };
    /**
     * Registered with AccountPluginHub in onActivityCreated and removed in onDestroy; it returns
     * true for every json, so every action it is asked about is treated as intercepted and
     * triggers the re-login prompt.
     */
    public ActionInterceptor actionInterceptor = new ActionInterceptor() {
        @Override
        public boolean shouldIntercept(final Context context, final String json) {
            // The listener is installed on CommonDialog before the dialog is shown, so that the
            // dialog's button press lands here.
            CommonDialog.setClickListener(new CommonDialog.ButtonClickListener() {
                @Override
                public boolean onClick(final DialogInterface dialog, final int buttonNum) {
                    // Only button number 24 reloads the start URL; every other button just closes,
                    // because the listener returns true in all cases.
                    if (buttonNum == 24) {
                        if (openUrl != null) {
                            reloadUrl(openUrl);
                        }
                    }
                    return true;
                }
            });
            // Shows a notice that the client was idle too long and the user must log in again,
            // with a go-to-login button and a cancel button.
            CommonDialog.showMessage(mContext, "提示",
                                     "因为客户端长时间没有操作，您需要重新登陆!",
                                     "去登录", "取消", true);
            return true;
        }
    };

    /**
     * Releases the WebView only when caching is disabled, and then finishes the host, but only
     * when the host is an OpenMainActivity; any other host stays open.
     */
    public void finishPage() {

        MyWebView webView = this.getWebView();
        if (webView != null && disableCache) {
            webView.setIsPersistence(false);
            WebViewManager.getInstance().releaseWebView(webView);
        }
        // mContext is checked first, and getActivity is used as a fallback when mContext is not an
        // OpenMainActivity.
        if (mContext != null && mContext instanceof OpenMainActivity) {
            ((Activity) mContext).finish();
        } else if (getActivity() != null && getActivity() instanceof OpenMainActivity) {
            getActivity().finish();
        }
    }

    /**
     * Needs pluginOption to be non-null, and onCreate guarantees that before calling it. Repeat
     * calls return the cached view, so option changes made after the first call have no effect.
     */
    public final View createLoadingView() {
        if (loadingView != null) {
            return loadingView;
        }
        // Request code 1 selects the 3 dp progress bar; any other value selects the full-screen
        // layout with a back button.
        if (1 == pluginOption.getRequestCode()) {
            ProgressBar progressBar = new ProgressBar(mContext,
                    null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.fxc_kh_progressbar_loading);
            // A non-empty plugin extra is passed to BitmapUtil.tintDrawableByColor as the color
            // for the bar drawable; an empty one keeps the drawable untinted.
            progressBar.setProgressDrawable(TextUtils.isEmpty(pluginOption.getPluginExtra()) ? drawable
                    : BitmapUtil.tintDrawableByColor(drawable, pluginOption.getPluginExtra()));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A fixed 3 dp height is set on top of WRAP_CONTENT, so the bar is a thin strip across
            // the full width.
            params.height = (int) ScreenUtil.dpToPx(mContext, 3f);
            progressBar.setLayoutParams(params);
            loadingView = progressBar;
        } else {
            // The "night" skin switches to the dark variant of the loading layout.
            int titleResId = R.layout.fxc_kh_web_loading;
            if ("night".equals(FxcConfig.getSkinName())) {
                titleResId = R.layout.fxc_kh_web_loading_black;
            }
            loadingView = View.inflate(mContext, titleResId, null);
            // Lets the user leave while the page is still loading.
            loadingView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishPage();
                }
            });
            // The plugin data is looked up as a drawable name. If it exists, the GIF replaces the
            // progress spinner; an id of 0 or less means the name was not found, and the spinner
            // stays.
            if (!TextUtils.isEmpty(pluginOption.getPluginData())) {
                int id = ResourceUtil.getResourceID(mContext, "drawable", pluginOption.getPluginData());
                if (id > 0) {
                    loadingView.findViewById(R.id.loading_progress_bar).setVisibility(View.GONE);
                    GifView gifView = (GifView) loadingView.findViewById(R.id.loading_gif);
                    gifView.setVisibility(View.VISIBLE);
                    gifView.setGifResource(id);
                } else {
                    com.android.thinkive.framework.util.Log.e("no such resource was found form LoadingGIF Name : "
                            + pluginOption.getPluginData());
                }
            }
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // In full screen with no plugin URL, top padding equal to the status bar height keeps
            // the layout's content below the status bar.
            if (pluginOption.isFullScreen() && TextUtils.isEmpty(pluginOption.getPluginUrl())) {
                loadingView.setPadding(0, StatusBarUtil.getStatusBarHeight(mContext), 0, 0);
            }
            // The title is kept only when the option asks for it and there is no plugin URL; in
            // every other case it is hidden.
            if (!(pluginOption.isShowLoadingTitle() && TextUtils.isEmpty(pluginOption.getPluginUrl()))) {
                loadingView.findViewById(R.id.loading_title).setVisibility(View.GONE);
            }
            loadingView.setLayoutParams(params);
        }
        return loadingView;
    }

    public WebCallback getCallback() {
        return callback;
    }

    public void setCallback(WebCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs the setup that needs the WebView; when getWebView is null, it skips all of it,
     * including the interceptor and the first load.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getWebView() != null) {
            // The night skin gives the WebView a fully opaque dark background.
            if ("night".equals(FxcConfig.getSkinName())) {
                getWebView().setAlpha(1.0f);
                getWebView().setBackgroundResource(android.R.color.background_dark);
            }

            // Either binder may be null, and then those events never reach webViewListener.
            WebEventBinder clientBinder = WebViewCompat.createWebViewClient(getWebView(),
                                                                            getActivity(), pluginOption.isFullScreen());
            if (clientBinder != null) clientBinder.setListener(webViewListener);
            WebEventBinder chromeBinder = WebViewCompat.createChromeClient(getWebView(), getActivity());
            if (chromeBinder != null) chromeBinder.setListener(webViewListener);
            // Added here and removed in onDestroy, so the interceptor is active only while this
            // fragment lives.
            AccountPluginHub.addInterceptor(actionInterceptor);
            // A non-empty "url" argument wins and also replaces the shared static openUrl. Without
            // one, the config value is loaded, and if that is empty too, a toast says the URL must
            // not be empty and nothing is loaded.
            if (null != getArguments() && !TextUtils.isEmpty(getArguments().getString("url"))) {
                openUrl = getArguments().getString("url");
                Log.e("open", "targetUrl == " + openUrl);
                reloadUrl(openUrl);
            } else if (!TextUtils.isEmpty(openUrl)) {
                reloadUrl(openUrl);
            } else {
                Toast.makeText(mContext, "url不能为空！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Must run before onActivityCreated and createLoadingView, because both use pluginOption and
     * the flags derived from it here.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle or a missing parcelable both fall back to a default OpenPluginOption,
        // so pluginOption is never null after this point.
        pluginOption = getArguments() != null ? getArguments().getParcelable("open_plugin_option") : null;
        if (pluginOption == null) {
            pluginOption = new OpenPluginOption();
        }
        // A named plugin is registered under its own name only. Without a name, the fragment is
        // registered under both KEY_OPEN and KEY_YGT, and onDestroy removes exactly the same
        // names.
        if (null != pluginOption.getPluginName()) {
            moduleName = pluginOption.getPluginName();
            ModuleManager.getInstance().registerModule(this, moduleName);
        } else {
            moduleName = SdkKeys.KEY_OPEN;
            ModuleManager.getInstance().registerModule(this, SdkKeys.KEY_OPEN);
            ModuleManager.getInstance().registerModule(this, SdkKeys.KEY_YGT);
        }

        // WebView debugging is turned on only in debug builds on KitKat or later.
        if (com.android.thinkive.framework.util.Log.isDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebViewCompat.setWebDebugEnabled(true);
        }
        notifyOnResume = pluginOption.isNotifyOnResume();
        // Caching is disabled when the option does not enable it; the base fragment is told, and
        // finishPage and onDestroy rely on the same field.
        disableCache = !pluginOption.isWebViewCacheEnabled();
        setDisableWebViewCache(disableCache);

        // The soft-input adjustment runs for full screen or global immersion and casts mContext to
        // Activity.
        boolean shouldImmerse =
                pluginOption.isFullScreen() || FxcConfig.isImmersion();
        if (shouldImmerse) {
            SoftInputAdjuster.assistActivity((Activity) mContext);
        }

        if (pluginOption.isSupportPullRefresh()) {
            // setSupportWebPullrefresh may be absent from the framework at runtime; catching
            // NoSuchMethodError logs it and lets creation continue without pull refresh.
            try {
                setSupportWebPullrefresh(true);
            } catch (NoSuchMethodError e) {
                com.android.thinkive.framework.util.Log.e("framework not support web pull refresh");
            }
        }
        setLoadingView(createLoadingView());
    }


    /**
     * Reverses onCreate and onActivityCreated. The WebView is released when the app is exiting or
     * caching is disabled; otherwise it is left for reuse.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != pluginOption.getPluginName()) {
            ModuleManager.getInstance().unRegisterModule(moduleName, this);
        } else {
            ModuleManager.getInstance().unRegisterModule(SdkKeys.KEY_OPEN, this);
            ModuleManager.getInstance().unRegisterModule(SdkKeys.KEY_YGT, this);
        }
        if ((JalvirexInitializer.isExit() || disableCache) && getWebView() != null) {
            // Errors from the release are printed and swallowed, so the interceptor is still
            // removed below.
            try {
                getWebView().setIsPersistence(false);
                WebViewManager.getInstance().releaseWebView(getWebView());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AccountPluginHub.removeInterceptor(actionInterceptor);
    }


    /**
     * Routing by message id: listed ids get a new handler per message, and its handlerMessage
     * result is returned. Pass-through ids are forwarded to the page and answered with success
     * code 1 at once. Any other id goes to AccountPluginHub.resolveUrl.
     */
    @Override
    public String onMessageReceive(AppMessage appMessage) {
        int msgId = appMessage.getMsgId();
        // Every message is traced before routing, whatever its id.
        MessageTracer.trace(appMessage.getContent().toString());
        IMessageHandler msgHandler = null;
        switch (msgId) {
            case 50119:
                msgHandler = new UiStyleHandler(this);
                break;
            case 50230:
                msgHandler = new ShareHandler();
                break;
            case 50275:
                msgHandler = new VideoPlayHandler();
                break;
            case 60003:
                msgHandler = new CertRequestHandler();
                break;
            case 60007:
                msgHandler = new FaceLivenessHandler();
                break;
            case 60010:
                msgHandler = new LocationHandler();
                break;
            case 50114:
                msgHandler = new CloseActivityHandler(moduleName);
                break;
            case 50115:
                msgHandler = new OpenH5Handler(moduleName);
                break;
            case 50271:
                msgHandler = new QrCodeScanHandler();
                break;
            case 50400:
            case 50401:
            case 50402:
            case 50403:
            case 50404:
            case 50405:
            case 50407:
            case 50408:
                // This whole range of ids, except 50406, is handled by a handler that
                // TkStatisticHelper builds from the id.
                msgHandler = TkStatisticHelper.createMessageHandler(msgId);
                break;
            case 60014:
                msgHandler = new ImageSaveHandler();
                break;
            case 60016:
                msgHandler = new IdScanHandler(moduleName);
                break;
            case 60018:
                msgHandler = new ClipboardHandler();
                break;
            case 60028:
                msgHandler = new FacePhotoHandler(moduleName);
                break;
            case 60030:
                msgHandler = new RecordVideoHandler();
                break;
            case 60032:
                msgHandler = new IdentityPhotoHandler(moduleName);
                break;
            case 60033:
                msgHandler = new IdScannerHandler(moduleName);
                break;
            case 60034:
                msgHandler = new VideoWitnessHandler(moduleName);
                break;
            case 60037:
                msgHandler = new BankPhotoHandler(moduleName);
                break;
            case 60039:
                msgHandler = new VideoCallHandler(moduleName);
                break;
            case 60044:
                msgHandler = new FileUploadHandler();
                break;
            case 60046:
                msgHandler = new PermissionRequestHandler();
                break;
            // messages passed straight through to the page
            case 50232:
            case 50272:
            case 50281:
            case 60027:
            case 60029:
            case 60031:
            case 60038:
            case 60040:
            case 60050:
            case 60051:
            case 60052:
            case 60053:
            case 60054:
            case 60055:
            case 60056:
            case 60057:
                sendMessageToH5(appMessage);
                // The success reply is built before the page has handled anything, and it is sent
                // even when sendMessageToH5 dropped the message because the page had not finished
                // loading.
                return MessageManager.getInstance(mContext).buildMessageReturn(1, null, null);
            // Forwarded like the ids above, but the reply is built with the MessageManager
            // instance obtained without a context.
            case 60045:
                sendMessageToH5(appMessage);
                return MessageManager.getInstance().buildMessageReturn(1, null, null);
            // Numbers with no handler of this module go on to the plugin hub.
            default:
                break;
        }
        if (msgHandler != null) {
            return msgHandler.handlerMessage(mContext, appMessage);
        }

        // try to dispatch to plugin
        return AccountPluginHub.resolveUrl(mContext, appMessage, this);
    }

    @Override
    public void onModuleMessage(ModuleMessage moduleMessage) {

    }

    /**
     * Each resume marks this WebView as showing in the shared state map, and onPause clears the
     * mark.
     */
    @Override
    public void onResume() {
        super.onResume();
        WebViewStateManager.getInstance().viewShowing.put(getWebView(), true);
        // The empty JSON gets funcNo added in sendMessageToH5, so the page receives
        // {"funcNo":50113}, and only if loading is already complete.
        if (notifyOnResume) {
            JSONObject json = new JSONObject();
            com.android.thinkive.framework.util.Log.e("fragment send 50113 message = " + json.toString());
            sendMessageToH5(new AppMessage(50113, json));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        WebViewStateManager.getInstance().viewShowing.put(getWebView(), false);
    }

    /**
     * Saves only a marker, not the URL; the restore step reloads the static openUrl.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        com.android.thinkive.framework.util.Log.d("onSaveInstanceState");
        // Any saved state carries this marker, so a recreated fragment always reloads.
        outState.putInt("loadurl", 1);
    }

    /**
     * Reloads when the saved state has the marker, which covers every recreation after
     * onSaveInstanceState.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        com.android.thinkive.framework.util.Log.d("onViewStateRestored");
        if (null != savedInstanceState && savedInstanceState.getInt("loadurl") == 1) {
            com.android.thinkive.framework.util.Log.d("onViewStateRestored----loadurl");
            reloadUrl(openUrl);
        }
    }

    /**
     * The parameter hides the static field, so the URL that is passed in is the one loaded.
     * Offline with a WebView, the local no-network page is shown instead.
     */
    @Override
    public void reloadUrl(String openUrl) {
        // When getWebView is null, an offline device still reaches the else branch and calls
        // super.reloadUrl.
        if (!NetWorkUtil.isNetworkConnected(this.mContext) && getWebView() != null) {
            String rootPath = FxcConfig.getErrorViewUrl();
            // In full screen, the status bar height in dp goes in as topmargin, so the error page
            // can keep its content below the status bar.
            if (pluginOption.isFullScreen()) {
                getWebView().loadUrl(rootPath + "/nowifi.html?topmargin="
                                             + ScreenUtil.pxToDp(mContext, StatusBarUtil.getStatusBarHeight(mContext)));
            } else {
                getWebView().loadUrl(rootPath + "/nowifi.html");
            }

        } else {
            String url = null;
            if (openUrl.contains("?")) {
                url = openUrl.replace("?", "?random=" + Math.random() + "&");
            } else {
                url = openUrl + "?random=" + Math.random();
            }
            if (pluginOption.isFullScreen()) {
                url = url.replace("?",
                                  "?topmargin=" + ScreenUtil.pxToDp(mContext,
                                                                    StatusBarUtil.getStatusBarHeight(mContext)) +
                                  "&bottommargin=0&");
            }
            super.reloadUrl(url);
        }
    }

    /**
     * Always answers KEY_OPEN, even when the fragment registered under a plugin name.
     */
    @Override
    public String returnWebViewName() {
        return SdkKeys.KEY_OPEN;
    }

    /**
     * Native modules that send to this web module reach the page by the same path as forwarded
     * messages.
     */
    @Override
    public void sendMessageByWebModule(AppMessage appMessage) {
        com.android.thinkive.framework.util.Log.d("loan module send message = " + (appMessage.getContent()));
        sendMessageToH5(appMessage);
    }

    /**
     * Drops the message without notice when it is null, when there is no WebView, when the page
     * has not finished loading, or when the content is null.
     */
    @Override
    public void sendMessageToH5(AppMessage appMessage) {
        if (appMessage != null && getWebView() != null && getWebView().isLoadComplete()) {
            JSONObject json = appMessage.getContent();
            if (json != null) {
                try {
                    // Adds the message id to the message's own JSON under funcNo, so the caller's
                    // content object is changed.
                    json.put("funcNo", appMessage.getMsgId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON text is inlined as an object literal. For content {"a":1} with id
                // 60027, the script is javascript:callMessage({"a":1,"funcNo":60027}), and the
                // result is ignored.
                getWebView().evaluateJavascript("javascript:callMessage(" + json.toString() + ")", null);
            }
        }
    }

    /**
     * Host callbacks; in this fragment, only setTitle is called, with titles from the page events.
     */
    public interface WebCallback {

        void setTitle(String title);

        void showMessage(String content);

        void setLoading(boolean shown);
    }
}
