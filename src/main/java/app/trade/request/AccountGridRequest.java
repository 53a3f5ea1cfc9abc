/*
 * Builds a paged grid query for one account and turns the reply's Grid text into a list of
 * tztStockStruct rows. addCommonParams writes the paging and account fields. It calls fillAccount
 * to resolve the account from the session state, the trade account manager or the ajax engine when
 * none was set. On reply, onResult runs parseGrid and hands the list to the subclass's
 * onGridResult, logging any exception instead. A resolved account stays in the field, so later
 * sends reuse it.
 */
package app.trade.request;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.shared.ClientConfig;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;

import java.util.ArrayList;
import java.util.List;

import app.context.RequestContext;
import app.account.HttpMessage;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.web.AjaxEngineManager;

public abstract class AccountGridRequest extends LinkRequest {

    /**
     * Sent as ErrorNo. The value 4 also makes fillAccount use the ggqqAccount message and
     * tradeUser instead of tradeAccount and tradeServer.
     */
    public int errorNo2 = 0;
    /**
     * Sent as MaxCount while StartPos is fixed at 0, so it caps the rows in one reply.
     * OrderGridRequest overwrites it from pageSize before each send.
     */
    public int maxCount = 300;

    /**
     * An account set by the caller is kept as is; fillAccount only fills it when it is empty.
     */
    public String account;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public AccountGridRequest(@NonNull RequestContext context) {
        this(56, context, 0);
    }

    public AccountGridRequest(int action, @NonNull RequestContext context, int settings) {
        // The link type is fixed at construction: TRADE when the session QS id is 3600, otherwise
        // INFO.
        super(action, AppContext.session.getQsId() == 3600 ? tztLinkThread.LinkType.TRADE : tztLinkThread.LinkType.INFO, context, settings);
    }

    /**
     * The source depends on the session status state. State 2 takes the client mobile code. State
     * 3 takes fund_account from the ajax engine, falls back to tradeUser or tradeServer, and sets
     * price. Any other state reads the chosen HttpMessage first.
     */
    public final void fillAccount() {
        if (!StringUtils.isEmpty(account)) {
            return;
        }
        if (AppContext.session.config.status.getState() == 2) {
            account = ClientConfig.getInstance().mobileCode;
        } else if (AppContext.session.config.status.getState() == 3) {
            account = AjaxEngineManager.getInstance().getEngine().getValue("fund_account");
            if (StringUtils.isEmpty(account)) {
                if (errorNo2 == 4) {
                    account = TradeAccountManager.getInstance().tradeUser;
                } else {
                    account = TradeAccountManager.getInstance().tradeServer;
                }
            }
            // In state 3, addCommonParams sets price again after this call, using the engine's pid
            // value.
            SetString("price", AppContext.getInstance().pendingCodes);
        } else {

            // Reset here so the fallbacks below test an empty value and not a null.
            account = "";
            TradeAccountManager.getInstance();
            HttpMessage temp;
            if (errorNo2 == 4) {
                temp = TradeAccountManager.ggqqAccount;
            } else {
                temp = TradeAccountManager.tradeAccount;
            }
            // State 0 prefers the message path and state 1 prefers its cookie, each falling back
            // to accountNo when empty. Other states leave account empty at this point.
            if (temp != null) {
                if (AppContext.session.config.status.getState() == 0) {
                    account = StringUtils.isEmpty(temp.path) ? temp.accountNo : temp.path;
                } else if (AppContext.session.config.status.getState() == 1) {
                    account = StringUtils.isEmpty(temp.cookie) ? temp.accountNo : temp.cookie;
                }
            }
            if (StringUtils.isEmpty(account)) {
                if (errorNo2 == 4) {
                    account = TradeAccountManager.getInstance().tradeUser;
                } else {
                    account = TradeAccountManager.getInstance().tradeServer;
                }
            }
            // This is the last fallback, and account can still end up empty.
            if (StringUtils.isEmpty(account)) {
                account = AjaxEngineManager.getInstance().getEngine().getValue("fund_account");
            }
        }

    }

    @Override
    public void addCommonParams() {

        super.addCommonParams();

        try {
            SetString("StartPos", "0");
            SetString("MaxCount", maxCount + "");
            SetString("ErrorNo", errorNo2 + "");
            SetString("AccountType", "10");
            // fillAccount must run before Account is written, because it fills the very field that
            // is sent.
            fillAccount();
            SetString("Account", account);
            SetString("Title", "QBA");
            if (AppContext.session.config.status.getState() == 3) {
                SetString("price", AjaxEngineManager.getInstance().getEngine().getValue("pid"));
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public abstract void onGridResult(LinkRequest response, List<tztStockStruct> result);

    public List<tztStockStruct> parseGrid(LinkRequest response) throws Exception {
        List<tztStockStruct> rt = new ArrayList<>();
        String Grid = "";
        int ErrorNo = 0;

        response.answer.GetInt("MaxCount");
        ErrorNo = response.answer.GetInt("ErrorNo");

        // An ErrorNo of zero or below returns an empty list, not null, without reading Grid.
        if (ErrorNo <= 0) {
            return rt;
        }
        Grid = response.answer.GetString("Grid");
        if (Grid != null && !Grid.equals("")) {
            // Each non-null row becomes one struct built from its first three cells. For example,
            // two rows with one of them null give a one-element list.
            String[][] grids = StringUtils.splitGrid(Grid);
            if (grids != null) {
                for (String[] grid : grids) {
                    if (grid == null) continue;
                    tztStockStruct m = new tztStockStruct(grid[0], grid[1], grid[2]);
                    rt.add(m);
                }
            }
        }
        return rt;
    }


    @Override
    public void onResult(LinkRequest response) {
        try {
            // Parsing runs before the callback, so when parseGrid throws, onGridResult is never
            // called.
            onGridResult(response, parseGrid(response));
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

}
