package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.report.ReportManager;

import brokerstub.BrokerServer;

import com.amap.api.location.AMapLocationClient;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;

import com.jalvirex.analytics.config.remote.SubscribedEventManager;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The statistics SDK signs the device in with the stand-in's HTTP side, fetches the subscribed
 * objects, and uploads page and click events (native and a web page's, message 50405) in one
 * batch once more than sendNum (10) wait.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticUploadTest {

    private static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pageAndClickEventsAreUploadedInABatch() throws Exception {
        BrokerServer server = BrokerServer.ensureRunning();
        int before = server.statistics().size();
        // The location SDK (used by the statistics) runs only after the user accepted the privacy policy.
        AMapLocationClient.updatePrivacyShow(RuntimeEnvironment.getApplication(), true, true);
        AMapLocationClient.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        StatisticAgent.init(RuntimeEnvironment.getApplication());
        await(() -> !"-1".equals(StatisticContext.userInfo.getSuid())
                && SubscribedEventManager.getInstance().findByName("tk.fxcstkkh.app.3.1002") != null);

        StatisticAgent.onPageEvent("tk.fxcstkkh.app.3.1002");
        StatisticAgent.flush();
        // A web page's event (H5 message 50405 to the "tk_statistic" module).
        JSONObject click = new JSONObject().put("objectId", "tk.fxcstkkh.app.3.1013").put("eventType", "2")
                .put("actionId", "tk.fxcstkkh.app.3.204");
        assertEquals(1, new JSONObject(MessageManager.getInstance()
                .sendMessage(new AppMessage("tk_statistic", 50405, click))).getInt("error_no"));
        // Not subscribed: dropped.
        StatisticAgent.onEvent("tk.fxcstkkh.app.3.1013", "2", "tk.fxcstkkh.app.3.999", null);
        for (int i = 0; i < 9; i++) {
            StatisticAgent.onEvent("tk.fxcstkkh.app.3.1014", "2", "tk.fxcstkkh.app.3.205", null);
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
