package app.trade.buysell;

import static org.junit.Assert.assertEquals;

import app.account.TradeAccountManager;
import brokerstub.Accounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Third board (3005 buy): the cash account buys a third-board stock through its SB account. */
@RunWith(RobolectricTestRunner.class)
public class SanbanTradeTest {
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
    public void aThirdBoardBuyAddsTheShares() throws Exception {
        job.login(2050, () -> TradeAccountManager.tradeLoggedIn);
        Accounts.Book cash = job.book(0);
        com.brilaria.trade.fragment.TradeSanbanBuySellFragment page = job.open(3005, "430047");
        TradeJob.await(() -> !page.priceCountWidget.getPrice().isEmpty() && !page.accountSelectWidget.getCurrAccount().isEmpty());
        page.priceCountWidget.setStockCountText("100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("13016"));
        TradeJob.await(() -> cash.positions.containsKey("430047"));
        assertEquals(100, cash.position("430047").qty);
    }
}
