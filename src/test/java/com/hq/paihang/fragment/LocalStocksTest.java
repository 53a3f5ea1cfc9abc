package com.hq.paihang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import app.market.QuoteJob;

import com.control.shared.StockListShared;
import com.control.utils.tztStockStruct;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.hq.activity.tztSetLocalStockActivity;
import com.jalrevo.app.tztActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Editing my stocks (1518 for group 1516, as the watchlist's long-press menu opens it): pin a stock, delete a ticked one. */
@RunWith(RobolectricTestRunner.class)
public class LocalStocksTest {
    @Before
    public void setUp() throws Exception {
        StockListShared.instance = null;
        QuoteJob.startApp();
    }

    private static List<String> codes() {
        List<String> out = new ArrayList<>();
        for (tztStockStruct s : StockListShared.getInstance().getStockList()) {
            out.add(s.getCode());
        }
        return out;
    }

    @After
    public void tearDown() {
        QuoteJob.closeAll();
    }

    @Test
    public void pinAndDeleteChangeTheKeptList() throws Exception {
        StockListShared.getInstance().setStockList(new ArrayList<>(Arrays.asList(new tztStockStruct("600519", 0x1101),
                new tztStockStruct("000001", 0x1201), new tztStockStruct("00700", 0x2101))));
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", 1518);
        bundle.putInt("PARAM_USERSTOCKGROUPID", 1516);
        Intent intent = tztActivityManager.createIntent(null, null, bundle, true);
        assertEquals(tztSetLocalStockActivity.class.getName(), intent.getComponent().getClassName());
        tztSetLocalStockActivity page = QuoteJob.open(tztSetLocalStockActivity.class, intent);
        tztSetUserStockFragment f = page.userStockFragment;
        assertTrue(RunApp.pump(() -> f.adapter.getItemCount() == 3 && row(f, 2) != null, 5000));

        row(f, 2).getTopIcon().performClick();
        assertEquals(Arrays.asList("00700", "600519", "000001"), codes());

        assertTrue(RunApp.pump(() -> row(f, 2) != null, 3000));
        row(f, 2).getMultiIcon().performClick();
        page.onKeyboardClick(1);
        assertTrue(RunApp.pump(() -> ShadowDialog.getLatestDialog() != null, 2000));
        ShadowDialog.getLatestDialog().findViewById(RunApp.id("tzt_dialog_toolbar_button_confirm")).performClick();
        // the store writes in the background: a fresh one reads the list once it is written
        assertTrue(RunApp.pump(() -> {
            StockListShared.instance = null;
            return codes().equals(Arrays.asList("00700", "600519"));
        }, 5000));
    }

    private static tztSetUserStockFragment.UserStockAdapter.UserStockViewHolder row(tztSetUserStockFragment f, int i) {
        return (tztSetUserStockFragment.UserStockAdapter.UserStockViewHolder) f.recyclerView.findViewHolderForAdapterPosition(i);
    }
}
