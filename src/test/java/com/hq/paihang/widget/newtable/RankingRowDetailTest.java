package com.hq.paihang.widget.newtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import app.market.QuoteJob;

import com.control.shared.ClientConfig;
import com.control.utils.tztStockStruct;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.hq.activity.tztStockPaiMingActivity;
import com.jalrevo.activity.hq.activity.tztTrendActivity;
import com.jalrevo.app.tztActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rankings (1001): a row of the server's table opens that stock's detail (1600). */
@RunWith(RobolectricTestRunner.class)
public class RankingRowDetailTest {
    private QuoteJob job;

    @Before
    public void setUp() throws Exception {
        job = new QuoteJob();
        ClientConfig.getInstance().isUserLogin = true;   // phone (quote) login done: the login gates let pages through
    }

    @After
    public void tearDown() {
        job.stop();
        ClientConfig.getInstance().isUserLogin = false;
    }

    @Test
    public void aRowOpensItsStocksDetail() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", 1001);
        Intent intent = tztActivityManager.createIntent(null, null, bundle, true);
        assertEquals(tztStockPaiMingActivity.class.getName(), intent.getComponent().getClassName());
        tztStockPaiMingActivity page = QuoteJob.open(tztStockPaiMingActivity.class, intent);
        assertTrue("no rows", RunApp.pump(() -> page.paiMingFragment != null && page.paiMingFragment.tableWidget.adapter != null
                && page.paiMingFragment.tableWidget.adapter.getRows().size() > 0
                && page.paiMingFragment.tableWidget.adapter.getRows().get(0).stockCode.matches("[0-9]{6}"), 20000));
        tztTableWidget table = page.paiMingFragment.tableWidget;
        tztTableWidget.RowData first = table.adapter.getRows().get(0);
        table.openRowDetail(table.adapter.getRows(), 0); // what a tap on the row does

        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(tztTrendActivity.class.getName(), detail.getComponent().getClassName());
        tztStockStruct stock = detail.getExtras().getParcelable("PARAM_STOCKSTRUCT");
        assertEquals(first.stockCode, stock.getCode());
        assertEquals(first.name, stock.getName());
    }
}
