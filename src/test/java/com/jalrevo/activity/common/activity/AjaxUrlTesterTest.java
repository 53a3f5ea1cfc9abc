package com.jalrevo.activity.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.codes.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ajax URL tester, 1625: an action number opens its page; another base address opens it as a web page (1608). */
@RunWith(RobolectricTestRunner.class)
public class AjaxUrlTesterTest {

    @Test
    public void anActionOpensItsPageAndAnotherAddressAWebPage() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztInputUrlAjaxActivity.class);
        intent.putExtra("PARAM_PAGETYPE", 1625);
        tztInputUrlAjaxActivity page = Robolectric.buildActivity(tztInputUrlAjaxActivity.class, intent).setup().get();

        page.urlInput.setText("http://action:2008");
        page.confirmButton.performClick();
        assertEquals(tztSpeedTestActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://action:2008", page.mLastUrl);

        page.baseUrlInput.setText("http://127.0.0.1:8888/zt/account_agreement.html");
        page.confirmButton.performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(tztWebview10061Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8888/zt/account_agreement.html", web.getStringExtra("PARAM_HTTPServer"));
    }
}
