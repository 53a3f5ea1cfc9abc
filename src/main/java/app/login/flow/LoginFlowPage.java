package app.login.flow;

import app.account.HttpMessage;
import app.codes.LinkRequest;
import app.page.PageHost;
import app.login.DefaultTradeRequest;
import loginview.LoginView;
import model2.MainThreadCallback;

/**
 * Sends the login request and closes the login view (onLoginClick goes back) once it succeeds.
 */
public class LoginFlowPage extends LoginFormBase {
    public LoginFlowPage(LoginView sdkContext, PageHost dialogHost) {
        super(sdkContext, dialogHost);
    }

    @Override
    public void onLoginRequest(HttpMessage msg) {
        super.onLoginRequest(msg);
        // Only onSessionReady is overridden, so a failed request leaves the context open.
        DefaultTradeRequest req = new DefaultTradeRequest(dialogHost, msg) {
            @Override
            public void onSessionReady(LinkRequest link, HttpMessage msg) {
                // The answer comes on the link's reading thread; the view goes back on the main thread.
                new MainThreadCallback() {
                    @Override
                    public void callBack() {
                        sdkContext.onLoginClick();
                    }
                };
            }
        };
        req.doSend(false);
    }
}
