package com.jalrevo.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import TelneTia.Link;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import brokerstub.BrokerServer;

import com.control.shared.ClientConfig;
import com.control.shared.PersonalCenterStore;
import com.control.utils.addressManager.tztLinkThread;
import com.jalrevo.activity.personalcenter.activity.tztPersonnalCenterPhoneVerifyActivity;
import com.jalrevo.activity.personalcenter.fragment.tztPersonnalCenterPhoneVerifyFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Phone verify, 10370: with the personal centre on, a social account's verified phone is bound and its user kept. */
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
        AppContext.init(RuntimeEnvironment.getApplication());   // this test's application, for the stores
        server = BrokerServer.start(0);
        ClientConfig.getInstance().clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tztPersonnalCenterPhoneVerifyActivity.class);
        intent.putExtra("PARAM_PAGETYPE", 10370);
        intent.putExtra("PARAM_SOCIAL_CHANNELNAME", 1);
        intent.putExtra("PARAM_SOCIAL_OPENID", "open-1");
        intent.putExtra("PARAM_SOCIAL_NICKNAME", "nick");
        tztPersonnalCenterPhoneVerifyFragment page = Robolectric.buildActivity(tztPersonnalCenterPhoneVerifyActivity.class, intent)
                .setup().get().phoneVerifyFragment;
        tztLinkThread.zxLink = new Link(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.port() + "&", 0);
        AppContext.session.common.userConfig.setEnabled(true);

        page.phoneEdit.setText("13800000003");
        page.codeButton.performClick();
        for (int i = 0; i < 250 && page.codeEdit.getText().length() != 6; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((CheckBox) page.rootView.findViewById(ResourceUtils.getViewId(null, "bhzq_app_agreement"))).setChecked(true);
        page.loginButton.performClick();
        for (int i = 0; i < 250 && new PersonalCenterStore().getUserId().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("U13800000003", new PersonalCenterStore().getUserId());
    }
}
