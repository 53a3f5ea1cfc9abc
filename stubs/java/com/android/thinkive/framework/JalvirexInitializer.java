// Stand-in for the hybrid web framework's initializer (outside code that no registry serves):
// keeps the application context, the main-thread handler and the activities the framework sees.
package com.android.thinkive.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class JalvirexInitializer {
    private static JalvirexInitializer instance;
    private static boolean exit;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedHashMap<String, Activity> pushed = new LinkedHashMap<>();
    private final List<Activity> started = new ArrayList<>();
    private Activity curActivity;

    public static synchronized JalvirexInitializer getInstance() {
        if (instance == null) {
            instance = new com.android.jalvirex.framework.JalvirexInitializer();
        }
        return instance;
    }

    public static boolean isExit() {
        return exit;
    }

    /** Takes the application; activities are then followed through its lifecycle callbacks. */
    public void initialze(Application application) {
        if (context != null) {
            return;
        }
        context = application.getApplicationContext();
        exit = false;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { started.add(a); curActivity = a; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { curActivity = a; }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) {
                started.remove(a);
                if (curActivity == a) {
                    curActivity = started.isEmpty() ? null : started.get(started.size() - 1);
                }
            }
        });
    }

    /** The application context; when the host never called initialze, the running application. */
    public Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Application) {
                    initialze((Application) app);
                }
            } catch (Exception ignored) {
            }
        }
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public Activity getCurActivity() {
        getContext();
        if (curActivity == null && !pushed.isEmpty()) {
            return new ArrayList<>(pushed.values()).get(pushed.size() - 1);
        }
        return curActivity;
    }

    public void pushActivity(String name, Activity activity) {
        pushed.put(name, activity);
        getContext();
    }

    public void popActivity(String name) {
        pushed.remove(name);
    }

    /** Finishes the framework's own activities (those pushed) and marks the framework as exiting. */
    public void exit() {
        exit = true;
        List<Activity> all = new ArrayList<>(pushed.values());
        pushed.clear();
        for (Activity a : all) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }
}
