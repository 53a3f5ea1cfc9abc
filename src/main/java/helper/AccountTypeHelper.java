/*
 * Holds the form view, the page that sends requests and shows dialogs, and the kind, plus the
 * loaded account types and chosen index that getAccountType reads. loadAccountTypes fills
 * accountTypes and then tells the view. checkAccount validates the form, builds an HttpMessage and
 * sends a login whose function code depends on the kind. On success onLoggedIn sets the global
 * current account for that kind, updates that kind's account store, and posts the form's
 * onLoginClick to the root view.
 */
package helper;

import android.view.View;

import com.control.shared.AccountStore;
import com.control.shared.ClientConfig;
import com.control.shared.LoginAccountStore;
import com.control.shared.RzrqAccountStore;

import java.util.List;

import app.account.HttpMessage;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.keyboard.KeyboardHelper;
import app.login.AccountListRequest;
import app.login.BaseLoginRequest;
import app.model3.TextPair;
import app.ui2.ActionHandler;
import loginview.LoginView;
import model.ResultHolder;

/**
 * The presenter of a trade login form of one kind (0 cash 100, 1 credit 104, 8 options 105): the
 * account types (201), the checks of the inputs, and the login, which on success makes the
 * account the kind's current one, keeps it in the kind's store when asked, and hands on to the
 * form's onLoginClick. A refused login shows the server's message through the request.
 */
public class AccountTypeHelper {
    public final LoginView view;
    public final ActionHandler page;
    public final int kind;
    /**
     * Rows of {display text, key}, keeping only items with a non-empty key; null when none have
     * one.
     */
    public String[][] accountTypes;
    public int typeIndex;

    public AccountTypeHelper(LoginView view, ActionHandler page, int kind) {
        this.view = view;
        this.page = page;
        this.kind = kind;
    }

    /** The key of the chosen account type, sent as the login's accounttype. */
    public String getAccountType() {
        // An index at or past the end, or no loaded list, falls back to the kind's default key.
        if (accountTypes != null && typeIndex < accountTypes.length) {
            return accountTypes[typeIndex][1];
        }
        // Kind 1 gives RZRQZJACCOUNT, kind 8 gives GGQQZJACCOUNT, and any other kind, including 0,
        // gives ZJACCOUNT.
        return kind == 1 ? "RZRQZJACCOUNT" : kind == 8 ? "GGQQZJACCOUNT" : "ZJACCOUNT";
    }

    public void selectAccountType(int index) {
        typeIndex = index;
    }

    /** Shows or hides the account type row of the form. */
    public void setVisibility(int visibility) {
        // The row is found by resource name at run time; with no root view, or a layout without
        // that row, nothing changes.
        View row = page.rootView == null ? null : page.rootView.findViewById(
                app.codes.ResourceUtils.getViewId(null, "tzt_jylogin_linearlayout_accounttype"));
        if (row != null) {
            row.setVisibility(visibility);
        }
    }

    public void loadAccountTypes(final int tradeKind) {
        new AccountListRequest(page, tradeKind) {
            @Override
            public void setExtraParams(LinkRequest request) {
            }

            @Override
            public void onAccountsParsed(LinkRequest request, ResultHolder response) {
                List<TextPair> items = response.getPrimaryItems();
                // The array is sized for every item and trimmed afterwards. Example: three items
                // with an empty key in the second give n = 2, and copyOf keeps the first two
                // filled slots.
                String[][] types = new String[items.size()][];
                int n = 0;
                for (TextPair item : items) {
                    if (!StringUtils.isEmpty(item.getSecond())) {
                        types[n++] = new String[]{item.getFirst(), item.getSecond()};
                    }
                }
                // Null rather than an empty array, so getAccountType falls back to the kind's
                // default; typeIndex is left as it was.
                accountTypes = n == 0 ? null : java.util.Arrays.copyOf(types, n);
                // The view is told only after accountTypes is replaced, so it can read the new
                // list.
                AccountTypeHelper.this.view.onAccountTypesLoaded(request, response);
            }
        }.doSend(true);
    }

    /** Checks the inputs in order and logs in; the first failing check shows its message. */
    public void checkAccount() {
        KeyboardHelper.getInstance().postCloseKeyboardEvent();
        // The account is trimmed but the password is not, so spaces in the password are kept.
        String account = view.getAccountName() == null ? "" : view.getAccountName().trim();
        String password = view.getPassword();
        // Checks run in order (account, password, captcha); the first failure shows its dialog and
        // returns without sending anything.
        if (StringUtils.isEmpty(account)) {
            page.startDialog(1901, "", "交易账号不能为空", 3, null);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            page.startDialog(1901, "", "交易密码不能为空", 3, null);
            return;
        }
        if (!AppContext.session.config.captcha.isEnabled() && !StringUtils.isEmpty(view.getCaptchaCode())
                && !view.getCaptchaCode().equals(view.getCaptchaText())) {
            view.refreshCaptcha();
            page.startDialog(1901, "", "验证码输入有误，请重新输入！", 3, null);
            return;
        }
        final HttpMessage msg = new HttpMessage();
        // The same account string goes into all six account fields.
        msg.account = msg.accountId = msg.accountName = msg.accountNumber = msg.accountNo = msg.accountKey = account;
        // The account type key fills both url and accountType, and the next line puts the password
        // in requestType.
        msg.url = msg.accountType = getAccountType();
        msg.requestType = password;
        msg.timeoutMinutes = msg.cellIndex = msg.tokenKeepMinutes = view.getTokenKeepMinutes();
        // The remember choice is read at tap time and carried to the success callback.
        final boolean remember = view.isRememberChecked();
        // Function 104 for credit, 105 for options, 100 for every other kind.
        new BaseLoginRequest(kind == 1 ? 104 : kind == 8 ? 105 : 100, page, kind, msg) {
            @Override
            public void onSessionReady(LinkRequest request, HttpMessage bean) {
                onLoggedIn(bean, remember);
            }

            @Override
            public void showLinkError(LinkRequest linkRequest) {
                // The captcha is refreshed before the default error handling, so a retry needs a
                // new code.
                AccountTypeHelper.this.view.refreshCaptcha();
                super.showLinkError(linkRequest);
            }
        }.doSend(false);
    }

    /** Runs on the link's thread; the form goes on on the main thread. */
    public void onLoggedIn(HttpMessage bean, boolean remember) {
        // stored is a separate HttpMessage built from bean and is what the store keeps when
        // remembering; bean itself becomes the current account.
        HttpMessage stored = new HttpMessage(bean);
        if (kind == 1) {
            TradeAccountManager.creditAccount = bean;
            TradeAccountManager.creditLoggedIn = true;
            // The save flag is written even when false, and save runs on every login, so unticking
            // remember is stored too.
            RzrqAccountStore.getInstance().setSaveAccount(remember);
            // The credit store keeps bean.account as the last account; the other two stores keep
            // bean.accountName.
            RzrqAccountStore.getInstance().setLastTradeAccount(bean.account);
            if (remember) {
                RzrqAccountStore.getInstance().addAccount(stored);
            }
            RzrqAccountStore.getInstance().save(AppContext.getApplication(), "", "");
        } else if (kind == 8) {
            TradeAccountManager.ggqqAccount = bean;
            TradeAccountManager.ggqqLoggedIn = true;
            LoginAccountStore.getInstance().setSaveAccount(remember);
            LoginAccountStore.getInstance().setLastTradeAccount(bean.accountName);
            if (remember) {
                LoginAccountStore.getInstance().addAccount(stored);
            }
            LoginAccountStore.getInstance().save(AppContext.getApplication(), "", "");
        } else {
            TradeAccountManager.tradeAccount = bean;
            TradeAccountManager.activeAccount = bean;
            TradeAccountManager.tradeLoggedIn = true;
            // Only the cash kind sets activeAccount and the client-wide logged-in flag.
            ClientConfig.getInstance().loggedIn = true;
            AccountStore.getInstance().setSaveAccount(remember);
            AccountStore.getInstance().setLastTradeAccount(bean.accountName);
            if (remember) {
                AccountStore.getInstance().addAccount(stored);
            }
            AccountStore.getInstance().save(AppContext.getApplication(), "", "");
        }
        // With no root view the form's onLoginClick is never called.
        if (page.rootView != null) {
            page.rootView.post(new Runnable() {
                @Override
                public void run() {
                    view.onLoginClick();
                }
            });
        }
    }
}
