package com.hq.paihang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import app.market.QuoteJob;

import com.control.shared.StockGroupShared;
import com.control.utils.userstockgroup.datastruct.tztStockGroupData;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.hq.activity.tztUserStockGroupManagerActivity;
import com.jalrevo.app.tztActivityManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Group management (1708), signed out: create a group in its dialog, rename it, move it; the local store keeps each. */
@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {
    @Before
    public void setUp() throws Exception {
        StockGroupShared.instance = null;
        QuoteJob.startApp();
    }

    private static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(RunApp.id("tzt_edittext"))).setText(text);
        dialog.findViewById(RunApp.id("tzt_confirm")).performClick();
        RunApp.pump(() -> false, 300);
    }

    private static int indexOf(String name) {
        List<tztStockGroupData> groups = StockGroupShared.getInstance().getGroups();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @After
    public void tearDown() {
        QuoteJob.closeAll();
    }

    @Test
    public void createRenameAndMoveAGroup() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", 1708);
        Intent intent = tztActivityManager.createIntent(null, null, bundle, true);
        assertEquals(tztUserStockGroupManagerActivity.class.getName(), intent.getComponent().getClassName());
        tztUserStockGroupManagerFragment f = QuoteJob.open(tztUserStockGroupManagerActivity.class, intent).groupManagerFragment;
        assertTrue(RunApp.pump(() -> f.adapter.getGroups() != null, 5000));
        int before = StockGroupShared.getInstance().getGroups().size();

        f.newGroupButton.performClick();
        answer("科技");
        assertEquals(before + 1, StockGroupShared.getInstance().getGroups().size());
        tztStockGroupData group = StockGroupShared.getInstance().getGroups().get(indexOf("科技"));

        f.showRenameDialog(group.getId(), group.getName());
        answer("科技股");
        assertEquals(-1, indexOf("科技"));
        int at = indexOf("科技股");
        assertTrue(at >= 0);

        assertTrue(RunApp.pump(() -> f.adapter.getGroups().size() == before + 1, 3000));
        f.adapter.onItemMove(at, 0);
        // the store saves in the background: a fresh one reads the new order once it is written
        assertTrue(RunApp.pump(() -> {
            StockGroupShared.instance = null;
            StockGroupShared.getInstance().loadGroups(RuntimeEnvironment.getApplication());
            return indexOf("科技股") == 0;
        }, 5000));
    }
}
