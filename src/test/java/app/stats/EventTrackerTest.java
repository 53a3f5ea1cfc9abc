package app.stats;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import TelneTia.Link;

import app.push2.PushHome;
import brokerstub.BrokerServer;

import com.control.utils.addressManager.tztLinkThread;
import com.jalrevo.app.tztActivityManager;

import java.util.function.BooleanSupplier;

import model2.AppInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In-house statistics: once started, the tracker fetches its settings (41090), records the app start
 * and each event (kept in the event store and sent at once as a probe, 50000 /nopoint/info), and the
 * uploader sends the stored events in a batch (41091).
 */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    private BrokerServer server;

    private static void await(BooleanSupplier cond, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 50 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = BrokerServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // As the start does (AppStarter.initModules): the host's hooks, then the session.
        tztActivityManager.getInstance().initListener();
        new AppInitializer(app);
        tztLinkThread.zxLink = new Link(app, "127.0.0.1:" + server.port() + "&", 0);
        tztLinkThread.tjLink = new Link(app, "127.0.0.1:" + server.port() + "&", 0);
    }

    @After
    public void tearDown() {
        EventTracker.flush();
        tztLinkThread.zxLink.QuitLink(RuntimeEnvironment.getApplication());
        tztLinkThread.tjLink.QuitLink(RuntimeEnvironment.getApplication());
        server.stop();
    }

    private boolean probed(String prefix) {
        for (String p : server.probes()) {
            if (p.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventsAreRecordedSentAndUploadedInABatch() throws Exception {
        PushHome.uniqueId = "LOCAL00000042";
        EventTracker.startDelayedInit(RuntimeEnvironment.getApplication(), () -> PushHome.uniqueId);
        await(() -> probed("/nopoint/info|s_appstart="), 20);
        assertTrue(String.valueOf(server.probes()), probed("/nopoint/info|s_appstart="));

        EventTracker.recordPageIn(RuntimeEnvironment.getApplication(), "1600", null);
        await(() -> probed("/nopoint/info|s_pagein="), 5);
        assertTrue(String.valueOf(server.probes()), probed("/nopoint/info|s_pagein="));

        await(() -> !server.uploads().isEmpty(), 15);
        String batch = String.valueOf(server.uploads());
        assertTrue(batch, batch.contains("s_appstart:") && batch.contains("s_pagein:"));
    }
}
