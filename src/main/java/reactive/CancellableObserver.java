/*
 * Extends Observer with a query reporting whether this observer has been cancelled.
 */
package reactive;

public abstract interface CancellableObserver<T>
    extends Observer<T>
{
  public abstract boolean isCancelled();
}
