/*
 * Walks through the K-line settings as a user would. It builds page 1283's intent through
 * tztActivityManager, picks the MACD row in the list, opens its detail from the row's icon, edits
 * the first parameter and closes the detail. tztKLineParamShared.instance is cleared before
 * startup and again before reading. Each clear forces a fresh instance that reloads from
 * preferences, so the final check sees what was stored, not what a live instance held.
 */
package com.hq.paihang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import app.codes.IndicatorConfig;
import app.market.QuoteJob;

import com.control.shared.tztKLineParamShared;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.hq.activity.tztKLineSettingDetailActivity;
import com.jalrevo.activity.hq.activity.tztKLineSettingListActivity;
import com.jalrevo.app.tztActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * K-line settings: the list (1283) chooses the indicator the chart shows, the detail (1703, opened from a row's
 * icon) sets its parameters; both are kept in the preferences the chart's calculator reads.
 */
@RunWith(RobolectricTestRunner.class)
public class KLineSettingsTest {
    @Before
    public void setUp() throws Exception {
        // Cleared so that an instance left by an earlier test does not carry its values into this
        // one.
        tztKLineParamShared.instance = null;
        QuoteJob.startApp();
    }

    @After
    public void tearDown() {
        QuoteJob.closeAll();
    }

    @Test
    public void chosenIndicatorAndItsParametersAreKeptForTheChart() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", 1283);
        // createIntent maps PARAM_PAGETYPE 1283 to the list activity, which the next line asserts.
        Intent intent = tztActivityManager.createIntent(null, null, bundle, true);
        assertEquals(tztKLineSettingListActivity.class.getName(), intent.getComponent().getClassName());
        tztKLineSettingListActivity list = QuoteJob.open(tztKLineSettingListActivity.class, intent);
        tztKLineSettingListFragment f = list.settingListFragment;
        assertTrue(RunApp.pump(() -> f.adapter.getItemCount() > 0 && f.recyclerView.getChildCount() > 0, 5000));
        int macd = 0;
        // Scans the adapter's items for MACD. If it is absent, get throws
        // IndexOutOfBoundsException and the test fails.
        while (!f.adapter.getItems().get(macd).getName().equals("MACD")) {
            macd++;
        }
        tztKLineSettingListFragment.ItemAdapter.ViewHolder row =
                (tztKLineSettingListFragment.ItemAdapter.ViewHolder) f.recyclerView.findViewHolderForAdapterPosition(macd);
        // The row click chooses MACD as the indicator. The icon click starts the detail activity,
        // whose intent is read from the list's shadow below.
        row.itemView.performClick();
        row.aboutIcon.performClick();

        // Robolectric records the start without launching the activity, so the recorded intent is
        // built into a real detail activity here.
        ActivityController<tztKLineSettingDetailActivity> detail = Robolectric.buildActivity(
                tztKLineSettingDetailActivity.class, org.robolectric.Shadows.shadowOf(list).getNextStartedActivity()).setup();
        tztKLineSettingDetailFragment d = detail.get().settingDetailFragment;
        assertEquals("MACD", d.stockType);
        ((EditText) d.itemViews.get(0).findViewById(RunApp.id("kline_edittext"))).setText("8");
        // Taking the detail through pause, stop and destroy gives it the chance to store the
        // edited value on its way out. The store is read only after this.
        detail.pause().stop().destroy();

        tztKLineParamShared.instance = null;
        IndicatorConfig shown = tztKLineParamShared.getInstance().getIndicatorFor(true);
        assertEquals("MACD", shown.getName());
        // The first value is the 8 typed in. The second value, 26, was left unedited.
        assertEquals(8, shown.getFirstValue());
        assertEquals(26, shown.getSecondValue());
    }
}
