package com.brilaria.trade;

import static com.brilaria.trade.TradeRun.assertPage;
import static com.brilaria.trade.TradeRun.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.control.widget.datepicker.tztSelectBarLayout;
import com.jalrevo.activity.common.activity.tztSelectDateActivity;
import com.jalrevo.app.tztActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** A trade query over dates (PARAM_DATE_TYPR, e.g. 2123) opens through the date picker (2116), which asks its page again for the range picked. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDateTest {
    private TradeRun run;

    @Before
    public void setUp() throws Exception {
        run = new TradeRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void aRangePickedReloadsTheQueryForIt() throws Exception {
        run.loginTo(2151, "600519");
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", 2123);
        bundle.putString("PARAM_DATE_TYPR", "1");
        bundle.putString("PARAM_HTTPServer", "/jy/weituo.html");
        Intent intent = tztActivityManager.createIntent(null, null, bundle, true);
        assertPage(tztSelectDateActivity.class, intent);
        tztSelectDateActivity page = run.open(intent);
        await(() -> page.selectBar != null && page.selectBar.optionViews.size() > 1);

        page.selectBar.optionViews.get(1).performClick();
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        String range = tztSelectBarLayout.toNumber(weekAgo) + "," + tztSelectBarLayout.toNumber(Calendar.getInstance());
        assertEquals("javascript:refreshhistorydata(" + range + ")",
                shadowOf(page.webFragment.getCurrentWebView().getCurWebView()).getLastLoadedUrl());
    }
}
