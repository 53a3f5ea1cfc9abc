package loginview;

import app.codes.LinkRequest;
import model.ResultHolder;

/**
 * A login form as its presenter (helper.AccountTypeHelper) sees it: the inputs, the captcha, and
 * what happens on the account types and on a login that went through.
 */
public interface LoginView {
    String getAccountName();

    String getAccountKey();

    String getPassword();

    String getCaptchaText();

    String getCaptchaCode();

    boolean isRememberChecked();

    int getTokenKeepMinutes();

    String getExtraInfo();

    /** The display name of the chosen account type. */
    String getCellIndex();

    void refreshCaptcha();

    void onAccountTypesLoaded(LinkRequest request, ResultHolder holder);

    void onLoginClick();
}
