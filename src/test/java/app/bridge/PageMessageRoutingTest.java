/*
 * Checks bridge routing on the account page by handing each message with its funcNo straight to
 * the web view's onPageMessage and parsing the answer string, with no browser involved. The cases
 * cover the clipboard, closing the page through its module, which modules a closed page still
 * answers for, and the PKCS#10 certificate request. That request's Base64 answer is parsed with
 * Bouncy Castle to check its subject, signature, key size and algorithm. setUp opens a fresh
 * account page before every test.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;

import java.security.interfaces.RSAPublicKey;

import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.view.MyWebView;
import com.brilaria.trade.TradeRun;
import com.jalvirex.account.v4.android.ui.AccountOpeningTest;
import com.jalvirex.account.v4.android.ui.OpenMainActivity;

import app.sdk.SdkKeys;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account page's (the trade login's 开户) bridge message reaches the handler registered for its number and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
public class PageMessageRoutingTest {
    @Rule
    public final TradeRun run = TradeRun.rule();
    private OpenMainActivity activity;
    private MyWebView page;

    @Before
    public void setUp() throws Exception {
        activity = AccountOpeningTest.openAccountPage(run);
        page = activity.webFragment.getWebView();
    }

    @Test
    public void clipboardMessageFromPageIsHandledAndAnswered() throws Exception {
        // Success is error_no 1, and the text lands on the system clipboard unchanged, spaces
        // included.
        JSONObject answer = new JSONObject(page.onPageMessage("{\"funcNo\":60018,\"copyText\":\"6222 0000 1111\"}"));
        assertEquals(1, answer.getInt("error_no"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("6222 0000 1111", clipboard.getText().toString());

        JSONObject empty = new JSONObject(page.onPageMessage("{\"funcNo\":60018,\"copyText\":\"\"}"));
        // An empty copyText is refused with the negative of the function number, -60018.
        assertEquals(-60018, empty.getInt("error_no"));
    }

    @Test
    public void closeOfModuleExitOpenClosesThePage() throws Exception {
        // the page's 15. Close: the page's module passes it on, the handler registered for 50114 closes the page
        AccountOpeningTest.assertOffers(activity, "send({funcNo:50114,moduleName:'exit_open',targetModule:'exit_open'})");
        JSONObject answer = new JSONObject(page.onPageMessage("{\"funcNo\":50114,\"moduleName\":\"exit_open\",\"targetModule\":\"exit_open\"}"));
        assertEquals(1, answer.getInt("error_no"));
        // isFinishing is true once finish has been called, so this shows the handler closed the
        // page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aClosedPageAnswersForNeitherOfItsModules() throws Exception {
        // opened with no plugin name, the page's fragment answers for both the open and the ygt module
        assertSame(activity.webFragment, ModuleManager.getInstance().getModule(SdkKeys.KEY_YGT));
        page.onPageMessage("{\"funcNo\":50114,\"moduleName\":\"exit_open\",\"targetModule\":\"exit_open\"}");
        run.end(activity);
        assertNotSame(activity.webFragment, ModuleManager.getInstance().getModule(SdkKeys.KEY_OPEN));
        assertNotSame(activity.webFragment, ModuleManager.getInstance().getModule(SdkKeys.KEY_YGT));
    }

    @Test
    public void certificateRequestIsSignedForTheUser() throws Exception {
        JSONObject answer = new JSONObject(page.onPageMessage(
                "{\"funcNo\":60003,\"rodam\":\"r-1\",\"key\":\"k\",\"userId\":\"13800000000\"}"));
        assertEquals(1, answer.getInt("error_no"));
        JSONObject result = answer.getJSONArray("results").getJSONObject(0);
        // rodam comes back as r.
        assertEquals("r-1", result.getString("r"));
        JcaPKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest(
                new PKCS10CertificationRequest(Base64.decode(result.getString("pkcs10"), Base64.DEFAULT)));
        assertEquals("CN=13800000000", csr.getSubject().toString());
        assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getPublicKey())));
        // Only the length of code, 64 characters, is fixed here.
        assertEquals(64, result.getString("code").length());

        JSONObject noUser = new JSONObject(page.onPageMessage("{\"funcNo\":60003,\"rodam\":\"r-1\",\"key\":\"k\"}"));
        // Without userId the request is refused with -6000303.
        assertEquals(-6000303, noUser.getInt("error_no"));
    }

    @Test
    public void certificateRequestHasA2048BitKeySignedWithSha256() throws Exception {
        JSONObject answer = new JSONObject(page.onPageMessage(
                "{\"funcNo\":60003,\"rodam\":\"r-2\",\"key\":\"k\",\"userId\":\"13800000000\"}"));
        JcaPKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest(new PKCS10CertificationRequest(
                Base64.decode(answer.getJSONArray("results").getJSONObject(0).getString("pkcs10"), Base64.DEFAULT)));
        // The key size and the signature algorithm are read from the same decoded request.
        assertEquals(2048, ((RSAPublicKey) csr.getPublicKey()).getModulus().bitLength());
        assertEquals(PKCSObjectIdentifiers.sha256WithRSAEncryption, csr.getSignatureAlgorithm().getAlgorithm());
    }
}
