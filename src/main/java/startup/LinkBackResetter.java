package startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.codes.AppContext;

import com.jalrevo.app.tztActivityBase;

/**
 * Resets the links when the app comes back to the foreground: once the last started page has
 * stopped (the app went to the background), the next page to start reconnects every registered
 * link from the first address of its list, and the pages run their session check again.
 */
public class LinkBackResetter implements Application.ActivityLifecycleCallbacks {
    public int startedCount;
    public boolean inBackground;

    public LinkBackResetter(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (inBackground) {
            inBackground = false;
            tztActivityBase.sNeedSessionCheck = true;
            if (AppContext.session != null) {
                AppContext.getInstance().getNetwork().reconnect();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount <= 0 && !activity.isChangingConfigurations()) {
            startedCount = 0;
            inBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
