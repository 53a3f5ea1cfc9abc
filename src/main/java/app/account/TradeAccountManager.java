/*
 * Keeps the login state of each account family in static flags and account messages: 0 trade, 1
 * credit, 2 futures, 8 ggqq, plus a stock option flag. A lazily created singleton holds
 * per-instance settings. Each exit method first drops the account's timer from EntryCache when
 * timeouts are enabled, then asks HoldingRegistry to remove the account. Only when the registry
 * removal succeeds does it clear the flag, account, link token and SharedState; otherwise it
 * restarts the timeout timer. handleLogout and logoutInternal chain these exits, checkLoginStatus
 * and checkPageAccess set or clear logins from outside state, and two lookups parse the
 * "accountlist" header.
 */
package app.account;

import PrineVo.tztAjaxLog;

import android.content.Context;

import com.control.shared.ClientConfig;
import com.control.shared.SharedState;
import com.control.utils.Pub;

import app.codes.AppContext;
import app.codes.CodeResolver;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.page.PageHost;
import app.context.RequestContext;
import app.web.AjaxEngineManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class TradeAccountManager {
    public static TradeAccountManager instance = null;
    public static ArrayList<HttpMessage> accountList = new ArrayList<>();
    public static boolean creditLoggedIn = false;
    public static boolean futuresLoggedIn = false;
    public static boolean ggqqLoggedIn = false;
    public static boolean stockOptionLoggedIn = false;
    public static boolean tradeLoggedIn = false;
    public static HttpMessage activeAccount = null;
    public static HttpMessage creditAccount = null;
    public static HttpMessage creditSession = null;
    public static HttpMessage futuresAccount = null;
    public static HttpMessage ggqqAccount = null;
    public static HttpMessage tradeAccount = null;

    public String tradeServer = "";
    public String tradeHost = "";
    public String tradeUser = "";
    public String tradeRecord = "";
    public String tradePassword = "";
    public String tradeToken = "";
    public String tradeSignature = "";
    // The product id a web page hands over with tztpid.
    public String pid = "";

    public boolean autoLogin = true;

    public boolean rememberAccount = true;

    public boolean enableCache = true;

    public boolean showDialog = true;

    public String tradeHint = "";
    /**
     * Set to true by exitTrade, exitCredit and action 2128 in ActionRouter.
     */
    public boolean needsRefresh = true;
    /**
     * Reset to false by a successful exitTrade and by logoutInternal.
     */
    public boolean quitting = false;

    public TradeAccountManager() {
    }

    /**
     * Looks up the code of an account in the "accountlist" of the given trade type.
     * Each line of the list reads "market|account|code".
     */
    public static String lookupAccountCode(String account, String market, int type) {
        // market must not be null, since it is upper-cased before any check. An empty account
        // matches on market alone.
        String result = "";

        // Three display names are replaced by account keys before matching against the first field
        // of each line.
        if (market.toUpperCase().equals("上海A")) {
            market = "SHACCOUNT";
        }

        if (market.toUpperCase().equals("深圳A")) {
            market = "SZACCOUNT";
        }

        if (market.toUpperCase().equals("三板A")) {
            market = "SBACCOUNT";
        }

        String list = result;

        // Families other than 0, 1, 2 and 8, or a family with no account, leave the list empty, so
        // the result is "".
        switch (type) {
            case 0:
                if (tradeAccount != null) {
                    list = tradeAccount.getHeader("accountlist");
                    break;
                } else {
                    list = result;
                    break;
                }

            case 1:
                if (creditAccount != null) {
                    list = creditAccount.getHeader("accountlist");
                    break;
                } else {
                    list = result;
                    break;
                }

            case 2:
                if (futuresAccount != null) {
                    list = futuresAccount.getHeader("accountlist");
                    break;
                } else {
                    list = result;
                    break;
                }

            case 8:
                if (ggqqAccount != null) {
                    list = ggqqAccount.getHeader("accountlist");
                    break;
                } else {
                    list = result;
                    break;
                }

        }

        if (!StringUtils.isEmpty(list)) {
            // A list without CRLF gets one appended so the split still yields that single line;
            // split drops the trailing empty piece.
            String[] lines = list.contains("\r\n") ? list.split("\r\n") : (list + "\r\n").split("\r\n");
            String[][] rows = new String[lines.length][];
            for (int index = 0; index < lines.length; index++) {
                if (!StringUtils.isEmpty(lines[index])) {
                    String[] fields = StringUtils.split(lines[index], "|");
                    if (fields != null && fields.length > 0) {
                        rows[index] = fields;
                    }
                }
            }

            for (String[] row : rows) {
                // Lines with fewer than three fields, and blank lines left as null rows, are
                // skipped.
                if (row == null || row.length < 3) {
                    continue;
                }
                if (!StringUtils.isEmpty(account)) {
                    // Account and market are compared case-insensitively, and the first matching
                    // line wins.
                    if (account.toLowerCase().equals(row[1].toLowerCase()) && market.toUpperCase().equals(row[0].toUpperCase())) {
                        result = row[2];
                        break;
                    }
                } else if (market.toUpperCase().equals(row[0].toUpperCase())) {
                    result = row[2];
                    break;
                }
            }
        }

        // Example: the line "SHACCOUNT|A123|X9" with account "a123" and market "上海A" gives "(X9)";
        // no match gives "" without parentheses.
        return !StringUtils.isEmpty(result) ? "(" + result + ")" : result;
    }

    /**
     * Returns the account of the first "accountlist" line whose market matches.
     */
    public static String getAccountField(String market, int type) {
        String result = "";
        // Unlike lookupAccountCode, an empty market returns at once.
        if (StringUtils.isEmpty(market)) {
            return "";
        }
        String upperCase = market.toUpperCase();
        if (upperCase.equals("上海A")) {
            upperCase = "SHACCOUNT";
        }
        if (upperCase.equals("深圳A")) {
            upperCase = "SZACCOUNT";
        }
        if (upperCase.equals("三板A")) {
            upperCase = "SBACCOUNT";
        }
        String list = result;
        switch (type) {
            case 0:
                if (tradeAccount != null) {
                    list = tradeAccount.getHeader("accountlist");
                    break;
                } else {
                    list = "";
                    break;
                }

            case 1:
                if (creditAccount != null) {
                    list = creditAccount.getHeader("accountlist");
                    break;
                } else {
                    list = "";
                    break;
                }

            case 2:
                if (futuresAccount != null) {
                    list = futuresAccount.getHeader("accountlist");
                    break;
                } else {
                    list = "";
                    break;
                }

            case 8:
                if (ggqqAccount != null) {
                    list = ggqqAccount.getHeader("accountlist");
                    break;
                } else {
                    list = "";
                    break;
                }

        }
        if (!StringUtils.isEmpty(list)) {
            String[] lines = list.contains("\r\n") ? list.split("\r\n") : (list + "\r\n").split("\r\n");
            String[][] rows = new String[lines.length][];
            for (int index = 0; index < lines.length; index++) {
                if (!StringUtils.isEmpty(lines[index])) {
                    String[] fields = StringUtils.split(lines[index], "|");
                    if (fields != null && fields.length > 0) {
                        rows[index] = fields;
                    }
                }
            }
            for (String[] row : rows) {
                // Example: "SZACCOUNT|B77|Z1" with market "深圳A" returns "B77"; a third field must
                // exist even though it is not returned.
                if (row != null && row.length >= 3 && upperCase.toUpperCase().equals(row[0].toUpperCase())) {
                    return row[1];
                }
            }
        }
        return result;
    }

    /**
     * The instance is created on the first call and reused by every later caller.
     */
    public static TradeAccountManager getInstance() {
        if (instance == null) {
            instance = new TradeAccountManager();
        }
        return instance;
    }

    public void checkLoginStatus() {
        boolean loggedIn;
        if (AjaxEngineManager.getInstance().getEngine() != null) {
            // Only qsId 2302 and 2701 are checked; any other id returns without touching the
            // flags.
            if (AppContext.session.getQsId() == 2302) {
                // Both engine values must be non-empty for the trade login to count.
                if (StringUtils.isEmpty(AjaxEngineManager.getInstance().getEngine().getValue("ECIF_ID")) || StringUtils.isEmpty(AjaxEngineManager.getInstance().getEngine().getValue("SESSION"))) {
                    loggedIn = false;
                } else {
                    loggedIn = true;
                }
                tradeLoggedIn = loggedIn;
            } else if (AppContext.session.getQsId() == 2701) {
                if (StringUtils.isEmpty(AjaxEngineManager.getInstance().getEngine().getValue("TOKENLOGIN")) || StringUtils.isEmpty(AjaxEngineManager.getInstance().getEngine().getValue("TIMELOGIN"))) {
                    loggedIn = false;
                } else {
                    loggedIn = true;
                }
                tradeLoggedIn = loggedIn;
            } else {
                return;
            }
            // Only a positive result is copied to ClientConfig; a false result leaves its loggedIn
            // as it was.
            if (tradeLoggedIn) {
                ClientConfig.getInstance().loggedIn = true;
            }
        }
    }

    public void exitFutures() {
        HttpMessage httpMessage = new HttpMessage(futuresAccount);
        try {
            if (AppContext.session.settings.accountTimeout.isEnabled()) {
                // The key is dropped from the futures timers first. If the registry then keeps the
                // account and the id is the same, updateEntry finds no entry and starts a fresh
                // timer with the account's timeoutMinutes.
                EntryCache.removeEntry(httpMessage.accountId, 2, true);
            }
            // Only a successful registry removal clears the futures login, account, token and
            // shared state, and stops every futures timer.
            if (HoldingRegistry.getInstance().remove(httpMessage, 2)) {
                futuresLoggedIn = false;
                futuresAccount = null;
                LinkRequest.tokenTrade2 = "";
                SharedState.getInstance().clear();
                if (AppContext.session.settings.accountTimeout.isEnabled()) {
                    EntryCache.clearByType(2);
                }
            } else if (AppContext.session.settings.accountTimeout.isEnabled() && futuresAccount != null) {
                HttpMessage current = futuresAccount;
                EntryCache.updateEntry(current.accountId, 2, current.timeoutMinutes);
            }
        } catch (Exception e) {
            // Failures are only logged; anything already cleared before the exception stays
            // cleared.
            tztAjaxLog.e("rc.ExitFuturesTrade::", e.getMessage());
        }
    }

    public void exitGgqq() {
        HttpMessage httpMessage = new HttpMessage(ggqqAccount);
        try {
            if (AppContext.session.settings.accountTimeout.isEnabled()) {
                EntryCache.removeEntry(httpMessage.accountId, 8, true);
            }
            // The same steps as exitFutures, applied to family 8 and its own token.
            if (HoldingRegistry.getInstance().remove(httpMessage, 8)) {
                ggqqLoggedIn = false;
                ggqqAccount = null;
                LinkRequest.tokenTrade8 = "";
                SharedState.getInstance().clear();
                if (AppContext.session.settings.accountTimeout.isEnabled()) {
                    EntryCache.clearByType(8);
                }
            } else if (AppContext.session.settings.accountTimeout.isEnabled() && ggqqAccount != null) {
                HttpMessage current = ggqqAccount;
                EntryCache.updateEntry(current.accountId, 8, current.timeoutMinutes);
            }
        } catch (Exception e) {
            tztAjaxLog.e("rc.ExitGGQQTrade::", e.getMessage());
        }
    }

    /**
     * Clears the stock option login and its token; exitCredit calls it after a successful removal.
     */
    public void resetOptionState() {
        stockOptionLoggedIn = false;
        LinkRequest.tokenLevel9 = "";
    }

    public void exitCredit() {
        HttpMessage httpMessage = new HttpMessage(creditAccount);
        try {
            if (AppContext.session.settings.accountTimeout.isEnabled()) {
                EntryCache.removeEntry(httpMessage.accountId, 1, true);
            }
            // On success it also drops creditSession, marks needsRefresh and resets the stock
            // option state along with the credit login.
            if (HoldingRegistry.getInstance().remove(httpMessage, 1)) {
                creditLoggedIn = false;
                creditAccount = null;
                creditSession = null;
                LinkRequest.tokenHq = "";
                this.needsRefresh = true;
                resetOptionState();
                SharedState.getInstance().clear();
                if (AppContext.session.settings.accountTimeout.isEnabled()) {
                    EntryCache.clearByType(1);
                }
            } else if (AppContext.session.settings.accountTimeout.isEnabled() && creditAccount != null) {
                HttpMessage current = creditAccount;
                EntryCache.updateEntry(current.accountId, 1, current.timeoutMinutes);
            }
        } catch (Exception e) {
            tztAjaxLog.e("rc.ExitRZRQTrade::", e.getMessage());
        }
    }

    public void exitTrade(boolean notifyLogout) {
        HttpMessage httpMessage = new HttpMessage(tradeAccount);
        try {
            // The observer hears about the exit only when a trade account exists, notifyLogout is
            // true, and the observer is present and active. It receives the account before that
            // account is cleared.
            if (!(tradeAccount == null || !notifyLogout || AppContext.session.getLogoutObserver() == null || !AppContext.session.getLogoutObserver().isActive())) {
                AppContext.session.getLogoutObserver().onLogout(tradeAccount, false);
            }
            if (AppContext.session.settings.accountTimeout.isEnabled()) {
                EntryCache.removeEntry(httpMessage.accountId, 0, true);
            }
            // A successful removal also clears activeAccount and AppConfig.instance and calls
            // onTradeExit on the app listener.
            if (HoldingRegistry.getInstance().remove(httpMessage, 0)) {
                tradeLoggedIn = false;
                tradeAccount = null;
                activeAccount = null;
                this.needsRefresh = true;
                LinkRequest.tokenDefault = "";
                this.quitting = false;
                AppConfig.instance = null;
                SharedState.getInstance().clear();
                AppContext.getInstance().getListener().onTradeExit();
                if (AppContext.session.settings.accountTimeout.isEnabled()) {
                    EntryCache.clearByType(0);
                }
            } else if (AppContext.session.settings.accountTimeout.isEnabled() && tradeAccount != null) {
                HttpMessage current = tradeAccount;
                EntryCache.updateEntry(current.accountId, 0, current.timeoutMinutes);
            }
        } catch (Exception e) {
            tztAjaxLog.e("rc.ExitTrade::", e.getMessage());
        }
    }

    public void handleLogout(int action, PageHost iViewChange, int dialogId, boolean showDialog, boolean notifyLogout) {
        // A null host is accepted only when no dialog is shown, which is how logoutInternal calls
        // it.
        if (iViewChange == null && showDialog) {
            return;
        }
        // 2128 exits every family. 4043 exits credit, 4807 futures and 17998 ggqq only. Any other
        // code does nothing.
        if (action != 2128) {
            if (action != 4043) {
                if (action != 4807) {
                    if (action == 17998) {
                        exitGgqq();
                        if (showDialog) {
                            iViewChange.startDialog(dialogId, "", "股票期权账号已登出", 3, null);
                        }
                    }
                } else {
                    exitFutures();
                    if (showDialog) {
                        iViewChange.startDialog(dialogId, "", "期货账号已登出", 3, null);
                    }
                }
            } else {
                exitCredit();
                if (showDialog) {
                    iViewChange.startDialog(dialogId, "", "融资融券账号已登出", 3, null);
                }
            }
        } else {
            // notifyLogout affects only the trade exit.
            exitTrade(notifyLogout);
            exitFutures();
            exitCredit();
            exitGgqq();
            if (showDialog) {
                iViewChange.startDialog(dialogId, "", "交易账号已登出", 3, null);
            }
        }
    }

    /**
     * Resets the client config before the full logout and passes false, so the logout observer is
     * not told.
     */
    public void logout(Context context) {
        ClientConfig.getInstance().reset();
        logoutInternal(false);
    }

    public void logoutInternal(boolean notifyLogout) {
        // The flags are cleared first, so they end false even if a registry removal below fails
        // and the accounts stay set.
        tradeLoggedIn = false;
        creditLoggedIn = false;
        futuresLoggedIn = false;
        ggqqLoggedIn = false;
        stockOptionLoggedIn = false;
        exitTrade(notifyLogout);
        exitFutures();
        exitCredit();
        exitGgqq();
        this.quitting = false;
        // With a null host and no dialog, this runs all four exits again. The observer was
        // already told by the first trade exit, so this pass does not notify it.
        handleLogout(2128, null, 1901, false, false);
    }

    public void checkPageAccess(LinkRequest linkRequest) {
        // Without a view reference nothing happens.
        SoftReference<RequestContext> softReference = linkRequest.view;
        if (softReference != null) {
            int kind = linkRequest.tradeKind;
            // Goes on only when the login flag for the request's tradeKind is set (for kinds 0, 1,
            // 9, 8 and 2) and the action is not 223. Other kinds skip the flag test. Example: kind
            // 1 with creditLoggedIn false does nothing.
            if ((kind != 0 || tradeLoggedIn) && ((kind != 1 || creditLoggedIn) && ((kind != 9 || stockOptionLoggedIn) && ((kind != 8 || ggqqLoggedIn) && ((kind != 2 || futuresLoggedIn) && linkRequest.action != 223))))) {
                // The page type of the referenced context picks which family to exit.
                // resetOptionState runs again so the stock option flag is cleared even when
                // exitCredit cannot remove the account.
                if (CodeResolver.isTradeCode(softReference.get().getPageType())) {
                    exitCredit();
                    resetOptionState();
                } else if (CodeResolver.isCode4790Range(linkRequest.view.get().getPageType())) {
                    exitFutures();
                } else if (CodeResolver.isErrorRange(linkRequest.view.get().getPageType())) {
                    exitGgqq();
                } else {
                    // The flag is cleared before exitTrade so it ends false whatever the registry
                    // does, and passing false keeps the observer silent.
                    tradeLoggedIn = false;
                    exitTrade(false);
                }
                // Each exit path then pops back to the activity.
                AppContext.getInstance().getListener().popBackToActivity(Pub.scrollOffset, false);
            }
        }
    }
}
