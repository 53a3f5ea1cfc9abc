/*
 * The constructor builds a Paho MqttClient with in-memory persistence, clean sessions, a
 * keep-alive interval and a 20-second connection timeout. connect, disconnect, subscribe and
 * unsubscribe each block on the client and then call the given listener on the same thread.
 * setCallback installs an adapter that forwards arrivals and lost connections to the stored
 * MessageCallback. Messages that arrive before setCallback has been called are not forwarded, so
 * it belongs before subscribe.
 */
package app.mqtt;

import org.eclipse.paho.client.mqttv3.MqttException;

import app.log.Logger;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import mqtt.persistence.MemoryPersistence;

/**
 * Wraps MqttClient and reports each operation's outcome through ActionListener, tagged with this
 * connection's clientId.
 */
public class MqttConnection {
    public MessageCallback callback;
    public String clientId;
    /**
     * Used as the log tag when payloads are logged.
     */
    public final String tag = MqttConnection.class.getSimpleName();
    public MqttClient client;
    public MqttConnectOptions connectOptions;

    /**
     * The listener must be non-null, because onFailure is called on it outside any guard.
     */
    public void connect(ActionListener callback) {
        try {
            this.client.connect(this.connectOptions);
            callback.onSuccess(this.clientId);
        } catch (Exception e) {
            callback.onFailure(e, this.clientId);
        }
    }

    public void disconnect(ActionListener callback) {
        try {
            this.client.disconnect();
            callback.onSuccess(this.clientId);
        } catch (Exception e) {
            callback.onFailure(e, this.clientId);
        }
    }

    public String getClientId() {
        return this.clientId;
    }

    /**
     * Any exception from the client is reported as not connected.
     */
    public boolean isConnected() {
        try {
            return this.client.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null callback is ignored and leaves any earlier one in place; the adapter reads the field
     * at each event, so replacing it takes effect at once.
     */
    public void setCallback(MessageCallback callback) {
        if (callback != null) {
            this.callback = callback;
            this.client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    if (MqttConnection.this.callback != null) {
                        MqttConnection.this.callback.connectionLost(cause, MqttConnection.this.clientId);
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }

                @Override
                public void messageArrived(String topic, MqttMessage msg) {
                    try {
                        // The payload is decoded with the platform default charset only for
                        // logging; the raw bytes go to the listener.
                        Logger.d(MqttConnection.this.tag, new String(msg.getPayload()));
                        if (MqttConnection.this.callback != null) {
                            MqttConnection.this.callback.messageArrived(topic, msg.getPayload());
                        }
                    } catch (Exception e) {
                        // Catching here keeps an exception thrown by the listener from propagating
                        // into Paho's callback thread.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void subscribe(String[] topics, ActionListener callback) {
        // A null or empty topic array is reported as a failure without calling the client.
        if (topics != null && topics.length != 0) {
            try {
                int len = topics.length;
                int[] qos = new int[len];
                for (int i = 0; i < len; i++) {
                    // Every topic is requested at QoS 0, the MQTT at-most-once level.
                    qos[i] = 0;
                }
                this.client.subscribe(topics, qos);
                callback.onSuccess(this.clientId);
            } catch (Exception e) {
                callback.onFailure(e, this.clientId);
            }
        } else {
            callback.onFailure(new Throwable("empty subscribe array"), this.clientId);
        }
    }

    public void unsubscribe(String[] topics, ActionListener callback) {
        try {
            this.client.unsubscribe(topics);
            callback.onSuccess(this.clientId);
        } catch (Exception e) {
            // Unlike the other operations, errors here are also printed before being reported.
            e.printStackTrace();
            callback.onFailure(e, this.clientId);
        }
    }

    public MqttConnection(String clientId, String address) {
        // Uses a default keep-alive of 20 seconds.
        this(clientId, address, 20);
    }

    public MqttConnection(String clientId, String address, int keepAlive) {
        try {
            MemoryPersistence persistence = new MemoryPersistence();
            this.clientId = clientId;
            this.client = new MqttClient(address, clientId, persistence);
            this.connectOptions = new MqttConnectOptions();
            // A clean session means the broker keeps no subscriptions from earlier connections, so
            // topics must be subscribed again after each connect.
            this.connectOptions.setCleanSession(true);
            this.connectOptions.setKeepAliveInterval(keepAlive);
            this.connectOptions.setConnectionTimeout(20);
        } catch (MqttException e) {
            // Wraps the checked MqttException in an unchecked exception, keeping only its message.
            throw new RuntimeException(e.getMessage());
        }
    }

    public static MessageCallback getCallback(MqttConnection connection) {
        return connection.callback;
    }

    public static String getTag(MqttConnection connection) {
        return connection.tag;
    }
}
