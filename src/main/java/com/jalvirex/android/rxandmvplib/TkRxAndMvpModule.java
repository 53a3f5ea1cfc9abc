/*
 * Holds the Application for this library in one shared instance, reached through with(). Its other
 * getters return build metadata as fixed constants.
 */
package com.jalvirex.android.rxandmvplib;

import android.app.Application;

public class TkRxAndMvpModule {

    private Application application;

    public static TkRxAndMvpModule with() {
        return HOLDER.INSTANCE;
    }

    public Application getApplication() {
        return application;
    }

    public static class HOLDER {
        public static TkRxAndMvpModule INSTANCE = new TkRxAndMvpModule();
    }

    /**
     * Keeps the first non-null application and ignores later calls. getApplication returns null
     * until this has been called with a non-null value.
     */
    public void initialze(Application application) {
        if (this.application == null) {
            this.application = application;
        }
    }


    public String getApplicationId() {
        return "com.jalvirex.framework.support";
    }

    public String getArchivesBaseName() {
        return "jalvirex-framework-support";
    }

    public String getBuildTime() {
        return "2019-09-27 20:15:56";
    }

    public long getBuildTimeMillis() {
        return 1569586556526L;
    }

    public String getVersion() {
        return "1.0.7-rc5";
    }

    public String getVersionCode() {
        return "9";
    }
}
