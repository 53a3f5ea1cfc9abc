package testsupport;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Under Robolectric the test runs on the app's main thread, so the nested Looper.loop() that
 * app.startup.CrashHandler.init posts (it keeps a device's main thread alive after an exception)
 * would never hand the thread back. init keeps its other work here: the context and the default
 * uncaught-exception handler. Named in robolectric.properties.
 */
@Implements(className = "app.startup.CrashHandler", isInAndroidSdk = false)
public class ShadowCrashHandler {
    @RealObject
    Thread.UncaughtExceptionHandler real;

    @Implementation
    protected void init(Context context) {
        ReflectionHelpers.setField(real, "context", context);
        ReflectionHelpers.setField(real, "defaultHandler", Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(real);
    }
}
