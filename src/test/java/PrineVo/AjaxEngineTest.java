/*
 * Runs AjaxEngine end to end over real HTTP. setUp unpacks assets/files.zip into files/h5, starts
 * a BrokerServer and a Link to it, and starts an Engine on a free port. The tests call http() and
 * check status codes and bodies. tearDown stops the engine, the link and the server, in the
 * reverse of the order setUp started them.
 */
package PrineVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import TelneTia.HS2013;
import TelneTia.Link;
import TelneTia.Request;

import app.zip.ZipReader;

import brokerstub.BrokerServer;

import com.syvelix.tool.ZipEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The local H5 server on 127.0.0.1: bundle files (assets/files.zip) served decoded, "/reqxml"
 * forwarded over a Link to the stand-in server, "/reqaction" handed to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AjaxEngineTest {

    private BrokerServer server;
    private Link link;
    private Engine engine;
    /**
     * Set by AP_reqaction, so a test can see what the engine passed on for /reqaction.
     */
    private String actionUrl;

    /** The engine with the app's local-value hooks (WebAjaxEngine's) left empty. */
    private class Engine extends AjaxEngine {
        Engine(File root, int port) {
            // Both Link parameters get the same Link to the BrokerServer, and root is the unpacked
            // bundle directory.
            super(RuntimeEnvironment.getApplication(), link, link, port, root, false, 3);
        }

        public void BeginReqxml(Request req) {
        }

        public void EndReqxml(Request req, HS2013 ans) {
        }

        public void AP_reqaction(IHTTPSession session, Parms parms, Parms cookies, String refer, String host) {
            actionUrl = "http://" + host + ":" + parms.get("mAction") + "/?url=" + parms.get("url");
        }

        public void resetLocalParms(Parms parms) {
        }

        public void OnCheckUpdateFinish(Request request, HS2013 ans, JSONObject result) {
        }

        /**
         * The local-value hooks answer "{}" and the right checks answer empty or true, so requests
         * never depend on stored app values or rights.
         */
        public String localParmsToJson(Parms parms, String codes) {
            return "{}";
        }

        public boolean applySettings(Parms parms, String codes) {
            return true;
        }

        public String buildSignatureJson(Parms parms, Parms cookies) {
            return "{}";
        }

        public String storeParmsAsJson(Parms parms) {
            return "{}";
        }

        public String savedValuesToJson(Parms parms, String codes) {
            return "{}";
        }

        public String getRightLevel(String resolve, String filter, String filterType) {
            return "";
        }

        public boolean checkRight(String resolve, String filter, String filterType, int tokenType) {
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The bundle unpacked as PreloadAssetsTask does it: lowercase names, contents still encoded.
        File root = new File(app.getFilesDir(), "h5");
        root.mkdirs();
        ZipReader zip = new ZipReader(app.getAssets().open("files.zip"));
        byte[] buf = new byte[8192];
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            if (entry.isDirectory()) {
                new File(root, entry.getName()).mkdirs();
                continue;
            }
            // Assumes each directory entry comes before the files under it, because
            // FileOutputStream does not create parent directories.
            FileOutputStream out = new FileOutputStream(new File(root, entry.getName()));
            for (int n; (n = zip.read(buf)) != -1; )
                out.write(buf, 0, n);
            out.close();
        }
        zip.close();
        // Port 0 lets the OS choose a free port, which is then read back through server.port().
        server = BrokerServer.start(0);
        link = new Link(app, "127.0.0.1:" + server.port() + "&", 0);
        ServerSocket free = new ServerSocket(0);
        // Finds a free port by binding port 0 and closing the socket, then hands that port number
        // to the engine.
        int port = free.getLocalPort();
        free.close();
        engine = new Engine(root, port);
        engine.start();
    }

    @After
    public void tearDown() {
        engine.stop();
        link.QuitLink(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /**
     * Sends a GET, or a POST when body is given, to getBaseUrl() plus path, and stores the
     * response code in status[0]. For codes of 400 and above the body is read from the error
     * stream, because getInputStream throws there.
     */
    private String http(String path, String body, int[] status) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(AjaxEngine.getBaseUrl() + path).openConnection();
        if (body != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(body.getBytes("UTF-8"));
        }
        status[0] = conn.getResponseCode();
        InputStream in = status[0] >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    @Test
    public void servesBundleFilesDecodedAndHandsActionsToThePage() throws Exception {
        int[] status = new int[1];
        // The upper-case path still finds the file unpacked under lower-case names, and the page
        // must come back decoded.
        String page = http("/INDEX.html", null, status);
        assertEquals(200, status[0]);
        assertTrue(page, page.contains("<p id=\"text\">H5</p>"));
        assertTrue(http("/jy/WEITUO.html", null, status).contains("tzt.reqxml(113"));

        http("/missing.htm", null, status);
        assertEquals(404, status[0]);

        // Posts a form body that has an empty pair (&&) and a percent-encoded url. The engine
        // answers ERRORNO 0 and calls AP_reqaction with the url decoded to /trade.htm.
        assertEquals("{\"ERRORNO\":\"0\"}", http("/reqaction", "mAction=10061&&url=%2Ftrade.htm", status));
        assertEquals("http://action:10061/?url=/trade.htm", actionUrl);
    }

    @Test
    public void reqxmlGoesOverTheLinkAndAnswersItsFieldsAsJson() throws Exception {
        int[] status = new int[1];
        // mAction 33 goes over the Link as a request, and the answer's fields come back as JSON
        // with upper-case keys.
        JSONObject answer = new JSONObject(http("/reqxml?mAction=33&StockCode=600519", null, status));
        assertEquals(200, status[0]);
        assertEquals("33", answer.getString("ACTION"));
        assertEquals("0", answer.getString("ERRORNO"));
        assertEquals("贵州茅台", answer.getString("TITLE"));
    }
}
