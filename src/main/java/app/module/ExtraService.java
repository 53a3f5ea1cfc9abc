package app.module;

import app.account.HttpMessage;

/**
 * Module observer of trade account login and logout (push registration).
 */
public interface ExtraService {
    void onLogout(HttpMessage account, boolean login);

    boolean isActive();
}
