/*
 * Holds the six string fields of a pay request (partner id, prepay id, nonce, signature, timestamp
 * and package value), each with a chained setter, and reports type code 4. Nothing is validated or
 * computed here; getters return what was set, or null.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

public class TKWXPayEvent extends TkBaseEvent {

    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String sign;
    /**
     * A String, not a number, so the value passes through exactly as given and is never parsed or
     * range-checked here.
     */
    private String timeStamp;
    private String packageValue;

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public TKWXPayEvent setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
        return this;
    }

    public TKWXPayEvent setPackageValue(String packageValue) {
        this.packageValue = packageValue;
        return this;
    }

    public TKWXPayEvent setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public TKWXPayEvent setPrepayId(String prepayId) {
        this.prepayId = prepayId;
        return this;
    }

    public TKWXPayEvent setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public TKWXPayEvent setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    @Override
    public int getEventType() {
        return 4;
    }

}
