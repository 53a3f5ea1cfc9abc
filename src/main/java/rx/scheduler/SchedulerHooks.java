/*
 * Routes scheduler creation and lookup through two optional global handlers held in volatile
 * fields. initScheduler either calls the given Callable itself or hands the Callable to
 * initHandler, and on both paths a null result becomes a NullPointerException. decorateScheduler
 * passes a scheduler through schedulerHandler when one is set. Handler failures are rethrown
 * unchecked through callUnchecked.
 */
package rx.scheduler;

import reactive.SchedulerConfig;

import java.util.concurrent.Callable;

import io.reactivex.functions.Function;
import io.reactivex.internal.util.ExceptionHelper;

/** Optional handlers applied when schedulers are created or handed out. */
public final class SchedulerHooks {

    /**
     * When set, this receives the Callable itself and decides how the scheduler is produced;
     * initScheduler reads it once per call.
     */
    public static volatile Function<Callable<SchedulerConfig>, SchedulerConfig> initHandler;

    /**
     * When set, each scheduler passed to decorateScheduler is replaced by what this returns;
     * unlike the init path, a null return is not rejected.
     */
    public static volatile Function<SchedulerConfig, SchedulerConfig> schedulerHandler;

    /**
     * Every Throwable, checked ones included, is passed to ExceptionHelper.wrapOrThrow and what it
     * returns is thrown.
     */
    public static <T, R> R callUnchecked(Function<T, R> handler, T object) {
        try {
            return handler.apply(object);
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    public static SchedulerConfig applyInitScheduler(Function<Callable<SchedulerConfig>, SchedulerConfig> h, Callable<SchedulerConfig> s) {
        // Only the handler call is wrapped here, so the null check below runs outside any try and
        // its NullPointerException reaches the caller as is, unlike in callScheduler.
        SchedulerConfig scheduler = callUnchecked(h, s);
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
            // The null check's own exception is also caught here and passed through wrapOrThrow.
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    public static SchedulerConfig initScheduler(Callable<SchedulerConfig> s) {
        if (s == null){
            throw new NullPointerException("scheduler == null");
        }
        // Copied to a local so the null test and the call use the same handler even if another
        // thread reassigns the field in between.
        Function<Callable<SchedulerConfig>, SchedulerConfig> h = initHandler;
        if (h == null){
            return callScheduler(s);
        }
        return applyInitScheduler(h, s);
    }

    public static SchedulerConfig decorateScheduler(SchedulerConfig scheduler) {
        if (scheduler == null){
            throw new NullPointerException("scheduler == null");
        }
        Function<SchedulerConfig, SchedulerConfig> h = schedulerHandler;
        if (h == null){
            return scheduler;
        }
        return callUnchecked(h, scheduler);
    }
}
