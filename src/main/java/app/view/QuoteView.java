/*
 * Quote view contract: it receives a request with its quote list and returns quote data by
 * position.
 */
package app.view;

import java.util.ArrayList;

import app.codes.LinkRequest;
import app.context.ActivityHost;
import app.model.Request2;
import app.quote.QuoteResult;

/**
 * 查询数据视图接口
 */
public interface QuoteView extends ActivityHost {
    void showQuotes(LinkRequest request, ArrayList<Request2> quotes);
    QuoteResult getQuoteData(int position);
}
