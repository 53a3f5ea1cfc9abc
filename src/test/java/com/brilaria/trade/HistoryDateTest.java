package com.brilaria.trade;

import static com.brilaria.trade.TradeRun.assertPage;
import static com.brilaria.trade.TradeRun.await;
import static com.brilaria.trade.TradeRun.link;
import static com.brilaria.trade.TradeRun.next;
import static com.brilaria.trade.TradeRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.account.TradeAccountManager;

import com.control.widget.datepicker.tztSelectBarLayout;
import com.control.widget.webview.TztWebView;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.common.activity.tztSelectDateActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Dated history (历史委托): the trade tab's link opens the orders page under the date picker (2116); a range picked
 * there reloads the page's dated query (refreshhistorydata), which lists the orders of those days.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDateTest {
    @Rule
    public final TradeRun run = TradeRun.rule();

    /** Picks a range option and returns the orders the page's refreshhistorydata asks for, after checking it was called. */
    private static String ordersOf(tztSelectDateActivity page, int option) throws Exception {
        tap(page.selectBar.optionViews.get(option));
        long begin = tztSelectBarLayout.toNumber(page.selectBar.begin), end = tztSelectBarLayout.toNumber(page.selectBar.end);
        assertEquals("javascript:refreshhistorydata(" + begin + "," + end + ")",
                shadowOf(page.webFragment.getCurrentWebView().getCurWebView()).getLastLoadedUrl());
        return new JSONObject(TradeRun.web("/reqxml", "mAction=116&Token=&tokentype=0&BeginDate=" + begin + "&EndDate=" + end)).getString("GRID");
    }

    @Test
    public void aRangePickedListsTheOrdersOfItsDays() throws Exception {
        tztRootActivity root = run.tradeTab();
        TztWebView tab = root.tradeFragment.getCurrentWebView();
        link(tab, "/jy/index.html", "http://action:2050/");
        Activity login = run.open(run.phoneLogin(next()));
        TradeRun.login(login, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        await(login::isFinishing);
        run.backTo(root);

        link(tab, "/jy/index.html", "http://action:2123/?url=/jy/weituo.html?kind=0&&title=历史委托");
        android.content.Intent intent = next();
        assertPage(tztSelectDateActivity.class, intent);
        tztSelectDateActivity page = run.open(intent);
        await(() -> page.selectBar != null && page.selectBar.optionViews.size() == 3);
        String html = TradeRun.web("/jy/weituo.html", null);
        assertTrue("the page answers the picker", html.contains("function refreshhistorydata(begin, end)") && html.contains("BeginDate"));

        // The stand-in's cash account bought 000001 two days back and 510300 twenty days back.
        String week = ordersOf(page, 1);
        assertTrue(week, week.contains("|000001|"));
        assertFalse(week, week.contains("|510300|"));
        String month = ordersOf(page, 2);
        assertTrue(month, month.contains("|000001|") && month.contains("|510300|"));
    }
}
