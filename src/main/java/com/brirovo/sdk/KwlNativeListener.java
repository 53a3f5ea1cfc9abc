/*
 * A two-method contract. startNative receives the Cordova context, plugin, callback, activity and
 * a string argument. nativeResult receives the callback and activity plus the request code, result
 * code and intent.
 */
package com.brirovo.sdk;

import android.app.Activity;
import android.content.Intent;

import org.apache.kwlcordova.CallbackContext;
import org.apache.kwlcordova.CordovaInterface;
import org.apache.kwlcordova.CordovaPlugin;

public interface KwlNativeListener {

    void startNative(CordovaInterface cordova, CordovaPlugin plugin, CallbackContext callbackContext, Activity activity,String arg);

    void nativeResult(CallbackContext callbackContext, Activity activity, int requestCode, int resultCode, Intent intent);
}
