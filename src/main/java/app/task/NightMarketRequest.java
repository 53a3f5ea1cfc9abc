package app.task;

import android.support.annotation.NonNull;

import app.codes.StringUtils;
import app.context.RequestContext;
import app.trade.OrderRequest;
import model2.LabelInfo;

/**
 * The third-board order (110): the fields of OrderRequest plus the agreement fields that the
 * third-board page fills, its serial number (group), the other side's seat (value) and account
 * (hint), named as the block-trade order names them. The answer's message and nightmarketinfo
 * are shown by the caller.
 */
public abstract class NightMarketRequest extends OrderRequest {
    public LabelInfo sanbanOrder;

    public NightMarketRequest(@NonNull RequestContext host, LabelInfo order) {
        super(host, order);
        this.sanbanOrder = order;
    }

    @Override
    public void addCommonParams() {
        LabelInfo order = sanbanOrder;
        super.addCommonParams();
        // Filled once, as OrderRequest does.
        sanbanOrder = null;
        if (order == null) {
            return;
        }
        if (!StringUtils.isEmpty(order.group)) {
            SetString("cbpconfer_id", order.group);
        }
        if (!StringUtils.isEmpty(order.getValue())) {
            SetString("prop_seat_no", order.getValue());
        }
        if (!StringUtils.isEmpty(order.getHint())) {
            SetString("prop_stock_account", order.getHint());
        }
    }
}
