/*
 * Trade-link request with function number 563 whose reply is turned into text by buildString and
 * passed to onStringResult. prepareRequest adds subclass parameters after the base ones.
 */
package app.trade;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.context.RequestContext;

public abstract class TradeStringRequest extends LinkRequest {
    public TradeStringRequest(@NonNull RequestContext context) {
        this(context, 0);
    }

    public TradeStringRequest(@NonNull RequestContext context, int linkAddrIndex) {
        super(563, tztLinkThread.LinkType.TRADE, context, linkAddrIndex);
    }

    /**
     * Returns an empty string unless a subclass overrides it.
     */
    public String buildString(LinkRequest result) throws Exception {
        return "";
    }

    public abstract void onStringResult(LinkRequest result, String input);

    public abstract void prepareRequest(LinkRequest request);

    @Override
    public void onResult(LinkRequest result) {
        try {
            // Errors from building or from the callback are logged, not rethrown.
            onStringResult(result, buildString(result));
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        prepareRequest(this);
    }
}
