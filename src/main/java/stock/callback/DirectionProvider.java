/*
 * Supplies paging direction, page size and column count for a quote request and receives each
 * loaded page.
 */
package stock.callback;

import com.control.utils.Pub;

import app.codes.LinkRequest;
import app.quote.QuoteResult;

public interface DirectionProvider {
    Pub.tztDirectionType getDirection();
    int getPageSize();
    int getColumnCount();
    void onPageLoaded(LinkRequest requestKey, QuoteResult data);
}
