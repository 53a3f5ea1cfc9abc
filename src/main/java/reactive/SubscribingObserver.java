/*
 * A Reactive Streams Subscriber, with onSubscribe redeclared to receive the demand-controlling
 * Subscription.
 */
package reactive;

public abstract interface SubscribingObserver<T>
    extends org.reactivestreams.Subscriber<T>
{
  @Override
  public abstract void onSubscribe(org.reactivestreams.Subscription subscription);
}
