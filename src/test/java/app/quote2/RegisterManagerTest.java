package app.quote2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.codes.AppContext;
import app.market.config.AppInfo;
import brokerstub.BrokerServer;

import com.drateto.core.network.Network;
import com.jalrevo.activity.RunApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The second quote client registers with the auth server the app's settings name (the stand-in's HTTP side):
 * it gets a session token and takes the quote server table into its address book.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterManagerTest {

    @Test
    public void registersAndTakesTheServerTable() throws Exception {
        RunApp.startServer();
        AppContext.init(RuntimeEnvironment.getApplication());
        RegisterManager manager = new RegisterManager();
        manager.register(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 15000;
        while (!manager.isRegistered() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("not registered", manager.isRegistered());
        assertTrue(AppInfo.token, AppInfo.token.startsWith("LOCAL"));
        assertEquals("http://127.0.0.1:" + BrokerServer.PORT + "/v1", Network.getInstance().getServerIP("dsQuote"));
    }
}
