package com.brilaria.trade.fragment;

import static com.brilaria.trade.TradeRun.assertPage;
import static com.brilaria.trade.TradeRun.await;
import static com.brilaria.trade.TradeRun.dialogText;
import static com.brilaria.trade.TradeRun.press;
import static com.brilaria.trade.TradeRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.codes.ResourceUtils;
import app.market.QuoteJob;
import brokerstub.Accounts;

import com.brilaria.trade.TradeRun;
import com.jalrevo.activity.trade.activity.tztBatchTradeBuySellActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;

/**
 * Split (batch) buy, 12328, from the trade tab's 拆单交易: the equal-lot strategy splits the quantity into lots, each
 * placed as its own order.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchTradeBuySellTest {
    @Rule
    public final TradeRun run = TradeRun.rule();

    /**
     * The stand-in's market held at the test's minute, as QuoteJob holds it: an order goes at the price the page got from
     * the quote, and one sent after the market's next minute, below the new last price, would rest unfilled
     * (Accounts.fill) where the test checks what it bought.
     */
    @Before
    public void holdTheMarket() {
        run.server.market.clock = Clock.fixed(Instant.now(), ZoneId.systemDefault());
    }

    @Test
    public void aSplitBuyPlacesOneOrderPerLot() throws Exception {
        Intent intent = run.loginTo(12328, "600519");
        assertPage(tztBatchTradeBuySellActivity.class, intent);
        tztBatchTradeBuySellActivity activity = run.open(intent);
        BatchTradeBuySellFragment page = (BatchTradeBuySellFragment) activity.pagerAdapter.getCurrentFragment();
        // The funds answer (AccountInfoQuery, sent once the quote has come) brings the account the order needs; the
        // most is "" until then.
        await(() -> page.priceCountWidget.getMaxCount() != null && !page.priceCountWidget.getMaxCount().isEmpty()
                && !page.priceCountWidget.getPrice().isEmpty() && page.riskLevel < 0 && "0".equals(page.lastPriceText));
        Accounts.Book book = run.server.accounts.customers.get("10000001").books.get(0);
        int before = book.orders.size();
        long held = book.positions.get("600519").qty;

        // The strategy is picked from its list (均分: lots of at most the single upper limit).
        tap(page.splitStrategyWidget.strategyText);
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView strategies = (ListView) QuoteJob.shown(list, v -> v instanceof ListView);
        await(() -> strategies.getChildCount() > 0 && strategies.getChildAt(0).getWidth() > 0);
        strategies.performItemClick(strategies.getChildAt(0), 0, 0);
        assertEquals("均分", page.splitStrategyWidget.getSplitStrategyText());
        page.splitStrategyWidget.singleUpperEdit.setText("100");
        page.priceCountWidget.setStockCountText("200");
        TradeRun.tap(page.toolbarLayout.findViewWithTag("12328"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText(), dialogText().contains("600519"));
        press("tzt_dialog_toolbar_button_confirm");
        await(() -> book.orders.size() > before && dialogText().contains("合同号"));

        assertEquals("two lots of 100", before + 2, book.orders.size());
        assertEquals(100, book.orders.get(before).qty);
        assertEquals(100, book.orders.get(before + 1).qty);
        assertEquals(held + 200, book.positions.get("600519").qty);
        assertTrue(dialogText(), dialogText().contains("合同号:" + book.orders.get(before + 1).no));
        assertTrue("each lot's status read as its result", dialogText().contains("结果:成功,委托数量:100,"));
    }

    /** Cancelling the split's confirm drops the order it built, so the quote panel takes quotes again. */
    @Test
    public void aCancelledSplitConfirmLetsTheQuotesThrough() throws Exception {
        tztBatchTradeBuySellActivity activity = run.open(run.loginTo(12328, "600519"));
        BatchTradeBuySellFragment page = (BatchTradeBuySellFragment) activity.pagerAdapter.getCurrentFragment();
        await(() -> !page.priceCountWidget.getPrice().isEmpty() && page.riskLevel < 0 && "0".equals(page.lastPriceText));
        tap(page.splitStrategyWidget.strategyText);
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView strategies = (ListView) QuoteJob.shown(list, v -> v instanceof ListView);
        await(() -> strategies.getChildCount() > 0 && strategies.getChildAt(0).getWidth() > 0);
        strategies.performItemClick(strategies.getChildAt(0), 0, 0);
        page.splitStrategyWidget.singleUpperEdit.setText("100");
        page.priceCountWidget.setStockCountText("200");
        TradeRun.tap(page.toolbarLayout.findViewWithTag("12328"));
        await(() -> dialogText().contains("600519"));
        tap(ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getViewId(null, "tzt_dialog_toolbar_button_cancel")));
        // updateWuDang drops every quote while an order is pending.
        assertNull(page.pendingSplitOrder);
    }

    /** The split buy page's 可用 row shows the usable funds, whole inside its input column. */
    @Test
    public void theSplitBuyPageShowsTheUsableFunds() throws Exception {
        tztBatchTradeBuySellActivity activity = run.open(run.loginTo(12328, "600519"));
        BatchTradeBuySellFragment page = (BatchTradeBuySellFragment) activity.pagerAdapter.getCurrentFragment();
        View row = page.keYongZhiJinWidget;
        TradeBuySellTest.assertShowsUsableFunds(run, page.keYongZhiJinWidget);
        assertTrue(row.getBottom() + " below the column's end", row.getBottom() <= ((View) row.getParent()).getHeight());
    }
}
