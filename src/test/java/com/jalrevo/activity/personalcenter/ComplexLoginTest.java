package com.jalrevo.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.account.TradeAccountManager;
import app.codes.ResourceUtils;
import app.login3.TradeLoginFragment;

import cn.sharesdk.framework.ShareSDK;

import com.brilaria.trade.TradeRun;
import com.control.shared.PersonalCenterStore;
import com.info.fragment.tztHqLoginFragment;
import com.jalrevo.activity.common.activity.tztRootActivity;
import com.jalrevo.activity.personalcenter.activity.tztComplexLoginActivity;
import com.jalrevo.activity.personalcenter.activity.tztInvestmentAdviserLoginActivity;
import com.jalrevo.activity.personalcenter.activity.tztPersonnalCenterPhoneVerifyActivity;
import com.jalrevo.activity.personalcenter.fragment.tztInvestmentAdviserLoginFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Complex login 10361 from the me page's 用户登录 (the phone login first): its title bar's 投顾登录 opens the adviser
 * login 10372 in its place, which logs 10000002 in and goes back; a QQ sign-in with no phone bound opens the phone
 * verify 10370 in its place, which binds the phone the SMS code proves; the 交易登录 tab logs 10000001 in and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplexLoginTest {
    @Rule
    public final TradeRun run = TradeRun.rule();

    @Test
    public void adviserLoginPhoneVerifyAndTradeLogin() throws Exception {
        tztRootActivity root = run.tradeTab();
        TradeRun.tap(root.bottomNavigationBar.buttonList.get(4));   // 我的
        root.getSupportFragmentManager().executePendingTransactions();
        TradeRun.link(root.meFragment.getCurrentWebView(), "/me/index.html", "http://action:10361/");
        tztComplexLoginActivity page = run.open(run.phoneLogin(TradeRun.next()));

        // 投顾登录 -> 10372: the customer's login answers 登录成功 and the page goes back.
        TradeRun.tap(page.mBodyLayout.getTitleBar().rightView);
        tztInvestmentAdviserLoginActivity adviser = run.open(TradeRun.next());
        tztInvestmentAdviserLoginFragment form = (tztInvestmentAdviserLoginFragment) adviser.getSupportFragmentManager().getFragments().get(0);
        form.accountEdit.setText("10000002");
        form.passwordEdit.setText("222222");
        form.verifyCodeEdit.setText(form.captchaCode);
        TradeRun.tap(form.loginButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));   // the screen drawn while the answer comes
        TradeRun.await(adviser::isFinishing);
        assertTrue(adviser.isFinishing());

        // QQ sign-in, no phone bound to it yet -> 10370: the SMS code sent to the phone binds it.
        page = open(root);
        ShareSDK.getPlatform("QQ").handIn("qq-7", "Tester");
        TradeRun.tap(page.findViewById(ResourceUtils.getViewId(null, "iv_share_qq")));
        tztPersonnalCenterPhoneVerifyActivity verify = run.open(TradeRun.next());
        tztHqLoginFragment phone = (tztHqLoginFragment) verify.getSupportFragmentManager().getFragments().get(0);
        TradeRun.tap(phone.codeButton);
        TradeRun.await(() -> phone.presenter.checkKey != null);
        phone.codeEdit.setText(phone.presenter.checkKey);   // as the SMS brings it
        TradeRun.tap(phone.rootView.findViewById(ResourceUtils.getViewId(null, "bhzq_app_agreement")));
        TradeRun.tap(phone.loginButton);
        TradeRun.await(() -> !new PersonalCenterStore().getUserId().isEmpty());
        assertEquals("U13800000001", new PersonalCenterStore().getUserId());

        // 交易登录 tab: the cash account logs in and the page closes.
        page = open(root);
        TradeRun.tap(page.tabLayout.getTabAt(1).view);
        assertFalse(TradeAccountManager.tradeLoggedIn);
        TradeLoginFragment trade = (TradeLoginFragment) page.getSupportFragmentManager().getFragments().get(1);
        trade.accountEdit.setText("10000001");
        trade.passwordEdit.setText("111111");
        trade.captchaEdit.setText(trade.captchaCode);
        TradeRun.tap(trade.loginButton);
        TradeRun.await(page::isFinishing);
        assertTrue(TradeAccountManager.tradeLoggedIn);
        assertTrue(page.isFinishing());
    }

    /** 用户登录 on the me page, once the phone login has been passed. */
    private tztComplexLoginActivity open(tztRootActivity root) throws Exception {
        TradeRun.link(root.meFragment.getCurrentWebView(), "/me/index.html", "http://action:10361/");
        return run.open(TradeRun.next());
    }
}
