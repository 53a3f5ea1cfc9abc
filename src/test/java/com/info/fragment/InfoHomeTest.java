package com.info.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.market.QuoteJob;
import app.welcome.SavedItemStore;

import com.android.thinkive.framework.view.MyWebView;
import com.control.shared.ClientConfig;
import com.jalrevo.activity.common.activity.tztHqLoginActivity;
import com.jalrevo.activity.common.activity.tztInfoActivity;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.common.activity.tztWebview10061Activity;
import com.jalrevo.app.tztActivityManager;
import com.jalvirex.android.tkhybridsdk.ui.fragment.TKCommonWebFragmentImpl;

import java.io.InputStream;
import java.util.Scanner;

import model2.AppInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Info, 12401: the info home shows a tab per channel, each a bundle page (1608); the add button opens the channel editor.
 * The root screen's info tab (1035) shows its own page (MALL_URL), whose channels open their lists.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoHomeTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        new AppInitializer(RuntimeEnvironment.getApplication());   // as the start does (session, screen), for the page router
        SavedItemStore.getInstance().reset();
    }

    @After
    public void tearDown() {
        QuoteJob.closeAll();
    }

    @Test
    public void eachChannelIsATabWithItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztActivityManager.getPageClass(null, 12401));
        intent.putExtra("PARAM_PAGETYPE", 12401);
        tztInfoActivity page = Robolectric.buildActivity(tztInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tztInfoHomeFragment home = page.infoFragment;

        assertEquals(3, home.tabLayout.getTabCount());
        assertEquals("公告", home.tabLayout.getTabAt(1).getText().toString());
        tztWebView10061Fragment first = (tztWebView10061Fragment) home.pagerAdapter.getItem(0);
        assertEquals("http://127.0.0.1:8888/zx/news.html?channel=0", first.getArguments().getString("PARAM_HTTPServer"));

        home.tabLayout.getTabAt(2).select();
        home.rootView.findViewById(ResourceUtils.getViewId(page, "tzt_infohome_add")).performClick();
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertEquals(tztWebview10061Activity.class.getName(), editor.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8888/zx/channels.html?tab=2", editor.getStringExtra("PARAM_HTTPServer"));
    }

    @Test
    public void theRootsInfoTabShowsItsPageWhoseChannelsOpenTheirLists() throws Exception {
        QuoteJob.startApp();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", 1035);
        tztRootActivity root = QuoteJob.open(tztRootActivity.class, tztActivityManager.createIntent(null, null, bundle, true));
        shadowOf(Looper.getMainLooper()).idle();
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
        assertEquals(tztHqLoginActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        ClientConfig.getInstance().isUserLogin = true;   // phone (quote) login done: the login gates let pages through
        page.onPageMessage(yaowen);
        Intent list = shadowOf(root).getNextStartedActivity();
        assertEquals(tztWebview10061Activity.class.getName(), list.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8888/zx/news.html?channel=0", list.getStringExtra("PARAM_HTTPServer"));
    }
}
