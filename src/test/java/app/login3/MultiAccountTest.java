package app.login3;

import static com.brilaria.trade.TradeRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.account.HoldingRegistry;
import app.account.TradeAccountManager;
import app.codes.LinkRequest;

import com.brilaria.trade.TradeRun;
import com.control.shared.AccountShared;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;
import com.jalrevo.activity.trade.activity.tztTradeGuDongAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Two cash accounts logged in side by side (HoldingRegistry): the trade tab's account list switches between them
 * (tztRootTitleBar.onAccountSelected selects by the row's path), and the switched-to account keeps its token and
 * shareholder accounts; logging out the current one leaves the other current.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiAccountTest {
    private TradeRun run;

    @Before
    public void setUp() throws Exception {
        run = new TradeRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private void login(String account, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztJYLoginActivity.class);
        intent.putExtra("PARAM_PAGETYPE", 2050);
        TradeRun.login(run.open(intent), account, password,
                () -> TradeAccountManager.tradeAccount != null && account.equals(TradeAccountManager.tradeAccount.accountId));
    }

    @Test
    public void theSwitchSwapsAccountTokenAndShareholderAccounts() throws Exception {
        login("10000001", "111111");
        String first = LinkRequest.tokenDefault;
        login("10000002", "222222");
        String[][] accounts = HoldingRegistry.getInstance().buildTable(0);
        assertEquals(2, accounts.length);

        HoldingRegistry.getInstance().select(accounts[0][1], 0);
        assertEquals("10000001", TradeAccountManager.tradeAccount.accountId);
        assertEquals(first, LinkRequest.tokenDefault);
        // Shareholder accounts (12302) lists the switched-to account's own accounts.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), tztTradeGuDongAccountActivity.class);
        page.putExtra("PARAM_PAGETYPE", 12302);
        run.open(page);
        await(() -> !new AccountShared().getShAccount("10000001").isEmpty());
        assertEquals("A100000001", new AccountShared().getShAccount("10000001"));

        TradeAccountManager.getInstance().exitTrade(false);
        assertTrue(TradeAccountManager.tradeLoggedIn);
        assertEquals("10000002", TradeAccountManager.tradeAccount.accountId);
    }
}
