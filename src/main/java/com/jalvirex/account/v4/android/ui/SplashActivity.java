/*
 * Shows a splash screen while the framework's fixed WebViews are attached and the open page is
 * preloaded, then after 2567 ms starts OpenMainActivity and finishes. When H5 upgrade is
 * supported, the preload and jump wait for the unzip-complete broadcast or an unzip state already
 * finished; otherwise they start at once. jumpScheduled lets at most one of the two upgrade paths
 * preload and schedule the jump. Back and destroy both cancel a pending jump.
 */
package com.jalvirex.account.v4.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.WebViewManager;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.android.thinkive.framework.view.MyWebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.jalvirex.fxc.open.base.widget.htextview.HTextView;
import com.jalvirex.mobile.account.R;

import java.util.List;

import app.sdk.SdkKeys;

import app.util.LogUtils2;

public class SplashActivity extends Activity {

    public FrameLayout webViewContainer;
    public ImageView logoView;
    public HTextView versionView;
    /**
     * Preference key; a missing entry counts as a first launch.
     */
    public static final String IS_FIRST_LAUNCHER = "is_first_launcher";
    private static final int JUMP_MAIN = 0x1000;
    /**
     * Set by whichever of the receiver or preloadWebViews schedules the jump first, so the other
     * path does nothing.
     */
    private boolean jumpScheduled;


    /**
     * Created during construction on the main thread, so the jump runs there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == JUMP_MAIN) {
                startMainActivity();
            }
        }
    };

    public BroadcastReceiver unzipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A repeated unzip-complete broadcast, or one after preloadWebViews already scheduled
            // the jump, is ignored.
            if (intent.getAction().equals("com.jalvirex.android.h5.unzip.complete") && !jumpScheduled) {
                jumpScheduled = true;
                WebViewManager.getInstance().preLoad(OpenWebFragment.openUrl, SdkKeys.KEY_OPEN, true);
                handler.sendEmptyMessageDelayed(JUMP_MAIN, 2567);
            }
        }
    };


    /**
     * 是否第一次启动
     */
    public static boolean isFirstLauncher(Context context) {
        return PreferencesUtil.getBoolean(context, IS_FIRST_LAUNCHER, true);
    }

    public final void bindViews() {
        webViewContainer = (FrameLayout) this.findViewById(R.id.fv_webview_container);
        logoView = (ImageView) this.findViewById(R.id.fxc_kh_launcher_logo);
        versionView = (HTextView) this.findViewById(R.id.fxc_kh_launcher_version);
    }

    /**
     * 跳转到主节目
     */
    public final void startMainActivity() {
        Intent intent = new Intent(this,OpenMainActivity.class);
        startActivity(intent);
        // Detaches the preloaded WebViews from this container before finishing, since a view can
        // have only one parent.
        while(webViewContainer.getChildCount()>0){
            webViewContainer.removeViewAt(0);
        }
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

    }

    /**
     * 预加载WebView
     */
    public final void preloadWebViews() {
        List<MyWebView> webViews = WebViewManager.getInstance().getFixedWebViewList();

        for (MyWebView webView : webViews) {
            // A view already in another parent must be removed first, or addView throws
            // IllegalStateException.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webViewContainer.addView(webView);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalvirex.android.h5.unzip.complete");
        // Registered before the unzip state is checked, so a completion that arrives after the
        // check is still caught.
        registerReceiver(unzipReceiver, filter);

        if (WebViewManager.getInstance().isSupportH5Upgrade()) {
            WebViewManager.unZipState unZipState = WebViewManager.getInstance().getH5UnZipState();
            if(unZipState == WebViewManager.unZipState.STATUS_FINISHED && !jumpScheduled){
                jumpScheduled = true;
                WebViewManager.getInstance().preLoad(OpenWebFragment.openUrl, SdkKeys.KEY_OPEN, true);
                handler.sendEmptyMessageDelayed(JUMP_MAIN, 2567);
            }
            LogUtils2.logError("unZipState = "+unZipState.ordinal());
        } else {
            // Without H5 upgrade, the page is preloaded with a plain WebViewClient and the jump is
            // always scheduled.
            WebViewManager.getInstance().preLoad(OpenWebFragment.openUrl, SdkKeys.KEY_OPEN, true, new WebViewClient());
            handler.sendEmptyMessageDelayed(JUMP_MAIN, 2567);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops a pending jump so the main screen does not open after the user backs out, then
        // exits through the framework.
        if (handler.hasMessages(JUMP_MAIN)) {
            handler.removeMessages(JUMP_MAIN);
        }
        JalvirexInitializer.getInstance().exit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fxc_kh_activity_splash);
        MemoryStorage storage = new MemoryStorage();
        // Stores the "isApp" flag as "1" in memory storage before the WebViews load.
        storage.saveData("isApp", "1");
        bindViews();
        preloadWebViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(JUMP_MAIN);
        // Safe to unregister unconditionally because onCreate always registers the receiver
        // through preloadWebViews.
        unregisterReceiver(unzipReceiver);
    }


}
