package com.jalrevo.activity.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.codes.ResourceUtils;

import com.jalrevo.activity.RunApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Speed test, 2008: each quote address is pinged (action 46) on its own link and its round trip shown. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    private tztSpeedTestActivity page;

    @After
    public void tearDown() {
        for (tztSpeedTestActivity.SpeedTestItem item : page.lineItems) {
            item.link.QuitLink(page);
        }
    }

    @Test
    public void eachQuoteAddressIsPingedAndItsRoundTripShown() throws Exception {
        RunApp.startServer();   // on the settings' port; one already listening there serves too
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztSpeedTestActivity.class);
        intent.putExtra("PARAM_PAGETYPE", 2008);
        page = Robolectric.buildActivity(tztSpeedTestActivity.class, intent).setup().get();
        assertTrue(page.lineItems.size() > 0);

        page.findViewById(ResourceUtils.getViewId(page, "startTest")).performClick();
        tztSpeedTestActivity.SpeedTestItem item = page.lineItems.get(0);
        for (int i = 0; i < 250 && item.status == 0; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, item.status);
        TextView result = (TextView) page.lineAdapter.getView(0, null, null)
                .findViewById(ResourceUtils.getViewId(page, "tzt_speedtest_detailitem_result"));
        assertEquals("成功", result.getText().toString());
    }
}
