package app.quote.rank;

import android.support.annotation.NonNull;

import app.context.RequestContext;

/**
 * Quotes for a list of the user's stocks ("code|type," in StockCode), answered like a ranking: a
 * Grid of rows sorted by AccountIndex in Direction, parsed by StockListParser.
 */
public abstract class DataRequest extends RankListQuery {

    public DataRequest(@NonNull RequestContext ctx) {
        super(20192, ctx);
    }
}
