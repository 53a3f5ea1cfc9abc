/*
 * Opens the order page through the TradeRun rule, waits for its web view, then feeds a
 * holdings-page link into it and checks that exactly one activity starts. That activity must carry
 * the page type and stock code taken from the link's action URL. The link travels through the web
 * view's URL handling to an activity start, which the Robolectric application shadow records for
 * the test to read.
 */
package com.brilaria.widget;

import static com.brilaria.trade.TradeRun.assertPage;
import static com.brilaria.trade.TradeRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilaria.trade.TradeRun;
import com.brilaria.trade.fragment.TradeBuySellFragment;
import com.jalrevo.activity.trade.activity.tztTradeBuySellActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link on the order page's holdings tab (its web view) opens its page once: a row's 卖出 opens the sell page. */
@RunWith(RobolectricTestRunner.class)
public class TradeWebPageActionTest {
    @Rule
    public final TradeRun run = TradeRun.rule();

    @Test
    public void aHoldingsRowsSellLinkOpensTheSellPageOnce() throws Exception {
        tztTradeBuySellActivity buy = run.open(run.loginTo(2151, "600519"));
        TradeBuySellFragment page = (TradeBuySellFragment) buy.pagerAdapter.getCurrentFragment();
        await(() -> page.viewPageWidget.webView != null);
        // Opening the order page queues activity starts of its own. They are cleared so that the
        // next intent read is the link's, and the final null check counts only starts that follow
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The link's action port 2152 is expected back as PARAM_PAGETYPE, and its stockcode query
        // value as PARAM_STOCKCODE.
        TradeRun.link(page.viewPageWidget.webView, "/jy/chicang.html", "http://action:2152/?stockcode=600519");
        Intent opened = TradeRun.next();
        assertPage(tztTradeBuySellActivity.class, opened);
        assertEquals(2152, opened.getIntExtra("PARAM_PAGETYPE", 0));
        assertEquals("600519", opened.getStringExtra("PARAM_STOCKCODE"));
        // No second start is queued, so the link opened its page only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
