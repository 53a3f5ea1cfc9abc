/*
 * Builds the request with code 44802 that reports the client version and client info, and receives
 * the push unique id from the server. It is abstract, so callers send it through an anonymous
 * subclass. When a non-empty id comes back, it is stored in PushHome, the account is saved and
 * push is started. Link errors are not shown.
 */
package app.push2;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.context.RequestContext;
import app.codes.AppContext;
import app.codes.ConfigManager2;
import app.codes.LinkRequest;

public abstract class ClientInfoRequest extends LinkRequest {

    public ClientInfoRequest(@NonNull RequestContext context) {
        this(context, 0);
    }

    public ClientInfoRequest(@NonNull RequestContext context, int queueType) {
        super(44802, tztLinkThread.LinkType.INFO, context, queueType);
    }

    @Override
    public void showLinkError(LinkRequest request) {
    }

    @Override
    public void onResult(LinkRequest request) {
        String uniqueId = request.answer.GetString("uniqueid");
        // A null or empty id is ignored, which leaves the current id, the saved account and the
        // push state unchanged.
        if (uniqueId != null && uniqueId.length() > 0) {
            // The static id is set before saveAccount and startPush run, so both calls see the new
            // value.
            PushHome.uniqueId = uniqueId;
            PushHome.getInstance().saveAccount();
            PushHome.getInstance().startPush();
        }
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {
            SetString("ClientVersion", AppContext.session.getVersionName());
            SetString("ClientInfo", ConfigManager2.getInstance().getClientInfo(""));
            IsRetry = true;
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
