/*
 * BaseMessage carrying a success flag plus an optional description and numeric code.
 */
package app.eventbus;

public class HttpMessage extends BaseMessage {

    public boolean success;
    public String description;
    public int code;


    public HttpMessage(int event, boolean success, Object data) {
        super(event, data);
        this.success = success;
    }

    public HttpMessage(int event, boolean success) {
        super(event, null);
        this.success = success;
    }

    /**
     * Only this constructor sets description and code; with the others they stay null and 0, and
     * data stays null here.
     */
    public HttpMessage(int event, boolean success, String description, int code) {
        super(event, null);
        this.success = success;
        this.description = description;
        this.code = code;
    }

    /**
     * Lists only the HttpMessage fields; event and data are left out.
     */
    @Override
    public String toString() {
        return "HttpMessage{" +
                "success=" + success +
                ", description='" + description + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
