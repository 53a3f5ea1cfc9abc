package app.trade.buysell;

import static org.junit.Assert.assertEquals;

import app.account.TradeAccountManager;
import brokerstub.Accounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Options close (17611, buy to close): buying back a written contract clears what is owed. */
@RunWith(RobolectricTestRunner.class)
public class OptionCloseTest {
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
}
