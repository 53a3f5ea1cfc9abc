package com.brirovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import org.apache.kwlcordova.CordovaActivity;
import org.apache.kwlcordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** A page's cordova.exec reaches the account SDK's plugin registered in res/xml/config.xml, and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CordovaPluginRegistryTest {

    public static class Page extends CordovaActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            loadUrl("http://127.0.0.1/openAcct/index.html");
        }

        WebView view() {
            return systemWebView;
        }
    }

    private static String exec(Page page, String callbackId, String fileName) {
        PluginManager bridge = (PluginManager) shadowOf(page.view()).getJavascriptInterface("_cordovaNative");
        bridge.exec("HKTakePhotaAndVideo", "hasCachePDFProtocolFile", callbackId, "[{\"protocol_FileName\":\"" + fileName + "\"}]");
        ShadowLooper.idleMainLooper();
        return shadowOf(page.view()).getLastEvaluatedJavascript();
    }

    @Test
    public void protocolFileCheckAnswersThePage() throws Exception {
        KwlOpenConfig.getInstance().setCacheDir("kwl_cache");
        File dir = new File(Environment.getExternalStorageDirectory(), "kwl_cache");
        dir.mkdirs();
        new File(dir, "agreement.pdf").createNewFile();
        Page page = Robolectric.buildActivity(Page.class).setup().get();

        assertEquals("cordova.callbackFromNative(\"P1\",true,[{\"result\":\"1\"}])", exec(page, "P1", "agreement.pdf"));
        assertEquals("cordova.callbackFromNative(\"P2\",true,[{\"result\":\"0\"}])", exec(page, "P2", "missing.pdf"));
    }
}
