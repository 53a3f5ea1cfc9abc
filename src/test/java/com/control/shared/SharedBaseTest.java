/*
 * Checks tztSharedBase's node storage. save writes in the background, so waitForData polls the
 * node's preferences file until its "data" key appears. The test then decodes and decrypts that
 * value, compares it with the JSON, and loads it back through the store. A second test checks that
 * a null context, an empty node name or a null value writes nothing, and that loading without a
 * context or name returns "".
 */
package com.control.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tztEncrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The stores' node format: one preferences file per node, key "data" = Base64(tztEncrypt.crypt(JSON)). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedBaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls at most 200 times with 10 ms sleeps, about two seconds in all. It returns the stored
     * value, or "" if nothing was written by then, because "" is the default passed to getString.
     */
    private String waitForData(String node) throws InterruptedException {
        SharedPreferences prefs = context.getSharedPreferences(node, Context.MODE_PRIVATE);
        for (int i = 0; i < 200 && prefs.getString("data", "").isEmpty(); i++) {
            Thread.sleep(10);
        }
        return prefs.getString("data", "");
    }

    @Test
    public void savedNodeReloadsAndIsStoredEncoded() throws Exception {
        tztSharedBase store = new tztSharedBase();
        String node = tztSharedBase.tztSharedStruct.tztWebTextSize.name();
        String json = "{\"DetailWebTextSize\":120,\"name\":\"自选股\"}";
        store.save(context, node, json);

        String raw = waitForData(node);
        assertTrue(raw.length() > 0);
        // Not plain text on disk, and exactly the cipher of the JSON under Base64.
        assertTrue(!new String(Base64.decode(raw, Base64.DEFAULT)).contains("DetailWebTextSize"));
        // Applying tztEncrypt.crypt to the decoded bytes must give back the original JSON, so the
        // same call both encodes and decodes.
        assertEquals(json, new String(tztEncrypt.crypt(Base64.decode(raw, Base64.DEFAULT))));
        assertEquals(json, store.load(context, node));
        // Each node is its own file.
        assertEquals("", store.load(context, tztSharedBase.tztSharedStruct.tztIntroPage.name()));
    }

    @Test
    public void nothingIsWrittenOrReadWithoutAContextOrName() throws Exception {
        tztSharedBase store = new tztSharedBase();
        store.save(null, "tztUUID", "x");
        store.save(context, "", "x");
        store.save(context, "tztUUID", null);
        // These saves would also run in the background. With no value expected there is nothing
        // for waitForData to poll for, so a fixed sleep gives any write time to land before the
        // loads are checked.
        Thread.sleep(100);
        assertEquals("", store.load(context, "tztUUID"));
        assertEquals("", store.load(null, "tztUUID"));
        assertEquals("", store.load(context, null));
    }
}
