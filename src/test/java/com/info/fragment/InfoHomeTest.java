package com.info.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.market.QuoteJob;
import app.mobilelogin.PhoneLoginTest;

import com.android.thinkive.framework.view.MyWebView;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztHqLoginActivity;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.common.activity.tztWebview10061Activity;
import com.jalvirex.android.tkhybridsdk.ui.fragment.TKCommonWebFragmentImpl;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the start, the root screen's info tab (1035) shows its own page (MALL_URL), whose channels open their lists
 * once the phone login they meet first is passed.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoHomeTest {

    @After
    public void tearDown() {
        QuoteJob.closeAll();
    }

    @Test
    public void theRootsInfoTabShowsItsPageWhoseChannelsOpenTheirLists() throws Exception {
        RunApp.startServer();
        tztRootActivity root = QuoteJob.root();
        QuoteJob.tap(root.bottomNavigationBar.buttonList.get(3));   // 资讯
        root.getSupportFragmentManager().executePendingTransactions();
        assertTrue(root.chatFragment.isVisible());
        MyWebView page = ((TKCommonWebFragmentImpl) root.chatFragment.contentFragment).getWebView();
        assertEquals("file:///android_asset/www/mall/index.html?isInTab=1", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = root.getAssets().open("www/mall/index.html")) {
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("['要闻', 0]") && html.contains("'http://127.0.0.1:8888/zx/news.html?channel=' + n"));
        }

        // 要闻 tapped (the request its button sends, openChannel(0)): the phone login first, then the list
        String yaowen = "{\"eventType\":5,\"actionType\":\"bhzq_startwebview\",\"extParams\":{\"redirect_url\":"
                + "\"http%3A%2F%2F127.0.0.1%3A8888%2Fzx%2Fnews.html%3Fchannel%3D0\",\"web_type\":\"0\",\"ext_param\":\"0\"}}";
        page.onPageMessage(yaowen);
        Intent gate = QuoteJob.started();
        assertEquals(tztHqLoginActivity.class.getName(), gate.getComponent().getClassName());
        tztHqLoginActivity login = QuoteJob.open(tztHqLoginActivity.class, gate);
        PhoneLoginTest.pass(login.loginFragment, "13800000001");
        assertTrue(RunApp.pump(login::isFinishing, 5000));   // back on the tab (the page asked for has no type of its own)
        page.onPageMessage(yaowen);   // 要闻 again
        Intent list = QuoteJob.started();
        assertEquals(tztWebview10061Activity.class.getName(), list.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8888/zx/news.html?channel=0", list.getStringExtra("PARAM_HTTPServer"));
    }
}
