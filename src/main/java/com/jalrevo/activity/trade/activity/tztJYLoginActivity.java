/*
 * Hosts the trade login screen. onInit picks one of three login fragments by mPageType, wires its
 * callback and link listeners, and swaps it into the fragment container in one committed
 * transaction before the layout becomes the content view. The static click handlers read addresses
 * from ConfigManager and pass them to ActionRouter with a route type string. The theme is fixed to
 * a white style, the system bar always uses immersive mode and skin changes are ignored.
 */
package com.jalrevo.activity.trade.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import app.codes.CodeResolver;
import app.codes.ResourceUtils;
import app.login3.GgqqLoginFragment;
import app.login3.MarginLoginPage;
import app.login3.TradeLoginFragment;
import app.route.ActionRouter;
import app.ui2.ActionHandler;

import com.android.thinkive.framework.config.ConfigManager;
import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;

public class tztJYLoginActivity extends tztActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setActivityTheme() {
        // The theme is set by resource name, so the style has to exist under exactly this name.
        setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.White"));
    }

    @Override
    public void setSystemBarTint(boolean isImmerseModel) {
        // 登录页面始终使用沉浸模式
        super.setSystemBarTint(true);
    }

    @Override
    public void onInit() {
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_v23_activity_jiaoyilogin_layout"), null);
        mBodyLayout.initLayout(this, this);

        FragmentTransaction allTransaction = this.getSupportFragmentManager().beginTransaction();
        // 17997 or a trade code gives GgqqLoginFragment. 4020 or a code in the error range gives
        // MarginLoginPage. Everything else gives TradeLoginFragment.
        if (this.mPageType == 17997 || CodeResolver.isTradeCode(this.mPageType)) {
            ActionHandler page = new GgqqLoginFragment();
            page.setCallback(this.mCallActivityCallBack);
            allTransaction.replace(ResourceUtils.getViewId(null, "tzt_jylogin_fragment_container"), page);
        } else if (this.mPageType == 4020 || CodeResolver.isErrorRange(this.mPageType)) {
            MarginLoginPage loginPage = new MarginLoginPage();
            loginPage.setCallback(this.mCallActivityCallBack);
            // On the margin page the find-account link opens the modify form (modifyType=0), and
            // the forgot-password link opens the plain account-check address.
            loginPage.setFindAccountListener((View v)-> {
                onModifyFundAccountClick(loginPage, v);
            });
            loginPage.setForgetPwdListener((View v)-> {
                onFundAccountCheckClick(loginPage, v);
            });

            allTransaction.replace(ResourceUtils.getViewId(null, "tzt_jylogin_fragment_container"), loginPage);
        } else {
            TradeLoginFragment tradeLoginFragment = new TradeLoginFragment();
            tradeLoginFragment.setCallback(this.mCallActivityCallBack);
            // The open-account link routes to the KH_URL address with type "2".
            tradeLoginFragment.setOpenAccountListener((View v) -> {
                onAppKhClick(tradeLoginFragment, v);
            });
            tradeLoginFragment.setFindAccountListener((View v)-> {
                onModifyFundAccountFragmentClick(tradeLoginFragment, v);
            });
            tradeLoginFragment.setForgetPwdListener((View v) -> {
                onFundAccountFragmentClick(tradeLoginFragment, v);
            });

            allTransaction.replace(ResourceUtils.getViewId(null, "tzt_jylogin_fragment_container"), tradeLoginFragment);
        }

        // Commit schedules the replace; the fragment is attached after onInit returns, once the
        // body layout is the content view.
        allTransaction.commit();

        setTitle();
        this.setContentView(this.mBodyLayout);
    }

    @Override
    public void changeSkinType() {
        // 不处理换肤
    }

    public void setTitle() {
        // Pushes the current mTitle unchanged; this screen sets no title of its own.
        super.setTitle(this.mTitle);
    }

    public static void onAppKhClick(TradeLoginFragment loginPage, View v) {
        // The broker's account-opening address is the setting KH_URL (assets/tk_catalog_config.xml).
        String url = ConfigManager.getInstance().getAddressConfigValue("KH_URL");
        // The address is passed as is, with route type "2" and no extra data.
        ActionRouter.handleAction(loginPage.getActivity(), url, "2", null);
    }

    public static void onModifyFundAccountFragmentClick(TradeLoginFragment loginPage, View v) {
        // Same address as the account-check link, plus modifyType=0; it is sent with route type
        // "4".
        String url = ConfigManager.getInstance().getAddressConfigValue("FUND_ACCOUNT_CHECK_URL") + "?modifyType=0";
        ActionRouter.handleAction(loginPage.getActivity(), url, "4", null);
    }

    public static void onFundAccountFragmentClick(TradeLoginFragment loginPage, View v) {
        // Route type "4" is shared by all four account links.
        String url = ConfigManager.getInstance().getAddressConfigValue("FUND_ACCOUNT_CHECK_URL");
        ActionRouter.handleAction(loginPage.getActivity(), url, "4", null);
    }

    public static void onModifyFundAccountClick(MarginLoginPage loginPage, View v) {
        // Margin-page counterpart of onModifyFundAccountFragmentClick; the address and route type
        // are identical.
        String url = ConfigManager.getInstance().getAddressConfigValue("FUND_ACCOUNT_CHECK_URL") + "?modifyType=0";
        ActionRouter.handleAction(loginPage.getActivity(), url, "4", null);
    }

    public static void onFundAccountCheckClick(MarginLoginPage loginPage, View v) {
        // Margin-page counterpart of onFundAccountFragmentClick.
        String url = ConfigManager.getInstance().getAddressConfigValue("FUND_ACCOUNT_CHECK_URL");
        ActionRouter.handleAction(loginPage.getActivity(), url, "4", null);
    }
}
