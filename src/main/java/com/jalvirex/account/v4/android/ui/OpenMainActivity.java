/*
 * Hosts a web fragment that shows an H5 page, configured from an OpenPluginOption passed in the
 * launching intent. onCreate works out flags and colors from that option and FxcConfig, builds a
 * native title bar when a title is given, then adds a new fragment or reattaches a restored one.
 * The fragment reports back through webViewListener to retitle the bar, recolor it or switch night
 * mode. A back press goes first to the custom keyboard, then to the page, and otherwise to a
 * double-press exit. The activity registers with the framework initializer on create and
 * deregisters on destroy, and copies WebView cookies to the network service on each start.
 */
package com.jalvirex.account.v4.android.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.jalvirex.fxc.open.base.data.OpenPluginOption;
import com.jalvirex.mobile.account.R;

import app.location.PermissionRationale;

import app.util.BitmapUtil;
import app.util.StatusBarUtil;
import app.util.StringResUtil;
import app.util.WebViewCompat;

import org.json.JSONObject;

import app.sdk.FxcConfig;

/**
 * @description: H5启动的的Activity
 */

public class OpenMainActivity extends AppCompatActivity {

    /**
     * Key used both for the intent extra and for the fragment argument holding the page address.
     */
    public static final String EXTRA_URL = "url";

    public OpenWebFragment webFragment;
    public OpenPluginOption pluginOption;

    public int titleTextColor;
    public int titleIconColor;
    public boolean showBackButton;
    public boolean showCloseButton;
    public boolean interceptBack;
    public boolean fullScreen;
    public boolean transparentStatusBar;
    public boolean nightMode;
    public boolean titleEnabled;
    public String titleText;
    /**
     * Time of the back press that last showed the exit toast; reset to 0 once the activity
     * finishes.
     */
    public long lastBackPressTime = 0;
    public int titleBarColor;
    public View titleBarView;
    public TextView titleView;
    /**
     * Becomes true only after setupTitleBar has run, so showMessage recolors the bar only when it
     * exists.
     */
    public boolean titleBarShown = false;

    /**
     * Callbacks the fragment uses to change the native chrome around the page.
     */
    public OpenWebFragment.WebCallback webViewListener = new OpenWebFragment.WebCallback() {

        @Override
        public void setTitle(String title) {
            // titleEnabled is set only in the branch of onCreate that also builds the title bar,
            // so titleView is non-null whenever this runs.
            if (titleEnabled) {
                titleText = title;
                titleView.setText(titleText);
            }
        }

        @Override
        public void showMessage(String message) {
            // The message is taken as a color string; one Color.parseColor cannot parse is
            // ignored. The title bar is recolored only once it has been built.
            if(!TextUtils.isEmpty(message)){
                try {
                    titleBarColor = Color.parseColor(message);
                } catch (IllegalArgumentException e) {
                    return;
                }
                // The status bar is recolored even when no title bar was built.
                StatusBarUtil.setContentFitsSystemWindows(OpenMainActivity.this, true);
                StatusBarUtil.setStatusBarColor2(OpenMainActivity.this, titleBarColor);
                if (titleBarShown && null != titleBarView) {
                    titleBarView.setBackgroundColor(titleBarColor);
                }
            }
        }

        /**
         * 更新状态栏字体是否变黑(夜间模式)
         */
        @Override
        public void setLoading(boolean result) {
            nightMode = result;
            if (nightMode) {
                findViewById(R.id.fxc_kh_content_main).setBackgroundResource(android.R.color.background_dark);
                StatusBarUtil.setLightStatusBar(OpenMainActivity.this, false);
            } else {
                StatusBarUtil.setLightStatusBar(OpenMainActivity.this, true);
            }
        }
    };

    /**
     * With interceptBack on, the page decides: message 50107 with an empty JSON body is sent to it
     * and nothing else happens here. Otherwise the WebView steps back through its history and the
     * activity finishes only when there is none.
     */
    public final void goBack() {
        if (interceptBack) {
            JSONObject jsonObject = new JSONObject();
            AppMessage message = new AppMessage(50107, jsonObject);
            webFragment.sendMessageToH5(message);
        } else {
            if (webFragment.getWebView().canGoBack()) {
                webFragment.getWebView().goBack();
            } else {
                Log.e("asos", "The web page can not goBack, ignore!");
                finish();
            }
        }
    }

    /**
     * Reads titleBarColor, titleText, the text and icon colors and the button flags, so onCreate
     * must assign all of them before calling this.
     */
    public void setupTitleBar() {
        ViewGroup titleBarContainer = (ViewGroup) findViewById(R.id.fxc_kh_title_bar);
        titleBarContainer.setVisibility(View.VISIBLE);
        titleBarView = View.inflate(this, R.layout.fxc_kh_title_view, null);
        titleView = (TextView) titleBarView.findViewById(R.id.title);
        ImageView backView = (ImageView) titleBarView.findViewById(R.id.back);
        TextView closeView = (TextView) titleBarView.findViewById(R.id.close);

        titleBarView.setBackgroundColor(titleBarColor);

        titleView.setText(titleText);
        titleView.setTextColor(titleTextColor);

        Drawable drawable = backView.getDrawable();
        // Tints the back icon with the same color used for the close text.
        backView.setImageDrawable(BitmapUtil.tintDrawable(drawable, titleIconColor));
        closeView.setTextColor(titleIconColor);

        backView.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        closeView.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button does not leave the activity; it asks the fragment to finishPage
                // through refreshWebView.
                refreshWebView();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon follows the same path as the hardware back key.
                onBackPressed();
            }
        });

        titleBarContainer.addView(titleBarView);
    }

    /**
     * A fresh fragment is built with the URL and plugin option, but if one already sits in the
     * container after recreation that one is kept and only given this activity's listener, so no
     * second fragment is stacked on it.
     */
    public void initWebFragment() {
        webFragment = new OpenWebFragment();
        Bundle argument = new Bundle();
        argument.putString(EXTRA_URL, getIntent().getStringExtra(EXTRA_URL));
        argument.putParcelable("open_plugin_option", pluginOption);
        webFragment.setArguments(argument);
        webFragment.setCallback(webViewListener);
        Object restoredFragment = getSupportFragmentManager().findFragmentById(R.id.fxc_kh_content_main);
        if (restoredFragment instanceof OpenWebFragment) {
            webFragment = (OpenWebFragment) restoredFragment;
            webFragment.setCallback(webViewListener);
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fxc_kh_content_main, webFragment).commit();
        }
        // The phone-state permission is requested unless the config value is exactly "false"; a
        // missing value still triggers the request, and granting does nothing further here.
        if (!"false".equals(ConfigManager.getInstance().getSystemConfigValue("FXC.requestInitPermission"))) {
            TKPermission.with(this)
                    .permissions(new String[]{Manifest.permission.READ_PHONE_STATE})
                    .request(new PermissionRationale(this, StringResUtil.getStringResource(this, "TK_PERMISSION_DENIED_COMMON")) {
                        @Override
                        public void onGrant() {
                        }
                    });
        }
    }

    /**
     * Does nothing when there is no fragment or it has no WebView yet.
     */
    public final void refreshWebView() {
        if(webFragment != null){
            if(webFragment.getWebView() != null){
                webFragment.finishPage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open custom keyboard takes the back press first, then the page, then the double-press
        // exit.
        if (KeyboardManager.getInstance() != null && KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().dismiss();
        } else if (webFragment instanceof BaseWebFragment
                && webFragment.getWebView() != null
                && (!FxcConfig.isUseH5Complete() || webFragment.getWebView().isLoadComplete())) {
            goBack();
        } else {
            long currentTime = System.currentTimeMillis();
            // A toast shows on a press more than 2000 ms after the last one. Example: a press at
            // 10000 shows it and stores 10000; a press at 11500 (1500 apart) finishes; a press at
            // 13000 instead (3000 apart) shows the toast again.
            if (currentTime - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
            } else {
                finish();
                lastBackPressTime = 0;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fxc_kh_activity_main);
        // WebView remote debugging is enabled only on API 19 and up when the framework log is in
        // debug mode.
        if (com.android.thinkive.framework.util.Log.isDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebViewCompat.setWebDebugEnabled(true);
        }

        // Without an option in the intent, a default OpenPluginOption supplies every setting.
        pluginOption = getIntent().getParcelableExtra("open_plugin_option");
        if (pluginOption == null) {
            pluginOption = new OpenPluginOption();
        }

        fullScreen = pluginOption.isFullScreen();
        interceptBack = pluginOption.isInterceptBack();
        transparentStatusBar = pluginOption.isImmersion() || FxcConfig.isImmersion();//判断是否沉浸式
        // Night mode comes from a plugin class of "1" or the configured skin "night".
        nightMode = "1".equals(pluginOption.getPluginClass()) || "night".equals(FxcConfig.getSkinName());

        // The value from getPluginId is read as a color. Precedence: a transparent status bar
        // gives fully transparent; otherwise this value, then the FxcConfig status bar color, then
        // #188ACF. A non-empty string Color.parseColor cannot read throws here.
        String sColor = pluginOption.getPluginId();//默认背景颜色(参数优先级最高)
        String statusBarColor = FxcConfig.getStatusBarColor();
        titleBarColor = transparentStatusBar ? Color.parseColor("#00000000") : (
                !TextUtils.isEmpty(sColor) ? Color.parseColor(sColor) : (
                        !TextUtils.isEmpty(statusBarColor) ? Color.parseColor(statusBarColor) : Color.parseColor("#188ACF")));

        // Content is laid under the status bar only in the transparent (immersive) case.
        if (transparentStatusBar) {
            StatusBarUtil.setContentFitsSystemWindows(this, false);
        } else {
            StatusBarUtil.setContentFitsSystemWindows(this, true);
        }
        StatusBarUtil.setTranslucentStatusBar(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // The getPluginUrl value is the title text; the title bar is built only when it is
        // non-empty and the status bar is not transparent.
        titleText = pluginOption.getPluginUrl();
        if (!TextUtils.isEmpty(titleText) && !transparentStatusBar) {

            titleEnabled = pluginOption.isTitleEnabled();
            showBackButton = pluginOption.isShowBack();
            showCloseButton = pluginOption.isShowClose();

            // Title text color comes from getPluginVersion and icon color from getPluginTitle,
            // each white when empty.
            sColor = pluginOption.getPluginVersion();
            titleTextColor = Color.parseColor(!TextUtils.isEmpty(sColor) ? sColor : "#FFFFFF");
            sColor = pluginOption.getPluginTitle();
            titleIconColor = Color.parseColor(!TextUtils.isEmpty(sColor) ? sColor : "#FFFFFF");

            setupTitleBar();

            titleBarShown = true;
        }

        initWebFragment();

        // Registered under the class name, the same key onDestroy uses to pop it.
        JalvirexInitializer.getInstance().pushActivity(this.getClass().getName(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JalvirexInitializer.getInstance().popActivity(this.getClass().getName());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the status bar matches the current night mode and title
        // color.
        if (nightMode) {
            findViewById(R.id.fxc_kh_content_main).setBackgroundResource(android.R.color.background_dark);
            StatusBarUtil.setLightStatusBar(this, false);
        } else {
            StatusBarUtil.setLightStatusBar(this, true);
        }
        StatusBarUtil.setStatusBarColor2(this, titleBarColor);
    }

    @Override
    public void onStart() {
        super.onStart();
        syncMyCookies();
    }


    /**
     * 将WebView中服务器地址对应的Cookie同步给网络请求。
     */
    public final void syncMyCookies(){
        // Flushes WebView cookies, then reads the server address stored under "serverUrl"; with
        // none stored nothing is copied.
        android.webkit.CookieSyncManager.createInstance(this).sync();
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        MemoryStorage storage = new MemoryStorage();
        String serverUrl = storage.loadData("serverUrl");
        if(TextUtils.isEmpty(serverUrl)){
            return;
        }
        String cookie = cookieManager.getCookie(serverUrl);
        // The log shows only whether a cookie exists, never its value.
        Log.e("asos", "serverUrl == " + serverUrl + "cookie == " + (TextUtils.isEmpty(cookie) ? "<empty>" : "<hidden>"));
        if (!TextUtils.isEmpty(cookie)) {
            NetWorkService.getInstance().setCookie(serverUrl, cookie);
        }
    }
}
