/*
 * Receives a task's outcome on the worker thread: either the UTF-8 body or the failure.
 */
package app.http2;

public interface ResponseCallback {
	void onSuccess(String content);

	void onError(Exception e);
}
