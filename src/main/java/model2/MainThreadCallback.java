/*
 * Runs the subclass's callBack on the main thread as a side effect of construction. The
 * no-argument constructor posts it at once; the other constructor posts it after delay
 * milliseconds.
 */
package model2;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadCallback {
    /**
     * One Handler on the main looper serves every instance.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public MainThreadCallback() {
        super();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MainThreadCallback.this.callBack();
            }
        });
    }

    public MainThreadCallback(long delay) {
        super();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainThreadCallback.this.callBack();
            }
        }, delay);
    }

    public abstract void callBack();
}
