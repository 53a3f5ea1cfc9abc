/*
 * Plain holder for the account, password, logout type and login state of a logout, with setters
 * that return this for chaining, and type code 1. Unlike TKLoginEvent, it does no empty check and
 * no encryption: getters return exactly what was set, or null if nothing was, and loginState
 * defaults to 0.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

public class TKLogoutEvent extends TkBaseEvent {

    private String account;
    private String password;
    private String logoutType;
    private int loginState;

    public String getAccount() {
        return account;
    }

    public int getLoginState() {
        return loginState;
    }

    public String getLogoutType() {
        return logoutType;
    }

    public String getPassword() {
        return password;
    }

    public TKLogoutEvent setAccount(String account) {
        this.account = account;
        return this;
    }

    public TKLogoutEvent setLoginState(int loginState) {
        this.loginState = loginState;
        return this;
    }

    public TKLogoutEvent setLogoutType(String logoutType) {
        this.logoutType = logoutType;
        return this;
    }

    public TKLogoutEvent setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public int getEventType() {
        return 1;
    }
}
