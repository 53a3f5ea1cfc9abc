/*
 * Sets up process-wide services at startup and keeps a static reference for getIns.
 * attachBaseContext installs MultiDex before onCreate runs. onCreate then starts Bugly, stores the
 * instance, sets release mode, installs the crash handler, initialises login, creates the
 * link-back resetter, registers action routes, gives the bridge its native listener and logs SDK
 * versions. getResources pins the font scale to 1 on every resource lookup.
 */
package com.jalrevo.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.bugly.Bugly;

import dalravex.bankcard.BankManager;
import dalravex.engine.EngineManager;

import app.codes.AppContext;

import app.startup.CrashHandler;
import startup.LinkBackResetter;
import app.route.ActionRouter;
import app.kwl.bridge.KwlBridge;
import login.LoginRouter;
import listener.NativeListener;

public class tztMainApplication extends Application {
    public CrashHandler crashHandler = null;
    /**
     * Assigned in onCreate, so getIns returns null until the application has been created.
     */
    public static tztMainApplication instance;

    public static tztMainApplication getIns() {
        return instance;
    }

    public LinkBackResetter resetLinkBackToForeground;

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // 防止系统设置了更大的字体大小，使APP布局紊乱
        if ( config.fontScale != 1 ) {
            config.fontScale = 1;
            // Below API 17 the changed configuration is written into the existing Resources. From
            // 17 on, a configuration context supplies new Resources, and scaledDensity is set to
            // density times the scale, which is density itself. For example, a system scale of 1.3
            // becomes 1, so 14sp text is drawn at the size of 14dp.
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                res.updateConfiguration( config, dm );
            } else {
                Context configurationContext = createConfigurationContext( config );
                res = configurationContext.getResources();
                dm.scaledDensity = dm.density * config.fontScale;
            }
        }
        return res;
    }

    @Override
    public void attachBaseContext( Context base ) {
        super.attachBaseContext( base );
        // MultiDex must be installed here, before onCreate loads any class that lives in a
        // secondary dex.
        MultiDex.install( this );
    }

    public void exit() {
        System.exit( 0 );
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only asks for a garbage collection; the runtime may ignore the request.
        System.gc();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // exit calls System.exit(0) and ends the process after the framework callback returns.
        exit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bugly.init( getApplicationContext(), "YOUR_BUGLY_APP_ID", false );
        instance = this;
        AppContext.setMode( "release" );
        crashHandler = CrashHandler.getInstance();
        crashHandler.init( getApplicationContext() );
        //注册登录相关单例对象
        LoginRouter.getInstance().initSdk( this );
        resetLinkBackToForeground = new LinkBackResetter( this );
        //注册ActionRouter
        ActionRouter.register();

        KwlBridge.getInstance().setNativeListener( new NativeListener( this ) );
        // Runs last, after every service above has been set up.
        logSdkVersions();
    }

    /**
     * Logs, under this class's name, the SDK version strings reported by the EngineManager and
     * BankManager singletons.
     */
    public final void logSdkVersions() {
        Log.d( getClass().getName(), "EXOCR身份证识别控件版本:" + EngineManager.getInstance().getSDKVersion() );
        Log.d( getClass().getName(), "EXOCR银行卡识别控件版本:" + BankManager.getInstance().getSDKVersion() );
    }

    /**
     * Returns the resetter created in onCreate, or null before onCreate has run.
     */
    public LinkBackResetter getResetLinkBackToForeground() {
        return resetLinkBackToForeground;
    }
}
