package com.hq.paihang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import app.market.QuoteJob;
import app.model.SessionState;

import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.ggqq.activity.tztGgqqTBlockActivity;
import com.jalrevo.app.tztActivityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Option T-board (page 12032): the underlyings come from 20410, the expiry months from 20411, and the board
 * from 20412 puts each strike's call on the left and its put on the right, as the stand-in lists its options, the
 * strike shown between them.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionTBoardTest {
    @Rule
    public final QuoteJob.Rule job = new QuoteJob.Rule();

    @Test
    public void theBoardListsTheUnderlyingsCallsAndPutsByStrike() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", 12032);
        Intent intent = tztActivityManager.createIntent(null, null, bundle, true);
        assertEquals(tztGgqqTBlockActivity.class.getName(), intent.getComponent().getClassName());
        tztGgqqTBlockActivity page = QuoteJob.open(tztGgqqTBlockActivity.class, intent);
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
