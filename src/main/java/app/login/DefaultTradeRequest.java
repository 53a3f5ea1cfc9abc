/*
 * Abstract base for login requests. Its short constructor fixes the first argument at 100 and the
 * trade kind at 9, and both constructors pass the trade account on to BaseLoginRequest.
 */
package app.login;

import android.support.annotation.NonNull;

import app.account.HttpMessage;
import app.context.RequestContext;

public abstract class DefaultTradeRequest extends BaseLoginRequest {

    public DefaultTradeRequest(@NonNull RequestContext session, HttpMessage tradeAccountCurrent) {
        this(100, session, 9, tradeAccountCurrent);
    }

    public DefaultTradeRequest(int response, @NonNull RequestContext session, int tradeKind, HttpMessage tradeAccountCurrent) {
        super(response, session, tradeKind, tradeAccountCurrent);
    }
}
