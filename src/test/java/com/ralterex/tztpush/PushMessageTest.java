package com.ralterex.tztpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.market.QuoteJob;
import app.mobilelogin.PhoneLoginTest;
import app.push2.PushHome;
import brokerstub.BrokerServer;

import com.brilaria.trade.TradeRun;
import com.control.widget.webview.TztWebView;
import com.info.fragment.tztHqLoginFragment;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztHqLoginActivity;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.hq.activity.tztTrendActivity;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;
import com.jalrevo.app.tztActivityManager;
import com.ralterex.tztMsgActivity;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Push messages from the start: once the phone login's page is left for the root screen, the push server gives the
 * app its unique id (44802) and the message service starts; its login (20250, with the phone number signed in)
 * brings the waiting message for everyone, and of the messages published later it gets only those of the customer
 * whose phone it is signed in with. Each is stored and shown as a notification, with the device's unread count as
 * the app's badge, and tapping one asks for its detail (41048) and opens the page it names. With 自动接收推送消息 on,
 * a trade login binds the device to the login's fund account (44800).
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private BrokerServer server;
    private ServiceController<tztMsgService> service;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BrokerServer.start(0);
        app = RuntimeEnvironment.getApplication();
        QuoteJob.storeAddresses(server);
        QuoteJob.startApp();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        QuoteJob.closeAll();
        server.stop();
    }

    private static boolean stored(String text) {
        Vector<String[]> records = PushHome.getInstance().getNotifier().records;
        synchronized (records) {   // the push client's thread adds to it meanwhile
            for (String[] r : records) {
                if (r[2].equals(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The page a trade page id meets first, the phone login, passed with the SMS code the server sends. */
    private Activity phoneLogin(tztRootActivity root, String phone) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", 2151);   // the home page's 买入
        Intent gate = tztActivityManager.createIntent(root, null, bundle, true);
        assertEquals(tztHqLoginActivity.class.getName(), gate.getComponent().getClassName());
        tztHqLoginFragment login = QuoteJob.open(tztHqLoginActivity.class, gate).loginFragment;
        PhoneLoginTest.pass(login, phone);
        Intent next = QuoteJob.started();
        return QuoteJob.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** The start, the phone login and back: on the root screen with no unique id yet, the app asks for one, and push starts. */
    private tztRootActivity signedInWithPushId(String phone) throws Exception {
        tztRootActivity root = QuoteJob.root();
        Activity next = phoneLogin(root, phone);
        next.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(RunApp.pump(() -> PushHome.uniqueId.startsWith("LOCAL"), 5000));
        return root;
    }

    @Test
    public void aDeviceGetsTheMessagesForEveryoneAndItsOwnCustomersOnly() throws Exception {
        signedInWithPushId("13800000001");   // and push starts its message service, after the id is kept
        assertTrue(RunApp.pump(() -> shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> tztMsgService.class.getName().equals(i.getComponent().getClassName())), 5000));
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !tztMsgService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();   // what the start began before (the app's other services)
        }
        assertTrue(started != null);
        service = Robolectric.buildService(tztMsgService.class, started).create().startCommand(0, 1);

        // Its login brings the message for everyone; of two customers' messages only its own customer's arrives.
        assertTrue(RunApp.pump(() -> stored("本地行情与交易服务已就绪"), 10000));
        server.publish("10000002", "委托成交", "五粮液 买入 100 成交价 142.50", "000858");
        server.publish("10000001", "委托成交", "平安银行 买入 100 成交价 10.00", "000001");
        assertTrue(RunApp.pump(() -> stored("平安银行 买入 100 成交价 10.00"), 10000));
        assertFalse(stored("五粮液 买入 100 成交价 142.50"));
        // the badge: the device's unread messages, the one for everyone and its customer's fill
        assertTrue(RunApp.pump(() -> AppContext.getInstance().retryCount == 2, 5000));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification fill = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("平安银行 买入 100 成交价 10.00".equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                fill = n;
            }
        }
        // Tapping it: the message activity asks for the detail and opens the page of the message's stock.
        Intent tapped = shadowOf(fill.contentIntent).getSavedIntent();
        assertEquals(tztMsgActivity.class.getName(), tapped.getComponent().getClassName());
        Robolectric.buildActivity(tztMsgActivity.class, tapped).setup();
        Intent page = QuoteJob.started();
        assertEquals(tztTrendActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("000001", page.getStringExtra("PARAM_STOCKCODE"));
    }

    @Test
    public void aTradeLoginBindsTheDeviceToItsFundAccount() throws Exception {
        signedInWithPushId("13800000001");
        TradeRun.web("/reqsofttodo", "tztautopushmsg=1");   // 我的 > 设置: 自动接收推送消息 ticked, as the page sends it

        // the home page's 买入 again: the trade login, passed
        Activity login = QuoteJob.open(tztJYLoginActivity.class, TradeRun.route(2151, null));
        TradeRun.login(login, "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        assertTrue(RunApp.pump(() -> server.device(PushHome.uniqueId).contains("10000001=1"), 5000));
    }

    /**
     * 退出 on the trade tab unbinds the device from the fund account (44801): the fills of that account's customer
     * (not the one whose phone is signed in) no longer go to it.
     */
    @Test
    public void theTradeTabsLogoutUnbindsTheDevice() throws Exception {
        tztRootActivity root = signedInWithPushId("13800000002");
        TradeRun.web("/reqsofttodo", "tztautopushmsg=1");
        TztWebView trade = TradeRun.tab(root, 2);
        TradeRun.link(trade, "/jy/index.html", TradeRun.TRADE_LOGIN);
        TradeRun.login(QuoteJob.open(tztJYLoginActivity.class, TradeRun.next()), "10000001", "111111", () -> TradeAccountManager.tradeLoggedIn);
        assertTrue(RunApp.pump(() -> server.device(PushHome.uniqueId).contains("10000001=1"), 5000));

        TradeRun.link(trade, "/jy/index.html", "http://action:2128/?title=退出&&context=确定退出交易账户吗？");
        TradeRun.await(() -> TradeRun.dialogText().equals("确定退出交易账户吗？"));
        TradeRun.press("tzt_dialog_toolbar_button_confirm");
        assertFalse(TradeAccountManager.tradeLoggedIn);
        assertTrue(server.device(PushHome.uniqueId), RunApp.pump(() -> !server.device(PushHome.uniqueId).contains("10000001="), 5000));
    }

    /** The message service's running notice, tapped, opens the message page. */
    @Test
    public void theMessageServicesNoticeOpensTheMessagePage() throws Exception {
        service = Robolectric.buildService(tztMsgService.class, new Intent(app, tztMsgService.class)).create().startCommand(0, 1);
        Notification notice = shadowOf(service.get()).getLastForegroundNotification();
        assertTrue(shadowOf(notice.contentIntent).isActivityIntent());
        assertEquals(tztMsgActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * A message tapped once the app's pages are closed (its message service still running): the app opens at the page
     * the launcher starts, with the message's page to follow.
     */
    @Test
    public void aMessageTappedWithTheAppsPagesClosedOpensTheApp() throws Exception {
        QuoteJob.root();
        QuoteJob.closeAll();
        Intent tapped = new Intent(app, tztMsgActivity.class).putExtra("Title", "公告").putExtra("Message", "系统升级通知")
                .putExtra("Socid", "1").putExtra("Type", "1");
        Robolectric.buildActivity(tztMsgActivity.class, tapped).setup();
        Intent page = QuoteJob.started();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), page.getComponent());
        assertTrue(page.getStringExtra("PARAM_HTTPServer"), page.getStringExtra("PARAM_HTTPServer").endsWith("socid=1&type=1"));
    }

    /** A message opened through the activity's address (a push service's tap): its stock and attachment reach the page. */
    @Test
    public void aMessageOpenedByItsAddressKeepsItsStockAndAttachment() throws Exception {
        QuoteJob.root();
        String json = "{\"notification_title\":\"公告\",\"notification_content\":\"系统升级通知\",\"socid\":\"1\","
                + "\"type\":\"1\",\"att\":\"title\",\"doings\":\"000001\"}";
        Intent tapped = new Intent(Intent.ACTION_VIEW, Uri.parse("com.jalrevo.activity.tztmsgactivity://"
                + "com.jalrevo.activity.pushhost/tztmsgactivitydetail?message=" + json));
        Robolectric.buildActivity(tztMsgActivity.class, tapped).setup();
        Intent page = QuoteJob.started();
        assertEquals("000001", page.getStringExtra("PARAM_PUSH_STOCK"));
        assertEquals("title", page.getStringExtra("PARAM_PUSH_ATT"));
    }
}
