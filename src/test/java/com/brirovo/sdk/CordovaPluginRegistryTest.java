/*
 * Drives the Cordova account page's native bridge directly. exec sends one hasCachePDFProtocolFile
 * call with a given callback id, drains the main looper, and returns the JavaScript the bridge
 * last evaluated in the web view. The test calls it before and after creating the named PDF in the
 * SDK's cache directory, and expects result "0" and then "1".
 */
package com.brirovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brilaria.trade.TradeRun;
import com.brirovo.sdk.activity.KwlWebActivity;
import com.jalvirex.account.v4.android.ui.AccountOpeningTest;

import org.apache.kwlcordova.PluginManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The Cordova account page (the info tab's 开户): its "Agreement downloaded?" button's cordova.exec reaches
 * the account SDK's plugin registered in res/xml/config.xml, and its answer comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginRegistryTest {
    @Rule
    public final TradeRun run = TradeRun.rule();

    private static String exec(WebView page, String callbackId) {
        // The bridge is the object registered on the WebView shadow as the JavaScript interface
        // "_cordovaNative", cast to PluginManager.
        PluginManager bridge = (PluginManager) shadowOf(page).getJavascriptInterface("_cordovaNative");
        bridge.exec("HKTakePhotaAndVideo", "hasCachePDFProtocolFile", callbackId, "[{\"protocol_FileName\":\"agreement.pdf\"}]");
        // The plugin's answer is posted to the main looper. Without idling it,
        // getLastEvaluatedJavascript would still return an earlier script or null.
        ShadowLooper.idleMainLooper();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void protocolFileCheckAnswersThePage() throws Exception {
        KwlWebActivity activity = AccountOpeningTest.cordovaAccountPage(run).get();
        WebView page = ReflectionHelpers.getField(activity, "systemWebView");

        // The distinct callback ids P1 and P2 tie each assertion to the answer of its own call
        // rather than to a leftover one.
        assertEquals("cordova.callbackFromNative(\"P1\",true,[{\"result\":\"0\"}])", exec(page, "P1"));
        File dir = new File(KwlOpenConfig.getInstance().getFullCacheDir());   // where the SDK keeps the agreements it was sent
        // The directory is created first because File.createNewFile throws when the parent
        // directory does not exist.
        dir.mkdirs();
        new File(dir, "agreement.pdf").createNewFile();
        assertEquals("cordova.callbackFromNative(\"P2\",true,[{\"result\":\"1\"}])", exec(page, "P2"));
    }
}
