/*
 * Builds the request with code 44800 on the INFO link that sends the user's account and branch
 * along with the push unique id and the app version. The answer's "pid" value is stored in the app
 * context, and then the app initializer is constructed. Callers set the account and branch first,
 * because the parameters are read from the fields when they are added.
 */
package app.push2;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.context.RequestContext;
import app.codes.AppContext;
import app.codes.LinkRequest;

public class AccountInfoRequest extends LinkRequest {
    /**
     * Starts as an empty string, so an unset account is sent as empty rather than null.
     */
    public String account = "";
    public String khBranch = "";

    public AccountInfoRequest(@NonNull RequestContext context) {
        // Queue type 0 is used when no queue type is given.
        this(context, 0);
    }

    public AccountInfoRequest(@NonNull RequestContext context, int queueType) {
        super(44800, tztLinkThread.LinkType.INFO, context, queueType);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setKhBranch(String khBranch) {
        this.khBranch = khBranch;
    }

    @Override
    public void onResult(LinkRequest request) {
        // The "pid" value is stored before the initializer is created, so it is already in place
        // when the initializer's constructor runs.
        AppContext.getInstance().pendingCodes = request.answer.GetString("pid");
        new model2.AppInitializer(AppContext.getApplication());
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {
            SetString("account", account);
            SetString("khbranch", khBranch);
            SetString("uniqueid", PushHome.uniqueId);
            SetString("version", AppContext.session.getVersionName());
            // Only reached if every parameter was set without throwing; otherwise the error is
            // just logged.
            IsRetry = true;
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

}
