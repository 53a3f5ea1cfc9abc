package com.ralterex.tztpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import TelneTia.Link;

import app.codes.AppContext;
import app.push2.ClientInfoRequest;
import app.push2.PushHome;
import brokerstub.BrokerServer;

import com.control.utils.addressManager.AddressConfig;
import com.control.utils.addressManager.AddressManager;
import com.control.utils.addressManager.tztLinkThread;
import com.jalrevo.app.tztActivityManager;
import com.ralterex.tztMsgActivity;

import java.util.function.BooleanSupplier;

import model2.AppInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Push messages: the push server's unique id (44802) starts the message service; its login brings the
 * server's waiting message, a message published later is pushed; each is stored and shown as a
 * notification, and tapping one asks for its detail (41048) and opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private BrokerServer server;
    private ServiceController<tztMsgService> service;

    private static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static java.util.List<Notification> messageNotifications(NotificationManager nm) {
        java.util.List<Notification> messages = new java.util.ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (n.contentIntent != null && shadowOf(n.contentIntent).isActivityIntent() && tztMsgActivity.class.getName().equals(
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName())) {
                messages.add(n);
            }
        }
        return messages;
    }

    @Before
    public void setUp() throws Exception {
        server = BrokerServer.start(0);
        // As the start does (AppStarter.initModules): the host's hooks, then the session.
        // Screens an earlier test left on the static page stack belong to another application.
        tztActivityManager.activityStack.clear();
        AppContext.init(RuntimeEnvironment.getApplication());
        tztActivityManager.getInstance().initListener();
        new AppInitializer(RuntimeEnvironment.getApplication());
        // Push state an earlier test left: the push home (started flag, notifier records) and the ids.
        if (tztMsgService.getInstance() != null) {
            tztMsgService.getInstance().onDestroy();
        }
        PushHome.instance = null;
        PushHome.uniqueId = PushHome.account = PushHome.token = "";
        PushHome.getInstance().getNotifier().records.clear();
        tztLinkThread.zxLink = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.port() + "&", 0);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        tztLinkThread.zxLink.QuitLink(RuntimeEnvironment.getApplication());
        server.stop();
    }

    private static boolean stored(String text) {
        for (String[] r : PushHome.getInstance().getNotifier().records) {
            if (r[2].equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void messagesArriveAreStoredShownAndOpenTheirPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ClientInfoRequest(null) {
        }.doSend(true);
        // The answer's id is kept and starts push: the message service is started.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertTrue(PushHome.uniqueId.startsWith("LOCAL"));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(tztMsgService.class.getName(), started.getComponent().getClassName());
        for (AddressConfig a : new AddressConfig[]{AddressManager.getInstance().zxAddress,
                AddressManager.getInstance().jyAddress, AddressManager.getInstance().hqAddress}) {
            if (a != null) {
                a.useCustom = true;
                a.customAddress = "127.0.0.1:" + server.port();
            }
        }
        service = Robolectric.buildService(tztMsgService.class, started).create().startCommand(0, 1);

        // The login answers the waiting welcome message; a published one is pushed.
        await(() -> stored("本地行情与交易服务已就绪"));
        assertTrue(stored("本地行情与交易服务已就绪"));
        server.publish("委托成交", "平安银行 买入 100 成交价 10.00", "000001");
        await(() -> stored("平安银行 买入 100 成交价 10.00"));
        assertTrue(stored("平安银行 买入 100 成交价 10.00"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Besides the service's own foreground notice, one notification a message (posted after it is stored).
        await(() -> messageNotifications(nm).size() == 2);
        Notification fill = null;
        for (Notification n : messageNotifications(nm)) {
            if ("委托成交".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                fill = n;
            }
        }
        assertEquals(2, messageNotifications(nm).size());

        // Tapping it: the message activity asks for the detail and opens the message's page.
        Intent tapped = shadowOf(fill.contentIntent).getSavedIntent();
        assertEquals(tztMsgActivity.class.getName(), tapped.getComponent().getClassName());
        Robolectric.buildActivity(tztMsgActivity.class, tapped).setup();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(page), page.getStringExtra("PARAM_HTTPServer").endsWith("socid=2&type=1"));
    }
}
