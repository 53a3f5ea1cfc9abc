package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import org.json.JSONException;

import app.codes.AppContext;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

/**
 * The client's user: the registered phone (mobileCode, sent as MobileCode on requests), the quote
 * (phone) login, the trade account and login flags, and the network state the requests report.
 * The user part is kept in the tztMobileCodeRegist node; the flags live for the process.
 */
public class ClientConfig extends tztSharedBase {
    public static ClientConfig instance;

    public static ClientConfig getInstance() {
        if (instance == null) {
            instance = new ClientConfig();
        }
        return instance;
    }

    public String mobileCode = "";
    public String mobileTelNo = "";
    public String userName = "";
    public String uniqueId = "";
    public String account = "";
    public String level2Account = "";
    public String defaultGroup = "";
    public String checkKey = "";
    /** Quote (phone) login done. */
    public boolean isUserLogin;
    /** Trade login done. */
    public boolean loggedIn;
    /** The web pages' trade login flag (jyloginflag 1 or 2). */
    public boolean loginFlag;
    public boolean verified;
    public boolean level2Opened;
    public boolean isOpenAccountAfterLogin;
    public boolean isNeedPassword;
    public boolean ignoreBadRequest;
    public boolean networkAvailable = true;
    public boolean refreshEnabled = true;
    public boolean allowContinue = true;

    public ClientConfig() {
        if (instance == null) {
            instance = this;
        }
        loadUser(AppContext.getApplication());
    }

    /**
     * Reads the stored user; fields keep their values when nothing is stored.
     */
    public void loadUser(Context context) {
        String data = load(context, tztSharedStruct.tztMobileCodeRegist.name());
        if (StringUtils.isEmpty(data)) {
            return;
        }
        try {
            SafeJsonObject json = new SafeJsonObject(data);
            mobileCode = json.optString("MobileCode", mobileCode);
            userName = json.optString("UserName", userName);
            uniqueId = json.optString("UniqueId", uniqueId);
            isUserLogin = json.optBoolean("UserLogin", isUserLogin);
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * Keeps the quote login: the phone, the given user name and the unique id.
     */
    public void saveUser(String userName) {
        if (userName != null) {
            this.userName = userName;
        }
        try {
            SafeJsonObject json = new SafeJsonObject();
            json.put("MobileCode", mobileCode);
            json.put("UserName", this.userName);
            json.put("UniqueId", uniqueId);
            json.put("UserLogin", isUserLogin);
            save(AppContext.getApplication(), tztSharedStruct.tztMobileCodeRegist.name(), json.toString());
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * Trade logout: the trade account and its flags go, the quote login stays.
     */
    public void reset() {
        loggedIn = false;
        loginFlag = false;
        account = "";
        level2Account = "";
        level2Opened = false;
    }

    /**
     * Forgets the user altogether, in memory and in the store.
     */
    public void clear() {
        reset();
        mobileCode = "";
        mobileTelNo = "";
        userName = "";
        uniqueId = "";
        isUserLogin = false;
        verified = false;
        save(AppContext.getApplication(), tztSharedStruct.tztMobileCodeRegist.name(), "");
    }
}
