/*
 * Drives a hybrid-page flow under Robolectric. A clipboard link of "bhzqapp:" followed by Base64
 * is read when the root screen comes up. It starts TKWebActivity with the name "mall" and leaves
 * the clipboard empty. A message from that page with actionType bhzq_startwebview and a
 * percent-encoded redirect_url then starts another web page named "ytg", with the URL decoded.
 */
package app.hybrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import app.market.QuoteJob;

import com.android.thinkive.framework.message.AppMessage;
import com.jalrevo.activity.RunApp;
import com.jalvirex.android.tkhybridsdk.common.Constant;
import com.jalvirex.android.tkhybridsdk.ui.activity.TKWebActivity;
import com.jalvirex.android.tkhybridsdk.ui.fragment.TKCommonWebFragmentImpl;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Hybrid pages: a link the user copied (bhzqapp: with Base64 of "1:address"), read from the clipboard when the
 * root screen comes up, opens the mall page (action "1"); a page's request for another page comes back through the
 * app's router.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridManagerTest {
    @After
    public void tearDown() {
        // This runs after each test, so the root screen and its refresh timer do not outlive it.
        QuoteJob.closeAll();   // the root screen and its refresh timer
    }

    @Test
    public void aCopiedLinkOpensTheMallPageWhichOpensAnotherPageThroughTheAppRouter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // "1" before the colon selects the mall action. NO_WRAP keeps the Base64 on one line, so
        // the link has no line breaks.
        String link = "bhzqapp:" + Base64.encodeToString("1:http://127.0.0.1:1/mall.html".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "商城 " + link));
        RunApp.startServer();
        QuoteJob.root();
        Intent started = QuoteJob.started();
        assertEquals(TKWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("mall", started.getStringExtra(Constant.TK_WEBVIEW_NAME_KEY));
        // The clipboard text is cleared to an empty string once the link has been read.
        assertEquals("", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        // setup() drives the activity through its lifecycle so its fragment exists. The first
        // fragment is taken to be the web page.
        TKWebActivity mall = Robolectric.buildActivity(TKWebActivity.class, started).setup().get();
        TKCommonWebFragmentImpl page = (TKCommonWebFragmentImpl) mall.getSupportFragmentManager().getFragments().get(0);
        JSONObject ext = new JSONObject().put("redirect_url", "http%3A%2F%2F127.0.0.1%3A1%2Fytg.html").put("web_type", "3");
        // The message is delivered straight to the fragment's receive method.
        page.onMessageReceive(new AppMessage(50000, new JSONObject().put("eventType", 5)
                .put("actionType", "bhzq_startwebview").put("extParams", ext)));
        // This takes the intent the mall activity started, not one from the root screen.
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals("ytg", next.getStringExtra(Constant.TK_WEBVIEW_NAME_KEY));
        // The extra carries the decoded form of the percent-encoded redirect_url.
        assertEquals("http://127.0.0.1:1/ytg.html", next.getStringExtra("url"));
    }
}
