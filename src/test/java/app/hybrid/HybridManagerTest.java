package app.hybrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.route.ActionRouter;

import com.android.thinkive.framework.message.AppMessage;
import com.jalvirex.android.tkhybridsdk.common.Constant;
import com.jalvirex.android.tkhybridsdk.ui.activity.TKWebActivity;
import com.jalvirex.android.tkhybridsdk.ui.fragment.TKCommonWebFragmentImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Hybrid pages: action "1" opens the mall page; a page's request for another page comes back through the app's router. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HybridManagerTest {

    @Test
    public void mallPageOpensAnotherPageThroughTheAppRouter() throws Exception {
        HybridManager.getInstance().initSdk(RuntimeEnvironment.getApplication());
        ActionRouter.register();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActionRouter.handleAction(from, "http://127.0.0.1:1/mall.html", "1", null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(TKWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("mall", started.getStringExtra(Constant.TK_WEBVIEW_NAME_KEY));

        TKWebActivity mall = Robolectric.buildActivity(TKWebActivity.class, started).setup().get();
        TKCommonWebFragmentImpl page = (TKCommonWebFragmentImpl) mall.getSupportFragmentManager().getFragments().get(0);
        JSONObject ext = new JSONObject().put("redirect_url", "http%3A%2F%2F127.0.0.1%3A1%2Fytg.html").put("web_type", "3");
        page.onMessageReceive(new AppMessage(50000, new JSONObject().put("eventType", 5)
                .put("actionType", "bhzq_startwebview").put("extParams", ext)));
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals("ytg", next.getStringExtra(Constant.TK_WEBVIEW_NAME_KEY));
        assertEquals("http://127.0.0.1:1/ytg.html", next.getStringExtra("url"));
    }
}
