package com.jalrevo.activity.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.market.QuoteJob;

import com.brilaria.trade.TradeRun;
import com.info.fragment.tztWebView10061Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Info home (12401, the me page's 资讯中心): its channel tabs from the shipped channel list, the first one's news list shown. */
@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {
    @Rule
    public final TradeRun run = TradeRun.rule();

    @Test
    public void theMePagesLinkShowsTheChannelsAndTheFirstOnesNews() throws Exception {
        TradeRun.link(TradeRun.tab(QuoteJob.root(), 4), "/me/index.html", "http://action:12401/");
        tztInfoActivity page = run.open(TradeRun.next());
        assertEquals("要闻 公告 研报 编辑 ", QuoteJob.text(page.infoFragment.getView()));
        tztWebView10061Fragment news = (tztWebView10061Fragment) page.infoFragment.pagerAdapter.getCurrentFragment();
        assertTrue(news.isVisible());
        assertEquals("http://127.0.0.1:8888/zx/news.html?channel=0", news.getArguments().getString("PARAM_HTTPServer"));
        assertTrue(TradeRun.web("/zx/news.html?channel=0", null).contains("tzt.reqxml(20250"));   // the list the page asks the info server for
    }
}
