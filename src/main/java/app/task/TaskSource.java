/*
 * Wraps one TaskImpl: getTask always returns that same object, and setResult and setException
 * forward to it to complete the task.
 */
package app.task;

import app.tasks.TaskImpl;

public class TaskSource<TResult> {
    public final TaskImpl<TResult> source = new TaskImpl<>();

    public Task<TResult> getTask() {
        return source;
    }

    public void setResult(final TResult result) {
        source.setResult(result);
    }

    public void setException(final Exception exception) {
        source.setException(exception);
    }
}
