package app.mobilelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import TelneTia.Link;

import app.codes.ResourceUtils;
import app.market.QuoteJob;
import brokerstub.BrokerServer;

import com.brilaria.trade.TradeRun;
import com.control.shared.ClientConfig;
import com.control.utils.addressManager.tztLinkThread;
import com.info.fragment.tztHqLoginFragment;
import com.jalrevo.activity.common.activity.tztHqLoginActivity;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Phone (quote) login, 2001, the gate the me page's 交易登录 (2050) meets first: the SMS code the stand-in issues
 *  logs in and the trade login opens; a wrong one does not. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private BrokerServer server;
    private ActivityController<tztHqLoginActivity> controller;
    private tztHqLoginFragment page;

    @Before
    public void setUp() throws Exception {
        server = BrokerServer.start(0);
        QuoteJob.startApp();
        ClientConfig.getInstance().clear();
        Intent intent = TradeRun.route(2050, null);   // the me page's 交易登录 (http://action:2050/)
        assertEquals(tztHqLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2001, intent.getIntExtra("PARAM_PAGETYPE", 0));
        assertEquals(2050, intent.getIntExtra("PARAM_NEXTPAGERTYPE", 0));
        controller = Robolectric.buildActivity(tztHqLoginActivity.class, intent).setup();
        tztLinkThread.zxLink = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.port() + "&", 0);
        page = controller.get().loginFragment;
    }

    @After
    public void tearDown() {
        tztLinkThread.zxLink.QuitLink(RuntimeEnvironment.getApplication());
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Runs the main looper until cond holds (answers arrive on the link's thread). */
    private static void await(java.util.function.BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The phone typed, the code the stand-in sends asked for and filled in, the agreement ticked. */
    private static void askCode(tztHqLoginFragment page, String phone) throws InterruptedException {
        page.phoneEdit.setText(phone);
        QuoteJob.tap(page.codeButton);
        await(() -> page.codeEdit.getText().length() == 6);
        assertEquals(6, page.codeEdit.getText().length());
        CheckBox agreement = page.rootView.findViewById(ResourceUtils.getViewId(null, "bhzq_app_agreement"));
        QuoteJob.tap(agreement);
        assertTrue(agreement.isChecked());
    }

    /** Passes the phone login page shown with the phone's number and the code the stand-in sends. */
    public static void pass(tztHqLoginFragment page, String phone) throws InterruptedException {
        askCode(page, phone);
        QuoteJob.tap(page.loginButton);
        await(() -> ClientConfig.getInstance().isUserLogin);
        assertTrue(ClientConfig.getInstance().isUserLogin);
    }

    @Test
    public void theIssuedCodeLogsInAndOpensTheTradeLogin() throws Exception {
        pass(page, "13800000001");
        assertEquals("13800000001", ClientConfig.getInstance().mobileCode);
        // Kept: a fresh read of the store has the login.
        await(() -> { ClientConfig kept = new ClientConfig(); kept.loadUser(RuntimeEnvironment.getApplication()); return kept.isUserLogin; });
        ClientConfig kept = new ClientConfig();
        kept.loadUser(RuntimeEnvironment.getApplication());
        assertTrue(kept.isUserLogin);
        assertEquals("13800000001", kept.mobileCode);
        assertEquals(tztJYLoginActivity.class.getName(), QuoteJob.started().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        askCode(page, "13800000002");
        String issued = page.codeEdit.getText().toString();
        page.codeEdit.setText(issued.equals("000000") ? "111111" : "000000");
        QuoteJob.tap(page.loginButton);
        await(() -> false);

        assertFalse(ClientConfig.getInstance().isUserLogin);
        assertEquals(tztHqLoginActivity.class.getName(), TradeRun.route(2050, null).getComponent().getClassName());
    }
}
