/*
 * Same four callbacks as a Subscriber, except that onSubscribe receives an RxJava Disposable,
 * which allows cancelling but not requesting demand.
 */
package reactive;

public abstract interface SubscriptionObserver<T>
{
  public abstract void onSubscribe(io.reactivex.disposables.Disposable handle);
  
  public abstract void onNext(T value);
  
  public abstract void onError(Throwable error);
  
  public abstract void onComplete();
}
