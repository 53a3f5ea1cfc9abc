/*
 * Drives the eID card code against a simulated smart card through Robolectric's IsoDep shadow. The
 * CardOnTag shadow forwards each APDU the code transceives to a static EidSmartCard, which both
 * tests set before touching the card. One test calls the card API directly to check the PIN try
 * counter and its error codes. The other goes through the account page's Cordova bridge, sending
 * EidPlugin actions in order (init, detecting, tag delivery, PIN, sign), reading each reply from
 * the JavaScript the plugin evaluates, and then checking the signature against the card's
 * certificate.
 */
package com.veltefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.brilaria.trade.TradeRun;
import com.brirovo.sdk.activity.KwlWebActivity;
import com.jalvirex.account.v4.android.ui.AccountOpeningTest;

import eidcard.EidSmartCard;

import org.apache.kwlcordova.PluginManager;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Scanner;

/** An eID card over NFC: the card code's APDUs reach the card and its answers come back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EidCardNfcTest.CardOnTag.class)
public class EidCardNfcTest {

    /** The NFC tag hands each command to the card held to the phone. */
    @Implements(IsoDep.class)
    public static class CardOnTag extends ShadowIsoDep {
        /**
         * Static because Robolectric creates the shadow itself; each test must assign it before
         * the first transceive, or the call fails on null.
         */
        static EidSmartCard card;

        @Implementation
        @Override
        protected byte[] transceive(byte[] data) {
            // Each command the card code sends goes to the simulated card, and the card's response
            // bytes come back as the tag's answer.
            return card.transceive(data);
        }

        @Implementation
        @Override
        protected int getMaxTransceiveLength() {
            return 261;
        }
    }

    @Test
    @Config(application = Application.class)
    public void wrongPinsCountDownAndLockTheCard() throws Exception {
        // A fresh card for each test with PIN 123456, so the try counter starts full.
        CardOnTag.card = new EidSmartCard("123456", new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        EidCard eid = EidCardFactory.getEidCardInstanceForNfc(ShadowIsoDep.newInstance());

        eid.verifyPIN("123456");
        // A correct PIN leaves the counter at its maximum.
        assertEquals(EidSmartCard.MAX_TRIES, CardOnTag.card.getTriesLeft());

        try {
            eid.verifyPIN("654321");
            fail();
        } catch (EidCardException e) {
            // After one wrong PIN the error code is 400 and getPinNum reads "2"; the loop below
            // expects a full counter again once the correct PIN that follows is verified.
            assertEquals(400, e.getErrorCode());
            assertEquals("2", eid.getPinNum());
        }
        eid.verifyPIN("123456");
        // MAX_TRIES wrong PINs in a row: each but the last gives 400, and the one that uses up the
        // last try gives 401.
        for (int i = 0; i < EidSmartCard.MAX_TRIES; i++) {
            try {
                eid.verifyPIN("000000");
                fail();
            } catch (EidCardException e) {
                assertEquals(i == EidSmartCard.MAX_TRIES - 1 ? 401 : 400, e.getErrorCode());
            }
        }
    }

    /** A tap on one of the page's eID buttons: cordova.exec("EidPlugin", action, args). */
    private static void send(WebView page, String action, String args) {
        ((PluginManager) shadowOf(page).getJavascriptInterface("_cordovaNative")).exec("EidPlugin", action, action, args);
    }

    /** The arguments the page's success callback for the action gets. */
    private static JSONObject answer(WebView page, String action) throws Exception {
        // send passes the action name as the callback id, so the reply to an action is a
        // callbackFromNative call that names it, with the success flag true.
        String prefix = "cordova.callbackFromNative(\"" + action + "\",true,";
        String js = null;
        // Polls up to 300 times, about three seconds of sleeps, idling the main looper each time
        // so queued work runs; a reply to an earlier action has a different prefix, so polling
        // goes on past it.
        for (int i = 0; i < 300 && (js == null || !js.startsWith(prefix)); i++) {
            Thread.sleep(10); // eIDSign answers from the plugin thread pool
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(page).getLastEvaluatedJavascript();
        }
        assertTrue(js, js.startsWith(prefix));
        // Drops the prefix and the closing parenthesis, leaving the JSON array of callback
        // arguments; the first is the result object, as in [{"result":1}].
        return new JSONArray(js.substring(prefix.length(), js.length() - 1)).getJSONObject(0);
    }

    @Test
    public void accountPageActivatesTheCardAndSignsWithIt() throws Exception {
        // Android's own security providers include "BC"; the JVM's do not
        boolean added = Security.addProvider(new BouncyCastleProvider()) != -1;
        try {
            signFromThePage();
        } finally {
            // addProvider returns -1 when a provider named BC is already installed, so only a
            // provider this test added is removed.
            if (added) {
                Security.removeProvider("BC");
            }
        }
    }

    private void signFromThePage() throws Exception {
        CardOnTag.card = new EidSmartCard("123456", new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        // Both the adapter and the package manager's system feature report NFC, so the page's NFC
        // checks find a phone with NFC.
        ShadowNfcAdapter.setNfcHardwareExists(true); // a phone with NFC
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);

        TradeRun run = new TradeRun();
        try {
            signOnTheAccountPage(run);
        } finally {
            // Stops the TradeRun even when a page step fails.
            run.stop();
        }
    }

    private void signOnTheAccountPage(TradeRun run) throws Exception {
        ActivityController<KwlWebActivity> controller = AccountOpeningTest.cordovaAccountPage(run);   // the info tab's 开户
        // The Cordova WebView is a private field of the activity, read by reflection; its shadow
        // holds the injected bridge and the evaluated JavaScript.
        WebView page = ReflectionHelpers.getField(controller.get(), "systemWebView");
        try (InputStream in = controller.get().getAssets().open("www/account/kwl.html")) {
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Checks that the shipped page calls each action this test sends, so the test follows
            // the page's own calls.
            for (String action : new String[]{"eIDInit", "eIDDetecting", "eIDVerifyPIN", "eIDSign"}) {
                assertTrue(action, html.contains("run('EidPlugin','" + action + "'"));
            }
        }

        send(page, "eIDInit", "[{}]");
        send(page, "eIDDetecting", "[{}]");
        // the card is held to the phone: the NFC service sends the tag to the page's foreground dispatch
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[]{3 /* ISO-DEP */}), ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ClassParameter.from(long.class, 0L));
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(controller.get());
        // The NfcAdapter shadow keeps the PendingIntent the activity gave to foreground dispatch;
        // its saved intent, with the tag added, is delivered to the activity as a new intent, as
        // the NFC service would.
        controller.newIntent(shadowOf(shadowOf(nfc).getIntent()).getSavedIntent().putExtra(NfcAdapter.EXTRA_TAG, tag));
        assertEquals(1, answer(page, "eIDDetecting").getInt("result")); // an eID card, activated, on a financial IC card

        send(page, "eIDVerifyPIN", "[{\"pin\":\"123456\"}]");
        assertEquals(1, answer(page, "eIDVerifyPIN").getInt("result"));
        byte[] data = "本人同意开户".getBytes(StandardCharsets.UTF_8);
        // The data travels as Base64 without line breaks, and the PIN goes along with the sign
        // request.
        send(page, "eIDSign", "[{\"data2sign\":\"" + Base64.encodeToString(data, Base64.NO_WRAP) + "\",\"pin\":\"123456\",\"algorithm\":20}]");
        JSONObject signed = answer(page, "eIDSign");
        assertEquals(signed.toString(), 1, signed.getInt("result"));
        assertEquals("eID Card Issuer", signed.getString("eIDIssuer"));
        assertEquals("1122", signed.getString("eIDIssuerSN"));
        assertEquals("102030405060708", signed.getString("eIDSN"));
        // The card's certificate is parsed for the public key the card signs with.
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(CardOnTag.card.getCertificate()));
        Signature check = Signature.getInstance("SHA1withRSA");
        check.initVerify(certificate.getPublicKey());
        check.update(data);
        // The returned eIDSign is the Base64 of an SHA1withRSA signature over the raw UTF-8 bytes,
        // so it verifies with the certificate's key.
        assertTrue(check.verify(Base64.decode(signed.getString("eIDSign"), Base64.NO_WRAP)));
    }
}
