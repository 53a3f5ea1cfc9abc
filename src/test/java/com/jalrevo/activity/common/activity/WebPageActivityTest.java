package com.jalrevo.activity.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import app.market.QuoteJob;

import com.brilaria.trade.TradeRun;
import com.control.widget.webview.TztWebViewJavaScript;
import com.jalrevo.activity.RunApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Web page, 10061 (and 1527/1608/11123 and the ids no page is mapped to): from the start, the me tab's 设置 link opens
 * its page under a title bar with the link's title, which the page can change; back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {
    @After
    public void tearDown() {
        QuoteJob.closeAll();   // the root screen and its refresh timer
    }

    @Test
    public void aLinkOpensItsPageUnderItsTitleWithBack() throws Exception {
        RunApp.startServer();
        tztRootActivity root = QuoteJob.root();
        QuoteJob.tap(root.bottomNavigationBar.buttonList.get(4));   // 我的
        root.getSupportFragmentManager().executePendingTransactions();
        // 设置 on the me page (bundle me/index.html), tapped
        TradeRun.link(root.meFragment.getCurrentWebView(), "/me/index.html",
                "http://action:10061/?url=%2Fme%2Fsetting.html&&title=%E8%AE%BE%E7%BD%AE");
        assertEquals("/me/setting.html", shadowOf(root).peekNextStartedActivity().getStringExtra("PARAM_HTTPServer"));
        tztWebview10061Activity page = (tztWebview10061Activity) RunApp.nextPage(root);
        TextView title = (TextView) page.mBodyLayout.getTitleBar().titleView;
        assertTrue(title.isShown());
        assertEquals("设置", title.getText().toString());

        // the page names itself (reqsyncchangetitle through its bridge window.MyWebView)
        assertTrue(TradeRun.web("/me/setting.html", null).contains("MyWebView.setContentParams('reqsyncchangetitle', '{\"title\":\"系统设置\"}')"));
        WebView web = page.mWebViewFragment.getWebView().getCurWebView();
        ((TztWebViewJavaScript) shadowOf(web).getJavascriptInterface("MyWebView")).setContentParams("reqsyncchangetitle", "{\"title\":\"系统设置\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("系统设置", title.getText().toString());

        QuoteJob.tap(page.mBodyLayout.getTitleBar().leftView);
        assertTrue(page.isFinishing());
    }
}
