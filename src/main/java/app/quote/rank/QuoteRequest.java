package app.quote.rank;

import android.support.annotation.NonNull;

import com.control.utils.Pub;

import app.codes.LinkRequest;
import app.context.RequestContext;
import app.quote.QuoteResult;

/**
 * Quotes for the stocks a page lists in its "Grid" parameter ("code|type,"), which the page writes
 * in fillParams; the rows come back as a QuoteResult.
 */
public abstract class QuoteRequest extends RankListQuery {

    public QuoteRequest(@NonNull RequestContext ctx) {
        super(20192, ctx);
        // The rows keep the page's order (a watchlist is in the user's order).
        direction = Pub.tztDirectionType.Direction_None;
    }

    /** Writes the page's own parameters (Grid, MaxCount, ...) over the common ones. */
    public abstract void fillParams(LinkRequest request);

    public abstract void onQuoteResult(LinkRequest request, QuoteResult result);

    @Override
    public void onRankData(LinkRequest requestInfo, QuoteResult result) {
        onQuoteResult(requestInfo, result);
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        fillParams(this);
    }
}
