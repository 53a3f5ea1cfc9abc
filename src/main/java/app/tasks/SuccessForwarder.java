/*
 * Turns a task's completion callback into a success callback: onComplete drops tasks that did not
 * succeed or were canceled, then queues on the executor a job that passes the task's result to the
 * success listener under this forwarder's lock. Checking success first means that, with TaskImpl,
 * getResult returns the stored result here instead of throwing.
 */
package app.tasks;

import app.task.OnCompleteListener;
import app.task.OnSuccessListener;
import app.task.Task;

import java.util.concurrent.Executor;

// 成功转发器
public final class SuccessForwarder<TResult> implements OnCompleteListener<TResult> {
    // 同步锁对象
    public final Object lock = new Object();
    // 成功监听器
    public OnSuccessListener<TResult> successListener;
    // 执行器
    public Executor executor;

    // 构造方法，初始化成功监听器和执行器
    public SuccessForwarder(Executor executor, OnSuccessListener<TResult> listener) {
        this.successListener = listener;
        this.executor = executor;
    }

    // 当任务完成时调用
    @Override
    public final void onComplete(final Task<TResult> task) {
        // 如果任务未成功或已取消，直接返回
        if (!task.isSuccessful() || task.isCanceled()) {
            return;
        }
        // 使用执行器执行成功监听器的回调
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // 同步代码块
                synchronized (lock) {
                    // 如果成功监听器存在，则调用其onSuccess方法
                    if (successListener != null) {
                        successListener.onSuccess(task.getResult());
                    }
                }
            }
        });
    }
}
