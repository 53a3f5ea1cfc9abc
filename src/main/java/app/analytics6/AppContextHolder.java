/*
 * Holds the application context statically for code that has no context of its own; init must run
 * before getAppContext, which otherwise throws NullPointerException.
 */
package app.analytics6;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

public final class AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext = null;

    public static Context getAppContext() {
        if (appContext == null) {
            throw new NullPointerException("u should init first");
        }
        return appContext;
    }

    public static void init(@NonNull Context app) {
        // Keeping the application context rather than the passed one means an Activity handed in
        // here is not held by the static field.
        appContext = app.getApplicationContext();
    }
}
