package app.trade.buysell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import TelneTia.Link;

import app.account.TradeAccountManager;
import app.codes.ResourceUtils;
import app.ui2.ActionHandler;
import app.web.AjaxEngineManager;
import brokerstub.Accounts;
import brokerstub.BrokerServer;

import com.control.shared.ClientConfig;
import com.control.utils.addressManager.tztLinkThread;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;
import com.jalrevo.app.tztActivityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** One trade job: the stand-in server, a login through the trade login page, then one order page. */
final class TradeJob {
    final BrokerServer server;
    ActivityController<? extends FragmentActivity> page;

    TradeJob() throws Exception {
        // phone-logged-in (PhoneLoginTest covers it): the page routers' login gate lets the ids through
        ClientConfig.getInstance().isUserLogin = true;
        server = BrokerServer.start(0);
    }

    Accounts.Book book(int kind) {
        return server.accounts.customers.get("10000001").books.get(kind);
    }

    static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            // The page's delayed callbacks (MainThreadCallback(ms)) run as the looper's clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Logs 10000001 in through the login page of the given type (2050 cash, 4020 credit, 17997 options). */
    void login(int loginPage, BooleanSupplier loggedIn) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztJYLoginActivity.class);
        intent.putExtra("PARAM_PAGETYPE", loginPage);
        ActivityController<tztJYLoginActivity> login = Robolectric.buildActivity(tztJYLoginActivity.class, intent).setup();
        // Made once the app has started: its session points the links at the ini's addresses.
        tztLinkThread.jyLink = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.port() + "&", 0);
        tztLinkThread.hqLink = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.port() + "&", 0);
        tztLinkThread.currentLink = tztLinkThread.hqLink;
        AjaxEngineManager.getInstance().startEngine();
        shadowOf(Looper.getMainLooper()).idle();
        Object form = login.get().getSupportFragmentManager().getFragments().get(0);
        field(form, "accountEdit", EditText.class).setText("10000001");
        field(form, "passwordEdit", EditText.class).setText("111111");
        field(form, "captchaEdit", EditText.class).setText(field(form, "captchaCode", String.class));
        field(form, "loginButton", View.class).performClick();
        await(loggedIn);
        login.pause().stop().destroy();
    }

    private static <T> T field(Object o, String name, Class<T> type) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                return type.cast(c.getField(name).get(o));
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Opens the page of the type on a stock as the app routes a page id (tztActivityManager.createIntent). */
    <F extends Fragment> F open(int pageType, String code) throws Exception {
        android.os.Bundle params = new android.os.Bundle();
        params.putString("PARAM_STOCKCODE", code);
        params.putString("PARAM_GGQQ_OPTIONCODE", code);
        params.putInt("PARAM_PAGETYPE", pageType);
        return open(tztActivityManager.createIntent(null, null, params, true), pageType);
    }

    /** Starts the activity of the intent and returns its page of the given type. */
    @SuppressWarnings("unchecked")
    <F extends Fragment> F open(Intent intent, int pageType) throws Exception {
        Class<? extends FragmentActivity> activity =
                (Class<? extends FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        page = Robolectric.buildActivity(activity, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ActionHandler && ((ActionHandler) f).pageType == pageType) {
                return (F) f;
            }
        }
        throw new AssertionError("no page " + pageType + " in " + page.get());
    }

    /** Presses the button, then the confirm button of the dialog it shows, and waits for the answer. */
    static void order(View button) throws Exception {
        ShadowDialog.reset();
        button.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(ResourceUtils.getViewId(null, "tzt_dialog_toolbar_button_confirm")).performClick();
        await(() -> ShadowDialog.getLatestDialog() != confirm);
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView text = d == null ? null : d.findViewById(ResourceUtils.getViewId(null, "tzt_dialog_content_textview"));
        return text == null ? "" : text.getText().toString();
    }

    void close() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        if (tztLinkThread.jyLink != null) {
            tztLinkThread.jyLink.QuitLink(RuntimeEnvironment.getApplication());
            tztLinkThread.hqLink.QuitLink(RuntimeEnvironment.getApplication());
        }
        TradeAccountManager.getInstance().logoutInternal(false);
        ClientConfig.getInstance().isUserLogin = false;
        server.stop();
    }
}
