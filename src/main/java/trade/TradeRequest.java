package trade;

import app.codes.LinkRequest;

import com.control.utils.addressManager.tztLinkThread;

/**
 * The idle page's keep-alive on the trade link (tztActivityBase's idle timer): a ping (action
 * 46) with the common trade fields and token, so the trade session does not time out while the
 * user reads. Nothing is done with the answer.
 */
public class TradeRequest extends LinkRequest {

    public TradeRequest() {
        super(46, tztLinkThread.LinkType.TRADE);
        action = 46;
    }

    @Override
    public void onResult(LinkRequest answer) {
    }
}
