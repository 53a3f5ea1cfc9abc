package app.stats;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;

import app.market.QuoteJob;

import brokerstub.BrokerServer;

import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.hq.activity.tztSearchStockActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In-house statistics, started by the app's start: the tracker fetches its settings (41090), records the app
 * start and the pages the user visits (each sent at once as a probe, 50000 /nopoint/info, and kept in the event
 * store), and the uploader sends the stored events in a batch (41091) over the statistics link; the next start's
 * settings follow the network the batch named.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    @After
    public void tearDown() {
        QuoteJob.closeAll();   // the root screen and its refresh timer
    }

    private static boolean probed(BrokerServer server, String prefix) {
        return server.probes().stream().anyMatch(p -> p.startsWith(prefix));
    }

    private static String ours(BrokerServer server, int earlier) {
        List<String> all = server.uploads();
        return String.valueOf(all.subList(earlier, all.size()));
    }

    private static void back(Activity page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theStartAndAVisitedStockPageAreRecordedSentAndUploaded() throws Exception {
        BrokerServer server = BrokerServer.ensureRunning();   // on the port the app's settings name
        int earlier = server.uploads().size();   // batches of the tests before this one, on the same server
        int earlierProbes = server.probes().size();   // and their probes, their s_appstart too
        Application app = RuntimeEnvironment.getApplication();
        tztRootActivity root = QuoteJob.root();
        // This start's own s_appstart: the tracker starts 10 s after the start (EventTracker.startDelayedInit), and its
        // settings answer (41090, RemoteConfig.DealData) turns the tracking on (EventTracker.enabled), which then
        // records it; until then pages are not recorded, and an earlier answer may have turned it off.
        RunApp.pump(() -> server.probes().stream().skip(earlierProbes).anyMatch(p -> p.startsWith("/nopoint/info|s_appstart=")), 30000);
        assertTrue(String.valueOf(server.probes()), RunApp.pump(() -> probed(server, "/nopoint/info|s_appstart="), 30000));

        // the home tab's search box (the shown one: pages keep hidden title bars of the other tabs), a stock found
        // by its code, its page
        QuoteJob.tap(QuoteJob.shown(root.getWindow().getDecorView(), v -> v.getId() == RunApp.id("tzt_titlebar_searchlayout")));
        tztSearchStockActivity search = (tztSearchStockActivity) RunApp.nextPage(root);
        assertTrue(RunApp.pump(() -> search.listFragment != null && search.listFragment.presenter != null, 5000));
        search.listFragment.getInputView().setText("600519");
        assertTrue(RunApp.pump(() -> search.listFragment.resultList.getChildCount() > 0
                && search.listFragment.resultList.getChildAt(0).getWidth() > 0, 15000));
        QuoteJob.tap(search.listFragment.resultList.getChildAt(0));
        assertTrue(RunApp.pump(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Activity stock = RunApp.nextPage(search);
        assertTrue(String.valueOf(server.probes()), RunApp.pump(() -> server.probes().stream()
                .anyMatch(p -> p.startsWith("/nopoint/info|s_pagein=") && p.endsWith("name:个股详情")), 10000));

        // back to the root screen (the search page closed as the stock's opened): the app asks for its push id (44802), which the uploader sends with the batch
        back(stock);
        assertTrue(String.valueOf(server.uploads()), RunApp.pump(() -> ours(server, earlier).contains("s_pagein:"), 30000));
        String batch = ours(server, earlier);
        assertTrue(batch, batch.contains("s_appstart:"));

        // the next start: the settings (41090) the server gives the device that the batch said is on a mobile network
        // keep its uploads to Wi-Fi
        assertFalse(EventTracker.getSession().isOnlyWifiUpload());
        RunApp.launch();
        assertTrue(RunApp.pump(() -> EventTracker.getSession().isOnlyWifiUpload(), 30000));
    }
}
