/*
 * Creates one instance of each state holder when constructed and exposes them as public fields,
 * along with a login-requirement flag and a refresher for account login state.
 */
package app.state;

import app.account.TradeAccountManager;

public class AppState {
    public AccountInfo formatter = new AccountInfo();
    public KeyState dataStore = new KeyState();
    public FlagState cacheManager = new FlagState();
    public CreditInfoState config = new CreditInfoState();
    public AccountSettings accountSettings = new AccountSettings();

    public ToggleState network = new ToggleState();
    public FlagHolder2 flag = new FlagHolder2();
    public LinkState2 connection = new LinkState2();

    public TimerConfig theme = new TimerConfig();
    public ModeState navigator = new ModeState();
    public SingleFlag preferences = new SingleFlag();

    public final LoginChecker loginChecker = new LoginChecker();
    public final Refresher refresher = new Refresher();

    /** Whether a credit-account request (action 104) must log in first. */
    public static class LoginChecker {
        /**
         * False until a caller sets it; isLoginRequired only reports it.
         */
        public boolean loginRequired;
        public boolean isLoginRequired() { return loginRequired; }
    }

    /** Re-reads the accounts' login state before their list is handed to a page. */
    public static class Refresher {
        public void refresh() {
            // Delegates to the TradeAccountManager singleton, so each call re-checks login status
            // there.
            TradeAccountManager.getInstance().checkLoginStatus();
        }
    }
}
