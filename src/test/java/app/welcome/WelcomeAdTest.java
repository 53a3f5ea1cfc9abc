package app.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import TelneTia.Link;

import app.codes.AppContext;
import brokerstub.BrokerServer;

import com.control.shared.L2WelcomeFlagShared;
import com.control.utils.addressManager.tztLinkThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The welcome ad: its XML and image come from the HTTP side of the current link and are kept for the splash. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAdTest {
    private BrokerServer server;

    @Before
    public void setUp() throws Exception {
        server = BrokerServer.start(0);
        AppContext.init(RuntimeEnvironment.getApplication());
        tztLinkThread.currentLink = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.port() + "&", 0);
        // The ad is fetched after 10 s of use, when the link has its address; pick it as the server settings do.
        tztLinkThread.currentLink.getCurrAddressPort(true, "127.0.0.1:" + server.port());
    }

    @After
    public void tearDown() {
        tztLinkThread.currentLink.QuitLink(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void theAdIsFetchedFromTheLinksHttpSideAndKeptForTheSplash() throws Exception {
        assertNull(new WelcomeImageStore().loadImage());
        WelcomeAd ad = new WelcomeAd();
        ad.fetchWelcome();
        assertEquals("3", ad.pauseTime);

        L2WelcomeFlagShared.L2WelcomeFlagInfo flag = null;
        for (int i = 0; i < 250 && flag == null; i++) {
            Thread.sleep(20);
            flag = new L2WelcomeFlagShared().loadFlag(RuntimeEnvironment.getApplication());
        }
        assertNotNull(flag);
        assertEquals(ad.imgVersion, flag.getVersion());
        assertNotNull(new WelcomeImageStore().loadImage());
    }
}
