/*
 * Carries an integer event code with an arbitrary data object; both fields are public and mutable.
 */
package app.eventbus;

public class BaseMessage {

    public int event;
    public Object data;

    public BaseMessage(int event, Object data) {
        this.event = event;
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseMessage [" +
                "event=" + event +
                ", data=" + data +
                "]";
    }
}
