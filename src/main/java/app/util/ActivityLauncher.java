/*
 * Starts activities for a result through ActivityProxy and drops quick repeats. startWithCallback
 * asks shouldLaunch, which compares the target with the last one kept in static state, then files
 * the callback under a request code; dispatchActivityResult later removes it by that code and
 * calls it.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.android.thinkive.framework.util.Log;
import com.jalvirex.fxc.open.base.tools.ActivityProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * activity发起工具类
 */
public class ActivityLauncher {

    public static long lastLaunchTime = 0;    //记录上次启动的时间
    public static String lastClassName;       //记录上次目标类名
    public static Map<Integer, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();   //回调列表

    /**
     * 判断是否可以启动（500毫秒内重复启动同一目标时忽略）
     */
    public static boolean shouldLaunch(Intent intent) {
        boolean suc = true;
        String className;
        // The target is the component class name, else the action; an intent with neither always
        // passes and leaves the stored state alone.
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            className = intent.getComponent().getClassName();
        } else if (intent.getAction() != null) {
            className = intent.getAction();
        } else {
            return suc;
        }
        if (className.equals(lastClassName)) {
            if (lastLaunchTime >= SystemClock.uptimeMillis() - 500) {
                suc = false;
            }
        }
        lastClassName = className;
        // The time is refreshed even on an ignored launch, so taps at 0, 400 and 800 ms on one
        // target keep being dropped after the first.
        lastLaunchTime = SystemClock.uptimeMillis();
        return suc;
    }

    /**
     * 发送一个请求
     */
    public static void startWithCallback(Context context, Intent intent, int code, ResultCallback callback) {
        if (shouldLaunch(intent)) {
            int requestCode = callback.hashCode();
            pendingCallbacks.put(requestCode, callback);
            ActivityProxy.start(context, requestCode, intent, code);
        } else {
            Log.e("ignore double Click");
        }
    }

    /**
     * 用于 ActivityProxy 回调
     */
    public static void dispatchActivityResult(int requestCode, int resultCode, int code, Intent data) {
        // Removing rather than reading makes each stored callback fire at most once; an unknown
        // code does nothing.
        ResultCallback callback = pendingCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, code, data);
        }
    }


    public interface ResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
