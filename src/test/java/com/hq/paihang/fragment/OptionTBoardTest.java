package com.hq.paihang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.codes.ResourceUtils;
import app.model.SessionState;

import com.brilaria.trade.TradeRun;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.ggqq.activity.tztGgqqTBlockActivity;
import com.jalrevo.activity.trade.activity.tztJYLoginActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Option T-board (page 12032), opened by the options login's (17997) 期权行情 picture: the underlyings come from
 * 20410, the expiry months from 20411, and the board from 20412 puts each strike's call on the left and its put on
 * the right, as the stand-in lists its options, the strike shown between them.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionTBoardTest {
    @Rule
    public final TradeRun run = TradeRun.rule();
    private tztGgqqTBlockActivity page;

    @After
    public void tearDown() {
        if (page != null) page.cancelRefreshTimer();   // the board's refresh would run on into later tests
    }

    @Test
    public void theBoardListsTheUnderlyingsCallsAndPutsByStrike() throws Exception {
        // the options login, as the router opens it for an options page (CodeResolver: 17997), after the phone login
        Intent login = run.phoneLogin(TradeRun.route(17997, null));
        TradeRun.assertPage(tztJYLoginActivity.class, login);
        Activity options = run.open(login);
        TradeRun.tap(options.findViewById(ResourceUtils.getViewId(null, "tzt_jylogin_imageview_kaihu")));
        Intent next = TradeRun.next();
        TradeRun.assertPage(tztGgqqTBlockActivity.class, next);
        page = run.open(next);
        tztGgqqTBlockFragment board = page.blockFragment;
        assertTrue("no board", RunApp.pump(() -> board.chartView != null && board.chartView.groups != null
                && !board.chartView.groups[0].isEmpty(), 20000));
        assertEquals("510300", board.currentStock.getCode());
        assertEquals("沪深300ETF", board.stockNameText.getText().toString());
        assertTrue(board.daysLeftText.getText().toString(), board.daysLeftText.getText().toString().matches("剩余[0-9]+天"));
        SessionState strike = (SessionState) board.chartView.groups[0].get(0);
        // the strike cell of a row shows the strike list's entry at the row's place (StockGroupView.drawCenterColumn)
        assertEquals("3.8000", strike.getAcks().getTopics()[0]);
        assertEquals("10007001", strike.getSubscriptions().getTopics()[strike.getState()]);
        assertEquals("10007002", strike.getPublications().getTopics()[strike.getState()]);
    }
}
