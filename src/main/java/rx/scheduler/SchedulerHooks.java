package rx.scheduler;

import reactive.SchedulerConfig;

import java.util.concurrent.Callable;

import functions.ThrowingFunction;
import util.ExceptionUtils;

/** Optional handlers applied when schedulers are created or handed out. */
public final class SchedulerHooks {

    /**
     * Both handlers are volatile and are read once into a local, so a concurrent change cannot
     * swap them between the null check and the call.
     */
    public static volatile ThrowingFunction<Callable<SchedulerConfig>, SchedulerConfig> initHandler;

    public static volatile ThrowingFunction<SchedulerConfig, SchedulerConfig> schedulerHandler;

    /**
     * Every Throwable, checked ones included, is passed to ExceptionUtils.propagate and what it
     * returns is thrown.
     */
    public static <T, R> R callUnchecked(ThrowingFunction<T, R> handler, T object) {
        try {
            return handler.apply(object);
        } catch (Throwable ex) {
            throw ExceptionUtils.propagate(ex);
        }
    }

    public static SchedulerConfig applyInitScheduler(ThrowingFunction<Callable<SchedulerConfig>, SchedulerConfig> h, Callable<SchedulerConfig> s) {
        SchedulerConfig scheduler = callUnchecked(h, s);
        // This check sits outside callUnchecked, so its exception is thrown directly.
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    public static SchedulerConfig callScheduler(Callable<SchedulerConfig> s) {
        try {
            SchedulerConfig scheduler = s.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            // The null check's own exception is also caught here and passed through propagate.
            throw ExceptionUtils.propagate(ex);
        }
    }

    public static SchedulerConfig initScheduler(Callable<SchedulerConfig> s) {
        if (s == null){
            throw new NullPointerException("scheduler == null");
        }
        ThrowingFunction<Callable<SchedulerConfig>, SchedulerConfig> h = initHandler;
        if (h == null){
            return callScheduler(s);
        }
        return applyInitScheduler(h, s);
    }

    public static SchedulerConfig decorateScheduler(SchedulerConfig scheduler) {
        if (scheduler == null){
            throw new NullPointerException("scheduler == null");
        }
        ThrowingFunction<SchedulerConfig, SchedulerConfig> h = schedulerHandler;
        if (h == null){
            return scheduler;
        }
        return callUnchecked(h, scheduler);
    }
}
