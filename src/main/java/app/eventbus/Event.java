/*
 * Immutable pair of payload and target type that EventBus queues and dispatches.
 */
package app.eventbus;

public class Event {
    public final Object payload; //消息数据
    public final Class<?> eventType; //消息类型

    public Event(Object payload,  Class<?> eventType) {
        this.payload = payload;
        this.eventType = eventType;
    }
}
