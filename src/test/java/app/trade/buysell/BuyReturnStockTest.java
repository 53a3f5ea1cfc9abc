package app.trade.buysell;

import static org.junit.Assert.assertEquals;

import app.account.TradeAccountManager;
import brokerstub.Accounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Margin buy to return stock (4005): the bought shares pay the borrowed shares back. */
@RunWith(RobolectricTestRunner.class)
public class BuyReturnStockTest {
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
    public void aBuyReturnsTheBorrowedShares() throws Exception {
        job.login(4020, () -> TradeAccountManager.creditLoggedIn);
        Accounts.Book credit = job.book(1);
        credit.owed.put("601318", 300L);
        SellRepayStockFragment page = job.open(4005, "601318");
        TradeJob.await(() -> page.priceCountWidget.getMaxCount() != null && !page.priceCountWidget.getPrice().isEmpty());
        page.priceCountWidget.setStockCountText("100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("4005"));
        TradeJob.await(() -> credit.owed.get("601318") < 300);
        assertEquals(200L, (long) credit.owed.get("601318"));
    }
}
