/*
 * Routes account action codes from pages and web views to the matching exit in
 * TradeAccountManager, then to a follow-up page or message. Actions 2128, 4043 and 17998 store an
 * account family in tradeType and an optional redirect url. Each then either shows a dialog with
 * id 4915 or exits at once and calls itself with action 4915. Action 4915 runs the exit for the
 * stored family, reloads the web view, pops back, and then redirects or reports the logout. The
 * public fields carry state between these calls, so 4915 acts on whatever the earlier call left in
 * tradeType, redirectUrl and timeoutQuit.
 */
package app.account;

import android.app.Dialog;
import android.os.Bundle;

import com.control.shared.ClientConfig;
import com.control.utils.Pub;
import com.control.widget.webview.TztWebView;

import app.codes.AppContext;
import app.codes.StringUtils;
import app.dialog.MessageDialog;
import app.page.PageHost;
import app.ui2.ActionHandler;

public class ActionRouter {
    public String firstParam = "";
    public String secondParam = "0";
    public boolean pending = false;
    public String redirectUrl = "";
    /**
     * Picks the account family that action 4915 exits and redirects for: 2 is credit, 8 is ggqq,
     * and any other value is the ordinary trade account. It is reset to 1 only after a redirect.
     */
    public int tradeType = 1;
    /**
     * Only the exact value "1" counts as a timeout quit, which turns the exit's logout
     * notification off; actions 4915 and 58300 clear it after use.
     */
    public String timeoutQuit = "";

    /**
     * Each branch is chosen by the action code and, for most, a login flag; if that flag is false,
     * or the code is any other value, nothing happens. Only action 4919 uses the dialog argument.
     */
    public void handleAction(int action, String params, PageHost iViewChange, TztWebView tztWebView, Dialog dialog) {
        int pageId;
        if (action == 4915) {
            int type = this.tradeType;
            if (type == 2) {
                TradeAccountManager.getInstance().exitCredit();
            } else if (type != 8) {
                AppContext.getInstance().refreshShared();
                // Example: timeoutQuit "1" makes quitOnTimeout true, so exitTrade(false) leaves
                // the logout observer alone; "" or "0" keeps the notification.
                boolean quitOnTimeout = !StringUtils.isEmpty(this.timeoutQuit) && this.timeoutQuit.equals("1");
                this.timeoutQuit = "";
                TradeAccountManager.getInstance().exitTrade(!quitOnTimeout);
            } else {
                TradeAccountManager.getInstance().exitGgqq();
            }
            if (tztWebView != null) {
                tztWebView.reload();
            }
            // The result decides how the logout message appears when there is no redirect. If
            // true, it is queued in MessageDialog.sharedRequest; otherwise it is started on the
            // host right away.
            boolean popBackToActivity = iViewChange.popBackToActivity(Pub.scrollOffset, false);
            if (!StringUtils.isEmpty(this.redirectUrl)) {
                // The redirect page follows the stored family: 4020 for credit, 17997 for ggqq,
                // 2050 for anything else.
                int redirectType = this.tradeType;
                if (redirectType == 2) {
                    pageId = 4020;
                } else if (redirectType != 8) {
                    pageId = 2050;
                } else {
                    pageId = 17997;
                }
                Bundle bundle = new Bundle();
                // Only the "url" parameter inside redirectUrl is passed on. redirectUrl and
                // tradeType are reset before the page change so the next 4915 starts from the
                // defaults.
                bundle.putString("PARAM_HTTPServer", StringUtils.getParam(this.redirectUrl, "url"));
                this.redirectUrl = "";
                this.tradeType = 1;
                iViewChange.changePage(bundle, pageId, true);
            } else if (popBackToActivity) {
                MessageDialog.sharedRequest = new MessageDialog.DialogRequest(1901, "交易登录已经退出!", Pub.scrollOffset);
            } else {
                iViewChange.startDialog(1901, "", "交易登录已经退出!", 1, null);
            }
        } else if (action == 58300 && ClientConfig.getInstance().loggedIn) {
            // Runs only while ClientConfig reports a login. Unlike 4915, it also tells the logout
            // observer, resets the client config and never shows a message.
            int type = this.tradeType;
            if (type == 2) {
                TradeAccountManager.getInstance().exitCredit();
            } else if (type != 8) {
                AppContext.getInstance().refreshShared();
                boolean quitOnTimeout = !StringUtils.isEmpty(this.timeoutQuit) && this.timeoutQuit.equals("1");
                this.timeoutQuit = "";
                TradeAccountManager.getInstance().exitTrade(!quitOnTimeout);
            } else {
                TradeAccountManager.getInstance().exitGgqq();
            }
            if (AppContext.session.getLogoutObserver() != null) {
                AppContext.session.getLogoutObserver().onLogout(null, true);
            }
            ClientConfig.getInstance().reset();
            if (tztWebView != null) {
                tztWebView.reload();
            }
            // The pop-back result is not needed here because this path shows no dialog.
            iViewChange.popBackToActivity(Pub.scrollOffset, false);
            if (!StringUtils.isEmpty(this.redirectUrl)) {
                int redirectType = this.tradeType;
                if (redirectType == 2) {
                    pageId = 4020;
                } else if (redirectType != 8) {
                    pageId = 2050;
                } else {
                    pageId = 17997;
                }
                Bundle bundle = new Bundle();
                bundle.putString("PARAM_HTTPServer", StringUtils.getParam(this.redirectUrl, "url"));
                this.redirectUrl = "";
                this.tradeType = 1;
                iViewChange.changePage(bundle, pageId, true);
            }
        } else if (action == 2128 && TradeAccountManager.tradeLoggedIn) {
            // Clears the stored params and the pending flag, and picks the ordinary trade family
            // for the later 4915 step.
            setParams("", "");
            this.tradeType = 1;
            String message = StringUtils.decode(StringUtils.getParam(params, "context"));
            String title = StringUtils.decode(StringUtils.getParam(params, "title"));
            this.redirectUrl = StringUtils.decode(StringUtils.getParam(params, "url"));
            if (!StringUtils.isEmpty(message)) {
                // With a message, only the dialog with id 4915 is started; no exit runs on this
                // path.
                iViewChange.startDialog(4915, title, message, 0, null);
                return;
            }
            TradeAccountManager.getInstance().needsRefresh = true;
            AppContext.getInstance().refreshShared();
            // timeoutquit is read raw, not decoded. It stays in timeoutQuit so the 4915 call below
            // passes the same flag to its second exitTrade, and only then is it cleared.
            this.timeoutQuit = StringUtils.getParam(params, "timeoutquit");
            boolean quitOnTimeout = !StringUtils.isEmpty(this.timeoutQuit) && this.timeoutQuit.equals("1");
            TradeAccountManager.getInstance().exitTrade(!quitOnTimeout);
            handleAction(4915, "", iViewChange, tztWebView, null);
        } else if (action == 4043 && TradeAccountManager.creditLoggedIn) {
            // Unlike action 2128, the stored params are left as they are.
            this.tradeType = 2;
            String message = StringUtils.decode(StringUtils.getParam(params, "context"));
            String title = StringUtils.decode(StringUtils.getParam(params, "title"));
            this.redirectUrl = StringUtils.decode(StringUtils.getParam(params, "url"));
            if (!StringUtils.isEmpty(message)) {
                iViewChange.startDialog(4915, title, message, 1, null);
                return;
            }
            // exitCredit runs here and once more inside the 4915 call that follows.
            TradeAccountManager.getInstance().exitCredit();
            handleAction(4915, "", iViewChange, tztWebView, null);
        } else if (action == 17998 && TradeAccountManager.ggqqLoggedIn) {
            this.tradeType = 8;
            String message = StringUtils.decode(StringUtils.getParam(params, "context"));
            String title = StringUtils.decode(StringUtils.getParam(params, "title"));
            this.redirectUrl = StringUtils.decode(StringUtils.getParam(params, "url"));
            if (!StringUtils.isEmpty(message)) {
                iViewChange.startDialog(4915, title, message, 0, null);
                return;
            }
            TradeAccountManager.getInstance().exitGgqq();
            handleAction(4915, "", iViewChange, tztWebView, null);
        } else if (action == 4919 && (iViewChange instanceof ActionHandler)) {
            ((ActionHandler) iViewChange).onPasswordConfirmed(params, dialog);
        }
    }

    public String getSecondParam() {
        return this.secondParam;
    }

    public String getFirstParam() {
        return this.firstParam;
    }

    public boolean isTypeEnabled(String type) {
        // Example: type "9" with gui type 0 needs the stock option login; with any other gui type
        // it follows the credit login. "0" and "1" both need the trade login.
        if ((StringUtils.toInt(type) <= 1 && TradeAccountManager.tradeLoggedIn)
                || ("2".equals(type) && TradeAccountManager.creditLoggedIn)
                || (("3".equals(type) && TradeAccountManager.futuresLoggedIn)
                || ("9".equals(type) && ((TradeAccountManager.stockOptionLoggedIn && AppContext.session.getGuiType() == 0)
                || (TradeAccountManager.creditLoggedIn && AppContext.session.getGuiType() != 0))))) {
            return true;
        }
        return "8".equals(type) && TradeAccountManager.ggqqLoggedIn;
    }

    /**
     * Storing new params also clears pending.
     */
    public void setParams(String first, String second) {
        this.firstParam = first;
        this.secondParam = second;
        this.pending = false;
    }
}
