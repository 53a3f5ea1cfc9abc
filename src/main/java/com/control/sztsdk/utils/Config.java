package com.control.sztsdk.utils;

import TelneTia.Request;

import app.module.ActivityRouter;
import app.module.ApplicationHandler;
import app.module.SdkModule;
import app.page.PageHost;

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
 * null and lifecycle callbacks are empty. The exceptions are isSpecialPage and the settings
 * builders.
 */
public class Config implements SdkModule, ActivityRouter, ApplicationHandler {
    /**
     * Only the constructor assigns this, and it always sets false.
     */
    public final boolean enabled;

    @Override
    public void initApplication(Application application) {

    }

    public Config() {
        enabled = false;
    }

    @Override
    public AppStates createAppStates() {
        AppStates ss = new AppStates();
        // Trade mode is set again further down to 0. The last call wins, so the returned settings
        // carry trade mode 0.
        ss.tradeState.setTradeMode(0x2);
        ss.hostState.setHostEnabled(true);
        ss.settings.setShowTitle(true);
        ss.sessionState.setSessionEnabled(true);
        ss.tradeState.setTradeEnabled(false);
        ss.settings.setShowSearch(true);
        ss.settings.setShowRefresh(true);
        ss.settings.setShowShare(true);
        ss.settings.setShowSettings(true);
        ss.settings.setShowMore(true);
        ss.settings.setShowStatusBar(true);
        ss.settings.setShowMenu(true);
        ss.settings.setShowBack(true);
        ss.settings.setDefaultIndex(0);
        ss.settings.setShowNews(false);
        ss.settings.setShowNotice(false);
        ss.settings.setShowAd(false);
        ss.settings.setShowBanner(false);
        ss.settings.setShowStockName(true);
        ss.settings.setShowTradeButton(false);
        ss.settings.setShowUserStock(true);
        ss.settings.setShowFloatWindow(false);
        ss.settings.setShowBottomBar(true);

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
        ss.settings.setShowKline(true);
        ss.settings.setShowPrice(true);
        ss.settings.setShowQuote(true);
        ss.settings.setShowFundFlow(false);
        ss.settings.setShowDepth(false);
        ss.settings.setShowHint(false);
        ss.loginState.setLoginRequired(true);
        // This replaces the 0x2 set at the top of the method.
        ss.tradeState.setTradeMode(0);
        ss.settings.setShowIndex(true);
        ss.settings.setShowHeader(true);
        ss.settings.setShowPosition(true);
        ss.sessionState.setSessionRestore(true);
        ss.settings.setTabStyle(1);

        return ss;
    }

    @Override
    public AppState createAppState() {
        // Returned with whatever defaults AppState's constructor gives; nothing is configured
        // here.
        AppState nc = new AppState();

        return nc;
    }

    @Override
    public SettingsHolder createSettingsHolder() {
        // Returned with SettingsHolder's own defaults; nothing is configured here.
        SettingsHolder sc = new SettingsHolder();

        return sc;
    }

    @Override
    public boolean logEvent(String key) {
        return false;
    }

    @Override
    public boolean shouldIgnore(int type) {
        return false;
    }

    @Override
    public void onInit() {

    }

    @Override
    public boolean invokeAction(String action, HashMap<String, String> data) {
        return false;
    }

    @Override
    public Class<?> getPageClass(int code) {
        // Callers get null for every code, so they must handle a missing page class. createIntent
        // and getConfigValue also always return null.
        return null;
    }

    @Override
    public boolean report(int code, int id, boolean isHs) {
        return false;
    }

    @Override
    public boolean dispatchRequest(Request req) {
        return false;
    }

    @Override
    public void showTipView(LinearLayout layout, int type) {

    }

    @Override
    public Intent createIntent(PageHost context, int id, Object data) {
        return null;
    }

    @Override
    public boolean isSpecialPage(int id) {
        // Only id 10332 counts as a login code; every other id returns false.
        return id == 10332;
    }

    @Override
    public boolean sendMessage(int err, int len, LinkRequest req) {
        return false;
    }

    @Override
    public String getConfigValue(int err) {
        return null;
    }

    @Override
    public boolean handleTraceUrl(String url) {
        return false;
    }

    @Override
    public void destroyApplication(Application app) {

    }
}
