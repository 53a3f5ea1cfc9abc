/*
 * A login request with the default command 105 and trade kind 8; BaseLoginRequest fills the
 * session before onSessionReady is called.
 */
package app.login;

import android.support.annotation.NonNull;

import app.account.HttpMessage;

import app.context.RequestContext;

public abstract class TransferRequest extends BaseLoginRequest {

    public TransferRequest(@NonNull RequestContext context, HttpMessage bean) {
        this(105, context, 8, bean);
    }

    public TransferRequest(int commandId, @NonNull RequestContext context, int loginTag//
            , HttpMessage bean) {
        super(commandId, context, loginTag, bean);
    }

}
