package app.trade.buysell;

import static org.junit.Assert.assertEquals;

import app.account.TradeAccountManager;
import brokerstub.Accounts;

import com.control.shared.AccountShared;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Block trade (4732, priced buy with contact and phone): the cash account buys the shares. */
@RunWith(RobolectricTestRunner.class)
public class BlockTradeTest {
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
}
