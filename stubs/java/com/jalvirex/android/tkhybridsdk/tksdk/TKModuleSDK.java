// Stand-in for the hybrid SDK's entry point (outside code that no registry serves): initialising
// the SDK initialises the hybrid web framework it runs on.
package com.jalvirex.android.tkhybridsdk.tksdk;

import android.app.Application;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.util.Log;

public class TKModuleSDK {
    private static final TKModuleSDK INSTANCE = new TKModuleSDK();

    public static TKModuleSDK getInstance() {
        return INSTANCE;
    }

    public TKModuleSDK init(Application application, boolean debug) {
        JalvirexInitializer.getInstance().initialze(application);
        Log.isDebug = debug;
        return this;
    }

    public TKModuleSDK setLogEnabled(boolean enabled) {
        Log.isDebug = enabled;
        return this;
    }
}
