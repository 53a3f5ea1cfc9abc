/*
 * Bundles three SubscriptionGroup instances, for subscriptions, publications and acks, with an int
 * state; each group is created at construction, so the getters return objects rather than null
 * unless a public field is reassigned.
 */
package app.model;

public class SessionState {
    public SubscriptionGroup subscriptions = new SubscriptionGroup();
    public SubscriptionGroup publications = new SubscriptionGroup();
    public SubscriptionGroup acks = new SubscriptionGroup();
    public int state;

    public SessionState() {}

    public SubscriptionGroup getAcks() {
        return this.acks;
    }

    public SubscriptionGroup getSubscriptions() {
        return this.subscriptions;
    }

    public SubscriptionGroup getPublications() {
        return this.publications;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
