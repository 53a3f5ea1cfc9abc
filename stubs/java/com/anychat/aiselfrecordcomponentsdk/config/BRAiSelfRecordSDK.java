// Stand-in for the AI self-recording SDK (vendor SDK with its own camera screen and server; no registry serves it).
// Nothing is recorded here: a session ends with the result that a test or the run handed in (handIn), or with an
// error when none was.
package com.anychat.aiselfrecordcomponentsdk.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.anychat.aiselfrecordcomponentsdk.config.interf.VideoRecordEvent;
import com.anychat.aiselfrecordcomponentsdk.config.model.BusinessResult;

public class BRAiSelfRecordSDK {
    private static final BRAiSelfRecordSDK INSTANCE = new BRAiSelfRecordSDK();
    private static BusinessResult next;

    public static BRAiSelfRecordSDK getInstance() {
        return INSTANCE;
    }

    public static synchronized void handIn(BusinessResult result) {
        next = result;
    }

    public void start(Activity activity, String businessJson, final VideoRecordEvent event) {
        final BusinessResult result;
        synchronized (BRAiSelfRecordSDK.class) {
            result = next;
            next = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) event.onRecordCompleted(result);
                else event.onError(new BusinessResult(null, "no recording made"));
            }
        });
    }
}
