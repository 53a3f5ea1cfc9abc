/*
 * Mutable message record with public fields and setters; only text has a getter, so other fields
 * are read directly.
 */
package app.notify;

public class MessageInfo {
    public String text;
    public String subtitle;
    public String action;
    /**
     * level and flags stay 0 until their setters are called.
     */
    public int level;
    public String tag;
    public int flags;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
