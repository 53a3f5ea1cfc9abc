/*
 * Holds two Endpoint values, first and second, exposed both as public fields and through getters.
 */
package app.security;

public class EndpointPair {
    public Endpoint first = null;
    public Endpoint second = null;

    public EndpointPair(Endpoint first, Endpoint second) {
        this.first  = first;
        this.second = second;
    }

    public Endpoint getSecond() {
        return second;
    }

    public Endpoint getFirst() {
        return first;
    }
}
