package com.brilaria.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import TelneTia.Link;

import app.account.HoldingRegistry;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.login3.LoginPage;
import app.market.QuoteJob;
import app.searchstock.StockSearchFragment;
import app.web.AjaxEngineManager;
import app.web.PreloadAssetsTask;
import app.web.WebAjaxEngine;
import brokerstub.BrokerServer;

import com.brilaria.widget.tztTradeStockCodeRelativeWidget;
import com.control.shared.AccountShared;
import com.control.shared.ClientConfig;
import com.control.utils.addressManager.tztLinkThread;
import com.control.widget.webview.TztWebView;
import com.hq.trendtech.layout.tztTrendLayout;
import com.info.fragment.tztWebView10061Fragment;
import com.info.fragment.tztHqLoginFragment;
import com.jalrevo.activity.common.activity.tztHqLoginActivity;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.common.activity.tztWebview10061Activity;
import com.jalrevo.activity.ggqq.activity.tztGgqqHomeActivity;
import com.jalrevo.activity.hq.activity.tztSearchStockActivity;
import com.jalrevo.activity.hq.activity.tztTrendActivity;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;
import com.jalrevo.app.tztActivityBase;
import com.jalrevo.app.tztActivityManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A trade job's run against an in-process stand-in server: the static state other tests leave behind is reset,
 * pages are opened from the root screen's tabs and their pages' links, or by page id through the app's own router
 * (tztActivityManager), and the trade links point at the server once the first page has set up the session. Views
 * are tapped only when shown and laid out with a size.
 */
public final class TradeRun extends ExternalResource {
    /** The trade tab's 个股期权: the options home (10120), with its title. */
    public static final String OPTIONS_HOME = "http://action:10120/?title=个股期权";
    /** The login links of the trade tab (2050), the margin tab (4020) and the options home (17997), with their titles. */
    public static final String TRADE_LOGIN = "http://action:2050/?title=交易登录";
    public static final String MARGIN_LOGIN = "http://action:4020/?title=融资融券登录";
    public static final String OPTIONS_LOGIN = "http://action:17997/?title=期权登录";
    public BrokerServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private boolean linked;
    private tztRootActivity root;
    private String typed;

    /** A run started at once (as TradeJob starts one); stop() ends it. A test class declares rule() instead. */
    public TradeRun() throws Exception {
        before();
    }

    private TradeRun(Void notStarted) {
    }

    /**
     * The run as a test class's JUnit rule ({@code @Rule public final TradeRun run = TradeRun.rule();}): started
     * before each test (after ResetAppState's reset, before the class's own @Before), stopped after it (after the
     * class's own @After).
     */
    public static TradeRun rule() {
        return new TradeRun(null);
    }

    @Override
    protected void before() throws Exception {
        server = BrokerServer.start(0);
        AppContext.init(RuntimeEnvironment.getApplication());
        TradeAccountManager.getInstance().logoutInternal(false);
        HoldingRegistry.instance = null;
        ClientConfig.instance = null;
        ClientConfig.getInstance().clear();
        new AccountShared().saveShAccount("10000001", null);
        new AccountShared().saveSzAccount("10000001", null);
        // The server settings (as the server settings page saves them) name the server: the start's links go there.
        QuoteJob.storeAddresses(server);
        // The app as its start leaves it (installed signed; the session AppStarter.initModules makes; the web bundle
        // AppStarter.downloadFiles unpacks) before any page opens.
        QuoteJob.startApp();
        new PreloadAssetsTask(RuntimeEnvironment.getApplication(), "files.zip").run();
    }

    @Override
    protected void after() {
        stop();
    }

    /** The root screen, on its bottom bar's trade tab (交易). */
    public tztRootActivity tradeTab() throws Exception {
        tztRootActivity root = this.root == null ? root() : this.root;
        tap(root.bottomNavigationBar.buttonList.get(2));
        root.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1287, root.currentTabId);
        return root;
    }

    /** The web page of the root screen's tab (0 首页 ... 4 我的), tapped in its bottom bar. */
    public static TztWebView tab(tztRootActivity root, int index) throws InterruptedException {
        tap(root.bottomNavigationBar.buttonList.get(index));
        root.getSupportFragmentManager().executePendingTransactions();
        return ((tztWebView10061Fragment) root.currentFragment).getCurrentWebView();
    }

    /** Follows a link of a bundle page (link()) to the web page it opens (10061); returns that page's view. */
    public TztWebView webPage(TztWebView web, String page, String href) throws Exception {
        link(web, page, href);
        return this.<tztWebview10061Activity>open(next()).mWebViewFragment.getCurrentWebView();
    }

    public void stop() {
        QuoteJob.closeAll();   // the root screen and its refresh timer
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        for (Link link : new Link[]{tztLinkThread.jyLink, tztLinkThread.hqLink, tztLinkThread.zxLink}) {
            if (link != null) {
                link.QuitLink(RuntimeEnvironment.getApplication());
            }
        }
        TradeAccountManager.getInstance().logoutInternal(false);
        server.stop();
    }

    public static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            // The pages' delayed callbacks (MainThreadCallback(ms)) run as the looper's clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Taps a view as a user does: one that is shown and laid out with a size (the screen is drawn first). */
    public static void tap(View view) throws InterruptedException {
        await(() -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /**
     * A finger's tap at a point of the view (x, y within it) as the screen takes it: the window hands it to whatever
     * shows there, so a view drawn over it, or a parent that cuts it off, takes the tap instead.
     */
    public static void touch(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Follows a link of the bundle page (its path) the web view shows, as the web client gets the tapped link; the
     * page must offer it (a table row's link: up to its last value, which the row fills in).
     */
    public static void link(TztWebView web, String page, String href) throws Exception {
        String source = web(page, null);
        int row = href.lastIndexOf('=');
        assertTrue(page + " offers " + href, source.contains('"' + href + '"') || source.contains("'" + href + "'")
                || row > 0 && source.contains(href.substring(0, row + 1) + "'"));
        WebView view = web.getCurWebView();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, href);
    }

    /** What the app's local server answers the bundle's pages: a page, or /reqxml as tzt.reqxml posts it. */
    public static String web(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(WebAjaxEngine.getBaseUrl() + path).openConnection();
        if (form != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(form.getBytes("UTF-8"));
        }
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    /**
     * The page of the trade tab (kind 0) or of its 融资融券 half (kind 1), as shown (its path), back on the root
     * screen.
     */
    public TztWebView tab(int kind) throws Exception {
        tztRootActivity root = this.root == null ? root() : this.root;
        backTo(root);
        tap(root.bottomNavigationBar.buttonList.get(2));
        tap(kind == 1 ? root.titleBar.tradeRightText : root.titleBar.tradeLeftText);
        root.getSupportFragmentManager().executePendingTransactions();
        assertEquals(kind == 1 ? 1294 : 1287, root.currentTabId);
        return (kind == 1 ? root.tradeRzrqFragment : root.tradeFragment).getCurrentWebView();
    }

    /** The path of the tab's page (kind 0 trade, 1 margin). */
    private static String tabPage(int kind) {
        return kind == 1 ? "/jy/index.html?kind=1" : "/jy/index.html";
    }

    /**
     * Logs the tab's account in through its page's 登录 (2050 cash, 4020 credit), after the phone login it meets
     * first; returns once the condition holds, back on the tab.
     */
    public void tabLogin(int kind, String account, String password, BooleanSupplier until) throws Exception {
        link(tab(kind), tabPage(kind), kind == 1 ? MARGIN_LOGIN : TRADE_LOGIN);
        Intent login = next();
        if (login.getComponent().getClassName().equals(tztHqLoginActivity.class.getName())) {
            login = phoneLogin(login);
        }
        login(open(login), account, password, until);
    }

    /**
     * Opens an order page as a user finds it: the margin pages (4001-4067) on the margin tab, the others on the trade
     * tab, whose account (10000001) logs in first through the tab's 登录; the exercise (17618) on the options home
     * (the trade tab's 个股期权, 10120), after the options login it asks for. Returns the page the link starts.
     */
    public Intent fromTab(int pageType) throws Exception {
        int kind = pageType > 4000 && pageType < 4100 ? 1 : 0;
        BooleanSupplier loggedIn = () -> kind == 1 ? TradeAccountManager.creditLoggedIn : TradeAccountManager.tradeLoggedIn;
        if (!loggedIn.getAsBoolean()) {
            tabLogin(kind, "10000001", "111111", loggedIn);
        }
        if (pageType != 17618) {
            link(tab(kind), tabPage(kind), pageType == 10120 ? OPTIONS_HOME : "http://action:" + pageType + "/");
            return next();
        }
        Intent next = fromTab(10120);
        if (!TradeAccountManager.ggqqLoggedIn) {
            submit(open(next), "10000001", "111111", () -> TradeAccountManager.ggqqLoggedIn);
            next = next();
        }
        assertPage(tztGgqqHomeActivity.class, next);
        tztGgqqHomeActivity home = open(next);
        link(home.mWebViewFragment.getCurrentWebView(), "/jy/index.html?kind=8", "http://action:17618/");
        return next();
    }

    /** Types the code into the shown stock code field of the order page (its view), as a user types it. */
    public static void typeCode(View page, String code) throws InterruptedException {
        View field = QuoteJob.shown(page, v -> v instanceof tztTradeStockCodeRelativeWidget);
        assertTrue("no code field shown", field != null);
        ((tztTradeStockCodeRelativeWidget) field).stockCodeEditText.setText(code);
    }

    /** The intent the app's router makes for a page id (the login gate included). */
    public static Intent route(int pageType, String stockCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", pageType);
        if (stockCode != null) {
            bundle.putString("PARAM_STOCKCODE", stockCode);
        }
        return tztActivityManager.createIntent(null, null, bundle, true);
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        link();
        if (typed != null) {
            typeCode(c.get().getWindow().getDecorView(), typed);
            typed = null;
        }
        return c.get();
    }

    /** The root screen as the program's start opens it (QuoteJob.root(): launcher, privacy agreed, countdown); stop() ends it. */
    public tztRootActivity root() throws Exception {
        root = QuoteJob.root();
        opened.add(QuoteJob.controller(root));   // backTo(root) resumes it
        link();
        return root;
    }

    private void link() {
        if (!linked) {
            linked = true;
            // Made once the app has started, on the server the stored settings name, as its session makes them.
            String address = "127.0.0.1:" + server.port() + "&";
            tztLinkThread.jyLink = new Link(RuntimeEnvironment.getApplication(), address, 0);
            tztLinkThread.hqLink = new Link(RuntimeEnvironment.getApplication(), address, 0);
            tztLinkThread.zxLink = new Link(RuntimeEnvironment.getApplication(), address, 0);
            // The web engine runs over the quote link, as AppStarter.startApp starts it.
            tztLinkThread.currentLink = tztLinkThread.hqLink;
            AjaxEngineManager.getInstance().startEngine();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back on a page once the pages opened over it have finished: it resumes, as Android resumes it. */
    public void backTo(Activity page) {
        for (ActivityController<?> c : opened) {
            if (c.get() == page) {
                c.pause().resume();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** A page that has finished, as Android then ends it: paused, stopped and destroyed. */
    public void end(Activity page) {
        for (ActivityController<?> c : opened) {
            if (c.get() == page && !page.isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /**
     * The page the last page started. The system's permission screen a page asks for (the root screen asks for the
     * phone state 100 ms after it opens) is no page: it is passed over, and the wait goes on for the page itself.
     */
    public static Intent next() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> {
            Intent top;
            while ((top = app.peekNextStartedActivity()) != null
                    && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(top.getAction())) {
                app.getNextStartedActivity();
            }
            return top != null;
        });
        return app.getNextStartedActivity();
    }

    public static void assertPage(Class<?> page, Intent intent) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
    }

    /** The trade login as the me page's 交易登录 (2050) opens it, after the phone login it meets first. */
    public tztJYLoginActivity tradeLogin() throws Exception {
        Intent login = phoneLogin(route(2050, null));
        assertPage(tztJYLoginActivity.class, login);
        return open(login);
    }

    /** Passes the phone login (2001) a page id meets first, with the SMS code the stand-in issues; returns what it opens next. */
    public Intent phoneLogin(Intent gate) throws Exception {
        assertPage(tztHqLoginActivity.class, gate);
        tztHqLoginFragment page = this.<tztHqLoginActivity>open(gate).loginFragment;
        page.phoneEdit.setText("13800000001");
        tap(page.codeButton);
        await(() -> page.codeEdit.getText().length() == 6);
        tap(page.rootView.findViewById(ResourceUtils.getViewId(null, "bhzq_app_agreement")));
        tap(page.loginButton);
        await(() -> ClientConfig.getInstance().isUserLogin);
        return next();
    }

    /**
     * An option's order as a user opens it: the root's search box, the contract's code typed and its row tapped, on
     * the option's page its tool bar's 交易 (ToolBarManager: trendlayoutggqqtoolbar) and the order's entry of the
     * panel. Returns the page that opens: the phone login (2001) first, then the options login (17997).
     */
    public Intent optionOrder(String code, String order) throws Exception {
        tztTrendLayout layout = stockPage(code);
        tap((View) QuoteJob.shown(layout.toolBar, v -> v instanceof TextView && "交易".contentEquals(((TextView) v).getText())).getParent());
        java.util.function.Predicate<View> entry = v -> v instanceof TextView && order.contentEquals(((TextView) v).getText());
        await(() -> QuoteJob.shown(layout.moreToolbar.getMoreLayout(), entry) != null);
        View item = (View) QuoteJob.shown(layout.moreToolbar.getMoreLayout(), entry).getParent();
        await(() -> item.isShown() && item.getWidth() > 0);
        assertTrue(order + " is not shown", item.isShown() && item.getWidth() > 0);
        AdapterView<?> grid = (AdapterView<?>) item.getParent();
        grid.performItemClick(item, grid.getPositionForView(item), grid.getPositionForView(item));
        return next();
    }

    /** A stock's page (1600) as a user opens it: the root's search box (on 首页), the code typed and its row tapped. */
    public tztTrendLayout stockPage(String code) throws Exception {
        tztRootActivity root = this.root == null ? root() : QuoteJob.home(this.root);
        tap(QuoteJob.shown(root.getWindow().getDecorView(), v -> v.getId() == ResourceUtils.getViewId(null, "tzt_titlebar_searchlayout")));
        tztSearchStockActivity page = open(next());
        await(() -> page.listFragment != null && page.listFragment.presenter != null);
        StockSearchFragment search = page.listFragment;
        search.getInputView().setText(code);
        java.util.function.Predicate<View> shows = v -> v instanceof TextView && code.contentEquals(((TextView) v).getText());
        await(() -> QuoteJob.shown(search.resultList, shows) != null);
        View row = QuoteJob.shown(search.resultList, shows);
        while (row.getParent() != search.resultList) {
            row = (View) row.getParent();
        }
        tap(row);
        tztTrendActivity stock = open(next());
        await(() -> stock.getCurrentCanvasBase() instanceof tztTrendLayout);
        return (tztTrendLayout) stock.getCurrentCanvasBase();
    }

    /**
     * Opens a trade page from the start as a user finds it (fromTab: the tab's 登录 with the cash account, then the
     * tab's link to the page); the code, if given, is typed on the page when open() opens it.
     */
    public Intent loginTo(int pageType, String stockCode) throws Exception {
        Intent page = fromTab(pageType);
        typed = stockCode;
        return page;
    }

    /**
     * Fills and sends the login form of an open login page; returns once the flag says the kind is logged in and the
     * page has ended: the link's thread sets the flag, then posts the page's way on (back, or to the page asked for).
     */
    public static void login(Activity page, String account, String password, BooleanSupplier loggedIn) throws Exception {
        submit(page, account, password, () -> loggedIn.getAsBoolean() && page.isFinishing());
        assertTrue(loggedIn.getAsBoolean());
    }

    /** Fills and sends the login form of an open login page; returns once the condition holds. */
    public static void submit(Activity page, String account, String password, BooleanSupplier until) throws Exception {
        LoginPage form = (LoginPage) ((android.support.v4.app.FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        form.accountEdit.setText(account);
        form.passwordEdit.setText(password);
        form.captchaEdit.setText(form.captchaCode);
        tap(form.loginButton);
        await(until);
    }

    /** The title bar's text of a page once it shows with an account line (its second line), or after the wait. */
    public static String title(Activity page) throws InterruptedException {
        TextView title = (TextView) ((tztActivityBase) page).mBodyLayout.getTitleBar().titleView;
        await(() -> title.isShown() && title.getText().toString().contains("\n"));
        return title.getText().toString();
    }

    /** The title bar's title of a page, once it shows, laid out. */
    public static String shownTitle(Activity page) throws InterruptedException {
        TextView title = page.findViewById(ResourceUtils.getViewId(null, "tzt_titlebar_textview"));
        await(() -> title.isShown() && title.getWidth() > 0 && title.getText().length() > 0);
        return title.getText().toString();
    }

    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView text = d == null ? null : d.findViewById(ResourceUtils.getViewId(null, "tzt_dialog_content_textview"));
        return text == null ? "" : text.getText().toString();
    }

    /** Presses a button (tzt_dialog_toolbar_button_confirm / _cancel) of the latest dialog and waits for the next one. */
    public static void press(String button) throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        tap(d.findViewById(ResourceUtils.getViewId(null, button)));
        await(() -> ShadowDialog.getLatestDialog() != d);
    }
}
