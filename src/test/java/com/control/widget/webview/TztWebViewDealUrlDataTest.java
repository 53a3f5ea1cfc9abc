/*
 * Tests how TztWebViewDealUrlData turns URLs into page actions. setUp builds a TztWebView whose
 * listener records the page type, url and params of OnActionPageType into opened, and answers true
 * to action calls. Tests either feed URLs through onWebClientUrlLis or call the static parsers
 * directly, then read opened; a null opened[0] shows that no page action fired. The last test
 * replaces the listener with a PrivacyPolicyDialog and checks the dial intent that gets started.
 */
package com.control.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.control.utils.Pub;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.dialog.PrivacyPolicyDialog;
import app.web.WebAjaxEngine;

/** Action URLs (http://action:N/?k=v&&k2=v2) from a page reach its container as page id and params. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TztWebViewDealUrlDataTest {

    private TztWebView webView;
    /**
     * The slots hold the page type (a boxed Integer), the url and the params map. They stay null
     * until OnActionPageType runs.
     */
    private final Object[] opened = new Object[3];

    @Before
    public void setUp() {
        Pub.setApplication(RuntimeEnvironment.getApplication());
        webView = new TztWebView(RuntimeEnvironment.getApplication());
        webView.setTztWebViewClientUrlDealListener(new TztWebViewClientUrlDealListener() {
            public boolean OnReturenBack() { return false; }
            public boolean OnLoadingUrl(String url, Map<String, String> params) { return false; }
            public boolean OnActionCall(String url, Map<String, String> params) { return true; }
            public boolean OnActionStock(String code, String market) { return false; }
            public boolean OnResetContentView(Map<String, String> params) { return false; }
            public boolean OnActionPageType(int pageType, TztWebView view, String url, Map<String, String> params, boolean isHttpUrl) {
                opened[0] = pageType;
                opened[1] = url;
                opened[2] = params;
                return true;
            }
        });
    }

    @Test
    public void actionUrlOpensItsPageWithParams() {
        // A reqaction URL for page 10061. Its url parameter is percent-encoded and is expected
        // back decoded as /trade/index.htm. Splitting the parameters on && yields title=abc.
        webView.getTztWebViewDealUrlData().onWebClientUrlLis("reqaction:10061/?url=%2Ftrade%2Findex.htm&&title=abc");
        assertEquals(10061, opened[0]);
        assertEquals("/trade/index.htm", opened[1]);
        assertEquals("abc", ((Map<?, ?>) opened[2]).get("title"));
    }

    @Test
    public void paramsSplitOnDoubleAmpersandKeepSingleOnes() {
        // The URL value contains single & characters and keeps them, because only && separates
        // parameters. The key is written "URL" but read back as "url", and the slash after
        // secondtype's value is not part of that value, which comes back as "1".
        Map<String, String> params = TztWebViewDealUrlData.onDealParamsWithAction(2116,
                "http://action:2116/?URL=/h.htm?a=1&b=2&&secondtype=1/");
        assertEquals("/h.htm?a=1&b=2", params.get("url"));
        assertEquals("1", params.get("secondtype"));
        // Here action:5 sits in the path of an ordinary host-and-port URL rather than in the host,
        // so no page type is found and -1 comes back.
        assertEquals(-1, TztWebViewDealUrlData.getActionPageType("http://127.0.0.1:1/action:5/"));
    }

    @Test
    public void pageAddressesAndOtherSchemesAreNotPageActions() {
        // A page under the app's own base URL is an ordinary page load, not a page action.
        assertFalse(webView.getTztWebViewDealUrlData().IsActionPageType(WebAjaxEngine.getBaseUrl() + "/index.html", null));
        assertTrue(webView.getTztWebViewDealUrlData().IsActionCall("http://tel:95500/", null));
        // Neither check fired OnActionPageType.
        assertEquals(null, opened[0]);
    }

    @Test
    public void aTelLinkDialsItsNumber() {
        // the privacy dialog's page: the dialog leaves a phone link to its web view
        webView.setTztWebViewClientUrlDealListener(new PrivacyPolicyDialog());
        // The tel: URL is handled through the dialog acting as the listener. It is expected to
        // start an ACTION_DIAL intent carrying the same URI.
        webView.getTztWebViewDealUrlData().onWebClientUrlLis("tel:95500");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95500", dial.getDataString());
    }
}
