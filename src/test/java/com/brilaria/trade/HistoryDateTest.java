package com.brilaria.trade;

import static com.brilaria.trade.TradeRun.assertPage;
import static com.brilaria.trade.TradeRun.await;
import static com.brilaria.trade.TradeRun.link;
import static com.brilaria.trade.TradeRun.next;
import static com.brilaria.trade.TradeRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.account.TradeAccountManager;

import com.control.widget.webview.TztWebView;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.common.activity.tztSelectDateActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;


/**
 * Dated history (历史委托): the trade tab's link opens the orders page under the date picker (2116); a range picked
 * there reloads the page's dated query (refreshhistorydata) with the days it covers.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDateTest {
    /**
     * A fresh run is started before each test and stopped after it, so each test begins from reset
     * static app state.
     */
    @Rule
    public final TradeRun run = TradeRun.rule();

    /** Picks a range option; the page's dated query is reloaded with the days it covers (refreshhistorydata). */
    private static void pick(tztSelectDateActivity page, int option, LocalDate begin) throws Exception {
        tap(page.selectBar.optionViews.get(option));
        String day = "yyyyMMdd";
        assertEquals("javascript:refreshhistorydata(" + begin.format(DateTimeFormatter.ofPattern(day)) + ","
                + LocalDate.now().format(DateTimeFormatter.ofPattern(day)) + ")",
                shadowOf(page.webFragment.getCurrentWebView().getCurWebView()).getLastLoadedUrl());
    }

    @Test
    public void aRangePickedReloadsThePageWithItsDays() throws Exception {
        tztRootActivity root = run.tradeTab();
        TztWebView tab = root.tradeFragment.getCurrentWebView();
        link(tab, "/jy/index.html", TradeRun.TRADE_LOGIN);
        // The login link first meets the phone login gate; phoneLogin passes it and returns the
        // trade login page to open.
        Activity login = run.open(run.phoneLogin(next()));
        TradeRun.login(login, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        await(login::isFinishing);
        run.backTo(root);

        link(tab, "/jy/index.html", "http://action:2123/?url=/jy/weituo.html?kind=0&&title=历史委托");
        android.content.Intent intent = next();
        assertPage(tztSelectDateActivity.class, intent);
        tztSelectDateActivity page = run.open(intent);
        // Waits until the picker's bar has built all three options before any is tapped.
        await(() -> page.selectBar != null && page.selectBar.optionViews.size() == 3);
        String html = TradeRun.web("/jy/weituo.html", null);
        // The bundle page must define refreshhistorydata and use BeginDate, so the picker's call
        // has a function to run.
        assertTrue("the page answers the picker", html.contains("function refreshhistorydata(begin, end)") && html.contains("BeginDate"));

        pick(page, 1, LocalDate.now().minusDays(7));    // 一周
        pick(page, 2, LocalDate.now().minusMonths(1));  // 一月
    }
}
