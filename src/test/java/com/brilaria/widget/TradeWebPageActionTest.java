package com.brilaria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.codes.AppContext;
import base.BaseFragment;
import model2.AppInitializer;

import com.control.shared.ClientConfig;
import com.control.widget.webview.TztWebView;
import com.control.widget.webview.TztWebViewDealUrlData;
import com.jalrevo.activity.common.activity.tztWebview10061Activity;
import com.jalrevo.app.tztActivityManager;
import com.rentarex.hq.trendtech.datastruct.tztStockData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page address in the trade order page's web view (http://action:N) opens that page once: the order page handles it. */
@RunWith(RobolectricTestRunner.class)
public class TradeWebPageActionTest {

    @After
    public void tearDown() {
        ClientConfig.getInstance().clear();
    }

    @Test
    public void aPageAddressOpensThePageOnce() {
        final Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        tztActivityManager.getInstance().initListener();   // as the start does (AppStarter.initModules): the page router
        new AppInitializer(app);
        ClientConfig.getInstance().isUserLogin = true;   // phone (quote) login done: the login gates let pages through
        final tztWebview10061Activity host = Robolectric.buildActivity(tztWebview10061Activity.class,
                new Intent(app, tztWebview10061Activity.class).putExtra("PARAM_PAGETYPE", 10061)).setup().get();
        shadowOf(app).clearNextStartedActivities();

        // The order page's view pager with its host page's callbacks, as the buy/sell fragments hand them in.
        tztTradeViewPageRelativeWidget widget = new tztTradeViewPageRelativeWidget(host, null);
        widget.buySellCallBack = new tztTradeViewPageRelativeWidget.BuySellCallBack() {
            public BaseFragment getController() { return host.mCallActivityCallBack; }
            public Activity getActivity() { return host; }
            public boolean isAvailable() { return true; }
            public int getPageType() { return 2151; }
            public void onStockSelected(tztStockData stockData) { }
        };
        widget.initListeners();
        TztWebView web = new TztWebView(host);
        web.setTztWebViewClientUrlDealListener(widget.urlDealListener);
        new TztWebViewDealUrlData(host, web).IsActionPageType("http://action:10061/?url=%2Fzx%2Fnews.html", null);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(tztWebview10061Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/zx/news.html", opened.getStringExtra("PARAM_HTTPServer"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
