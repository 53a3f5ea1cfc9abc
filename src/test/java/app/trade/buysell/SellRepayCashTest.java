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

/** Margin sell to repay cash (4006): the sale of collateral pays the financing debt down. */
@RunWith(RobolectricTestRunner.class)
public class SellRepayCashTest {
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
    public void aSaleRepaysTheDebt() throws Exception {
        job.login(4020, () -> TradeAccountManager.creditLoggedIn);
        Accounts.Book credit = job.book(1);
        credit.debt = 20000;
        long held = credit.positions.get("601318").qty;
        SellRepayCashFragment page = job.open(4006, "601318");
        TradeJob.await(() -> page.priceCountWidget.getMaxCount() != null && !page.priceCountWidget.getPrice().isEmpty());
        page.priceCountWidget.setStockCountText("100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("4006"));
        TradeJob.await(() -> credit.debt < 20000);
        assertTrue(credit.debt < 20000);
        assertEquals(held - 100, credit.positions.get("601318").qty);
    }
}
