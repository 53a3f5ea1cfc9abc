package com.info.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.market.QuoteJob;
import app.web.WebAjaxEngine;

import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztRootActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The root screen's web tabs load their bundle pages from the local server, parameters kept: 交易, then 融资融券 in its title bar. */
@RunWith(RobolectricTestRunner.class)
public class tztWebView10061FragmentTest {
    @After
    public void tearDown() {
        QuoteJob.closeAll();   // the root screen and its refresh timer
    }

    @Test
    public void marginTabLoadsItsPageFromTheLocalServer() throws Exception {
        RunApp.startServer();
        tztRootActivity root = QuoteJob.root();
        QuoteJob.tap(root.bottomNavigationBar.buttonList.get(2));   // 交易
        root.getSupportFragmentManager().executePendingTransactions();
        View margin = root.titleBar.tradeRightText;   // 融资融券
        assertTrue(RunApp.pump(() -> margin.isShown() && margin.getWidth() > 0 && margin.getHeight() > 0, 2000));
        margin.performClick();   // (the page it loads is told at once that it is shown: GoBackOnLoad)
        root.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1294, root.currentTabId);
        assertEquals(WebAjaxEngine.getBaseUrl() + "/jy/index.html?kind=1",
                shadowOf(root.tradeRzrqFragment.getCurrentWebView().getCurWebView()).getLastLoadedUrl());
    }
}
