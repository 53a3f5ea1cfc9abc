package com.jalrevo.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;

import TelneTia.Link;

import app.codes.ResourceUtils;
import app.market.QuoteJob;
import brokerstub.BrokerServer;

import com.control.shared.ClientConfig;
import com.control.shared.PersonalCenterStore;
import com.control.utils.addressManager.tztLinkThread;
import com.jalrevo.activity.personalcenter.activity.tztPersonnalCenterPhoneVerifyActivity;
import com.jalrevo.activity.personalcenter.fragment.tztPersonnalCenterPhoneVerifyFragment;
import com.jalrevo.app.tztActivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Phone verify, 10370: a social account's verified phone is bound to a new personal-centre user, which is kept. */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerifyTest {
    private BrokerServer server;

    @After
    public void tearDown() {
        tztLinkThread.zxLink.QuitLink(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void theVerifiedPhoneIsBoundToTheSocialAccount() throws Exception {
        QuoteJob.startApp();   // the app as its start leaves it: session, stores, page router
        server = BrokerServer.start(0);
        ClientConfig.getInstance().clear();
        // what a social sign-in with no phone bound opens (ThirdPartyLoginFragment), through the page router
        Bundle params = new Bundle();
        params.putInt("PARAM_SOCIAL_CHANNELNAME", 1);
        params.putString("PARAM_SOCIAL_OPENID", "open-1");
        params.putString("PARAM_SOCIAL_NICKNAME", "nick");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztActivityManager.getPageClass(params, 10370));
        intent.putExtra("PARAM_PAGETYPE", 10370);
        intent.putExtras(params);
        tztPersonnalCenterPhoneVerifyFragment page = Robolectric.buildActivity(tztPersonnalCenterPhoneVerifyActivity.class, intent)
                .setup().get().phoneVerifyFragment;
        tztLinkThread.zxLink = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.port() + "&", 0);

        page.phoneEdit.setText("13800000003");
        QuoteJob.tap(page.codeButton);
        for (int i = 0; i < 250 && page.codeEdit.getText().length() != 6; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        QuoteJob.tap(page.rootView.findViewById(ResourceUtils.getViewId(null, "bhzq_app_agreement")));
        assertTrue(((CheckBox) page.rootView.findViewById(ResourceUtils.getViewId(null, "bhzq_app_agreement"))).isChecked());
        QuoteJob.tap(page.loginButton);
        for (int i = 0; i < 250 && new PersonalCenterStore().getUserId().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("U13800000003", new PersonalCenterStore().getUserId());
    }
}
