/*
 * Sends an info-link service call with the servicePath "/user/getBy" plus subclass parameters. The
 * answer's "result" string is passed unchanged to the subclass's two-argument onResult.
 */
package app.login;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;
import android.util.Log;

import app.codes.LinkRequest;

import app.context.RequestContext;

import com.control.utils.addressManager.tztLinkThread;

public abstract class ServiceRequest extends LinkRequest {

    public ServiceRequest(@NonNull RequestContext context) {
        this(context, 0);
    }

    public ServiceRequest(@NonNull RequestContext context, int tradeKind) {
        // Unlike the login and account requests, this one uses the INFO link type.
        super(49268, tztLinkThread.LinkType.INFO, context, tradeKind);
    }

    public String parseResult(LinkRequest request) throws Exception {
        return request.answer.GetString("result");
    }

    public abstract void onResult(LinkRequest request, String output);

    @Override
    public void onResult(LinkRequest request) {
        Log.d("DBG","执行到了这里啊");
        try {
            // parseResult runs first; if it throws, the exception is logged and the subclass
            // callback is not reached.
            onResult(request, parseResult(request));
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public void addCommonParams() {
        super.addCommonParams();
        try {
            SetString( "servicePath", "/user/getBy" );
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }

        // Called outside the try, so subclass parameters are still added when setting servicePath
        // fails.
        setExtraParams(this);
    }

    public abstract void setExtraParams(LinkRequest request);
}
