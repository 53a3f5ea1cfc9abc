package com.jalrevo.activity.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.market.QuoteJob;

import com.control.utils.addressManager.tztLinkThread;
import com.jalrevo.activity.RunApp;
import com.jalrevo.activity.hq.activity.tztSearchStockActivity;
import com.jalrevo.app.tztActivityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Server editor (1626, the search box's ".zztzt") and picker (1026): an added host:port is kept in the address
 * config, a bad or repeated one is refused, a deleted one goes as a whole entry; picked with manual choice on, an
 * address is kept as the custom quote server and the quote link moves to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingsTest {
    @Rule
    public final QuoteJob.Rule job = new QuoteJob.Rule();

    private static <T extends Activity> T open(Class<T> page, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_PAGETYPE", type);
        Intent intent = tztActivityManager.createIntent(null, null, bundle, true);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return QuoteJob.open(page, intent);
    }

    private static void add(tztServerUpdateActivity editor, String address) {
        View addButton = ((ViewGroup) editor.hqInput.getParent()).getChildAt(0);
        assertTrue(addButton.isShown() && addButton.getWidth() > 0);
        editor.hqInput.setText(address);
        addButton.performClick();
    }

    @Test
    public void addedServersAreKeptAsWholeEntriesThenPickedAndTheLinkMovesToIt() throws Exception {
        tztSearchStockActivity search = open(tztSearchStockActivity.class, 1106);   // the home page's 搜索
        assertTrue(RunApp.pump(() -> search.listFragment != null && search.listFragment.presenter != null, 5000));
        search.listFragment.getInputView().setText(".zztzt");
        tztServerUpdateActivity editor = (tztServerUpdateActivity) RunApp.nextPage(search);
        String shipped = editor.getHqAddress().addresses;
        assertEquals("127.0.0.1:17778&", shipped);

        add(editor, "127.0.0.1");   // no port: refused, the input stays
        assertEquals("127.0.0.1", editor.hqInput.getText().toString());
        add(editor, "127.0.0.1:1");
        add(editor, " 127.0.0.1:17002 ");
        assertEquals(shipped + "127.0.0.1:1&127.0.0.1:17002&", editor.getHqAddress().addresses);
        add(editor, "127.0.0.1:1");   // there already: refused
        assertEquals("127.0.0.1:1", editor.hqInput.getText().toString());
        assertEquals(shipped + "127.0.0.1:1&127.0.0.1:17002&", editor.getHqAddress().addresses);

        // its row's delete button: the entry goes, not the start of 127.0.0.1:17778
        View delete = ((ViewGroup) editor.hqLayout.findViewWithTag("H127.0.0.1:1")).getChildAt(0);
        assertTrue(RunApp.pump(() -> delete.isShown() && delete.getWidth() > 0, 2000));   // laid out
        delete.performClick();
        assertEquals(shipped + "127.0.0.1:17002&", editor.getHqAddress().addresses);

        tztServerSettingActivity picker = open(tztServerSettingActivity.class, 1026);   // the settings page's 服务器设置
        // manual mode is on already: QuoteJob saved its server's address as this page saves a pick
        assertTrue(picker.getHqAddress().useCustom);
        picker.marketSpinner.setSelection(picker.marketAddresses.indexOf("127.0.0.1:17002"));
        shadowOf(Looper.getMainLooper()).idle();
        QuoteJob.tap(QuoteJob.shown(picker.getWindow().getDecorView(), v -> "确定".equals(v.getTag())));   // its confirm button

        assertTrue(picker.getHqAddress().useCustom);
        assertEquals("127.0.0.1:17002", picker.getHqAddress().customAddress);
        // The quote link the address config made moves to the pick.
        assertEquals("127.0.0.1:17002", tztLinkThread.hqLink.getCurrAddressPort());
    }
}
