/*
 * Tests how the account-opening web page talks to native code, with the page's messages played by
 * hand. The @Before method reaches the page through the trade login's open-account button and sets
 * the shared `main` and `page` fields that every test reads. Each test sends a JSON request
 * through `onPageMessage`, checks the synchronous `error_no`, then idles the main looper so the
 * posted work runs. It then checks the activity or dialog that was started, and reads what native
 * code pushed back through `pushed()`. The static helpers take the `TradeRun` as a parameter, so
 * they use none of this class's fields.
 */
package com.jalvirex.account.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import app.login3.TradeLoginFragment;

import com.android.thinkive.framework.view.MyWebView;
import com.brilaria.trade.TradeRun;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalvirex.android.tkhybridsdk.ui.fragment.TKCommonWebFragmentImpl;
import com.brirovo.sdk.activity.KwlWebActivity;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.jalvirex.fxc.anychat.activities.AnyChatVideoWitnessCommonAct;
import com.jalvirex.fxc.tchat.video.witness.TChatVideoWitnessCommonAct;
import com.jalvirex.mobile.account.idscaner.activity.TKBankScannerMainActivity;
import com.jalvirex.tchat.TChatRoom;

import dalravex.bankcard.BankManager;
import dalravex.bankcard.EXBankCardInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Account opening from the trade login's "open account": the page opens, steps through native code and gets its answers. */
@RunWith(RobolectricTestRunner.class)
public class AccountOpeningTest {
    /**
     * Base address of the account page; the expected URLs below are this plus a query string, so
     * changing it moves every assertion with it.
     */
    private static final String PAGE = "file:///android_asset/www/account/index.html";
    /**
     * Set by `openFromTradeLogin` before each test; the tests read started activities and the
     * finishing state from it.
     */
    private OpenMainActivity main;
    private MyWebView page;

    /**
     * Supplies the root and trade-login screens, `next()` for the last started intent, and `open`
     * to build an activity from an intent.
     */
    @Rule
    public final TradeRun run = TradeRun.rule();

    /** The account page on the Cordova SDK (kwl.html) as the root's info tab (资讯) opens it: its 开户. */
    public static ActivityController<KwlWebActivity> cordovaAccountPage(TradeRun run) throws Exception {
        // The info tab's fragment exists only once the tab is tapped and its pending fragment
        // transaction has run, hence the next two lines.
        tztRootActivity root = run.root();
        TradeRun.tap(root.bottomNavigationBar.buttonList.get(3));   // 资讯
        root.getSupportFragmentManager().executePendingTransactions();
        MyWebView mall = ((TKCommonWebFragmentImpl) root.chatFragment.contentFragment).getWebView();
        try (InputStream in = root.getAssets().open("www/mall/index.html")) {
            // Reads the whole asset as one token (the `\A` delimiter) and checks that the 开户
            // button really sends the request replayed below, so the message stays tied to the
            // page.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("encodeURIComponent('file:///android_asset/www/account/kwl.html'), web_type: '4', ext_param: '0'}})\">开户</button>"));
        }
        // The same request the button's markup builds, with `redirect_url` percent-encoded as
        // `encodeURIComponent` leaves it; the intent below must carry it decoded.
        String kaihu = "{\"eventType\":5,\"actionType\":\"bhzq_startwebview\",\"extParams\":{\"redirect_url\":"
                + "\"file%3A%2F%2F%2Fandroid_asset%2Fwww%2Faccount%2Fkwl.html\",\"web_type\":\"4\",\"ext_param\":\"0\"}}";
        mall.onPageMessage(kaihu);   // 开户 tapped: the request its button sends
        Intent open = TradeRun.next();
        assertEquals(KwlWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("file:///android_asset/www/account/kwl.html", open.getStringExtra("openUrl"));
        // `setup()` runs the activity through create, start and resume, so the page is loaded
        // before the caller uses it.
        return Robolectric.buildActivity(KwlWebActivity.class, open).setup();
    }

    /** The account page as the trade login's 开户 (open an account) opens it, told by the page that it has loaded. */
    public static OpenMainActivity openAccountPage(TradeRun run) throws Exception {
        // Opens the trade login screen; its first fragment is the login form that holds the
        // open-account view.
        tztJYLoginActivity loginScreen = run.tradeLogin();
        TradeRun.tap(((TradeLoginFragment) loginScreen.getSupportFragmentManager().getFragments().get(0)).openAccountView);
        Intent open = TradeRun.next();
        assertEquals(OpenMainActivity.class.getName(), open.getComponent().getClassName());
        // The trade login adds the server parameter, percent-encoded; the @Before check then
        // expects a further `random` parameter on the URL actually loaded.
        assertEquals(PAGE + "?server=http%3A%2F%2F127.0.0.1%3A17778", open.getStringExtra("url"));
        OpenMainActivity main = run.open(open);
        // Plays the message the page sends once it has loaded; without it the page counts as not
        // yet ready.
        main.webFragment.getWebView().onPageMessage("{\"funcNo\":50100}");
        return main;
    }

    @Before
    public void openFromTradeLogin() throws Exception {
        main = openAccountPage(run);
        page = main.webFragment.getWebView();
        // Only the prefix is checked, because the `random` value differs from run to run.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(PAGE + "?random="));
        // Proves the page itself calls the bridge, so the messages sent by hand match a real page.
        assertOffers(main, "tkBridge.callMessage");
    }

    /** The account page's source holds this call (a button's message), as a user finds it on the page. */
    public static void assertOffers(OpenMainActivity main, String call) throws Exception {
        // Searches the raw asset source, not the loaded page, so it holds whatever the web view
        // does.
        try (InputStream in = main.getAssets().open("www/account/index.html")) {
            assertTrue("the account page offers " + call, new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(call));
        }
    }

    /** What native code last pushed to the page: callMessage({...}). */
    private JSONObject pushed() throws Exception {
        // Only the most recent evaluation is seen, so call this right after the action under test
        // and before any other push.
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:callMessage({"));
        // Cuts the `javascript:callMessage(` prefix and the final `)`; for
        // `javascript:callMessage({"a":1})` this leaves `{"a":1}`.
        return new JSONObject(js.substring("javascript:callMessage(".length(), js.length() - 1));
    }

    @Test
    public void pageStepsToItsNextPageAndCloses() throws Exception {
        // A step request carrying a `url` should start a new page at that URL and answer
        // `error_no` 1 at once.
        JSONObject answer = new JSONObject(page.onPageMessage(
                "{\"funcNo\":50115,\"moduleName\":\"open\",\"url\":\"" + PAGE + "?step=2&server=http%3A%2F%2F127.0.0.1%3A17778\",\"title\":\"下一步\"}"));
        assertEquals(1, answer.getInt("error_no"));
        // The new activity is started from a posted task, so the looper must run before
        // `getNextStartedActivity` can see it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAGE + "?step=2&server=http%3A%2F%2F127.0.0.1%3A17778", next.getStringExtra("url"));

        // Without a `url` the same request is refused with a negative code rather than 1, and
        // nothing is started.
        assertEquals(-5011502, new JSONObject(page.onPageMessage("{\"funcNo\":50115,\"moduleName\":\"open\"}")).getInt("error_no"));

        // 50114 makes the page's own activity finish.
        page.onPageMessage("{\"funcNo\":50114}");
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareReportsThePlatformsAnswerToThePage() throws Exception {
        // `shareTypeList` "1" should give a picker whose first row is the platform checked below.
        assertEquals(1, new JSONObject(page.onPageMessage("{\"funcNo\":50230,\"moduleName\":\"open\",\"shareTypeList\":\"1\","
                + "\"title\":\"开户\",\"content\":\"欢迎开户\",\"link\":\"" + PAGE + "\",\"imgUrl\":\"tzt_logo\"}"))
                .getInt("error_no"));
        shadowOf(Looper.getMainLooper()).idle();
        // The platform picker is an alert dialog; its list rows must be laid out and shown before
        // a click on them counts.
        ListView platforms = ShadowAlertDialog.getLatestAlertDialog().getListView();
        View wechat = platforms.getChildAt(0);
        assertTrue(wechat.isShown() && wechat.getWidth() > 0);
        // `performItemClick` runs the list's item listener just as a tap on row 0 would.
        platforms.performItemClick(wechat, 0, platforms.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();

        // The share result comes back as a push with its own `funcNo`, not as the answer to the
        // request.
        JSONObject pushed = pushed();
        assertEquals(50232, pushed.getInt("funcNo"));
        assertEquals("Wechat", pushed.getString("shareType"));
        assertEquals("0", pushed.getString("flag")); // no client of the platform on this device
    }

    @Test
    public void bankCardScanAnswersThePageWithTheCardRead() throws Exception {
        // Without these grants the scanner would not be launched, so the asserts below would fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(1, new JSONObject(page.onPageMessage("{\"funcNo\":60016}")).getInt("error_no"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(TKBankScannerMainActivity.class.getName(), scan.getComponent().getClassName());

        // The card is handed to `BankManager` before the scanner is built, so the scanner finds a
        // ready result and finishes straight away.
        EXBankCardInfo card = new EXBankCardInfo();
        card.strNumbers = "6222 0212 3456 7890";
        card.strBankName = "Test Bank";
        card.strCardType = "debit";
        // A small bitmap is enough to produce the base64 image checked below.
        card.bitmap = Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888);
        BankManager.handIn(card);
        TKBankScannerMainActivity scanner = Robolectric.buildActivity(TKBankScannerMainActivity.class, scan).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scanner.isFinishing());
        JSONObject pushed = pushed();
        assertEquals(60052, pushed.getInt("funcNo"));
        // The spaces in `strNumbers` are dropped on the way: "6222 0212 3456 7890" arrives as
        // "6222021234567890".
        assertEquals("6222021234567890", pushed.getString("cardNumber"));
        assertEquals("Test Bank", pushed.getString("bankName"));
        assertTrue(pushed.getString("bankImage").startsWith("data:image/jpg;base64,"));
    }

    @Test
    public void videoWitnessHandsTheAgentsVerdictToThePage() throws Exception {
        // Video witness needs the camera and microphone granted before 60034 is answered with 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertEquals(1, new JSONObject(page.onPageMessage("{\"funcNo\":60034,\"moduleName\":\"open\",\"videoType\":\"1\","
                + "\"videoIp\":\"127.0.0.1\",\"videoPort\":8906,\"loginName\":\"13800000000\",\"roomId\":1}")).getInt("error_no"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        // `videoType` "1" picks the AnyChat screen; `videoType` "2" in the last test picks the
        // TChat screen.
        assertEquals(AnyChatVideoWitnessCommonAct.class.getName(), call.getComponent().getClassName());

        AnyChatVideoWitnessCommonAct witness = Robolectric.buildActivity(AnyChatVideoWitnessCommonAct.class, call).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Users enter and messages arrive through static calls on `AnyChatCoreSDK`; each is
        // followed by an idle so its callback runs.
        AnyChatCoreSDK.userEnters(7, "agent");
        shadowOf(Looper.getMainLooper()).idle();
        // The agent's message is sent percent-encoded and must reach the page decoded, as
        // "video:passed".
        AnyChatCoreSDK.receive(7, "video%3Apassed".getBytes("UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(witness.isFinishing());
        JSONObject pushed = pushed();
        assertEquals(60051, pushed.getInt("funcNo"));
        assertEquals("video:passed", pushed.getString("message"));
    }

    @Test
    public void backDuringVideoWitnessAsksBeforeLeaving() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        page.onPageMessage("{\"funcNo\":60034,\"moduleName\":\"open\",\"videoType\":\"1\","
                + "\"videoIp\":\"127.0.0.1\",\"videoPort\":8906,\"loginName\":\"13800000000\",\"roomId\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        AnyChatVideoWitnessCommonAct witness = Robolectric.buildActivity(AnyChatVideoWitnessCommonAct.class, call).setup().get();
        AnyChatCoreSDK.userEnters(7, "agent");
        shadowOf(Looper.getMainLooper()).idle();

        // Both the down and the up event are sent, as a real key press would send them.
        witness.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        witness.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(witness.isFinishing()); // the call goes on until the user confirms leaving
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void twoWayVideoWitnessEndsWithTheAgentsVerdict() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertEquals(1, new JSONObject(page.onPageMessage("{\"funcNo\":60034,\"moduleName\":\"open\",\"videoType\":\"2\","
                + "\"videoIp\":\"127.0.0.1\",\"videoPort\":8906,\"loginName\":\"13800000000\",\"roomId\":1}")).getInt("error_no"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(TChatVideoWitnessCommonAct.class.getName(), call.getComponent().getClassName());

        TChatVideoWitnessCommonAct witness = Robolectric.buildActivity(TChatVideoWitnessCommonAct.class, call).setup().get();
        // Waits at most 300 × 10 ms, about 3 seconds, for the engine to report ready; the loop
        // stops early as soon as it does.
        for (int i = 0; i < 300 && !witness.presenter.isReady(); i++) {
            Thread.sleep(10); // the engine joins the room on a worker thread
        }
        // which, once in the room, posts the waiting status to the screen (VideoWitnessPresenter.join: ready, then
        // show(3)); until then the screen shows its layout's 正在连接坐席...
        RunApp.pump(() -> !"\u6b63\u5728\u8fde\u63a5\u5750\u5e2d...".contentEquals(witness.statusText.getText()), 3000);
        // Runs whatever the wait above left posted, so the status text has settled before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\u7b49\u5f85\u5ba2\u670d\u8fdb\u5165...(0)", witness.statusText.getText().toString()); // waiting for the agent
        TChatRoom.userEnters(7, "agent");
        shadowOf(Looper.getMainLooper()).idle();
        // The screen keeps the id of the user who entered, 7 here, and `receive(7, …)` below must
        // use the same id.
        assertEquals(7, witness.userId);
        // Unlike the AnyChat test, this message is sent as plain text, and the page still gets
        // "video:passed".
        TChatRoom.receive(7, "video:passed".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(witness.isFinishing());
        JSONObject pushed = pushed();
        assertEquals(60051, pushed.getInt("funcNo"));
        assertEquals("video:passed", pushed.getString("message"));
    }
}
