/*
 * Immutable three-part key. equals and hashCode both use all three fields with null-tolerant
 * comparison, so it works as a hash map key.
 */
package analytics;

/**
 * The key of a timed event: object id, event type and action id.
 */
public class EventKey {
    public final String objectId;
    public final String eventType;
    public final String actionId;

    public EventKey(String objectId, String eventType, String actionId) {
        this.objectId = objectId;
        this.eventType = eventType;
        this.actionId = actionId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EventKey)) {
            return false;
        }
        EventKey k = (EventKey) o;
        return java.util.Objects.equals(objectId, k.objectId) && java.util.Objects.equals(eventType, k.eventType)
                && java.util.Objects.equals(actionId, k.actionId);
    }

    @Override
    public int hashCode() {
        // Objects.hash combines the same fields that equals compares, so equal keys get equal
        // hashes.
        return java.util.Objects.hash(objectId, eventType, actionId);
    }
}
