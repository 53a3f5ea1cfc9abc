package app.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.control.shared.L2WelcomeFlagShared;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztHeadPageActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The welcome ad: after 10 s of use the app fetches it from the HTTP side of its current link and keeps it; the
 * next start's splash shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAdTest {

    @Test
    public void theAdFetchedWhileTheAppIsUsedShowsOnTheNextStart() throws Exception {
        RunApp.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = RunApp.launch();
        // The first start shows a dialog whose agree button must be pressed before the splash
        // moves on.
        assertTrue(pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
        ShadowDialog.getLatestDialog().findViewById(RunApp.id("tzt_dialog_toolbar_button_agree")).performClick();
        assertTrue(pump(() -> shadowOf(app).peekNextStartedActivity() != null, 30000));
        RunApp.nextPage(splash);
        // Nothing is stored on the first start, so loadImage returns null.
        assertNull(new WelcomeImageStore().loadImage());

        assertTrue(pump(() -> new L2WelcomeFlagShared().loadFlag(app) != null, 30000));
        assertEquals("3", new L2WelcomeFlagShared().loadFlag(app).getPauseTime());

        tztHeadPageActivity next = (tztHeadPageActivity) RunApp.launch();
        assertTrue(pump(() -> next.welcomeImage.getDrawable() instanceof BitmapDrawable, 10000));
        assertEquals(320, ((BitmapDrawable) next.welcomeImage.getDrawable()).getBitmap().getWidth());
    }

    /** Runs the main looper with its clock in step with real time, as the app's links connect in real time. */
    private static boolean pump(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        // Sleeps 20 ms at a time and advances the looper's clock by the real time that passed, so
        // delayed messages fire as network replies arrive. It returns the condition's final value,
        // false on timeout, for the caller to assert.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            long t = System.currentTimeMillis();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - t));
        }
        return done.getAsBoolean();
    }
}
