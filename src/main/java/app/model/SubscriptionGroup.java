/*
 * Stores topics together with qos and grants arrays, plus label, title and subtitle strings. The
 * setters keep the caller's array references, so later changes to those arrays show through the
 * getters.
 */
package app.model;

public class SubscriptionGroup {
    public String label;
    /**
     * Nothing here checks that qos, grants and topics have matching lengths.
     */
    public int[] qos;
    public String subtitle;
    public int[] grants;
    public String title;
    public String[] topics;

    public SubscriptionGroup() {}

    public int[] getQos() {
        return qos;
    }

    public String[] getTopics() {
        return topics;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setGrants(int[] grants) {
        this.grants = grants;
    }

    public void setQos(int[] qos) {
        this.qos = qos;
    }

    public void setTopics(String[] topics) {
        this.topics = topics;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
