/*
 * Walks the rankings route from its start: routing to page 1001 first meets the phone login,
 * passing it opens the rankings page, and once the server's rows are listed, a tap delivered to
 * the list's first row must open the detail page for that row's stock. Each step reads the intent
 * started by the step before it, so the order of calls matters: an intent is taken with
 * TradeRun.next() only after the action that starts it.
 */
package com.hq.paihang.widget.newtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.mobilelogin.PhoneLoginTest;

import com.brilaria.trade.TradeRun;
import com.control.utils.tztStockStruct;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztHqLoginActivity;
import com.jalrevo.activity.hq.activity.tztStockPaiMingActivity;
import com.jalrevo.activity.hq.activity.tztTrendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rankings (1001), once the phone login it meets first is passed: a tapped row of the server's table opens that stock's detail (1600). */
@RunWith(RobolectricTestRunner.class)
public class RankingRowDetailTest {
    @Rule
    public final TradeRun run = TradeRun.rule();

    @Test
    public void aRowOpensItsStocksDetail() throws Exception {
        // Routing to 1001 with no extras does not reach the rankings directly; the first page
        // started is the phone login gate.
        Intent gate = TradeRun.route(1001, null);
        TradeRun.assertPage(tztHqLoginActivity.class, gate);
        PhoneLoginTest.pass(run.<tztHqLoginActivity>open(gate).loginFragment, "13800000001");
        Intent next = TradeRun.next();
        TradeRun.assertPage(tztStockPaiMingActivity.class, next);
        tztStockPaiMingActivity page = run.open(next);
        // Waits up to 20000 ms for the adapter to hold rows, for the first row's code to be six
        // digits, and for the list to have laid out a child.
        assertTrue("no rows", RunApp.pump(() -> page.paiMingFragment != null && page.paiMingFragment.tableWidget.adapter != null
                && page.paiMingFragment.tableWidget.adapter.getRows().size() > 0
                && page.paiMingFragment.tableWidget.adapter.getRows().get(0).stockCode.matches("[0-9]{6}")
                && page.paiMingFragment.tableWidget.listView.getChildCount() > 0, 20000));
        tztTableWidget table = page.paiMingFragment.tableWidget;
        tztTableWidget.RowData first = table.adapter.getRows().get(0);
        View row = table.listView.getChildAt(0);
        // A touch at the row's centre only hits it once the row is shown and has a size, so this
        // waits up to 2000 ms for both.
        assertTrue("the first row is not shown", RunApp.pump(() -> row.isShown() && row.getWidth() > 0 && row.getHeight() > 0, 2000));
        // a user's tap on the row, as the window delivers it to the list
        long t = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the list, which is the frame the list's own touch
        // events use.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // A DOWN and then, 50 ms later, an UP at the same point make a short press in one place,
        // which the list treats as a tap on that row.
        table.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        table.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        // The detail page's stock must carry the same code and name as the first row's data.
        Intent detail = TradeRun.next();
        TradeRun.assertPage(tztTrendActivity.class, detail);
        tztStockStruct stock = detail.getExtras().getParcelable("PARAM_STOCKSTRUCT");
        assertEquals(first.stockCode, stock.getCode());
        assertEquals(first.name, stock.getName());
    }
}
