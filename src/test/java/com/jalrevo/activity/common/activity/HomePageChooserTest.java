package com.jalrevo.activity.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.market.QuoteJob;

import com.brilaria.trade.TradeRun;
import com.control.shared.HomePageSetting;
import com.jalrevo.activity.RunApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home-page chooser (10332, the settings page's 首页设置): the tab picked there is the one the next start opens. */
@RunWith(RobolectricTestRunner.class)
public class HomePageChooserTest {
    @Rule
    public final TradeRun run = TradeRun.rule();

    @Test
    public void theNextStartOpensThePickedTab() throws Exception {
        tztRootActivity root = QuoteJob.root();
        TradeRun.link(run.webPage(TradeRun.tab(root, 4), "/me/index.html",   // 我的, its 设置, then 首页设置
                "http://action:10061/?url=%2Fme%2Fsetting.html&&title=%E8%AE%BE%E7%BD%AE"), "/me/setting.html", "http://action:10332/");
        tztSetRootActivity chooser = run.open(TradeRun.next());
        TradeRun.tap(chooser.findViewById(RunApp.id("set_jy")));   // 交易 (never the time-based default)
        assertTrue(chooser.jyArrow.isShown());

        HomePageSetting.instance = null;   // the next start is a new process: it reads the stored pick
        RunApp.launch();
        tztRootActivity next = QuoteJob.open(tztRootActivity.class, QuoteJob.started());
        assertEquals(1287, next.currentTabId);
        assertTrue(next.tradeFragment.isVisible());
    }
}
