package app.trade.request;

import android.support.annotation.NonNull;

import com.control.shared.PersonalCenterStore;
import com.control.utils.addressManager.tztLinkThread;

import TelneTia.HS2013;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.context.RequestContext;

/**
 * Binds a phone number (mobileNo) to the personal centre, for a social account when accountType
 * and threeAccount name one. The user the server answers is kept for the personal centre.
 */
public abstract class MobileBindRequest extends LinkRequest {

    public MobileBindRequest(@NonNull RequestContext context) {
        super(44202, tztLinkThread.LinkType.INFO, context);
    }

    public abstract void setParams(LinkRequest request);

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        setParams(this);
    }

    @Override
    public void onResult(LinkRequest request) {
        new PersonalCenterStore().saveLoginInfo(request.answer.GetString("userid"),
                StringUtils.toInt(request.request.GetString("accountType")), request.request.GetString("mobileNo"));
        onBindSucceeded(request);
    }

    public void onBindSucceeded(LinkRequest request) {
    }

    @Override
    public void showLinkError(LinkRequest request) {
        super.showLinkError(request);
        onBindFailed(request);
    }

    public void onBindFailed(LinkRequest request) {
    }

    /**
     * The bind never got an answer (link error or timeout).
     */
    public void onCancel(LinkRequest request) {
    }

    @Override
    public void onError(Object o, HS2013 request, String strCause) {
        super.onError(o, request, strCause);
        onCancel(this);
    }
}
