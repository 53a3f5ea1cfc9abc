/*
 * Retries a deferred list update by handing the stored request and result back to the fragment's
 * applySort once the delay ends.
 */
package app.searchstock;

import model2.MainThreadCallback;

public class DelayedDataRefresh extends MainThreadCallback {
    public final DataRefreshRunnable runnable;

    public DelayedDataRefresh(DataRefreshRunnable runnable, long initialDelay) {
        super(initialDelay);
        this.runnable = runnable;
    }

    @Override
    public void callBack() {
        runnable.fragment.applySort(runnable.request, runnable.result);
    }
}
