/*
 * Fetches one rights record for the current trade account and stores it for later use.
 * addCommonParams uses the login config's account type to choose which trade-account field to send
 * as "crtaraccount". onResult reads the column positions given in the answer, takes values from
 * the second row of "Grid2", fills the RightsInfo singleton and attaches it in HoldingRegistry
 * under the trade account's path. Errors are logged, and nothing else follows from them.
 */
package app.login;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import app.account.HoldingRegistry;
import app.account.RightsInfo;
import app.account.TradeAccountManager;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;

import app.context.RequestContext;

import com.control.utils.addressManager.tztLinkThread;

public class CrtRightsRequest extends LinkRequest {

    public CrtRightsRequest(@NonNull RequestContext context,tztLinkThread.LinkType connectionType) {
        // The trade kind is fixed at 0, and the caller chooses the link type.
        super( 41094 , connectionType, context, 0);
    }

    public void saveRights(LinkRequest request) {
        try {
            // Each column position defaults to -1 when the answer lacks it, and the matching
            // setter below is then skipped.
            final int in_index = request.answer.GetInt("in_index", -1);
            final int crtarcode_index = request.answer.GetInt("crtarcode_index", -1);
            final int crtarname_index = request.answer.GetInt("crtarname_index", -1);
            final int crtartype_index = request.answer.GetInt("crtartype_index", -1);
            final int crtarcdate_index = request.answer.GetInt("crtarcdate_index", -1);
            final int crtarudate_index = request.answer.GetInt("crtarudate_index", -1);
            final int account_index = request.answer.GetInt("account_index", -1);

            String grid = request.answer.GetString("Grid2");
            if (grid == null)
                return;

            String[][] rows = StringUtils.parseGrid(grid);
            // Row 0 is the header and row 1 holds the data, so fewer than two rows means there is
            // no record. The code column is required and the other columns are optional. For
            // example, code index 2 with a 5-column header reads rows[1][2].
            if (rows == null || rows.length < 2 || crtarcode_index < 0 || crtarcode_index >= rows[0].length)
                return;

            RightsInfo record = RightsInfo.getInstance();
            record.setClientName(rows[1][crtarcode_index]);
            // The setters write straight into the shared singleton, so an exception partway
            // through leaves the fields set before it in place.
            if (in_index >= 0 && in_index <= rows[0].length)
                record.setClientType(rows[1][in_index]);
            if (crtarname_index >= 0 && crtarname_index <= rows[0].length)
                record.setClientNo(rows[1][crtarname_index]);
            if (crtartype_index >= 0 && crtartype_index <= rows[0].length)
                record.setRightsEndDate(rows[1][crtartype_index]);

            if (crtarcdate_index >= 0 && crtarcdate_index <= rows[0].length)
                record.setRightsFlag(rows[1][crtarcdate_index]);
            if (crtarudate_index >= 0 && crtarudate_index <= rows[0].length)
                record.setRightsLevel(rows[1][crtarudate_index]);

            if (account_index >= 0 && account_index <= rows[0].length)
                record.setRightsPeriod(rows[1][account_index]);
            // Keyed by tradeAccount.path, the same field that account type 1 sends as
            // crtaraccount.
            HoldingRegistry.getInstance().attachHandler(record, TradeAccountManager.tradeAccount.path);
        } catch (Exception e) {
            tztAjaxLog.e("tztHKRightsManager.getHKRights", e.getMessage());
        }
    }

    @Override
    public void onResult(LinkRequest request) {
        try {
            saveRights(request);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {
            // Account type 0 sends accountId, type 1 sends path and type 2 sends cookie. If the
            // chosen field is empty, or the type is any other value, crtaraccount is not sent.
            if(AppContext.session.trade.loginConfig.getAccountType() == 0 && !StringUtils.isEmpty(TradeAccountManager.tradeAccount.accountId))
                SetString( "crtaraccount", TradeAccountManager.tradeAccount.accountId );
            else if(AppContext.session.trade.loginConfig.getAccountType() == 1 && !StringUtils.isEmpty(TradeAccountManager.tradeAccount.path))
                SetString( "crtaraccount", TradeAccountManager.tradeAccount.path );
            else if(AppContext.session.trade.loginConfig.getAccountType() == 2 && !StringUtils.isEmpty(TradeAccountManager.tradeAccount.cookie))
                SetString( "crtaraccount", TradeAccountManager.tradeAccount.cookie );
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
