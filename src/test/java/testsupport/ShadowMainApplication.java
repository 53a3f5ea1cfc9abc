package testsupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Robolectric calls Application.onTerminate at the end of every test (a device never does), and
 * com.jalrevo.app.tztMainApplication.onTerminate calls exit(), which is System.exit(0): that would
 * end the test JVM before the results are reported. exit() does nothing here; the rest of the
 * application runs as written (a shadow of an Application extends ShadowApplication). Named in
 * robolectric.properties.
 */
@Implements(className = "com.jalrevo.app.tztMainApplication", isInAndroidSdk = false)
public class ShadowMainApplication extends ShadowApplication {
    @Implementation
    public void exit() {
    }
}
