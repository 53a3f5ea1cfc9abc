/*
 * Sends an order-submission request by copying the fields of an AddressInfo into request
 * parameters on the TRADE link. The copy happens in addCommonParams, which releases the order
 * object whether or not the copy succeeds.
 */
package app.trade3;

import PrineVo.tztAjaxLog;

import app.context.RequestContext;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import model2.AddressInfo;

import app.codes.LinkRequest;
import app.codes.StringUtils;

public abstract class OrderSubmitRequest extends LinkRequest {
    public AddressInfo order;

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {
            SetString("WTAccountType", this.order.getAlias());
            SetString("WTAccount", this.order.getBrand());
            SetString("StockCode", this.order.getCode());
            SetString("Price", this.order.getName());
            SetString("Volume", this.order.getExtra());

            SetString("Direction", this.order.getCardNumber());
            SetString("TIMETYPE", this.order.getStreet());
            SetString("PRICELEVELS", this.order.getCity());

            // ENTRUSTTYPE is sent only when getDistrict is not empty.
            if (!StringUtils.isEmpty(this.order.getDistrict())) {
                SetString("ENTRUSTTYPE", this.order.getDistrict());
            }

            // The six flag fields and IsSign "2" are added only when isEnabled is true.
            if (this.order.isEnabled()) {
                SetString("RiskFlag", this.order.getPageIndex() + "");
                SetString("InvestKindFlag", this.order.getRetryCount() + "");
                SetString("TermFlag", this.order.getPageSize() + "");
                SetString("ProfitFlag", this.order.getTimeout() + "");
                SetString("BatchNo", this.order.getToken());
                SetString("RiskMarkFlag", this.order.getUrl());
                SetString("IsSign", "2");
            }
        } catch (Exception ex) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
        } finally {
            // The order is dropped once its fields are copied. A later call would fail at the
            // first getter, log the exception, and leave only the base fields.
            this.order = null;
        }
    }

    public OrderSubmitRequest(@NonNull RequestContext view, AddressInfo order) {
        this(view, 0, order);
    }

    public OrderSubmitRequest(@NonNull RequestContext view, int attr, AddressInfo order) {
        super(5102, tztLinkThread.LinkType.TRADE, view, attr);
        this.order = order;
    }
}
