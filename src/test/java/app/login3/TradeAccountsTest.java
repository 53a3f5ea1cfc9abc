package app.login3;

import static com.brilaria.trade.TradeRun.await;
import static com.brilaria.trade.TradeRun.dialogText;
import static com.brilaria.trade.TradeRun.link;
import static com.brilaria.trade.TradeRun.next;
import static com.brilaria.trade.TradeRun.press;
import static com.brilaria.trade.TradeRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.account.TradeAccountManager;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;

import com.brilaria.trade.TradeRun;
import com.control.widget.webview.TztWebView;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.ggqq.activity.tztGgqqHomeActivity;
import com.jalrevo.layout.titlebar.tztRootTitleBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Trade accounts from the root screen's trade tab: each login link shows its login titled; each kind logs out from its
 * own tab; the title bar switches cash accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeAccountsTest {
    @Rule
    public final TradeRun run = TradeRun.rule();
    private tztRootActivity root;

    @Before
    public void setUp() throws Exception {
        root = run.tradeTab();
    }

    /** Follows the page's link to a login page (the phone login first, if the router asks for it); returns it open. */
    private Activity loginPage(TztWebView web, String page, String href) throws Exception {
        link(web, page, href);
        Intent next = next();
        if (next.getIntExtra("PARAM_PAGETYPE", 0) == 2001) {
            next = run.phoneLogin(next);
        }
        return run.open(next);
    }

    /** Follows the tab page's link to a login page and logs in. */
    private void login(TztWebView tab, String page, String href, String account, String password, BooleanSupplier loggedIn) throws Exception {
        Activity form = loginPage(tab, page, href);
        TradeRun.login(form, account, password, loggedIn);
        await(form::isFinishing);
        run.backTo(root);
    }

    /** The tab's 退出 link (2128 on the trade tab, 4043 on the margin tab) asks first, then ends that login only. */
    @Test
    public void eachKindLogsOutFromItsTab() throws Exception {
        TztWebView trade = root.tradeFragment.getCurrentWebView();
        login(trade, "/jy/index.html", TradeRun.TRADE_LOGIN, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        tap(root.titleBar.tradeRightText);
        root.getSupportFragmentManager().executePendingTransactions();
        TztWebView margin = root.tradeRzrqFragment.getCurrentWebView();
        login(margin, "/jy/index.html?kind=1", TradeRun.MARGIN_LOGIN, "10000001", "111111", () -> TradeAccountManager.creditLoggedIn);

        link(margin, "/jy/index.html?kind=1", "http://action:4043/?title=退出&&context=确定退出信用账户吗？");
        await(() -> dialogText().equals("确定退出信用账户吗？"));
        assertEquals("确定退出信用账户吗？", dialogText());
        assertTrue("nothing ends before the confirmation", TradeAccountManager.creditLoggedIn);
        press("tzt_dialog_toolbar_button_confirm");
        assertFalse(TradeAccountManager.creditLoggedIn);
        assertEquals("", LinkRequest.tokenHq);
        assertTrue(TradeAccountManager.tradeLoggedIn);

        tap(root.titleBar.tradeLeftText);
        root.getSupportFragmentManager().executePendingTransactions();
        link(trade, "/jy/index.html", "http://action:2128/?title=退出&&context=确定退出交易账户吗？");
        await(() -> dialogText().equals("确定退出交易账户吗？"));
        press("tzt_dialog_toolbar_button_confirm");
        assertFalse(TradeAccountManager.tradeLoggedIn);
        assertEquals("", LinkRequest.tokenDefault);
    }

    /** The title the login page's title bar shows, once laid out; the page is left. */
    private String title(Activity login) throws Exception {
        String title = TradeRun.shownTitle(login);
        login.finish();
        run.backTo(root);
        return title;
    }

    /**
     * Each login link shows its login titled: the trade and margin tabs' 登录, 我的's 交易登录 and 信用登录, 全部功能's
     * 交易登录, and the options home's 登录 once its account has logged out there.
     */
    @Test
    public void eachLoginLinkShowsItsTitle() throws Exception {
        assertEquals("交易登录", title(loginPage(root.tradeFragment.getCurrentWebView(), "/jy/index.html", TradeRun.TRADE_LOGIN)));
        assertEquals("融资融券登录", title(loginPage(run.tab(1), "/jy/index.html?kind=1", TradeRun.MARGIN_LOGIN)));
        TztWebView me = TradeRun.tab(root, 4);
        assertEquals("交易登录", title(loginPage(me, "/me/index.html", "http://action:2050/?title=%E4%BA%A4%E6%98%93%E7%99%BB%E5%BD%95")));
        assertEquals("融资融券登录", title(loginPage(me, "/me/index.html",
                "http://action:4020/?title=%E8%9E%8D%E8%B5%84%E8%9E%8D%E5%88%B8%E7%99%BB%E5%BD%95")));
        TztWebView all = run.webPage(TradeRun.tab(root, 0), "/home/index.html",
                "http://action:10061/?url=%2Fhome%2Fnavigation.html&&title=%E5%85%A8%E9%83%A8%E5%8A%9F%E8%83%BD");
        assertEquals("交易登录", title(loginPage(all, "/home/navigation.html", "http://action:2050/?title=%E4%BA%A4%E6%98%93%E7%99%BB%E5%BD%95")));

        TradeRun.submit(run.open(run.fromTab(10120)), "10000001", "111111", () -> TradeAccountManager.ggqqLoggedIn);
        TztWebView home = ((tztGgqqHomeActivity) run.open(next())).mWebViewFragment.getCurrentWebView();
        link(home, "/jy/index.html?kind=8", "http://action:17998/?title=退出&&context=确定退出期权账户吗？");
        await(() -> dialogText().equals("确定退出期权账户吗？"));
        press("tzt_dialog_toolbar_button_confirm");
        assertFalse(TradeAccountManager.ggqqLoggedIn);
        assertEquals("期权登录", title(loginPage(home, "/jy/index.html?kind=8", TradeRun.OPTIONS_LOGIN)));
    }

    /** Taps the title bar's account row and, in the popup it opens, the row of the given position. */
    private static void switchTo(tztRootTitleBar bar, int position) throws Exception {
        tap(bar.topBottomLayout);
        ListView list = bar.accountPopup.accountList;
        await(() -> list.getChildCount() > position);
        View row = list.getChildAt(position);
        await(() -> row.isShown() && row.getWidth() > 0);
        assertTrue(row.isShown() && row.getWidth() > 0);
        list.performItemClick(row, position, position);   // a tap on a list row
    }

    /**
     * Two cash accounts logged in side by side: the trade tab's title bar shows the current one, its popup logs one
     * more in and switches between them; the switched-to account brings its token back, and the order page names it.
     */
    @Test
    public void theTitleBarSwitchesBetweenTwoCashAccounts() throws Exception {
        tztRootTitleBar bar = root.titleBar;
        assertEquals("no account row before a login", View.GONE, bar.topBottomLayout.getVisibility());
        login(root.tradeFragment.getCurrentWebView(), "/jy/index.html", TradeRun.TRADE_LOGIN, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        String first = LinkRequest.tokenDefault;
        assertEquals("张**", bar.topTitleText.getText().toString());
        assertEquals("100**001", bar.bottomTitleText.getText().toString());

        tap(bar.topBottomLayout);
        tap(bar.accountPopup.getContentView().findViewById(ResourceUtils.getViewId(null, "login")));
        Activity form = run.open(next());
        TradeRun.login(form, "10000002", "222222",
                () -> TradeAccountManager.tradeAccount != null && "10000002".equals(TradeAccountManager.tradeAccount.accountId));
        await(form::isFinishing);
        run.backTo(root);
        String second = LinkRequest.tokenDefault;
        assertEquals("100**002", bar.bottomTitleText.getText().toString());

        switchTo(bar, 0);
        assertEquals("10000001", TradeAccountManager.tradeAccount.accountId);
        assertEquals(first, LinkRequest.tokenDefault);
        assertEquals("100**001", bar.bottomTitleText.getText().toString());
        switchTo(bar, 1);
        assertEquals("10000002", TradeAccountManager.tradeAccount.accountId);
        assertEquals(second, LinkRequest.tokenDefault);
        assertEquals("李**", bar.topTitleText.getText().toString());
        assertEquals("100**002", bar.bottomTitleText.getText().toString());
        // The order pages' account line names the switched-to account.
        assertEquals("普通交易\n李**  客户号:100**002", TradeRun.title(run.open(run.loginTo(2151, null))));
    }
}
