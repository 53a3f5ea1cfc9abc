package app.trade.buysell;

import static org.junit.Assert.assertEquals;

import app.account.TradeAccountManager;
import brokerstub.Accounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Options exercise (17618): exercising a held call gives up the contract. */
@RunWith(RobolectricTestRunner.class)
public class OptionExerciseTest {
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
}
