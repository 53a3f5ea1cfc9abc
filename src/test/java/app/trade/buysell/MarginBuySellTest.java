package app.trade.buysell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import TelneTia.Link;

import app.account.TradeAccountManager;
import app.codes.ResourceUtils;
import app.login3.MarginLoginPage;
import brokerstub.Accounts;
import brokerstub.BrokerServer;

import com.control.utils.addressManager.tztLinkThread;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;
import com.jalrevo.activity.trade.activity.tztTradeRZRQBuySellActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Margin (4020 login, 4001 collateral buy): the credit account buys from its own cash. */
@RunWith(RobolectricTestRunner.class)
public class MarginBuySellTest {
    private BrokerServer server;

    @Before
    public void setUp() throws Exception {
        server = BrokerServer.start(0);
    }

    @After
    public void tearDown() {
        tztLinkThread.jyLink.QuitLink(RuntimeEnvironment.getApplication());
        tztLinkThread.hqLink.QuitLink(RuntimeEnvironment.getApplication());
        TradeAccountManager.getInstance().logoutInternal(false);
        server.stop();
    }

    static void await(java.util.function.BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aCollateralBuyIsPaidFromTheCreditAccount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztJYLoginActivity.class);
        intent.putExtra("PARAM_PAGETYPE", 4020);
        ActivityController<tztJYLoginActivity> login = Robolectric.buildActivity(tztJYLoginActivity.class, intent).setup();
        // Made once the app has started: its session points the links at the ini's addresses.
        tztLinkThread.jyLink = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.port() + "&", 0);
        tztLinkThread.hqLink = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.port() + "&", 0);
        // The web engine runs over the quote link, as AppStarter.startApp starts it.
        tztLinkThread.currentLink = tztLinkThread.hqLink;
        app.web.AjaxEngineManager.getInstance().startEngine();
        shadowOf(Looper.getMainLooper()).idle();
        MarginLoginPage form = (MarginLoginPage) login.get().getSupportFragmentManager().getFragments().get(0);
        form.accountEdit.setText("10000002");
        form.passwordEdit.setText("222222");
        form.captchaEdit.setText(form.captchaCode);
        form.loginButton.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("cash-only customers have no credit account", false, TradeAccountManager.creditLoggedIn);

        form.accountEdit.setText("10000001");
        form.passwordEdit.setText("111111");
        form.captchaEdit.setText(form.captchaCode);
        form.loginButton.performClick();
        await(() -> TradeAccountManager.creditLoggedIn);
        assertTrue(TradeAccountManager.creditLoggedIn);
        login.pause().stop().destroy();

        Accounts.Book credit = server.accounts.customers.get("10000001").books.get(1);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), tztTradeRZRQBuySellActivity.class);
        page.putExtra("PARAM_PAGETYPE", 4001);
        page.putExtra("PARAM_STOCKCODE", "601318");
        ActivityController<tztTradeRZRQBuySellActivity> controller = Robolectric.buildActivity(tztTradeRZRQBuySellActivity.class, page).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MarginBuySellFragment buy = (MarginBuySellFragment) controller.get().pagerAdapter.getCurrentFragment();
        await(() -> buy.priceCountWidget.getMaxCount() != null && !buy.priceCountWidget.getPrice().isEmpty());
        buy.priceCountWidget.setStockCountText("100");
        double cash = credit.cash;
        long held = credit.positions.get("601318").qty;
        buy.toolbarLayout.findViewWithTag("4001").performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(ResourceUtils.getViewId(null, "tzt_dialog_toolbar_button_confirm")).performClick();
        await(() -> credit.cash < cash);
        assertTrue(credit.cash < cash);
        assertEquals(held + 100, credit.positions.get("601318").qty);
        controller.pause().stop().destroy();
    }
}
