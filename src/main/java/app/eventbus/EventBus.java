/*
 * Routes payloads by reflection to methods on registered subscriber objects. register scans a
 * subscriber's class for @Subscribe methods and stores one Subscription per method under that
 * class. post queues an Event on the calling thread and drains the queue through dispatch and
 * postToSubscriptions, which invoke each method whose parameter type accepts the payload. The
 * lookup key in dispatch is the subscriber class itself, so a post's eventType picks which
 * registered class is notified, and null means every class.
 */
package app.eventbus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    /**
     * Lazily created shared instance; volatile so the double-checked locking in getDefault
     * publishes a fully built bus.
     */
    public static volatile EventBus defaultEventBus;

    /**
     * Each thread gets its own queue and posting flag, so posts from different threads never share
     * a drain loop.
     */
    public final ThreadLocal<PostingThreadState> threadState = new ThreadLocal<PostingThreadState>() {
        @Override
        public PostingThreadState initialValue() {
            return new PostingThreadState();
        }
    };

    public SubscriberFinder subscriberFinder;
    /**
     * Keyed by subscriber class, not by payload type; each value is the list built by register for
     * the latest instance of that class.
     */
    public ConcurrentHashMap<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByType;

    public static EventBus getDefault() {
        if (defaultEventBus == null) {
            synchronized (EventBus.class) {
                if (defaultEventBus == null) {
                    defaultEventBus = new EventBus();
                }
            }
        }
        return defaultEventBus;
    }

    public EventBus() {
        subscriberFinder = new SubscriberFinder();
        subscriptionsByType = new ConcurrentHashMap<>();
    }


    /**
     * 发送事件
     *
     * @param payload 消息
     */
    public void post(Object payload, Class<?> eventType) {
        try {
            PostingThreadState postingState = threadState.get();
            Event busEvent = new Event(payload, eventType);
            // An event posted from inside a handler is only appended here; the outer loop already
            // draining this thread's queue delivers it after the current one, so nested posts
            // never recurse.
            postingState.eventQueue.add(busEvent);
            if (!postingState.isPosting) {
                postingState.isPosting = true;
                try {
                    while (!postingState.eventQueue.isEmpty()) {
                        dispatch(postingState.eventQueue.remove(0));
                    }
                } finally {
                    // Reset in finally so an exception out of dispatch cannot leave this thread
                    // marked as posting, which would queue its later events without draining them.
                    postingState.isPosting = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dispatch(Event busEvent) {
        Class<?> eventType = busEvent.eventType;
        if (eventType == null) {
            // without a target type every registered subscriber list is tried
            for (Map.Entry<Class<?>, CopyOnWriteArrayList<Subscription>> entry : subscriptionsByType
                    .entrySet()) {
                CopyOnWriteArrayList<Subscription> valus = entry.getValue();
                if (valus == null) {
                    return;
                }
                postToSubscriptions(busEvent, valus);
            }
        } else {
            CopyOnWriteArrayList<Subscription> subscriptions = subscriptionsByType.get(eventType);
            if (subscriptions == null) {
                return;
            }
            postToSubscriptions(busEvent, subscriptions);
        }
    }

    public final void postToSubscriptions(Event busEvent, CopyOnWriteArrayList<Subscription> subscriptions) {
        for (Subscription subscription : subscriptions) {
            // Delivery needs the handler's single parameter type to accept the payload's runtime
            // class, so a handler taking BaseMessage also receives an HttpMessage; a null payload
            // throws here.
            if (subscription.subscriberMethod.eventType.isAssignableFrom(busEvent.payload.getClass())) {
                try {
                    subscription.subscriberMethod.method.invoke(subscription.subscriber, busEvent.payload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 注册订阅者
     *
     * @param subscriber 订阅者
     */
    public void register(Object subscriber) {
        CopyOnWriteArrayList<Subscription> subscriptions;
        Class<?> subscriberClass = subscriber.getClass();
        subscriptions = subscriptionsByType.get(subscriberClass);
        // Lists are kept per class. Registering another instance of it replaces the list, so only
        // the latest instance receives events.
        if (subscriptions == null || subscriptions.isEmpty()
                || subscriptions.get(0).subscriber != subscriber) {
            subscriptions = new CopyOnWriteArrayList<>();
            List<SubscriberMethod> methods = subscriberFinder.findSubscriberMethods(subscriberClass);
            for (SubscriberMethod method : methods) {
                subscriptions.add(new Subscription(subscriber, method));
            }
            subscriptionsByType.put(subscriberClass, subscriptions);
        }
    }


    public static final class PostingThreadState {
        public final List<Event> eventQueue = new ArrayList<>();
        public boolean isPosting;
    }
}
