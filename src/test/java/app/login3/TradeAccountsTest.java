package app.login3;

import static com.brilaria.trade.TradeRun.await;
import static com.brilaria.trade.TradeRun.dialogText;
import static com.brilaria.trade.TradeRun.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import app.account.HoldingRegistry;
import app.account.TradeAccountManager;
import app.codes.LinkRequest;

import com.brilaria.trade.TradeRun;
import com.control.shared.AccountShared;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;
import com.jalrevo.activity.trade.activity.tztTradeGuDongAccountActivity;
import com.jalrevo.activity.trade.activity.tztTradeSettingActivity;
import com.jalrevo.app.tztActivityBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Trade accounts logged in side by side through the trade login page (tztJYLoginActivity): logout and switching. */
@RunWith(RobolectricTestRunner.class)
public class TradeAccountsTest {
    private TradeRun run;

    @Before
    public void setUp() throws Exception {
        run = new TradeRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private void login(int pageType, BooleanSupplier loggedIn) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztJYLoginActivity.class);
        intent.putExtra("PARAM_PAGETYPE", pageType);
        TradeRun.login(run.open(intent), "10000001", "111111", loggedIn);
    }

    private void login(String account, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztJYLoginActivity.class);
        intent.putExtra("PARAM_PAGETYPE", 2050);
        TradeRun.login(run.open(intent), account, password,
                () -> TradeAccountManager.tradeAccount != null && account.equals(TradeAccountManager.tradeAccount.accountId));
    }

    /**
     * Logout of each kind as a page gets it from a confirmed dialog (app.account.ActionRouter): 4043 with a message
     * asks again (4915) and then ends the credit login only, 17998 the options login, 2128 the trade login.
     */
    @Test
    public void eachKindLogsOutOnItsOwn() throws Exception {
        login(2050, () -> TradeAccountManager.tradeLoggedIn);
        login(4020, () -> TradeAccountManager.creditLoggedIn);
        login(17997, () -> TradeAccountManager.ggqqLoggedIn);
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), tztTradeSettingActivity.class);
        settings.putExtra("PARAM_PAGETYPE", 12301);
        tztActivityBase page = run.open(settings);

        page.dealDialogAction(4043, 66, "title=" + Uri.encode("退出") + "&context=" + Uri.encode("确定退出信用账户吗"), null);
        assertEquals("确定退出信用账户吗", dialogText());
        assertTrue("nothing ends before the confirmation", TradeAccountManager.creditLoggedIn);
        press("tzt_dialog_toolbar_button_confirm");
        assertFalse(TradeAccountManager.creditLoggedIn);
        assertEquals("", LinkRequest.tokenHq);
        assertTrue(TradeAccountManager.tradeLoggedIn && TradeAccountManager.ggqqLoggedIn);

        page.dealDialogAction(17998, 66, "", null);
        assertFalse(TradeAccountManager.ggqqLoggedIn);
        assertEquals("", LinkRequest.tokenTrade8);
        assertTrue(TradeAccountManager.tradeLoggedIn);

        page.dealDialogAction(2128, 66, "", null);
        assertFalse(TradeAccountManager.tradeLoggedIn);
        assertEquals("", LinkRequest.tokenDefault);
    }

    /**
     * Two cash accounts logged in side by side (HoldingRegistry): the trade tab's account list switches between them
     * (tztRootTitleBar.onAccountSelected selects by the row's path), and the switched-to account keeps its token and
     * shareholder accounts; logging out the current one leaves the other current.
     */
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
