/*
 * Plain BaseMessage subtype that adds no fields or behaviour of its own.
 */
package app.eventbus;

public class DataMessage extends BaseMessage {
    public DataMessage(int event, Object data) {
        super(event, data);
    }


}
