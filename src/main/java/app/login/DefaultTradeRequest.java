package app.login;

import android.support.annotation.NonNull;

import app.account.TradeAccount;
import app.context.RequestContext;

public abstract class DefaultTradeRequest extends BaseLoginRequest {

    /**
     * Defaults to response 100 and tradeKind 9.
     */
    public DefaultTradeRequest(@NonNull RequestContext session, TradeAccount tradeAccountCurrent) {
        this(100, session, 9, tradeAccountCurrent);
    }

    public DefaultTradeRequest(int response, @NonNull RequestContext session, int tradeKind, TradeAccount tradeAccountCurrent) {
        super(response, session, tradeKind, tradeAccountCurrent);
    }
}
