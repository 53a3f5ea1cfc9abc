/*
 * A receiver that only logs an error-level message for each broadcast it gets.
 */
package com.jalvirex.analytics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;

public class TestBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.e("TestBroadcastReceiver，收到了测试广播。");
    }
}
