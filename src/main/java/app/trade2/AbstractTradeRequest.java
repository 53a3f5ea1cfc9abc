/*
 * Base for trade link requests. It adds the values held in a SenderInfo as named string parameters
 * on top of the common parameters from LinkRequest. The parameter set depends on the value of
 * getHash(). The SenderInfo is cleared after the first addCommonParams call.
 */
package app.trade2;

import PrineVo.tztAjaxLog;

import app.context.RequestContext;

import android.support.annotation.NonNull;

import app.codes.LinkRequest;

import com.control.utils.addressManager.tztLinkThread;

import model2.SenderInfo;

public abstract class AbstractTradeRequest extends LinkRequest {

    public SenderInfo tradeParams;

    public AbstractTradeRequest(@NonNull RequestContext context, SenderInfo tradeParams) {
        // Defaults the link kind to 0.
        this(context, 0, tradeParams);
    }

    public AbstractTradeRequest(@NonNull RequestContext context, int linkKind, SenderInfo tradeParams) {
        // Fixes the first super argument at 5000 and the link type at TRADE for every subclass.
        super(5000, tztLinkThread.LinkType.TRADE, context, linkKind);
        this.tradeParams = tradeParams;
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {

            // Each parameter name is paired with a SenderInfo getter by position. The getter names
            // do not match the parameter names, so the pairing here is the only mapping.
            SetString("WTAccountType", tradeParams.getAlias());
            SetString("WTAccount", tradeParams.getBrand());

            SetString("StockCode", tradeParams.getCode());
            SetString("Price", tradeParams.getName());
            SetString("Volume", tradeParams.getExtra());
            SetString("Direction", tradeParams.getCardNumber());
            SetString("CommBatchEntrustInfo", tradeParams.getDeviceId());
            SetString("PriceType", tradeParams.getHash());

            // "h" and "i" add Title and relation_tel, "j" adds cbpconfer_id and prop_seat_no, and
            // any other value adds neither pair.
            if (tradeParams.getHash().equals("h") || tradeParams.getHash().equals("i")) {
                SetString("Title", tradeParams.getSubject());
                SetString("relation_tel", tradeParams.getBody());
            } else if(tradeParams.getHash().equals("j")) {
                SetString("cbpconfer_id", tradeParams.getSender());
                SetString("prop_seat_no", tradeParams.getSignature());
            }
            SetString("reductiontype", tradeParams.getReceiver());
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        } finally {
            // Clearing in finally means a second call only adds the superclass parameters. The
            // null access that follows is caught and logged.
            tradeParams = null;
        }
    }
}
