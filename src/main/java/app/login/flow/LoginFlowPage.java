package app.login.flow;

import app.account.HttpMessage;
import app.codes.LinkRequest;
import app.page.PageHost;
import app.sdk.SdkContext;
import app.trade.request.TradeRequest;

/**
 * Sends the login request and closes the SDK context once it succeeds.
 */
public class LoginFlowPage extends LoginFormBase {
    public LoginFlowPage(SdkContext sdkContext, PageHost dialogHost) {
        super(sdkContext, dialogHost);
    }

    @Override
    public void onLoginRequest(HttpMessage msg) {
        super.onLoginRequest(msg);
        // Only onSuccess is overridden, so a failed request leaves the context open.
        TradeRequest req = new TradeRequest(dialogHost, msg) {
            @Override
            public void onSuccess(LinkRequest link, HttpMessage msg) {
                sdkContext.close();
            }
        };
        req.doSend(false);
    }
}
