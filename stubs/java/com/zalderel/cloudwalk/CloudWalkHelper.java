// Stand-in for the face-liveness SDK's detector (vendor SDK, no registry serves it). Its licence check stays in
// force: no licence is accepted here, so every check ends in onLivenessFail(LICENCE_REFUSED).
package com.zalderel.cloudwalk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CloudWalkHelper {
    public static final int LICENCE_REFUSED = -1;
    private static final CloudWalkHelper INSTANCE = new CloudWalkHelper();
    private LivenessListener listener;

    public static CloudWalkHelper getInstance() {
        return INSTANCE;
    }

    public void setLivenessListener(LivenessListener listener) {
        this.listener = listener;
    }

    public void startLiveBack(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLivenessFail(LICENCE_REFUSED);
            }
        });
    }
}
