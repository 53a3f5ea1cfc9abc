// Stand-in for the phone-vendor push SDK's receiver base (vendor SDK, no registry serves it). The SDK delivers to it
// by a broadcast to the app's own package with action ACTION (declare the subclass with that action); onReceive
// passes each kind of delivery to its callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String KIND = "kind", MESSAGE = "message";
    static final String COMMAND = "command", REGISTER = "register", PASS_THROUGH = "pass-through",
            ARRIVED = "arrived", CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(KIND);
        Object message = intent.getSerializableExtra(MESSAGE);
        if (COMMAND.equals(kind)) onCommandResult(context, (MiPushCommandMessage) message);
        else if (REGISTER.equals(kind)) onReceiveRegisterResult(context, (MiPushCommandMessage) message);
        else if (PASS_THROUGH.equals(kind)) onReceivePassThroughMessage(context, (MiPushMessage) message);
        else if (ARRIVED.equals(kind)) onNotificationMessageArrived(context, (MiPushMessage) message);
        else if (CLICKED.equals(kind)) onNotificationMessageClicked(context, (MiPushMessage) message);
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
