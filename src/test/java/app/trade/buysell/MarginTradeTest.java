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

/** Margin orders of the credit account (4020 login) through the trade job: repaying and financed buys. */
@RunWith(RobolectricTestRunner.class)
public class MarginTradeTest {
    private TradeJob job;

    @Before
    public void setUp() throws Exception {
        job = new TradeJob();
    }

    @After
    public void tearDown() {
        job.close();
    }

    /** Margin sell to repay cash (4006): the sale of collateral pays the financing debt down. */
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

    /** Margin buy to return stock (4005): the bought shares pay the borrowed shares back. */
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

    /** Margin special (4064 financed buy on a chosen position): the buy is paid from the credit line. */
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
