/*
 * Runs HTTP requests off the caller's thread by wrapping each one in an HttpTask and queueing it
 * on one shared pool of four worker threads.
 */
package app.http2;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor {

	public static final AsyncExecutor INSTANCE = new AsyncExecutor();

	public @NonNull ExecutorService executor;

	@CheckResult
	public static AsyncExecutor getInstance() {
		return INSTANCE;
	}

	public AsyncExecutor() {
		executor = Executors.newFixedThreadPool(4);
	}

	public void execute(@NonNull final RequestParams request, @NonNull final ResponseCallback callback) {
		// The Thread is never started; a pool worker calls its run method, which runs the
		// HttpTask.
		Thread thread = new Thread(new HttpTask(request, callback));
		executor.submit(thread);
	}
}
