// Stand-in for the speech SDK's cloud sign-up (vendor SDK and speech service, no registry serves it). Its app-id
// check stays in force: no app id is accepted here, so no utility is made and speech stays unavailable.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return null;
    }

    public static SpeechUtility getUtility() {
        return null;
    }
}
