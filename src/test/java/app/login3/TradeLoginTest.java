package app.login3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.account.ActionRouter;
import app.account.EntryCache;
import app.account.TradeAccountManager;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;

import com.brilaria.trade.TradeRun;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Trade login (2050): a wrong password is refused with the server's message; the right one keeps the session until logout. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
    private TradeRun run;
    private TradeLoginFragment page;

    @Before
    public void setUp() throws Exception {
        run = new TradeRun();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztJYLoginActivity.class);
        intent.putExtra("PARAM_PAGETYPE", 2050);
        page = (TradeLoginFragment) run.<tztJYLoginActivity>open(intent).getSupportFragmentManager().getFragments().get(0);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private void login(String account, String password) {
        page.accountEdit.setText(account);
        page.passwordEdit.setText(password);
        page.captchaEdit.setText(page.captchaCode);
        page.loginButton.performClick();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneKeepsTheSessionUntilLogout() throws Exception {
        login("10000001", "000000");
        TradeRun.await(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(TradeAccountManager.tradeLoggedIn);
        TextView message = ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getViewId(null, "tzt_dialog_content_textview"));
        assertEquals("密码错误", message.getText().toString());
        assertEquals("", LinkRequest.tokenDefault);

        login("10000001", "111111");
        TradeRun.await(() -> TradeAccountManager.tradeLoggedIn);
        assertTrue(TradeAccountManager.tradeLoggedIn);
        assertEquals("10000001", TradeAccountManager.tradeAccount.accountId);
        assertFalse(LinkRequest.tokenDefault.isEmpty());
        assertEquals("张三", TradeAccountManager.tradeAccount.userName);

        new ActionRouter().handleAction(2128, "", page, null, null);
        assertFalse(TradeAccountManager.tradeLoggedIn);
        assertEquals("", LinkRequest.tokenDefault);
    }

    @Test
    public void anAccountIdleLongerThanItsMinutesIsLoggedOutOnItsNextRequest() {
        TradeAccountManager.tradeLoggedIn = true;
        EntryCache.clearByType(0);
        EntryCache.updateEntry("idle", 0, 5);
        EntryCache.refreshEntry(System.currentTimeMillis() - 4 * 60 * 1000, "idle", 0);
        EntryCache.updateEntry("idle", 0, 5);
        assertTrue("4 idle minutes of 5 keep the session", TradeAccountManager.tradeLoggedIn);
        EntryCache.refreshEntry(System.currentTimeMillis() - 6 * 60 * 1000, "idle", 0);
        EntryCache.updateEntry("idle", 0, 5);
        assertFalse("6 idle minutes of 5 end it", TradeAccountManager.tradeLoggedIn);
    }
}
