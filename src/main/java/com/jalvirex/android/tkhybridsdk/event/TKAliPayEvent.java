/*
 * Carries one order-info string, set through a chained setter, and reports event type code 3,
 * which no other event class shown here uses.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

public class TKAliPayEvent extends TkBaseEvent {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public TKAliPayEvent setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
        return this;
    }

    @Override
    public int getEventType() {
        return 3;
    }
}
