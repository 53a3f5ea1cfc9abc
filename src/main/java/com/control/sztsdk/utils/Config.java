/*
 * Implements the SDK module, activity router and application handler hooks in one class, and most
 * hooks decline every request. createAppStates holds nearly all the real logic. It builds a new
 * AppStates and runs a fixed sequence of setters on its settings, trade, session, quote, list,
 * dialog, page, size and login sub-states before returning it. createAppState and
 * createSettingsHolder return new default-built objects, and isSpecialPage matches a single page
 * id. The lifecycle hooks keep no state between calls, and enabled is fixed when the object is
 * built.
 */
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
     * Final and assigned only in the no-argument constructor, so every instance reports false.
     */
    public final boolean enabled;

    @Override
    public void initApplication(Application application) {

    }

    public Config() {
        enabled = false;
    }

    /**
     * Builds a new AppStates on each call. The setters run top to bottom, and a later call on the
     * same property wins. tradeState's mode is first set to 0x2 and later to 0, so the returned
     * object carries mode 0.
     */
    @Override
    public AppStates createAppStates() {
        AppStates ss = new AppStates();
        ss.tradeState.setMode(0x2);
        ss.hostState.setVisible(true);
        ss.settings.setTabS(true);
        ss.sessionState.setFlag(true);
        ss.tradeState.setFlag(false);
        ss.settings.setTabT0(true);
        ss.settings.setTabD0(true);
        ss.settings.setTabQ0(true);
        ss.settings.setTabJ0(true);
        ss.settings.setTabC0(true);
        ss.settings.setTabU0(true);
        ss.settings.setTabI0(true);
        ss.settings.setTabB0(true);
        ss.settings.setTabM0(0);
        ss.settings.setTabP0(false);
        ss.settings.setTabO0(false);
        ss.settings.setTabU(false);
        ss.settings.setTabV(false);
        ss.settings.setTabS0(true);
        ss.settings.setTabV0(false);
        ss.settings.setTabW0(true);
        ss.settings.setTabY(false);
        ss.settings.setTabW(true);

        ss.quoteState.setLevel(1);
        ss.listState.setLoop(true);
        ss.quoteState.setRealtime(true);
        ss.mainState.setEnabled(true);
        ss.mainState.setVisible(true);
        ss.pageState.setMode(1);
        ss.dialogState.setCount(2);
        ss.dialogState.setCancelable(true);
        ss.dialogState.setModal(false);
        ss.sizeState.setFixed(true);
        ss.settings.setTabE0(true);
        ss.settings.setTabL0(true);
        ss.settings.setTabR0(true);
        ss.settings.setTabZ(false);
        ss.settings.setTabH0(false);
        ss.settings.setTabA0(false);
        ss.loginState.setRemember(true);
        // Replaces the 0x2 given at the top of this method, so moving or removing either line
        // changes the final trade mode.
        ss.tradeState.setMode(0);
        ss.settings.setTabG0(true);
        ss.settings.setShowHeader(true);
        ss.settings.setTabK0(true);
        ss.sessionState.setEnabled(true);
        // setTabT takes an int, unlike most tab switches in this method, which take booleans; it
        // receives 1 here.
        ss.settings.setTabT(1);

        return ss;
    }

    /**
     * A new AppState on each call, with none of its values changed here.
     */
    @Override
    public AppState createAppState() {
        return new AppState();
    }

    @Override
    public SettingsHolder createSettingsHolder() {
        return new SettingsHolder();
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

    /**
     * Exactly one id, 10332, counts as special; every other id, including zero and negative ones,
     * gives false.
     */
    @Override
    public boolean isSpecialPage(int id) {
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
