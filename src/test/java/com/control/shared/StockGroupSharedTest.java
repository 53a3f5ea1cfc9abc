package com.control.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import app.market.QuoteJob;

import com.control.utils.userstockgroup.datastruct.tztStockGroupData;
import com.hq.paihang.fragment.tztUserStockGroupManagerFragment;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.hq.activity.tztUserStockGroupManagerActivity;
import com.jalrevo.app.tztActivityManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Watchlist groups on a first start: the two built in (tztuserstockgrouptabbar) come first, each group added gets an id of its own. */
@RunWith(RobolectricTestRunner.class)
public class StockGroupSharedTest {

    @After
    public void tearDown() {
        QuoteJob.closeAll();
    }

    @Test
    public void groupsAddedInTheManagerGetIdsOfTheirOwn() throws Exception {
        StockGroupShared.instance = null;
        QuoteJob.startApp();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", 1708);
        tztUserStockGroupManagerFragment manager = QuoteJob.open(tztUserStockGroupManagerActivity.class,
                tztActivityManager.createIntent(null, null, bundle, true)).groupManagerFragment;
        for (String name : new String[] {"长线持有", "短线"}) {
            assertTrue(manager.newGroupButton.isShown());
            manager.newGroupButton.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(RunApp.id("tzt_edittext"))).setText(name);
            dialog.findViewById(RunApp.id("tzt_confirm")).performClick();
        }

        List<tztStockGroupData> groups = StockGroupShared.getInstance().getGroups();
        assertEquals(4, groups.size());
        assertEquals("1516", groups.get(0).getId());
        assertEquals("1707", groups.get(1).getId());
        assertEquals("长线持有", groups.get(2).getName());
        assertNotEquals(groups.get(2).getId(), groups.get(3).getId());
    }
}
