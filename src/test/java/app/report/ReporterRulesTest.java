/*
 * Checks the statistics queue kept in the static BaseReporter.events list: setUp builds the static
 * analytics context with a fixed user, and tearDown puts back the cap and send threshold the tests
 * change. One test caps the cache, flushes the queue to a file and loads it back. The other lowers
 * the send threshold and watches the local server for the one batch that goes out.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import analytics.StatisticAgent;
import analytics.StatisticContext;

import app.analytics3.AnalyticsEvent;
import app.analytics3.PageEvent;
import app.analytics3.ViewClickEvent;
import app.analytics4.AnalyticsSettings;
import app.analytics6.AppContextHolder;

import brokerstub.BrokerServer;

import com.jalvirex.analytics.entity.UserInfo;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The queue rules of the statistics upload: the cache cap, the file round trip and the send threshold. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReporterRulesTest {

    /**
     * All of this is static state shared across tests, so each test starts from a rebuilt context,
     * stops the strategy of any ReportManager left from before, and empties the queue.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StatisticAgent.app = app;
        AppContextHolder.init(app);
        AnalyticsSettings.getInstance().init(app);
        StatisticContext.init(app);
        if (ReportManager.instance != null && ReportManager.instance.strategy != null) {
            ReportManager.instance.strategy.stop();
        }
        // The stamp id set here is what the sent batch's stamp_id is later checked against.
        StatisticContext.userInfo = new UserInfo();
        StatisticContext.userInfo.setSuid("SU9");
        StatisticContext.userInfo.setStampId("ST9");
        StatisticContext.commonParams = new HashMap<>();
        BaseReporter.events.clear();
    }

    @After
    public void tearDown() {
        // Restores the cap of 2000 and the threshold of 10, since the tests lower both on static
        // settings.
        ReportManager.setCacheMaxNum(2000);
        ReportManager.setSendNum(10);
        BaseReporter.events.clear();
    }

    /**
     * fillCommonFields stamps the event with the shared fields from the context set up above.
     */
    private static AnalyticsEvent page(String id) {
        PageEvent e = new PageEvent();
        e.setPageObjectId(id);
        e.fillCommonFields();
        return e;
    }

    @Test
    public void flushKeepsTheNewestEventsAndLoadingBringsThemBackTyped() {
        // With a cap of 3 and six events saved (p0 to p4, then the click), the flush keeps only
        // the newest three: p3, p4 and a1.
        ReportManager.setCacheMaxNum(3);
        CountBatchReporter reporter = new CountBatchReporter();
        for (int i = 0; i < 5; i++) {
            reporter.saveEvent(page("p" + i));
        }
        ViewClickEvent click = new ViewClickEvent();
        click.setActionId("a1");
        click.fillCommonFields();
        reporter.saveEvent(click);

        // Flushing moves the whole queue into a single cache file and leaves the list empty.
        reporter.flush();
        assertEquals(0, BaseReporter.events.size());
        assertEquals(1, new File(StatisticContext.cacheDir).listFiles().length);

        // Loading reads that file back as events of their own classes, in saved order, and deletes
        // it.
        reporter.loadCachedEvents();
        assertEquals(3, BaseReporter.events.size());
        assertEquals("p3", BaseReporter.events.get(0).getParams().get("page_object_id"));
        assertTrue(BaseReporter.events.get(1) instanceof PageEvent);
        assertTrue(BaseReporter.events.get(2) instanceof ViewClickEvent);
        assertEquals("a1", BaseReporter.events.get(2).getParams().get("action_id"));
        assertEquals(0, new File(StatisticContext.cacheDir).listFiles().length);
    }

    @Test
    public void aBatchGoesOutOnlyOnceMoreThanSendNumWait() throws Exception {
        // Port 0 lets the server take a free port, read back through port().
        BrokerServer server = BrokerServer.start(0);
        try {
            StatisticContext.url = "http://127.0.0.1:" + server.port() + "/statistic";
            // The manager is created before its static flags are set, so the flags below are the
            // ones in force when reporting starts.
            ReportManager.getInstance();
            ReportManager.enabled = true;
            ReportManager.onlyWifi = false;
            ReportManager.setSendNum(2);
            CountBatchReporter reporter = new CountBatchReporter();
            reporter.report(page("a"));
            reporter.report(page("b"));
            // Two events are not more than the threshold of 2, so after a short wait nothing has
            // been sent and both are still queued.
            Thread.sleep(300);
            assertEquals(0, server.statistics().size());
            assertEquals(2, BaseReporter.events.size());

            // The third event makes three waiting, more than two, so the whole queue goes out as
            // one batch; the loop waits up to 250 × 20 ms, about five seconds.
            reporter.report(page("c"));
            for (int i = 0; i < 250 && server.statistics().isEmpty(); i++) {
                Thread.sleep(20);
            }
            assertEquals(1, server.statistics().size());
            assertEquals(0, BaseReporter.events.size());
            // The body starts with the prefix 1107000| before the JSON array, so the prefix is cut
            // off before parsing.
            JSONArray batch = new JSONArray(server.statistics().get(0).substring("1107000|".length()));
            assertEquals(3, batch.length());
            JSONObject first = batch.getJSONObject(0);
            assertEquals("a", first.getString("page_object_id"));
            assertEquals("ST9", first.getString("stamp_id"));
            // No user type: sent as an anonymous user.
            assertEquals("false", first.getString("is_login"));
        } finally {
            server.stop();
        }
    }
}
