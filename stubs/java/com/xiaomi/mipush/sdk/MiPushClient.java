// Stand-in for the phone-vendor push SDK's client (vendor SDK and push service, no registry serves it). It registers
// locally: the registration id is made once per install and kept; the register result goes to the app's
// PushMessageReceiver, as a command result first, then as the register result. Messages reach the app only when a test or the run hands them in (deliver / click).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, null, ErrorCode.ERROR_INVALID_PAYLOAD, "no app id or key");
        } else {
            SharedPreferences prefs = context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
            String regId = prefs.getString("regId", null);
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("regId", regId).apply();
            }
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), ErrorCode.SUCCESS, null);
        }
        send(context, PushMessageReceiver.COMMAND, result);
        send(context, PushMessageReceiver.REGISTER, result);
    }

    /** A message arrives: passed through to the app, or shown as a notification by the push service. */
    public static void deliver(Context context, MiPushMessage message, boolean passThrough) {
        send(context, passThrough ? PushMessageReceiver.PASS_THROUGH : PushMessageReceiver.ARRIVED, message);
    }

    /** The user taps a notification the push service showed. */
    public static void click(Context context, MiPushMessage message) {
        send(context, PushMessageReceiver.CLICKED, message);
    }

    private static void send(Context context, String kind, Serializable message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.KIND, kind).putExtra(PushMessageReceiver.MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
