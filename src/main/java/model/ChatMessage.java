package model;

/**
 * A text line the witness agent sends during a video witness.
 */
public class ChatMessage {
    private final int fromUserId;
    private final String content;

    public ChatMessage(int fromUserId, String content) {
        this.fromUserId = fromUserId;
        this.content = content;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public String getContent() {
        return content;
    }
}
