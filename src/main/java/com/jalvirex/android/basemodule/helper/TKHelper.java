/*
 * Static helpers for main-thread checks and for starting an activity for result with a callback
 * instead of overriding onActivityResult. The Context picks the route: a FragmentActivity goes
 * through TKNiceV4Blank, any other Activity goes through TKNiceBlank, and everything else throws.
 */
package com.jalvirex.android.basemodule.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.jalvirex.android.basemodule.interf.IRequestCallback;

/**
 * TK 帮助类
 *
 */
public class TKHelper {


    /**
     * 获取主线程的Handler
     * @return
     */
    public static Handler getManilooper() {
        // Creates a new Handler on the main looper on every call.
        return new Handler(Looper.getMainLooper());
    }

    /**
     * 是否在主线程
     * @return
     */
    public static boolean isMainlooper() {

        // True only when the calling thread's looper is the main looper, and false on threads
        // without a looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 开启页面int返回值
     *
     * @param context
     * @param intent
     * @param requestCode
     */
    public static void startActivityForResult(Context context, Intent intent,
                                              int requestCode, IRequestCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "You cannot start activity on a null Context");
        } else if (context instanceof Application) {
            throw new IllegalArgumentException(
                    "You cannot start activity on a Application Context");
        } else if (context instanceof FragmentActivity) {

            // Checked before the plain Activity branch because FragmentActivity is an Activity
            // subclass and would otherwise take the platform-fragment route.
            new TKNiceV4Blank((FragmentActivity) context)
                    .startActivityForResult(intent, requestCode, callback);

        } else if (context instanceof Activity) {
            new TKNiceBlank((Activity) context).startActivityForResult(intent,
                    requestCode, callback);
        } else {
            throw new IllegalArgumentException(
                    "You cannot start activity on a valid Context");
        }

    }


}
