/*
 * Public-field container for a notification's title, content, priority and link.
 */
package app.notify;

public class NotificationData {
    public CharSequence title;
    public CharSequence content;
    public int priority;

    public String link;
}
