package analytics;

import static app.market.QuoteJob.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.location.TkStatisticHelper;
import app.market.QuoteJob;
import app.report.ReportManager;

import brokerstub.BrokerServer;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.analytics.config.remote.SubscribedEventManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account-opening statistics SDK, started once the privacy policy is agreed to, signs the
 * device in with the stand-in's HTTP side, fetches the subscribed objects, and uploads page and
 * click events (native and a web page's, message 50405) in one batch once more than sendNum (10)
 * wait.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticUploadTest {
    @After
    public void tearDown() {
        QuoteJob.closeAll();   // the root screen and its refresh timer
    }

    @Test
    public void pageAndClickEventsAreUploadedInABatch() throws Exception {
        BrokerServer server = BrokerServer.ensureRunning();   // its HTTP side is the SDK's url (analytic_config)
        int before = server.statistics().size();
        // the start: the privacy policy agreed to starts the statistics
        QuoteJob.root();
        await(() -> !"-1".equals(StatisticContext.userInfo.getSuid())
                && SubscribedEventManager.getInstance().findByName("tk.fxcstkkh.app.3.1002") != null);
        // the account-opening web pages' statistics messages have their handlers
        assertNotNull(TkStatisticHelper.createMessageHandler(50405));

        // as the ID photo page reports itself and its taps
        TkStatisticHelper.onPageStart("tk.fxcstkkh.app.3.1002");
        TkStatisticHelper.flush();
        // A web page's event (H5 message 50405 to the "tk_statistic" module).
        JSONObject click = new JSONObject().put("objectId", "tk.fxcstkkh.app.3.1013").put("eventType", "2")
                .put("actionId", "tk.fxcstkkh.app.3.204");
        assertEquals(1, new JSONObject(MessageManager.getInstance()
                .sendMessage(new AppMessage("tk_statistic", 50405, click))).getInt("error_no"));
        // Not subscribed: dropped.
        TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1013", "2", "tk.fxcstkkh.app.3.999", null);
        for (int i = 0; i < 9; i++) {
            TkStatisticHelper.onEvent("tk.fxcstkkh.app.3.1014", "2", "tk.fxcstkkh.app.3.205", null);
        }
        await(() -> server.statistics().size() > before);

        List<String> batches = server.statistics();
        String batch = batches.get(batches.size() - 1);
        assertTrue(batch, batch.startsWith("1107000|"));
        JSONArray events = new JSONArray(batch.substring(batch.indexOf('|') + 1));
        assertEquals(11, events.length());
        String all = events.toString();
        assertTrue(all, all.contains("\"page_object_id\":\"tk.fxcstkkh.app.3.1002\""));
        assertTrue(all, all.contains("\"action_id\":\"tk.fxcstkkh.app.3.204\""));
        assertTrue(all, !all.contains("tk.fxcstkkh.app.3.999"));
        assertEquals(StatisticContext.userInfo.getSuid(), events.getJSONObject(0).getString("suid"));
        ReportManager.getInstance().getStrategy().stop();
    }
}
