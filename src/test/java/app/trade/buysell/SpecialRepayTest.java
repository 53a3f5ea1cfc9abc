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

/** Margin special (4064 financed buy on a chosen position): the buy is paid from the credit line. */
@RunWith(RobolectricTestRunner.class)
public class SpecialRepayTest {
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
    public void aSpecialFinancedBuyRaisesTheDebt() throws Exception {
        job.login(4020, () -> TradeAccountManager.creditLoggedIn);
        Accounts.Book credit = job.book(1);
        long held = credit.positions.get("601318").qty;
        RzrqSpecialBuySellFragment page = job.open(4064, "601318");
        TradeJob.await(() -> page.priceCountWidget.getMaxCount() != null && !page.priceCountWidget.getPrice().isEmpty()
                && !page.touCunWidget.getCurrPositionId().isEmpty());
        page.priceCountWidget.setStockCountText("100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("4064"));
        TradeJob.await(() -> credit.debt > 0);
        assertTrue(credit.debt > 0);
        assertEquals(held + 100, credit.positions.get("601318").qty);
    }
}
