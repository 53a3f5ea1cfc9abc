package app.probe;

import static app.market.QuoteJob.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import TelneTia.Link;

import app.market.QuoteJob;
import brokerstub.BrokerServer;

import com.brilaria.trade.TradeRun;
import com.control.utils.addressManager.tztLinkThread;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.hq.activity.tztSearchStockActivity;
import com.jalrevo.activity.hq.activity.tztTrendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Code-less tracking: typed into the stock search (".wmmd"), it turns on shake collecting; then a page listens to
 * the accelerometer, strong shakes ask the collector (50000 /nopoint/link), and its go-ahead uploads the page's
 * screenshot with its clickable views (/page).
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeUploadTest {
    private BrokerServer server;

    @Before
    public void setUp() throws Exception {
        server = BrokerServer.start(0);
        Application app = QuoteJob.startApp();
        // a normal permission, granted at install
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE);
        tztLinkThread.zxLink = new Link(app, "127.0.0.1:" + server.port() + "&", 0);
        tztLinkThread.hqLink = new Link(app, "127.0.0.1:" + server.port() + "&", 0);
    }

    @After
    public void tearDown() {
        QuoteJob.closeAll();
        tztLinkThread.zxLink.QuitLink(RuntimeEnvironment.getApplication());
        tztLinkThread.hqLink.QuitLink(RuntimeEnvironment.getApplication());
        server.stop();
    }

    private boolean uploaded() {
        for (String p : server.probes()) {
            if (p.startsWith("/page|") && !p.endsWith("|0")) {
                return true;
            }
        }
        return false;
    }

    /** The search command typed and its OK, then a stock's page from the search results: it listens to shakes. */
    private SensorManager shakablePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        tztSearchStockActivity search = QuoteJob.open(tztSearchStockActivity.class, TradeRun.route(1106, null));   // the home page's 搜索
        assertTrue(RunApp.pump(() -> search.listFragment != null && search.listFragment.presenter != null, 5000));
        search.listFragment.getInputView().setText(".wmmd");
        assertTrue(RunApp.pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        QuoteJob.tap(ShadowDialog.getLatestDialog().findViewById(RunApp.id("tzt_dialog_toolbar_button_confirm")));   // its OK

        // the stock's page, from the search results
        search.listFragment.getInputView().setText("600519");
        assertTrue(RunApp.pump(() -> search.listFragment.resultList.getChildCount() > 0
                && search.listFragment.resultList.getChildAt(0).getWidth() > 0, 15000));
        QuoteJob.tap(search.listFragment.resultList.getChildAt(0));
        assertTrue(RunApp.pump(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(app).getNextStartedActivity();
        QuoteJob.open(tztTrendActivity.class, next);
        assertTrue(await(() -> !shadowOf(sensors).getListeners().isEmpty()));
        return sensors;
    }

    private static void shake(SensorManager sensors, int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{25f, 0f, 9.8f}).build());
        }
    }

    @Test
    public void afterTheSearchCommandShakesUploadThePagesScreenshot() throws Exception {
        shake(shakablePage(), 6);
        assertTrue(String.valueOf(server.probes()), await(() -> uploaded()));
        assertTrue(server.probes().stream().anyMatch(p -> p.startsWith("/nopoint/link|")));
        // the shake's two vibrations (200 ms apart) go through the page before it closes
        RunApp.pump(() -> false, 1000);
    }

    @Test
    public void shakingOnPastTheSixthStrongReadingAsksTheCollectorOnce() throws Exception {
        shake(shakablePage(), 11);   // the sixth asks; five more only count again
        assertTrue(String.valueOf(server.probes()), await(() -> uploaded()));
        RunApp.pump(() -> false, 1000);
        assertEquals(String.valueOf(server.probes()), 1, server.probes().stream().filter(p -> p.startsWith("/nopoint/link|")).count());
    }
}
