package app.codes;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs doDelayAction once after the delay, or every delay when repeating, on a background
 * timer thread. It is scheduled when created; start() restarts the delay and stop() cancels it.
 */
public abstract class DelayedAction {
    private static final Timer TIMER = new Timer("DelayedAction", true);
    public final long delay;
    public final boolean repeat;
    public TimerTask task;

    public DelayedAction(long delay, boolean repeat) {
        this.delay = delay;
        this.repeat = repeat;
        start();
    }

    public abstract void doDelayAction();

    public synchronized void start() {
        stop();
        task = new TimerTask() {
            @Override
            public void run() {
                try {
                    doDelayAction();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        };
        if (repeat) {
            TIMER.schedule(task, delay, delay);
        } else {
            TIMER.schedule(task, delay);
        }
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
