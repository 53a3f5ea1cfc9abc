package com.hq.paihang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.market.QuoteJob;

import com.control.shared.StockListShared;
import com.control.utils.tztStockStruct;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.hq.activity.tztSetLocalStockActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Editing my stocks (1518), as the root's my-stocks tab opens it from its title bar's edit button: pin a stock,
 * tick two and delete them with the title bar's 删除.
 */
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
    public void pinAndDeleteTickedStocksChangeTheKeptList() throws Exception {
        StockListShared.getInstance().setStockList(new ArrayList<>(Arrays.asList(new tztStockStruct("600519", 0x1101),
                new tztStockStruct("000001", 0x1201), new tztStockStruct("00700", 0x2101))));
        tztRootActivity root = QuoteJob.open(tztRootActivity.class, null);
        QuoteJob.tap(root.bottomNavigationBar.buttonList.get(1));
        root.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1516, root.currentTabId);
        tztSetLocalStockActivity page = QuoteJob.next(root, tztSetLocalStockActivity.class, root.titleBar.userStockEdit);
        tztSetUserStockFragment f = page.userStockFragment;
        assertTrue(RunApp.pump(() -> f.adapter.getItemCount() == 3 && row(f, 2) != null, 5000));

        QuoteJob.tap(row(f, 2).getTopIcon());
        assertEquals(Arrays.asList("00700", "600519", "000001"), codes());

        assertTrue(RunApp.pump(() -> row(f, 2) != null, 3000));
        QuoteJob.tap(row(f, 0).getMultiIcon());
        QuoteJob.tap(row(f, 2).getMultiIcon());
        QuoteJob.tap(page.findViewById(RunApp.id("tzt_multi_delstocks")));
        assertTrue(RunApp.pump(() -> ShadowDialog.getLatestDialog() != null, 2000));
        QuoteJob.tap(ShadowDialog.getLatestDialog().findViewById(RunApp.id("tzt_dialog_toolbar_button_confirm")));
        // the store writes in the background: a fresh one reads the list once it is written
        assertTrue(RunApp.pump(() -> {
            StockListShared.instance = null;
            return codes().equals(Arrays.asList("600519"));
        }, 5000));
    }

    private static tztSetUserStockFragment.UserStockAdapter.UserStockViewHolder row(tztSetUserStockFragment f, int i) {
        return (tztSetUserStockFragment.UserStockAdapter.UserStockViewHolder) f.recyclerView.findViewHolderForAdapterPosition(i);
    }
}
