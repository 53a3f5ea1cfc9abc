/*
 * Receives arrived payloads by topic and notices of a lost connection; MqttConnection passes its
 * client id as the second argument of connectionLost.
 */
package app.mqtt;

public interface MessageCallback {
    void connectionLost(Throwable cause, String topic);

    void messageArrived(String topic, byte[] payload);
}
