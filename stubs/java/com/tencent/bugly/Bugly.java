// Stand-in for the crash-report service's entry point. The served SDK (com.tencent.bugly:crashreport_upgrade) is no
// use here: 1.4.2 fails JVM bytecode verification, and 1.6.1 reports to its maker's server at init, which no run or
// test here may reach. This one keeps what it was started with; crash reports go nowhere.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static Context applicationContext;
    public static String appId;
    public static boolean debug;

    public static void init(Context context, String appId, boolean debug) {
        applicationContext = context.getApplicationContext();
        Bugly.appId = appId;
        Bugly.debug = debug;
    }
}
