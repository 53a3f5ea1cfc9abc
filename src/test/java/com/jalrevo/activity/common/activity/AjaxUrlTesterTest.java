package com.jalrevo.activity.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import app.market.QuoteJob;
import app.web.WebAjaxEngine;

import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.hq.activity.tztSearchStockActivity;
import com.jalrevo.app.tztActivityManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Ajax URL tester, 1625 (the search box's "..ajax"): an action number opens its page; another address opens it as a
 * web page (1608), whose local requests the app's local server answers, the signature request (/reqsignature) too.
 */
@RunWith(RobolectricTestRunner.class)
public class AjaxUrlTesterTest {
    @Rule
    public final QuoteJob.Rule job = new QuoteJob.Rule();

    @Test
    public void anActionOpensItsPageAndAnAddressAWebPageTheLocalServerAnswers() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", 1106);   // the home page's 搜索 (http://action:1106/)
        tztSearchStockActivity search = QuoteJob.open(tztSearchStockActivity.class, tztActivityManager.createIntent(null, null, bundle, true));
        assertTrue(RunApp.pump(() -> search.listFragment != null && search.listFragment.presenter != null, 5000));
        search.listFragment.getInputView().setText("..ajax");
        tztInputUrlAjaxActivity page = (tztInputUrlAjaxActivity) RunApp.nextPage(search);

        page.urlInput.setText("http://action:2008");
        QuoteJob.tap(page.confirmButton);
        assertEquals(tztSpeedTestActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://action:2008", page.mLastUrl);

        page.baseUrlInput.setText("http://127.0.0.1:8888/reqsignature?original=abc&tztcerttype=1");
        QuoteJob.tap(page.confirmButton);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8888/reqsignature?original=abc&tztcerttype=1", next.getStringExtra("PARAM_HTTPServer"));
        // up to start: on resume the page is told it is shown again (a GoBackOnLoad() script after it)
        tztWebview10061Activity web = Robolectric.buildActivity(tztWebview10061Activity.class, next).create().start().get();
        String loaded = shadowOf(web.mWebViewFragment.getWebView().getCurWebView()).getLastLoadedUrl();
        assertEquals(WebAjaxEngine.getBaseUrl() + "/reqsignature?original=abc&tztcerttype=1", loaded);

        // what the web view fetches: the page's container answers for its certificate (it holds none)
        HttpURLConnection conn = (HttpURLConnection) new URL(loaded).openConnection();
        assertEquals(200, conn.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            in.transferTo(body);
        }
        assertEquals("{}", body.toString("UTF-8"));
    }
}
