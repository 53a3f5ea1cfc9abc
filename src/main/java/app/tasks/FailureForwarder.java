/*
 * Turns a task's completion callback into a failure callback: onComplete ignores tasks that
 * succeeded or were canceled, and otherwise hands the executor a job that passes the task's
 * exception to the failure listener. The listener therefore runs on the executor's thread, not the
 * completing one, with this forwarder's lock held while the field is read and called.
 */
package app.tasks;

import app.task.OnCompleteListener;
import app.task.OnFailureListener;
import app.task.Task;

import java.util.concurrent.Executor;

// 任务失败转发器
public final class FailureForwarder<TResult> implements OnCompleteListener<TResult> {
    // 同步锁对象
    public final Object lock = new Object();
    // 失败监听器
    public OnFailureListener failureListener;
    // 执行线程池
    public Executor executor;

    // 构造方法，初始化失败监听器和线程池
    public FailureForwarder(Executor executor, OnFailureListener listener) {
        this.failureListener = listener;
        this.executor = executor;
    }

    // 当任务完成时调用
    @Override
    public final void onComplete(final Task<TResult> task) {
        // 如果任务已成功或已取消，直接返回
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }
        // 在线程池中执行失败逻辑
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // 同步代码块
                synchronized (lock) {
                    // 如果失败监听器存在，则调用其onFailure方法
                    if (failureListener != null) {
                        failureListener.onFailure(task.getException());
                    }
                }
            }
        });
    }
}
