/*
 * Shows the trading settings page with a fixed white theme. onInit inflates the layout, hides the
 * title bar's search view and makes the shareholder-account row open page 12302 through the
 * layout's canvas interface. It then sets the title and the content view. changeSkinType is empty,
 * so skin switches leave this page unchanged.
 */
package com.jalrevo.activity.trade.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.codes.ResourceUtils;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.jalrevo.app.tztActivityBase;
import com.jalrevo.layout.titlebar.tztCommTitleBar;

/**
 * 交易设置页面
 */
public class tztTradeSettingActivity extends tztActivityBase {
    public tztCommTitleBar titleBar;
    public RelativeLayout accountSettingLayout;

    @Override
    public void onInit() {
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(tztTradeSettingActivity.this, "tzt_v23_activity_tradesetting_layout"), null);
        mBodyLayout.initLayout(tztTradeSettingActivity.this, tztTradeSettingActivity.this);
        titleBar = (tztCommTitleBar) mBodyLayout.findViewById(ResourceUtils.getViewId(tztTradeSettingActivity.this, "tzt_titlebar_layout"));
        titleBar.hideSearchView();
        accountSettingLayout = (RelativeLayout) mBodyLayout.findViewById(ResourceUtils.getViewId(tztTradeSettingActivity.this, "tzt_gudongaccount_setting_layout"));
        accountSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is true only when the current page type is not already 12302.
                mBodyLayout.getCanvasInterface().changePage(null, 12302, mBodyLayout.getPageType() != 12302);
            }
        });
        // The title is set before the layout becomes the content view.
        setTitle();
        setContentView(mBodyLayout);
    }

    public void setTitle() {
        mTitle = ResourceUtils.getStringValue(null, "tzt_buysell_setting_title");
        super.setTitle(mTitle);
    }

    @Override
    public void changeSkinType() {

    }

    /*
   * 动态设置Activity的主题色，白色主题
   */
    @Override
    public void setActivityTheme() {
        // Unlike the trading pages, this ignores the skin type and always uses the white theme.
        setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.White"));
    }
}
