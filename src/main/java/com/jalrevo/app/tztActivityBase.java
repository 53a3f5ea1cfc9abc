/*
 * Base activity for the app's pages, which subclasses finish by implementing onInit. onCreate runs
 * onInitCreate: it reads page parameters from the intent extras, applies the theme and window
 * flags, and builds a BaseFragment callback that routes the body layout's web actions back to this
 * activity. After that, onCreate joins the activity manager's stack and the EventBus and listens
 * for the home-key broadcast. onPause, onResume and onStop keep mCurrActivityStop current, pause
 * and resume the body layout and sensors, and re-check the login session. onResume also restarts
 * the auto-skin timer and posts a clipboard deep-link check, and onDestroy undoes each
 * registration made in onCreate.
 */
package com.jalrevo.app;

import PrineVo.AjaxEngine;
import PrineVo.tztAjaxLog;

import app.page.PageHost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import app.account.ActionRouter;
import app.account.TradeAccountManager;
import app.codes.ActionDispatcher;
import app.context.ActivityHost;
import app.codes.AppContext;
import app.codes.CodeResolver;
import app.codes.DeviceInfo;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.dialog.MessageDialog;
import app.dialog.RiskNoticeDialog;
import app.keyboard.KeyboardHelper;
import app.probe.EventConfigManager;
import app.probe.PageCallback;
import app.probe.ShakeScreenshotUploader;
import app.push.RequestFactory;
import app.startup.Level2Util;
import app.dialog.PrivacyPolicyDialog;
import trade.TradeRequest;
import app.ui2.ToastUtil;
import app.web.AjaxEngineManager;
import app.welcome.WelcomeAd;
import app.state.LoginGate;
import login.LoginRouter;

import base.BaseFragment;
import callback.OrientationCallback;

import cn.sharesdk.zztzt.TztDoShareSDK;

import com.control.permission.tztHiPermissionUtil;
import com.control.shared.ClientConfig;
import com.control.shared.SharedState;
import com.control.tools.tztEventBusEvent;
import com.control.utils.Pub;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.control.widget.webview.TztWebViewDealUrlData;
import com.jalrevo.activity.common.activity.tztHeadPageActivity;
import com.jalrevo.activity.common.activity.tztWebview10061Activity;

import model2.AppInitializer;
import model.BaseMenuPage;
import model.NaviChange;
import model2.OrientationSensor;

import java.nio.charset.Charset;
import java.util.Calendar;

import org.greenrobot.eventbus.ThreadMode;

public abstract class tztActivityBase extends FragmentActivity implements PageHost, RequestFactory, PageCallback, ActivityHost {
    /**
     * 获取当前activity PAGE_TYPE
     */
    public int mPageType;
    /**
     * The launching intent's extras, or null when the page was started without any; exposed
     * through getExtras.
     */
    public Bundle mBundle;
    /**
     * Static, so it is shared by every page: onResume clears it when it starts the Level2
     * connection, and a home-key press sets it again, so the reconnect happens once per return to
     * the foreground.
     */
    public static boolean sNeedSessionCheck = true;
    /**
     * True until the first onResume; while it is set, changePage does nothing and the session
     * checks in onResume are skipped.
     */
    public boolean bIsFirstOnResume = true;
    public boolean mNeedLogin = false;//是否需要登录
    /**
     * Set in onPause, onStop and onDestroy and cleared in onResume; event handlers use it to avoid
     * queuing risk notices or feeding sensor data to a page in the background.
     */
    public boolean mCurrActivityStop = false;//current activity is stop ,can't receive the message, and dialog can't show.
    public String mTitle = "";
    public String mTitleType = "";
    /**
     * Set by getIntentData when an unlock next-page type arrives in the extras, except on page
     * 4905.
     */
    public boolean mUnlockPasswordRequired = false;
    public String mUnlockNextPageType = "";
    public String mUnlockNextPageUrl = "";
    /**
     * The task scheduled on the body layout's timer by startRefreshTimer; it is null whenever no
     * refresh is scheduled.
     */
    public BaseMenuPage tztRefreshTimer;
    public tztRelativeLayout mBodyLayout;
    public BaseFragment mCallActivityCallBack;
    public NaviChange mNaviChange;
    public ShakeScreenshotUploader mSensorEvent;
    /**
     * Replaced on every onResume by startAutoSkineTimer and cancelled in onPause, so only a
     * foreground page keeps a skin timer running.
     */
    public CountDownTimer autoSkinTimer;
    /**
     * Created in onCreate, listened to only between onResume and onStop.
     */
    public OrientationSensor orientationListener;


    /**
     * WelcomeAd.enabled works as a one-shot flag: the first page created while the idle-timeout
     * setting is on clears it, so later pages never start a second timer. The countdown lasts 10
     * seconds and its 1-second ticks do nothing.
     */
    public final void startIdleTimer() {
        if (!WelcomeAd.enabled) {
            return;
        }
        if (AppContext.session.settings.idleTimeout.isEnabled()) {
            WelcomeAd.enabled = false;
            new IdleTimeoutTimer(10 * 1000, 1 * 1000).start();
        }
    }

    /**
     * Only onFinish does work; onTick is left empty.
     */
    public class IdleTimeoutTimer extends CountDownTimer {
        public IdleTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The follow-up work runs on a new thread rather than the main thread, and
            // LoginGate.debugMode picks between a trade request and a welcome-page fetch.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (LoginGate.debugMode) {
                        TradeRequest tradeRequest = new TradeRequest();
                        tradeRequest.doSend(true);
                    } else {
                        WelcomeAd startPage = new WelcomeAd();
                        startPage.fetchWelcome();
                    }
                }
            }).start();
        }
    }


    /**
     * Builds the adapter that hands this activity to fragment-style code. getUrlListener reads
     * mBodyLayout when it is called, not when the adapter is built, so it returns null before
     * onInit assigns the layout and after onDestroy clears it. This must run before onInitCreate
     * wraps the adapter in the body's ActionDispatcher.
     */
    public void initCallActivityCallBack() {
        mCallActivityCallBack = new BaseFragment() {
            @Override
            public ActionDispatcher getUrlListener() {
                if (mBodyLayout != null) {
                    return mBodyLayout.getAjaxWebClientUrlLis();
                }

                return null;
            }

            @Override
            public PageHost getPageHost() {
                return tztActivityBase.this;
            }

            @Override
            public void share(int compoentID, int EditType, View view) {
                String infostr;
                // For example, compoentID 3 and EditType 1 give "SHARETYPE=3&&SHOWCONTENTEDIT=1".
                infostr = "SHARETYPE" + '=' + compoentID + '&' + '&' + "SHOWCONTENTEDIT" + '=' + EditType;
                TztDoShareSDK.doShare(getActivity(), infostr, view);
            }

            @Override
            public void setBackBundle() {
                tztActivityBase.this.setBackActivityBundle();
            }

            @Override
            public Activity getActivity() {
                return tztActivityBase.this;
            }
        };
    }

    @Override
    public void backPage() {
        // Reuses the back-key path with a null event; the BACK branch of onKeyUp never reads the
        // event or passes it to super, so null is accepted there.
        onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
    }

    /**
     * 取消所有定时器
     */
    @Override
    public void cancelRefreshTimer() {
        // Cancels the scheduled task and drops the reference; purge then removes cancelled tasks
        // from the body's timer queue, which stays in place for the next startRefreshTimer.
        if (tztRefreshTimer != null) {
            tztRefreshTimer.cancel();
            tztRefreshTimer = null;
        }

        if (mBodyLayout != null && mBodyLayout.getTimer() != null) {
            mBodyLayout.getTimer().purge();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        tztAjaxLog.e("onConfigurationChanged", newConfig.toString());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void changeLevelRight() {
        if (mBodyLayout != null) {
            mBodyLayout.changeLevelRight();
        }
    }

    @Override
    public void changePage(Bundle bundle, int pageType, boolean tmpHideProcess) {
        // Navigation requests are ignored until this page has been resumed once.
        if (bIsFirstOnResume == true) {
            return;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Logged-out users who request a page for which CodeResolver.isBlockedCode is false are
        // sent to page 2001, with the requested page kept as the next page. For example, a request
        // for 1500 while logged out yields PARAM_PAGETYPE 2001 and PARAM_NEXTPAGERTYPE 1500. The
        // caller's bundle is filled in place.
        if (!ClientConfig.getInstance().loggedIn && !ClientConfig.getInstance().isUserLogin && !CodeResolver.isBlockedCode(pageType)) {
            bundle.putInt("PARAM_NEXTPAGERTYPE", pageType);
            bundle.putInt("PARAM_PAGETYPE", 2001);
            tztActivityManager.startPage(this, null, bundle, tmpHideProcess);
        } else {
            bundle.putInt("PARAM_PAGETYPE", pageType);
            // A non-empty PARAM_DOSTARTNEXTACTIVITYFORRESULT starts the page for a result with
            // request code 0 instead.
            if (!StringUtils.isEmpty(bundle.getString("PARAM_DOSTARTNEXTACTIVITYFORRESULT"))) {
                tztActivityManager.startPageForResult(this, null, bundle, tmpHideProcess, 0);
            } else {
                tztActivityManager.startPage(this, null, bundle, tmpHideProcess);
            }
        }
    }

    /**
     * setTheme on a running activity only affects views inflated afterwards, so the existing body,
     * its title bar and the system bar tint are repainted by hand.
     */
    public void changeSkinType() {
        setActivityTheme();

        if (mBodyLayout != null) {
            mBodyLayout.setBackgroundColor(ResourceUtils.getColor4(this, "tzt_v23_background_color"));
            mBodyLayout.refreshSkin();
            if (mBodyLayout.getTitleBar() != null) {
                mBodyLayout.getTitleBar().applyBackground();
            }
            setSystemBarTint(false);
        }
    }

    @Override
    public boolean currActivityStop() {
        return mCurrActivityStop;
    }

    /**
     * Shown by EventType_StartDialogOnOtherActivity, reset and refreshed by other events, and
     * detached and dismissed in onDestroy.
     */
    public RiskNoticeDialog riskDialog;

    @Override
    public void dealDialogAction(int iAction, int keyCode, String validation, Dialog myDialog) {
        // Persistent action codes first go to a lazily created ActionRouter; the two switches
        // below still run for every code, so one action can trigger both.
        if (MessageDialog.isPersistentCode(iAction)) {
            if (dialogActionHandler == null) {
                dialogActionHandler = new ActionRouter();
            }
            dialogActionHandler.handleAction(iAction, validation, this, null, myDialog);
        }
        switch (iAction) {
            // Action 7927 changes to page 2105 and then also enters the key handling of the second
            // switch.
            case 7927:
                changePage(null, 2105, false);
                break;
        }

        switch (iAction) {
            case 7927:
            case 2906:
            case 2905:
                // The back key only re-shows the privacy dialog for 2905. Enter opens the
                // validation string as an external URL and, for 2905, shows the privacy dialog as
                // well. Any other key does nothing.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    if (iAction == 2905) {
                        new PrivacyPolicyDialog().show();
                    }
                } else if (keyCode == android.view.KeyEvent.KEYCODE_ENTER) {
                    AppContext.getInstance().getListener().openExternalUrl(tztActivityBase.this, validation, -1);
                    if (iAction == 2905) {
                        new PrivacyPolicyDialog().show();
                    }
                }
                break;
            default:
                break;
        }


    }

    /**
     * Created on the first persistent dialog action and kept for later ones.
     */
    public ActionRouter dialogActionHandler = null;

    /**
     * 设置页面切换动画
     *
     * @param intent
     * @param tmpHide
     */
    public void overrideSlideAnimation(Intent intent, boolean tmpHide) {
        boolean bSupport = DeviceInfo.isDeviceSupported(AppContext.getApplication());
        // Devices that DeviceInfo reports as unsupported always get no transition.
        if (!bSupport) {
            overridePendingTransition(0, 0);
            return;
        }

        boolean shouldAnimate = tmpHide;
        if (intent != null) {
            Bundle param = intent.getExtras();
            if (param != null) {
                int nPageID = 0;
                nPageID = param.getInt("PARAM_PAGETYPE");
                if (nPageID <= 0) {
                    nPageID = StringUtils.toInt(param.getString("PARAM_PAGETYPE"));
                }
                shouldAnimate = shouldSlideAnimate(nPageID);
            }
        }

        if (shouldAnimate) {
            if (intent != null) {
                overridePendingTransition(ResourceUtils.getAnimId(this, "tzt_slide_right_in"),
                        ResourceUtils.getAnimId(this, "tzt_slide_left_out"));
            } else {
                overridePendingTransition(ResourceUtils.getAnimId(this, "tzt_slide_left_in"),
                        ResourceUtils.getAnimId(this, "tzt_slide_right_out"));
            }
        } else {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 页面切换是否使用滑动动画
     */
    public boolean shouldSlideAnimate(int pageID) {
        // Only page 1709 opts out in the base class; subclasses may override this. onKeyUp and
        // overrideSlideAnimation both consult it.
        return pageID != 1709;
    }

    public final void handleClipboardUrl() {
        try {
            ClipboardManager clipMgr = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

            if (null == clipMgr) {
                tztAjaxLog.e(this.getLocalClassName(), "Clipbrd Service is not supported on this device");
                return;
            }

            if (!clipMgr.hasPrimaryClip() || clipMgr.getPrimaryClip().getItemCount() <= 0) {
                tztAjaxLog.e(this.getLocalClassName(), "No content found in clipboard");
                return;
            }

            String linkUrl = "";
            ClipData cd = clipMgr.getPrimaryClip();
            if (cd != null) {
                ClipData.Item item = cd.getItemAt(0);
                linkUrl = item.getText().toString();
            }

            if (StringUtils.isEmpty(linkUrl) || !linkUrl.toLowerCase().contains("bhzqapp:")) {
                tztAjaxLog.e(this.getLocalClassName(), "Content is not recognized by bhzqapp, ignore");
                return;
            }

            // Everything before the marker is dropped, so the marker may appear anywhere in the
            // copied text.
            String url = linkUrl.substring(linkUrl.indexOf("bhzqapp:"));
            String prefix = url.substring(0, url.indexOf(":"));
            byte[] bytes = Base64.decode(url.substring(url.indexOf(":") + 1), Base64.DEFAULT);
            String decodedUrl = new String(bytes, Charset.forName("UTF-8"));
            String type = decodedUrl.substring(0, decodedUrl.indexOf(":"));
            String content = decodedUrl.substring(decodedUrl.indexOf(":") + 1);
            tztAjaxLog.d(this.getLocalClassName(), "prefix: " + prefix);
            tztAjaxLog.d(this.getLocalClassName(), "decodedSection: " + decodedUrl);
            tztAjaxLog.d(this.getLocalClassName(), "target: " + type);
            tztAjaxLog.d(this.getLocalClassName(), "param: " + content);

            // 清空粘贴板
            clipMgr.setPrimaryClip(ClipData.newPlainText(null, ""));

            //解析url
            switch (type) {
                // "kh" content is passed with a "2," prefix to openPrefixedUrl; every other type
                // goes to handleAction along with the type string. Both paths require
                // isAllowedLinkHost to accept the content first.
                case "kh":
                    if (isAllowedLinkHost(content)) {
                        AppContext.getInstance().getListener().openPrefixedUrl(this, "2," + content, null);
                    }
                    break;

                default:
                    if (isAllowedLinkHost(content)) {
                        AppContext.getInstance().getListener().handleAction(this, content, type, null);
                    }
                    break;
            }

        } catch (Throwable e) {
            tztAjaxLog.e(this.getLocalClassName(), "clipbrd parse exception: " + e.getMessage());
        }
    }

    private static boolean isAllowedLinkHost(String content) {
        String host = Uri.parse(content).getHost();
        return host != null && (host.endsWith(".broker.example") || host.equals("127.0.0.1") || host.equals("action"));
    }

    @Override
    public void finish() {
        // Logs the page type and class name on every finish, including finishes from
        // finishWithAnim and tztActivityManager.
        tztAjaxLog.e("TestFinish", mPageType + ";" + this.getLocalClassName());
        super.finish();
    }

    public void finishWithAnim(boolean tmpHideProcess) {
        // The null intent selects the backward slide pair in overrideSlideAnimation.
        finish();
        overrideSlideAnimation(null, tmpHideProcess);
    }

    @Override
    public String getCurrPageString() {
        // For example, class FooActivity on page 1200 gives "FooActivity_1200"; onResume passes
        // this string to event tracking.
        return this.getClass().getSimpleName() + "_" + mPageType;
    }

    /**
     * Without an intent or extras, every field keeps its previous value, so mPageType stays 0 on a
     * fresh page.
     */
    public void getIntentData() {
        // 得到页面参数
        if (this.getIntent() != null) {
            mBundle = this.getIntent().getExtras();
            if (mBundle != null) {
                mPageType = mBundle.getInt("PARAM_PAGETYPE");
                if (mPageType <= 0) {
                    mPageType = StringUtils.toInt(mBundle.getString("PARAM_PAGETYPE"));
                }
                mTitle = mBundle.getString("PARAM_TITLE");
                mTitleType = mBundle.getString("PARAM_TITLETYPE");
                // The title type always ends up equal to the page's trade flag as a string,
                // whatever the extra said: with a flag of 1 and an extra of "0", mTitleType
                // becomes "1".
                int tradeFlag = CodeResolver.tradeFlag(mPageType);
                if (StringUtils.isEmpty(mTitleType)) {
                    mTitleType = tradeFlag + "";
                }
                if (!mTitleType.equals(tradeFlag + "")) {
                    // 标题类型始终跟随页面类型
                    mTitleType = tradeFlag + "";
                }
                // The unlock state is reset before it is read, so a re-read of the extras does not
                // keep an earlier requirement.
                mUnlockPasswordRequired = false;
                mUnlockNextPageType = "";
                mUnlockNextPageUrl = "";
                mUnlockNextPageType = mBundle.getString("PARAM_UNLOCKPASSWORDNEXTPAGETYPE");
                mUnlockNextPageUrl = mBundle.getString("PARAM_UNLOCKPASSWORDNEXTPAGEURL");

                if (!StringUtils.isEmpty(mUnlockNextPageType) && mPageType != 4905) {
                    mUnlockPasswordRequired = true;
                }
            }
        }
    }

    @Override
    public int getPageType() {
        return mPageType;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public Bundle getExtras() {
        return mBundle;
    }

    /**
     * 获取定时器引用
     */
    @Override
    public BaseMenuPage getRefreshTimer() {
        return tztRefreshTimer;
    }

    /**
     * 字体缩放固定为1，不跟随系统字体大小
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (configuration.fontScale != 1.0F) {
            configuration.fontScale = 1.0F;
            if (Build.VERSION.SDK_INT >= 17) {
                resources = createConfigurationContext(configuration).getResources();
                displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
            } else {
                resources.updateConfiguration(configuration, displayMetrics);
            }
        }
        return resources;
    }

    /**
     * 是否横竖屏状态
     */
    public boolean isScreenChange() {
        Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
        int mOrientation = mConfiguration.orientation; // 获取屏幕方向
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    // 页面初始化
    public abstract void onInit();

    /**
     * The order matters: the session is rebuilt first because setWindowFlags and other steps read
     * AppContext.session. getIntentData must run before the theme and onInit use mPageType, and
     * the callback must exist before onInit and the dispatcher use it.
     */
    public void onInitCreate() {
        if (AppContext.session == null) {
            tztActivityManager.getInstance().initListener();
            // 被回收后重新初始化
            new AppInitializer(getApplication());
        }
        getIntentData();
        setActivityTheme();
        setWindowFlags();
        initHook();
        initCallActivityCallBack();
        // Joins the manager's activity stack, which onDestroy leaves through removeActivity.
        tztActivityManager.pushActivity(this);
        mNaviChange = new NaviChange(this);
        onInit();
        // The body's web actions go through the page router from this page.
        if (mBodyLayout != null) {
            mBodyLayout.urlListener = new ActionDispatcher(mCallActivityCallBack);
        }
        // Attaches whatever body layout onInit produced, which may be null.
        mNaviChange.attachLayout(mBodyLayout);
        StringUtils.setWindowManager((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE));
    }

    public final void initHook() {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mBodyLayout != null) {
                    if (mBodyLayout.getKeyBoardView() != null && mBodyLayout.getKeyBoardView().isKeyBoardShowing()) {
                        mBodyLayout.getKeyBoardView().hideKeyBoard();
                        return true;
                    }
                    if (mBodyLayout != null) {
                        mBodyLayout.hideProgress();
                    }
                    KeyboardHelper.getInstance().postCloseKeyboardEvent();

                    if (mBodyLayout != null) {
                        if (tztActivityManager.isSinglePage(mPageType)) {
                            changePage(null, Pub.scrollOffset, false);
                        } else {
                            tztActivityManager.finishActivity(this, shouldSlideAnimate(this.mPageType));
                        }
                        return true;
                    }
                }
                // Without a body layout the back key returns false and super.onKeyUp is not
                // called.
                return false;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onKeyboardClick(int keyID) {

    }

    @Override
    public void onPause() {
        // Marked as stopped before super.onPause so that event handlers running from now on treat
        // the page as hidden.
        mCurrActivityStop = true;
        super.onPause();
        if (mBodyLayout != null) {
            mBodyLayout.pauseLayout();
        }

        if (mSensorEvent != null) {
            mSensorEvent.stopListening();
        }

        if (autoSkinTimer != null) {
            autoSkinTimer.cancel();
        }
    }

    /**
     * 验证是否弹出登录框.
     */
    @Override
    public void onResume() {
        mCurrActivityStop = false;
        super.onResume();

        try {
            // Connects Level2 and starts its query only when a user name is stored, Level2 is
            // enabled and sNeedSessionCheck is set; the flag is cleared so other pages resuming
            // later skip this.
            if (!StringUtils.isEmpty(ClientConfig.getInstance().userName) && Level2Util.getInstance().isLevel2Enabled()) {
                if (sNeedSessionCheck) {
                    sNeedSessionCheck = false;
                    Level2Util.getInstance().connect();
                    Level2Util.getInstance().startQuery();
                }
            }
        } catch (Exception ex) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }

        try {
            if (bIsFirstOnResume) {
                bIsFirstOnResume = false;
            } else if (SharedState.getInstance().isLoginSessionValid() && SharedState.getInstance().isSessionExpired()) {
                if (SharedState.getInstance().checkNeedLogin(mNeedLogin)) {
                    // This return also skips everything below it: layout resume, sensors,
                    // tracking, the skin timer and the clipboard check.
                    return;
                }

                //长时间未登录，但是未关闭App程序，那么需要弹出框提醒登录。
                SharedState.getInstance().showLoginDialog();
            } else if (SharedState.getInstance().isLoginSessionValid() && !SharedState.getInstance().isSessionExpired()) {
                if (SharedState.getInstance().isPendingLogout() || mNeedLogin) {
                    SharedState.getInstance().logoutSilently();
                } else if (TradeAccountManager.tradeLoggedIn || TradeAccountManager.creditLoggedIn || TradeAccountManager.ggqqLoggedIn || TradeAccountManager.futuresLoggedIn) {
                    SharedState.getInstance().showLoginDialog();
                }
            }
        } catch (Exception ex) {
            // A failure during the session checks finishes this page after logging the stack
            // trace.
            this.finish();
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        }

        if (mBodyLayout != null) {
            mBodyLayout.resumeLayout();
        }

        if (AppContext.session.settings.features.isCollectEnabled()) {
            if (mSensorEvent != null) {
                mSensorEvent.startListening();
            } else {
                // The shake sensor is created only after the VIBRATE permission is granted; on
                // denial it stays null, so the next resume asks again.
                String[] permissions = new String[1];
                permissions[0] = "android.permission.VIBRATE";
                tztHiPermissionUtil permissionUtil = new tztHiPermissionUtil(this);
                permissionUtil.requestPermissions(permissions, new tztHiPermissionUtil.PermissionCallback() {

                    @Override
                    public void onGuarantee(String permission, int position) {
                        mSensorEvent = new ShakeScreenshotUploader(tztActivityBase.this, tztActivityBase.this);
                        mSensorEvent.startListening();
                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }
                });
            }

        }

        // 触发事件
        if (AppContext.session.settings.features.isTrackEnabled()) {
            // Tracks the page under getCurrPageString after a 100 ms delay.
            EventConfigManager.getInstance().trackDelayed(this, mBodyLayout, getCurrPageString(), 100);
        }

        // Re-evaluates the skin now and schedules the next switch, since onPause cancelled the
        // previous timer.
        if (AppContext.getInstance().initialized) {
            onChangeAutoSkinType();
            startAutoSkineTimer();
        }

        if (orientationListener != null) {
            orientationListener.startListening();
        }

        // 处理粘贴板内容
        if (!(this instanceof tztHeadPageActivity)) { // 排除启动页
            // The check is posted to the main thread's queue instead of running inline, and the
            // head page activity is excluded.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    runClipboardCheck(tztActivityBase.this);
                }
            });
        }
    }

    /**
     * Static entry used by the posted runnable; it just forwards to the instance method.
     */
    public static void runClipboardCheck(tztActivityBase activity) {
        activity.handleClipboardUrl();
    }

    @Override
    public void onStop() {
        // Marked as stopped before the body layout is stopped.
        mCurrActivityStop = true;
        if (mBodyLayout != null) {
            mBodyLayout.stopLayout();
        }
        super.onStop();

        if (orientationListener != null) {
            orientationListener.stopListening();
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * 进入后台，回到前台时需要重新连接
     */
    public void onBackGround() {
        sNeedSessionCheck = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean popBackToActivity(int pageType, boolean ifSameHide) {
        // Delegates to the manager, which returns whether a page of that type was found on the
        // stack.
        return tztActivityManager.popBackToPage(pageType, ifSameHide);
    }

    @Override
    public void onSaveInstanceState(
            Bundle outState) {

    }


    /**
     * Delivered on the main thread to every registered page, whether in front or not, which is why
     * several cases check mCurrActivityStop. Registration happens in onCreate after onInitCreate,
     * and unregistration in onDestroy.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(tztEventBusEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getType()) {
            // Webview page 10061 reloads itself; every other page calls createReq(true), which
            // subclasses override.
            case EventType_Refresh:
                if (this instanceof tztWebview10061Activity) {
                    ((tztWebview10061Activity) this).reload();
                } else {
                    createReq(true);
                }
                break;
            case EventType_changeLevelRight:
                changeLevelRight();

                break;
            case EventType_ChangeSkinType:
                changeSkinType();
                break;
            case EventType_ChangeDialogContent:
                if (riskDialog != null) {
                    riskDialog.reset();
                }
                break;
            case EventType_StartDialogOnOtherActivity:
                // Only a page in the foreground queues the notice data on AppContext.logQueue and
                // opens the risk dialog, reusing one dialog per page and not opening it twice.
                if (!mCurrActivityStop) {
                    //当前页面未停止时才显示弹窗
                    AppContext.logQueue.offer(event.getData());
                    if (riskDialog == null) {
                        riskDialog = new RiskNoticeDialog();
                    }

                    if (!riskDialog.isShowing()) {
                        riskDialog.showNextDialog(this);
                    }
                }
                break;

            case EventType_OnBizFinish:
                if (riskDialog != null) {
                    riskDialog.refreshButtonStatus(event.getData());
                }
                break;

            case EventType_OnBizSystemQuit:
                if (mBodyLayout != null) {
                    mBodyLayout.onSystemQuit();
                }
                break;
            case EventType_SetBaseCallTopCallBack:
                tztActivityManager.getInstance().initListener();
                break;
            case EventType_CloseSysKeyBoard:
                if (mBodyLayout != null && mBodyLayout.getKeyBoardView() != null) {
                    mBodyLayout.getKeyBoardView().hideKeyBoard();
                }
                break;

            case EventType_BuriedPointPos:
                TztWebViewDealUrlData mWebViewDealUrlData = new TztWebViewDealUrlData(this, null);
                mWebViewDealUrlData.onWebClientUrlLis(event.getData());
                break;

            case EventType_BuriedPointWebViewPos:
                if (!mCurrActivityStop && mSensorEvent != null) {
                    mSensorEvent.putPageData(event.getData(), event.getExtra());
                }
                break;
            case EventType_ChangeUserStockTab:
                onChangeUserStockTab();
                break;
            case EventType_OpenSiDiPage:
                LoginRouter.getInstance().openTradeLogin(this, event.getData());
                break;
            case EventType_IndexDIYFunction:
                // Only webview page 10061 reacts, passing the event data parsed as an integer.
                if (this instanceof tztWebview10061Activity) {
                    ((tztWebview10061Activity) this).handleChangeAsComplete(Integer.valueOf(event.getData()));
                }
                break;
            default:
                break;
        }
    }


    public void onChangePortrait() {

    }


    public void onChangeLandScape() {

    }


    public void onChangeUserStockTab() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onInitCreate runs before EventBus registration, so event handlers only ever see a page
        // that has run onInit.
        super.onCreate(savedInstanceState);
        Log.d("ActivityName", getClass().getSimpleName());
        // 初始化配置
        onInitCreate();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        mNeedLogin = false;
        //启动定时器
        startIdleTimer();
        // 注册监听home键广播，以及最近任务栈广播
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        setSystemBarTint(false);

        if (AjaxEngineManager.getInstance() != null) {
            AjaxEngineManager.getInstance().getReloader().onDestoryCssFailWeb(this);
        }

        // Only built here; listening starts in onResume and stops in onStop. Orientation callbacks
        // reach the page hooks only while AppContext.enabled is set.
        orientationListener = new OrientationSensor(getApplicationContext(), new OrientationCallback() {

            @Override
            public void onPortrait() {
                if (AppContext.enabled) {
                    onChangePortrait();
                }

            }

            @Override
            public void onLandscape() {
                if (AppContext.enabled) {
                    onChangeLandScape();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        mCurrActivityStop = true;
        // Reports the page type before the page's own resources are released.
        AppContext.session.report(0, mPageType, false);
        // 反注册广播
        unregisterReceiver(homeKeyReceiver);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        tztActivityManager.removeActivity(this, true);
        // Cancels the refresh task while mBodyLayout and its timer still exist; mBodyLayout is
        // released and nulled further down.
        cancelRefreshTimer();

        if (AjaxEngineManager.getInstance() != null) {
            AjaxEngineManager.getInstance().getReloader().onDestoryCssFailWeb(this);
        }

        StringUtils.recycleView(mBodyLayout);
        if (riskDialog != null) {
            // Closed without its dismiss callback: the page is gone, so neither the next notice
            // nor the login's carry-on is run from it; the queued notices stay for the next page.
            riskDialog.listener = null;
            riskDialog.dismiss();
            riskDialog = null;
        }
        // ToastUtil.toast is static, so the most recent toast is cancelled even if another page
        // showed it.
        if (ToastUtil.toast != null) {
            ToastUtil.toast.cancel();
        }
        if (mBodyLayout != null) {
            mBodyLayout.release();
            mBodyLayout = null;
        }

        // These StringUtils calls clear the shared window manager and caches that onInitCreate set
        // up for this page.
        StringUtils.unregisterActivity(this);
        StringUtils.setWindowManager(null);
        StringUtils.clearCaches();
        super.onDestroy();

        tztAjaxLog.e("onDestroy", "onDestroy");
    }

    /**
     * 监听home键
     */
    public BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        public String reasonExtraKey = "reason";
        public String homeKeyReason = "homekey";
        public String recentAppsReason = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonExtraKey);
                // Only the "homekey" reason calls onBackGround; "recentapps" and other reasons
                // change nothing.
                if (!TextUtils.equals(reason, homeKeyReason)) {
                    if (TextUtils.equals(reason, recentAppsReason)) {
                    }
                } else {
                    onBackGround();
                }
            }
        }
    };

    public void requestPermission() {

    }

    /**
     * Skin type 0 selects the black theme and any other value the white one; onInitCreate runs
     * this before onInit inflates views.
     */
    public void setActivityTheme() {
        if (AjaxEngine.getSkinType() == 0) {
            setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.Black"));
        } else {
            setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.White"));
        }
    }

    /**
     * AppContext.isTradingTime yields the wanted skin type; changeSkinType is called only when it
     * differs from the current one.
     */
    public void onChangeAutoSkinType() {
        if (AppContext.getInstance().initialized) {
            int newSkinType = AppContext.isTradingTime();
            if (AjaxEngine.getSkinType() != newSkinType) {
                AppContext.getInstance().changeSkinType(newSkinType);
            }
        }
    }

    /**
     * Schedules the next skin switch in seconds from now, within one day. With trading from 9:30
     * to 15:00 and the time at 10:00:00, the start offset is 34200 minus 36000, which is -1800,
     * and the end offset is 18000. Since the start offset is not positive, it becomes 84600; then,
     * because the end offset is positive, the end offset of 18000 replaces it, so the timer fires
     * at 15:00. At 16:00 both offsets are negative, so it fires at 9:30 the next day, 63000
     * seconds later.
     */
    public void startAutoSkineTimer() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int nowTime = hour * 60 * 60 + minute * 60 + second;
        int skinStartTime = AppContext.tradeStartHour * 60 * 60 + AppContext.tradeStartMinute * 60;
        int skinEndTime = AppContext.tradeEndHour * 60 * 60 + AppContext.tradeEndMinute * 60;
        skinStartTime -= nowTime;
        skinEndTime -= nowTime;
        if (skinStartTime <= 0) {
            skinStartTime += (24 * 60 * 60);
            if (skinEndTime > 0) {
                skinStartTime = skinEndTime;
            }
        }
        // At most 86400 seconds times 1000 fits in an int. On finish the skin is re-evaluated and
        // the timer reschedules itself; the minute ticks do nothing.
        autoSkinTimer = new CountDownTimer(skinStartTime * 1000, 60 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                onChangeAutoSkinType();
                startAutoSkineTimer();
            }
        }.start();
    }

    /**
     * Does nothing until a body layout exists.
     */
    public void setSystemBarTint(boolean updateSkinType) {
        if (mBodyLayout != null) {
            AppContext.session.dataService.sizeState.applyTint(this, mBodyLayout, mBodyLayout.getTitleBar(), null, null, updateSkinType);
        }
    }

    public void setTitle(String title) {
        // Keeps the current title type.
        setTitle(title, mTitleType);
    }

    public void setWindowFlags() {
        // A translucent pixel format is always set. FLAG_SECURE, added only when the session
        // setting is on, blocks screenshots and display on non-secure screens.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        if (AppContext.session.settings.window.isSecureEnabled()) {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }


    @Override
    public void resetRegisterStockWhenOnConnected(boolean isAutoConnected) {

    }

    @Override
    public void showErrorMessage(final String strErrorMessage) {
        // Posts to the UI thread so it can be called from worker threads; the toast uses the
        // application context.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(AppContext.getApplication(), strErrorMessage);
            }
        });
    }

    @Override
    public void showProcessBar(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBodyLayout != null) {
                    // A state of 100 hides the progress indicator, and any other value shows it.
                    if (state == 100) {
                        mBodyLayout.hideProgress();
                    } else {
                        mBodyLayout.showProgress();
                    }
                }
            }
        });
    }

    public void startRzrqJyLoginDialog(Bundle bundle) {

    }

    @Override
    public void setTitle(String strTitle, String titleType) {
        // Empty titles are ignored, and a null titleType keeps the current type. The title bar
        // update is posted to the UI thread.
        if (mBodyLayout == null || StringUtils.isEmpty(strTitle)) {
            return;
        }
        if (titleType != null) {
            this.mTitleType = titleType;
        }

        if (!strTitle.equals(mTitle)) {
            mTitle = strTitle;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBodyLayout.setTitleInfo(mTitle, "", "", mTitleType);
            }
        });
    }

    @Override
    public void dealNavigationBarVisiableChange(int viewHeight, int height) {

    }

    @Override
    public void setLinkError(String strErrorMsg, LinkRequest request) {
        // Only the message is shown, as a toast through showErrorMessage.
        showErrorMessage(strErrorMsg);
    }

    @Override
    public void startRefreshTimer(PageHost currApBase,
                                  int refreshTimeSecond) {
        // A custom interval in the session settings replaces the argument. Without one, the
        // client-wide refresh switch must be on, or no timer is started.
        if (AppContext.session.settings.refresh.isEnabled()) {
            //自定义刷新时间
            refreshTimeSecond = AppContext.session.settings.refresh.getInterval();
        } else if (!ClientConfig.getInstance().refreshEnabled) {
            return;
        }

        // Cancels any earlier task so that only one refresh task runs per page.
        if (tztRefreshTimer != null) {
            cancelRefreshTimer();
        }

        if (mBodyLayout == null) {
            return;
        }

        // The body's timer is created on demand, or purged of cancelled tasks before reuse.
        if (mBodyLayout.getTimer() == null) {
            mBodyLayout.createTimer();
        } else {
            mBodyLayout.getTimer().purge();
        }
        tztRefreshTimer = new BaseMenuPage(currApBase, 0, 0);
        // For example, an interval of 5 runs the task first after 5000 ms and then every 5000 ms,
        // until cancelRefreshTimer or onDestroy.
        mBodyLayout.getTimer().schedule(tztRefreshTimer, refreshTimeSecond * 1000, refreshTimeSecond * 1000);
    }

    @Override
    public void upLoadCutImage() {
        // 截屏
        if (this.mSensorEvent != null) {
            // Does nothing until the shake sensor has been created in onResume.
            mSensorEvent.fetchButtonPositions();
        }

    }


    public void setBackActivityBundle() {

    }


    @Override
    public void createReq(boolean showWait) {

    }

    public void createHqAutoPushReq(boolean isAutoRequest, String paramSt) {

    }

    @SuppressLint("NewApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The slide is chosen after the start, from the target's page type, with true as the
        // default when the intent has no extras.
        super.startActivityForResult(intent, requestCode, options);
        overrideSlideAnimation(intent, true);
    }

    public boolean actionWithTCAgentPage(int pageType, int action, boolean flag) {
        // Always returns false in the base class.
        return false;
    }

    @Override
    public boolean loadJsByMsgPush(int delaytime, int bottomheight, String loadjs, String url) {
        return false;
    }

    public void startDialog(int nType, String strContext, String strTitle, int nAction) {
        // Uses no button style.
        startDialog(nType, strContext, strTitle, nAction, null);
    }

    @Override
    public void startDialog(final int nType, final String strContext, final String strTitle, final int nAction, final MessageDialog.ButtonStyle tztDialogAction) {
        // The dialog is built and shown on the UI thread, with this activity passed both as the
        // context and as the host argument.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageDialog dialog = new MessageDialog();
                dialog.build(tztActivityBase.this, tztActivityBase.this, nType, strContext, strTitle, nAction, tztDialogAction);
                dialog.show();
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        // Forwards to super without adding a transition here.
        super.startActivity(intent);
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
}
