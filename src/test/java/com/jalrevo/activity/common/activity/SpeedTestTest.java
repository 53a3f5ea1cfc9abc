package com.jalrevo.activity.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.codes.ResourceUtils;
import app.market.QuoteJob;

import com.brilaria.trade.TradeRun;

import com.jalrevo.activity.RunApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Speed test, 2008 (the settings page's 网络测速): each quote address is pinged (action 46) on its own link and its round trip shown. */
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
        QuoteJob.startApp();
        // the settings page's 网络测速 (me/setting.html: http://action:2008/), as the router opens it
        Intent intent = TradeRun.route(2008, null);
        TradeRun.assertPage(tztSpeedTestActivity.class, intent);
        page = Robolectric.buildActivity(tztSpeedTestActivity.class, intent).setup().get();
        assertTrue(page.lineItems.size() > 0);

        QuoteJob.tap(page.findViewById(ResourceUtils.getViewId(page, "startTest")));
        tztSpeedTestActivity.SpeedTestItem item = page.lineItems.get(0);
        for (int i = 0; i < 250 && item.status == 0; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, item.status);
        // the first address's row as the list shows it, once the list is told: the answer sets the status on the link's
        // thread, then posts the list's refresh (tztSpeedTestActivity.testItem, refreshCurrentAdapter); until then the
        // row shows 待检测
        int resultId = ResourceUtils.getViewId(page, "tzt_speedtest_detailitem_result");
        RunApp.pump(() -> {
            View row = QuoteJob.shown(page.getWindow().getDecorView(), v -> v.getId() == resultId);
            return row != null && !"待检测".contentEquals(((TextView) row).getText());
        }, 2000);
        assertTrue(RunApp.pump(() -> QuoteJob.shown(page.getWindow().getDecorView(), v -> v.getId() == resultId) != null, 2000));
        TextView result = (TextView) QuoteJob.shown(page.getWindow().getDecorView(), v -> v.getId() == resultId);
        assertEquals("成功", result.getText().toString());
    }
}
