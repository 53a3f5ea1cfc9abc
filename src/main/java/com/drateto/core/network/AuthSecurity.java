/*
 * Runs a market-data registration through a lazily created singleton and passes the outcome to
 * waiting callbacks. checkAuth answers at once when hasAuthed is already set; otherwise it queues
 * the callback in mAuthCallbacks and sends a RegisterRequest. On success the response handler
 * fires a SearchRequest if not yet authed, sets hasAuthed, notifies the queued callbacks through
 * callbackAllSucceed and clears the list. On failure only the caller's own callback is told and
 * removed. All flags are plain fields shared across calls, and setAuthed can change hasAuthed from
 * outside.
 */
package com.drateto.core.network;

import android.app.Activity;
import android.util.Log;

import app.market.config.AppInfo;

import com.drateto.core.request.RegisterRequest;

import app.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import app.service.request.SearchRequest;

import app.net.model.BaseResponse;
import app.net.model.BooleanResponse;
import app.net.model.ResponseCallback;

/**
 * 安全相关
 *
 */
public class AuthSecurity {
    public final static String TAG = "AuthSecurity";

    private boolean hasAuthed = false;
    /**
     * isAuthing starts true and each checkAuth call sets it back to true. cancelAllRequest clears
     * it, which stops the success handler from notifying queued callbacks, although the list is
     * still cleared.
     */
    private boolean isAuthing = true;
    private boolean isAllCallbackSucceed = false;
    private List<OnResult> mAuthCallbacks = new ArrayList<>();

    private static volatile AuthSecurity instance = null;

    private AuthSecurity() {
        DebugLog.debugEnabled = true;
    }

    public static AuthSecurity getInstance() {
        if (instance == null) {
            synchronized (AuthSecurity.class) {
                if (instance == null) {
                    instance = new AuthSecurity();
                }
            }
        }
        return instance;
    }

    public void cancelAllRequest() {
        isAuthing = false;
    }

    public void checkAuth(Activity activity, final OnResult callback) {
        isAuthing = true;

        if (hasAuthed) {
            callback.onSucc(null);
            return;
        }
        Log.e(TAG, "行情未始化、重新初始化");

        // Each call made before authentication adds its callback and sends its own request. Two
        // overlapping calls therefore produce two requests, and the first success notifies both
        // callbacks.
        mAuthCallbacks.add(callback);

        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.send(AppInfo.userId, AppInfo.getLevel(), activity, new ResponseCallback() {

            @Override
            public void callback(final BaseResponse response) {
                if (((BooleanResponse) response).success) {
                    Log.e(TAG, "行情初始化成功");
                    // The search request is sent only on the first success, because hasAuthed is
                    // set just below.
                    if (!hasAuthed) {
                        SearchRequest sessionRequest = new SearchRequest();
                        sessionRequest.search(null, null, 0, true, null);
                    }
                    hasAuthed = true;
                    if (callback != null){
                        if (isAuthing && !isAllCallbackSucceed) {
                            callbackAllSucceed();
                        }
                        mAuthCallbacks.clear();
                        isAllCallbackSucceed = false;
                    }
                } else {
                    hasAuthed = false;
                    Log.e(TAG, "行情初始化失败");
                    if (callback != null) {
                        callback.onFail(1, "行情初始化失败");
                        mAuthCallbacks.remove(callback);
                    }
                }
            }

            @Override
            public void exception(final int errorCode, final String errMsg) {
                hasAuthed = false;
                Log.e(TAG, "行情初始化失败");
                if (callback != null) {
                    callback.onFail(errorCode, errMsg);
                    mAuthCallbacks.remove(callback);
                }
            }
        });
    }

    private void callbackAllSucceed() {
        Log.e(TAG, "mAuthCallbacks:" + mAuthCallbacks.size());
        List<OnResult> callbacks = mAuthCallbacks;
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onSucc(null);
        }
        isAllCallbackSucceed = true;
    }

    public void setAuthed(boolean authed) {
        hasAuthed = authed;
    }

    public boolean isFlag() {
        return hasAuthed;
    }

    public interface OnResult {
        void onSucc(Object result);

        void onFail(int errorCode, String errorMessage);
    }

}
