package com.jalrevo.activity.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import app.codes.AppContext;

import com.control.shared.tztSharedBase;
import com.control.utils.addressManager.AddressManager;
import com.control.utils.addressManager.tztLinkThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Server editor (1626) and picker (1026): an added host:port is kept in the address config (a bad or repeated one is
 * refused); picked with manual choice on, it is kept as the custom quote server and the quote link moves to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingsTest {

    private static <T extends Activity> T open(Class<T> activity, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        intent.putExtra("PARAM_PAGETYPE", type);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Waits for the address config store (written on its own thread by tztSharedBase.save) to hold the text. */
    private static void awaitStored(String text) throws InterruptedException {
        for (int i = 0; i < 250 && !storedConfig().contains(text); i++) Thread.sleep(20);
        assertTrue(storedConfig().contains(text));
    }

    private static String storedConfig() {
        return new tztSharedBase().load(RuntimeEnvironment.getApplication(), "tztAddressConfig");
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());   // this test's application, for the stores
        // The address configs outlive a test (the start builds them once a run): back to the defaults.
        if (AddressManager.getInstance() != null) {
            // So are links other tests made by hand; initAddresses makes those of the channels that are on.
            tztLinkThread.jhLink = tztLinkThread.tjLink = tztLinkThread.hqLevel2ShLink = tztLinkThread.hqLevel2SzLink = null;
            AddressManager.getInstance().hqAddress = null;
            AddressManager.getInstance().hqLevel2Address = null;
            AddressManager.getInstance().initAddresses();
        }
    }

    @Test
    public void anAddedQuoteServerIsKeptThenPickedAndTheLinkMovesToIt() throws Exception {
        tztServerUpdateActivity editor = open(tztServerUpdateActivity.class, 1626);
        // As after a first start: the defaults that initAddresses wrote to the empty store have landed.
        awaitStored("commhqaddress");
        editor.hqInput.setText("127.0.0.1");   // no port: refused, the input stays
        ((ViewGroup) editor.hqInput.getParent()).getChildAt(0).performClick();
        assertEquals("127.0.0.1", editor.hqInput.getText().toString());

        editor.hqInput.setText(" 127.0.0.1:17002 ");
        ((ViewGroup) editor.hqInput.getParent()).getChildAt(0).performClick();
        // Once the store holds it, the next read of the config has the address.
        // (getHqAddress: the Level-2 quote config stands in for the plain one while Level-2 is on.)
        awaitStored("127.0.0.1:17002&");
        AddressManager.getInstance().initAddresses();
        assertTrue(editor.getHqAddress().addresses.contains("127.0.0.1:17002&"));
        assertFalse(editor.canAddAddress("127.0.0.1:17002", 1));

        tztServerSettingActivity picker = open(tztServerSettingActivity.class, 1026);
        picker.toggleClickListener.onClick(picker.toggleView);
        picker.marketSpinner.setSelection(picker.marketAddresses.indexOf("127.0.0.1:17002"));
        shadowOf(Looper.getMainLooper()).idle();
        picker.OnConfirm();

        assertTrue(picker.getHqAddress().useCustom);
        assertEquals("127.0.0.1:17002", picker.getHqAddress().customAddress);
        // The quote link the address config made moves to the pick.
        assertEquals("127.0.0.1:17002", tztLinkThread.hqLink.getCurrAddressPort());
    }
}
