/*
 * Immutable result handed to a customer after joining a queue: the sequence number assigned to
 * this entry, the total number of people queueing, and how many of them are ahead. The fields are
 * public and final, the getters return them, and toString prints all three for logging.
 */
package com.zego.queue;

/**
 * 排队用户入队返回结果，包括入队号码和当前队列中正在排队的总人数
 *
 */

public final class CustomerEnqueueInfo {

    public final long mCustomerNo;
    public final int mCustomerQueueingCount;
    public final int mCountInFront;

    public CustomerEnqueueInfo(
        /** 入队序号 */
        long mCustomerNo,
        /** 正在排队的总人数 */
        int mCustomerQueueingCount,
        /** 排队在此次入队前面还有多少人 */
        int mCountInFront) {
        this.mCustomerNo = mCustomerNo;
        this.mCustomerQueueingCount = mCustomerQueueingCount;
        this.mCountInFront = mCountInFront;
    }

    /** 排队在此次入队前面还有多少人 */
    public int getCountInFront() {
        return mCountInFront;
    }

    /** 入队序号 */
    public long getCustomerNo() {
        return mCustomerNo;
    }

    /** 正在排队的总人数 */
    public int getCustomerQueueingCount() {
        return mCustomerQueueingCount;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, for example
        // CustomerEnqueueInfo{mCustomerNo=7,mCustomerQueueingCount=3,mCountInFront=2}.
        return "CustomerEnqueueInfo{" +
                "mCustomerNo=" + mCustomerNo +
                ",mCustomerQueueingCount=" + mCustomerQueueingCount +
                ",mCountInFront=" + mCountInFront +
                "}";
    }
}
