package app.trade.buysell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.account.TradeAccountManager;
import app.scroll2.TrendTradeView;
import brokerstub.Accounts;

import com.control.utils.tztStockStruct;
import com.jalrevo.activity.ggqq.activity.tztGgqqTBlockActivity;
import com.jalrevo.app.tztActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Options orders of the options account (17997 login) through the trade job: close, exercise, fast order. */
@RunWith(RobolectricTestRunner.class)
public class OptionTradeTest {
    private TradeJob job;
    private tztGgqqTBlockActivity board;

    @Before
    public void setUp() throws Exception {
        job = new TradeJob();
    }

    @After
    public void tearDown() {
        if (board != null) board.cancelRefreshTimer();   // the board's refresh would run on into later tests
        job.close();
    }

    /** Options close (17611, buy to close): buying back a written contract clears what is owed. */
    @Test
    public void aBuyToCloseClearsTheWrittenContract() throws Exception {
        job.login(17997, () -> TradeAccountManager.ggqqLoggedIn);
        Accounts.Book options = job.book(8);
        options.owed.put("10007001", 2L);
        GgqqBuySellFragment page = job.open(17611, "10007001");
        TradeJob.await(() -> !page.priceCountWidget3.getPrice().isEmpty() && !page.accountSelectWidget.getCurrAccount().isEmpty());
        page.priceCountWidget3.setStockCountText("1");
        TradeJob.order(page.toolbarLayout.findViewWithTag("17611"));
        TradeJob.await(() -> options.owed.get("10007001") < 2);
        assertEquals(1L, (long) options.owed.get("10007001"));
    }

    /** Options exercise (17618): exercising a held call gives up the contract. */
    @Test
    public void anExerciseGivesUpTheContract() throws Exception {
        job.login(17997, () -> TradeAccountManager.ggqqLoggedIn);
        Accounts.Book options = job.book(8);
        options.position("10007001").qty = 2;
        OptionBuySellFragment2 page = job.open(17618, "10007001");
        TradeJob.await(() -> !page.priceCountGgqqWidget.getPrice().isEmpty() && !page.accountSelectWidget.getCurrAccount().isEmpty());
        page.priceCountGgqqWidget.setStockCountText("1");
        TradeJob.order(page.toolbarLayout.findViewWithTag("17618"));
        TradeJob.await(() -> options.position("10007001").qty < 2);
        assertEquals(1, options.position("10007001").qty);
    }

    /**
     * Options fast order (17609) as the option T-board (12032) hands a tapped contract to it: a buy to
     * open adds the contract to the options account.
     */
    @Test
    public void aFastBuyToOpenAddsTheContract() throws Exception {
        job.login(17997, () -> TradeAccountManager.ggqqLoggedIn);
        Accounts.Book options = job.book(8);
        Bundle params = new Bundle();
        params.putInt("PARAM_PAGETYPE", 12032);
        board = Robolectric.buildActivity(tztGgqqTBlockActivity.class,
                tztActivityManager.createIntent(null, null, params, true)).setup().get();
        TradeJob.await(() -> board.blockFragment.chartView != null && board.blockFragment.chartView.groups != null
                && !board.blockFragment.chartView.groups[0].isEmpty());
        TrendTradeView chart = board.blockFragment.chartView;
        chart.selectedStock = new tztStockStruct("10007001", 0); // the call tapped on the board
        View quickTrade = new View(board);
        quickTrade.setTag(17609);
        chart.clickListener.onClick(quickTrade);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OptionFastOrderFragment page = job.open(next, 17609);
        TradeJob.await(() -> !page.priceCountWidget2.getPrice().isEmpty() && !page.accountSelectWidget.getCurrAccount().isEmpty());
        page.priceCountWidget2.setStockCountText("1");
        TradeJob.order(page.buyOpenLayout);
        TradeJob.await(() -> options.positions.containsKey("10007001"));
        assertEquals(1, options.position("10007001").qty);
    }
}
