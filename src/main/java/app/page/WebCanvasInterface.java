package app.page;

/**
 * A page that shows web content: a push message for it is handed to its script
 * (loadJsByMsgPush) instead of a refresh.
 */
public interface WebCanvasInterface extends PageHost {
}
