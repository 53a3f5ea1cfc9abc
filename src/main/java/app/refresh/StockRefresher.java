/*
 * A process-wide timer that repeatedly asks the root activity to refresh its my-stocks tab. start
 * creates a daemon Timer whose task checks on each tick that the top activity is the root screen
 * showing UserStockFragment; if so it refreshes the tab, otherwise it calls stop. stop cancels the
 * timer and clears running, so a later start can schedule a new one. Both methods synchronize on
 * the single instance, so running and timer change together.
 */
package app.refresh;

import android.app.Activity;

import app.codes.AppContext;

import com.jalrevo.activity.common.activity.tztRootActivity;

import app.searchstock.UserStockFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the my-stocks tab fresh: while the root screen shows that tab, its list is refreshed
 * every refresh interval (tztRootActivity.onChangeUserStockTab); it stops once another page or
 * tab is in front.
 */
public class StockRefresher {
    public static StockRefresher instance;
    public boolean running;
    public Timer timer;

    public static synchronized StockRefresher getInstance() {
        if (instance == null) {
            instance = new StockRefresher();
        }
        return instance;
    }

    /**
     * The running guard keeps a second call from scheduling a second timer.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        // Clamped to at least one second, so an interval of 0 or less still gives a one-second
        // period.
        int seconds = Math.max(1, AppContext.session.settings.refresh.getInterval());
        // A daemon timer thread does not keep the process alive.
        timer = new Timer("StockRefresher", true);
        // Fixed-delay schedule: the first tick comes one interval after start, then one interval
        // after each tick.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; with no listener the top activity counts as null and
                // the timer stops.
                Activity top = AppContext.getInstance().getListener() == null ? null : AppContext.getInstance().getListener().getTopActivity();
                if (top instanceof tztRootActivity
                        && tztRootActivity.getCurrentFragment((tztRootActivity) top) instanceof UserStockFragment) {
                    ((tztRootActivity) top).onChangeUserStockTab();
                } else {
                    // Calling stop from inside the task cancels this timer, so no later tick of it
                    // runs.
                    stop();
                }
            }
        }, seconds * 1000L, seconds * 1000L);
    }

    public synchronized void stop() {
        running = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
