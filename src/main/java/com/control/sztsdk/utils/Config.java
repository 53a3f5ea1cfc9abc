package com.control.sztsdk.utils;

import TelneTia.Request;

import sdk.ActivityRouter;
import sdk.ApplicationHandler;
import sdk.PageHost;
import sdk.SdkModule;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import app.codes.LinkRequest;
import app.settings.SettingsHolder;
import app.state.AppState;
import app.state.AppStates;

import java.util.HashMap;

/**
 * Every hook here declines or does nothing. Boolean checks return false, factory methods return
 * null and lifecycle callbacks are empty. The exceptions are isLoginCode and the settings
 * builders.
 */
public class Config implements SdkModule, ActivityRouter, ApplicationHandler {
    /**
     * Only the constructor assigns this, and it always sets false.
     */
    public final boolean enabled;

    @Override
    public void initSdk(Application application) {

    }

    public Config() {
        enabled = false;
    }

    @Override
    public AppStates createSettings() {
        AppStates ss = new AppStates();
        // Trade mode is set again further down to 0. The last call wins, so the returned settings
        // carry trade mode 0.
        ss.tradeState.setTradeMode(0x2);
        ss.hostState.setHostEnabled(true);
        ss.tabState.setShowTitle(true);
        ss.sessionState.setSessionEnabled(true);
        ss.tradeState.setTradeEnabled(false);
        ss.tabState.setShowSearch(true);
        ss.tabState.setShowRefresh(true);
        ss.tabState.setShowShare(true);
        ss.tabState.setShowSettings(true);
        ss.tabState.setShowMore(true);
        ss.tabState.setShowStatusBar(true);
        ss.tabState.setShowMenu(true);
        ss.tabState.setShowBack(true);
        ss.tabState.setDefaultIndex(0);
        ss.tabState.setShowNews(false);
        ss.tabState.setShowNotice(false);
        ss.tabState.setShowAd(false);
        ss.tabState.setShowBanner(false);
        ss.tabState.setShowStockName(true);
        ss.tabState.setShowTradeButton(false);
        ss.tabState.setShowUserStock(true);
        ss.tabState.setShowFloatWindow(false);
        ss.tabState.setShowBottomBar(true);

        ss.quoteState.setQuoteLevel(1);
        ss.listState.setListEnabled(true);
        ss.quoteState.setQuoteEnabled(true);
        ss.mainState.setMainEnabled(true);
        ss.mainState.setMainVisible(true);
        ss.pageState.setPageMode(1);
        ss.dialogState.setDialogStyle(2);
        ss.dialogState.setDialogCancelable(true);
        ss.dialogState.setDialogModal(false);
        ss.sizeState.setSizeAdaptive(true);
        ss.tabState.setShowKline(true);
        ss.tabState.setShowPrice(true);
        ss.tabState.setShowQuote(true);
        ss.tabState.setShowFundFlow(false);
        ss.tabState.setShowDepth(false);
        ss.tabState.setShowHint(false);
        ss.loginState.setLoginRequired(true);
        // This replaces the 0x2 set at the top of the method.
        ss.tradeState.setTradeMode(0);
        ss.tabState.setShowIndex(true);
        ss.tabState.setShowHeader(true);
        ss.tabState.setShowPosition(true);
        ss.sessionState.setSessionRestore(true);
        ss.tabState.setTabStyle(1);

        return ss;
    }

    @Override
    public AppState createNetworkConfig() {
        // Returned with whatever defaults AppState's constructor gives; nothing is configured
        // here.
        AppState nc = new AppState();

        return nc;
    }

    @Override
    public SettingsHolder createStockConfig() {
        // Returned with SettingsHolder's own defaults; nothing is configured here.
        SettingsHolder sc = new SettingsHolder();

        return sc;
    }

    @Override
    public boolean isSkippedLogin(String key) {
        return false;
    }

    @Override
    public boolean isFeatureEnabled(int type) {
        return false;
    }

    @Override
    public void onInit() {

    }

    @Override
    public boolean handleAction(String action, HashMap<String, String> data) {
        return false;
    }

    @Override
    public Class<?> getPageClass(int code) {
        // Callers get null for every code, so they must handle a missing page class. createIntent
        // and getMessageText also always return null.
        return null;
    }

    @Override
    public boolean isRequestAllowed(int code, int id, boolean isHs) {
        return false;
    }

    @Override
    public boolean shouldIntercept(Request req) {
        return false;
    }

    @Override
    public void addMenuItems(LinearLayout layout, int type) {

    }

    @Override
    public Intent createIntent(PageHost context, int id, Object data) {
        return null;
    }

    @Override
    public boolean isLoginCode(int id) {
        // Only id 10332 counts as a login code; every other id returns false.
        return id == 10332;
    }

    @Override
    public boolean handleResult(int err, int len, LinkRequest req) {
        return false;
    }

    @Override
    public String getMessageText(int err) {
        return null;
    }

    @Override
    public boolean isUrlBlocked(String url) {
        return false;
    }

    @Override
    public void attachApp(Application app) {

    }
}
