/*
 * Stand-in for the second quote SDK's (com.drateto) worker pool: runs its requests on a few
 * background threads; a request still waiting can be taken off the queue.
 */
package com.drateto.core.network;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static final ThreadPoolExecutor POOL =
            new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            POOL.execute(runnable);
        }
    }

    public static void removeQueue(Runnable runnable) {
        POOL.remove(runnable);
    }

    public static void clearQueue() {
        POOL.getQueue().clear();
    }
}
