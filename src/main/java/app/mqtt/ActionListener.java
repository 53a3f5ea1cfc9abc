/*
 * Receives the outcome of a connection operation together with the connection's client id.
 */
package app.mqtt;

public interface ActionListener {
    void onFailure(Throwable cause, String clientId);

    void onSuccess(String clientId);
}
