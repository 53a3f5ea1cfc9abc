/*
 * Acts as an intermediary activity that starts another intent for its result and forwards that
 * result elsewhere. start packs the target intent, its request code and a callback code into
 * extras. onCreate reads them back and starts the target on first creation. When the result
 * arrives, the proxy finishes itself and passes the result, tagged with the callback code, to
 * ActivityLauncher.dispatchActivityResult.
 */
package com.jalvirex.fxc.open.base.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import app.util.ActivityLauncher;
import app.util.KeyBlob;
import app.util.LogUtils2;

/**
 * 代理activity
 */
public class ActivityProxy extends Activity {
    /**
     * The callback code uses the literal key "callbackCode" in both start and onCreate, so the two
     * places must stay in sync.
     */
    public static final String EXTRA_REQUEST_CODE = "requestCode";
    public static final String EXTRA_REQUEST_INTENT = "requestIntent";

    public int requestCode;
    public int callbackCode;
    public Intent requestIntent;

    /**
     * 启动代理Activity
     *
     * @param context       上下文
     * @param callbackCode  回调的唯一标识
     * @param requestIntent 当前需要启动的intent
     * @param requestCode   当前intent的请求code
     */
    public static void start(Context context, int callbackCode, Intent requestIntent, int requestCode) {
        Intent intent = new Intent(context, ActivityProxy.class);
        intent.putExtra(ActivityProxy.EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(ActivityProxy.EXTRA_REQUEST_INTENT, requestIntent);
        intent.putExtra("callbackCode", callbackCode);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The proxy finishes before dispatching, so it is already closing when the result is
        // handed on.
        finish();//关闭代理activity自身
        ActivityLauncher.dispatchActivityResult(callbackCode, requestCode, resultCode, data);
    }

    //规避 API 26 及以上全屏横竖屏切换导致的崩溃
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This adjustment must run before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && KeyBlob.isFullScreenLandscape(this)) {
            KeyBlob.applyFullScreenFix(this);
            LogUtils2.logDebug("api 26 全屏横竖屏切换 crash");
        }
        super.onCreate(savedInstanceState);
        // When an extra is missing, requestCode defaults to 1 and callbackCode to -1.
        requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 1);
        callbackCode = getIntent().getIntExtra("callbackCode", -1);
        requestIntent = getIntent().getParcelableExtra(EXTRA_REQUEST_INTENT);
        // The target is started once, on first creation. Its result returns through onActivityResult above.
        if (savedInstanceState == null) {
            startActivityForResult(requestIntent, requestCode);
        }
    }
}
