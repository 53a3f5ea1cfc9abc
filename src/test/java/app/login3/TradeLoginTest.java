package app.login3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.account.CountdownTimer;
import app.account.EntryCache;
import app.account.TradeAccountManager;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;

import com.brilaria.trade.TradeRun;
import com.brirovo.sdk.activity.KwlWebActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Trade login (2050) as the router opens it, with the settings the app ships: a wrong password is refused with the
 * server's message, the right one logs in; the keep-login time it shows ends an idle session.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
    @Rule
    public final TradeRun run = TradeRun.rule();
    private Activity page;
    private TradeLoginFragment form;

    @Before
    public void setUp() throws Exception {
        page = run.open(run.phoneLogin(TradeRun.route(2050, null)));
        form = (TradeLoginFragment) ((android.support.v4.app.FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        TradeRun.submit(page, "10000001", "000000", () -> ShadowDialog.getLatestDialog() != null);
        assertFalse(TradeAccountManager.tradeLoggedIn);
        assertEquals("密码错误", TradeRun.dialogText());
        assertEquals("", LinkRequest.tokenDefault);
        TradeRun.press("tzt_dialog_toolbar_button_confirm");

        TradeRun.login(page, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        assertEquals("10000001", TradeAccountManager.tradeAccount.accountId);
        assertFalse(LinkRequest.tokenDefault.isEmpty());
        assertEquals("张三", TradeAccountManager.tradeAccount.userName);
    }

    /** 找回账号 opens the page the settings name for the fund account check (one this machine serves), to find the account. */
    @Test
    public void findAccountOpensTheCheckPageOfTheSettings() throws Exception {
        TradeRun.tap(form.findAccountView);
        Intent open = TradeRun.next();
        TradeRun.assertPage(KwlWebActivity.class, open);
        assertEquals("file:///android_asset/www/account/kwl.html?modifyType=0", open.getStringExtra("openUrl"));
    }

    /** The login page offers the keep-login time (30 minutes as shipped); the session's idle timer runs that long. */
    @Test
    public void aSessionIdleForItsKeepLoginTimeIsLoggedOut() throws Exception {
        View keep = form.rootView.findViewById(ResourceUtils.getViewId(null, "tzt_jylogin_linearlayout_tokenkeep"));
        TradeRun.await(keep::isShown);
        assertTrue(keep.isShown());
        assertEquals("30分钟", form.tokenKeepTimeView.getText().toString());

        TradeRun.login(page, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        TradeRun.await(page::isFinishing);
        // The trade kind's (0) timers; EntryCache names its tables crosswise.
        CountdownTimer idle = EntryCache.getFuturesMap().get("10000001");
        assertEquals(30, idle.minutes);
        assertTrue("the idle timer runs", idle.timer != null);
        idle.timer.doDelayAction();   // as the timer does once 30 minutes pass without a trade request
        assertFalse(TradeAccountManager.tradeLoggedIn);
        assertEquals("", LinkRequest.tokenDefault);
    }
}
