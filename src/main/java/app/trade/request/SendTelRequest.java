package app.trade.request;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.context.RequestContext;

/**
 * Asks for an SMS code for the phone in mobile_tel; the answer carries it in checkkey.
 */
public abstract class SendTelRequest extends LinkRequest {

    public SendTelRequest(@NonNull RequestContext context) {
        super(44200, tztLinkThread.LinkType.INFO, context);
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
