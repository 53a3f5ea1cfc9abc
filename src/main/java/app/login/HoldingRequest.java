/*
 * A login request with the default command 104 and trade kind 1; BaseLoginRequest fills the
 * session and the subclass receives it through onSessionReady.
 */
package app.login;

import android.support.annotation.NonNull;

import app.account.HttpMessage;

import app.context.RequestContext;

public abstract class HoldingRequest extends BaseLoginRequest {

    public HoldingRequest(@NonNull RequestContext context, HttpMessage bean) {
        this(104, context, 1, bean);
    }

    public HoldingRequest(int commandId, @NonNull RequestContext context, int loginTag//
            , HttpMessage bean) {
        super(commandId, context, loginTag, bean);
    }

}
