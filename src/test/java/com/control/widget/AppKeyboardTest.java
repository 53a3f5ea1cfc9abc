package com.control.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import app.market.QuoteJob;

import com.control.widget.keyboard.TztKeyBoardView;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.hq.activity.tztSearchStockActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own number keyboard, which the stock search shows for its input field: its keys type the code searched for. */
@RunWith(RobolectricTestRunner.class)
public class AppKeyboardTest {
    @After
    public void tearDown() {
        QuoteJob.closeAll();   // the root screen and its refresh timer
    }

    private static void key(TztKeyBoardView keyBoard, String key) {
        QuoteJob.tap(QuoteJob.shown(keyBoard, v -> v instanceof Button && key.equals(((Button) v).getText().toString())));
    }

    @Test
    public void theSearchsKeyboardTypesTheCodeSearchedFor() throws Exception {
        RunApp.startServer();
        tztRootActivity root = QuoteJob.root();
        // the home tab's search box (the shown one: pages keep hidden title bars of the other tabs)
        QuoteJob.tap(QuoteJob.shown(root.getWindow().getDecorView(), v -> v.getId() == RunApp.id("tzt_titlebar_searchlayout")));
        tztSearchStockActivity search = (tztSearchStockActivity) RunApp.nextPage(root);
        assertTrue(RunApp.pump(() -> search.listFragment != null && search.listFragment.getKeyBoardView() != null
                && search.listFragment.getKeyBoardView().isShown(), 5000));
        TztKeyBoardView keyBoard = search.listFragment.getKeyBoardView();

        for (String key : new String[] {"6", "0", "0", "1", "删除", "5", "1", "9"}) {
            key(keyBoard, key);
        }
        assertEquals("600519", search.listFragment.getInputView().getText().toString());
        assertTrue(RunApp.pump(() -> search.listFragment.resultList.getChildCount() > 0
                && QuoteJob.text(search.listFragment.resultList.getChildAt(0)).contains("600519 贵州茅台"), 15000));
    }
}
