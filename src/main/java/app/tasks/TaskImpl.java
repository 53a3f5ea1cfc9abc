/*
 * Implements a one-shot task whose outcome is set once by setResult or setException and then
 * pushed to completion listeners. All state except canceled is read and written under lock. The
 * first setter to run marks the task complete, wakes threads waiting on lock and calls the queued
 * listeners in registration order; later setters are ignored. Success and failure listeners are
 * wrapped in forwarders that filter by outcome and run on the given executor, or on the default
 * from TaskExecutors; cancel listeners go through CanceledForwarder the same way.
 */
package app.tasks;

import app.task.OnCanceledListener;
import app.task.OnCompleteListener;
import app.task.OnFailureListener;
import app.task.OnSuccessListener;
import app.task.Task;
import app.task.TaskExecutors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

// 定义TaskImpl类，继承自Task类
public final class TaskImpl<TResult> extends Task<TResult> {
    public final Object lock = new Object();
    /**
     * Queues listeners until completion and is set to null once they are notified, so it is only
     * touched while completed is false.
     */
    public List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    public boolean completed;
    public Exception exception;
    public TResult result;
    public volatile boolean canceled;

    @Override
    public final Task<TResult> addOnCanceledListener(OnCanceledListener<TResult> listener) {
        return this.addCanceledListener(TaskExecutors.defaultExecutor(), listener);
    }

    @Override
    public final Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this.addFailureListener(TaskExecutors.defaultExecutor(), listener);
    }

    @Override
    public final Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return this.addSuccessListener(TaskExecutors.defaultExecutor(), listener);
    }

    @Override
    public final Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    @Override
    public final TResult getResult() {
        synchronized (this.lock) {
            if (this.exception != null) {
                // A failed task rethrows its exception wrapped in a RuntimeException; otherwise
                // the current result is returned without waiting, null until set.
                throw new RuntimeException(this.exception);
            } else {
                return this.result;
            }
        }
    }

    @Override
    public final boolean isCanceled() {
        return this.canceled;
    }

    @Override
    public final boolean isComplete() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (this.lock) {
            // Success needs all three: complete, not canceled and no exception, so setResult(null)
            // still counts as success.
            return this.completed && !this.isCanceled() && this.exception == null;
        }
    }

    public final void notifyListeners() {
        synchronized (this.lock) {
            Iterator<OnCompleteListener<TResult>> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                OnCompleteListener<TResult> listener = iterator.next();

                try {
                    // Runs while lock is held, so the forwarders only queue work here; a listener
                    // that throws ends the loop, skips the rest and leaves the list in place.
                    listener.onComplete(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            this.listeners = null;
        }
    }

    public final Task<TResult> addCompleteListener(OnCompleteListener<TResult> listener) {
        boolean complete;
        synchronized (this.lock) {
            // Checking and adding under the lock means a listener is either queued before
            // completion or called directly below, never missed; the direct call runs outside the
            // lock on the caller's thread.
            complete = this.isComplete();
            if (!complete) {
                this.listeners.add(listener);
            }
        }
        if (complete) {
            listener.onComplete(this);
        }
        return this;
    }

    public final Task<TResult> addCanceledListener(Executor executor, OnCanceledListener<TResult> listener) {
        return this.addCompleteListener(new CanceledForwarder<>(executor, listener));
    }

    public final Task<TResult> addFailureListener(Executor executor, OnFailureListener listener) {
        return this.addCompleteListener(new FailureForwarder<>(executor, listener));
    }

    public final Task<TResult> addSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        return this.addCompleteListener(new SuccessForwarder<>(executor, listener));
    }

    public final void setException(Exception exception) {
        synchronized (this.lock) {
            // Only the first outcome counts: setResult after setException returns here and the
            // exception stays.
            if (this.completed) {
                return;
            }
            this.completed = true;
            this.exception = exception;
            this.lock.notifyAll();
            this.notifyListeners();
        }
    }

    public final void setResult(TResult result) {
        synchronized (this.lock) {
            if (this.completed) {
                return;
            }
            this.completed = true;
            this.result = result;
            this.lock.notifyAll();
            this.notifyListeners();
        }
    }
}
