/*
 * Registers each new instance with the default event bus and holds fixed labels and an always-true
 * enabled switch.
 */
package app.auth;

import app.eventbus.EventBus;

/**
 * Auth认证管理器
 */
public class AuthManager {

    public final String tag = AuthManager.class.getSimpleName();
    public final String authLabel="Auth认证:";

    /**
     * Auth认证开关
     */
    public final boolean enabled =true;

    public AuthManager(){
        EventBus.getDefault().register(this);
    }

}
