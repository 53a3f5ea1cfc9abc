package app.probe;

import static app.market.QuoteJob.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import TelneTia.Link;

import app.codes.AppContext;
import app.market.QuoteJob;
import brokerstub.BrokerServer;

import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;
import com.jalrevo.activity.hq.activity.tztTrendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * With collecting on, a page listens to the accelerometer: strong shakes ask the collector (50000 /nopoint/link),
 * and its go-ahead uploads the page's screenshot with its clickable views (/page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShakeUploadTest {
    private BrokerServer server;

    @Before
    public void setUp() throws Exception {
        server = BrokerServer.start(0);
        Application app = QuoteJob.startApp();
        AppContext.session.config.tracking.setShakeEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE);
        tztLinkThread.zxLink = new Link(app, "127.0.0.1:" + server.port() + "&", 0);
        tztLinkThread.hqLink = new Link(app, "127.0.0.1:" + server.port() + "&", 0);
    }

    @After
    public void tearDown() {
        AppContext.session.config.tracking.setShakeEnabled(false);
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

    @Test
    public void shakesUploadThePagesScreenshot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent intent = new Intent(app, tztTrendActivity.class);
        intent.putExtra("PARAM_PAGETYPE", 1600);
        intent.putExtra("PARAM_STOCKSTRUCT", new tztStockStruct("贵州茅台", "600519", 0x1101));
        Robolectric.buildActivity(tztTrendActivity.class, intent).setup();
        assertTrue(await(() -> !shadowOf(sensors).getListeners().isEmpty()));

        for (int i = 0; i < 6; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{25f, 0f, 9.8f}).build());
        }
        assertTrue(String.valueOf(server.probes()), await(() -> uploaded()));
        assertTrue(server.probes().stream().anyMatch(p -> p.startsWith("/nopoint/link|")));
    }
}
