package app.analytics5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.StatisticAgent;

import app.report.BaseReporter;

import brokerstub.BrokerServer;

import com.android.thinkive.framework.view.MyWebView;
import com.brilaria.trade.TradeRun;
import com.jalvirex.account.v4.android.ui.AccountOpeningTest;
import com.jalvirex.account.v4.android.ui.OpenMainActivity;
import com.jalvirex.analytics.config.remote.SubscribedEventManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The account page (the trade login's 开户) sends its statistics to the statistics SDK's handlers as it loads, as its
 * tracked witness button and its Next page are tapped, and as the witness's verdict comes: they answer the elements
 * the server's config tracks on the page (each registered, the server's answer reaching the page by the flow number
 * it sent), record its visit, and report its clicks and stays, carrying the page's session id.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPageStatisticsTest {
    private static final String H5 = "www/account/index.html";
    @Rule
    public final TradeRun run = TradeRun.rule();

    @Test
    public void pageStatisticsReachTheirHandlers() throws Exception {
        BrokerServer stats = BrokerServer.ensureRunning();   // the statistics SDK's server (analytic_config)
        int uploaded = stats.statistics().size();
        run.tradeTab();   // the start: the privacy policy agreed to starts the statistics
        TradeRun.await(() -> SubscribedEventManager.getInstance().findByName("tk.fxcstkkh.app.3.1001") != null);
        OpenMainActivity main = AccountOpeningTest.openAccountPage(run);
        MyWebView page = main.webFragment.getWebView();

        // as it loads
        assertEquals(1, send(main, page, "send({funcNo:50407,sid:'kh'+Date.now()})", "{\"funcNo\":50407,\"sid\":\"kh1700\"}").getInt("error_no"));
        send(main, page, "send({funcNo:50408,visitPage:PAGE})", "{\"funcNo\":50408,\"visitPage\":\"tk.fxcstkkh.app.3.1001\"}");
        assertTrue(StatisticAgent.agent.pageVisitStartTimes.containsKey("tk.fxcstkkh.app.3.1001"));   // the visit, recorded
        send(main, page, "send({funcNo:50402,pageTitle:document.title,pageUrl:PAGE,state:'0'})",
                "{\"funcNo\":50402,\"pageTitle\":\"开户\",\"pageUrl\":\"tk.fxcstkkh.app.3.1001\",\"state\":\"0\"}");
        JSONArray tracked = send(main, page, "send({funcNo:50400,pageUrl:H5})", "{\"funcNo\":50400,\"pageUrl\":\"" + H5 + "\"}")
                .getJSONArray("results").getJSONObject(0).getJSONArray(H5);
        assertEquals(1, tracked.length());
        JSONObject witness = tracked.getJSONObject(0);
        assertEquals("tk.fxcstkkh.app.3.1021", witness.getString("object_id"));
        assertEquals("#witness", witness.getString("xpath"));
        AccountOpeningTest.assertOffers(main, "<button id=\"witness\"");
        send(main, page, "send({funcNo:50401,flowNo:Date.now(),pageUrl:H5,xpath:e.xpath,objectId:e.object_id})",
                "{\"funcNo\":50401,\"flowNo\":1700,\"pageUrl\":\"" + H5 + "\",\"xpath\":\"#witness\",\"objectId\":\"tk.fxcstkkh.app.3.1021\"}");
        AccountOpeningTest.assertOffers(main, "function callMessageByFlowNo(");
        String answered = "javascript:callMessageByFlowNo('1700',";
        TradeRun.await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(answered));
        String answer = shadowOf(page).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith(answered));
        assertEquals("0", new JSONObject(answer.substring(answered.length(), answer.length() - 1)).getString("error_no"));

        // the tracked witness button tapped, its verdict after 12 s, Next page tapped
        send(main, page, "send({funcNo:50404,pageUrl:H5,xpath:e.xpath,attributes:JSON.stringify({user:uid()})})",
                "{\"funcNo\":50404,\"pageUrl\":\"" + H5 + "\",\"xpath\":\"#witness\",\"attributes\":\"{\\\"user\\\":\\\"13800000000\\\"}\"}");
        send(main, page, "send({funcNo:50403,pageTitle:'视频见证',pageUrl:'tk.fxcstkkh.app.3.1006',seconds:",
                "{\"funcNo\":50403,\"pageTitle\":\"视频见证\",\"pageUrl\":\"tk.fxcstkkh.app.3.1006\",\"seconds\":\"12\"}");
        send(main, page, "send({funcNo:50405,objectId:'tk.fxcstkkh.app.3.1011',eventType:'2',actionId:'tk.fxcstkkh.app.3.202'})",
                "{\"funcNo\":50405,\"objectId\":\"tk.fxcstkkh.app.3.1011\",\"eventType\":\"2\",\"actionId\":\"tk.fxcstkkh.app.3.202\"}");
        send(main, page, "send({funcNo:50402,pageTitle:document.title,pageUrl:PAGE,state:'1'})",
                "{\"funcNo\":50402,\"pageTitle\":\"开户\",\"pageUrl\":\"tk.fxcstkkh.app.3.1001\",\"state\":\"1\"}");

        // what the SDK reported since: uploaded, or waiting for the next upload; each event carries the page's session
        List<JSONObject> reported = new ArrayList<>();
        for (String batch : stats.statistics().subList(uploaded, stats.statistics().size())) {
            JSONArray events = new JSONArray(batch.substring(batch.indexOf('|') + 1));
            for (int i = 0; i < events.length(); i++) {
                reported.add(events.getJSONObject(i));
            }
        }
        synchronized (BaseReporter.lock) {
            BaseReporter.events.forEach(e -> reported.add(new JSONObject(e.params)));
        }
        assertReported(reported, "controller_id", "tk.fxcstkkh.app.3.1021", "action_id", "tk.fxcstkkh.app.3.212");
        assertReported(reported, "page_object_id", "tk.fxcstkkh.app.3.1006", "page_stay", "12");
        assertReported(reported, "controller_id", "tk.fxcstkkh.app.3.1011", "action_id", "tk.fxcstkkh.app.3.202");
        assertReported(reported, "page_object_id", "tk.fxcstkkh.app.3.1001", "page_title", "开户");
    }

    private static void assertReported(List<JSONObject> reported, String key, String value, String key2, String value2) {
        assertTrue(key + "=" + value + " " + reported, reported.stream().anyMatch(e -> value.equals(e.optString(key))
                && value2.equals(e.optString(key2)) && "kh1700".equals(e.optString("sid"))));
    }

    /** A message the page's source sends (its call), as the page sends it; the handler's answer. */
    private static JSONObject send(OpenMainActivity main, MyWebView page, String call, String json) throws Exception {
        AccountOpeningTest.assertOffers(main, call);
        return new JSONObject(page.onPageMessage(json));
    }
}
