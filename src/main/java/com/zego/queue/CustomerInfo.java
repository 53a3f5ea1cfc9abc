/*
 * Immutable record for one queueing customer: id, display name, sequence number in the queue and a
 * free-form extra-info string. Staff callbacks deliver it, both for a single caught customer and
 * in the list of customers still waiting. All fields are public and final, so a value never
 * changes after construction, and each getter returns its field.
 */
package com.zego.queue;

/**
 * 排队用户信息
 *
 */

public final class CustomerInfo {

    public final String mCustomerId;
    public final String mCustomerName;
    public final long mCustomerNo;
    public final String mExtraInfo;

    public CustomerInfo(
        /** 排队用户ID */
        String mCustomerId,
        /** 排队用户姓名 */
        String mCustomerName,
        /** 入队序号 */
        long mCustomerNo,
        /** 排队用户扩展信息 */
        String mExtraInfo) {
        this.mCustomerId = mCustomerId;
        this.mCustomerName = mCustomerName;
        this.mCustomerNo = mCustomerNo;
        this.mExtraInfo = mExtraInfo;
    }

    /** 排队用户ID */
    public String getCustomerId() {
        return mCustomerId;
    }

    /** 排队用户姓名 */
    public String getCustomerName() {
        return mCustomerName;
    }

    /** 入队序号 */
    public long getCustomerNo() {
        return mCustomerNo;
    }

    /** 排队用户扩展信息 */
    public String getExtraInfo() {
        return mExtraInfo;
    }

    @Override
    public String toString() {
        // String fields are concatenated as they are, so a null id, name or extra info prints as
        // the text null rather than throwing.
        return "CustomerInfo{" +
                "mCustomerId=" + mCustomerId +
                ",mCustomerName=" + mCustomerName +
                ",mCustomerNo=" + mCustomerNo +
                ",mExtraInfo=" + mExtraInfo +
                "}";
    }
}
