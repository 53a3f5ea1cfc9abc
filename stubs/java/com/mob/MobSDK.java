// Stand-in for the share SDK maker's entry point (vendor SDK, no registry serves it): it is started, and keeps the
// user's answer to the privacy policy here (no server to submit it to).
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static Boolean policyGranted;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Boolean isPolicyGranted() {
        return policyGranted;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) callback.onComplete(null);
    }
}
