/*
 * Runs the app's start under Robolectric through RunApp's helpers. Each test launches the
 * manifest's launcher, answers the privacy dialog, waits for the splash's countdown to queue the
 * next page, then builds that page and checks it. setUp starts the broker server, or uses one
 * already listening on its port, before each test, and tearDown clears the HomePageSetting and
 * ClientConfig singletons. Consent is kept in the "privacypolicyconfig" preferences under
 * "privacypolicystate"; the tests expect 2 after agreeing and anything else after refusing. Tests
 * that follow links rebuild the root screen from the intent each link starts.
 */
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
import android.view.View;
import android.webkit.WebView;

import app.codes.ResourceUtils;
import app.market.QuoteJob;

import com.brilaria.trade.TradeRun;
import com.control.shared.ClientConfig;
import com.control.shared.HomePageSetting;
import com.control.utils.tztStockStruct;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.common.activity.tztWebview10061Activity;
import com.jalrevo.activity.hq.activity.tztTrendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The program's start as Android runs it: the manifest's Application and launcher, the splash's consent and countdown, the root screen, its tabs and its home page's links. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The Application Robolectric builds from the manifest for this test, set afresh in setUp.
     */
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

    /**
     * Steps the main looper and its clock in 100 ms slices for up to 20 s until the latest dialog
     * is showing; false if none shows in time.
     */
    private boolean privacyDialogShows() {
        return RunApp.pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
    }

    /** Launch, agree, let the countdown end: the page the splash opens, shown. */
    private Activity startToFirstPage() throws Exception {
        Activity splash = RunApp.launch();
        // Below 2 the dialog must appear and is agreed to; at 2 consent is already stored, no
        // dialog is expected and the click is skipped.
        if (app.getSharedPreferences("privacypolicyconfig", Context.MODE_PRIVATE).getInt("privacypolicystate", 0) < 2) {
            assertTrue(privacyDialogShows());
            ShadowDialog.getLatestDialog().findViewById(RunApp.id("tzt_dialog_toolbar_button_agree")).performClick();
        }
        // peek leaves the started intent queued, so nextPage can take it and build the page.
        assertTrue(RunApp.pump(() -> shadowOf(app).peekNextStartedActivity() != null, 30000));
        Activity page = RunApp.nextPage(splash);
        // The condition never holds, so this only runs the looper and clock for the full 500 ms
        // while the page settles.
        RunApp.pump(() -> false, 500);
        return page;
    }

    @Test
    public void refusingConsentClosesTheApp() throws Exception {
        assertEquals("com.jalrevo.app.tztMainApplication", app.getClass().getName());
        Activity splash = RunApp.launch();
        assertTrue(privacyDialogShows());
        ShadowDialog.getLatestDialog().findViewById(RunApp.id("tzt_dialog_toolbar_button_disagree")).performClick();
        // Checked right after the click, before the looper runs, so the refusal finishes the
        // splash at once.
        assertTrue(splash.isFinishing());
        // Five seconds of clock cover the countdown: if it still ran, it would queue a page and
        // the next assert would fail.
        RunApp.pump(() -> false, 5000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotEquals(2, app.getSharedPreferences("privacypolicyconfig", Context.MODE_PRIVATE).getInt("privacypolicystate", 0));
    }

    @Test
    @Config(qualifiers = "land")
    public void aStartInLandscapeKnowsTheScreensDensity() throws Exception {
        // With both zeroed, only the start itself can set them; the asserts below need an exact
        // match (delta 0) with the landscape display metrics.
        ResourceUtils.density = 0;   // as a new process holds it
        ResourceUtils.scaledDensity = 0;
        startToFirstPage();
        assertEquals(app.getResources().getDisplayMetrics().density, ResourceUtils.density, 0f);
        assertEquals(app.getResources().getDisplayMetrics().scaledDensity, ResourceUtils.scaledDensity, 0f);
        assertTrue(ResourceUtils.dpToPx(10) > 0);
    }

    @Test
    public void agreeingAndTheCountdownOpenTheRootScreenWhoseTabsSwitch() throws Exception {
        tztRootActivity root = (tztRootActivity) startToFirstPage();
        assertEquals(2, app.getSharedPreferences("privacypolicyconfig", Context.MODE_PRIVATE).getInt("privacypolicystate", 0));
        // Five bottom tabs; index 4 is the me tab, whose id is 50521.
        assertEquals(5, root.bottomNavigationBar.buttonList.size());
        assertEquals(HomePageSetting.getInstance().getHomeIndex(), root.currentTabId);
        assertTrue(root.currentFragment.isAdded());

        View me = root.bottomNavigationBar.buttonList.get(4);
        // Waits for layout, so the click lands on a measured, shown button.
        assertTrue(RunApp.pump(() -> me.isShown() && me.getWidth() > 0 && me.getHeight() > 0, 2000));
        me.performClick();   // (the page it loads is told at once that it is shown: GoBackOnLoad)
        // Applies the fragment switch the click queued, so isVisible reads the new state.
        root.getSupportFragmentManager().executePendingTransactions();
        assertEquals(50521, root.currentTabId);
        assertTrue(root.meFragment.isVisible());
        assertTrue(shadowOf(root.meFragment.getCurrentWebView().getCurWebView()).getLastLoadedUrl().endsWith("/me/index.html"));
        QuoteJob.tap(root.bottomNavigationBar.buttonList.get(3));
        root.getSupportFragmentManager().executePendingTransactions();
        assertTrue(root.chatFragment.isVisible());
        assertFalse(root.meFragment.isVisible());
    }

    @Test
    public void homePageLinksReopenTheRootOnTheTabTheyName() throws Exception {
        tztRootActivity root = (tztRootActivity) startToFirstPage();
        // Each link starts a new root on the tab it names; nextPage consumes and builds it, and
        // the loop goes on from that new root, so 1516 is checked and then 1287.
        for (int tab : new int[] {1516, 1287}) {
            // the link tapped on 首页
            TradeRun.link(QuoteJob.home(root).homeFragment.getCurrentWebView(), "/home/index.html", "http://action:" + tab + "/");
            root = (tztRootActivity) RunApp.nextPage(root);
            root.getSupportFragmentManager().executePendingTransactions();
            assertEquals(tab, root.currentTabId);
            assertEquals(tab, root.currentFragment.getPageType());
            assertTrue(root.currentFragment.isVisible());
        }
        // 全部功能 opens its page over the root; its 自选股 ends both, and the new root is made some time later
        TradeRun.link(QuoteJob.home(root).homeFragment.getCurrentWebView(), "/home/index.html",
                "http://action:10061/?url=%2Fhome%2Fnavigation.html&&title=%E5%85%A8%E9%83%A8%E5%8A%9F%E8%83%BD");
        tztWebview10061Activity all = (tztWebview10061Activity) RunApp.nextPage(root);
        TradeRun.link(all.mWebViewFragment.getCurrentWebView(), "/home/navigation.html", "http://action:1516/");
        assertTrue(root.isFinishing() && all.isFinishing());
        RunApp.pump(() -> false, 500);   // meanwhile no page is open (the client info's check, 200 ms on)
        // The new root is the intent queued from the finished 10061 page, not from the old root.
        root = (tztRootActivity) RunApp.nextPage(all);
        root.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1516, root.currentTabId);
    }

    @Test
    public void theHomePagesStockLinkOpensTheStocksPage() throws Exception {
        tztRootActivity root = QuoteJob.home((tztRootActivity) startToFirstPage());
        String home = TradeRun.web("/home/index.html", null);
        // The shipped page is checked to build its stock links from the code, so the tap below
        // matches what a user would hit.
        assertTrue(home.contains("'600519'") && home.contains("href=\"http://stock:' + code + '/\""));
        WebView page = root.homeFragment.getCurrentWebView().getCurWebView();
        // Calling the web view's client directly sends the URL through the app's link handling,
        // which starts the stock page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://stock:600519/");   // its quote row's code tapped
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(tztTrendActivity.class.getName(), next.getComponent().getClassName());
        // The tapped stock travels in the intent as a Parcelable under PARAM_STOCKSTRUCT.
        tztStockStruct stock = next.getExtras().getParcelable("PARAM_STOCKSTRUCT");
        assertEquals("600519", stock.getCode());
    }
}
