/*
 * Helpers around Task: reading a finished task's result, guarding against the Android main thread,
 * a latch-based listener for waiting on either outcome, and callAsync, which runs a Callable on an
 * executor and reports its outcome through a TaskSource's task.
 */
package app.tasks;

import android.os.Looper;

import app.task.OnFailureListener;
import app.task.OnSuccessListener;
import app.task.Task;
import app.task.TaskSource;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

// 定义Tasks类，用于处理任务的结果获取等操作
public final class Tasks {
    // 获取任务结果的方法
    public static <TResult> TResult getResult(Task<TResult> task) throws ExecutionException {
        // 如果任务未成功，抛出异常
        if (!task.isSuccessful()) {
            // An incomplete task is not successful either, so it also lands here, with whatever
            // getException returns at that moment.
            throw new ExecutionException(task.getException());
        }
        // 返回任务结果
        return task.getResult();
    }

    // 判断是否在主线程中
    public static void assertNotOnMainThread(String msg) {
        // 如果当前线程是主线程，则抛出异常
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Compares loopers, so a background thread with its own Looper passes.
            throw new IllegalStateException(msg);
        }
    }

    // 内部类，用于处理任务的成功和失败回调
    public static final class LatchListener<TResult> implements OnFailureListener,
            OnSuccessListener<TResult>
            {
        // 使用CountDownLatch来实现等待和唤醒机制
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public final void onSuccess(TResult result) {
            // Both outcomes count down the same single-count latch, so a waiter on latch is
            // released whichever way the task ends.
            latch.countDown();
        }

        @Override
        public final void onFailure(Exception e) {
            latch.countDown();
        }
    }


    public final <TResult> Task<TResult> callAsync(Executor exe, final Callable<TResult> callable){
        // 创建任务源
        final TaskSource<TResult> source = new TaskSource<>();
        // An executor that rejects the job throws from execute, and the outer catch makes that the
        // task's failure instead of letting it reach the caller.
        try {
            // 执行异步任务
            exe.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 设置任务结果
                        source.setResult(callable.call());
                    }
                    catch (Exception e) {
                        // 设置任务异常
                        source.setException(e);
                    }
                }
            });
        }
        catch (Exception e) {
            // 设置任务异常
            source.setException(e);
        }
        // 返回任务
        return source.getTask();
    }
}
