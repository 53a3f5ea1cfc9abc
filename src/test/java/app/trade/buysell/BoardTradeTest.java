package app.trade.buysell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.account.TradeAccountManager;
import brokerstub.Accounts;

import com.control.shared.AccountShared;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cash account (2050 login) on the other boards through the trade job: third board, block trade, HK connect. */
@RunWith(RobolectricTestRunner.class)
public class BoardTradeTest {
    private TradeJob job;

    @Before
    public void setUp() throws Exception {
        job = new TradeJob();
    }

    @After
    public void tearDown() {
        job.close();
    }

    /** Third board (3005 buy): the cash account buys a third-board stock through its SB account. */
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

    /** Block trade (4732, priced buy with contact and phone): the cash account buys the shares. */
    @Test
    public void aBlockBuyAddsTheShares() throws Exception {
        job.login(2050, () -> TradeAccountManager.tradeLoggedIn);
        // The Shanghai shareholder account the customer picked on the shareholder-account page (12302).
        new AccountShared().saveShAccount(TradeAccountManager.tradeAccount.accountId, "A100000001");
        Accounts.Book cash = job.book(0);
        long held = cash.positions.get("600519").qty;
        TradeBlockBuySellFragment page = job.open(4732, "600519");
        TradeJob.await(() -> !page.priceCountWidget.getPrice().isEmpty() && !page.accountSelectWidget.getCurrAccount().isEmpty());
        page.contactWidget.contactEdit.setText("王五");
        page.phoneNumberWidget.phoneInput.setText("13900000000");
        page.priceCountWidget.setStockCountText("100");
        TradeJob.order(page.toolbarLayout.findViewWithTag("3005"));
        TradeJob.await(() -> cash.positions.get("600519").qty > held);
        assertEquals(held + 100, cash.positions.get("600519").qty);
    }

    /** HK connect (16010 buy, 16011 sell): a buy adds the HK shares; a sell past the holding is refused. */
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
