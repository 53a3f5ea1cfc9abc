/*
 * Tests the native side of the page's window.MyWebView bridge. setUp makes a Link to a local
 * address the current link in tztLinkThread, initialises AjaxEngineManager, and wraps a TztWebView
 * whose listener records OnActionPageType's page type and url. Tests call
 * tztCallNativeFuctionFromWeb as the page would. tearDown stops the engine, quits the link and
 * clears both statics, so each test starts from none.
 */
package com.control.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import TelneTia.Link;

import android.app.Application;
import android.os.Looper;

import app.web.AjaxEngineManager;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The page's bridge window.MyWebView: a call reaches its native handler and the answer goes back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TztWebViewJavaScriptTest {

    private Link link;
    private TztWebViewJavaScript bridge;
    /**
     * These slots hold the page type and url passed to OnActionPageType, and stay null until it
     * runs.
     */
    private final Object[] opened = new Object[2];

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Pub.setApplication(app);
        // tztLinkThread.currentLink is a static, so the link built here is visible beyond this
        // test; tearDown quits it and clears the static.
        link = new Link(app, "127.0.0.1:9&", 0);
        tztLinkThread.currentLink = link;
        AjaxEngineManager.init(null);
        TztWebView webView = new TztWebView(app);
        webView.setTztWebViewClientUrlDealListener(new TztWebViewClientUrlDealListener() {
            public boolean OnReturenBack() { return false; }
            public boolean OnLoadingUrl(String url, Map<String, String> params) { return false; }
            public boolean OnActionCall(String url, Map<String, String> params) { return false; }
            public boolean OnActionStock(String code, String market) { return false; }
            public boolean OnResetContentView(Map<String, String> params) { return false; }
            public boolean OnActionPageType(int pageType, TztWebView view, String url, Map<String, String> params, boolean isHttpUrl) {
                opened[0] = pageType;
                opened[1] = url;
                return true;
            }
        });
        bridge = new TztWebViewJavaScript(webView);
    }

    @After
    public void tearDown() {
        AjaxEngineManager.getInstance().stopEngine();
        // The engine is stopped and its static instance also set to null, so the next test's setUp
        // initialises a new one instead of finding this one.
        AjaxEngineManager.instance = null;
        link.QuitLink(RuntimeEnvironment.getApplication());
        tztLinkThread.currentLink = null;
    }

    @Test
    public void sharedValuesThePageSavesComeBackToIt() throws Exception {
        // A value is saved into the shared map, then both keys are asked for. The JSON answer
        // holds every key asked: the saved value for the first and "" for the key never saved.
        bridge.tztCallNativeFuctionFromWeb("yujing", "reqsavemap_share", "{\"yujing_up_600519\":\"1700\"}");
        JSONObject read = new JSONObject(bridge.tztCallNativeFuctionFromWeb("yujing", "reqreadmap_share",
                "{\"yujing_up_600519\":\"\",\"yujing_down_600519\":\"\"}"));
        assertEquals("1700", read.getString("yujing_up_600519"));
        assertEquals("", read.getString("yujing_down_600519"));
    }

    @Test
    public void actionCallOpensTheNativePage() {
        bridge.tztCallNativeFuctionFromWeb("home", "Action", "{\"mAction\":\"10061\",\"url\":\"/jy/weituo.html\"}");
        // The Action call reaches the listener only once the main looper runs, so the looper is
        // idled before opened is read. The mAction string "10061" arrives as the int page type.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10061, opened[0]);
        assertEquals("/jy/weituo.html", opened[1]);
    }
}
