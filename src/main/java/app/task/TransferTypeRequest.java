package app.task;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.context.RequestContext;
import app.quote.StockDataParser;
import app.state2.StringHolder;

/**
 * Asks the quote link (33) for a stock and hands on its transfer type, the text that
 * StockDataParser.getTransferTypeText gives for the answer's StockProp flags. onPrepare adds the
 * stock code.
 */
public abstract class TransferTypeRequest extends LinkRequest {
    public TransferTypeRequest(@NonNull RequestContext context) {
        super(33, tztLinkThread.LinkType.HQ, context);
    }

    public abstract void onResult(LinkRequest result, StringHolder value);

    public void onPrepare(LinkRequest request) {
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        onPrepare(this);
    }

    @Override
    public void onResult(LinkRequest result) {
        StringHolder value = new StringHolder();
        value.setValue(StockDataParser.getTransferTypeText(result.answer.GetString("StockProp")));
        onResult(result, value);
    }
}
