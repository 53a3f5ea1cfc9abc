package com.info.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.welcome.SavedItemStore;

import com.jalrevo.activity.common.activity.tztInfoActivity;
import com.jalrevo.activity.common.activity.tztWebview10061Activity;
import com.jalrevo.app.tztActivityManager;

import model2.AppInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Info, 12401: the info home shows a tab per channel, each a bundle page (1608); the add button opens the channel editor. */
@RunWith(RobolectricTestRunner.class)
public class InfoHomeTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        new AppInitializer(RuntimeEnvironment.getApplication());   // as the start does (session, screen), for the page router
        SavedItemStore.getInstance().reset();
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
}
