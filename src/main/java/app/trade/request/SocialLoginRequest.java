package app.trade.request;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.context.RequestContext;

/**
 * Social login: asks which phone number is bound to the platform account (accountType,
 * threeAccount); the answer's mobileNo is empty when none is.
 */
public abstract class SocialLoginRequest extends LinkRequest {

    public SocialLoginRequest(@NonNull RequestContext context) {
        super(44203, tztLinkThread.LinkType.INFO, context);
    }

    public abstract void setParams(LinkRequest request);

    public abstract void onMobileResult(LinkRequest request, String mobile);

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        setParams(this);
    }

    @Override
    public void onResult(LinkRequest request) {
        onMobileResult(request, request.answer.GetString("mobileNo"));
    }
}
