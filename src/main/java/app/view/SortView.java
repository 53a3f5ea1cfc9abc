/*
 * Sort view contract: it supplies the sort type, direction and order values, and applies a sort to
 * a QuoteResult for a request.
 */
package app.view;

import com.control.utils.Pub;

import app.codes.LinkRequest;
import app.context.ActivityHost;
import app.quote.QuoteResult;

/**
 * 排序视图接口
 */
public interface SortView extends ActivityHost {
    int getSortType();
    Pub.tztDirectionType getDirection();
    int getSortOrder();
    void applySort(LinkRequest request, QuoteResult quoteResult);
}
