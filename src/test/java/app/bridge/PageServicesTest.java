package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.location.LocationProvider;

import com.android.thinkive.framework.view.MyWebView;
import com.brilaria.trade.TradeRun;
import com.jalvirex.account.v4.android.ui.AccountOpeningTest;
import com.example.zxjt108.engine.SDK;
import com.jalvirex.account.v4.android.ui.OpenMainActivity;
import com.jalvirex.qrcode.QRMainActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The account page's (the trade login's 开户) device and service steps: location, permissions, upload, QR scan, video call, title style. */
@RunWith(RobolectricTestRunner.class)
public class PageServicesTest {
    private OpenMainActivity main;
    private MyWebView page;
    private TradeRun run;

    @Before
    public void openAccountPage() throws Exception {
        LocationProvider.instance = null;
        VideoCallHandler.queueEntry = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        run = new TradeRun();
        main = AccountOpeningTest.openAccountPage(run);   // the trade login's 开户
        page = main.webFragment.getWebView();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private JSONObject send(String json) throws Exception {
        JSONObject answer = new JSONObject(page.onPageMessage(json));
        idle();
        return answer;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private JSONObject pushed() throws Exception {
        String js = shadowOf(page).getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
    }

    /** Waits for a background request to post its answer to the page. */
    private JSONObject pushedAfter(String before) throws Exception {
        for (int i = 0; i < 150 && before == shadowOf(page).getLastEvaluatedJavascript(); i++) {
            Thread.sleep(20);
            idle();
        }
        return pushed();
    }

    @Test
    public void locationFixIsSentToThePage() throws Exception {
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        String before = shadowOf(page).getLastEvaluatedJavascript();
        assertEquals(1, send("{\"funcNo\":60010}").getInt("error_no"));
        JSONObject result = pushedAfter(before);
        assertEquals(60056, result.getInt("funcNo"));
        assertEquals(0, result.getInt("errorNo"));
        assertEquals("31.23", result.getString("lat"));
        assertEquals("121.47", result.getString("lon"));
    }

    @Test
    public void grantedPermissionsAreReported() throws Exception {
        assertEquals(1, send("{\"funcNo\":60046,\"permissions\":\"android.permission.CAMERA|android.permission.RECORD_AUDIO\"}").getInt("error_no"));
        assertEquals(60047, pushed().getInt("funcNo"));
        assertEquals("1", pushed().getString("isGrant"));
    }

    @Test
    public void uploadedFileAndServerAnswerReachThePage() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            byte[] answer = ("{\"error_no\":0,\"results\":[{\"has_file\":" + body.contains("VIDEO-BYTES")
                    + ",\"user\":\"" + (body.contains("\r\n\r\n13800000000\r\n") ? "13800000000" : "") + "\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            File video = new File(main.getCacheDir(), "video.mp4"); // the video the page kept (60031's filePath)
            try (FileOutputStream out = new FileOutputStream(video)) {
                out.write("VIDEO-BYTES".getBytes(StandardCharsets.UTF_8));
            }
            String before = shadowOf(page).getLastEvaluatedJavascript();
            // the page's Upload my video, served from the upload server's host (up() is its /upload)
            AccountOpeningTest.assertOffers(main, "send({funcNo:60044,moduleName:'open',urlAddress:up(),files:JSON.stringify({video:video}),"
                    + "params:JSON.stringify({user:uid()})})");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
            assertEquals(1, send("{\"funcNo\":60044,\"moduleName\":\"open\",\"urlAddress\":\"" + url + "\",\"files\":\"{\\\"video\\\":\\\""
                    + video.getPath() + "\\\"}\",\"params\":\"{\\\"user\\\":\\\"13800000000\\\"}\"}").getInt("error_no"));
            JSONObject result = pushedAfter(before);
            assertEquals(60045, result.getInt("funcNo"));
            JSONObject reply = result.getJSONArray("results").getJSONObject(0).getJSONArray("results").getJSONObject(0);
            assertTrue(reply.getBoolean("has_file"));
            assertEquals("13800000000", reply.getString("user"));

            assertEquals(-6004402, send("{\"funcNo\":60044,\"moduleName\":\"open\",\"urlAddress\":\"" + url + "\",\"files\":\"{\\\"video\\\":\\\"/no/such/file\\\"}\"}").getInt("error_no"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void scannedQrCodeIsSentToThePage() throws Exception {
        QRMainActivity.handIn("https://kh.example.test/invite?b=7");
        assertEquals(1, send("{\"funcNo\":50271,\"moduleName\":\"open\",\"title\":\"Scan\",\"paramExt\":\"step3\"}").getInt("error_no"));
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(QRMainActivity.class.getName(), scan.getComponent().getClassName());
        Robolectric.buildActivity(QRMainActivity.class, scan).setup();
        idle();

        assertEquals(50272, pushed().getInt("funcNo"));
        assertEquals("https://kh.example.test/invite?b=7", pushed().getString("content"));
        assertEquals("step3", pushed().getString("paramExt"));
    }

    @Test
    public void videoCallQueuesAndPassesTheSdkAnswerOn() throws Exception {
        assertEquals(1, send("{\"funcNo\":60039,\"videoAction\":\"1\",\"videoParams\":\"{\\\"user\\\":\\\"13800000000\\\"}\"}").getInt("error_no"));
        assertEquals("{\"user\":\"13800000000\"}", VideoCallHandler.queueEntry.params);
        SDK.listener.sendToH5("{\"videoFlag\":\"1\",\"rejectReason\":\"\"}");
        assertEquals(60040, pushed().getInt("funcNo"));
        assertEquals("1", pushed().getString("videoFlag"));

        send("{\"funcNo\":60039,\"videoAction\":\"2\"}");
        assertNull(VideoCallHandler.queueEntry);
    }

    @Test
    public void pageSetsTheTitleBarColourAndNightMode() throws Exception {
        assertEquals(1, send("{\"funcNo\":50119,\"color\":\"#FF188ACF\",\"style\":\"1\"}").getInt("error_no"));
        assertEquals(0xFF188ACF, main.titleBarColor);
        assertTrue(main.nightMode);
    }
}
