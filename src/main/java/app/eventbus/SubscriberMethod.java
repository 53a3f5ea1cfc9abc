package app.eventbus;

import java.lang.reflect.Method;

/**
 * One @Subscribe method the bus found on a subscriber, with the event type it takes.
 */
public class SubscriberMethod {
    public final Method method;
    public final Class<?> eventType;

    public SubscriberMethod(Method method, Class<?> eventType) {
        this.method = method;
        this.eventType = eventType;
    }
}
