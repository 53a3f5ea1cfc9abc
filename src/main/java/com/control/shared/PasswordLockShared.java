package com.control.shared;

import PrineVo.tztAjaxLog;

import org.json.JSONException;

import app.codes.AppContext;
import app.codes.CodeResolver;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

/**
 * The password lock (pages 4901-4907, 10086): its password and the minutes of inactivity after
 * which the trade pages ask for it again (4905), kept in the tztPasswordLock node. apply hands
 * them to SharedState, which does the locking.
 */
public class PasswordLockShared extends tztSharedBase {
    public static PasswordLockShared instance;

    public static PasswordLockShared getInstance() {
        if (instance == null) {
            instance = new PasswordLockShared();
        }
        return instance;
    }

    public String password = "";
    public int minutes = 5;

    public PasswordLockShared() {
        String data = load(AppContext.getApplication(), tztSharedStruct.tztPasswordLock.name());
        if (StringUtils.isEmpty(data)) {
            return;
        }
        try {
            SafeJsonObject json = new SafeJsonObject(data);
            password = json.optString("password", "");
            minutes = json.optInt("minutes", minutes);
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public boolean isSet() {
        return !StringUtils.isEmpty(password);
    }

    public boolean check(String input) {
        return isSet() && password.equals(input);
    }

    public void save() {
        try {
            SafeJsonObject json = new SafeJsonObject();
            json.put("password", password);
            json.put("minutes", minutes);
            save(AppContext.getApplication(), tztSharedStruct.tztPasswordLock.name(), json.toString());
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        apply(SharedState.getInstance());
    }

    /**
     * With a password set, the trade pages (2101-9999 that need a trade login) lock after the given
     * minutes; the lock's own pages stay open. Without one nothing locks.
     */
    public void apply(SharedState state) {
        state.lockMinutes = isSet() ? minutes : 0;
        state.lockCodes.clear();
        if (isSet()) {
            for (int code = 2101; code < 10000; code++) {
                if (CodeResolver.isRetryCode(code, 0) && (code < 4901 || code > 4907)) {
                    state.lockCodes.add(code);
                }
            }
        }
    }
}
