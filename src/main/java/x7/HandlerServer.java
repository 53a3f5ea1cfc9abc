package x7;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sensetime.ssidmobile.sdk.InteractiveDetector;

/**
 * Runs the tasks on a detector one after another on its own worker thread; results go back to
 * the main thread through mainHandler / uiHandler. A task's message "what" tells its kind, so a
 * kind still queued can be skipped.
 */
public class HandlerServer {

    /** One task on the detector, run on the worker thread. */
    public interface ResultCallback {
        void execute(InteractiveDetector detector);
    }

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Handler uiHandler = mainHandler;
    public Handler workerHandler;
    private final HandlerThread thread;
    private volatile InteractiveDetector detector;

    public HandlerServer(String name) {
        thread = new HandlerThread(name);
        thread.start();
        workerHandler = new Handler(thread.getLooper());
    }

    public void startDetector(InteractiveDetector detector) {
        this.detector = detector;
    }

    public void sendTask(int what, final ResultCallback task) {
        Handler worker = workerHandler;
        if (worker == null) {
            return;
        }
        Message message = Message.obtain(worker, new Runnable() {
            @Override
            public void run() {
                task.execute(detector);
            }
        });
        message.what = what;
        worker.sendMessage(message);
    }

    /** Runs what is queued, then ends the worker thread; later tasks are dropped. */
    public void shutdown() {
        workerHandler = null;
        thread.quitSafely();
    }
}
