// Stand-in for the second face-liveness SDK's licence check (vendor SDK, no registry serves it). The check stays in
// force: no licence is accepted here, so the detector never starts.
package com.tencent.ytcommon.util;

import android.content.Context;

public class YTCommonInterface {
    public static final int AUTH_REFUSED = -1;

    public static int initAuth(Context context, String licenceFile, int mode) {
        return AUTH_REFUSED;
    }

    public static String getFailedReason(int code) {
        return "licence not accepted (" + code + ")";
    }

    public static long getEndTime() {
        return 0;
    }
}
