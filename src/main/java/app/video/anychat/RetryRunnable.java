package app.video.anychat;

/**
 * Runs one second after scheduleRetry posts it: counts the attempt on the shared helper, then
 * checks for a seat again.
 */
public class RetryRunnable implements Runnable {

    public final ConnectEventListener connectListener;

    public RetryRunnable(ConnectEventListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void run() {
        connectListener.videoHelper.retryCount++;
        connectListener.scheduleRetry();
    }
}
