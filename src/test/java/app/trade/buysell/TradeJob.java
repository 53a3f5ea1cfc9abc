package app.trade.buysell;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import app.account.TradeAccountManager;
import app.market.QuoteJob;
import app.ui2.ActionHandler;
import brokerstub.Accounts;
import brokerstub.BrokerServer;

import com.brilaria.trade.TradeRun;
import com.brilaria.widget.tztTradeAccountSelectRelativeWidget;
import com.jalrevo.activity.trade.activity.tztTradeBuySellActivityBase;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

/**
 * One trade job on a TradeRun: a login through its tab's 登录, then order pages through its tab's links. A test
 * class's JUnit rule ({@code @Rule public final TradeJob job = new TradeJob();}): its run started before each test
 * (after ResetAppState's reset, before the class's own @Before), stopped after it (after the class's own @After).
 */
final class TradeJob extends ExternalResource {
    TradeRun run;
    BrokerServer server;

    @Override
    protected void before() throws Exception {
        run = new TradeRun();
        server = run.server;
        // The stand-in's market held at the job's minute, as QuoteJob holds it: an order goes at the price its page got
        // from the quote, and one sent after the market's next minute, below the new last price, would rest unfilled
        // (Accounts.fill) where the test checks what it bought.
        server.market.clock = Clock.fixed(Instant.now(), ZoneId.systemDefault());
    }

    @Override
    protected void after() {
        close();
    }

    Accounts.Book book(int kind) {
        return server.accounts.customers.get("10000001").books.get(kind);
    }

    /** The rows of the grid an account's page (tokentype: 0 cash, 1 credit, 8 options) gets for the action, split in columns. */
    static String[][] rows(int action, int kind) throws Exception {
        String[] lines = new JSONObject(TradeRun.web("/reqxml", "mAction=" + action + "&Token=&tokentype=" + kind)).getString("GRID").split("\r\n");
        String[][] rows = new String[lines.length][];
        for (int k = 0; k < lines.length; k++) {
            rows[k] = lines[k].split("\\|", -1);
        }
        return rows;
    }

    static void await(BooleanSupplier cond) throws InterruptedException {
        TradeRun.await(cond);
    }

    /**
     * Whether the order page has the account its funds answer brings (setShowAccount), which an order needs: null until
     * that answer, which the page sends for once its quote (the price) has come.
     */
    static boolean hasAccount(tztTradeAccountSelectRelativeWidget widget) {
        return widget.getCurrAccount() != null && !widget.getCurrAccount().isEmpty();
    }

    /**
     * Sends account and password on the login page of the given type (2050 cash, 4020 credit) as the trade tab's or
     * margin tab's 登录 opens it, the first time after the phone login it asks for; returns once the condition holds.
     */
    void login(int loginPage, String account, String password, BooleanSupplier until) throws Exception {
        run.tabLogin(loginPage == 4020 ? 1 : 0, account, password, until);
    }

    /**
     * The options login (17997) as an option's order asks for it (TradeRun.optionOrder: the option's page, its
     * 交易 panel's entry), after the phone login; sends the options account and returns the order's page it opens.
     */
    Intent optionLogin(String code, String order) throws Exception {
        TradeRun.submit(run.open(run.phoneLogin(run.optionOrder(code, order))), "10000001", "111111",
                () -> TradeAccountManager.ggqqLoggedIn);
        return QuoteJob.started();
    }

    /** Opens the page of the type from its tab's link (TradeRun.fromTab) and types the code on it. */
    <F extends Fragment> F open(int pageType, String code) throws Exception {
        F page = open(run.fromTab(pageType), pageType);
        if (code != null) {
            TradeRun.typeCode(page.getView(), code);
        }
        return page;
    }

    /** Taps the tab of the title on the page's tab bar (its sell side ...) and returns the tab's page of the type. */
    <F extends Fragment> F tab(Fragment page, String title, int pageType) throws Exception {
        tztTradeBuySellActivityBase host = (tztTradeBuySellActivityBase) page.getActivity();
        View tab = QuoteJob.shown(host.tabLayout, v -> v instanceof TextView && title.contentEquals(((TextView) v).getText()));
        TradeRun.tap((View) tab.getParent());
        await(() -> ((ActionHandler) host.pagerAdapter.getCurrentFragment()).pageType == pageType);
        @SuppressWarnings("unchecked")
        F shown = (F) host.pagerAdapter.getCurrentFragment();
        assertEquals(pageType, ((ActionHandler) shown).pageType);
        return shown;
    }

    /** Starts the activity of the intent and returns its page of the given type. */
    @SuppressWarnings("unchecked")
    <F extends Fragment> F open(Intent intent, int pageType) throws Exception {
        Activity page = run.open(intent);
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof ActionHandler && ((ActionHandler) f).pageType == pageType) {
                return (F) f;
            }
        }
        throw new AssertionError("no page " + pageType + " in " + page);
    }

    /** Taps the button, then the confirm button of the dialog it shows, and waits for the answer. */
    static void order(View button) throws Exception {
        ShadowDialog.reset();
        TradeRun.tap(button);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TradeRun.press("tzt_dialog_toolbar_button_confirm");
    }

    void close() {
        run.stop();
    }
}
