/*
 * Push-stream callbacks: onNext per value, onError for failure, onComplete for normal end.
 */
package reactive;

public abstract interface Observer<T> {
    public abstract void onNext(T value);

    public abstract void onError(Throwable error);

    public abstract void onComplete();
}
