/*
 * An empty abstract receiver base, so subclasses must still implement onReceive.
 */
package com.jalvirex.analytics.receiver;

import android.content.BroadcastReceiver;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
}
