package com.jalrevo.activity.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import app.codes.AppContext;

import com.control.shared.ClientConfig;
import com.jalrevo.app.tztActivityManager;

import model2.AppInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Web page, 10061 (and 1527/1608/11123 and the ids no page is mapped to): the page named in PARAM_HTTPServer shows. */
@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

    @After
    public void tearDown() {
        ClientConfig.getInstance().clear();
    }

    @Test
    public void theNamedPageLoadsAndUnmappedIdsComeHere() {
        AppContext.init(RuntimeEnvironment.getApplication());
        new AppInitializer(RuntimeEnvironment.getApplication());   // as the start does (session, screen), for the page router
        ClientConfig.getInstance().isUserLogin = true;   // phone (quote) login done: the login gates let pages through
        assertEquals(tztWebview10061Activity.class, tztActivityManager.getPageClass(null, 1608));
        assertEquals(tztWebview10061Activity.class, tztActivityManager.getPageClass(null, 11000));

        Bundle params = new Bundle();
        params.putInt("PARAM_PAGETYPE", 10061);
        params.putString("PARAM_HTTPServer", "http://127.0.0.1:8888/zx/channels.html?tab=1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztActivityManager.getPageClass(params, 10061));
        intent.putExtras(params);
        // Up to start: on resume the page is told it is shown again (a GoBackOnLoad() script after it).
        tztWebview10061Activity page = Robolectric.buildActivity(tztWebview10061Activity.class, intent).create().start().get();

        String loaded = shadowOf(page.mWebViewFragment.getWebView().getCurWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:") && loaded.endsWith("/zx/channels.html?tab=1"));
    }
}
