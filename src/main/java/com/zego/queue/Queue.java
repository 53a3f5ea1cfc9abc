/*
 * Java front end to a native queue scheduler. sharedQueue asks native code for the shared
 * instance, and that instance forwards every call with its stored native handle. Callers register
 * the queue, customer and staff delegates and start the scheduler for a user type. They then act
 * as a customer (login, enter, accept or refuse service, quit, logout) or as staff (enter, catch,
 * reset, list and inspect queues). Apart from start and stop, every operation returns void;
 * results such as a staff catch or queue details arrive later through the staff delegate's
 * callbacks.
 */
package com.zego.queue;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 排队调度管理
 *
 */

public abstract class Queue {
    /**
     * 获取～排队调度管理
     * @return 排队调度管理实例
     */
    public static Queue sharedQueue() {
        // Calls the native static factory every time; nothing is cached on the Java side, so the
        // result is whatever object native code returns.
        return CppProxy.sharedQueue();
    }

    /**
     * ～设置～排队调度代理回调
     * @param delegate : 排队调度代理回调
     */
    public abstract void setQueueDelegate(QueueDelegate delegate);

    /**
     * 设置～客户～事件代理回调
     * @param delegate : 排队调度客户事件代理回调
     */
    public abstract void setCustomerDelegate(CustomerDelegate delegate);

    /**
     * 设置～客服～事件代理回调
     * @param delegate : 排队调度客服事件代理回调
     */
    public abstract void setStaffDelegate(StaffDelegate delegate);

    /**
     * 启动队列调度管理
     * @param userType : 用户类型
     */
    public abstract int start(UserType userType);

    /**
     * 停止队列调度管理
     */
    public abstract int stop();

    /**
     * 用户登录
     * @param customerName : 排队客户名称
     */
    public abstract void userLogin(String customerName);

    /**
     * 排队用户排队
     * @param queueId : 排队ID
     * @param extraInfo : 排队用户扩展信息
     */
    public abstract void customerEnter(String queueId, String extraInfo);

    /**
     * 设置～排队用户扩展信息
     * @param extraInfo : 排队用户扩展信息
     */
    public abstract void setCustomerExtraInfo(String extraInfo);

    /**
     * 排队用户接受服务
     * @param accept : true 接受客服服务, false 拒绝客服服务
     */
    public abstract void customerAcceptService(boolean accept);

    /**
     * 排队用户退出排队
     */
    public abstract void customerQuit();

    /**
     * 用户退出
     */
    public abstract void userLogout();

    /**
     * 客服登录
     * @param queueId : 排队ID
     * @param staffId : 客服ID
     * @param staffName : 客服姓名
     * @param extraInfo : 客服扩展信息
     */
    public abstract void staffEnter(String queueId, String staffId, String staffName, String extraInfo);

    /**
     * 客服退出队列调度
     */
    public abstract void staffQuit();

    /**
     * 客服接受排队用户服务/抓取
     */
    public abstract void staffCatch();

    /**
     * 【客服】重置会话状态
     */
    public abstract void staffReset();

    /**
     * 【客服】获取～排队列表
     */
    public abstract void getQueueList();

    /**
     * 【客服】获取～排队扩展信息
     * @param queueId : 排队ID
     */
    public abstract void getQueueExtraInfo(String queueId);

    /**
     * 获取～正在排队用户信息
     * @param queueId : 排队ID
     * @param nextQueueingId : 下一个排队的ID
     */
    public abstract void getQueueingCustomerInfo(String queueId, ArrayList<String> nextQueueingId);

    /**
     * Implementation backed by a native object. Each public method passes nativeRef as the first
     * argument to a private native method with the same name prefixed by native_.
     */
    public static final class CppProxy extends Queue
    {

        /**
         * Opaque native handle, fixed at construction and passed to every native call made by this
         * proxy.
         */
        private final long nativeRef;
        /**
         * Set to true the first time the destroy method runs, so nativeDestroy is reached at most
         * once per proxy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected immediately, so no proxy is ever built around a null
            // native pointer.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet is atomic, so if an explicit destroy races with finalize, only the caller
            // that reads false frees the native object; later calls do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Finalization is the release path when the owner never destroys the proxy explicitly;
            // after an explicit destroy the flag turns this call into a no-op.
            _djinni_private_destroy();
            super.finalize();
        }

        public static native Queue sharedQueue();

        @Override
        public void setQueueDelegate(QueueDelegate delegate)
        {
            native_setQueueDelegate(this.nativeRef, delegate);
        }
        private native void native_setQueueDelegate(long _nativeRef, QueueDelegate delegate);

        @Override
        public void setCustomerDelegate(CustomerDelegate delegate)
        {
            native_setCustomerDelegate(this.nativeRef, delegate);
        }
        private native void native_setCustomerDelegate(long _nativeRef, CustomerDelegate delegate);

        @Override
        public void setStaffDelegate(StaffDelegate delegate)
        {
            native_setStaffDelegate(this.nativeRef, delegate);
        }
        private native void native_setStaffDelegate(long _nativeRef, StaffDelegate delegate);

        @Override
        public int start(UserType userType)
        {
            // The native status code is returned unchanged; the Java side does not interpret it.
            return native_start(this.nativeRef, userType);
        }
        private native int native_start(long _nativeRef, UserType userType);

        @Override
        public int stop()
        {
            // Like start, this returns the native status code without checking it.
            return native_stop(this.nativeRef);
        }
        private native int native_stop(long _nativeRef);

        @Override
        public void userLogin(String customerName)
        {
            native_userLogin(this.nativeRef, customerName);
        }
        private native void native_userLogin(long _nativeRef, String customerName);

        @Override
        public void customerEnter(String queueId, String extraInfo)
        {
            native_customerEnter(this.nativeRef, queueId, extraInfo);
        }
        private native void native_customerEnter(long _nativeRef, String queueId, String extraInfo);

        @Override
        public void setCustomerExtraInfo(String extraInfo)
        {
            native_setCustomerExtraInfo(this.nativeRef, extraInfo);
        }
        private native void native_setCustomerExtraInfo(long _nativeRef, String extraInfo);

        @Override
        public void customerAcceptService(boolean accept)
        {
            native_customerAcceptService(this.nativeRef, accept);
        }
        private native void native_customerAcceptService(long _nativeRef, boolean accept);

        @Override
        public void customerQuit()
        {
            native_customerQuit(this.nativeRef);
        }
        private native void native_customerQuit(long _nativeRef);

        @Override
        public void userLogout()
        {
            native_userLogout(this.nativeRef);
        }
        private native void native_userLogout(long _nativeRef);

        @Override
        public void staffEnter(String queueId, String staffName, String roleName, String extraInfo)
        {
            // The outcome arrives later through StaffDelegate.onStaffEnter. There errorCode 0
            // means success, and the counts describe waiting customers, queueing customers and
            // online staff after entry.
            native_staffEnter(this.nativeRef, queueId, staffName, roleName, extraInfo);
        }
        private native void native_staffEnter(long _nativeRef, String queueId, String staffName, String roleName, String extraInfo);

        @Override
        public void staffQuit()
        {
            native_staffQuit(this.nativeRef);
        }
        private native void native_staffQuit(long _nativeRef);

        @Override
        public void staffCatch()
        {
            // The caught customer, or a non-zero error code on failure, is reported through
            // StaffDelegate.onCatchResult.
            native_staffCatch(this.nativeRef);
        }
        private native void native_staffCatch(long _nativeRef);

        @Override
        public void staffReset()
        {
            native_staffReset(this.nativeRef);
        }
        private native void native_staffReset(long _nativeRef);

        @Override
        public void getQueueList()
        {
            native_getQueueList(this.nativeRef);
        }
        private native void native_getQueueList(long _nativeRef);

        @Override
        public void getQueueExtraInfo(String queueId)
        {
            // The queue summary, queueing customer ids and staff ids come back as a QueueExtraInfo
            // through StaffDelegate.onGetQueueExtraInfo.
            native_getQueueExtraInfo(this.nativeRef, queueId);
        }
        private native void native_getQueueExtraInfo(long _nativeRef, String queueId);

        @Override
        public void getQueueingCustomerInfo(String queueId, ArrayList<String> nextQueueingId)
        {
            // The list object is passed straight to native code. The matching customer records
            // arrive as a list of CustomerInfo through StaffDelegate.onGetQueueingCustomerInfo.
            native_getQueueingCustomerInfo(this.nativeRef, queueId, nextQueueingId);
        }
        private native void native_getQueueingCustomerInfo(long _nativeRef, String queueId, ArrayList<String> nextQueueingId);
    }
}
