// Stand-in for the share SDK maker's logger (vendor SDK, no registry serves it).
package com.mob.mcl.log;

import android.util.Log;

public class DebugLogger {
    private static final DebugLogger INSTANCE = new DebugLogger();

    public static DebugLogger getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.d("MobLog", msg);
    }
}
