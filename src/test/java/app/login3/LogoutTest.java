package app.login3;

import static com.brilaria.trade.TradeRun.dialogText;
import static com.brilaria.trade.TradeRun.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import app.account.TradeAccountManager;
import app.codes.LinkRequest;

import com.brilaria.trade.TradeRun;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;
import com.jalrevo.activity.trade.activity.tztTradeSettingActivity;
import com.jalrevo.app.tztActivityBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Logout of each kind as a page gets it from a confirmed dialog (app.account.ActionRouter): 4043 with a message
 * asks again (4915) and then ends the credit login only, 17998 the options login, 2128 the trade login.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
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
}
