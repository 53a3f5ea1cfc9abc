// Stand-in for the share SDK maker's base Application (vendor SDK, no registry serves it): one that starts the SDK.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.init(this);
    }
}
