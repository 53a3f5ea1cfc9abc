/*
 * Binds one subscriber instance to one of its handler methods; the instance is the receiver when
 * EventBus invokes it.
 */
package app.eventbus;

public class Subscription {
    public Object subscriber;
    public SubscriberMethod subscriberMethod;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
    }
}
