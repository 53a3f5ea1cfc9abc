/*
 * Runs the launch screen: it finds the screen size, shows a stored welcome image sized to cover
 * the screen, counts down, and then hands off to the home page or a target page. onCreate starts
 * InitRectThread, which finds the size and sends message 0 so that loadWelcomeImage runs on the
 * main thread. The finally block of loadWelcomeImage starts a preload thread that builds the
 * AppStarter and then sets ready, and it also asks for privacy consent. Consent starts
 * CountdownThread; its ticks and the skip box both send message 1. Message 1 and ad clicks act
 * only once ready is true, by which time starter has been assigned.
 */
package com.jalrevo.activity.common.activity;

import PrineVo.tztAjaxLog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.ArrowIcon;
import app.codes.CacheCleaner;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.dialog.PrivacyPolicyDialog;
import app.location.TkStatisticHelper;
import app.startup.AppStarter;
import startup.PrivacyRefusedDialog;
import startup.UrlDownloader;
import app.state.LoginGate;
import app.web.UrlUtils;
import app.welcome.WelcomeImageStore;

import com.amap.api.location.AMapLocationClient;
import com.control.shared.L2WelcomeFlagShared;
import com.control.shared.WelcomeImageShared;
import com.control.widget.webview.TztWebView;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.jalrevo.app.tztActivityBase;
import com.jalrevo.app.tztActivityManager;

import model2.MainThreadCallback;

import sdk.level2.Level2SdkInitializer;

public class tztHeadPageActivity extends tztActivityBase {
    /**
     * Set on the main thread only after the preload thread has built starter and finished its
     * setup, so message 1 and ad clicks cannot reach a null starter.
     */
    public boolean ready = false;
    public int screenWidth;
    public int screenHeight;
    public RelativeLayout parentLayout;
    public ImageView welcomeImage;             //启动图片
    public String welcomeImageKey = "tzt_welcomeimg";//启动图片名称
    /**
     * A positive pause time from loadWelcomeConfig can replace the default; a value below zero
     * means the countdown has ended.
     */
    public int countdown = 3;                  //倒计时几秒后进入首页
    public String welcomeUrl;
    public RelativeLayout timeLayout;
    public TextView timeValue;
    public TextView timeLabel;
    /**
     * Set when the screen is left by countdown end, a skip tap or an ad click; it stops
     * CountdownThread's loop.
     */
    public boolean skipped;
    public TztWebView webView = null;
    /**
     * Replaced by the launch intent's extras in onCreate when there are any. AppStarter reads it
     * through PreReqCallback, and an ad click adds a PARAM_HTTPServer entry.
     */
    public Bundle params = new Bundle();
    public AppStarter starter;
    public PrivacyPolicyDialog privacyDialog;
    /**
     * True when consent arrived before starter existed; the preload thread's main-thread callback
     * then sends the app id and clears the flag.
     */
    public boolean appIdPending;
    /**
     * Created in a field initializer, so it binds to the Looper of the thread that builds the
     * activity, which is the main thread; background threads send UI work through it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 means the screen size is known and the welcome image can be laid out; 1 means
            // leave for the home page.
            switch (msg.what) {
                case 0:
                    loadWelcomeImage();
                    break;
                case 1:
                    // Before ready, a countdown end or a skip tap is dropped here; the runnable
                    // the preload thread posts resends 1 if the countdown has already run out.
                    if (ready) {
                        skipped = true;
                        starter.openHome(tztHeadPageActivity.this);
                    }
                    break;
            }
        }
    };

    /**
     * 加载欢迎页广告配置
     */
    public final void loadWelcomeConfig() {
        int pauseTime = 0;
        // Debug mode reads the ad settings from WelcomeImageShared, otherwise from the stored
        // Level-2 welcome flag. A missing flag leaves welcomeUrl null and countdown at its
        // default.
        if (LoginGate.debugMode) {
            welcomeUrl = WelcomeImageShared.getInstance().getClickUrl();
            pauseTime = WelcomeImageShared.getInstance().getPauseTime();
        } else {
            L2WelcomeFlagShared l2Shared = new L2WelcomeFlagShared();
            L2WelcomeFlagShared.L2WelcomeFlagInfo itemInfo = l2Shared.loadFlag(AppContext.getApplication());
            if (itemInfo != null) {
                welcomeUrl = itemInfo.getClickUrl();
                pauseTime = StringUtils.parseInt(itemInfo.getPauseTime());
            }
        }

        // Only a positive pause time overrides the countdown, so zero or a negative value keeps
        // the current one.
        if (pauseTime > 0) {
            countdown = pauseTime;
        }
    }

    /**
     * Computes a size that covers the whole recorded screen while keeping the bitmap's aspect
     * ratio, using the screenWidth and screenHeight fields. Example: a 1000x1000 image on a
     * 1080x1920 screen has ratio 1.0, which is below 1920/1080, so the height becomes 1920 and the
     * width 1920/1.0 = 1920.
     */
    public int[] CaltWelcomeSize(ArrowIcon pBmp,int pSWidth,int pSHeight)
    {
        int h = pBmp.getHeight();
        int w = pBmp.getWidth();

        float ihWScale = (float)h/w;
        // 按当前记录的屏幕尺寸计算
        int iWidth = screenWidth;
        int iHeight = screenHeight;
        // An image taller than the screen fills the width and overflows vertically; a wider one
        // fills the height and overflows sideways. The int casts truncate toward zero.
        if (ihWScale >= (float)iHeight/iWidth)
        {
            iHeight = (int)(iWidth*ihWScale);
        }
        else
        {
            iWidth = (int)(iHeight/ihWScale);
        }

        return new int[] {iWidth, iHeight};
    }

    /**
     * 加载欢迎页广告图片
     */
    public final void loadWelcomeImage() {
        tztAjaxLog.e("TztStartUp", "onSetImage>>>start");
        try {

            // A null bitmap falls back to the bundled drawable named by welcomeImageKey, with no
            // click handling and no resizing.
            Bitmap bitmap = new WelcomeImageStore().loadImage();
            tztAjaxLog.e("TztStartUp", "onSetImage>>>getUserL2WelcomeBmp");
            if (bitmap == null) {
                welcomeImage.setImageResource(ResourceUtils.getDrawableId(null, welcomeImageKey));
                tztAjaxLog.e("TztStartUp", "onSetImage>>>HeadPageImage");
            } else {
                try {
                    // The click handler is attached only when an ad URL was configured; the URL
                    // travels in the view's tag.
                    if (!StringUtils.isEmpty(welcomeUrl)) {
                        welcomeImage.setTag(welcomeUrl);
                        welcomeImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!ready) {
                                    return;
                                }

                                // Marks the screen as left so the countdown loop stops, then
                                // resumes the starter's page task before routing.
                                skipped = true;
                                String url = (String) view.getTag();

                                if (StringUtils.isEmpty(url)) {
                                    return;
                                }

                                starter.resumePageTask();
                                // A URL with a pipe is read as one leading character, an ad type,
                                // and then the target after "|url=". Example: "#1|url=10061/p?x=1"
                                // loses its first character, giving type "1", and "|url=" at index
                                // 1 plus 5 yields the target "10061/p?x=1".
                                if (url.contains("|")) {
                                    url = url.substring(1, url.length());
                                    String adv_type = url.substring(0, url.indexOf("|"));
                                    url = url.substring(url.indexOf("|url=") + 5);
                                    // Any other type value does nothing beyond marking skipped and
                                    // resuming the page task.
                                    switch (adv_type) {
                                        // Type 1 opens an in-app page: the text before "?" names
                                        // the action and the query after it becomes
                                        // PARAM_HTTPServer. Continuing the example, "10061/p?x=1"
                                        // splits into "10061/p" and "x=1". If the action prefix is
                                        // absent, the id is read from "10061", so page 10061 opens
                                        // with "x=1".
                                        case "1":  //应用
                                            if (url.endsWith("/")) {
                                                url = url.substring(0, url.length() - 1);
                                            }
                                            int symbolIndex = url.indexOf("?");
                                            String strAction = "";
                                            // A "?" at index 0 does not count as a separator, so
                                            // the whole text becomes the action.
                                            if (symbolIndex > 0) {
                                                strAction = url.substring(0, symbolIndex);
                                                url = url.substring(symbolIndex + 1, url.length());
                                            } else {
                                                strAction = url;
                                            }

                                            String actionPerfix = UrlUtils.getActionPrefix(strAction);
                                            if (strAction.indexOf(actionPerfix) >= 0) {
                                                strAction = strAction.substring(actionPerfix.length(), strAction.length());
                                            }

                                            String actionStr;
                                            int actionId = 1608;
                                            if (strAction.indexOf("/") > 0) {
                                                actionStr = strAction.substring(0, strAction.indexOf("/"));
                                            } else {
                                                actionStr = strAction;
                                            }
                                            actionId = StringUtils.parseInt(actionStr);
                                            // Ids of zero or less fall back to page 1608.
                                            if (actionId <= 0) {
                                                actionId = 1608;
                                            }
                                            if (actionId == 10061)//重定向到多页签h5
                                            {
                                                params.putString("PARAM_HTTPServer", url);
                                            } else {
                                                params.putString("PARAM_HTTPServer", url);
                                            }
                                            starter.openPage(tztHeadPageActivity.this, actionId);

                                            break;
                                        // Type 3 downloads the target with UrlDownloader and opens
                                        // no page.
                                        case "3":   //apk下载
                                            new UrlDownloader(AppContext.getApplication(), url).execute();
                                            break;

                                        case "2":   //浏览器
                                            starter.openHome(tztHeadPageActivity.this);
                                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                                url = "http://" + url;
                                            }

                                            Intent intent = new Intent();

                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(url));
                                            startActivity(intent);
                                            break;
                                    }
                                } else {
                                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                        url = "http://" + url;
                                    }
                                    int actionPageId = 0;
                                    int actionStart = url.indexOf("//action:");
                                    if (actionStart >= 0) {
                                        int actionEnd = url.indexOf("/", actionStart + 9);
                                        if (actionEnd < 0) {
                                            actionEnd = url.length();
                                        }
                                        actionPageId = StringUtils.parseInt(url.substring(actionStart + 9, actionEnd));
                                    }
                                    // Only id 10061 opens as its own page; every other address
                                    // goes to page 1608. Either way the full URL is stored in
                                    // PARAM_HTTPServer.
                                    int wrfId = 1608;
                                    if (actionPageId == 10061) //重定向到多页签h5
                                    {
                                        params.putString("PARAM_HTTPServer", url);
                                        wrfId = actionPageId;
                                    } else {
                                        params.putString("PARAM_HTTPServer", url);
                                    }
                                    starter.openPage(tztHeadPageActivity.this, wrfId);
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
                }
                tztAjaxLog.e("TztStartUp", "onSetImage>>>aftergetmap");
                // Example: a 1080x2400 bitmap on a 1080x1920 screen keeps width 1080 and keeps
                // height 2400.
                int []Size = CaltWelcomeSize(new ArrowIcon(bitmap),screenWidth,screenHeight);
                int iWidth,iHeight;
                iWidth = Size[0];
                iHeight = Size[1];
                // This local params hides the Bundle field until the end of the block; it sizes
                // the container and offsets it with FrameLayout margins.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iWidth, iHeight);
                // Negative margins centre the overflow: continuing the example, topMargin is
                // (1920-2400)/2 = -240, which crops 240 pixels at both top and bottom.
                params.leftMargin = (screenWidth - iWidth) / 2;
                params.topMargin = (screenHeight - iHeight) / 2;
                parentLayout.setLayoutParams(params);
                RelativeLayout.LayoutParams welcomeParams = new RelativeLayout.LayoutParams(iWidth, iHeight);
                welcomeImage.setLayoutParams(welcomeParams);
                welcomeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                welcomeImage.setImageBitmap(bitmap);
                RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) timeLayout.getLayoutParams();
                // When the container is shifted left by a negative leftMargin, the skip box's
                // right margin grows by the same amount so it stays on screen; a leftMargin of
                // -420 adds 420.
                timeParams.rightMargin -= params.leftMargin;
                timeLayout.setLayoutParams(timeParams);
            }
            tztAjaxLog.e("TztStartUp", "onSetImage>>>end");
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        } finally {
            // Startup work runs off the main thread: it builds starter, closes other activities,
            // clears the web cache, then queues main-thread work. The privacy check starts right
            // after this, so consent and preloading proceed together.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // dealPreReq assigns starter here, which is why ready is set only at the end
                    // of this thread.
                    dealPreReq();
                    tztActivityManager.finishAllExcept(tztHeadPageActivity.class);
                    //删除缓存内容
                    CacheCleaner.clearWebCache(AppContext.getApplication());

                    // This callback sends any app id held back by an early consent, then adds a
                    // 1x1 dp web view behind the other children to preload a page.
                    new MainThreadCallback() {
                        @Override
                        public void callBack() {
                            if (appIdPending) {
                                appIdPending = false;
                                starter.sendAppId();
                            }
                            webView = new TztWebView(AppContext.getApplication());
                            webView.setLayoutParams(new RelativeLayout.LayoutParams(ResourceUtils.intDpToPx(1), ResourceUtils.intDpToPx(1)));
                            parentLayout.addView(webView, 0);
                            if (webView != null) {
                                String pagetpye = ResourceUtils.getStringValue(AppContext.getApplication(), "tztHeadPageLoadWeblayoutPageType");
                                if (!StringUtils.isEmpty(pagetpye)) {
                                    if (!pagetpye.startsWith("http://127.0.0.1"))
                                        pagetpye = ResourceUtils.getStringValue(AppContext.getApplication(), pagetpye);
                                    if (!StringUtils.isEmpty(pagetpye))
                                        webView.loadUrl(pagetpye);
                                }
                            }
                        }
                    };

                    try{
                        // The Level-2 SDK is set up only when the login state enables it.
                        // Exceptions are caught so the ready runnable below is still posted.
                        if (AppContext.session.config.loginState.checkEnabled()) {
                            Level2SdkInitializer initializer = new Level2SdkInitializer() {
                                @Override
                                public void onInitResult(boolean isbSuccessed, boolean isbInited) {

                                }
                            };
                            String appkey = ResourceUtils.getStringValue(tztHeadPageActivity.this.getApplication(), "tzt_sztsdk_appkey");
                            String appid = ResourceUtils.getStringValue(tztHeadPageActivity.this.getApplication(), "tzt_sztsdk_appid");
                            initializer.initialize(tztHeadPageActivity.this.getApplication(), appkey, appid, 1);
                        }
                    }catch (Exception ex)
                    {
                        tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
                    }
                    // Posted so that ready changes on the main thread. If the countdown ended
                    // earlier and its message 1 was dropped, this resends it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ready = true;
                            if (countdown < 0) {
                                handler.sendMessage(Message.obtain(handler, 1));
                            }
                        }
                    });
                    Log.w("HeadPage", "onSetImage finally thread fininshed");

                }
            }).start();

            // 隐私政策
            checkPrivacyPolicy();
        }
    }

    /**
     * 隐私政策
     */
    public final void checkPrivacyPolicy() {

        // State 2 means consent was given. The default 0 and any other value below 2 show the
        // dialog, which receives the state.
        final SharedPreferences prefs = getSharedPreferences("privacypolicyconfig", MODE_PRIVATE);
        int privacyPolicyState = prefs.getInt("privacypolicystate", 0);

        PrivacyPolicyDialog.AgreeListener agreeListener = new PrivacyPolicyDialog.AgreeListener() {
            @Override
            public void onAgree() {

                // privacyDialog is null when onAgree is called directly for an earlier consent, so
                // the state is written only after an agreement in the dialog.
                if (privacyDialog != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("privacypolicystate", 2);
                    editor.apply();

                    privacyDialog.close();
                }
                //ShareSDK中提交用户协议授权结果
                MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
                    @Override
                    public void onComplete(Void aVoid) {
                        Log.e("MobShare", "隐私协议授权结果提交：成功");
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        Log.e("MobShare", "隐私协议授权结果提交：失败");
                    }
                });

                // The location SDK that the statistics use is told of the consent too; then the
                // account-opening pages' statistics start (as the account SDK's own application does).
                AMapLocationClient.updatePrivacyShow(getApplication(), true, true);
                AMapLocationClient.updatePrivacyAgree(getApplication(), true);
                TkStatisticHelper.init(getApplication());

                // The countdown starts only after consent, so the screen stays put while the
                // dialog is open.
                new CountdownThread().start();
                // With consent already given this runs before the preload thread has made the
                // starter; the app id then goes from that thread's main-thread callback.
                if (starter != null) {
                    starter.sendAppId();
                } else {
                    appIdPending = true;
                }
            }
        };

        if (privacyPolicyState < 2) {
            privacyDialog = new PrivacyPolicyDialog();
            privacyDialog.showPrivacyPolicy(this, new PrivacyPolicyDialog.DisagreeListener() {
                @Override
                public void onDisagree() {

                    // Refusal closes the policy dialog, shows the refusal dialog and finishes this
                    // activity, so no countdown or page change follows.
                    privacyDialog.close();

                    PrivacyRefusedDialog refusedDialog = new PrivacyRefusedDialog();
                    refusedDialog.initView();
                    refusedDialog.showDialog(tztHeadPageActivity.this);

                    finish();
                }
            }, agreeListener, privacyPolicyState);
        } else {
            // An earlier consent skips the dialog but repeats the agreement steps on every launch.
            agreeListener.onAgree();
        }
    }

    /**
     * 预加载需求
     */
    public void dealPreReq() {
        // The callback reads the fields at call time, so AppStarter sees the current params bundle
        // and starter.
        PreReqCallback callback = new PreReqCallback() {
            @Override
            public int getPageType() {
                // Delegates back to the starter, so it must not be called before starter is
                // assigned.
                return starter.getPageType();
            }

            @Override
            public AppStarter getStarter() {
                return starter;
            }

            @Override
            public Bundle getParams() {
                return params;
            }

            @Override
            public Activity getActivity() {
                return tztHeadPageActivity.this;
            }
        };

        // Runs on the preload thread; starter is null until this assignment, and startApp returns
        // before that thread goes on.
        starter = new AppStarter(callback);
        starter.startApp();
    }

    /**
     * Resumes page switching after a version dialog: page type 1 opens home, a larger type opens
     * that page, and zero or less stays on this screen.
     */
    public void setUpVersionDialogForbiddenChangePage() {
        starter.resumePageTask();
        if (starter.getPageType() == 1) {
            starter.openHome(this);
        } else if (starter.getPageType() > 0){
            starter.openPage(this, starter.getPageType());
        }
    }

    /**
     * Holds the launch on this screen by clearing skipped and pausing the starter's page task.
     */
    public void setUpVersionDialogNotAllowChangePage() {
        skipped = false;
        starter.pausePageTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 传入全局参数
        AppContext.init(this.getApplication());
        tztAjaxLog.e("TztStartUp", "tztHeadPageActivity");
        // Launch extras replace the default empty bundle; with no extras, the empty bundle stays.
        if (getIntent() != null) {
            Bundle bundle =getIntent().getExtras();
            if (bundle != null) {
                params = bundle;
            }
        }

        //时间显示
        timeLabel = (TextView) findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_headpage_timelable"));
        // timeLabel is looked up after super.onCreate, so the layout must already be set by then;
        // sizing moves to InitRectThread because the views are not measured yet.
        new InitRectThread().start();
    }

    @Override
    public void onDestroy() {
        // The web view exists only after the preload callback has run, hence the null check.
        if (webView != null)
            webView.destroyAllWebViews();
        StringUtils.unregisterActivity(this);
        StringUtils.setWindowManager(null);
        StringUtils.clearCaches();
        super.onDestroy();
        tztAjaxLog.e("onDestroy", "onDestroy");
    }

    /**
     * 初始化布局和控件
     */
    @Override
    public void onInit() {
        // Loads the layout and looks up the views; the skip box sends message 1, which acts only
        // once ready is true.
        setContentView(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_activity_headpage_layout"));
        getWindow().setBackgroundDrawable(null);

        parentLayout = (RelativeLayout) findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_headpage_parent"));
        welcomeImage = (ImageView) findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_headpage_welcomeimage"));
        timeValue = (TextView) findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_headpage_timevalue"));

        timeLayout = (RelativeLayout) findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_headpage_time_layout"));

        timeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendMessage(Message.obtain(handler, 1));
            }
        });
    }

    /**
     * Back is ignored, so the launch screen can only be left by countdown, skip, ad click or
     * refusal.
     */
    @Override
    public void onBackPressed() {
        // 空实现
    }

    /**
     * Finds the screen size off the main thread, preferring a saved value, then sends message 0.
     */
    public class InitRectThread extends Thread {
        public final void loadScreenSize() {
            // Saved sizes are reused only while the display density equals the stored one. The
            // stored density defaults to 0 before the first save, so no match occurs, the fields
            // stay 0 and the layout is measured.
            float density = getResources().getDisplayMetrics().density;
            SharedPreferences prefs = getSharedPreferences("screensizeconfig", MODE_PRIVATE);
            if (density == prefs.getFloat("density", 0)) {
                screenWidth = prefs.getInt("screenwidth", 0);
                screenHeight = prefs.getInt("screenheight", 0);
            }
        }

        public final void saveScreenSize() {
            SharedPreferences prefs = getSharedPreferences("screensizeconfig", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("screenwidth", screenWidth);
            editor.putInt("screenheight", screenHeight);
            editor.putFloat("density", getResources().getDisplayMetrics().density);
            // commit writes synchronously, on this background thread.
            editor.commit();
        }

        // 在后台线程中等待布局完成并取得屏幕尺寸
        @Override
        public void run() {
            tztAjaxLog.e("TztStartUp", "initRectThread>>>start");
            loadScreenSize();
            loadWelcomeConfig();
            if (screenWidth <= 0 || screenHeight <= 0) {
                while (true) {
                    try {
                        // Polls without sleeping until parentLayout has a positive size; an
                        // exception restarts the polling through the outer loop.
                        while (true) {
                            synchronized (this)
                            {
                                screenWidth = parentLayout.getWidth();
                                screenHeight = parentLayout.getHeight();

                                if (screenWidth <= 0 || screenHeight <= 0) {
                                    continue;
                                } else
                                {
                                    // The image starts loading before the size is saved.
                                    handler.sendMessage(Message.obtain(handler, 0));
                                    saveScreenSize();
                                    break;
                                }
                            }
                        }
                        break;
                    } catch (Exception ex) {
                        tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
                    }
                }
            } else {
                handler.sendMessage(Message.obtain(handler, 0));
            }

            tztAjaxLog.e("TztStartUp", "initRectThread>>>end");
        }
    }

    /**
     * Shows the countdown once a second until it passes zero or skipped is set.
     */
    public class CountdownThread extends Thread {
        @Override
        public void run() {
            // Each pass queues one tick. With countdown 3 the value shows 3, 2, 1 and 0 seconds;
            // after the 0 tick the value is -1 and message 1 is sent, roughly four seconds after
            // the start.
            while (!skipped && countdown >= 0) {
                new MainThreadCallback() {
                    @Override
                    public void callBack() {
                        timeLabel.setText("跳过");
                        // Checked again because a tick runs later than the loop test.
                        if (countdown >= 0) {
                            timeValue.setText(countdown + "秒");
                            countdown--;
                        }

                        if (countdown < 0) {
                            // Ends the screen through message 1, which waits for ready.
                            handler.sendMessage(Message.obtain(handler, 1));
                        }
                    }
                };

                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Lets AppStarter read back the launch activity, its params bundle, the starter and the page
     * type.
     */
    public interface PreReqCallback {
        int getPageType();

        AppStarter getStarter();

        Bundle getParams();

        Activity getActivity();
    }
}
