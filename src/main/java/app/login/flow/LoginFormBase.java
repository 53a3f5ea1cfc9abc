/*
 * Collects login form input from the login view and checks it. A valid form is turned into an
 * HttpMessage for onLoginRequest, which subclasses override to send it. submitLogin must run
 * first, because validateInput reads the fields it fills.
 */
package app.login.flow;

import app.account.HttpMessage;
import app.codes.AppContext;
import app.keyboard.KeyboardHelper;
import app.page.PageHost;
import loginview.LoginView;

/**
 * Login form state read from the login view, checked, then passed on as an HttpMessage.
 */
public class LoginFormBase {
    public String account;
    public String password;
    public String captcha;
    public String expectedCaptcha;
    public boolean rememberAccount;
    public LoginView sdkContext;
    public PageHost dialogHost;

    public LoginFormBase(LoginView sdkContext, PageHost dialogHost) {
        this.sdkContext = sdkContext;
        this.dialogHost = dialogHost;
    }

    /**
     * Checks run in order and stop at the first failure: empty account, empty password, then
     * captcha. Each failure opens dialog 1901 with code 3 and returns false. The captcha
     * comparison is exact and case-sensitive, and it runs only while the config's isEnabled()
     * returns false. A mismatch also refreshes the captcha.
     */
    public final boolean validateInput() {
        if (account.equals("")) {
            dialogHost.startDialog(1901, "",
                    "投顾账号不能为空", 3, null);
            return false;
        }
        if (password.equals("")) {
            dialogHost.startDialog(1901, "",
                    "投顾密码不能为空", 3, null);
            return false;
        }
        if (!AppContext.session.config.captcha.isEnabled() && !expectedCaptcha.equals(captcha)) {
            sdkContext.refreshCaptcha();
            dialogHost.startDialog(1901, "",
                    "验证码输入有误，请重新输入！", 3, null);
            return false;
        }
        return true;
    }

    public void submitLogin() {
        KeyboardHelper.getInstance().postCloseKeyboardEvent();
        // All five values are re-read from the view on every submit, so a retry after a failed
        // check sees fresh input.
        account = sdkContext.getAccountName();
        password = sdkContext.getPassword();
        rememberAccount = sdkContext.isRememberChecked();
        captcha = sdkContext.getCaptchaText();
        expectedCaptcha = sdkContext.getCaptchaCode();
        if (!validateInput()) {
            return;
        }
        HttpMessage msg = new HttpMessage();
        msg.accountId = this.account;
        // The password is carried in the message's requestType field.
        msg.requestType = this.password;
        onLoginRequest(msg);
    }

    /**
     * Empty hook; submitLogin calls it only after validateInput passes.
     */
    public void onLoginRequest(HttpMessage msg) {
    }
}
