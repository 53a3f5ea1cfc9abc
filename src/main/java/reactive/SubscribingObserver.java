package reactive;

/**
 * Re-declares onSubscribe so implementers receive the stream subscription before any values.
 */
public abstract interface SubscribingObserver<T>
    extends streams.StreamSubscriber<T>
{
  @Override
  public abstract void onSubscribe(streams.StreamSubscription subscription);
}
