/*
 * Summary of one queue: its unique id, name, type text, and the number of staff and of queueing
 * customers. All fields are final, so the counts are a snapshot taken when the value was built and
 * do not follow later joins or departures. Fresh numbers need a newly delivered QueueInfo. Getters
 * return the fields unchanged, and toString lists all five.
 */
package com.zego.queue;

/**
 * 排队队列信息
 *
 */

public final class QueueInfo {

    public final String mQueueId;
    public final String mQueueName;
    public final String mQueueType;
    public final int mStaffCount;
    public final int mCustomerQueueingCount;

    public QueueInfo(
        /** 排队唯一ID */
        String mQueueId,
        /** 队列名称 */
        String mQueueName,
        /** 队列类型信息 */
        String mQueueType,
        /** 队列中客服人数 */
        int mStaffCount,
        /** 队列中排队人数 */
        int mCustomerQueueingCount) {
        this.mQueueId = mQueueId;
        this.mQueueName = mQueueName;
        this.mQueueType = mQueueType;
        this.mStaffCount = mStaffCount;
        this.mCustomerQueueingCount = mCustomerQueueingCount;
    }

    /** 队列中排队人数 */
    public int getCustomerQueueingCount() {
        return mCustomerQueueingCount;
    }

    /** 排队唯一ID */
    public String getQueueId() {
        return mQueueId;
    }

    /** 队列名称 */
    public String getQueueName() {
        return mQueueName;
    }

    /** 队列类型信息 */
    public String getQueueType() {
        return mQueueType;
    }

    /** 队列中客服人数 */
    public int getStaffCount() {
        return mStaffCount;
    }

    @Override
    public String toString() {
        // Example output:
        // QueueInfo{mQueueId=q1,mQueueName=Sales,mQueueType=vip,mStaffCount=2,mCustomerQueueingCount=5}.
        // Null strings appear as the text null.
        return "QueueInfo{" +
                "mQueueId=" + mQueueId +
                ",mQueueName=" + mQueueName +
                ",mQueueType=" + mQueueType +
                ",mStaffCount=" + mStaffCount +
                ",mCustomerQueueingCount=" + mCustomerQueueingCount +
                "}";
    }
}
