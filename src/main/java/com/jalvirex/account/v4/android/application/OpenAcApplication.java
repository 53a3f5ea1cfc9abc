/*
 * Prepares the application process on creation: it keeps the system-created instance in a static
 * field, installs the crash handler, then starts the framework, the statistics helper and debug
 * logging, in that order.
 */
package com.jalvirex.account.v4.android.application;

import android.app.Application;

import com.android.thinkive.framework.JalvirexInitializer;

import app.startup.CrashHandler;

import app.location.TkStatisticHelper;

import app.util.LogUtils2;

public class OpenAcApplication extends Application {
    public static OpenAcApplication instance;

    //单例
    public static OpenAcApplication getInstance() {
        if (instance == null) {
            instance = new OpenAcApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance returns this system-created object rather than
        // building a new one.
        instance = this;

        CrashHandler.getInstance().init(getApplicationContext());

        // 初始化平台
        JalvirexInitializer.getInstance().initialze(this);
        TkStatisticHelper.init(this);

        LogUtils2.setDebug(true);
    }
}
