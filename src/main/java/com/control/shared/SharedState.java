package com.control.shared;

import java.util.HashSet;
import java.util.Set;

import app.account.TradeAccountManager;
import app.codes.AppContext;

import login.LoginRouter;

/**
 * Trade session state kept for the process: the password lock (lockCodes are the pages behind it,
 * lockMinutes of inactivity lock them; 0 never locks) and the check on resume whether a kept login
 * session has run out.
 */
public class SharedState {
    public static SharedState instance;

    public static SharedState getInstance() {
        if (instance == null) {
            instance = new SharedState();
            PasswordLockShared.getInstance().apply(instance);
        }
        return instance;
    }

    public int lockMode;
    public int lockMinutes;
    public final Set<Integer> lockCodes = new HashSet<>();
    public final Set<Integer> singlePageTypes = new HashSet<>();
    public long lastActiveTime;
    public boolean locked;
    public boolean unlocked;
    /** A login session restored from a kept token, until it is used or dropped. */
    public boolean sessionKept;
    public boolean pendingLogout;

    public int getLockMode() {
        return lockMode;
    }

    public boolean isLockCode(int pageType) {
        return lockCodes.contains(pageType);
    }

    public boolean isSinglePageType(int pageType) {
        return singlePageTypes.contains(pageType);
    }

    public void refreshLockTime() {
        lastActiveTime = System.currentTimeMillis();
    }

    public void checkLockTime() {
        locked = lockMinutes > 0 && lastActiveTime > 0
                && System.currentTimeMillis() - lastActiveTime > lockMinutes * 60000L;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setUnlockState(boolean unlocked) {
        this.unlocked = unlocked;
        if (unlocked) {
            locked = false;
        }
    }

    public boolean isLoginSessionValid() {
        return sessionKept;
    }

    /**
     * The kept session runs out after the token keep time (session.settings.tokenKeep minutes)
     * without activity.
     */
    public boolean isSessionExpired() {
        return lastActiveTime > 0 && System.currentTimeMillis() - lastActiveTime
                > AppContext.session.settings.tokenKeep.getInterval() * 60000L;
    }

    public boolean isPendingLogout() {
        return pendingLogout;
    }

    /**
     * A page that needs a fresh login drops the kept session; true tells the caller it was handled.
     */
    public boolean checkNeedLogin(boolean needLogin) {
        if (needLogin) {
            logoutSilently();
        }
        return needLogin;
    }

    public void logoutSilently() {
        pendingLogout = false;
        sessionKept = false;
        TradeAccountManager.getInstance().logoutInternal(false);
    }

    public void showLoginDialog() {
        sessionKept = false;
        if (AppContext.getInstance().getListener() != null
                && AppContext.getInstance().getListener().getTopActivity() != null) {
            LoginRouter.openJyLogin(AppContext.getInstance().getListener().getTopActivity());
        }
    }

    /**
     * An account left: its lock and kept session go with it.
     */
    public void clear() {
        locked = false;
        unlocked = false;
        sessionKept = false;
        pendingLogout = false;
        lastActiveTime = 0;
    }
}
