package app.login3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import app.account.CountdownTimer;
import app.account.EntryCache;
import app.account.TradeAccountManager;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;

import com.brilaria.trade.TradeRun;
import com.brirovo.sdk.activity.KwlWebActivity;

import org.apache.kwlcordova.PluginManager;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Trade login (2050) as the router opens it, with the settings the app ships: a wrong password is refused with the
 * server's message, the right one logs in; its 找回账号 and 忘记密码 page; the keep-login time it shows ends an idle
 * session.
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
        // the page, closed once logged in, ends: its form hears no later login's events
        run.end(page);
        assertFalse(EventBus.getDefault().isRegistered(form));
    }

    /** The captcha the page draws is checked before anything is sent: a wrong one is refused. */
    @Test
    public void aWrongCaptchaIsRefused() throws Exception {
        form.accountEdit.setText("10000001");
        form.passwordEdit.setText("111111");
        form.captchaEdit.setText(form.captchaCode + "0");
        TradeRun.tap(form.loginButton);
        TradeRun.await(() -> !TradeRun.dialogText().isEmpty());
        assertEquals("验证码输入有误，请重新输入！", TradeRun.dialogText());
        assertFalse(TradeAccountManager.tradeLoggedIn);
    }

    /**
     * 找回账号 opens the broker's page the settings name (the stand-in serves it): an ID number and phone show their
     * fund account, a wrong pair is refused; its 关闭 goes back.
     */
    @Test
    public void findAccountShowsTheAccountOfAnIdAndPhone() throws Exception {
        TradeRun.tap(form.findAccountView);
        Intent open = TradeRun.next();
        TradeRun.assertPage(KwlWebActivity.class, open);
        assertEquals("http://127.0.0.1:17778/fundaccount/check?modifyType=0", open.getStringExtra("openUrl"));
        KwlWebActivity kwl = run.open(open);
        String shown = page(kwl, null);
        assertTrue(shown, shown.contains("<title>找回账号</title>") && shown.contains("name=\"idNo\"") && shown.contains("name=\"phone\""));
        assertTrue(page(kwl, "idNo=110101199001011234&phone=13800000001").contains("您的资金账号：10000001"));
        String refused = page(kwl, "idNo=110101199001011234&phone=13800000002");
        assertTrue(refused, refused.contains("身份证号与手机号不符") && !refused.contains("10000001"));
        close(kwl, shown);
    }

    /** 忘记密码 opens the same page without modifyType: after the same check it sets the password the next login takes. */
    @Test
    public void aPasswordSetThroughForgetPasswordLogsIn() throws Exception {
        TradeRun.tap(form.forgetPwdView);
        Intent open = TradeRun.next();
        assertEquals("http://127.0.0.1:17778/fundaccount/check", open.getStringExtra("openUrl"));
        KwlWebActivity kwl = run.open(open);
        String shown = page(kwl, null);
        assertTrue(shown, shown.contains("<title>重置交易密码</title>") && shown.contains("name=\"password\""));
        assertTrue(page(kwl, "idNo=110101199001011234&phone=13800000001&password=654321").contains("交易密码已重置"));
        close(kwl, shown);
        run.backTo(page);

        TradeRun.submit(page, "10000001", "111111", () -> !TradeRun.dialogText().isEmpty());
        assertEquals("密码错误", TradeRun.dialogText());
        TradeRun.press("tzt_dialog_toolbar_button_confirm");
        TradeRun.login(page, "10000001", "654321", () -> TradeAccountManager.tradeLoggedIn);
    }

    /** The page's 关闭 (no title bar: it gives its own way back), as its button calls the bridge: the page ends. */
    private static void close(KwlWebActivity kwl, String shown) {
        assertTrue(shown.contains("onclick=\"cordova.exec(null,null,'KwlCommandPlugin','webPageExit',[{}])\">关闭<"));
        WebView view = ReflectionHelpers.getField(kwl, "systemWebView");
        ((PluginManager) shadowOf(view).getJavascriptInterface("_cordovaNative")).exec("KwlCommandPlugin", "webPageExit", "K1", "[{}]");
        assertTrue(kwl.isFinishing());
    }

    /**
     * The page the web view loaded, as the stand-in on this machine answers it (the run's, on its own port): fetched,
     * or its form posted (the fields as the browser sends them).
     */
    private String page(KwlWebActivity kwl, String form) throws Exception {
        WebView view = ReflectionHelpers.getField(kwl, "systemWebView");
        String url = shadowOf(view).getLastLoadedUrl().replace(":17778/", ":" + run.server.port() + "/");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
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
