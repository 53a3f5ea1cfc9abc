/*
 * Shows the margin-trading "sell securities to return borrowed securities" screen by hosting one
 * SellRepayStockFragment inside the shared activity layout. onInit inflates the layout and sets
 * the title and content view. It then builds the fragment from mPageType and mBundle, adds it to
 * the container view, wires the activity callback and hides the title bar's right control. If the
 * factory returns null, the page is closed through backPage. getStockFromParam and changeSkinType
 * later forward new parameters and skin changes to the same fragment.
 */
package com.jalrevo.activity.trade.activity;

import PrineVo.AjaxEngine;

import menu.BaseMenuPage;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import app.trade.buysell.SellRepayStockFragment;

import app.codes.ResourceUtils;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.control.widget.tztTitleBarBase;
import com.jalrevo.app.tztActivityBase;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

/**
 * 融资融券卖券还券界面，Activity加载Fragment的方式
 */
public class tztTradeRZRQMaiQuanHuanQuanActivity extends tztActivityBase implements BaseMenuPage {
    /**
     * Stays null until onInit runs, and stays null if the factory fails, so every later use checks
     * it first.
     */
    public SellRepayStockFragment fragment;

    public tztTradeRZRQMaiQuanHuanQuanActivity() {
    }

    /**
     * Stores the new bundle first so a later onInit also sees it; the bundle is forwarded only
     * when a fragment already exists, because the instanceof test is false for null.
     */
    public void getStockFromParam(int tztActionId, Bundle tztBundle) {
        mBundle = tztBundle;
        if (fragment instanceof tztBuySellFragmentBase) {
            ((tztBuySellFragmentBase) fragment).loadParams(mBundle);
        }
    }

    /*
        动态设置Activity的主题色，黑色与白色主题
     */
    @Override
    public void setActivityTheme() {
        // Skin type 0 selects the black theme; any other value selects the white one.
        if (AjaxEngine.getSkinType() == 0) {
            setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.Black.Trend"));//黑色主题
        } else {
            setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.White.Trend"));//白色主题
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInit() {
        mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(tztTradeRZRQMaiQuanHuanQuanActivity.this, "tzt_activity_common_layout"), null);
        mBodyLayout.initLayout(tztTradeRZRQMaiQuanHuanQuanActivity.this, tztTradeRZRQMaiQuanHuanQuanActivity.this);
        setTitle();
        setContentView(mBodyLayout);
        // The fragment receives the activity's page type and incoming bundle, so the parameters
        // that opened this page reach the fragment.
        fragment = SellRepayStockFragment.newInstance6(mPageType, mBundle);//融资融券卖券还券
        if (null != fragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(ResourceUtils.getViewId(tztTradeRZRQMaiQuanHuanQuanActivity.this, "tzt_fragment_container"), fragment);
            transaction.commit();
            // Set after commit, so the callback is in place before the fragment can report back to
            // the activity.
            fragment.setCallback(mCallActivityCallBack);
        } else {
            // Without a fragment the page has nothing to show, so it is dismissed.
            backPage();
        }
        onInitTitle();
    }

    public void onInitTitle() {
        // The instanceof test also fails for null, so the title bar is only touched when it exists
        // and has the expected type.
        if (mBodyLayout.getTitleBar() instanceof tztTitleBarBase) {
            tztTitleBarBase titleBar = mBodyLayout.getTitleBar();
            if (null != titleBar) {
                titleBar.setRightVisibility(-1, View.INVISIBLE);
            }
        }
    }

    /**
     * Always false, so no action is treated as belonging to a page bar here.
     */
    public boolean isActionInViewPageBar(int tztActionId) {
        return false;
    }

    @Override
    public void changeSkinType() {
        super.changeSkinType();
        // Guards the case where onInit produced no fragment.
        if (fragment != null) {
            fragment.applySkin();
        }
    }

    public void setTitle() {
        super.setTitle(mTitle);
    }
}
