package app.trade.buysell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.account.TradeAccountManager;
import brokerstub.Accounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HK connect (16010 buy, 16011 sell): a buy adds the HK shares; a sell past the holding is refused. */
@RunWith(RobolectricTestRunner.class)
public class HkTradeTest {
    private TradeJob job;

    @Before
    public void setUp() throws Exception {
        job = new TradeJob();
    }

    @After
    public void tearDown() {
        job.close();
    }

    @Test
    public void anHkBuyAddsSharesAndAnOversellIsRefused() throws Exception {
        job.login(2050, () -> TradeAccountManager.tradeLoggedIn);
        Accounts.Book cash = job.book(0);
        long held = cash.positions.get("00700").qty;
        HkBuySellFragment buy = job.open(16010, "00700");
        TradeJob.await(() -> !buy.priceCountWidget.getPrice().isEmpty() && !buy.accountSelectWidget.getCurrAccount().isEmpty());
        buy.priceCountWidget.setStockCountText("100");
        TradeJob.order(buy.toolbarLayout.findViewWithTag("16010"));
        TradeJob.await(() -> cash.positions.get("00700").qty > held);
        assertEquals(held + 100, cash.positions.get("00700").qty);
        job.page.pause().stop().destroy();

        HkBuySellFragment sell = job.open(16011, "00700");
        TradeJob.await(() -> !sell.priceCountWidget.getPrice().isEmpty() && !sell.accountSelectWidget.getCurrAccount().isEmpty());
        sell.priceCountWidget.setStockCountText("5000");
        TradeJob.order(sell.toolbarLayout.findViewWithTag("16011"));
        TradeJob.await(() -> TradeJob.dialogText().startsWith("可卖数量不足"));
        assertTrue(TradeJob.dialogText(), TradeJob.dialogText().startsWith("可卖数量不足"));
        assertEquals(held + 100, cash.positions.get("00700").qty);
    }
}
