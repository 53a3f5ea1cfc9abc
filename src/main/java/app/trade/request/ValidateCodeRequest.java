package app.trade.request;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.context.RequestContext;

/**
 * Phone login: checks the SMS code (CHECKKEY) sent to the phone in mobile_tel.
 */
public abstract class ValidateCodeRequest extends LinkRequest {

    public ValidateCodeRequest(@NonNull RequestContext context) {
        super(44201, tztLinkThread.LinkType.INFO, context);
    }

    /**
     * Fills the request's own fields; runs after the common ones, so a field set here wins.
     */
    public abstract void setParams(LinkRequest request);

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        setParams(this);
    }
}
