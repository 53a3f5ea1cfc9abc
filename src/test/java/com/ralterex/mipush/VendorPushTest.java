package com.ralterex.mipush;

import static app.market.QuoteJob.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import app.codes.AppContext;
import app.market.QuoteJob;
import app.push2.PushHome;
import brokerstub.BrokerServer;

import com.jalrevo.activity.RunApp;
import com.ralterex.tztMsgActivity;
import com.ralterex.tztpush.tztMsgService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * On a phone of a vendor whose push SDK the app carries, push, which the app starts once the push server has given
 * it its unique id (44802) after the start, registers with the vendor's SDK and registers the vendor's id or token
 * with the push server (44805); a message the SDK passes through is stored, shown, and opens its page when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {
    private BrokerServer server;

    @Before
    public void setUp() throws Exception {
        server = BrokerServer.start(0);
        QuoteJob.storeAddresses(server);   // the server settings the app starts with name this server
    }

    @After
    public void tearDown() {
        QuoteJob.closeAll();   // the root screen and its refresh timer
        if (tztMsgService.getInstance() != null) {
            tztMsgService.getInstance().onDestroy();
        }
        server.stop();
    }

    /**
     * The start, the home tab's search box (the shown one) and back: with the root screen left alone, the app asks for
     * its unique id (44802), and push starts.
     */
    private static void start() throws Exception {
        Activity root = QuoteJob.root();
        QuoteJob.tap(QuoteJob.shown(root.getWindow().getDecorView(), v -> v.getId() == RunApp.id("tzt_titlebar_searchlayout")));
        Activity search = RunApp.nextPage(root);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(search.isFinishing());
        assertTrue(RunApp.pump(() -> !PushHome.uniqueId.isEmpty(), 10000));   // 44802, after a moment on the root screen
    }

    @Test
    public void aHuaweiPhonesTokenIsRegistered() throws Exception {
        ShadowBuild.setFingerprint("HUAWEI/ELE-AL00/HWELE:10/HUAWEIELE-AL00/10.1.0.162C00:user/release-keys");
        start();
        assertTrue(PushHome.getInstance().isHuawei());
        assertTrue(await(() -> !PushHome.token.isEmpty() && ("1|" + PushHome.token + "|{}").equals(server.device(PushHome.uniqueId))));
    }

    @Test
    public void theXiaomiIdIsRegisteredAndItsMessageOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("MI 9");
        start();
        assertTrue(PushHome.getInstance().isXiaomi());
        assertTrue(await(() -> server.device(PushHome.uniqueId).startsWith("2|")));   // the SDK's register id, as it keeps it
        assertEquals("2|" + app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getString("regId", null) + "|{}",
                server.device(PushHome.uniqueId));

        MiPushClient.deliver(app, new MiPushMessage("{\"messageid\":\"901\",\"title\":\"公告\",\"message\":\"系统升级通知\","
                + "\"socid\":\"1\",\"type\":\"1\",\"subtype\":\"0\",\"att\":\"title\"}"), true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if ("公告".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                    shown = n;
                }
            }
        }
        assertNotNull(shown);

        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(tztMsgActivity.class.getName(), tapped.getComponent().getClassName());
        Robolectric.buildActivity(tztMsgActivity.class, tapped).setup();
        Intent page = QuoteJob.started();   // (the root screen's permission request passed over)
        assertTrue(String.valueOf(page), page.getStringExtra("PARAM_HTTPServer").endsWith("socid=1&type=1"));
    }

    /** A message the Xiaomi push service shows itself, with no attachment: its badge becomes the app's unread count. */
    @Test
    public void aXiaomiNotificationWithoutAttachmentSetsTheUnreadCount() throws Exception {
        ShadowBuild.setModel("MI 9");
        start();
        MiPushClient.deliver(RuntimeEnvironment.getApplication(), new MiPushMessage("{\"messageid\":\"902\",\"title\":\"公告\","
                + "\"message\":\"系统升级通知\",\"badge\":\"3\"}"), false);
        assertTrue(await(() -> AppContext.getInstance().retryCount == 3));
    }

    /**
     * A Xiaomi price alert (subtype 31) opens its dialog: the price in place of {$PRICE}, and the 卖出提醒 the alert
     * text names after it, show in red.
     */
    @Test
    public void aXiaomiPriceAlertShowsThePriceAndItsReminderInRed() throws Exception {
        Dialog shown = priceAlert("903", "现价{$PRICE}元，已到卖出提醒:请留意");
        Spanned text = (Spanned) ((TextView) shown.findViewById(RunApp.id("tzt_dialog_content_textview"))).getText();
        List<String> red = new ArrayList<>();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            red.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        assertTrue(text.toString(), text.toString().endsWith("现价9.5元，已到卖出提醒:请留意"));
        assertEquals(Arrays.asList("9.5", "卖出提醒"), red);
    }

    /** A Xiaomi price alert whose text names no price (no {$PRICE}) shows its text all the same. */
    @Test
    public void aXiaomiPriceAlertWithoutAPriceInItsTextShowsItsText() throws Exception {
        CharSequence text = ((TextView) priceAlert("904", "已到卖出提醒:请留意").findViewById(RunApp.id("tzt_dialog_content_textview"))).getText();
        assertTrue(text.toString(), text.toString().startsWith("平安银行\t000001") && text.toString().endsWith("已到卖出提醒:请留意"));
    }

    /** A Xiaomi price alert (subtype 31) for 平安银行 at 9.5 with the given text, delivered; the dialog it opens. */
    private Dialog priceAlert(String messageId, String message) throws Exception {
        ShadowBuild.setModel("MI 9");
        start();
        ShadowDialog.reset();
        String alert = "1|000001|2|3|4|" + new JSONObject().put("name", "平安银行").put("code", "000001").put("dir", "S")
                .put("price", "9.5").put("message", message);
        MiPushClient.deliver(RuntimeEnvironment.getApplication(), new MiPushMessage(new JSONObject().put("messageid", messageId)
                .put("title", "到价").put("message", "平安银行到价").put("subtype", "31").put("att", alert).toString()), false);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }
}
