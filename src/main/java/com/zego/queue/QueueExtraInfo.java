/*
 * Bundles a queue's summary with the ids of customers currently queueing in it and of its staff,
 * as delivered to staff through onGetQueueExtraInfo. The fields are final, but the getters return
 * the ArrayList objects themselves. Any change made to a list obtained from a getter is therefore
 * seen by every holder of this object.
 */
package com.zego.queue;

import java.util.ArrayList;

/**
 * 【客服】排队队列扩展信息及相关信息
 *
 */

public final class QueueExtraInfo {

    public final QueueInfo mInfo;
    public final ArrayList<String> mQueueingCustomerIdList;
    public final ArrayList<String> mStaffIdList;

    public QueueExtraInfo(
        /** 排队信息 */
        QueueInfo mInfo,
        /** 排队用户的id */
        ArrayList<String> mQueueingCustomerIdList,
        /** 客服id */
        ArrayList<String> mStaffIdList) {
        this.mInfo = mInfo;
        this.mQueueingCustomerIdList = mQueueingCustomerIdList;
        this.mStaffIdList = mStaffIdList;
    }

    /** 排队信息 */
    public QueueInfo getInfo() {
        return mInfo;
    }

    /** 排队用户的id */
    public ArrayList<String> getQueueingCustomerIdList() {
        return mQueueingCustomerIdList;
    }

    /** 客服id */
    public ArrayList<String> getStaffIdList() {
        return mStaffIdList;
    }

    @Override
    public String toString() {
        // The lists print through ArrayList.toString, for example [c1, c2], and mInfo prints
        // through QueueInfo.toString, so the output nests both formats.
        return "QueueExtraInfo{" +
                "mInfo=" + mInfo +
                ",mQueueingCustomerIdList=" + mQueueingCustomerIdList +
                ",mStaffIdList=" + mStaffIdList +
                "}";
    }
}
