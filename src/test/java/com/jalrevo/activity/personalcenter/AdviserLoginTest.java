package com.jalrevo.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import TelneTia.Link;

import app.codes.AppContext;
import brokerstub.BrokerServer;

import com.control.shared.ClientConfig;
import com.control.utils.addressManager.tztLinkThread;
import com.jalrevo.activity.personalcenter.activity.tztInvestmentAdviserLoginActivity;
import com.jalrevo.activity.personalcenter.fragment.tztInvestmentAdviserLoginFragment;
import com.jalrevo.app.tztActivityManager;

import model2.AppInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adviser login, 10372: a wrong captcha is refused with a new one drawn; account, password and the shown captcha log in. */
@RunWith(RobolectricTestRunner.class)
public class AdviserLoginTest {
    private BrokerServer server;

    @After
    public void tearDown() {
        tztLinkThread.jyLink.QuitLink(RuntimeEnvironment.getApplication());
        server.stop();
        ClientConfig.getInstance().clear();
    }

    @Test
    public void theShownCaptchaLogsInAndAWrongOneIsRefused() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        new AppInitializer(RuntimeEnvironment.getApplication());   // as the start does (session, screen), for the page router
        server = BrokerServer.start(0);
        ClientConfig.getInstance().isUserLogin = true;   // phone (quote) login done: the login gates let pages through
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztActivityManager.getPageClass(null, 10372));
        intent.putExtra("PARAM_PAGETYPE", 10372);
        tztInvestmentAdviserLoginActivity activity = Robolectric.buildActivity(tztInvestmentAdviserLoginActivity.class, intent).setup().get();
        tztLinkThread.jyLink = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.port() + "&", 0);
        tztInvestmentAdviserLoginFragment page = (tztInvestmentAdviserLoginFragment) activity.getSupportFragmentManager().getFragments().get(0);
        page.accountEdit.setText("10000001");
        page.passwordEdit.setText("111111");

        page.verifyCodeEdit.setText(page.captchaCode + "x");
        page.loginButton.performClick();
        assertEquals("", page.verifyCodeEdit.getText().toString());
        assertFalse(activity.isFinishing());

        page.verifyCodeEdit.setText(page.captchaCode);
        page.loginButton.performClick();
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }
}
