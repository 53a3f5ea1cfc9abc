/*
 * Receives Huawei push tokens and stores each one in PushHome. It registers the Huawei channel
 * only when no token was held before, and saves the account every time.
 */
package com.ralterex.hwpush;

import android.util.Log;

import com.huawei.hms.push.HmsMessageService;

import app.codes.StringUtils;

import app.push2.PushHome;

public class BhzqHuaweiPushReciver extends HmsMessageService {

    public BhzqHuaweiPushReciver() {
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Emptiness is read before the overwrite, so only a first token triggers registerHuawei.
        boolean n = StringUtils.isEmpty( PushHome.token) ;
        PushHome.token = token;
        Log.i("TztPushTag", "Huawei receive token:" +token);
        if( n )
        {
            PushHome.getInstance().registerHuawei();
        }
        PushHome.getInstance().saveAccount();
    }
}
