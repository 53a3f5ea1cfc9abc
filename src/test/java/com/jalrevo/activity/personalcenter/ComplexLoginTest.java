package com.jalrevo.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import TelneTia.Link;

import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.login2.ThirdPartyLoginFragment;
import brokerstub.BrokerServer;

import cn.sharesdk.framework.ShareSDK;

import com.control.shared.ClientConfig;
import com.control.utils.addressManager.tztLinkThread;
import com.jalrevo.activity.personalcenter.activity.tztComplexLoginActivity;
import com.jalrevo.activity.personalcenter.activity.tztPersonnalCenterPhoneVerifyActivity;
import com.jalrevo.app.tztActivityManager;

import model2.AppInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Complex login, 10361: both tabs (third-party, trade); a WeChat sign-in with no phone bound goes on to phone verify. */
@RunWith(RobolectricTestRunner.class)
public class ComplexLoginTest {
    private BrokerServer server;

    @After
    public void tearDown() {
        tztLinkThread.zxLink.QuitLink(RuntimeEnvironment.getApplication());
        server.stop();
        ClientConfig.getInstance().clear();
    }

    @Test
    public void aSocialSignInWithoutPhoneGoesOnToPhoneVerify() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        new AppInitializer(RuntimeEnvironment.getApplication());   // as the start does (session, screen), for the page router
        server = BrokerServer.start(0);
        TradeAccountManager.tradeLoggedIn = false;   // not trade-logged-in: both tabs
        ClientConfig.getInstance().isUserLogin = true;   // phone (quote) login done: the login gates let pages through
        Bundle params = new Bundle();
        params.putString("PARAM_PERSONALCENTER_LOGINTYPE", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztActivityManager.getPageClass(params, 10361));
        intent.putExtras(params);
        tztComplexLoginActivity page = Robolectric.buildActivity(tztComplexLoginActivity.class, intent).setup().get();
        tztLinkThread.zxLink = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.port() + "&", 0);
        assertEquals(2, page.viewPager.getAdapter().getCount());
        assertEquals(0, page.viewPager.getCurrentItem());

        ThirdPartyLoginFragment thirdParty = (ThirdPartyLoginFragment) ((tztComplexLoginActivity.LoginPagerAdapter) page.viewPager.getAdapter()).getItem(0);
        ShareSDK.getPlatform("Wechat").handIn("wx-open-9", "nick9");
        thirdParty.rootView.findViewById(ResourceUtils.getViewId(page, "iv_share_wechat")).performClick();
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(page).getNextStartedActivity();
        }

        assertEquals(tztPersonnalCenterPhoneVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("PARAM_SOCIAL_CHANNELNAME", 0));
        assertEquals("wx-open-9", next.getStringExtra("PARAM_SOCIAL_OPENID"));
    }
}
