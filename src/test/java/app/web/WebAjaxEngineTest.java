package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import TelneTia.Link;

import android.app.Application;

import brokerstub.BrokerServer;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;
import com.control.widget.webview.TztWebView;
import com.control.widget.webview.TztWebViewJavaScript;
import com.jalrevo.app.tztActivityManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.codes.AppContext;

/**
 * The local H5 server as the app starts it: engine on 127.0.0.1, bundle unzipped from assets/files.zip,
 * the pages' server requests (/reqxml) forwarded over the trade link with the session's token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebAjaxEngineTest {

    private BrokerServer server;
    private Link link;

    @Before
    public void startEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Pub.setApplication(app);
        // As the app starts (AppStarter.initModules): the page router is the app's listener, then the session,
        // whose links are then pointed at the stand-in server.
        tztActivityManager.getInstance().initListener();
        AppContext.getInstance().initSession();
        // The server is started with 0 and its actual port is read back through server.port(), so
        // the link address follows whatever port the server holds.
        server = BrokerServer.start(0);
        link = new Link(app, "127.0.0.1:" + server.port() + "&", 0);
        // Both static link slots get the same Link, so trade requests and the engine's current
        // link both reach the one server.
        tztLinkThread.currentLink = link;
        tztLinkThread.jyLink = link;
        AjaxEngineManager.init(null);
        // run() is called directly, so the bundle is unpacked on this thread before any test asks
        // for a page.
        new PreloadAssetsTask(app, "files.zip").run();
    }

    @After
    public void stopEngine() {
        AjaxEngineManager.getInstance().stopEngine();
        // Clearing the static instance keeps the stopped engine from carrying over into the next
        // test.
        AjaxEngineManager.instance = null;
        link.QuitLink(RuntimeEnvironment.getApplication());
        // The static link slots are nulled so no later test reaches a Link that has already quit.
        tztLinkThread.currentLink = null;
        tztLinkThread.jyLink = null;
        server.stop();
    }

    /**
     * Sends a POST with body as UTF-8 when body is non-null. The status code comes back in
     * status[0] and the response body as text.
     */
    private static String http(String path, String body, int[] status) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(WebAjaxEngine.getBaseUrl() + path).openConnection();
        if (body != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(body.getBytes("UTF-8"));
        }
        status[0] = conn.getResponseCode();
        // HttpURLConnection's getInputStream throws for error codes, so statuses of 400 and above
        // read the error stream; this lets the 404 case return normally.
        InputStream in = status[0] >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    @Test
    public void servesTheDecodedBundleAndLocalValues() throws Exception {
        int[] status = new int[1];
        String page = http("/jy/index.html?kind=1", null, status);
        assertEquals(200, status[0]);
        assertTrue(page, page.contains("tzt.reqxml(115"));
        // The unzip recorded each file with the checksum of its last four bytes.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "CrcMap.dat").length() > 0);

        // The keys are sent with empty values. The answer names them in upper case: the engine's
        // own port and a MAXCOUNT of 30.
        JSONObject local = new JSONObject(http("/reqlocal?webserverport=&maxcount=", null, status));
        assertEquals(String.valueOf(WebAjaxEngine.serverPort), local.getString("WEBSERVERPORT"));
        assertEquals("30", local.getString("MAXCOUNT"));

        http("/nosuchpage.htm", null, status);
        assertEquals(404, status[0]);
    }

    @Test
    public void tradePageRequestsCarryTheTokenOnceLoggedIn() throws Exception {
        int[] status = new int[1];
        // Before login the holdings request goes without a token and is refused.
        JSONObject refused = new JSONObject(http("/reqxml", "mAction=117&Token=&tokentype=0", status));
        assertTrue(refused.toString(), Integer.parseInt(refused.getString("ERRORNO")) < 0);

        JSONObject login = new JSONObject(http("/reqxml", "mAction=100&account=10000001&password=111111&tokentype=0", status));
        assertEquals("0", login.getString("ERRORNO"));
        // After the login and this jyloginflag=2 call, the same holdings request with an empty
        // Token returns the grid, so the engine adds the session's token itself.
        http("/reqsofttodo", "jyloginflag=2", status);

        JSONObject holdings = new JSONObject(http("/reqxml", "mAction=117&Token=&tokentype=0", status));
        assertTrue(holdings.toString(), holdings.getString("GRID").contains("600519|贵州茅台|"));
    }

    @Test
    public void valuesThePageEncryptedArriveDecrypted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seals the value as a page's JavaScript bridge does. createParms must then turn the JSON
        // back into parameters with the sealed field restored and the plain field left as sent.
        String sealed = new TztWebViewJavaScript(new TztWebView(app)).onWebdataEncrypt("pa$$word");
        String json = new JSONObject().put("password", sealed).put("account", "10001").toString();
        WebAjaxEngine engine = AjaxEngineManager.getInstance().getEngine();
        assertEquals("pa$$word", engine.createParms(json, "").get("password"));
        assertEquals("10001", engine.createParms(json, "").get("account"));
    }
}
