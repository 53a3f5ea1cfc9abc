package com.zego.queue;

import java.util.ArrayList;

/**
 * 排队调度客服事件代理
 *
 */

public abstract class StaffDelegate {
    /**
     * 客服进入排队调度后回调
     * @param errorCode : 0 表示客服登录成功，其他表示失败
     * @param customerWaitCount : 客服进入排队调度后，在线等待服务客户数
     * @param customerQueueingCount : 客服进入排队调度后，在线排队用户数
     * @param staffCount : 客服进入排队调度后，在线客服总数
     */
    public abstract void onStaffEnter(int errorCode, int customerWaitCount, int customerQueueingCount, int staffCount);

    /**
     * 客服退出排队调度后通知
     * @param errorCode : 0 表示客服登出成功，其他表示失败
     */
    public abstract void onStaffQuit(int errorCode);

    /**
     * 【客服】接收服务/抓取 API 接口的回调
     * @param errorCode : 0 表示抓取到用户，其他表示抓取失败
     * @param customerInfo : 抓取的客户
     */
    public abstract void onCatchResult(int errorCode, CustomerInfo customerInfo);

    /**
     * 服务开始时的通知
     * @param customerAcceptService : 客服提供服务状态
     * @param customerWaitCount : 等待服务的用户数
     * @param customerInfo : 被服务的用户信息
     */
    public abstract void onServiceStart(boolean customerAcceptService, int customerWaitCount, CustomerInfo customerInfo);

    /**
     * 【客服】获取排队队列相关信息的通知
     * @param errorCode : 0 表示成功，其他为失败
     * @param queueInfo : 排队队列信息
     */
    public abstract void onGetQueueExtraInfo(int errorCode, QueueExtraInfo queueInfo);

    /**
     * 【客服】获取正在排队用户扩展信息
     * @param errorCode : 0 表示成功，其他为失败
     * @param queueingCustomerList : 正在排列的用户队列信息
     */
    public abstract void onGetQueueingCustomerInfo(int errorCode, ArrayList<CustomerInfo> queueingCustomerList);
}
