package com.jalrevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;


import com.control.shared.ClientConfig;
import com.control.shared.HomePageSetting;
import com.control.utils.tztStockStruct;
import com.jalrevo.activity.common.activity.tztHqLoginActivity;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.common.activity.tztSetRootActivity;
import com.jalrevo.activity.hq.activity.tztTrendActivity;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;
import com.jalrevo.app.tztActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The program's start as Android runs it: the manifest's Application and launcher, the splash's consent and countdown, the root screen, the chooser and the page router. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        RunApp.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The stores a start and these tests change are read afresh by the next test.
        HomePageSetting.instance = null;
        ClientConfig.instance = null;
    }

    private boolean privacyDialogShows() {
        return RunApp.pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
    }

    /** Launch, agree, let the countdown end: the page the splash opens, shown. */
    private Activity startToFirstPage() throws Exception {
        Activity splash = RunApp.launch();
        if (app.getSharedPreferences("privacypolicyconfig", Context.MODE_PRIVATE).getInt("privacypolicystate", 0) < 2) {
            assertTrue(privacyDialogShows());
            ShadowDialog.getLatestDialog().findViewById(RunApp.id("tzt_dialog_toolbar_button_agree")).performClick();
        }
        assertTrue(RunApp.pump(() -> shadowOf(app).peekNextStartedActivity() != null, 30000));
        Activity page = RunApp.nextPage(splash);
        RunApp.pump(() -> false, 500);
        return page;
    }

    @Test
    public void refusingConsentClosesTheApp() throws Exception {
        assertEquals("com.jalrevo.app.tztMainApplication", app.getClass().getName());
        Activity splash = RunApp.launch();
        assertTrue(privacyDialogShows());
        ShadowDialog.getLatestDialog().findViewById(RunApp.id("tzt_dialog_toolbar_button_disagree")).performClick();
        assertTrue(splash.isFinishing());
        RunApp.pump(() -> false, 5000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotEquals(2, app.getSharedPreferences("privacypolicyconfig", Context.MODE_PRIVATE).getInt("privacypolicystate", 0));
    }

    @Test
    public void agreeingAndTheCountdownOpenTheRootScreenWhoseTabsSwitch() throws Exception {
        tztRootActivity root = (tztRootActivity) startToFirstPage();
        assertEquals(2, app.getSharedPreferences("privacypolicyconfig", Context.MODE_PRIVATE).getInt("privacypolicystate", 0));
        assertEquals(5, root.bottomNavigationBar.buttonList.size());
        assertEquals(HomePageSetting.getInstance().getHomeIndex(), root.currentTabId);
        assertTrue(root.currentFragment.isAdded());

        root.bottomNavigationBar.buttonList.get(4).performClick();
        root.getSupportFragmentManager().executePendingTransactions();
        assertEquals(50521, root.currentTabId);
        assertTrue(root.meFragment.isVisible());
        assertTrue(shadowOf(root.meFragment.getCurrentWebView().getCurWebView()).getLastLoadedUrl().endsWith("/me/index.html"));
        root.bottomNavigationBar.buttonList.get(3).performClick();
        root.getSupportFragmentManager().executePendingTransactions();
        assertTrue(root.chatFragment.isVisible());
        assertFalse(root.meFragment.isVisible());
    }

    @Test
    public void homePageLinksReopenTheRootOnTheTabTheyName() throws Exception {
        tztRootActivity root = (tztRootActivity) startToFirstPage();
        for (int tab : new int[] {1516, 1287}) {
            WebView home = root.homeFragment.getCurrentWebView().getCurWebView();
            shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "http://action:" + tab + "/");   // the link tapped
            root = (tztRootActivity) RunApp.nextPage(root);
            root.getSupportFragmentManager().executePendingTransactions();
            assertEquals(tab, root.currentTabId);
            assertEquals(tab, root.currentFragment.getPageType());
            assertTrue(root.currentFragment.isVisible());
            if (tab == 1516) {   // back to the home tab for the next link
                root.bottomNavigationBar.buttonList.get(0).performClick();
                root.getSupportFragmentManager().executePendingTransactions();
            }
        }
    }

    @Test
    public void theChoosersHomePageIsUsedOnTheNextStart() throws Exception {
        startToFirstPage();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", 10332);
        assertEquals(tztSetRootActivity.class, tztActivityManager.getPageClass(bundle, 10332));
        tztSetRootActivity chooser = Robolectric.buildActivity(tztSetRootActivity.class,
                new Intent(app, tztSetRootActivity.class).putExtras(bundle)).setup().get();
        chooser.findViewById(RunApp.id("set_jy")).performClick();
        assertEquals(1287, HomePageSetting.getInstance().getHomeIndex());

        HomePageSetting.instance = null; // the next start reads the stored choice
        tztRootActivity root = (tztRootActivity) startToFirstPage();
        assertEquals(1287, root.currentTabId);
        assertTrue(root.tradeFragment.isAdded());
    }

    @Test
    public void theRoutersLoginGateSendsUnverifiedUsersToLoginAndTradePagesToTradeLogin() throws Exception {
        startToFirstPage();
        ClientConfig.getInstance().verified = false;
        Bundle bundle = new Bundle();
        assertEquals(tztHqLoginActivity.class, tztActivityManager.getPageClass(bundle, 12301));
        assertEquals(2001, bundle.getInt("PARAM_PAGETYPE"));
        assertEquals(12301, bundle.getInt("PARAM_NEXTPAGERTYPE"));

        ClientConfig.getInstance().verified = true;
        assertEquals(tztJYLoginActivity.class, tztActivityManager.getPageClass(new Bundle(), 2105));
    }

    @Test
    public void aWebPageActionOpensItsPageWithItsParameters() throws Exception {
        tztRootActivity root = (tztRootActivity) startToFirstPage();
        assertTrue(root.mBodyLayout.getAjaxWebClientUrlLis().changePage(root, null, 1600,
                "http://action:1600/?stockcode=600000&&stockname=%E6%B5%A6%E5%8F%91", false));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(tztTrendActivity.class.getName(), next.getComponent().getClassName());
        tztStockStruct stock = next.getExtras().getParcelable("PARAM_STOCKSTRUCT");
        assertEquals("600000", stock.getCode());
        assertEquals("浦发", next.getStringExtra("PARAM_STOCKNAME"));
    }
}
