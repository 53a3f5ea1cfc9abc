/*
 * Hands HTTP answers to the main thread: get() returns an Executor that posts each runnable
 * through one main-looper Handler, so they run in post order.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Where the HTTP answers are delivered: the main thread.
 */
public class ExecutorProvider {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ExecutorProvider create() {
        return new ExecutorProvider();
    }

    public Executor get() {
        return this::post;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
