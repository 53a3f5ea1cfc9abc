/*
 * A login request with the default command 100 and trade kind 0; BaseLoginRequest fills the
 * session and the subclass receives it through onSessionReady.
 */
package app.login;

import android.support.annotation.NonNull;

import app.account.HttpMessage;

import app.context.RequestContext;

/**
 * 存储session对象
 *
 */

public abstract class AccountRequest extends BaseLoginRequest {

    public AccountRequest(@NonNull RequestContext context, HttpMessage bean) {
        this(100, context, 0, bean);
    }

    public AccountRequest(int commandID, @NonNull RequestContext context, int loginTag//
            , HttpMessage bean) {
        super(commandID, context, loginTag, bean);
    }

}
